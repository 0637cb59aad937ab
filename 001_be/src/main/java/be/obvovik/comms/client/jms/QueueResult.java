/*
 * Serializable snapshot of one queue check: the browsed items, when the check ran and how long it
 * took, the message count, and the timestamps and ages of the oldest and youngest message.
 */
package be.obvovik.comms.client.jms;

import be.obvovik.comms.client.Item;

import java.io.Serializable;
import java.util.Date;

public class QueueResult implements Serializable
{

  private Item[] items=null;
  /**
   * lastchecktime is in epoch milliseconds; checktimetook is a duration in milliseconds.
   */
  private long lastchecktime=0;
  private long checktimetook=0;
  
  private String queuename="";
	/**
	 * -1 until a check has counted the messages.
	 */
	private int totalitemsinqueue=-1;
	/**
	 * Message timestamps in epoch milliseconds; 0 means no message was seen.
	 */
	private long oldestitem=0;
	private long youngestitem=0;

	private int oldestage=0; //in seconds
	private int youngestage=0; //in seconds

  public Item[] get__items(){ return items;}
  public void set__items(Item[] il){ items=il;}
  public long get__checktimetook(){ return checktimetook;}
  public void set__checktimetook(long l){ checktimetook=l;}
  public long get__oldestitem(){ return oldestitem;}
  public void set__oldestitem(long l){ oldestitem=l;}
  public long get__lastchecktime(){ return lastchecktime;}
  public void set__lastchecktime(long l){ lastchecktime=l;}
  public long get__youngestitem(){ return youngestitem;}
  public void set__youngestitem(long l){ youngestitem=l;}
 
	public String get__queuename(){ return queuename;}
	public void set__queuename(String s){ queuename=s;}
 
	public int get__totalitemsinqueue(){ return totalitemsinqueue;}
	public void set__totalitemsinqueue(int i){ totalitemsinqueue=i;}

	public int get__oldestage(){ return oldestage;} 
	public int get__youngestage(){ return youngestage; }
	public void set__oldestage(int i){ oldestage=i; }
	public void set__youngestage(int i){ youngestage=i; }

	/**
	 * The _s getters format a timestamp with Date.toString and return an empty string for 0, so an
	 * unset time shows as blank instead of as the 1970 epoch.
	 */
	public String get__lastchecktime_s(){ 
		if (lastchecktime==0)
			return("");
		return( new Date(lastchecktime).toString()); 
		}

	public String get__youngestitem_s(){ 
		if (youngestitem==0)
			return("");
		return( new Date(youngestitem).toString()); 
		}
		

	public String get__oldestitem_s(){ 
		if (oldestitem==0)
			return("");
		return( new Date(oldestitem).toString()); 
		}

}
