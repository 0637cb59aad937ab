/*
 * Checked exception for job-manager failures that carries an optional integer error code, which
 * stays 0 unless setErrorCode is called.
 */
package be.obvovik.jc.jobmanager;

public class ExceptionJobManager extends java.lang.Exception 
{
    private int errorcode = 0;

    public ExceptionJobManager()
    {
      super();
    }
    
    public ExceptionJobManager(String p_message)
    {
      super(p_message);
    } 
    
    public void setErrorCode(int p_errorcode)
    {
      errorcode = p_errorcode;
    }
    
    public int getErrorCode()
    {
      return(errorcode);
    }
}
