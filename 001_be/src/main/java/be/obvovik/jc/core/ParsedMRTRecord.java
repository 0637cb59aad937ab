/*
 * Wraps one raw text line in roughdata and extracts from it either a delimited token or a
 * fixed-position slice, both trimmed.
 */
package be.obvovik.jc.core;

public class ParsedMRTRecord {
  public ParsedMRTRecord() {
  }
  public static final String VERSION = "1.0.000 (11/09/2001)";
  public int recordcount = 0;
  public String roughdata = null;

  //example getDelimitedField(";",5)
  public String getDelimitedField(String delimiter, int delimitfieldno) {
		 String s = null;
 // Returns null on null or empty data, whereas gettoken itself returns an empty string for blank
 // input.
 if (roughdata==null || roughdata.equals("")) return s;
    s=gettoken(roughdata,delimiter,delimitfieldno);
    return s;
  }

  //Fixedpart = should start at position 1 through totallength of the roughdata
  public String getFixedPart(int pos1,int pos2){
    String s=null;
    if (roughdata==null || roughdata.equals("")) return s;
		// Positions are 1-based and inclusive, and the added trailing space lets pos2 reach one
		// past the data. For ABCDE, getFixedPart(2,4) takes substring(1,4) and returns BCD;
		// positions out of range return null.
		String x = roughdata + " ";
		try {
			s=x.substring(pos1-1,pos2);
		}catch (Exception e){
		  return null;
		}
    return s.trim();
  }


	public static final String gettoken(String p_data,String p_delimiter, int tokencount) {
		String returnvalue="";
		if (p_data==null || p_data.trim().equals(""))return returnvalue;
		int datalength=p_data.length();
		String xdata = p_data + " ";
		int tempi=0;
		for (int i=0;i<datalength;i++) {
			// Compares one character at a time, so only a single-character delimiter can match.
			// With a longer delimiter the count stays 0, and only token 1 is valid, which returns
			// the whole data trimmed.
			if (xdata.substring(i,i+1).equals(p_delimiter)) {
				tempi++;
			}
		}
		// Token numbers are 1-based; asking for token 0, or for more tokens than delimiters plus
		// one, yields an empty string.
		if ((tokencount<1) || (tokencount > tempi+1) ) return "";
		int beginpos=0;
		int endpos=datalength-1;

		tempi = 0;
		// Example: gettoken of a;b;c with ; and token 2. The delimiter at 1 sets beginpos to 2,
		// the one at 3 sets endpos to 2, and the result is b. For the last token no delimiter
		// closes it, so endpos keeps datalength-1.
		for (int i=0;i<datalength;i++) {
			if (xdata.substring(i,i+1).equals(p_delimiter)) {
				tempi++;
				if (tempi == tokencount-1)
					beginpos=i+1;
				else if (tempi == tokencount) {
					endpos = i -1;
					break;
				}

			}
		}
		returnvalue=xdata.substring(beginpos,endpos+1);
		return returnvalue.trim();
	}

  public String getVersion() {
    return VERSION;
  }

}
