/*
 * Filters file names by a fixed prefix or suffix set through setMaskType; by default names are
 * matched by prefix.
 */
package be.obvovik.comms.client.ftp.driver;

import java.io.File;
import java.io.FilenameFilter;

public class FileFilterMask implements FilenameFilter {

    private boolean begin = true;
    private String  mask  = "";

    public boolean accept(File dir, String name) {

       boolean returnvalue=true;

       // For example, after setMaskType(false, ".txt") the name "a.txt" is accepted and "a.log" is
       // rejected.
       if (begin) returnvalue=name.startsWith(mask);
       else       returnvalue=name.endsWith(mask);

       return(returnvalue);
      
    } /* end of accept */

    public void setMaskType(boolean begin, String mask) {

      this.begin = begin;
      this.mask  = mask;

    } /* end of setMaskType */

} /* end class */
