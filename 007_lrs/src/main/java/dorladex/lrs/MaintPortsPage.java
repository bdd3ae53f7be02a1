package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.ScriptPanel;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.lrs.server.LRSServer;

/**
 * This class is responsible for allowing users to set the advanced port
 * options.
 */

public final class
MaintPortsPage extends Page {
	public void
	layoutPage()
	{

		LinkLabel primaryPrompt = new LinkLabel("Select a port to edit:", 2, 2, 0);
		LinkLabel copyLabel = new LinkLabel("Copy selected port:", 2, 2, 2);

		startPort = ((LRSServer)server).getStartingPortNumber();
		endPort = ((LRSServer)server).getEndingPortNumber();

		Panel portBox = new Panel();

		portsCH = new JMChoice();
		// With a single port, the list only holds that port and it is preselected.
		if(startPort != endPort)
			((LRSServer)server).initPortChoice(portsCH, null, null, true);
		else {
			portsCH.add("port "+startPort);
			portsCH.select(0);
		}

		copyBTN = new Button("Copy To...");

		Panel panelA = new Panel();
		Panel panelB = new Panel();

		panelA.add(primaryPrompt);
		panelA.add(portsCH);
		panelB.add(copyLabel);
		panelB.add(copyBTN);
		portBox.setLayout(new BorderLayout());
		portBox.add("West", panelA);
		portBox.add("East", panelB);

		// Share the selected port and the port data with the advanced page
		script.setDatabaseItem("PM_portNum", getPortNumber());
		script.setDatabaseItem("PM_hash", portInfo);

		portAdvancedPage = new MaintPRTAdvanced(script);
		
		// If only one port, disable COPY TO button
		if(startPort == endPort)
			copyBTN.setEnabled(false);

		setLayout(new BorderLayout());
		add("North", portBox);
		add("Center", portAdvancedPage);
	}

	public void
	handleUserAction(Event evt)
	{
		if(evt.id == Event.ACTION_EVENT && evt.target == portsCH) {
			/*
			 * make sure change action is occuring and generate
			 * configuration and restart page.
			 */
			String selectedPort = (String)script.getDatabaseItem("PM_portNum");
			// The old port's edits are generated before PM_portNum changes, so they are saved
			// under the port they were made on.
			if(!selectedPort.equals(getPortNumber())) {
				portAdvancedPage.generateConfiguration();
				script.setDatabaseItem("PM_portNum", getPortNumber());
				portAdvancedPage.restartPage();
			}
		}
	}

	public void
	buttonClicked(Object target, String arg)
	{
		if(target == copyBTN) {
			CopyDialog cd = new CopyDialog(script, server, getPortNumber(), portsCH);
			cd.setVisible(true);
			if(cd.valid) {
			// Extract copyToPort information from portInfo and copy it
			// into copyToObj before putting it back into portInfo.
				JMSHashtable portData;
				// The target's data is loaded from the server on first use, so its stored name can
				// be read.
				if( (portData = (JMSHashtable)portInfo.get(cd.copyToPort)) == null) {
					portData = (JMSHashtable)server.get("port."+cd.copyToPort);
					portInfo.put(cd.copyToPort, portData);
				}
				// The target keeps its own name; every other setting comes from the source port.
				String storeName = (String)portInfo.findInHash(cd.copyToPort+".name");

				// Create configuration for selected port
				portAdvancedPage.generateConfiguration();
				
				// Find configuration data for the selected port
				JMSHashtable copyToRef = (JMSHashtable)portInfo.get(getPortNumber());
				// The copy is put into portInfo separately from the source entry, so that it can
				// carry the target's name.
				JMSHashtable copyToObj = (JMSHashtable)copyToRef.clone();
				copyToObj.put("name", storeName);
				portInfo.put(cd.copyToPort, copyToObj);
			}
		}
	}

	public void
	setupWindow()
	{
	    window.leftButton.setVisible(false);
	}

	public void
	setDefaults()
	{
	}

	public String
	getDisplayName()
	{
	    return("");
	}

	public Page
	nextPage()
	{
	    return(null);
	}

	public boolean
	validateInputs()
	{
		return true;
	}

	public void
	restore()
	{
		portAdvancedPage.restartPage();
	}

	public void
	generateConfiguration()
	{
		portAdvancedPage.generateConfiguration();
		// The advanced page's pending edits are added to portInfo before the whole port table is
		// sent.
		server.set("port", portInfo);
		
		// Build list of ports with changes that can't be set while connected,
		// so they can be logged out afterwards
		logoutList = new Vector();
		for(int port=startPort; port <= endPort; port++)
			if(server.sendButCantSet("port."+port)) {
				Debug.report("need to logout port "+port);
				logoutList.addElement(String.valueOf(port));
			}
	}

	public void
	postGenerateConfiguration()
	{
		if(logoutList == null || logoutList.size() <= 0)
			return;

		Enumeration ports;
		String port, res;
		int i, j;
		for(ports=logoutList.elements(); ports.hasMoreElements();) {
			port = (String)ports.nextElement();
			/*
			 * Read port status to determine whether port needs to be disconnected
			 * or not.
			 */
			try {
			res = server.sendCommand("show port "+port+" status");
			}
			catch(InDemoModeException e) {
				// In demo mode the port is skipped, with no status read and no logout.
				continue;
			}
			// The status is the text in the first parentheses after "Physical". The 8 skips the
			// length of "Physical", so "Physical ... (Idle)" gives "Idle".
			i = res.indexOf("Physical");
			i = res.indexOf("(", i+8) + 1;
			j = res.indexOf(")", i);

			// If port is already idle, we don't need to disconnect it
			if(!res.substring(i,j).equalsIgnoreCase("Idle"))
				res = dorladex.dorladex.ButtonDialog.YesNoDialog(script.getScriptWindow(),
					                                           "Disconnect port "+port,
					                                           "Port "+port+" needs to be disconnected for some "+
					                                           "of your changes\nto take effect. Answering no will "+
					                                           "cause some of your changes\nto take effect the "+
					                                           "next time the port disconnects. Do you\nwant to "+
					                                           "disconnect port "+port+"'s connection now?", false);
			else
				res = "Yes";

			if(res.equalsIgnoreCase("Yes")) {
				try {
				server.sendCommand("logout port "+port);
				}
				catch(InDemoModeException e) {}
			}
		}
		// Clearing the list means a second call does nothing until generateConfiguration builds it
		// again.
		logoutList = null;
	}


	private String
	getPortNumber()
	{
		// Choice index 0 is startPort. With a start port of 1, index 3 gives "4".
		return(String.valueOf(portsCH.getSelectedIndex() + startPort));
	}

	private Vector logoutList;

	private int startPort, endPort;
	private JMSHashtable portInfo = new JMSHashtable(11);
	private Button copyBTN;
	private JMChoice portsCH;
	private MaintPRTAdvanced portAdvancedPage;
}
