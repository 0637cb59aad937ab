/*
 * Receives the encoded bytes of each message structure item, then a final end-of-output call.
 */
package be.fennoto.jc.edi.constructor;

public interface EdiWriterInterface {

    public void writeMessageStructureItem(byte[] bytes) throws EdiConstructionIOException;

    public void endWriteEdi() throws EdiConstructionIOException;
}
