/*
 * Connects a script to one server and checks that it may work with it. init opens a Target with
 * the password, reads "show server" and matches the model's family and firmware against what the
 * subclass demands. It then builds the family's Server class by name and hands it this script.
 * defaultTarget, productID and mainServer are set during init and read afterwards by the getters
 * and subclass code. Every command goes through sendCommand, and init treats its
 * InDemoModeException as failure.
 */
package dorladex.dorladex;

import java.awt.Frame;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import dorladex.dorladex.server.Server;

/**
 * A script that talks to its server through Target (telnet command line). init connects, logs in,
 * checks the firmware and makes the family's server; the methods below are the hooks a family's
 * script overrides.
 */
public abstract class GordianScript extends Script {
	protected Target defaultTarget;
	protected Server mainServer;
	/** The PlatformDatabase ID of the server's model (from "show server", or set for a file). */
	private String productID;

	public boolean init(String target, ScriptInfo info, LauncherInterface app, String password, Frame parent, int command) {
		this.info = info;
		this.app = app;
		this.parent = parent;
		Target targ = new Target(target);
		// When connect throws, targ.loggedIn picks the message: set gives "Wrong Password", clear
		// gives "Connection Failed".
		try {
			targ.connect(password);
		} catch (IOException e) {
			targ.close();
			if (targ.loggedIn)
				ButtonDialog.Report(parent, "Wrong Password", "The password was refused by " + target + ":\n" + e.getMessage());
			else
				ButtonDialog.Report(parent, "Connection Failed", "Could not connect to " + target + ":\n" + e.getMessage());
			return false;
		}
		// This must be set before any call to fail, which closes defaultTarget.
		defaultTarget = targ;
		String res;
		try {
			// targ is non-null here, so the catch only satisfies the checked exception.
			res = sendCommand(targ, "show server");
		} catch (InDemoModeException e) {
			return false;
		}
		// The subclass may fill auth. Element 0 is a product ID whose family replaces getFamily(),
		// and element 1 is a minimum firmware that replaces getMinFirmwareVersion(). An empty
		// Vector keeps both defaults.
		Vector auth = new Vector();
		getAuthenticationType(auth);
		String model = Server.labelValue(res, "Model");
		productID = model == null ? null : PlatformDatabase.getIDFromName(model);
		String family = auth.size() > 0 ? PlatformDatabase.getFamilyFromID((String) auth.elementAt(0)) : getFamily();
		// Fails when the model is missing, is unknown to PlatformDatabase, or belongs to another
		// family; the family comparison ignores case.
		if (productID == null || !PlatformDatabase.getFamilyFromID(productID).equalsIgnoreCase(family))
			return fail("Unknown Product", target + " is a product (" + model + ") that this script does not support.");
		String firmware = Server.labelValue(res, "Firmware");
		String min = auth.size() > 1 ? (String) auth.elementAt(1) : getMinFirmwareVersion();
		// A missing Firmware label fails too. For example, "V1.2/5" against a minimum of "V1.3/1"
		// compares 2 with 3 and is too old.
		if (firmware == null || compareVersions(firmware, min) < 0)
			return fail("Firmware Too Old", "The firmware of " + target + " (" + firmware + ") is too old.\nThis program needs " + min + " or newer.");
		// The required version is a build-number string, trimmed of surrounding spaces, then
		// compared with Version.build.
		if (Long.parseLong(getRequiredDorlaDexVersion().trim()) > Version.build)
			return fail("Newer Version Needed", "This script needs a newer version of " + getApplicationName() + ".");
		String dir = info.getDirectoryName();
		try {
			// The Server class is found by name: for directory "lrs" it is the root package plus
			// "lrs.server.LRSServer", built with its no-argument constructor. Any failure,
			// including a missing class, ends in fail.
			mainServer = (Server) Class.forName(getRootPackageName() + dir + ".server." + dir.toUpperCase() + "Server").newInstance();
		} catch (Exception e) {
			return fail("Unsupported Product", "The server model of this product could not be created:\n" + e);
		}
		mainServer.init(this);
		try {
			// The community is replaced only when it is absent and the user answers Yes; it is
			// deleted first, then added.
			if (!checkForPublicCommunity(defaultTarget)
					&& "Yes".equals(ButtonDialog.YesNoDialog(parent, "SNMP Public Community", "The server " + target
						+ " needs the SNMP community public with read access for discovery. Add it now?", true))) {
				deletePublicCommunity(defaultTarget);
				addPublicCommunity(defaultTarget);
			}
			// Command 199 sets the server's address to newIP and closes the connection. Command 0
			// opens the script window. Other commands open nothing but still return true.
			if (command == 199) {
				setServerIPAddress(defaultTarget, newIP, true);
				defaultTarget.close();
			}
		} catch (InDemoModeException e) {
			return false;
		}
		if (command == 0)
			scriptWindow = new ScriptWindow(this);
		return true;
	}

	/**
	 * Closes the connection and reports the problem, then returns false so init can return the
	 * result directly.
	 */
	private boolean fail(String title, String text) {
		defaultTarget.close();
		ButtonDialog.Report(parent, title, text);
		return false;
	}

	/** Compares versions like "V1.3/1": major, minor, then the number after '/'. */
	static int compareVersions(String a, String b) {
		// For example, "V1.3/1" against "V1.2/5" gives [1,3,1] and [1,2,5]; the minors differ, so
		// the result is 3 - 2 = 1. Equal in all three parts gives 0.
		int[] x = versionNumbers(a), y = versionNumbers(b);
		for (int i = 0; i < 3; i++)
			if (x[i] != y[i])
				return x[i] - y[i];
		return 0;
	}

	/**
	 * Reads up to three runs of digits in order, skipping the one character after each run; absent
	 * parts stay 0. So "V2" gives [2,0,0] and "1.10" gives [1,10,0].
	 */
	private static int[] versionNumbers(String v) {
		int[] n = new int[3];
		int k = 0;
		for (int i = 0; i < v.length() && k < 3;) {
			int j = i;
			while (j < v.length() && Character.isDigit(v.charAt(j)))
				j++;
			if (j > i)
				n[k++] = Integer.parseInt(v.substring(i, j));
			i = j + 1;
		}
		return n;
	}

	public Server getMainServer() { return mainServer; }
	/** Sets the server of a script made from a file (Server.createScriptFromFile). */
	public void setMainServer(Server server) { mainServer = server; }
	public Target getDefaultTarget() { return defaultTarget; }

	/**
	 * Sends one command and returns its output; a script without a target throws InDemoModeException.
	 * A broken connection gives "Error: " and the reason.
	 */
	public String sendCommand(Target targ, String command) throws InDemoModeException {
		if (targ == null)
			throw new InDemoModeException();
		try {
			return targ.sendCommand(command);
		} catch (IOException e) {
			// This prints only when Debug's console is on. The caller gets the error as the
			// command's output and must look for the "Error: " prefix.
			Debug.report("sendCommand " + command + ": " + e);
			return "Error: " + e.getMessage();
		}
	}
	/** The PlatformDatabase ID of the connected server's model. */
	public String getProductID(Target targ) { return productID; }
	/** Sets the model of a script made from a file (Server.createScriptFromFile). */
	public void setProductID(String id) { productID = id; }
	/** True when the stream's first two bytes, big-endian, equal magic. */
	public boolean checkMagicOfSysFile(InputStream is, short magic) {
		try {
			// readShort reads two bytes big-endian; a stream shorter than two bytes throws
			// IOException, which counts as no match. The stream is not closed here.
			return new DataInputStream(is).readShort() == magic;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * By default the target is ignored and the one-argument hook runs, so a subclass may override
	 * either.
	 */
	protected void authEvent(Target targ, AuthEvent evt) { authEvent(evt); }
	protected void authEvent(AuthEvent evt) {}
	/**
	 * By default nothing needs a reboot.
	 */
	public Vector needToRebootScript() { return new Vector(1); }
	public void forceReboot() {}
	/**
	 * init ignores the returned String; only the Vector it fills matters there.
	 */
	public abstract String getAuthenticationType(Vector otherInfo);
	protected String firstInitialSetup() { return null; }
	protected Maintenance createMaintenance() { return null; }
	protected Statistics createStatistics() { return null; }
	public abstract String getScriptVersion();
	public abstract long getScriptBuildNumber();
	protected abstract String getRequiredDorlaDexVersion();
	public abstract String getMinFirmwareVersion();
	public abstract String defCommand();
	public abstract String setCommand();
	public abstract String purgeCommand();
	public abstract String clearCommand();
	public abstract boolean isValidFirmwareFile(Target targ, InputStream is);
	public abstract String getCurrentLoadHost(Target targ);
	public abstract void setLoadHost(Target targ, String newhost, boolean set) throws InDemoModeException;
	public abstract void setServerIPAddress(Target targ, String newhost, boolean set) throws InDemoModeException;
	public abstract String getCurrentSoftware(Target targ);
	public abstract void setSoftware(Target targ, String newsoftware, boolean set) throws InDemoModeException;
	public abstract void rebootReload(Target targ) throws InDemoModeException;
	public abstract boolean checkForPublicCommunity(Target targ);
	public abstract void addPublicCommunity(Target targ) throws InDemoModeException;
	public abstract void deletePublicCommunity(Target targ) throws InDemoModeException;
}
