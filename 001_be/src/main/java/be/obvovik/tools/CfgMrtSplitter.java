/*
 * Holds the same settings as CfgMrtSplitByRec: input file, output directory, delimiter, and a root
 * record type name with its field number and positions. It adds three match slots, each made of a
 * field number, begin and end positions, and an on/off flag. Plain values go through get__ and
 * set__ accessors, while the flags and encoding use ordinary getX and setX names. getDefault
 * returns a sample configuration with slots 1 and 2 switched on.
 */
package be.obvovik.tools;

public class CfgMrtSplitter
   {
	public static final String VERSION = "1.0.000 (03/10/2002)";

  	protected Logging logging;
  	
  	private String delimiter = "";
  	private String infile    = "";
  	private String outdir    = "";
  	private String rootrectypename = "";
  	/**
  	 * Every int position starts at -1 and changes only through its setter or getDefault.
  	 */
  	private int rootrectypenamefieldno = -1;
  	private int rootrectypenamebeg     = -1;
  	private int rootrectypenameend     = -1;
  	private boolean delimited = false;
	
  	/**
  	 * Each slot is three independent ints. Nothing here checks that begin is not after end, or
  	 * that a slot's flag agrees with whether its values are set.
  	 */
  	private int match1fieldno = -1;
  	private int match1beg     = -1;
  	private int match1end     = -1;

  	private int match2fieldno = -1;
	private int match2beg     = -1;
	private int match2end     = -1;

	private int match3fieldno = -1;
	private int match3beg     = -1;
	private int match3end     = -1;
	
	/**
	 * The field is public, so it can be changed without set__matchkeyasfilename. Unlike the other
	 * get__ and set__ values, it is transient.
	 */
	public transient boolean matchkeyasfilename = false;
	
	/**
	 * encoding and the three match flags are transient, so serialization that honours the modifier
	 * drops them.
	 */
	private transient String encoding = "";
	private transient boolean match1flag = false;
	private transient boolean match2flag = false;
	private transient boolean match3flag = false;
	
   public CfgMrtSplitter()
      {
		}
     	 
   public void setMatch1Flag(boolean value)
   	{
   	match1flag = value;
   	}

   public void setMatch2Flag(boolean value)
   	{
   	match2flag = value;
   	}

   public void setMatch3Flag(boolean value)
   	{
   	match3flag = value;
   	}

	public boolean getMatch1Flag()
   	{
   	return(match1flag);
   	}

	public boolean getMatch2Flag()
   	{
   	return(match2flag);
   	}

	public boolean getMatch3Flag()
   	{
   	return(match3flag);
   	}

	public String getEncoding()
		{
		return(encoding);
		}

	public void setEncoding(String value)
		{
		encoding = value;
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
		
	public void set__match1fieldno(int value)
		{
		match1fieldno = value;
		}
	
	/**
	 * set__match1begin writes match1beg. The accessor names use begin where the fields use beg,
	 * and the same holds for every slot and for the root record positions.
	 */
	public void set__match1begin(int value)
		{
		match1beg = value;
		}
	
	public void set__match1end(int value)
		{
		match1end = value;
		}
		
	public void set__match2fieldno(int value)
		{
		match2fieldno = value;
		}
	
	public void set__match2begin(int value)
		{
		match2beg = value;
		}
	
	public void set__match2end(int value)
		{
		match2end = value;
		}

	public void set__match3fieldno(int value)
		{
		match3fieldno = value;
		}
	
	public void set__match3begin(int value)
		{
		match3beg = value;
		}
	
	public void set__match3end(int value)
		{
		match3end = value;
		}
		
	public void set__delimited(boolean value)
		{
		delimited = value;
		}

	public void set__matchkeyasfilename(boolean value)
		{
		matchkeyasfilename = value;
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
		
	public int get__match1fieldno()
		{
		return(match1fieldno);
		}
	
	public int get__match1begin()
		{
		return(match1beg);
		}
	
	public int get__match1end()
		{
		return(match1end);
		}

	public int get__match2fieldno()
		{
		return(match2fieldno);
		}
	
	public int get__match2begin()
		{
		return(match2beg);
		}
	
	public int get__match2end()
		{
		return(match2end);
		}

	public int get__match3fieldno()
		{
		return(match3fieldno);
		}
	
	public int get__match3begin()
		{
		return(match3beg);
		}
	
	public int get__match3end()
		{
		return(match3end);
		}
		
	public boolean get__delimited()
		{
		return(delimited);
		}

	public boolean get__matchkeyasfilename()
		{
		return(matchkeyasfilename);
		}
	
	/**
	 * Sample slots: match1 gets field 1, begin 10, end 12. match2 gets field 2, 15 to 20. match3
	 * gets field 4, 22 to 24, with its flag off.
	 */
	public static CfgMrtSplitter getDefault()
		{
		CfgMrtSplitter cfg = new CfgMrtSplitter();
		
			cfg.logging = Logging.getDefault("trace/mrtsplitter.log");

			cfg.delimited = false;
			cfg.delimiter = ";";
			
			cfg.infile      = "f:\\path\\to\\files.ext";
			cfg.match1beg = 10;
			cfg.match1end = 12;
			cfg.match1fieldno = 1;
			cfg.match1flag = true;
		
			cfg.match2beg = 15;
			cfg.match2end = 20;
			cfg.match2fieldno = 2;
			cfg.match2flag = true;

			cfg.match3beg = 22;
			cfg.match3end = 24;
			cfg.match3fieldno = 4;
			cfg.match3flag = false;

			// The root record settings and the trace log path are the same as in
			// CfgMrtSplitByRec.getDefault.
			cfg.outdir = "f:\\out\\dir";
			cfg.rootrectypename = "HEADER";
			cfg.rootrectypenamebeg = 1;
			cfg.rootrectypenameend = 5;
			cfg.rootrectypenamefieldno = 1;

		return(cfg);
		}
   }
