/*
 * Two tests of start-up pieces: a pending patch.new replaces the patch.jar named on the class
 * path, and clicking the logo shows the About window, which a further click closes.
 */
import static org.junit.Assert.*;

import java.awt.Event;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import dorladex.dorladex.LogoIconButton;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.Script;

public class EZWebConTest {
	@Test
	public void patchNewReplacesThePatchJarOnTheClassPath() throws Exception {
		File dir = Files.createTempDirectory("p").toFile();
		File jar = new File(dir, "patch.jar"), fresh = new File(dir, "patch.new");
		Files.write(jar.toPath(), "old".getBytes());
		Files.write(fresh.toPath(), "new".getBytes());
		String classPath = System.getProperty("java.class.path");
		// The class path becomes three entries with the patch jar in the middle, so the lookup has
		// to find it among others; the finally block restores the real value even when the install
		// throws.
		System.setProperty("java.class.path", "a.jar" + File.pathSeparator + jar.getPath() + File.pathSeparator + "b.jar");
		try {
			EZWebCon.installPatch(EZWebCon.findPatch());
		} finally {
			System.setProperty("java.class.path", classPath);
		}
		assertEquals("new", new String(Files.readAllBytes(jar.toPath())));
		assertFalse(fresh.exists());
	}

	@Test
	public void logoOpensAboutAndAClickClosesIt() throws Exception {
		Script.pictureManager = new PictureManager(Script.class.getResource("images").toString());
		LogoIconButton logo = new LogoIconButton(null, null, "test", null);
		logo.setSize(40, 40);
		logo.dispatchEvent(new MouseEvent(logo, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
		logo.dispatchEvent(new MouseEvent(logo, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
		Frame about = null;
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && "About EZWebCon".equals(f.getTitle()))
				about = f;
		assertNotNull(about);
		// A press and release on the About frame itself, sent through handleEvent, is expected to
		// hide it.
		about.handleEvent(new Event(about, Event.MOUSE_DOWN, null));
		about.handleEvent(new Event(about, Event.MOUSE_UP, null));
		assertFalse(about.isShowing());
	}
}
