package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Checkbox;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

/**
 * A Checkbox whose state changes reach ActionListeners (command = label). It takes item events
 * itself, so it posts no old-style ACTION_EVENT.
 */
public class JMCheckbox extends Checkbox {
	private ActionListener listeners;

	public JMCheckbox() {
		enableEvents(AWTEvent.ITEM_EVENT_MASK);
	}

	public JMCheckbox(String label) {
		super(label);
		enableEvents(AWTEvent.ITEM_EVENT_MASK);
	}

	public void addActionListener(ActionListener l) {
		listeners = AWTEventMulticaster.add(listeners, l);
	}

	protected void processItemEvent(ItemEvent e) {
		super.processItemEvent(e);
		if (listeners != null)
			listeners.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getLabel()));
	}
}
