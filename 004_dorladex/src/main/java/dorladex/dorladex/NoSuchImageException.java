/*
 * Checked exception whose message is the name of an image that failed to load.
 */
package dorladex.dorladex;

public class NoSuchImageException extends Exception {
	public NoSuchImageException(String name) { super(name); }
}
