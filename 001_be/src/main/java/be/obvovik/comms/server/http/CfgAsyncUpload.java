/*
 * Configuration for asynchronous uploads, adding to the shared base configuration a security
 * daemon URL, a vector of named upload references, logging, a maximum content size and a spool
 * directory. getReference resolves one reference by its name.
 */
package be.obvovik.comms.server.http;

import be.obvovik.comms.server.CfgBase;
import be.obvovik.tools.Logging;

import java.util.Vector;

public class CfgAsyncUpload extends CfgBase {
	private String secdaemonurl = "";
	public String get__secdaemonurl() {
		return secdaemonurl;
	}

	
	public void set__secdaemonurl(String string) {
		secdaemonurl = string;
	}
	
	private Vector references =null;

	public Vector get__references() {
		return references;
	}

	public void set__references(Vector references) {
		this.references = references;
	}
	
	/**
	 * Scans the vector linearly and returns the first reference whose name equals the argument, or
	 * null when none matches. The references must have been set first, because a null vector
	 * throws here.
	 */
	public AsyncUploadReference getReference(String name)
	{
		for (int i=0;i<references.size();i++)
		{
			AsyncUploadReference ref = (AsyncUploadReference)references.elementAt(i);
			// The comparison is case-sensitive, and an element that is not an AsyncUploadReference
			// throws ClassCastException.
			if (ref.get__name().equals(name))
			{
				System.out.println("Found reference for "+name);
				return ref;
			}
		}
		System.out.println("No reference found for "+ name);
		return null;
		
	}
	
    private Logging logging = new Logging();

	public Logging get__logging() {
		return logging;
	}

	


	public void set__logging(Logging logging) {
		this.logging = logging;
	}

	/**
	 * Defaults to -1 until a configuration sets it.
	 */
	private int maxcontentsize = -1;
	
	
	public int get__maxcontentsize() {
		return maxcontentsize;
	}

	public void set__maxcontentsize(int i) {
		maxcontentsize = i;
	}
	
    /**
     * The location where to spool the multipart/request contents
     */
    private String spoollocation = "";

	public String get__spoollocation() {
		return spoollocation;
	}

	
	public void set__spoollocation(String string) {
		spoollocation = string;
	}

}
