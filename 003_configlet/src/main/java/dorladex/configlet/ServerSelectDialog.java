package dorladex.configlet;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.PlatformDatabase;
import dorladex.dorladex.ScriptInfo;
import dorladex.dorladex.ipdiscovery.IPDiscoveryThread;

/**
 * Asks for the address and the privileged password of one server of a family; OK hands them to
 * the callback. When the family supports IP discovery, Search lists the servers of that family
 * answering in the /24 of the address typed (of 127.0.0.1 when none is typed: the field gives
 * "0.0.0.0" then).
 */
public class ServerSelectDialog extends Dialog implements Runnable {

	private ScriptInfo info;
	private ServerSelectDone callback;
	private TextField addressEF = new IPAddressEntryField();
	private TextField passwordTF = new TextField(15);
	private Button okBTN = new Button("OK");
	private Button cancelBTN = new Button("Cancel");
	private Button searchBTN;
	private List serverList;
	// the addresses of the servers listed, in list order
	private Vector found = new Vector();

	public ServerSelectDialog(Frame parent, ScriptInfo info, ServerSelectDone callback) {
		super(parent, "Select a Server: " + info.getIconLabel(), false);
		this.info = info;
		this.callback = callback;

		Panel fields = new Panel(new GridLayout(2, 2, 5, 5));
		fields.add(new Label("Server IP address:"));
		fields.add(addressEF);
		fields.add(new Label("Privileged password:"));
		passwordTF.setEchoChar('*');
		fields.add(passwordTF);
		add("North", fields);

		Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
		if (info.supportsIPDiscovery()) {
			serverList = new List(6);
			Panel search = new Panel(new BorderLayout());
			search.add("North", new Label("Servers found by Search (choose one):"));
			search.add("Center", serverList);
			add("Center", search);
			searchBTN = new Button("Search");
			buttons.add(searchBTN);
		}
		buttons.add(okBTN);
		buttons.add(cancelBTN);
		add("South", buttons);
		pack();

		Dimension screen = getToolkit().getScreenSize();
		Dimension size = getSize();
		setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
		setVisible(true);
		addressEF.requestFocus();
	}

	public boolean action(Event evt, Object arg) {
		if (evt.target == okBTN) {
			if (addressEF.getText().equals("0.0.0.0")) {
				addressEF.requestFocus();
				return true;
			}
			dispose();
			callback.serverSelected(info, addressEF.getText(), passwordTF.getText());
		} else if (evt.target == cancelBTN) {
			dispose();
		} else if (evt.target == searchBTN) {
			searchBTN.setEnabled(false);
			serverList.removeAll();
			found.removeAllElements();
			serverList.add("Searching...");
			new Thread(this).start();
		} else
			return false;
		return true;
	}

	public boolean handleEvent(Event evt) {
		if (evt.id == Event.WINDOW_DESTROY) {
			dispose();
			return true;
		}
		// choosing a found server puts its address in the field
		if (evt.id == Event.LIST_SELECT && evt.target == serverList) {
			int i = ((Integer) evt.arg).intValue();
			if (i < found.size())
				addressEF.setText((String) found.elementAt(i));
			return true;
		}
		return super.handleEvent(evt);
	}

	/** The search: probes the /24 and lists the servers of this family. */
	public void run() {
		String base = addressEF.getText();
		IPDiscoveryThread discovery = new IPDiscoveryThread(base.equals("0.0.0.0") ? "127.0.0.1" : base);
		discovery.start();
		try {
			discovery.join();
		} catch (InterruptedException e) {
		}
		serverList.removeAll();
		Vector servers = discovery.getServers();
		for (int i = 0; i < servers.size(); i++) {
			String[] server = (String[]) servers.elementAt(i);
			String id = PlatformDatabase.getIDFromName(server[1]);
			if (id != null && info.getFamilyName().equals(PlatformDatabase.getFamilyFromID(id))) {
				found.addElement(server[0]);
				serverList.add(server[0] + "   " + server[1]);
			}
		}
		if (found.size() == 0)
			serverList.add("No " + info.getFamilyName() + " servers found.");
		searchBTN.setEnabled(true);
	}
}
