/*
 * Mirrors one port of a site as a keyed node with bandwidth, telephone and priority children,
 * filled by parsing the site's port listing from the server and matching this node's name against
 * each row.
 */
package dorladex.lrs.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.NamedKeyNode;

// List site xxxxxx port
public class SitePortNKN
	extends NamedKeyNode
{
	public SitePortNKN()
	{
	}

	public void addChildren()
	{
		addChildDataNode("bandwidth",    null, "site \"%1\" port %2 bandwidth %v", 0);
		addChildDataNode("telephone",    null, "site \"%1\" port %2 telephone \"%v\"",    0);
		addChildDataNode("priority",     null, "site \"%1\" port %2 priority %v",    0);
	}

	public boolean getValuesFromServer()
	{
		String[] items = null;

		// Token positions taken from each listed line give groups of four per row (port name,
		// bandwidth, priority, telephone), so the loop steps by this length.
		final int[] offsets =
		{
			1, 2, 3, 5,
		};

		try
		{
			items = ((GordianServer) server).GetTokensEachLine("list site \"" + keyNames[0] + "\" port", ((LRSServer) server).getSitePortDataOffset(), offsets, " \t\r\n");
		}
		catch (InDemoModeException e)
		{
		}

		// In demo mode or with no output, the children are left untouched and success is still
		// reported.
		if (items == null)
		{
			return(true);
		}

		for (int i=0;i<items.length;i=i+offsets.length)
		{
			if (items[i].equalsIgnoreCase(name))
			{
				setValue("bandwidth",    items[i+1]);
				setValue("priority",     items[i+2]);
				// Any casing of none is stored as lowercase none.
				if (items[i+3].equalsIgnoreCase("none"))
				{
					items[i+3] = "none";
				}
				setValue("telephone",    items[i+3]);
				break;
			}
		}

		return(true);
	}

	public String createCommand(boolean current)
	{
		return(null);
	}

	public String purgeCommand(boolean current)
	{
		if (current)
		{
			return(null);
		}

		// Only a non-current port yields a purge command.
		return("purge site \"%1\" port " + name);
	}

	public boolean callChildrenLocalToServer()
	{
		return(true);
	}

	private void setValue(String childName, String value)
	{
		// The child name must match one added in addChildren.
		DataNode node = (DataNode) getChildNodeByName(childName);
		node.setValue(value);
	}
}
