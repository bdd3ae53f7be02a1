/*
 * Stand-in for the LRS remote access server (a device): telnet on TCP 23 and SNMP on UDP 161 of
 * one 127.x address, computing every answer.
 *
 * java -cp stubs/target/classes stubs.LRSDevice --ip ADDR [--model LRS1|LRS2|LRS16|LRS16F|LRS32F]
 *   [--hw 02-00-00-01-02-03] [--password P] [--firmware V] [--bootp SERVER [--noip]]
 * Defaults: LRS16 (ports: the number in the name), hardware address 02-00-00 + the last 3
 * bytes of ADDR, password system (--bootp: none set, any is taken), firmware V1.3/1.
 * BOOTP: BOOTREQUESTs from UDP 68 on its address to SERVER:67 every 2 s until a BOOTREPLY with its
 * xid and chaddr; then yiaddr is its ip ipaddress, siaddr (unless 0) its server loadhost, option 1
 * its ip subnet mask; it answers on yiaddr. bootp() after start() (main: --bootp) sends ciaddr =
 * its address, and ends too when that changes; before start() (main: --noip; ADDR only sends) it
 * sends ciaddr 0.0.0.0.
 *
 * TELNET: no negotiation, no echo. "Username> ", any line, then the prompt "Local> " ("Local>> "
 * when privileged); no newline after a prompt. Output lines end in \r\n, then the prompt.
 * Words split at blanks; "a quoted string" is one word, case kept; other words are lower-cased
 * except a stored last word. Commands: define, set, purge, clear, list, show, init, logout, or 3+
 * letter prefixes. Failure: one line starting "Error" ("Error: privileged command" for all but
 * list, show and a bare logout when not privileged).
 * set privileged: "Password> ", reads a line; wrong: "Error: password incorrect".
 * define|set KEY.. VALUE: key = the words but the first and last, value = the last (def site
 *   "boston" port 2 telephone "555 1234": "site boston port 2 telephone" = "555 1234"), into the
 *   permanent (define) or current (set) table. KEY begins server, ip, snmp, site, port or filter.
 *   No answer but: set ip ipaddress A: "There are still active connections" (it answers there
 *   after the session or init reload); def|set port N modem type T
 *   (1..6): "Switch settings: DIP 1-8 SSSSSSSS", the 8 low bits of T*89, high first, 1 = U, 0 = D.
 *   snmp community NAME access read|write|none: stored as Read, Write, None.
 *   filter "NAME" N allow|deny RULE..: key "filter NAME N", value the rule words (lower-cased).
 *   RULE: any | generic (OFFSET MASK OP VALUE).. | ip FIELD.. (tcp, udp, ack, sport OP V, dport
 *   OP V, protocol NUM, tos VALUE MASK, src ADDR MASK, dst ADDR MASK, ipgeneric OFFSET MASK OP
 *   VALUE) | ipx FIELD.. (type V, ssock OP V, dsock OP V, snet NET MASK, dnet NET MASK, ipxgeneric
 *   OFFSET MASK OP VALUE); OP: eq, ne, lt, gt...
 *   A define of "port N .." makes port N busy until logout port N. A site exists while a key
 *   begins "site NAME" (def site "NAME" create). Site and filter names hold no blanks.
 * purge|clear WORDS: drops permanent|current keys equal to WORDS or beginning "WORDS "; "snmp NAME"
 *   means "snmp community NAME".
 * logout: ends the session. logout port N: port N idle. init reload: current = permanent, ports
 * idle, session ends.
 * list X shows permanent, show X current values; unset: (undefined).
 *   server: 9 lines "Model: LRS16", "Firmware: V1.3/1", "Hardware Address: 02-00-00-01-02-03",
 *     "Ports: 16", "Protocols: IP IPX AppleTalk" (no AppleTalk on LRS1, LRS2), "Name: LRS_010203",
 *     "Alternate Prompt: P", "IP Address: A", "Subnet Mask: M" (keys server name, server alternate
 *     prompt, ip ipaddress, ip subnet mask).
 *   server boot: "TFTP Loadhost:   A" (server loadhost), "Software File:   (default path) NAME"
 *     (server software, default MODEL.SYS; a name holding / \ or : is shown bare).
 *   snmp: "Community        Access", then per community its name padded to 17 columns and Read,
 *     Write or None; at first public Read.
 *   site: "Sites:", then one site name per line.
 *   site "X" port: 2 header lines, "Site X ports:" and "Port  Bandwidth  Priority  State  Telephone",
 *     then per port of the site the tokens port, bandwidth (default 64), priority
 *     (default 1), state (Idle or Connected), telephone (default NONE; the rest of the line); an
 *     unknown site: an Error line.
 *   port N: "LABEL: VALUE" per key "port N LABEL" ("modem type: 3"); at first name Port_N, speed
 *     38400, parity none, flow control xonxoff, modem speaker Disabled.
 *   port N status: "Port N: NAME", "Physical Status: (Idle)" ("(Connected)" when busy).
 *   modems: "Modem types:", then "N  NAME", N = 1..6 (MODEMS below).
 *   filter: per filter "Filter: NAME", then per rule "Rule N: RULE" ("Rule 1: allow ip tcp dport
 *     eq 80"); sorted.
 *
 * SNMP: a v1 GetRequest for sysDescr.0 (answer: OCTET STRING "Dorladex MODEL Version FIRMWARE")
 * or ifPhysAddress.1 (1.3.6.1.2.1.2.2.1.6.1; the 6 address bytes) gets a GetResponse (0xA2, same
 * id, error 0, the OID and value) only for community public with current access Read or Write.
 */
package stubs;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.regex.*;

public class LRSDevice {
	static final String[] MODEMS = {"Generic Modem", "V.32bis Modem", "V.34 Modem", "V.90 Modem", "ISDN Terminal Adapter",
		"Direct Connection"}, CMDS = {"define", "set", "purge", "clear", "list", "show", "init", "logout"};
	static final String E = "\r\n", U = "(undefined)", L1 = "ISO-8859-1";
	static final byte[] SYSDESCR = {43, 6, 1, 2, 1, 1, 1, 0}, PHYS = {43, 6, 1, 2, 1, 2, 2, 1, 6, 1};

	String ip, model, password, mac, firmware = "V1.3/1";
	byte[] hw = new byte[6];
	int ports;
	TreeMap<String, String> perm = new TreeMap<>(), cur;
	Set<Integer> busy = new HashSet<>();
	ServerSocket tcp;
	DatagramSocket udp;
	volatile boolean stopped;

	public LRSDevice(String ip, String model, String hw, String password) throws UnknownHostException {
		this.ip = ip;
		this.model = model == null ? "LRS16" : model.toUpperCase();
		this.password = password == null ? "system" : password;
		ports = Integer.parseInt(this.model.replaceAll("\\D", ""));
		byte[] a = InetAddress.getByName(ip).getAddress();
		String[] h = (hw != null ? hw : String.format("02-00-00-%02x-%02x-%02x", a[1], a[2], a[3])).split("[-:]");
		for (int i = 0; i < 6; i++)
			this.hw[i] = (byte) Integer.parseInt(h[i], 16);
		mac = String.join("-", h).toLowerCase();
		perm.put("server name", "LRS_" + h[3] + h[4] + h[5]);
		perm.put("ip ipaddress", ip);
		perm.put("snmp community public access", "Read");
		for (int i = 1; i <= ports; i++)
			for (String x : "name=Port_,speed=38400,parity=none,flow control=xonxoff,modem speaker=Disabled".split(","))
				perm.put("port " + i + " " + x.split("=")[0], x.split("=")[1] + (x.startsWith("name") ? i : ""));
		cur = new TreeMap<>(perm);
	}

	public synchronized String getIp() { return ip; }

	public void setFirmware(String f) { firmware = f; }

	public synchronized void start() throws IOException {
		InetAddress a = InetAddress.getByName(ip);
		ServerSocket t = tcp = new ServerSocket(23, 50, a);
		DatagramSocket u = udp = new DatagramSocket(161, a);
		daemon(() -> {
			for (;;) {
				Socket s = t.accept();
				daemon(() -> session(s));
			}
		});
		daemon(() -> {
			for (byte[] b = new byte[1500];;) {
				DatagramPacket p = new DatagramPacket(b, b.length);
				u.receive(p);
				try {
					byte[] r = snmp(Arrays.copyOf(b, p.getLength()));
					if (r != null)
						u.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
				} catch (RuntimeException e) {}
			}
		});
	}

	public synchronized void stop() {
		stopped = true;
		close(tcp);
		close(udp);
	}

	public void bootp(String server) throws IOException {
		boolean serving = tcp != null;
		InetAddress f = InetAddress.getByName(getIp());
		byte[] q = new byte[300], r = new byte[1500];
		new Random().nextBytes(r);
		System.arraycopy(r, 0, q, 4, 4);
		if (serving)
			System.arraycopy(f.getAddress(), 0, q, 12, 4);
		System.arraycopy(hw, 0, q, 28, 6);
		System.arraycopy(new byte[] {99, (byte) 130, 83, 99, -1}, 0, q, 236, 5);
		q[0] = q[1] = 1;
		q[2] = 6;
		try (DatagramSocket s = new DatagramSocket(68, f)) {
			s.setSoTimeout(2000);
			while (!stopped && (!serving || f.getHostAddress().equals(getIp()))) {
				s.send(new DatagramPacket(q, 300, InetAddress.getByName(server), 67));
				try {
					for (DatagramPacket p = new DatagramPacket(r, 1500);;) {
						s.receive(p);
						boolean mine = p.getLength() >= 240 && r[0] == 2;
						for (int i = 4; i < 34; i++)
							mine &= i >= 8 && i < 28 || r[i] == q[i];
						if (mine) {
							s.close();
							take(r, p.getLength());
							return;
						}
					}
				} catch (SocketTimeoutException e) {}
			}
		}
	}

	synchronized void take(byte[] r, int n) throws IOException {
		put("ip ipaddress", dotted(r, 16));
		if (r[20] != 0)
			put("server loadhost", dotted(r, 20));
		for (int i = 240; i < n - 1 && r[i] != -1; i += r[i] == 0 ? 1 : 2 + (r[i + 1] & 255))
			if (r[i] == 1)
				put("ip subnet mask", dotted(r, i + 2));
		rebind();
	}

	void put(String k, String v) {
		perm.put(k, v);
		cur.put(k, v);
	}

	synchronized void rebind() {
		String n = cur.get("ip ipaddress");
		if (stopped || n == null || n.equals(ip) && tcp != null)
			return;
		close(tcp);
		close(udp);
		ip = n;
		try {
			start();
		} catch (IOException e) {
			System.err.println(e);
		}
	}

	void session(Socket s) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), L1));
			Writer out = new OutputStreamWriter(s.getOutputStream(), L1);
			boolean priv = false;
			String line, r = "Username> ";
			while (r != null) {
				out.write(r);
				out.flush();
				if ((line = in.readLine()) == null)
					break;
				List<String> w = new ArrayList<>();
				String v = null;
				for (Matcher m = Pattern.compile("\"([^\"]*)\"?|(\\S+)").matcher(line); m.find();) {
					v = m.group(2) != null ? m.group(2) : m.group(1);
					w.add(m.group(2) != null ? v.toLowerCase() : v);
				}
				String c = null;
				for (String k : CMDS)
					if (c == null && v != null && w.get(0).length() > 2 && k.startsWith(w.get(0)))
						c = k;
				if (r.startsWith("U") || v == null)
					r = "";
				else if ("set".equals(c) && w.size() == 2 && w.get(1).equals("privileged")) {
					out.write("Password> ");
					out.flush();
					String p = in.readLine();
					priv |= password.isEmpty() || password.equals(p);
					r = priv ? "" : err("password incorrect");
				} else
					synchronized (this) {
						r = exec(c, w, v, priv);
					}
				if (r != null)
					r += priv ? "Local>> " : "Local> ";
			}
		} catch (IOException e) {
		} finally {
			close(s);
			rebind();
		}
	}

	String exec(String c, List<String> w, String val, boolean priv) {
		int n = w.size();
		String k1 = n > 1 ? w.get(1) : "", k2 = n > 2 ? w.get(2) : "";
		if (c == null)
			return err("unknown command " + w.get(0));
		if (c.matches("list|show"))
			return show(c.equals("list") ? perm : cur, w.subList(1, n));
		if (c.equals("logout") && n == 1)
			return null;
		if (!priv)
			return err("privileged command");
		if (c.equals("init") && n == 2 && k1.equals("reload")) {
			cur = new TreeMap<>(perm);
			busy.clear();
			return null;
		}
		if (n < 3 || !k1.matches("server|ip|snmp|site|port|filter") || c.equals("logout") && (n > 3 || !k1.equals("port")))
			return err("unknown keyword " + k1);
		if ((c.equals("logout") || k1.equals("port")) && port(k2) < 0)
			return err("no such port " + k2);
		if (c.equals("logout")) {
			busy.remove(port(k2));
			return "";
		}
		if (c.matches("purge|clear")) {
			String p = String.join(" ", w.subList(1, n)).replaceFirst("^snmp (?!community )", "snmp community ");
			(c.equals("purge") ? perm : cur).keySet().removeIf(x -> x.equals(p) || x.startsWith(p + " "));
			return "";
		}
		boolean def = c.equals("define"), filter = k1.equals("filter");
		String key = String.join(" ", w.subList(1, filter ? Math.min(4, n) : n - 1)), res = "";
		if (filter) {
			if (n < 6 || !String.join(" ", w.subList(3, 6)).matches("\\d+ (allow|deny) (any|ip|ipx|generic)"))
				return err("invalid filter rule");
			val = String.join(" ", w.subList(4, n));
		}
		if (key.matches("port \\d+ modem type")) {
			int t = val.matches("\\d{1,2}") ? Integer.parseInt(val) : 0;
			if (t < 1 || t > MODEMS.length)
				return err("invalid modem type " + val);
			res = "Switch settings: DIP 1-8 " + Integer.toBinaryString(256 | t * 89 & 255).substring(1).replace('1', 'U').replace('0', 'D') + E;
		}
		if (def && k1.equals("port"))
			busy.add(port(k2));
		if (key.equals("ip ipaddress") && !def)
			res = "There are still active connections" + E;
		if (key.matches("snmp community .* access"))
			val = val.substring(0, 1).toUpperCase() + val.substring(1).toLowerCase();
		(def ? perm : cur).put(key, val);
		return res;
	}

	String show(TreeMap<String, String> m, List<String> a) {
		List<String> o = new ArrayList<>();
		int n = a.size(), p = n > 1 && a.get(0).equals("port") ? port(a.get(1)) : -1;
		String s = String.join(" ", a), k = "port " + p + " ";
		if (s.equals("server"))
			Collections.addAll(o, "Model: " + model, "Firmware: " + firmware, "Hardware Address: " + mac, "Ports: " + ports,
				"Protocols: IP IPX" + (ports > 2 ? " AppleTalk" : ""), "Name: " + m.getOrDefault("server name", U),
				"Alternate Prompt: " + m.getOrDefault("server alternate prompt", U), "IP Address: " + m.getOrDefault("ip ipaddress", U),
				"Subnet Mask: " + m.getOrDefault("ip subnet mask", U));
		else if (s.equals("server boot")) {
			String f = m.getOrDefault("server software", model + ".SYS");
			Collections.addAll(o, "TFTP Loadhost:   " + m.getOrDefault("server loadhost", U),
				"Software File:   " + (f.matches(".*[/\\\\:].*") ? "" : "(default path) ") + f);
		} else if (s.equals("snmp")) {
			o.add("Community        Access");
			for (String x : m.keySet())
				if (x.matches("snmp community .* access"))
					o.add(String.format("%-17s%s", x.substring(15, x.length() - 7), m.get(x)));
		} else if (s.equals("site")) {
			o.add("Sites:");
			for (String x : m.keySet())
				if (x.startsWith("site ") && !o.contains(x.split(" ")[1]))
					o.add(x.split(" ")[1]);
		} else if (n == 3 && a.get(0).equals("site") && a.get(2).equals("port")) {
			if (!String.valueOf(m.ceilingKey("site " + a.get(1) + " ")).startsWith("site " + a.get(1) + " "))
				return err("no site " + a.get(1));
			Collections.addAll(o, "Site " + a.get(1) + " ports:", "Port  Bandwidth  Priority  State  Telephone");
			for (int i = 1; i <= ports; i++) {
				String q = "site " + a.get(1) + " port " + i + " ";
				if (String.valueOf(m.ceilingKey(q)).startsWith(q))
					o.add(String.format("%-6d%-11s%-10s%-10s%s", i, m.getOrDefault(q + "bandwidth", "64"), m.getOrDefault(q + "priority", "1"),
						busy.contains(i) ? "Connected" : "Idle", m.getOrDefault(q + "telephone", "NONE")));
			}
		} else if (n == 2 && p > 0) {
			for (String x : m.keySet())
				if (x.startsWith(k))
					o.add(x.substring(k.length()) + ": " + m.get(x));
		} else if (n == 3 && p > 0 && a.get(2).equals("status"))
			Collections.addAll(o, "Port " + p + ": " + m.getOrDefault(k + "name", U),
				"Physical Status: (" + (busy.contains(p) ? "Connected" : "Idle") + ")");
		else if (s.equals("modems")) {
			o.add("Modem types:");
			for (int i = 0; i < MODEMS.length; i++)
				o.add((i + 1) + "  " + MODEMS[i]);
		} else if (s.equals("filter")) {
			TreeMap<String, TreeMap<Integer, String>> f = new TreeMap<>();
			for (String x : m.keySet())
				if (x.startsWith("filter "))
					f.computeIfAbsent(x.split(" ")[1], y -> new TreeMap<>()).put(Integer.valueOf(x.split(" ")[2]), m.get(x));
			f.forEach((x, rules) -> {
				o.add("Filter: " + x);
				rules.forEach((i, r) -> o.add("Rule " + i + ": " + r));
			});
		} else
			return err("unknown keyword " + s);
		return o.isEmpty() ? "" : String.join(E, o) + E;
	}

	byte[] snmp(byte[] b) throws IOException {
		int[] ver = tlv(b, tlv(b, 0)[1]), com = tlv(b, ver[1] + ver[2]), pdu = tlv(b, com[1] + com[2]), id = tlv(b, pdu[1]), t = id;
		for (int i = 0; i < 3; i++)
			t = tlv(b, t[1] + t[2]);
		int[] oid = tlv(b, tlv(b, t[1])[1]);
		String c = new String(b, com[1], com[2], L1), acc = cur.get("snmp community public access");
		byte[] o = Arrays.copyOfRange(b, oid[1], oid[1] + oid[2]), z = {0},
			v = Arrays.equals(o, SYSDESCR) ? ("Dorladex " + model + " Version " + firmware).getBytes(L1) : Arrays.equals(o, PHYS) ? hw : null;
		if (b[ver[1]] != 0 || pdu[0] != 0xa0 || !c.equals("public") || !String.valueOf(acc).matches("Read|Write") || v == null)
			return null;
		return enc(0x30, enc(2, z), enc(4, c.getBytes(L1)), enc(0xa2, enc(2, Arrays.copyOfRange(b, id[1], id[1] + id[2])),
			enc(2, z), enc(2, z), enc(0x30, enc(0x30, enc(6, o), enc(4, v)))));
	}

	/** {tag, value start, value length} of the BER element at p. */
	static int[] tlv(byte[] b, int p) {
		int tag = b[p++] & 255, len = b[p++] & 255;
		if (len > 128)
			for (int k = len - 128, i = len = 0; i < k; i++)
				len = len << 8 | b[p++] & 255;
		return new int[] {tag, p, len};
	}

	static byte[] enc(int tag, byte[]... parts) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(tag);
		o.write(0);
		for (byte[] x : parts)
			o.write(x, 0, x.length);
		byte[] r = o.toByteArray();
		r[1] = (byte) (r.length - 2);
		return r;
	}

	static String err(String s) { return "Error: " + s + E; }

	int port(String s) {
		int p = s.matches("\\d{1,3}") ? Integer.parseInt(s) : 0;
		return p >= 1 && p <= ports ? p : -1;
	}

	static String dotted(byte[] b, int i) throws IOException { return InetAddress.getByAddress(Arrays.copyOfRange(b, i, i + 4)).getHostAddress(); }

	static void close(Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException e) {}
	}

	interface Loop { void run() throws IOException; }

	static void daemon(Loop r) {
		Thread t = new Thread(() -> { try { r.run(); } catch (IOException e) {} });
		t.setDaemon(true);
		t.start();
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> o = new HashMap<>();
		for (int i = 0; i < args.length; i++)
			o.put(args[i], args[i].equals("--noip") ? "" : args[++i]);
		LRSDevice d = new LRSDevice(o.get("--ip"), o.get("--model"), o.get("--hw"),
			o.getOrDefault("--password", o.containsKey("--bootp") ? "" : null));
		d.setFirmware(o.getOrDefault("--firmware", d.firmware));
		if (!o.containsKey("--noip"))
			d.start();
		if (o.containsKey("--bootp"))
			d.bootp(o.get("--bootp"));
		System.out.println("answering on " + d.getIp());
		Thread.currentThread().join();
	}
}
