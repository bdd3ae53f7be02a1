/*
 * Collects an ethernet address, IP address, optional subnet and loadhost for a new server, passes
 * them to BootPServer.handleRequest, and follows the request through status codes delivered to
 * bootPStatus, each of which updates a BootPStatusDialog's text, thermometer and button. When the
 * auto-connect checkbox is on, a completed assignment leads into run(), which repeatedly queries
 * the new address over UDP through fetchServerInfo and parseDiscoveryString to find a matching
 * ScriptInfo. connectAndSetIP then reports the outcome and, if setNewIP supplied a replacement
 * address, creates the product's Script by reflection to apply it. The newIP, reappear and
 * terminate fields carry state between these callbacks and close(), which either re-shows the form
 * or disposes it.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.StringTokenizer;

import dorladex.dorladex.bootp.BootPClient;
import dorladex.dorladex.bootp.BootPServer;
import dorladex.dorladex.ipdiscovery.IPDiscoveryThread;

/**
 * Passes itself to BootPServer.handleRequest as the BootPClient, listens to the subnet checkbox,
 * and runs discovery as a Runnable.
 */
public class BootPWindow extends JMFrame
	implements BootPClient, ActionListener, Runnable
{
/**
 * Discovery tries in run(): the do-while test recount-- >= 1 is true 60 times, so fetchServerInfo
 * is called up to 61 times, with a one second sleep after each failed try.
 */
private static final	int					MAX_RETRIES = 60;
/**
 * Receive timeout for each discovery query, so a pass in run() that times out takes about two
 * seconds including the sleep.
 */
private static final	int					MAX_TIMEOUT = 1000;	// ms
/**
 * Script info found by discovery; connectAndSetIP treats null as could-not-connect.
 */
private					ScriptInfo			started_info;
/**
 * Shared by all windows: offsets the local UDP port from 34719, and after being used at 5000 (port
 * 39719) it wraps to 0, so ports stay within 34719 to 39719.
 */
private static	int				port_rel = 0;
/**
 * Set by close() on disposal; run() clears it on entry and checks it before each discovery pass.
 */
private			boolean 		terminate = false;
/**
 * Replacement address from setNewIP; while it is set, ipAddrEF shows the old address, and codes 5
 * and 13 move it back into the field.
 */
private			String			newIP;
/**
 * Set by status codes 5 and 13 so the next close() re-shows the form with its buttons enabled
 * instead of disposing it; close() clears it again.
 */
private			boolean			reappear = false;
/**
 * Created only when OK passes validation; every status callback and cancelled() depend on it.
 */
private			BootPStatusDialog	statusDlg;

private			EnetAddressEntryField			hwAddrEF;
private			GridBagLayout					gb;
private			GridBagConstraints				gbc;
private			IconButton						logoBTN;
private			IconButton						okBTN;
private			IconButton						cancelBTN;
private			IconButton						helpBTN;
private			IPAddressEntryField				ipAddrEF;
private			IPAddressEntryField				loadhostEF;
private			IPAddressEntryField 			subnetEF;
private			JMCheckbox						subnetCB;
private			JMCheckbox  					reconnectCB;
private			LinkLabel						prompt0 = new LinkLabel(
						BOOTP_PROMPT, 0, 5, 5);
private	        Panel							centerPanel;

private static	String					helpPrompt 	= "Help";
private static	String					okPrompt   	= "OK";
private static	String					cancelPrompt   	= "Cancel";

	/**
	 * Shown for status code 6 with the thermometer at 15.
	 */
	public static final String			READY_PROMPT =
			Script.getApplicationName() + " is now ready to assign the ip address. Please turn\n"
		+	"the server on now, or if it is already on, turn the power off,\n"
		+	"then on.";

	/**
	 * First status text, shown when OK starts an assignment.
	 */
	public static final String			START_PROMPT = 		Script.getApplicationName() + 
			" is checking if the unit already has an " +
			"IP address" +
			"... ";
			
	public static final String			BOOTP_PROMPT = 
			"To setup your new server, you must first give it " +
			"an " + "IP address, so that\n" +
			Script.getApplicationName() + " can talk to it.";

	/**
	 * Builds a five-row grid, each row a prompt in columns 0-1 beside its field in columns 2-3,
	 * with the None checkbox at column 4 of the subnet row, then shows the frame and fills in
	 * defaults. If an icon image cannot be loaded it returns before adding the buttons or showing
	 * the window.
	 */
	public BootPWindow(Frame parwin, Script script, LauncherInterface app)
	{
		super(script,
			  app, 
			  "Assign IP Address to Server", 384, 256);
			  
		LinkLabel prompt1 = new LinkLabel(
				"Enter the ethernet address (should\n" + 
			    "be printed on the unit) of the server\n" +
			    "you wish to assign an IP address to:" , 0, 5, 0);
		
		LinkLabel prompt2 = new LinkLabel(
				"Enter the new IP address to assign to\n" + 
			    "the server (It should not in use by\n" +
			    "any other device):" , 0, 5, 0);
		
		LinkLabel prompt3 = new LinkLabel(
				"Enter the new subnet address to assign\n" + 
			    "the server (check 'None'" + 
			    "if you don't\n" +
			    "want to assign a subnet right now):", 0, 5, 0);

		LinkLabel prompt4 = new LinkLabel(
				"Enter the TFTP loadhost the server\n" + 
			    "will use to download new firmware:", 0, 5, 0);

		LinkLabel prompt5 = new LinkLabel(
				"Automatically connect and permanently\n" + 
			    "assign the IP address to the server:", 0, 5, 0);

		this.setLayout(new BorderLayout());
		this.add("North", prompt0);
		centerPanel = new Panel();
		gb = new GridBagLayout();
		gbc = new GridBagConstraints();
		centerPanel.setLayout(gb);
		
		ipAddrEF = new IPAddressEntryField();
		loadhostEF = new IPAddressEntryField();
		hwAddrEF = new EnetAddressEntryField();
		subnetEF = new IPAddressEntryField();
		subnetCB = new JMCheckbox("None");
		reconnectCB = new JMCheckbox();
		reconnectCB.setState(true);
		
		// gbc is reused for every cell, so the right inset is set to 10 before each prompt and
		// back to 0 before each field.
		gbc.insets.right = 10;
		GBGridPage.setToGrid(centerPanel, gb, gbc,
							new Rectangle(0, 0, 2, 1), 
							prompt1, 
							GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		gbc.insets.right = 0;
		GBGridPage.setToGrid(centerPanel, gb, gbc,
							new Rectangle(2, 0, 2, 1), 
							hwAddrEF,
							GridBagConstraints.WEST, GridBagConstraints.NONE);
		
		gbc.insets.right = 10;
		GBGridPage.setToGrid(centerPanel, gb, gbc,
							new Rectangle(0, 1, 2, 1), 
							prompt2, 
							GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		gbc.insets.right = 0;						
		GBGridPage.setToGrid(centerPanel, gb, gbc,
							new Rectangle(2, 1, 2, 1), 
							ipAddrEF,
							GridBagConstraints.WEST, GridBagConstraints.NONE);


		gbc.insets.right = 10;
		GBGridPage.setToGrid(centerPanel, gb, gbc,
							new Rectangle(0, 2, 2, 1), 
							prompt3, 
							GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		gbc.insets.right = 0;
		GBGridPage.setToGrid(centerPanel, gb, gbc,
							new Rectangle(2, 2, 2, 1), 
							subnetEF,
							GridBagConstraints.WEST, GridBagConstraints.NONE);
		GBGridPage.setToGrid(centerPanel, gb, gbc,
							new Rectangle(4, 2, 2, 1), 
							subnetCB,
							GridBagConstraints.WEST, GridBagConstraints.NONE);
							
		gbc.insets.right = 10;
		GBGridPage.setToGrid(centerPanel, gb, gbc,
							new Rectangle(0, 3, 2, 1), 
							prompt4, 
							GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		gbc.insets.right = 0;								
		GBGridPage.setToGrid(centerPanel, gb, gbc,
							new Rectangle(2, 3, 2, 1), 
							loadhostEF,
							GridBagConstraints.WEST, GridBagConstraints.NONE);

		gbc.insets.right = 10;
		GBGridPage.setToGrid(centerPanel, gb, gbc,
							new Rectangle(0, 4, 2, 1), 
							prompt5, 
							GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		gbc.insets.right = 0;
		GBGridPage.setToGrid(centerPanel, gb, gbc,
							new Rectangle(2, 4, 2, 1), 
							reconnectCB,
							GridBagConstraints.WEST, GridBagConstraints.NONE);

		this.add("Center", centerPanel);
		
		// Build the button panel
		try
		{
			logoBTN = new LogoIconButton(script, app, this.getClass().getName(), null);
			helpBTN   = new IconButton(32L, "Help", helpPrompt);
			okBTN     = new IconButton(32L, "OK", okPrompt);
			cancelBTN = new IconButton(32L, "Cancel", cancelPrompt);
		}
		catch (NoSuchImageException e)
		{
			Debug.report("IMAGE", 0, "BootPWindow failed to get an image " + e);
			return;
		}
		Component left[] = { logoBTN, helpBTN };
		Component right[] = { cancelBTN, okBTN };
		ButtonPanel buttonPanel = new ButtonPanel(false
							, left
							, right
							);
		this.add("South", buttonPanel);
		this.pack();
		this.setVisible(true);
		this.toFront();
		
		hwAddrEF.setText(OEMInfo.getDefaultHWAddr());
		hwAddrEF.requestFocus();
		subnetEF.setText ("255.255.255.0"); 
		subnetEF.setEnabled(false);
		subnetCB.setState(true);
		subnetCB.addActionListener(this);
	}	// BootPWindow->constructor
	

	public boolean valid()
	{
		String ipaddr = ipAddrEF.getText();
		String haddr  = hwAddrEF.getText();
		String lhaddr = loadhostEF.getText();
		
		if (			ipaddr.equals("255.255.255.255") 
			||			ipaddr.equals("0.0.0.0") )
		{
			ButtonDialog.Report(this, "Invalid IP Address",
					"The IP address " + ipaddr + " is not a legal value.");
			ipAddrEF.requestFocus();
			return false;
		}
		
		if (			haddr.equals("ff-ff-ff-ff-ff-ff")
			||			haddr.equals("00-00-00-00-00-00")
			||			haddr.equals("ff:ff:ff:ff:ff:ff")
			||			haddr.equals("00:00:00:00:00:00") )
		{
			ButtonDialog.Report(this, "Invalid Ethernet Address",
					"The ethernet address " +
					haddr + 
					" is not a legal value.");
			hwAddrEF.requestFocus();
			return false;
		}
		
		if (			lhaddr.equals("255.255.255.255") )
		{
			ButtonDialog.Report(this, "Invalid Loadhost Address",
					"The loadhost address " + lhaddr + " is not a legal value.");
			loadhostEF.requestFocus();
			return false;
		}

		return true;
	} // BootPWindow->valid


	public void actionPerformed(ActionEvent evt)
	{
		// the 'None' checkbox toggles the subnet entry field
		if (evt.getSource() == subnetCB)
		{
			subnetEF.setEnabled(!subnetCB.getState());
		}
		// Forwarded for every event, the checkbox included, so JMFrame's own handling still runs.
		super.actionPerformed(evt);
	} // BootPWindow->actionPerformed


	/**
	 * Dispatches on the button object itself; the name argument is not used.
	 */
	public void buttonClicked(Object targ, String name)
	{
		if (targ == okBTN)
		{
			if (!valid())
				return;
				
			// Both buttons stay disabled until close() re-enables them on the reappear path, so a
			// second request cannot be started from this form meanwhile.
			cancelBTN.setEnabled( false );
			okBTN.setEnabled( false );
			
			statusDlg = new BootPStatusDialog(this, 3,
														"Assign IP Address Status",
														START_PROMPT);
			statusDlg.setTherm(0);
			
			statusDlg.setVisible(true);
			statusDlg.toFront();
			// The form is hidden, not disposed, so codes 5 and 13 can bring it back through
			// close().
			setVisible(false);
			
			// A negative result means another assignment is already in progress; the subnet field
			// is passed as null whenever None is checked.
			if (BootPServer.handleRequest(this, hwAddrEF,
							ipAddrEF, loadhostEF,
							(subnetCB.getState() ? null : subnetEF)) < 0)
			{
				statusDlg.done(false);
				ButtonDialog.Report(this, "Error",
						"Already assigning an IP address to another\n" +
						"server. Please wait for it to complete and retry.");
				this.close();
			}
		}
		else if (targ == cancelBTN)
		{
			close();
		}
		else if (targ == helpBTN)
		{
			HelpDatabase help = new HelpDatabase();
			help.init(null, super.app,"");
			help.setVisible(this.getClass().getName());
		}
	} // BootPWindow->buttonClicked


	/**
	 * Always returns true. With reappear set it restores the hidden form for another try;
	 * otherwise it sets terminate so run() stops at its next pass, then disposes the frame.
	 */
	protected boolean close()
	{
		if (reappear)
		{
			cancelBTN.setEnabled( true );
			okBTN.setEnabled( true );
			setVisible(true);
			this.toFront();
			reappear = false;
		}
		else
		{
			terminate = true;
			this.setVisible(false);
			this.dispose();
		}
		
		return true;
	} // BootPWindow->close


	/**********************************************************
	 * 	the response packet was received, format it
	 **********************************************************/

	public void bootPStatus(int statusCode)
	{
		// The subnet phrase appears only in the plain success message of code 2, and only when
		// None is unchecked.
		String subString = " to ethernet\naddress ";
		if (!subnetCB.getState())
		{
			subString = " (with subnet " + subnetEF.getText() + ")" + "\nto ethernet address ";
		}
		
		// Cases match by value, so the default placed among them still catches only unlisted
		// codes; every branch ends in break, so none falls through.
		switch (statusCode)
		{
			case 1:
				statusDlg.setText("Assigning IP address " +
							ipAddrEF.getText() +
							" to ethernet\n" +
							"address " +
							hwAddrEF.getText() +
							"...");
				// With auto-connect the thermometer moves 33, 66, 100 over three stages; without
				// it, 50 then 100.
				if( reconnectCB.getState() )		// do class discovery
					statusDlg.setTherm ( 33 );
				else
					statusDlg.setTherm ( 50 );
				statusDlg.setButtonEnabled ( false );
				break;
				
			case 2:
				StringBuffer base;
			    if( reconnectCB.getState() )		// do class discovery
				{
					base = new StringBuffer ( "Assigned IP address "
													+	ipAddrEF.getText() );
					base.append( "\nAttempting to connect to server..." );
					statusDlg.setText ( base.toString() );
					statusDlg.setButtonEnabled ( true );
					statusDlg.setTherm ( 66 );

					// run() is invoked directly here, so discovery happens on the caller's thread
					// and connectAndSetIP writes the final message.
					run();				// look for the server
					break;
				}
				
			    // Reached only without auto-connect, because the auto-connect branch breaks out
			    // first.
			    base = new StringBuffer ("Successfully assigned IP address " +
										ipAddrEF.getText() + subString +
										hwAddrEF.getText() + "." );
			
				statusDlg.setText(base.toString());
				statusDlg.setTherm(100);
				statusDlg.setButtonEnabled(true);
				statusDlg.done(true);
				break;

			case 3:
				statusDlg.done(false);
				close();
				break;

			case 5:

				if ( reconnectCB.getState() )		// do class discovery
				{
					// server has IP already and the auto-connect
					// checkbox is checked
					statusDlg.setVisible( false );
				
					// On Yes, the recursive call with code 2 takes the auto-connect branch, since
					// the checkbox is still checked, and so starts discovery; on No the request
					// ends and the window is closed.
					String response = ButtonDialog.YesNoDialog(this,
								"Reassign IP address",
								"The server at ethernet address " +
									hwAddrEF.getText() +
									"\n" +
									"already has IP address " +
									ipAddrEF.getText() +
									" assigned to it.\n\n" +
									"Do you really want to change it to " + 
									newIP + "?",
								false);

					if( response.equals( "Yes" ) )
					{
						statusDlg.setVisible( true );
						// continue as for a completed assignment
						bootPStatus ( 2 );
					}
					else
					{
						statusDlg.done( false );
						close();
					}
					break;
				}
				
				//
				// server has IP already and the auto-connect checkbox
				// is not checked
				statusDlg.setText(
									"The server at ethernet address " +
									hwAddrEF.getText() +
									" already has IP\n" +
			 						"address " +
									ipAddrEF.getText() +
									" assigned to it.\n" +
			 						"To change it, you must enable the checkbox marked " +
									"'Automatically\n" + 
			 						"connect and permanently" + 
									" assign the IP address to the server.'\n"
								 );
				// put the newIP back in the EF
				if (newIP != null )
				{
					// Restores the address the user typed, which setNewIP had replaced with the
					// old one, and clears newIP so connectAndSetIP will not try to apply it.
					ipAddrEF.setText(newIP);
					newIP = null;
				}
				statusDlg.setButtonEnabled(true);
				statusDlg.setTherm(50);
				// The status dialog stays open with its button enabled, and doneCalled is set
				// directly instead of calling done(); the next close() re-shows the form.
				reappear = true;
				statusDlg.doneCalled = true;
				break;
				
			// Any code not listed is reported as a failure, with the thermometer left at 50.
			default: 
				statusDlg.setText ("FAILED to assign an IP address to ethernet\n" +
								"address " +
								hwAddrEF.getText() + ".");
				statusDlg.setTherm(50);
				statusDlg.setButtonEnabled(true);
				statusDlg.done(true);
				break;

			case 6:
				statusDlg.setText(READY_PROMPT);
				statusDlg.setTherm(15);
				statusDlg.setButtonEnabled(true);
				break;
				
			case 10:
				statusDlg.setText(
										"Unable to assign IP addresses to servers because there is\n" +
			                        	"a BOOTP or DHCP server running on this machine. If you\n" +
			                    		"wish to use this feature, please turn off any BOOTP/DHCP\n" +
			                        	"services on this machine."
									);
				statusDlg.setTherm(50);
				statusDlg.setButtonEnabled(true);
				statusDlg.done(true);
				break;

			case 13:
				statusDlg.setText(
									"ERROR:  the IP Address " +
									ipAddrEF.getText() +
									" is already assigned\n" +
									"to another device."
								 );
				statusDlg.setTherm(50);
				statusDlg.setButtonEnabled(true);
				// As in the refused case of code 5, the typed address goes back into the field and
				// the form will reappear so another address can be chosen.
				if (newIP != null )
				{
					ipAddrEF.setText(newIP);
					newIP = null;
				}
				reappear = true;
				statusDlg.doneCalled = true;
				break;
						
			case 4:
				statusDlg.setText(
									"The IP Address " +
													ipAddrEF.getText() +
													" is already assigned\n" +
			 											"to ethernet address " +
													hwAddrEF.getText() + "."
								 );
				// Treated as a finished request, so the thermometer reaches 100 even though
				// nothing was changed.
				statusDlg.setTherm(100);
				statusDlg.setButtonEnabled(true);
				statusDlg.done(true);
				break;
		}
	} // BootPWindow->bootPStatus
	
	
	///////////////////////////////////////////////////////////
	//	Return whether the cancel button was pressed.
	///////////////////////////////////////////////////////////   
	public boolean cancelled()
	{
		// statusDlg exists only after OK has passed validation, so calls here rely on that order.
		return statusDlg.cancelled();
	} // BootPWindow->cancelled
		   
		   
	/*
	 *	query the server at the given address for its product family
	 */
	private ScriptInfo fetchServerInfo(String serverIP)
	{
		// Sends one UDP query to port 161 of serverIP and waits up to MAX_TIMEOUT for a reply of
		// at most 530 bytes; a timeout raises SocketTimeoutException, a subclass of
		// InterruptedIOException, and returns null, other errors are logged and also yield null,
		// and the socket is closed on every path.
		DatagramSocket	sendSock = null;
		try
		{
			sendSock = new DatagramSocket(
					34719 + port_rel++);
			// Worked case: with port_rel at 5000 the socket binds 39719, the increment makes it
			// 5001, and this resets it to 0.
			if (port_rel > 5000)
				port_rel = 0;
				
			// Without a discovery ID string the hardware query is used, and any non-null reply
			// value is answered with the first script info in the list, without checking its
			// family.
			if (OEMInfo.getIPDiscoveryIDString() == null) 
			{
				DatagramPacket sendPacket =
						new DatagramPacket(IPDiscoveryThread.sbufHW,
											IPDiscoveryThread.sbufHW.length,
											InetAddress.getByName(serverIP),
											161);
				
				DatagramPacket recPacket  = new DatagramPacket(new byte[530], 530);
								
				sendSock.setSoTimeout(MAX_TIMEOUT);
	
				//	send the discovery packet
				sendSock.send(sendPacket);
				//	wait for the response packet
				sendSock.receive(recPacket);
				
				String value = IPDiscoveryThread.extractObjValueHW(recPacket.getData());
				if (value == null)
					return null;
				ScriptInfo info [] = app.getScriptInfoList();
				return info[0];
			}
			else
			{
				DatagramPacket sendPacket =
						new DatagramPacket(IPDiscoveryThread.sbuf,
											IPDiscoveryThread.sbuf.length,
											InetAddress.getByName(serverIP),
											161);
				
				DatagramPacket recPacket  = new DatagramPacket(new byte[530], 530);
								
				sendSock.setSoTimeout(MAX_TIMEOUT);
	
				//	send the discovery packet
				sendSock.send(sendPacket);
				//	wait for the response packet
				sendSock.receive(recPacket);
				
				// With an ID string the reply text must resolve to a known family, as
				// parseDiscoveryString checks.
				String value = IPDiscoveryThread.extractObjValue(recPacket.getData());
				return parseDiscoveryString(value, serverIP);
			}
		}
		catch (InterruptedIOException e)
		{
			return null;
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}
		finally
		{
			if (sendSock != null)
				sendSock.close();
		}
		return null;
	} // BootPWindow->fetchServerInfo

	
	/**
	 * When an ID string is set, the first token must equal the company name, ignoring case; the
	 * full string must then map to a platform ID and that ID to a family, and the first script
	 * info whose family name matches is returned. Any miss returns null, and a null or empty value
	 * makes the tokenizer throw, which is caught and also returns null.
	 */
	private ScriptInfo parseDiscoveryString(String value, String ipAddr)
	{
		ScriptInfo 			refInfo = null;
		String					refID;
		String					refFamily;
		
		ScriptInfo				info[] = app.getScriptInfoList();
		
		try
		{
			StringTokenizer		tokens = new StringTokenizer(value);
			String				next = tokens.nextToken();
			
			if (OEMInfo.getIPDiscoveryIDString() != null
					&& !next.equalsIgnoreCase(OEMInfo.getCompanyName()))
				return refInfo;
	
			refID = PlatformDatabase.getIDFromName(value);
			if (refID == null)
				return refInfo;
			
			refFamily = PlatformDatabase.getFamilyFromID(refID);
			if (refFamily == null)
				return refInfo;
				
			for (int i = 0; i < info.length; i++)
			{
				if (refFamily.equalsIgnoreCase(info[i].getFamilyName()))
				{
					return info[i];
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

		return refInfo;
	} // BootPWindow->parseDiscoveryString



	/**
	 * Polls the entered address until discovery succeeds, terminate is set, or 61 tries have
	 * failed; except when terminate stops it, it ends in connectAndSetIP, which reports
	 * could-not-connect when started_info is still null.
	 */
	public synchronized void run()
	{
		int		recount = MAX_RETRIES;
		
		terminate = false;

		//
		// class discovery
		//
		do
		{
			if (terminate)	
				return;			// probably reset by the user
				
			// started_info is overwritten on each pass, so after the last failed try it is null.
			if (	( started_info = fetchServerInfo(ipAddrEF.getText()) ) != null )
			{
				connectAndSetIP();
				return;
			}
			
			try 
			{
				Thread.sleep(1000);
			}
			catch (Exception e) 
			{

			}
		}
		while (recount-- >= 1);	// try it this many times
	
	
		//
		// cant identify the device by this IP address (this should error out)
		//
		connectAndSetIP();
	} // BootPWindow->run


	/**
	 * Keeps the requested address in newIP and shows oldIP in the field, so later reads of
	 * ipAddrEF, such as discovery in run(), use oldIP until code 5 or 13 puts newIP back.
	 */
	public void setNewIP(String newIP, String oldIP)
	{
		this.newIP = newIP;
		ipAddrEF.setText(oldIP);
	} // BootPWindow->setNewIP


	/**
	*  Connect to the server and set the IP
	 */
	private synchronized void connectAndSetIP()
	{
		// Reports failure if discovery found nothing. Otherwise, when newIP is pending, loads the
		// family's Script class by name, for directory abc the root package name followed by
		// abc.ABCScript, and initialises it against the current address with newIP set; the
		// success text names newIP if set, else the field's address.
		String targ = ipAddrEF.getText();
		if (started_info == null)
		{
			statusDlg.setText("Could not connect to " + targ + "!");
			statusDlg.setButtonEnabled(true);
			statusDlg.done(true);
			return;
		}
		
		Class		c;
		Script		s;
		
		try
		{
			if (newIP != null)
			{
				// need to set the passed target's IP first
				
				String				dirName = started_info.getDirectoryName();
				
				
				c = Class.forName(Script.getRootPackageName() + 
					dirName + "." + dirName.toUpperCase() +
						"Script");
				s = (Script)c.newInstance();
				s.newIP = newIP;
				s.init(targ, started_info, s.getApplication(), "", null, 199);
			}
			String subString = " to ethernet\naddress ";
			if (!subnetCB.getState())
			{
				subString = " (with subnet " + subnetEF.getText() + ")" + "\nto ethernet address ";
			}
			String base = 
				"Permanently assigned IP address " +
					(newIP != null ? newIP : ipAddrEF.getText()) + subString +
					hwAddrEF.getText() + ".";
			statusDlg.setText( base );
			statusDlg.setTherm(100);
			statusDlg.setButtonEnabled(true);
			statusDlg.done(true);
			return;
		}
		catch (Exception e)
		{
			// When no class with the built name exists, only an Unsupported Product dialog is
			// shown; any other failure goes to the status dialog as could-not-connect.
			if (e instanceof ClassNotFoundException)
			{
				ButtonDialog.Report(this, "Unsupported Product",
				   	"The selected product family is not currently supported.");
			}
			else
			{
				Debug.report("SHELL", 0, "Failed to create script: " + e);
				e.printStackTrace();
				statusDlg.setText("Could not connect to " + targ + "!");
				statusDlg.setButtonEnabled(true);
				statusDlg.done(true);
			}
		}
	} // BootPWindow->connectAndSetIP

} // BootPWindow
