package dorladex.dorladex;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

/**
 * A Tree of level-0 rows with columns (widths in characters) and several selected rows: a click
 * toggles a row and posts 5016 (select) or 5005 (deselect). addRows, setCellString,
 * getSelectedRows (null when none) and selectRow (that row alone, posting nothing) are MlTree's.
 */
public class Table extends Tree {
	private int[] widths;

	public Table(int columns, int[] widths, String[] headers, int unused) {
		this.widths = widths;
		setColumns(columns);
		setColumnWidths(widths);
		setColumnHeaders(headers);
		setValue("selectionPolicy", "SELECT_MULTIPLE_ROW");
	}

	public void attachObject(int row, Object obj) {
		setRowUserObject(row, obj);
	}

	public Object getAttachedObject(int row) {
		return getRowUserObject(row);
	}

	/** Wide enough for the columns; high enough for the header and the visible rows (default 4). */
	public Dimension getPreferredSize() {
		Font f = getFont() != null ? getFont() : new Font("Dialog", Font.PLAIN, 12);
		FontMetrics fm = getFontMetrics(f);
		int chars = 0;
		for (int i = 0; i < widths.length; i++)
			chars += widths[i];
		Object rows = getValue("visibleRows");
		int visible = rows != null ? ((Integer) rows).intValue() : 4;
		return new Dimension(chars * fm.charWidth('0') + 20, (visible + 1) * (Math.max(fm.getHeight(), 16) + 2) + 4);
	}
}
