package dorladex.dorladex.ipdiscovery;

import static org.junit.Assert.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.LRSDevice;

public class IPDiscoveryThreadTest
{
	static LRSDevice	dev;

	@BeforeClass
	public static void start() throws Exception
	{
		dev = new LRSDevice("127.0.0.41", "LRS2", "02-00-00-0a-0b-fc", null);
		dev.start();
	}

	@AfterClass
	public static void stop()
	{
		dev.stop();
	}

	/**
	 * Sends one request to port 161 of the device and returns the whole 530-byte receive buffer;
	 * if no answer comes within 2 s, receive throws.
	 */
	static byte[] ask(byte[] req) throws Exception
	{
		DatagramSocket	s = new DatagramSocket();
		s.setSoTimeout(2000);
		s.send(new DatagramPacket(req, req.length, InetAddress.getByName("127.0.0.41"), 161));
		DatagramPacket	p = new DatagramPacket(new byte[530], 530);
		s.receive(p);
		s.close();
		return p.getData();
	}

	@Test
	public void valuesFromReplies() throws Exception
	{
		assertEquals("Dorladex LRS2 Version V1.3/1", IPDiscoveryThread.extractObjValue(ask(IPDiscoveryThread.sbuf)));
		assertEquals("02-00-00-0a-0b-fc", IPDiscoveryThread.extractObjValueHW(ask(IPDiscoveryThread.sbufHW)));
		// a request is no reply; a string of another length is no hardware address
		assertNull(IPDiscoveryThread.extractObjValue(IPDiscoveryThread.sbuf));
		// The sysDescr reply's string is longer than 6 bytes, so it is not a hardware address.
		assertNull(IPDiscoveryThread.extractObjValueHW(ask(IPDiscoveryThread.sbuf)));
	}

	@Test
	public void discoveryFindsTheServer() throws Exception
	{
		IPDiscoveryThread	t = new IPDiscoveryThread("127.0.0.200");
		t.start();
		t.join(10000);
		Vector	v = t.getServers();
		boolean	found = false;
		for (int i = 0; i < v.size(); i++)
		{
			String[]	s = (String[]) v.elementAt(i);
			found |= s[0].equals("127.0.0.41") && s[1].equals("Dorladex LRS2 Version V1.3/1");
		}
		assertTrue(found);
	}
}
