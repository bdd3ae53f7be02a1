package dorladex.dorladex.server;

import java.util.Vector;

/** A leaf: a value and the command template that sets it (%1, %2... from keyNames, %v the value). */
public class DataNode extends KeyNode {
	/** Flag: the setting is defined but cannot be set while connected (no set command; sendButCantSet). */
	public static final int NO_SET_CONNECTED = 1;

	String label, template;
	int flags;
	private String value, newValue;
	private boolean loaded;

	/** Takes value as the server's. */
	public void setValue(String value) {
		this.value = value;
		loaded = true;
	}

	/** The value, changed or the server's; Server.NO_VALUE when unset. */
	public String getValue() {
		return newValue != null ? newValue : current();
	}

	/** A change: sent by the next commands unless it is the server's value (or NO_VALUE). */
	void change(String v) {
		newValue = v == Server.NO_VALUE || v.equals(current()) ? null : v;
	}

	private String current() {
		if (!loaded)
			load();
		return value == null ? Server.NO_VALUE : value;
	}

	private void load() {
		loaded = true;
		KeyNode k = parent;
		while (k != null && !(k instanceof NamedKeyNode))
			k = k.parent;
		if (k != null && ((NamedKeyNode) k).callChildrenLocalToServer()) {
			((NamedKeyNode) k).read();
			return;
		}
		for (k = parent; k != null && k.readCommand == null; k = k.parent)
			;
		if (k == null || label == null)
			return;
		value = Server.labelValue(server.read(fill(k.readCommand, null)), label);
	}

	void fresh() {
		value = null;
		loaded = true;
	}

	void commands(Vector out, String def, String set) {
		if (newValue == null || template == null)
			return;
		String command = fill(template, newValue);
		out.addElement(def + " " + command);
		if (set != null && (flags & NO_SET_CONNECTED) == 0)
			out.addElement(set + " " + command);
	}

	void commit() {
		if (newValue != null)
			setValue(newValue);
		newValue = null;
	}

	void discard() {
		newValue = null;
	}

	boolean cantSet() {
		return newValue != null && (flags & NO_SET_CONNECTED) != 0;
	}
}
