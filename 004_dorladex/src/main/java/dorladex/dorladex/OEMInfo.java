package dorladex.dorladex;

/** The maker's identity as the servers and discovery see it. */
public class OEMInfo {
	public static String getCompanyName() { return "Dorladex"; }
	/** Non-null: discovery queries sysDescr.0 and checks its first word against the company name. */
	public static String getIPDiscoveryIDString() { return "Dorladex"; }
	/** The start of a server's hardware address, shown for the user to complete. */
	public static String getDefaultHWAddr() { return "02-00-00-00-00-00"; }
}
