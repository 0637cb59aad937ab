/*
 * Reports errors, with exception and numeric code, or as plain text.
 */
package be.obvovik.logging;

public interface ErrorHandler
{
    void error(String what,Exception e, int errorcode);
    void error(String what);
}
