/*
 * Serializable view of a dataset that hands out root interfaces and group names by key.
 */
package be.obvovik.jc.dbmanager;

import java.io.Serializable;

public interface DatasetInterface extends Serializable {

    public RootInterface getRootInterface(String s_key, String s_asksecuritykey, String t_asksecuritykey);

    public String[] getGroupNames(String s_key);

}
