package be.obvovik.tools.http;

import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
* This interface should be implemented by parsers of directory listing information. the directory listing is the information a webserver sends to your webbrowser when you surf to a url end with the "/" character.
*/
public interface DirectoryListingParser
{

	/**
	* parses the listing, when the data is in evil byte/character encoding, it can be impossible to parse it correctly.
	* @param data the directory listing information
	* @param props optional properties to tweak the parser of the implementing class
	* @param p_parsesize also parse the size (some implementors of interface just support this)
	* @param p_parsedate also parse the date (some implementors of interface just support this)
	*/
	public Vector parseListing(String data,Properties props,boolean p_parsesize,boolean p_parsedate) throws IOException;

}
