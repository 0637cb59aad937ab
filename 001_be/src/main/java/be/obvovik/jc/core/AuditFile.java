/*
 * Serializable holder for one audit file: its byte content plus numbering, type, suffix and
 * direction flags, each read and written through get__ and set__ accessors.
 */
package be.obvovik.jc.core;

import java.io.Serializable;

/**
 * Content and metadata of a single audit file.
 */
public class AuditFile implements Serializable{

	public static final String VERSION = "1.0.001 (20/10/2004)";

	public String getVersion(){
		return VERSION;
	}
	private int auditno;
	private int filetype;
	private String contenttype;
	private String filesuffix;
	private boolean readbytes;
	private boolean inbound;
	private int filesequenceno;
	private boolean insertedicrlf;
	private boolean allwayszip;
	/**
	 * Starts as an empty array, so get__content returns no null unless set__content is given null.
	 * Both accessors pass the array reference itself, so changes made through it show up in this
	 * object.
	 */
	private byte[] content = new byte[0];

	public int get__auditno() {
		return auditno;
	}

	public int get__filesequenceno() {
		return filesequenceno;
	}

	public String get__contenttype() {
		return contenttype;
	}

	public String get__filesuffix() {
		return filesuffix;
	}

	public int get__filetype() {
		return filetype;
	}

	public boolean get__readbytes() {
		return readbytes;
	}

	public boolean get__inbound() {
		return inbound;
	}

	public boolean get__insertedicrlf() {
		return insertedicrlf;
	}

	public boolean get__allwayszip() {
		return allwayszip;
	}

	public byte[] get__content() {
		return content;
	}

	public void set__filetype(int i) {
		filetype = i;
	}

	public void set__auditno(int i) {
		auditno = i;
	}

	public void set__contenttype(String s) {
		contenttype = s;
	}

	public void set__filesuffix(String s) {
		filesuffix = s;
	}

	public void set__readbytes(boolean b) {
		readbytes = b;
	}

	public void set__inbound(boolean b) {
		inbound = b;
	}

	public void set__insertedicrlf(boolean b) {
		insertedicrlf = b;
	}

	public void set__allwayszip(boolean b) {
		allwayszip = b;
	}

	public void set__content(byte[] arr) {
		content = arr;
	}

	public void set__filesequenceno(int i) {
		filesequenceno = i;
	}

}
