/*
 * Checked exception for event manager failures that carries an integer error code, 0 unless
 * setErrorCode is called.
 */
package be.obvovik.jc.eventmanager;

public class ExceptionEventManager extends Exception {

  private int errorcode = 0;

  public ExceptionEventManager() {
    super();
  }
  public ExceptionEventManager(String s) {
    super(s);
  }
  public void setErrorCode(int value) {
    errorcode = value;
  }
  public int getErrorCode() {
    return errorcode;
  }

}
