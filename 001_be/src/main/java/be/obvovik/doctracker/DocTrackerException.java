/*
 * Checked exception carrying a message plus an int error code and a location string; without
 * values from the constructor these would stay 0 and empty.
 */
package be.obvovik.doctracker;

public class DocTrackerException extends Exception
{
	private int errorcode = 0;
	private String location = "";

	public int getErrorCode() {
		return errorcode;
	}

	public String getLocation() {
		return location;
	}


	public DocTrackerException(String msg, int p_errorcode, String p_location)
	{
		super(msg);
		errorcode = p_errorcode;
		location = p_location;
	}

}
