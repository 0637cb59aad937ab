package be.obvovik.datalayer.archive;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A filename filter for determining if a filename starts with the audit number,
 * left-padded with zeros to 8 digits.
 */

public class AuditFilenameFilter implements FilenameFilter {
    
    String auditPrefix = null;
    
    /**
     * Example: audit number 42 gives the prefix "00000042". A number longer than eight digits
     * depends on how padLeft treats input that is already longer.
     */
    public AuditFilenameFilter(int auditNo) {
        auditPrefix = be.obvovik.tools.StringTools.padLeft("" + auditNo, "0", 8);
    }
    
    /**
     * only the files that start with the audit number are accepted
     */
    public boolean accept(File dir, String name) {
        // This is a prefix test only, so audit 1 also matches names beginning "00000001" followed
        // by further digits.
        if(name.startsWith(auditPrefix)) {
            return true;
        } else {
            return false;
        }
    }
}
