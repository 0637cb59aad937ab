/*
 * Describes the persistent layout of JCJob for the com.odi layer. The fields array gives each
 * stored field its name and type in order, create builds an empty JCJob through its ClassInfo
 * constructor, and getClassDescriptor loads that class by name.
 */
package be.obvovik.jc.core;

public final class JCJobClassInfo extends com.odi.ClassInfo
{
		/**
		 * The position of each entry must match the index JCJob uses when reading and writing that
		 * field, so inserting or reordering entries shifts every later field.
		 */
		static private  com.odi.Field fields[] = 
    {
	com.odi.Field.createInt("ODITheHashCode"),
	com.odi.Field.createString("name"),
	com.odi.Field.createString("description"),
	com.odi.Field.createClass("notes","be.obvovik.jc.core.Notes"),
	com.odi.Field.createClass("creationinfo","be.obvovik.jc.core.CreationInfo"),
	com.odi.Field.createClassArray("mylist","be.obvovik.jc.core.CmdAbstract",1),
	com.odi.Field.createLong("timestamp"),	
	com.odi.Field.createBoolean("everlastingjob"),
	com.odi.Field.createBoolean("allowparallelperhost"),
	com.odi.Field.createBoolean("allowparallelonnetwork"),
	com.odi.Field.createBoolean("marked"),	
	com.odi.Field.createInt("loglevel"),	
	com.odi.Field.createClass("jcerroraction","be.obvovik.jc.core.JCErrorAction"),
	com.odi.Field.createString("exclusive_jobnames"),
	com.odi.Field.createBoolean("cleanupaftercrash")
	
    };
		/** factory method, creates a new instance of the  object */
		public  com.odi.IPersistent create()
		{
		    return new JCJob(this);
		}
		
		/** gets the corresponding class for this class info */
		public  Class getClassDescriptor() throws ClassNotFoundException
		{
		    // The class is named by a string, so renaming or moving JCJob requires updating this
		    // literal and the one in the ClassInfo lookup.
		    return Class.forName("be.obvovik.jc.core.JCJob");
		}
		
		/** gets the fields defined in this class */
			public com.odi.Field[] getFields()
		{
		    return fields;
		}

		
		
} // JCJobClassInfo
