package dorladex.dorladex;

import java.awt.Event;
import java.awt.TextField;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A TextField that takes only the keys its TypeSpec allows (a KeyListener consumes the others)
 * and whose getText gives the value in the spec's normal form. A null spec takes anything, as
 * typed. A listener stops AWT from posting the field's old-style key events, so the field posts
 * F1..F12 itself as KEY_ACTION up the containers (F1: help for the frame).
 */
public class FormattedEntryField extends TextField {
	private TypeSpec spec;

	public FormattedEntryField(TypeSpec spec, int columns) {
		super(columns);
		this.spec = spec;
		if (spec != null)
			addKeyListener(new KeyAdapter() {
				public void keyTyped(KeyEvent e) {
					if (!FormattedEntryField.this.spec.allows(e.getKeyChar()))
						e.consume();
				}

				public void keyPressed(KeyEvent e) {
					int k = e.getKeyCode();
					if (k >= KeyEvent.VK_F1 && k <= KeyEvent.VK_F12)
						postEvent(new Event(FormattedEntryField.this, e.getWhen(), Event.KEY_ACTION, 0, 0, Event.F1 + k - KeyEvent.VK_F1, e.getModifiers()));
				}
			});
	}

	/** The peer takes its first text from getText: give it the text as typed instead. */
	public void addNotify() {
		String typed = super.getText();
		super.addNotify();
		super.setText(typed);
	}

	public String getText() {
		return spec == null ? super.getText() : spec.normalise(super.getText());
	}
}
