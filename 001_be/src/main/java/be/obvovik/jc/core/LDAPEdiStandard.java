package be.obvovik.jc.core;

/** a type of EdiStandard for the ldap interface */
public class LDAPEdiStandard
     extends EdiStandard
{

} // LDAPEdiStandard
