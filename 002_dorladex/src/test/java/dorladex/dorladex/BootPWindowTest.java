/*
 * Drives the Assign IP window end to end against a stub device on the loopback network: a plain
 * assignment, a reassignment the user agrees to, and a lookup that times out without leaving UDP
 * ports bound.
 */
package dorladex.dorladex;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Method;
import java.net.DatagramSocket;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import dorladex.lrs.LRSScriptInfo;
import stubs.LRSDevice;

public class BootPWindowTest
{
	LRSDevice	device;
	BootPWindow	w;

	@Before
	public void open()
	{
		// Set before the window is made, as Configlet.main does before it opens any window.
		Script.pictureManager = new PictureManager(Script.class.getResource("images").toString());
		w = new BootPWindow(new Frame(), null, new LauncherInterface()
		{
			public ScriptInfo[] getScriptInfoList()
			{
				return new ScriptInfo[] {new LRSScriptInfo()};
			}
		});
	}

	@After
	public void stop()
	{
		device.stop();
	}

	/** Fills the window in for the device as a user does and presses OK, the dialogs to come answered; the device then asks by BOOTP. */
	void assign(String hw, String ip, boolean autoConnect, String... answers) throws Exception
	{
		Vector	fields = Dialogs.all(w, IPAddressEntryField.class), boxes = Dialogs.all(w, JMCheckbox.class);
		((FormattedEntryField) Dialogs.all(w, EnetAddressEntryField.class).elementAt(0)).setText(hw);
		((FormattedEntryField) fields.elementAt(0)).setText(ip);
		((FormattedEntryField) fields.elementAt(2)).setText("127.0.0.1");
		((JMCheckbox) boxes.elementAt(0)).setState(false);
		((JMCheckbox) boxes.elementAt(1)).setState(autoConnect);
		// Only the button labelled OK is pressed, and the answers are passed along for the dialogs
		// that the press brings up.
		for (Object b : Dialogs.all(w, IconButton.class))
			if ("OK".equals(((IconButton) b).getLabel()))
				Dialogs.answer(() -> w.buttonClicked(b, "OK"), answers);
		// The device asks on its own thread and its failures are ignored, so success shows only as
		// the device's address changing.
		new Thread(() -> {
			try
			{
				device.bootp("127.0.0.1");
			}
			catch (Exception e)
			{
			}
		}).start();
		// Polls every 100 ms, for up to 30 s, until the device reports the new address.
		for (long end = System.currentTimeMillis() + 30000; !device.getIp().equals(ip) && System.currentTimeMillis() < end; )
			Thread.sleep(100);
		assertEquals(ip, device.getIp());
		// Then waits for every status dialog to be marked done, so the assignment has fully ended
		// before the device is stopped.
		for (Window x : Window.getWindows())
			while (x instanceof BootPStatusDialog && !((BootPStatusDialog) x).doneCalled)
				Thread.sleep(100);
	}

	@Test(timeout = 60000)
	public void aDeviceAskingByBootpGetsTheAddressItWasGiven() throws Exception
	{
		device = new LRSDevice("127.0.0.61", null, "02-00-00-00-00-61", null);
		((FormattedEntryField) Dialogs.all(w, IPAddressEntryField.class).elementAt(0)).setText("0.0.0.0");
		boolean[]	valid = {true};
		Dialogs.answer(() -> valid[0] = w.valid(), "OK");
		assertFalse(valid[0]);
		assign("02-00-00-00-00-61", "127.0.0.62", false);
		Target	t = new Target("127.0.0.62");
		t.connect("system");
		String	boot = t.sendCommand("list server boot"), server = t.sendCommand("list server");
		t.close();
		assertTrue(boot, boot.contains("127.0.0.1"));
		assertTrue(server, server.contains("Subnet Mask: 255.255.255.0"));
	}

	@Test(timeout = 60000)
	public void aDeviceWithAnAddressIsReassignedAfterTheUserAgrees() throws Exception
	{
		device = new LRSDevice("127.0.0.63", null, "02-00-00-00-00-63", "");
		device.start();
		assign("02-00-00-00-00-63", "127.0.0.64", true, "Yes");
	}

	@Test(timeout = 60000)
	public void anAskThatTimesOutFreesItsPort() throws Exception
	{
		device = new LRSDevice("127.0.0.65", null, null, null);
		Method	fetch = BootPWindow.class.getDeclaredMethod("fetchServerInfo", String.class);
		fetch.setAccessible(true);
		assertNull(fetch.invoke(w, "127.0.0.65"));
		// Opening a DatagramSocket on a port that is still held throws, so binding and closing
		// each port from 34719 to 39719 checks that the timed-out ask released its socket.
		for (int port = 34719; port <= 39719; port++)
			new DatagramSocket(port).close();
	}
}
