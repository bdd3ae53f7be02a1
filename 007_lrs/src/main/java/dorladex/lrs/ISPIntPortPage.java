package dorladex.lrs;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.util.Hashtable;

import dorladex.dorladex.Debug;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.server.NoSuchKeyNodeError;
import dorladex.dorladex.server.Server;
import dorladex.lrs.server.LRSServer;

/**
 * The ISP Internal Port Page selects the port and modem used
 * for the internal connection; it also selects the speaker option.
 *
 * @see ModemChoice
 */
public final class ISPIntPortPage extends Page {
    private String siteName;                    // the ISP site name from the database
    private ModemChoice modemsCH;                // the modem selection
    private CheckboxGroup speakerCBG;            // a CB group for turning the modem's speaker on/off
    private Checkbox speakerEnabledCB;
    private Checkbox speakerDisabledCB;
    
    private JMChoice portsCH;                    // the ports
    private int startingPort;                    // the starting port number
    private int endingPort;                        // the ending port number
    private int numPorts;                        // the number of serial ports

    public String getDisplayName() {    return "Port/Modem Setup";    }

    /**
     * Lays out the port choice, the modem choice and the speaker selection.
     */
    public void layoutPage() {
        // siteName forms the "site.<name>.port..." keys used when reading and writing.
        siteName = server.getItemFromDatabase("ISPSiteName");

        // get the port numbers
        startingPort = ((LRSServer)server).getStartingPortNumber();
        endingPort = ((LRSServer)server).getEndingPortNumber();

        // The range is inclusive, so ports 1 to 4 give 4.
        numPorts = endingPort - startingPort + 1;
        portsCH = new JMChoice();    // filled in setDefaults

        modemsCH = new ModemChoice(script, null, null, true, true);

        speakerCBG = new CheckboxGroup();
        speakerEnabledCB = new Checkbox("Enabled", speakerCBG, false);
        // "Disabled" is the initial selection.
        speakerDisabledCB = new Checkbox("Disabled", speakerCBG, true);

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(gridbag);
        c.ipady = 2;    // a little padding (internal)
        c.fill = GridBagConstraints.HORIZONTAL;

        LinkLabel prompt = new LinkLabel("Select the " + script.getFamily() + " serial <Ports|port> to use for connecting to your ISP.", 10, 0, 0);
        c.insets = new Insets(2,0,2,0);
        c.gridwidth = GridBagConstraints.REMAINDER;    // this is the last item on the row
        gridbag.setConstraints(prompt, c);
        add(prompt);

        c.insets.top = 0;    // reset to no padding (external)
        c.insets.bottom = 0;    // reset to no padding (external)
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        gridbag.setConstraints(portsCH, c);
        add(portsCH);

        prompt = new LinkLabel("Select the type of modem attached to this port. If your modem is not listed, select\nthe most similar <Modem|modem type>.", 10, 0, 0);
        c.insets.top = 20;    // add a top inset
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(prompt, c);
        add(prompt);

        c.insets.top = 0;    // reset to no padding (external)
        c.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(modemsCH, c);
        add(modemsCH);

        Panel speakerPanel = new Panel();
        speakerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 5));
        prompt = new LinkLabel("Do you want the modem's <Speaker|speaker> enabled or disabled?", 10, 0, 0);
        c.insets.top = 20;    // add a top inset
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(prompt, c);
        add(prompt);

        speakerPanel.add(speakerEnabledCB);
        speakerPanel.add(speakerDisabledCB);
        c.insets.top = 0;    // reset to no padding (external)
        gridbag.setConstraints(speakerPanel, c);
        add(speakerPanel);
    }

    public Page nextPage() {    return getPage("ISPIntFirewallPage");    }
    
    public boolean validateInputs() {
        // there's nothing to validate for this page
        return true;
    }

    /**
     * Writes the selected port (with telephone "NONE"), modem and speaker
     * settings along with their summary lines.
     */
    public void generateConfiguration() {
        String pageName = this.getClass().getName();

        // The choice index maps to a port number by adding startingPort, which assumes the choice
        // lists ports in order from startingPort. With startingPort 2, index 1 is port 3.
        int portNum = portsCH.getSelectedIndex() + startingPort;
        super.server.addSummaryHeader(0, "Ports/Modems", pageName);

        // The port node is created as an empty table before its telephone child is set.
        super.server.set("site."+siteName+".port."+portNum, new Hashtable());    
        super.server.set("site."+siteName+".port."+portNum+".telephone", "NONE");
        super.server.addSummaryValue(1, "Connection Port", String.valueOf(portNum), pageName);
        modemsCH.generateConfig(super.server, portNum, 1, pageName);
    
        String speaker =  speakerCBG.getSelectedCheckbox().getLabel();
        // The speaker is stored under the port, not the site, as the checkbox label "Enabled" or
        // "Disabled".
        super.server.set("port."+portNum+".modem.speaker", speaker);
        int ref = super.server.addSummaryValue(1, "Speaker", speaker, pageName);
        // The summary's speaker line is tied to speakerEnabledCB for focusing.
        super.server.addFocusAction(ref, speakerEnabledCB);
    }

    public void handleUserAction(Event evt) {
        // refresh the modem settings when another port is selected
        if (evt.target == portsCH && evt.id == Event.ACTION_EVENT) {
            int portNum = portsCH.getSelectedIndex() + startingPort;
            setPortsValues(portNum);
        }
    }
    
    public void setDefaults() {
        // With a single port, the choice gets one item, which is selected. Index 0 then maps back
        // to startingPort.
        if (startingPort != endingPort)
            // add all the ports to the Choice
            ((LRSServer)super.server).initPortChoice(portsCH, null, null, true);
        else {
            // add the one port to the Choice
            portsCH.add("port " + startingPort);
            portsCH.select(0);
        }// if more than 1 port

        try {
            // read the ports configured for the site
            String [] portList = super.server.listChildren("site."+siteName+".port");
            // The first configured site port decides the selection, converted to a choice index by
            // subtracting startingPort.
            if (portList != null && portList.length > 0) {    // if there is at least one entry
                // default to the first configured port
                int portNum;
                // If the child name is not a number, the method returns without setting any port
                // values.
                try { portNum = new Integer(portList[0]).intValue(); }    // this is the port number, not the index in the array
                catch (NumberFormatException e) { Debug.report("ISPIntPortPage.setDefaults: exception " + e); Debug.printStackTrace(e); return; }
                portsCH.select(portNum - startingPort);
                setPortsValues(portNum);
                return;
            }
        }
        catch (NoSuchKeyNodeError e) {
        }
        // fall back to the currently selected port
        int portNum = portsCH.getSelectedIndex() + startingPort;
        // This is reached when the site has no ports listed or the port node does not exist.
        setPortsValues(portNum);
    }

    /**
     * Set the values of fields associated with a serial port.
     */
    private void setPortsValues(int portNum) {
        String modemStr = (String)super.server.get("port."+portNum+".modem.type");
        Debug.report("Modem Str = ["+modemStr+"]");

        // This is an identity comparison, so the unset case is detected only when get returns the
        // Server.NO_VALUE object itself. Any other value must parse as an integer.
        if (modemStr != Server.NO_VALUE) {    // if the modem type is set
            int modemNum = Integer.parseInt(modemStr);
            String speaker = (String)super.server.get("port."+portNum+".modem.speaker");

            modemsCH.selectModemType(modemNum);

            // Any value other than "Enabled" (case ignored), including null, selects "Disabled".
            if (speaker != null && speaker.equalsIgnoreCase("Enabled"))
                speakerEnabledCB.setState(true);
            else
                speakerDisabledCB.setState(true);

        }// if modem type is set
        else {
            // With no modem type set, the generic modem is selected and the speaker defaults to
            // disabled.
            modemsCH.selectGeneric();
            speakerDisabledCB.setState(true);
        }// else select the generic modem
    }
}
