/*
 * Builds a modal dialog that lists the ports being set up and lets the user pick a modem type,
 * speaker state, an optional override telephone and an optional modem init string, prefilled from
 * an initial PortConfig or, with none, from the generic modem. display constructs the dialog and
 * shows it; because the dialog is modal, setVisible returns only after handleEvent disposes it,
 * and by then result holds the answer. OK builds a PortConfig from the fields, while Cancel or
 * closing the window gives a PortConfig with every value empty and its last flag true.
 */
package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

import dorladex.dorladex.Script;
import dorladex.dorladex.server.Server;

/**
 * Modal dialog setting the modem, speaker, override telephone number and modem init string of
 * one or more ports.
 */
public class PortSetupDialog extends Dialog {
	private ModemChoice modemsCH;
	private CheckboxGroup speakerCBG = new CheckboxGroup();
	private Checkbox enabledCB = new Checkbox("Enabled", speakerCBG, false);
	private Checkbox disabledCB = new Checkbox("Disabled", speakerCBG, true);
	private Checkbox overrideCB = new Checkbox("Override telephone");
	private TextField phoneTF = new TextField(20);
	private TextField initTF = new TextField(20);
	private Button okBtn = new Button("OK");
	private Button cancelBtn = new Button("Cancel");
	/**
	 * Null until handleEvent sets it on OK, Cancel or window close; display reads it after the
	 * modal show returns.
	 */
	private PortConfig result;

	private PortSetupDialog(Frame parent, Vector portList, ModemChoice modems, PortConfig initial) {
		super(parent, "Port Setup", true);
		modemsCH = modems;
		String ports = "";
		// Joins the port names with ", ", so a list holding 3 and 5 gives "3, 5"; an empty list
		// leaves the label blank.
		for (int i = 0; i < portList.size(); i++)
			ports += (i == 0 ? "" : ", ") + portList.elementAt(i);
		// With no initial config only the modem is chosen; the speaker stays on Disabled, the box
		// that starts checked, and both text fields stay empty.
		if (initial == null)
			modemsCH.selectGeneric();
		else {
			modemsCH.select(initial.modemType);
			// Both boxes of the speaker group are set from speakerState so the pair always agrees
			// with it.
			enabledCB.setState(initial.speakerState);
			disabledCB.setState(!initial.speakerState);
			overrideCB.setState(initial.override);
			// A stored phone is only shown when override was on.
			if (initial.override)
				phoneTF.setText(initial.phone);
			if (initial.addInfo != null)
				initTF.setText(initial.addInfo);
		}
		// The phone field is editable only while override is checked; handleEvent keeps this in
		// step when the box is clicked.
		phoneTF.setEnabled(overrideCB.getState());

		// Zero rows with two columns lets the grid grow as needed, pairing each label with the
		// control added after it.
		Panel fields = new Panel(new GridLayout(0, 2, 5, 5));
		fields.add(new Label("Ports:"));
		fields.add(new Label(ports));
		fields.add(new Label("Modem:"));
		fields.add(modemsCH);
		fields.add(new Label("Speaker:"));
		Panel speaker = new Panel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		speaker.add(enabledCB);
		speaker.add(disabledCB);
		fields.add(speaker);
		fields.add(overrideCB);
		fields.add(phoneTF);
		fields.add(new Label("Modem init string (optional):"));
		fields.add(initTF);
		Panel buttons = new Panel();
		buttons.add(okBtn);
		buttons.add(cancelBtn);
		setLayout(new BorderLayout(10, 10));
		add("Center", fields);
		add("South", buttons);
		pack();
	}

	/** Shows the dialog and returns what was chosen; the result is cancelled when Cancel closed it. */
	public static PortConfig display(Script script, Frame window, Server server, Vector portList, ModemChoice modems, PortConfig initial) {
		PortSetupDialog d = new PortSetupDialog(window, portList, modems, initial);
		d.setVisible(true);
		return d.result;
	}

	public boolean handleEvent(Event evt) {
		if (evt.id == Event.WINDOW_DESTROY || (evt.id == Event.ACTION_EVENT && evt.target == cancelBtn)) {
			// Cancel result: no modem, speaker off, no override, null phone and init, and the last
			// flag true.
			result = new PortConfig(null, false, false, null, null, true);
			dispose();
			return true;
		}
		if (evt.id == Event.ACTION_EVENT && evt.target == okBtn) {
			String phone = phoneTF.getText().trim();
			String init = initTF.getText().trim();
			// Override only counts when the trimmed phone is non-blank, so a checked box with "  "
			// yields override false; a blank init string becomes null.
			result = new PortConfig(modemsCH.getSelectedItem(), enabledCB.getState(),
			                        overrideCB.getState() && phone.length() > 0, phone,
			                        init.length() > 0 ? init : null, false);
			dispose();
			return true;
		}
		// Clicking the override box enables or disables the phone field; every other event falls
		// through to the Dialog default.
		if (evt.id == Event.ACTION_EVENT && evt.target == overrideCB)
			phoneTF.setEnabled(overrideCB.getState());
		return super.handleEvent(evt);
	}
}
