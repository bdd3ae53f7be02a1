/*
 * Shows a centered splash window with an image read once from a class resource, and on
 * construction copies a pending ".new" file over the patch archive named on the class path. main
 * opens the window in loading mode and loads classes. It keeps the window up for at least five
 * seconds unless a click ends the wait, then closes it and passes the arguments to Configlet.main.
 * about reuses the class as an about box, keeping one open at a time through a static reference.
 * The static waiting flag, guarded by synchronized accessors, links main's wait loop to close
 * calls from event handling.
 */
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import dorladex.configlet.Configlet;

public class EZWebCon extends Frame {

	private static final long MIN_ABOUT_DIALOG_TIME = 5000;

	/**
	 * Set by a press; a following release closes the window only if no other event came between
	 * them.
	 */
	private boolean mouseDown = false;
	private static EZWebCon aboutWin = null;
	private static Image image = null;
	private boolean aboutMode = true;
	private static boolean waiting = false;

	public EZWebCon(boolean aboutMode, String dir) {
		super(aboutMode ? "About EZWebCon" : "Loading EZWebCon...");

		this.aboutMode = aboutMode;

		// The image is static, so it is read once and shared by every window.
		if (image == null) {
			try {
				DataInputStream dis =
					new DataInputStream(ImageCanvas.class.getResourceAsStream("SplashImage.gif"));
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = dis.read(buffer)) != -1)
					data.write(buffer, 0, len);
				image = Toolkit.getDefaultToolkit().createImage(data.toByteArray());
				dis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Waits for the image to finish loading so pack sizes the frame from its real dimensions.
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(image, 1);
		try {
			tracker.waitForAll();
		} catch (InterruptedException e) {
		}

		add("Center", new ImageCanvas(image));

		this.pack();

		Dimension screenDims = getToolkit().getScreenSize();
		Dimension winDims = getSize();
		setLocation(
			(screenDims.width - winDims.width) / 2,
			(screenDims.height - winDims.height) / 2);

		setVisible(true);

		installPatch(findPatch());
	}

	public static String findPatch() {

		String classpath, result;
		classpath = result = null;
		try {

			classpath = System.getProperty("java.class.path");
			char pathsep = File.pathSeparatorChar;
			int x, y, patchstart;

			// Example: with "a.jar:lib/patch.jar:b.jar", the match starts at 10, the separator
			// before it is at 5, so x is 6, the next separator is at 19 and the result is
			// "lib/patch.jar". A first entry gives x of 0, and no match returns null.
			patchstart = classpath.toUpperCase().indexOf("PATCH.JAR");
			if (patchstart >= 0) {
				x = classpath.lastIndexOf(pathsep, patchstart);
				x++;
				y = classpath.indexOf(pathsep, x);
				if (y < 0)
					y = classpath.length();
				result = classpath.substring(x, y);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	static void installPatch(String patchpath) {
		if (patchpath == null)
			return;
		try {
			int x = patchpath.lastIndexOf('.');
			if (x < 0)
				x = patchpath.length();

			// With the extension replaced, "lib/patch.jar" becomes "lib/patch.new"; a path with no
			// dot gets ".new" appended.
			File newFile = new File(patchpath.substring(0, x) + ".new");
			File patchFile = new File(patchpath);
			if (newFile.exists()) {
				// the patch is not replaced on Apple VMs
				if (System
					.getProperty("java.vendor")
					.toUpperCase()
					.indexOf("APPLE")
					>= 0)
					return;

				byte[] buffer = new byte[1024];
				patchFile.delete(); // a new file: this start reads on in the old one it holds open
				FileOutputStream f = new FileOutputStream(patchFile);
				FileInputStream fi = new FileInputStream(newFile);

				int len;
				while ((len = fi.read(buffer)) != -1)
					f.write(buffer, 0, len);

				fi.close();
				f.close();

				// Removing the .new file makes the copy happen only once.
				newFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String args[]) {

		String arg = null;
		for (int i = 0; i < args.length; i++)
			if (!args[i].startsWith("-"))
				arg = args[i];

		EZWebCon win = new EZWebCon(false, arg);
		long start = System.currentTimeMillis();

		String root = "dorladex.";

		try {
			// load the main classes while the splash window is shown
			Class.forName(root + "dorladex.ScriptPanel");
			Class.forName(root + "dorladex.ScriptWindow");
			Class.forName(root + "dorladex.Page");
			Class.forName(root + "dorladex.ScriptPage1");
			Class.forName(root + "dorladex.TypeSpec");
			Class.forName(root + "configlet.ServerSelectDone");
			Class.forName(root + "configlet.ServerSelectDialog");

			// Creating an instance also runs its static initialization; any failure goes to the
			// catch, which closes the window and exits with -1.
			Class.forName(root + "configlet.Configlet").newInstance();

			long elapsed;
			elapsed = System.currentTimeMillis() - start;

			if (elapsed < MIN_ABOUT_DIALOG_TIME) {
				setWaiting(true);
				// Polls every 100 ms; a close from the event thread clears the flag and ends the
				// wait early.
				while (isWaiting()) {
					elapsed = System.currentTimeMillis() - start;
					if (elapsed >= MIN_ABOUT_DIALOG_TIME) {
						setWaiting(false);
						break;
					}

					Thread.sleep(100);
				}
			}

			// Waiting is false by now, so this close disposes the window.
			win.close();
			Configlet.main(args);

		} catch (Exception e) {
			e.printStackTrace();
			win.close();
			System.exit(-1);
		}
	}

	/**
	 * A press then release, or a window close request, calls close; any other event clears the
	 * press state and goes to the default handler.
	 */
	public boolean handleEvent(Event evt) {
		if (evt.id == Event.MOUSE_DOWN) {
			mouseDown = true;
			return true;
		} else if ((evt.id == Event.MOUSE_UP && mouseDown)
			|| evt.id == Event.WINDOW_DESTROY) {
			close();
			return true;
		} else {
			mouseDown = false;
			return super.handleEvent(evt);
		}
	}

	static private synchronized boolean isWaiting() {
		return waiting;
	}

	static private synchronized void setWaiting(boolean waiting) {
		EZWebCon.waiting = waiting;
	}

	public void close() {

		// In loading mode while main is still waiting, close only ends the wait, and main then
		// calls close again to dispose the window.
		if (!aboutMode && isWaiting()) {
			setWaiting(false);
		} else {
			aboutWin = null;
			setVisible(false);
			dispose();
		}
	}

	public static void about(String imagepath) {
		if (aboutWin != null)
			aboutWin.toFront();
		else
			aboutWin = new EZWebCon(true, imagepath);
	}
}
