package be.obvovik.docrouter;

/******************************************************************************************
 *
 *		Interface SimplifiedMRTListener
 *		-------------------------------
 *
 *			This interface must be implemented by the docrouter.
 *			Everytime a record has been read, the method newRecord is called.
 *			If newRecord returns -1, then parsing is finished
 *
 ******************************************************************************************/

public interface SimplifiedMRTListener
{
	/**
	 * Returning -1 stops the parser after the current record.
	 */
	public int newRecord( ParsedMRTRecord rec );
}
