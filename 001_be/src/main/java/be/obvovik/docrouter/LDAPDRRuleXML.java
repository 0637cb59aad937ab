package be.obvovik.docrouter;

import be.obvovik.jc.core.DRRule;

/**
 * Modell of an XML DocRouter
 */
public class LDAPDRRuleXML extends DRRule implements LDAPRule {}
