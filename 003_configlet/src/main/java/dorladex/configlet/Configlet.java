package dorladex.configlet;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import dorladex.dorladex.BootPWindow;
import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.ButtonPanel;
import dorladex.dorladex.Debug;
import dorladex.dorladex.HelpDatabase;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.LauncherInterface;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.LogoIconButton;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;

/**
 * The launcher: one icon per script family (the known ScriptInfo classes, found by name and
 * ordered by getOrderWeight()), Assign IP, help, the logo and the close button. A family's icon
 * asks for a server (ServerSelectDialog) and starts the family's script on it.
 */
public class Configlet extends Applet implements LauncherInterface, ServerSelectDone {

	private static final String[] INFO_CLASSES = { "dorladex.ets.ETSScriptInfo", "dorladex.lrs.LRSScriptInfo" };

	// what main's arguments asked for; init hands it to scriptCommand
	private static int command = 0;

	/** 0: show the window; 128: the command line asked for something that needs no window. */
	public int scriptCommand = 0;

	private ScriptInfo[] infos;
	private IconButton[] infoBTNs;
	private IconButton assignBTN;
	private IconButton helpBTN;
	private IconButton closeBTN;
	// the balloon text of the icon under the mouse (AWT has no tooltips); three lines high
	private static final String NO_BALLOON = " \n \n ";
	private LinkLabel balloon = new LinkLabel(NO_BALLOON, 10, 0, 0);

	public Configlet() {
	}

	public Configlet(boolean console) {
		Debug.init(null, console);
	}

	public void init() {
		scriptCommand = command;
		if (scriptCommand != 0)
			return;
		setLayout(new BorderLayout());
		Panel icons = new Panel(new FlowLayout(FlowLayout.CENTER, 20, 20));
		getScriptInfoList();
		infoBTNs = new IconButton[infos.length];
		Component[] left = new Component[2];
		try {
			for (int i = 0; i < infos.length; i++) {
				infoBTNs[i] = new IconButton(32L, infos[i].getIconName(), infos[i].getIconLabel());
				final String text = infos[i].getIconBalloonString();
				infoBTNs[i].addMouseListener(new MouseAdapter() {
					public void mouseEntered(MouseEvent e) {
						balloon.setText(text);
					}

					public void mouseExited(MouseEvent e) {
						balloon.setText(NO_BALLOON);
					}
				});
				icons.add(infoBTNs[i]);
			}
			assignBTN = new IconButton(32L, "AssignIP", "Assign IP");
			icons.add(assignBTN);
			left[0] = new LogoIconButton(null, this, getClass().getName(), null);
			left[1] = helpBTN = new IconButton(32L, "Help", "Help");
			closeBTN = new IconButton(32L, "Close", "Close");
		} catch (NoSuchImageException e) {
			Debug.report("IMAGE", 0, "Configlet failed to get an image " + e);
			return;
		}
		Panel south = new Panel(new BorderLayout());
		south.add("North", balloon);
		south.add("South", new ButtonPanel(true, left, new Component[] { closeBTN }));
		add("Center", icons);
		add("South", south);
	}

	/** The script infos found, by ascending getOrderWeight(). */
	public ScriptInfo[] getScriptInfoList() {
		if (infos == null) {
			Vector list = new Vector();
			for (int i = 0; i < INFO_CLASSES.length; i++) {
				ScriptInfo info;
				try {
					info = (ScriptInfo) Class.forName(INFO_CLASSES[i]).newInstance();
				} catch (Exception e) {
					Debug.report("SHELL", 1, "No script info " + INFO_CLASSES[i]);
					continue;
				}
				int at = 0;
				while (at < list.size() && ((ScriptInfo) list.elementAt(at)).getOrderWeight() <= info.getOrderWeight())
					at++;
				list.insertElementAt(info, at);
			}
			infos = new ScriptInfo[list.size()];
			list.copyInto(infos);
		}
		return infos;
	}

	public IconButton getCloseButton() {
		return closeBTN;
	}

	/** The clicks ConfigletFrame passes on: a family's icon, Assign IP, help. */
	public void buttonClicked(Object widget, String action) {
		if (widget == assignBTN)
			new BootPWindow(getFrame(), null, this);
		else if (widget == helpBTN) {
			HelpDatabase help = new HelpDatabase();
			help.init(null, this, "");
			help.setVisible(getClass().getName());
		} else
			for (int i = 0; i < infoBTNs.length; i++)
				if (widget == infoBTNs[i])
					new ServerSelectDialog(getFrame(), infos[i], this);
	}

	/** Makes the family's script by name and connects it to the server, opening its window. */
	public void serverSelected(ScriptInfo info, String address, String password) {
		String dir = info.getDirectoryName();
		Script script;
		try {
			script = (Script) Class.forName(Script.getRootPackageName() + dir + "."
				+ dir.toUpperCase() + "Script").newInstance();
		} catch (ClassNotFoundException e) {
			ButtonDialog.Report(getFrame(), "Unsupported Product",
				"The selected product family is not currently supported.");
			return;
		} catch (Exception e) {
			Debug.report("SHELL", 0, "Failed to create script: " + e);
			return;
		}
		script.init(address, info, this, password, getFrame(), 0);
	}

	private Frame getFrame() {
		Container c = getParent();
		while (c != null && !(c instanceof Frame))
			c = c.getParent();
		return (Frame) c;
	}

	/** Options as ConfigToCmdFile's: -n no console output, -v the version, -h the usage. */
	public static void main(String[] args) {
		boolean console = true;
		int usage = 0;
		for (int i = 0; i < args.length && usage == 0; i++) {
			if (!args[i].startsWith("-"))
				continue;
			if (args[i].startsWith("-h"))
				usage = 2;
			else if (args[i].startsWith("-n"))
				console = false;
			else if (args[i].startsWith("-v")) {
				System.out.println(Script.getApplicationName() + " version " + Version.value + " (" + Version.build + ")");
				command = 128;
			} else {
				System.err.println("Unknown command line option: " + args[i]);
				usage = 1;
			}
		}
		if (usage > 0) {
			System.err.println("Usage: " + Script.getApplicationName() + " [-n[oconsole]] [-h[elp]] [-v[ersion]]");
			System.exit(usage - 2);
		}
		Script.pictureManager = new PictureManager(Script.class.getResource("images").toString());
		new ConfigletFrame(console);
	}
}
