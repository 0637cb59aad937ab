/*
 * Serializable pair of cache flags for input XSL and XML DOMs, both off by default.
 */
package be.obvovik.jc.xmanager;

import java.io.Serializable;

public class XCacheSettings implements Serializable
{
	public boolean cache_inputxsldom=false;
	public boolean cache_inputxmldom=false;
}
