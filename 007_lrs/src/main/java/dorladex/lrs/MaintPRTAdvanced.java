package dorladex.lrs;

import java.awt.Choice;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Arrays;

import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptPanel;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;
import dorladex.lrs.server.LRSServer;

/**
 * The advanced settings of the port named by the database item PM_portNum. The port tables live
 * in the JMSHashtable PM_hash (port number -> the port's table, read from the server on first use).
 */
public final class MaintPRTAdvanced extends ScriptPanel {
	/** The keys of the port table edited here, their labels and the values offered (null: typed). */
	private static final String[] KEYS = {"name", "speed", "parity", "flow control", "character size", "stop bits", "access"};
	private static final String[] LABELS = {"Name:", "Speed:", "Parity:", "Flow control:", "Character size:", "Stop bits:", "Access:"};
	private static final String[][] VALUES = {null,
		{"300", "1200", "2400", "4800", "9600", "19200", "38400", "57600", "115200"},
		{"none", "even", "odd", "mark", "space"}, {"xonxoff", "ctsrts", "none"}, {"7", "8"}, {"1", "2"},
		{"local", "remote", "dynamic"}};

	private Component[] fields = new Component[KEYS.length];
	/** What each field showed when its port was loaded: only fields changed since are written. */
	private String[] shown = new String[KEYS.length];

	public MaintPRTAdvanced(Script script) {
		super(script);
		Panel grid = new Panel(new GridLayout(0, 2, 10, 5));
		for (int i = 0; i < KEYS.length; i++) {
			if (VALUES[i] == null)
				fields[i] = new TextField(20);
			else {
				Choice ch = new Choice();
				for (int j = 0; j < VALUES[i].length; j++)
					ch.add(VALUES[i][j]);
				fields[i] = ch;
			}
			grid.add(new Label(LABELS[i]));
			grid.add(fields[i]);
		}
		setLayout(new FlowLayout());
		add(grid);
		restartPage();
	}

	private JMSHashtable portData() {
		String port = (String)script.getDatabaseItem("PM_portNum");
		JMSHashtable hash = (JMSHashtable)script.getDatabaseItem("PM_hash");
		JMSHashtable data = (JMSHashtable)hash.get(port);
		if (data == null) {
			data = (JMSHashtable)script.getMainServer().get("port." + port);
			hash.put(port, data);
		}
		return data;
	}

	private String text(int i) {
		if (fields[i] instanceof Choice)
			return ((Choice)fields[i]).getSelectedItem();
		return ((TextField)fields[i]).getText();
	}

	/** Shows the fields of the current port; an unset value shows the first choice (or nothing). */
	public void restartPage() {
		JMSHashtable data = portData();
		for (int i = 0; i < KEYS.length; i++) {
			Object v = data.get(KEYS[i]);
			String value = v instanceof String && v != Server.NO_VALUE ? (String)v : "";
			if (fields[i] instanceof Choice) {
				((Choice)fields[i]).select(0);
				((Choice)fields[i]).select(value);
			}
			else
				((TextField)fields[i]).setText(value);
			shown[i] = text(i);
		}
	}

	/** Writes the fields changed since the port was loaded into the port's table; the summary lists each port's changes. */
	public void generateConfiguration() {
		JMSHashtable data = portData();
		for (int i = 0; i < KEYS.length; i++)
			if (!text(i).equals(shown[i])) {
				data.put(KEYS[i], text(i));
				shown[i] = text(i);
			}
		LRSServer server = (LRSServer)script.getMainServer();
		JMSHashtable hash = (JMSHashtable)script.getDatabaseItem("PM_hash");
		for (int port = server.getStartingPortNumber(); port <= server.getEndingPortNumber(); port++) {
			JMSHashtable portTable = (JMSHashtable)hash.get(String.valueOf(port));
			if (portTable != null)
				addChanges(port, "", portTable, -1);
		}
	}

	/**
	 * Adds a summary line per value of data (the port's table at key, "" or "modem." and so on) that
	 * differs from the server's, below the port's header (made by the first such line).
	 */
	private int addChanges(int port, String key, JMSHashtable data, int header) {
		Server server = script.getMainServer();
		String[] keys = (String[])data.keySet().toArray(new String[0]);
		Arrays.sort(keys);
		for (int i = 0; i < keys.length; i++) {
			Object value = data.get(keys[i]);
			String at = key + keys[i];
			if (value instanceof JMSHashtable)
				header = addChanges(port, at + ".", (JMSHashtable)value, header);
			else if (value != Server.NO_VALUE && !value.equals(server.get("port." + port + "." + at))) {
				if (header < 0)
					header = server.addSummaryHeader(0, "Port " + port, getClass().getName());
				server.addSummaryValue(1, at.replace('.', ' '), (String)value, getClass().getName());
			}
		}
		return header;
	}
}
