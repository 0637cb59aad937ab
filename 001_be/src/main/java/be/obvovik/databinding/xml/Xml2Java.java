/*
 * Rebuilds Java objects from a DOM document whose elements name classes and the fields to set on
 * them. xml2java finds the root data nodes and an optional ref__pool element. convertObjectNodes
 * first converts the pool entries into h_pool, so ref__ser elements can later be resolved by key,
 * then converts each root. convertObjectNode creates an instance through myclassloader and, for
 * each child element, calls the public method named set_prefix plus the child's name, converting
 * the child according to that method's parameter type. Arrays, Vectors and Hashtables recurse
 * through convertInnerObjectNode, which chooses a conversion from the element's tag; aliases,
 * method_table and h_pool live on the instance and carry over between calls.
 */
package be.obvovik.databinding.xml;

import be.obvovik.databinding.ClassLoadable;
import be.obvovik.databinding.Convertable;
import be.obvovik.databinding.Converters;
import be.obvovik.databinding.MyClassLoader;
import be.obvovik.dommapper.engine.DomEngine;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Xml2Java{

  public final static String VERSION = "1.0.011 (06/05/2003)";
  /**
   * Put in front of each child element's name to form the setter name, e.g. prefix "set__" and
   * element "age" look up "set__age"; xml2java overwrites it with its setprefix argument on every
   * call.
   */
  public String set_prefix="set__";
  /**
   * Resolves class names to Class objects and creates instances; convertObjectNode returns null
   * for an element whose class it cannot resolve.
   */
  public ClassLoadable myclassloader = new MyClassLoader();
  /**
   * Maps a class name, after alias lookup, to the array from getMethods(), so repeated elements of
   * one class scan a stored array; entries are never removed, so a name keeps the methods first
   * stored under it.
   */
  public Hashtable method_table = new Hashtable();
  /**
   * Reverse of the caller's alias table, from alias to class name; it starts null and is rebuilt
   * by each xml2java call, which every converter below relies on having run first.
   */
  Hashtable aliases = null;
  /**
   * Objects built from ref__pool entries, keyed by the full reference text; as an instance field,
   * entries from an earlier xml2java call on the same instance stay visible to later calls.
   */
  Hashtable h_pool = new Hashtable();



  /**
   * Fills the static array Class fields once, guarded by class_int_array being null, so later
   * instances skip the block.
   */
  public Xml2Java(){
    if (class_int_array == null) {
      int[] aa = new int[1];
      class_int_array = aa.getClass();
      long[] bb = new long[1];
      class_long_array = bb.getClass();
      byte[] cc = new byte[1];
      class_byte_array = cc.getClass();
      float[] dd = new float[1];
      class_float_array = dd.getClass();
      double[] ee = new double[1];
      class_double_array = ee.getClass();
      String[] ff = new String[1];
      class_string_array = ff.getClass();
      boolean[] gg = new boolean[1];
      class_boolean_array = gg.getClass();
    }
  }

  /**
   * Returns the converted roots in document order, or null when doc is null, the root element has
   * no children, or the first data entry has no children. The objpool argument is passed on, but
   * pool lookups during conversion go through h_pool. Conversion errors surface as
   * IllegalArgumentException.
   */
  public Object[] xml2java(Document doc,boolean usecdata,Convertable converter,Hashtable objpool,Document p_references_document,String setprefix,Hashtable p_aliases) throws IllegalArgumentException{

    set_prefix = setprefix;
    // Callers pass class name to alias; the lookups below go from the alias written in the XML
    // back to the class name, e.g. {"java.util.Date" -> "d"} becomes {"d" -> "java.util.Date"}. If
    // two class names share one alias, the last one enumerated wins.
    aliases = new Hashtable();
    if (p_aliases != null){
      Enumeration enumeration = p_aliases.keys();
      while(enumeration.hasMoreElements()){
        Object x = enumeration.nextElement();
        Object y = p_aliases.get(x);
        aliases.put(y, x);
      }
    }
    Object[] returnvalue = null;
    Element el = null;
    Node node = null;
    Node node1 = null;
    Node node2 = null;
    boolean islist = false;
    if (doc==null)
      return null;
    el = doc.getDocumentElement();

    Node[] objrootnodes = null;
    Node poolnode = null;
    node1 = el.getFirstChild();
    if (node1 == null)
      return null;
    //jump over headers
    while (node1.getNodeType()==Node.TEXT_NODE || node1.getNodeType()==Node.COMMENT_NODE){
      node1= node1.getNextSibling();
    }

    //catch data= list
    node2 = node1.getFirstChild();
    if (node2 == null)
      return null;
    //jump over header in data array
    while ((node2.getNodeType()==Node.TEXT_NODE && node2.getNodeValue().trim().length()==0) || node2.getNodeType()==Node.COMMENT_NODE){
      node2= node2.getNextSibling();
    }
    // With text content, only node1 is converted and later siblings are not read, e.g.
    // <root><java.lang.String>hi</java.lang.String></root> yields one String. Otherwise every
    // element child of the root becomes a root node, and a child named ref__pool is kept apart as
    // the pool.
    if (node2.getNodeType()==Node.TEXT_NODE){//primitive
      objrootnodes = new Node[1];
      objrootnodes[0]=node1;
    }else{//multiple entries
      islist=true;
      NodeList nl = el.getChildNodes();
      if (nl==null)
        return null;
      Vector vv = new Vector();
      int xsize = nl.getLength();
      for (int z=0;z<xsize;z++){
        node=nl.item(z);
        if(node.getNodeName().equals("ref__pool")){
          poolnode=node;
        }else{
          if (node.getNodeType()!=Node.TEXT_NODE && node.getNodeType()!=Node.COMMENT_NODE){
            vv.addElement(node);
          }
        }
      }
      objrootnodes = new Node[vv.size()];
      for (int z=0;z<objrootnodes.length;z++){
        objrootnodes[z]=(Node)vv.elementAt(z);
      }
    }

    //GET REFERENCES
    if (p_references_document!=null){
      Element eel = p_references_document.getDocumentElement();
      Node nnode1 = eel.getFirstChild();
      if (nnode1!=null){
        String node1name=nnode1.getLocalName();
        if (node1name == null)node1name=nnode1.getNodeName();
        if (node1name.equals("ref__pool")){
          poolnode = nnode1;
        }
      }
    }
    returnvalue = convertObjectNodes(objrootnodes,doc,poolnode,usecdata,converter,objpool);
    return returnvalue;
  }
  /**
   * Pool entries are converted before any root, so roots can refer to them. A root tagged ref__ser
   * is looked up in h_pool by its text, and an unknown key gives null. The result has one slot per
   * root node, in the same order.
   */
  private  Object[] convertObjectNodes(Node[] objnodes,Document doc,Node poolnode,boolean usecdata,Convertable converter,Hashtable objpool) throws IllegalArgumentException{
    Object[] returnvalue = null;
    Vector returnvector = new Vector();
    Node node = null;
    Node node1 = null;
    Object obj = null;
    if (poolnode != null){
      NodeList poolnl = poolnode.getChildNodes();
      //get childs in reverse order.
      Node[] poolarray = new Node[poolnl.getLength()];
      for (int i=0;i<poolnl.getLength();i++){
        Node nk = poolnl.item(i);
        if (nk.getNodeType() != Node.TEXT_NODE && nk.getNodeType() != Node.COMMENT_NODE){
          poolarray[poolnl.getLength()-(i+1)]=nk;
        }else{
          poolarray[poolnl.getLength()-(i+1)]=null;
        }
      }
      Node n_ref=null,n_refObj=null;
      for (int i=0;i<poolarray.length;i++){
        if (poolarray[i] != null){
          // Each pool entry is read as two element children in order: the reference element, whose
          // text is the key, then the element holding the object.
          NodeList nl = poolarray[i].getChildNodes();
          Node nnn=null;
          int ii = 0;
          nnn=nl.item(ii);
          while (nnn.getNodeType() == Node.TEXT_NODE || nnn.getNodeType() == Node.COMMENT_NODE){
            ii++;
            nnn=nl.item(ii);
          }
          n_ref=nnn;
          ii++;
          nnn=nl.item(ii);
          while (nnn.getNodeType() == Node.TEXT_NODE || nnn.getNodeType() == Node.COMMENT_NODE){
            ii++;
            nnn=nl.item(ii);
          }
          n_refObj=nnn;
          String s_ref = n_ref.getNodeValue();
          if (n_ref.getFirstChild().getNodeType() == Node.CDATA_SECTION_NODE || n_ref.getFirstChild().getNodeType() == Node.TEXT_NODE){
            s_ref = n_ref.getFirstChild().getNodeValue();
          }
          // The text before the first underscore names the class to build, while the whole text is
          // the h_pool key, e.g. "Person_3" builds class "Person" and stores it under "Person_3".
          // Text without an underscore is used whole as the class name, and empty text makes
          // nextToken throw NoSuchElementException.
          StringTokenizer st = new StringTokenizer(s_ref,"_");
          String ss_ref = st.nextToken();
          // Passing h_pool as objpool lets ref__ser nodes nested in this object resolve against
          // the entries already converted.
          obj=convertObjectNode(n_refObj,doc,converter,h_pool,0,ss_ref);
          h_pool.put(s_ref,obj);
        }
      }
    }

    for (int i=0;i<objnodes.length;i++){
      node= objnodes[i];
      String nodename = node.getLocalName();
      if (nodename == null)nodename = node.getNodeName();
      if (nodename.equals("ref__ser")){
        String nodedata= node.getNodeValue();
        if (node.getFirstChild().getNodeType() == Node.CDATA_SECTION_NODE || node.getFirstChild().getNodeType() == Node.TEXT_NODE){
          nodedata = node.getFirstChild().getNodeValue();
        }
        obj = h_pool.get(nodedata);
        returnvector.addElement(obj);
      }else{
        // Other roots are converted by their tag, so the tag must be a class name, an alias, or a
        // primitive or wrapper name that convertInnerObjectNode handles.
        obj = convertInnerObjectNode(node,doc,converter,h_pool,0,nodename,null);
        returnvector.addElement(obj);
      }
    }
    returnvalue = new Object[returnvector.size()];
    for (int i=0;i<returnvalue.length;i++){
      returnvalue[i] = returnvector.elementAt(i);
    }
    return returnvalue;
  }

  /**
   * Creates an instance of p_classname, or of the tag when p_classname is null, after alias
   * lookup, then calls one setter per child element. Children without a matching setter are
   * skipped. Returns null when the class cannot be loaded or no instance results. Throws
   * IllegalArgumentException when a matching setter does not take exactly one parameter or its
   * call fails.
   */
  private  Object convertObjectNode(Node objnode,Document doc,Convertable converter,Hashtable objpool,int recursivelevel,String p_classname) throws IllegalArgumentException{
    Object returnvalue = null;
    Object obj = null;
    Object prm = null;
    Node node = null;
    Node arraynode = null;
    String arraynodename="", arraynodedata="";
    String classname = objnode.getLocalName();
    if (classname == null)classname = objnode.getNodeName();
    // A ref__ser element stands for an object that was already converted; its text is the pool
    // key, and an unknown key yields null.
    if(classname.equals("ref__ser")){
      String s_ref = objnode.getNodeValue();
      if (objnode.getFirstChild().getNodeType() == Node.CDATA_SECTION_NODE || objnode.getFirstChild().getNodeType() == Node.TEXT_NODE){
        s_ref = objnode.getFirstChild().getNodeValue();
      }
      return objpool.get(s_ref);
    }
    // A class name given by the caller overrides the tag, so pool entries and setter-typed fields
    // are built as the type they were given.
    if (p_classname != null){
      classname = p_classname;
    }
    String xss = (String) aliases.get(classname);

    if (xss != null){
      classname = xss;
    }
    Method[] classmethods = null;
    Method thismethod = null;
    String methodname = "";
    String nodedata = "";
    Class xclass = null;
    String xclassname = null;
    Class objclass = myclassloader.getTheClass(classname);
    Class[] pclasses = null;
    Object[] prms = new Object[1];
    if (objclass == null)return null;
    // If getAnInstance throws IllegalArgumentException, the element's "instance" attribute names
    // the class to build instead; that name also goes through aliases, and a second failure
    // propagates to the caller.
    try{
      obj = myclassloader.getAnInstance(objclass);
    }catch(IllegalArgumentException z){
      if (!objclass.isInterface()){
      }
      // fall back to the class named in the "instance" attribute
      NamedNodeMap nnm = objnode.getAttributes();
      Node inst_att = nnm.getNamedItem("instance");
      p_classname = inst_att.getNodeValue();
      classname = p_classname;
      String xses = (String) aliases.get(classname);
      if (xses != null){
        classname = xses;
      }
      objclass = myclassloader.getTheClass(classname);
      obj = myclassloader.getAnInstance(objclass);
    }
    if (obj == null) return null;
    NodeList nl = objnode.getChildNodes();

    String fieldname = "";
    if (nl==null) return obj;
    int xsize = nl.getLength();

    int jj=0;
    Object xobj = null;

    for (int i=0;i<xsize;i++) {
      node = nl.item(i);
      if (node.getNodeType()==Node.TEXT_NODE || node.getNodeType()==Node.COMMENT_NODE) continue;
      fieldname = node.getLocalName();
      if (fieldname == null)fieldname = node.getNodeName();
      // An element's own node value is null in DOM, so the text is taken from a first child that
      // is text or CDATA; a child holding only nested elements keeps nodedata null until it is
      // replaced by an empty string below.
      nodedata = node.getNodeValue();

      if (nodedata==null && node.getFirstChild() != null && (node.getFirstChild().getNodeType() == Node.CDATA_SECTION_NODE || node.getFirstChild().getNodeType() == Node.TEXT_NODE)){
        nodedata = node.getFirstChild().getNodeValue();
      }
      // When a field holds a reference, the tag is ref__ser, so the field name is read from the
      // funcname attribute.
      if (fieldname.equals("ref__ser")){
        Attr n_fn = (Attr) node.getAttributes().getNamedItem("funcname");
        String s_fn =  n_fn.getValue();
        fieldname=s_fn;
      }
      // The scan below matches by name only and takes the first public method in getMethods order,
      // so with overloads it is not fixed which one is chosen.
      methodname = new StringBuffer().append(set_prefix).append(fieldname).toString();

      xobj = method_table.get(classname);
      if (xobj==null){
        classmethods = objclass.getMethods();
        method_table.put(classname,classmethods);
      }else{
        classmethods = (Method[]) xobj;
      }
      thismethod = null;
      for (int p=0;p<classmethods.length;p++){
        if (classmethods[p].getName().equals(methodname)){
          thismethod=classmethods[p];
          break;
        }
      }
      if (thismethod != null){

        pclasses = thismethod.getParameterTypes();
        // A method with the setter name but zero or several parameters is rejected instead of
        // being invoked.
        if (pclasses==null || pclasses.length != 1){
          throw new IllegalArgumentException("convertObjectNode():ERROR: incorrect Method "+methodname+" in class:"+classname);
        }

        xclass = pclasses[0];
        xclassname = xclass.getName();

        // Converters receive "" instead of null; how they treat the empty string depends on the
        // Convertable implementation.
        if (nodedata==null)
          nodedata="";
        if (!xclass.isArray()){
          // Dispatch by the setter's exact parameter class. Hashtable and Vector recurse on the
          // children, primitives and wrappers go through converter, and String takes the text
          // unchanged. Any other class, including subclasses or interfaces of these, goes to the
          // final branch. Each static Class field is filled the first time its comparison runs.
          if (xclass==(classHashtable==null?(classHashtable=classForName("java.util.Hashtable")):classHashtable)){
            prm = convertObjectNodeToHashtable(node,doc,converter,objpool,recursivelevel+1,xclass,xclass.getName());
          }else if(xclass==(classVector==null?(classVector=classForName("java.util.Vector")):classVector)){
            prm = convertObjectNodeToVector(node,doc,converter,objpool,recursivelevel+1,xclass,xclass.getName());

          }else if(xclassname.equals("int")){
            // int shares the Integer converter; Method.invoke unboxes the returned wrapper into
            // the primitive parameter.
            prm = converter.string2Integer(nodedata);
          }else if(xclassname.equals("long")){
            prm = converter.string2Long(nodedata);
          }else if(xclassname.equals("double")){
            prm = converter.string2Double(nodedata);
          }else if(xclassname.equals("float")){
            prm = converter.string2Float(nodedata);
          }else if(xclassname.equals("boolean")){
            prm = converter.string2Boolean(nodedata);
          }else if(xclassname.equals("byte")){
            prm = converter.string2Byte(nodedata);
          }else if(xclass==(classDate==null?(classDate=classForName("java.util.Date")):classDate)){
            prm = converter.string2Date(nodedata);
          }else if(xclass==(classInteger==null?(classInteger=classForName("java.lang.Integer")):classInteger)){
            prm = converter.string2Integer(nodedata);
          }else if(xclass==(classString==null?(classString=classForName("java.lang.String")):classString)){
            prm = nodedata;
          }else if(xclass==(classBoolean==null?(classBoolean=classForName("java.lang.Boolean")):classBoolean)){
            prm = converter.string2Boolean(nodedata);
          }else if(xclass==(classLong==null?(classLong=classForName("java.lang.Long")):classLong)){
            prm = converter.string2Long(nodedata);
          }else if(xclass==(classDouble==null?(classDouble=classForName("java.lang.Double")):classDouble)){
            prm = converter.string2Double(nodedata);
          }else if(xclass==(classFloat==null?(classFloat=classForName("java.lang.Float")):classFloat)){
            prm = converter.string2Float(nodedata);
          }else if(xclass==(classByte==null?(classByte=classForName("java.lang.Byte")):classByte)){
            prm = converter.string2Byte(nodedata);
          }else{
            // The parameter's declared class is forced here, so the child's tag does not choose
            // the type, though aliases on that class name still apply inside.
            prm = convertObjectNode(node,doc,converter,objpool,recursivelevel+1,xclass.getName());
          }
          prms[0] = prm;
          try{
            // prms is reused for every setter call on this object; its single slot is replaced
            // before each call.
            thismethod.invoke(obj,prms);
          }catch(Exception e){
            e.printStackTrace();
            throw new IllegalArgumentException("convertObjectNode():ERROR: error calling setter Method "+methodname+" in class:"+classname+":"+nodedata);
          }

        }else{//handle arrays of objects, including multi-dimensional arrays ******
          // For array-typed setters, the parameter class supplies the component type, unless the
          // child is tagged java.lang.reflect.Array, in which case its attributes decide.
          prm = convertObjectNodeToArray(node,doc,converter,objpool,recursivelevel+1,xclass,xclass.getName());
          prms[0] = prm;
          try{
            thismethod.invoke(obj,prms);
          }catch(Exception e){
            e.printStackTrace();
            throw new IllegalArgumentException("convertObjectNode():ERROR: error calling setter Method "+methodname+" in class:"+classname+":"+nodedata);
          }
        }
      }
    }
    returnvalue=obj;
    return returnvalue;
  }


  /**
   * Builds a class from a base type name and a dimension count, e.g. ("int","2") starts at
   * int.class and wraps twice to give int[][], and "0" returns the base class itself. Wrapper and
   * Date names must be fully qualified; other names, String included, go to Class.forName, and a
   * name it cannot load gives null. A non-numeric p_dim throws NumberFormatException.
   */
  private  Class getClass(String p_type,String p_dim){
    Class cl = null;
    int dim = Integer.parseInt(p_dim);
    Class cl_tmp = null;
    Object obj = null;
    if (p_type.equals("int")){
      cl_tmp = int.class;
    }else if(p_type.equals("long")){
      cl_tmp = long.class;
    }else if(p_type.equals("float")){
      cl_tmp = float.class;
    }else if(p_type.equals("double")){
      cl_tmp = double.class;
    }else if(p_type.equals("byte")){
      cl_tmp = byte.class;
    }else if(p_type.equals("boolean")){
      cl_tmp = boolean.class;
    }else if(p_type.equals((classDate==null?(classDate=classForName("java.util.Date")):classDate).getName())){
      cl_tmp = classDate==null?(classDate=classForName("java.util.Date")):classDate;
    }else if(p_type.equals((classInteger==null?(classInteger=classForName("java.lang.Integer")):classInteger).getName())){
      cl_tmp = classInteger==null?(classInteger=classForName("java.lang.Integer")):classInteger;
    }else if(p_type.equals((classLong==null?(classLong=classForName("java.lang.Long")):classLong).getName())){
      cl_tmp = classLong==null?(classLong=classForName("java.lang.Long")):classLong;
    }else if(p_type.equals((classFloat==null?(classFloat=classForName("java.lang.Float")):classFloat).getName())){
      cl_tmp = classFloat==null?(classFloat=classForName("java.lang.Float")):classFloat;
    }else if(p_type.equals((classDouble==null?(classDouble=classForName("java.lang.Double")):classDouble).getName())){
      cl_tmp = classDouble==null?(classDouble=classForName("java.lang.Double")):classDouble;
    }else if(p_type.equals((classByte==null?(classByte=classForName("java.lang.Byte")):classByte).getName())){
      cl_tmp = classByte==null?(classByte=classForName("java.lang.Byte")):classByte;
    }else if(p_type.equals((classBoolean==null?(classBoolean=classForName("java.lang.Boolean")):classBoolean).getName())){
      cl_tmp = classBoolean==null?(classBoolean=classForName("java.lang.Boolean")):classBoolean;
    }else{
      try{
        cl_tmp = Class.forName(p_type);
      }catch (ClassNotFoundException ce){
        return null;
      }
    }

    // Each pass creates a zero-length array of the current class only to read its runtime class,
    // which is one dimension deeper.
    for (int i=0;i<dim;i++){
      obj = Array.newInstance(cl_tmp,0);
      cl_tmp = obj.getClass();
    }
    cl = cl_tmp;
    return cl;
  }

  /**
   * Builds a Java array from the child elements, converting each child by its own tag and passing
   * down the component type when it is known. The array's component type comes from xclass. Its
   * length comes from the "length" attribute or, without that attribute, from the number of
   * entries collected.
   */
  private  Object convertObjectNodeToArray(Node objnode,Document doc,Convertable converter,Hashtable objpool,int recursivelevel,Class xclass,String p_classname) throws IllegalArgumentException{
    Object returnvalue = (Object)null;
    boolean primitive = false;
    NodeList nl = objnode.getChildNodes();
    Vector v_nodes = new Vector();
    Vector v_obj = new Vector();
    String z = "";
    int v_length = 0;
    NamedNodeMap nnp=null;
    String xxc = objnode.getLocalName();
    if (xxc == null)xxc=objnode.getNodeName();
    String xxv = (String) aliases.get(xxc);
    if (xxv != null){
      xxc=xxv;
    }
    nnp=objnode.getAttributes();
    // e.g. <java.lang.reflect.Array type="int" dim="2"> sets xclass to int[][], so the children
    // are converted as int[] and stored in an array whose component type is int[].
    if (xxc.equals((classArray==null?(classArray=classForName("java.lang.reflect.Array")):classArray).getName())){

      String s = nnp.getNamedItem("type").getNodeValue();
      String s1 = (String)aliases.get(s);
      if (s1==null)s1=s;
      xclass = getClass(s1,nnp.getNamedItem("dim").getNodeValue());
    }

    // If a null in the array is aplied in the serialization, we have to know
    // it here, otherwise a NullPointerException occures
    Vector nullvalues = new Vector();

    // The attribute holds semicolon-separated positions, e.g. "1;3", compared as strings with the
    // running output index.
    if(nnp != null && nnp.getNamedItem("nullvalues")!=null){
      String n = nnp.getNamedItem("nullvalues").getNodeValue();
      StringTokenizer st = new StringTokenizer(n,";");
      while(st.hasMoreTokens()){
        String token = st.nextToken();
        nullvalues.add(token);
      }
    }

    int index = 0;

    // index counts output slots while i walks the DOM children. When index is listed, a null is
    // appended and i steps back, so the same child is read again for the next slot. With
    // nullvalues "1" and children A, B: A goes to slot 0, null to slot 1, then B to slot 2. Listed
    // positions after the last child add nothing here and can only be covered by "length".
    for(int i=0;i<nl.getLength();i++){
      if(nullvalues.indexOf(index+"")!=-1){
        v_obj.addElement(null);
        index++;
        i--;
        continue;
      }
      Node a = nl.item(i);
      if(a.getNodeType()==Node.TEXT_NODE || a.getNodeType()==Node.COMMENT_NODE)continue;
      v_nodes.add(a);
      z = a.getLocalName();
      if (z==null)z=a.getNodeName();

      // The component type is passed down so that a nested array knows its own type; the tag still
      // chooses the conversion.
      if (xclass!=null && xclass.getComponentType()!=null){
        // Component type known, it can still be an array itself
        v_obj.addElement(convertInnerObjectNode(a,doc,converter,objpool,recursivelevel+1,z,xclass.getComponentType()));
        index++;
      }else{
        // No component type known
        index++;
        v_obj.addElement(convertInnerObjectNode(a,doc,converter,objpool,recursivelevel+1,z,null));
      }
    }
    // An unparseable "length" leaves v_length at 0. Without the attribute, the size counts every
    // collected entry, nulls included.
    if (nnp != null && nnp.getNamedItem("length") != null){
      String l = nnp.getNamedItem("length").getNodeValue();
      try{
        v_length = Integer.parseInt(l);
      }catch(NumberFormatException nfe){}
    }else {
      v_length = v_obj.size();
    }
    Object prm = null;
    // Array.set unwraps wrapper values into primitive component arrays, e.g. Integer into int[]; a
    // null stored into a primitive array throws IllegalArgumentException.
    prm =  Array.newInstance(xclass.getComponentType(),v_length);
    for(int i=0;i<v_obj.size();i++){
      Array.set(prm,i,v_obj.elementAt(i));
    }
    returnvalue = prm;
    return returnvalue;
  }

  /**
   * Each element child becomes one Vector entry in document order, converted by its own tag;
   * xclass is only passed down for nested arrays.
   */
  private  Object convertObjectNodeToVector(Node objnode,Document doc,Convertable converter,Hashtable objpool,int recursivelevel,Class xclass,String p_classname) throws IllegalArgumentException{
    Object returnvalue = null;
    NodeList nl = objnode.getChildNodes();
    Vector v_nodes = new Vector();
    Vector v_obj = new Vector();
    Node nv = null;
    for (int i=0;i<nl.getLength();i++){
      nv=nl.item(i);
      String nvname = nv.getLocalName();
      if (nvname == null)nvname=nv.getNodeName();
      if (nv.getNodeType()==Node.TEXT_NODE || nv.getNodeType()==Node.COMMENT_NODE)continue;
      v_nodes.add(nv);
      v_obj.addElement(convertInnerObjectNode(nv,doc,converter,objpool,recursivelevel+1,nvname,xclass));
    }
    returnvalue=v_obj;
    return returnvalue;
  }

  /**
   * Each element child is one entry, whose first two element children are the key and the value,
   * each converted by its own tag. A later entry with an equal key replaces the earlier one, and a
   * null key or value makes Hashtable.put throw NullPointerException.
   */
  private  Object convertObjectNodeToHashtable(Node objnode,Document doc,Convertable converter,Hashtable objpool,int recursivelevel,Class xclass,String p_classname) throws IllegalArgumentException{
    Object returnvalue = null;
    NodeList nl = objnode.getChildNodes();
    Hashtable h_obj = new Hashtable();
    Object o_key = null;
    Object o_value = null;
    Node pn = null;
    NodeList nl1 = null;
    for (int i=0;i<nl.getLength();i++){
      pn = nl.item(i);
      if (pn.getNodeType()==Node.TEXT_NODE || pn.getNodeType()==Node.COMMENT_NODE)continue;
      nl1 = pn.getChildNodes();
      Node nk,nv;
      int y=0;
      nk=nl1.item(y);
      while (nk.getNodeType()==Node.TEXT_NODE|| nk.getNodeType()==Node.COMMENT_NODE){
        y++;
        nk=nl1.item(y);
      }
      y++;
      nv=nl1.item(y);
      while (nv.getNodeType()==Node.TEXT_NODE|| nv.getNodeType()==Node.COMMENT_NODE){
        y++;
        nv=nl1.item(y);
      }
      String nkname = nk.getLocalName();
      if (nkname == null)nkname=nk.getNodeName();
      String nvname = nv.getLocalName();
      if (nvname == null)nvname=nv.getNodeName();
      // Key and value both receive xclass; only array conversion reads it.
      o_key = convertInnerObjectNode(nk,doc,converter,objpool,recursivelevel+1,nkname,xclass);
      o_value = convertInnerObjectNode(nv,doc,converter,objpool,recursivelevel+1,nvname,xclass);
      h_obj.put(o_key,o_value);
    }
    returnvalue=h_obj;
    return returnvalue;
  }

  /**
   * Chooses the conversion from the tag, after alias lookup, and not from a setter type. Numbers,
   * booleans, bytes and strings are parsed from the text, Date is read as epoch milliseconds, and
   * Array, Vector and Hashtable recurse. Any other name is built as a class by convertObjectNode.
   */
  private  Object convertInnerObjectNode(Node objnode,Document doc,Convertable converter,Hashtable objpool,int recursivelevel,String p_classname,Class xclass) throws IllegalArgumentException{
    if (!p_classname.equals("ref__ser")){
      String xssc = (String)aliases.get(p_classname);
      if (xssc!=null){
        p_classname=xssc;
      }
    }else{
      // ref__ser bypasses alias lookup, so that tag always means a pool reference resolved through
      // objpool.
      String nodedata=objnode.getNodeValue();
      if (objnode.getFirstChild().getNodeType() == Node.CDATA_SECTION_NODE || objnode.getFirstChild().getNodeType() == Node.TEXT_NODE){
        nodedata = objnode.getFirstChild().getNodeValue();
      }
      return objpool.get(nodedata);
    }
    Object returnvalue = null;
    Class cl = null;
    Object obj = null;
    Object nodedata = objnode.getNodeValue();
    if (nodedata==null && objnode.getFirstChild() != null && (objnode.getFirstChild().getNodeType() == Node.CDATA_SECTION_NODE || objnode.getFirstChild().getNodeType() == Node.TEXT_NODE)){
      nodedata = objnode.getFirstChild().getNodeValue();
    }
    // Empty text then reaches the wrapper constructors: new Integer("") throws
    // NumberFormatException, while new Boolean("") gives false.
    if (nodedata==null)nodedata="";

    if (p_classname.equals("int") || p_classname.equals("java.lang.Integer")){
      cl = classInteger==null?(classInteger=classForName("java.lang.Integer")):classInteger;
      obj = new Integer((String) nodedata);
    }else if (p_classname.equals("java.util.Date")){
      cl = classDate==null?(classDate=classForName("java.util.Date")):classDate;
      // The text is milliseconds since 1970-01-01T00:00:00Z, e.g. "1000" is one second after that
      // instant.
      obj = new Date(Long.parseLong( (String) nodedata));
    }else if (p_classname.equals("long") || p_classname.equals("java.lang.Long")){
      cl = classLong==null?(classLong=classForName("java.lang.Long")):classLong;
      obj = new Long((String) nodedata);
    }else if (p_classname.equals("double") || p_classname.equals("java.lang.Double")){
      cl = classDouble==null?(classDouble=classForName("java.lang.Double")):classDouble;
      obj = new Double((String) nodedata);
    }else if (p_classname.equals("float") || p_classname.equals("java.lang.Float")){
      cl = classFloat==null?(classFloat=classForName("java.lang.Float")):classFloat;
      obj = new Float((String) nodedata);
    }else if (p_classname.equals("boolean") || p_classname.equals("java.lang.Boolean")){
      cl = classBoolean==null?(classBoolean=classForName("java.lang.Boolean")):classBoolean;
      // Boolean(String) is true only for "true" in any letter case, and false for any other text.
      obj = new Boolean((String) nodedata);
    }else if (p_classname.equals("byte") || p_classname.equals("java.lang.Byte")){
      cl = classByte==null?(classByte=classForName("java.lang.Byte")):classByte;
      obj = new Byte((String) nodedata);
    }else if (p_classname.equals("java.lang.String")){
      cl = classString==null?(classString=classForName("java.lang.String")):classString;
      obj = new String((String)nodedata);
    }else if (p_classname.equals("java.lang.reflect.Array")){ //RECURSIVE CALL
      cl = classArray==null?(classArray=classForName("java.lang.reflect.Array")):classArray;
      // Arrays, Vectors and Hashtables return at once; here the caller's xclass supplies the
      // component type unless the element's own attributes give one.
      obj = convertObjectNodeToArray(objnode,doc,converter,objpool,recursivelevel+1,xclass,p_classname);
      return obj;
    }else if (p_classname.equals("java.util.Vector")){ //RECURSIVE CALL
      cl = classVector==null?(classVector=classForName("java.util.Vector")):classVector;
      obj = convertObjectNodeToVector(objnode,doc,converter,objpool,recursivelevel+1,xclass,p_classname);
      return obj;
    }else if (p_classname.equals("java.util.Hashtable")){ //RECURSIVE CALL
      cl = classHashtable==null?(classHashtable=classForName("java.util.Hashtable")):classHashtable;
      obj = convertObjectNodeToHashtable(objnode,doc,converter,objpool,recursivelevel+1,xclass,p_classname);
      return obj;
    }else{ //RECURSIVE CALL
      // convertObjectNode returns null when this name cannot be loaded as a class.
      obj = convertObjectNode(objnode,doc,converter,objpool,recursivelevel+1,p_classname);
    }
    returnvalue=obj;
    return returnvalue;
  }
  /**
   * Unboxes into a new array of the same length, element by element; a null element throws
   * NullPointerException, and so does a null array.
   */
  public  static final boolean[] booleanArrayToPrimitiveArray(Boolean[] data){
    boolean[] returnvalue = new boolean[data.length];
    for(int i=0;i<data.length;i++){
      returnvalue[i]=data[i].booleanValue();
    }
    return returnvalue;
  }

  /**
   * Same unboxing for Integer values.
   */
  public  static final int[] intArrayToPrimitiveArray(Integer[] data){
    int[] returnvalue = new int[data.length];
    for(int i=0;i<data.length;i++){
      returnvalue[i]=data[i].intValue();
    }
    return returnvalue;
  }

  /**
   * Same unboxing for Long values.
   */
  public  static final long[] longArrayToPrimitiveArray(Long[] data){
    long[] returnvalue = new long[data.length];
    for(int i=0;i<data.length;i++){
      returnvalue[i]=data[i].longValue();
    }
    return returnvalue;
  }

  /**
   * Same unboxing for Float values.
   */
  public  static final float[] floatArrayToPrimitiveArray(Float[] data){
    float[] returnvalue = new float[data.length];
    for(int i=0;i<data.length;i++){
      returnvalue[i]=data[i].floatValue();
    }
    return returnvalue;
  }

  /**
   * Same unboxing for Double values.
   */
  public  static final double[] doubleArrayToPrimitiveArray(Double[] data){
    double[] returnvalue = new double[data.length];
    for(int i=0;i<data.length;i++){
      returnvalue[i]=data[i].doubleValue();
    }
    return returnvalue;
  }
  /**
   * Same unboxing for Byte values.
   */
  public  static final byte[] byteArrayToPrimitiveArray(Byte[] data){
    byte[] returnvalue = new byte[data.length];
    for(int i=0;i<data.length;i++){
      returnvalue[i]=data[i].byteValue();
    }
    return returnvalue;
  }

  /**
   * Parses the stream with DomEngine and returns the first converted root, or null when there is
   * none. It uses prefix "set__", no aliases and no references document. A parse failure is
   * printed and rethrown as IOException carrying the exception class and message.
   */
  public static Object loadSingleObject(InputStream instream) throws IOException{
    Object obj = null;
    Xml2Java xml2java = new Xml2Java();
    Document doc = null;
    Object[] objs = null;
    Convertable converter = new Converters();
    String prefix="set__";
    boolean usecdata = true;
    boolean usereferences = false;
    boolean serialize_pool = false;
    Hashtable aliases = null;
    long ss,es;
    ss=System.currentTimeMillis();
    try{
      doc = (new DomEngine().convertXml2Dom(instream,false));
    }catch (Exception e){
      String s = new StringBuffer().append("Oject databinding load ERROR:").append(e.getClass().getName()).append(":").append(e.getMessage()).toString();
      System.out.println(s);
      e.printStackTrace();
      throw new IOException(s);
    }
    objs = xml2java.xml2java(doc,usecdata,converter,null,null,prefix,aliases);
    es=System.currentTimeMillis();
    if (objs!=null && objs.length>0){
      obj = objs[0];
    }
    return obj;
  }

  /**
   * Same as the stream version but starts from an already parsed document, so no parse error
   * handling is needed.
   */
  public static Object documentToObject(Document doc) throws IOException{
    Object obj = null;
    Xml2Java xml2java = new Xml2Java();
    Object[] objs = null;
    Convertable converter = new Converters();
    String prefix="set__";
    boolean usecdata = true;
    boolean usereferences = false;
    boolean serialize_pool = false;
    Hashtable aliases = null;
    long ss,es;
    ss=System.currentTimeMillis();
    objs = xml2java.xml2java(doc,usecdata,converter,null,null,prefix,aliases);
    es=System.currentTimeMillis();
    if (objs!=null && objs.length>0){
      obj = objs[0];
    }
    return obj;
  }


  /**
   * The finally block closes the file whether loading succeeds or throws.
   */
  public static Object loadSingleObject(String filename) throws IOException{
    FileInputStream fstream= null;
    fstream = new FileInputStream(filename);
    Object o = null;
    try{
      o = loadSingleObject(fstream);
    }catch(IOException e){
      throw e;
    }finally{
      fstream.close();
    }
    return o;
  }
  /**
   * A missing class becomes NoClassDefFoundError, so the lazy Class lookups throw an Error instead
   * of a checked exception.
   */
  static Class classForName(String className){
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  /**
   * Runtime classes of one-dimensional arrays, set together by the first constructor call.
   */
  private static Class class_int_array = null;
  private static Class class_long_array = null;
  private static Class class_byte_array = null;
  private static Class class_float_array = null;
  private static Class class_double_array = null;
  private static Class class_string_array = null;
  private static Class class_boolean_array = null;

  /**
   * Each field is filled on first use by the null-check-then-assign expressions above, from the
   * fully qualified name of the class it refers to.
   */
  static Class classHashtable;
  static Class classVector;
  static Class classDate;
  static Class classInteger;
  static Class classString;
  static Class classBoolean;
  static Class classLong;
  static Class classDouble;
  static Class classFloat;
  static Class classByte;
  static Class classArray;


}
