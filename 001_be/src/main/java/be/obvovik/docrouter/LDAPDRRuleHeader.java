package be.obvovik.docrouter;

import be.obvovik.jc.core.DRRule;

/**
 * Model of an Http Header docrouter
 */
public class LDAPDRRuleHeader extends DRRule implements LDAPRule {}
