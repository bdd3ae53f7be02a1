package dorladex.dorladex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A telnet session to port 23 of a server: log in, "set privileged" with the password, then one
 * command in, its output out (lines ended by \n, without the echoed command and the prompt).
 */
public class Target {
	private static final String USER = "Username> ", PASSWORD = "Password> ", LOCAL = "Local> ", PRIV = "Local>> ";

	private String host;
	private Socket socket;
	private InputStream in;
	private OutputStream out;
	/** The prompt that ended the last read. */
	private String prompt;
	/** True once the server gave its first prompt (so a later failure is a refused password). */
	boolean loggedIn;

	public Target(String host) { this.host = host; }
	public String getHost() { return host; }
	public String toString() { return host; }

	/** Logs in and becomes privileged; a refused password throws IOException with the server's answer. */
	public void connect(String password) throws IOException {
		socket = new Socket(host, 23);
		socket.setSoTimeout(10000);
		in = socket.getInputStream();
		out = socket.getOutputStream();
		read(USER);
		write("ezwebcon");
		read(LOCAL);
		loggedIn = true;
		write("set privileged");
		String s = read(PASSWORD);
		if (prompt == PASSWORD) {
			write(password);
			s = read(PRIV);
		}
		if (prompt != PRIV)
			throw new IOException(s.trim().length() > 0 ? s.trim() : "The password was refused");
	}

	public String sendCommand(String command) throws IOException {
		if (socket == null)
			throw new IOException("Not connected to " + host);
		write(command);
		String s = read(PRIV);
		if (s.startsWith(command + "\n"))
			s = s.substring(command.length() + 1);
		return s;
	}

	public void close() {
		if (socket == null)
			return;
		try {
			write("logout");
			socket.close();
		} catch (IOException e) {
			Debug.report("close " + host + ": " + e);
		}
		socket = null;
	}

	private void write(String line) throws IOException {
		out.write((line + "\r\n").getBytes("ISO-8859-1"));
		out.flush();
	}

	/** Reads until want or the other prompt that may come instead; returns the text before it, without \r. */
	private String read(String want) throws IOException {
		String[] prompts = { want, LOCAL, PRIV };
		StringBuffer buf = new StringBuffer();
		for (;;) {
			int c = in.read();
			if (c < 0)
				throw new IOException("The connection to " + host + " was closed");
			if (c == '\r')
				continue;
			buf.append((char) c);
			if (c != ' ')
				continue;
			String s = buf.toString();
			for (int i = 0; i < prompts.length; i++)
				if (s.endsWith(prompts[i])) {
					prompt = prompts[i];
					return s.substring(0, s.length() - prompt.length());
				}
		}
	}
}
