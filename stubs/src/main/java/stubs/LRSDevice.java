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

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Random;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LRSDevice
{
	static final String[] MODEMS = {"Generic Modem", "V.32bis Modem", "V.34 Modem", "V.90 Modem",
		"ISDN Terminal Adapter", "Direct Connection"};
	static final String[] COMMANDS = {"define", "set", "purge", "clear", "list", "show", "init", "logout"};
	static final String CRLF = "\r\n";
	static final String UNDEFINED = "(undefined)";
	static final String CHARSET = "ISO-8859-1";
	static final byte[] SYS_DESCR = {43, 6, 1, 2, 1, 1, 1, 0};
	static final byte[] IF_PHYS_ADDRESS = {43, 6, 1, 2, 1, 2, 2, 1, 6, 1};
	// a quoted string (closing quote optional) or a run of non-blanks
	static final Pattern WORD = Pattern.compile("\"([^\"]*)\"?|(\\S+)");

	String ip;
	String model;
	String password;
	String hwText;
	String firmware = "V1.3/1";
	byte[] hwAddress = new byte[6];
	int portCount;
	TreeMap permanent = new TreeMap();	// key words to value
	TreeMap current;
	boolean[] busy;						// by port number
	ServerSocket telnetSocket;
	DatagramSocket snmpSocket;
	Thread telnetListener;
	Thread snmpListener;
	volatile boolean stopped;

	public LRSDevice(String ip, String model, String hw, String password) throws UnknownHostException
	{
		this.ip = ip;
		this.model = model == null ? "LRS16" : model.toUpperCase();
		this.password = password == null ? "system" : password;
		portCount = Integer.parseInt(this.model.replaceAll("\\D", ""));
		byte[] address = InetAddress.getByName(ip).getAddress();
		if (hw == null)
			hw = String.format("02-00-00-%02x-%02x-%02x", address[1], address[2], address[3]);
		String[] hwParts = hw.split("[-:]");
		for (int i = 0; i < 6; i++)
			hwAddress[i] = (byte) Integer.parseInt(hwParts[i], 16);
		hwText = join(new Vector(Arrays.asList(hwParts)), 0, hwParts.length, "-").toLowerCase();
		permanent.put("server name", "LRS_" + hwParts[3] + hwParts[4] + hwParts[5]);
		permanent.put("ip ipaddress", ip);
		permanent.put("snmp community public access", "Read");
		for (int port = 1; port <= portCount; port++)
		{
			String prefix = "port " + port + " ";
			permanent.put(prefix + "name", "Port_" + port);
			permanent.put(prefix + "speed", "38400");
			permanent.put(prefix + "parity", "none");
			permanent.put(prefix + "flow control", "xonxoff");
			permanent.put(prefix + "modem speaker", "Disabled");
		}
		current = new TreeMap(permanent);
		busy = new boolean[portCount + 1];
	}

	public synchronized String getIp()
	{
		return ip;
	}

	public void setFirmware(String firmware)
	{
		this.firmware = firmware;
	}

	public synchronized void start() throws IOException
	{
		InetAddress address = InetAddress.getByName(ip);
		final ServerSocket listener = new ServerSocket(23, 50, address);
		telnetSocket = listener;
		final DatagramSocket datagrams = new DatagramSocket(161, address);
		snmpSocket = datagrams;
		telnetListener = startDaemon(new Thread()
		{
			public void run()
			{
				try
				{
					while (true)
					{
						final Socket connection = listener.accept();
						startDaemon(new Thread()
						{
							public void run()
							{
								session(connection);
							}
						});
					}
				}
				catch (IOException e)
				{
				}
			}
		});
		snmpListener = startDaemon(new Thread()
		{
			public void run()
			{
				byte[] buffer = new byte[1500];
				try
				{
					while (true)
					{
						DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
						datagrams.receive(packet);
						try
						{
							byte[] answer = answerSnmp(Arrays.copyOf(buffer, packet.getLength()));
							if (answer != null)
								datagrams.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
						}
						catch (RuntimeException e)
						{
						}
					}
				}
				catch (IOException e)
				{
				}
			}
		});
	}

	public synchronized void stop()
	{
		stopped = true;
		closeListeners();
	}

	/** Closes both sockets and waits for the threads blocked in them: a port is free once its thread wakes. */
	void closeListeners()
	{
		close(telnetSocket);
		close(snmpSocket);
		try
		{
			if (telnetListener != null)
				telnetListener.join();
			if (snmpListener != null)
				snmpListener.join();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	public void bootp(String server) throws IOException
	{
		boolean serving = telnetSocket != null;
		InetAddress from = InetAddress.getByName(getIp());
		byte[] request = new byte[300];
		byte[] reply = new byte[1500];
		new Random().nextBytes(reply);
		System.arraycopy(reply, 0, request, 4, 4);
		if (serving)
			System.arraycopy(from.getAddress(), 0, request, 12, 4);
		System.arraycopy(hwAddress, 0, request, 28, 6);
		System.arraycopy(new byte[] {99, (byte) 130, 83, 99, -1}, 0, request, 236, 5);
		request[0] = 1;
		request[1] = 1;
		request[2] = 6;
		DatagramSocket socket = new DatagramSocket(68, from);
		try
		{
			socket.setSoTimeout(2000);
			while (!stopped && (!serving || from.getHostAddress().equals(getIp())))
			{
				socket.send(new DatagramPacket(request, 300, InetAddress.getByName(server), 67));
				try
				{
					DatagramPacket packet = new DatagramPacket(reply, 1500);
					while (true)
					{
						socket.receive(packet);
						// a BOOTREPLY with our xid and chaddr
						boolean mine = packet.getLength() >= 240 && reply[0] == 2;
						for (int i = 4; i < 34; i++)
							if ((i < 8 || i >= 28) && reply[i] != request[i])
								mine = false;
						if (mine)
						{
							socket.close();
							takeReply(reply, packet.getLength());
							return;
						}
					}
				}
				catch (SocketTimeoutException e)
				{
				}
			}
		}
		finally
		{
			socket.close();
		}
	}

	synchronized void takeReply(byte[] reply, int length) throws IOException
	{
		setBoth("ip ipaddress", dotted(reply, 16));
		if (reply[20] != 0)
			setBoth("server loadhost", dotted(reply, 20));
		// options: 0 pads, 255 ends
		int option = 240;
		while (option < length - 1 && reply[option] != -1)
		{
			if (reply[option] == 1)
				setBoth("ip subnet mask", dotted(reply, option + 2));
			option += reply[option] == 0 ? 1 : 2 + (reply[option + 1] & 255);
		}
		rebind();
	}

	void setBoth(String key, String value)
	{
		permanent.put(key, value);
		current.put(key, value);
	}

	synchronized void rebind()
	{
		String newIp = (String) current.get("ip ipaddress");
		if (stopped || newIp == null || newIp.equals(ip) && telnetSocket != null)
			return;
		closeListeners();
		ip = newIp;
		try
		{
			start();
		}
		catch (IOException e)
		{
			System.err.println(e);
		}
	}

	void session(Socket connection)
	{
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), CHARSET));
			OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), CHARSET);
			boolean privileged = false;
			String reply = "Username> ";
			while (reply != null)
			{
				out.write(reply);
				out.flush();
				String line = in.readLine();
				if (line == null)
					break;
				Vector words = new Vector();
				String lastWord = null;
				Matcher matcher = WORD.matcher(line);
				while (matcher.find())
				{
					boolean quoted = matcher.group(2) == null;
					lastWord = quoted ? matcher.group(1) : matcher.group(2);
					words.add(quoted ? lastWord : lastWord.toLowerCase());
				}
				String command = findCommand(words);
				// the line after "Username> " logs in; a blank line does nothing
				if (reply.startsWith("U") || lastWord == null)
					reply = "";
				else if ("set".equals(command) && words.size() == 2 && words.get(1).equals("privileged"))
				{
					out.write("Password> ");
					out.flush();
					String given = in.readLine();
					if (password.length() == 0 || password.equals(given))
						privileged = true;
					reply = privileged ? "" : error("password incorrect");
				}
				else
					reply = execute(command, words, lastWord, privileged);
				if (reply != null)
					reply += privileged ? "Local>> " : "Local> ";
			}
		}
		catch (IOException e)
		{
		}
		finally
		{
			close(connection);
			rebind();
		}
	}

	static String findCommand(Vector words)
	{
		String word = words.isEmpty() ? "" : (String) words.get(0);
		for (int i = 0; i < COMMANDS.length; i++)
			if (word.length() > 2 && COMMANDS[i].startsWith(word))
				return COMMANDS[i];
		return null;
	}

	/** The answer to a command line, or null when the session ends. */
	synchronized String execute(String command, Vector words, String value, boolean privileged)
	{
		int count = words.size();
		String keyword = count > 1 ? (String) words.get(1) : "";
		String argument = count > 2 ? (String) words.get(2) : "";
		if (command == null)
			return error("unknown command " + words.get(0));
		if (command.equals("list") || command.equals("show"))
			return show(command.equals("list") ? permanent : current, new Vector(words.subList(1, count)));
		boolean logout = command.equals("logout");
		if (logout && count == 1)
			return null;
		if (!privileged)
			return error("privileged command");
		if (command.equals("init") && count == 2 && keyword.equals("reload"))
		{
			current = new TreeMap(permanent);
			busy = new boolean[portCount + 1];
			return null;
		}
		if (count < 3 || !keyword.matches("server|ip|snmp|site|port|filter") || logout && (count > 3 || !keyword.equals("port")))
			return error("unknown keyword " + keyword);
		if ((logout || keyword.equals("port")) && portNumber(argument) < 0)
			return error("no such port " + argument);
		if (logout)
		{
			busy[portNumber(argument)] = false;
			return "";
		}
		if (command.equals("purge") || command.equals("clear"))
		{
			String prefix = join(words, 1, count, " ");
			if (prefix.startsWith("snmp ") && !prefix.startsWith("snmp community "))
				prefix = "snmp community " + prefix.substring(5);
			TreeMap table = command.equals("purge") ? permanent : current;
			String[] keys = keys(table);
			for (int i = 0; i < keys.length; i++)
				if (keys[i].equals(prefix) || keys[i].startsWith(prefix + " "))
					table.remove(keys[i]);
			return "";
		}
		boolean define = command.equals("define");
		String key = join(words, 1, count - 1, " ");
		String answer = "";
		if (keyword.equals("filter"))
		{
			if (count < 6 || !join(words, 3, 6, " ").matches("\\d+ (allow|deny) (any|ip|ipx|generic)"))
				return error("invalid filter rule");
			key = join(words, 1, 4, " ");
			value = join(words, 4, count, " ");
		}
		if (key.matches("port \\d+ modem type"))
		{
			int type = value.matches("\\d{1,2}") ? Integer.parseInt(value) : 0;
			if (type < 1 || type > MODEMS.length)
				return error("invalid modem type " + value);
			String bits = Integer.toBinaryString(256 | (type * 89 & 255)).substring(1);
			answer = "Switch settings: DIP 1-8 " + bits.replace('1', 'U').replace('0', 'D') + CRLF;
		}
		if (define && keyword.equals("port"))
			busy[portNumber(argument)] = true;
		if (key.equals("ip ipaddress") && !define)
			answer = "There are still active connections" + CRLF;
		if (key.matches("snmp community .* access"))
			value = value.substring(0, 1).toUpperCase() + value.substring(1).toLowerCase();
		TreeMap table = define ? permanent : current;
		table.put(key, value);
		return answer;
	}

	String show(TreeMap table, Vector words)
	{
		Vector lines = new Vector();
		int count = words.size();
		int port = count > 1 && words.get(0).equals("port") ? portNumber((String) words.get(1)) : -1;
		String what = join(words, 0, count, " ");
		String portPrefix = "port " + port + " ";
		String[] keys = keys(table);
		if (what.equals("server"))
		{
			lines.add("Model: " + model);
			lines.add("Firmware: " + firmware);
			lines.add("Hardware Address: " + hwText);
			lines.add("Ports: " + portCount);
			lines.add("Protocols: IP IPX" + (portCount > 2 ? " AppleTalk" : ""));
			lines.add("Name: " + lookup(table, "server name", UNDEFINED));
			lines.add("Alternate Prompt: " + lookup(table, "server alternate prompt", UNDEFINED));
			lines.add("IP Address: " + lookup(table, "ip ipaddress", UNDEFINED));
			lines.add("Subnet Mask: " + lookup(table, "ip subnet mask", UNDEFINED));
		}
		else if (what.equals("server boot"))
		{
			String file = lookup(table, "server software", model + ".SYS");
			lines.add("TFTP Loadhost:   " + lookup(table, "server loadhost", UNDEFINED));
			lines.add("Software File:   " + (file.matches(".*[/\\\\:].*") ? "" : "(default path) ") + file);
		}
		else if (what.equals("snmp"))
		{
			lines.add("Community        Access");
			for (int i = 0; i < keys.length; i++)
				if (keys[i].matches("snmp community .* access"))
					lines.add(String.format("%-17s%s", keys[i].substring(15, keys[i].length() - 7), table.get(keys[i])));
		}
		else if (what.equals("site"))
		{
			lines.add("Sites:");
			for (int i = 0; i < keys.length; i++)
				if (keys[i].startsWith("site ") && !lines.contains(keys[i].split(" ")[1]))
					lines.add(keys[i].split(" ")[1]);
		}
		else if (count == 3 && words.get(0).equals("site") && words.get(2).equals("port"))
		{
			String site = (String) words.get(1);
			if (!hasKeyBeginning(table, "site " + site + " "))
				return error("no site " + site);
			lines.add("Site " + site + " ports:");
			lines.add("Port  Bandwidth  Priority  State  Telephone");
			for (int i = 1; i <= portCount; i++)
			{
				String prefix = "site " + site + " port " + i + " ";
				if (hasKeyBeginning(table, prefix))
					lines.add(String.format("%-6d%-11s%-10s%-10s%s", i, lookup(table, prefix + "bandwidth", "64"),
						lookup(table, prefix + "priority", "1"), busy[i] ? "Connected" : "Idle", lookup(table, prefix + "telephone", "NONE")));
			}
		}
		else if (count == 2 && port > 0)
		{
			for (int i = 0; i < keys.length; i++)
				if (keys[i].startsWith(portPrefix))
					lines.add(keys[i].substring(portPrefix.length()) + ": " + table.get(keys[i]));
		}
		else if (count == 3 && port > 0 && words.get(2).equals("status"))
		{
			lines.add("Port " + port + ": " + lookup(table, portPrefix + "name", UNDEFINED));
			lines.add("Physical Status: (" + (busy[port] ? "Connected" : "Idle") + ")");
		}
		else if (what.equals("modems"))
		{
			lines.add("Modem types:");
			for (int i = 0; i < MODEMS.length; i++)
				lines.add((i + 1) + "  " + MODEMS[i]);
		}
		else if (what.equals("filter"))
		{
			// filter name to (rule number to rule)
			TreeMap filters = new TreeMap();
			for (int i = 0; i < keys.length; i++)
				if (keys[i].startsWith("filter "))
				{
					String[] parts = keys[i].split(" ");
					if (!filters.containsKey(parts[1]))
						filters.put(parts[1], new TreeMap());
					((TreeMap) filters.get(parts[1])).put(Integer.valueOf(parts[2]), table.get(keys[i]));
				}
			String[] names = keys(filters);
			for (int i = 0; i < names.length; i++)
			{
				lines.add("Filter: " + names[i]);
				TreeMap rules = (TreeMap) filters.get(names[i]);
				Object[] numbers = rules.keySet().toArray();
				for (int j = 0; j < numbers.length; j++)
					lines.add("Rule " + numbers[j] + ": " + rules.get(numbers[j]));
			}
		}
		else
			return error("unknown keyword " + what);
		return lines.isEmpty() ? "" : join(lines, 0, lines.size(), CRLF) + CRLF;
	}

	byte[] answerSnmp(byte[] request) throws IOException
	{
		int[] version = element(request, element(request, 0)[1]);
		int[] community = next(request, version);
		int[] pdu = next(request, community);
		int[] requestId = element(request, pdu[1]);
		// past the error status and index to the bindings
		int[] bindings = next(request, next(request, next(request, requestId)));
		int[] oid = element(request, element(request, bindings[1])[1]);
		String communityName = new String(request, community[1], community[2], CHARSET);
		String access = (String) current.get("snmp community public access");
		byte[] oidBytes = Arrays.copyOfRange(request, oid[1], oid[1] + oid[2]);
		byte[] value = null;
		if (Arrays.equals(oidBytes, SYS_DESCR))
			value = ("Dorladex " + model + " Version " + firmware).getBytes(CHARSET);
		else if (Arrays.equals(oidBytes, IF_PHYS_ADDRESS))
			value = hwAddress;
		if (request[version[1]] != 0 || pdu[0] != 0xa0 || !communityName.equals("public")
			|| !"Read".equals(access) && !"Write".equals(access) || value == null)
			return null;
		byte[] zero = {0};
		byte[] id = Arrays.copyOfRange(request, requestId[1], requestId[1] + requestId[2]);
		byte[] binding = encode(0x30, encode(0x30, encode(6, oidBytes), encode(4, value)));
		byte[] response = encode(0xa2, encode(2, id), encode(2, zero), encode(2, zero), binding);
		return encode(0x30, encode(2, zero), encode(4, communityName.getBytes(CHARSET)), response);
	}

	/** {tag, value start, value length} of the BER element at position. */
	static int[] element(byte[] data, int position)
	{
		int tag = data[position++] & 255;
		int length = data[position++] & 255;
		if (length > 128)
		{
			int lengthBytes = length - 128;
			length = 0;
			for (int i = 0; i < lengthBytes; i++)
				length = length << 8 | data[position++] & 255;
		}
		return new int[] {tag, position, length};
	}

	static int[] next(byte[] data, int[] previous)
	{
		return element(data, previous[1] + previous[2]);
	}

	static byte[] encode(int tag, byte[]... parts)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(tag);
		bytes.write(0);
		for (int i = 0; i < parts.length; i++)
			bytes.write(parts[i], 0, parts[i].length);
		byte[] encoded = bytes.toByteArray();
		encoded[1] = (byte) (encoded.length - 2);
		return encoded;
	}

	static String error(String text)
	{
		return "Error: " + text + CRLF;
	}

	int portNumber(String word)
	{
		int port = word.matches("\\d{1,3}") ? Integer.parseInt(word) : 0;
		return port >= 1 && port <= portCount ? port : -1;
	}

	static String lookup(TreeMap table, String key, String defaultValue)
	{
		return table.containsKey(key) ? (String) table.get(key) : defaultValue;
	}

	static String[] keys(TreeMap table)
	{
		return (String[]) table.keySet().toArray(new String[0]);
	}

	static boolean hasKeyBeginning(TreeMap table, String prefix)
	{
		String first = (String) table.ceilingKey(prefix);
		return first != null && first.startsWith(prefix);
	}

	static String join(Vector words, int from, int to, String separator)
	{
		StringBuffer text = new StringBuffer();
		for (int i = from; i < to; i++)
		{
			if (i > from)
				text.append(separator);
			text.append(words.get(i));
		}
		return text.toString();
	}

	static String dotted(byte[] data, int offset) throws IOException
	{
		return InetAddress.getByAddress(Arrays.copyOfRange(data, offset, offset + 4)).getHostAddress();
	}

	static void close(Closeable closeable)
	{
		try
		{
			if (closeable != null)
				closeable.close();
		}
		catch (IOException e)
		{
		}
	}

	static Thread startDaemon(Thread thread)
	{
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	public static void main(String[] args) throws Exception
	{
		Hashtable options = new Hashtable();
		for (int i = 0; i < args.length; i++)
			options.put(args[i], args[i].equals("--noip") ? "" : args[++i]);
		String password = (String) options.get("--password");
		if (password == null && options.containsKey("--bootp"))
			password = "";
		LRSDevice device = new LRSDevice((String) options.get("--ip"), (String) options.get("--model"),
			(String) options.get("--hw"), password);
		if (options.containsKey("--firmware"))
			device.setFirmware((String) options.get("--firmware"));
		if (!options.containsKey("--noip"))
			device.start();
		if (options.containsKey("--bootp"))
			device.bootp((String) options.get("--bootp"));
		System.out.println("answering on " + device.getIp());
		Thread.currentThread().join();
	}
}
