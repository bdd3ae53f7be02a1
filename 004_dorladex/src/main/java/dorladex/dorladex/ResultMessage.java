package dorladex.dorladex;

/** One command and what the server answered; error when the answer begins with "Error". */
public class ResultMessage {
	public String command;
	public String result;
	public boolean error;
	public boolean handled;
	public ResultMessage(String command, String result, boolean error) {
		this.command = command;
		this.result = result;
		this.error = error;
	}
	public String toString() { return command + " ==> " + result; }
}
