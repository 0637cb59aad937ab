package be.obvovik.bizconnect;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows directories and the files with one extension, e.g.
 * new ScriptFileFilter("xsl", "Script files (.xsl)").
 */
public class ScriptFileFilter extends FileFilter {
	String extension;
	String description;

	public ScriptFileFilter(String ext, String descr) {
		extension = ext;
		description = descr;
	}

	public boolean accept(File f) {
		// Directories are always shown, so the chooser can be browsed.
		if (f.isDirectory()) return true;
		// Case-insensitive and needs the dot: "a.XSL" and "a.b.xsl" match, a file named just "xsl"
		// does not.
		return f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	public String getDescription() {
		return description;
	}
}
