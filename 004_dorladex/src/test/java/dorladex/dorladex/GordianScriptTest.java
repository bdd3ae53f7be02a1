/*
 * Runs Target against a stub device started once for the class and stopped after it: a login with
 * the right password and one command, a refused password, and the numeric ordering of firmware
 * version strings by GordianScript.
 */
package dorladex.dorladex;

import static org.junit.Assert.*;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.LRSDevice;

public class GordianScriptTest {
	private static LRSDevice device;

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
		// sendCommand strips the echoed command and read drops each \r and the prompt, so none of
		// them may remain in the answer.
		assertFalse(res, res.startsWith("show server") || res.indexOf('\r') >= 0 || res.indexOf("Local>") >= 0);
	}

	@Test
	public void wrongPasswordIsRefused() {
		Target t = new Target("127.0.0.21");
		try {
			t.connect("wrong");
			fail("refused password accepted");
		} catch (IOException e) {
			// loggedIn is set once the Local> prompt came, so the failure came at the password
			// step and not at the login.
			assertTrue(t.loggedIn);
		}
		t.close();
	}

	@Test
	public void firmwareVersionsCompareByNumber() {
		// Compared by number, 10 is above 3 although "1.10" sorts before "1.3" as text.
		assertTrue(GordianScript.compareVersions("V1.10/1", "V1.3/1") > 0);
		assertTrue(GordianScript.compareVersions("V1.3/0", "V1.3/1") < 0);
		assertEquals(0, GordianScript.compareVersions("V1.3/1", "V1.3/1"));
	}
}
