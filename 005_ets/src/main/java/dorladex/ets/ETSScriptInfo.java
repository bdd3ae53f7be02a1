/*
 * Supplies fixed values that describe the ETS terminal server family by overriding ScriptInfo
 * getters.
 */
package dorladex.ets;

import dorladex.dorladex.OEMInfo;
import dorladex.dorladex.ScriptInfo;

public class ETSScriptInfo extends ScriptInfo
{
    // Online help
    public String getOnlineHelpURLSuffix() { return "ets_ref/html/"; }
    
    // What icon do we use?
    public String getIconName()
    {	return "ETS";
	
    }
    
    public String getIconLabel()
    {	return "Terminal Servers";
    }
    
    /**
     * Builds the balloon text from OEMInfo's company name, with newline characters splitting it
     * into three lines.
     */
    public String getIconBalloonString()
    {	return "Click here to manage a "+OEMInfo.getCompanyName()+"\n"+
		    "Terminal Server (ETS8, ETS8p, ETS16,\n"+
		    "ETS16p, ETS4p4, ETS16PR or ETS32PR).";
    }
    
    // dorladex stuff
    public String getFamilyName()
    {	return "ETS";
    }
    
    /**
     * The directory name is "eps", not the family name "ETS".
     */
    public String getDirectoryName()
    {	return "eps";
    }
    
    // IP Discovery stuff
    public boolean supportsIPDiscovery()
    {	return true;
    }

    public int getOrderWeight() { return 50; }
}
