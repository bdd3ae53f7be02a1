package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;

import dorladex.dorladex.Script;
import dorladex.dorladex.server.Server;
import dorladex.lrs.server.LRSServer;

/** Modal dialog choosing the port that a port's settings are copied to. */
public class CopyDialog extends Dialog {
	/** True when OK closed the dialog; copyToPort is then the chosen port's number. */
	public boolean valid;
	public String copyToPort;

	private Choice toCH = new Choice();
	private Button okBtn = new Button("OK");
	private Button cancelBtn = new Button("Cancel");

	/** Every port of the server but fromPort is offered. */
	public CopyDialog(Script script, Server server, String fromPort, Choice portsCH) {
		super(script.getScriptWindow(), "Copy Port " + fromPort, true);
		((LRSServer) server).initPortChoice(toCH, fromPort, null, true);
		Panel p = new Panel();
		p.add(new Label("Copy the settings of port " + fromPort + " to:"));
		p.add(toCH);
		Panel buttons = new Panel();
		buttons.add(okBtn);
		buttons.add(cancelBtn);
		setLayout(new BorderLayout());
		add("Center", p);
		add("South", buttons);
		pack();
	}

	private static String portNumber(String item) {
		return item.substring(item.lastIndexOf(' ') + 1);
	}

	public boolean handleEvent(Event evt) {
		if (evt.id == Event.ACTION_EVENT && evt.target == okBtn && toCH.getItemCount() > 0) {
			copyToPort = portNumber(toCH.getSelectedItem());
			valid = true;
			dispose();
			return true;
		}
		if (evt.id == Event.WINDOW_DESTROY || (evt.id == Event.ACTION_EVENT && evt.target == cancelBtn)) {
			dispose();
			return true;
		}
		return super.handleEvent(evt);
	}
}
