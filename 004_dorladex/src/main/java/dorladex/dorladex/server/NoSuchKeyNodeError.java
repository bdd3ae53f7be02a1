package dorladex.dorladex.server;

/** A path that names no node of the server's tree. */
public class NoSuchKeyNodeError extends Error {
	public NoSuchKeyNodeError(String path) { super(path); }
}
