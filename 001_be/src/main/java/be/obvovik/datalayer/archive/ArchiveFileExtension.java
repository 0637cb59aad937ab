/*
 * Pairs an archive sub-directory, given as a relative path such as "out/edi", with the file
 * endings that belong to it. `ArchiveConfig` holds an array of these, and equality is decided by
 * the directory alone.
 */
package be.obvovik.datalayer.archive;

public class ArchiveFileExtension {
	private String dir;
	private String[] extensions;
	
	public ArchiveFileExtension() {
		
	}
	public ArchiveFileExtension(String dir, String[] extensions) {
		this.dir = dir;
		this.extensions = extensions;
		
	}
	/**
	 * @return Returns the dir.
	 */
	public String get__dir() {
		return dir;
	}
	/**
	 * @param dir The dir to set.
	 */
	public void set__dir(String dir) {
		this.dir = dir;
	}
	/**
	 * @return Returns the extensions.
	 */
	public String[] get__extensions() {
		return extensions;
	}
	/**
	 * @param extensions The extensions to set.
	 */
	public void set__extensions(String[] extensions) {
		this.extensions = extensions;
	}
	
	/**
	 * Relative sub-directory names used as the `dir` of an entry. The in/… and out/… values nest
	 * under IN and OUT.
	 */
	public static String ROOT = ".";
	public static String IN = "in";
	public static String OUT = "out";
	
	public static String INEDI = "in/edi";
	public static String INMRT = "in/mrt";
	public static String INHTML = "in/html";
	public static String INXML = "in/xml";
	public static String INOBJECT = "in/object";
	public static String OUTEDI = "out/edi";
	public static String OUTMRT = "out/mrt";
	public static String OUTHTML = "out/html";
	public static String OUTXML = "out/xml";
	public static String OUTOBJECT = "out/object";
	/**
	 * Matches either another entry with the same `dir` or a String equal to `dir`; the extensions
	 * are ignored. `dir` must be non-null before this is called.
	 */
	public boolean equals(Object o) {
		boolean rv = false;
		if(o == null) {
			return rv;
		}
		if(o instanceof ArchiveFileExtension) {
			rv = this.dir.equals(((ArchiveFileExtension)o).get__dir());
			return rv;
		}
		if(o instanceof String) {
			rv = this.dir.equals(o);
			return rv;
		}
		return rv;
	}
	
}
