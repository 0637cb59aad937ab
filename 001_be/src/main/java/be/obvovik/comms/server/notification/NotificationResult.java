package be.obvovik.comms.server.notification;

import java.io.Serializable;

/**
 * The outcome of sending a notification: 0 when it went, else an error code with its message.
 */
public class NotificationResult implements Serializable
{
	/**
	 * 0 means sent. errormsg stays null until an error is set.
	 */
	private int errorcode = 0;
	private String errormsg = null;

	public int getErrorcode()
	{
		return errorcode;
	}
	public void setErrorcode(int i)
	{
		errorcode = i;
	}
	public String getErrormsg()
	{
		return errormsg;
	}
	public void setErrormsg(String s)
	{
		errormsg = s;
	}
}
