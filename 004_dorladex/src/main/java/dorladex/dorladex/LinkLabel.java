package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Multi-line text (split at \n) in which <Tag|shown text> (or <Tag>, shown as Tag) is a link,
 * drawn blue and underlined. The margins are pixels left of the text, above the first line and
 * below the last. A click on a link posts an old-style Event.ACTION_EVENT with the tag as arg up
 * the containers (pages turn it into help).
 */
public class LinkLabel extends Canvas {
	private int left, top, bottom;
	/** One Vector per line of segments {shown text, tag or null}. */
	private Vector lines;

	public LinkLabel(String text, int leftMargin, int topMargin, int bottomMargin) {
		left = leftMargin;
		top = topMargin;
		bottom = bottomMargin;
		setFont(new Font("Dialog", Font.PLAIN, 12));
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		setText(text);
	}

	public void setText(String text) {
		lines = new Vector();
		String[] ls = text.split("\n");
		for (int n = 0; n < ls.length; n++) {
			String l = ls[n];
			Vector segments = new Vector();
			int i = 0, lt, gt;
			while ((lt = l.indexOf('<', i)) >= 0 && (gt = l.indexOf('>', lt)) > 0) {
				int bar = l.indexOf('|', lt);
				if (bar < 0 || bar > gt)
					bar = gt;
				if (lt > i)
					segments.addElement(new String[] { l.substring(i, lt), null });
				String tag = l.substring(lt + 1, bar);
				segments.addElement(new String[] { bar < gt ? l.substring(bar + 1, gt) : tag, tag });
				i = gt + 1;
			}
			if (i < l.length())
				segments.addElement(new String[] { l.substring(i), null });
			lines.addElement(segments);
		}
		invalidate();
		repaint();
	}

	/** The text as shown: links replaced by their shown text. */
	String getPlainText() {
		StringBuffer b = new StringBuffer();
		for (int n = 0; n < lines.size(); n++) {
			Vector segments = (Vector) lines.elementAt(n);
			if (n > 0)
				b.append('\n');
			for (int i = 0; i < segments.size(); i++)
				b.append(((String[]) segments.elementAt(i))[0]);
		}
		return b.toString();
	}

	/** The tag of the link at x, y, or null. */
	String getTagAt(int x, int y) {
		FontMetrics fm = getFontMetrics(getFont());
		int n = y < top ? -1 : (y - top) / fm.getHeight();
		if (n < 0 || n >= lines.size())
			return null;
		Vector segments = (Vector) lines.elementAt(n);
		int sx = left;
		for (int i = 0; i < segments.size(); i++) {
			String[] s = (String[]) segments.elementAt(i);
			int w = fm.stringWidth(s[0]);
			if (x >= sx && x < sx + w)
				return s[1];
			sx += w;
		}
		return null;
	}

	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(getFont());
		int width = 0;
		String[] ls = getPlainText().split("\n");
		for (int n = 0; n < ls.length; n++)
			width = Math.max(width, fm.stringWidth(ls[n]));
		return new Dimension(left + width + 2, top + lines.size() * fm.getHeight() + bottom);
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public void paint(Graphics g) {
		FontMetrics fm = g.getFontMetrics();
		for (int n = 0; n < lines.size(); n++) {
			Vector segments = (Vector) lines.elementAt(n);
			int x = left, y = top + n * fm.getHeight() + fm.getAscent();
			for (int i = 0; i < segments.size(); i++) {
				String[] s = (String[]) segments.elementAt(i);
				int w = fm.stringWidth(s[0]);
				g.setColor(s[1] != null ? Color.blue : Color.black);
				g.drawString(s[0], x, y);
				if (s[1] != null)
					g.drawLine(x, y + 1, x + w - 1, y + 1);
				x += w;
			}
		}
	}

	protected void processMouseEvent(MouseEvent e) {
		String tag;
		if (e.getID() == MouseEvent.MOUSE_CLICKED && (tag = getTagAt(e.getX(), e.getY())) != null)
			postEvent(new Event(this, Event.ACTION_EVENT, tag));
		super.processMouseEvent(e);
	}
}
