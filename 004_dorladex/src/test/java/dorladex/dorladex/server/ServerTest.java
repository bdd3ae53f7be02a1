package dorladex.dorladex.server;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import dorladex.dorladex.WordsScript;
import dorladex.dorladex.Script;
import dorladex.dorladex.Target;
import stubs.LRSDevice;

public class ServerTest {
	private LRSDevice device;
	private Target target;
	private GordianServer server = new GordianServer() {
		public void init(Script s) {
			super.init(s);
			// %1 stands for the instance's first key name, so port 1 is read with "list port 1".
			KeyNode port = root.addInstanceNode("port", NamedKeyNode.class, null, 0, 0);
			port.readCommand = "list port %1";
			// As the expected commands show, a NO_SET_CONNECTED value yields only a def command,
			// while a value with flag 0 (telephone) yields both def and set.
			port.addChildDataNode("speed", "speed", "port %1 speed %v", DataNode.NO_SET_CONNECTED);
			port.addChildDataNode("access", "access", "port %1 access %v", 0);
			for (int i = 1; i <= 2; i++)
				root.getChildNodeByName("port").addInstance("" + i);
			root.addInstanceNode("site", Inst.class, "list site", 1, 1).addInstanceNode("port", Inst.class, "list site \"%1\" port", 2, 1)
				.addChildDataNode("telephone", null, "site \"%1\" port %2 telephone \"%v\"", 0);
		}
	};

	public static class Inst extends NamedKeyNode {
		/**
		 * A single key name is a site; two key names are a site and a port.
		 */
		String path() { return keyNames.length == 1 ? "site \"%1\"" : "site \"%1\" port %2"; }
		/**
		 * A current instance is not created again, so only new ones get "def ... create".
		 */
		public String createCommand(boolean current) { return current ? null : "def " + path() + " create"; }
		/**
		 * A current instance is cleared; any other is purged.
		 */
		public String purgeCommand(boolean current) { return (current ? "clear " : "purge ") + path(); }
	}


	@Before
	public void connect() throws Exception {
		device = new LRSDevice("127.0.0.22", null, null, null);
		device.start();
		target = new Target("127.0.0.22");
		target.connect("system");
		target.sendCommand("def site \"boston\" port 2 telephone \"555\"");
		// The instance initialiser sets defaultTarget before init, so init reads from the
		// connected target.
		server.init(new WordsScript() {{ defaultTarget = target; }});
	}

	@After
	public void stop() {
		target.close();
		device.stop();
	}

	@Test
	public void changesBecomeCommands() throws Exception {
		assertEquals("38400", server.get("port.1.speed"));
		// An unset value comes back as the NO_VALUE sentinel, compared by identity.
		assertSame(Server.NO_VALUE, server.get("port.1.access"));
		assertEquals(Arrays.asList("2"), Arrays.asList(server.listChildren("site.boston.port")));
		try {
			server.listChildren("site.paris.port");
			fail();
		}
		catch (NoSuchKeyNodeError e) {
		}
		server.set("port.1.speed", "9600");
		// Setting port 2 to its own value adds no commands, so sendButCantSet is false for it.
		server.set("port.2", server.get("port.2"));
		// An empty table creates site boston's port 3, which the create command then defines.
		server.set("site.boston.port.3", new Hashtable());
		server.set("site.boston.port.3.telephone", "777");
		server.markForDelete("site.boston.port.2");
		assertTrue(server.sendButCantSet("port.1"));
		assertFalse(server.sendButCantSet("port.2"));
		assertEquals(Arrays.asList("def port 1 speed 9600", "purge site \"boston\" port 2", "clear site \"boston\" port 2",
			"def site \"boston\" port 3 create", "def site \"boston\" port 3 telephone \"777\"",
			"set site \"boston\" port 3 telephone \"777\""), server.generateCommands());

		File f = File.createTempFile("server", ".cmd");
		// The file keeps only the def commands; the purge, clear and set lines are left out.
		assertTrue(server.saveCommandFileToDisk(f));
		assertEquals(Arrays.asList("def port 1 speed 9600", "def site \"boston\" port 3 create",
			"def site \"boston\" port 3 telephone \"777\""), Files.readAllLines(f.toPath()));
		f.delete();

		// After sending there is nothing left to generate, and reads reflect the device: port 2 is
		// gone and port 3 is there.
		server.sendConfiguration();
		assertTrue(server.generateCommands().isEmpty());
		assertEquals("9600", server.get("port.1.speed"));
		assertEquals(Arrays.asList("3"), Arrays.asList(server.listChildren("site.boston.port")));
		// (?s) lets . cross newlines; the listing must end with port 3's line showing 777.
		assertTrue(target.sendCommand("list site \"boston\" port").matches("(?s).*\n3 .*777\n"));
	}

	@Test
	public void getTokensEachLine() throws Exception {
		assertEquals(Arrays.asList("Port", "Telephone", "2", "555"),
			Arrays.asList(server.GetTokensEachLine("list site \"boston\" port", 1, new int[] {1, 5}, " ")));
		// "Modem types:" has too few words
		assertEquals(Arrays.asList("Modem", "Modem", "Modem", "Modem", "Terminal", "Connection"),
			Arrays.asList(server.GetTokensEachLine("list modems", 0, new int[] {3}, " ")));
		// A site the device does not have gives null.
		assertNull(server.GetTokensEachLine("list site \"paris\" port", 2, new int[] {1}, " "));
	}
}
