package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dorladex.dorladex.server.Server;

/**
 * The wizard frame of one connected script: one Page at a time, Back (leftButton), Next (on the
 * last page: the summary, whose OK sends the changes), Cancel, a status line. The pages shown form
 * a stack: the home page (ScriptPage1) at the bottom, above it the pages of the open flow. A null
 * next page finishes the flow.
 */
public class ScriptWindow extends JMFrame {
	public Component leftButton;
	private IconButton nextBTN, cancelBTN, helpBTN;
	private Label status = new Label();
	private Panel center = new Panel(new BorderLayout());
	private Vector pages = new Vector();
	/** The pages of the open flow left by Back, by name, and the interview database when they were left. */
	private Hashtable leftPages = new Hashtable(), leftWith = new Hashtable();

	public ScriptWindow(Script script)
	{
		super(script, script.getApplication(), "", 800, 560);
		Target targ = target();
		setTitle(Script.getApplicationName() + " - " + script.getFamily() + (targ == null ? "" : " " + targ.getHost()));
		Component logoBTN;
		try {
			logoBTN = new LogoIconButton(script, script.getApplication(), getClass().getName(), null);
			helpBTN = new IconButton(32L, "Help", "Help");
			leftButton = new IconButton(32L, "Back", "Back");
			nextBTN = new IconButton(32L, "Next", "Next");
			cancelBTN = new IconButton(32L, "Cancel", "Cancel");
		}
		catch (NoSuchImageException e) {
			Debug.report("IMAGE", 0, "ScriptWindow failed to get an image " + e);
			return;
		}
		Component left[] = { logoBTN, helpBTN };
		Component right[] = { leftButton, nextBTN, cancelBTN };
		Panel south = new Panel(new BorderLayout());
		south.add("North", status);
		south.add("South", new ButtonPanel(true, left, right));
		setLayout(new BorderLayout());
		add("Center", center);
		add("South", south);
		setSize(800, 560);
		showPage(Page.setup(new ScriptPage1(), script, this));
		setVisible(true);
	}

	private Target target()
	{
		return ((GordianScript) script).getDefaultTarget();
	}

	/** Shows page: a page of the stack again (the pages above it are dropped), else on top of the stack. */
	public void showPage(Page page)
	{
		int i = pages.indexOf(page);
		if (i < 0)
			pages.addElement(page);
		else
			pages.setSize(i + 1);
		if (pages.size() == 1) {
			leftPages.clear();
			leftWith.clear();
		}
		center.removeAll();
		center.add("Center", page);
		leftButton.setVisible(pages.size() > 1);
		nextBTN.setVisible(pages.size() > 1);
		page.setupWindow();
		validate();
	}

	public Page getCurrentPage() { return (Page) pages.lastElement(); }

	public void setStatus(String text) { status.setText(text == null ? "" : text); }

	public void buttonClicked(Object target, String name)
	{
		if (target == leftButton)
			back();
		else if (target == nextBTN)
			next();
		else if (target == cancelBTN)
			cancel();
		else if (target == helpBTN)
			help();
	}

	protected void handleActionKey(int keyCode)
	{
		if (keyCode == Event.F1)
			help();
		else
			super.handleActionKey(keyCode);
	}

	private void help()
	{
		script.showHelp(getCurrentPage().getClass().getName());
	}

	/** Next: the current page's next page when its inputs are valid; no next page finishes the flow. */
	public void next()
	{
		Page page = getCurrentPage();
		if (pages.size() < 2 || !page.validateInputs())
			return;
		Page next = page.nextPage();
		if (next != null)
			showPage(next);
		else
			finish();
	}

	/** Back: the previous page again, restored. */
	public void back()
	{
		if (pages.size() < 2)
			return;
		Page page = (Page) pages.elementAt(pages.size() - 2), left = getCurrentPage();
		String name = left.getClass().getName();
		name = name.substring(name.lastIndexOf('.') + 1);
		leftPages.put(name, left);
		leftWith.put(name, script.database.clone());
		showPage(page);
		page.restore();
	}

	/** The page name of the open flow: the one left by Back when the interview database is as it was then, else a new one. */
	Page flowPage(String name)
	{
		if (leftPages.get(name) != null && leftWith.get(name).equals(script.database))
			return (Page) leftPages.get(name);
		return Page.makePage(script, this, name);
	}

	/** Cancel: leaves the flow for the home page; on the home page closes the window. */
	public void cancel()
	{
		if (pages.size() > 1)
			showPage((Page) pages.firstElement());
		else
			close();
	}

	protected boolean close()
	{
		Target targ = target();
		if (targ != null)
			targ.close();
		return super.close();
	}

	private void generate()
	{
		script.getMainServer().clearSummary();
		for (int i = 1; i < pages.size(); i++)
			((Page) pages.elementAt(i)).generateConfiguration();
	}

	private ResultMessageEvent send() throws InDemoModeException
	{
		GordianScript gs = (GordianScript) script;
		ResultMessageEvent evt = gs.getMainServer().sendConfiguration();
		setStatus("Configuration sent.");
		if (evt != null)
			gs.authEvent(gs.getDefaultTarget(), evt);
		for (int i = 1; i < pages.size(); i++)
			((Page) pages.elementAt(i)).postGenerateConfiguration();
		return evt;
	}

	private void finish()
	{
		generate();
		if (!new SummaryDialog().ok) {
			script.getMainServer().discardChanges();
			return;
		}
		ResultMessageEvent evt;
		try {
			evt = send();
		}
		catch (InDemoModeException e) {
			ButtonDialog.Report(this, "Demo Mode", "A script made from a file cannot send its configuration to a server.");
			return;
		}
		String errors = errorText(evt);
		if (errors.length() > 0)
			ButtonDialog.Report(this, "Errors", "The server refused these commands:\n" + errors);
		GordianScript gs = (GordianScript) script;
		Vector reboot = gs.needToRebootScript();
		if (!reboot.isEmpty() && ButtonDialog.YesNoDialog(this, "Reboot", "Some of your changes take effect only after the server\nreboots. Do you want to reboot it now?", false).equals("Yes")) {
			try {
				for (Enumeration e = reboot.elements(); e.hasMoreElements(); )
					gs.rebootReload((Target) e.nextElement());
				setStatus("The server is rebooting.");
			}
			catch (InDemoModeException e) {}
		}
		showPage((Page) pages.firstElement());
	}

	/** One line "command ==> answer" per error no authEvent handler took care of. */
	static String errorText(ResultMessageEvent evt)
	{
		StringBuffer text = new StringBuffer();
		if (evt != null)
			for (Enumeration e = evt.messages(); e.hasMoreElements(); ) {
				ResultMessage msg = (ResultMessage) e.nextElement();
				if (msg.error && !msg.handled)
					text.append(msg.command).append(" ==> ").append(msg.result.trim()).append('\n');
			}
		return text.toString();
	}

	/** Shows the page holding the line's component and focuses it or selects its table row. */
	private boolean goTo(Server.SummaryLine line)
	{
		Component c = line.table != null ? line.table : line.focus;
		while (c != null && (pages.indexOf(c) < 1))
			c = c.getParent();
		if (c == null)
			return false;
		showPage((Page) c);
		if (line.table != null)
			line.table.selectRow(line.row);
		else
			line.focus.requestFocus();
		return true;
	}

	/** The summary of the changes, modal: OK, Go to (a line with an action), Cancel. */
	private class SummaryDialog extends Dialog {
		boolean ok;
		List list = new List(16);
		Vector lines = script.getMainServer().summary;

		SummaryDialog()
		{
			super(ScriptWindow.this, "Summary", true);
			for (int i = 0; i < lines.size(); i++) {
				Server.SummaryLine line = (Server.SummaryLine) lines.elementAt(i);
				String indent = "";
				for (int j = 0; j < line.level; j++)
					indent += "    ";
				list.add(indent + line.text);
			}
			Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(new Button("Go to"));
			buttons.add(new Button("OK"));
			buttons.add(new Button("Cancel"));
			add("North", new Label("These changes will be sent to the server:"));
			add("Center", list);
			add("South", buttons);
			pack();
			setVisible(true);
		}

		public boolean handleEvent(Event evt)
		{
			if (evt.id == Event.WINDOW_DESTROY)
				dispose();
			else if (evt.id != Event.ACTION_EVENT)
				return super.handleEvent(evt);
			else if (evt.target == list || "Go to".equals(evt.arg)) {
				int i = list.getSelectedIndex();
				if (i >= 0 && goTo((Server.SummaryLine) lines.elementAt(i)))
					dispose();
			}
			else {
				ok = "OK".equals(evt.arg);
				dispose();
			}
			return true;
		}
	}
}
