package dorladex.lrs.server;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.ResultMessage;
import dorladex.dorladex.Script;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;
import dorladex.lrs.LRSScript;
import dorladex.lrs.LRSScriptInfo;
import stubs.LRSDevice;

public class LRSServerTest {
	@Test
	public void readsAndChangesTheDevice() throws Exception {
		LRSDevice device = new LRSDevice("127.0.0.31", "LRS16", null, null);
		device.start();
		try {
			LRSScript script = new LRSScript();
			assertTrue(script.init("127.0.0.31", new LRSScriptInfo(), null, "system", null, 1));
			script.sendCommand(script.getDefaultTarget(), "def site \"boston\" port 3 telephone \"555\"");
			script.sendCommand(script.getDefaultTarget(), "def port 2 modem type 3");
			script.sendCommand(script.getDefaultTarget(), "def filter \"web\" 1 deny ip tcp dport eq 80");
			LRSServer server = (LRSServer) script.getMainServer();

			assertEquals(16, server.getEndingPortNumber());
			assertEquals("V.34 Modem", ((String[]) server.get("modems"))[2]);
			assertEquals("555", server.get("site.boston.port.3.telephone"));
			assertEquals("3", server.get("port.2.modem.type"));
			assertSame(Server.NO_VALUE, server.get("port.2.ppp.chap"));
			assertEquals(Arrays.asList("web"), Arrays.asList(server.listChildren("filter")));
			JMSHashtable rule = (JMSHashtable) server.get("filter.web.1");
			assertEquals("deny", rule.get("allowdeny"));
			assertEquals("80", rule.findInHash("ip.tcp.dport.value"));

			server.set("port.2.modem.type", "4");
			server.set("port.2.ppp.chap", "remote");
			assertTrue(server.sendButCantSet("port.2"));
			ResultMessage m = (ResultMessage) server.sendConfiguration().messages().nextElement();
			assertEquals("def port 2 modem type 4", m.command);
			assertTrue(m.result.startsWith("Switch settings"));
			assertEquals("remote", server.get("port.2.ppp.chap"));
		}
		finally {
			device.stop();
		}
	}

	@Test
	public void scriptFromAFileRefusesToSend() throws Exception {
		File cfg = File.createTempFile("lrs", ".cfg"), cmd = File.createTempFile("lrs", ".cmd");
		FileWriter w = new FileWriter(cfg);
		w.write("# two ports\nproduct=LRS2\nport.2.modem.type=4\nsite.boston.port.1.telephone=555 1234\n");
		w.close();
		Script script = Server.createScriptFromFile(null, null, null, null, false, cfg);
		LRSServer server = (LRSServer) script.getMainServer();
		assertEquals(2, server.getEndingPortNumber());
		assertTrue(server.saveCommandFileToDisk(cmd));
		assertEquals(Arrays.asList("def site \"boston\" port 1 telephone \"555 1234\"", "def port 2 modem type 4"),
			Files.readAllLines(cmd.toPath()));
		try {
			server.sendConfiguration();
			fail();
		}
		catch (InDemoModeException e) {
		}
		cfg.delete();
		cmd.delete();
	}
}
