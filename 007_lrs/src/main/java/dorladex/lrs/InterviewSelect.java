/*
 * First page of the initial setup. A pair of radio boxes picks an ISP or LAN-to-LAN connection,
 * and a text field names the site. validateInputs refuses a blank name. nextPage stores the
 * trimmed name under a database key that depends on the kind and goes to the matching ports page,
 * and generateConfiguration adds only a "Site" summary line.
 */
package dorladex.lrs;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextField;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;

/**
 * First page of the initial setup: the kind of connection (to an ISP or LAN to LAN) and the
 * name of the site that makes it.
 */
public final class InterviewSelect extends Page {
	private CheckboxGroup kindCBG;
	private Checkbox ispCB, ltlCB;
	private TextField siteTF;

	public String getDisplayName() {
		return "Initial Setup";
	}

	public void layoutPage() {
		kindCBG = new CheckboxGroup();
		// ISP is selected at first, so nextPage takes the ISP path unless LAN to LAN is picked.
		ispCB = new Checkbox("Internet Service Provider (ISP)", kindCBG, true);
		ltlCB = new Checkbox("LAN to LAN", kindCBG, false);
		siteTF = new TextField(20);

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 0, 2, 0);
		add(gridbag, c, new LinkLabel("What kind of connection will this " + script.getFamily() + " make?", 10, 0, 0));
		add(gridbag, c, ispCB);
		add(gridbag, c, ltlCB);
		// The larger top inset sets the site question apart; it is reset to 2 before the field.
		c.insets.top = 20;
		add(gridbag, c, new LinkLabel("Enter a name for the <SiteDef|site> that makes this connection.", 10, 0, 0));
		c.insets.top = 2;
		add(gridbag, c, siteTF);
	}

	/**
	 * GridBagLayout.setConstraints copies the constraints, so changing c's insets afterwards
	 * leaves earlier components as they were.
	 */
	private void add(GridBagLayout gridbag, GridBagConstraints c, java.awt.Component comp) {
		gridbag.setConstraints(comp, c);
		add(comp);
	}

	public void setDefaults() {
	}

	public boolean validateInputs() {
		if (siteTF.getText().trim().length() == 0) {
			ButtonDialog.Report(window, "Invalid site name", "Please enter a name for the site.");
			return false;
		}
		return true;
	}

	public Page nextPage() {
		String name = siteTF.getText().trim();
		if (ispCB.getState()) {
			server.addItemToDatabase("ISPSiteName", name);
			return getPage("ISPIntPortPage");
		}
		// Besides the site name, LAN to LAN enables both incoming and outgoing connections in the
		// database.
		server.addItemToDatabase("LTLIntSiteName", name);
		server.addItemToDatabase("LTLIntIncoming", "Enabled");
		server.addItemToDatabase("LTLIntOutgoing", "Enabled");
		return getPage("LTLIntPortsPage");
	}

	/** The site is made by the ports the next pages give it. */
	public void generateConfiguration() {
		// A summary line at level 0, with the trimmed name, listed under this page's class name.
		server.addSummaryValue(0, "Site", siteTF.getText().trim(), getClass().getName());
	}
}
