/*
 * Version constants that main prints when run with -v.
 */
package dorladex.jm_utils.configtocmdfile;

public class Version {
   public static final String value="V1.1/7";
   public static final String date ="6/16/99";
   public static final long   build=48;
}
