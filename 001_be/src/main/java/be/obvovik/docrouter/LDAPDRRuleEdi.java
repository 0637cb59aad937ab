package be.obvovik.docrouter;

import be.obvovik.jc.core.DRRule;

/**
 * Modell of an Edi DocRouter
 */
// rule of rulemanager
public class LDAPDRRuleEdi extends DRRule implements LDAPRule {}
