/*
 * The constructor reads the current load host and software for the default target, fills the
 * fields with them, and blocks in setVisible until the modal dialog closes. Browse only fills the
 * file field. Reload first passes any named file to isValidFirmwareFile and stops on a refusal. It
 * then sends only the values that differ from those read at the start and calls rebootReload.
 * Cancel and the window's close box dispose of the dialog without changes.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Software reload (modal): shows the server's load host and software, takes changed ones and an
 * optional local firmware file (checked with isValidFirmwareFile), then reloads the server.
 */
public class SoftwareReloadDialog extends Dialog {
	private ScriptWindow window;
	private GordianScript script;
	private String host, software;
	private IPAddressEntryField hostEF = new IPAddressEntryField();
	private TextField softwareTF = new TextField(30), fileTF = new TextField(30);
	private Button browseBTN = new Button("Browse..."), reloadBTN = new Button("Reload");

	public SoftwareReloadDialog(ScriptWindow window, GordianScript script)
	{
		super(window, "Reload Software", true);
		this.window = window;
		this.script = script;
		Target targ = script.getDefaultTarget();
		host = script.getCurrentLoadHost(targ);
		software = script.getCurrentSoftware(targ);
		// A null value leaves its field empty and its current-value label blank.
		if (host != null)
			hostEF.setText(host);
		if (software != null)
			softwareTF.setText(software);

		Panel filePanel = new Panel(new BorderLayout());
		filePanel.add("Center", fileTF);
		filePanel.add("East", browseBTN);
		Panel fields = new Panel(new GridLayout(5, 2, 5, 5));
		fields.add(new Label("Current load host:"));
		fields.add(new Label(host == null ? "" : host));
		fields.add(new Label("Current software:"));
		fields.add(new Label(software == null ? "" : software));
		fields.add(new Label("New load host:"));
		fields.add(hostEF);
		fields.add(new Label("New software:"));
		fields.add(softwareTF);
		fields.add(new Label("Local firmware file:"));
		fields.add(filePanel);
		Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(reloadBTN);
		buttons.add(new Button("Cancel"));
		add("Center", fields);
		add("South", buttons);
		pack();
		setVisible(true);
	}

	public boolean handleEvent(Event evt)
	{
		// Cancel is matched by its label, because that button is not kept in a field.
		if (evt.id == Event.WINDOW_DESTROY || evt.id == Event.ACTION_EVENT && "Cancel".equals(evt.arg))
			dispose();
		else if (evt.id == Event.ACTION_EVENT && evt.target == browseBTN) {
			FileDialog fd = new FileDialog(window, "Firmware File", FileDialog.LOAD);
			fd.setVisible(true);
			// A null file means the chooser was cancelled, and the field then keeps its text.
			if (fd.getFile() != null)
				fileTF.setText(new File(fd.getDirectory(), fd.getFile()).getPath());
		}
		else if (evt.id == Event.ACTION_EVENT && evt.target == reloadBTN)
			reload();
		else
			return super.handleEvent(evt);
		return true;
	}

	/** Refuses an invalid firmware file; else sets the changed load host and software and reloads. */
	private void reload()
	{
		Target targ = script.getDefaultTarget();
		String file = fileTF.getText().trim();
		// An empty file field skips the check, and the reload then uses only the host and the
		// software.
		if (file.length() > 0) {
			boolean valid;
			try {
				InputStream is = new FileInputStream(file);
				valid = script.isValidFirmwareFile(targ, is);
				is.close();
			}
			catch (IOException e) {
				// A file that cannot be opened or read counts as invalid.
				valid = false;
			}
			if (!valid) {
				ButtonDialog.Report(window, "Reload Software", file + "\nis not a valid firmware file for this server.");
				return;
			}
		}
		String newHost = hostEF.getText().trim(), newSoftware = softwareTF.getText().trim();
		try {
			// The host is sent whenever it differs from the one read at the start, even when it
			// was emptied; an empty software field is never sent.
			if (!newHost.equals(host))
				script.setLoadHost(targ, newHost, true);
			if (newSoftware.length() > 0 && !newSoftware.equals(software))
				script.setSoftware(targ, newSoftware, true);
			// The reboot runs whether or not anything changed.
			script.rebootReload(targ);
			window.setStatus("The server is reloading its software.");
		}
		catch (InDemoModeException e) {
			ButtonDialog.Report(window, "Demo Mode", "A script made from a file cannot reload a server.");
		}
		// Also reached after the demo-mode report, so the dialog closes in both cases; after a
		// refused file it stays open.
		dispose();
	}
}
