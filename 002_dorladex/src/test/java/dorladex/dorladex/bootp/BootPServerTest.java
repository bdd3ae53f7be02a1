/*
 * Runs BootPServer against stub devices, with the test acting as the BootPClient that records each
 * status code in order, and checks request matching and reply addressing directly.
 */
package dorladex.dorladex.bootp;

import static org.junit.Assert.*;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import dorladex.dorladex.EnetAddressEntryField;
import dorladex.dorladex.IPAddressEntryField;
import stubs.LRSDevice;

public class BootPServerTest implements BootPClient
{
	Vector		seen = new Vector();
	String		moved;
	Vector		devices = new Vector();

	public synchronized void bootPStatus(int code)
	{
		seen.addElement(code == 5 ? "5 " + moved : "" + code);
		notifyAll();
	}

	public boolean cancelled()
	{
		return false;
	}

	public void setNewIP(String newIP, String oldIP)
	{
		moved = newIP + "<" + oldIP;
	}

	@After
	public void stop()
	{
		for (int i = 0; i < devices.size(); i++)
			((LRSDevice) devices.elementAt(i)).stop();
	}

	LRSDevice device(String ip, boolean started) throws Exception
	{
		LRSDevice	d = new LRSDevice(ip, null, "02-00-00-00-00-" + ip.substring(8), null);
		devices.addElement(d);
		if (started)
			d.start();
		return d;
	}

	/** Assigns ip to the device d (its BOOTP client on a thread) and gives the statuses. */
	synchronized String assign(final LRSDevice d, String ip) throws Exception
	{
		EnetAddressEntryField	hw = new EnetAddressEntryField();
		IPAddressEntryField		ipEF = new IPAddressEntryField(), lh = new IPAddressEntryField(),
								sub = new IPAddressEntryField();
		hw.setText("02-00-00-00-00-" + d.getIp().substring(8));
		ipEF.setText(ip);
		lh.setText("127.0.0.1");
		sub.setText("255.255.255.0");
		assertEquals(0, BootPServer.handleRequest(this, hw, ipEF, lh, sub));
		// A second request while the first runs must be refused with -1, because the static busy
		// flag stays set until the exchange ends.
		assertEquals(-1, BootPServer.handleRequest(this, hw, ipEF, lh, sub));
		new Thread()
		{
			public void run()
			{
				try
				{
					d.bootp("127.0.0.1");
				}
				catch (Exception e)
				{
				}
			}
		}.start();
		long	end = System.currentTimeMillis() + 20000;
		// wait releases this object's lock so the server thread can enter bootPStatus; three codes
		// make a full run: 6 waiting, 1 received, then the outcome.
		while (seen.size() < 3 && System.currentTimeMillis() < end)
			wait(500);
		return seen.toString();
	}

	@Test
	public void sameAddress() throws Exception
	{
		assertEquals("[6, 1, 4]", assign(device("127.0.0.44", true), "127.0.0.44"));
	}

	@Test
	public void otherAddress() throws Exception
	{
		assertEquals("[6, 1, 5 127.0.0.46<127.0.0.45]", assign(device("127.0.0.45", true), "127.0.0.46"));
	}

	@Test
	public void addressInUse() throws Exception
	{
		device("127.0.0.47", true);
		// The started device at .47 answers the SNMP probe, so giving its address to the device at
		// .48 ends with 13.
		assertEquals("[6, 1, 13]", assign(device("127.0.0.48", false), "127.0.0.47"));
	}

	@Test
	public void replyOnlyToTheAskingAddressAtItsSenderOrBroadcast() throws Exception
	{
		byte[]	req = new byte[300], hw = BootPServer.hwBytes("02-00-00-01-02-03");
		req[0] = 1;
		System.arraycopy(hw, 0, req, 28, 6);
		assertTrue(BootPServer.isRequest(req, 300, hw));
		// Only the last hardware byte differs (03 against 04), and that alone makes it no match.
		assertFalse(BootPServer.isRequest(req, 300, BootPServer.hwBytes("02-00-00-01-02-04")));

		DatagramPacket	p = new DatagramPacket(req, 300, InetAddress.getByName("127.0.0.9"), 1068);
		DatagramPacket	r = BootPServer.replyPacket(new byte[300], p);
		assertEquals("127.0.0.9:1068", r.getAddress().getHostAddress() + ":" + r.getPort());
		p.setAddress(InetAddress.getByName("0.0.0.0"));
		r = BootPServer.replyPacket(new byte[300], p);
		assertEquals("255.255.255.255:68", r.getAddress().getHostAddress() + ":" + r.getPort());
	}
}
