package dorladex.dorladex.server;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.GordianScript;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.LauncherInterface;
import dorladex.dorladex.PlatformDatabase;
import dorladex.dorladex.ResultMessage;
import dorladex.dorladex.ResultMessageEvent;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;
import dorladex.dorladex.Table;

/**
 * The model of one server's configuration: a tree of nodes under dotted paths, whose leaves are
 * read from the server when first asked for and whose changes become the commands sent to it.
 */
public class Server {
	/** The value of an unset leaf (compare by identity). */
	public static final String NO_VALUE = new String("<no value>");

	/** One line of the summary; focus or table/row say where choosing it leads. */
	public static class SummaryLine {
		public int level;
		public String text;
		public Component focus;
		public Table table;
		public int row = -1;
	}

	protected Script script;
	public Vector summary = new Vector();
	/** The tree's root; a subclass's init adds the nodes below it. */
	protected KeyNode root;
	/** read()'s outputs. */
	private Hashtable outputs = new Hashtable();

	/** Attaches the script and builds the tree. */
	public void init(Script script) {
		this.script = script;
		root = new KeyNode();
		root.server = this;
	}

	public Object get(String path) {
		KeyNode k = node(path, false);
		return k instanceof DataNode ? ((DataNode) k).getValue() : (Object) k.table();
	}

	/** A String sets a leaf; a Hashtable makes the instance when absent and merges its entries. */
	public void set(String path, Object value) {
		KeyNode k = node(path, true);
		if (value instanceof Hashtable) {
			Hashtable h = (Hashtable) value;
			for (Enumeration e = h.keys(); e.hasMoreElements();) {
				Object key = e.nextElement();
				set(path + "." + key, h.get(key));
			}
		}
		else if (k instanceof DataNode)
			((DataNode) k).change((String) value);
	}

	/** The children's names; NoSuchKeyNodeError for a path that does not exist. */
	public String[] listChildren(String path) {
		KeyNode k = node(path, false);
		k.getChildNodeByName(""); // lists the instances
		Vector v = new Vector();
		for (int i = 0; i < k.children.size(); i++) {
			KeyNode c = (KeyNode) k.children.elementAt(i);
			if (!c.gone())
				v.addElement(c.name);
		}
		return (String[]) v.toArray(new String[0]);
	}

	/** Marks an instance for deletion (one made by the program is just dropped). */
	public void markForDelete(String path) {
		NamedKeyNode n = (NamedKeyNode) node(path, false);
		if (n.isNew && !n.deleted)
			n.parent.children.removeElement(n);
		n.isNew = false;
		n.deleted = true;
	}

	/** True when a changed leaf under path is defined but cannot be set while connected. */
	public boolean sendButCantSet(String path) {
		return node(path, false).cantSet();
	}

	public String getItemFromDatabase(String name) { return (String) script.getDatabaseItem(name); }
	public void addItemToDatabase(String name, String value) { script.setDatabaseItem(name, value); }

	public void clearSummary() { summary.removeAllElements(); }

	public int addSummaryHeader(int level, String text, String pageName) {
		SummaryLine l = new SummaryLine();
		l.level = level;
		l.text = text;
		summary.addElement(l);
		return summary.size() - 1;
	}

	public int addSummaryValue(int level, String label, String value, String pageName) {
		return addSummaryHeader(level, label + ": " + value, pageName);
	}

	public void addFocusAction(int ref, Component c) { ((SummaryLine) summary.elementAt(ref)).focus = c; }

	public void addSetAction(int ref, Table table, int row) {
		SummaryLine l = (SummaryLine) summary.elementAt(ref);
		l.table = table;
		l.row = row;
	}

	/** The def/set/purge/clear commands of every change, in tree order. */
	public Vector generateCommands() {
		Vector v = new Vector();
		GordianScript s = (GordianScript) script;
		root.commands(v, s.defCommand(), s.setCommand());
		return v;
	}

	/** Sends generateCommands() to the server and returns what it answered; the changes are then cleared. */
	public ResultMessageEvent sendConfiguration() throws InDemoModeException {
		Vector messages = new Vector();
		for (Enumeration e = generateCommands().elements(); e.hasMoreElements();) {
			String command = (String) e.nextElement(), answer = sendCommand(command);
			if (answer == null)
				answer = "";
			messages.addElement(new ResultMessage(command, answer, ("\n" + answer).indexOf("\nError") >= 0));
		}
		root.commit();
		outputs.clear();
		return new ResultMessageEvent(messages);
	}

	/** Drops the changes not sent: the values are the server's again. */
	public void discardChanges() {
		root.discard();
	}

	public String sendCommand(String command) throws InDemoModeException {
		if (!(script instanceof GordianScript))
			throw new InDemoModeException();
		return ((GordianScript) script).sendCommand(((GordianScript) script).getDefaultTarget(), command);
	}

	public void postInfoMessageToStatus(String message) {
		if (script != null && script.getScriptWindow() != null)
			script.getScriptWindow().setStatus(message);
		Debug.report(message);
	}

	/** Writes one def command per set leaf (and per instance creation), in tree order. */
	public boolean saveCommandFileToDisk(File file) {
		Vector v = new Vector();
		root.commands(v, ((GordianScript) script).defCommand(), null);
		try {
			FileWriter w = new FileWriter(file);
			for (int i = 0; i < v.size(); i++)
				w.write(v.elementAt(i) + "\n");
			w.close();
			return true;
		}
		catch (IOException e) {
			return false;
		}
	}

	/** Makes the family's script and server from a configuration file, with no target. */
	public static Script createScriptFromFile(ScriptInfo info, LauncherInterface app, String password, Frame parent, boolean show, File file) throws Exception {
		Vector lines = new Vector();
		String product = null, line;
		BufferedReader r = new BufferedReader(new FileReader(file));
		while ((line = r.readLine()) != null) {
			line = line.trim();
			if (line.startsWith("product="))
				product = line.substring(8).trim();
			else if (line.length() > 0 && !line.startsWith("#") && line.indexOf('=') > 0)
				lines.addElement(line);
		}
		r.close();
		if (product == null)
			throw new Exception("No product= line in " + file);
		String id = PlatformDatabase.getIDFromName(product);
		if (id == null)
			throw new Exception("Unknown product " + product);
		String family = PlatformDatabase.getFamilyFromID(id);
		String base = Script.getRootPackageName() + family.toLowerCase() + ".";
		GordianScript script = (GordianScript) Class.forName(base + family + "Script").newInstance();
		Server server = (Server) Class.forName(base + "server." + family + "Server").newInstance();
		script.setProductID(id);
		script.setMainServer(server);
		server.init(script);
		for (int i = 0; i < lines.size(); i++) {
			line = (String) lines.elementAt(i);
			int j = line.indexOf('=');
			try {
				server.set(line.substring(0, j).trim(), line.substring(j + 1));
			}
			catch (NoSuchKeyNodeError e) {
				throw new Exception("Unknown setting " + e.getMessage());
			}
		}
		return script;
	}

	/** The tokens at the 1-based offsets of every line of command's output after dataOffset lines, flat. */
	String[] tokensEachLine(String command, int dataOffset, int[] offsets, String delimiters) throws InDemoModeException {
		String out = sendCommand(command);
		if (out == null || out.startsWith("Error"))
			return null;
		Vector v = new Vector();
		String[] lines = out.split("\n");
		int n = 0;
		for (int j = 0; j < offsets.length; j++)
			n = Math.max(n, offsets[j]);
		for (int i = dataOffset; i < lines.length; i++) {
			Vector words = new Vector();
			for (StringTokenizer t = new StringTokenizer(lines[i], delimiters); t.hasMoreTokens();)
				words.addElement(t.nextToken());
			for (int j = 0; n <= words.size() && j < offsets.length; j++)
				v.addElement(words.elementAt(offsets[j] - 1));
		}
		return (String[]) v.toArray(new String[0]);
	}

	/** The output of a read command (cached until the next sendConfiguration; "" without a server). */
	protected String read(String command) {
		if (outputs.get(command) == null) {
			String out = null;
			try {
				out = sendCommand(command);
			}
			catch (InDemoModeException e) {
			}
			outputs.put(command, out == null ? "" : out);
		}
		return (String) outputs.get(command);
	}

	/** The value of the line "label: value" of out (label's case ignored), or null. */
	public static String labelValue(String out, String label) {
		for (StringTokenizer t = new StringTokenizer(out, "\r\n"); t.hasMoreTokens();) {
			String line = t.nextToken();
			int i = line.indexOf(':');
			if (i > 0 && line.substring(0, i).trim().equalsIgnoreCase(label))
				return line.substring(i + 1).trim();
		}
		return null;
	}

	/** The node at path; create: instances missing on the way are made (as new). */
	KeyNode node(String path, boolean create) {
		KeyNode k = root;
		for (StringTokenizer t = new StringTokenizer(path, "."); t.hasMoreTokens();) {
			String name = t.nextToken();
			KeyNode c = k.getChildNodeByName(name);
			if (create && k.instanceClass != null && (c == null || c.gone())) {
				if (c == null)
					c = k.addInstance(name);
				else
					c.build(k.prototype);
				c.fresh();
				((NamedKeyNode) c).isNew = true;
			}
			if (c == null || c.gone())
				throw new NoSuchKeyNodeError(path);
			k = c;
		}
		return k;
	}
}
