package be.obvovik.jc.core;

import be.obvovik.datalayer.DataServer;
import be.obvovik.datalayer.DataServerProperties;
import be.obvovik.jc.dbmanager.CfgDataset;
import be.obvovik.jc.dbmanager.DatasetProperties;

import java.io.File;

public class DatasvrProperties {

public static final String VERSION = "1.0.003 (22/10/2003)";

public static final String SUBDIR_AUDIT_IN="in";
public static final String SUBDIR_AUDIT_OUT="out";

//Subdirectories for input and output directory. AUDIT_IN and AUDIT_OUT each have subdirectories EDI, MRT, OBJ, HTML and XML.

public static final String SUBDIR_EDI="edi"; // subdirectory for EDI messages only.
public static final String SUBDIR_MRT="mrt"; // subdirectory for MRT messages only.
public static final String SUBDIR_OBJ="object"; // subdirectory for binary Netbase Class objects, which can be stored to file.
public static final String SUBDIR_HTML="html"; // subdirectory for html files
public static final String SUBDIR_XML="xml"; // subdirectory for xml files

private CfgDataset cfg=null;
private String datasetname="";
private String dirseparator=File.separator;
private String lineterminator="\r\n";

	public transient Object miscobj1;

//constructors
public DatasvrProperties(CfgDataset cfgdataset, String datasetname) {
	this.datasetname=datasetname;
	this.cfg=cfgdataset;
	// Runs at construction, so every path read from cfg afterwards has already been fixed.
	cfg.fixAllDirs();
}

public CfgDataset getCfgDataset() {
	return cfg;
}

public String getDatasetName() {
	return datasetname;
}

/**
 * Without getsubdirtree only the content-type directory is returned and nothing is created on
 * disk.
 */
public String getRemoteDirForContentType(int contenttype, boolean inbound, int auditno, boolean createifnotexists, boolean getsubdirtree) {
	
	String ss=getRemoteDirForContentType(contenttype,inbound);
	if (!getsubdirtree) return ss;
	
	// getsubdirtree returns the audit dir structure for auditno under out or in.
	ss=DatasetProperties.getAuditFileTree(ss,auditno);
	// Creation failures are printed and swallowed, so the returned path may not exist.
	if (createifnotexists) {
		File myfile=null;
		try {
			myfile=new File(ss);
			if (!myfile.exists())
				myfile.mkdirs();
		}
		catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
	return ss;
}

/**
 * Builds the audit path by plain concatenation, so the remote audit root must already end with a
 * separator; an unknown content type yields an empty string.
 */
private String getRemoteDirForContentType(int contenttype, boolean inbound) {
	String returnvalue="";
	String remotesep=cfg.get__remotedirseparator();
	// The in-path is built first and replaced by the out-path when not inbound.
	String ss=cfg.get__datasetremoteaudit()+SUBDIR_AUDIT_IN+remotesep;
	if (!inbound) ss=cfg.get__datasetremoteaudit()+SUBDIR_AUDIT_OUT+remotesep;
	switch (contenttype) {
		case Constants.CONTENTTYPE_EDI : {
			return ss+SUBDIR_EDI+remotesep;	
		}
		case Constants.CONTENTTYPE_MRT : {
			return ss+SUBDIR_MRT+remotesep;	
		}
		case Constants.CONTENTTYPE_OBJECT: {
			return ss+SUBDIR_OBJ+remotesep;
		}
		case Constants.CONTENTTYPE_HTML: {
			return ss+SUBDIR_HTML+remotesep;
		}
		case Constants.CONTENTTYPE_XML: {
			return ss+SUBDIR_XML+remotesep;
		}
		default :
	}
		return returnvalue;
}



/**
 * Creates in and out, each with edi, mrt, object, html and xml subdirectories, then the audit tmp
 * directory.
 */
public boolean createRemoteAuditDirStructure() {
	String remotesep=cfg.get__remotedirseparator();

	String ss=cfg.get__datasetremoteaudit()+SUBDIR_AUDIT_IN+remotesep;

	File myfile=null;
	try {
		// mkdirs here so the parent chain exists before the single-level mkdir calls below.
		myfile=new File(ss);
		myfile.mkdirs();

		myfile=new File(ss+SUBDIR_EDI); myfile.mkdir();
		myfile=new File(ss+SUBDIR_MRT); myfile.mkdir();
		myfile=new File(ss+SUBDIR_OBJ); myfile.mkdir();
		myfile=new File(ss+SUBDIR_HTML); myfile.mkdir();
		myfile=new File(ss+SUBDIR_XML); myfile.mkdir();

		// Do the same for the OUT directory
		ss=cfg.get__datasetremoteaudit()+SUBDIR_AUDIT_OUT+remotesep;
		myfile=new File(ss);
		myfile.mkdirs();
		myfile=new File(ss+SUBDIR_EDI); myfile.mkdir();
		myfile=new File(ss+SUBDIR_MRT); myfile.mkdir();
		myfile=new File(ss+SUBDIR_OBJ); myfile.mkdir();
		myfile=new File(ss+SUBDIR_HTML); myfile.mkdir();
		myfile=new File(ss+SUBDIR_XML); myfile.mkdir();
		
		// Do the same for the AUDITTMP directory
		ss=cfg.get__datasetremoteaudittmp();
		myfile=new File(ss);
		// Only mkdir, so the tmp directory's parent must already exist.
		myfile.mkdir();

	}
	catch (Exception e){
		// mkdir and mkdirs report failure by return value, not exception, so true does not
		// guarantee every directory was made.
		return false;
	}
	return true;


}

/**
 * Uses the same content type codes as the directory lookup; unknown codes give an empty extension.
 */
public String getFileExtensionForContentType(int contenttype) {
	String returnvalue="";

	switch (contenttype) {
		case Constants.CONTENTTYPE_EDI : {
			return "edi";
		}
		case Constants.CONTENTTYPE_MRT : {
			return "mrt";
		}
		case Constants.CONTENTTYPE_OBJECT: {
			return "obj";
		}
		case Constants.CONTENTTYPE_HTML: {
			return "html";
		}
		case Constants.CONTENTTYPE_XML: {
			return "xml";
		}
	default :
	}
	return returnvalue;
}



/**
 * Either separator counts as already terminated, so a remote path ending in "/" is left as is;
 * otherwise the local separator is appended, e.g. "data" becomes "data\" on Windows.
 */
final public static String fixDir(String d) {
	// returns a local or remote directory name with directory separator "\" or "/" at the end of the directory name
	// - this also means that the last part is always a directory name, never a file name.

	String s=d;

	if (s.endsWith("\\") || s.endsWith("/")) return s;

	return s+File.separator;
}


/**
 * Throws whatever the server lookup throws; the constructor then normalises the dataset's
 * directories.
 */
public static DatasvrProperties getDatasetProperties(DataServer server, String datasetname) throws Exception {

	DataServerProperties dp=server.getServerProperties();
	CfgDataset cfgdataset=dp.getDatasetProps(datasetname);
	return new DatasvrProperties(cfgdataset,datasetname);
}

public static void main(String[] args) {
}

}
