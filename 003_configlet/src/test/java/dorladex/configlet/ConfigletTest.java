/*
 * Exercises the Configlet launcher in two JUnit tests. The first opens a ConfigletFrame and checks
 * its script list and icon row. The second runs serverSelected against a stub LRS device on a
 * loopback address and checks that a visible ScriptWindow opens on its first page. Each test
 * releases what it opens in a finally block.
 */
package dorladex.configlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Frame;

import org.junit.BeforeClass;
import org.junit.Test;

import dorladex.dorladex.IconButton;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;
import dorladex.dorladex.ScriptPage1;
import dorladex.dorladex.ScriptWindow;
import dorladex.lrs.LRSScriptInfo;
import stubs.LRSDevice;

public class ConfigletTest {

	@BeforeClass
	public static void images() {
		// IconButton throws NoSuchImageException while Script.pictureManager is null, so the
		// images are set once before any test builds an icon row.
		Script.pictureManager = new PictureManager(Script.class.getResource("images").toString());
	}

	@Test
	public void startShowsOneIconPerScriptInfoByWeight() {
		ConfigletFrame frame = new ConfigletFrame(false);
		try {
			Configlet configlet = (Configlet) frame.getComponent(0);
			ScriptInfo[] infos = configlet.getScriptInfoList();
			// Two script infos are expected, ordered by ascending weight: 50 before 75.
			assertEquals(2, infos.length);
			assertEquals(50, infos[0].getOrderWeight());
			assertEquals(75, infos[1].getOrderWeight());
			// The first child of the Configlet holds the icon row, and three labelled IconButtons
			// are expected in it.
			Container icons = (Container) configlet.getComponent(0);
			assertEquals("Terminal Servers", ((IconButton) icons.getComponent(0)).getLabel());
			assertEquals("Remote Access Servers", ((IconButton) icons.getComponent(1)).getLabel());
			assertEquals("Assign IP", ((IconButton) icons.getComponent(2)).getLabel());
			assertTrue(frame.isVisible());
		} finally {
			frame.dispose();
		}
	}

	@Test(timeout = 60000)
	public void serverSelectedOpensTheConnectedScriptWindow() throws Exception {
		LRSDevice device = new LRSDevice("127.0.0.51", null, null, null);
		device.start();
		try {
			new Configlet(false).serverSelected(new LRSScriptInfo(), "127.0.0.51", "system");
			ScriptWindow window = null;
			// Frame.getFrames lists the application's frames, and the last visible ScriptWindow
			// among them is kept. If none is found, window stays null and the assertion below
			// fails with a NullPointerException.
			Frame[] frames = Frame.getFrames();
			for (int i = 0; i < frames.length; i++)
				if (frames[i] instanceof ScriptWindow && frames[i].isVisible())
					window = (ScriptWindow) frames[i];
			assertTrue(window.getCurrentPage() instanceof ScriptPage1);
			window.dispose();
		} finally {
			device.stop();
		}
	}
}
