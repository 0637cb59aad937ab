package be.obvovik.jc.core;

import be.obvovik.dommapper.engine.parsers.EdiEnvironment;
import be.obvovik.dommapper.engine.parsers.ExceptionEdiParser;
import be.obvovik.dommapper.engine.parsers.ParsedEdiSegment;

/** 
	Class to validate an EDI message according to its Message structure
*/

public class EDIValidator
{
	public static final String VERSION="1.0.001 (02/04/2004)";

	private EdiMessageStructureHelper mstruchelper=null;
	private String rootbtag="UNB";
	private String rootetag="UNZ"; // the begin and end message tag
	private EdiStandard edistandard=null;
	private String ediallowed=null;
	private EdiSegmentStructureItem[] segitems=null; // edi segment items
	private EdiSegmentStructureItem segitem=null; // current edi segment item
	private JField jf=null; // jfield

	private EdiSegmentStructure segstruc=null; // segment structure we're using
	private EdiElementSimple simple=null; // simple we're using
	private EdiElementComposite comp=null; // for composites
	private EdiElementCompositeItem[] compitems=null; // the composites if any
	private EdiMessageStructure mstruc=null; // temp storage for the current message structure

	private EdiMappingRules maprules=new EdiMappingRules();
	private FieldConversionRules fieldrules=new FieldConversionRules(); // in getting data from an EDI segment
	private boolean debug=false;

	public EDIValidator()
	{
	}
	/** Initialize the engine */
	public void init(EdiEnvironment env)
	{
		mstruchelper=new EdiMessageStructureHelper(); // fresh instance
		mstruc=env.getEdiMessageStructure();
		mstruchelper.setCheckFunctionalMsgGroups(env.getCheckFunctionalMsgGroups());
	}

	/** Set the begin and end tag */
	public void setRootBegintag(String tag) {this.rootbtag=tag;}
	public void setRootEndtag(String tag) {this.rootetag=tag;}

	private transient EdiMessageStructureItem mitem=null;
	private transient int mstrucindex=0; // index of the current item in the message structure
	/** Getter for the current message structure item */
	public EdiMessageStructureItem getCurrentMStrucItem() {return(mitem);}
	/** Getter for the index of the current message structure item */
	public int getCurrentMStrucIndex() {return(mstrucindex);}

	/**
	* Validate an EDI segment according to the message structure.
	*/
	public int validateSegment(ParsedEdiSegment segment,EdiStandard standard) throws ExceptionEdiParser
	{
		int returnvalue=0;

		// The standard and its allowed characters are captured on the first call only; a different
		// standard passed later is ignored.
		if (edistandard==null) // first time
		{
			edistandard=standard; // set the standard to use
			ediallowed=edistandard.getCharacterset().getAllowableCharacters();
		}
		handleSegmentInMessageStruc(segment);
		return(returnvalue);
	}

	/**
	* Handle a segment in the message structure.
	*/
	private void handleSegmentInMessageStruc(ParsedEdiSegment segment) throws ExceptionEdiParser
	{
		mitem=null; // init
		int resultcode=0;
		String segtag=segment.getSegmentTag(); // get segment tag
		String temps="";
		mstrucindex=0;
		Object obj=null;
		int tempi=0;
		try
		{
			// Locates where this segment tag fits in the message structure, bounded by the root
			// begin and end tags; a conversion error's code is carried into the parser exception,
			// other failures use code 0.
			mitem=mstruchelper.locateInboundSegment(mstruc,segtag,maprules,rootbtag,rootetag,false,null,segment.getSegmentFineData(),segment.getSegmentLevel1(),segment.getSegmentLevel2());
		}
		catch (Exception ex)
		{
			if (ex instanceof ExceptionEdiConversion)
				resultcode=((ExceptionEdiConversion)ex).getErrorCode();
		   throw new ExceptionEdiParser(resultcode,getLogAppend(segment)+ex.getClass().getName()+":"+ex.getMessage());
		}

		int elementcount=segment.getElementCount(); // number of elements found in the segment data
		mstruc.getSegmentCount();
		/** get msegment index */
		mstrucindex=mstruc.getIndex(mitem);
		segstruc=mitem.getSegment(); // retrieve the bound segment structure
		/** check the segment,its elements and its composites */
		int[] elementids=new int[elementcount];
		try
		{
			segstruc.checkSegmentData(segment.getElementCount(),segment.getSegmentLevel1(),segment.getSegmentLevel2(),segment.getSegmentFineData(),maprules.checkMandatoryElements(),elementids,segment.getSegmentCount());
		}
		catch (ExceptionSegmentStructure e)
		{
			throw new ExceptionEdiParser("handleSegmentInMessageStruc():ERROR:ExceptionSegmentStructure:"+e.getMessage());
		}

		// Fresh copy of the element items, searched below by random id for each element.
		segitems=segstruc.toElementArray(); // take a fresh copy of the element items
		segitem=null; // temp var
		JField jf=null;
		simple=null;
		comp=null;
		int level2=0;
		for (int i=0,j;i<elementcount;i++)
		{
			segitem=null;
			for (j=0;j<segitems.length;j++)
			{
				if (segitems[j].getRandomid()==elementids[i])
				{
					segitem=segitems[j];
					break;
				}
			}
			// An element whose id matches no item means the structure check and the item list
			// disagree.
			if (segitem==null) // cannot find
				throw new ExceptionEdiParser("handleSegmentInMessageStruc():ERROR:segment item not found:element "+i);
			simple=segitem.getSimple();
			comp=null;
			if (simple==null)
			{
				comp=segitem.getComposite();
				if (comp==null)
					throw new ExceptionEdiParser("ERROR EDI ELEMENT DATA at segment "+segment.getSegmentCount()+": cannot find composite in segment");
				compitems=comp.getCompositeItems();
				// Level2 is 1-based in the parsed segment, so a value of 1 selects compitems[0]; 0
				// or anything past the item count is rejected.
				level2=segment.getSegmentLevel2()[i]-1;
				if ((level2<0) || (level2>=compitems.length))
					throw new ExceptionEdiParser("ERROR EDI ELEMENT DATA at segment "+segment.getSegmentCount()+": simple in composite index out of bounds:"+level2);
				simple=compitems[level2].getSimple();
			}
			if(debug){
							String ss="";
							ss+=""+segment.getSegmentCount()+":";
							ss+=segstruc.getName()+":";
							if (comp!=null)
								ss+=comp.getName()+":";
							ss+=simple.getName()+":";
							ss+=segment.getSegmentFineData()[i];
							System.out.println(ss);
						}
			// Each element value is checked by building a JField with the simple's type, length,
			// decimals and the standard's separators and allowed characters; a nonzero read result
			// aborts the segment.
			jf=new JField();
			jf.setRoughData(segment.getSegmentFineData()[i]); // set the data
			jf.setRoughDataNature(1);
			jf.setName(simple.getName());
			jf.setRoughDataType(simple.convertTypeToJFieldType());
			jf.setFieldLength(simple.getMaxLength());
			jf.setEdiDecimalSeperator(edistandard.getDecimalpoint());
			jf.setEdiAllowableCharacters(ediallowed);
			jf.setEdiMinussign(edistandard.getNegativeIndicator());
			jf.setEdiDecimalPlaces(simple.getDecimalCount());
			jf.setFieldConversionRules(fieldrules);

			resultcode=jf.ReadRoughDataString(); // read the data
			if (resultcode!=0)
			{
				String ss="ERROR EDI ELEMENT DATA at segment "+segment.getSegmentCount();
				if (comp!=null)
					ss+=",for composite:"+comp.getName();
				ss+=",for simple:"+simple.getName()+",data:"+segment.getSegmentFineData()[i]+":"+resultcode;
				throw new ExceptionEdiParser(resultcode,ss);
			}
		}
	}
		/**
		 * Prefix for structure errors: segment number and its raw data.
		 */
		private static final String getLogAppend(ParsedEdiSegment segment)
		{
			return("ERROR: MessageStructure at segment #"+segment.getSegmentCount()+":"+segment.getRoughData()+":");
		}
	}
