/*
 * Entries of both trees share one index space, parameters first and then tasks. choose, entry,
 * search and the tree click handler all use this index. chosenIndex and chosen keep the current
 * choice between calls. A tree click chooses a row, or opens it when it repeats the choice
 * quickly, and search steps on from the current choice. Pages are opened through getPage, so a
 * flow page left by Back can be shown again.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

/**
 * The script's home page: the parameter and task trees of createMaintenance(), a keyword search
 * over their labels and keys, the chosen entry's description (its links open help), Open (or a
 * double click) for the entry's page, and initial setup, statistics, software reload and help.
 */
public class ScriptPage1 extends Page {
	private Tree parmTree, taskTree;
	/**
	 * These start empty, so a script whose createMaintenance gives null still gets two empty
	 * trees.
	 */
	private Vector parms = new Vector(), tasks = new Vector();
	private TextField keywordTF = new TextField(20);
	private Button searchBTN = new Button("Search"), openBTN = new Button("Open");
	private Button setupBTN = new Button("Initial Setup"), statsBTN = new Button("Statistics");
	private Button reloadBTN = new Button("Reload Software..."), helpBTN = new Button("Help");
	private LinkLabel descLL = new LinkLabel("", 5, 5, 5);
	private Maintenance.Entry chosen;
	/**
	 * This stays -1 until something is chosen, so the first search starts at index 0.
	 */
	private int chosenIndex = -1;
	private long lastClick;

	public void layoutPage()
	{
		Maintenance maint = ((GordianScript) script).createMaintenance();
		if (maint != null) {
			parms = maint.parms;
			tasks = maint.tasks;
		}
		parmTree = makeTree(parms);
		taskTree = makeTree(tasks);
		Panel trees = new Panel(new GridLayout(1, 2, 10, 0));
		trees.add(titled("Parameters", parmTree));
		trees.add(titled("Tasks", taskTree));

		Panel search = new Panel(new FlowLayout(FlowLayout.LEFT));
		search.add(new Label("Keyword:"));
		search.add(keywordTF);
		search.add(searchBTN);
		search.add(openBTN);
		openBTN.setEnabled(false);

		Panel buttons = new Panel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(setupBTN);
		buttons.add(statsBTN);
		buttons.add(reloadBTN);
		buttons.add(helpBTN);

		Panel south = new Panel(new BorderLayout());
		south.add("North", search);
		south.add("Center", descLL);
		south.add("South", buttons);
		setLayout(new BorderLayout());
		add("Center", trees);
		add("South", south);
	}

	private static Tree makeTree(Vector entries)
	{
		Tree tree = new Tree();
		for (int i = 0; i < entries.size(); i++) {
			Maintenance.Entry e = (Maintenance.Entry) entries.elementAt(i);
			// A Maintenance level of 1 becomes tree level 0; the second argument marks parent
			// entries, which have no page.
			tree.addRow(e.level - 1, e.page == null, true, -1, null, e.label);
		}
		return tree;
	}

	private static Panel titled(String title, Tree tree)
	{
		Panel p = new Panel(new BorderLayout());
		p.add("North", new Label(title));
		p.add("Center", tree);
		return p;
	}

	public void setDefaults() {}
	public String getDisplayName() { return "Home"; }
	public Page nextPage() { return null; }
	public boolean validateInputs() { return true; }
	public void generateConfiguration() {}

	public void handleUserAction(Event evt)
	{
		if (evt.id == Tree.SELECT_ROW && (evt.target == parmTree || evt.target == taskTree)) {
			// Turns the tree row into the shared index: with 3 parameters, row 1 of the task tree
			// is index 4.
			int index = ((Tree) evt.target).getRowFromEvent(evt) + (evt.target == taskTree ? parms.size() : 0);
			long now = System.currentTimeMillis();
			// A second click on the same entry within 500 ms opens it. lastClick is updated on
			// every click, so each click is timed from the one before.
			if (index == chosenIndex && now - lastClick < 500)
				open();
			else
				choose(index);
			lastClick = now;
		}
		else if (evt.id == Event.ACTION_EVENT && evt.target == keywordTF)
			search();
	}

	public void buttonClicked(Object target, String name)
	{
		GordianScript gs = (GordianScript) script;
		if (target == searchBTN)
			search();
		else if (target == openBTN)
			open();
		else if (target == setupBTN)
			open(gs.firstInitialSetup(), name);
		else if (target == statsBTN) {
			Statistics stats = gs.createStatistics();
			// When there are no statistics the page name is null, and open reports it as not
			// available under the button's label.
			open(stats == null ? null : stats.mainPage, name);
		}
		else if (target == reloadBTN)
			new SoftwareReloadDialog(window, gs);
		else if (target == helpBTN)
			script.showHelp("dorladex.dorladex.ScriptPage1");
	}

	/** Chooses the entry of that index (parameters first, then tasks) in its tree. */
	private void choose(int index)
	{
		chosenIndex = index;
		chosen = entry(index);
		boolean isTask = index >= parms.size();
		Tree tree = isTask ? taskTree : parmTree;
		int row = isTask ? index - parms.size() : index;
		(isTask ? parmTree : taskTree).selectRow(-1);
		tree.selectRow(row);
		// Expands every ancestor up to the root, so a match found inside a collapsed branch
		// becomes visible.
		for (int p = tree.findParentRow(row); p >= 0; p = tree.findParentRow(p))
			tree.expandRow(p, true);
		descLL.setText(chosen.description == null ? "" : wrap(chosen.description));
		// Only entries with a page can be opened; parent entries never can.
		openBTN.setEnabled(chosen.page != null);
		validate();
	}

	private Maintenance.Entry entry(int index)
	{
		return (Maintenance.Entry) (index < parms.size() ? parms.elementAt(index) : tasks.elementAt(index - parms.size()));
	}

	/** Chooses the first entry after the chosen one whose label or keys hold the keyword, ignoring case. */
	private void search()
	{
		String word = keywordTF.getText().trim().toLowerCase();
		int count = parms.size() + tasks.size();
		if (word.length() == 0)
			return;
		for (int n = 1; n <= count; n++) {
			// Wraps around from the entry after the current one: with 5 entries and chosenIndex 3
			// it checks 4, 0, 1, 2 and then 3 last, and with nothing chosen it starts at 0.
			int index = (chosenIndex + n) % count;
			Maintenance.Entry e = entry(index);
			boolean found = e.label.toLowerCase().indexOf(word) >= 0;
			for (int k = 0; !found && e.keys != null && k < e.keys.length; k++)
				found = e.keys[k].toLowerCase().indexOf(word) >= 0;
			if (found) {
				choose(index);
				return;
			}
		}
		// Also reached when both lists are empty, since the loop then never runs.
		window.setStatus("No entry matches \"" + word + "\".");
	}

	private void open()
	{
		if (chosen != null && chosen.page != null)
			open(chosen.page, chosen.label);
	}

	/** Opens the named page of the script's package; an absent one is reported. */
	private void open(String pageName, String label)
	{
		// A null name is reported the same way as a page that cannot be made.
		Page page = pageName == null ? null : getPage(pageName);
		if (page == null)
			ButtonDialog.Report(window, "Not Available", "The page " + label + " is not part of this program.");
		else
			window.showPage(page);
	}

	/** Breaks the text into lines of about 100 characters, at blanks outside links. */
	private static String wrap(String text)
	{
		StringBuffer b = new StringBuffer(text);
		int inLink = 0;
		for (int i = 0, col = 0; i < b.length(); i++, col++) {
			char c = b.charAt(i);
			// Counts angle brackets, so blanks inside <...> are never broken.
			inLink += c == '<' ? 1 : c == '>' ? -1 : 0;
			// The first blank at column 100 or later outside a link becomes a newline, so a line
			// can run past 100 until a blank comes; col set to -1 becomes 0 on the next character.
			if (c == ' ' && inLink == 0 && col >= 100) {
				b.setCharAt(i, '\n');
				col = -1;
			}
		}
		return b.toString();
	}
}
