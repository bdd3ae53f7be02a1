package dorladex.dorladex;

/** What a launcher (the Configlet) gives scripts and windows. */
public interface LauncherInterface {
	ScriptInfo[] getScriptInfoList();
}
