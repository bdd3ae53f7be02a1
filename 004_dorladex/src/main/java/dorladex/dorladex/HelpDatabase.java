package dorladex.dorladex;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.util.Properties;

/**
 * A window showing a help topic's text from the framework's properties file
 * (dorladex/dorladex/HelpDatabase.properties) and, for a database name, <script's package>/<name>.properties,
 * whose topics come first. A topic is a link tag or a class name.
 */
public class HelpDatabase {
	private Properties topics = new Properties();
	private Frame frame;
	private TextArea area;

	public HelpDatabase() {}

	public void init(Script script, LauncherInterface app, String databaseName) {
		load(HelpDatabase.class, "HelpDatabase.properties");
		if (databaseName != null && databaseName.length() > 0 && script != null)
			load(script.getClass(), databaseName + ".properties");
	}

	private void load(Class from, String name) {
		try {
			InputStream in = from.getResourceAsStream(name);
			topics.load(in);
			in.close();
		} catch (Exception e) {
			Debug.report("HELP", 0, "Cannot read the help file " + name + ": " + e);
		}
	}

	public void setVisible(String topic) {
		if (frame == null) {
			frame = new Frame(Script.getApplicationName() + " Help");
			area = new TextArea("", 12, 60, TextArea.SCROLLBARS_VERTICAL_ONLY);
			area.setEditable(false);
			Button close = new Button("Close");
			close.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					frame.dispose();
				}
			});
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					frame.dispose();
				}
			});
			Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(close);
			frame.add("Center", area);
			frame.add("South", buttons);
			frame.pack();
			Dimension screen = frame.getToolkit().getScreenSize(), d = frame.getSize();
			frame.setLocation((screen.width - d.width) / 2, (screen.height - d.height) / 2);
		}
		area.setText(getText(topic));
		frame.setVisible(true);
		frame.toFront();
	}

	/** The topic's text, or the "no help is available" text. */
	public String getText(String topic) {
		return topics.getProperty(topic, "No help is available for " + topic + ".");
	}
}
