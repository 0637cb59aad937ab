package be.obvovik.saxmapper;

/**
 * This class object defines the parcels which the reader classes
 * (EDI, XML, ...) have to create in order to be readable 
 * by the mapper 
 * 
 */


public class ParsedElement
{
}
