/*
 * Declares a method-free interface; implementing it requires no code.
 */
package be.obvovik.docrouter;

public interface LDAPRule
{
}
