package be.obvovik.jc.core;

import be.obvovik.jc.dataunit.DataUnitMapping;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.IPersistent;
import com.odi.ObjectStore;
import com.odi.imp.ObjectReference;

import java.io.Serializable;
import java.util.Hashtable;

public abstract class AbstractMapping implements Serializable, IPersistent
{
	public static final String VERSION = "1.0.011 (03/09/2001)";

	/** ObjectStore descriptive name for this mapping. */
	private String description; // the description

	/** The DataUnitType of the dataunit that this mapping is about.*/
	private String dataunittype_1; //The dataUnittype1 of the source or target dataunit that this mapping is about. In source mappings: input - In target mappings: output.
	private String dataunittype_2; //The dataUnittype2 of the source or target dataunit that this mapping is about. In source mappings: input - In target mappings: output.
	private String fieldname; //The name of the field in the dataunit that this mapping is about. In source mappings: source field - In target mappings: field to put the mapped value in.
	private boolean isgrouprepeatrelation; // that this mapping is about should be repeated for each number of group repetitions
	private int mapgroupindex; //G if this mapping is a parentmappings which maps a group (There is another segmentmapping with "ValueGroup" mappingtype referencing this parentmapping as a parentmapping
	//if gi=-1, this mapping IS NOT a group-mapping parent. If you do not override this, it will be -1
	
	private int datastructure_id_1;
	private int datastructure_id_2;
	private int datastructure_id_3;
	private int datastructure_id_4;
	private String datastructure_ref_1;
	private String datastructure_ref_2;
	private String datastructure_ref_3;
	private String datastructure_ref_4;

	/** Use this mapping or not. If not enabled then the mapping will be ignored. */
	private boolean enabled; 	// wether or not to use this mapping

	/** Label of this mapping. Some mappings are used multiple times. */
	private String label; // a short name to be used to quickly refer

	/** Name of variable where this mappings' last value will be stored for reuse later on, f.e. a customerID field gets mapped to variable 'fmcucustomerid' */
	private String variablename; 			// the name of the variable to hold the value when mapping

	/**
	 * A boolean expression to evaluate.
	 * If the mapcondition field contains a non-null, non-empty String then
	 * the mapexpression.true 
	 * is executed if mapcondition is true and the
	 * mapexpression.false is executed if mapcondition is false. If both mapexpressions should only be executed if the same mapcondition is true than reenter the condition here, bu put '1' in the mapcondition field directely above this one, because always 1 in this field means there is no mapcondition set.
	 * 
	 * If mapcondition is null or a zero-length String then only the mapexpression2 will be executed.
	 */
	private String mapcondition; //Condition

	/**
	 * The expression to execute if the mapcondition " is true. <UL>
	 * <LI>This expression can contain target datafieldvariablenames as well as source datafieldvariablenames.</LI>
	 * <LI>It is also possible to use any of the predefined ParserVariables : FMCP...</LI>
	 * </UL>
	 */
	private String mapexpression_true; // The expression holding the value to be used when it is time to actually put in the values.
	
	/**
	 * The expression to execute if the mapcondition "is false.
	 * <UL>
	 * <LI>This expression can contain target datafieldvariablenames as well as source datafieldvariablenames.</LI>
	 * <LI>It is also possible to use any of the predefined ParserVariables : FMCP...</LI>
	 * </UL>
	 */
	private String mapexpression_false; // The expression holding the value to be used when it is time to actually put in the values.
	
	/** Mappingexpression to set a non-datafieldvariable. */
	private String nonmapexpression; // When this field is filled in it is used to set a non-datafieldvariable
	
	/**
	 * A key that can be used in the property file that is linked with JavaCompilerModuleInterface, usually "a.b.c" style.
	 * This key for a certain runtime state (in a certain environment f.e. development/production) is resolved by the Resource Manager and can be used in the expressions just like a normal variable, using the 'mapresourcekeyname' value. 
	 * JavaCompilerModuleInterface uses this key to:
	 * <UL>
	 * <LI>Lookup the correct value for the key and replace all occurrences of mapresourcekeyname with the correct value in every expression.</LI>
	 * <LI>Detect if the mappingsset is referencing a certain state of the application and replace the occurrences of the key in any expression with the resolved value for the runtime state of the application the mappingsset is used in.</LI>

	 */
	private String mapresourcekeyname; // the resourcekey to use in all expressions to reference things that change runtime
	
	/**
	 * 1 for normal mapping: <UL>
	 * <LI>Map From DataUnit to DataUnit (M).   </LI>
	 * <LI>Set From DataUnit to Not-DataUnit (S).   </LI>
	 * </UL>
	 */
	private int mappingtype; // normal target-datafield-value needs to be mapped
	
	/**
	 * If this is true every repetition of the source dataunit-field that this mapping is about should be send to the pipeline again to be further evaluated when the time comes.
	 * So the mapexpression_true needs to be reevaluated in the context of a new repetition of the sourcedata.
	 */
	private boolean maprepeat; 	// boolean to indicate wether or not repetition of itemsequences is needed
	
	/**
	 * 
	 * <UL>
	 * <LI>When a mapping evaluates to 'TRUE' this will break out of the mappings iteration and not process following mappings.</LI> 
	 * <LI>When maprepeat is also true and the mapping evaluates to 'TRUE' for one of the repetitions, iterating over the repetitions will stop and can never evalate the true section for other repetitions. </LI>
	 * </UL>
	 * Breaking a repeated mapping will always break the mapping.  
	 */
	private boolean breakontruecondition; // A true-result of the mapcondition will stop processing any further mappings 

	private LookupValue lookupvalue;

	
	
	/**
	 * This boolean value has no effect on key-fields in general.
	 * But when a key-field has no delivered value by the partner anymore this can have unwanted results.
	 * So to permit automatic generation of rows where the keys are not delivered this field has been added. <UL>
	 * <LI>When true the keyfield will be DROPPED from the conversion (so not be send on when not delivered). </LI>
	 * <LI>When false the key-field will be created regardless the absence of a value (and bleed if there is no default).</LI></UL>
	 * 
	 * NOTE: This field has a reverse intrpretation only on absent key-fields. When an key-field has no value assigned 
	 */
	private boolean keyfielddropdefaultsegment;

			
// This section contains fields to support the behavior only //		
	
	/**
	 * NO PERSISTENT FIELD
     * Transient mappingsequenceno field, only applied during compile prior of compiling ConversionRules
	 * When compile of a ParentMapping is detected and not all the child-mappings have been processed.
	 * This mappingsequenceno shows how much the calling mappingactivitytimer already has mapped of all the child-mappings within that parentmapping and so where to starts when the mappingactivitytimer is called again to map the next child-mapping.
	 */
	public transient int mapsequenceno; // NOT part of the persistent part of AbstractMapping, this might be set by different other methods so when the time comes that the mappingactivitytimer starts actual mapping of a node-mapping, these values have to be persistent field in the mapping-object
    
	/**
	 * NO PERSISTENT FIELD
	 * Transient field, only applied during mapping
	 * To temporaraly hold a value. f.e. when actual replacement values are calculated off the lookuptable. **
	 */
	public transient Object mapdata;

	/**
	 * All strings start as empty, not null, so getters on a new instance never return null until a
	 * setter or clearContents puts null in.
	 */
	public AbstractMapping()
	{
		this.description = "";
		this.dataunittype_1 = "";
		this.dataunittype_2 = "";
		this.fieldname = "";
		this.isgrouprepeatrelation = false;
		// -1 marks a mapping that is no group parent; toString and the group logic treat any other
		// value as a group index.
		this.mapgroupindex = -1;
		this.datastructure_id_1 = 0;
		this.datastructure_id_2 = 0;
		this.datastructure_id_3 = 0;
		this.datastructure_id_4 = 0;
		this.datastructure_ref_1 = "";
		this.datastructure_ref_2 = "";
		this.datastructure_ref_3 = "";
		this.datastructure_ref_4 = "";
		this.enabled = true;
		this.label = "";
		this.variablename = "";
		this.mapcondition = "";
		this.mapexpression_true = "";
		this.mapexpression_false = "";
		this.nonmapexpression = "";
		this.mapresourcekeyname = "";
		// Type 1 is the normal mapping type.
		this.mappingtype = 1;
		this.maprepeat = false;
		this.breakontruecondition = false;
		this.lookupvalue = null;
		this.keyfielddropdefaultsegment = false;
		this.mapsequenceno = 0;
		this.mapdata = null;
	}

/////////////
// SECTION // GETTERS
/////////////

	public String getDataUnitType1() { 
		// A negative state means the fields are not loaded yet; fetch fills them before the read.
		// Every getter here uses the same guard, and a new getter needs it too or it returns
		// constructor defaults.
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.dataunittype_1; 
	}
	public String getDataUnitType2() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.dataunittype_2; 
	}
	
	
	/**
	 * A TYPE mapping applies also on a FIELD within the DATAUNIT
	 */
	public String getFieldName() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.fieldname; 
	}

	public int getDataStructureId1() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.datastructure_id_1; 
	}
	public int getDataStructureId2() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.datastructure_id_2; 
	}
	public int getDataStructureId3() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.datastructure_id_3; 
	}
	public int getDataStructureId4() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.datastructure_id_4; 
	}
	public String getDataStructureRef1() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.datastructure_ref_1; 
	}
	public String getDataStructureRef2() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.datastructure_ref_2; 
	}
	public String getDataStructureRef3() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.datastructure_ref_3; 
	}
	public String getDataStructureRef4() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.datastructure_ref_4; 
	}
	
	
	/**
	 * Use this mapping or not. If not enabled then the mapping will be ignored. 
	 */
	public boolean getEnabled() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.enabled; 
	}

	/**
	 * Label of this mapping. Some mappings are used multiple times. 
	 */
	public String getLabel() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.label; 
	}

	/**
	 * ObjectStore descriptive name for this mapping. 
	 */
	public String getDescription() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.description; 
	}

	/**
	 * If not empty than the mapexpression field must be a boolean expression to evaluate.
	 * If mapcondition is true then the mapexpression field is executed.
	 * If mapcondition is false then nothing is done.
	 * If mapcondition is null or a zero-length String then the mapexpression is always executed.
	 */
	public String getMapCondition() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.mapcondition; 
	}

	/**
	 * The expression to execute if the mapcondition " is true. <UL>
	 * <LI>This expression can contain target datafieldvariablenames as well as source datafieldvariablenames.</LI>
	 * <LI>It is also possible to use any of the predefined ParserVariables : FMCP...</LI>
	 * </UL>
	 */
	public String getMapExpressionTrue() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.mapexpression_true; 
	}

	/**
	 * The mapexpression.false is executed if mapcondition is false. 
	 * @return String
	 */
	public String getMapExpressionFalse() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.mapexpression_false; 
	}

	/**
	 * The nonmapexpression is about, will be set instead. And will NOT use a target datafieldvariable. 
	 * @return String
	 */
	public String getNonMapExpression() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.nonmapexpression; 
	}

	/**
	 * EdiMappingType 
	 * @return int The mapping type
	 */
	public int getMappingType() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.mappingtype; 
	}

	/**
	 * If this is true every repetition of the source dataunit-field that this mapping is about should be send to the pipeline again to be further evaluated when the time comes.
	 * So the mapexpression_true needs to be reevaluated in the context of a new repetition of the sourcedata.
	 */
	public boolean getMapRepeat() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.maprepeat; 
	}

	
	
	/**
	 * if a mapping is an option after a relationdefinition (G=mappingXYZ.getMapGroupIndex()) then that mapping can be repeated G number of times.
	 * @return true if a mapping is an option after a relationdefinition (G=mappingXYZ.getMapGroupIndex()) then that mapping can be repeated this mapping.getMapGroupIndex() number of times.
	 */
	public boolean getIsGroupRepeatRelation() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.isgrouprepeatrelation; 
	}
	/**
	 * -1 means no relationdefinition, and always will be repeated only once. 0 means it is the first of many groups possible destroyed by G=0 definition.
	 * @return the G index if there is a relationdefinition and the P can be repeated (maps also always to the G%gi value if the ispeparound is false, within every group relation this is the third position 3 for group 2, 5 for the three position within group value 4 etc
	 */
	public int getMapGroupIndex() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.mapgroupindex; 
	}

	
	/**
	 * When a mapping evaluates to 'TRUE' this will break out of the mappings iteration and not process following mappings. 
	 * When maprepeat is also true and the mapping evaluates to 'TRUE' for one of the repetitions,
	 * iterating over the repetitions will stop and can never evalate the true section for other repetitions.  
	 * @return bool Break the mapping iteration if this mapping evaluates to true.
	 */
	public boolean breakOnTrueCondition()	{ 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.breakontruecondition; 
	}

	/**
	 * The mapping can contain or refer to a lookupvalue.  
	 * @return The lookup value that has to be checked.
	 */
	public LookupValue getLookupValue() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.lookupvalue; 
	}

	/**
	 * A key that can be used in the property file that is linked with JavaCompilerModuleInterface, usually "a.b.c" style.
	 * This key for a certain runtime state (in a certain environment f.e. development/production) is resolved by the Resource Manager and can be used in the expressions just like a normal variable, using the 'mapresourcekeyname' value. 
	 * JavaCompilerModuleInterface uses this key to:
	 * <UL>
	 * <LI>Lookup the correct value for the key and replace all occurrences of mapresourcekeyname with the correct value in every expression.</LI>
	 * <LI>Detect if the mappingsset is referencing a certain state of the application and replace the occurrences of the key in any expression with the resolved value for the runtime state of the application the mappingsset is used in.</LI>
	 * </UL>
	 * <b>NOTE: if the mapresourcekeyname is null, zero-length or " " than not this runtime specific variable is created.</b> 
	 * @return String The resource key name.
	 */
	public String getMapResourceKeyName() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.mapresourcekeyname; 
	}

		

	public String getVariableName() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.variablename; 
	}
			
	/**
	 * This boolean value has no effect on key-fields in general.
	 * But when a key-field has no delivered value by the partner anymore this can have unwanted results.
	 * So to permit automatic generation of rows where the keys are not delivered this field has been added. <UL>
	 * <LI>When true the keyfield will be DROPPED from the conversion (so not be send on when not delivered). </LI>
	 * <LI>When false the key-field will be created regardless the absence of a value (and bleed if there is no default).</LI></UL>
	 * 
	 * NOTE: This field has a reverse intrpretation only on absent key-fields. When an key-field has no value assigned 
	 */
	public boolean isKeyFieldDropDefaultSegment() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.keyfielddropdefaultsegment; 
	}

	
/////////////
// SECTION // SETTERS AND HELPER METHODS
/////////////	
	
		

	public void setDataUnitType1(String aDataUnitType)
	{
		// Bit 2 of the state marks an instance the store tracks for writing; dirty must be called
		// before the field changes so the change is saved. A new setter needs this same guard.
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.dataunittype_1 = aDataUnitType;
	}

	public void setDataUnitType2(String aDataUnitType)
	{
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.dataunittype_2 = aDataUnitType;
	}



	/**
	 * A TYPE mapping applies also on a FIELD within the DATAUNIT. If left empty it does not mean this is a dataunit mapping
	 */
	public void setFieldName(String aValue) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.fieldname = aValue; 
	}
	
	
	public void setDataStructureId1(int aValue) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.datastructure_id_1 = aValue; 
	}
	
	
	public void setDataStructureId2(int aValue) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.datastructure_id_2 = aValue; 
	}
		
	
	public void setDataStructureId3(int aValue) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.datastructure_id_3 = aValue; 
	}
		
	public void setDataStructureId4(int aValue) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.datastructure_id_4 = aValue; 
	}
		
	public void setDataStructureRef1(String aValue) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.datastructure_ref_1 = aValue; 
	}
		
	
	public void setDataStructureRef2(String aValue) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.datastructure_ref_2 = aValue; 
	}
		
	public void setDataStructureRef3(String aValue) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.datastructure_ref_3 = aValue; 
	}
	
	public void setDataStructureRef4(String aValue) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.datastructure_ref_4 = aValue; 
	}
		
	/**
	 * Use this mapping or not. If not enabled then the mapping will be ignored. 
	 */
	public void setEnabled(boolean aValue) {
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.enabled = aValue;
	}



	/**
	 * ShortLabel for internal use.
	 */
	public void setLabel(String aLabel) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.label = aLabel; 
	}



	/**
	 * Description for management purposes 
	 */
	public void setDescription(String aDescription) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.description = aDescription; 
	}

	/**
	 * @mapcondition The expression to execute to wether or not perform the true or false mapping-expression.
	 */
	public void setMapCondition(String aMapCondition) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.mapcondition = aMapCondition; 
	}

	/**
	 * @mapexpression_true The first string to execute when mapcondition evaluates the true-section.
	 */
	public void setMapExpressionTrue(String aMapExpressionTrue) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.mapexpression_true = aMapExpressionTrue; 
	}

	/**
	 * @mapexpression_false The second string to execute when mapcondition evaluates the false-section.
	 */
	public void setMapExpressionFalse(String aMapExpressionFalse) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.mapexpression_false = aMapExpressionFalse; 
	}

	/**
	 * @nonmapexpression The expression to execute if the mappingtype is NONMAPPING.
	 */
	public void setNonMapExpression(String aNonMapExpression) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		}
		this.nonmapexpression = aNonMapExpression; 
	}

	/**
	 * The mapping can be of different types as defined in EdiMappingType
	 * @see EdiMappingType 
	 * @param mappingType the mappingtype
	 */
	public void setMappingType(int mappingType) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.mappingtype = mappingType; 
	}

	/**
	 * If this is true every repetition of the source dataunit-field that this mapping is about should be send to the pipeline again to be further evaluated when the time comes.
	 * So the mapexpression_true needs to be reevaluated in the context of a new repetition of the sourcedata.
	 */
	public void setMapRepeat(boolean aMapRepeat) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.maprepeat = aMapRepeat; 
	}

	/**
	 * If a mapping is an option after a relationdefinition (G=mappingXYZ.getMapGroupIndex()) then that mapping can be repeated this mapping.getMapGroupIndex() number of times.
	 */
	public void setIsGroupRepeatRelation(boolean isGroupRepeatRelation) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.isgrouprepeatrelation = isGroupRepeatRelation; 
	}


	/**
	 * When a mapping with the M(2) or the S(3) mappingtype has this gi-field foreach of these childmappings are repeated max gi number of times.
	 * Conform the repetitionpossibilities in the source dataunit the full runtime group is build only of the storedvariables, compare these to the converted target dataunit, and then create this in the target dataunit group.
	 * GroupIndex, if the mapping is an option after a relationdefinition (G=mappingXYZ.getMapGroupIndex()) then that mapping can be repeated this mapping.getMapGroupIndex() number of times.
	 */
	public void setMapGroupIndex(int someGroupIndex) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.mapgroupindex = someGroupIndex; 
	}
	
	
	/**
	 * When a mapping evaluates to 'TRUE' this will break out of the mappings iteration and not process following mappings.
	 * When this is set false, the default behavior remains continuing evaluating the following mappings until the end of the mappingset is reached.      
	 */
	public void breakOnTrueCondition(boolean mustBreakOnTrue) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		}
		 
		this.breakontruecondition = mustBreakOnTrue; 
	}
		
	
	/**
	 * Sets the lookup value of this mapping.
	 */
	public void setLookupValue(LookupValue value) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		}
		 
		this.lookupvalue = value; 
	}

	
	/**
	 * A key that can be used in the property file that is linked with JavaCompilerModuleInterface, usually "a.b.c" style.
	 * This key for a certain runtime state (in a certain environment f.e. development/production) is resolved by the Resource Manager and can be used in the expressions just like a normal variable, using the 'mapresourcekeyname' value. 
	 * JavaCompilerModuleInterface uses this key to:
	 * <UL>
	 * <LI>Lookup the correct value for the key and replace all occurrences of mapresourcekeyname with the correct value in every expression.</LI>
	 * <LI>Detect if the mappingsset is referencing a certain state of the application and replace the occurrences of the key in any expression with the resolved value for the runtime state of the application the mappingsset is used in.</LI>
	 * </UL>
	 * <b>NOTE: if the mapresourcekeyname is null, zero-length or " " than not this runtime specific variable is created.</b>
	 */
	public void setMapResourceKeyName(String customValueFunctionname) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.mapresourcekeyname = customValueFunctionname; 
	}

	
	
	/**
	 * If the field value shld be copied to a variable this variable must have a name.
	 * When the item in the source dataunit is repeated every item should map to save it's valure in his seperate variable.
	 * 
	 */
	public void setVariableName(String aValue) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.variablename = aValue; 
	}


	/**
	 * This boolean value has no effect on key-fields in general.
	 * But when a key-field has no delivered value by the partner anymore this can have unwanted results.
	 * So to permit automatic generation of rows where the keys are not delivered this field has been added. <UL>
	 * <LI>When true the keyfield will be DROPPED from the conversion (so not be send on when not delivered). </LI>
	 * <LI>When false the key-field will be created regardless the absence of a value (and bleed if there is no default).</LI></UL>
	 * 
	 * NOTE: This field has a reverse intrpretation only on absent key-fields. When an key-field has no value assigned 
	 */
	public void setKeyFieldDropDefaultSegment(boolean dropDefaultSegment)
	{
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.keyfielddropdefaultsegment = dropDefaultSegment;	
	}
	
	
	

	/**
	 * Same as getDataUnitType1; the double-underscore accessors mirror the named ones field by
	 * field and share the same fetch and dirty rules.
	 */
	public String get__dataunittype1() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.dataunittype_1 ; 
	}
	public String get__dataunittype2() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.dataunittype_2 ; 
	}
	
	
	/**
	 * A TYPE mapping applies also on a FIELD within the DATAUNIT. If left empty it does not mean this is a dataunit mapping
	 */
	public String get__fieldname() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.fieldname ; 
	}

	public int get__datastructureid1() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.datastructure_id_1 ; 
	}
	public int get__datastructureid2() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.datastructure_id_2 ; 
	}
	public int get__datastructureid3() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.datastructure_id_3 ; 
	}
	public int get__datastructureid4() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.datastructure_id_4 ; 
	}
	public String get__datastructureref1() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.datastructure_ref_1 ; 
	}
	public String get__datastructureref2() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.datastructure_ref_2 ; 
	}
	public String get__datastructureref3() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.datastructure_ref_3 ; 
	}
	public String get__datastructureref4() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.datastructure_ref_4 ; 
	}
	
	
	/**
	 * Use this mapping or not. If not enabled then the mapping will be ignored. 
	 */
	public boolean get__enabled() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.enabled ; 
	}

	/**
	 * Label of this mapping. Some mappings are used multiple times. 
	 */
	public String get__label() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.label ; 
	}

	/**
	 * ObjectStore descriptive name for this mapping. 
	 */
	public String get__description() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.description ; 
	}

	/**
	 * If not empty than the mapexpression field must be a boolean expression to evaluate.
	 * If mapcondition is true then the mapexpression field is executed.
	 * If mapcondition is false then nothing is done.
	 * If mapcondition is null or a zero-length String then the mapexpression is always executed.
	 */
	public String get__mapcondition() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.mapcondition ; 
	}

	/**
	 * The expression to execute if the mapcondition " is true. <UL>
	 * <LI>This expression can contain target datafieldvariablenames as well as source datafieldvariablenames.</LI>
	 * <LI>It is also possible to use any of the predefined ParserVariables : FMCP...</LI>
	 * </UL>
	 */
	public String get__mapexpressiontrue() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.mapexpression_true ; 
	}

	/**
	 * The mapexpression.false is executed if mapcondition is false. 
	 * @return String
	 */
	public String get__mapexpressionfalse() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.mapexpression_false ; 
	}

	/**
	 * The nonmapexpression is about, will be set instead. And will NOT use a target datafieldvariable. 
	 * @return String
	 */
	public String get__nonmapexpression() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.nonmapexpression ; 
	}

	/**
	 * EdiMappingType 
	 * @return int The mapping type
	 */
	public int get__mappingtype() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.mappingtype ; 
	}

	/**
	 * If this is true every repetition of the source dataunit-field that this mapping is about should be send to the pipeline again to be further evaluated when the time comes.
	 * So the mapexpression_true needs to be reevaluated in the context of a new repetition of the sourcedata.
	 */
	public boolean get__maprepeat() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.maprepeat ; 
	}

	
	
	/**
	 * if a mapping is an option after a relationdefinition (G=mappingXYZ.getMapGroupIndex()) then that mapping can be repeated G number of times.
	 * @return true if a mapping is an option after a relationdefinition (G=mappingXYZ.getMapGroupIndex()) then that mapping can be repeated this mapping.getMapGroupIndex() number of times.
	 */
	public boolean get__isgrouprepeatrelation() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.isgrouprepeatrelation; 
	}
	
	
	/**
	 * -1 means no relationdefinition, and always will be repeated only once. 0 means it is the first of many groups possible destroyed by G=0 definition.
	 * @return the G index if there is a relationdefinition and the P can be repeated (maps also always to the G%gi value if the ispeparound is false, within every group relation this is the third position 3 for group 2, 5 for the three position within group value 4 etc
	 */
	public int get__mapgroupindex() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.mapgroupindex ; 
	}
	
	
	/**
	 * When a mapping evaluates to 'TRUE' this will break out of the mappings iteration and not process following mappings. 
	 * When maprepeat is also true and the mapping evaluates to 'TRUE' for one of the repetitions,
	 * iterating over the repetitions will stop and can never evalate the true section for other repetitions.  
	 * @return bool Break the mapping iteration if this mapping evaluates to true.
	 */
	public boolean get__breakontruecondition()	{ 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.breakontruecondition; 
	}


	/**
	 * The mapping can contain or refer to a lookupvalue.  
	 * @return The lookup value that has to be checked.
	 */
	public LookupValue get__lookupvalue() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.lookupvalue; 
	}

	
	/**
	 * A key that can be used in the property file that is linked with JavaCompilerModuleInterface, usually "a.b.c" style.
	 * This key for a certain runtime state (in a certain environment f.e. development/production) is resolved by the Resource Manager and can be used in the expressions just like a normal variable, using the 'mapresourcekeyname' value. 
	 * JavaCompilerModuleInterface uses this key to:
	 * <UL>
	 * <LI>Lookup the correct value for the key and replace all occurrences of mapresourcekeyname with the correct value in every expression.</LI>
	 * <LI>Detect if the mappingsset is referencing a certain state of the application and replace the occurrences of the key in any expression with the resolved value for the runtime state of the application the mappingsset is used in.</LI>
	 * </UL>
	 * <b>NOTE: if the mapresourcekeyname is null, zero-length or " " than not this runtime specific variable is created.</b> 
	 * @return String The resource key name.
	 */
	public String get__mapresourcekeyname() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.mapresourcekeyname ; 
	}

		

	public String get__variablename() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.variablename; 
	}
			
	/**
	 * This boolean value has no effect on key-fields in general.
	 * But when a key-field has no delivered value by the partner anymore this can have unwanted results.
	 * So to permit automatic generation of rows where the keys are not delivered this field has been added. <UL>
	 * <LI>When true the keyfield will be DROPPED from the conversion (so not be send on when not delivered). </LI>
	 * <LI>When false the key-field will be created regardless the absence of a value (and bleed if there is no default).</LI></UL>
	 * 
	 * NOTE: This field has a reverse intrpretation only on absent key-fields. When an key-field has no value assigned 
	 */
	public boolean get__keyfielddropdefaultsegment() { 
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		return this.keyfielddropdefaultsegment; 
	}

	
	/**
	 * Same as setDataUnitType1, including the dirty check before the write.
	 */
	public void set__dataunittype1(String aDataUnitType)
	{
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.dataunittype_1 = aDataUnitType;
	}

	public void set__dataunittype2(String aDataUnitType)
	{
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.dataunittype_2 = aDataUnitType;
	}



	/**
	 * A TYPE mapping applies also on a FIELD within the DATAUNIT. If left empty it does not mean this is a dataunit mapping
	 */
	public void set__fieldname(String aValue) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.fieldname = aValue; 
	}
	
	
	public void set__datastructureid1(int aValue) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.datastructure_id_1 = aValue; 
	}
	
	
	public void set__datastructureid2(int aValue) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.datastructure_id_2 = aValue; 
	}
		
	
	public void set__datastructureid3(int aValue) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.datastructure_id_3 = aValue; 
	}
		
	public void set__datastructureid4(int aValue) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.datastructure_id_4 = aValue; 
	}
		
	public void set__datastructureref1(String aValue) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.datastructure_ref_1 = aValue; 
	}
		
	
	public void set__datastructureref2(String aValue) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.datastructure_ref_2 = aValue; 
	}
		
	public void set__datastructureref3(String aValue) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.datastructure_ref_3 = aValue; 
	}
	
	public void set__datastructureref4(String aValue) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.datastructure_ref_4 = aValue; 
	}
		
	/**
	 * Use this mapping or not. If not enabled then the mapping will be ignored. 
	 */
	public void set__enabled(boolean aValue) {
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.enabled = aValue;
	}



	/**
	 * ShortLabel for internal use.
	 */
	public void set__label(String aLabel) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.label = aLabel; 
	}



	/**
	 * Description for management purposes 
	 */
	public void set__description(String aDescription) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.description = aDescription; 
	}

	/**
	 * @mapcondition The expression to execute to wether or not perform the true or false mapping-expression.
	 */
	public void set__mapcondition(String aMapCondition) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.mapcondition = aMapCondition; 
	}

	/**
	 * @mapexpression_true The first string to execute when mapcondition evaluates the true-section.
	 */
	public void set__mapexpressiontrue(String aMapExpressionTrue) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.mapexpression_true = aMapExpressionTrue; 
	}

	/**
	 * @mapexpression_false The second string to execute when mapcondition evaluates the false-section.
	 */
	public void set__mapexpressionfalse(String aMapExpressionFalse) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.mapexpression_false = aMapExpressionFalse; 
	}

	/**
	 * @nonmapexpression The expression to execute if the mappingtype is NONMAPPING.
	 */
	public void set__nonmapexpression(String aNonMapExpression) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		}
		this.nonmapexpression = aNonMapExpression; 
	}

	/**
	 * The mapping can be of different types as defined in EdiMappingType
	 * @see EdiMappingType 
	 * @param mappingType the mappingtype
	 */
	public void set__mappingtype(int mappingType) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.mappingtype = mappingType; 
	}

	/**
	 * If this is true every repetition of the source dataunit-field that this mapping is about should be send to the pipeline again to be further evaluated when the time comes.
	 * So the mapexpression_true needs to be reevaluated in the context of a new repetition of the sourcedata.
	 */
	public void set__maprepeat(boolean aMapRepeat) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.maprepeat = aMapRepeat; 
	}

	/**
	 * If a mapping is an option after a relationdefinition (G=mappingXYZ.getMapGroupIndex()) then that mapping can be repeated this mapping.getMapGroupIndex() number of times.
	 */
	public void set__isgrouprepeatrelation(boolean isGroupRepeatRelation) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.isgrouprepeatrelation = isGroupRepeatRelation; 
	}


	/**
	 * When a mapping with the M(2) or the S(3) mappingtype has this gi-field foreach of these childmappings are repeated max gi number of times.
	 * Conform the repetitionpossibilities in the source dataunit the full runtime group is build only of the storedvariables, compare these to the converted target dataunit, and then create this in the target dataunit group.
	 * GroupIndex, if the mapping is an option after a relationdefinition (G=mappingXYZ.getMapGroupIndex()) then that mapping can be repeated this mapping.getMapGroupIndex() number of times.
	 */
	public void set__mapgroupindex(int someGroupIndex) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.mapgroupindex = someGroupIndex; 
	}
	
	
	/**
	 * When a mapping evaluates to 'TRUE' this will break out of the mappings iteration and not process following mappings.
	 * When this is set false, the default behavior remains continuing evaluating the following mappings until the end of the mappingset is reached.      
	 */
	public void set__breakontruecondition(boolean mustBreakOnTrue) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		}
		 
		this.breakontruecondition = mustBreakOnTrue; 
	}
		
	
	/**
	 * Sets the lookup value of this mapping.
	 */
	public void set__lookupvalue(LookupValue value) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		}
		 
		this.lookupvalue = value; 
	}

	
	/**
	 * A key that can be used in the property file that is linked with JavaCompilerModuleInterface, usually "a.b.c" style.
	 * This key for a certain runtime state (in a certain environment f.e. development/production) is resolved by the Resource Manager and can be used in the expressions just like a normal variable, using the 'mapresourcekeyname' value. 
	 * JavaCompilerModuleInterface uses this key to:
	 * <UL>
	 * <LI>Lookup the correct value for the key and replace all occurrences of mapresourcekeyname with the correct value in every expression.</LI>
	 * <LI>Detect if the mappingsset is referencing a certain state of the application and replace the occurrences of the key in any expression with the resolved value for the runtime state of the application the mappingsset is used in.</LI>
	 * </UL>
	 * <b>NOTE: if the mapresourcekeyname is null, zero-length or " " than not this runtime specific variable is created.</b>
	 */
	public void set__mapresourcekeyname(String customValueFunctionname) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.mapresourcekeyname = customValueFunctionname; 
	}

	
	
	/**
	 * If the field value shld be copied to a variable this variable must have a name.
	 * When the item in the source dataunit is repeated every item should map to save it's valure in his seperate variable.
	 * 
	 */
	public void set__variablename(String aValue) { 
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.variablename = aValue; 
	}


	/**
	 * This boolean value has no effect on key-fields in general.
	 * But when a key-field has no delivered value by the partner anymore this can have unwanted results.
	 * So to permit automatic generation of rows where the keys are not delivered this field has been added. <UL>
	 * <LI>When true the keyfield will be DROPPED from the conversion (so not be send on when not delivered). </LI>
	 * <LI>When false the key-field will be created regardless the absence of a value (and bleed if there is no default).</LI></UL>
	 * 
	 * NOTE: This field has a reverse intrpretation only on absent key-fields. When an key-field has no value assigned 
	 */
	public void set__keyfielddropdefaultsegment(boolean dropDefaultSegment)
	{
		if ((ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(this);
		} 
		this.keyfielddropdefaultsegment = dropDefaultSegment;	
	}

		
	/**
	 * A data mapping needs both dataunit types and the field name filled; null, empty or all-blank
	 * in any of them makes this false. For example type1 "ORDERS", type2 " " and a field name
	 * gives false.
	 */
	public boolean isDataMapping()
	{
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		
		// trim() is used so that a value of only spaces counts as empty.
		if (dataunittype_1 == null || dataunittype_1.trim().length() <= 0 || dataunittype_2 == null || dataunittype_2.trim().length() <= 0 || fieldname == null || fieldname.trim().length() <= 0)
		{
			return false;
		}
		else
		{	
			return true;
		}
	}



	/**
	 * Returns the class constant, so all subclasses report the same version unless they override
	 * this.
	 */
	public String getVersion()	{ return VERSION; }

	/**
	 * Output string of information off a few of the most important attributes
	 */
	public String toString()
	{
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		
		String output = "";
		
		// Java default state of a fresh instance is false here only after clearContents; the
		// constructor starts with enabled true.
		if (!this.enabled)
		{
			output += "DISABLED:"; 
		} 
		
		// -1 is the "no group" value set by the constructor, so only real group indexes are
		// printed, for example "G2:".
		if (mapgroupindex != -1)
		{
			output += "G"+this.mapgroupindex+":"; 
		} 

		// The conversion table is called twice; it is printed only when it is not null.
		if (this.lookupvalue != null && this.lookupvalue.getConversionTable() != null)
		{
			output += "*CNV="+this.lookupvalue.getConversionTable()+"*"; 
		} 

		if (this.nonmapexpression != null && this.nonmapexpression.trim().length() >= 1)
		{
			output += "NONMAPEXPR["+this.nonmapexpression+"]";
		}
		else
		{
			// Add the dataunittypes and the fieldname 
			output += "["+this.dataunittype_1+"."+this.dataunittype_2+"."+this.fieldname; 
			// Add the id's of the datastructures that are used, if any:
			output += " ("+this.datastructure_id_1+"."+this.datastructure_id_2+"."+this.datastructure_id_3+"."+this.datastructure_id_4+")";
			
			output += "] ";
			
			// Add the values of the mapexpressions
			if (this.mapcondition != null && this.mapcondition.trim().length() >= 1)
			{
				// both MAPCONDITION and mapexpressions
				output += "IF["+this.mapcondition+"]THEN["+this.mapexpression_true+"]"; 
				
				// The ELSE part is printed only with a condition present; a false expression
				// without a condition never shows.
				if (this.mapexpression_false != null && this.mapexpression_false.trim().length() > 0)
				{
					output += "ELSE["+this.mapexpression_false+"]";
				}
				
				output += " ENDIF";
			}
			else if (this.mapexpression_true != null && this.mapexpression_true.trim().length() > 0)
			{
				// MAPEXPRESSION only
				output += "EXPR["+this.mapexpression_true+"]";
			}
		} 
		
		// Now add some general info 
		output+=":"+this.label+":"+EdiMappingType.toString(this.mappingtype)+":"+this.description;
		return output; 
	}	



	
/////////////
// SECTION // STATIC METHODS
/////////////
		
	/**
	 * The referencestring is expected to end with the name of the mapping set class
	 * for which a mapping instance has to be returned.
	 */
 	public static AbstractMapping getDefaultInstance(String referencestring, String nullValue, Hashtable nullOptions) 
	{
		// Null, empty or all-blank references give null, as does any suffix other than the two
		// below; callers must handle a null result.
		if (referencestring == null || referencestring.trim().equals(""))
		{
			return null;	
		}
		
		// Only the end of the string is matched, so any prefix such as a package name is allowed.
		// A name ending in, for example, "MyEdiMappingSet" also matches.
		if (referencestring.endsWith("EdiMappingSet"))
		{
			return new EdiMapping(); 
		}
		else if (referencestring.endsWith("XmlMappingSet"))
		{
			return new XmlMapping(); 
		}
		else
		{
			return null;
		} 
	}	

	
/////////////
// SECTION // PERSISTENT METHODS
/////////////
 

  	
	/**
	 * Returns a copy of this mapping for the given clone level.
	 */
	public abstract AbstractMapping cloneIt(int cloneLevel);
	
	
	/**
	 * This method is used to clone all persistent fields of an AbstractMapping instance.
	 */
	public void cloneItAbstract(AbstractMapping aClone, int aDepth)
	{
		// The source is fetched first so the copied values are the stored ones, not hollow
		// defaults.
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		
		// Each assignment to the clone is preceded by its own dirty check. Only the first is
		// needed for a clone already tracked by the store, but keeping it per field keeps each
		// copy independent of the others.
		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.description = this.description;
		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.dataunittype_1 = this.dataunittype_1;

		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.dataunittype_2 = this.dataunittype_2;
		
		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.fieldname = this.fieldname;
		
		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.isgrouprepeatrelation = this.isgrouprepeatrelation;
		
		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.mapgroupindex = this.mapgroupindex;
		
		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.datastructure_id_1 = this.datastructure_id_1;

		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.datastructure_id_2 = this.datastructure_id_2;
		
		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.datastructure_id_3 = this.datastructure_id_3;
		
		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.datastructure_id_4 = this.datastructure_id_4;
		
		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.datastructure_ref_1 = this.datastructure_ref_1;

		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.datastructure_ref_2 = this.datastructure_ref_2;
		
		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.datastructure_ref_3 = this.datastructure_ref_3;
		
		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.datastructure_ref_4 = this.datastructure_ref_4;
		
		
		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.enabled = this.enabled;

		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.label = this.label;

		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.variablename = this.variablename;

		
		
		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.mapcondition = this.mapcondition;
		

		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.mapexpression_true = this.mapexpression_true;
		
		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.mapexpression_false = this.mapexpression_false;
		
		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.nonmapexpression = this.nonmapexpression;
		
		
		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.mapresourcekeyname = this.mapresourcekeyname;
		
		
		
		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.mappingtype = this.mappingtype;
		
		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.maprepeat = this.maprepeat;
		
		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.breakontruecondition = this.breakontruecondition;
		
		if ((aClone.ODIObjectState & 2) != 0)
		{
			ObjectStore.dirty(aClone);
		} 
		aClone.keyfielddropdefaultsegment = this.keyfielddropdefaultsegment;
		
		

		// A null lookup value is not copied, so the clone keeps whatever lookup value it already
		// had, which is null for a fresh instance. A non-null one is cloned, not shared.
		if (this.lookupvalue != null)
		{
			if ((aClone.ODIObjectState & 2) != 0)
			{
				ObjectStore.dirty(aClone);
			} 
			aClone.lookupvalue = this.lookupvalue.cloneIt();
		} 
	}


	
/////////////
// SECTION // CONVERTERMETHODS
/////////////

	/**
	 * Utility method to convert from AbstractMapping to DataUnitMapping 
	 */
	public DataUnitMapping toDataUnitMapping()
	{
		// Only the two dataunit types, the field name and the resource key are carried over;
		// conditions, expressions and lookup values are not.
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		
		DataUnitMapping returnvalue = new DataUnitMapping();
		// The two types are joined with a dot, for example "ORDERS" and "LINE" give "ORDERS.LINE";
		// a null type gives the text "null" in that place.
		returnvalue.setDataUnitType(this.dataunittype_1+"."+this.dataunittype_2);
		returnvalue.setFieldName(this.fieldname);
		returnvalue.setCustomValue1(this.mapresourcekeyname); 
		
		return returnvalue;	
	}
		
/////////////
// SECTION // Implementation of the Persistent INTERFACE
/////////////

	/**
	 * Reference to the ObjectStore.
	 */
	private transient ObjectReference ODIref;

	/**
	 * ODIref getter.
	 */
	public ObjectReference  ODIgetRef() { return this.ODIref; }

	/**
	 * ODIref setter.
	 */
	public void ODIsetRef(ObjectReference aref) 
	{ 
		// The store reference is transient, so it is lost on Java serialization and cleared on
		// clone.
		this.ODIref = aref;
	}

   /**
	 * Current State 
	 */
	public transient byte ODIObjectState;

	/**
   * Current State getter
   */
	public byte ODIgetState()
	{
		return this.ODIObjectState;
	} 

 

	/**
   * Current State setter.
   */
	public void ODIsetState(byte aState) 
	{ 
		// This state byte drives the fetch and dirty checks in every accessor; a negative value
		// makes the next getter fetch.
		this.ODIObjectState = aState;
	}

	/**
	 * The copy from super.clone() shares the store reference and state of this instance; both are
	 * cleared so the copy is treated as a new object and not as the stored one.
	 */
	protected synchronized Object clone() throws CloneNotSupportedException 
	{
		if (ODIObjectState < 0)
		{
			ObjectStore.fetch(this);
		}
		
	  AbstractMapping acomponentmapping = (AbstractMapping)super.clone();
	  acomponentmapping.ODIref = null;
	  // State 0 is neither negative nor has bit 2 set, so getters on the copy never fetch and
	  // setters never mark it dirty.
	  acomponentmapping.ODIObjectState = 0;
	
	  return acomponentmapping; 
	}

	/**
	 * Class descriptor used to address the numbered field slots in initializeContents and
	 * flushContents; the class name string must match this class.
	 */
	static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.AbstractMapping");


	/**
	 * Reads every persistent field back from the stored record by slot number; slots 1 to 27 must
	 * stay in the same order and type as in flushContents, or a field is filled from another
	 * field's slot.
	 */
	public void initializeContents(GenericObject som)
	{
		this.description = som.getStringField(1, this.myOdiClassInfoInstance);
		this.dataunittype_1 = som.getStringField(2, this.myOdiClassInfoInstance);
		this.dataunittype_2 = som.getStringField(3, this.myOdiClassInfoInstance);
		this.fieldname = som.getStringField(4, this.myOdiClassInfoInstance);
		this.isgrouprepeatrelation = som.getBooleanField(5, this.myOdiClassInfoInstance);
		this.mapgroupindex = som.getIntField(6, this.myOdiClassInfoInstance);
		
		this.datastructure_id_1 = som.getIntField(7, this.myOdiClassInfoInstance);
		this.datastructure_id_2 = som.getIntField(8, this.myOdiClassInfoInstance);
		this.datastructure_id_3 = som.getIntField(9, this.myOdiClassInfoInstance);
		this.datastructure_id_4 = som.getIntField(10, this.myOdiClassInfoInstance);
		
		this.datastructure_ref_1 = som.getStringField(11, this.myOdiClassInfoInstance);
		this.datastructure_ref_2 = som.getStringField(12, this.myOdiClassInfoInstance);
		this.datastructure_ref_3 = som.getStringField(13, this.myOdiClassInfoInstance);
		this.datastructure_ref_4 = som.getStringField(14, this.myOdiClassInfoInstance);
		this.enabled = som.getBooleanField(15, this.myOdiClassInfoInstance);
		this.label = som.getStringField(16, this.myOdiClassInfoInstance);
		this.variablename = som.getStringField(17, this.myOdiClassInfoInstance);
		this.mapcondition = som.getStringField(18, this.myOdiClassInfoInstance);
		this.mapexpression_true = som.getStringField(19, this.myOdiClassInfoInstance);
		this.mapexpression_false = som.getStringField(20, this.myOdiClassInfoInstance);
		this.nonmapexpression = som.getStringField(21, this.myOdiClassInfoInstance);
		this.mapresourcekeyname = som.getStringField(22, this.myOdiClassInfoInstance);
		this.mappingtype = som.getIntField(23, this.myOdiClassInfoInstance);
		this.maprepeat = som.getBooleanField(24, this.myOdiClassInfoInstance);
		this.breakontruecondition = som.getBooleanField(25, this.myOdiClassInfoInstance);
		// The lookup value is stored as a nested object slot, not a string, so it is cast back and
		// may be null.
		this.lookupvalue = (LookupValue)som.getClassField(26, this.myOdiClassInfoInstance);
		this.keyfielddropdefaultsegment = som.getBooleanField(27, this.myOdiClassInfoInstance);
	} 

	/**
	 * Writes every persistent field to its numbered slot; this order is the mirror of
	 * initializeContents, so a new field needs the next free slot in both methods and the class
	 * info.
	 */
	public void flushContents(GenericObject som)
	{
		som.setStringField(1, this.description, this.myOdiClassInfoInstance);
		som.setStringField(2, this.dataunittype_1, this.myOdiClassInfoInstance);
		som.setStringField(3, this.dataunittype_2, this.myOdiClassInfoInstance);
		som.setStringField(4, this.fieldname, this.myOdiClassInfoInstance);
		som.setBooleanField(5, this.isgrouprepeatrelation, this.myOdiClassInfoInstance);
		som.setIntField(6, this.mapgroupindex, this.myOdiClassInfoInstance);

		som.setIntField(7, this.datastructure_id_1, this.myOdiClassInfoInstance);
		som.setIntField(8, this.datastructure_id_2, this.myOdiClassInfoInstance);
		som.setIntField(9, this.datastructure_id_3, this.myOdiClassInfoInstance);
		som.setIntField(10, this.datastructure_id_4, this.myOdiClassInfoInstance);
		
		som.setStringField(11, this.datastructure_ref_1, this.myOdiClassInfoInstance);
		som.setStringField(12, this.datastructure_ref_2, this.myOdiClassInfoInstance);
		som.setStringField(13, this.datastructure_ref_3, this.myOdiClassInfoInstance);
		som.setStringField(14, this.datastructure_ref_4, this.myOdiClassInfoInstance);
	
		som.setBooleanField(15, this.enabled, this.myOdiClassInfoInstance);
		som.setStringField(16, this.label, this.myOdiClassInfoInstance);
		som.setStringField(17, this.variablename, this.myOdiClassInfoInstance);
		som.setStringField(18, this.mapcondition, this.myOdiClassInfoInstance);
		som.setStringField(19, this.mapexpression_true, this.myOdiClassInfoInstance);
		som.setStringField(20, this.mapexpression_false, this.myOdiClassInfoInstance);
		som.setStringField(21, this.nonmapexpression, this.myOdiClassInfoInstance);
		som.setStringField(22, this.mapresourcekeyname, this.myOdiClassInfoInstance);
 		som.setIntField(23, this.mappingtype, this.myOdiClassInfoInstance);
		som.setBooleanField(24, this.maprepeat, this.myOdiClassInfoInstance);
		som.setBooleanField(25, this.breakontruecondition, this.myOdiClassInfoInstance);
		// A null lookup value is written as is; initializeContents reads it back as null.
		som.setClassField(26, this.lookupvalue, this.myOdiClassInfoInstance);
		som.setBooleanField(27, this.keyfielddropdefaultsegment, this.myOdiClassInfoInstance);
	} 
	
	
	/**
	 * Puts every persistent field back to its Java default, which is not the constructor default:
	 * mapgroupindex becomes 0 rather than -1, mappingtype 0 rather than 1, enabled false and
	 * strings null. After this, getters can return null strings.
	 */
	public void clearContents()
	{
		this.description = null;
		this.dataunittype_1 = null;
		this.dataunittype_2 = null;
		this.fieldname = null;
		this.isgrouprepeatrelation = false;
		// 0 here is a real group index for the group logic, unlike the -1 "no group" value from
		// the constructor.
		this.mapgroupindex = 0;
		
		this.datastructure_id_1 = 0;
		this.datastructure_id_2 = 0;
		this.datastructure_id_3 = 0;
		this.datastructure_id_4 = 0;
		
		this.datastructure_ref_1 = null;
		this.datastructure_ref_2 = null;
		this.datastructure_ref_3 = null;
		this.datastructure_ref_4 = null;
		this.enabled = false;
		this.label = null;
		this.variablename = null;
		this.mapcondition = null;
		this.mapexpression_true = null;
		this.mapexpression_false = null;
		this.nonmapexpression = null;
		this.mapresourcekeyname = null;
		this.mappingtype = 0;
		this.maprepeat = false;
		this.breakontruecondition = false;
		this.lookupvalue = null;
		this.keyfielddropdefaultsegment = false;
	} 
	
	/**
	 * Constructor used by ObjectStore to create a hollow instance; fields are filled by initializeContents.
	 */
	public AbstractMapping(ClassInfo info) {}

}
