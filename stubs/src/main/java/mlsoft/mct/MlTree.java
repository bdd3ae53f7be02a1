package mlsoft.mct;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the commercial tree widget kit, which no registry serves; only the members its
 * users call. A Panel painting rows indented by level: a +/- box for rows that expand, each
 * cell's image and string, column headers when set. The children of a collapsed row are hidden.
 * Rows are numbered from 0 in list order, hidden ones included. A click on a row selects it and
 * posts an MlTreeEvent (5016 select, 5005 deselect) with postEvent; a click on the +/- box
 * toggles the row and posts EXPAND_ROW or COLLAPSE_ROW. A Scrollbar, added when the tree is
 * shown, scrolls the rows.
 */
public class MlTree extends Panel
{
	static final int SELECT = 5016, DESELECT = 5005;

	/** Layouts short of room keep the tree at its preferred size. */
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	static class Row
	{
		int level;
		boolean expands, expanded, selected;
		Object user;
		String[] cells = new String[0];
		Image[] images = new Image[0];

		void fit(int n)
		{
			if (cells.length >= n)
				return;
			String[] c = new String[n];
			Image[] i = new Image[n];
			System.arraycopy(cells, 0, c, 0, cells.length);
			System.arraycopy(images, 0, i, 0, images.length);
			cells = c;
			images = i;
		}
	}

	Vector rows = new Vector();
	Hashtable resources = new Hashtable();
	int columns = 1, top;
	int[] widths;
	String[] headers;
	Scrollbar bar;

	public MlTree()
	{
		super(new BorderLayout());
	}

	public void addNotify()
	{
		if (bar == null) {
			bar = new Scrollbar();
			bar.addAdjustmentListener(new AdjustmentListener() {
				public void adjustmentValueChanged(AdjustmentEvent e)
				{
					top = e.getValue();
					repaint();
				}
			});
			add("East", bar);
		}
		super.addNotify();
	}

	/** Stores a resource; "background" also sets the panel's background. */
	public void setValue(String name, Object value)
	{
		if (value == null)
			resources.remove(name);
		else
			resources.put(name, value);
		if (name.equals("background"))
			setBackground((Color) value);
		repaint();
	}
	public void setValue(String name, int value)
	{
		setValue(name, Integer.valueOf(value));
	}
	public void setValue(String name, boolean value)
	{
		setValue(name, Boolean.valueOf(value));
	}

	/** "rows" gives the row count as an Integer; any other name the value stored. */
	public Object getValue(String name)
	{
		return name.equals("rows") ? Integer.valueOf(rows.size()) : resources.get(name);
	}

	/**
	 * With "row" (and "column", default 0) in the list, "rowUserObject", "cellString" and
	 * "cellImage" go to that row or cell; every other name is set as by setValue.
	 */
	public void setValues(MlResources r)
	{
		int row = -1, col = 0;
		for (int i = 0; i < r.names.size(); i++) {
			if (r.names.elementAt(i).equals("row"))
				row = ((Integer) r.values.elementAt(i)).intValue();
			if (r.names.elementAt(i).equals("column"))
				col = ((Integer) r.values.elementAt(i)).intValue();
		}
		for (int i = 0; i < r.names.size(); i++) {
			String name = (String) r.names.elementAt(i);
			Object value = r.values.elementAt(i);
			if (name.equals("row") || name.equals("column"))
				continue;
			if (row >= 0 && name.equals("rowUserObject"))
				row(row).user = value;
			else if (row >= 0 && name.equals("cellString"))
				setCellString(row, col, (String) value);
			else if (row >= 0 && name.equals("cellImage")) {
				row(row).fit(col + 1);
				row(row).images[col] = (Image) value;
			}
			else
				setValue(name, value);
		}
		repaint();
	}

	Row row(int row)
	{
		return (Row) rows.elementAt(row);
	}

	/** Appends an expanded row. */
	public void addRow(int level, boolean expands, String value)
	{
		addRow(level, expands, true, -1, null, value);
	}

	/** Inserts a row before position (-1 appends); image and rowLabel make its first cell. */
	public void addRow(int level, boolean expands, boolean isExpanded, int position, Image image, String rowLabel)
	{
		Row r = new Row();
		r.level = level;
		r.expands = expands;
		r.expanded = isExpanded;
		r.fit(Math.max(1, columns));
		r.cells[0] = rowLabel;
		r.images[0] = image;
		if (position < 0 || position >= rows.size())
			rows.addElement(r);
		else
			rows.insertElementAt(r, position);
		repaint();
	}

	/** Inserts count empty level-0 rows before position (-1 appends). */
	public void addRows(int position, int count)
	{
		for (int i = 0; i < count; i++)
			addRow(0, false, false, position, null, null);
	}

	/** Removes count rows from position on; the first argument is ignored. */
	public void deleteRows(int columnSet, int position, int count)
	{
		for (int i = 0; i < count; i++)
			rows.removeElementAt(position);
		repaint();
	}

	/** The first argument is ignored; see getRowValue(int, String). */
	public Object getRowValue(int columnSet, int row, String name)
	{
		return getRowValue(row, name);
	}

	/** "rowLevel" (Integer), "rowExpands", "rowIsExpanded" (Boolean) or "rowUserObject". */
	public Object getRowValue(int row, String name)
	{
		Row r = row(row);
		if (name.equals("rowLevel"))
			return Integer.valueOf(r.level);
		if (name.equals("rowExpands"))
			return Boolean.valueOf(r.expands);
		if (name.equals("rowIsExpanded"))
			return Boolean.valueOf(r.expanded);
		return name.equals("rowUserObject") ? r.user : null;
	}

	/** The cell's string (name is "cellString"); null when unset. */
	public Object getCellValue(int row, int col, String name)
	{
		Row r = row(row);
		return col < r.cells.length ? r.cells[col] : null;
	}

	/** Sets the string shown in a cell. */
	public void setCellString(int row, int col, String value)
	{
		row(row).fit(col + 1);
		row(row).cells[col] = value;
		repaint();
	}

	/** Number of columns each new row gets. */
	public void setColumns(int cols)
	{
		columns = cols;
		repaint();
	}

	/** Column widths in characters (a column without one is 15 wide; the last runs to the edge). */
	public void setColumnWidths(int[] w)
	{
		widths = w;
		repaint();
	}

	/** Header strings painted above the rows (null: no header line). */
	public void setColumnHeaders(String[] h)
	{
		headers = h;
		repaint();
	}

	/** Number of rows below row that are deeper, that is all its descendants. */
	public int countRowChildren(int row)
	{
		int n = 0;
		for (int i = row + 1; i < rows.size() && row(i).level > row(row).level; i++)
			n++;
		return n;
	}

	/** The first selected row, or -1. */
	public int getSelectedRow()
	{
		int[] s = getSelectedRows();
		return s == null ? -1 : s[0];
	}

	/** The selected rows in ascending order, or null when none is. */
	public int[] getSelectedRows()
	{
		int n = 0;
		for (int i = 0; i < rows.size(); i++)
			if (row(i).selected)
				n++;
		if (n == 0)
			return null;
		int[] s = new int[n];
		for (int i = 0, j = 0; i < rows.size(); i++)
			if (row(i).selected)
				s[j++] = i;
		return s;
	}

	/** Selects row alone (-1 clears the selection); posts nothing. */
	public void selectRow(int row)
	{
		for (int i = 0; i < rows.size(); i++)
			row(i).selected = i == row;
		repaint();
	}

	public void expandRow(int row, boolean oneLevelOnly)
	{
		expand(row, oneLevelOnly, true);
	}

	public void collapseRow(int row, boolean oneLevelOnly)
	{
		expand(row, oneLevelOnly, false);
	}

	void expand(int row, boolean oneLevelOnly, boolean on)
	{
		int last = oneLevelOnly ? row : row + countRowChildren(row);
		for (int i = row; i <= last; i++)
			row(i).expanded = on;
		repaint();
	}

	/** Row numbers (Integers) not hidden under a collapsed row. */
	Vector shown()
	{
		Vector v = new Vector();
		int hide = Integer.MAX_VALUE;
		for (int i = 0; i < rows.size(); i++) {
			Row r = row(i);
			if (r.level > hide)
				continue;
			hide = r.expands && !r.expanded ? r.level : Integer.MAX_VALUE;
			v.addElement(Integer.valueOf(i));
		}
		return v;
	}

	Font font()
	{
		Font f = (Font) resources.get("font");
		if (f == null)
			f = getFont();
		return f != null ? f : new Font("Dialog", Font.PLAIN, 12);
	}

	int rowHeight(FontMetrics fm)
	{
		return Math.max(fm.getHeight(), 16) + 2;
	}

	int columnX(int col, int cw)
	{
		int x = 0;
		for (int c = 0; c < col; c++)
			x += (widths != null && c < widths.length ? widths[c] : 15) * cw;
		return x;
	}

	/** Old-style MOUSE_DOWN: selects, deselects, expands or collapses the row under x/y. */
	public boolean handleEvent(Event e)
	{
		if (e.id != Event.MOUSE_DOWN)
			return super.handleEvent(e);
		int rh = rowHeight(getFontMetrics(font())), y = e.y - (headers != null ? rh : 0);
		Vector s = shown();
		if (y < 0 || y / rh + top >= s.size())
			return true;
		int row = ((Integer) s.elementAt(y / rh + top)).intValue(), x = 4 + row(row).level * 16;
		Row r = row(row);
		if (r.expands && e.x >= x - 2 && e.x <= x + 10) {
			r.expanded = !r.expanded;
			repaint();
			post(r.expanded ? MlTreeEvent.EXPAND_ROW : MlTreeEvent.COLLAPSE_ROW, row);
		}
		else if ("SELECT_MULTIPLE_ROW".equals(resources.get("selectionPolicy"))) {
			r.selected = !r.selected;
			repaint();
			post(r.selected ? SELECT : DESELECT, row);
		}
		else {
			selectRow(row);
			post(SELECT, row);
		}
		return true;
	}

	void post(int id, int row)
	{
		postEvent(new MlTreeEvent(this, id, row));
	}

	public void paint(Graphics g)
	{
		g.setFont(font());
		FontMetrics fm = g.getFontMetrics();
		int rh = rowHeight(fm), cw = fm.charWidth('0'), w = getSize().width, y = 0;
		Color fg = (Color) resources.get("foreground");
		if (headers != null) {
			g.setColor(Color.lightGray);
			g.fillRect(0, 0, w, rh);
			g.setColor(Color.black);
			for (int c = 0; c < headers.length; c++)
				drawCell(g, fm, cw, c, c == headers.length - 1, 0, 0, rh, headers[c], null);
			y = rh;
		}
		Vector s = shown();
		int vis = Math.max(1, (getSize().height - y) / rh);
		top = Math.max(0, Math.min(top, s.size() - vis));
		if (bar != null)
			bar.setValues(top, vis, 0, Math.max(vis, s.size()));
		for (int i = top; i < s.size() && i <= top + vis; i++, y += rh) {
			Row r = row(((Integer) s.elementAt(i)).intValue());
			int x = 4 + r.level * 16, m = y + rh / 2;
			if (r.selected) {
				g.setColor(SystemColor.textHighlight);
				g.fillRect(0, y, w, rh);
			}
			if (r.expands) {
				Color pm = (Color) resources.get("plusMinusColor");
				g.setColor(pm != null ? pm : Color.gray);
				g.drawRect(x, m - 4, 8, 8);
				g.drawLine(x + 2, m, x + 6, m);
				if (!r.expanded)
					g.drawLine(x + 4, m - 2, x + 4, m + 2);
			}
			g.setColor(r.selected ? SystemColor.textHighlightText : fg != null ? fg : Color.black);
			for (int c = 0; c < r.cells.length; c++)
				drawCell(g, fm, cw, c, c == r.cells.length - 1, c == 0 ? x + 12 : 0, y, rh, r.cells[c], r.images[c]);
		}
	}

	void drawCell(Graphics g, FontMetrics fm, int cw, int col, boolean last, int indent, int y, int rh, String text, Image image)
	{
		int x = columnX(col, cw);
		Graphics cg = g.create();
		cg.clipRect(x, y, last ? getSize().width : columnX(col + 1, cw) - x - 2, rh);
		x += indent + 2;
		if (image != null) {
			cg.drawImage(image, x, y + (rh - 16) / 2, 16, 16, this);
			x += 18;
		}
		if (text != null)
			cg.drawString(text, x, y + (rh + fm.getAscent() - fm.getDescent()) / 2);
		cg.dispose();
	}
}
