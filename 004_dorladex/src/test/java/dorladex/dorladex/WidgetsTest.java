/*
 * Tests several AWT widgets. LinkLabel splits "<Tag|text>" links from plain text, finds the tag
 * under a point, and posts the clicked tag to its parent as an action event. IPAddressEntryField
 * filters typed keys, normalises set text and passes F1 up to its parent as a KEY_ACTION.
 * HelpDatabase finds a topic or returns a fixed message.
 */
package dorladex.dorladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import java.awt.Panel;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Needs a display (run under Xvfb): TextFields cannot be made headless. */
public class WidgetsTest
{
	@Test
	public void linkLabelSplitsLinksAndPostsTheTag()
	{
		// "<Ports|port>" shows "port" and tags it "Ports"; "<Modem>" shows and tags "Modem".
		LinkLabel l = new LinkLabel("<Ports|port> to use\nthe <Modem> type", 4, 2, 0);
		assertEquals("port to use\nthe Modem type", l.getPlainText());
		int h = l.getFontMetrics(l.getFont()).getHeight();
		// The x lies just past "the " on the second line, which is inside "Modem".
		assertEquals("Modem", l.getTagAt(l.getFontMetrics(l.getFont()).stringWidth("the ") + 5, 2 + h + 1));
		assertNull(l.getTagAt(1, 3));
		final List<Object> got = new ArrayList<Object>();
		Panel p = new Panel() {
			// Because && short-circuits, only action events are recorded and every other event
			// returns false.
			public boolean handleEvent(Event e) { return e.id == Event.ACTION_EVENT && got.add(e.arg); }
		};
		p.add(l);
		l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 3, 1, false));
		// A click at x 300 hits no link, so only the first click posts a tag.
		l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, 0, 300, 3, 1, false));
		assertEquals("[Ports]", got.toString());
	}

	/**
	 * Sends one KEY_TYPED event straight to every key listener and reports whether any listener
	 * consumed it.
	 */
	static boolean refused(FormattedEntryField f, char c)
	{
		KeyEvent e = new KeyEvent(f, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c);
		for (KeyListener k : f.getKeyListeners())
			k.keyTyped(e);
		return e.isConsumed();
	}

	@Test
	public void ipFieldRefusesLettersAndNormalises()
	{
		IPAddressEntryField f = new IPAddressEntryField();
		assertTrue(refused(f, 'a'));
		assertTrue(refused(f, ':'));
		assertFalse(refused(f, '7'));
		assertFalse(refused(f, '\b'));
		assertEquals("0.0.0.0", f.getText());
		// The empty octet becomes 0 and the leading zero of 05 is dropped.
		f.setText("10.0..05");
		assertEquals("10.0.0.5", f.getText());
		// 300 is clamped to 255 and the fifth octet is dropped.
		f.setText("300.1.2.3.4");
		assertEquals("255.1.2.3", f.getText());
	}

	@Test
	public void entryFieldPassesF1Up()
	{
		final int[] key = { 0 };
		Panel p = new Panel() {
			public boolean handleEvent(Event e) { key[0] = e.id == Event.KEY_ACTION ? e.key : -1; return true; }
		};
		IPAddressEntryField f = new IPAddressEntryField();
		p.add(f);
		for (KeyListener k : f.getKeyListeners())
			k.keyPressed(new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED));
		assertEquals(Event.F1, key[0]);
	}

	@Test
	public void helpTopicFoundAndNotFound()
	{
		HelpDatabase h = new HelpDatabase();
		h.init(null, null, "");
		assertTrue(h.getText("dorladex.dorladex.BootPWindow").startsWith("Assign IP Address\n"));
		assertEquals("No help is available for Nothing.", h.getText("Nothing"));
	}
}
