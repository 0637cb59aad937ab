/*
 * Callback for each chunk written and for each finished file.
 */
package be.obvovik.comms.client;

public interface StreamObserverInterface
{
	public void portion(String persistdir,String filename,int bytesread,int totalbytesread,boolean finished,byte buff[]) throws CommsException;
}
