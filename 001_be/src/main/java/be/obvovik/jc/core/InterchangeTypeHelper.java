/*
 * Sets up the mandatory properties of an InterchangeType according to its content type, and holds
 * two private helpers that convert between int arrays and Vectors of Integer.
 */
package be.obvovik.jc.core;

import java.util.Vector;

public class InterchangeTypeHelper{
  public static final String VERSION = "1.0.001 (04/01/2002)";

  /**
   * fills in the mandatory properties for the interchangetype of the given type;
   */
  public static void initProperties(InterchangeType it) {
    // Only the EDI content type is handled; for any other type the object is left unchanged, and
    // each listed id becomes a JProperty with three empty strings.
    if (it.getContentType()==Constants.CONTENTTYPE_EDI) {
        int[] p = Constants.EOS_MANDATORY_INTERCHANGE_PROPS_EDI;
        for (int i=0; i<p.length; i++)
            it.setProperty(new JProperty(p[i],"","",""));
    }
  }

  public String getVersion() {
    return VERSION;
  }

// PRIVATES ------------------------------------------------------------------
  private static void addIntsToVector(Vector v, int[] myarray){
    // A null Vector or array adds nothing; otherwise each int is boxed and appended in array
    // order.
    if (v==null || myarray==null) return;
    for (int i=0; i<myarray.length; i++){
      v.addElement(new Integer(myarray[i]));
    }
  }

  private static int[] vectorToInts(Vector v){
    int[] returnvalue = null;
    // A null Vector gives null, an empty one gives a zero-length array, and any element that is
    // not an Integer throws ClassCastException.
    if (v==null) return null;
    returnvalue = new int[v.size()];
    for (int i=0; i<v.size(); i++){
      returnvalue[i] = ((Integer) v.elementAt(i)).intValue();
    }
    return returnvalue;
  }


}
