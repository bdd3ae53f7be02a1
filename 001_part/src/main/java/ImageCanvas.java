import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A Canvas that paints one Image; its preferred size is the image's, so pack() sizes the window
 * to it. It handles no events: clicks go on up to the window.
 */
public class ImageCanvas extends Canvas {

	private Image image;

	public ImageCanvas(Image image) {
		this.image = image;
	}

	public Dimension getPreferredSize() {
		if (image == null)
			return new Dimension(0, 0);
		return new Dimension(Math.max(0, image.getWidth(this)), Math.max(0, image.getHeight(this)));
	}

	public void paint(Graphics g) {
		if (image != null)
			g.drawImage(image, 0, 0, this);
	}
}
