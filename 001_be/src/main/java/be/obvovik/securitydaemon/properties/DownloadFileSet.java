/*
 * A serializable bean describing one set of download files: name, inbound flag, type code, zip
 * flag, suffix, EDI CR/LF flag and a Hashtable of update fields, plus cloneIt for copying it.
 */
package be.obvovik.securitydaemon.properties;

import java.io.Serializable;
import java.util.Hashtable;

public class DownloadFileSet implements Serializable {
	private String name="";
	private boolean inbound=false;
	/**
	 * Starts at -1 until set__filetype assigns a code.
	 */
	private int filetype=-1;
	private boolean zip=false;
	private String suffix="";
	/**
	 * Package-private rather than private, but cloneIt reads it the same way as the other fields.
	 */
	boolean insert_edi_crlf=false;
	private Hashtable updatefields=new Hashtable();
	public int get__filetype() { return filetype; };
	public String get__name() { return name; };
	public boolean get__inbound() { return inbound; };
	public Hashtable get__updatefields() { return updatefields; };
	public boolean get__zip() { return zip; };
	public void set__filetype(int i) { filetype=i; }
	public void set__name(String s) { name=s; }
	public void set__inbound(boolean b) { inbound=b; }
	public void set__updatefields(Hashtable hashtable) { updatefields = hashtable; }
	public void set__zip(boolean b) { zip=b; }
	public boolean get__insert_edi_crlf() {
		return insert_edi_crlf;
	}

	public void set__insert_edi_crlf(boolean b) {
		insert_edi_crlf = b;
	}

	public String get__suffix() {
		return suffix;
	}

	public void set__suffix(String string) {
		suffix = string;
	}

	/**
	 * Copies every scalar field into a new instance; updatefields is shared by reference only when
	 * level is above 5 (level 6 shares the same Hashtable, level 5 does not), otherwise the copy
	 * keeps its own new empty table.
	 */
	public DownloadFileSet cloneIt(int level) {
		DownloadFileSet dlfs=new DownloadFileSet();
		dlfs.filetype=filetype;
		dlfs.name=name;
		dlfs.inbound=inbound;
		dlfs.insert_edi_crlf=insert_edi_crlf;
		dlfs.suffix=suffix;
		dlfs.zip=zip;
		if (level > 5) {
			dlfs.updatefields=updatefields;
		}
		return dlfs;	
	}

}
