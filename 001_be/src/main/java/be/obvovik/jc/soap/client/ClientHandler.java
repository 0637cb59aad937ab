/*
 * JAX-RPC handler, run by Axis on the client side, that writes each outgoing request and each
 * incoming response SOAP message to its own file in the trace directory. Each file name joins a
 * direction tag with the current time in milliseconds. Both methods return true, so the handler
 * chain always continues, and write errors are only printed.
 */
package be.obvovik.jc.soap.client;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.Handler;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.MessageContext;

public class ClientHandler implements Handler {
	/**
	 * The path is relative to the working directory and the directory must already exist, because
	 * FileOutputStream does not create it; otherwise the error is printed and the message passes
	 * through unlogged.
	 */
	public String dir = "trace";

	public boolean handleRequest(MessageContext context) {
		System.out.println("ClientHandler: In handleRequest");
		// The cast works only under the Axis runtime, whose getCurrentMessage returns the whole
		// SOAP message so it can be written out.
		org.apache.axis.MessageContext cc = (org.apache.axis.MessageContext) context;
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(dir + File.separator + "client.req."
					+ System.currentTimeMillis() + ".dat");
			cc.getCurrentMessage().writeTo(fout);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fout.close();
			} catch (Exception ee) {
			}
		}
		return true;
	}

	public boolean handleResponse(MessageContext context) {
		System.out.println("ClientHandler: In handleResponse");
		org.apache.axis.MessageContext cc = (org.apache.axis.MessageContext) context;
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(dir + File.separator + "client.resp."
					+ System.currentTimeMillis() + ".dat");
			cc.getCurrentMessage().writeTo(fout);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fout.close();
			} catch (Exception ee) {
			}
		}
		return true;
	}

	/**
	 * Faults are not logged; returning true lets fault processing carry on.
	 */
	public boolean handleFault(MessageContext context) {
		return true;
	}

	public void init(HandlerInfo config) {
	}

	public void destroy() {
	}

	public QName[] getHeaders() {
		return null;
	}
}
