/*
 * Holds one parsed XML element as four strings, each defaulting to empty rather than null.
 */
package be.obvovik.docrouter;

public class ParsedXMLElement
{
	public static final String VERSION =			"1.0.002 (21/06/2001)";

	public String xpath =							"";
	public String elementname =						"";
	public String value =							"";
	public String attributes =						"";

	/**
	 * Joins the fields unescaped with semicolons, e.g. "/a/b;b;1;" when attributes are empty.
	 */
	public String toString()
	{
		StringBuffer sb =						new StringBuffer( xpath );
		sb.append( ";" );
		sb.append( elementname );
		sb.append( ";" );
		sb.append( value );
		sb.append( ";" );
		sb.append( attributes );

		return sb.toString();
	}

	public String getVersion()
	{
		return VERSION;
	}
}
