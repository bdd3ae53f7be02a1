package dorladex.dorladex;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/** A Canvas painting one (loaded) image at its own size. */
public class Bitmap extends Canvas {
	private Image image;

	public Bitmap(Image image) {
		this.image = image;
	}

	public Dimension getPreferredSize() {
		return new Dimension(Math.max(0, image.getWidth(this)), Math.max(0, image.getHeight(this)));
	}

	public void paint(Graphics g) {
		g.drawImage(image, 0, 0, this);
	}
}
