/*
 * Checks LRSScript against an LRSDevice started once for the class, using its default target
 * throughout. Covers reading and changing the load host and software, the firmware file check for
 * each product ID, reading site port listings through the main server, and how authEvent marks
 * result messages and queues a reboot.
 */
package dorladex.lrs;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import dorladex.dorladex.PictureManager;
import dorladex.dorladex.ResultMessage;
import dorladex.dorladex.ResultMessageEvent;
import dorladex.dorladex.Script;
import dorladex.dorladex.Target;
import dorladex.dorladex.server.Server;
import stubs.LRSDevice;

public class LRSScriptTest {
	static LRSDevice device;
	static LRSScript script;
	static Target targ;

	@BeforeClass
	public static void start() throws Exception {
		Script.pictureManager = new PictureManager(Script.class.getResource("images").toString());
		device = new LRSDevice("127.0.0.32", null, null, null);
		device.start();
		script = new LRSScript();
		assertTrue(script.init("127.0.0.32", new LRSScriptInfo(), null, "system", null, 0));
		targ = script.getDefaultTarget();
	}

	@AfterClass
	public static void stop() {
		script.getScriptWindow().dispose();
		device.stop();
	}

	@Test
	public void readsLoadHostAndSoftware() throws Exception {
		// These are the device's starting values; the test then changes both and expects to read
		// the new ones back.
		assertEquals("0.0.0.0", script.getCurrentLoadHost(targ));
		assertEquals("LRS16.SYS", script.getCurrentSoftware(targ));
		script.setLoadHost(targ, "127.0.0.9", false);
		script.setSoftware(targ, "/boot/new lrs.sys", false);
		assertEquals("127.0.0.9", script.getCurrentLoadHost(targ));
		assertEquals("/boot/new lrs.sys", script.getCurrentSoftware(targ));
	}

	@Test
	public void checksFirmwareFilePerPlatform() {
		LRSScript s = new LRSScript();
		// IDs and magic values are paired by index: each ID must accept its own value and refuse
		// the other one, and "5a" refuses 336.
		String[] ids = {"6a", "7a", "9b", "8b", "9a"};
		int[] magic = {336, 25089, 25089, 336, 25089};
		for (int i = 0; i < ids.length; i++) {
			s.setProductID(ids[i]);
			assertTrue(ids[i], s.isValidFirmwareFile(null, file(magic[i])));
			assertFalse(ids[i], s.isValidFirmwareFile(null, file(magic[i] == 336 ? 25089 : 336)));
		}
		s.setProductID("5a");
		assertFalse(s.isValidFirmwareFile(null, file(336)));
	}

	static ByteArrayInputStream file(int magic) {
		// Writes the magic high byte first, then two zero bytes.
		return new ByteArrayInputStream(new byte[] {(byte)(magic >> 8), (byte)magic, 0, 0});
	}

	@Test
	public void sitePortReadsListing() throws Exception {
		// Port 2 of site paris gets telephone and priority but not bandwidth, so it reads "64",
		// while port 4 reads its set 128 and telephone "none".
		script.sendCommand(targ, "def site \"paris\" port 2 telephone \"5550123\"");
		script.sendCommand(targ, "def site \"paris\" port 2 priority 3");
		script.sendCommand(targ, "def site \"paris\" port 4 bandwidth 128");
		Server server = script.getMainServer();
		assertArrayEquals(new String[] {"2", "4"}, server.listChildren("site.paris.port"));
		assertEquals("5550123", server.get("site.paris.port.2.telephone"));
		assertEquals("3", server.get("site.paris.port.2.priority"));
		assertEquals("64", server.get("site.paris.port.2.bandwidth"));
		assertEquals("128", server.get("site.paris.port.4.bandwidth"));
		assertEquals("none", server.get("site.paris.port.4.telephone"));
	}

	@Test
	public void authEventHandlesRebootSwitchSettingsAndErrors() throws Exception {
		String modem = "def port 1 modem type 3", bad = "def port 99 speed 9600";
		// Four results: an active-connections answer, the modem-type answer, the reply to a bad
		// port, and a slot error.
		ResultMessage[] m = {
			new ResultMessage("set ip ipaddress 127.0.0.99", "There are still active connections", false),
			new ResultMessage(modem, script.sendCommand(targ, modem), false),
			new ResultMessage(bad, script.sendCommand(targ, bad), true),
			new ResultMessage("set port 1 slot 1", "Error: Slot 1 doesn't exist", true)};
		script.authEvent(targ, new ResultMessageEvent(new Vector(Arrays.asList(m))));
		// The first three are handled and the slot error is left unhandled.
		assertTrue(m[0].handled && m[1].handled && m[2].handled);
		assertFalse(m[3].handled);
		// Exactly one reboot is queued, for this target; a second call returns empty, so reading
		// the list clears it.
		Vector reboot = script.needToRebootScript();
		assertEquals(1, reboot.size());
		assertSame(targ, reboot.elementAt(0));
		assertTrue(script.needToRebootScript().isEmpty());
	}
}
