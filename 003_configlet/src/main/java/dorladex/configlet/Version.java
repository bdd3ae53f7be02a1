package dorladex.configlet;

/**
* The Version of the Configlet Applet in three formats.
*/
public class Version {
/**
 * Shown in the frame title, directly followed by the patch version.
 */
public static final String value = "V1.1/7";
public static final String date = "6/16/99";
public static final long build = 62;
} // class Version
