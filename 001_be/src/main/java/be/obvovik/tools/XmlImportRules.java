package be.obvovik.tools;

import java.io.Serializable;

/**
* Basic Rules for Xml import process
*/
public class XmlImportRules implements Serializable
{
      public static final String VERSION="1.0.002 (20/02/2000)";

      /**
       * Number of database objects committed together in one transaction during import.
       */
      public int dbobjects_per_transaction=50;
      public boolean zapbeforewrite=false;
      public boolean randomnames=false;
      public boolean importremainingobjects_on_error=true;
      public boolean abort_transaction_on_error=false;
      /**
       * Defaults to 0.
       */
      public int import_add_code = 0;


      public XmlImportRules(){}

      /**
      * gets this classes version nr
      */
      public String getVersion(){return XmlImportRules.VERSION;}
}// end class XmlImportRules
