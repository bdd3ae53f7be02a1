/*
 * Drives a ScriptWindow through a two-page flow against a stub LRS device at 127.0.0.23.
 * TestScript connects by hand and puts in a TestServer whose command list is filled only by the
 * pages' generateConfiguration, so exactly "frob one" and "frob two" are sent. PageA will not
 * advance while its static valid flag is false, and PageB ends the flow. Dialogs.answer supplies
 * the dialog replies in order: the summary's OK sends, the errors dialog follows, and Yes to the
 * reboot question calls rebootReload before the window returns to ScriptPage1.
 */
package dorladex.dorladex;

import static org.junit.Assert.*;

import java.util.Enumeration;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import dorladex.dorladex.server.Server;
import stubs.LRSDevice;

public class ScriptWindowTest {
	/**
	 * Shared by the whole class: started once in start and stopped once in stop.
	 */
	static LRSDevice device;

	/** Sends the commands the test pages generated. */
	public static class TestServer extends Server {
		Vector cmds = new Vector();
		/**
		 * Emptying cmds along with the summary makes each summary pass collect its pages' commands
		 * afresh.
		 */
		public void clearSummary() { super.clearSummary(); cmds = new Vector(); }
		public Vector generateCommands() { return cmds; }
	}

	/** Connected by hand; its authEvent handles the results of commands naming "one"; it always needs a reboot. */
	public static class TestScript extends WordsScript {
		ResultMessageEvent sent;
		Vector rebooted = new Vector();
		/**
		 * The window is built last, after the target is connected and the server initialised over
		 * this script.
		 */
		void open(String host) throws Exception {
			defaultTarget = new Target(host);
			defaultTarget.connect("system");
			mainServer = new TestServer();
			mainServer.init(this);
			scriptWindow = new ScriptWindow(this);
		}
		/**
		 * Marks a result handled only when its command contains "one", so "frob one" is handled
		 * and "frob two" is left. sent stays null until something is sent, which is what the
		 * Cancel step checks.
		 */
		protected void authEvent(AuthEvent evt) {
			sent = (ResultMessageEvent) evt;
			for (Enumeration e = sent.messages(); e.hasMoreElements(); ) {
				ResultMessage m = (ResultMessage) e.nextElement();
				m.handled = m.command.indexOf("one") >= 0;
			}
		}
		/**
		 * Always asks to reboot the default target, so the Reboot dialog always follows a send.
		 */
		public Vector needToRebootScript() {
			Vector v = new Vector();
			v.addElement(defaultTarget);
			return v;
		}
		/**
		 * Records the target instead of rebooting; the test expects exactly one entry.
		 */
		public void rebootReload(Target t) { rebooted.addElement(t); }
	}

	public static class PageA extends Page {
		/**
		 * Static because pages are built by name through makePage and getPage, so the test sets it
		 * for every instance.
		 */
		static boolean valid;
		int restored;
		public void layoutPage() {}
		public void setDefaults() {}
		public String getDisplayName() { return getClass().getName(); }
		public Page nextPage() { return getPage("ScriptWindowTest$PageB"); }
		public boolean validateInputs() { return valid; }
		public void restore() { restored++; }
		/**
		 * The cast holds only while the script's server is a TestServer.
		 */
		public void generateConfiguration() { ((TestServer) server).cmds.addElement("frob one"); }
	}

	public static class PageB extends PageA {
		boolean posted;
		public Page nextPage() { return null; }
		public void generateConfiguration() { ((TestServer) server).cmds.addElement("frob two"); }
		public void postGenerateConfiguration() { posted = true; }
	}

	@BeforeClass
	public static void start() throws Exception {
		// Set before any window is made, from the images resource beside Script.
		Script.pictureManager = new PictureManager(Script.class.getResource("images").toString());
		device = new LRSDevice("127.0.0.23", "LRS16", "02-00-00-00-00-23", "system");
		device.start();
	}

	@AfterClass
	public static void stop() {
		device.stop();
	}

	@Test(timeout = 60000)
	public void flowSendsOnTheSummarysOKShowsErrorsAndAsksToReboot() throws Exception {
		TestScript script = new TestScript();
		script.open("127.0.0.23");
		ScriptWindow w = script.getScriptWindow();
		try {
			assertTrue(w.getCurrentPage() instanceof ScriptPage1);
			PageA a = (PageA) Page.makePage(script, w, "ScriptWindowTest$PageA");
			w.showPage(a);
			// With invalid inputs next leaves the same page showing.
			PageA.valid = false;
			w.next();
			assertSame(a, w.getCurrentPage());
			PageA.valid = true;
			w.next();
			PageB b = (PageB) w.getCurrentPage();
			// Going back to PageA calls its restore once, so restored becomes 1.
			w.back();
			assertSame(a, w.getCurrentPage());
			assertEquals(1, a.restored);
			w.next();
			assertSame(b, w.getCurrentPage());

			// Cancel on the summary sends nothing: sent stays null and PageB stays current.
			Dialogs.answer(w::next, "Cancel");
			assertNull(script.sent);
			assertSame(b, w.getCurrentPage());
			Dialogs.titles.clear();
			Dialogs.answer(w::next, "OK", "OK", "Yes");
			assertEquals("[Summary, Errors, Reboot]", Dialogs.titles.toString());
			Enumeration e = script.sent.messages();
			ResultMessage one = (ResultMessage) e.nextElement(), two = (ResultMessage) e.nextElement();
			assertFalse(e.hasMoreElements());
			assertEquals("frob one", one.command);
			assertTrue(one.error && one.handled);
			assertEquals("frob two", two.command);
			assertTrue(two.error && !two.handled);
			// Both commands failed, but errorText lists only the unhandled one, as "command ==>
			// trimmed result" plus a newline.
			assertEquals("frob two ==> " + two.result.trim() + "\n", ScriptWindow.errorText(script.sent));
			assertTrue(b.posted);
			assertEquals(1, script.rebooted.size());
			assertTrue(w.getCurrentPage() instanceof ScriptPage1);
		}
		finally {
			// Disposed even when an assertion fails, so no window outlives the test.
			w.dispose();
		}
	}
}
