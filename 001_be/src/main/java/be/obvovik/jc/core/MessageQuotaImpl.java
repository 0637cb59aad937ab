/*
 * Serializable field-backed MessageQuota; each setter stores its argument as given, size and count
 * start at zero, and the strings at null.
 */
package be.obvovik.jc.core;

import java.io.Serializable;

public class MessageQuotaImpl implements MessageQuota,Serializable{

	String receiver;
	String msgtype;
	long size=0;
	long count=0;

	public void set__receiver(String p){receiver=p;}
	public void set__msgtype(String p){msgtype=p;}
	public void set__size(long p){size=p;}

	public String get__receiver(){return receiver;}
	public String get__msgtype(){return msgtype;}
	public long get__size(){return size;}
	
	public void set__count(long p){count=p;}
	public long get__count(){return count;}
}
