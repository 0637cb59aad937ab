/*
 * Identifies a stored record by dataset, class name, key name, key value and key type, and says
 * how to reach it through a protocol, a URL and user credentials. It also carries two property
 * maps, one for an ok outcome and one for an error outcome. All fields start null, and
 * getReferenceString flattens most of them into one string.
 */
package be.obvovik.jc.core;

import be.obvovik.securitydaemon.UserCredentials;

import java.util.Hashtable;

public class NotificationCorrelationReference {
	String datasetname;
	String classname;
	String keyname;
	String keyvalue;
	String keytype;
	
	String protocol;
	String url;
	UserCredentials uc;
	
	Hashtable errorupdateprops;

	Hashtable okupdateprops;

	public NotificationCorrelationReference() {
	}

	public String get__classname() {
		return classname;
	}

	public void set__classname(String string) {
		classname = string;
	}

	public String get__keytype() {
		return keytype;
	}

	public void set__keytype(String string) {
		keytype = string;
	}

	public String get__datasetname() {
		return datasetname;
	}

	public void set__datasetname(String string) {
		datasetname = string;
	}

	public Hashtable get__errorupdateprops() {
		return errorupdateprops;
	}

	public void set__errorupdateprops(Hashtable hashtable) {
		errorupdateprops = hashtable;
	}

	public String get__keyname() {
		return keyname;
	}

	public void set__keyname(String string) {
		keyname = string;
	}

	public String get__keyvalue() {
		return keyvalue;
	}

	public void set__keyvalue(String string) {
		keyvalue = string;
	}

	public Hashtable get__okupdateprops() {
		return okupdateprops;
	}

	public void set__okupdateprops(Hashtable hashtable) {
		okupdateprops = hashtable;
	}

	public String get__protocol() {
		return protocol;
	}

	public void set__protocol(String string) {
		protocol = string;
	}

	public String get__url() {
		return url;
	}

	public void set__url(String string) {
		url = string;
	}

	/**
	 * Leaves out classname, keytype and protocol. Null fields appear as null, and uc is rendered
	 * by its own toString. With the getSample values the result is the URL followed by
	 * :dataset1:auditno=111:uc=, the credentials, then
	 * :okprops={status=424}:errorprops={status=425}.
	 */
	public String getReferenceString(){
		return url+":"+datasetname+":"+keyname+"="+keyvalue+":"+"uc="+uc+":"+"okprops="+okupdateprops+":errorprops="+errorupdateprops;
	}

	public UserCredentials get__uc() {
		return uc;
	}

	public void set__uc(UserCredentials credentials) {
		uc = credentials;
	}

}
