package dorladex.dorladex;

/** The version suffix a patch jar carries; none here. */
public class Patch {
	public static String getVersion() { return ""; }
}
