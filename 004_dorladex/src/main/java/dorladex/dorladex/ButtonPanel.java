package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

/**
 * A row of buttons: left ones at the left, right ones at the right, under a separator line when
 * the flag is set. Null components are left out.
 */
public class ButtonPanel extends Panel {
	private boolean separator;

	public ButtonPanel(boolean separator, Component[] left, Component[] right) {
		super(new BorderLayout());
		this.separator = separator;
		add("West", row(FlowLayout.LEFT, left));
		add("East", row(FlowLayout.RIGHT, right));
	}

	private static Panel row(int align, Component[] buttons) {
		Panel p = new Panel(new FlowLayout(align, 5, 5));
		for (int i = 0; buttons != null && i < buttons.length; i++)
			if (buttons[i] != null)
				p.add(buttons[i]);
		return p;
	}

	public Insets getInsets() {
		return new Insets(separator ? 4 : 0, 0, 0, 0);
	}

	public void paint(Graphics g) {
		if (separator) {
			int w = getSize().width;
			g.setColor(Color.gray);
			g.drawLine(0, 1, w, 1);
			g.setColor(Color.white);
			g.drawLine(0, 2, w, 2);
		}
		super.paint(g);
	}
}
