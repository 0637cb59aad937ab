/*
 * Declares an empty class with no fields or methods.
 */
package be.obvovik.snmp;

public class JCSnmpTest
{
    
}
