/*
 * Implements an ExternalJavaHandler action that only builds an FOP Options object. It returns -1
 * if that throws FOPException and 0 otherwise, and it ignores every parameter.
 */
package be.obvovik.xslfo.apache;

import be.obvovik.tools.ExternalJavaHandler;

import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.Options;

public class InitOptions implements ExternalJavaHandler {

  public InitOptions() {
  }

  public int runAction(String name, String instance, String url, int action, String xsl, String obj[], String dbgconn) {
     
      try {
          Options x = new Options();
      }
      catch(FOPException fex) {
        return -1;
      }
        
        
      return 0;
  }  
  
}
