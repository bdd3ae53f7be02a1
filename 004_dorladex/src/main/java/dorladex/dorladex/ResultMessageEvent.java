package dorladex.dorladex;

import java.util.Enumeration;
import java.util.Vector;

/** The ResultMessages of one batch of commands. */
public class ResultMessageEvent extends AuthEvent {
	private Vector messages;
	public ResultMessageEvent(Vector messages) { this.messages = messages; }
	public Enumeration messages() { return messages.elements(); }
}
