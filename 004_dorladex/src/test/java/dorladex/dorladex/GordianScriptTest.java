package dorladex.dorladex;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.LRSDevice;

public class GordianScriptTest {
	private static LRSDevice device;

	/** A script with no target, as one made from a file. */
	static class FileScript extends GordianScript {
		public String getAuthenticationType(Vector v) { return "GordianTelnet"; }
		public String getScriptVersion() { return "V1.1/7"; }
		public long getScriptBuildNumber() { return 54; }
		protected String getRequiredDorlaDexVersion() { return "2"; }
		public String getMinFirmwareVersion() { return "V1.3/1"; }
		public String defCommand() { return "def"; }
		public String setCommand() { return "set"; }
		public String purgeCommand() { return "purge"; }
		public String clearCommand() { return "clear"; }
		public boolean isValidFirmwareFile(Target t, InputStream is) { return false; }
		public String getCurrentLoadHost(Target t) { return null; }
		public void setLoadHost(Target t, String h, boolean set) {}
		public void setServerIPAddress(Target t, String h, boolean set) {}
		public String getCurrentSoftware(Target t) { return null; }
		public void setSoftware(Target t, String s, boolean set) {}
		public void rebootReload(Target t) {}
		public boolean checkForPublicCommunity(Target t) { return true; }
		public void addPublicCommunity(Target t) {}
		public void deletePublicCommunity(Target t) {}
	}

	@BeforeClass
	public static void startDevice() throws Exception {
		device = new LRSDevice("127.0.0.21", "LRS16", null, "system");
		device.start();
	}

	@AfterClass
	public static void stopDevice() {
		device.stop();
	}

	@Test
	public void logsInAndRunsACommand() throws IOException {
		Target t = new Target("127.0.0.21");
		t.connect("system");
		String res = t.sendCommand("show server");
		t.close();
		assertTrue(res, res.indexOf("Model:") >= 0 && res.indexOf("LRS16") >= 0);
		assertFalse(res, res.startsWith("show server") || res.indexOf('\r') >= 0 || res.indexOf("Local>") >= 0);
	}

	@Test
	public void wrongPasswordIsRefused() {
		Target t = new Target("127.0.0.21");
		try {
			t.connect("wrong");
			fail("refused password accepted");
		} catch (IOException e) {
			assertTrue(t.loggedIn);
		}
		t.close();
	}

	@Test
	public void firmwareVersionsCompareByNumber() {
		assertTrue(GordianScript.compareVersions("V1.10/1", "V1.3/1") > 0);
		assertTrue(GordianScript.compareVersions("V1.3/0", "V1.3/1") < 0);
		assertEquals(0, GordianScript.compareVersions("V1.3/1", "V1.3/1"));
	}

	@Test
	public void checksMagicOfSysFile() {
		FileScript s = new FileScript();
		assertTrue(s.checkMagicOfSysFile(new ByteArrayInputStream(new byte[] { 0x62, 0x01, 7 }), (short) 25089));
		assertFalse(s.checkMagicOfSysFile(new ByteArrayInputStream(new byte[] { 0x62, 0x01 }), (short) 336));
		assertFalse(s.checkMagicOfSysFile(new ByteArrayInputStream(new byte[] { 1 }), (short) 256));
	}

	@Test(expected = InDemoModeException.class)
	public void scriptWithoutTargetRefusesToSend() throws InDemoModeException {
		new FileScript().sendCommand(null, "show server");
	}
}
