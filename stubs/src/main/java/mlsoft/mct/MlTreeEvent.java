package mlsoft.mct;

import java.awt.Event;

/**
 * Stand-in for the commercial tree widget kit: the old-style event a tree posts up its containers
 * when a row is selected (5016), deselected (5005), expanded or collapsed.
 */
public class MlTreeEvent extends Event
{
	public static final int EXPAND_ROW = 5010;
	public static final int COLLAPSE_ROW = 5011;

	/** The row the event is about. */
	public int row;

	public MlTreeEvent(Object target, int id, int row)
	{
		super(target, id, null);
		this.row = row;
	}
}
