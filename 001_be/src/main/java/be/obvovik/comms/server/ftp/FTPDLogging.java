package be.obvovik.comms.server.ftp;

/**
 * A plug-in of the FTP daemon that logs the users' actions (see TestLogging); the daemon
 * calls it for the users of the communities that name it.
 */
public interface FTPDLogging
{
	/**
	 * This name is what the loggings list of a community refers to.
	 */
	public String getName();
	/**
	 * Every value is passed as a String, the size included.
	 */
	public void LogLogon(String date, String username, String hostname, String status, String replystring);
	public void LogLogoff(String date, String username, String hostname, String status, String replystring);
	public void LogPutFile(String date, String username, String hostname, String name, String size, String status, String replystring);
	public void LogGetFile(String date, String username, String hostname, String name, String size, String status, String replystring);
	public void LogChecksum(String date, String username, String hostname, String name, String status, String replystring);
}
