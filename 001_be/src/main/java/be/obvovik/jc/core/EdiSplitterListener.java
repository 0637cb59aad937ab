/*
 * Abstract base for segment listeners that drive an EDI split. It holds the parser and the
 * CmdEDISplitter it is wired to, turns the input file name into an output prefix and suffix, and
 * keeps in v_outfiles the output names that subclasses add. Subclasses supply doFinalization for
 * the work that follows a run.
 */
package be.obvovik.jc.core;

import be.obvovik.dommapper.engine.parsers.EdiParser;
import be.obvovik.dommapper.engine.parsers.EdiSegmentListener;
import be.obvovik.tools.Logging;

import java.util.Vector;

 abstract class EdiSplitterListener
implements EdiSegmentListener
{
    public static final String VERSION = "1.0.000 (31/10/2001)";

    private transient Logging logging = null;
    private EdiParser parser=null;
    private CmdEDISplitter splitter=null;

    private String filename="";
    private String prefix="";
    private String suffix="";
    private Vector v_splittedfiles=null;

    public void setParser(EdiParser p)
    {
        parser=p;
    }
    public void setSplitter(CmdEDISplitter s)
    {
        splitter=s;
    }
    /**
     * Splits at the first dot and keeps the dot on both halves: "orders.edi" gives prefix
     * "orders." and suffix ".edi". With no dot, p is -1, so the prefix is "" and the suffix is the
     * whole name.
     */
    public void setFilename(String s)
    {
        filename=s;
        int p=filename.indexOf(".");  // eerste punt
        prefix=filename.substring(0,p+1);
        suffix=filename.substring(Math.max(p,0));
    }
    public EdiParser getParser()
    {
        return parser;
    }
    public CmdEDISplitter getSplitter()
    {
        return splitter;
    }
    public String getPrefix()
    {
        return prefix;
    }
    public String getSuffix()
    {
        return suffix;
    }
    public Vector v_outfiles=new Vector();
    /**
     * Returns a new array copied from v_outfiles in insertion order, so callers cannot change the
     * list through it.
     */
    public String[] getOutputFilenames()
    {
        String[]s=new String[v_outfiles.size()];
        v_outfiles.copyInto(s);
        return s;
    }
    public abstract int doFinalization();

}
