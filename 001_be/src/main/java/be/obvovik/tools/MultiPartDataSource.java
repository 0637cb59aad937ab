/*
 * Extends DataSource with an enumeration over further DataSource parts.
 */
package be.obvovik.tools;

import javax.activation.DataSource;

public interface MultiPartDataSource
extends DataSource
{

	public boolean hasMoreElements();

	public DataSource nextElement();
	
}
