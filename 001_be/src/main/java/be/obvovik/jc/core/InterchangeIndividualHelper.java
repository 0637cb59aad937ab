/*
 * Holds a single public version-string constant and no behaviour.
 */
package be.obvovik.jc.core;

public class InterchangeIndividualHelper{
  public static final String VERSION = "1.0.002 (12/11/2001)";
}
