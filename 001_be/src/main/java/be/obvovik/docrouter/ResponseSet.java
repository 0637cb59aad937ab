/*
 * Stores responses by id in two tables, type 1 responses and type 4 mirror groups, filled through
 * addUpdateResponse or the serialisation setters. init then merges them by id into allresponses
 * and groups them by parent response id in responsestree; later additions reach only the tables.
 */
package be.obvovik.docrouter;

import be.obvovik.jc.core.DocRouterResponse;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ResponseSet implements Serializable
{
	public static final String	VERSION =				"1.0.002 (26/06/2001)";

	private Hashtable table_responses =				new Hashtable();
	private Hashtable table_mirrorgroups =			new Hashtable();

	/**
	 * Both indexes are filled only by init and hold the same response objects as the tables.
	 */
	public Hashtable allresponses =					new Hashtable();
	public Hashtable responsestree =				new Hashtable();

	public ResponseSet()
	{
	}

	// Serialisation setters
	public void set__table_mirrorgroups( Hashtable h )
	{
		table_mirrorgroups = h;
	}

	public void set__table_responses( Hashtable h )
	{
		table_responses = h;
	}

	// Serialisation getters
	public Hashtable get__table_mirrorgroups()
	{
		return table_mirrorgroups;
	}

	public Hashtable get__table_responses()
	{
		return table_responses;
	}


	/**
	 * Run once per instance: a second call adds every response again to its parent's Vector and,
	 * when mirror groups exist, throws because their ids are already in allresponses. A mirror
	 * group sharing an id with a response also throws.
	 */
	public void init()
	{
		Integer i;
		Vector v;
		DocRouterResponse dr;
		Integer pid;

		if( table_responses != null )
		{
			Enumeration e = table_responses.keys();
			while( e.hasMoreElements() )
			{
				i =				(Integer)e.nextElement();

				dr =			(DocRouterResponse)table_responses.get( i );

				allresponses.put( i,dr);

				pid =			new Integer( dr.get__parent_response_id() );

				v =				(Vector)responsestree.get( pid );
				if( v==null )
					v =			new Vector();

				v.add( dr );

				responsestree.put( pid, v );
			}
		}

		if( table_mirrorgroups != null )
		{
			Enumeration e = table_mirrorgroups.keys();
			while( e.hasMoreElements() )
			{
				i =				(Integer)e.nextElement();

				dr =			(DocRouterResponse)table_mirrorgroups.get( i );

				if( allresponses.get( i ) != null)
				{
					throw new IllegalStateException( "Multiple responses has the same id: " + i );
				}

				allresponses.put( i,dr);

				pid =			new Integer( dr.get__parent_response_id() );

				v =				(Vector)responsestree.get( pid );
				if( v==null )
					v =			new Vector();

				v.add( dr );

				responsestree.put( pid, v );
			}
		}
	}

	
	/**
	 * Other types are ignored; an existing entry with the same id is replaced.
	 */
	public synchronized void addUpdateResponse( DocRouterResponse r )
	{
		// Type 1 goes to the responses, type 4 to the mirror groups
		switch( r.get__response_type() )
		{
		case 1: table_responses.put( new Integer( r.get__id() ),			r );	return;
		case 4: table_mirrorgroups.put( new Integer( r.get__id() ),	r );	return;
		}
	}
	

	public boolean hasMirrorGroups()
	{
		if( table_mirrorgroups!=null && table_mirrorgroups.size() > 0 )
			return true;

		return false;
	}


	/**
	 * Each lookup searches only its own table, so a mirror group id given to getResponse returns
	 * null.
	 */
	public DocRouterResponse getResponse( int id )
	{
		return (DocRouterResponse)table_responses.get( new Integer( id ) );
	}

	public DocRouterResponse getMirrorGroup( int id )
	{
		return (DocRouterResponse)table_mirrorgroups.get( new Integer( id ) );
	}


	public String toString()
	{
		String s =			"ResponseSet:";

		if( table_responses != null )
			s =				s + ( "" + table_responses.size() );

		if( table_mirrorgroups != null )
			s =				s + ( ",mirrorgroups:" + table_mirrorgroups.size() );

		return s;
	}
}
