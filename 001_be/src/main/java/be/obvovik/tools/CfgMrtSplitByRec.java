/*
 * Settings holder with string, int and flag values named for an input file, an output directory, a
 * delimiter, and a root record type name with its field number and begin and end positions. It
 * also holds four parallel bufrec arrays. Every value is read and written through get__ and set__
 * accessors, except encoding and hasbuffer, which use plain names. getDefault returns an instance
 * filled with sample values. The class validates nothing it stores.
 */
package be.obvovik.tools;

public class CfgMrtSplitByRec
	{
	public static final String VERSION = "1.0.000 (21/10/2002)";

	protected Logging logging;

	private String delimiter = "";
	private String infile    = "";
	private String outdir    = "";
	private String rootrectypename = "";
	/**
	 * These int settings start at -1 and keep that value until a setter or getDefault assigns
	 * them.
	 */
	private int rootrectypenamefieldno = -1;
	private int rootrectypenamebeg     = -1;
	private int rootrectypenameend     = -1;
	private boolean delimited = false;
	private boolean writeemptylines = false;

	/**
	 * Nothing here checks that the four bufrec arrays have equal lengths. They stay null until
	 * set, and getDefault leaves them null.
	 */
	private String[] bufrecnames; // for buffering records
	private int[]    bufrecfieldno;
	private int[]    bufrecbegin;
	private int[]    bufrecend;
	private boolean  hasbuffer = false;

	/**
	 * Unlike the other settings, this one is transient, so serialization that honours the modifier
	 * does not carry it.
	 */
	private transient String encoding = "";

	public CfgMrtSplitByRec()
		{
		}

	public void set__logging(Logging value)
		{
		logging = value;
		}

	public void set__infile(java.lang.String value)
		{
		infile = value;
		}

	public void set__outdir(java.lang.String value)
		{
		outdir = value;
		}

	public void set__delimiter(java.lang.String value)
		{
		delimiter = value;
		}

	public void set__rootrectypename(java.lang.String value)
		{
		rootrectypename = value;
		}

	public void set__rootrectypenamefieldno(int value)
		{
		rootrectypenamefieldno = value;
		}

	public void set__rootrectypenamebegin(int value)
		{
		rootrectypenamebeg = value;
		}

	public void set__rootrectypenameend(int value)
		{
		rootrectypenameend = value;
		}

	public void set__delimited(boolean value)
		{
		delimited = value;
		}

	public void set__writeemptylines(boolean value)
		{
		writeemptylines = value;
		}

	public void set__bufrecnames(String[] value)
		{
		bufrecnames = value;
		}

	public void set__bufrecfieldno(int[] value)
		{
		bufrecfieldno = value;
		}

	public void set__bufrecbegin(int[] value)
		{
		bufrecbegin = value;
		}

	public void set__bufrecend(int[] value)
		{
		bufrecend = value;
		}


	public Logging get__logging()
		{
		return(logging);
		}

	public java.lang.String get__infile()
		{
		return(infile);
		}

	public java.lang.String get__outdir()
		{
		return(outdir);
		}

	public java.lang.String get__delimiter()
		{
		return(delimiter);
		}

	public java.lang.String get__rootrectypename()
		{
		return(rootrectypename);
		}

	public int get__rootrectypenamefieldno()
		{
		return(rootrectypenamefieldno);
		}

	public int get__rootrectypenamebegin()
		{
		return(rootrectypenamebeg);
		}

	public int get__rootrectypenameend()
		{
		return(rootrectypenameend);
		}

	public boolean get__delimited()
		{
		return(delimited);
		}

	public boolean get__writeemptylines()
		{
		return(writeemptylines);
		}

	/**
	 * These getters return the stored array itself, not a copy, so a caller's changes show up in
	 * this object.
	 */
	public String[] get__bufrecnames()
		{
		return(bufrecnames);
		}

	public int[] get__bufrecfieldno()
		{
		return(bufrecfieldno);
		}

	public int[] get__bufrecbegin()
		{
		return(bufrecbegin);
		}

	public int[] get__bufrecend()
		{
		return(bufrecend);
		}

	public String getEncoding()
		{
		return(encoding);
		}

	public void setEncoding(String value)
		{
		encoding = value;
		}

	public void setHasBuffer(boolean value)
		{
		hasbuffer = value;
		}

	public boolean hasBuffer()
		{
		return(hasbuffer);
		}

	/**
	 * Logging comes from Logging.getDefault with a fixed trace path. delimited is false although a
	 * semicolon delimiter is still set. Buffering, empty-line output and encoding keep their field
	 * defaults.
	 */
	public static CfgMrtSplitByRec getDefault()
		{
		CfgMrtSplitByRec cfg = new CfgMrtSplitByRec();

			cfg.logging = Logging.getDefault("trace/mrtsplitter.log");

			cfg.delimited = false;
			cfg.delimiter = ";";
			cfg.infile = "f:\\path\\to\\files.ext";
			cfg.outdir = "f:\\out\\dir";
			cfg.rootrectypename = "HEADER";
			cfg.rootrectypenamebeg = 1;
			cfg.rootrectypenameend = 5;
			cfg.rootrectypenamefieldno = 1;
		return(cfg);
		}


	}
