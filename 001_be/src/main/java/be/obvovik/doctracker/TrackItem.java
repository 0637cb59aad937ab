/*
 * Mutable holder for one tracking step. It stores the step time, action name, property and
 * parameter tables, error code and message, spool pointer and content type. Until set, the time
 * and error code are 0 and every other field is null.
 */
package be.obvovik.doctracker;

import java.util.Hashtable;

public class TrackItem

{
	public final static String VERSION = "1.0.006 (07/08/2001)";

	private long item_time = 0L;
	private String item_action = null;
	private Hashtable item_properties = null;
	private Hashtable item_parameters = null;
	private int	item_errcode = 0;
	private String item_errmsg = null;
	private String item_spoolpointer = null;
	private String contenttype = null;


	public String get__action() {
		return item_action;
	}

	public long get__time() {
		return item_time;
	}

	public Hashtable get__props() {
		return item_properties;
	}

	public Hashtable get__params() {
		return item_parameters;
	}

	public String get__errormsg() {
		return item_errmsg;
	}

	public int get__errcode() {
		return item_errcode;
	}

	public String get__spool() {
		return item_spoolpointer;
	}

	public String get__contenttype() {
		return contenttype;
	}

	public void set__action(String action) {
		this.item_action = action;
	}

	public void set__time(long time) {
		this.item_time = time;
	}

	/**
	 * The table reference is stored directly, so later changes by the caller to the same Hashtable
	 * show through get__props; the same holds for set__params.
	 */
	public void set__props(Hashtable properties) {
		this.item_properties = properties;
	}

	public void set__params(Hashtable parameters) {
		this.item_parameters = parameters;
	}

	public void set__errormsg(String errorMessage) {
		this.item_errmsg = errorMessage;
	}

	public void set__errcode(int errorCode) {
		this.item_errcode = errorCode;
	}

	public void set__spool(String spoolPointer) {
		this.item_spoolpointer = spoolPointer;
	}

	public void set__contenttype(String contentType) {
		this.contenttype = contentType;
	}


} /* end-of-class: TrackItem */
