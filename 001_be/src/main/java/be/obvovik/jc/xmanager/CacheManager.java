/*
 * Cache operations: clearObjects does nothing, getObjects returns null, clearObject returns 0.
 */
package be.obvovik.jc.xmanager;

import java.util.Vector;

public class CacheManager {

public static final String VERSION = "1.0.003 (26/11/1999)";


public void clearObjects()
{
}


public Vector getObjects()
{
	return null;
}



public int clearObject(CachedXObject cobj)
{
return 0;
}

}
