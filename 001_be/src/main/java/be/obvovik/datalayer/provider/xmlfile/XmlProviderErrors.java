package be.obvovik.datalayer.provider.xmlfile;

/**
 * XmlProviderErrors
 * <br>
 */
public class XmlProviderErrors {
  // *** Location codes
  //
  // *** Constructor for xml session
  public static final int LOC_DATAPROVIDERSESSION_CONSTRUCTOR 		= 100;
  // *** Add data to database
  public static final int LOC_DATAPROVIDERSESSION_ADDDATA                 = 200;
  // *** Getting data from database
  public static final int LOC_DATAPROVIDERSESSION_GETDATA                 = 300;
  // *** Updating objects
  public static final int LOC_DATAPROVIDERSESSION_UPDATEDATA		  = 400;
  // *** Delete object from database
  public static final int LOC_DATAPROVIDERSESSION_DELETEDATA		  = 500;

  // *** Messages For location codes
  //
  // *** Constructor for xml session
  public static final String MSG_DATAPROVIDERSESSION_CONSTRUCTOR 	      = "Constructor for xml session";
  // *** Add data to database
  public static final String MSG_DATAPROVIDERSESSION_ADDDATA              = "Add data to database";
  // *** Getting data from database
  public static final String MSG_DATAPROVIDERSESSION_GETDATA              = "Getting data from database";
  // *** Updating objects
  public static final String MSG_DATAPROVIDERSESSION_UPDATEDATA	      = "Updating objects";
  // *** Delete object from database
  public static final String MSG_DATAPROVIDERSESSION_DELETEDATA	      = "Delete object from database";

}
