/*
 * Maps between numeric content codes and their MIME type strings in both directions, giving -1 or
 * null for anything unrecognised.
 */
package be.obvovik.docrouter;

public class Mime
{
	public static final int	CONTENT_UNKNOWN =		-1;

	public static final int	CONTENT_EDI =			1;
	public static final int	CONTENT_XML =			2;
	public static final int	CONTENT_MRT =			3;
	public static final int	CONTENT_OBJ =			4;

	public static final String MIME_TYPE_EDI =		"application/edi";
	public static final String MIME_TYPE_MRT =		"application/mrt";
	public static final String MIME_TYPE_XML =		"application/xml";
	public static final String MIME_TYPE_OBJ =		"application/obj";
	public static final String MIME_TYPE_OBJECT =	"application/object";

	/**
	 * Order here differs from the code numbering (MRT is second, XML third), so an index into this
	 * array is not a content code.
	 */
	public static final String MIME_TYPES[] =
	{
		MIME_TYPE_EDI,
		MIME_TYPE_MRT,
		MIME_TYPE_XML,
		MIME_TYPE_OBJ,
		MIME_TYPE_OBJECT, 
	};

	/**
	 * Codes outside 1 to 4 give null; code 4 always yields the short "application/obj" form.
	 */
	public static final String getMimeForContentType( int contenttype )
	{
		switch( contenttype )
		{
		case CONTENT_EDI:	return MIME_TYPE_EDI;
		case CONTENT_XML:	return MIME_TYPE_XML;
		case CONTENT_MRT:	return MIME_TYPE_MRT;
		case CONTENT_OBJ:	return MIME_TYPE_OBJ;
		}

		return null;
 	}


	/**
	 * Exact, case-sensitive match; both object spellings give 4, so "application/object" comes
	 * back from getMimeForContentType as "application/obj".
	 */
	public static final int getContentForMimeType( String mime )
	{
		if( mime == null )
			return CONTENT_UNKNOWN;

		if( mime.equals( MIME_TYPE_EDI ) )
			return CONTENT_EDI;
	
		if( mime.equals( MIME_TYPE_XML ) )
			return CONTENT_XML;

		if( mime.equals( MIME_TYPE_MRT ) )
			return CONTENT_MRT;

		if( mime.equals( MIME_TYPE_OBJ ) )
			return CONTENT_OBJ;

		if( mime.equals( MIME_TYPE_OBJECT ) )
			return CONTENT_OBJ;

		return CONTENT_UNKNOWN;
	}
}
