/*
 * Holds a fixed version label, a date string and a build number as constants.
 */
package dorladex.dorladex;

public class Version {
    public static final String value = "V1.1/7";   
    public static final String date = "6/16/99";   
    public static final long build = 54;  
    }
