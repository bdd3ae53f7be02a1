package dorladex.dorladex;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;

/** GridBag helper: places a component at the rectangle's cells with the given anchor and fill. */
public class GBGridPage {
	/** r gives gridx, gridy, gridwidth and gridheight; the other fields of gbc (insets, weights) are used as they are. */
	public static void setToGrid(Container c, GridBagLayout gb, GridBagConstraints gbc, Rectangle r, Component comp, int anchor, int fill) {
		gbc.gridx = r.x;
		gbc.gridy = r.y;
		gbc.gridwidth = r.width;
		gbc.gridheight = r.height;
		gbc.anchor = anchor;
		gbc.fill = fill;
		gb.setConstraints(comp, gbc);
		c.add(comp);
	}
}
