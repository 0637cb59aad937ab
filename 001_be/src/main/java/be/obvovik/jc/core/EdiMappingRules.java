package be.obvovik.jc.core;

import be.obvovik.jc.dbmanager.CollectionInterface;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DBReference;
import be.obvovik.jc.dbmanager.ExceptionDBManager;
import be.obvovik.jc.dbmanager.ExceptionDBObjectRelation;
import be.obvovik.jc.dbmanager.ExceptionDBRefNotFound;
import be.obvovik.jc.dbmanager.ExceptionOptimisticLock;
import be.obvovik.jc.dbmanager.ExceptionPLockExists;
import be.obvovik.jc.dbmanager.ExceptionPLockTimeout;
import be.obvovik.jc.dbmanager.GetObjectByRef;
import be.obvovik.jc.dbmanager.OSCollection;
import be.obvovik.jc.dbmanager.OSConnector;
import be.obvovik.jc.dbmanager.RootInterface;
import be.obvovik.jc.dbmanager.SequentialKeyHandler;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.IPersistent;
import com.odi.ObjectStore;
import com.odi.imp.ObjectReference;
import com.odi.util.HashPersistent;

import java.util.Hashtable;
import java.util.Vector;

/**
 *  This class describes the mapping rules which specify how to handle a segment containing a mapping error.
 *  Possible mapping errors:
 *  <ul>
 *  <li>incorrect segment count</li>
 *  <li>missing mandatory segments</li>
 *  <li>missing mandatory elements</li>
 *  <li>incorrect number of group instances</li>
 *  <li>a field conversion error occured</li>
 *  </ul>
 *
 */
public class EdiMappingRules
	implements DBObject, IPersistent
	{
	public static final String VERSION = "1.0.006 (04/09/2001)";

	/**
	 *    The name of the mapping rule
	 */
	private String name;
	
	/**
	 *    Check the segment count in UNS/UNT of EDIFACT messages
	 */
	private boolean checksegmentcount;

	/**
	 *    Checks if all mandatory segments are present
	 */
	private boolean checkmandatorysegments;

	/**
	 *    Checks if all mandatory elements are present
	 */
	private boolean checkmandatoryelements;

	/**
	 *    Checks the number of group instances in a message
	 */
	private boolean checkgroupcount;

	/**
	 *    Checks the number of segments in the UNH-UNT of EDIFACT telegrams
	 */
	private boolean checkedifactunhuntsegmentcount;

	/**
	 *    Check the message count value in the UNZ of an EDIFACT interchange message
	 */
	private boolean checkedifactunbunzmessagecount;

	/**
	 *    Check the interchange control reference value in the UNZ of an EDIFACT interchange message
	 */
	private boolean checkedifactunbunzicrf;

	/**
	 *    The field conversion rules to use where the field-to-field mapping data needs its field specifications from.
	 */
	private FieldConversionRules fieldconversionrules;
	
	/**
	 * An int array that specifies the continue-mapping-Error codes to be respected when trying to perform a mapping
	 */
	private int[] continuemappingonerrors;

	/**
	 *  The timestamp for this object used for standardized DB activities
	 */
	private long timestamp;

	/**
	 *   A flag to specifiy if we need to continue mapping after a mandatory element is found missing.
	 */
	private boolean continue_mandatoryelement;

	/**
	 *   A flag to specifiy if we need to continue mapping after a field conversion error is found.
	 */
	private boolean continue_fieldconversionerror;

	/**
	 *   A flag to specifiy if we need to continue mapping after a service segments error is found.
	 */
	private boolean continue_servicesegmentserror;

	/**
	 *   A flag to specifiy if we need to continue mapping after a Message Structure error is found.
	 */
	private boolean continue_messagestructureerror;

	/**
	 *   A flag to specifiy if we need to continue mapping after a Mapping (Rules) error is found.
	 */
	private boolean continue_mappingerror;

	/**
	 *   A flag which indicates whethr this object has been changed (true) or not (false).
	 */
	private boolean changeFlag;
	
	/**
	 *   Persistent reference for the relation
	 */
	private DBReference dbref;

	/**
	 * A timestamp variable to store the latest pessimistic lock timestamp
	 */
	private long pessimisticlocktimestamp;

	// transient fields
	public transient int indexincollection;

	////////  ODI specific stuff ///////////////////////////////////////////////
	private int ODITheHashCode = HashPersistent.getNextHashCode();
	private transient ObjectReference ODIref; 
	public transient byte ODIObjectState;

	/**
	 * The class description supplies the field layout used by the numbered field calls in
	 * initializeContents and flushContents.
	 */
	static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.EdiMappingRules");
	//////////////////////////////////////////////////////////////////////////

	// ODI Getters & setters
	// class fields

    /**
    	* Getter for field "name".
	*/
    public String get__name() {
 	   // A negative state means the persistent contents have not been loaded yet, so every read of
 	   // a persistent field fetches first; reading the field directly could return defaults.
 	   if (ODIObjectState<0) ObjectStore.fetch(this);
 	   return name;
    }
    /**
    	* Getter for field "checksegmentcount".
	*/
    public boolean get__checksegmentcount() {
 	   if (ODIObjectState<0) ObjectStore.fetch(this);
 	   return checksegmentcount;
    }
    /**
    	* Getter for field "checkmandatorysegments".
	*/
    public boolean get__checkmandatorysegments() {
 	   if (ODIObjectState<0) ObjectStore.fetch(this);
 	   return checkmandatorysegments;
    }
    /**
    	* Getter for field "checkmandatoryelements".
	*/
    public boolean get__checkmandatoryelements() {
 	   if (ODIObjectState<0) ObjectStore.fetch(this);
 	   return checkmandatoryelements;
    }
    /**
    	* Getter for field "checkgroupcount".
	*/
    public boolean get__checkgroupcount() {
 	   if (ODIObjectState<0) ObjectStore.fetch(this);
 	   return checkgroupcount;
    }
    /**
    	* Getter for field "checkedifactunhuntsegmentcount".
	*/
    public boolean get__checkedifact_unhunt_segmentcount() {
 	   if (ODIObjectState<0) ObjectStore.fetch(this);
 	   return checkedifactunhuntsegmentcount;
    }
    /**
    	* Getter for field "checkedifactunbunzmessagecount".
	*/
    public boolean get__checkedifact_unbunz_messagecount() {
 	   if (ODIObjectState<0) ObjectStore.fetch(this);
 	   return checkedifactunbunzmessagecount;
    }
    /**
    	* Getter for field "checkedifactunbunzicrf".
	*/
    public boolean get__checkedifact_unbunz_icrf() {
 	   if (ODIObjectState<0) ObjectStore.fetch(this);
 	   return checkedifactunbunzicrf;
    }
    /**
    	* Getter for field "continuemappingonerrors".
	*/
    public int[] get__continuemappingonerrors() {
 	   if (ODIObjectState<0) ObjectStore.fetch(this);
 	   return continuemappingonerrors;
    }
    /**
    	* Getter for field "continue_mandatoryelement".
	*/
    public boolean get__continueerrormandatoryelement() {
 	   if (ODIObjectState<0) ObjectStore.fetch(this);
 	   return continue_mandatoryelement;
    }
    /**
    	* Getter for field "continue_fieldconversionerror".
	*/
    public boolean get__continueerrorfieldconversion() {
 	   if (ODIObjectState<0) ObjectStore.fetch(this);
 	   return continue_fieldconversionerror;
    }
    /**
    	* Getter for field "continue_messagestructureerror".
	*/
    public boolean get__continueerrormessagestructure() {
 	   if (ODIObjectState<0) ObjectStore.fetch(this);
 	   return continue_messagestructureerror;
    }
    /**
    	* Getter for field "continue_mappingerror".
	*/
    public boolean get__continueerrormapping() {
 	   if (ODIObjectState<0) ObjectStore.fetch(this);
 	   return continue_mappingerror;
    }
    /**
    	* Getter for field "continue_servicesegmentserror".
	*/
    public boolean get__continueerrorservicesegments() {
 	   if (ODIObjectState<0) ObjectStore.fetch(this);
 	   return continue_servicesegmentserror;
    }
    /**
    	* Getter for field "fieldconversionrules".
	*/
    public FieldConversionRules get__fieldconversionrules() {
 	   if (ODIObjectState<0) ObjectStore.fetch(this);
 	   return fieldconversionrules;
    }
    /**
    	* Getter for field "timestamp".
	*/
    public long get__timestamp() {
 	   if (ODIObjectState<0) ObjectStore.fetch(this);
 	   return timestamp;
    }
    
    // setter of values
    /**
    	* Setter for field "name".
	*/
    public void set__name(String value) {
		// Bit 2 of the state marks an object held by the store; dirtying it before the write makes
		// the store save the change, while plain transient objects skip the call.
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
 	   	name = value;
    }
    /**
    	* Setter for field "checksegmentcount".
	*/
    public void set__checksegmentcount(boolean value) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
 	   	checksegmentcount = value;
    }
    /**
    	* Setter for field "checkmandatorysegments".
	*/
    public void set__checkmandatorysegments(boolean value) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
 	   	checkmandatorysegments = value;
    }
    /**
    	* Setter for field "checkmandatoryelements".
	*/
    public void set__checkmandatoryelements(boolean value) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
 	   	checkmandatoryelements = value;
    }
    /**
    	* Setter for field "checkgroupcount".
	*/
    public void set__checkgroupcount(boolean value) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
 	   	checkgroupcount = value;
    }
    /**
    	* Setter for field "checkedifactunhuntsegmentcount".
	*/
    public void set__checkedifact_unhunt_segmentcount(boolean value) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
 	   	checkedifactunhuntsegmentcount = value;
    }
    /**
    	* Setter for field "checkedifactunbunzmessagecount".
	*/
    public void set__checkedifact_unbunz_messagecount(boolean value) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
 	   	checkedifactunbunzmessagecount = value;
    }
    /**
    	* Setter for field "checkedifactunbunzicrf".
	*/
    public void set__checkedifact_unbunz_icrf(boolean value) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
 	   	checkedifactunbunzicrf = value;
    }
    /**
    	* Setter for field "continuemappingonerrors".
	*/
    public void set__continuemappingonerrors(int[] value) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
 	   	continuemappingonerrors = value;
    }
    /**
    	* Setter for field "continue_mandatoryelement".
	*/
    public void set__continueerrormandatoryelement(boolean value) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
 	   	continue_mandatoryelement = value;
    }
    /**
    	* Setter for field "continue_fieldconversionerror".
	*/
    public void set__continueerrorfieldconversion(boolean value) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
 	   	continue_fieldconversionerror = value;
    }
    /**
    	* Setter for field "continue_servicesegmentserror".
	*/
    public void set__continueerrorservicesegments(boolean value) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
 	   	continue_servicesegmentserror = value;
    }
    /**
    	* Setter for field "continue_messagestructureerror".
	*/
    public void set__continueerrormessagestructure(boolean value) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
 	   	continue_messagestructureerror = value;
    }
    /**
    	* Setter for field "continue_mappingerror".
	*/
    public void set__continueerrormapping(boolean value) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
 	   	continue_mappingerror = value;
    }
    /**
    	* Setter for field "fieldconversionrules".
	*/
    public void set__fieldconversionrules(FieldConversionRules ref) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
 	   	fieldconversionrules = ref;
    }
    /**
    	* Setter for field "timestamp".
	*/
    public void set__timestamp(long value) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
 	   	timestamp = value;
    }

	public EdiMappingRules() {
		this.name = "";
		this.checksegmentcount = true;
		this.checkmandatorysegments = true;
		this.checkmandatoryelements = true;
		this.checkgroupcount = true;
		this.checkedifactunhuntsegmentcount = true;
		this.checkedifactunbunzmessagecount = true;
		this.checkedifactunbunzicrf = true;
		// Each new rules object owns its own FieldConversionRules, so getFieldConversionRules
		// never returns null unless clearContents or a stored null set it.
		this.fieldconversionrules = new FieldConversionRules();
		// The default one-slot array holds 0, so a fresh object continues mapping on error code 0
		// only, until continueMappingOnErrors is called.
		this.continuemappingonerrors = new int[1];

		this.timestamp = 0;

		this.continue_mandatoryelement = true;
		this.continue_fieldconversionerror = true;
		this.continue_servicesegmentserror = true;
		this.continue_messagestructureerror = true;
		this.continue_mappingerror = true;

		this.changeFlag = false;
		this.dbref = null;
		this.pessimisticlocktimestamp = 0;
		// -1 marks an object that has no position in a collection yet.
		this.indexincollection = -1;
		}

	/**
	 *    Sets the name of this mapping.
	 *    THIS VALUE NEEDS TO BE UNIQUE !!!!
	 */
	public void setName( String value ) {
		// The setter does not check uniqueness; duplicate names are not rejected here.
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.name = value;
		}

	/**
	 *    Sets the field conversion rules object to use when mapping field-to-field mapping data.
	 */
	public void setFieldConversionRules( FieldConversionRules value ) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.fieldconversionrules = value;
		}

	/**
	 *    Sets the checksegmentcount flag.
	 */
	public void checkSegmentCount( boolean value ) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.checksegmentcount = value;
		}

	/**
	 *    Sets the checkmandatorysegments flag.
	 */
	public void checkMandatorySegments( boolean value ) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.checkmandatorysegments = value;
		}

	/**
	 *    Sets the checkmandatoryelemens flag.
	 */
	public void checkMandatoryElements( boolean value ) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.checkmandatoryelements = value;
		}

	/**
	 *    Sets the checkgroupcount flag.
	 */
	public void checkGroupCount( boolean value ) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.checkgroupcount = value;
		}

	/**
	 *    Sets the checkedifactunhuntsegmentcount flag.
	 */
	public void checkEdifactUnhUntSegmentCount( boolean value ) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.checkedifactunhuntsegmentcount = value;
		}

	/**
	 *    Sets the checkedifactunbunzmessagecount flag.
	 */
	public void checkEdifactUnbUnzMessageCount( boolean value ) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.checkedifactunbunzmessagecount = value;
		}

	/**
	 *    Sets the checkedifactunbunzicrf flag.
	 */
	public void checkEdifactUnbUnzIcrf( boolean value ) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.checkedifactunbunzicrf = value;
		}

	/**
	 *    Sets the continue_mandatoryelment flag.
	 */
	public void continueErrorMandatoryElement( boolean value ) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.continue_mandatoryelement = value;
		}

	/**
	 *    Sets the continue_fieldconversionerror flag.
	 */
	public void continueErrorFieldConversion( boolean value ) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.continue_fieldconversionerror = value;
		}

	/**
	 *    Sets the continue_servicesegmentserror flag.
	 */
	public void continueErrorServiceSegments( boolean value ) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.continue_servicesegmentserror = value;
		}

	/**
	 *    Sets the continue_messagestructureerror flag.
	 */
	public void continueErrorMessageStructure( boolean value ) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.continue_messagestructureerror = value;
		}

	/**
	 *    Sets the continue_mappingerror flag.
	 */
	public void continueErrorMapping( boolean value ) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.continue_mappingerror = value;
		}
	
	/** 
	 * Sets the continue mapping on error list
	 * We will explicitly specify on which errors we need to continue mapping
	 */
	public void continueMappingOnErrors( int[] errors ) {
		// The object is fetched before reading its state, then dirtied before each write, so that
		// the store both sees current contents and records the replacement array.
		if (ODIObjectState<0) ObjectStore.fetch(this);
		if ( errors == null ) {
			if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
			// A null list is replaced by a one-slot array, which holds 0, so afterwards
			// continueMappingOnError(0) returns true and every other code returns false.
			continuemappingonerrors = new int[1];
			}
		else {
			if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
			continuemappingonerrors = new int[errors.length];
			for ( int i = 0; i < errors.length; i++ ) {
				// The source array is fetched and the copy dirtied on each pass, since arrays are
				// persistent objects in their own right and must be readable and writable within
				// the transaction; the copy keeps later changes to the caller's array from
				// reaching this object.
				ObjectStore.dirty(continuemappingonerrors); ObjectStore.fetch(errors); continuemappingonerrors[i] = errors[i];
				}
			}
		}
	
	/**
	 * Checks if the current mapping needs to continue processing or not....
	 */
	public boolean continueMappingOnError( int errorcode ) {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		boolean returnvalue = false;
		// A null list, which only clearContents or initializeContents can leave here, means every
		// error code allows mapping to continue; an empty or default list instead lets almost
		// every code stop mapping.
		if ( continuemappingonerrors == null ) return true;
		for ( int i = 0; i < continuemappingonerrors.length; i++ ) {
			// The array is fetched before each element read because its contents are loaded
			// separately from this object; the first matching code ends the scan, so duplicate
			// codes in the list have no effect.
			ObjectStore.fetch(continuemappingonerrors); if ( continuemappingonerrors[i] == errorcode ) return true;
			}
		return returnvalue;
		}

	/**
	 *   Checks header and trailer segments
	 */
	public boolean checkSegmentCount() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return checksegmentcount;
		}

	/**
	 *   Checks for missing mandatory segments
	 */
	public boolean checkMandatorySegments() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return checkmandatorysegments;
		}

	/**
	 *   Checks for missing mandatory elements.
	 */
	public boolean checkMandatoryElements() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return checkmandatoryelements;
		}

	/**
	 *   Checks wether a group has the proper number of group instances present.
	 */
	public boolean checkGroupCount() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return( checkgroupcount );
		}

	/**
	 *   Checks wether an EDIFACT message has the correct value in the UNT-SEGMENT COUNT field.
	 */
	public boolean checkEdifactUnhUntSegmentCount() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return( checkedifactunhuntsegmentcount );
		}

	/**
	 *   Checks wether an EDIFACT/Interchange message has the correct value in the UNZ-Message count field.
	 */
	public boolean checkEdifactUnbUnzMessageCount() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return( checkedifactunbunzmessagecount );
		}

	/**
	 *   Checks wether an EDIFACT/Interchange message has the correct value in the UNZ-ICRF-Ref field.
	 */
	public boolean checkEdifactUnbUnzIcrf() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return( checkedifactunbunzicrf );
		}

	public int[] getcontinueMappingOnErrors() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return continuemappingonerrors;
		}

	/**
	 *   Returns the fieldConversionRules
	 */
	public FieldConversionRules getFieldConversionRules() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return fieldconversionrules;
		}

	/**
	 *   Checks wether a mapping needs to continue when a mandantory element is found missing
	 */
	public boolean continueErrorMandatoryElement() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return continue_mandatoryelement;
		}

	/**
	 *   Checks wether a mapping needs to continue when a field conversion error occurs.
	 */
	public boolean continueErrorFieldConversion() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return continue_fieldconversionerror;
		}

	/**
	 *   Checks wether a mapping needs to continue when a message structure error is found.
	 */
	public boolean continueErrorMessageStructure() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return continue_messagestructureerror;
		}

	/**
	 *   Checks wether a mapping needs to continue when a mapping error is found.
	 */
	public boolean continueErrorMapping() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return continue_mappingerror;
		}

	/**
	 *   Checks wether a mapping needs to continue when a service segments error is found.
	 */
	public boolean continueErrorServiceSegments() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return continue_servicesegmentserror;
		}

	/**
	 *   Returns a copy of this object with the same flags, error list and field conversion rules.
	 */
    public DBObject cloneIt(int clonelevel, GetObjectByRef refFetcher, Hashtable earlierclones ) {
	   	if (ODIObjectState<0) ObjectStore.fetch(this);
		EdiMappingRules returnvalue = new EdiMappingRules();
		returnvalue.checkSegmentCount( this.checkSegmentCount() );
		returnvalue.checkMandatorySegments( this.checkMandatorySegments() );
		returnvalue.checkMandatoryElements( this.checkMandatoryElements() );
		returnvalue.checkGroupCount( this.checkGroupCount() );
		returnvalue.checkEdifactUnhUntSegmentCount( this.checkEdifactUnhUntSegmentCount() );
		returnvalue.checkEdifactUnbUnzMessageCount( this.checkEdifactUnbUnzMessageCount() );
		returnvalue.checkEdifactUnbUnzIcrf( this.checkEdifactUnbUnzIcrf() );
		// Passing the list through continueMappingOnErrors gives the copy its own array; a null
		// list on this object becomes a one-slot array holding 0 in the copy, which changes
		// continueMappingOnError results.
		returnvalue.continueMappingOnErrors( this.getcontinueMappingOnErrors() );
		// The field conversion rules are cloned rather than shared, so edits to the copy's rules
		// leave this object's rules unchanged; a null rules object here would throw.
		returnvalue.setFieldConversionRules( this.getFieldConversionRules().cloneIt() );
		// The continue flags are copied straight into the fields, so each write is guarded by the
		// copy's own state bits, not this object's.
		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue); returnvalue.continue_mandatoryelement = this.continue_mandatoryelement;
		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue); returnvalue.continue_fieldconversionerror = this.continue_fieldconversionerror;
		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue); returnvalue.continue_servicesegmentserror = this.continue_servicesegmentserror;
		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue); returnvalue.continue_messagestructureerror = this.continue_messagestructureerror;
		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue); returnvalue.continue_mappingerror = this.continue_mappingerror;
		// The timestamp is carried over unchanged so the copy passes the same optimistic timestamp
		// checks as this object.
		returnvalue.setTimeStamp( this.getTimeStamp() ); // NO change of timestamp
		returnvalue.indexincollection = this.indexincollection;
		// The reference is cloned only when present; a null reference stays null on the copy.
		if ( this.getDBReference() != null )
		    returnvalue.setDBReference( this.getDBReference().cloneIt() );
		// The copy gets the name from the constructor default, which is an empty string, not this
		// object's name.
		returnvalue.setChanged( this.isChanged() );
		return returnvalue;
		}

	public void setTimeStamp( long ts ) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		timestamp = ts;
		}

	/**
	 *   Gets the timestamp
	 */
	public long getTimeStamp() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return timestamp;
		}

	/**
	 *   Checks the flag to see if this object has been changed.
	 */
	public boolean isChanged() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return changeFlag;
		}

	/**
	 *   Returns the reference object for this
	 */
	public DBReference getDBReference() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return dbref;
		}

	/**
	 *   Sets the DBreference of this relation
	 */
	public void setDBReference( DBReference ref ) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		dbref = ref;
		}

	/**
	 *   Gets the name of this mapping rule.
	 */
	public String getName() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return name;
		}
		
	/**
	 *   Returns the classname of this object.
	 */
	public String getClassName() {
		return( "EdiMappingRules" );
		}

	/**
	 *   Equality is not supported for mapping rules; always returns false.
	 */
	public boolean equals( DBObject right ) {
		// Two mapping rules never compare equal through this method, even one against itself.
		return( false );
		}

	/**
	 *   Returns a list of changed variables.
	 */
	public Vector getUpdated() {
		return( null );
		}

	/**
	 * Does nothing here; always returns 0.
	 */
	public int update( boolean timestampchk, DBObject supplied, long lastupdate, GetObjectByRef getter, OSConnector conn, String userid, boolean syncLinkedRelations, CollectionInterface p_oscoll, Object updatevect, Object p_value )
		throws ExceptionOptimisticLock, ExceptionDBRefNotFound {
		return( 0 );
		}

	/**
	 * Compares given value to the field value
	 */
	public int compareTo( String fieldname, Object value ) {
		// Always -1, whatever the field or value, so sorts by this method place this object before
		// any value.
		return( -1 );
		}

	/**
	 * Compares the key value to the fields value
	 */
	public int compareKeyTo( Object rightkeyval ) {
		return( -1 );
		}

	/** 
	 * gets the fieldtype for the given fieldname
	 */
	public String getFieldType( String value ) {
		return( "" );
		}

	/**
	 * gets the contents of the variable vith name $value
	 */
	public Object getVariable( String var ) {
		return( null );
		}

	/**
	 * updates the identified attribute with the new value
	 */
	public int updateValue( String attribute, Object value ) {
		// Always 1 and no field is changed.
		return( 1 );
		}

	public long getPessimisticLockTimestamp() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return( pessimisticlocktimestamp );
		}

	public void setPessimisticLockTimestamp( long value ) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		pessimisticlocktimestamp = value;
		}

	public String getVersion() {
		return( EdiMappingRules.VERSION );
		}

	/**
	 *   Sets the changeflag
	 */
	public void setChanged( boolean value ) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		changeFlag = value;
		}

	/**
	 *   Nothing to delete here; always returns true.
	 */
	public boolean deleteObjectRelations( OSConnector conn, String userid, int indicator) throws ExceptionDBObjectRelation, ExceptionDBManager, ExceptionPLockExists, ExceptionPLockTimeout {
		return( true );
		}

	/** 
	 *    Does nothing here in the relation.
	 */
	public boolean addDBObject( OSConnector  conn, int workingmode, OSCollection coll, String userid, RootInterface myrelationroot, SequentialKeyHandler seqhandler ) throws ExceptionDBObjectRelation, ExceptionDBManager {
		return( true );
		}

	public int getObjectId() {
		return( 0 );
		}

	/**
	 * The index is transient, so it is not stored and starts at -1 on each new object.
	 */
	public int getIndexInCollection() {
		return( indexincollection );
		}

	public void setIndexInCollection( int index ) {
		indexincollection = index;
		}

	/**
	 *   Sets the all the changed values contents.
	 *   @param vals A table containing the column names as key and their new values as values.
	 */
	public void setAllValues( Hashtable vals ) {}

	/**
	 *   Gets All the updated values of this object.
	 *   @return Hashtable An empty Hashtable; no updated values are tracked for this object.
	 */
	public Hashtable getAllValues() {
		return( new Hashtable() );
		}

	/////////  ODI stuff ////////////////////////////////////////////////////////////
    /**
     *  The method to retrieve the ODIReference.
     *  This  method may not be invoked outside the scope of the ODI classes.
     * @return com.odi.imp.ObjectReference
     */
    public ObjectReference ODIgetRef() {
        return ODIref;
    }

    /**
     *  The method to set the ODIReference.
     *  This  method may not be invoked outside the scope of the ODI classes.
     * @param value The new value for the ODIReference of this instance
     */
    public void ODIsetRef(ObjectReference value) {
        ODIref = value;
    }

    /**
     *  The method to retrieve the ODIObjectState.
     *  This  method may not be invoked outside the scope of the ODI classes.
     * @return byte The current ODI state bits of this instance.
     */
    public byte ODIgetState() {
        return ODIObjectState;
    }

    /**
     *  The method to set the ODIObjectState.
     *  This  method may not be invoked outside the scope of the ODI classes.
     * @param value The new value for the ODIObjectState of this instance
     */
    public void ODIsetState(byte value) {
        ODIObjectState = value;
    }

    /**
     * This method clones an instance of this class and returns it.
     * The ODIReference is not cloned for this object.
     * @return java.lang.Object
     * @exception java.lang.CloneNotSupportedException The exception description.
     */
    protected synchronized Object clone()
        throws CloneNotSupportedException {
		if (ODIObjectState<0) ObjectStore.fetch(this);
        EdiMappingRules theClone = (EdiMappingRules) super.clone();
        // A clone needs a fresh hash code because the stored code identifies one persistent object
        // and may not be shared.
        theClone.ODITheHashCode = theClone.ODIComputeHashCode();
        // The reference and state are reset so the clone counts as a new, non-persistent object
        // until it is stored.
        theClone.ODIref = null;
        theClone.ODIObjectState = 0;
        return theClone;
    }

    /**
     * This method returns the hashcode for this instance.
     * The hashcode is assigned once from HashPersistent and stored with the object.
     * @return int <BR>This is the ODITHeHashCode, the hashcode for this object.
     */
    public int hashCode() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
        // The hash code is stored with the object rather than derived from fields, so it stays the
        // same after fields change or the object is reloaded.
        return ODITheHashCode;
    }

    /**
     * This method computes the next hashcode.
     * As the hashcode may not change once the object is made persistent, this
     * computation is put in a separate method, in order to be able to overwrite
     * it when necessary.
     * This method is invoked by the clone method.
     * @return int
     */
    private int ODIComputeHashCode() {
        return HashPersistent.getNextHashCode();
    }

    /**
     * This method overwrites the contents of this instance with the data of the GenericObject instance
     * that is given in the parameter.
     * @param genericobject A GenericObject instance out of which the erstwhile contents IS re-instated
     * @see be.obvovik.jc.core.EdiMappingRules
     */
    public /* synchronized */ void initializeContents(GenericObject genericobject) {

       EdiMappingRules temp = this;
       // Field numbers 1 to 18 must match those in flushContents and the persistent class
       // description; reordering or renumbering one side alone reads fields into the wrong
       // variables.
       temp.ODITheHashCode = genericobject.getIntField(1,myOdiClassInfoInstance);
       temp.name = genericobject.getStringField(2,myOdiClassInfoInstance);
       temp.checksegmentcount = genericobject.getBooleanField(3,myOdiClassInfoInstance);
       temp.checkmandatorysegments = genericobject.getBooleanField(4,myOdiClassInfoInstance);
       temp.checkmandatoryelements = genericobject.getBooleanField(5,myOdiClassInfoInstance);
       temp.checkgroupcount = genericobject.getBooleanField(6,myOdiClassInfoInstance);
       temp.checkedifactunhuntsegmentcount = genericobject.getBooleanField(7,myOdiClassInfoInstance);
       temp.checkedifactunbunzmessagecount = genericobject.getBooleanField(8,myOdiClassInfoInstance);
       temp.checkedifactunbunzicrf = genericobject.getBooleanField(9,myOdiClassInfoInstance);
       temp.fieldconversionrules = (FieldConversionRules)genericobject.getClassField(10,myOdiClassInfoInstance);
       temp.continuemappingonerrors = (int[])genericobject.getArrayField(11,myOdiClassInfoInstance);
       temp.timestamp = genericobject.getLongField(12,myOdiClassInfoInstance);
       temp.continue_mandatoryelement = genericobject.getBooleanField(13,myOdiClassInfoInstance);
       temp.continue_fieldconversionerror = genericobject.getBooleanField(14,myOdiClassInfoInstance);
       temp.continue_servicesegmentserror = genericobject.getBooleanField(15,myOdiClassInfoInstance);
       temp.continue_messagestructureerror = genericobject.getBooleanField(16,myOdiClassInfoInstance);
       temp.continue_mappingerror = genericobject.getBooleanField(17,myOdiClassInfoInstance);
       temp.pessimisticlocktimestamp = genericobject.getLongField(18,myOdiClassInfoInstance);


    }

    /**
     * This method writes the contents of this instance into a GenericObject.
     * While doing that it will call the setXXX methods of the GenericObject, with which
     * field by field the contents of the object is set.
     * As this method is used for creating (first time) objects as well, no checking is
     * done if the contents has actually changed.
     * @param genericobject The GenericObject instance into which teh contents is put.
     * @see com.odi.GenericObject
     */
    public /* synchronized */ void flushContents(GenericObject genericobject) {

       // Only persistent fields are written; changeFlag, dbref and the transient fields are not
       // stored through this method.
       genericobject.setIntField(1,ODITheHashCode,myOdiClassInfoInstance);
       genericobject.setStringField(2,name,myOdiClassInfoInstance);
       genericobject.setBooleanField(3,checksegmentcount,myOdiClassInfoInstance);
       genericobject.setBooleanField(4,checkmandatorysegments,myOdiClassInfoInstance);
       genericobject.setBooleanField(5,checkmandatoryelements,myOdiClassInfoInstance);
       genericobject.setBooleanField(6,checkgroupcount,myOdiClassInfoInstance);
       genericobject.setBooleanField(7,checkedifactunhuntsegmentcount,myOdiClassInfoInstance);
       genericobject.setBooleanField(8,checkedifactunbunzmessagecount,myOdiClassInfoInstance);
       genericobject.setBooleanField(9,checkedifactunbunzicrf,myOdiClassInfoInstance);
       genericobject.setClassField(10,fieldconversionrules,myOdiClassInfoInstance);
       genericobject.setArrayField(11,continuemappingonerrors,myOdiClassInfoInstance);
       genericobject.setLongField(12,timestamp,myOdiClassInfoInstance);
       genericobject.setBooleanField(13,continue_mandatoryelement,myOdiClassInfoInstance);
       genericobject.setBooleanField(14,continue_fieldconversionerror,myOdiClassInfoInstance);
       genericobject.setBooleanField(15,continue_servicesegmentserror,myOdiClassInfoInstance);
       genericobject.setBooleanField(16,continue_messagestructureerror,myOdiClassInfoInstance);
       genericobject.setBooleanField(17,continue_mappingerror,myOdiClassInfoInstance);
       genericobject.setLongField(18,pessimisticlocktimestamp,myOdiClassInfoInstance);

    }

    /**
     * This method clears all the contents of this instance.
     * By 'contents' all persistent instance variables are meant.
     * @see be.obvovik.jc.core.EdiMappingRules
     */
    public /* synchronized */ void clearContents() {

       EdiMappingRules temp = this;
       // Clearing sets every persistent field to its zero value, including a null error list,
       // which afterwards makes continueMappingOnError return true for every code.
       temp.ODITheHashCode = 0;
       temp.name = null;
       temp.checksegmentcount = false;
       temp.checkmandatorysegments = false;
       temp.checkmandatoryelements = false;
       temp.checkgroupcount = false;
       temp.checkedifactunhuntsegmentcount = false;
       temp.checkedifactunbunzmessagecount = false;
       temp.checkedifactunbunzicrf = false;
       temp.fieldconversionrules = null;
       temp.continuemappingonerrors = null;
       temp.timestamp = (long)0;
       temp.continue_mandatoryelement = false;
       temp.continue_fieldconversionerror = false;
       temp.continue_servicesegmentserror = false;
       temp.continue_messagestructureerror = false;
       temp.continue_mappingerror = false;
       temp.pessimisticlocktimestamp = (long)0;

    }

    /**
     * This method is the (empty body) constructor for this (persistent capable) class.
     * It is used by ODI when it needs a new instance for internal operations.
     */
    public EdiMappingRules(ClassInfo classinfo) {
    }


}
