/*
 * Plain holder for a command, its argument string and two Hashtables of properties and parameters,
 * with no logic of its own; the strings start empty and both tables stay null until set.
 */
package be.obvovik.comms.client;

import java.util.Hashtable;

public class SitePrms
{

    public static final String VERSION="1.0.001 (29/10/2001)";

    private String command = "";
    private String args = "";
    
    private Hashtable props = null;
    private Hashtable params = null;

    public SitePrms()
    {
    }

    public String get__command()
    {
        return command;
    }

    public String get__args()
    {
        return args;
    }

    public Hashtable get__props()
    {
        return props;
    }

    public Hashtable get__params()
    {
        return params;
    }

    public void set__command(String value)
    {
        command= value;
    }

    public void set__args(String value)
    {
        args = value;
    }

    public void set__props(Hashtable value)
    {
        props = value;
    }

    public void set__params(Hashtable value)
    {
        params = value;
    }

}
