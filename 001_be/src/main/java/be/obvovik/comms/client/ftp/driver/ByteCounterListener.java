package be.obvovik.comms.client.ftp.driver;

/** 	
 *	Receives the size of transferred data packages. 
 */ 
public interface ByteCounterListener {
	/**
	 *	Reaction to new datapackage
	 *	@param cc The number of transferred bytes
	 *  @return an implementation-defined value
	 */
	abstract int newDataPackage(int cc);
}
