package be.obvovik.docrouter;

import be.obvovik.jc.core.DRRule;

/**
 * Modell of MRT DocRouter
 */
public class LDAPDRRuleMRT extends DRRule implements LDAPRule {}
