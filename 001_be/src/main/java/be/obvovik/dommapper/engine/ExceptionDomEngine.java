/*
 * Exception for the DOM engine that can carry an integer error code or a line and column position.
 * All three default to zero.
 */
package be.obvovik.dommapper.engine;

public class ExceptionDomEngine extends Exception{
  private int errorcode = 0;

  private int err_linenumber = 0;
  private int err_columnnumber = 0;

  public ExceptionDomEngine(){
  }
  public ExceptionDomEngine(String message){
    super(message);
  }
  public ExceptionDomEngine(int e, String message){
    super(message);
    this.errorcode = e;
  }
  /**
   * Sets only the position, so the error code stays 0 unless setErrorCode is called. Likewise, the
   * code constructor leaves line and column at 0.
   */
  public ExceptionDomEngine(String message, int lineno, int colno){
    super(message);
    this.err_linenumber = lineno;
    this.err_columnnumber = colno;
  }

  public void setErrorCode(int i){this.errorcode = i;}
  public int getErrorCode(){return errorcode;}

  public void setErrLineNumber(int i){this.err_linenumber=i;}
  public void setErrColumnNumber(int i){this.err_columnnumber=i;}
  public int getErrLineNumber(){return this.err_linenumber;}
  public int getErrColumnNumber(){return this.err_columnnumber;}

}
