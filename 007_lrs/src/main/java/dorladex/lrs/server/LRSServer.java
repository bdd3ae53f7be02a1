package dorladex.lrs.server;

import java.awt.Choice;
import java.util.Arrays;
import java.util.StringTokenizer;

import dorladex.dorladex.GordianScript;
import dorladex.dorladex.PlatformDatabase;
import dorladex.dorladex.Script;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.KeyNode;
import dorladex.dorladex.server.NamedKeyNode;
import dorladex.dorladex.server.NoSuchKeyNodeError;
import dorladex.dorladex.server.Server;

/**
 * The LRS configuration tree, with the command set of the LRS:
 * site.NAME.port.N (SitePortNKN; sites from "list site"), port.N (N = 1..ports, values from the
 * "label: value" lines of "list port N"), modems (String[], "list modems") and filter.NAME
 * (read-only rule tables of "list filter", in the shapes FilterObject reads).
 * The advanced port settings (MaintPRTAdvanced): speed, parity, flow control, character size,
 * stop bits, access (local, remote or dynamic). Speed, flow control and modem.type cannot be set
 * while the port is connected.
 */
public class LRSServer extends GordianServer {
	/** Port leaves: path, then flags (1: cannot be set while connected, 2: quoted value). */
	private static final String[] PORT = {"name", "2", "modem.type", "1", "modem.speaker", "0", "modem.init", "2",
		"characteristics.authenticate", "0", "characteristics.PPP detect", "0", "ppp.chap", "0", "ppp.pap", "0",
		"speed", "1", "parity", "0", "flow control", "1", "character size", "0", "stop bits", "0", "access", "0"};
	/** Filter rule fields: word, table (T: the rule's tcp or udp), keys taking the next words. */
	private static final String IP = "ack:tcp:ack sport:T.sport:operator,value dport:T.dport:operator,value"
		+ " protocol:proto:number tos:tos:value,mask src:src:address,mask dst:dst:address,mask";
	private static final String IPX = "type:type:value ssock:ssock:operator,value dsock:dsock:operator,value"
		+ " snet:snet:network,mask dnet:dnet:network,mask";

	private String info = "";
	private int ports;
	private String[] modems;

	public void init(Script script) {
		super.init(script);
		info = read("show server");
		String n = labelValue(info, "Ports");
		if (n == null)
			n = PlatformDatabase.getNameFromID(((GordianScript) script).getProductID(null)).replaceAll("\\D", "");
		ports = Integer.parseInt(n);
		root.addInstanceNode("site", NamedKeyNode.class, "list site", 1, 1)
			.addInstanceNode("port", SitePortNKN.class, "list site \"%1\" port", getSitePortDataOffset(), 1);
		KeyNode port = root.addInstanceNode("port", NamedKeyNode.class, null, 0, 0);
		port.readCommand = "list port %1";
		for (int i = 0; i < PORT.length; i += 2) {
			String path = PORT[i], label = path.replace('.', ' ');
			int d = path.indexOf('.');
			KeyNode k = d < 0 ? port : port.getChildNodeByName(path.substring(0, d));
			if (k == null)
				k = port.addChildKeyNode(path.substring(0, d));
			k.addChildDataNode(path.substring(d + 1), label, "port %1 " + label + (PORT[i + 1].equals("2") ? " \"%v\"" : " %v"),
				PORT[i + 1].equals("1") ? DataNode.NO_SET_CONNECTED : 0);
		}
		port = root.getChildNodeByName("port");
		for (int i = getStartingPortNumber(); i <= getEndingPortNumber(); i++)
			port.addInstance(String.valueOf(i));
	}

	/** "modems" gives the modem type names (String[]); "filter..." the filter lists; else Server.get. */
	public Object get(String path) {
		if (path.equals("modems"))
			return modems();
		if (!path.equals("filter") && !path.startsWith("filter."))
			return super.get(path);
		Object o = path.length() > 6 ? filters().findInHash(path.substring(7)) : filters();
		if (o == null)
			throw new NoSuchKeyNodeError(path);
		return o;
	}

	public String[] listChildren(String path) {
		if (!path.equals("filter"))
			return super.listChildren(path);
		String[] names = (String[]) filters().keySet().toArray(new String[0]);
		Arrays.sort(names);
		return names;
	}

	public int getStartingPortNumber() { return 1; }
	public int getEndingPortNumber() { return ports; }

	/** Fills choice with "port N" items, leaving out the port named except (null: none). */
	public void initPortChoice(Choice choice, String except, String label, boolean select) {
		String prefix = label == null ? "port " : label + " ";
		for (int i = getStartingPortNumber(); i <= getEndingPortNumber(); i++)
			if (!String.valueOf(i).equals(except))
				choice.add(prefix + i);
		if (select && choice.getItemCount() > 0)
			choice.select(0);
	}

	public boolean hasAltPrompt() {
		String prompt = labelValue(info, "Alternate Prompt");
		return prompt != null && !prompt.equals("(undefined)");
	}
	public boolean hasAppleTalk() { return info.indexOf("AppleTalk") >= 0; }
	/** Header lines of "list site \"X\" port" before the port lines. */
	public int getSitePortDataOffset() { return 2; }

	private String[] modems() {
		if (modems == null) {
			String[] lines = read("list modems").split("\n");
			modems = new String[Math.max(lines.length - 1, 0)];
			for (int i = 1; i < lines.length; i++)
				modems[i - 1] = lines[i].trim().replaceFirst("^\\d+\\s+", "");
		}
		return modems;
	}

	/** The filter lists: name -> rule number (1, 2... in the device's order) -> rule table. */
	private JMSHashtable filters() {
		JMSHashtable f = new JMSHashtable(), filter = null;
		for (StringTokenizer t = new StringTokenizer(read("list filter"), "\r\n"); t.hasMoreTokens();) {
			String line = t.nextToken().trim();
			int i = line.indexOf(':');
			if (line.startsWith("Filter:"))
				f.put(line.substring(i + 1).trim(), filter = new JMSHashtable());
			else if (line.startsWith("Rule ") && filter != null)
				filter.put(String.valueOf(filter.size() + 1), rule(line.substring(i + 1).trim().split("\\s+")));
		}
		return f;
	}

	/** The rule table of the words "allow|deny ip|ipx|generic|any FIELDS...". */
	private static JMSHashtable rule(String[] w) {
		JMSHashtable r = new JMSHashtable(), ip = blank(IP), ipx = blank(IPX), generic = new JMSHashtable();
		r.put("allowdeny", w[0]);
		r.put("ip", ip);
		r.put("ipx", ipx);
		r.put("generic", generic);
		ip.put("ipgeneric", new JMSHashtable());
		ipx.put("ipxgeneric", new JMSHashtable());
		JMSHashtable p = w[1].equals("ip") ? ip : ipx;
		String spec = p == ip ? IP : IPX, tcp = "tcp";
		for (int i = 2; i < w.length;) {
			String f = w[i++];
			if (f.equals("tcp") || f.equals("udp")) {
				tcp = f;
				((JMSHashtable) ip.get("proto")).put("number", f.equals("tcp") ? "6" : "17");
				if (f.equals("tcp") && ip.findInHash("tcp.ack") == Server.NO_VALUE)
					((JMSHashtable) ip.get("tcp")).put("ack", "Disabled");
				continue;
			}
			if (f.equals("ack")) {
				((JMSHashtable) ip.get("tcp")).put("ack", "Enabled");
				continue;
			}
			JMSHashtable to;
			String[] keys = {"offset", "mask", "operator", "value"};
			if (w[1].equals("generic") || f.endsWith("generic")) {
				to = w[1].equals("generic") ? generic : (JMSHashtable) p.get(f);
				if (w[1].equals("generic"))
					i--;
				to.put(String.valueOf(to.size() + 1), to = new JMSHashtable());
			}
			else {
				int s = spec.indexOf(f + ":");
				String[] e = spec.substring(s, (spec + " ").indexOf(' ', s)).split(":");
				to = (JMSHashtable) p.findInHash(e[1].replace("T", tcp));
				keys = e[2].split(",");
			}
			for (int k = 0; k < keys.length && i < w.length; k++)
				to.put(keys[k], w[i++]);
		}
		return r;
	}

	/** The tables of spec (T: both tcp and udp) with every key Server.NO_VALUE. */
	private static JMSHashtable blank(String spec) {
		JMSHashtable h = new JMSHashtable();
		StringTokenizer t = new StringTokenizer(spec.replace("T.", "tcp.") + " " + spec.replace("T.", "udp."), " ");
		while (t.hasMoreTokens()) {
			String[] e = t.nextToken().split(":");
			JMSHashtable to = h;
			for (StringTokenizer p = new StringTokenizer(e[1], "."); p.hasMoreTokens();) {
				String n = p.nextToken();
				if (to.get(n) == null)
					to.put(n, new JMSHashtable());
				to = (JMSHashtable) to.get(n);
			}
			String[] keys = e[2].split(",");
			for (int k = 0; k < keys.length; k++)
				to.put(keys[k], Server.NO_VALUE);
		}
		return h;
	}
}
