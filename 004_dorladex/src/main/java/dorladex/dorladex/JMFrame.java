package dorladex.dorladex;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Base frame, sized and centred on the screen (callers show it): turns ACTION_EVENTs from buttons
 * (old-style, up the containers) and ActionEvents from IconButtons/Buttons into
 * buttonClicked(target, label), the close box into close(), and action keys (KEY_ACTION) into
 * handleActionKey (F1: help for the frame's class).
 */
public class JMFrame extends Frame implements ActionListener {
	protected Script script;
	protected LauncherInterface app;

	public JMFrame(Script script, LauncherInterface app, String title, int width, int height) {
		super(title);
		this.script = script;
		this.app = app;
		setSize(width, height);
		Dimension screen = getToolkit().getScreenSize();
		setLocation((screen.width - width) / 2, (screen.height - height) / 2);
	}

	/** Hides and disposes the frame; true when it closed. */
	protected boolean close() {
		setVisible(false);
		dispose();
		return true;
	}

	public void buttonClicked(Object target, String name) {}

	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		if (source instanceof IconButton || source instanceof Button)
			buttonClicked(source, evt.getActionCommand());
	}

	public boolean handleEvent(Event evt) {
		if (evt.id == Event.WINDOW_DESTROY) {
			close();
			return true;
		}
		if (evt.id == Event.ACTION_EVENT && (evt.target instanceof IconButton || evt.target instanceof Button)) {
			buttonClicked(evt.target, (String) evt.arg);
			return true;
		}
		if (evt.id == Event.KEY_ACTION)
			handleActionKey(evt.key);	// not consumed: the focused field still gets its arrow keys
		return super.handleEvent(evt);
	}

	/** F1 (Event.F1) opens the help for the frame's class: the script's help, or the framework's. */
	protected void handleActionKey(int keyCode) {
		if (keyCode != Event.F1)
			return;
		if (script != null)
			script.showHelp(getClass().getName());
		else {
			HelpDatabase help = new HelpDatabase();
			help.init(null, app, "");
			help.setVisible(getClass().getName());
		}
	}
}
