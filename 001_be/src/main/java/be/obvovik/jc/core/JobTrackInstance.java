/*
 * A plain serializable holder for an id, a timestamp and a Vector of active jobs, with get__/set__
 * accessors that read and assign the public fields directly.
 */
package be.obvovik.jc.core;

import java.io.Serializable;
import java.util.Vector;

public class JobTrackInstance
    implements Serializable 
{
	public long	id			= 0;	
	public long	timestamp		= 0;
	public Vector	activejobs		= new Vector();

	/**
	 * Returns the live Vector, not a copy, so a caller that adds or removes jobs changes this
	 * instance.
	 */
	public Vector get__activejobs()
	{
		return activejobs;	
	}
	
	public long get__id()
	{
		return id;	
	}
	
	public long get__timestamp()
	{
		return timestamp;	
	}
	
	
	public void set__activejobs(Vector a)
	{
		activejobs=a;	
	}
	
	public void set__id(long l)
	{
		id=l;	
	}
	
	public void set__timestamp(long l)
	{
		timestamp=l;	
	}
	
	
} // JobTrackInstance
