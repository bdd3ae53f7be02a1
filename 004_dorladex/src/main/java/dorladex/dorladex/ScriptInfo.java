package dorladex.dorladex;

/** What the launcher knows of one script before it is loaded. */
public abstract class ScriptInfo {
	public abstract String getOnlineHelpURLSuffix();
	public abstract String getIconName();
	public abstract String getIconLabel();
	public abstract String getIconBalloonString();
	public abstract String getFamilyName();
	public abstract String getDirectoryName();
	public abstract boolean supportsIPDiscovery();
	public abstract int getOrderWeight();
}
