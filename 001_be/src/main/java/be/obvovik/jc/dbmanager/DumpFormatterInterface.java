package be.obvovik.jc.dbmanager;

import java.util.Vector;

/**
* Defines the required functionality of an algorithm that writes a dump of structured data to a target file.
*/
public interface DumpFormatterInterface {

/**
* params: structure name, Vector with 2 dim; element0 the colname and element1 the value of the colname,
* target filename, delimiter, append mode
*/
public void formatDump(String p_structName, Vector p_data, String p_targetFile, String p_delimiter, int p_appendMode)
throws Exception;

}
