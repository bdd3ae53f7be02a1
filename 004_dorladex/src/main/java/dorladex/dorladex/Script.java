package dorladex.dorladex;

import java.awt.Frame;
import java.util.Hashtable;

import dorladex.dorladex.server.Server;

/** One script: the program's side of one server family, connected to one server. */
public abstract class Script {
	public static PictureManager pictureManager;
	/** The address command 199 gives the server. */
	public String newIP;

	protected ScriptInfo info;
	protected LauncherInterface app;
	protected Frame parent;
	protected ScriptWindow scriptWindow;
	/** The interview database shared by the pages (Server's getItemFromDatabase/addItemToDatabase use it too). */
	protected Hashtable database = new Hashtable();

	public static String getApplicationName() { return "EZWebCon"; }
	public static String getRootPackageName() { return "dorladex."; }

	/**
	 * Connects to target (an address) with the privileged password and runs command: 0 opens the
	 * ScriptWindow, 199 sets newIP and shows no window. Failures are reported to the user in a
	 * ButtonDialog and give false.
	 */
	public abstract boolean init(String target, ScriptInfo info, LauncherInterface app, String password, Frame parent, int command);

	public LauncherInterface getApplication() { return app; }
	/** The info's family name, e.g. "LRS". */
	public String getFamily() { return info != null ? info.getFamilyName() : ""; }
	public abstract Server getMainServer();
	public ScriptWindow getScriptWindow() { return scriptWindow; }
	/** Opens the script's help (getHelpDatabaseName()) at the topic. */
	public void showHelp(String tag) {
		HelpDatabase help = new HelpDatabase();
		help.init(this, app, getHelpDatabaseName());
		help.setVisible(tag);
	}
	protected String getHelpDatabaseName() { return ""; }
	/** A null value removes the item. */
	public void setDatabaseItem(String name, Object value) {
		if (value == null)
			database.remove(name);
		else
			database.put(name, value);
	}
	public Object getDatabaseItem(String name) { return database.get(name); }
}
