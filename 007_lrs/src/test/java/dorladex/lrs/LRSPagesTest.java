package dorladex.lrs;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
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

	@BeforeClass
	public static void start() throws Exception {
		Script.pictureManager = new PictureManager(Script.class.getResource("images").toString());
		device = new LRSDevice("127.0.0.33", null, null, null);
		device.start();
		script = new LRSScript();
		assertTrue(script.init("127.0.0.33", new LRSScriptInfo(), null, "system", null, 0));
		w = script.getScriptWindow();
	}

	@AfterClass
	public static void stop() {
		w.dispose();
		device.stop();
	}

	@Before
	public void home() {
		if (!(w.getCurrentPage() instanceof ScriptPage1))
			w.cancel();
	}

	/** The components of the class in c, in order. */
	static Vector all(Container c, Class cls) {
		Vector v = new Vector();
		for (Component x : c.getComponents()) {
			if (cls.isInstance(x))
				v.addElement(x);
			if (x instanceof Container)
				v.addAll(all((Container)x, cls));
		}
		return v;
	}

	static Component labelled(Container c, String label) {
		for (Object o : all(c, Component.class))
			if (o instanceof Button && label.equals(((Button)o).getLabel()) || o instanceof Checkbox && label.equals(((Checkbox)o).getLabel()))
				return (Component)o;
		return null;
	}

	/** In the modal dialogs to come: checks a Checkbox, types "=text" in the first TextField, presses a Button. */
	static void answer(String... steps) {
		Thread t = new Thread(() -> {
			Dialog d = null;
			for (String s : steps) {
				while (d == null) {
					for (Window win : Window.getWindows())
						if (win instanceof Dialog && win.isShowing())
							d = (Dialog)win;
					sleep();
				}
				Component c = labelled(d, s);
				if (s.startsWith("="))
					((TextField)all(d, TextField.class).elementAt(0)).setText(s.substring(1));
				else if (c instanceof Checkbox)
					((Checkbox)c).setState(true);
				else {
					EventQueue.invokeLater(() -> c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, s)));
					while (d.isShowing())
						sleep();
					d = null;
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	static void sleep() {
		try {
			Thread.sleep(30);
		}
		catch (InterruptedException e) {
		}
	}

	static void post(Tree tree, int id, int row) throws Exception {
		EventQueue.invokeAndWait(() -> tree.postEvent(new MlTreeEvent(tree, id, row)));
	}

	static String commands(ResultMessageEvent evt) {
		String s = "";
		for (Enumeration e = evt.messages(); e.hasMoreElements();)
			s += ((ResultMessage)e.nextElement()).command + "\n";
		return s;
	}

	Page interview(boolean lanToLan, String site) {
		Page p = Page.makePage(script, w, "InterviewSelect");
		w.showPage(p);
		((Checkbox)labelled(p, lanToLan ? "LAN to LAN" : "Internet Service Provider (ISP)")).setState(true);
		answer("OK");
		w.next();
		assertSame(p, w.getCurrentPage());
		((TextField)all(p, TextField.class).elementAt(0)).setText(site);
		w.next();
		return w.getCurrentPage();
	}

	@Test
	public void ispPortPageSendsPortModemSpeaker() throws Exception {
		Page p = interview(false, "isp1");
		assertTrue(p instanceof ISPIntPortPage);
		Vector ch = all(p, Choice.class);
		((Choice)ch.elementAt(0)).select("port 3");
		((ModemChoice)ch.elementAt(1)).select("V.34 Modem");
		((Checkbox)labelled(p, "Enabled")).setState(true);
		String c = commands(w.sendChanges());
		assertTrue(c, c.contains("def site \"isp1\" port 3 telephone \"NONE\"\n"));
		assertTrue(c, c.contains("def port 3 modem type 3\n"));
		assertTrue(c, c.contains("def port 3 modem speaker Enabled\n"));
	}

	@Test
	public void lanToLanPageAddsAndDeletesPorts() throws Exception {
		LTLIntPortsPage p = (LTLIntPortsPage)interview(true, "ltl1");
		((Checkbox)labelled(p, "5")).setState(true);
		((Checkbox)labelled(p, "6")).setState(true);
		answer("Enabled", "Override telephone", "=5550100", "OK");
		p.buttonClicked(labelled(p, "Add Ports..."), "Add Ports...");
		String c = commands(w.sendChanges());
		for (int port = 5; port <= 6; port++) {
			assertTrue(c, c.contains("def site \"ltl1\" port " + port + " telephone \"5550100\"\n"));
			assertTrue(c, c.contains("def port " + port + " modem type 1\n"));
			assertTrue(c, c.contains("def port " + port + " modem speaker Enabled\n"));
			assertTrue(c, c.contains("def port " + port + " ppp chap remote\n"));
		}
		w.cancel();
		p = (LTLIntPortsPage)interview(true, "ltl1");
		Table t = (Table)all(p, Table.class).elementAt(0);
		assertEquals(2, t.countRows());
		t.selectRow(1);
		p.buttonClicked(labelled(p, "Delete Port(s)"), "Delete Port(s)");
		assertEquals("purge site \"ltl1\" port 6\n", commands(w.sendChanges()));
		assertTrue(script.sendCommand(script.getDefaultTarget(), "list site \"ltl1\" port").indexOf("\n6 ") < 0);
	}

	@Test
	public void portsPageEditsCopiesAndLogsOut() throws Exception {
		MaintPortsPage p = (MaintPortsPage)Page.makePage(script, w, "MaintPortsPage");
		w.showPage(p);
		((TextField)all(p, TextField.class).elementAt(0)).setText("Printer");
		((Choice)all(p, Choice.class).elementAt(1)).select("115200");
		answer("OK", "Yes", "Yes");
		p.buttonClicked(labelled(p, "Copy To..."), "Copy To...");
		String c = commands(w.sendChanges());
		assertTrue(c, c.contains("def port 1 name \"Printer\"\n") && c.contains("def port 1 speed 115200\n"));
		assertTrue(c, c.contains("def port 2 speed 115200\n"));
		assertFalse(c, c.contains("def port 2 name"));
		Target t = script.getDefaultTarget();
		assertTrue(script.sendCommand(t, "show port 1 status").contains("(Idle)"));
		assertTrue(script.sendCommand(t, "list port 2").contains("speed: 115200"));
	}

	@Test
	public void filterPageBuildsRuleRows() throws Exception {
		Target t = script.getDefaultTarget();
		script.sendCommand(t, "def filter \"web\" 1 allow ip tcp dport eq 80");
		script.sendCommand(t, "def filter \"web\" 2 deny ipx type 4 dsock eq 0x452");
		script.sendCommand(t, "def filter \"web\" 3 allow generic 12 ffff eq 0800");
		MaintFilterPage p = (MaintFilterPage)Page.makePage(script, w, "MaintFilterPage");
		w.showPage(p);
		Tree tree = (Tree)all(p, Tree.class).elementAt(0);
		String rows = "web|Rule 1:  allow IP|TCP Dest Port eq 80|Rule 2:  deny IPX|Packet Type = 4|Dest Socket eq 0x452"
			+ "|Rule 3:  allow Generic|1: Offset 12 Mask ffff eq 0800|";
		assertEquals(rows, labels(tree));
		FilterObject fo = (FilterObject)tree.getRowUserObject(0);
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
		f.setText(Server.NO_VALUE);
		assertTrue(f.getNone());
		assertSame(Server.NO_VALUE, f.getText());
		f.setText("NONE");
		assertEquals("None", f.getText());
		f = new IPAddressFlowField();
		f.setText("0.0.0.0");
		f.setNone(false);
		assertEquals("none", f.getTextOrNone());
		f.setText("10.1.2.3");
		assertEquals("10.1.2.3", f.getTextOrNone());
	}

	@Test
	public void filterPanelRefusesZeroAddress() {
		FilterPanel panel = new FilterPanel(script) {};
		IPAddressEntryField f = new IPAddressEntryField();
		f.setText("10.1.2.3");
		assertTrue(panel.validateZeroIPAddressEntryField(f));
		f.setText("0.0.0.0");
		answer("OK");
		assertFalse(panel.validateZeroIPAddressEntryField(f));
	}
}
