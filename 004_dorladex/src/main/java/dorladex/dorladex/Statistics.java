package dorladex.dorladex;

/** A script's statistics: the page that opens them. */
public class Statistics {
	public String mainPage;
	public Statistics(String mainPage, Script script) { this.mainPage = mainPage; }
}
