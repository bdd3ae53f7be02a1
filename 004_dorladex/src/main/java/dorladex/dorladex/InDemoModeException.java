package dorladex.dorladex;

/** Thrown by sendCommand of a script that has no target (made from a file). */
public class InDemoModeException extends Exception {
}
