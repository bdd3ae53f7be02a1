package mlsoft.mct;

import java.util.Vector;

/**
 * Stand-in for the commercial tree widget kit: a list of named resource values that
 * MlTree.setValues applies in one go.
 */
public class MlResources
{
	Vector names = new Vector(), values = new Vector();

	public void add(String name, Object value)
	{
		names.addElement(name);
		values.addElement(value);
	}
	public void add(String name, int value)
	{
		add(name, Integer.valueOf(value));
	}
	public void add(String name, boolean value)
	{
		add(name, Boolean.valueOf(value));
	}
	public void clear()
	{
		names.removeAllElements();
		values.removeAllElements();
	}
}
