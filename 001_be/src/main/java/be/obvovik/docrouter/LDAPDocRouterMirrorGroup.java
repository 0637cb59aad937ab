package be.obvovik.docrouter;

/**
 * Model of a mirrorgroup in LDAP
 */
public class LDAPDocRouterMirrorGroup {

}
