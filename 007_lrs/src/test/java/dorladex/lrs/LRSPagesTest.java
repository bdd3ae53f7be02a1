/*
 * Drives the LRS wizard pages in one shared ScriptWindow against an LRSDevice started for the
 * class. Tests fill in page controls, press Next, Back or Cancel through the window, answer the
 * dialogs that open with Dialogs.answer, then read the device back with CLI list commands. Before
 * each test the window is returned to ScriptPage1, so every flow starts from the home page. A few
 * tests instead exercise the filter tree page and the IP address fields directly.
 */
package dorladex.lrs;

import static dorladex.dorladex.Dialogs.*;
import static org.junit.Assert.*;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.TextField;
import java.util.Vector;

import org.junit.*;

import dorladex.dorladex.*;
import dorladex.dorladex.server.Server;
import mlsoft.mct.MlTreeEvent;
import stubs.LRSDevice;

public class LRSPagesTest {
	static LRSDevice device;
	static LRSScript script;
	static ScriptWindow w;
	static Target t;

	@BeforeClass
	public static void start() throws Exception {
		// The picture manager must be set before the script builds any page.
		Script.pictureManager = new PictureManager(Script.class.getResource("images").toString());
		device = new LRSDevice("127.0.0.33", null, null, null);
		device.start();
		script = new LRSScript();
		// If init fails the class setup fails, and no test runs.
		assertTrue(script.init("127.0.0.33", new LRSScriptInfo(), null, "system", null, 0));
		w = script.getScriptWindow();
		t = script.getDefaultTarget();
	}

	@AfterClass
	public static void stop() {
		w.dispose();
		device.stop();
	}

	@Before
	public void home() {
		// A test that left the window on another page is cancelled back to the home page.
		if (!(w.getCurrentPage() instanceof ScriptPage1))
			w.cancel();
	}

	static void post(Tree tree, int id, int row) throws Exception {
		// invokeAndWait runs the post on the AWT event thread and waits until it has been handled,
		// so the asserts that follow see its effects.
		EventQueue.invokeAndWait(() -> tree.postEvent(new MlTreeEvent(tree, id, row)));
	}

	/** Next on the last page with the dialogs to come answered; gives the summary's lines, "level:text|" each. */
	static String finish(String... answers) throws Exception {
		answer(w::next, answers);
		String s = "";
		// Each summary line becomes "level:text|", for example "0:Port 1|1:name: Printer|".
		for (Object o : script.getMainServer().summary)
			s += ((Server.SummaryLine)o).level + ":" + ((Server.SummaryLine)o).text + "|";
		return s;
	}

	static String list(String command) throws Exception {
		return script.sendCommand(t, command);
	}

	/**
	 * Picks ISP or LAN to LAN on InterviewSelect, answers the dialog with OK, types the site name
	 * into the first text field and returns the page that comes after it.
	 */
	Page interview(boolean lanToLan, String site) throws Exception {
		Page p = Page.makePage(script, w, "InterviewSelect");
		w.showPage(p);
		((Checkbox)labelled(p, lanToLan ? "LAN to LAN" : "Internet Service Provider (ISP)")).setState(true);
		answer(w::next, "OK");
		// The first Next only brings up the dialog; the page must not change.
		assertSame(p, w.getCurrentPage());
		((TextField)all(p, TextField.class).elementAt(0)).setText(site);
		w.next();
		return w.getCurrentPage();
	}

	@Test(timeout = 60000)
	public void ispFlowKeepsItsPageThroughBackAndSendsPortModemSpeaker() throws Exception {
		Page p = interview(false, "isp1");
		Vector ch = all(p, Choice.class);
		((Choice)ch.elementAt(0)).select("port 3");
		((ModemChoice)ch.elementAt(1)).select("V.34 Modem");
		((Checkbox)labelled(p, "Enabled")).setState(true);
		w.back();
		w.next();
		// Back then Next must return the very same page object with its choices kept.
		assertSame(p, w.getCurrentPage());
		assertEquals("V.34 Modem", ((Choice)ch.elementAt(1)).getSelectedItem());
		finish("OK");
		// "\n3 " matches a line for port 3 in the site's port listing.
		assertTrue(list("list site \"isp1\" port").contains("\n3 "));
		String port = list("list port 3");
		assertTrue(port, port.contains("modem type: 3") && port.contains("modem speaker: Enabled"));
		String status = "";
		for (Object o : all(w, Label.class))
			status += ((Label)o).getText();
		// The status text is gathered from every Label in the window.
		assertTrue(status, status.contains("INFO : V.34 Modem Switch settings"));
	}

	@Test(timeout = 60000)
	public void lanToLanFlowAddsAndDeletesPorts() throws Exception {
		LTLIntPortsPage p = (LTLIntPortsPage)interview(true, "ltl1");
		((Checkbox)labelled(p, "5")).setState(true);
		((Checkbox)labelled(p, "6")).setState(true);
		LTLIntPortsPage ports = p;
		// The answers go to the port setup dialog: speaker Enabled, Override telephone checked,
		// the phone text, then OK.
		answer(() -> ports.buttonClicked(labelled(ports, "Add Ports..."), "Add Ports..."),
			"Enabled", "Override telephone", "=5550100", "OK");
		finish("OK");
		String site = list("list site \"ltl1\" port");
		// Both new ports are listed and the override phone ends the listing.
		assertTrue(site, site.contains("\n5 ") && site.contains("\n6 ") && site.endsWith("5550100\n"));
		String port = list("list port 6");
		assertTrue(port, port.contains("modem speaker: Enabled") && port.contains("ppp chap: remote"));
		// Reopening the site shows its two ports; deleting the second row, then going Back and
		// Next, must leave one row, and finishing removes port 6.
		p = (LTLIntPortsPage)interview(true, "ltl1");
		Table table = (Table)all(p, Table.class).elementAt(0);
		assertEquals(2, table.countRows());
		table.selectRow(1);
		p.buttonClicked(labelled(p, "Delete Port(s)"), "Delete Port(s)");
		w.back();
		w.next();
		assertEquals(1, table.countRows());
		finish("OK");
		assertFalse(list("list site \"ltl1\" port").contains("\n6 "));
	}

	MaintPortsPage openPorts() {
		MaintPortsPage p = (MaintPortsPage)Page.makePage(script, w, "MaintPortsPage");
		w.showPage(p);
		return p;
	}

	@Test(timeout = 60000)
	public void portsFlowListsItsChangesSendsThemAndLogsOut() throws Exception {
		MaintPortsPage p = openPorts();
		((TextField)all(p, TextField.class).elementAt(0)).setText("Printer");
		((Choice)all(p, Choice.class).elementAt(1)).select("115200");
		// Copy To... applies port 1's speed change to port 2, which is why the summary has a Port
		// 2 entry with the speed only.
		answer(() -> p.buttonClicked(labelled(p, "Copy To..."), "Copy To..."), "OK");
		// Cancelling at the summary keeps the changes pending, so the next finish shows the same
		// summary before OK and the two Yes answers send it; port 1 then reports idle.
		String summary = finish("Cancel");
		assertEquals("0:Port 1|1:name: Printer|1:speed: 115200|0:Port 2|1:speed: 115200|", summary);
		assertEquals(summary, finish("OK", "Yes", "Yes"));
		String port = list("list port 1");
		assertTrue(port, port.contains("name: Printer") && port.contains("speed: 115200"));
		assertTrue(list("show port 1 status").contains("(Idle)"));
		port = list("list port 2");
		assertTrue(port, port.contains("speed: 115200") && !port.contains("Printer"));
	}

	@Test(timeout = 60000)
	public void aFlowLeftByCancelSendsNothing() throws Exception {
		((Choice)all(openPorts(), Choice.class).elementAt(2)).select("odd");
		finish("Cancel");
		w.cancel();
		openPorts();
		finish("OK");
		assertFalse(list("list port 1").contains("odd"));
	}

	@Test
	public void filterPageBuildsRuleRowsNumberedInOrder() throws Exception {
		list("def filter \"web\" 1 allow ip tcp dport eq 80");
		list("def filter \"web\" 2 deny any");
		list("def filter \"web\" 3 deny ipx type 4 dsock eq 0x452");
		list("def filter \"web\" 4 allow generic 12 ffff eq 0800");
		// Purging rule 2 leaves three rules, which the page numbers 1 to 3 in device order.
		list("purge filter \"web\" 2");
		MaintFilterPage p = (MaintFilterPage)Page.makePage(script, w, "MaintFilterPage");
		w.showPage(p);
		Tree tree = (Tree)all(p, Tree.class).elementAt(0);
		String rows = "web|Rule 1:  allow IP|TCP Dest Port eq 80|Rule 2:  deny IPX|Packet Type = 4|Dest Socket eq 0x452"
			+ "|Rule 3:  allow Generic|1: Offset 12 Mask ffff eq 0800|";
		assertEquals(rows, labels(tree));
		FilterObject fo = (FilterObject)tree.getRowUserObject(0);
		// Expanding row 0 sets the filter's isExpanded; expanding row 3 (Rule 2) records key "2"
		// in expandCollapseHash, and collapsing it empties the hash again without changing any
		// label.
		post(tree, Tree.EXPAND_ROW, 0);
		assertTrue(fo.isExpanded && tree.rowExpanded(0).booleanValue());
		post(tree, Tree.EXPAND_ROW, 3);
		assertNotNull(fo.expandCollapseHash.get("2"));
		assertTrue(tree.rowExpanded(3).booleanValue());
		post(tree, Tree.COLLAPSE_ROW, 3);
		assertTrue(fo.expandCollapseHash.isEmpty());
		assertEquals(rows, labels(tree));
	}

	static String labels(Tree tree) {
		String s = "";
		for (int i = 0; i < tree.countRows(); i++)
			s += tree.getRowLabel(i) + "|";
		return s;
	}

	@Test
	public void ipAddressFlowFieldNoneRules() {
		IPAddressFlowField f = new IPAddressFlowField();
		// Server.NO_VALUE marks the field as None and comes back as the same object; "NONE" reads
		// back as "None".
		f.setText(Server.NO_VALUE);
		assertTrue(f.getNone());
		assertSame(Server.NO_VALUE, f.getText());
		f.setText("NONE");
		assertEquals("None", f.getText());
		f.setText("10.1.2.3");
		assertEquals("10.1.2.3", f.getText());
		assertTrue(f.ipAddrEF.isEnabled());
		f = new IPAddressFlowField();
		// An all-zero address with None cleared is reported as "none" by getTextOrNone, while a
		// real address comes back unchanged.
		f.setText("0.0.0.0");
		f.setNone(false);
		assertEquals("none", f.getTextOrNone());
		f.setText("10.1.2.3");
		assertEquals("10.1.2.3", f.getTextOrNone());
	}

	@Test(timeout = 60000)
	public void filterPanelRefusesZeroAddress() throws Exception {
		// The zero address opens a dialog answered with OK and makes validation return false; the
		// array lets the lambda pass the result out.
		FilterPanel panel = new FilterPanel(script) {};
		IPAddressEntryField f = new IPAddressEntryField();
		f.setText("10.1.2.3");
		assertTrue(panel.validateZeroIPAddressEntryField(f));
		f.setText("0.0.0.0");
		boolean[] valid = {true};
		answer(() -> valid[0] = panel.validateZeroIPAddressEntryField(f), "OK");
		assertFalse(valid[0]);
	}
}
