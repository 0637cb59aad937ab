package be.obvovik.comms.client;

import be.obvovik.tools.FileTools;

import java.io.File;
import java.util.Vector;

/**
 * This is the SimpleFileTools.java class.
 * It contains the filesystem tools for a simple filesystem.
 */
public class SimpleFileTools {
	/** version identification */
	public static final String VERSION = "1.0.001 (03/09/2001)";
	
	/**
 	  * This method gets the SimpleFileSystem ItemList (locally).
	  * @param location the location
	  * @param filemask the filemask
	  * @return the list of non-empty files
	  */
	public static ItemList getLocalList(String location, String filemask) {
		String filelocation = location;
		// A null or empty location means the current directory.
		if ( (filelocation == null) || filelocation.equals("")) {
			filelocation = ".";
		}
		ItemList returnvalue = new ItemList();
		// first make String[] of filenames
		String data[] = FileTools.getFiles(filelocation, filemask, true);
        
		// Returns an empty ItemList, with no items set, when nothing matches.
		if (data == null || data.length==0) {
            return returnvalue;
        }
		// then make Vector of Item's
		Vector v = new Vector(10);
		Item item = null;
		File file = null;

		for (int i=0; i < data.length; i++) {
			// Names are resolved against filelocation, not the working directory.
			file = new File(filelocation, data[i]);
			
			// Only get files (not directories)
			if (file.exists() && !file.isDirectory()) {
			
				item = new Item();
				// Sizes above Integer.MAX_VALUE are capped to it, so a large file is never dropped.
				item.set__size((int)Math.min(file.length(), Integer.MAX_VALUE));
				// Files of zero length are left out of the list.
				if (item.get__size()!=0) { // remove 0 length files
					item.set__name(data[i]);
					item.set__location(filelocation);
					item.set__fullpathfilename(file.getAbsolutePath());
					item.set__timestamp(file.lastModified());
					item.set__isdir(false);
					// add to Vector
					v.addElement(item);
				}
			}
		}
		returnvalue.set__items(v);
		
		return returnvalue;
	}
	
}
