/*
 * Holds the separators, service-string positions, interchange-header keyword layout and locking
 * timestamps for one EDI syntax, and stores them in an ObjectStore database. The typed constructor
 * first fills EDIFACT values and then overwrites them for TRADACOMS or ANSIX12. cloneIt builds a
 * deep copy for editing, and update copies an edited copy back onto the stored object after
 * checking the optimistic-lock timestamp and renaming the name index entry. Every getter calls
 * ObjectStore.fetch when ODIObjectState is negative, and every setter calls ObjectStore.dirty when
 * bit value 2 of that state is set. initializeContents, flushContents and clearContents move the
 * same 36 numbered fields between this object and the store's GenericObject.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.dbmanager.CollectionInterface;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DBReference;
import be.obvovik.jc.dbmanager.DBTools;
import be.obvovik.jc.dbmanager.ExceptionBadDBObjectVariableValue;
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
 * The <code>EdiStandard</code> object contains the definitions of a supported
 * EDI standard which is either ANSIX12, EDIFACT or TRADACOMS.
 */
public class EdiStandard implements DBObject, IPersistent {

	/**
	 * Taken once from HashPersistent when the object is built and saved as persistent field 1, so
	 * hashCode stays the same after a reload and does not depend on name or any other field value.
	 */
	private int ODITheHashCode = HashPersistent.getNextHashCode();

	static final long serialVersionUID = -444065234994793053L;

	/** version of the class */
	public static final String VERSION = "1.0.029 (27/08/2003)";

	/** define indexes */
	public static final String INDEX_NAME = "getName()";

	/** String containing the standard EDI segment tag of ANSIX12 */
	public static final String ANSIX12_SEGTAG = "ISA";

	/** String containing the name */
	private String name;

	/** String containing an optional description */
	private String description;

	/** String containing the standard id of the standard, Edifact like: UNOA */
	private String standardid;

	/** String containing a standard version id of the standard */
	private String standardversionid;

	/** String containing the outbound servicestring */
	private String outboundservicestring;

	/** String containing the name of the standard starting segment */
	private String standardsegmenttag;

	/** String containing the name of the service starting segment */
	private String servicesegmenttag;

	/** String containing the segment start separator like: + */
	private String segmentstartseparator;

	/** String containing the composite separator like: + */
	private String compositeseparator;

	/** String containing the simple separator like: : */
	private String simpleseparator;

	/** String containing the segment terminator like: ' */
	private String segmentterminator;

	/** String containing the release character like: ? */
	private String releasecharacter;

	/** String containing the decimal point character used like .(point) ,(comma) */
	private String decimalpoint;

	/** String containing the negative sign leading character used like - */
	private String negativeindicator;

	/** String containing the element repeater character */
	private String elementrepeat;

	/**
	 * String containing a misc value field, used for storing any additional
	 * information
	 */
	private String misc1;

	/**
	 * String containing a misc value field, used for storing any additional
	 * information
	 */
	private String misc2;

	/**
	 * String containing a misc value field, used for storing any additional
	 * information
	 */
	private String misc3;

	/** length of the total segment tag fields of the standard */
	private int segmenttaglength;

	/** length of the total servicestring */
	private int servicestringlength;

	/** the position of the composite separator character in the servicestring */
	private int servicecompositeindex;

	/** the position of the simple separator character in the servicestring */
	private int servicesimpleindex;

	/** the position of the decimal character in the servicestring */
	private int servicedecimalindex;

	/** the position of the releasecharacter character in the servicestring */
	private int servicereleaseindex;

	/** the position of the elementrepeat character in the servicestring */
	private int serviceelementrepeatindex;

	/** the position of the segmentterminator character in the servicestring */
	private int servicesegmentterminatorindex;

	/** the position of the segmentstart character in the servicestring */
	private int servicesegmentstartindex;

	/** EdiCharacterSet object containing all the allowed characters */
	private EdiCharacterSet characterset;

	/** JProperty object containing the location of the standard id */
	private JProperty standardidlocator;

	/** JProperty object containing the location of the standard version id */
	private JProperty standardversionidlocator;

	/**
	 * an array of JProperty objects containing the labels and indices for the
	 * other interchange attributes like sender_id, recipient_id ... a typical
	 * syntax to retrieve a keyword would be ediStandard.getKeyword("sender_id")
	 */
	private JProperty[] keywords;

	/** Notes object containing the related Notes */
	private Notes notes;

	/** CreationInfo object containing creation information like date, user ... */
	private CreationInfo creationinfo;

	/** the index in the collection */
	public transient int indexincollection;

	/**
	 * the timestamp of this object, used for optimistic locking, if it is
	 * updated back into the Objectstore
	 */
	private long timestamp;

	/**
	 * the timestamp of this object, used for pessimistic locking, if it is
	 * updated back into the Objectstore
	 */
	private long pessimisticlocktimestamp;

	/** flag indicating if the object needs to be synchronized with the db */
	public boolean changeFlag;

	/** database reference of this object */
	public DBReference dbref;

	/** the file offset where this standard is located in the transaction */
	public transient int trans_standardsegtag_fileoffset;

	/**
	 * Store reference set and read through ODIsetRef and ODIgetRef; it is transient, and clone
	 * clears it so a copy never carries the original's reference.
	 */
	private transient ObjectReference ODIref;

	/**
	 * Tested by every accessor: a negative value makes getters fetch the contents first, and bit
	 * value 2 makes setters mark the object dirty. A newly constructed object has 0 here, so
	 * neither call happens during construction or while cloneIt fills a copy.
	 */
	public transient byte ODIObjectState;

	/**
	 * Class metadata looked up once by class name and passed with each numbered field read in
	 * initializeContents and each write in flushContents.
	 */
	static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.EdiStandard");

	/**
	 * Builds an EDIFACT-shaped standard whose keyword array is empty and whose character set is
	 * the EdiCharacterSet default; cloneIt starts from this object and then overwrites the fields
	 * it copies.
	 */
	public EdiStandard() {
		name = "Edifact_EDI_Standard";
		description = "standard edifact";
		standardid = "UNOA";
		standardversionid = "1";
		outboundservicestring = ":+.? '";
		standardsegmenttag = "UNB";
		servicesegmenttag = "UNA";
		segmentstartseparator = "+";
		compositeseparator = "+";
		simpleseparator = ":";
		segmentterminator = "'";
		releasecharacter = "?";
		decimalpoint = ".";
		negativeindicator = "-";
		elementrepeat = " ";
		misc1 = "";
		misc2 = "";
		misc3 = "";
		segmenttaglength = 3;
		// The defaults line up with the six-character outbound string ":+.? '" when it is counted
		// from 1: ':' is at 1 (servicesimpleindex), '+' at 2 (servicecompositeindex), '.' at 3
		// (decimal), '?' at 4 (release), ' ' at 5 (element repeat) and ''' at 6 (segment
		// terminator).
		servicestringlength = 6;
		servicecompositeindex = 2;
		servicesimpleindex = 1;
		servicedecimalindex = 3;
		servicereleaseindex = 4;
		serviceelementrepeatindex = 5;
		servicesegmentterminatorindex = 6;
		servicesegmentstartindex = 0;
		characterset = new EdiCharacterSet();
		// The id and version locators differ only in the third argument ("0" against "1"); the
		// ANSIX12 branch of the typed constructor later points both of them at "12","0".
		standardidlocator = new JProperty(0, "1", "0", "");
		standardversionidlocator = new JProperty(0, "1", "1", "");
		keywords = new JProperty[0];
		notes = null;
		creationinfo = null;
		indexincollection = -1;
		timestamp = 0;
		pessimisticlocktimestamp = 0;
		changeFlag = false;
		dbref = new DBReference();
		trans_standardsegtag_fileoffset = 0;
	}

	/**
	 * Creates a standard with the defaults of the given type: TRADACOMS,
	 * ANSIX12, otherwise EDIFACT.
	 */
	public EdiStandard(String defaulttype) {
		// Sets the same values as the no-arg constructor first, so any type string, including an
		// unknown one, starts from a complete EDIFACT configuration before a branch below changes
		// it.
		name = "Edifact_EDI_Standard";
		description = "standard edifact";
		standardid = "UNOA";
		standardversionid = "1";
		outboundservicestring = ":+.? '";
		standardsegmenttag = "UNB";
		servicesegmenttag = "UNA";
		segmentstartseparator = "+";
		compositeseparator = "+";
		simpleseparator = ":";
		segmentterminator = "'";
		releasecharacter = "?";
		decimalpoint = ".";
		negativeindicator = "-";
		elementrepeat = " ";
		misc1 = "";
		misc2 = "";
		misc3 = "";
		segmenttaglength = 3;
		servicestringlength = 6;
		servicecompositeindex = 2;
		servicesimpleindex = 1;
		servicedecimalindex = 3;
		servicereleaseindex = 4;
		serviceelementrepeatindex = 5;
		servicesegmentterminatorindex = 6;
		servicesegmentstartindex = 0;
		characterset = new EdiCharacterSet();
		standardidlocator = new JProperty(0, "1", "0", "");
		standardversionidlocator = new JProperty(0, "1", "1", "");
		keywords = new JProperty[0];
		notes = null;
		creationinfo = null;
		indexincollection = -1;
		timestamp = 0;
		pessimisticlocktimestamp = 0;
		changeFlag = false;
		dbref = new DBReference();
		trans_standardsegtag_fileoffset = 0;
		////////////////////////////////////////////////////////////////////////////
		// edifact keywords and character set are the default
		setEdifactKeywords();
		// The 18-entry EDIFACT keyword table is already installed by the call above, and this call
		// replaces the default character set. The TRADACOMS branch sets the same character list
		// again, and the ANSIX12 branch adds '*' at the front of it.
		setCharacterset(new EdiCharacterSet("+:'.,?#-()/=!%&*;<>\"AB CDEFGHIJKLMNOPQRSTUVWXYZ0123456789"));
		////////////////////////////////////////////////////////////////////////////
		// if it is a tradacoms one, then construct the keywords
		if (defaulttype.equals("TRADACOMS")) {
			// Replaces the 18 EDIFACT keywords with 12. The type comparisons are case sensitive,
			// so "tradacoms" keeps the EDIFACT setup, and a null type throws NullPointerException
			// at the first equals.
			setTradacomsKeywords();
			standardidlocator = new JProperty(0, "1", "0", "");
			standardversionidlocator = new JProperty(0, "1", "1", "");
			setCharacterset(new EdiCharacterSet(
					"+:'.,?#-()/=!%&*;<>\"AB CDEFGHIJKLMNOPQRSTUVWXYZ0123456789"));
			// Neither this branch nor the ANSIX12 branch sets negativeindicator, segmenttaglength,
			// servicestringlength or the service index fields, so these keep the EDIFACT values
			// '-', 3, 6 and 0 to 6.
			setName("Tradacoms EDI Standard");
			setDescription("standard tradacoms");
			setStandardid("ANA");
			setStandardversionid("1");
			// "XXX" is three characters, while servicestringlength stays 6 and the service indexes
			// still point at positions up to 6.
			setOutboundservicestring("XXX");
			setStandardsegmenttag("STX");
			setServicesegmenttag("XXX");
			// For TRADACOMS '=' follows the segment tag while '+' separates composites, so the
			// segment start separator and the composite separator differ here; in the EDIFACT
			// defaults both are '+'.
			setSegmentstartseparator("=");
			setCompositeseparator("+");
			setSimpleseparator(":");
			setSegmentterminator("'");
			setReleasecharacter("?");
			setDecimalpoint(".");
			setElementrepeat("#");
			setMisc1("");
			setMisc2("");
			setMisc3("");
		}
		////////////////////////////////////////////////////////////////////////////
		// if it is an ANSIX12 one, then construct the keywords
		if (defaulttype.equals("ANSIX12")) {
			// Installs 16 keywords, each at its own first position "1" to "16" with the second
			// position always "0".
			setAnsiX12Keywords();
			// Both locators use the same position "12","0", so the standard id and the version id
			// are read from one place; the "00400" values set below for both are consistent with
			// that.
			standardidlocator = new JProperty(0, "12", "0", "");
			standardversionidlocator = new JProperty(0, "12", "0", "");
			setCharacterset(new EdiCharacterSet(
					"*+:'.,?#-()/=!%&*;<>\"AB CDEFGHIJKLMNOPQRSTUVWXYZ0123456789"));
			setName("AnsiX12 EDI Standard");
			setDescription("standard ANSIX12");
			setStandardid("00400");
			setStandardversionid("00400");
			// The outbound service string is empty for ANSIX12, although servicestringlength and
			// the service indexes keep their EDIFACT values.
			setOutboundservicestring("");
			// "ISA" is the exact tag that isANSIX12Standard tests for and equals ANSIX12_SEGTAG.
			setStandardsegmenttag("ISA");
			setServicesegmenttag("XYX");
			setSegmentstartseparator("*");
			setCompositeseparator("*");
			setSimpleseparator(":");
			setSegmentterminator("'");
			setReleasecharacter("?");
			setDecimalpoint(".");
			setElementrepeat("#");
			setMisc1("");
			setMisc2("");
			setMisc3("");
		}
	}

	/**
	 * Like every setter in this class, this one tells the store about the change only when bit
	 * value 2 of ODIObjectState is set. The argument is kept by reference, so later changes to
	 * that character set object show through this standard.
	 */
	public void setCharacterset(EdiCharacterSet value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		characterset = value;
	}

	public void setCompositeseparator(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		compositeseparator = value;
	}

	public void setDescription(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		description = value;
	}

	public void setDecimalpoint(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		decimalpoint = value;
	}

	public void setElementrepeat(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		elementrepeat = value;
	}

	public void setMisc1(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		misc1 = value;
	}

	public void setMisc2(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		misc2 = value;
	}

	public void setMisc3(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		misc3 = value;
	}

	public void setName(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		name = value;
	}

	public void setOutboundservicestring(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		outboundservicestring = value;
	}

	public void setReleasecharacter(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		releasecharacter = value;
	}

	public void setSegmentstartseparator(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		segmentstartseparator = value;
	}

	public void setSegmentterminator(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		segmentterminator = value;
	}

	/**
	 * The service index setters accept any int, and nothing here checks a value against
	 * servicestringlength or against the other indexes.
	 */
	public void setServiceCompositeIndex(int value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		servicecompositeindex = value;
	}

	public void setServiceElementRepeatIndex(int value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		serviceelementrepeatindex = value;
	}

	public void setServiceSegmentTerminatorIndex(int value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		servicesegmentterminatorindex = value;
	}

	public void setServiceSegmentStartIndex(int value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		servicesegmentstartindex = value;
	}

	public void setServiceSimpleIndex(int value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		servicesimpleindex = value;
	}

	public void setServiceDecimalIndex(int value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		servicedecimalindex = value;
	}

	public void setServiceReleaseIndex(int value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		servicereleaseindex = value;
	}

	public void setSimpleseparator(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		simpleseparator = value;
	}

	public void setServicesegmenttag(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		servicesegmenttag = value;
	}

	public void setServiceStringLength(int value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		servicestringlength = value;
	}

	public void setSegmentTagLength(int value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		segmenttaglength = value;
	}

	public void setStandardid(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		standardid = value;
	}

	/**
	 * The locator is stored as given and is not copied; cloneIt is what gives a copy its own
	 * locator objects.
	 */
	public void setStandardidLocator(JProperty value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		standardidlocator = value;
	}

	public void setStandardsegmenttag(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		standardsegmenttag = value;
	}

	public void setStandardversionid(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		standardversionid = value;
	}

	public void setStandardversionidLocator(JProperty value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		standardversionidlocator = value;
	}

	/**
	 * The array is kept as given. getKeywordCount counts null slots, while getKeyword,
	 * getKeywordNames and getAllValues skip them.
	 */
	public void setKeywords(JProperty[] value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		keywords = value;
	}

	public void setNegativeIndicator(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		negativeindicator = value;
	}

	public void setNotes(Notes value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		notes = value;
	}

	public void setCreationInfo(CreationInfo value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		creationinfo = value;
	}

	/**
	 * INDEX_NAME names this getter, and update renames the entry under that index when a
	 * server-side update changes the name.
	 */
	public String getName() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return name;
	}

	/**
	 * Returns a fixed label without reading any stored field, so no fetch is needed first.
	 */
	public String getClassName() {
		return "EdiStandard";
	}

	public String getDescription() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return description;
	}

	public String getStandardid() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return standardid;
	}

	public String getStandardversionid() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return standardversionid;
	}

	/**
	 * The getter is spelled getOutboundserviceString, unlike its setter setOutboundservicestring;
	 * cloneIt pairs the two.
	 */
	public String getOutboundserviceString() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return outboundservicestring;
	}

	public String getStandardsegmenttag() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return standardsegmenttag;
	}

	public String getServicesegmenttag() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return servicesegmenttag;
	}

	public String getSegmentstartseparator() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return segmentstartseparator;
	}

	public String getCompositeseparator() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return compositeseparator;
	}

	public String getSimpleseparator() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return simpleseparator;
	}

	public String getSegmentterminator() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return segmentterminator;
	}

	public String getReleasecharacter() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return releasecharacter;
	}

	public String getDecimalpoint() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return decimalpoint;
	}

	public String getNegativeIndicator() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return negativeindicator;
	}

	public String getElementrepeat() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return elementrepeat;
	}

	public String getMisc1() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return misc1;
	}

	public String getMisc2() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return misc2;
	}

	public String getMisc3() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return misc3;
	}

	public int getServiceCompositeIndex() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return servicecompositeindex;
	}

	public int getServiceSimpleIndex() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return servicesimpleindex;
	}

	public int getServiceDecimalIndex() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return servicedecimalindex;
	}

	public int getServiceReleaseIndex() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return servicereleaseindex;
	}

	public int getServiceElementRepeatIndex() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return serviceelementrepeatindex;
	}

	public int getServiceSegmentTerminatorIndex() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return servicesegmentterminatorindex;
	}

	public int getServiceSegmentStartIndex() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return servicesegmentstartindex;
	}

	public int getServiceStringLength() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return servicestringlength;
	}

	public int getSegmentTagLength() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return segmenttaglength;
	}

	/**
	 * Counts array slots, null ones included. It throws NullPointerException when keywords is
	 * null, which is the state after clearContents.
	 */
	public int getKeywordCount() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return keywords.length;
	}

	public EdiCharacterSet getCharacterset() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return characterset;
	}

	public JProperty getStandardidLocator() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return standardidlocator;
	}

	public JProperty getStandardversionidLocator() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return standardversionidlocator;
	}

	public JProperty[] getKeywords() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return keywords;
	}

	public Notes getNotes() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return notes;
	}

	public CreationInfo getCreationInfo() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return creationinfo;
	}

	/**
	 * The get__ and set__ methods read and write the same fields as the ordinary accessors, with
	 * the same fetch and dirty checks, under the stored field names.
	 */
	public String get__name() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return name;
	}

	public String get__description() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return description;
	}

	public String get__standardid() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return standardid;
	}

	public String get__standardversionid() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return standardversionid;
	}

	public String get__outboundservicestring() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return outboundservicestring;
	}

	public String get__standardsegmenttag() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return standardsegmenttag;
	}

	public String get__servicesegmenttag() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return servicesegmenttag;
	}

	public String get__segmentstartseparator() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return segmentstartseparator;
	}

	public String get__compositeseparator() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return compositeseparator;
	}

	public String get__simpleseparator() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return simpleseparator;
	}

	public String get__segmentterminator() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return segmentterminator;
	}

	public String get__releasecharacter() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return releasecharacter;
	}

	public String get__decimalpoint() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return decimalpoint;
	}

	public String get__negativeindicator() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return negativeindicator;
	}

	public String get__elementrepeat() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return elementrepeat;
	}

	public String get__misc1() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return misc1;
	}

	public String get__misc2() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return misc2;
	}

	public String get__misc3() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return misc3;
	}

	public int get__servicecompositeindex() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return servicecompositeindex;
	}

	public int get__servicesimpleindex() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return servicesimpleindex;
	}

	public int get__servicedecimalindex() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return servicedecimalindex;
	}

	public int get__servicereleaseindex() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return servicereleaseindex;
	}

	public int get__serviceelementrepeatindex() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return serviceelementrepeatindex;
	}

	public int get__servicesegmentterminatorindex() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return servicesegmentterminatorindex;
	}

	public int get__servicesegmentstartindex() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return servicesegmentstartindex;
	}

	public int get__servicestringlength() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return servicestringlength;
	}

	public int get__segmenttaglength() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return segmenttaglength;
	}

	public EdiCharacterSet get__characterset() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return characterset;
	}

	public JProperty get__standardidlocator() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return standardidlocator;
	}

	public JProperty get__standardversionidlocator() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return standardversionidlocator;
	}

	public JProperty[] get__keywords() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return keywords;
	}

	public Notes get__notes() {
		return null;
	}

	public CreationInfo get__creationinfo() {
		return null;
	}

	public void set__name(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		name = value;
	}

	public void set__description(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		description = value;
	}

	public void set__standardid(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		standardid = value;
	}

	public void set__standardversionid(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		standardversionid = value;
	}

	public void set__outboundservicestring(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		outboundservicestring = value;
	}

	public void set__standardsegmenttag(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		standardsegmenttag = value;
	}

	public void set__servicesegmenttag(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		servicesegmenttag = value;
	}

	public void set__segmentstartseparator(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		segmentstartseparator = value;
	}

	public void set__compositeseparator(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		compositeseparator = value;
	}

	public void set__simpleseparator(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		simpleseparator = value;
	}

	public void set__segmentterminator(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		segmentterminator = value;
	}

	public void set__releasecharacter(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		releasecharacter = value;
	}

	public void set__decimalpoint(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		decimalpoint = value;
	}

	public void set__negativeindicator(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		negativeindicator = value;
	}

	public void set__elementrepeat(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		elementrepeat = value;
	}

	public void set__misc1(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		misc1 = value;
	}

	public void set__misc2(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		misc2 = value;
	}

	public void set__misc3(String value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		misc3 = value;
	}

	public void set__servicecompositeindex(int value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		servicecompositeindex = value;
	}

	public void set__servicesimpleindex(int value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		servicesimpleindex = value;
	}

	public void set__servicedecimalindex(int value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		servicedecimalindex = value;
	}

	public void set__servicereleaseindex(int value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		servicereleaseindex = value;
	}

	public void set__serviceelementrepeatindex(int value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		serviceelementrepeatindex = value;
	}

	public void set__servicesegmentterminatorindex(int value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		servicesegmentterminatorindex = value;
	}

	public void set__servicesegmentstartindex(int value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		servicesegmentstartindex = value;
	}

	public void set__servicestringlength(int value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		servicestringlength = value;
	}

	public void set__segmenttaglength(int value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		segmenttaglength = value;
	}

	public void set__characterset(EdiCharacterSet value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		characterset = value;
	}

	public void set__standardidlocator(JProperty value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		standardidlocator = value;
	}

	public void set__standardversionidlocator(JProperty value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		standardversionidlocator = value;
	}

	public void set__keywords(JProperty[] value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		keywords = value;
	}

	public void set__notes(Notes value) {
	}

	public void set__creationinfo(CreationInfo value) {
	}

	/**
	 * Reads the same field as getTimeStamp; set__timestamp below writes the field that
	 * setTimeStamp writes.
	 */
	public long get__timestamp() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return timestamp;
	}

	public void set__timestamp(long value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		timestamp = value;
	}

	/**
	 * Returns a string array containing the keyword names, each followed by a
	 * semicolon.
	 */
	public String[] getKeywordNames() {
		// Returns one slot per keyword; a null entry leaves a null slot at the same index, so the
		// result may contain nulls.
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		int count = getKeywordCount();
		String[] names = new String[count];
		for (int i = 0; i < count; i++) {
			JProperty[] keywords = this.keywords;
			// The array is fetched before each element read so that its elements are loaded; the
			// code repeats this before every access to the array.
			ObjectStore.fetch(keywords);
			if (keywords[i] != null) {
				ObjectStore.dirty(names);
				StringBuffer buffer = new StringBuffer();
				keywords = this.keywords;
				ObjectStore.fetch(keywords);
				// Appends ';' to each name, so "sender_id" becomes "sender_id;".
				names[i] = new String(buffer.append(keywords[i].getString1())
						.append(";").toString());
			}
		}
		return names;
	}

	/**
	 * Return the value of the keyword according to the search string, if not
	 * found an empty string is returned.
	 */
	public String getKeyword(String name) {
		// Scans linearly for the first entry whose getString1 equals name exactly, case included.
		// Later duplicates are never reached, and a null name matches nothing and gives "".
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		int count = getKeywordCount();
		String result = "";
		for (int i = 0; i < count; i++) {
			JProperty[] keywords = this.keywords;
			ObjectStore.fetch(keywords);
			if (keywords[i] != null) {
				keywords = this.keywords;
				ObjectStore.fetch(keywords);
				if (keywords[i].getString1().equals(name)) {
					keywords = this.keywords;
					ObjectStore.fetch(keywords);
					// Returns the second string of the match, which may itself be empty, so a
					// caller cannot tell an empty value from a missing keyword.
					return keywords[i].getString2();
				}
			}
		}
		// Also reached when the keyword array is empty, as on an object built with the no-arg
		// constructor.
		return result; // situation, string not found
	}

	/**
	 * Checks if the standard segment tag of this object is the ANSIX12 one
	 * (ISA).
	 */
	public boolean isANSIX12Standard() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		// Compares with the literal "ISA", which equals ANSIX12_SEGTAG; a null tag returns false
		// rather than throwing.
		if (standardsegmenttag != null && standardsegmenttag.equals("ISA"))
			return true;
		return false;
	}

	/**
	 * Checks if the input segment tag equals the standard segment tag of this
	 * object.
	 */
	public boolean isANSIX12StandardSegment(String ssegtag) {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		// Despite its name, returns true for any standard whose segment tag equals the argument;
		// for example the EDIFACT default "UNB" with "UNB" gives true. A null argument gives
		// false.
		if (standardsegmenttag != null && standardsegmenttag.equals(ssegtag))
			return true;
		return false;
	}

	/**
	 * Fills the keywords with the EDIFACT interchange header definitions.
	 */
	private void setEdifactKeywords() {
		// Marks this object dirty before the field receives a new reference. The old array is
		// dropped, not reused, so any keyword values already set on it are lost.
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		keywords = new JProperty[18];
		JProperty[] keywords = this.keywords;
		// The local array shadows the field, and the array is marked dirty before each element
		// write so the store records every new element.
		ObjectStore.dirty(keywords);
		// Each entry carries a name and two position strings; for example sender_id is at "2","0"
		// and sender_qual at "2","1", so qualifiers share their parent element's first position.
		keywords[0] = new JProperty(0, "syntax_id", "", "1", "0");
		ObjectStore.dirty(keywords);
		keywords[1] = new JProperty(0, "syntax_version", "", "1", "1");
		ObjectStore.dirty(keywords);
		keywords[2] = new JProperty(0, "sender_id", "", "2", "0");
		ObjectStore.dirty(keywords);
		keywords[3] = new JProperty(0, "sender_qual", "", "2", "1");
		ObjectStore.dirty(keywords);
		keywords[4] = new JProperty(0, "sender_reverse_routing", "", "2", "2");
		ObjectStore.dirty(keywords);
		keywords[5] = new JProperty(0, "recipient_id", "", "3", "0");
		ObjectStore.dirty(keywords);
		keywords[6] = new JProperty(0, "recipient_qual", "", "3", "1");
		ObjectStore.dirty(keywords);
		keywords[7] = new JProperty(0, "recipient_reverse_routing", "", "3",
				"2");
		ObjectStore.dirty(keywords);
		keywords[8] = new JProperty(0, "interchange_date", "", "4", "0");
		ObjectStore.dirty(keywords);
		keywords[9] = new JProperty(0, "interchange_time", "", "4", "1");
		ObjectStore.dirty(keywords);
		keywords[10] = new JProperty(0, "interchange_reference", "", "5", "0");
		ObjectStore.dirty(keywords);
		keywords[11] = new JProperty(0, "recipient_password", "", "6", "0");
		ObjectStore.dirty(keywords);
		keywords[12] = new JProperty(0, "recipient_password_qual", "", "6", "1");
		ObjectStore.dirty(keywords);
		keywords[13] = new JProperty(0, "application_reference", "", "7", "0");
		ObjectStore.dirty(keywords);
		keywords[14] = new JProperty(0, "process_priority", "", "8", "0");
		ObjectStore.dirty(keywords);
		keywords[15] = new JProperty(0, "ack_request", "", "9", "0");
		ObjectStore.dirty(keywords);
		keywords[16] = new JProperty(0, "comms_agreement", "", "10", "0");
		ObjectStore.dirty(keywords);
		// The last of the 18 entries is test_indicator at "11","0"; getKeywordCount then returns
		// 18.
		keywords[17] = new JProperty(0, "test_indicator", "", "11", "0");
	}

	/**
	 * Fills the keywords with the TRADACOMS interchange header definitions.
	 */
	private void setTradacomsKeywords() {
		// Same pattern as setEdifactKeywords with 12 entries; each element position "2" and "3"
		// holds an id at "0" and a name at "1".
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		keywords = new JProperty[12];
		JProperty[] keywords = this.keywords;
		ObjectStore.dirty(keywords);
		keywords[0] = new JProperty(0, "syntax_id", "", "1", "0");
		ObjectStore.dirty(keywords);
		keywords[1] = new JProperty(0, "syntax_version", "", "1", "1");
		ObjectStore.dirty(keywords);
		keywords[2] = new JProperty(0, "sender_id", "", "2", "0");
		ObjectStore.dirty(keywords);
		keywords[3] = new JProperty(0, "sender_name", "", "2", "1");
		ObjectStore.dirty(keywords);
		keywords[4] = new JProperty(0, "recipient_id", "", "3", "0");
		ObjectStore.dirty(keywords);
		keywords[5] = new JProperty(0, "recipient_name", "", "3", "1");
		ObjectStore.dirty(keywords);
		keywords[6] = new JProperty(0, "interchange_date", "", "4", "0");
		ObjectStore.dirty(keywords);
		keywords[7] = new JProperty(0, "interchange_time", "", "4", "1");
		ObjectStore.dirty(keywords);
		keywords[8] = new JProperty(0, "sender_reference", "", "5", "0");
		ObjectStore.dirty(keywords);
		keywords[9] = new JProperty(0, "recipient_reference", "", "6", "0");
		ObjectStore.dirty(keywords);
		keywords[10] = new JProperty(0, "interchange_reference", "", "7", "0");
		ObjectStore.dirty(keywords);
		// The last of the 12 entries is process_priority at "8","0"; getKeywordCount then returns
		// 12.
		keywords[11] = new JProperty(0, "process_priority", "", "8", "0");
	}

	/**
	 * Fills the keywords with the ANSIX12 interchange header definitions.
	 */
	private void setAnsiX12Keywords() {
		// Same pattern with 16 entries, each at its own first position from "1" to "16" with
		// second position "0".
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		keywords = new JProperty[16];
		JProperty[] keywords = this.keywords;
		ObjectStore.dirty(keywords);
		keywords[0] = new JProperty(0, "authorization_qual", "", "1", "0");
		ObjectStore.dirty(keywords);
		keywords[1] = new JProperty(0, "authorization", "", "2", "0");
		ObjectStore.dirty(keywords);
		keywords[2] = new JProperty(0, "security_qual", "", "3", "0");
		ObjectStore.dirty(keywords);
		keywords[3] = new JProperty(0, "security", "", "4", "0");
		ObjectStore.dirty(keywords);
		keywords[4] = new JProperty(0, "sender_name", "", "5", "0");
		ObjectStore.dirty(keywords);
		keywords[5] = new JProperty(0, "sender_id", "", "6", "0");
		ObjectStore.dirty(keywords);
		keywords[6] = new JProperty(0, "recipient_name", "", "7", "0");
		ObjectStore.dirty(keywords);
		keywords[7] = new JProperty(0, "recipient_id", "", "8", "0");
		ObjectStore.dirty(keywords);
		keywords[8] = new JProperty(0, "interchange_date", "", "9", "0");
		ObjectStore.dirty(keywords);
		keywords[9] = new JProperty(0, "interchange_time", "", "10", "0");
		ObjectStore.dirty(keywords);
		keywords[10] = new JProperty(0, "icsi", "", "11", "0");
		ObjectStore.dirty(keywords);
		keywords[11] = new JProperty(0, "icvn", "", "12", "0");
		ObjectStore.dirty(keywords);
		keywords[12] = new JProperty(0, "interchange_reference", "", "13", "0");
		ObjectStore.dirty(keywords);
		keywords[13] = new JProperty(0, "ack_req", "", "14", "0");
		ObjectStore.dirty(keywords);
		keywords[14] = new JProperty(0, "process_priority", "", "15", "0");
		ObjectStore.dirty(keywords);
		// simple_sep is the 16th entry, at "16","0".
		keywords[15] = new JProperty(0, "simple_sep", "", "16", "0");
	}

	/**
	 * Joins the composite separator, simple separator, segment terminator and release character in
	 * that order. EDIFACT defaults give "+:'?" and ANSIX12 gives "*:'?". The segment start
	 * separator and the decimal point are not included, so the TRADACOMS '=' is not part of the
	 * result. A null field is appended as the text "null".
	 */
	public String getCharsToRelease() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		String chars = "";
		chars = new StringBuffer().append(compositeseparator).append(
				simpleseparator).append(segmentterminator).append(
				releasecharacter).toString();
		return chars;
	}

	/**
	 * Builds a deep copy: scalar fields go through the setters, and the character set, locators,
	 * notes, creation info, keywords and dbref are each cloned so the copy shares none of these
	 * objects with the source.
	 */
	public DBObject cloneIt(int clonelevel, GetObjectByRef refgetter,
			Hashtable dbreferences) {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		// The new object has ODIObjectState 0, so its setters below make no dirty calls.
		EdiStandard returnvalue = new EdiStandard();
		returnvalue.setName(getName());
		returnvalue.setDescription(getDescription());

		returnvalue.setStandardid(getStandardid());
		returnvalue.setStandardversionid(getStandardversionid());

		returnvalue.setOutboundservicestring(getOutboundserviceString());
		returnvalue.setStandardsegmenttag(getStandardsegmenttag());
		returnvalue.setServicesegmenttag(getServicesegmenttag());
		returnvalue.setSegmentstartseparator(getSegmentstartseparator());
		returnvalue.setCompositeseparator(getCompositeseparator());
		returnvalue.setSimpleseparator(getSimpleseparator());
		returnvalue.setSegmentterminator(getSegmentterminator());
		returnvalue.setReleasecharacter(getReleasecharacter());
		returnvalue.setDecimalpoint(getDecimalpoint());
		returnvalue.setNegativeIndicator(getNegativeIndicator());
		returnvalue.setElementrepeat(getElementrepeat());
		returnvalue.setMisc1(getMisc1());
		returnvalue.setMisc2(getMisc2());
		returnvalue.setMisc3(getMisc3());
		returnvalue.setServiceStringLength(getServiceStringLength());
		returnvalue.setSegmentTagLength(getSegmentTagLength());
		returnvalue.setServiceCompositeIndex(getServiceCompositeIndex());
		returnvalue.setServiceSimpleIndex(getServiceSimpleIndex());
		returnvalue.setServiceDecimalIndex(getServiceDecimalIndex());
		returnvalue.setServiceReleaseIndex(getServiceReleaseIndex());
		returnvalue.setServiceElementRepeatIndex(getServiceElementRepeatIndex());
		returnvalue.setServiceSegmentTerminatorIndex(getServiceSegmentTerminatorIndex());
		returnvalue.setServiceSegmentStartIndex(getServiceSegmentStartIndex());
		// The transient collection index is copied directly, so the copy points at the same
		// collection slot.
		returnvalue.indexincollection = indexincollection;
		// When a part is null in the source, the copy keeps its constructor value instead of null:
		// a default EdiCharacterSet, the default locators, and null notes and creation info.
		if (characterset != null) {
			returnvalue.setCharacterset(characterset.cloneIt());
		}
		if (standardidlocator != null) {
			returnvalue.setStandardidLocator(standardidlocator.cloneIt());
		}
		if (standardversionidlocator != null) {
			returnvalue.setStandardversionidLocator(standardversionidlocator.cloneIt());
		}
		if (notes != null) {
			returnvalue.setNotes(notes.cloneIt());
		}
		if (creationinfo != null) {
			returnvalue.setCreationInfo(creationinfo.cloneIt());
		}
		// the keywords
		if (getKeywordCount() > 0) {
			// Null keyword slots stay null in the copy. When the source has no keywords, this
			// block is skipped and the copy keeps the constructor's empty array.
			JProperty[] tempkeys = new JProperty[getKeywordCount()];
			for (int i = 0; i < getKeywordCount(); i++) {
				JProperty[] keywords = getKeywords();
				ObjectStore.fetch(keywords);
				if (keywords[i] != null) {
					ObjectStore.dirty(tempkeys);
					keywords = getKeywords();
					ObjectStore.fetch(keywords);
					tempkeys[i] = keywords[i].cloneIt();
				}
			}
			returnvalue.setKeywords(tempkeys);
		}
		// The pessimistic lock timestamp is copied, but changeFlag is not, so the copy always
		// starts as unchanged.
		returnvalue.setPessimisticLockTimestamp(getPessimisticLockTimestamp());
		if (dbref != null) {
			if ((returnvalue.ODIObjectState & 2) != 0) {
				ObjectStore.dirty(returnvalue);
			}
			// A null source dbref leaves the copy with the new DBReference from the constructor.
			returnvalue.dbref = dbref.cloneIt();
		}
		if ((returnvalue.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(returnvalue);
		}
		// Copying the timestamp means that when the edited copy is passed back into update, the
		// optimistic-lock check compares equal values, unless the stored object was updated in the
		// meantime.
		returnvalue.timestamp = timestamp;
		return returnvalue;
	}

	public boolean equals(DBObject obj) {
		return false;
	}

	public void setTimeStamp(long stamp) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		timestamp = stamp;
	}

	public long getTimeStamp() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return timestamp;
	}

	/**
	 * Reads the flag set by setChanged; getUpdated depends on it.
	 */
	public boolean isChanged() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return changeFlag;
	}

	/**
	 * Returns null rather than an empty Vector when nothing changed, so callers must check for
	 * null. Otherwise the Vector holds only this object.
	 */
	public Vector getUpdated() {
		Vector updated = null; // vector to be returned containing the updated
							   // object(s)
		// if the object was changed, add this object to the list
		if (isChanged()) {
			updated = new Vector();
			updated.addElement(this);
		}
		return updated;
	}

	public int update(boolean checklock, DBObject modifieddbobject,
			long newtimestamp, GetObjectByRef objectbyrefgetter,
			OSConnector conn, String source, boolean isserverupdate,
			CollectionInterface p_oscoll, Object helper1, Object helper2)
			throws ExceptionOptimisticLock, ExceptionDBRefNotFound,
			ExceptionDBObjectRelation, ExceptionDBManager {

		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		int returnvalue = 0;
		// The cast throws ClassCastException if the argument is not an EdiStandard.
		EdiStandard modifiedobject = (EdiStandard) modifieddbobject;
		// check optimistic lock
		if (checklock && timestamp != modifiedobject.getTimeStamp()) {
			// Thrown only when checklock is true and the timestamps differ, for example stored
			// 1000 against edited 900. Nothing has been modified at this point, so the stored
			// object is left unchanged.
			throw new ExceptionOptimisticLock(new StringBuffer().append(
					"ERROR: could not update the EdiStandard:").append(
					modifiedobject.getName()).toString());
		}
		// first check the index
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		// Renames the index entry only for server-side updates, and does so before this.name is
		// overwritten so that oldname still holds the current key. The comparison throws
		// NullPointerException if the edited copy's name is null.
		if (!modifiedobject.name.equals(this.name) && isserverupdate) {
			// replace the old index entry by the new one
			Class objectclass = getClass();
			String oldname = this.name;
			if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
			p_oscoll.updateIndexValue(objectclass, INDEX_NAME, oldname, modifiedobject.name, this);
		}
		// if it is a server side update, then null is default
		if (isserverupdate) {
			if ((this.ODIObjectState & 2) != 0) {
				ObjectStore.dirty(this);
			}
			// A server-side update clears dbref; a client-side update takes the edited copy's
			// reference instead.
			dbref = null;
		}
		else {
			// if it is a client side update, then the dbref needs to be
			// updated.
			setDBReference(modifiedobject.getDBReference());
		}
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		// The caller supplies the new timestamp, and later optimistic-lock checks compare against
		// it.
		timestamp = newtimestamp;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		// The fields are copied by reference, so afterwards this object and the edited copy share
		// notes, creation info, character set, locators and the keyword array.
		notes = modifiedobject.notes;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		creationinfo = modifiedobject.creationinfo;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		this.name = modifiedobject.name;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		description = modifiedobject.description;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		standardid = modifiedobject.standardid;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		standardversionid = modifiedobject.standardversionid;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		outboundservicestring = modifiedobject.outboundservicestring;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		standardsegmenttag = modifiedobject.standardsegmenttag;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		servicesegmenttag = modifiedobject.servicesegmenttag;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		segmentstartseparator = modifiedobject.segmentstartseparator;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		compositeseparator = modifiedobject.compositeseparator;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		simpleseparator = modifiedobject.simpleseparator;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		segmentterminator = modifiedobject.segmentterminator;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		releasecharacter = modifiedobject.releasecharacter;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		decimalpoint = modifiedobject.decimalpoint;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		negativeindicator = modifiedobject.negativeindicator;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		elementrepeat = modifiedobject.elementrepeat;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		misc1 = modifiedobject.misc1;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		misc2 = modifiedobject.misc2;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		misc3 = modifiedobject.misc3;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		segmenttaglength = modifiedobject.segmenttaglength;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		servicestringlength = modifiedobject.servicestringlength;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		servicecompositeindex = modifiedobject.servicecompositeindex;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		servicesimpleindex = modifiedobject.servicesimpleindex;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		servicedecimalindex = modifiedobject.servicedecimalindex;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		servicereleaseindex = modifiedobject.servicereleaseindex;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		serviceelementrepeatindex = modifiedobject.serviceelementrepeatindex;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		servicesegmentterminatorindex = modifiedobject.servicesegmentterminatorindex;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		servicesegmentstartindex = modifiedobject.servicesegmentstartindex;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		characterset = modifiedobject.characterset;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		standardidlocator = modifiedobject.standardidlocator;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		standardversionidlocator = modifiedobject.standardversionidlocator;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		// The keyword array is shared rather than copied. pessimisticlocktimestamp and changeFlag
		// are not among the copied fields and keep their current values.
		keywords = modifiedobject.keywords;
		indexincollection = modifiedobject.indexincollection;
		// Every path that gets this far returns 0; the only other outcome is an exception.
		returnvalue = 0;
		// return the update status.
		return returnvalue;
	}

	/**
	 * Can return null after a server-side update, because update clears dbref in that case.
	 */
	public DBReference getDBReference() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return dbref;
	}

	public void setDBReference(DBReference reference) {
		try {
			dbref = reference;
		}
		catch (Exception e) {
			ObjectStore.dirty(this);
		}
	}

	public int compareKeyTo(Object value) {
		return -1;
	}

	/**
	 * Resolves a field name to a value: the two id fields by name, and everything else as a
	 * keyword.
	 */
	public Object getVariable(String fieldname) {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		Object returnvalue = null;
		// Null, empty and one-character names return null, while names of two characters or more
		// that match nothing return "".
		if (fieldname == null || fieldname.length() < 2) {
			return null;
		}
		// Lowercasing lets "StandardID" match standardid. The keyword lookup also uses the
		// lowercased name, so "Sender_ID" finds "sender_id"; every built-in keyword name is
		// lowercase.
		String nname = fieldname.toLowerCase();
		// Returns a new String copy of the field, not the stored instance.
		if (nname.equals("standardid")) { return new String(standardid); }
		if (nname.equals("standardversionid")) { return new String(standardversionid); }

		// now check the keywords
		returnvalue = getKeyword(nname);
		// For any name of two or more characters the result is never null, because getKeyword
		// returns "" when nothing matches.
		return returnvalue;
	}

	public int compareTo(String fieldname, Object value)
			throws ExceptionBadDBObjectVariableValue {
		// Comparison is delegated entirely to DBTools, which receives this object and the field
		// name.
		return DBTools.compareTo(fieldname, this, value);
	}

	public String getFieldType(String fieldname) {
		return null;
	}

	public int updateValue(String fieldname, Object newvalue) {
		return 0;
	}

	/**
	 * Copied by cloneIt and persisted as field 36, but left unchanged by update.
	 */
	public long getPessimisticLockTimestamp() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return pessimisticlocktimestamp;
	}

	public void setPessimisticLockTimestamp(long value) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		pessimisticlocktimestamp = value;
	}

	/**
	 * Derived from the name's hash, so standards with the same name get the same id, and renaming
	 * a standard changes its id.
	 */
	public int getObjectId() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return name.hashCode();
	}

	/**
	 * The collection index is transient and not persisted, so these two accessors skip the fetch
	 * and dirty checks.
	 */
	public int getIndexInCollection() {
		return indexincollection;
	}

	public void setIndexInCollection(int index) {
		indexincollection = index;
	}

	public boolean deleteObjectRelations(OSConnector conn, String source,
			int level) throws ExceptionDBObjectRelation, ExceptionDBManager,
			ExceptionPLockExists, ExceptionPLockTimeout {
		return true;
	}

	public boolean addDBObject(OSConnector conn, int p_code,
			OSCollection p_coll, String source, RootInterface rootp,
			SequentialKeyHandler keyhandler) throws ExceptionDBObjectRelation,
			ExceptionDBManager {
		return true;
	}

	public static void main(String[] args) {
		//////////////////////////////////////////////
		// test here
		//////////////////////////////////////////////
		EdiStandard mystandard = new EdiStandard("EDIFACT");
		EdiStandard newstandard = (EdiStandard) mystandard.cloneIt(0, null, null);
		//////////////////////////////////////////////
		// a typical message head
		String data = "UNX+UNOA:4+30080:91: +07179:92: +961113:1107+0000053'";
		// end test
		//////////////////////////////////////////////
		int i = 1;
	}

	/**
	 * Produces "name : description"; for the no-arg constructor this is "Edifact_EDI_Standard :
	 * standard edifact".
	 */
	public String toString() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		return new StringBuffer().append(name).append(" : ").append(description)
				.toString();
	}

	public String getVersion() {
		return VERSION;
	}

	/**
	 * changeFlag is read by isChanged and getUpdated but is not among the fields written by
	 * flushContents.
	 */
	public void setChanged(boolean changed) {
		if ((this.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		changeFlag = changed;
	}

	/**
	 * Exports the stored settings as a Hashtable of strings, with nested values for the keywords,
	 * character set and locators. Notes, creation info, dbref and the pessimistic lock timestamp
	 * are not included.
	 */
	public Hashtable getAllValues() {
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		Hashtable returnvalue = new Hashtable(32);
		// Appending to "" turns each value into text: a null field becomes "null" and numbers
		// become decimal strings, for example segmenttaglength 3 becomes "3".
		returnvalue.put("name", new StringBuffer().append("").append(name)
				.toString());
		returnvalue.put("description", new StringBuffer().append("").append(
				description).toString());
		returnvalue.put("timestamp", new StringBuffer().append("").append(
				timestamp).toString());
		returnvalue.put("standardid", new StringBuffer().append("").append(
				standardid).toString());
		returnvalue.put("standardversionid", new StringBuffer().append("")
				.append(standardversionid).toString());
		returnvalue.put("outboundservicestring", new StringBuffer().append("")
				.append(outboundservicestring).toString());
		returnvalue.put("standardsegmenttag", new StringBuffer().append("")
				.append(standardsegmenttag).toString());
		returnvalue.put("servicesegmenttag", new StringBuffer().append("")
				.append(servicesegmenttag).toString());
		returnvalue.put("segmentstartseparator", new StringBuffer().append("")
				.append(segmentstartseparator).toString());
		returnvalue.put("compositeseparator", new StringBuffer().append("")
				.append(compositeseparator).toString());
		returnvalue.put("simpleseparator", new StringBuffer().append("")
				.append(simpleseparator).toString());
		returnvalue.put("segmentterminator", new StringBuffer().append("")
				.append(segmentterminator).toString());
		returnvalue.put("releasecharacter", new StringBuffer().append("")
				.append(releasecharacter).toString());
		returnvalue.put("decimalpoint", new StringBuffer().append("").append(
				decimalpoint).toString());
		returnvalue.put("negativeindicator", new StringBuffer().append("")
				.append(negativeindicator).toString());
		returnvalue.put("elementrepeat", new StringBuffer().append("").append(
				elementrepeat).toString());
		returnvalue.put("misc1", new StringBuffer().append("").append(misc1)
				.toString());
		returnvalue.put("misc2", new StringBuffer().append("").append(misc2)
				.toString());
		returnvalue.put("misc3", new StringBuffer().append("").append(misc3)
				.toString());
		returnvalue.put("segmenttaglength", new StringBuffer().append("")
				.append(segmenttaglength).toString());
		returnvalue.put("servicestringlength", new StringBuffer().append("")
				.append(servicestringlength).toString());
		returnvalue.put("servicecompositeindex", new StringBuffer().append("")
				.append(servicecompositeindex).toString());
		returnvalue.put("servicesimpleindex", new StringBuffer().append("")
				.append(servicesimpleindex).toString());
		returnvalue.put("servicedecimalindex", new StringBuffer().append("")
				.append(servicedecimalindex).toString());
		returnvalue.put("servicereleaseindex", new StringBuffer().append("")
				.append(servicereleaseindex).toString());
		returnvalue.put("serviceelementrepeatindex", new StringBuffer()
				.append("").append(serviceelementrepeatindex).toString());
		returnvalue.put("servicesegmentterminatorindex", new StringBuffer()
				.append("").append(servicesegmentterminatorindex).toString());
		returnvalue.put("servicesegmentstartindex", new StringBuffer()
				.append("").append(servicesegmentstartindex).toString());

		// array keywords
		Vector keywordvalues;
		// With a null keyword array the "keywords" entry is left out entirely, rather than stored
		// as an empty Vector.
		if (keywords != null) {
			keywordvalues = new Vector(30);
			for (int i = 0; i < keywords.length; i++) {
				JProperty[] keywords = this.keywords;
				ObjectStore.fetch(keywords);
				// Null slots are skipped, so a position in the Vector may not match the keyword's
				// index in the array.
				if (keywords[i] != null) {
					keywords = this.keywords;
					ObjectStore.fetch(keywords);
					keywordvalues.addElement(keywords[i].getAllValues());
				}
			}
			returnvalue.put("keywords", keywordvalues);
		}
		// The nested tables are added only when the part exists, because Hashtable rejects null
		// values.
		if (characterset != null) {
			returnvalue.put("characterset", characterset.getAllValues());
		}
		if (standardidlocator != null) {
			returnvalue.put("standardidlocator", standardidlocator
					.getAllValues());
		}
		if (standardversionidlocator != null) {
			returnvalue.put("standardversionidlocator",
					standardversionidlocator.getAllValues());
		}
		return returnvalue;
	}

	public void setAllValues(Hashtable values) {
	}

	/**
	 * These four accessors let the store attach its reference and state; they read and write the
	 * raw fields without any fetch or dirty check.
	 */
	public ObjectReference ODIgetRef() {
		return ODIref;
	}

	public void ODIsetRef(ObjectReference ref) {
		ODIref = ref;
	}

	public byte ODIgetState() {
		return ODIObjectState;
	}

	public void ODIsetState(byte state) {
		ODIObjectState = state;
	}

	protected synchronized Object clone()
		throws CloneNotSupportedException
	{
		// Loads the contents first so that the field-by-field copy below copies real values.
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		// Object.clone is shallow, so the copy shares every referenced object with the original,
		// unlike cloneIt.
		EdiStandard theClone = (EdiStandard) super.clone();
		// The copy gets a fresh hash code so it does not hash like the original.
		theClone.ODITheHashCode = theClone.ODIComputeHashCode();
		theClone.ODIref = null;
		// Clearing the reference and setting the state to 0 makes the copy act as a new object
		// with no store link: its getters never fetch and its setters never mark it dirty.
		theClone.ODIObjectState = 0;
		return theClone;
	}

	public int hashCode()
	{
		if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }
		// Returns the stored number rather than a value computed from the fields, so two standards
		// with identical content normally hash differently.
		return ODITheHashCode;
	}

	/**
	 * Used only by clone, to give the copy a new number from the same HashPersistent source as the
	 * field initializer.
	 */
	private int ODIComputeHashCode()
	{
		return HashPersistent.getNextHashCode();
	}

	/**
	 * Fills the fields from the store by number; numbers 1 to 36 must match flushContents and the
	 * class metadata exactly, or values land in the wrong fields. Field 1 restores the hash code.
	 */
	public void initializeContents(GenericObject object) {
		ClassInfo classInfo = EdiStandard.myOdiClassInfoInstance;
		ODITheHashCode = object.getIntField(1, classInfo);
		name = object.getStringField(2, classInfo);
		description = object.getStringField(3, classInfo);
		standardid = object.getStringField(4, classInfo);
		standardversionid = object.getStringField(5, classInfo);
		outboundservicestring = object.getStringField(6, classInfo);
		standardsegmenttag = object.getStringField(7, classInfo);
		servicesegmenttag = object.getStringField(8, classInfo);
		segmentstartseparator = object.getStringField(9, classInfo);
		compositeseparator = object.getStringField(10, classInfo);
		simpleseparator = object.getStringField(11, classInfo);
		segmentterminator = object.getStringField(12, classInfo);
		releasecharacter = object.getStringField(13, classInfo);
		decimalpoint = object.getStringField(14, classInfo);
		negativeindicator = object.getStringField(15, classInfo);
		elementrepeat = object.getStringField(16, classInfo);
		misc1 = object.getStringField(17, classInfo);
		misc2 = object.getStringField(18, classInfo);
		misc3 = object.getStringField(19, classInfo);
		segmenttaglength = object.getIntField(20, classInfo);
		servicestringlength = object.getIntField(21, classInfo);
		servicecompositeindex = object.getIntField(22, classInfo);
		servicesimpleindex = object.getIntField(23, classInfo);
		servicedecimalindex = object.getIntField(24, classInfo);
		servicereleaseindex = object.getIntField(25, classInfo);
		serviceelementrepeatindex = object.getIntField(26, classInfo);
		servicesegmentterminatorindex = object.getIntField(27, classInfo);
		servicesegmentstartindex = object.getIntField(28, classInfo);
		characterset = (EdiCharacterSet) object.getClassField(29, classInfo);
		standardidlocator = (JProperty) object.getClassField(30, classInfo);
		standardversionidlocator = (JProperty) object.getClassField(31, classInfo);
		// The keyword array comes back as a whole, and its elements are loaded later by the
		// ObjectStore.fetch calls made before each element read.
		keywords = (JProperty[]) object.getArrayField(32, classInfo);
		notes = (Notes) object.getClassField(33, classInfo);
		creationinfo = (CreationInfo) object.getClassField(34, classInfo);
		timestamp = object.getLongField(35, classInfo);
		pessimisticlocktimestamp = object.getLongField(36, classInfo);
	}

	/**
	 * Writes the same 36 fields under the same numbers. dbref, changeFlag and the transient fields
	 * are not written, so they do not survive a trip through the store.
	 */
	public void flushContents(GenericObject object) {
		ClassInfo classInfo = EdiStandard.myOdiClassInfoInstance;
		object.setIntField(1, ODITheHashCode, classInfo);
		object.setStringField(2, name, classInfo);
		object.setStringField(3, description, classInfo);
		object.setStringField(4, standardid, classInfo);
		object.setStringField(5, standardversionid, classInfo);
		object.setStringField(6, outboundservicestring, classInfo);
		object.setStringField(7, standardsegmenttag, classInfo);
		object.setStringField(8, servicesegmenttag, classInfo);
		object.setStringField(9, segmentstartseparator, classInfo);
		object.setStringField(10, compositeseparator, classInfo);
		object.setStringField(11, simpleseparator, classInfo);
		object.setStringField(12, segmentterminator, classInfo);
		object.setStringField(13, releasecharacter, classInfo);
		object.setStringField(14, decimalpoint, classInfo);
		object.setStringField(15, negativeindicator, classInfo);
		object.setStringField(16, elementrepeat, classInfo);
		object.setStringField(17, misc1, classInfo);
		object.setStringField(18, misc2, classInfo);
		object.setStringField(19, misc3, classInfo);
		object.setIntField(20, segmenttaglength, classInfo);
		object.setIntField(21, servicestringlength, classInfo);
		object.setIntField(22, servicecompositeindex, classInfo);
		object.setIntField(23, servicesimpleindex, classInfo);
		object.setIntField(24, servicedecimalindex, classInfo);
		object.setIntField(25, servicereleaseindex, classInfo);
		object.setIntField(26, serviceelementrepeatindex, classInfo);
		object.setIntField(27, servicesegmentterminatorindex, classInfo);
		object.setIntField(28, servicesegmentstartindex, classInfo);
		object.setClassField(29, characterset, classInfo);
		object.setClassField(30, standardidlocator, classInfo);
		object.setClassField(31, standardversionidlocator, classInfo);
		object.setArrayField(32, keywords, classInfo);
		object.setClassField(33, notes, classInfo);
		object.setClassField(34, creationinfo, classInfo);
		object.setLongField(35, timestamp, classInfo);
		object.setLongField(36, pessimisticlocktimestamp, classInfo);
	}

	/**
	 * Resets every persisted field to null or 0; dbref, changeFlag and the transient fields keep
	 * their values. After this, getKeywordCount and getObjectId throw NullPointerException until
	 * the contents are loaded again.
	 */
	public void clearContents() {
		ODITheHashCode = 0;
		name = null;
		description = null;
		standardid = null;
		standardversionid = null;
		outboundservicestring = null;
		standardsegmenttag = null;
		servicesegmenttag = null;
		segmentstartseparator = null;
		compositeseparator = null;
		simpleseparator = null;
		segmentterminator = null;
		releasecharacter = null;
		decimalpoint = null;
		negativeindicator = null;
		elementrepeat = null;
		misc1 = null;
		misc2 = null;
		misc3 = null;
		segmenttaglength = 0;
		servicestringlength = 0;
		servicecompositeindex = 0;
		servicesimpleindex = 0;
		servicedecimalindex = 0;
		servicereleaseindex = 0;
		serviceelementrepeatindex = 0;
		servicesegmentterminatorindex = 0;
		servicesegmentstartindex = 0;
		characterset = null;
		standardidlocator = null;
		standardversionidlocator = null;
		keywords = null;
		notes = null;
		creationinfo = null;
		timestamp = 0L;
		pessimisticlocktimestamp = 0L;
	}

	/**
	 * Creates an empty shell for the store: only the ODITheHashCode initializer runs, and
	 * initializeContents later overwrites that value and fills the other fields from fields 1 to
	 * 36. Until then every other field is null or 0, including dbref.
	 */
	public EdiStandard(ClassInfo info) {
	}
}
