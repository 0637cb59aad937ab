/*
 * Loads metadata objects in one of two ways. The first reads XML databinding files:
 * getDatabindingObj checks that the file exists, deserializes it with Xml2Java, and the typed
 * getters unwrap the result, usually through a Wrapper's data vector. The second asks a
 * CallingProgram's getMetaObject, passing a Class object that is resolved once through
 * classForName and kept in static fields shared by all calls. saveDatabindingObj writes an object
 * back through Java2Xml.
 */
package be.obvovik.saxmapper;

import be.obvovik.databinding.Wrapper;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.jc.core.DbDef;
import be.obvovik.jc.core.EdiMessageStructure;
import be.obvovik.jc.core.EdiMessageStructureHelper;
import be.obvovik.jc.core.EdiStandard;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * internal class to assist to set the metaobjects and databindingobjects from the
 * mapping
 * 
 */



public class MetaObjectGetter
{
	
	public static final String VERSION="1.0.001 (02/02/2003)"; 
	
	/**
	 * Throws IOException when the name is null or blank or the file is absent. Callers therefore
	 * reach Xml2Java only with a path that exists.
	 */
	private static Object getDatabindingObj(String filename) throws Exception{
			Object obj = null;

		if ( (filename!=null) && (filename.trim().length()!=0) ) {
			File f = new File(filename);
			if (f.exists()){
			}else{
				f=null;
				throw new java.io.IOException("ERROR MetaObjectGetter: cannot load config file:"+filename);
			}
			f=null;
			obj = Xml2Java.loadSingleObject(filename);
		}else{
			throw new java.io.IOException("ERROR MetaObjectGetter: config file parameter missing");
		}
		return obj;
	}
	
	/**
	 * The fixed arguments false, true and null are passed to Java2Xml.saveSingleObject unchanged.
	 */
	public static void saveDatabindingObj(Object the_instance, String filename, String objectname) throws Exception{
		Java2Xml.saveSingleObject(the_instance, filename, objectname, false, true, null);
	}

	/**
	 * The file's root must be a Wrapper, and the DbDef is element 0 of its data vector. An empty
	 * vector makes elementAt(0) throw, and a different root type gives a ClassCastException.
	 */
	public static DbDef getXMLDbDef(String filename) throws Exception {
	  DbDef rv = null;
		Object obj = getDatabindingObj(filename);
		if (obj==null){
			throw new IllegalArgumentException("Cannot get DbDef from databinding file:"+filename);
		}
	  Wrapper wrapper = null;
		Vector v = null;
	  wrapper = (Wrapper)obj;
	  v = wrapper.get__data_vector();
	  rv = (DbDef)v.elementAt(0);
	  return rv;
	}


	/**
	 * Copies every vector element in order, so three stored standards give an array of length 3
	 * and an empty vector gives an empty array.
	 */
	public static EdiStandard[] getXMLEdiStandards(String filename) throws Exception {
	  EdiStandard[] rv = null;
		Object obj = getDatabindingObj(filename);
		if (obj==null){
			throw new IllegalArgumentException("Cannot get Edistandards from databinding file:"+filename);
		}
	  Wrapper wrapper = null;
		Vector v = null;
	  wrapper = (Wrapper)obj;
	  v = wrapper.get__data_vector();
	  rv = new EdiStandard[ v.size() ];
		for (int i=0;i<v.size();i++){
	    rv[i] =(EdiStandard)v.elementAt(i);
	  }
	  return rv;
	}

	/**
	 * Delegates to EdiMessageStructureHelper, passing the four names in the same order.
	 */
	public static EdiMessageStructure getXMLEdiMessageStructure(String filenameSimples,
                                                              String composites,
	                                                            String filenameSegments,
	                                                            String filenameMstrucs
	  															 ) throws Exception {
	  return EdiMessageStructureHelper.getEdiMstruc(filenameSimples,composites,filenameSegments,filenameMstrucs);
	}


	/**
	 * Unlike the DbDef and standards loaders, the root object itself is cast here, with no Wrapper
	 * unwrapping.
	 */
	public static MapperSettings getXMLMapperSettings(String filename) throws Exception {
		Object obj = getDatabindingObj(filename);
		if (obj==null){
			throw new IllegalArgumentException("Cannot get MapperSettings from databinding file:"+filename);
		}
		return (MapperSettings) obj;
	}


	
	public static DbDef getDbDef(String name, CallingProgram cp) throws Exception {
		  // The ternary resolves the Class only when dbDefClass is still null and stores it, so
		  // later calls skip Class.forName. The group is passed as an empty string.
		  Object o = cp.getMetaObject(dbDefClass != null ? dbDefClass : (dbDefClass = classForName("be.obvovik.jc.core.DbDef")),name,"");
		  return (DbDef) o;
	}

	
	public static EdiMessageStructure getEdiMessageStructure(String name, String group, CallingProgram cp) throws Exception {
		  // The caller's group is passed through, while the DbDef and single-standard lookups
		  // always pass an empty string.
		  Object o = cp.getMetaObject(ediMessageStructureClass != null ? ediMessageStructureClass : (ediMessageStructureClass = classForName("be.obvovik.jc.core.EdiMessageStructure")),name, group);
		  return (EdiMessageStructure) o;
	}
	
	
	public static EdiStandard getEdiStandard(String name, CallingProgram cp) throws Exception {
		  Object o = cp.getMetaObject(ediStandardClass != null ? ediStandardClass : (ediStandardClass = classForName("be.obvovik.jc.core.EdiStandard")),name,"");
		  return (EdiStandard) o;
	}
	

	public static EdiStandard[] getEdiStandards(CallingProgram cp) throws Exception {
	  int i=0;
		// The name *ALL* is sent to the calling program, and a non-null reply must be a Vector of
		// EdiStandard objects.
		Object o = cp.getMetaObject(ediStandardClass != null ? ediStandardClass : (ediStandardClass = classForName("be.obvovik.jc.core.EdiStandard")),"*ALL*","");
		if (o==null){
	    // A null reply yields null rather than an empty array, so callers must check for it.
	    return null;
	  }
	  Vector v = (Vector)o;
	  EdiStandard[] ee = new EdiStandard[v.size()];
		for(i=0;i<v.size();i++){
		  ee[i] = (EdiStandard)v.elementAt(i);
		}
	  return ee;
	}
	

	// Helper class-based variables
	
	static Class dbDefClass;
	/**
	 * Like dbDefClass, these stay null until the first lookup that needs them fills them.
	 */
	static Class ediMessageStructureClass;
	static Class ediStandardClass;
	
	// Helper methods
	
	static Class classForName(String className) {
		// Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
		// lookups need no extra catch.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
