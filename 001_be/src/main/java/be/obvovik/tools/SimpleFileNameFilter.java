/*
 * Filters directory listings by comparing each file name with a configured pattern, using the
 * match mode chosen by setFilterType. When ignorecase is set, accept lowercases the file name and
 * the pattern. It then rejects an empty name and returns true for ALL, or for a begins-with,
 * ends-with or contains match. Any other filter type rejects every name.
 */
package be.obvovik.tools;

import java.io.File;
import java.io.FilenameFilter;

public class SimpleFileNameFilter implements FilenameFilter {

  public static final String     VERSION = "1.0.001 (09/12/1999)";

  public static final int        BEGINSWITH  = 1;
  public static final int        ENDSWITH    = 2;
  public static final int        CONTAINS    = 3;
  public static final int        ALL         = 4;

  private String          name         = "";
  /**
   * The default 0 matches none of the mode constants, so accept returns false until a mode is set.
   */
  private int             filtertype   = 0;
  private boolean         ignorecase   = false;

  public SimpleFileNameFilter() {
  }

  public void setFilterType(int i) {
    filtertype = i;
  }

  public void setFileName(String s) {
    name = s;
  }

  public void setIgnoreCase(boolean ignorecase) {
    this.ignorecase = ignorecase;
  }

  public boolean getIgnoreCase() {
    return ignorecase;
  }

  public int getFilterType() {
    return filtertype;
  }

  public String getFileName() {
    return name;
  }

  public boolean accept(File dir, String fname) {
    boolean returnvalue = false;
    String filename = fname;
    String name = this.name;

    if (ignorecase) {
      filename = filename.toLowerCase();
      if (name != null)
        name = name.toLowerCase();
    }

    if (filename==null || filename.equals("")) return false;

    if (filtertype==ALL)
      return true;
    if (filtertype==BEGINSWITH) {
      if (filename.startsWith(name))
        return true;
      else
        return returnvalue;
    }
    if (filtertype==ENDSWITH) {
      if (filename.endsWith(name))
        return true;
      else
        return returnvalue;
    }
    if (filtertype==CONTAINS) {
      // An empty pattern is found at index 0, so CONTAINS then passes every non-empty name;
      // BEGINSWITH and ENDSWITH behave the same way.
      int i = filename.indexOf(name);
      if (i>-1)
        return true;
      else
        return returnvalue;
    }

    return returnvalue;
  }

  public String getVersion() {
    return VERSION;
  }

}
