package be.obvovik.comms.server.ftp;

/**
 * A file operation of the FTP daemon that cannot be done (not implemented, cannot copy,
 * rename or resume).
 */
public class FTPDException extends Exception
{
	/**
	 * Only a message is kept; no cause is chained.
	 */
	public FTPDException(String message)
	{
		super(message);
	}
}
