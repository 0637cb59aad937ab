/*
 * Holds routing rules of four types (header, XML, EDI, MRT), each in its own table keyed by rule
 * id, plus for each type an ordered array of root rule ids. insertRootRule places a rule into both
 * its table and that array, while addUpdateRule touches only the table. init reads the tables as
 * they stand to build allrules and rulestree, rejecting ids that repeat across types, so rules
 * added afterwards are missing from both.
 */
package be.obvovik.docrouter;

import be.obvovik.jc.core.DRRule;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RuleSet implements Serializable
{
	public static final String		VERSION =				"1.0.002 (26/06/2001)";

	/**
	 * Ordered root rule ids per type, each an id to look up in the matching table; null until set
	 * or until the first insertRootRule of that type, and never read by init.
	 */
	private int rr_header[] =									null;
	private int rr_edi_content[] =								null;
	private int rr_xml_content[] =								null;
	private int rr_mrt_content[] =								null;

	private Hashtable table_header_rules =			new Hashtable();
	private Hashtable table_edi_rules =				new Hashtable();
	private Hashtable table_mrt_rules =				new Hashtable();
	private Hashtable table_xml_rules =				new Hashtable();

	/**
	 * Built by init: allrules maps id to rule over all types, rulestree maps a parent rule id to
	 * the Vector of its child rules.
	 */
	public Hashtable allrules =						new Hashtable();
	public Hashtable rulestree =					new Hashtable();

	public RuleSet()
	{
	}


	// Serialisation setters
	public void set__rules_header( int[] r )
	{
		rr_header = r;
	}
	public void set__rules_edi_content( int[] r )
	{
		rr_edi_content = r;
	}
	public void set__rules_mrt_content( int[] r )
	{
		rr_mrt_content = r;
	}
	public void set__rules_xml_content( int[] r )
	{
		rr_xml_content = r;
	}
	public void set__table_header_rules( Hashtable h )
	{
		table_header_rules = h;
	}
	public void set__table_edi_rules( Hashtable h )
	{
		table_edi_rules = h;
	}
	public void set__table_mrt_rules( Hashtable h )
	{
		table_mrt_rules = h;
	}
	public void set__table_xml_rules( Hashtable h )
	{
		table_xml_rules = h;
	}

	// Serialisation getters
	public int[] get__rules_header()
	{
		return rr_header;
	}
	public int[] get__rules_edi_content()
	{
		return rr_edi_content;
	}
	public int[] get__rules_mrt_content()
	{
		return rr_mrt_content;
	}
	public int[] get__rules_xml_content()
	{
		return rr_xml_content;
	}
	public Hashtable get__table_header_rules()
	{
		return table_header_rules;
	}
	public Hashtable get__table_edi_rules()
	{
		return table_edi_rules;
	}
	public Hashtable get__table_mrt_rules()
	{
		return table_mrt_rules;
	}
	public Hashtable get__table_xml_rules()
	{
		return table_xml_rules;
	}
	public DRRule getHeaderRule( int id )
	{
		return (DRRule)table_header_rules.get( new Integer( id ) );
	}
	public DRRule getEDIRule( int id )
	{
		return (DRRule)table_edi_rules.get( new Integer( id ) );
	}
	public DRRule getMRTRule( int id )
	{
		return (DRRule)table_mrt_rules.get( new Integer( id ) );
	}
	public DRRule getXMLRule( int id )
	{
		return (DRRule)table_xml_rules.get( new Integer( id ) );
	}





	/**
	 * Tables are merged in the order header, MRT, EDI, XML; header rules go in unchecked, each
	 * later table throws IllegalStateException on an id already present. A second call adds the
	 * header rules to rulestree again, then throws at the first MRT, EDI or XML rule, since its id
	 * is already in allrules.
	 */
	public void init()
	{
		Integer i;
		Vector v;
		DRRule dr;
		Integer pid;

		if( table_header_rules != null )
		{
			Enumeration e = table_header_rules.keys();
			while( e.hasMoreElements() )
			{
				i =				(Integer)e.nextElement();

				dr =			(DRRule)table_header_rules.get( i );

				allrules.put( i,dr);

				pid =			new Integer( dr.get__parent_rule_id() );

				v =				(Vector)rulestree.get( pid );
				if( v==null )
					v =			new Vector();

				v.add( dr );

				rulestree.put( pid, v );
			}
		}
		if( table_mrt_rules != null )
		{
			Enumeration e = table_mrt_rules.keys();
			while( e.hasMoreElements() )
			{
				i =				(Integer)e.nextElement();

				dr =			(DRRule)table_mrt_rules.get( i );

				if( allrules.get( i ) != null)
					throw new IllegalStateException( "Multiple rules has the same id: " + i );

				allrules.put( i,dr);

				pid =			new Integer( dr.get__parent_rule_id() );

				v =				(Vector)rulestree.get( pid );
				if( v==null )
					v =			new Vector();

				v.add( dr );

				rulestree.put( pid, v );
			}
		}
		
		if( table_edi_rules != null )
		{
			Enumeration e = table_edi_rules.keys();
			while( e.hasMoreElements() )
			{
				i =				(Integer)e.nextElement();

				dr =			(DRRule)table_edi_rules.get( i );

				if( allrules.get( i ) != null)
					throw new IllegalStateException( "Multiple rules has the same id: " + i );

				allrules.put( i,dr);

				pid =			new Integer( dr.get__parent_rule_id() );

				v =				(Vector)rulestree.get( pid );
				if( v==null )
					v =			new Vector();

				v.add( dr );

				rulestree.put( pid, v );
			}
		}

		if( table_xml_rules != null )
		{
			Enumeration e = table_xml_rules.keys();
			while( e.hasMoreElements() )
			{
				i =				(Integer)e.nextElement();

				dr =			(DRRule)table_xml_rules.get( i );

				if( allrules.get( i ) != null)
					throw new IllegalStateException( "Multiple rules has the same id: " + i );

				allrules.put( i,dr);

				pid =			new Integer( dr.get__parent_rule_id() );

				v =				(Vector)rulestree.get( pid );
				if( v==null )
					v =			new Vector();

				v.add( dr );

				rulestree.put( pid, v );
			}
		}
	}

	
	/**
	 * Only the table is updated; the root arrays, allrules and rulestree are left as they are, and
	 * unknown types are ignored.
	 */
	public synchronized void addUpdateRule( DRRule r )
	{
		// Rule types: 1 = header, 2 = XML, 3 = EDI, 4 = MRT

		switch( r.get__rule_type() )
		{
		case 1: table_header_rules.put( new Integer( r.get__id() ),	r );	return;
		case 2: table_xml_rules.put( new Integer( r.get__id() ), 		r );	return;
		case 3: table_edi_rules.put( new Integer( r.get__id() ), 		r );	return;
		case 4: table_mrt_rules.put( new Integer( r.get__id() ), 		r );	return;
		}
	}


	// Index is where the rule is to be placed in the structure rr_ arrays.
	// If index equals -1 or equals the current length of the array, we will simply add it at the end.
	// Wrong values of index are simply ignored
	public synchronized void insertRootRule( DRRule r, int index )
	{
		int[] myrule_ids =			null;
		Hashtable mytable =			null;

		switch( r.get__rule_type() )
		{
		case 1:
			myrule_ids =			rr_header;
			mytable =				table_header_rules;
			break;

		case 2:
			myrule_ids =			rr_xml_content;
			mytable =				table_xml_rules;
			break;

		case 3:
			myrule_ids =			rr_edi_content;
			mytable =				table_edi_rules;
			break;

		case 4:
			myrule_ids =			rr_mrt_content;
			mytable =				table_mrt_rules;
			break;
		}

		// Unknown type, or a table nulled through a setter: nothing is stored.
		if( mytable == null )
		{
			return;
		}

		if( myrule_ids == null )
			myrule_ids =			new int[0];

		// Valid positions run from -1 to the current length; e.g. with three ids, 4 or -2 returns
		// without storing the rule.
		if( index > myrule_ids.length || index < -1 )
		{
			return;
		}

		// The id is inserted even if the array already holds it, so an array can list the same id
		// twice.
		int newids[] =			new int[myrule_ids.length + 1];
		int xindex =			0;

		if( (index == -1) || (index == myrule_ids.length ) )
			xindex =				myrule_ids.length;
		else
			xindex =				index;


		// j becomes 1 once the new id is placed, shifting the remaining old ids one slot right.
		// E.g. ids {10,20,30}, new id 99 at index 1: i=0 copies 10, i=1 writes 99, i=2 and 3 copy
		// 20 and 30, giving {10,99,20,30}; index -1 or 3 gives {10,20,30,99}.
		int j =					0;

		for( int i = 0; i < newids.length; i++ )
		{
			if( i == xindex )
			{
				// Here we must insert the rule
				newids[i] =					r.get__id();
				j =							1;
			}
			else
			{
				newids[i] =					myrule_ids[i - j];
			}
		}

		// Store the rule, replacing any with the same id
		mytable.put( new Integer( r.get__id() ),	r );

		// Now let's put the new set in place
		switch( r.get__rule_type() )
		{
		// A new array replaces the old one rather than being edited, so an array returned earlier
		// by a getter keeps the old order.
		case 1:		rr_header =				newids;				break;

		case 2:		rr_xml_content =		newids;				break;

		case 3:		rr_edi_content =		newids;				break;

		case 4:		rr_mrt_content =		newids;				break;
		}
	}


	/**
	 * Lists only non-null arrays, e.g. "RuleSet:, header:3, mrt_content:1".
	 */
	public String toString()
	{
		String s =			"RuleSet:";

		if( rr_header != null )
			s =				s + ( ", header:" + rr_header.length );

		if( rr_edi_content != null )
			s =				s + ( ", edi_content:" + rr_edi_content.length );

		if( rr_mrt_content != null )
			s =				s + ( ", mrt_content:" + rr_mrt_content.length );

		if( rr_xml_content != null )
			s =				s + ( ", xml_content:" + rr_xml_content.length );

		return s;
	}
}
