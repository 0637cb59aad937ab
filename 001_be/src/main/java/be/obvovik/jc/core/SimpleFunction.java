/*
 * Evaluates small named check functions against an EDI message. A call arrives as a string array
 * whose first entry is the function name, and runFunction dispatches on that name and turns the
 * check's numeric result into a status string. Both checks take an EdiStandard and the message
 * text from program_parameters and split the text into segments with EdiStandardHelper. They then
 * rebuild a segment's raw text and pull single elements out of it to compare with expected values.
 * splitFunction turns a textual call such as name(a,b) into the same array layout the checks
 * expect.
 */
package be.obvovik.jc.core;

import be.obvovik.tools.Logging;

import java.util.Vector;

public class SimpleFunction {
	public static final String VERSION = "1.0.007 (24/12/2000)";
	
	/**
	 * Returns [name, arg1, arg2, ...] using the first '(' and the first ')', so a ')' inside an
	 * argument ends the list early. It returns null when the name is shorter than two characters
	 * or the trimmed call is shorter than five. Empty arguments between commas are kept as empty
	 * strings.
	 */
	private static String[] splitFunction(String callstring) {
	  //Check if length >= 5
	  if (callstring==null || callstring.trim().length()<5) {
		  return null;
	  }
	  String s = callstring.trim();
	  int tempi=0;
	  int tempj=0;
	  int tempk=0;
	
	  //Try to get the first brace
	  tempi = s.indexOf("(");
	  if (tempi<2) {
		return null;
	  }
	  tempj = s.indexOf(")");
	  if (tempj-tempi<1) {
		  return null;
	  }
	
	  Vector v = new Vector();
	  String funcname = s.substring(0,tempi);
	  String funcargs = "";
	  if (tempj-tempi>1) {
		funcargs = s.substring(tempi+1,tempj);
	  }
	  funcargs = funcargs.trim();
	
	  String temps = funcargs;
	  String tempss = "";
	  if (funcargs.length()>0) {
		if (temps.indexOf(",")>-1) {
			// Cuts off one comma-separated piece per pass. For example, arguments "A,,B" give "A",
			// then "" because the comma is at index 0, and the remainder "B" is added after the
			// loop, yielding [name, "A", "", "B"].
			while (tempk>-1) {
			  tempk = temps.indexOf(",");
			  if (tempk>-1) {
				if (tempk>0) {
				  tempss = temps.substring(0,tempk);
				}
				else {
				  tempss = "";
				}
				v.addElement(tempss);
				temps = (temps + " ").substring(tempk+1).trim();
			  }
			}
			v.addElement(temps);
		}
		else {
		  v.addElement(temps);
		}
	  }
	
	  // Slot 0 holds the name, so the argument at position n of the call lands at index n.
	  String[] returnvalue = new String[v.size()+1];
	  returnvalue[0] = funcname;
	  for (int i=0;i<v.size();i++) {
		returnvalue[i+1] = (String) v.elementAt(i);
	  }
	
	  return returnvalue;
    }

    
    /**
     * runFunction.
     * @param myfunc String[]
     * @param program_parameters Object[]
     * @param LOG be.obvovik.tools.Logging
     * @return String
     */
    public static String runFunction(String[] myfunc,Object[] program_parameters,Logging LOG) {
	  String returnvalue = "";
	  if (myfunc==null || myfunc.length<1) {return "ERROR: Parameters";}
	  String temps = "";
	
	  int resultcode = 0;
	  boolean funcnameok = true;
	
	  // Only checkEdiElement and checkEdiElements are dispatched. A check returning 0 gives "OK",
	  // and any other code is reported as, for example, "ERROR:SimpleFunction.checkEdiElement:7"
	  // when the segment tag was not found, while -1 marks a value mismatch.
	  String funcname = myfunc[0];
	  /**checkEdiElement*/
		if (funcname.equals("checkEdiElement")) {
			funcnameok = true;
			resultcode = checkEdiElement(myfunc,program_parameters,LOG);
			if (resultcode==0) {
			  returnvalue = "OK";
			}
			else {
			  returnvalue = "ERROR:" + "SimpleFunction." + funcname + ":" + resultcode;
			}
			return returnvalue;
		}

	  /**checkEdiElements*/
		if (funcname.equals("checkEdiElements")) {
			funcnameok = true;
			resultcode = checkEdiElements(myfunc,program_parameters,LOG);
			if (resultcode==0) {
			  returnvalue = "OK";
			}
			else {
			  returnvalue = "ERROR:" + "SimpleFunction." + funcname + ":" + resultcode;
			}
			return returnvalue;
		}

	  if (!funcnameok) {
		return "ERROR: Unknown function:" + funcname;
	  }

	  return returnvalue;
    }


	/**
	 * Expects myfunc = [name, segment tag, lev1, lev2, expected value] and program_parameters =
	 * [EdiStandard, message text]. Returns 0 when the element at lev1/lev2 of the first segment
	 * carrying the tag equals the expected value, and -1 when it differs. Each failed precondition
	 * gets its own positive code, and 77 means a level is not an integer.
	 */
	private static int checkEdiElement(String[] myfunc,Object[] program_parameters,Logging LOG) {
	  int returnvalue = 0;
	  EdiStandard mystandard = null;
	  String messagebegin = "";
	
	  if (myfunc==null || myfunc.length!=5) {
		return 1;
	  }
	
	  //Get EDI standard definition
	  if (program_parameters==null || program_parameters.length<2) {
		return 2;
	  }
	  if (!(program_parameters[0] instanceof EdiStandard)) {
		return 3;
	  }
	  if (!(program_parameters[1] instanceof String)) {
		return 4;
	  }
	  mystandard = (EdiStandard) program_parameters[0];
	  messagebegin = (String) program_parameters[1];
	  if (messagebegin.length()<3) {
		return 5;
	  }
	
	  Vector v = EdiStandardHelper.splitSegments(messagebegin.getBytes(),mystandard);
    if (v==null || v.size()<1) {
		return 6;
    }
    EdiSplittedSegment mysegment = null;
	  String searchsegtag = myfunc[1];
	  // Stops at the first segment with the tag; clearing mysegment at the end of each pass leaves
	  // it null when no segment matched.
	  for (int i=0;i<v.size();i++) {
		mysegment = (EdiSplittedSegment) v.elementAt(i);
		if (mysegment.segmenttag.equals(searchsegtag)) {
		  break;
		}
		mysegment = null;
	  }
	  if (mysegment==null) {
		return 7;
	  }
	
	  int lev1 = 0;
	  int lev2 = 0;
	  try {
		lev1 = Integer.parseInt(myfunc[2]);
		lev2 = Integer.parseInt(myfunc[3]);
	  }
	  catch (Exception e) {
		return 77;
	  }
	
	  // parseElement works on raw segment text, so the tag and the standard's segment start
	  // separator are put back in front of the split data.
	  String wxc = searchsegtag + mystandard.getSegmentstartseparator() + new String(mysegment.segmentdata);
	  String myelement = EdiStandardHelper.parseElement(lev1,lev2,searchsegtag,wxc,mystandard);
	  if (myelement==null) {
		return 8;
	  }
	
	  if (!myelement.equals(myfunc[4])) {
		return -1;
	  }
	
	  return 0;
	}	
	
	/**
	 * Expects eight entries: [name, tag, lev1, lev2, expected1, lev1b, lev2b, expected2]. Unlike
	 * checkEdiElement, it tries every segment with the tag and succeeds on the first one where
	 * both elements match; when either element differs, the next segment with the tag is tried.
	 */
	private static int checkEdiElements(String[] myfunc,Object[] program_parameters,Logging LOG) {
	  int returnvalue = 0;
	  EdiStandard mystandard = null;
	  String messagebegin = "";
	
	  if (myfunc==null || myfunc.length!=8) {
		return 1;
	  }

	  //Get EDI standard definition
	  if (program_parameters==null || program_parameters.length<2) {
		return 2;
	  }
	  if (!(program_parameters[0] instanceof EdiStandard)) {
		return 3;
	  }
	  if (!(program_parameters[1] instanceof String)) {
		return 4;
	  }
	  mystandard = (EdiStandard) program_parameters[0];
	  messagebegin = (String) program_parameters[1];
	  if (messagebegin.length()<3) {
		return 5;
	  }
	
	  Vector v = EdiStandardHelper.splitSegments(messagebegin.getBytes(),mystandard);
    if (v==null || v.size()<1) {
		return 6;
    }
    EdiSplittedSegment mysegment = null;
	  String searchsegtag = myfunc[1];
	
	  int lev1 = 0;
	  int lev2 = 0;
	  int lev1b = 0;
	  int lev2b = 0;
	  try {
		lev1 = Integer.parseInt(myfunc[2]);
		lev2 = Integer.parseInt(myfunc[3]);
		lev1b = Integer.parseInt(myfunc[5]);
		lev2b = Integer.parseInt(myfunc[6]);
	  }
	  catch (Exception e) {
		return 77;
	  }
	
	  String segmentroughdata = "";
	  String myelement = "";
	  for (int counter=0;counter<v.size();counter++) {
		mysegment = (EdiSplittedSegment) v.elementAt(counter);
	    if (mysegment.segmenttag.equals(searchsegtag)) {
  		  segmentroughdata = searchsegtag + mystandard.getSegmentstartseparator() + new String(mysegment.segmentdata);
  		  myelement = EdiStandardHelper.parseElement(lev1,lev2,searchsegtag,segmentroughdata,mystandard);
	      if (myelement==null || !myelement.equals(myfunc[4])) continue;
		  // A second position with lev1b below 1 or lev2b below 0 turns the second comparison off,
		  // so matching the first element alone is enough; for example, lev1b=0 returns 0 here.
		  if (lev1b<1 || lev2b<0) return 0;
		  myelement = EdiStandardHelper.parseElement(lev1b,lev2b,searchsegtag,segmentroughdata,mystandard);
		  if (myelement==null || !myelement.equals(myfunc[7])) continue;
		  //Congratulations, we matched the two elements
		  return 0;
		}
	  }
	
	  // Reached when no segment with the tag matched, including when no segment carries the tag at
	  // all.
	  return -1;
	}
	

    /**
     * getVersion.
     * @return String
     */
    public String getVersion() {return this.VERSION;}
}
