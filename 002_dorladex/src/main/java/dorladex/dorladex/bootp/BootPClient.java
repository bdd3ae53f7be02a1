package dorladex.dorladex.bootp;

/** What BootPServer reports to and asks of the window that started an assignment. */
public interface BootPClient
{
	/** One status code of the exchange (BootPServer describes them). */
	public void bootPStatus(int statusCode);

	/** True once the user has cancelled the assignment. */
	public boolean cancelled();

	/** The server already has oldIP; newIP is the address the user asked for. */
	public void setNewIP(String newIP, String oldIP);
}
