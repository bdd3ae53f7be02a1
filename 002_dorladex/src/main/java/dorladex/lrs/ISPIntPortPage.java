/*
 * A setup page where the user picks one serial port from the server's port range, a modem type for
 * it and whether the modem speaker is on, then writes those choices to the server configuration
 * and summary. layoutPage reads the site name and port range and builds the controls. setDefaults
 * must follow it: it fills the port choice and restores modem and speaker from the site's stored
 * port. handleUserAction reloads those values when another port is chosen, and
 * generateConfiguration writes the selection back. Ports map to choice indices by their offset
 * from startingPort.
 */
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

public final class ISPIntPortPage extends Page {

  private String siteName;
  private ModemChoice modemsCH;
  private CheckboxGroup  speakerCBG;
  private Checkbox speakerEnabledCB;
  private Checkbox speakerDisabledCB;
  private JMChoice  portsCH;
  private int  startingPort;
  private int  endingPort;
  private int  numPorts;

  public String getDisplayName() {
    return "Port/Modem Setup";
  }


  public void layoutPage() {
    siteName = server.getItemFromDatabase("ISPSiteName");
    startingPort = ((LRSServer)server).getStartingPortNumber();
    endingPort = ((LRSServer)server).getEndingPortNumber();
    // Inclusive count: a range of 3 to 6 gives 4 ports.
    numPorts = (endingPort - startingPort) + 1;

    portsCH = new JMChoice();

    modemsCH = new ModemChoice(script, null, null, true, true);
    
    speakerCBG = new CheckboxGroup();
    speakerEnabledCB = new Checkbox("Enabled", speakerCBG, false);
    // Disabled starts selected, so the group always has a selected box when generateConfiguration
    // reads its label.
    speakerDisabledCB = new Checkbox("Disabled", speakerCBG, true);

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(gridbag);
  
    c.ipady = 2;
    c.fill = GridBagConstraints.HORIZONTAL;

    LinkLabel prompt = new LinkLabel("Select the "+script.getFamily()+" serial <Ports|port> to use for connecting to your ISP.",
                                      10, 0, 0);
    c.insets = new Insets(2, 0, 2, 0);
    // GridBagLayout stores a copy of the constraints, so reusing and changing c later does not
    // alter earlier components; REMAINDER puts each component on its own row.
    c.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.setConstraints(prompt, c);
    add(prompt);

    c.insets.top = 0;
    c.insets.bottom = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;
    gridbag.setConstraints(portsCH, c);
    add(portsCH);

    prompt = new LinkLabel("Select the type of modem attached to this port. If your modem is not listed, select"+
                            "\nthe most similar <Modem|modem type>.",
                            10, 0, 0);
    c.insets.top = 20;
    c.fill = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(prompt, c);
    add(prompt);

    c.insets.top = 0;
    c.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(modemsCH, c);
    add(modemsCH);

    Panel speakerPanel = new Panel();
    speakerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 5));

    prompt = new LinkLabel("Do you want the modem's <Speaker|speaker> enabled or disabled?",
                            10, 0, 0);
    c.insets.top = 20;
    c.fill = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(prompt, c);
    add(prompt);

    speakerPanel.add(speakerEnabledCB);
    speakerPanel.add(speakerDisabledCB);

    c.insets.top = 0;
    gridbag.setConstraints(speakerPanel, c);
    add(speakerPanel);
  }


  public Page nextPage() {
    return getPage("ISPIntFirewallPage");
  }


  public boolean validateInputs() {
    return true;
  }


  public void generateConfiguration() {
    String pageName = getClass().getName();
    // Choice index plus the range start gives the port number, e.g. index 1 with startingPort 2
    // gives port 3.
    int portNum = portsCH.getSelectedIndex() + startingPort;

    server.addSummaryHeader(0, "Ports/Modems", pageName);

    // Creates the port's node under the site before its telephone child is set.
    server.set("site." + siteName + ".port." + portNum, new Hashtable());

    // no telephone
    server.set("site." + siteName + ".port." + portNum + ".telephone",  "NONE");

    server.addSummaryValue(1, "Connection Port", String.valueOf(portNum), pageName);

    modemsCH.generateConfig(server, portNum, 1, pageName);  
    
    // The checkbox label itself ("Enabled" or "Disabled") is stored, which is what setPortsValues
    // compares against.
    String speaker = speakerCBG.getSelectedCheckbox().getLabel();
    server.set("port." + portNum + ".modem.speaker", speaker);
    int ref = server.addSummaryValue(1, "Speaker", speaker, pageName);
    // Ties the speaker summary entry to the Enabled checkbox, so selecting that entry can focus
    // the control.
    server.addFocusAction(ref, speakerEnabledCB);

  }


  public void handleUserAction(Event evt) {
    if (evt.target == portsCH && evt.id == Event.ACTION_EVENT) {
      int portNum = portsCH.getSelectedIndex() + startingPort;
      setPortsValues(portNum);
    }
  }


  public void setDefaults() {
    /**
     *  The number of ports may vary.  The following code populates the
     *  portsCH choice with the correct number of items.
     */
    
    if (startingPort != endingPort) {
      ((LRSServer)server).initPortChoice(portsCH, null, null, true);
    }
    else {
      portsCH.add("port " + startingPort);
      portsCH.select(0);
    }

    try {
      // Only the first stored port child is used, parsed as a port number: child "5" with
      // startingPort 2 selects index 3. If the node does not exist, the error is swallowed and
      // values load for the current selection.
      String []portList = server.listChildren("site." + siteName + ".port");
      if (portList != null && portList.length > 0) {
        int portNum;
        try {
          portNum = new Integer(portList[0]).intValue();
        }
        catch (NumberFormatException e) {
          Debug.report("ISPIntPortPage.setDefaults: exception " + e);
          Debug.printStackTrace(e);
          // A non-numeric child leaves the modem and speaker controls unloaded.
          return;
        }
        portsCH.select(portNum - startingPort);
        setPortsValues(portNum);
        return;
      }
    } catch (NoSuchKeyNodeError e) {}
    int portNum = portsCH.getSelectedIndex() + startingPort;
    setPortsValues(portNum);
  }


  private void setPortsValues(int portNum) {
    String modemStr = (String)server.get("port." + portNum + ".modem.type");
    
    Debug.report("Modem Str = [" + modemStr + "]");
    
    // A stored modem type is parsed as an integer for the modem choice; with none, the generic
    // modem and a disabled speaker are shown.
    if (modemStr != Server.NO_VALUE) {
      int modemNum = Integer.parseInt(modemStr);

      String speaker = (String)server.get("port." + portNum + ".modem.speaker");

      modemsCH.selectModemType(modemNum);
      
      // A missing speaker value, or any value other than "Enabled" in any case, selects Disabled.
      if (speaker != null && speaker.equalsIgnoreCase("Enabled")) {
        speakerEnabledCB.setState(true);
      }
      else {
        speakerDisabledCB.setState(true);
      }
    }
    else {
      modemsCH.selectGeneric();
      speakerDisabledCB.setState(true);
    }

  }

}
