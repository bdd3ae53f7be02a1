package dorladex.dorladex;

import java.util.Vector;

/** The maintenance trees of a script: parameters and tasks, each a list of entries in tree order. */
public class Maintenance {
	/** One tree entry; page is null for a parent entry. */
	public static class Entry {
		public int level;
		public String label;
		public String page;
		public String[] keys;
		public String description;
	}
	public Vector parms = new Vector();
	public Vector tasks = new Vector();
	public Maintenance(Script script) {}
	public void addParentParm(int level, String label) { add(parms, level, label, null, null, null); }
	public void addChildParm(int level, String label, String page, String[] keys, String description) { add(parms, level, label, page, keys, description); }
	public void addParentTask(int level, String label) { add(tasks, level, label, null, null, null); }
	public void addChildTask(int level, String label, String page, String[] keys, String description) { add(tasks, level, label, page, keys, description); }

	private static void add(Vector v, int level, String label, String page, String[] keys, String description) {
		Entry e = new Entry();
		e.level = level;
		e.label = label;
		e.page = page;
		e.keys = keys;
		e.description = description;
		v.addElement(e);
	}
}
