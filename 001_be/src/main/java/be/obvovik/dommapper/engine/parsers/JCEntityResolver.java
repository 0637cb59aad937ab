package be.obvovik.dommapper.engine.parsers;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/***
 IMPLEMENTATION OF INTERFACE ENTITYRESOLVER
 **/
public class JCEntityResolver implements EntityResolver
{
 //	version info:
 public static final String VERSION="1.0.000 (05/08/2003)";
 // internal variables:
 private Hashtable cvtable = null; // entity conversion table
 private boolean hiddendebug = false;

 //	constructors:
 public JCEntityResolver() { }

 // set conversion table:
public void setCVtable(Hashtable h)
{
 cvtable = h;
}

// set hiddendebug
public void setHiddenDebug(boolean b)
{
 hiddendebug = b;
}

// retrieve conversion table
public Hashtable getCVtable()
{
 return cvtable;
}

// retrieve hiddendebug
public boolean getHiddenDebug()
{
 return hiddendebug;
}

//	OVERRIDE THE RESOLVER:
  public  InputSource resolveEntity(String publicId,String systemId) throws SAXException, IOException
  {
   InputSource rv = null;

   // don't do anything for entities with local id's !!:
   if (!systemId.startsWith("http://") && !systemId.startsWith("https://") && !systemId.startsWith("ftp://")) return(new InputSource(systemId));

   // A missing or empty table rejects every remote entity, even with hidden debug on.
   if (cvtable==null || cvtable.size()==0) throw new SAXException("no entity conversion table defined");
   if (systemId==null || systemId.length()<=0) return null; // perform non-resolving if no valid systemId is given
   // get filename, corresponding to URL:
   // check if there is an entry in the conversion table in order to convert Absolute URL => relative Filename
   // if none is found: throw an exception, or with hidden debug return an input source containing the url
   if (!cvtable.containsKey(systemId) && hiddendebug==false) throw new SAXException("no mapping defined for entity URL:"+systemId);
   else if (!cvtable.containsKey(systemId) && hiddendebug==true)
   {
   	 // Hidden debug hands an unmapped URL to the parser as is, instead of failing.
   	 return (new InputSource(systemId));
   }

   // The table value is a local file path; a missing file surfaces as an IOException from the
   // FileInputStream.
   rv = new InputSource(new FileInputStream((String)cvtable.get(systemId)));

   return rv;
  }



}
