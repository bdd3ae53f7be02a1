/*
 * Tests LRSServer with a fresh LRSDevice per test, each on its own address, so no test sees
 * another's device state. send runs setup or checks on a separate Target session, outside the
 * script. The tests cover reading ports, modems, sites and filters, setting and sending values,
 * repairing the public SNMP community on connect, reloading software, and a script built from a
 * config file that cannot send.
 */
package dorladex.lrs.server;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import dorladex.dorladex.Dialogs;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.ResultMessage;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptPage1;
import dorladex.dorladex.Target;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;
import dorladex.lrs.LRSScript;
import dorladex.lrs.LRSScriptInfo;
import stubs.LRSDevice;

public class LRSServerTest {
	static int next = 35;
	/**
	 * JUnit makes a new instance per test, so each test takes the next address from the shared
	 * counter.
	 */
	String ip = "127.0.0." + next++;
	LRSDevice device;
	LRSScript script = new LRSScript();

	@Before
	public void start() throws Exception {
		Script.pictureManager = new PictureManager(Script.class.getResource("images").toString());
		// The device is created as an LRS16, which is why the server must report 16 ports.
		device = new LRSDevice(ip, "LRS16", null, null);
		device.start();
	}

	@After
	public void stop() {
		if (script.getScriptWindow() != null)
			script.getScriptWindow().dispose();
		device.stop();
	}

	/** Sends the commands on a session of its own; gives the last answer. */
	String send(String... commands) throws Exception {
		Target t = new Target(ip);
		t.connect("system");
		String answer = null;
		for (int i = 0; i < commands.length; i++)
			answer = t.sendCommand(commands[i]);
		t.close();
		return answer;
	}

	@Test
	public void readsAndChangesTheDevice() throws Exception {
		assertTrue(script.init(ip, new LRSScriptInfo(), null, "system", null, 1));
		script.sendCommand(script.getDefaultTarget(), "def site \"boston\" port 3 telephone \"555\"");
		script.sendCommand(script.getDefaultTarget(), "def port 2 modem type 3");
		script.sendCommand(script.getDefaultTarget(), "def filter \"web\" 1 deny ip tcp dport eq 80");
		LRSServer server = (LRSServer) script.getMainServer();

		assertEquals(16, server.getEndingPortNumber());
		assertEquals("V.34 Modem", ((String[]) server.get("modems"))[2]);
		assertEquals("555", server.get("site.boston.port.3.telephone"));
		assertEquals("3", server.get("port.2.modem.type"));
		// An unset port value reads back as the very Server.NO_VALUE object.
		assertSame(Server.NO_VALUE, server.get("port.2.ppp.chap"));
		assertEquals(Arrays.asList("web"), Arrays.asList(server.listChildren("filter")));
		JMSHashtable rule = (JMSHashtable) server.get("filter.web.1");
		assertEquals("deny", rule.get("allowdeny"));
		// The rule "deny ip tcp dport eq 80" lands in the table at ip.tcp.dport.value.
		assertEquals("80", rule.findInHash("ip.tcp.dport.value"));

		server.set("port.2.modem.type", "4");
		server.set("port.2.ppp.chap", "remote");
		// modem.type carries the cannot-set-while-connected flag in LRSServer's port table, so
		// port 2 must report a change it cannot send.
		assertTrue(server.sendButCantSet("port.2"));
		// The first message sent is the modem-type command, and the device answers it with its
		// switch settings.
		ResultMessage m = (ResultMessage) server.sendConfiguration().messages().nextElement();
		assertEquals("def port 2 modem type 4", m.command);
		assertTrue(m.result.startsWith("Switch settings"));
		assertEquals("remote", server.get("port.2.ppp.chap"));
	}

	@Test(timeout = 60000)
	public void connectingRepairsThePublicCommunityWhenTheUserAgrees() throws Exception {
		// With public access set to none, init asks to repair it; after a Yes the community reads
		// back as Read.
		send("def snmp community public access none", "set snmp community public access none");
		boolean[] connected = {false};
		Dialogs.answer(() -> connected[0] = script.init(ip, new LRSScriptInfo(), null, "system", null, 1), "Yes");
		assertTrue(connected[0]);
		String snmp = send("list snmp");
		assertTrue(snmp, snmp.matches("(?s).*\npublic +Read\n.*"));
	}

	@Test(timeout = 60000)
	public void reloadSoftwareSetsTheLoadHostAndReloads() throws Exception {
		assertTrue(script.init(ip, new LRSScriptInfo(), null, "system", null, 0));
		script.sendCommand(script.getDefaultTarget(), "def port 2 modem type 3");
		ScriptPage1 home = (ScriptPage1) script.getScriptWindow().getCurrentPage();
		// The dialog gets a load host, then Reload; the device then shows that boot host and port
		// 2 as idle.
		Dialogs.answer(() -> home.buttonClicked(Dialogs.labelled(home, "Reload Software..."), "Reload Software..."),
			"=127.0.0.1", "Reload");
		assertTrue(send("show server boot").contains("127.0.0.1"));
		assertTrue(send("show port 2 status").contains("(Idle)"));
	}

	@Test
	public void scriptFromAFileRefusesToSend() throws Exception {
		File cfg = File.createTempFile("lrs", ".cfg"), cmd = File.createTempFile("lrs", ".cmd");
		FileWriter w = new FileWriter(cfg);
		// product=LRS2 gives two ports; the saved command file must hold the site command before
		// the port command, with the phone quoted.
		w.write("# two ports\nproduct=LRS2\nport.2.modem.type=4\nsite.boston.port.1.telephone=555 1234\n");
		w.close();
		Script script = Server.createScriptFromFile(null, null, null, null, false, cfg);
		LRSServer server = (LRSServer) script.getMainServer();
		assertEquals(2, server.getEndingPortNumber());
		assertTrue(server.saveCommandFileToDisk(cmd));
		assertEquals(Arrays.asList("def site \"boston\" port 1 telephone \"555 1234\"", "def port 2 modem type 4"),
			Files.readAllLines(cmd.toPath()));
		// A script built from a file must throw InDemoModeException on send; returning normally
		// fails the test.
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
