package be.obvovik.jc.dbmanager;

import com.odi.ObjectStore;

/**
 * This class is only used to print out the JC
 * database version running.
 *
 * @version 1.2.001 (05/02/2002)
 */

public class DBVersion {

   public static final String VERSION="1.2.001 (05/02/2002)";

   /**
    * Prints the product name reported by the ObjectStore library. The release part is always empty
    * here.
    */
   public static void main(String[] args) {
      String prodname=ObjectStore.productName();
	   String prodrelease="";
	   System.out.println("Running:"+prodname+" "+prodrelease); 
   }

}   // end class DBVersion
