/*
 * Plain holder for a result code and text plus a Hashtable of parameters; the code starts at 0,
 * the text empty, and the table null until set.
 */
package be.obvovik.comms.client;

import java.util.Hashtable;

public class SiteSettings
{

    public static final String VERSION="1.0.001 (25/10/2001)";

    private String result_text = "";
    private int result_code = 0;
    
    private Hashtable params = null;

    public SiteSettings()
    {
    }

    public String get__resulttext()
    {
        return result_text;
    }

    public int get__resultcode()
    {
        return result_code;
    }

    public Hashtable get__params()
    {
        return params;
    }

    public void set__resulttext(String value)
    {
        result_text = value;
    }

    public void set__resultcode(int value)
    {
        result_code = value;
    }

    public void set__params(Hashtable value)
    {
        params = value;
    }

}
