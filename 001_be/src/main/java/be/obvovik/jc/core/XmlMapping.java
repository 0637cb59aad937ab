package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.ObjectStore;

/**
 * Mapping row for XML output. It adds no persistent fields of its own, so storage and cloning go
 * through AbstractMapping.
 */
public class XmlMapping extends AbstractMapping
	{
	/**
	 * Version number of this class
	 */
	static public final String VERSION = "1.0.002 (03/09/2001)";

	//***************************************************************** Properties **********************************************************8

	/**
	 * Not used now
	 */
	public transient int trans_int = 0;

	//**************************************************************** Table Methods *******************************************************

	/**
	 * Used by maintable to make a line in a table representation
	 */
	public Object[] getTableInfo()
		{
		// Twelve cells, one per table column. The index order here must match the column order the
		// table expects.
		Object[] returnvalue = new Object[12];

		String temps = "";
		//First Collumn is the object itself
		ObjectStore.dirty(returnvalue);
		returnvalue[0] = this;

		ObjectStore.dirty(returnvalue);
		returnvalue[1] = this.getDataStructureRef2();

		ObjectStore.dirty(returnvalue);
		returnvalue[2] = EdiMappingType.toString(this.getMappingType());

		ObjectStore.dirty(returnvalue);
		// Builds a dotted path from unit type 1, unit type 2 and the field name, e.g. "A.B.F". A
		// null part shows as the text "null".
		returnvalue[3] = this.getDataUnitType1() + "." + this.getDataUnitType2() + "." + this.getFieldName();

		ObjectStore.dirty(returnvalue);
		// Concatenating with "" turns the value into a String for display.
		returnvalue[4] = "" + this.getDataStructureId3() ;

		ObjectStore.dirty(returnvalue);
		returnvalue[5] = this.getMapCondition();

		ObjectStore.dirty(returnvalue);
		returnvalue[6] = this.getMapExpressionTrue();

		ObjectStore.dirty(returnvalue);
		returnvalue[7] = this.getMapExpressionFalse() ;

		ObjectStore.dirty(returnvalue);
		returnvalue[8] = this.getNonMapExpression();

		ObjectStore.dirty(returnvalue);
		returnvalue[9] = this.getVariableName() ;

		ObjectStore.dirty(returnvalue);
		returnvalue[10] = this.getLabel() ;

		ObjectStore.dirty(returnvalue);
		// Concatenating with "" turns the boolean into the text "true" or "false".
		returnvalue[11] = "" + this.breakOnTrueCondition();



		return returnvalue;
		}

	/**
	 * Creates a fresh instance and lets the base class copy the inherited state at the given
	 * level. No subclass fields need copying.
	 */
	public AbstractMapping cloneIt(int clonelevel)
		{
		XmlMapping returnvalue = new XmlMapping();
		super.cloneItAbstract(returnvalue, clonelevel);

		return(returnvalue);
		}




	public XmlMapping()
		{
		}




	/**
	 * No fields of its own to read, so the work is passed on to the base class.
	 */
	public void initializeContents(com.odi.GenericObject p_neworplaceholder)
		{
		ClassInfo myCI = myOdiClassInfoInstance;
		super.initializeContents(p_neworplaceholder);
		}

	/**
	 * No fields of its own to write, so the work is passed on to the base class.
	 */
	public void flushContents(com.odi.GenericObject p_objecttoflush)
		{
		ClassInfo myCI = myOdiClassInfoInstance;
		super.flushContents( p_objecttoflush);
		}

	public void clearContents()
		{

		super.clearContents();
		}


	/**
	* Constructs an object of class Object associated with the
	* specified ClassInfo.  Given that this method is intended for use
	* only by automatically generated code, it is unlikely to be called
	* directly.
	* @param ci The ClassInfo for the new object.
	*/
	public XmlMapping(ClassInfo ci)
		{
		super(ci);
		};

	/**
	 * Looked up by the fully qualified class name. Renaming the class or package breaks this
	 * lookup unless the string is changed too.
	 */
	static ClassInfo myOdiClassInfoInstance= ClassInfo.get("be.obvovik.jc.core.XmlMapping");

	}
