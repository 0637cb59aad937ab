/*
 * Holds the directory a stream persister uses; it is null until set.
 */
package be.obvovik.comms.client;

public class StreamPersisterCfg
{

	private String persistdir = null;


    public String get__persistdir()
    {
        return persistdir;
    }

    
    public void set__persistdir(String value)
    {
        persistdir = value;
    }
	
}
