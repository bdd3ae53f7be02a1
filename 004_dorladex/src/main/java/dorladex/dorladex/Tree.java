/*
 * Wraps the MlTree widget as a one-column browsing tree with white background, blue connecting
 * lines and 16-pixel images, and adds helpers that work out the tree's shape from each row's
 * level. A row's parent is the nearest earlier row with a lower level, and its children are the
 * following rows one level deeper, up to the first row at its own level or above. Setters share
 * one MlResources object: each clears it, adds its keys and applies them in a single setValues
 * call. Mouse events are turned into old-style Event objects and sent through handleEvent.
 */
package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.util.Vector;

import mlsoft.mct.MlResources;
import mlsoft.mct.MlTree;
import mlsoft.mct.MlTreeEvent;

/**
* Tree.java - Class used to implement a tree or branching directory structure
*/
public class Tree extends MlTree
{
    /** Constructor */
    public Tree()
    {
      super();
		
      // The initial settings are applied while layoutFrozen is true, and it is set back to false
      // at the end of the constructor.
      setValue("layoutFrozen", true);
      setValue("blankBackground", Color.white);
      setValue("background",      Color.white);

      // create initial standard resource settings group
	  res.add("autoSelect", false);
	  res.add("selectionPolicy", "SELECT_BROWSE_ROW");
      res.add("highlightThickness", 0);
      res.add("globalImageWidth",  16);
      res.add("globalImageHeight", 16);
      res.add("connectingLineColor", Color.blue);
      res.add("plusMinusColor", Color.blue);
      res.add("levelSpacing", 5);
      res.add("vsbDisplayPolicy", 0);
      // Every key added above is applied in this one call; res keeps them until the next clear.
      setValues(res);

      setValue("layoutFrozen", false);
	   // Without this mask, processMouseEvent below would not be called for mouse events.
	   enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    /**
     * Field initializers run before the constructor body, so res already exists when the
     * constructor fills it. Because the object is reused, each later setter clears it first to
     * avoid reapplying earlier keys.
     */
    MlResources res = new MlResources();

	public Dimension getPreferredSize() {
		// The preferred size is fixed at 300 by 150 whatever the rows hold.
		return new Dimension(300,150);
	}

	public void addRow(int level, boolean expands, String value)
	{
		super.addRow(level, expands, value);
	}

	public void setVisibleRowCount(int visRows) {
		// Clearing first stops the constructor's keys, or a previous row and column, from being
		// sent again.
		res.clear();
		res.add("visibleRows", visRows);
		super.setValues(res);
	}
	public void addRow(int level, boolean expands, boolean isExpanded, int position, Image image, String rowLabel)
	{
		super.addRow(level,expands,isExpanded,position,image,rowLabel);
	}
	public void deleteRows(int position, int rows)
	{
		super.deleteRows(1, position, rows);
	}
	/**
	 * Walks backward to the nearest row with a smaller level. For levels [0,1,2,1], row 3 skips
	 * rows 3, 2 and 1 and returns 0; a level-0 row finds nothing and returns -1.
	 */
	public int findParentRow(int row)
	{
		int baseLevel = ((Integer) super.getRowValue(1, row, "rowLevel")).intValue();
		for (int ii=row; ii>=0; ii--)
		{
			int level = ((Integer) super.getRowValue(1, ii, "rowLevel")).intValue();
			if (level < baseLevel)
				return ii;
		}
		return -1;
	}
	public int findLevelOrder(int row)
	{
		// returns 0 for the first Level-0, 1 for the second Level-0,....
		// returns 0 for the first Level-1 of its parent,...

		int baseLevel = getRowLevel(row);
		// Top-level rows use -1 as their parent, so enumImmediateRowChildren scans them from row
		// 0.
		int topRow;
		if (baseLevel == 0)
			topRow = -1;
		else
		{
			topRow = findParentRow(row);
			if (topRow < 0)
				return -1;
		}
		// For levels [0,1,1,0], row 2 has parent 0, siblings "1" and "2", and result 1; row 3 has
		// siblings "0" and "3" and also gets 1.
		Vector siblings = enumImmediateRowChildren(topRow);
		if (siblings.size() == 0)
			return 0;
		for (int ii=0; ii<siblings.size(); ii++)
		{
			// The sibling list holds row numbers as strings, so each one is parsed back before
			// comparing.
			int value = Integer.parseInt((String) siblings.elementAt(ii));
			if (value == row)
				return ii;
		}
		return -1;
	}
	public int getRowLevel(int row)
	{
		return ((Integer) super.getRowValue(1, row, "rowLevel")).intValue();
	}
    public void setBackgroundColor (Color c) {
    		setValue ("background", c);
    }
    public void setForegroundColor (Color c) {
		setValue ("foreground", c);
    }
    public void setFont (Font f) {
		setValue ("font", f);
    }
    public void setImageMargin (int im) {
		setValue ("imageMargin", im);
    }
    
	public void setColumns(int cols)
	{
		super.setColumns(cols);
	}
	public int countRows()
	{
		// Reads the widget's current row count; enumImmediateRowChildren calls this on every loop
		// pass, so it sees rows deleted or added meanwhile.
		return ((Integer) getValue("rows")).intValue();
	}
	public int countRowChildren(int row)
	{
		return super.countRowChildren(row);
	}
	public int countImmediateChildren(int row)
	{
		// counts only the direct children of the row (-1 for the top level)
		return enumImmediateRowChildren(row).size();
	}
	/**
	 * A negative row uses level -1, which makes level-0 rows its children. For levels [0,1,2,1,0]
	 * and row 0, the scan adds 1, skips 2, adds 3 and stops at 4, returning "1" and "3".
	 */
	public Vector enumImmediateRowChildren(int row)
	{
		// returns the row numbers (as strings) of the direct children of the
		// row; -1 gives the top-level rows

		Vector rv = new Vector();
		int childCount = 0;
		int baseLevel;
		if (row < 0)
			baseLevel = -1;
		else
			baseLevel = getRowLevel(row);
		// Stopping at the first row at or above the base level ends the subtree, so later branches
		// are never scanned.
		for (int ii=row+1;ii<countRows();ii++)
		{
			int level = getRowLevel(ii);
			if (level == 1+baseLevel)
				rv.addElement(String.valueOf(ii));
			else if (level > baseLevel)
				;		// deeper descendants are skipped
			else
				return rv;
		}
		return rv;
	}
	/**
	 * Row, column and image are sent together in one setValues call so that the image applies to
	 * that single cell.
	 */
	public void setCellImage(int row, int col, Image img)
	{
    		res.clear();
    		res.add("row", row);
    		res.add("column", col);
    		res.add("cellImage", img);
		super.setValues(res);
	}
	
	public void setRowUserObject(int row, Object obj)
	{
		// Row and object are applied together for the same reason as in setCellImage.
		res.clear();
    		res.add("row", row);
    		res.add("rowUserObject", obj);
    		super.setValues(res);
	}
	public Object getRowUserObject(int row)
	{
	 	return super.getRowValue(1, row, "rowUserObject" );
	}

	/**
	* Retrieve the row from the event.
	**/
	public int getRowFromEvent(Event e)
	{
		// Throws ClassCastException when the event is not an MlTreeEvent.
		return ((MlTreeEvent)e).row;
	}
	
	public Boolean rowExpands(int row)
	{
		return (Boolean) super.getRowValue(row, "rowExpands");
	}
	
	public Boolean rowExpanded(int row)
	{
		return (Boolean) super.getRowValue(row, "rowIsExpanded");
	}
	
	public String getRowLabel(int row)
	{
		// The label is the string in column 0.
		return getCellString(row, 0);
	}
	
	public String getCellString(int row, int col)
	{
		return (String) super.getCellValue(row, col, "cellString");
	}
	public int selectedRow() {
		return super.getSelectedRow();
	}
	    
	/**
	* Contract row.
	*/
	public void collapseRow(int row, boolean oneLevelOnly)
	{
		super.collapseRow(row, oneLevelOnly);
	}
	
	/**
	* Expand row.
	*/
	public void expandRow(int row, boolean oneLevelOnly)
	{
		super.expandRow(row, oneLevelOnly);
	}
	
	/**
	 * EXPAND_ROW and COLLAPSE_ROW take their values from MlTreeEvent; the other ids are fixed
	 * literals.
	 */
	public static final int SELECT_ROW = 5016;
	public static final int EXPAND_ROW = MlTreeEvent.EXPAND_ROW;
	public static final int DESELECT_ROW = 5005;
	public static final int COLLAPSE_ROW = MlTreeEvent.COLLAPSE_ROW;
	public static final int CELL_FOCUS_IN = 5001;

	/**
	 * super.processMouseEvent is not called, so registered MouseListeners are not notified by
	 * Component's default dispatch, and the event's click count is passed as key 0.
	 */
	protected void processMouseEvent(MouseEvent evt)
	  {
		// create & initialize an Event object

		Event event = new Event(this, evt.getWhen(),
			evt.getID(), evt.getX(), evt.getY(), 0, evt.getModifiers());

		// pass it on as an old-style event
		handleEvent(event);
	  }

}
