package dorladex.dorladex;

import java.awt.Button;
import java.awt.Event;
import java.awt.Panel;

/**
 * A Panel that knows its script and hands old-style events on: every event to
 * handleUserAction(Event), button clicks (ACTION_EVENT from a Button or IconButton) to
 * buttonClicked(target, label), LinkLabel clicks to script.showHelp(tag).
 */
public class ScriptPanel extends Panel {
	protected Script script;
	public ScriptPanel() {}
	public ScriptPanel(Script script) { this.script = script; }
	public void handleUserAction(Event evt) {}
	public void buttonClicked(Object target, String name) {}

	/** Events handed to buttonClicked or to help stop here; the rest travel on up. */
	public boolean handleEvent(Event evt)
	{
		handleUserAction(evt);
		if (evt.id == Event.ACTION_EVENT) {
			if (evt.target instanceof Button || evt.target instanceof IconButton) {
				buttonClicked(evt.target, (String) evt.arg);
				return true;
			}
			if (evt.target instanceof LinkLabel && script != null) {
				script.showHelp((String) evt.arg);
				return true;
			}
		}
		return super.handleEvent(evt);
	}
}
