package dorladex.dorladex.server;

import java.util.Vector;

/** An instance node (a site name, a port number); a subclass per type gives its children and commands. */
public class NamedKeyNode extends KeyNode {
	/** Made by the program (not yet on the server); marked for deletion. */
	boolean isNew, deleted;
	private boolean read;

	/** Adds the children of the type beyond the registered ones. */
	public void addChildren() {}
	/** Reads the values of the children (when callChildrenLocalToServer()). */
	public boolean getValuesFromServer() { return true; }
	/** The commands (%1.. filled; null: none) making and deleting the instance: permanent (false) or current (true). */
	public String createCommand(boolean current) { return null; }
	public String purgeCommand(boolean current) { return null; }
	/** True: getValuesFromServer reads the children; false: each leaf reads its own value. */
	public boolean callChildrenLocalToServer() { return false; }

	void read() {
		if (!read) {
			read = true;
			getValuesFromServer();
		}
	}

	void commands(Vector out, String def, String set) {
		if (deleted && set != null) {
			add(out, purgeCommand(false));
			add(out, purgeCommand(true));
		}
		if (gone())
			return;
		if (isNew) {
			add(out, createCommand(false));
			if (set != null)
				add(out, createCommand(true));
		}
		super.commands(out, def, set);
	}

	private void add(Vector out, String command) {
		if (command != null)
			out.addElement(fill(command, null));
	}

	void fresh() {
		read = true;
		super.fresh();
	}

	boolean gone() {
		return deleted && !isNew;
	}

	void commit() {
		isNew = deleted = false;
		super.commit();
	}

	void discard() {
		deleted = false;
		super.discard();
	}
}
