package be.obvovik.comms.server.ftp;

/**
 * Thrown to RMI callers of the FTP daemon runner when it cannot start or answer.
 */
public class ExceptionFtpDaemon extends Exception
{
	/**
	 * Only a message is kept; no cause is chained.
	 */
	public ExceptionFtpDaemon(String message)
	{
		super(message);
	}
}
