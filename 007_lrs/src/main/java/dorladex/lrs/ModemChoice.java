package dorladex.lrs;

import dorladex.dorladex.JMChoice;
import dorladex.dorladex.Script;
import dorladex.dorladex.server.Server;

/**
 * A Choice of the device's modem types: NO_MODEM first (when asked for), then the names of
 * server.get("modems") in order; a name's index plus 1 is its modem type. A name containing
 * "Direct" is a direct connection, type -2 for the pages; NO_MODEM is -1.
 */
public class ModemChoice extends JMChoice {
	public static final String NO_MODEM = LRSScript.NO_MODEM;

	private String[] modems;

	/**
	 * @param server     the server whose modem types are listed (null: the script's main server)
	 * @param selected   the item selected at first (null: the first item)
	 * @param addNoModem whether NO_MODEM is offered
	 * @param addDirect  whether the direct connection is offered
	 */
	public ModemChoice(Script script, Server server, String selected, boolean addNoModem, boolean addDirect) {
		if (server == null)
			server = script.getMainServer();
		modems = (String[])server.get("modems");
		if (addNoModem)
			add(NO_MODEM);
		for (int i = 0; i < modems.length; i++)
			if (addDirect || modems[i].indexOf("Direct") == -1)
				add(modems[i]);
		if (selected != null)
			select(selected);
	}

	/** The modem type of a name: -1 for NO_MODEM (or a name not listed), -2 for a direct connection. */
	public int getModemTypeFromString(String s) {
		if (s.indexOf("Direct") != -1)
			return -2;
		return typeOf(modems, s);
	}

	private static int typeOf(String[] modems, String s) {
		for (int i = 0; i < modems.length; i++)
			if (modems[i].equals(s))
				return i + 1;
		return -1;
	}

	/** The name of a modem type; NO_MODEM for a type the device does not list. */
	public String getModemStringFromType(int type) {
		if (type < 1 || type > modems.length)
			return NO_MODEM;
		return modems[type - 1];
	}

	public void selectModemType(int type) {
		select(getModemStringFromType(type));
	}

	/** Selects the first item naming a generic modem. */
	public void selectGeneric() {
		for (int i = 0; i < getItemCount(); i++)
			if (getItem(i).indexOf("Generic") != -1) {
				select(i);
				return;
			}
	}

	/**
	 * Sets the port's modem type (a direct connection: the type of modemString; NO_MODEM sets
	 * nothing) and its init string addInfo when one is given, and adds the summary value "Modem".
	 *
	 * @return the summary index of the "Modem" line
	 */
	public static int generateConfig(Server server, int port, String addInfo, int modemType, String modemString, int level, String pageName) {
		if (modemType == -2)
			modemType = typeOf((String[])server.get("modems"), modemString);
		if (modemType > 0)
			server.set("port." + port + ".modem.type", String.valueOf(modemType));
		if (addInfo != null && addInfo.length() > 0)
			server.set("port." + port + ".modem.init", addInfo);
		return server.addSummaryValue(level, "Modem", modemString, pageName);
	}

	/** generateConfig for the selected item, without an init string. */
	public int generateConfig(Server server, int port, int level, String pageName) {
		String s = getSelectedItem();
		return generateConfig(server, port, null, getModemTypeFromString(s), s, level, pageName);
	}
}
