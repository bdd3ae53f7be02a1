/*
 * Implements the LRS family's script on top of GordianScript: it builds the tree of maintenance
 * pages and tasks, creates the statistics view, reacts to command result messages, and sends text
 * commands to a target to read or change its boot, IP and SNMP settings. The two authEvent
 * overloads scan the ResultMessage entries of an event and mark the ones they act on as handled.
 * The overload that takes a target records the default target in needRebootTargs, and
 * needToRebootScript hands that list over and clears it. Readers send a "list" command and pull
 * the value that follows a fixed label. Writers send a "def" command and, only when asked, the
 * matching "set" command.
 */
package dorladex.lrs;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import dorladex.dorladex.AuthEvent;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GordianScript;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Maintenance;
import dorladex.dorladex.ResultMessage;
import dorladex.dorladex.ResultMessageEvent;
import dorladex.dorladex.Script;
import dorladex.dorladex.Statistics;
import dorladex.dorladex.Target;
import dorladex.lrs.server.LRSServer;

/* ************************************
   LRSScript.java
   -------------------
   An implementation of Script for the LRS
   remote access servers.
   ************************************ */
public final class LRSScript extends GordianScript {
  /**
   * Substrings looked for in each unhandled result message; if a result contains any of them, a
   * reboot is requested through forceReboot.
   */
  String rebootInfos[] = {"There are still active connections"};
  /**
   * Stays null while no reboot is pending and is created on first use by forceReboot;
   * needToRebootScript hands it out and resets it, so each pending target is reported once.
   */
  public Vector needRebootTargs;
  protected static final String NO_MODEM = "< do not use >";

  /**
   * Reported both through getAuthenticationType and getMinFirmwareVersion, so the two always
   * agree.
   */
  private static final String MIN_FIRMWARE_VERSION = "V1.3/1";

  /**
   * The event must be a ResultMessageEvent, or the cast throws. A reboot match records
   * defaultTarget through forceReboot, not the targ passed in.
   */
  protected void authEvent(Target targ, AuthEvent evt) {
    for (Enumeration e = ( (ResultMessageEvent) evt).messages(); e.
         hasMoreElements(); ) {
      ResultMessage msg = (ResultMessage) e.nextElement();
      Debug.report("Message = " + msg);
      if (!msg.handled) {
        for (int i = 0; i < rebootInfos.length; i++)
          if (msg.result.indexOf(rebootInfos[i]) != -1) {
            // If several entries match one message, this runs more than once, but forceReboot's
            // contains check keeps the target in the list only once.
            forceReboot();
            msg.handled = true;
          }
      }
    }
    // Runs after the loop, so the base class sees the handled flags set above.
    super.authEvent(targ, evt);
  }

  /**
   * Never returns null: with nothing pending it returns a new empty Vector. Otherwise it returns
   * the pending list and drops the field, so two calls in a row give the targets and then an empty
   * Vector.
   */
  public Vector needToRebootScript() {
    Vector res = needRebootTargs;
    if (res == null)
      return new Vector(1);
    needRebootTargs = null;
    return res;
  }

  /**
   * Creates the list on first need and adds defaultTarget only when it is not already present, as
   * judged by Vector.contains and therefore equals.
   */
  public void forceReboot() {
    Debug.report("*** need reboot!");
    if (needRebootTargs == null) {
      needRebootTargs = new Vector(3);
    }
    if (!needRebootTargs.contains(defaultTarget)) {
      Debug.report("*** targ added to reboot list: " + defaultTarget);
      needRebootTargs.addElement(defaultTarget);
    }
  }

  /**
   * Appends two entries to the caller's vector in this order, a product code and then the minimum
   * firmware version, and returns the name of the authentication type. otherInfo must not be null.
   */
  public String getAuthenticationType(Vector otherInfo) {
    otherInfo.addElement("7a");
    otherInfo.addElement(MIN_FIRMWARE_VERSION);
    return "GordianTelnet";
  }

  protected String firstInitialSetup() {
    return "InterviewSelect";
  }

  /**
   * The first argument of each add call is the depth in the tree: a parent added at depth n holds
   * the children added after it at depth n+1, up to the next entry of equal or lower depth. The
   * order of the calls is the order of the tree. Each child gets a title, a page or interview
   * name, a keyword array and a description whose <Key|text> markers name a help entry and its
   * shown text.
   */
  protected Maintenance createMaintenance() {
    String[] authKeys = {
        "authentication", "radius", "tftp", "kerberos", "local", "user",
        "dialback", "securid", "security", "login", "precedence", "netware"};
    String[] bootKeys = {
        "boot parameters", "boot", "tftp", "bootp", "rarp", "loadhost",
        "software", "startup", "reload"};
    String[] dialbackKeys = {"dialback list", "bypass", "telephone"};
    String[] filterKeys = {
        "filter", "packet", "segment", "rule", "ip", "ipx", "generic"};
    String[] limitKeys = {
        "alt prompt", "alternate prompt", "prompt", "password limit",
        "inactivity timer", "retransmit limit", "session limit",
        "network buffering"};
    String[] nameKeys = {"server name", "name"};
    String[] passwordKeys = {
        "change password", "password", "passwords", "retry limit", "incoming",
        "telnet"};
    String[] loggingKeys = {
        "debugging", "troubleshooting", "syslog", "log level", "commands",
        "destination", "network", "printer", "system", "authentication",
        "dialback", "ip", "ipx", "modem", "ppp", "site"};
    String[] portKeys = {
        "serial port", "characteristics", "baud rate", "modem", "ppp", "slip",
        "parity", "flow control", "modem control", "character size",
        "terminal type", "loss notify", "verify", "telnet pad", "broadcast",
        "stop bits", "port", "username", "name", "speed", "command", "function",
        "response strings", "autobaud", "authenticate", "autoconnect",
        "autostart", "command completion", "dialback", "dsrlogout", "dtrwait",
        "inactivity logout", "interrupt", "menu", "password", "PPP detect",
        "SLIP detect", "printer", "security", "signal check", "verification"};
    String[] atGeneralKeys = {"AppleTalk", "zone", "ZIP", "NBP"};
    String[] atRoutingKeys = {
        "AppleTalk", "route", "routing", "seed router", "network number range",
        "zone list"};
    String[] atRouteKeys = {
        "AppleTalk", "route", "static route", "routing", "network number range",
        "site", "zone", "metric"};
    String[] atDialInKeys = {
        "AppleTalk", "remote node", "dial-in", "remote access",
        "network number", "zone"};
    String[] ipxGeneralKeys = {
        "IPX", "IPX Frame", "Frame Type", "802.2", "Ethernet_II",
        "Ethernet II", "SNAP", "802.3", "SAP", "RIP", "NetWare"};
    String[] ipxRouteKeys = {
        "IPX", "routing", "IPX Router", "router", "IPX static routes", "site",
        "NetWare"};
    String[] ipxServiceKeys = {
        "IPX", "Service", "IPX static services", "router", "routing", "NetWare"};
    String[] nwGeneralKeys = {
        "NetWare", "loadhost", "routing", "encapsulation", "frame type",
        "internal frame"};
    String[] nwAccessKeys = {"NetWare", "access list", "fileserver"};
    String[] ipGeneralKeys = {
        "TCP", "IP", "TCPIP", "TCP/IP", "ipaddress", "ip address", "subnet",
        "netmask", "domain", "proxy-arp", "proxy", "arp", "ethernet", "pool",
        "ip address pool", "ethernet pool"};
    String[] ipServicesKeys = {
        "nameserver", "dns", "timeserver", "name server", "time server",
        "netbios"};
    String[] ipRoutingKeys = {
        "TCP", "IP", "TCPIP", "TCP/IP", "route", "routing", "static route",
        "packet", "site"};
    String[] serviceKeys = {
        "service", "modem", "printer", "sharing", "resource", "tcp port",
        "telnet port", "host", "appletalk", "spx", "netware", "rtel",
        "postscript", "psconvert", "soj", "eoj", "identification", "banner",
        "binary", "formfeed"};
    String[] siteKeys = {
        "site", "connection", "session", "lan-to-lan", "custom user", "ppp",
        "slip", "packet", "filter", "idle time", "session timer", "failure timer",
        "success timer", "username", "remote password", "local password",
        "dialback", "CHAP", "PAP", "chat script", "prompt", "incoming", "outgoing",
        "outgoing port", "telephone"};
    String[] snmpKeys = {
        "simple network management protocol", "snmp", "manage", "community",
        "communities", "access"};
    String[] modISPPortKeys = {
        "telephone", "phone", "number", "modem", "ports", "internet", "network",
        "isp"};
    String[] MaintAFWInterviewKeys = {
        "firewall", "filter", "mail", "ftp", "web", "http", "restrict", "packet",
        "incoming", "outgoing", "traffic", "intranet", "site"};
    String[] modRNDUsersKeys = {
        "user", "remote node", "SLIP", "PPP", "site", "idle time",
        "IP address range", "session timer", "dialback", "telephone"};

    Maintenance maint;

    // If the Maintenance constructor throws, the trace is logged and null is returned, so callers
    // must allow for a missing maintenance tree.
    try {
      maint = new Maintenance(this);
    } catch (Exception e) {
      Debug.printStackTrace(e);
      return null;
    }
    maint.addChildParm(
        1, "Authentication", "MaintAuthenticationPage", authKeys,
        "Setup <MaintAuthenticationPageDesc|server authentication> parameters" +
        " including the precedence list defining which methods to use and" +
        " in what order to use them. The supported authentication methods" +
        " on the " + getFamily() + " are: Kerberos, Radius, SecurID," +
        " TFTP, Netware, and a local user database");
    maint.addChildParm(
        1, "Boot Parameters", "MaintBootParamsPage", bootKeys,
        "Edit the values which affect the <MaintBootParamsPageDesc" +
        "|boot process>.");
    maint.addChildParm(
        1, "Dialback", "MaintDialbackPage", dialbackKeys,
        "Edit the <MaintDialbackPageDesc" +
        "|dialback> users list.");
    maint.addChildParm(1, "Filters", "MaintFilterPage", filterKeys,
                       "Add, edit, and delete <FilterDef|filters>. " +
                       "A filter defines what types of network packets cause " +
                       "some event. Filters are used by sites.");
    // Limits, Name and Passwords are added at depth 2, so they sit under this depth 1 group.
    maint.addParentParm(1, "General Server");
    // The description is assembled in pieces so the alternate prompt entry appears only on servers
    // that report it. Without it the text goes straight from "session limit, " to "and network
    // buffering."; with it, the AltPrompt entry sits between the two.
    String base = "Edit the following server parameters: <PasswordLimit" +
        "|Password Limit>, <InactiveTimer|inactivity timer>, <RetransLimit" +
        "|retransmit limit>, <SessionLimit|session limit>, ";
    // Casts mainServer to LRSServer, so this method relies on the main server being of that type.
    if (( (LRSServer) mainServer).hasAltPrompt()) {
      base += "<AltPrompt|alternate prompt>,";
    }
    base += "and <NetworkBuffering|network buffering>.";
    maint.addChildParm(
        2, "Limits", "MaintServerMiscPage", limitKeys, base);
    maint.addChildParm(
        2, "Name", "MaintChangeNamePage", nameKeys,
        "Change the <MaintChangeNamePageDesc|server's name>. " +
        "The server's name is used for Netware bindery registrations and " +
        "AppleTalk NBP registrations.");
    maint.addChildParm(
        2, "Passwords", "MaintPasswordPage", passwordKeys,
        "Change the privileged and login <MaintPasswordPageDesc" +
        "|passwords> as well as the retry limit and whether incoming telnet" +
        " sessions require a password.");
    maint.addChildParm(
        1, "Logging", "MaintLoggingPage", loggingKeys,
        "Setup server <MaintLoggingPageDesc|logging>. Logging allows " +
        "someone to monitor what an " + getFamily() + " is doing and is " +
        "useful for troubleshooting problems.");
    maint.addChildParm(
        1, "Ports", "MaintPortsPage", portKeys,
        "Edit the configuration of the " + getFamily() +
        "'s <MaintPortsPageDesc|serial ports>.");
    // Under Protocols, the AppleTalk group and its four pages are added only when the server
    // reports AppleTalk, while the NetWare and TCP/IP groups are always added.
    maint.addParentParm(1, "Protocols");
    if (( (LRSServer) mainServer).hasAppleTalk()) {
      maint.addParentParm(2, "AppleTalk");
      maint.addChildParm(
          3, "Zone", "MaintATZonePage", atGeneralKeys,
          "Edit the <MaintATZonePageDesc|AppleTalk zone> for the " +
          getFamily() + " to reside in.");
      maint.addChildParm(
          3, "Routing", "MaintATRoutingPage", atRoutingKeys,
          "Edit the <MaintATRoutingPageDesc|AppleTalk routing parameters>" +
          " including whether this " + getFamily() + " is a <ATSeed|seed" +
          " router> for the Ethernet.");
      maint.addChildParm(
          3, "Static Routes", "MaintATRoutePage", atRouteKeys,
          "Edit the <MaintATRoutePageDesc|AppleTalk static route list>.");
      maint.addChildParm(
          3, "Dial-in", "MaintATDialInPage", atDialInKeys,
          "Edit the parameters used for <MaintATDialInPageDesc|AppleTalk " +
          "dial-in>.");
    }
    maint.addParentParm(2, "NetWare");
    maint.addChildParm(
        3, "General", "MaintNetwareGeneralPage", nwGeneralKeys,
        "Edit general <MaintNetwareGeneralPageDesc|Netware settings>.");
    // Titled "Routing" but bound to the general IPX page and its keywords; the IPX static route
    // page follows as "Static Routes".
    maint.addChildParm(3, "Routing", "MaintIPXGeneralPage", ipxGeneralKeys,
                       "Edit general <MaintIPXGeneralPageDesc|IPX settings>.");
    maint.addChildParm(
        3, "Static Routes", "MaintIPXRoutePage", ipxRouteKeys,
        "Turn <MaintIPXRoutePageDesc|IPX routing> on or off and edit static IPX" +
        " routes.");
    maint.addChildParm(3, "Static Services", "MaintIPXServicePage", ipxServiceKeys,
                       "Edit <MaintIPXServicePageDesc|static IPX services>.");
    maint.addChildParm(
        3, "Fileserver Access", "MaintNetwareAccessPage", nwAccessKeys,
        "Edit the <MaintNetwareAccessPageDesc|file server access list>.");
    maint.addParentParm(2, "TCP/IP");
    maint.addChildParm(
        3, "General", "MaintTCPIPGeneralPage", ipGeneralKeys,
        "Edit general <MaintTCPIPGeneralPageDesc|IP settings> such as address" +
        " and network mask.");
    maint.addChildParm(
        3, "Network Services", "MaintTCPIPNetServPage", ipServicesKeys,
        "Edit the <MaintTCPIPNetServPageDesc|name, time, and NBNS servers'" +
        " addresses>.");
    maint.addChildParm(
        3, "Routing", "MaintTCPIPRoutingPage", ipRoutingKeys,
        "Turn <MaintTCPIPRoutingPageDesc|TCP/IP routing> on or off and edit" +
        " static IP routes.");
    maint.addChildParm(1, "Services", "MaintServicesPage", serviceKeys,
                       "Add, edit, and delete <ServiceDef|services>. " +
                       "A service is a resource that can be used locally or " +
                       "remotely.");
    maint.addChildParm(1, "Sites", "MaintSitePage", siteKeys,
                       "Add, edit, and delete <SiteDef|sites>. " +
                       "A site contains the information necessary for this " +
                       getFamily() + " to form a dial-up connection with " +
                       "a remote entity such as another " + getFamily() + ".");
    maint.addChildParm(
        1, "SNMP", "MaintSNMPPage", snmpKeys,
        "Add, delete, or edit the <MaintSNMPPageDesc|snmp communities> defined" +
        " on this " + getFamily() + ".");

    // Tasks form a second tree beside the parameter pages and use the same depth numbering, with
    // each task bound to an interview name.
    maint.addParentTask(1, "ISP Connection");
    maint.addChildTask(2, "Modify ISP Ports", "MaintMIPInterview",
                       modISPPortKeys, "Modify the ports used for making " +
                       "connections to your Internet Service Provider (ISP).");

    maint.addParentTask(1, "Filters");
    maint.addChildTask(2, "Add Firewall Filter", "MaintAFWInterview",
                       MaintAFWInterviewKeys, "Add a <FilterDef|filter> for " +
                       "providing firewall services to an existing site.");

    return maint;
  }

  /**
   * Like createMaintenance, this logs the trace and returns null when the constructor throws.
   */
  protected Statistics createStatistics() {
    try {
      return new Statistics("StatsMainPage", this);
    } catch (Exception e) {
      Debug.printStackTrace(e);
      return null;
    }
  }

  protected String getHelpDatabaseName() {
    return "LRSHelpDatabase";
  }

  public String getScriptVersion() {
    return "V1.1/7";
  }

  public long getScriptBuildNumber() {
    return 54;
  }

  protected String getRequiredDorlaDexVersion() {
    return "2";
  }

  /**
   * Unlike the targeted overload, this one does not call the base class. Error results are posted
   * to the status line and marked handled, except those that contain "Slot 1 doesn't exist", which
   * stay unhandled. Successful results that contain "Switch settings" are posted with the name of
   * the modem they refer to.
   */
  protected void authEvent(AuthEvent evt) {

    Enumeration e = ( (ResultMessageEvent) evt).messages();
    while (e.hasMoreElements()) {
      ResultMessage msg = (ResultMessage) e.nextElement();
      if (!msg.handled) {
        if (msg.error) {
          if (msg.result.indexOf("Slot 1 doesn't exist") == -1) {
            getMainServer().postInfoMessageToStatus(msg.command + " ==> " +
                msg.result);
            msg.handled = true;
          }
        }
        else {
          if (msg.result.indexOf("Switch settings") != -1) {
            // The modem number is the last space-separated token of the command and is counted
            // from one. For a command ending in " 3", i points at that space, j becomes 2, and
            // modems[2] names the modem. A non-numeric last token makes parseInt throw.
            String cmd = msg.command.trim();
            int i = cmd.lastIndexOf(" ");
            int j = Integer.parseInt(cmd.substring(i + 1)) - 1;
            // The main server must hold a String array under "modems"; the computed index is used
            // on it directly.
            String[] modems = (String[]) getMainServer().get("modems");
            getMainServer().postInfoMessageToStatus("INFO : " + modems[j] + " " +
                msg.result);
            msg.handled = true;
          }
        }
      }
    }
  }

  // ============================================================================
  // LRS Specific
  // ============================================================================
  //
  // .............
  // getMinFirmwareVersion
  // .............
  public String getMinFirmwareVersion() {
    return MIN_FIRMWARE_VERSION;
  }

  // .............
  // defCommand
  // .............
  public String defCommand() {
    return "def";
  }

  // .............
  // setCommand
  // .............
  public String setCommand() {
    return "set";
  }

  // .............
  // purgeCommand
  // .............
  public String purgeCommand() {
    return "purge";
  }

  // .............
  // clearCommand
  // .............
  public String clearCommand() {
    return "clear";
  }

  // .............
  // isValidFirmwareFile
  // .............
  public boolean isValidFirmwareFile(Target targ, InputStream is) {
    // The product ID picks the value handed to checkMagicOfSysFile. "6a" and any ID starting with
    // "8" share one value, while "7a", "9b" and "9a" share the other. For example, "8c" takes the
    // startsWith branch. Any other ID logs an unknown-family report and returns false without
    // calling checkMagicOfSysFile.
    String platform = getProductID(targ);
    Debug.report("We are going to load software to " + platform);
    if (platform.equals("6a"))
      return checkMagicOfSysFile(is, (short) 336);
    if (platform.equals("7a") || platform.equals("9b"))
      return checkMagicOfSysFile(is, (short) 25089);
    if (platform.startsWith("8"))
      return checkMagicOfSysFile(is, (short) 336);
    if (platform.equals("9a"))
      return checkMagicOfSysFile(is, (short) 25089);
    Debug.report("FLOW",0,"Unknown " + getFamily() + "!");
    return false;
  }

  // .............
  // getCurrentLoadhost
  // .............
  // Retrieves the current load host for the software.
  public String getCurrentLoadHost(Target targ) {
    // Returns null in demo mode, when there is no response, or when the output has no "TFTP
    // Loadhost:" label. Otherwise it returns the next run of non-space characters.
    String res;
    try {
      res = sendCommand(targ, "list server boot");
    }
    catch (InDemoModeException e) {
      return null;
    }
    if (res == null)
      return null;
    int i = res.indexOf("TFTP Loadhost:");
    if (i == -1)
      return null;
    // 14 is the length of "TFTP Loadhost:", so i now points just past the colon.
    i += 14; // The value follows the text
    while (Character.isSpace(res.charAt(i))) { // skip spaces
      i++;
    }
    int j = i;
    while (!Character.isSpace(res.charAt(j))) { // skip until space
      j++;
    }
    String lh = res.substring(i, j);
    if (lh.equals("(undefined)"))
      lh = "0.0.0.0";
    return lh;
  }

  // ..........
  // setLoadHost
  // ..........
  public void setLoadHost(Target targ, String newhost, boolean set) throws
      InDemoModeException {
    // Sends the "def" command on every call and the "set" command only when set is true. The host
    // text is inserted unquoted, and InDemoModeException passes to the caller.
    sendCommand(targ, "def server loadhost " + newhost);
    if (set)
      sendCommand(targ, "set server loadhost " + newhost);
  }

  // ...................
  // setServerIPAddress
  // ...................
  public void setServerIPAddress(Target targ, String newhost, boolean set) throws
      InDemoModeException {
    // Uses the same "def" then optional "set" order as setLoadHost, but for the server's IP
    // address.
    sendCommand(targ, "def ip ipaddress " + newhost);
    if (set)
      sendCommand(targ, "set ip ipaddress " + newhost);
  }

  // .............
  // getCurrentSoftware
  // .............
  // Retrieves the current software
  public String getCurrentSoftware(Target targ) {
    // Parses the same "list server boot" output as getCurrentLoadHost and returns null in the same
    // cases. Here the value runs to the end of the line, so a file name with spaces comes back
    // whole.
    String res;
    try {
      res = sendCommand(targ, "list server boot");
    }
    catch (InDemoModeException e) {
      return null;
    }
    if (res == null)
      return null;
    int i = res.indexOf("Software File:");
    if (i == -1)
      return null;
    // "Software File:" is also 14 characters long, so i skips exactly the label.
    i += 14; // The value follows the text
    while (Character.isSpace(res.charAt(i))) { // skip spaces
      i++;
    }
    int j = i;
    while (res.charAt(j) != '\n') { // skip until end of line
      j++;
    }
    String lh = res.substring(i, j);
    // 15 is the length of "(default path) ", so a line reading "(default path) NAME" returns just
    // "NAME".
    if (lh.startsWith("(default path) ")) {
      lh = lh.substring(15);
    }
    return lh;
  }

  // ..........
  // setSoftware
  // ..........
  public void setSoftware(Target targ, String newsoftware, boolean set) throws
      InDemoModeException {
    // The name is wrapped in double quotes so it reaches the device as one argument even if it
    // contains spaces. The "def" command always goes first, and the "set" command follows only
    // when set is true.
    sendCommand(targ, "def server software \"" + newsoftware + "\"");
    if (set) {
      sendCommand(targ, "set server software \"" + newsoftware + "\"");
    }
  }

  // ..........
  // rebootReload
  // ..........
  public void rebootReload(Target targ) throws InDemoModeException {
    // Sends a single reload command. Any InDemoModeException passes to the caller.
    sendCommand(targ, "init reload");
  }

  // public comm stuff
  // .....................
  // checkForPublicCommunity
  // .....................
  // Returns whether the public community exists at all as well as whether it
  // has proper access
  //
  public boolean checkForPublicCommunity(Target targ) {
    // Demo mode counts as having the community and returns true. No response, or output without
    // "public", returns false. Otherwise the first word after the first "public" is read, and any
    // access word other than "None", in any case, returns true.
    String res;
    try {
      res = sendCommand(targ, "list snmp");
    }
    catch (InDemoModeException e) {
      return true;
    }
    if (res == null)
      return false;
    int i = res.indexOf("public");
    if (i == -1)
      return false;
    // 6 is the length of "public". The match is the first occurrence anywhere in the output.
    i += 6;
    while (Character.isSpace(res.charAt(i))) { // skip spaces
      i++;
    }
    int j = i;
    while (!Character.isSpace(res.charAt(j)))
      j++;
    String access = res.substring(i, j);
    if (!access.equalsIgnoreCase("None")) { // something else
      return true;
    }
    return false;
  }

  // .....................
  // addPublicCommunity
  // .....................
  public void addPublicCommunity(Target targ) throws InDemoModeException {
    // Defines and then sets the public community with read access, in the same def-then-set order
    // used by the other writers.
    sendCommand(targ, "def snmp community public access read");
    sendCommand(targ, "set snmp community public access read");
  }

  // .....................
  // deletePublicCommunity
  // .....................
  public void deletePublicCommunity(Target targ) throws InDemoModeException {
    // Removes the public community with "purge" and then "clear", the counterparts of the def and
    // set pair used in addPublicCommunity.
    sendCommand(targ, "purge snmp public");
    sendCommand(targ, "clear snmp public");
  }

}
