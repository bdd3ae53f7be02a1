package dorladex.dorladex;

/** Diagnostic output on System.out; with the console off (the default) it prints nothing. */
public class Debug {
	private static boolean console;

	public static void init(String logName, boolean console) {
		Debug.console = console;
	}

	public static void report(String msg) {
		if (console)
			System.out.println(msg);
	}

	public static void report(String category, int level, String msg) {
		report(category + "(" + level + "): " + msg);
	}

	public static void printStackTrace(Throwable t) {
		if (console)
			t.printStackTrace(System.out);
	}
}
