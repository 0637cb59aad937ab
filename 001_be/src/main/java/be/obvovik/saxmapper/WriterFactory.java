/*
 * Maps a writer content type to a new Writer instance.
 */
package be.obvovik.saxmapper;

import be.obvovik.saxmapper.edi.EDIWriter;
import be.obvovik.saxmapper.mrt.MRTWriter;
import be.obvovik.saxmapper.rdbms.RDBMSWriter;
import be.obvovik.saxmapper.xml.XMLWriter;

public class WriterFactory
{
	public static final String VERSION = "1.0.001 (02/02/2003)";
	
  /**
   * Matching ignores case, so "XML" gives an XMLWriter. Any other type returns null, and a null
   * argument throws NullPointerException.
   */
  public static Writer getWriter(String contenttype){
    if (contenttype.equalsIgnoreCase("edi")) return new EDIWriter();
    else if (contenttype.equalsIgnoreCase("mrt")) return new MRTWriter();
    else if (contenttype.equalsIgnoreCase("xml")) return new XMLWriter();
    else if (contenttype.equalsIgnoreCase("rdbms")) return new RDBMSWriter();
    else return null;
  }

}
