package be.obvovik.monitor;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/** Test stat source: the stats document is read from a file (the daemons' sources need a running server). */
public class FileStatSource implements StatSource {
	private String file = "";

	public void set__file(String s) { file = s; }
	public String get__file() { return file; }

	public Document getStat() throws DataNotFoundException {
		// A missing file is reported as DataNotFoundException, which the suspect's condition
		// handles according to actionifnotfound.
		if (!new File(file).exists()) throw new DataNotFoundException("no stats in " + file);
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
		} catch (Exception e) {
			// Parse failures become DataNotFoundException too, so callers deal with one exception
			// type.
			throw new DataNotFoundException(e.getMessage());
		}
	}

	public String getName() { return "file"; }
}
