/*
 * Converts a configuration file into a command file, either through an AWT window or directly from
 * command-line arguments. main parses options, sets Script.pictureManager to an image directory,
 * then builds one of two constructors. The window constructor lays out file fields and buttons,
 * and buttonClicked hands the chosen paths to process. The two-path constructor calls process
 * immediately. process first runs preprocess checks, creates missing output directories, loads the
 * configuration through Server.createScriptFromFile and writes it with saveCommandFileToDisk. The
 * useGui flag, set by the constructor before anything else, decides whether problems are shown in
 * dialogs or printed before the program exits.
 */
package dorladex.jm_utils.configtocmdfile;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import dorladex.dorladex.Bitmap;
import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.ButtonPanel;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.Script;
import dorladex.dorladex.server.Server;

public class ConfigToCmdFile extends Frame implements ActionListener {

	/**
	 * Builds and shows the conversion window, which relies on Script.pictureManager having been
	 * set by main first. basey counts GridBag rows: the intro text takes rows 0 to 3, the source
	 * prompt, field and button rows 4 and 5, and the destination ones rows 6 and 7.
	 */
	public ConfigToCmdFile() {
		useGui = true;
		Panel center;
		LinkLabel prompt;
		ButtonPanel btnPanel;
		Component[] left,right;
		int basey=0;
		
		setLayout(new BorderLayout());
		center = new Panel();
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
	    center.setLayout(gb);
	    setTitle("Convert Configuration File to Command File");

		prompt = new LinkLabel("The Config2Command utility generates a list of commands\n" +
							   "from a configuration file and saves them to a file called a\n" +
							   "command file. Select the configuration file to load and the\n" +
							   "command file to save below.",5,10,0);

		GBGridPage.setToGrid(center,gb,gbc,new Rectangle(0,basey,5,4),prompt,GridBagConstraints.CENTER,GridBagConstraints.NONE);basey+=4;

	
		prompt = new LinkLabel("Select the configuration file you want to convert (A '.cfg' extension\n" +
							   "is recommended for configuration files):",5,5,0);

		fromField = new TextField(32);
		fromBrowse = new Button("Browse...");
		fromBrowse.addActionListener(this);

		GBGridPage.setToGrid(center,gb,gbc,new Rectangle(0,basey++,5,1),prompt,GridBagConstraints.WEST,GridBagConstraints.NONE);
		// The one gbc object is reused for every cell, so inset changes carry into later cells
		// until they are set again, as on the reset below.
		gbc.insets.left=40;
		GBGridPage.setToGrid(center,gb,gbc,new Rectangle(0,basey,4,1),fromField,GridBagConstraints.WEST,GridBagConstraints.NONE);
		gbc.insets.left=2;gbc.insets.right=10;
		GBGridPage.setToGrid(center,gb,gbc,new Rectangle(4,basey++,1,1),fromBrowse,GridBagConstraints.WEST,GridBagConstraints.NONE);

		prompt = new LinkLabel("Choose a file name for the command file to output (A '.cmd' extension\n" +
			   				   "is recommended for command files):",5,5,0);

		toField = new TextField(32);
		toBrowse = new Button("Browse...");
		toBrowse.addActionListener(this);

		gbc.insets.left=0;gbc.insets.right=0;
		GBGridPage.setToGrid(center,gb,gbc,new Rectangle(0,basey++,5,1),prompt,GridBagConstraints.WEST,GridBagConstraints.NONE);
		gbc.insets.left=40;gbc.insets.bottom=20;
		GBGridPage.setToGrid(center,gb,gbc,new Rectangle(0,basey,4,1),toField,GridBagConstraints.WEST,GridBagConstraints.NONE);
		gbc.insets.left=2;gbc.insets.right=10;
		GBGridPage.setToGrid(center,gb,gbc,new Rectangle(4,basey++,1,1),toBrowse,GridBagConstraints.WEST,GridBagConstraints.NONE);

		// A failure here is only logged, so the window is still built with whichever buttons and
		// logo were created.
		try	{
			okBTN 		= new IconButton(32L,"OK","OK");
			okBTN.addActionListener(this);

			cancelBTN 	= new IconButton(32L,"Cancel","Cancel");
			cancelBTN.addActionListener(this);

			logoBMP		= new Bitmap(Script.pictureManager.getImage("CompanyLogo"));

		}
		catch(Exception e){
			Debug.printStackTrace(e);
		}

		left    = new Component[1];
		left[0] = logoBMP;

		right    = new Component[2];
		right[0] = cancelBTN;
		right[1] = okBTN;


		btnPanel = new ButtonPanel(true,left,right);


		add("Center",center);
		add("South",btnPanel);
		pack();
		// Centres the packed window; for a 1024x768 screen and a 500x300 window it lands at (262,
		// 234).
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension mydims = size();
		setLocation((screen.width - mydims.width) / 2,
				 	(screen.height - mydims.height) / 2);
		
		setVisible(true);
	}
	
	/**
	 * Console mode: converts straight away without a window, and with useGui false preprocess and
	 * process report failures and exit instead of showing dialogs.
	 */
	public ConfigToCmdFile(String configFileName, String commandFileName) {
		useGui = false;
		process(new File(configFileName),new File(commandFileName));
	}	


	/**
	 * Only Button or IconButton sources are passed on; buttonClicked works out which control it
	 * was by comparing object references.
	 */
	public void actionPerformed(ActionEvent evt) {
		if ((evt.getSource() instanceof IconButton)||(evt.getSource() instanceof Button))
			buttonClicked(evt.getSource(),evt.getActionCommand());
	}
	public void buttonClicked(Object target,String name)
	{
		if (target == fromBrowse) {
		    FileDialog ifd = new FileDialog(this,"Load Configuration File from",FileDialog.LOAD);
		    ifd.setVisible(true);
  		    if (ifd.getFile() != null)
  		    {
  		    	fromField.setText(ifd.getDirectory()+ifd.getFile());
  		    	// Suggests an output name only when the destination is still empty and the source
  		    	// ends in ".cfg": picking "site.cfg" in "/data/" fills "/data/site.cmd".
  		    	if ((toField.getText().length()==0) && ifd.getFile().endsWith(".cfg")) {
					toField.setText(ifd.getDirectory()+ifd.getFile().substring(0,ifd.getFile().length()-4)+".cmd");
  		    		toField.requestFocus();
  		    	}
  		    }
		}
		else if (target == toBrowse) {
		    FileDialog ofd = new FileDialog(this,"Save Command File to",FileDialog.SAVE);
		    ofd.setVisible(true);
  		    if (ofd.getFile() != null)
  		    	toField.setText(ofd.getDirectory()+ofd.getFile());
		}
		else if (target == okBTN)
		{
			String fromFile=fromField.getText(),toFile=toField.getText();
		
			// Does nothing while either field is empty.
			if ((fromFile.length()>0) && (toFile.length()>0))
				if (process(new File(fromFile),new File(toFile)))
 	   				System.exit(-1);
		}
		else if (target == cancelBTN)
 	   		System.exit(-1);
	}

	/**
	 * Returns false if the source is missing or unreadable, or if the user declines to overwrite
	 * an existing output. The overwrite question is asked only in the window; in console mode an
	 * existing output is overwritten silently, and an unreadable source exits the program.
	 */
	private boolean preprocess(File iFile,File oFile) {
		boolean valid=true;
		String errMessage;

		errMessage=null;
		if (iFile.exists() && iFile.canRead()) {
			if (oFile.exists() && useGui) {
				valid=ButtonDialog.YesNoDialog(this,"File Exists","The file "+oFile.getPath()+" already exists.\nAre you sure you want to overwrite it?",false).equals("Yes");
			}
		}
		else {
			String fname=iFile.getPath();
			valid=false;
			if (useGui)
				ButtonDialog.Report(this,"File Error", "Could not open the file "+fname);
			else System.exit(-1);
		}
		return valid;
	}

   /*****************************************
    * Perform the actual translation
    * 
    **/
	private boolean process(File iFile,File oFile) {
		Script script=null;

		if (!preprocess(iFile,oFile))
			return false;

		try {
			// Only a new output needs its parent folders: for "out/sub/a.cmd" the path up to the
			// last separator, "out/sub", is created. A path whose only separator is at index 0 is
			// skipped.
			if (!oFile.exists()) {
				// before we save, lets ensure that any directory
				// creation that needs to happen gets done.
				int  pIndex;
				File nFile;
				String oDir,oPath;
				oPath=oFile.getPath();
				pIndex=oPath.lastIndexOf(File.separator);
				if (pIndex > 0) {
					oDir =oPath.substring(0,pIndex);
					nFile=new File(oDir,"");
					nFile.mkdirs();
				}
			}

			script=Server.createScriptFromFile(null,null,null,null,false,iFile);
			// A false result from the save is treated like an exception: report, or exit in
			// console mode.
			if (!script.getMainServer().saveCommandFileToDisk(oFile)) {
				if (useGui)		
					ButtonDialog.Report(this,"File Error", "Error occured while attempting\n to save command file to disk.");
				else {
					System.err.println("Failed to save command file.");
					System.exit(-1);
				}
				return false;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			if (useGui)
				ButtonDialog.Report(this,"Error","An error occured during the config to command operation.");
			else {
				System.err.println("Exception during script creation: "+e);
				System.exit(-1);
			}
			return false;
		}

		if (useGui)
			ButtonDialog.Report(this,"Config2Command","The configuration file to command\nfile translation was successful!");
		return true;

	}

	/**
	 * Arguments starting with "-" are matched by prefix, so "-n" and "-noconsole" both work; the
	 * first two other arguments become the source and destination.
	 */
	public static void main(String[] args)
	{
		boolean console;
		String src,dst;

		String  base,imgPath;
		int     usage;

		base=src=dst=null;
		imgPath=null;
		console =true;
		usage=0;
		if (args.length > 0) {
			for (int i=0;i < args.length;i++) {
				if (args[i].startsWith("-")) {
					if (args[i].startsWith("-h")) {
						usage=2;
						break;
					}
					else if (args[i].startsWith("-n"))
						console=false;
					else if (args[i].startsWith("-v")) {
						System.out.println("ConfigToCmdFile version "+Version.value+" ("+Version.build+")");
						System.exit(0);
					}
					else if (args[i].startsWith("-i")) {
						if (++i>=args.length) {
							System.err.println("-i option with actual image path.");
							usage=1;
							break;
						}
						imgPath=args[i];
					}
					else {
						System.err.println("Unknown command line option: "+args[i]);
						usage=1;
						break;
					}
				}
				else if (src == null)
					src=args[i];
				else if (dst == null)
					dst=args[i];
				else {
					System.err.println("Too many file names.");
					usage=1;
					break;
				}
			}
		}

		// Exactly one file name is an error; none opens the window, and both run the console
		// conversion.
		if ((usage==0) && ((src == null) ^ (dst == null))) {
			System.err.println("Need a source configuration file and a destination command file.");
			usage=1;
		}

		if (usage > 0) {
			System.err.println("Usage: ConfigToCmdFile [-n[oconsole]] [-h[elp]] [-v[erson] [-i[magepath] <path>][<configuration file> <new command file name>]");
			System.err.println("Specifying no files will display a window for picking them.");
			// usage is 2 for help and 1 for errors, giving exit code 0 or -1.
			System.exit(usage-2);
		}

		// Debug is set up with the console setting before any conversion output.
		Debug.init(null,console);


		// Without -i, the image directory is derived from the working directory, ending with a
		// trailing "/".
		if (imgPath==null) {
	         base=System.getProperty("user.dir");
   	      if (!base.endsWith("/"))
      	      base+="/";

         	String  rootPkg=Script.getRootPackageName();
	         int     i;

   	      // Cuts the working directory just after the first segment of the root package: with root
   	      // package "dorladex.x", "/home/u/dorladex/jm/" becomes "/home/u/dorladex/".
   	      if (rootPkg.length() > 0) {
      	   	if ((i=rootPkg.indexOf("."))!=-1)
         	   	rootPkg=rootPkg.substring(0,i);

	         	rootPkg+="/";

   	      	if ((i=base.indexOf(rootPkg))!=-1)
      	   		base=base.substring(0,base.indexOf(rootPkg)+rootPkg.length());
         		else {
	            	// When the working directory does not contain that segment, the path is taken
	            	// from where the ImageCanvas class was loaded, falling back to a fixed
	            	// subfolder if that lookup fails.
	            	try {
	            		String rsrc=Class.forName("ImageCanvas").getResource("ImageCanvas.class").toString();
   	         		rsrc=rsrc.substring(rsrc.indexOf("/FILE./")+7,rsrc.indexOf("+/ImageCanvas"));
    	          		base+=rsrc+rootPkg;
   	         	}
      	      	catch(Exception e) {
	              		base+="classes/lantronix/"+rootPkg;
 	            	}
     		   	}
			}
		}
		else base=imgPath;

		// The image base is turned into an absolute path and given a "file:" prefix for
		// PictureManager.
		File initPath = new File(base);
		String absPath  = initPath.getAbsolutePath();
		Script.pictureManager = new PictureManager("file:" + absPath);

	    if ((src != null) && (dst != null)) {
			new ConfigToCmdFile(src,dst);
			// The console constructor does all its work before returning, so the program exits
			// once it is done.
			System.exit(0);
		}
		else new ConfigToCmdFile();
	}
	
	/**
	 * Chooses between dialogs and stderr output with exit; only the constructors set it.
	 */
	private boolean useGui=false;
	
	private TextField fromField;
	private TextField toField;
	
	private Button fromBrowse;
	private Button toBrowse;

	private Bitmap logoBMP;
	private IconButton okBTN;	  						   
	private IconButton cancelBTN;

}
