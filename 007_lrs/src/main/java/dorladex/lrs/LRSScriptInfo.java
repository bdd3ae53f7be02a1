package dorladex.lrs;

import dorladex.dorladex.OEMInfo;
import dorladex.dorladex.ScriptInfo;

/* ************************************
   LRSScriptInfo.java
   -------------------
   Class containing information about the LRS script.
   ************************************ */
public class LRSScriptInfo extends ScriptInfo {

  /** Returns the suffix of the online help URL for this script.
   */
 public String getOnlineHelpURLSuffix() {
  // This is a relative path that is appended to the online help location.
  return "lrs_ref/html/"; }

  public String getIconName() {
    return "LRS";
  }

  public String getIconLabel() {
    return "Remote Access Servers";
  }

  public String getIconBalloonString() {
    // The \n breaks split the balloon text over several lines.
    return "Click here to manage a " + OEMInfo.getCompanyName() + "\n" +
        "Remote access Server (LRS1, LRS2\nLRS16, or LRS32F).";
  }

  public String getFamilyName() {
    return "LRS";
  }

  public String getDirectoryName() {
    return "lrs";
  }

  public boolean supportsIPDiscovery() {
    return true;
  }

  /**
   * A fixed weight for this script, used when ordering it among others.
   */
  public int getOrderWeight() {
    return 75;
  }
}
