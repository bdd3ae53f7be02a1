package dorladex.dorladex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import java.awt.Font;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
	public void linkLabelSplitsLinksAndSendsTheTag()
	{
		LinkLabel l = new LinkLabel("<Ports|port> to use\nthe <Modem> type", 4, 2, 0);
		assertEquals("port to use\nthe Modem type", l.getPlainText());
		int h = l.getFontMetrics(l.getFont()).getHeight();
		assertEquals("Modem", l.getTagAt(l.getFontMetrics(l.getFont()).stringWidth("the ") + 5, 2 + h + 1));
		assertNull(l.getTagAt(1, 3));
		final List<String> got = new ArrayList<String>();
		l.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { got.add(e.getActionCommand()); }
		});
		l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 3, 1, false));
		l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, 0, 300, 3, 1, false));
		assertEquals("[Ports]", got.toString());
	}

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
		f.setText("10.0..05");
		assertEquals("10.0.0.5", f.getText());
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
	public void ethernetFieldTakesHexAndColons()
	{
		EnetAddressEntryField f = new EnetAddressEntryField();
		assertFalse(refused(f, 'A'));
		assertFalse(refused(f, ':'));
		assertTrue(refused(f, 'g'));
		assertEquals("00-00-00-00-00-00", f.getText());
		f.setText("2:0:A0:1:2:3");
		assertEquals("02-00-a0-01-02-03", f.getText());
	}

	@Test
	public void tableKeepsObjectsWithRowsAndSelectsSeveral()
	{
		Table t = new Table(2, new int[] {5, 10}, new String[] {"Port", "Modem"}, 0);
		t.addRows(-1, 2);
		t.attachObject(0, "a");
		t.attachObject(1, "b");
		t.addRows(1, 1);
		assertEquals("b", t.getAttachedObject(2));
		assertNull(t.getSelectedRows());
		int rh = Math.max(t.getFontMetrics(new Font("Dialog", Font.PLAIN, 12)).getHeight(), 16) + 2;
		t.handleEvent(new Event(t, 0, Event.MOUSE_DOWN, 50, rh + 1, 0, 0));
		t.handleEvent(new Event(t, 0, Event.MOUSE_DOWN, 50, 3 * rh + 1, 0, 0));
		assertArrayEquals(new int[] {0, 2}, t.getSelectedRows());
		t.handleEvent(new Event(t, 0, Event.MOUSE_DOWN, 50, rh + 1, 0, 0));
		assertArrayEquals(new int[] {2}, t.getSelectedRows());
		t.selectRow(1);
		assertArrayEquals(new int[] {1}, t.getSelectedRows());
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
