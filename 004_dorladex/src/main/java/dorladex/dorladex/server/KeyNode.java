package dorladex.dorladex.server;

import java.util.Arrays;
import java.util.Vector;

import dorladex.dorladex.InDemoModeException;

/** A node of the server tree: fixed key nodes, NamedKeyNode instances and DataNode leaves. */
public class KeyNode implements Cloneable {
	public Server server;
	public KeyNode parent;
	/** The node's own name. */
	public String name;
	/** The instance names on the way down: site.boston.port.2 gives {"boston","2"}. */
	public String[] keyNames = new String[0];
	/** The children, in tree order. */
	protected Vector children = new Vector();
	/** A command whose "label: value" lines hold the values of the leaves below (null: the parent's). */
	public String readCommand;

	// A node holding instances (see addInstanceNode)
	Class instanceClass;
	String listCommand;
	int dataOffset, token;
	KeyNode prototype;
	boolean listed;

	public KeyNode getChildNodeByName(String childName) {
		if (instanceClass != null && !listed)
			listInstances();
		return find(childName);
	}

	/** label: its line in the read command's output (null: none); flags: DataNode's. */
	public DataNode addChildDataNode(String childName, String label, String template, int flags) {
		DataNode d = (DataNode) add(new DataNode(), childName);
		d.label = label;
		d.template = template;
		d.flags = flags;
		return d;
	}

	/** Adds a fixed key node. */
	public KeyNode addChildKeyNode(String childName) {
		return add(new KeyNode(), childName);
	}

	/**
	 * Adds the node childName holding instances of cls (a NamedKeyNode class), named by the token-th
	 * word of each line after dataOffset of listCommand (%1.. filled; null: none listed). Returns the
	 * prototype: the children added to it (and its readCommand) are copied into every instance.
	 */
	public KeyNode addInstanceNode(String childName, Class cls, String listCommand, int dataOffset, int token) {
		KeyNode k = addChildKeyNode(childName);
		k.instanceClass = cls;
		k.listCommand = listCommand;
		k.dataOffset = dataOffset;
		k.token = token;
		return k.prototype = new KeyNode();
	}

	/** Adds an instance as the server holds it. */
	public NamedKeyNode addInstance(String instanceName) {
		NamedKeyNode k;
		try {
			k = (NamedKeyNode) instanceClass.newInstance();
		}
		catch (Exception e) {
			throw new Error(e.toString());
		}
		add(k, instanceName);
		k.keyNames = (String[]) Arrays.copyOf(keyNames, keyNames.length + 1);
		k.keyNames[keyNames.length] = instanceName;
		k.build(prototype);
		return k;
	}

	/** The template with %1, %2... from keyNames and %v from value. */
	public String fill(String template, String value) {
		if (template == null)
			return null;
		for (int i = keyNames.length; i > 0; i--)
			template = template.replace("%" + i, keyNames[i - 1]);
		return value == null ? template : template.replace("%v", value);
	}

	KeyNode add(KeyNode k, String childName) {
		k.server = server;
		k.parent = this;
		k.name = childName;
		k.keyNames = keyNames;
		children.addElement(k);
		return k;
	}

	KeyNode find(String childName) {
		for (int i = 0; i < children.size(); i++)
			if (((KeyNode) children.elementAt(i)).name.equals(childName))
				return (KeyNode) children.elementAt(i);
		return null;
	}

	void build(KeyNode from) {
		children = new Vector();
		readCommand = from.readCommand;
		for (int i = 0; i < from.children.size(); i++) {
			KeyNode c = (KeyNode) from.children.elementAt(i), n;
			try {
				n = (KeyNode) c.clone();
			}
			catch (CloneNotSupportedException e) {
				throw new Error(e.toString());
			}
			add(n, c.name).build(c);
		}
		if (this instanceof NamedKeyNode)
			((NamedKeyNode) this).addChildren();
	}

	void listInstances() {
		listed = true;
		if (listCommand == null)
			return;
		String[] names = null;
		try {
			names = server.tokensEachLine(fill(listCommand, null), dataOffset, new int[] {token}, " \t\r\n");
		}
		catch (InDemoModeException e) {
		}
		for (int i = 0; names != null && i < names.length; i++)
			if (find(names[i]) == null)
				addInstance(names[i]);
	}

	/** Marks this subtree as made by the program: nothing of it is read from the server. */
	void fresh() {
		listed = true;
		for (int i = 0; i < children.size(); i++)
			((KeyNode) children.elementAt(i)).fresh();
	}

	boolean gone() {
		return false;
	}

	JMSHashtable table() {
		if (instanceClass != null && !listed)
			listInstances();
		JMSHashtable h = new JMSHashtable();
		for (int i = 0; i < children.size(); i++) {
			KeyNode c = (KeyNode) children.elementAt(i);
			if (!c.gone())
				h.put(c.name, c instanceof DataNode ? ((DataNode) c).getValue() : c.table());
		}
		return h;
	}

	/** Appends the commands of the changes below (words: def, set, or set null for a command file). */
	void commands(Vector out, String def, String set) {
		for (int i = 0; i < children.size(); i++)
			((KeyNode) children.elementAt(i)).commands(out, def, set);
	}

	/** Takes the sent changes as the server's values. */
	void commit() {
		for (int i = children.size() - 1; i >= 0; i--) {
			KeyNode c = (KeyNode) children.elementAt(i);
			if (c.gone())
				children.removeElementAt(i);
			else
				c.commit();
		}
	}

	/** Drops the changes below: instances made by the program go (listed again), the others stay. */
	void discard() {
		for (int i = children.size() - 1; i >= 0; i--) {
			KeyNode c = (KeyNode) children.elementAt(i);
			if (c instanceof NamedKeyNode && ((NamedKeyNode) c).isNew) {
				children.removeElementAt(i);
				listed = false;
			}
			else
				c.discard();
		}
	}

	boolean cantSet() {
		for (int i = 0; i < children.size(); i++)
			if (((KeyNode) children.elementAt(i)).cantSet())
				return true;
		return false;
	}
}
