/*
 * Element type passed to Writer.write; it declares no fields or methods.
 */
package be.obvovik.saxmapper;

public class WriteElement
{
}
