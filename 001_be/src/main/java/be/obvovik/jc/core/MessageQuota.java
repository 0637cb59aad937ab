/*
 * Interface for a quota entry: receiver and message type strings with long size and count values.
 */
package be.obvovik.jc.core;

public interface MessageQuota { 
	public void set__receiver(String p);
	public void set__msgtype(String p);
	public void set__size(long p);
	public String get__receiver();
	public String get__msgtype();
	public long get__size();	
	public void set__count(long p);
	public long get__count();	
}
