package be.fennoto.jc.edi.security;

import be.fennoto.jc.core.EdiMessageStructureItem;
import be.fennoto.jc.edi.constructor.EdiConstructionException;
import be.fennoto.jc.edi.constructor.EdiConstructionIOException;

/**
 * Used by SecureEdiConstructor while a message is built. startMessage and endMessage run once per
 * message, writeData receives the bytes to secure, and addObjects writes the result into the EDI.
 */
public interface SecurityMethod {

	/**
	 * Start a message : this method will be called once during construction
	 * of a message.
	 * @param messageNode
	 * @param constructor
	 * @throws EdiConstructionException
	 */
	public void startMessage(EdiMessageStructureItem messageNode,SecureEdiConstructor constructor) throws EdiConstructionException;
	
	/**
	 * End a message : this method will be called once when the constructor finish constructing the message
	 * @param messageNode
	 * @param constructor
	 * @throws EdiConstructionException
	 */
	public void endMessage(EdiMessageStructureItem messageNode,SecureEdiConstructor constructor) throws EdiConstructionException;
	
	/**
	 * Write actual data to the security-stream
	 * @param data
	 * @throws EdiConstructionIOException
	 */
	public void writeData(byte[] data) throws EdiConstructionIOException;

	/**
	 * Write the digest or any other object to the edi
	 * @param constructor
	 * @throws EdiConstructionException
	 */
	public void addObjects (SecureEdiConstructor constructor) throws EdiConstructionException;
}
