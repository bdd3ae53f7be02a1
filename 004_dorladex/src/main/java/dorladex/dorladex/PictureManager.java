package dorladex.dorladex;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Hashtable;

/** Loads <base>/<name>.gif; base is a URL such as "file:/dir" or "jar:file:...!/dorladex/dorladex/images". */
public class PictureManager {
	private static final Canvas observer = new Canvas();
	private String base;
	private Hashtable images = new Hashtable();

	public PictureManager(String baseURL) {
		base = baseURL.endsWith("/") ? baseURL.substring(0, baseURL.length() - 1) : baseURL;
	}

	/** The image, loaded completely (cached); NoSuchImageException when it does not exist or does not load. */
	public synchronized Image getImage(String name) throws NoSuchImageException {
		Image image = (Image) images.get(name);
		if (image != null)
			return image;
		try {
			URL url = new URL(base + "/" + name + ".gif");
			url.openStream().close();
			image = Toolkit.getDefaultToolkit().getImage(url);
			MediaTracker tracker = new MediaTracker(observer);
			tracker.addImage(image, 0);
			tracker.waitForID(0);
			if (tracker.isErrorID(0))
				throw new NoSuchImageException(name);
		} catch (Exception e) {
			throw new NoSuchImageException(name);
		}
		images.put(name, image);
		return image;
	}
}
