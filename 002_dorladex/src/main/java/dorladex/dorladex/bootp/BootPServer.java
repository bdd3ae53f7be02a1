package dorladex.dorladex.bootp;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import dorladex.dorladex.Debug;
import dorladex.dorladex.EnetAddressEntryField;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.ipdiscovery.IPDiscoveryThread;

/**
 * A one-shot BOOTP server: gives one address to one hardware address. Status codes sent to the
 * client: 6 waiting for the request, 1 request received, 2 reply sent, 3 cancelled, 4 the server
 * already has the address, 5 the server has another address (setNewIP first), 7 no request in
 * time, 10 UDP port 67 is taken, 13 another device answers on the address.
 */
public class BootPServer implements Runnable
{
	private static final int	WAIT = 120000;		// ms for the request
	private static final int	POLL = 500;			// ms between cancel checks
	private static final int	PROBE = 1000;		// ms for the SNMP answer

	private static		boolean		busy = false;

	private			BootPClient		client;
	private			byte[]			hwAddr;
	private			String			ipAddr;
	private			String			loadhost;
	private			String			subnet;

	/**
	 * Starts the exchange on its own thread; -1 while another one runs. The final status is
	 * reported after port 67 is free again.
	 */
	public static synchronized int handleRequest(BootPClient client, EnetAddressEntryField hwEF,
			IPAddressEntryField ipEF, IPAddressEntryField loadhostEF, IPAddressEntryField subnetEF)
	{
		if (busy)
			return -1;
		BootPServer	s = new BootPServer();
		s.client = client;
		s.hwAddr = hwBytes(hwEF.getText());
		s.ipAddr = ipEF.getText();
		s.loadhost = loadhostEF.getText();
		s.subnet = subnetEF == null ? null : subnetEF.getText();
		busy = true;
		new Thread(s, "BootPServer").start();
		return 0;
	}

	public void run()
	{
		int		status;
		try
		{
			status = exchange();
		}
		finally
		{
			synchronized (BootPServer.class)
			{
				busy = false;
			}
		}
		client.bootPStatus(status);
	}

	private int exchange()
	{
		DatagramSocket	sock;
		try
		{
			sock = new DatagramSocket(null);
			sock.setReuseAddress(false);
			sock.bind(new InetSocketAddress(67));
		}
		catch (IOException e)
		{
			Debug.report("BOOTP", 0, "Cannot bind UDP port 67: " + e);
			return 10;
		}
		try
		{
			client.bootPStatus(6);
			sock.setSoTimeout(POLL);
			long			end = System.currentTimeMillis() + WAIT;
			DatagramPacket	req = new DatagramPacket(new byte[1500], 1500);
			do
			{
				if (client.cancelled())
					return 3;
				if (System.currentTimeMillis() > end)
					return 7;
				req.setLength(1500);
				try
				{
					sock.receive(req);
				}
				catch (InterruptedIOException e)
				{
					req.setLength(0);
				}
			}
			while (!isRequest(req.getData(), req.getLength(), hwAddr));

			client.bootPStatus(1);
			String	ciaddr = addr(req.getData(), 12);
			if (ciaddr.equals(ipAddr))
				return 4;
			if (!ciaddr.equals("0.0.0.0"))
			{
				client.setNewIP(ipAddr, ciaddr);
				return 5;
			}
			if (answersProbe(ipAddr))
				return 13;
			sock.send(replyPacket(reply(req.getData(), ipAddr, loadhost, subnet), req));
			return 2;
		}
		catch (IOException e)
		{
			Debug.report("BOOTP", 0, "BOOTP exchange failed: " + e);
			return 7;
		}
		finally
		{
			sock.close();
		}
	}

	/** The reply rep to the request req: to its sender, or broadcast to port 68 when it came from 0.0.0.0. */
	static DatagramPacket replyPacket(byte[] rep, DatagramPacket req) throws IOException
	{
		if (req.getAddress().isAnyLocalAddress())
			return new DatagramPacket(rep, rep.length, InetAddress.getByName("255.255.255.255"), 68);
		return new DatagramPacket(rep, rep.length, req.getAddress(), req.getPort());
	}

	/** True when the address answers the SNMP discovery request. */
	private static boolean answersProbe(String ip)
	{
		DatagramSocket	s = null;
		try
		{
			s = new DatagramSocket();
			s.setSoTimeout(PROBE);
			s.send(new DatagramPacket(IPDiscoveryThread.sbuf, IPDiscoveryThread.sbuf.length,
								InetAddress.getByName(ip), 161));
			DatagramPacket	p = new DatagramPacket(new byte[530], 530);
			s.receive(p);
			return IPDiscoveryThread.extractObjValue(p.getData()) != null;
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			if (s != null)
				s.close();
		}
	}

	/** True when b is a BOOTREQUEST whose client hardware address is hw. */
	static boolean isRequest(byte[] b, int len, byte[] hw)
	{
		if (len < 44 || b[0] != 1)
			return false;
		for (int i = 0; i < 6; i++)
			if (b[28 + i] != hw[i])
				return false;
		return true;
	}

	/** The BOOTREPLY to the request req: yiaddr, siaddr, and the subnet mask when not null. */
	static byte[] reply(byte[] req, String yiaddr, String siaddr, String subnet)
	{
		byte[]	r = new byte[300];
		System.arraycopy(req, 0, r, 0, 44);		// op .. chaddr
		r[0] = 2;
		r[3] = 0;
		System.arraycopy(addrBytes(yiaddr), 0, r, 16, 4);
		System.arraycopy(addrBytes(siaddr), 0, r, 20, 4);
		byte[]	vend = {99, (byte) 130, 83, 99, 1, 4};
		System.arraycopy(vend, 0, r, 236, 4);
		int		i = 240;
		if (subnet != null)
		{
			System.arraycopy(vend, 4, r, i, 2);
			System.arraycopy(addrBytes(subnet), 0, r, i + 2, 4);
			i += 6;
		}
		r[i] = (byte) 255;
		return r;
	}

	static String addr(byte[] b, int off)
	{
		return (b[off] & 0xff) + "." + (b[off + 1] & 0xff) + "." + (b[off + 2] & 0xff) + "." + (b[off + 3] & 0xff);
	}

	static byte[] addrBytes(String a)
	{
		byte[]	b = new byte[4];
		int		i = 0;
		for (java.util.StringTokenizer t = new java.util.StringTokenizer(a, "."); t.hasMoreTokens() && i < 4; i++)
			b[i] = (byte) Integer.parseInt(t.nextToken());
		return b;
	}

	static byte[] hwBytes(String hw)
	{
		byte[]	b = new byte[6];
		for (int i = 0; i < 6; i++)
			b[i] = (byte) Integer.parseInt(hw.substring(i * 3, i * 3 + 2), 16);
		return b;
	}
} // BootPServer
