package dorladex.dorladex.server;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/** A Hashtable of a server subtree: Strings at the leaves, JMSHashtables below. */
public class JMSHashtable extends Hashtable {
	public JMSHashtable() {}
	public JMSHashtable(int size) { super(size); }

	/** The value at a dotted path below this table ("2.ip.tcp"), or null. */
	public Object findInHash(String path) {
		Object o = this;
		for (StringTokenizer t = new StringTokenizer(path, "."); t.hasMoreTokens();) {
			if (!(o instanceof Hashtable))
				return null;
			o = ((Hashtable) o).get(t.nextToken());
		}
		return o;
	}

	/** True when no leaf below holds a value (every leaf is Server.NO_VALUE). */
	public boolean blank() {
		for (Enumeration e = elements(); e.hasMoreElements();) {
			Object o = e.nextElement();
			if (o instanceof JMSHashtable ? !((JMSHashtable) o).blank() : o != Server.NO_VALUE)
				return false;
		}
		return true;
	}

	/** A deep copy. */
	public synchronized Object clone() {
		JMSHashtable h = new JMSHashtable(size() + 1);
		for (Enumeration e = keys(); e.hasMoreElements();) {
			Object k = e.nextElement(), o = get(k);
			h.put(k, o instanceof JMSHashtable ? ((JMSHashtable) o).clone() : o);
		}
		return h;
	}
}
