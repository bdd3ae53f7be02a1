/*
 * A GordianScript for tests. It gives "def", "set", "purge" and "clear" as the command words,
 * which are the words ServerTest's expected commands use. Every other hook returns null, 0 or
 * false or does nothing, except checkForPublicCommunity, which reports true.
 */
package dorladex.dorladex;

import java.io.InputStream;
import java.util.Vector;

/** A test script: the LRS command words, every other hook empty. */
public class WordsScript extends GordianScript {
	public String getAuthenticationType(Vector v) { return null; }
	public String getScriptVersion() { return null; }
	public long getScriptBuildNumber() { return 0; }
	protected String getRequiredDorlaDexVersion() { return null; }
	public String getMinFirmwareVersion() { return null; }
	public String defCommand() { return "def"; }
	public String setCommand() { return "set"; }
	public String purgeCommand() { return "purge"; }
	public String clearCommand() { return "clear"; }
	public boolean isValidFirmwareFile(Target t, InputStream is) { return false; }
	public String getCurrentLoadHost(Target t) { return null; }
	public void setLoadHost(Target t, String h, boolean set) {}
	public void setServerIPAddress(Target t, String h, boolean set) {}
	public String getCurrentSoftware(Target t) { return null; }
	public void setSoftware(Target t, String s, boolean set) {}
	/**
	 * Empty here; ScriptWindowTest's TestScript overrides it to record the target.
	 */
	public void rebootReload(Target t) {}
	public boolean checkForPublicCommunity(Target t) { return true; }
	public void addPublicCommunity(Target t) {}
	public void deletePublicCommunity(Target t) {}
}
