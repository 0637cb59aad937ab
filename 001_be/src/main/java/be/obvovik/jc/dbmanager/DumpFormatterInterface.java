package be.obvovik.jc.dbmanager;

import java.util.Vector;

/**
* Defines the required functionality of an algorithm that writes a dump of stored objects to files in a directory.
*/
public interface DumpFormatterInterface {

/**
* params: target directory, Vector with one block of the dumped objects, dataset name, group name,
* sequence number of the block (as in DBTools -cmd dumpobjects)
*/
public void formatDump(String p_dir, Vector p_data, String p_datasetName, String p_groupName, int p_fileSeq)
throws Exception;

}
