package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Image;

import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.Tree;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.NoSuchKeyNodeError;

/**
 * Shows the device's filter lists as a Tree: a row per filter, below it a row per rule and below
 * each rule its details (built by FilterObject). Rules expand and collapse.
 */
public final class MaintFilterPage extends Page {
	public Image ruleOpenImage, ruleClosedImage;
	private Tree tree;

	public String getDisplayName() {
		return "Filters";
	}

	public void layoutPage() {
		ruleOpenImage = image("RuleOpen");
		ruleClosedImage = image("RuleClosed");
		tree = new Tree();
		setLayout(new BorderLayout());
		add("North", new LinkLabel("The <FilterDef|filters> defined on this " + script.getFamily() +
		                           ". Expand a filter to see its rules, and a rule to see its details.", 2, 2, 2));
		add("Center", tree);
	}

	private static Image image(String name) {
		try {
			return Script.pictureManager.getImage(name);
		}
		catch (Exception e) {
			return null;
		}
	}

	/** Adds a collapsed row per filter, with its rule rows below it. */
	public void setDefaults() {
		String[] names;
		try {
			names = server.listChildren("filter");
		}
		catch (NoSuchKeyNodeError e) {
			return;
		}
		for (int i = 0; names != null && i < names.length; i++) {
			FilterObject fo = new FilterObject(script);
			fo.name = names[i];
			fo.filtNum = i + 1;
			fo.state = FilterObject.FROM_SERVER;
			fo.hash = (JMSHashtable)server.get("filter." + names[i]);
			int row = tree.countRows();
			tree.addRow(0, true, false, row, null, names[i]);
			tree.setRowUserObject(row, fo);
			fo.buildRows(this, tree, row);
		}
	}

	/** A filter row expanding or collapsing sets its state; a rule row's number goes in or out of expandCollapseHash. */
	public void handleUserAction(Event evt) {
		if (evt.target != tree || (evt.id != Tree.EXPAND_ROW && evt.id != Tree.COLLAPSE_ROW))
			return;
		boolean expand = evt.id == Tree.EXPAND_ROW;
		int row = tree.getRowFromEvent(evt);
		if (tree.getRowLevel(row) == 0) {
			FilterObject fo = (FilterObject)tree.getRowUserObject(row);
			fo.isExpanded = expand;
			fo.buildRows(this, tree, row);
		}
		else if (tree.getRowLevel(row) == 1) {
			int filterRow = tree.findParentRow(row);
			FilterObject fo = (FilterObject)tree.getRowUserObject(filterRow);
			String rule = String.valueOf(tree.findLevelOrder(row) + 1);
			if (expand)
				fo.expandCollapseHash.put(rule, rule);
			else
				fo.expandCollapseHash.remove(rule);
			fo.buildRows(this, tree, filterRow);
		}
	}

	public Page nextPage() {
		return null;
	}

	public boolean validateInputs() {
		return true;
	}

	public void generateConfiguration() {
	}
}
