package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

/**
 * The progress of an IP address assignment: a text, a thermometer and one button. The button
 * cancels while the assignment runs; once it is done it closes this dialog and the parent
 * window.
 */
public class BootPStatusDialog extends Dialog
{
	/** Set when the assignment has ended: the button then closes instead of cancelling. */
	public			boolean		doneCalled = false;

	private			Frame		parent;
	private			boolean		cancel = false;
	private			int			lines;
	private			Panel		textPanel = new Panel();
	private			Therm		therm = new Therm();
	private			Button		button = new Button("Cancel");

	/**
	 * lines: the number of text lines the dialog has room for at least. The parent hides while
	 * the dialog shows, so the dialog has no owner (an owner would hide it too).
	 */
	public BootPStatusDialog(Frame parent, int lines, String title, String text)
	{
		super((Frame) null, title, false);
		this.parent = parent;
		this.lines = lines;
		setLayout(new BorderLayout(10, 10));
		add("North", textPanel);
		add("Center", therm);
		Panel	p = new Panel();
		p.add(button);
		add("South", p);
		setText(text);
		if (parent != null)
			setLocation(parent.getLocation());
	}

	public void setText(String text)
	{
		textPanel.removeAll();
		int		n = 0;
		for (int i = 0; i >= 0; n++)
		{
			int		j = text.indexOf('\n', i);
			textPanel.add(new Label(j < 0 ? text.substring(i) : text.substring(i, j)));
			i = j < 0 ? -1 : j + 1;
		}
		for (; n < lines; n++)
			textPanel.add(new Label(""));
		textPanel.setLayout(new GridLayout(n, 1));
		pack();
	}

	public void setTherm(int percent)
	{
		therm.percent = percent;
		therm.repaint();
	}

	public void setButtonEnabled(boolean enabled)
	{
		button.setEnabled(enabled);
	}

	public void done(boolean success)
	{
		doneCalled = true;
		button.setLabel("OK");
	}

	public boolean cancelled()
	{
		return cancel;
	}

	public boolean handleEvent(Event evt)
	{
		if ((evt.id == Event.ACTION_EVENT && evt.target == button)
				|| (evt.id == Event.WINDOW_DESTROY && button.isEnabled()))
		{
			if (!doneCalled)
				cancel = true;
			dispose();
			if (parent instanceof BootPWindow)
				((BootPWindow) parent).close();
			return true;
		}
		return super.handleEvent(evt);
	}

	/** Fills its width to the percentage. */
	static class Therm extends Canvas
	{
		int		percent;

		public Dimension getPreferredSize()
		{
			return new Dimension(300, 18);
		}

		public void paint(Graphics g)
		{
			Dimension	d = getSize();
			g.setColor(Color.blue);
			g.fillRect(0, 0, (d.width - 1) * percent / 100, d.height - 1);
			g.setColor(Color.black);
			g.drawRect(0, 0, d.width - 1, d.height - 1);
		}
	}
} // BootPStatusDialog
