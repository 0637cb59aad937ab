/*
 * Exception carrying an optional integer error code, which stays 0 unless it is set by the
 * two-argument constructor or setErrorCode.
 */
package be.obvovik.comms.server.notification;

public class NotificationException extends Exception
{
	int errorcode;
	public NotificationException()
	{
		super();
	}
	
	public NotificationException(String msg)
	{
		super(msg);
	}
	
	public NotificationException(int code, String msg)
	{
		super(msg);
		this.errorcode=code;
	}
	
	public void setErrorCode(int i)
	{
		errorcode = i;
	}
	
	public int getErrorCode()
	{
		return errorcode;
	}
}
