/*
 * Value holder for one flattened XML node: its path, whether its text is CDATA, its depth, its
 * child count, its text and its attribute string, all kept in public fields.
 */
package be.obvovik.dommapper.engine.helpers.xpath;

/**
 * XPathItem - one xpath entry...
 * @version 1.0.001 (07/02/2001)
 */
public class XPathItem {
  
  public static final String VERSION = "1.0.001 (07/02/2001)";

  public String xpath = "";
  public boolean iscdatanode = false;
  public int level = 0;
  public int childcount = 0;
  public String data = "";
  public String attributes = null;

  public XPathItem() {
  
  }

  public XPathItem(String xpath, boolean cdata, int lvl, int children, String text, String attr) {
    this.xpath=xpath;
    iscdatanode=cdata;
    level = lvl;
    childcount = children;
    data = text;
    attributes = attr;
  }

  public String toString() {
    String s = xpath+"="+data;
    if(attributes!=null) {
      s = s+"@"+attributes;
    }
    return s;
  }

  public String toString2() {
    if(iscdatanode) {
      return "CDATANODE   NAME:"+xpath+",level="+level+",childcount="+childcount+",data:"+data;
    }
    else {
      return "TEXTNODE    NAME:"+xpath+",level="+level+",childcount="+childcount+",data:"+data;
    }
  }

}
