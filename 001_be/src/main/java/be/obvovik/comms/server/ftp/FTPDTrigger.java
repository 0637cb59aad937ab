package be.obvovik.comms.server.ftp;

/**
 * A plug-in of the FTP daemon run after the users' actions (see TestTrigger, JCHosting); the
 * daemon calls it for the users of the communities that name it.
 */
public interface FTPDTrigger
{
	/**
	 * This name is what the triggers list of a community refers to.
	 */
	public String getName();
	/**
	 * Every value is passed as a String, the size included.
	 */
	public void Logon(String date, String username, String hostname, String status, String replystring);
	public void Logoff(String date, String username, String hostname, String status, String replystring);
	public void PutFile(String date, String username, String hostname, String name, String size, String status, String replystring);
	public void GetFile(String date, String username, String hostname, String name, String size, String status, String replystring);
	public void Checksum(String date, String username, String hostname, String name, String status, String replystring);
}
