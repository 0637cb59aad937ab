/*
 * Checked exception carrying an integer error code, which defaults to 0 until setErrorCode is
 * called.
 */
package be.obvovik.rdbms;

public class ExceptionRDBMS extends Exception
{
private int errorcode=0;

    public ExceptionRDBMS(String message)
    {
        super(message);
    }
	public void setErrorCode(int i){errorcode=i;}
	public int getErrorCode(){return errorcode;}

}
