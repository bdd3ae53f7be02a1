package dorladex.lrs;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.ScriptPanel;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.NoSuchKeyNodeError;
import dorladex.dorladex.server.Server;
import dorladex.lrs.server.LRSServer;

/** Site port list/add page.<p>
  * This page is used to manage the ports for a given site (entity).
  *
  * @see dorladex.lrs.PortSetupDialog
  * @see dorladex.lrs.PortConfig
  */

public final class
LTLIntPortsPage extends Page {
	/**
	 * Title for this page.
	 */
    public String
	getDisplayName()
	{
		return("Port Setup");
	}

	/**
	 * Remember entity site name and create array of checkboxes for user to select
	 * port or ports to configure.
	 */
    public void
	layoutPage()
	{
		try {
			// A missing database item gives a null String here and throws NullPointerException;
			// both directions are then treated as enabled, even if the first item was read.
			incoming = server.getItemFromDatabase("LTLIntIncoming").equals("Enabled");
			outgoing = server.getItemFromDatabase("LTLIntOutgoing").equals("Enabled");
		}
		catch(NullPointerException e) {
			incoming = outgoing = true;
		}

		startingPort = ((LRSServer)server).getStartingPortNumber();
		endingPort = ((LRSServer)server).getEndingPortNumber();
		// The port range is inclusive, so ports 1 through 16 give 16 ports.
		numPorts = endingPort - startingPort + 1;

		siteName = server.getItemFromDatabase("LTLIntSiteName");

		/*
		 * Format the number of ports so that they take up least amount of space
		 * without using more rows than necessary.
		 */

		int numRows = numPorts/8 + (numPorts%8 != 0 ? 1 : 0);
		// At most 8 columns, and rows round up: 20 ports give 20/8 = 2 rows plus 1 for the
		// remainder, so 3 rows of 8; 5 ports give 1 row of 5.
		int numCols = numPorts > 8 ? 8 : numPorts;

		Panel portsPanel = new Panel();
		portsPanel.setLayout(new GridLayout(numRows, numCols));

		portCB = new Checkbox[numPorts];
		// Checkbox i always stands for port startingPort+i; buttonClicked and handleUserAction
		// rely on this mapping.
		for(int port=startingPort, i=0; port <= endingPort; port++, i++) {
			portCB[i] = new Checkbox(String.valueOf(port));
			portsPanel.add(portCB[i]);
		}

		addBtn = new Button("Add Ports...");
		delBtn = new Button("Delete Port(s)");
		editBtn = new Button("Edit Ports...");

		int colWidths[] = {8, 40, 15, 20};
		String colHeaders[] = {"Port", "Modem", "Speaker", "Phone Number"};
		// Column indexes are fixed: 0 port, 1 modem, 2 speaker, 3 phone. The row accessors and
		// setRow read and write cells by these numbers.
		table = new Table(4, colWidths, colHeaders, 3);
		table.setVisibleRowCount(4);

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);

		c.ipady = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		LinkLabel prompt;
		if(outgoing)
			prompt = new LinkLabel("Select the port(s) to use for connections to the remote network by checking the boxes below.\nThen click the 'Add Ports...' button to configure those ports. After the ports have been\nconfigured, they will appear in the table.",
			                       5, 0, 0);
		else
			prompt = new LinkLabel("Select the port(s) to configure for use over incoming connections by checking the boxes below.\nThen click the 'Add Ports...' button to configure those ports. After the ports have been\nconfigured, they will appear in the table.",
			                       5, 0, 0);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(prompt, c);
		add(prompt);

		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		// Width 1 here and REMAINDER on the Add button put the button on the same row, to the
		// right of the checkboxes.
		gridbag.setConstraints(portsPanel, c);
		add(portsPanel);

		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		gridbag.setConstraints(addBtn, c);
		add(addBtn);

		c.anchor = GridBagConstraints.CENTER;
		gridbag.setConstraints(table, c);
		add(table);

		prompt = new LinkLabel("To edit or delete ports, click on the row or rows in the\ntable and then click on the appropriate button to the right.",
		                       5, 0, 0);
		c.fill = GridBagConstraints.HORIZONTAL;
		// Width 1 here and REMAINDER on the button panel put the Edit and Delete buttons on the
		// same row as this prompt.
		c.gridwidth = 1;
		gridbag.setConstraints(prompt, c);
		add(prompt);

		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(editBtn);
		buttonPanel.add(delBtn);

		c.fill = GridBagConstraints.NONE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(buttonPanel, c);
		add(buttonPanel);

		/*
		 * Delete and Edit buttons can only be enabled when at least one or more rows
		 * are selected in the table.  Add button can only be enabled when one of the
		 * port checkboxes is enabled.
		 */
		delBtn.setEnabled(false);
		editBtn.setEnabled(false);
		addBtn.setEnabled(false);
	}

	/**
	 * Set LTLIntAllDirectConnects based on current configuration and return next page
	 * to display based on user's protocol choices.
	 */
    public Page
	nextPage()
	{
		// This is written before the next page is chosen, so later pages can read it.
		server.addItemToDatabase("LTLIntAllDirectConnects",
		                        (haveAllDirectConnects() ? "1" : "0"));

		// Protocols are checked in a fixed order: IP, then NW, then AT. The first one enabled
		// picks the page, and the firewall page is used when none is enabled.
		if ("Enabled".equalsIgnoreCase(server.getItemFromDatabase("LTLIntIP")))
			return(getPage("LTLIntIPGeneralPage"));
		else if("Enabled".equalsIgnoreCase(server.getItemFromDatabase("LTLIntNW")))
			return(getPage("LTLIntNWPage"));
		else if("Enabled".equalsIgnoreCase(server.getItemFromDatabase("LTLIntAT")))
			return(getPage("LTLIntATPage"));
		else
			return(getPage("LTLIntFirewallPage"));
	}

	/**
	 * Verify that user has specified at least one port.
	 *
	 * @return True if at least one port configured, false otherwise
	 */
    public boolean
	validateInputs()
	{
		// Make sure user has specified a port
		if(table.countRows() == 0) {
			ButtonDialog.Report(window, "Invalid port list",
			                    "You must have at least one port to use for connecting to your remote\nnetwork. The table has no ports listed in it.");
			return false;
		}
		return true;
	}

	/**
	 * Generate configuration changes on current port configuration.
	 */
    public void
	generateConfiguration()
	{
		Enumeration ports;
		int portNum;

		String pageName = this.getClass().getName();
		server.addSummaryHeader(0, "Port Setup", pageName);

		// Do deletes first
		for(ports = delList.elements(); ports.hasMoreElements();) {
			// delList only holds ports that were stored when the page loaded and were then removed
			// from the table, so this only deletes stored entries.
			portNum = ((Integer)ports.nextElement()).intValue();
			server.markForDelete("site."+siteName+".port."+portNum);
			Debug.report("don't use port "+portNum+" anymore.");
		}

		// Every port in addList and editList still has a table row, because a deleted row is
		// always taken out of both lists.
		addListToSummary(addList, pageName);
		addListToSummary(editList, pageName);
	}

	/**
	 * Determine whether all configured ports use directly connected modems.
	 *
	 * @return True if using all directly connected modems, false otherwise.
	 */
	private boolean
	haveAllDirectConnects()
	{
		// Empty lists count as all direct, so no ports at all gives "1".
		return(listAllDirectConnects(addList) && listAllDirectConnects(editList));
	}

	private boolean
	listAllDirectConnects(Vector list)
	{
		PortConfig config;
		int row;
		Enumeration ports;
		for(ports = list.elements(); ports.hasMoreElements();) {
			// The row is looked up again by port number because deletes and sorted inserts shift
			// row indexes.
			row = getRowForPort(((Integer)ports.nextElement()).intValue());
			config = (PortConfig)table.getAttachedObject(row);

			// -2 is the modem type of a direct connection
			if(modemsCH.getModemTypeFromString(config.modemType) == -2)
				continue;

			return false;
		}
		return true;
	}

	/**
	 * Create configuration entries for all of the ports in the list.
	 *
	 * @param portList List of port numbers to configure
	 * @param pageName Name of page to use for summary list configuration items
	 */
	private void
	addListToSummary(Vector portList, String pageName)
	{
		PortConfig config;
		int row, summIndex, portNum;
		String phone, speaker;
		for(Enumeration ports = portList.elements(); ports.hasMoreElements();) {
			portNum = ((Integer)ports.nextElement()).intValue();
			row = getRowForPort(portNum);
			config = (PortConfig)table.getAttachedObject(row);

			summIndex = server.addSummaryHeader(1, "Using port "+portNum+" for connections.", pageName);

			/*
			 * Set line info.
			 */
			server.addSetAction(summIndex, table, row);
			// The site's port entry is created as an empty table before the telephone value below
			// is set under the same path.
			server.set("site."+siteName+".port."+portNum, new Hashtable());
		
			/*
			 * Set modem configuration
			 */
			summIndex = ModemChoice.generateConfig(server, portNum, config.addInfo,
			                                  modemsCH.getModemTypeFromString(config.modemType),
			                                  config.modemType, 2, pageName);
			server.addSetAction(summIndex, table, row);

			/*
			 * Set modem Speaker to match specified state
			 */
			speaker = table.getCellString(row, 2);
			server.set("port."+portNum+".modem.speaker", speaker);
			// This summary index is reused for the security settings below, so their action is
			// recorded against the Speaker line.
			summIndex = server.addSummaryValue(2, "Speaker", speaker, pageName);

			/*
			 * Set this port's security info to ENABLED
			 */
			server.set("port."+portNum+".characteristics.authenticate", "Enabled");
			server.set("port."+portNum+".characteristics.PPP detect", "Enabled");
			server.set("port."+portNum+".ppp.chap", "remote");
			server.set("port."+portNum+".ppp.pap", "remote");
			/*
			 * Record action
			 */
			server.addSetAction(summIndex, table, row);

			/*
			 * Set override phone number
			 */
			phone = getPhoneFromRow(row);
			// The summary shows the phone as displayed in both branches. Only the stored value
			// differs: "<default>" is stored as "NONE", the reverse of buildPortConfigForPort.
			if(phone.equals(DEFAULT_STR)) {
				summIndex = server.addSummaryValue(2, "Override Telephone", phone, pageName);
				server.set("site."+siteName+".port."+portNum+".telephone", "NONE");
			}
			else {
				summIndex = server.addSummaryValue(2, "Override Telephone", phone, pageName);
				server.set("site."+siteName+".port."+portNum+".telephone", phone);
			}
			server.addSetAction(summIndex, table, row);
		}
	}

	/**
	 * Set the list of ports that need to be displayed in the table and initialize
	 * PortSetup dialog with valid modem choices.
	 */
    public void
	setDefaults()
	{
		addList = new Vector();
		delList = new Vector();
		editList = new Vector();

		// The modem choice must exist before ports are read, because buildPortConfigForPort
		// converts modem types through it.
		modemsCH = new ModemChoice(script, null, null, true, true);

		/*
		 * Read specified ports and initialize editList and the table.
		 */
		try {
			// siteName is only assigned in layoutPage, so it must have run first or this path
			// contains "null".
			String[] portList = server.listChildren("site."+siteName+".port");
			if(portList == null || portList.length <= 0)
				return;

			int portNum;
			for(int i =0; i < portList.length; i++) {
				try {
					portNum = (new Integer(portList[i])).intValue();
				}
				catch(NumberFormatException e) {
					Debug.printStackTrace(e);
					// A non-numeric child stops the scan. Ports already read stay in the table and
					// in editList.
					return;
				}
				addOrSetRowForPort(portNum);
				editList.addElement(new Integer(portNum));
			}
		}
		catch (NoSuchKeyNodeError e) {}
	}

	/**
	 * Determine the row with the specified port number or return -1 if not listed in
	 * table.
	 *
	 * @param thePort Port number of desired row
	 * @return Row with desired port number or -1 if port not listed in table.
	 */
	private int
	getRowForPort(int thePort)
	{
		// Returns -1 if the port is absent. It also returns -1 as soon as any earlier row holds a
		// non-numeric port.
		int row = -1, portNum;
		String portStr;
		for(int i=0; i < table.countRows(); i++) {
			portStr = table.getCellString(i, 0);
			try {
				portNum = (new Integer(portStr)).intValue();
			}
			catch(NumberFormatException e) {
				Debug.report("bad port number in row "+i+": "+e);
				return -1;
			}

			if(portNum == thePort) {
				row = i;
				break;
			}
		}

		return row;
	}

	/**
	 * Return the port number displayed in the specified row.
	 *
	 * @param row Row to return port number from
	 * @return Port number for specified row
	 */
	private int
	getPortNumFromRow(int row)
	{
		String portStr = table.getCellString(row, 0);
		int portNum;
		try {
			portNum = (new Integer(portStr)).intValue();
		}
		catch(NumberFormatException e) {
			Debug.report("bad port number in row "+row+": "+e);
			return -1;
		}

		return portNum;
	}

	/**
	 * Return modem string for the specified row.
	 *
	 * @param row Row to return modem string from
	 * @return Modem string displayed in the specified row
	 */
	private String
	getModemStringFromRow(int row)
	{
		return table.getCellString(row, 1);
	}

	/**
	 * Return speaker state for the specified row.
	 *
	 * @param row Row to return speaker state from
	 * @return True if speaker enabled, false otherwise.
	 */
	private boolean
	getSpeakerEnabledFromRow(int row)
	{
		String str = table.getCellString(row, 2);
		return str.equals("Enabled");
	}

	/**
	 * Return the over-ride phone number for the given row in the table.
	 *
	 * @param row Row to return phone number from
	 * @return Phone number found in specified row or DEFAULT_STR if the table stores
	 *         <default> for the given row in the phone column.
	 */
	private String
	getPhoneFromRow(int row)
	{
		return table.getCellString(row, 3);
	}

	/**
	 * If the named port is already configured, build and return the PortConfig
	 * information for it.
	 *
	 * @param thePort Port number to return config information for
	 * @return Port configuration info for the specified port
	 */
	private PortConfig
	buildPortConfigForPort(int thePort)
	{
		String str, modem;
		try {
			str = (String)server.get("port."+thePort+".modem.type");
		}
		catch(IllegalAccessError e) {
			// An IllegalAccessError from the server is handled as "no modem type stored".
			Debug.report("This version of software doesn't support getting the modem type. For now, assume no modem");
			str = Server.NO_VALUE;
		}
		if(str != Server.NO_VALUE)
			modem = modemsCH.getModemStringFromType(Integer.parseInt(str));
		else
			modem = ModemChoice.NO_MODEM;

		str = (String)server.get("port."+thePort+".modem.speaker");
		boolean speaker = str.equalsIgnoreCase("Enabled");

		String phone = (String)server.get("site."+siteName+".port."+thePort+".telephone");
		// "NONE" is how the server stores no override phone; it is shown as DEFAULT_STR in the
		// table.
		if(phone.equalsIgnoreCase("NONE"))
			phone = DEFAULT_STR;

		// The override flag is set only when a real phone number is present.
		return (new PortConfig(modem, speaker, !phone.equals(DEFAULT_STR),
		                       phone, null, false));
	}

	private static String DEFAULT_STR = "<default>";

	/**
	 * Add or set a row for the specified port number, using the port's
	 * current configuration.<p>
	 *
	 * Rows are kept in sorted order based on PORT NUMBER. If the named
	 * port cannot be found in the table, add it.
	 *
	 * @param thePort Number of port to set or add to table
	 */
	private void
	addOrSetRowForPort(int thePort)
	{
		addOrSetRowForPort(thePort, buildPortConfigForPort(thePort));
	}

	/**
	 * Add or set a row for the specified port number based on the port
	 * configuration. Add the specified port (based on the specified PortConfig
	 * object) if the port is not already listed.<p>
	 *
	 * Rows are kept in sorted order based on PORT NUMBER.<p>
	 *
	 * @param thePort Number of port to set or add to table
	 * @param pc Port configuration to use to set row
	 */
	private void
	addOrSetRowForPort(int thePort, PortConfig pc)
	{
		// The scan stops at the first row whose port is greater than or equal to thePort. Equal
		// means the row is overwritten; greater means a new row is inserted before it.
		int portNum = -1, row = -1;
		for(int i=0; i < table.countRows();i++) {
			portNum = getPortNumFromRow(i);

			if(portNum >= thePort) {
				row = i;
				break;
			}
		}

		// With rows 2, 5, 9, adding 7 inserts at row 2. Adding 12 finds nothing, so row stays -1,
		// the next line treats that as an append, and the new row becomes row 3.
		if(portNum != thePort) {
			table.addRows(row, 1);
			if(row == -1)
				row = table.countRows() - 1;
			table.setCellString(row, 0, String.valueOf(thePort));
		}
		setRow(row, pc);
	}

	/**
	 * Set the specified row in the table with the specified configuration.
	 *
	 * @param row Table row to set
	 * @param pc PortConfig object from which to configure row
	 */
	private void
	setRow(int row, PortConfig pc)
	{
		// The same PortConfig object can be attached to several rows, since add and edit apply one
		// dialog result to every chosen port.
		table.attachObject(row, pc);
		table.setCellString(row, 1, pc.modemType);
		table.setCellString(row, 2, (pc.speakerState ? "Enabled" : "Disabled"));
		table.setCellString(row, 3, (pc.override ? pc.phone : DEFAULT_STR));
	}

	/**
	 * Manage adds, deletes and edits to the table and port selection checkboxes.
	 */
    public void
	buttonClicked(Object target, String name)
	{
		Vector portList;
		PortConfig config = null;
		int i, port, selected[];

		if(target == addBtn) {
			// Collect list of ports to configure
			portList = new Vector();
			for(i=0; i < numPorts; i++)
				if(portCB[i].getState())
					portList.addElement(new Integer(startingPort+i));

			config = PortSetupDialog.display(script, window, server, portList,
			                                 modemsCH, null);
			if(config.cancelled)
				return;

			// Add the ports to the table and update the data collection lists
			Integer portInt;
			// The checkboxes are read again, so their state must not change while the dialog is
			// open.
			for(i=0; i < numPorts; i++) {
				if(portCB[i].getState()) {
					port = startingPort+i;
					addOrSetRowForPort(port, config);
					portInt = new Integer(port);

					// Each port sits in at most one list. A stored port stays in editList; a
					// stored port that was deleted and then re-added goes back from delList to
					// editList; any other port is added to addList only once.
					if(!editList.contains(portInt)) {
						if(delList.contains(portInt)) {
							delList.removeElement(portInt);
							editList.addElement(portInt);
						}
						else if(!addList.contains(portInt)) {
							addList.addElement(portInt);
						}
					}
					// Turn off checkbox
					portCB[i].setState(false);
				}
			}
			addBtn.setEnabled(false);
		}

		/*
		 * Delete the selected ports from the table. Make sure rows are deleted from
		 * the last row to the first.
		 */
		if(target == delBtn) {
			selected = table.getSelectedRows();
			Integer portInt;
			// Rows go from last to first because deleting a row shifts every later row up one.
			for(i=selected.length-1; i >= 0; i--) {
				port = getPortNumFromRow(selected[i]);
				portInt = new Integer(port);
				if(editList.contains(portInt)) {
					editList.removeElement(portInt);
					delList.addElement(portInt);
				}
				else if(addList.contains(portInt)) {
					addList.removeElement(portInt);
				}

				// The deleted port keeps no row, which keeps the lists in step with the table.
				table.deleteRows(selected[i], 1);
			}

			// Turn off the DELETE and EDIT buttons because there's not anything
			// in the table selection anymore.
			editBtn.setEnabled(false);
			delBtn.setEnabled(false);
		}

		if(target == editBtn) {
			selected = table.getSelectedRows();
			if(selected == null)
				return;

			// Build list of ports they want to edit
			portList = new Vector();
			for(i=0; i < selected.length; i++) {
				port = getPortNumFromRow(selected[i]);
				portList.addElement(new Integer(port));

				// The first selected row's config gives the dialog its starting values.
				if(i == 0) {
					config = (PortConfig)table.getAttachedObject(selected[i]);
				}
			}

			/*
			 * Get port setup information from PortSetup dialog.
			 */
			config = PortSetupDialog.display(script, window, server, portList,
			                                 modemsCH, config);
			if(config.cancelled)
				return;

			/*
			 * Set the fields for the specified rows.
			 */
			for(i=0; i < selected.length; i++)
				setRow(selected[i], config);
			// When several rows are edited, they all get the same dialog result.
			return;
		}
	}

	/**
	 * Enable or disable the add button depending on the checkbox state.
	 */
    public void
	handleUserAction(Event evt)
	{
		int i;

		if (evt.id == Event.ACTION_EVENT && evt.target instanceof Checkbox) {
			boolean oneOn = false;
			for(i=0; i < numPorts; i++) {
				if(portCB[i].getState()) {
					oneOn = true;
					break;
				}
			}

			if(oneOn)
				addBtn.setEnabled(true);
			else
				addBtn.setEnabled(false);
		}

		/*
		 * Enable or disable the DELETE/EDIT buttons based on table selection.
		 */
		if(evt.id == Table.SELECT_ROW || evt.id == Table.DESELECT_ROW) {
			// A null selection means no rows are selected.
			if(table.getSelectedRows() == null) {
				delBtn.setEnabled(false);
				editBtn.setEnabled(false);
			}
			else {
				delBtn.setEnabled(true);
				editBtn.setEnabled(true);
			}
		}
	}

	private String siteName;
	private boolean outgoing, incoming;
	private int startingPort, endingPort, numPorts;
	private Vector addList, editList, delList;
	private ModemChoice modemsCH;
	private Checkbox portCB[];
	private Button addBtn, delBtn, editBtn;
	private Table table;
}
