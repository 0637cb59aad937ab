package be.obvovik.jc.dbmanager;

import be.obvovik.jc.core.DbDef;
import be.obvovik.jc.core.JCConnector;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.tools.Logging;

/**
 * imports an IDOC definition file into a DbDef
 */
public class ImportIDOC {

	/**
	 * version string of this importer
	 */
	public static final String VERSION = "1.0.001 (30/01/2002)";
	
	/**
	 * importfile2 has no setter; only Import sets it.
	 */
	String importfile1 = null;
	String importfile2 = null;
	Logging logging    = null;

	public ImportIDOC(Logging Log) {
		logging = Log;
	}
	
	/**
	 * getversion
	 *
	 * @return    version
	 */
	public String getVersion() {
		return VERSION;
	}

    /**
	 * set the file from which to import
	 *
	 * @param     filen file from which to import
	 */
	public void setimportfile(String filen) {
		importfile1 = filen;
	}

	/**
	 * get the file from which to import
	 *
	 * @return     file from which to import
	 */
	public String getimportfile() {
		return importfile1;
	}

    /**
	 * set the file from which to import
	 *
	 * @param     filen file from which to import
	 */
	public void set__importfile(String filen) {
		importfile1 = filen;
	}

	/**
	 * get the file from which to import
	 *
	 * @return     file from which to import
	 */
	public String get__importfile() {
		return importfile1;
	}


	/**
	 * Returns 0 on success, -1 if no DbDef was built and 6 if controlfile is null; connector
	 * failures surface as runtime exceptions, not codes.
	 */
	public int Import(String servername
			        ,String urlsuffix
					,String username
					,String password
					,String datasetname
					,String controlfile
					,String datafile
					) {

        int returnvalue = 0;
     	DbDef dbdef 	= null;
        logging.Log(6,1,"JCDBDM",0,0,343,"importing IDOC to DbDef","start import of IDOC...",null);

		if (controlfile != null) {

            // Import replaces whatever setimportfile stored with controlfile.
            importfile1 = controlfile;
			importfile2 = datafile;

			ImportIDOCHelper IDOChelper   = new ImportIDOCHelper(logging);
			dbdef = IDOChelper.process(importfile1,importfile2);
		
			if (dbdef == null) {
				logging.Log(4,0,"JCDBDM",105,105,0,"importing IDOC to DbDef","WARNING: no resulting DbDef was created!",null);
				returnvalue = -1;
			} else {			

				// store the resulting DbDef through the database daemon
				JCConnector myconnector    = new JCConnector();	
				myconnector.setLogging(logging);	
				DBDaemonInterface   daemon = myconnector.connectToDBDaemon(servername,urlsuffix);	
				DBSessionInterface  dbsession = myconnector.getDBDaemonSession(daemon,new BasicUserCredentials(username,password),"","importIDOC");
				DatasetInterface    dataset   = myconnector.getDatasetInterface(daemon,datasetname);
				RootInterface       dbdefrootpointer = myconnector.getRootInterface(dataset,"","DbDef",DbDef.class.getName());	

				ResultSet rs = new ResultSet();
				rs.addObject(dbdef);
				// The DbDef goes in as a one-element ResultSet under the "MappingTools" name.
				myconnector.add(dbsession,rs,dbdefrootpointer,"MappingTools",false,9,dataset,false,false,0);

			}

			logging.Log(6,2,"JCDBDM",0,0,343,"importing IDOC to DbDef","import END: " + returnvalue,null);
			return returnvalue;
		} else {
			logging.Log(3,0,"JCDBDM",105,6,343,"importing IDOC to DbDef","ERROR: importfile dos not exist!",null);
			return 6;
		}
		
	} // Import


} // ImportIDOC
