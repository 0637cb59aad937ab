/*
 * A checked exception with an integer error code: 0 after the no-argument constructor and 111
 * after the message constructor, and setErrorCode can change it.
 */
package be.obvovik.daemonmanager;

public class ExceptionJCMgmnt extends Exception
{
  private int errorcode=0;
  
  public ExceptionJCMgmnt()
  {   
  }
  public ExceptionJCMgmnt(String message)
  {
     super(message);
     // internal management error
     setErrorCode(111);
  }
  
  public void setErrorCode(int errordescr)
  {
    errorcode=errordescr;
  }
  
  public int getErrorCode()
  {
    return errorcode;
  }
}
