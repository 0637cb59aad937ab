package be.obvovik.comms.client;

/**
** Exception for communications errors.
**
*****************************************************************************/
public class CommsException extends Exception
{
	/**
	 * Zero unless set by the constructor.
	 */
	int errorcode=0;
	/** ClassIdentifier for debugging*/
	String location1="";
	/** MethodIdentifier for debugging*/
	String location2="";
	/** Cascading exception(s)*/
	Exception exception=null;

	/** constructor */
	public CommsException(String msg,int errcode,String errloc1,String errloc2,Exception e)
	{
		//wrap Exception
		super(msg);
		// The cause is kept in its own field and is not passed to super, so getCause does not
		// return it.
		errorcode=errcode;
		location1=errloc1;
		location2=errloc2;
		exception=e;
	}

}
