package dorladex.dorladex.server;

import dorladex.dorladex.InDemoModeException;

/** A Server whose values come from a command line interface. */
public class GordianServer extends Server {
	/**
	 * Sends command and returns, flat, the tokens at the 1-based positions offsets of every line
	 * after the first dataOffset lines (lines with too few tokens are skipped); null for no output.
	 */
	public String[] GetTokensEachLine(String command, int dataOffset, int[] offsets, String delimiters) throws InDemoModeException {
		return tokensEachLine(command, dataOffset, offsets, delimiters);
	}
}
