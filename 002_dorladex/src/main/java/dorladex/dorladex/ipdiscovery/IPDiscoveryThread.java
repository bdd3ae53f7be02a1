package dorladex.dorladex.ipdiscovery;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Vector;

import dorladex.dorladex.Debug;

/**
 * SNMP discovery of servers. sbuf and sbufHW are SNMPv1 GetRequests (community "public") for
 * sysDescr.0 and for the hardware address (ifPhysAddress.1). As a thread it sends sbuf to every
 * address 1..254 of the /24 of the address it is given and collects the servers that answer.
 */
public class IPDiscoveryThread extends Thread
{
	public static final byte[]	sbuf	= getRequest(new int[] {1, 3, 6, 1, 2, 1, 1, 1, 0});
	public static final byte[]	sbufHW	= getRequest(new int[] {1, 3, 6, 1, 2, 1, 2, 2, 1, 6, 1});

	private static final int	WAIT = 2000;	// ms to collect replies

	private			String		prefix;
	private			Vector		servers = new Vector();

	public IPDiscoveryThread(String anyAddressInSubnet)
	{
		prefix = anyAddressInSubnet.substring(0, anyAddressInSubnet.lastIndexOf('.') + 1);
	}

	/** The servers found so far: String[] {address, sysDescr} elements. */
	public synchronized Vector getServers()
	{
		return (Vector) servers.clone();
	}

	public void run()
	{
		DatagramSocket	sock = null;
		try
		{
			sock = new DatagramSocket();
			for (int i = 1; i < 255; i++)
				sock.send(new DatagramPacket(sbuf, sbuf.length,
							InetAddress.getByName(prefix + i), 161));
			sock.setSoTimeout(200);
			long	end = System.currentTimeMillis() + WAIT;
			while (System.currentTimeMillis() < end)
			{
				DatagramPacket	p = new DatagramPacket(new byte[530], 530);
				try
				{
					sock.receive(p);
				}
				catch (InterruptedIOException e)
				{
					continue;
				}
				String	value = extractObjValue(p.getData());
				if (value != null)
				{
					synchronized (this)
					{
						servers.addElement(new String[] {p.getAddress().getHostAddress(), value});
					}
				}
			}
		}
		catch (IOException e)
		{
			Debug.printStackTrace(e);
		}
		if (sock != null)
			sock.close();
	}

	/** The OCTET STRING value of a GetResponse's first variable, or null. */
	public static String extractObjValue(byte[] reply)
	{
		byte[]	v = value(reply);
		return v == null ? null : new String(v);
	}

	/** The 6-byte value of a GetResponse as xx-xx-xx-xx-xx-xx, or null. */
	public static String extractObjValueHW(byte[] reply)
	{
		byte[]	v = value(reply);
		if (v == null || v.length != 6)
			return null;
		StringBuffer	s = new StringBuffer();
		for (int i = 0; i < 6; i++)
		{
			String	h = Integer.toHexString(v[i] & 0xff);
			s.append(i > 0 ? "-" : "").append(h.length() < 2 ? "0" : "").append(h);
		}
		return s.toString();
	}

	/*
	 *	BER encoding
	 */
	private static byte[] getRequest(int[] oid)
	{
		ByteArrayOutputStream	o = new ByteArrayOutputStream();
		o.write(oid[0] * 40 + oid[1]);
		for (int i = 2; i < oid.length; i++)
		{
			for (int shift = 28; shift > 0; shift -= 7)
				if (oid[i] >> shift != 0)
					o.write(0x80 | (oid[i] >> shift) & 0x7f);
			o.write(oid[i] & 0x7f);
		}
		byte[]	varbind = tlv(0x30, tlv(0x06, o.toByteArray()), tlv(0x05));
		byte[]	pdu = tlv(0xa0, tlv(0x02, new byte[] {1}), tlv(0x02, new byte[] {0}),
						tlv(0x02, new byte[] {0}), tlv(0x30, varbind));
		return tlv(0x30, tlv(0x02, new byte[] {0}), tlv(0x04, "public".getBytes()), pdu);
	}

	private static byte[] tlv(int tag, byte[]... parts)
	{
		ByteArrayOutputStream	o = new ByteArrayOutputStream();
		for (int i = 0; i < parts.length; i++)
			o.write(parts[i], 0, parts[i].length);
		ByteArrayOutputStream	t = new ByteArrayOutputStream();
		t.write(tag);
		if (o.size() > 127)
		{
			t.write(0x82);
			t.write(o.size() >> 8);
		}
		t.write(o.size() & 0xff);
		t.write(o.toByteArray(), 0, o.size());
		return t.toByteArray();
	}

	/*
	 *	BER decoding: the value of the first variable of a GetResponse without error, or null
	 */
	private static byte[] value(byte[] b)
	{
		int[]	p = {0};
		try
		{
			enter(b, p, 0x30);
			skip(b, p, 0x02);			// version
			skip(b, p, 0x04);			// community
			enter(b, p, 0xa2);			// GetResponse
			skip(b, p, 0x02);			// request id
			if (enter(b, p, 0x02) != 1 || b[p[0]++] != 0)
				return null;			// error status
			skip(b, p, 0x02);			// error index
			enter(b, p, 0x30);
			enter(b, p, 0x30);
			skip(b, p, 0x06);			// name
			int		n = enter(b, p, 0x04);
			byte[]	v = new byte[n];
			System.arraycopy(b, p[0], v, 0, n);
			return v;
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	// reads the tag and length at p[0] and leaves p[0] at the value; returns its length
	private static int enter(byte[] b, int[] p, int tag)
	{
		if ((b[p[0]++] & 0xff) != tag)
			throw new IllegalArgumentException();
		int		n = b[p[0]++] & 0xff;
		if (n > 0x80)
		{
			int		k = n & 0x7f;
			for (n = 0; k > 0; k--)
				n = n << 8 | b[p[0]++] & 0xff;
		}
		return n;
	}

	private static void skip(byte[] b, int[] p, int tag)
	{
		int		n = enter(b, p, tag);
		p[0] += n;
	}
} // IPDiscoveryThread
