package dorladex.dorladex;

import dorladex.dorladex.server.Server;

/**
 * One page of a ScriptWindow. Life: layoutPage(), setupWindow(), setDefaults(); Next runs
 * validateInputs() then nextPage(); Back calls restore(), and Next then shows the page left as it
 * was; Next on the last page runs generateConfiguration() on every page shown for the summary,
 * then postGenerateConfiguration() after the commands were sent.
 */
public abstract class Page extends ScriptPanel {
	protected Server server;
	protected ScriptWindow window;

	/** Makes the page of that class name in the script's package, laid out with its defaults; null for an absent one. */
	public static Page makePage(Script script, ScriptWindow window, String name)
	{
		String cls = script.getClass().getName();
		cls = cls.substring(0, cls.lastIndexOf('.') + 1) + name;
		Page page;
		try {
			page = (Page) Class.forName(cls).newInstance();
		}
		catch (Exception e) {
			Debug.report("Page " + cls + " is not part of this program: " + e);
			return null;
		}
		return setup(page, script, window);
	}

	/** Attaches the page to its script, server and window, then lays it out with its defaults. */
	static Page setup(Page page, Script script, ScriptWindow window)
	{
		page.script = script;
		page.server = script.getMainServer();
		page.window = window;
		page.layoutPage();
		page.setDefaults();
		return page;
	}

	/** The page name of the open flow (as left when Back left it), or a new one. */
	public Page getPage(String name) { return window.flowPage(name); }

	public abstract void layoutPage();
	public void setupWindow() {}
	public abstract void setDefaults();
	public abstract String getDisplayName();
	public abstract Page nextPage();
	public abstract boolean validateInputs();
	public void restore() {}
	public abstract void generateConfiguration();
	public void postGenerateConfiguration() {}
}
