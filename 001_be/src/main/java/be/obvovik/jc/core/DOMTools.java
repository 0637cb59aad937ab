/*
 * Builds and extends W3C DOM documents from application objects: a serialized object list, a
 * directory listing, dataset name/value pairs, audit records, and a community of senders,
 * receivers, networks, interchange types and individuals with their properties. Most add methods
 * expect a Document whose root element already exists, for example one from toFilesDom or
 * DomEngine.createNewDocument, and append one new section under that root. The community builder
 * passes every property list through addJProps, which turns each property id into a display name.
 * For types and individuals, properties are first gathered in a Hashtable keyed by id, so a later
 * source replaces an earlier one with the same id.
 */
package be.obvovik.jc.core;

import be.obvovik.databinding.Converters;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.jc.dbmanager.CfgDataset;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.StringTools;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DOMTools
{
  public static final String VERSION = "1.0.017 (10/05/2004)" ;
  public String getVersion()
  {
    return VERSION ;
  }
  /*
   JProperty property_details_mode :
   PROPERTIES_MODES
   */
  public static int[] PROPERTIES_MODES =
  {
      0,1,2,3
  } ;
  /**
   * Entries line up by index with PROPERTIES_MODES, whose values are the inbound_outboundmode
   * argument of addSimpleCommunityDom: 0 none, 1 inbound, 2 outbound, 3 both.
   */
  public static String[] PROPERTIES_MODES_DESC =
  {
      "None",
      "Inbound",
      "Outbound",
      "Inboud and outbound"
  } ;
  /**
   * Copies the Vector into an array and serializes the objects under a root named list with
   * Java2Xml. A null or empty vector is rejected with IOException before serializing, and any
   * serializer failure is rethrown as IOException carrying the original exception class name and
   * message.
   */
  public static Document toDom(Vector databinding_objs,boolean usecdata) throws Exception
  {
   if (databinding_objs==null || databinding_objs.size()==0)
     throw new IOException("DOMTools: toDom: nothing to convert to dom") ;
   Object[] objs = new Object[databinding_objs.size()] ;
   for (int i=0;i<objs.length;i++)
     objs[i] = databinding_objs.elementAt(i) ;
   Document doc = null ;
   // rootname is list !
          
   try 
   {
    doc = new Java2Xml().javaDomSerialize(objs, "get__",false , "list", false,null,new Converters(),false, null,null, false, null) ;
    return doc ;
   }
   catch ( Exception e)
   {
    throw new IOException("DOMTools: toDom: error convert to dom:"+e.getClass().getName()+":"+e.getMessage()) ;
   }
  }
  /**
   * Creates a fresh document with root list and fills it through the overload below, so the result
   * has one file element per matching file.
   */
  public static Document toFilesDom(String p_dir,String mask) throws Exception
  {
   Document doc = DomEngine.createNewDocument("list") ;
   toFilesDom(doc,p_dir,mask) ;
   return doc ;
  }
  /**
   * Requires doc to have a root element and a non-empty mask. A null p_dir falls back to "./", and
   * a missing trailing separator is added, so "data" becomes "data/" and dir plus a listed name
   * forms a path. Any failure other than the per-file date and size lookup is rethrown as
   * IOException with only the message.
   */
  public static void toFilesDom(Document doc,String p_dir,String mask) throws Exception
  {
   Element root = doc.getDocumentElement() ;
   Element el = null ;
   Element el2 = null ;
   if (mask==null || mask.length()==0)
     throw new IOException("DOMTools ERROR: toFilesDom: missing parameter !") ;

   String xdate = "" ;
   String xsize = "" ;
   String xname = "" ;
   String dir = "./" ;
   String filepath = "" ;
   String filename = "" ;
   String dateinms = "" ;
   if (p_dir!=null)
     dir = p_dir ;
   if (!dir.endsWith("\\") && !dir.endsWith("/"))
     dir += "/" ;
   try
   {
    String[] filelist = FileTools.getFiles(dir,mask,true) ;
    // With no matching files the document is left unchanged rather than raising an error.
    if (filelist==null || filelist.length<1)
      return ;
	File fdir = new File(dir) ;
	File file = null ;
    for (int i=0;i<filelist.length;i++)
    {
      file = new File(fdir,filelist[i]) ;
      xdate = "" ;
      xsize = "" ;
      xname = dir+filelist[i] ;
      filepath = fdir.getAbsolutePath() ;
      filename = file.getName() ;
      dateinms = ""+file.lastModified() ;
      // A failure here does not skip the file; whatever was not yet set stays empty. For example,
      // if the date lookup succeeds and the size lookup throws, date is written and size is empty.
      try
      {
        xdate = StringTools.dateTime(FileTools.getFileDate(xname)) ;
        xsize = ""+FileTools.fileSize(xname) ;
      }
      catch ( Exception eee )
      { }
      // Each file element gets six children in a fixed order: name (dir plus file name), date,
      // size, filepath (absolute directory), filename and dateinms (lastModified in milliseconds).
      el = doc.createElement("file");
      root.appendChild(el);
      el2 = doc.createElement("name");
      el2.appendChild(doc.createTextNode(xname));
      el.appendChild(el2);
      el2 = doc.createElement("date");
      el2.appendChild(doc.createTextNode(xdate));
      el.appendChild(el2);
      el2 = doc.createElement("size");
      el2.appendChild(doc.createTextNode(xsize));
      el.appendChild(el2);
      el2 = doc.createElement("filepath");
      el2.appendChild(doc.createTextNode(filepath));
      el.appendChild(el2);
      el2 = doc.createElement("filename");
      el2.appendChild(doc.createTextNode(filename));
      el.appendChild(el2);
      el2 = doc.createElement("dateinms");
      el2.appendChild(doc.createTextNode(dateinms));
      el.appendChild(el2);
    } // for aene file uit de dir
   }
  catch ( Exception e )
  {
    throw new IOException("DOMTools ERROR: tofilesdom: exception:"+e.getMessage()) ;
  }
  }
  /**
   * Adds a dataset element with one child per entry of getSimpleValues. Each entry is a String
   * array whose element 0 becomes the tag name and element 1 its text, so element 0 must be a
   * valid XML name. A null doc or ds is a no-op.
   */
  public static void addSimpleDatasetDom(Document doc,CfgDataset ds) throws Exception
  {
   if (doc==null)
     return ;
   if (ds==null)
     return ;
   Element root = doc.getDocumentElement() ;
   Element el = null ;
   Element el2 = null ;
   el = doc.createElement("dataset");
   root.appendChild(el);
   Vector v = ds.getSimpleValues() ;
   String[] ss = null ;
   for (int i=0;i<v.size();i++)
   {
     ss = (String[])v.elementAt(i) ;
     el2 = doc.createElement(ss[0]) ;
     el.appendChild(el2) ;
     el2.appendChild(doc.createTextNode(ss[1])) ;
   }
  }
  /**
   * Appends a single element named tagname, holding tagvalue as text, directly under the root; a
   * null doc is ignored.
   */
  public static void addSimpleTag(Document doc,String tagname,String tagvalue) throws Exception
  {
   if (doc==null)
     return ;
   Element root = doc.getDocumentElement() ;
   Element el = null ;
   el = doc.createElement(tagname);
   root.appendChild(el);
   el.appendChild(doc.createTextNode(tagvalue)) ;
  }
  /**
   * The three shorter overloads default useauditdir to false and the section tag to audits.
   */
  public static void addSimpleAuditDom(Document doc,Vector audits) throws Exception
  {
   addSimpleAuditDom(doc,false,audits) ;
  }
  public static void addSimpleAuditDom(Document doc,boolean useauditdir,Vector audits) throws Exception
  {
   addSimpleAuditDom(doc,useauditdir,audits,"audits") ;
  }
  public static void addSimpleAuditDom(Document doc,Vector audits,String tagname) throws Exception
  {
   addSimpleAuditDom(doc,false,audits,tagname) ;
  }
  /**
   * Adds one section named tagname with an audit element per AuditRecord. Each audit gets
   * fullauditno, then auditfiletree, then one child per entry of getAllValues. A null doc or
   * audits list is a no-op; an empty list still adds the empty section.
   */
  public static void addSimpleAuditDom(Document doc,boolean useauditdir,Vector audits,String tagname) throws Exception
  {
   if (doc==null || audits == null)
     return ;
   Element root = doc.getDocumentElement() ;
   Element el = null ;
   Element el2 = null ;
   Element el3 = null ;
   el = doc.createElement(tagname);
   root.appendChild(el);

   Hashtable h = null ;
   String key = "" ;
   String value = "" ;
   AuditRecord xrec = null ;
   int ii = 0 ;
   Enumeration en = null ;
   String fullauditno = "" ;
   String auditfiletree = "" ;
   for (int i=0;i<audits.size();i++)
   {
     xrec = (AuditRecord)audits.elementAt(i) ;
     h = xrec.getAllValues() ;
     el2 = doc.createElement("audit");
     el.appendChild(el2);
   
     // The record name is padded on the left with "0" up to 8 places, e.g. "123" becomes
     // "00000123".
     fullauditno = StringTools.padLeft(xrec.getName(),"0",8) ;
     el3 = doc.createElement("fullauditno");
     el2.appendChild(el3);
     el3.appendChild(doc.createTextNode(fullauditno));
     
     auditfiletree = "" ;
     // Groups audits into buckets of 10000: numbers below 10000 map to "1", others are floored by
     // integer division, e.g. 23456 / 10000 = 2, times 10000 gives "20000". Without useauditdir
     // the element is still written, but empty.
     if (useauditdir)
     {  
      if (xrec.get__auditno()<10000)
        auditfiletree = "1" ;
      else
      {
       ii = xrec.get__auditno()/10000 ;
       ii *= 10000 ;
       auditfiletree = ""+ii ;
      }
     } // if auditfiletree
     el3 = doc.createElement("auditfiletree");
     el2.appendChild(el3);
     el3.appendChild(doc.createTextNode(auditfiletree));
     
     // Hashtable keys become element names, so each key must be a valid XML name or createElement
     // throws DOMException; the order follows Hashtable enumeration, not insertion.
     en = h.keys() ;
     while (en.hasMoreElements())
     {
       key = (String)en.nextElement() ;
       value = (String)h.get(key) ;
       el3 = doc.createElement(key);
       el2.appendChild(el3);
       el3.appendChild(doc.createTextNode(value));
     }
   } // for each audit
  }	
  /**
   * properties are collected in a Hashtable of JProperty objects keyed by id,
   * so that inherited properties can be overwritten
   */
  public static void addSimpleCommunityDom(Document doc,Vector networks,Vector senders,Vector receivers,Vector intchgtypes,
                                           Vector individuals,int inbound_outboundmode,String mergenetworkname,
                                           Hashtable userprops) throws Exception
  {
   // The community element always gets senders, receivers, networks, intchgtypes and individuals
   // sections, even when they are empty. inbound_outboundmode decides the content: senders and
   // receivers only for mode 1 or higher, network inbound props for 1 or 3, outbound for 2 or 3,
   // and type and individual props for any nonzero mode. A null doc is a no-op.
   if (doc==null)
     return ;
   Element root = doc.getDocumentElement() ;
   Element el = null ;
   Element el2 = null ;
   Element el3 = null ;
   Element el4 = null ;
   Element el5 = null ;
   Element el6 = null ;
   Element el7 = null ;
   el = doc.createElement("community");
   root.appendChild(el);
   Hashtable h = null ;
   String key = "" ;
   String value = "" ;
   Network net = null ;
   InterchangeType itype = null ;
   InterchangeIndividual indiv = null ;
   Receiver rcv = null ;
   Sender snd = null ;
   // mergenetwork : ovveride property list with network list
   Network searchnet = null ;
   // Picks the first network whose name equals mergenetworkname; it stays null when the name is
   // empty or nothing matches. When found, its props form the base layer for every individual.
   if ( mergenetworkname!=null && mergenetworkname.length()>0 )
   {
    searchnet = null ;
    for (int p=0;p<networks.size();p++)
    {
      net = (Network)networks.elementAt(p) ;
      if (net.getName().equals(mergenetworkname))
      {
        searchnet = net ;
        break ;
      }
    }
   }
   
   el2 = doc.createElement("senders");
   el.appendChild(el2);
   if (inbound_outboundmode>=1 && senders!=null)
   {
    for (int i=0;i<senders.size();i++)
    {
     // Elements of another class, and null elements, fail instanceof and are skipped without
     // output.
     if (senders.elementAt(i) instanceof Sender)
     {
      snd = (Sender)senders.elementAt(i) ;
      h = snd.getAllValues() ;
      el3 = doc.createElement("snd");
      el2.appendChild(el3);
      Enumeration en = h.keys() ;
      while (en.hasMoreElements())
      {
       key = (String)en.nextElement() ;
       value = (String)h.get(key) ;
       el4 = doc.createElement(key);
       el3.appendChild(el4);
       el4.appendChild(doc.createTextNode(value));
      } // for each value
     } // if sender
    } // for each sender
  }
   el2 = doc.createElement("receivers");
   el.appendChild(el2);
   if (inbound_outboundmode>=1 && receivers!=null)
   {
    for (int i=0;i<receivers.size();i++)
    {
     if (receivers.elementAt(i) instanceof Receiver)
     {
      rcv = (Receiver)receivers.elementAt(i) ;
      h = rcv.getAllValues() ;
      el3 = doc.createElement("rcv");
      el2.appendChild(el3);
      Enumeration en = h.keys() ;
      while (en.hasMoreElements())
      {
       key = (String)en.nextElement() ;
       value = (String)h.get(key) ;
       el4 = doc.createElement(key);
       el3.appendChild(el4);
       el4.appendChild(doc.createTextNode(value));
      } // for each value
     } // if receiver
    } // for each receiver
  }
   el2 = doc.createElement("networks");
   el.appendChild(el2);
   if (networks!=null)
   {
    for (int i=0;i<networks.size();i++)
    {
     if (networks.elementAt(i) instanceof Network)
     {
      net = (Network)networks.elementAt(i) ;
      h = net.getAllValues() ;
      el3 = doc.createElement("network");
      el2.appendChild(el3);
      Enumeration en = h.keys() ;
      while (en.hasMoreElements())
      {
       key = (String)en.nextElement() ;
       value = (String)h.get(key) ;
       el4 = doc.createElement(key);
       el3.appendChild(el4);
       el4.appendChild(doc.createTextNode(value));
      } // for each value
      el4 = doc.createElement("props");
      el3.appendChild(el4);
      JProperty[] jprops = null ;
      // Network props go straight from the array to addJProps, so repeated ids are all written.
      // Types and individuals instead go through a Hashtable, which keeps one prop per id.
      if (inbound_outboundmode==1 || inbound_outboundmode==3)
      {
       el5 = doc.createElement("inbound");
       el4.appendChild(el5);
       jprops = net.get__inboundprops() ;
       if (jprops!=null)
       {
        addJProps(doc,el5,jprops,userprops) ;
       } // if jprops<>null
      } // if inbound
      if (inbound_outboundmode==2 || inbound_outboundmode==3)
      {
       el5 = doc.createElement("outbound");
       el4.appendChild(el5);
       jprops = net.get__outboundprops() ;
       if (jprops!=null)
       {
        addJProps(doc,el5,jprops,userprops) ;
       } // if jprops<>null
      } // if outbound
     } // if network
    } // for each network
   } // if networks<>null
   el2 = doc.createElement("intchgtypes");
   el.appendChild(el2);
   if (intchgtypes!=null)
   {
    for (int i=0;i<intchgtypes.size();i++)
    {
     if (intchgtypes.elementAt(i) instanceof InterchangeType)
     {
      itype = (InterchangeType)intchgtypes.elementAt(i) ;
      h = itype.getAllValues() ;
      el3 = doc.createElement("intchgtype");
      el2.appendChild(el3);
      Enumeration en = h.keys() ;
      while (en.hasMoreElements())
      {
       key = (String)en.nextElement() ;
       value = (String)h.get(key) ;
       el4 = doc.createElement(key);
       el3.appendChild(el4);
       el4.appendChild(doc.createTextNode(value));
      } // for each value
      el4 = doc.createElement("props");
      el3.appendChild(el4);
      if (inbound_outboundmode!=0)
      {
       JProperty[] jprops = null ;
       // Keyed by Integer id, so with two props of id 5 only the later one in the array is kept.
       Hashtable hprops = new Hashtable() ;
       jprops = itype.get__props() ;
       if (jprops!=null)
       {
        for (int p=0;p<jprops.length;p++)
        {
         if (jprops[p]!=null)
          hprops.put(new Integer(jprops[p].getId()),jprops[p]) ;
        }
       } // if jprops<>null
       if (hprops!=null && hprops.size()>0)
       {
        addJProps(doc,el4,hprops,userprops) ;
       } // if hprops not empty
      } // if props
     } // if intchgtype
    } // for each intchgtype
   } // if intchgtypes <> null
   el2 = doc.createElement("individuals");
   el.appendChild(el2);
   if (individuals!=null)
   {
    for (int i=0;i<individuals.size();i++)
    {
     if (individuals.elementAt(i) instanceof InterchangeIndividual)
     {
      indiv = (InterchangeIndividual)individuals.elementAt(i) ;
      // is this a specilised type ?
      InterchangeType parenttype = indiv.getParentType() ;
      if (parenttype!=null && intchgtypes!=null)
      {
        for (int ddd=0;ddd<intchgtypes.size();ddd++)
        {
         if (intchgtypes.elementAt(ddd) instanceof InterchangeType)
         {
          if (((InterchangeType)intchgtypes.elementAt(ddd)).getName().equals(parenttype.getName()))
          {
          	parenttype = (InterchangeType)intchgtypes.elementAt(ddd) ;
          	break ;
          }
         }
        }
      }
      h = indiv.getAllValues() ;
      el3 = doc.createElement("individual");
      el2.appendChild(el3);
      Enumeration en = h.keys() ;
      while (en.hasMoreElements())
      {
       key = (String)en.nextElement() ;
       value = (String)h.get(key) ;
       el4 = doc.createElement(key);
       el3.appendChild(el4);
       el4.appendChild(doc.createTextNode(value));
      } // for each value
      if (inbound_outboundmode!=0)
      {
       JProperty[] jprops = null ;
       Hashtable hprops = new Hashtable() ;
       el4 = doc.createElement("props");
       el3.appendChild(el4);
       // Layers are put in this order: merge network inbound, then outbound, then parent type
       // props, then the individual's own props. Each put replaces the same id, so the
       // individual's own values win; e.g. network id 7 "A" and individual id 7 "B" produce B.
       if (searchnet!=null) // can be <> null because mergenetworkname should be <> null to search net
       {
        if (inbound_outboundmode==1 || inbound_outboundmode==3)
        {
         jprops = searchnet.get__inboundprops() ;
         if (jprops!=null)
         {
          for (int p=0;p<jprops.length;p++)
          {
           if (jprops[p]!=null)
            hprops.put(new Integer(jprops[p].getId()),jprops[p]) ;
          } // for each inbound prop of the network
         } // if jprops<>null
        } // if 1 or 3
        if (inbound_outboundmode==2 || inbound_outboundmode==3)
        {
         jprops = searchnet.get__outboundprops() ;
         if (jprops!=null)
         {
          for (int p=0;p<jprops.length;p++)
          {
           if (jprops[p]!=null)
            hprops.put(new Integer(jprops[p].getId()),jprops[p]) ;
          } // for each outbound prop of the network
         } // if jprops<>null
        } // if 2 or 3
       }
       
       jprops = parenttype!=null ? parenttype.get__props() : null ;
       if (jprops!=null)
       {
        for (int p=0;p<jprops.length;p++)
        {
         if (jprops[p]!=null)
          hprops.put(new Integer(jprops[p].getId()),jprops[p]) ;
        }
       } // if jprops<>null
       
       if (hprops!=null && hprops.size()>0)
       {
       	
       }
       jprops = indiv.get__props() ;
       if (jprops!=null)
       {
        for (int p=0;p<jprops.length;p++)
        {
         if (jprops[p]!=null)
          hprops.put(new Integer(jprops[p].getId()),jprops[p]) ;
        }
       } // if jprops<>null
       if (hprops!=null && hprops.size()>0)
       {
        addJProps(doc,el4,hprops,userprops) ;
       } // if hprops not empty
      }      
     } // if individual
    } // for each individual
   } // if individuals<>null
  }
  /**
   * Flattens the map's values into an array in enumeration order and delegates to the array
   * overload; a null or empty map writes nothing.
   */
  public static void addJProps(Document doc,Element el5,Hashtable h,Hashtable u) throws Exception
  {
   if (h==null || h.size()==0)
     return ;
   JProperty[] jprops = new JProperty[h.size()] ;
   int ii = 0 ;
   Enumeration en = h.elements() ;
   while (en.hasMoreElements())
     jprops[ii++] = (JProperty)en.nextElement() ; 
   addJProps(doc,el5,jprops,u) ;  
  }
  /**
   * Each non-null prop becomes a prop element with id, name and s1, plus s2, s3 and s4 only when
   * they are non-empty.
   */
  public static void addJProps(Document doc,Element el5,JProperty[] jprops,Hashtable userprops) throws Exception
  {   
   String propname = "" ;
   int yy = 0 ;
   Element el6 = null ;
   Element el7 = null ;
   for (int j=0;j<jprops.length;j++)
   {
    if (jprops[j]!=null)
    {
     el6 = doc.createElement("prop");
     el5.appendChild(el6);
     el7 = doc.createElement("id");
     el6.appendChild(el7);
     el7.appendChild(doc.createTextNode(""+jprops[j].getId()));
     el7 = doc.createElement("name");
     el6.appendChild(el7);
     // The name comes from Constants.EOS keyed by the Integer id. A missing key concatenates to
     // the text "null", which triggers a lookup in userprops keyed by the string form of
     // get__id(); if that also misses, the name is empty.
     propname = ""+Constants.EOS.get(new Integer(jprops[j].getId())) ;
     if (propname.equals("null"))
     {
      if (userprops!=null)
        propname = ""+userprops.get(new String(""+jprops[j].get__id())) ;
      if (propname.equals("null"))
        propname = "" ;
     }
     // Keeps only the text before the first colon, e.g. "Timeout:ms" becomes "Timeout"; because yy
     // must be above 0, a name that starts with ":" is kept whole.
     yy = propname.indexOf(":") ;
     if (yy>0)
       propname = propname.substring(0,yy) ;
     el7.appendChild(doc.createTextNode(propname));
     el7 = doc.createElement("s1");
     el6.appendChild(el7);
     el7.appendChild(doc.createTextNode(jprops[j].getString1()));
     if (jprops[j].getString2()!=null && jprops[j].getString2().length()>0)
     {
      el7 = doc.createElement("s2");
      el6.appendChild(el7);
      el7.appendChild(doc.createTextNode(jprops[j].getString2()));
     }
     if (jprops[j].getString3()!=null && jprops[j].getString3().length()>0)
     {
      el7 = doc.createElement("s3");
      el6.appendChild(el7);
      el7.appendChild(doc.createTextNode(jprops[j].getString3()));
     }
     if (jprops[j].getString4()!=null && jprops[j].getString4().length()>0)
     {
      el7 = doc.createElement("s4");
      el6.appendChild(el7);
      el7.appendChild(doc.createTextNode(jprops[j].getString4()));
     }
    } // if jprops[j]<>null
   } // for each prop
  }
  public static void saveXml(Object databinding_obj,String xmlfilename,String xslref,boolean indent,boolean usecdata, String rootname)
    throws Exception
  {
   String xxsl = null ;
   // An empty xslref is treated like null, so no stylesheet reference is passed to the save.
   if (xslref!=null && xslref.length()>0)
     xxsl = xslref ;
   Java2Xml.saveSingleObject(databinding_obj, xmlfilename,rootname,usecdata,indent,xxsl) ;
  }  
  /**
   * Turns a Vector of row Vectors into a document: each row becomes a row element and each value a
   * fieldN element numbered from 1 by position, e.g. the third value becomes field3. Values are
   * written through toString, as CDATA when usecdata is set.
   */
  public static Document convert2DVectorToDom(Vector v_row,String rootnodename,boolean usecdata) throws Exception
  {
   Vector v_field = null ;
   String field = "" ;
   Document doc = DomEngine.createNewDocument(rootnodename) ;
   Element rootnode = doc.getDocumentElement() ;
   Element rownode = null ;
   Element fieldnode = null ;
   for (int i=0;i<v_row.size();i++)
   {
    rownode = doc.createElement("row") ; 
    rootnode.appendChild(rownode) ;    
    v_field = (Vector)v_row.elementAt(i) ;
    for (int j=0;j<v_field.size();j++)
    {
      field = v_field.elementAt(j).toString() ;
      fieldnode = doc.createElement("field"+(j+1)) ;
      if (usecdata)
        fieldnode.appendChild(doc.createCDATASection(field)) ;
      else
        fieldnode.appendChild(doc.createTextNode(field)) ;
      rownode.appendChild(fieldnode) ;
    }
   }
   return doc ;
  }

  public static void main(String[] args)
  {
  }
}
