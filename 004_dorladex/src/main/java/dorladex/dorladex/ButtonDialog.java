package dorladex.dorladex;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Modal message dialogs; text is split into lines at \n. A null parent gets a hidden Frame. */
public class ButtonDialog {
	public static void Report(Frame parent, String title, String text) {
		show(parent, title, text, new String[] { "OK" }, 0);
	}

	/** Returns "Yes" or "No" (the close box: "No"); the flag makes Yes the default button. */
	public static String YesNoDialog(Frame parent, String title, String text, boolean yesDefault) {
		return show(parent, title, text, new String[] { "Yes", "No" }, yesDefault ? 0 : 1);
	}

	/** Shows the dialog until a button or the close box ends it; gives the button's label ("No" for the close box). */
	private static String show(Frame parent, String title, String text, String[] buttons, int focus) {
		Frame owner = parent != null ? parent : new Frame();
		final Dialog dialog = new Dialog(owner, title, true);
		final String[] answer = { "No" };
		ActionListener pressed = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				answer[0] = e.getActionCommand();
				dialog.dispose();
			}
		};
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dialog.dispose();
			}
		});
		String[] lines = text.split("\n");
		Panel textPanel = new Panel(new GridLayout(lines.length, 1));
		for (int i = 0; i < lines.length; i++)
			textPanel.add(new Label(" " + lines[i] + " "));
		Panel buttonPanel = new Panel(new FlowLayout(FlowLayout.CENTER, 10, 5));
		Button[] b = new Button[buttons.length];
		for (int i = 0; i < buttons.length; i++) {
			b[i] = new Button(buttons[i]);
			b[i].addActionListener(pressed);
			buttonPanel.add(b[i]);
		}
		dialog.add("Center", textPanel);
		dialog.add("South", buttonPanel);
		dialog.pack();
		Dimension d = dialog.getSize(), around = parent != null && parent.isShowing() ? parent.getSize() : owner.getToolkit().getScreenSize();
		Point at = parent != null && parent.isShowing() ? parent.getLocationOnScreen() : new Point(0, 0);
		dialog.setLocation(at.x + (around.width - d.width) / 2, at.y + (around.height - d.height) / 2);
		b[focus].requestFocus();
		dialog.setVisible(true);
		if (parent == null)
			owner.dispose();
		return answer[0];
	}
}
