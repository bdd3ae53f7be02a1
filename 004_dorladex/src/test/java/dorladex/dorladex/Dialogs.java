package dorladex.dorladex;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;

/** Works the windows as a user does: finds components by class or label and answers the modal dialogs to come. */
public class Dialogs {
	/** The titles of the dialogs answered, in order. */
	public static Vector titles = new Vector();

	/** The components of the class in c, in order. */
	public static Vector all(Container c, Class cls) {
		Vector v = new Vector();
		for (Component x : c.getComponents()) {
			if (cls.isInstance(x))
				v.addElement(x);
			if (x instanceof Container)
				v.addAll(all((Container)x, cls));
		}
		return v;
	}

	public static Component labelled(Container c, String label) {
		for (Object o : all(c, Component.class))
			if (o instanceof Button && label.equals(((Button)o).getLabel()) || o instanceof Checkbox && label.equals(((Checkbox)o).getLabel()))
				return (Component)o;
		return null;
	}

	/** A test's step that opens a modal dialog. */
	public interface Step {
		void run() throws Exception;
	}

	/**
	 * Runs open on the event thread, as a user's click does, while a thread answers the modal dialogs
	 * to come: checks a Checkbox, types "=text" in the first TextField, presses a Button. A dialog must
	 * be opened on the event thread: pressed before its modal loop begins, it closes, but its show()
	 * never returns. One that the program opens on a thread of its own is pressed once that thread
	 * waits in the loop.
	 */
	public static void answer(Step open, final String... steps) throws Exception {
		Thread t = new Thread(() -> {
			Dialog d = null;
			for (String s : steps) {
				while (d == null) {
					for (Window win : Window.getWindows())
						if (win instanceof Dialog && win.isShowing() && ((Dialog)win).isModal())
							d = (Dialog)win;
					sleep();
				}
				Component c = labelled(d, s);
				if (s.startsWith("="))
					((TextField)all(d, TextField.class).elementAt(0)).setText(s.substring(1));
				else if (c instanceof Checkbox)
					((Checkbox)c).setState(true);
				else {
					titles.addElement(d.getTitle());
					while (!inModalLoop())
						sleep();
					EventQueue.invokeLater(() -> c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, s)));
					while (d.isShowing())
						sleep();
					d = null;
				}
			}
		});
		t.setDaemon(true);
		t.start();
		Exception[] thrown = new Exception[1];
		EventQueue.invokeAndWait(() -> {
			try {
				open.run();
			}
			catch (Exception e) {
				thrown[0] = e;
			}
		});
		if (thrown[0] != null)
			throw thrown[0];
	}

	/** Whether a thread waits in a modal dialog's loop. */
	static boolean inModalLoop() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement e : stack)
				if (e.getClassName().equals("java.awt.WaitDispatchSupport") && e.getMethodName().equals("enter"))
					return true;
		return false;
	}

	static void sleep() {
		try {
			Thread.sleep(30);
		}
		catch (InterruptedException e) {
		}
	}
}
