/*
 * Runs ConfigToCmdFile on the example LRS16 config and compares its output text exactly with one
 * def line per configured value, in the expected order. It also checks that createScriptFromFile
 * refuses an unknown product or setting with a message naming it.
 */
package dorladex.jm_utils.configtocmdfile;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dorladex.dorladex.server.Server;

public class ConfigToCmdFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theCommandLineWritesOneDefinePerValueOfTheExample() throws Exception {
		// The "new" subfolder does not exist yet, so the run must create it to write the file.
		File out = new File(tmp.getRoot(), "new/site.cmd");
		new ConfigToCmdFile("examples/lrs16-site.cfg", out.getPath());
		assertEquals("def site \"boston\" port 2 bandwidth 64\n"
			+ "def site \"boston\" port 2 telephone \"5551234\"\n"
			+ "def site \"boston\" port 3 telephone \"5551235\"\n"
			+ "def site \"boston\" port 3 priority 2\n"
			+ "def port 2 name \"Boston Link\"\n"
			+ "def port 2 modem type 3\n"
			+ "def port 2 modem speaker Enabled\n"
			+ "def port 3 modem type 3\n"
			+ "def port 3 speed 57600\n",
			new String(Files.readAllBytes(out.toPath()), "UTF-8"));
	}

	@Test
	public void anUnknownProductOrSettingIsRefusedByName() throws Exception {
		assertEquals("Unknown product XYZ9", refusal("product=XYZ9\nport.2.speed=9600\n"));
		assertEquals("Unknown setting port.2.nosuch", refusal("product=LRS16\nport.2.nosuch=1\n"));
	}

	/**
	 * Writes text to a fresh temporary config file and returns the message of whatever
	 * createScriptFromFile throws, or null when it throws nothing.
	 */
	String refusal(String text) throws Exception {
		File cfg = tmp.newFile();
		Files.write(cfg.toPath(), text.getBytes("UTF-8"));
		try {
			Server.createScriptFromFile(null, null, null, null, false, cfg);
		}
		catch (Exception e) {
			return e.getMessage();
		}
		return null;
	}
}
