/*
 * Exception carrying an int error code, which stays 0 unless a constructor or setErrorCode sets
 * it.
 */
package be.obvovik.jc.xmanager;

public class ExceptionXManager extends Exception {
 private int errorcode=0;

  public ExceptionXManager() {
  }

  public ExceptionXManager(String message) {
    super(message);
  }
  
  public ExceptionXManager(int i) {
   this.errorcode=i;
  }
  
  public ExceptionXManager(String s,int i) {
   super(s);
   errorcode=i;
  }
  
  public void setErrorCode(int i) {
   errorcode=i;
  }
  
  public int getErrorCode() {
   return errorcode;
  }

}
