package be.obvovik.jc.core;

import be.obvovik.jc.dbmanager.DBObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * An audit entry persisted through ObjectStore. Field values can be set by name from a Hashtable
 * or from a separator-joined string.
 */
public class AuditRecord implements DBObject, com.odi.IPersistent   {

	private int auditno;
	private int contenttype;
	private boolean enabled;
	private String sender;
	private String receiver;
	private String network;
	private String intchgtype;
	private String intchgindividual;
	private String intchggroup;
	private int status;
	private int customstatus;
	private long creationdate;
	private long modificationdate;
	private long sentreceiveddate;
	private long constransdate;
	private long importexportdate;
	private long preprocesspostprocessdate;
	private long businessprocesseddate;
        private long tpreceiveddate;
        private long tpprocesseddate;
	private long customdate;
	private String edireference;
	private String networkreference;
	private String businessreference1;
	private String businessreference2;
	private String businessreference3;
        private String tpreference1;
	private String tpreference2;
	private String tpreference3;
	private String customreference1;
	private String customreference2;
	private String networksessionid;
	private String traceid;
	private String traceid2;
	private String traceid3;
	private String traceid4;
	private String customkeyvalue1;
	private String customkeyvalue2;
	private String customkeyvalue3;
	private String customkeyvalue4;
	private String misc1;
	private String misc2;
	private String misc3;
	private String misc4;
	private String misc5;
        private String persistid;
        private String checksumalgorithm;
	private String checksumvalue;
	private int customstatus2;
	private int customstatus3;
	private int customstatus4;
	private int customstatus5;
	private String misc6;
        private String misc7;
        private String misc8;
        private String actor;
        private String occasion;

        public void setAllValues(Hashtable h ) {
          // Fields may not be loaded yet while the state is negative, so they are fetched before
          // any field is written. A null table returns only after this fetch.
          if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this );
          if (h==null) return;
          Object obj = null;
          String tempkey = "";
          String tempvalue = "";
          String classname = "";
          int tempi = 0;
          long templ = 0;
          boolean tempb = false;
          Enumeration e = h.keys();
	  // Keys come in Hashtable order, which is unspecified. Each key sets its own field, so order
	  // does not matter. Keys that match no branch are ignored.
	  while ( e.hasMoreElements() ) {

	    try {
		      tempkey = (String) e.nextElement();
		      obj = h.get(tempkey);
		      if (obj==null) continue;

		      if (tempkey.equals("sender")) {
			// The record is marked dirty before the field changes, and only while state bit 2 is
			// set. Every branch below keeps this order.
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        sender = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("receiver")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        receiver = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("network")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        network = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("intchgtype")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        intchgtype = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("intchgindividual")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        intchgindividual = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("intchggroup")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        intchggroup = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("edireference")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        edireference = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("networkreference")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        networkreference = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("businessreference1")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        businessreference1 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("businessreference2")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        businessreference2 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("businessreference3")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        businessreference3 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("tpreference1")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        tpreference1 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("tpreference2")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        tpreference2 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("tpreference3")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        tpreference3 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("customreference1")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        customreference1 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("customreference2")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        customreference2 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("networksessionid")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        networksessionid = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("traceid")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        traceid = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("traceid2")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        traceid2 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("traceid3")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        traceid3 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("traceid4")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        traceid4 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("customkeyvalue1")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        customkeyvalue1 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("customkeyvalue2")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        customkeyvalue2 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("customkeyvalue3")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        customkeyvalue3 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("customkeyvalue4")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        customkeyvalue4 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("misc1")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        misc1 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("misc2")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        misc2 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("misc3")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        misc3 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("misc4")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        misc4 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("misc5")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        misc5 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("misc6")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        misc6 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("misc7")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        misc7 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("misc8")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        misc8 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("actor")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        actor = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("occasion")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        occasion = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("persistid")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        persistid = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("checksumalgorithm")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        checksumalgorithm = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("checksumvalue")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        checksumvalue = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("status")) {
		      	// The value is parsed before the record is marked dirty. A malformed number throws
		      	// before the mark and the assignment, so that key leaves both the field and the
		      	// dirty state unchanged.
		      	tempi = Integer.parseInt(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			status = tempi;
			continue;
		      }
		      if (tempkey.equals("customstatus")) {
		      	tempi = Integer.parseInt(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			customstatus = tempi;
			continue;
		      }
		      if (tempkey.equals("customstatus2")) {
		      	tempi = Integer.parseInt(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			customstatus2 = tempi;
			continue;
		      }
		      if (tempkey.equals("customstatus3")) {
		      	tempi = Integer.parseInt(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			customstatus3 = tempi;
			continue;
		      }
		      if (tempkey.equals("customstatus4")) {
		      	tempi = Integer.parseInt(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			customstatus4 = tempi;
			continue;
		      }
		      if (tempkey.equals("customstatus5")) {
		      	tempi = Integer.parseInt(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			customstatus5 = tempi;
			continue;
		      }
		      if (tempkey.equals("contenttype")) {
		      	tempi = Integer.parseInt(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			contenttype = tempi;
			continue;
		      }
		      if (tempkey.equals("auditno")) {
		      	tempi = Integer.parseInt(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			auditno = tempi;
			continue;
		      }
		      if (tempkey.equals("creationdate")) {
		      	templ = Long.parseLong(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			creationdate = templ;
			continue;
		      }
		      if (tempkey.equals("modificationdate")) {
		      	templ = Long.parseLong(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			modificationdate = templ;
			continue;
		      }
		      if (tempkey.equals("sentreceiveddate")) {
		      	templ = Long.parseLong(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			sentreceiveddate = templ;
			continue;
		      }
		      if (tempkey.equals("constransdate")) {
		      	templ = Long.parseLong(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			constransdate = templ;
			continue;
		      }
		      if (tempkey.equals("importexportdate")) {
		      	templ = Long.parseLong(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			importexportdate = templ;
			continue;
		      }
		      if (tempkey.equals("preprocesspostprocessdate")) {
		      	templ = Long.parseLong(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			preprocesspostprocessdate = templ;
			continue;
		      }
		      if (tempkey.equals("businessprocesseddate")) {
		      	templ = Long.parseLong(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			businessprocesseddate = templ;
			continue;
		      }
		      if (tempkey.equals("tpreceiveddate")) {
		      	templ = Long.parseLong(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			tpreceiveddate = templ;
			continue;
		      }
		      if (tempkey.equals("tpprocesseddate")) {
		      	templ = Long.parseLong(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			tpprocesseddate = templ;
			continue;
		      }
		      if (tempkey.equals("customdate")) {
		      	templ = Long.parseLong(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			customdate = templ;
			continue;
		      }
		      if (tempkey.equals("enabled")) {
		      	// Boolean.valueOf gives true only for "true" in any letter case. Any other text
		      	// gives false and never throws, so this branch cannot reach the catch below.
		      	tempb = Boolean.valueOf ( (new String( ""+obj) ) ).booleanValue();
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			enabled = tempb;
			continue;
		      }

	    }
	    catch (NumberFormatException  eee ) {
		// do nothing
	    }
        }
      }

        public String getVersion() { return "1.3.002 (28/09/2004)"; }

	public void setName(String s) {
	   try {
		// A name that is not a number throws in parseInt and is swallowed here. In that case
		// setAuditNo is never called.
		setAuditNo(Integer.parseInt(new String ( ""+s) ) );
	   }
	   catch (Exception e) {}
	}

	/**
	// creates a line of separated key-value pairs
	*/
	public String getStringBinding(String separator1, String separator2) {
		// Every pair, including the last one, is followed by separator2. With "=" and ";" the
		// result looks like "sender=A;status=3;", in Hashtable order.
		StringBuffer sb = new StringBuffer();
		Hashtable h = getAllValues();
		String key = "";
		String value = "";
		Enumeration en = h.keys();
	   	while (en.hasMoreElements() ) {
		  key = (String) en.nextElement();
		  value = (String) h.get(key);
		  sb.append(key);
		  sb.append(separator1);
		  sb.append(value);
		  sb.append(separator2);
		}
		return sb.toString();
	}

	/**
	// creates an object from input parameter
	// forms key-value pairs from this
	*/
	public static AuditRecord fromStringBinding(String data, String separator1, String separator2) {
		int ii = -1;
		String s = "";
		String key = "";
		String value = "";
		// StringTokenizer treats each character of separator2 as a delimiter and skips empty
		// tokens. Empty pairs such as ";;" therefore produce nothing.
		StringTokenizer st = new StringTokenizer(data, separator2);
		Hashtable h = new Hashtable(30);
		while ( st.hasMoreTokens() ) {
		  s = st.nextToken();
		  ii = s.indexOf(separator1);
		  // A token with no separator1 gives -1, and a token that starts with separator1 gives 0.
		  // Both are dropped, so every kept key is non-empty.
		  if (ii<1) continue;
		  key = s.substring(0,ii);
		  value = "";
		  if ( s.length() > ii) {
		  	// Text after the first separator1 is kept whole. With "=" and ";", the input
		  	// "a=b=c;status=3" gives a -> "b=c" and status -> "3".
		  	value = s.substring(ii+1);
		  }
		  h.put(key, value);
		}
		AuditRecord xrec = new AuditRecord();
		// Values go through setAllValues. A malformed number in the input leaves that field at its
		// default and does not fail the call.
		xrec.setAllValues(h);
		return xrec;
	}

	/**
	// wrap string into object
	*/
	public static Object getWrapper(String name, String fieldvalue) throws Exception {
		// "name" wraps as an Integer, the same as auditno, because setName treats a name as the
		// audit number.
		if (name.equals("auditno") || name.equals("name") ) return new Integer(fieldvalue);
		// The prefix test covers customstatus and customstatus2 through customstatus5. A
		// non-numeric value throws NumberFormatException to the caller.
		if (name.equals("contenttype") || name.equals("status") || name.startsWith("customstatus") ) return new Integer(fieldvalue);
		if (name.equals("enabled") ) return new Boolean(fieldvalue);
		// Every key ending in "date" wraps as a Long. Any other key is returned as the original
		// String.
		if (name.endsWith("date")) return new Long(fieldvalue);
		return fieldvalue;
	}

	/**
	// get updateable fields
	// keeps only the keys that name a field, except auditno
	*/
        public static Hashtable filterKeyPairs(Hashtable keypairs) {
           if ( keypairs==null) return null;
           String key = "";
           Object value = null;
           Hashtable h = new Hashtable(15);
           AuditRecord xrec = new AuditRecord();
           Object oo = null;
	   Enumeration en = keypairs.keys();
	   while (en.hasMoreElements() ) {
		key = (String) en.nextElement();
		value = keypairs.get(key);
                // Each key is checked against a fresh record, so only the key name decides whether
                // it is kept. The current values of any record play no part.
                oo = xrec.getVariable(key);
		// auditno is always dropped, so a filtered update can never change the audit number.
		if ( oo != null && !key.equals("auditno")) {
		  h.put(key, value);
		}
           }
           return h;
        }

          /**
          * Returns a ObjectReference, associated with this PersistentObject
          */
          public com.odi.imp.ObjectReference ODIgetRef()
          {
            return ODIref;
          }

          public void ODIsetRef(com.odi.imp.ObjectReference nref)
          {
            ODIref = nref;
          }

          public byte ODIgetState()
          {
            return ODIObjectState;
          }

          public void ODIsetState(byte bstate)
          {
            ODIObjectState = bstate;
          }

          protected synchronized Object clone()
                throws CloneNotSupportedException
          {
              // Fields are loaded first so that super.clone copies real values and not an
              // unfetched shell.
              if (ODIObjectState < 0)
              {
                  com.odi.ObjectStore.fetch(this);
              }
              AuditRecord clone = (AuditRecord) (super.clone());
              // The copy takes a new hash code, so it never shares the original's hash.
              clone.ODITheHashCode = clone.ODIComputeHashCode();
              // The reference is cleared and the state is zeroed so the copy is not tied to the
              // original's store entry.
              clone.ODIref = null;
              clone.ODIObjectState = 0;
              return clone;
          }

          public int hashCode()
          {
              // The stored hash field is loaded first when the state is negative.
              if (ODIObjectState < 0)
              {
                  com.odi.ObjectStore.fetch(this);
              }
              // The hash is a sequence number assigned once, not derived from field values. Two
              // records with equal fields hash differently, and changing a field never changes the
              // hash.
              return ODITheHashCode;
          }

          private int ODIComputeHashCode()
          {
              return com.odi.util.HashPersistent.getNextHashCode();
          }

          /**
           * Each new instance takes the next number from the shared HashPersistent sequence when
           * it is constructed.
           */
          private int ODITheHashCode = com.odi.util.HashPersistent.getNextHashCode();
          private transient com.odi.imp.ObjectReference ODIref;
          /**
           * This field is transient and so is never stored. A negative value makes the accessors
           * fetch before use, and bit 2 makes setAllValues mark the record dirty.
           */
          public transient byte ODIObjectState;

}
