/*
 * Thread that writes a signed PKCS#7 content stream to an output stream and then closes it. Any
 * failure is kept so the starting thread can read it through getException once this thread has
 * finished.
 */
package be.obvovik.dommapper.engine.liaison;

import iaik.pkcs.pkcs7.ContentInfoStream;

import java.io.OutputStream;

public class DefaultSignVerifyPluginWriter extends Thread {
	
	public static final String VERSION = "1.0.001 (04/03/2004)";
	ContentInfoStream signed;
	OutputStream os;
	Exception exception;
	
	public DefaultSignVerifyPluginWriter(ContentInfoStream signed, OutputStream os) {
		super("DefaultSignVerifyPluginWriter");
		this.signed = signed;
		this.os = os;
	}
	
	public void run() {
		try {
			signed.writeTo(os);
			os.close();
		} 
		catch (Exception ex) {
			exception = ex;
			System.out.println("Writer exception: "+exception);
		}
	}
	
	public Exception getException() {
	  return exception;
	}
	
	
}
