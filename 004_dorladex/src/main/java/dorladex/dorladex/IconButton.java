/*
 * Draws a clickable image with a caption and turns mouse presses into clicks. The constructor
 * takes the image from Script.pictureManager. paint, getPreferredSize and processMouseEvent share
 * the size, label and pressed fields. click delivers each click to the ActionListeners if any were
 * added, otherwise as an old-style event.
 */
package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * A Canvas painting its image (Script.pictureManager), size pixels square, with the label centred
 * below; acts like java.awt.Button: with ActionListeners it sends them an ActionEvent (command =
 * label), without them it posts the old-style Event.ACTION_EVENT (arg = label) up the containers.
 */
public class IconButton extends Canvas {
	private Image image;
	private int size;
	private String label;
	/**
	 * True while the mouse is held down on an enabled button; it shifts the drawing by one pixel
	 * and sinks the border.
	 */
	private boolean pressed;
	private ActionListener listeners;

	public IconButton(long size, String imageName, String label) throws NoSuchImageException {
		// Fails early, naming the image, when no PictureManager is set.
		if (Script.pictureManager == null)
			throw new NoSuchImageException(imageName);
		image = Script.pictureManager.getImage(imageName);
		this.size = (int) size;
		// A null label becomes empty, so sizing and painting need no null checks and reserve no
		// text line.
		this.label = label == null ? "" : label;
		setFont(new Font("Dialog", Font.PLAIN, 11));
		// Mouse events are enabled so processMouseEvent runs even with no MouseListener added.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	public void addActionListener(ActionListener l) {
		listeners = AWTEventMulticaster.add(listeners, l);
	}

	public String getLabel() { return label; }

	/**
	 * Clears pressed so a button disabled in the middle of a press is not left drawn sunk.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		pressed = false;
		repaint();
	}

	/**
	 * For example, size 32, a label 50 pixels wide and a font height of 14 give 60 by 54, from 10
	 * pixels of width padding and 8 of height.
	 */
	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(getFont());
		int text = label.length() > 0 ? fm.getHeight() : 0;
		return new Dimension(Math.max(size, fm.stringWidth(label)) + 10, size + text + 8);
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		int shift = pressed ? 1 : 0, y = 4 + shift;
		g.drawImage(image, (d.width - size) / 2 + shift, y, size, size, this);
		if (label.length() > 0) {
			FontMetrics fm = g.getFontMetrics();
			g.setColor(isEnabled() ? Color.black : Color.gray);
			g.drawString(label, (d.width - fm.stringWidth(label)) / 2 + shift, y + size + 1 + fm.getAscent());
		}
		if (isEnabled()) {
			g.setColor(Color.lightGray);
			g.draw3DRect(0, 0, d.width - 1, d.height - 1, !pressed);
		}
	}

	/**
	 * A click needs a press and a release inside the button with no exit between them. Leaving
	 * clears pressed, so a release after coming back in does nothing.
	 */
	protected void processMouseEvent(MouseEvent e) {
		if (isEnabled()) {
			int id = e.getID();
			boolean was = pressed;
			if (id == MouseEvent.MOUSE_PRESSED)
				pressed = true;
			else if (id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_EXITED)
				pressed = false;
			if (pressed != was)
				repaint();
			if (was && id == MouseEvent.MOUSE_RELEASED && contains(e.getX(), e.getY()))
				click();
		}
		// Listeners added with addMouseListener still get every event, whether the button is
		// enabled or not.
		super.processMouseEvent(e);
	}

	/** A click: the ActionListeners, or the old-style ACTION_EVENT. */
	void click() {
		if (listeners != null)
			listeners.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, label));
		else
			postEvent(new Event(this, Event.ACTION_EVENT, label));
	}
}
