package dorladex.dorladex;

/** The company logo button; a click opens the About window (EZWebCon.about, reached by name). */
public class LogoIconButton extends IconButton {
	private String imagePath;

	public LogoIconButton(Script script, LauncherInterface app, String ownerClassName, String imagePath) throws NoSuchImageException {
		super(32L, "CompanyLogo", "");
		this.imagePath = imagePath;
	}

	void click() {
		try {
			Class.forName("EZWebCon").getMethod("about", String.class).invoke(null, imagePath);
		} catch (Exception e) {
			Debug.report("ABOUT", 0, "No About window: " + e);
		}
	}
}
