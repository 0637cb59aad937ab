package be.obvovik.databinding.xml;

import be.obvovik.databinding.Convertable;
import be.obvovik.databinding.Converters;
import be.obvovik.databinding.Wrapper;
import be.obvovik.dommapper.engine.DomEngine;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

// JavaDomMapper uses Apache Xerces
// and therefore requires you to add the xerces.jar to your CLASSPATH

public class Java2Xml {

  public static final String VERSION="1.0.007 (06/05/2003)";

  public static final int[] X_INT = {0};
  public static final String[] X_STRING={""};

  /**
   * The ref__ names below let a reader tell reference markup apart from ordinary property
   * elements.
   */
  public static final String REFERENCE_TAG = "ref__ser"; // XML tagname for reference serialized objects
  public static final String REFERENCE_POOL_TAG = "ref__pool"; // XML tag for referenced pool of serialized objects
  public static final String REFERENCE = "ref__object"; // XML tag for serializing objects
  public static final String REFERENCE_ID = "ref__id"; // XML tag for referenced object's hash
  public static final String REFERENCE_DATA = "ref__data"; // XML tag for referenced objects contents

  //
  // aliases are used when mapping a java value object tag to an other tag in the XML file
  // e.g. when you only want a short tag for class "my.pkg.MyObject", you would use
  //      an alias with key = "my.pkg.MyObject" and value = "myobj"
  //
  Hashtable aliases = null;

  // -------------------------------------------------------------------------------
  // some stuff to keep track of referenced objects

  Vector obj_references = new Vector(); // to keep track of the referenced objects

  /**
   * Holds objects already written into the pool, so serializeAllReferencedObjects writes each
   * pooled object at most once.
   */
  Hashtable already_serialized = new Hashtable(); // already serialized objects (a subset of obj_references)

  /**
   * Keyed by the object itself (equals/hashCode), so addToRefPool adds an equal object to
   * obj_references only the first time it sees it.
   */
  Hashtable tobe_serialized = new Hashtable(); // keep track which objects are already serialized to prevent duplicate
  // -------------------------------------------------------------------------------
  // namespaces

  String nsprefix = null;
  String nsuri = null;

  /**
   * Used as the xmlns declaration on the root element; only applied if set before javaDomSerialize
   * runs.
   */
  public void setNSURI( String x ) { nsuri=x; }
  public void setNSprefix( String x ) { nsprefix=x; }

  /**
   * Every element this class creates goes through here, so a prefix set with setNSprefix qualifies
   * all tags. For example, prefix "ns" and tag "name" give "ns:name".
   */
  public Element createElement ( Document d, String tag ) {
     if ( nsprefix != null )
      tag=nsprefix+":"+tag;
     return d.createElement(tag);
  }



  /**
   * Builds a new document whose root holds one serialization per element of p_ser. Returns null
   * when p_ser is null or empty, or when inline serialization of a root object throws. A converter
   * must be supplied, because every primitive value and primitive array goes through it.
   */
  public Document  javaDomSerialize (
                                                Object[] p_ser ,              // the java structure to serialize
                                                String prefix     ,           // default = get__. serialize all functions
                                                // that start with this prefix

                                                boolean usecdata ,            // if usecdata then all data will be enclosed
                                                // between cdata tags

                                                String rootname   ,           // name of the first (=root) tag to use

                                                boolean writemetainfo     ,   // write some meta information,

                                                String[] serializeparameters ,// meta information that will be written in the
                                                // tags <serializer_metainfo>

                                                be.obvovik.databinding.Convertable converter,                   // convert methods for primitive datatypes

                                                boolean usereferences,              // whether to use references in the XML output

                                                Vector p_obj_references, // if not null, take these references to serialize
                                                // if null, determine all the references

                                                Document p_references_document      // if not null, the referenced pool is written to this document
                                                ,
                                                boolean serialize_pool ,            // whether to serialize the references at the end

                                                Hashtable p_aliases          // conversion between tagnames and values 
  )  throws IllegalArgumentException {

    // Nothing to serialize; no document is created at all.
    if ( p_ser==null || p_ser.length < 1 )
      return null;

    // Aliases live in the instance field, so they also apply to every nested call made during this
    // run.
    if ( p_aliases != null )
      aliases = p_aliases;
    else
      aliases = new Hashtable();

    Class xclass=null;
    Class objclass = null;

    String funcname="";
    Method[] methods=null;
    Method method=null;

    Element el=null,el2=null,el3=null;

    String mm="",gg="";
    Object[] arr=null;
    Object ppp=null;
    Object ser=null;

    int[] ints=null;
    long[] longs=null;
    boolean[] booleans=null;
    float[] floats=null;
    byte[] bytes=null;
    double[] doubles=null;
    String[] strings=null;

    Document doc = new DocumentImpl();

    Node root =null;

    // create the root element
    if ( rootname == null || rootname.trim().length() < 1 ){
      // With no root name given, the first object's class name is used, or its alias if one
      // exists.
      if ( aliases != null ) {
        String xs = (String) aliases.get ( p_ser[0].getClass().getName() );
        if ( xs != null )
          root = createElement ( doc , xs);
        else
          root = createElement ( doc , p_ser[0].getClass ().getName ());
      } else
        root = createElement ( doc , p_ser[0].getClass ().getName ());
    } else
      root = createElement ( doc , rootname);

    // The namespace declaration goes on the root only; child elements inherit it through
    // createElement's prefix.
    if ( nsuri != null )
     ((Element)root).setAttribute("xmlns:"+nsprefix,nsuri);

    Node node = null;

    doc.appendChild(root);

    Node realroot= root;


    // Keep track of all the objects that we are going to serialize (optimization for multiple serialisations of the same object)
    if ( p_obj_references != null )
      obj_references = p_obj_references; // use the objectpool passed with the parameter



    // // // *****************************************
    ////// SERIALIZE META INFORMATION
    // // // *****************************************

    if ( writemetainfo ) {
         el = createElement( doc, "serializer_metainfo" );
         root.appendChild ( el );

         el2 = createElement( doc, "datetime" );
         el.appendChild ( el2 );
         // The timestamp uses Date.toString, the JVM's default format and time zone, so it is not
         // meant to be parsed back.
         mm = new Date().toString();
         if ( usecdata ) {
            el2.appendChild(doc.createCDATASection(mm));
         } else {
            el2.appendChild(doc.createTextNode(mm));
         }

         el2 = createElement( doc, "rootobjectcount" );
         el.appendChild ( el2 );
         // For example, three root objects produce <rootobjectcount>3</rootobjectcount>.
         mm = "" + p_ser.length;
         if ( usecdata ) {
            el2.appendChild(doc.createCDATASection(mm));
         } else {
            el2.appendChild(doc.createTextNode(mm));
         }
        if ( serializeparameters != null && serializeparameters.length > 0 ) {
          for ( int q=0; q < serializeparameters.length; q ++ ) {
            // Null and blank parameters are skipped, so the count of serializeparameter elements
            // can be lower than the array length.
            if ( serializeparameters[q] != null && ( ! serializeparameters[q].trim().equals("") ) ) {
              el2 = createElement ( doc, "serializeparameter" );
              el.appendChild(el2);
              mm = serializeparameters[q];
              if ( usecdata ) {
                  el2.appendChild(doc.createCDATASection(mm));
               } else {
                  el2.appendChild(doc.createTextNode(mm));
               }
            }
          }
        }
      }



    for ( int z=0; z < p_ser.length; z ++ ) {
       ser = p_ser[z];

       // A null entry in p_ser is not guarded and fails here with a NullPointerException.
       objclass=ser.getClass();


      // if usereferences we're only going to add objects to the references
      if ( usereferences ) {
        addToRefPool ( "", ser , null, doc, root , obj_references , converter , usecdata , "" );
      } else {
        try {
          // Root objects are named by class name; serializeInnerObject applies any alias for that
          // name.
          serializeInnerObject( objclass.getName () ,ser , null, doc, realroot , obj_references , converter , usecdata , usereferences, prefix , 0, writemetainfo, false );
        } catch ( Exception h ) {
            h.printStackTrace ();
            // Any failure drops the whole document rather than returning a partial one.
            return null;
        }
      }

    }


    // now we are ready to serialize the pool of objects which we have referenced
    if ( usereferences && serialize_pool ) { // serialize referenced objects
        Element root2 = null;
        if ( p_references_document != null ) {
          // The pool goes under the existing root of the other document; that document must
          // already have a document element.
          root2 = p_references_document.getDocumentElement (); // this is the root element in the referenced doc
          serializeAllReferencedObjects ( obj_references , p_references_document , root2 , usecdata , converter , prefix );
        } else {
          serializeAllReferencedObjects ( obj_references , doc , realroot , usecdata , converter , prefix );
        }
    }

    return doc;

  }



  /**
   * Writes one element for p_obj under rootnode, then one child per matching getter. Nested beans
   * are inlined recursively, or written as ref__ser ids in reference mode. Any exception stops the
   * remaining getters of this object and is thrown to the caller as an IllegalArgumentException.
   */
  private void serializeInnerObject(
                                             String variablename ,
                                             Object p_obj ,                  // the object that we are serializing (always != null)
                                             Object parent_object ,          // the parent object (when serializing objects from
                                             // hashtables and vectors, we have to pass the container object)

                                             Document p_doc ,

                                             Node rootnode ,

                                             Vector obj_references , Convertable converter , boolean usecdata ,
                                             boolean usereferences , String prefix , int recursivelevel, boolean writemetainfo,
                                             boolean isinterface)  throws IllegalArgumentException {


        Object ser = p_obj;

        Class objclass = ser.getClass();

        Class xclass=null;

        String funcname="";
        Method[] methods=null;
        Method method=null;

        Element el=null,el2=null,el3=null;

        String mm="",gg="";
        Object[] arr=null;
        Object ppp=null;

        int[] ints=null;
        long[] longs=null;
        boolean[] booleans=null;
        float[] floats=null;
        byte[] bytes=null;
        double[] doubles=null;
        String[] strings=null;

        Node node = null;

        Document doc = p_doc;

        Node realroot= rootnode;
        Node root =null;


       try {


             if ( aliases != null ) {
                   // The alias lookup key here is the variable or class name passed in, not
                   // necessarily p_obj's class.
                   String xs = (String) aliases.get(variablename);
                  if ( xs != null )
                      variablename = xs;
                 }
             el = createElement( doc, variablename );

             // The declared return type was an interface or abstract class, so the concrete
             // runtime class name (or its alias) is recorded in the "instance" attribute.
             if ( isinterface ) {
                  String xxe = p_obj.getClass().getName();
                  if( aliases != null ) {
                  String xxe1 = (String) aliases.get(xxe);
                  if ( xxe1 != null )
                     xxe = xxe1;
                  }
                  el.setAttribute("instance",xxe);
             }
             realroot.appendChild ( el );
             root = el;


         // // // *****************************************
        //// // *****************************************
        ////// SERIALIZE META INFORMATION
        // // // *****************************************

        //////////// meta information
         if ( writemetainfo ) {
             el = createElement( doc, "obj_serializer_metainfo" );
             root.appendChild ( el );

             // The hashcode is informational only; it can differ between JVM runs.
             el2 = createElement( doc, "hashcode" );
             el.appendChild ( el2 );
             mm = "" + ser.hashCode();
             if ( usecdata ) {
                el2.appendChild(doc.createCDATASection(mm));
             } else {
                el2.appendChild(doc.createTextNode(mm));
             }
           }
        ////// SERIALIZE META INFORMATION
        // // // *****************************************
        // // // *****************************************


          // Obtain a list of all the methods of the 'object' class
          methods=objclass.getMethods();

          if ( methods==null || methods.length<1 )
              return;

          //
          // loop through all methods and select only
          // those who start with the 'prefix'
          //
          for ( int i=0; i < methods.length; i++ ) {

            method=methods[i];

            // get method name
            funcname = method.getName();

            // Matching is case-sensitive on the raw method name. With prefix "get__", a method
            // get__name yields the element "name".
            if ( funcname.startsWith ( prefix ) ) {

              // the method starts with the prefix,
              // so we will execute the method
              // and retrieve the result from the method call

              // get the name of the variable
              funcname = funcname.substring(prefix.length());

              // obtain return class of this method
              xclass = method.getReturnType();

              if ( xclass != null ) {

                      gg="";
                      if ( xclass.isArray() )
                       gg="OBJARRAY: ";
                      if ( xclass.isPrimitive() )
                       gg+=",primitive: ";

                   boolean isInterface = false;
                   int modifiers=xclass.getModifiers();
                   // Abstract classes are treated like interfaces so that the nested element
                   // records its runtime class.
                   if ( xclass.isInterface() || Modifier.isAbstract (modifiers) )
                      isInterface=true;

                   gg+=xclass.getName();


                  try {

                  // A null argument array means no arguments; a getter that takes parameters
                  // throws here and ends this object's serialization through the outer catch.
                  ppp = method.invoke(ser,null);

                  } catch (IllegalAccessException e) {
                    System.err.println("IllegalAccessException "+" on invoke method: "+method+" on object: "+ser+" of class:"+ser.getClass().getName());
                    throw e;
                  }

                  // Null results produce no element at all, so an absent element and a null value
                  // are the same in the output.
                  if ( ppp == null )
                      continue;


              if  ( ! xclass.isArray() ) { // not an array, is it a java pseudo object ?
                      // if yes, serialize it in the appropriate way, if no
                      // follow up

                      if ( ppp instanceof Hashtable ) {
              // serialize a hashtable
                           serializeHashtable( funcname , (Hashtable)ppp,
                           ser, doc, root ,
                           obj_references,converter,usecdata,usereferences,prefix);
                      } else if ( ppp instanceof Vector ) {
              // serialize a vector
                        serializeVector ( funcname  , (Vector) ppp,
                        ser, doc, root ,
                          obj_references,converter,usecdata,usereferences,prefix);
                      } else  { // is it a primitive ?

                            // try to figure out if the data we are dealing with is a primitive datatype)
                            //the below are mutually exclusive
                            if ( ppp instanceof Date ) { // Date mapping
                              // Every value type is turned to text by the converter, which also
                              // receives the owning object as context.
                              mm = converter.Date2String( (Date)ppp, ser );
                            } else if ( ppp instanceof Integer ) { // int mapping
                              mm = converter.Integer2String( (Integer)ppp, ser );
                            } else if ( ppp instanceof String ) { // String mapping
                              mm = converter.getString2String( (String)ppp , ser );
                            } else if ( ppp instanceof Boolean ) { // Boolean mapping
                              mm = converter.Boolean2String( (Boolean)ppp , ser );
                            } else if ( ppp instanceof Long ) { // Long mapping
                              mm = converter.Long2String( (Long)ppp , ser );
                            } else if ( ppp instanceof Double ) { // Double mapping
                              mm = converter.Double2String( (Double)ppp , ser );
                            } else if ( ppp instanceof Float ) { // Float mapping
                              mm = converter.Float2String( (Float)ppp , ser );
                            } else if ( ppp instanceof Byte ) { // Byte mapping
                              mm = converter.Byte2String( (Byte)ppp , ser );
                            } else {
                              // a nested object: reference it or serialize it recursively

                              if ( usereferences ) {
                                // In reference mode a nested bean becomes a ref__ser child
                                // carrying the getter name in a "funcname" attribute; its content
                                // goes to the pool.
                                addToRefPool(variablename, ppp , p_obj, p_doc, root , obj_references,converter,usecdata, funcname);
                                // Skips the text-element code below, which is only for the value
                                // types converted above.
                                continue;

                              } else {
                                serializeInnerObject ( funcname , ppp, ser, doc, root,
                                  obj_references,converter,usecdata , usereferences , prefix , recursivelevel + 1,false , isInterface );
                                continue;
                              }
                             }


                            // Reached only when one of the value-type branches set mm.
                            el = createElement ( doc, funcname );
                            if ( usecdata )
                               el.appendChild(doc.createCDATASection(mm)); // enclose value with data tags
                            else
                               el.appendChild(doc.createTextNode(mm));
                            root.appendChild(el);

                      }

              } else {// end if ( ! xclass.isArray() )

                  // it's an array
                  // question is, is it a primitive datatype array,
                  // or could it be our Object[] array typesafe collection

                  if ( ppp instanceof Object[] ) {
                      // Object arrays, including arrays of arrays and arrays of beans, take the
                      // generic path with length and nullvalues attributes.
                      arr = (Object[]) ppp;
                      serializeObjectArray ( funcname , arr, ser, doc, root,
                       obj_references,converter,usecdata , usereferences , prefix );

                  } else {

                          // These are reset because the variables are reused across getters, and a
                          // stale array from an earlier getter would otherwise be written again.
                          ints=null;
                          longs=null;
                          booleans=null;
                          floats=null;
                          bytes=null;
                          doubles=null;


                        el = createElement( doc, funcname );

                        root.appendChild ( el );

                          String fvd_nm="";

                          try
                         {
                          // Exactly one of these casts can succeed for a primitive array. The
                          // others throw ClassCastException, which is swallowed, so exactly one
                          // variable stays non-null.
                          longs=(long[])ppp;
                          }  catch ( Exception ee ) { ; } // not a long[]

                         try
                         { doubles=(double[])ppp;  } // not a double[]
                          catch ( Exception ee ) { ; }
                          try
                         { floats=(float[])ppp;  } // not a float[]
                          catch ( Exception ee ) { ; }
                         try
                         { booleans=(boolean[])ppp;  } // not a boolean[]
                          catch ( Exception ee ) { ; }
                          try
                          { bytes=(byte[])ppp;  } // not a byte[]
                          catch ( Exception ee ) { ; }
                         try
                         { ints=(int[])ppp;  }  // not an int[]
                          catch ( Exception ee ) { ; }


                         // A char[] or short[] matches none of the casts and ends up here; the
                         // outer catch then throws it to the caller.
                         if ( ints == null && longs == null && booleans == null && floats == null && bytes == null && doubles == null ) {
                              throw new IllegalArgumentException( "SerTest.javaDomSerialize():ERROR: UNKNOWN DATATYPE" );
                         } else {

                                    strings = null;
                                    if ( ints != null ) {
                                      // The element name for each array item is the primitive type
                                      // name. For example, int[]{1,2} gives
                                      // <int>1</int><int>2</int> inside the getter's element.
                                      fvd_nm = "int";
                                      strings = converter.int2StringArray( ints, ser );
                                     }
                                     if ( longs != null ) {
                                       fvd_nm = "long";
                                       strings = converter.longs2StringArray( longs, ser );
                                     }
                                     if ( floats != null ) {
                                       fvd_nm = "float";
                                       strings = converter.floats2StringArray( floats, ser );
                                      }
                                      if ( doubles != null ) {
                                         fvd_nm = "double";
                                         strings = converter.doubles2StringArray( doubles, ser );
                                       }
                                      if ( bytes != null ) {
                                         fvd_nm = "byte";
                                         strings = converter.bytes2StringArray( bytes, ser );
                                     }
                                       if ( booleans != null ) {
                                        fvd_nm = "boolean";
                                         strings = converter.booleans2StringArray( booleans, ser );
                                      }

                               if ( strings!=null ) {

                                 for ( int j=0;j<strings.length;j++ ) {

                                       // The alias is looked up once per item, but after the first
                                       // substitution fvd_nm holds the alias, so later lookups use
                                       // the alias as the key.
                                       if ( aliases != null ) {
                                         String xs = (String) aliases.get ( fvd_nm );
                                         if ( xs != null )
                                          fvd_nm = xs;
                                       }

                                     el2 = createElement( doc, fvd_nm );
                                     if ( usecdata ) {
                                         el2.appendChild(doc.createCDATASection(strings[j]));
                                     } else {
                                        el2.appendChild(doc.createTextNode(strings[j]));
                                     }
                                     el.appendChild(el2);

                                 }
                              }

                          }

                    } // end of (ppp instanceof Object[])  {  else {

                  } // end ... ! xclass.isArray()

            } // if ( xclass != null )

          } // if ( funcname.startsWith ( prefix ) )

        } // for

        } catch (Exception e) {
        e.printStackTrace();
        if ( e instanceof IllegalArgumentException )
          throw (IllegalArgumentException) e;
        throw new IllegalArgumentException( e.toString(), e );
        }

    }








    /*


    This indicates that, instead of having the object itself serialized, a reference has been
    made to a previously serialized object. Here is an example of the txt file:

    .....
    <ref__ser> serializepath_of_obj1 </ref__ser>
    ....
    <ref__pool>
        <ref__object>
                <ref__id>serializepath_of_obj1</ref__id>
                <ref__data>
                    <superobject>super-OBJECT1</superobject>
                    <x>567</x>
                </ref__data>
        </ref__object>
        <ref__object>
                <ref__id>serializepath_of_obj1</ref__id>
                <ref__data>
                    <superobject>super-OBJECT2</superobject>
                    <x>567</x>
                </ref__data>
        </ref__object>
        .....
      </ref__pool>

    serializepath_of_obj1 can be an id that refers to a previously serialized object.
    This can be important when you want to serialize linked lists, and trees.

    When obtaining the hashcode of an object, you could possibly change the value of
    identifiers (e.g. when you re-run the JVM) so this is only a temporary 'fix'
    to detect multiple references to the same Object.
    */

    private void serializeInnerObjectFromCollection(

                                             String variablename , // we need this because we don't provided enough info to resolve the variable name in case of primitive array
                                             Object p_obj ,                  // the object that we are serializing (always != null)
                                             Object parent_object ,          // the parent object (when serializing objects from
                                             // hashtables and vectors, we have to pass the container object)

                                             Document p_doc ,

                                             Node rootnode ,

                                             Vector obj_references , Convertable converter , boolean usecdata ,
                                             boolean usereferences , String prefix , int recursivelevel)  throws IllegalArgumentException {



        Object ser = p_obj;

        Class objclass = ser.getClass();

        Element el=null,el2=null,el3=null;

        String mm="",gg="";
        Object[] arr=null;
        Object ppp=null;
        String primitive_varname="";
        int[] ints=null;
        long[] longs=null;
        boolean[] booleans=null;
        float[] floats=null;
        byte[] bytes=null;
        double[] doubles=null;
        String[] strings=null;

        Node node = null;

        Document doc = p_doc;

        Node realroot= rootnode;
        Node root =rootnode;

        boolean wasprimitive=false;

       try {

         // Collections are checked first so they are not mistaken for beans.
         if ( ! objclass.isArray() ) {

          ///// MAKE sure we handle Collections in our own way

          if ( ser instanceof Hashtable ) {
              // serialize a hashtable
              serializeHashtable( ser.getClass().getName() , (Hashtable)ser,
              ser, doc, root, obj_references,converter,usecdata,usereferences,prefix);
              return;
          } else if ( ser instanceof Vector ) {
            // serialize a vector
            serializeVector ( ser.getClass().getName() , (Vector) ser, ser, doc, root,
            obj_references,converter,usecdata,usereferences,prefix);
            return;
          }

            // try to figure out if the data we are dealing with is a primitive datatype)
            //the below are mutually exclusive
              if ( ser instanceof Date ) { // Date mapping
                mm = converter.Date2String( (Date)ser, ser );
                wasprimitive = true;
                primitive_varname = "Integer";
              } else if ( ser instanceof Integer ) { // int mapping
                mm = converter.Integer2String( (Integer)ser, ser );
                wasprimitive = true;
                primitive_varname = "Integer";
              } else if ( ser instanceof String ) { // String mapping
                wasprimitive = true;
                primitive_varname = "String";
                mm = converter.getString2String( (String)ser , ser );
              } else if ( ser instanceof Boolean ) { // Boolean mapping
                primitive_varname = "Boolean";
                wasprimitive = true;
                mm = converter.Boolean2String( (Boolean)ser , ser );
              } else if ( ser instanceof Long ) { // Long mapping
                wasprimitive = true;
                primitive_varname = "Long";
                mm = converter.Long2String( (Long)ser , ser );
              } else if ( ser instanceof Double ) { // Double mapping
                primitive_varname = "Double";
                wasprimitive = true;
                mm = converter.Double2String( (Double)ser , ser );
              } else if ( ser instanceof Float ) { // Float mapping
                primitive_varname = "Float";
                wasprimitive = true;
                mm = converter.Float2String( (Float)ser , ser );
              } else if ( ser instanceof Byte ) { // Byte mapping
                primitive_varname = "Byte";
                wasprimitive = true;
                mm = converter.Byte2String( (Byte)ser , ser );
              }


              // Only a value type produces a single text element; everything else falls through to
              // the reference or bean handling.
              if ( wasprimitive ) { // we got ourselves a primitive object

                if ( aliases != null ) {
                 String xs = (String) aliases.get ( variablename );
                 if ( xs != null )
                  variablename=xs;
                }

                el = createElement( doc, variablename );
                if( usecdata )
                  el.appendChild(doc.createCDATASection(mm)); // enclose value with data tags
                else
                  el.appendChild(doc.createTextNode(mm));
                root.appendChild(el);

                return;
              } else if ( usereferences ) {
                // In reference mode, beans inside collections are written as ids with no funcname
                // attribute.
                addToRefPool ( variablename , ser , parent_object, doc, root , obj_references , converter , usecdata , "" );
                return;
            } else {
              // The nesting level restarts at 0 for beans found inside collections.
              serializeInnerObject ( variablename , ser, parent_object, doc, root ,
                          obj_references,converter,usecdata , usereferences , prefix , 0,false, false );
            }
        } else { // we're dealing with an array


            // it's an array
            // question is, is it a primitive datatype array,
            // or could it be our Object[] array typesafe collection
            wasprimitive=false;

            if ( ser instanceof Object[] ) {
                arr = (Object[]) ser;
                // A nested Object[] is named after java.lang.reflect.Array, which makes
                // serializeObjectArray add the type and dim attributes.
                serializeObjectArray ( java.lang.reflect.Array.class.getName() , arr, ser, doc, root,
                 obj_references,converter,usecdata , usereferences , prefix );

            } else {

                        ints=null;
                        longs=null;
                        booleans=null;
                        floats=null;
                        bytes=null;
                        doubles=null;

                        // The same cast-probing as in serializeInnerObject, applied to the
                        // collection element itself.
                        ppp = ser;

                        String fvd_nm="";

                        try
                       {
                        longs=(long[])ppp;
                        }  catch ( Exception ee ) { ; } // not a long[]

                       try
                       { doubles=(double[])ppp;  } // not a double[]
                        catch ( Exception ee ) { ; }
                        try
                       { floats=(float[])ppp;  } // not a float[]
                        catch ( Exception ee ) { ; }
                       try
                       { booleans=(boolean[])ppp;  } // not a boolean[]
                        catch ( Exception ee ) { ; }
                        try
                        { bytes=(byte[])ppp;  } // not a byte[]
                        catch ( Exception ee ) { ; }
                       try
                       { ints=(int[])ppp;  }  // not an int[]
                        catch ( Exception ee ) { ; }

                       if ( ints == null && longs == null && booleans == null && floats == null && bytes == null && doubles == null ) {
                            // Arrays of primitive types other than the six handled here end up
                            // here; the catch below prints it and throws it to the caller.
                            throw new IllegalArgumentException( "SerTest.javaDomSerialize():ERROR: UNKNOWN DATATYPE" );
                       } else {

                               strings = null;
                               if ( ints != null ) {
                                  strings = converter.int2StringArray( ints, ser );
                                  // The primitive type name replaces the passed-in name, so every
                                  // item element is named int, long and so on.
                                  variablename= "int";
                                 }
                                 if ( longs != null ) {
                                   strings = converter.longs2StringArray( longs, ser );
                                   variablename= "long";
                                 }
                                 if ( floats != null ) {
                                   strings = converter.floats2StringArray( floats, ser );
                                   variablename= "float";
                                  }
                                  if ( doubles != null ) {
                                    strings = converter.doubles2StringArray( doubles, ser );
                                    variablename= "double";
                                   }
                                   if ( bytes != null ) {
                                   variablename= "byte";
                                    strings = converter.bytes2StringArray( bytes, ser );
                                  }
                                   if ( booleans != null ) {
                                    strings = converter.booleans2StringArray( booleans, ser );
                                    variablename= "boolean";
                                  }

                               if ( strings!=null ) {

                                 for ( int j=0;j<strings.length;j++ ) {

                                    if ( aliases != null ) {
                                     String xs = (String) aliases.get ( variablename );
                                     if ( xs != null )
                                      variablename=xs;
                                    }

                                  el = createElement( doc, variablename );

                                  if ( usecdata ) {
                                      el.appendChild(doc.createCDATASection(strings[j]));
                                  } else {
                                     el.appendChild(doc.createTextNode(strings[j]));
                                  }

                                  // Items go directly under rootnode, which callers make the Array
                                  // wrapper element carrying type and dim.
                                  rootnode.appendChild(el);

                                 }
                              }

                      }

                }

        }

        } catch (Exception e) {
          e.printStackTrace();
          if ( e instanceof IllegalArgumentException )
            throw (IllegalArgumentException) e;
          throw new IllegalArgumentException( e.toString(), e );
        }

    }





    /**
     * Writes the table as one element holding a "pair" element per entry. Each pair holds the
     * key's serialization followed by the value's. Entry order follows Hashtable enumeration
     * order.
     */
    private void serializeHashtable(String variablename , Hashtable p_table, Object parent_object, Document p_doc,
      Node rootnode , Vector obj_references, Convertable converter,boolean usecdata,boolean usereferences,String prefix) throws IllegalArgumentException {

        Object value = null;
        Object kkey = null;

        if ( aliases != null ) {
         String xs = (String) aliases.get ( variablename );
         if ( xs != null )
          variablename=xs;
        }

        Element el1 = createElement( p_doc, variablename );
        rootnode.appendChild ( el1 );

        // em_tmp is advanced in step with en, so it returns the same key as kkey on each pass.
        Enumeration em_tmp=p_table.keys (),en = p_table.keys ();
        String xs = "noptr";
        while ( en.hasMoreElements () ) {
           Element el = createElement( p_doc, "pair" );
           el1.appendChild ( el );

            kkey = en.nextElement ();

            value = p_table.get(kkey);

            // An array key is expanded only when its component type is primitive; other array keys
            // write nothing for the key.
            if(em_tmp.nextElement ().getClass ().isArray ()){
              Class cl_1 = kkey.getClass().getComponentType();

              if(cl_1.isPrimitive()){
                xs = java.lang.reflect.Array.class.getName ();
                 if ( aliases != null ) {
                  xs = (String) aliases.get(java.lang.reflect.Array.class.getName ());
                  if ( xs == null )
                   xs = java.lang.reflect.Array.class.getName ();
                 }
                 Element el_1 = createElement( p_doc, xs );
                 String w=cl_1.getName ();
                 // This lookup dereferences aliases, which javaDomSerialize always sets before any
                 // collection is reached.
                 String q = (String) aliases.get(w);
                 if ( q != null )
                  w=q;
                 el_1.setAttribute ("type",w);
                 // The dimension is fixed at 1 because only one-dimensional primitive arrays reach
                 // this branch.
                 el_1.setAttribute("dim","1");
                 el.appendChild ( el_1 );
                 serializeInnerObjectFromCollection ( kkey.getClass().getName (),kkey ,parent_object, p_doc, el_1,
            obj_references,converter,usecdata , usereferences , prefix , 0 );
              }

          }else{
            serializeInnerObjectFromCollection ( kkey.getClass().getName (),kkey ,parent_object, p_doc, el,
            obj_references,converter,usecdata , usereferences , prefix , 0 );
          }

          // A Hashtable cannot hold null values, so this only guards against the entry
          // disappearing during iteration.
          if(p_table.get(kkey) == null){continue;}

          if(p_table.get(kkey).getClass().isArray () ){
            Class cl_1 = value.getClass().getComponentType();

            if(cl_1.isPrimitive()){
              // Starts from null rather than the key's name, so the value's wrapper is always
              // named after java.lang.reflect.Array or its alias.
              xs = null;
               if ( aliases != null ) {
                xs = (String) aliases.get(java.lang.reflect.Array.class.getName ());
                if ( xs == null )
                 xs = java.lang.reflect.Array.class.getName ();
               }
               Element el_1 = createElement( p_doc, xs );
               String w=cl_1.getName ();
               String q = (String) aliases.get(w);
               if ( q != null )
                w=q;
               el_1.setAttribute ("type",w);
               el_1.setAttribute("dim","1");
               el.appendChild ( el_1 );
               serializeInnerObjectFromCollection ( value.getClass().getName (),value ,parent_object, p_doc, el_1,
          obj_references,converter,usecdata , usereferences , prefix , 0 );
            }else if((value instanceof Object[] )){
                  serializeObjectArray(java.lang.reflect.Array.class.getName (), (Object[])value ,parent_object, p_doc, el,
                   obj_references,converter,usecdata , usereferences, prefix );
            }
          }else{

             serializeInnerObjectFromCollection ( value.getClass().getName () ,value ,parent_object, p_doc, el,
             obj_references,converter,usecdata , usereferences , prefix , 0 );

          }

        }
  }



  /**
   * Writes the vector as one element with one child per non-null item. Null items are skipped
   * without a trace, so their positions are not kept.
   */
  private void serializeVector ( String variablename , Vector p_vector, Object parent_object, Document p_doc,
      Node rootnode , Vector obj_references , Convertable converter , boolean usecdata , boolean usereferences, String prefix ) throws IllegalArgumentException {
        Object obj = null;
        if ( aliases != null ) {
         String xs = (String) aliases.get ( variablename );
         if ( xs != null )
          variablename=xs;
        }
        Element el1 = createElement( p_doc, variablename );

        rootnode.appendChild ( el1 );
        String xs = "noptr";
        for ( int i=0; i < p_vector.size(); i ++ ) {

          obj = p_vector.elementAt(i);
          if ( obj==null )
            continue;

          if(p_vector.elementAt (i).getClass ().isArray ()){
             Class cl_1 = obj.getClass().getComponentType();

              // A primitive array item is wrapped in an Array element with type and dim=1, so its
              // items can be told apart from the vector's other items.
              if(cl_1.isPrimitive()){
                xs = null;
                 if ( aliases != null ) {
                  xs = (String) aliases.get(java.lang.reflect.Array.class.getName ());
                  if ( xs == null )
                   xs = java.lang.reflect.Array.class.getName ();
                 }
                 Element el_1 = createElement( p_doc, xs );

                 String w=cl_1.getName ();
                 String q = (String) aliases.get(w);
                 if ( q != null )
                  w=q;

                 el_1.setAttribute ("type",w);
                 el_1.setAttribute("dim","1");
                 el1.appendChild ( el_1 );
                 serializeInnerObjectFromCollection ( obj.getClass().getName (),obj ,parent_object, p_doc, el_1,
            obj_references,converter,usecdata , usereferences, prefix , 0 );

              }else{
                  // Arrays of objects are passed whole and become a nested Array element.
                  serializeInnerObjectFromCollection ( obj.getClass().getName () ,obj ,parent_object, p_doc, el1,
                   obj_references,converter,usecdata , usereferences, prefix , 0 );
              }
          }else{
              serializeInnerObjectFromCollection ( obj.getClass().getName () ,obj ,parent_object, p_doc, el1,
               obj_references,converter,usecdata , usereferences, prefix , 0 );
          }

        }

  }




    /**
     * Writes an Object[] as one element with a "length" attribute. Null slots are recorded by
     * index in "nullvalues" rather than written, so positions can be restored.
     */
    private void serializeObjectArray( String v_name, Object [] p_vector, Object parent_object, Document p_doc,
     Node rootnode , Vector obj_references , Convertable converter , boolean usecdata , boolean usereferences, String prefix ) throws IllegalArgumentException {

          // Only arrays named java.lang.reflect.Array (nested or collection arrays) carry type and
          // dim; a getter's array is named by the getter instead.
          boolean c=v_name.equals(java.lang.reflect.Array.class.getName ());
          Object obj = null;
          if ( aliases != null ) {
           String xs = (String) aliases.get ( v_name );
           if ( xs != null )
            v_name=xs;
          }

          Element el1 = createElement( p_doc, v_name );
          rootnode.appendChild ( el1 );

          if(c)
          {
             Attr at=p_doc.createAttribute("type");
             Attr at1=p_doc.createAttribute("dim");
             int r=0;
             Class t=p_vector.getClass();
             Class u=t;
             // Walks down component types to the innermost element type. For example, String[][]
             // takes three steps: r becomes 3, u is String, and dim is written as 2.
             while(t != null){
                u=t;
                t = t.getComponentType();
                r++;

              }

              // The alias lookup uses the innermost element type name, so an alias for a class
              // also renames array type attributes.
              String xc = (String) aliases.get(u.getName ());
             if ( xc == null )
              xc = u.getName ();
             at.setValue(xc);
             at1.setValue(""+(r-1));
             el1.setAttributeNode(at);
             el1.setAttributeNode(at1);
          }


          Attr at2=p_doc.createAttribute("length");
          at2.setValue(""+p_vector.length);
          el1.setAttributeNode(at2);

         Vector nullvalues = new Vector();

          for ( int i=0; i < p_vector.length; i ++ ) {
                  obj = p_vector[i];
                  if ( obj==null ) {
                    nullvalues.add(""+i);
                    continue;
                  }

                if(obj.getClass ().isArray ()){

                  // Nested Object[] arrays recurse with their own length and nullvalues
                  // attributes.
                  if ( obj instanceof Object[] ){//...the Object[] optmization do allow objects of arrays inside arrays

                     serializeObjectArray(java.lang.reflect.Array.class.getName (),(Object[])obj,p_vector,p_doc,el1,
                      obj_references,converter,usecdata , usereferences, prefix );

                   }else{
                      String xs = null;
                       if ( aliases != null ) {
                        xs = (String) aliases.get(java.lang.reflect.Array.class.getName ());
                        if ( xs == null )
                         xs = java.lang.reflect.Array.class.getName ();
                       }
                       Element el1_1 = createElement( p_doc, xs );

                        el1.appendChild ( el1_1 );

                        int r=0;
                        Class t=obj.getClass();
                        Class u=t;
                        while(t != null){
                           u=t;
                           t = t.getComponentType();
                           r++;
                         }
                         Attr at=p_doc.createAttribute("type");
                         Attr at1=p_doc.createAttribute("dim");
                          String xx = (String) aliases.get(u.getName ());
                         if ( xx == null )
                          xx = u.getName ();
                         at.setValue(xx);
                         at1.setValue(""+(r-1));
                         el1_1.setAttributeNode(at);
                         el1_1.setAttributeNode(at1);

                         String ss="";
                         // The empty name is replaced by the primitive type name inside the called
                         // method.
                         serializeInnerObjectFromCollection ( ss,obj, parent_object,
                         p_doc , el1_1 , obj_references , converter , usecdata , usereferences , prefix , 0 );

                   }
                }else{
                    serializeInnerObjectFromCollection ( obj.getClass().getName () ,obj ,parent_object, p_doc, el1,
                    obj_references,converter,usecdata , usereferences, prefix , 0 );
                }

        }

        // Indexes are joined with ';'. For example, nulls at slots 1 and 4 give nullvalues="1;4".
        if ( nullvalues.size() > 0 ) {
          String nullvalues_ = (String)nullvalues.elementAt(0);
          if ( nullvalues.size() > 1 ) {
            for ( int i=1; i < nullvalues.size(); i ++ )
              nullvalues_=nullvalues_+";"+(String)nullvalues.elementAt(i);
          }
          Attr at3=p_doc.createAttribute("nullvalues");
          at3.setValue(nullvalues_);
          el1.setAttributeNode(at3);
        }

    }



    /**
     * Builds the id from class name and hashCode, for example "my.pkg.MyObject_12345". Objects of
     * one class with equal hash codes get the same id, and ids are not stable across JVM runs.
     */
    public static final String getIdForObject ( Object obj ) {
        String s="";

        s = obj.getClass().getName()+"_"+obj.hashCode();
        return s;
    }


    /**
     * Registers p_obj in the pool (once per equal object) and writes a ref__ser element holding
     * its id under rootnode. The object's content is written later by
     * serializeAllReferencedObjects.
     */
    private void addToRefPool ( String variablename , Object p_obj , Object parent_object , Document p_doc, Node rootnode , Vector obj_references,
     Convertable converter , boolean usecdata , String funcname  )  throws IllegalArgumentException {

        // reference method

        Object obj=null;

        obj = tobe_serialized.get(p_obj);
        if ( obj==null ) {
          obj_references.add(p_obj); // we need to add this object to the reference pool
          tobe_serialized.put( p_obj , "" );
        }

        String objid = getIdForObject( p_obj );

        Element el = createElement( p_doc, REFERENCE_TAG );

        // A blank funcname is omitted; root objects and collection items pass an empty one.
        if ( funcname != null && funcname.trim().length()>0 )
         el.setAttribute ( "funcname" , funcname );
        if ( usecdata ) {
          el.appendChild(p_doc.createCDATASection(objid)); // enclose value with data tags
        } else {
                  el.appendChild( p_doc.createTextNode(objid) );
        }
        rootnode.appendChild(el);



    }



    /**
     * Writes a ref__pool element holding a ref__object for each pooled object. The loop rereads
     * size() on each pass, so objects referenced from pooled objects are appended to the pool
     * during serialization and written in the same loop.
     */
    private void serializeAllReferencedObjects ( Vector obj_pool , Document doc , Node rootnode , boolean usecdata , Convertable converter , String prefix ) throws IllegalArgumentException {

          String objid="";
          Object obj=null;

          Element el =null, el2= null,el3=null;

          // create the reference pool element
          el = createElement( doc, REFERENCE_POOL_TAG );
          rootnode.appendChild(el);

          for ( int i=0; i<obj_pool.size();i++ ) {
              obj = obj_pool.elementAt(i);
              // Skips objects already written by an earlier pass or an earlier call on this
              // instance.
              Object e = already_serialized.get(obj);
              if ( e != null ) // already serialized
                  continue;
              objid = getIdForObject(obj); // get object id

              el2 = createElement( doc, REFERENCE );
              el.appendChild(el2);
              el3 = createElement( doc, REFERENCE_ID );
              if ( usecdata ) {
                  el3.appendChild(doc.createCDATASection(objid));
              }
              else
                el3.appendChild(doc.createTextNode(objid));
              el2.appendChild(el3);
              // serialize object content

              serializeInnerObject ( REFERENCE_DATA , obj , null , doc , el2 , obj_pool , converter , usecdata , true, prefix , 0, false, false);

              // object has been serialized now
              already_serialized.put( obj , "" );
          }




    }






    //
    // saveSingleObject serializes a single object to an XML file
    //
  	public static void saveSingleObject ( Object obj , String filename , String rootname , boolean usecdata , boolean indent, String xslref) throws Exception {

  		// Writes one object to a file without references, meta information or namespaces.
  		FileOutputStream fstream = null;

  		fstream = new FileOutputStream(filename);

  		Exception ee=null;
  		try {
  		saveSingleObject ( obj , fstream , rootname, usecdata, indent, xslref );
  		} catch ( Exception e ) {
  		ee=e;
  		}
  		// The stream is closed whether or not serialization failed; the first exception is then
  		// rethrown.
  		fstream.close();
  		if ( ee != null )
  		 throw ee;
  	}


    public static void saveSingleObject ( Object obj , OutputStream outstream , String rootname , boolean usecdata , boolean indent, String xslref ) throws Exception {

        Java2Xml java2xml = new Java2Xml ();

        Document doc = null;
        Object[] objs = new Object[1];
    		objs[0] = obj;


        // if a wrapper is available for the object,
        // serialize the wrapper instead

        Wrapper w = Wrapper.setOk ( obj );
        // When a wrapper exists for the object, the wrapper is serialized in its place.
        if ( w != null )
            objs[0] = w;

        Convertable converter = new Converters();
    		// Only public no-argument methods named get__... are serialized by these helpers.
    		String prefix = "get__";
    		boolean writemetainfo = false;

    		boolean usereferences =  false;

    		Vector p_obj_references = null;

    		boolean serialize_pool = false;

    		Hashtable aliases=null;

        doc = java2xml.javaDomSerialize (objs , prefix , usecdata, rootname ,writemetainfo ,null,converter,
                                          usereferences, p_obj_references, null, serialize_pool, aliases );

        // A failure to insert the stylesheet reference is ignored and the document is still
        // written.
        if ( xslref!=null && xslref.length() > 0 )  {
        try {
           DomEngine.insertXSLRef ( xslref, doc );
          }catch ( Exception ee ) {
        }
        }

        int ii = 0;
  		  // The boolean indent flag is passed to dumpDom as 1 or 0.
  		  if ( indent ) ii = 1;

        DomEngine.dumpDom ( doc , outstream , null, null, ii );

    }


    public static void saveSingleObject ( Object obj , OutputStream outstream , String rootname , boolean usecdata , boolean indent, String xslref , boolean usereferences ) throws Exception {

        Java2Xml java2xml = new Java2Xml ();

        Document doc = null;
        Object[] objs = new Object[1];
    		objs[0] = obj;

        // if a wrapper is available for the object,
        // serialize the wrapper instead

        Wrapper w = Wrapper.setOk ( obj );
        if ( w != null )
            objs[0] = w;

        Convertable converter = new Converters();
    		String prefix = "get__";

        boolean writemetainfo = false;
    		// The pool is written only when references are on, so every ref__ser id in the output
    		// has a matching ref__object.
    		boolean serialize_pool = usereferences;
    		Vector p_obj_references = null;
    		Hashtable aliases=null;

        doc = java2xml.javaDomSerialize (objs , prefix , usecdata, rootname ,writemetainfo ,null,converter,
                                          usereferences, p_obj_references, null, serialize_pool, aliases );

        if ( xslref !=null && xslref.length() > 0 )  {
           try {
            DomEngine.insertXSLRef ( xslref, doc );
            } catch ( Exception ee ) {
        }
        }

        int ii = 0;
  		  if ( indent ) ii = 1;

        DomEngine.dumpDom ( doc , outstream , null, null, ii );

    }




    /**
     * Same settings as saveSingleObject, but the document is returned instead of written; it is
     * null if serialization fails.
     */
    public static Document objectToDocument ( Object obj , String xslref , String rootname , boolean usecdata ) throws Exception {

    		Java2Xml java2xml = new Java2Xml ();

    		Document doc = null;
    		Object[] objs = new Object[1];
    		objs[0] = obj;

        // if a wrapper is available for the object,
        // serialize the wrapper instead

        Wrapper w = Wrapper.setOk ( obj );
        if ( w != null )
            objs[0] = w;

        Convertable converter = new Converters();
    		String prefix = "get__";

    		boolean writemetainfo = false;
    		boolean usereferences =  false;
    		Vector p_obj_references = null;

    		boolean serialize_pool = false;

    		Hashtable aliases=null;

        doc = java2xml.javaDomSerialize (objs , prefix , usecdata, rootname ,writemetainfo ,null,converter,
                                          usereferences, p_obj_references, null, serialize_pool, aliases );

        if ( xslref !=null && xslref.length() > 0 )  {
        try {
          DomEngine.insertXSLRef ( xslref, doc );
        }catch ( Exception ee ) {
        }
        }

        return doc;
    }


    public static void saveSingleObject (
    Object obj , String filename
    , String rootname ,
    boolean usecdata ,
    boolean indent,
    String xslref ,
    String _nsprefix, String _nsuri
    ) throws Exception {

  		FileOutputStream fstream = null;

  		fstream = new FileOutputStream(filename);

  		Exception ee=null;
  		try {
  		saveSingleObject ( obj , fstream , rootname, usecdata,  indent, xslref, _nsprefix, _nsuri );
  		} catch ( Exception e ) {
  		ee=e;
  		}
  		// Closes the stream even when serialization fails, then rethrows the first exception.
  		fstream.close();
  		if ( ee != null )
  		 throw ee;
	}


    public static void saveSingleObject ( Object obj , OutputStream outstream , String rootname , boolean usecdata , boolean indent, String xslref,
    String _nsprefix, String _nsuri ) throws Exception {

        Java2Xml java2xml = new Java2Xml ();

        Document doc = null;
        Object[] objs = new Object[1];
    		objs[0] = obj;

        // if a wrapper is available for the object,
        // serialize the wrapper instead

        Wrapper w = Wrapper.setOk ( obj );
        if ( w != null )
            objs[0] = w;

        Convertable converter = new Converters();
    		String prefix = "get__";

        boolean writemetainfo = false;
    		boolean usereferences =  false;
    		Vector p_obj_references = null;

    		boolean serialize_pool = false;

    		Hashtable aliases=null;

        // Must run before javaDomSerialize, since createElement reads the prefix when each element
        // is built.
        java2xml.setNSprefix(_nsprefix);
        java2xml.setNSURI(_nsuri);
        doc = java2xml.javaDomSerialize (objs , prefix , usecdata, rootname ,writemetainfo ,null,converter,
                                          usereferences, p_obj_references, null, serialize_pool, aliases );

        if ( xslref!=null && xslref.length() > 0 )  {
        try {
          DomEngine.insertXSLRef ( xslref, doc );
          } catch ( Exception ee ) {
        }
        }

        int ii = 0;
  		  if ( indent ) ii = 1;

        DomEngine.dumpDom ( doc , outstream , null, null, ii );


    }




}
