package be.obvovik.jc.core;

import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.util.Vector;

/**
 * The results of translateSegmentRough live in fields of this object, so each call overwrites the
 * results of the previous segment.
 */
public class EdiStandardHelper
{
    public static final String VERSION="1.0.003 (15/01/2001)";

    private transient String segmenttag="";            // String containing the found segmendtag after Rough segment translation
    /**
     * Capacity is fixed at 250 elements, and translateSegmentRough fails with -150 beyond that.
     */
    private transient String[] segmentfinedata=new String[250];     //  Array of Strings containing the fine segment data after Rough segment translation
    private transient int[] segmentlevel1=new int[250];         //  Array of ints containing the level 1 levels for every element
    private transient int[] segmentlevel2=new int[250];         //  Array of ints containing the level 2 levels for every element
    private transient int elementcount;                 //   Element counter, containing the number of translated elements after Rough segment translation
    private transient int level1count;                  //   Level 1 counter, containing the number of level 1 elements after Rough segment translation
    private transient int level2count;                  //   Level 2 counter, containing the number of level 2 elements after Rough segment translation
    public transient String segment_rough_data="";
    private transient EdiStandard zzstandard=null;


  /**
   *  get the Segment tag as found in the last Rough Segment Translate
   *
   * @return The SegmentTag value
   */
    public String getSegmentTag()
    {
      return(segmenttag);
    }

  /**
   *  Get an array containing all elements of the last Rough Segment Translate
   *
   * @return The SegmentFineData value
   */
    public String[] getSegmentFineData()
    {
      // This returns the internal array reused by every translateSegmentRough, and only the first
      // getElementCount() entries belong to the last segment.
      return(segmentfinedata);
    }

  /**
   *  get an array containing the level1 levels for every element in the segment
   *
   * @return The SegmentLevel1 value
   */
    public int[] getSegmentLevel1()
    {
      // This is the internal array, overwritten by the next translateSegmentRough.
      return(segmentlevel1);
    }

  /**
   *  get an array containing the level2 levels for every element in the segment
   *
   * @return The SegmentLevel2 value
   */
    public int[] getSegmentLevel2()
    {
      return(segmentlevel2);
    }

  /**
   *  Get the element count of the last Rough Segment Translate
   *
   * @return The ElementCount value
   */
    public int getElementCount()
    {
      return(elementcount);
    }

  /**
   *  Get the level1 count of the last Rough Segment Translate
   *
   * @return The Level1Count value
   */
    public int getLevel1Count()
    {
      return(level1count);
    }

  /**
   *  Get the level2 count of the last Rough Segment Translate
   *
   * @return The Level2Count value
   */
    public int getLevel2Count()
    {
      return(level2count);
    }


  /**
   *  Constructor with an EDI standard definition setting the current standard
   *
   * @param ee - The current installed EDI Standard
   */
    public EdiStandardHelper(EdiStandard ee)
    {
      zzstandard=ee;
    }



    /**
     * The isCurrentStandard method is used to detect if this EDI Standard
     * coincides with the given data
     *
     * @param  interchangebegin - the begin of an EDI interchange; on a match element 0 is replaced
     *         by the data starting at the standard segment
     * @param  newstandard - A standard which will be filled with the values found in the given data if the
     * 	       interchange starts indeed with this standard.
     * @return  1 when the data coincides with this standard, otherwise an error code <br>
     *          -100 couldn't read the given data <br>
     *          -101 data doesn't contain startcharacters of standard <br>
     *          -102 data contains no matching version id <br>
     *          -103 the service string indexes exceed the service string length <br>
     */
    public int isCurrentStandard(String[] interchangebegin,EdiStandard newstandard)
    {
      if (interchangebegin==null || interchangebegin[0]==null || interchangebegin[0].equals(""))
      {
            return(-100);
      }

      String intchg=interchangebegin[0];

      // Anything shorter than 20 characters is rejected like null or empty input.
      if (intchg.length()<20)
      {
        return(-100);
      }

      byte[] xdata=interchangebegin[0].getBytes();
      byte cr=13;
      byte lf=10;

      // Carriage returns are always dropped, and linefeeds are kept only when the text starts with
      // ISA. If filtering yields null, the unfiltered text is used.
      xdata=be.obvovik.tools.StringTools.filterByte(xdata,cr);
      if (xdata!=null)
      {
         String ssss=new String(xdata);

         if (!ssss.startsWith("ISA"))
         {
           xdata=be.obvovik.tools.StringTools.filterByte(xdata,lf);  //for all but ansi x12, remove linefeed
         }
      }

      if (xdata!=null)
      {
        intchg=new String(xdata);
      }


      // The service string only counts when its tag starts within the first three characters.
      // Otherwise the standard segment is searched for anywhere in the text.
      int sbegin=intchg.indexOf(zzstandard.getServicesegmenttag());
      // These are defaults from the configured standard, and each is replaced only when its
      // service string index is above 0.
      String tempservicestring="";
      String tmpservicecomposite=zzstandard.getCompositeseparator();
      String tmpservicesimple=zzstandard.getSimpleseparator();
      String tmpservicedecimal=zzstandard.getDecimalpoint();
      String tmpservicerelease=zzstandard.getReleasecharacter();
      String tmpserviceelementrepeat=zzstandard.getElementrepeat();
      String tmpservicesegmentterminator=zzstandard.getSegmentterminator();
      String tmpservicesegmentstart=zzstandard.getSegmentstartseparator();

      String databegin="";

      // This stays 0 unless a service string is found and the standard segment is located.
      newstandard.trans_standardsegtag_fileoffset=0;

      /*
          **********************************************
          Check out the service string information
          **********************************************
       */
      if (sbegin>=0 && sbegin<3)//if at first place
      {
        int j=0,m=0;

        //we have an interchange with a service string, get the necessary information

        j=zzstandard.getServiceStringLength();
        // Indexes are 1-based positions in the service string. 0 means the character is absent and
        // the default is kept, while a value above the length fails with -103.
        if (zzstandard.getServiceCompositeIndex()>j || zzstandard.getServiceSimpleIndex()>j || zzstandard.getServiceDecimalIndex()>j || zzstandard.getServiceReleaseIndex()>j || zzstandard.getServiceElementRepeatIndex()>j || zzstandard.getServiceSegmentTerminatorIndex()>j || zzstandard.getServiceSegmentStartIndex()>j)
        {
          return(-103);
        }

        // These are the j characters right after the service tag, plus one pad character. With tag
        // "UNA" at 0 and length 6, they are text offsets 3 to 8, and index 2 picks offset 4.
        tempservicestring=new StringBuffer(intchg.substring(sbegin+zzstandard.getServicesegmenttag().length(),sbegin+zzstandard.getServicesegmenttag().length()+j)).append("X").toString();

        //check the given tags

        m=0;
        m=zzstandard.getServiceCompositeIndex();
        if (m>0)
        {
          tmpservicecomposite=tempservicestring.substring(m-1,m);
        }

        m=zzstandard.getServiceSimpleIndex();
        if (m>0)
        {
          tmpservicesimple=tempservicestring.substring(m-1,m);
        }

        m=zzstandard.getServiceElementRepeatIndex();
        if (m>0)
        {
          tmpserviceelementrepeat=tempservicestring.substring(m-1,m);
        }

        m=zzstandard.getServiceSegmentStartIndex();
        if (m>0)
        {
          tmpservicesegmentstart=tempservicestring.substring(m-1,m);
        }

        m=zzstandard.getServiceSegmentTerminatorIndex();
        if (m>0)
        {
          tmpservicesegmentterminator=tempservicestring.substring(m-1,m);
        }

        m=zzstandard.getServiceReleaseIndex();
        if (m>0)
        {
          tmpservicerelease=tempservicestring.substring(m-1,m);
        }

        m=zzstandard.getServiceDecimalIndex();
        if (m>0)
        {
          tmpservicedecimal=tempservicestring.substring(m-1,m);
        }

        newstandard.setSegmentstartseparator(tmpservicesegmentstart);
        newstandard.setCompositeseparator(tmpservicecomposite);
        newstandard.setSimpleseparator(tmpservicesimple);
        newstandard.setSegmentterminator(tmpservicesegmentterminator);
        newstandard.setReleasecharacter(tmpservicerelease);
        newstandard.setDecimalpoint(tmpservicedecimal);
        newstandard.setElementrepeat(tmpserviceelementrepeat);

        //here all the elements of the servicestring are found

        databegin=intchg.substring(sbegin+j+zzstandard.getServicesegmenttag().length());
        // This search runs on the raw, unfiltered input, so the stored offset counts any CR and LF
        // bytes there.
        int tempi=be.obvovik.tools.StringTools.getMatchOffset(interchangebegin[0].getBytes(),new String(new StringBuffer().append(zzstandard.getStandardsegmenttag()).append(tmpservicesegmentstart).toString()).getBytes(),new String("\r\n").getBytes());

        if (tempi<0)
        {
            return(-101);
        }

        //at this point standard segment found

        newstandard.trans_standardsegtag_fileoffset=tempi;
      }
      else
      {

        /*
          **********************************************
          No servicestring, only standard segment data
          **********************************************
        */

        int p=intchg.indexOf(new StringBuffer().append(zzstandard.getStandardsegmenttag()).append(tmpservicesegmentstart).toString());

        // Without a service string, any text before the standard tag and separator is skipped.
        if (p<0)
        {
          return(-101);
        }
        databegin=intchg.substring(p);
      }

        //Check if the data begins with the tag + linkerbegin of the standard
        if (!databegin.startsWith(new StringBuffer().append(zzstandard.getStandardsegmenttag()).append(tmpservicesegmentstart).toString()))
        {
          return(-101);
        }

        //
        //     Now check the starting segment for coinciding ID and version ID
        //     The ID and the version ID are stored in the properties of this standard
        //
        int myint1=0;
        int myint2=0;
        try
        {
          // A locator that is not an integer leaves 0 here.
          myint1=be.obvovik.jc.core.JProperty.getInt(zzstandard.getStandardidLocator().getString1());
        }
        catch(NumberFormatException e)
        {
          // no integer value
        }
        try
        {
          myint2=be.obvovik.jc.core.JProperty.getInt(zzstandard.getStandardidLocator().getString2());
        }
        catch(NumberFormatException e)
        {
          // no integer value
        }

        // This cannot return null here, because databegin was checked above to start with the same
        // tag and separator. An id mismatch yields -101, and only a version mismatch yields -102.
        String tmp=this.parseElement(myint1,myint2,tmpservicecomposite,tmpservicesimple,tmpservicerelease,tmpservicesegmentterminator,tmpservicesegmentstart,zzstandard.getStandardsegmenttag(),databegin);

        if (!tmp.equals(zzstandard.getStandardid()))
        {
          return(-101);
        }

        //
        //     Now check the starting segment for coinciding version ID
        //     The ID and the version ID are stored in the properties of this standard
        //
        myint1=0;
        myint2=0;
        try
        {
          myint1=be.obvovik.jc.core.JProperty.getInt(zzstandard.getStandardversionidLocator().getString1());
        }
        catch(NumberFormatException e)
        {
          // no integer value
        }
        try
        {
          myint2=be.obvovik.jc.core.JProperty.getInt(zzstandard.getStandardversionidLocator().getString2());
        }
        catch(NumberFormatException e)
        {
          // no integer value
        }

        tmp=this.parseElement(myint1,myint2,tmpservicecomposite,tmpservicesimple,tmpservicerelease,tmpservicesegmentterminator,tmpservicesegmentstart,zzstandard.getStandardsegmenttag(),databegin);

        if (!tmp.equals(zzstandard.getStandardversionid()))
        {
          return(-102);
        }

        /**********************************************************************
           *
           *           keywords scan of starting segment for standard to determine version
           *
           ***********************************************************************/
            interchangebegin[0]=databegin;

            int j=newstandard.getKeywordCount();
            JProperty[] keys=newstandard.getKeywords();
            String tempticlocators="";

             for (int i=0;i<j;i++)
            {
              myint1=0;
              myint2=0;
              try
              {
                // Each keyword's String3 and String4 give the level 1 and level 2 position, and
                // the value found there is written into its String2.
                myint1=be.obvovik.jc.core.JProperty.getInt(keys[i].getString3());
              }
              catch(NumberFormatException e)
              {
                // no integer value
              }
              try
              {
                myint2=be.obvovik.jc.core.JProperty.getInt(keys[i].getString4());
              }
              catch(NumberFormatException e)
              {
                // no integer value
              }
              tempticlocators=this.parseElement(myint1,myint2,tmpservicecomposite,tmpservicesimple,tmpservicerelease,tmpservicesegmentterminator,tmpservicesegmentstart,zzstandard.getStandardsegmenttag(),databegin);
              keys[i].setString2(tempticlocators);

            }

            if (databegin.startsWith("ISA"))
            {
                  // In ISA data the character after the tag separates every element, so it also
                  // becomes the composite separator.
                  newstandard.setCompositeseparator(tmpservicesegmentstart);

                  // the simple separator and segment terminator follow the 16th element separator
                  int iu=0;
                  int i=0;
                  // Stopping 3 characters short keeps both reads after a separator inside the
                  // text.
                  int tmplengthh=databegin.length()-3;
                  tmpservicesimple=null;
                  tmpservicesegmentterminator=null;
                  String sxx="";
                  for (i=0;i<tmplengthh;i++)
                  {
                    sxx=databegin.substring(i,i+1);
                    if (sxx.equals(tmpservicesegmentstart))
                    {
                        iu++;
                        // The separator right after "ISA" counts as the first, and the one before
                        // ISA16 is the 16th. ISA16 is a single character, the component separator,
                        // and the next character ends the segment, as in "*>~".
                        if (iu==16)
                        {
                            tmpservicesimple=databegin.substring(i+1,i+2);
                            tmpservicesegmentterminator=databegin.substring(i+2,i+3);
                            break;
                        }
                    }
                  }
                  if (tmpservicesimple==null || tmpservicesegmentterminator==null)
                  {
                        return(-101);
                  }
                  newstandard.setSimpleseparator(tmpservicesimple);
                  newstandard.setSegmentterminator(tmpservicesegmentterminator);
            }
            newstandard.setKeywords(keys);
        return(1);
    }

    /**
     * The filterCharacter method gets rid of all mycharacter in a string
     *
     * @param  s - the string from which the mycharacters will be removed
     * @param  mycharacter - the character that needs to be removed from the string
     * @return the filtered string
     */
    public static String filterCharacter(String s,String mycharacter)
    {
      // Null in either argument gives null, and an empty string or empty character returns s
      // unchanged.
      if (s==null || mycharacter==null)
      {
      return(null);
      }
      else
      {
        if (s.equals("") || mycharacter.equals(""))
        {
          return(s);
        }
      }

      int slength=s.length();
      String temps=new StringBuffer(s).append(" ").toString();
      String newstring="";
      String x="";
      // Only the first character of mycharacter is removed, so ("A'B'", "'x") gives "AB".
      String c=new String(new StringBuffer(mycharacter).append(" ").toString()).substring(0,1);
      for (int i=0;i<slength;i++)
      {
        x=temps.substring(i,i+1);
        if (!x.equals(c))
        {
          newstring=new StringBuffer(newstring).append(x).toString();
        }
      }
      return(newstring);
    }


    /**
     * The splitSegments method splits an EDI document in its segments
     *
     * @param  data - the EDI document as raw data
     * @param  mystandard - the used EDI standard
     * @return a vector with EdiSplittedSegments (offsets to the data)
     */
    public static Vector splitSegments(byte[] data,EdiStandard mystandard)
    {
      // Only the first byte of each separator string is used, while the full length of the start
      // separator is skipped after every tag.
      return(splitSegments(data,mystandard.getReleasecharacter().getBytes()[0],mystandard.getSegmentterminator().getBytes()[0],mystandard.getSegmentTagLength(),mystandard.getSegmentstartseparator().length(),mystandard,mystandard.getSegmentstartseparator().getBytes()[0]));
    }


    /**
     * The splitSegments method splits an EDI document in its segments
     *
     * @param  data - the EDI document as raw data
     * @param  releasechar - The release character as found in the complete EDI standard
     * @param  segmentterminator - the segmentterminator as found in the complete EDI standard
     * @param p_segtaglength - the segmentag length (the length actually used is determined from the data)
     * @param initiatorlength - the length of the segmentstartseparator
     * @param mystandard - the used standard
     * @param segmentstartseparator - the used segmentstartseparator
     * @return a vector with EdiSplittedSegments (offsets to the data)
     */
    public static Vector splitSegments(byte[] data,byte releasechar,byte segmentterminator,int p_segtaglength,int initiatorlength,EdiStandard mystandard,byte segmentstartseparator)
    {
      Vector returnvalue=new Vector();
      EdiSplittedSegment mysegment=null;
      byte b=0;
      byte c=0;
      int dlength=0;
      int i=0;
      int qq=0;
      int loopcounter=0;
      int terminatorstartsearchpos=0;
      int segmentterminatorpos=-1;
      int oldsegmentterminatorpos=-1;
      int segmentcount=0;
      String temps="";
      byte[] tempsegtag=null;
      int templength=0;
      int u=0;
      int rccount=0;
      int segtaglength=-1;
      int xcount=0;


      segmentterminatorpos=-1;


        do
        {
        //*************************************************************************************
        //  Search for a new segment terminator, start search position is
        //  at the end of the previous segment
        //*************************************************************************************
          oldsegmentterminatorpos=segmentterminatorpos;
          segmentterminatorpos=-1;
          dlength=data.length;
          // Each search resumes right after the previous terminator, and the -1 on the first pass
          // starts it at byte 0.
          for (i=oldsegmentterminatorpos+1;i<dlength;i++)
          {
            b=data[i];
              if (b==segmentterminator)     // if segment terminator found
              {
                    //
                    //      EDI Release character
                    //
                    if (i> 0 )
                    {
                      c=data[i-1];
                      if (c==releasechar)       //if release character
                      {
                        rccount=1;
                        qq=i-2;                     //count the amount of release characters before the segment terminator
                        // Release characters can release each other, so the run before the
                        // terminator is counted. An odd run such as "?'" or "???'" releases the
                        // terminator, while an even run such as "??'" does not. Counting stops at
                        // 15 and never reaches the segment's first byte.
                        while (qq>oldsegmentterminatorpos+1 && rccount<15 && data[qq]==releasechar)
                        {
                        qq--;
                        rccount++;
                        }
                        if (rccount%2!=0)   //if it was an odd number the release character is valid
                        {
                          xcount++;
                          continue;
                        }
                        else    //if not, the terminator wasn't threatened by the release character
                        {
                          segmentterminatorpos=i;
                          break;
                        }
                      } //segment terminator not threatened by release so segment really found
                      segmentterminatorpos=i;
                      break;          //Segment terminator found !!!
                  }
                  segmentterminatorpos=i;
                  break;
                  }
              else
              {
                    //
                    //      determine the element separator for ANSI X12
                    //
                    if (b==segmentstartseparator)
                    {
                        if (segtaglength==-1)
                        {
                            // This is set only once, from the first segment start separator in the
                            // document, as the number of bytes before it that are not real
                            // terminators. Every segment is then cut with that tag length, for
                            // example 3 for data starting with "UNB+".
                            segtaglength=xcount;
                        }
                    }
                    xcount++;
              }
              continue;
           }//loop on data->determine next segment terminator position

          // Until a segment start separator has been seen, no tag length is known, and the list
          // collected so far is returned. This can only happen on the first pass, so the result is
          // then empty.
          if (segtaglength==-1)
          {
            //
            //      no segment start separator found, so no explicit segment tag length --> return
            //
                    return(returnvalue);
          }

          //
          //
          //************************************************************************************************
          //           Build up segment vector
          //************************************************************************************************

          if (segmentterminatorpos>-1)   //found a new segment
          {
              segmentcount++;
              mysegment=new EdiSplittedSegment();
              tempsegtag=new byte[segtaglength];
              for (u=0;u<segtaglength;u++)
              {
                tempsegtag[u]=data[oldsegmentterminatorpos+1+u];
              }
              mysegment.segmenttag=new String(tempsegtag);
              // Offsets are absolute in data. startoffset is the first byte after the previous
              // terminator, so bytes lying between segments are read as the start of the next tag,
              // and endoffset is the terminator itself.
              mysegment.startoffset=oldsegmentterminatorpos+1;
              mysegment.endoffset=segmentterminatorpos;

              // Segment data excludes the tag, the start separator and the terminator. For
              // "UNH+1'" at the start of data, the terminator is at 5, the start at 0, the tag is
              // 3 long and the separator 1 long, so the length is 5-0-3-1=1 and the data is "1".
              templength=segmentterminatorpos-(oldsegmentterminatorpos+1)-segtaglength-initiatorlength;
              mysegment.segmentdata= new byte[templength];
              System.arraycopy(data,oldsegmentterminatorpos+1+segtaglength+initiatorlength,mysegment.segmentdata,0,templength);
              returnvalue.addElement(mysegment);
              loopcounter++;
          }
          else    //the document didn't contain a recognizable segment tag and terminator --> return
          {
                  // This is reached when no further terminator exists, so bytes after the last
                  // terminator never form a segment.
                  return(returnvalue);
          }

        } while(segmentterminatorpos>-1);   //as long as there is a segment left

        return(returnvalue);

    }



    /**
     * The parseElement method returns the data of a specified element in a segment
     *
     * @param  lev1 - the level1 value of the element that must be retrieved
     * @param  lev2 - the level2 value of the element that must be retrieved
     * @param  segmenttag - the segmenttag
     * @param data - the segmentdata (fine)
     * @param mystandard - the used standard
     * @return a string with the data corresponding with the specified levels or an empty string if nothing found
     */
    public static String parseElement(int lev1,int lev2,String segmenttag,String data,EdiStandard mystandard)
    {
      return(EdiStandardHelper.parseElement(lev1,lev2,mystandard.getCompositeseparator(),mystandard.getSimpleseparator(),mystandard.getReleasecharacter(),mystandard.getSegmentterminator(),mystandard.getSegmentstartseparator(),segmenttag,data));
    }

    /**
     * The parseElement method returns the data of a specified element in a segment
     *
     * @param  lev1 - the level1 value of the element that must be retrieved
     * @param  lev2 - the level2 value of the element that must be retrieved
     * @param  compositesep - the composite separator (for example +)
     * @param simplesep - the simpleseparator (for example :)
     * @param release - the release character
     * @param terminator - the segment terminator
     * @param initiator - the initiator for every segment,
     * @param segmenttag - the used segment tag
     * @param data - the segment data without newline characters (CR LF)
     * @return a string with the data corresponding with the specified levels or an empty string if nothing found,
     *         null if the data doesn't start with the segment tag and initiator
     */
    public static String parseElement(int lev1,int lev2,String compositesep,String simplesep,String release,String terminator,String initiator,String segmenttag,String data)
    {
        String returnvalue="";						// return value
        String previouschar="";                         // the previous character of the loop
        String nowchar="";                              // the current character of the loop
        String currentdata="";                          // the current data found
        // Level 1 counts composite separators starting at 1, and level 2 counts simple separators
        // inside the current composite starting at 0. With tag NAD and initiator + in
        // "NAD+BY+541::9", (1,0) is "BY", (2,0) is "541", (2,1) is empty and (2,2) is "9".
        int level1counter=1;                          // the level1 counter
        int level2counter=0;                          // the level2 counter
        int level1=lev1;                            //  the level1 value to search for
        int level2=lev2;                            //  the level2 value to search for
      // The result is null when data does not start with tag plus initiator.
      if (!data.startsWith(new StringBuffer().append(segmenttag).append(initiator).toString()))
      {
        return(null);
      }
      int datalength=data.length();
      // The leading blank gives the first real character a previous character, and the trailing
      // blank pads the last read.
      String tempdata=new StringBuffer(" ").append(data.trim().substring(new String(new StringBuffer().append(segmenttag).append(initiator).toString()).length())).append(" ").toString();
      datalength=datalength-new String(new StringBuffer().append(segmenttag).append(initiator).toString()).length();
      int i=0;

        //*********************************************************
		//   get value
	      //*********************************************************
        for (i=1;i<=datalength;i++)             // scan the segment data character by character
		{
          previouschar=tempdata.substring(i-1,i);
          nowchar=tempdata.substring(i,i+1);
          // A released character is taken as data whatever it is, and an unreleased release
          // character is never copied.
          if (!previouschar.equals(release))        // if the current character is not threatened by release character
          {
            if (nowchar.equals(terminator))        //if segment terminator found
            {
              break;                              //end of segment, checking over
            }
            if (nowchar.equals(compositesep))     // if current is a composite separator
            {
                level1counter++;
                level2counter=0;
            }
            else
            {
              if (nowchar.equals(simplesep))         // if current is a simple separator
              {
                level2counter++;
              }
              else
              {
                if (!nowchar.equals(release))
                {
                  if (level1counter==level1 && level2counter==level2)
                  {
                    currentdata=new StringBuffer(currentdata).append(nowchar).toString();
                  }
                }
                // Past the wanted position nothing more can match, so scanning stops early. A
                // level 1 of 0, as left by a locator that is not an integer, stops at the first
                // data character and yields an empty string.
                if (level1counter>level1 || (level1counter==level1 && level2counter>level2) )
                {
                  break;    //data will not be found
                }
              }
            }
          }
		  else  //current character is threatened by release, so it's a ordinary character
		  {
			if (level1counter==level1 && level2counter==level2)
			{
			  currentdata=new StringBuffer(currentdata).append(nowchar).toString();
			}
		  }
        } // for-loop on the segment data
        returnvalue=currentdata;
      return(returnvalue);
    }

   /**
    * The findEdiStandard method searches from an array of EDI standards which one coincides with the given message
    *
    * @param  messagebegin - The start of the message that should be compared
    * @param  edistandards - The array of EdiStandards that should be searched in
    * @return a filled copy of the matching standard, or null if none matches
    */
   public static EdiStandard findEdiStandard(String[] messagebegin,EdiStandard[] edistandards)
   {
        EdiStandard returnvalue=null;
        int resultcode=0;

        if (messagebegin==null || edistandards==null)
        {
            return(null);
        }

        int i=0;
        // Candidates are tried in array order and the first match wins, while null entries are
        // skipped.
        for (i=0;i<edistandards.length;i++)
        {
                if (edistandards[i]==null)
                {
                    continue;
                }
                returnvalue=(EdiStandard)edistandards[i].cloneIt(0,null,null);
                // Only the cloneIt result is filled, and it is dropped when the candidate does not
                // match.
                resultcode=(new EdiStandardHelper(edistandards[i])).isCurrentStandard(messagebegin,returnvalue);
                if (resultcode==1)
                {
                    return(returnvalue);
                }
                returnvalue=null;
        }

        return(returnvalue);
   }

/**
 *  Translate the rough segment
 *
 * @param segmentroughdata - array of bytes
 * @param offset - offset in the array
 * @param offsetsegmentend - end offset of the segment in the array
 * @param mylog - the logger
 * @return 0 when ok, otherwise a negative error code
 */
public int translateSegmentRough(byte[] segmentroughdata,int offset,int offsetsegmentend,Logging mylog)
{
    int returnvalue=0;

    byte compositeseparator=(byte)zzstandard.getCompositeseparator().charAt(0);
    byte segmentstartseparator=(byte)zzstandard.getSegmentstartseparator().charAt(0);
    byte simpleseparator=(byte)zzstandard.getSimpleseparator().charAt(0);
    byte releasecharacter=(byte)zzstandard.getReleasecharacter().charAt(0);


    byte old_separator=compositeseparator;
    int xsegmenttaglength=zzstandard.getSegmentTagLength();      //segment tag length
    byte[] tempbytes=null;
    byte[] elementbytes=null;
    int elementbytesindex=0;
    byte b=0;
    byte[] bb=new byte[1];
    String temps="";
    int segmenttaglength=zzstandard.getSegmentTagLength();
    int segpointer=0;
    // offsetsegmentend is exclusive, such as the terminator position from splitSegments, so the
    // terminator is not part of the data.
    int datalength=offsetsegmentend-offset;
    int releasecharpointer=0;

    segmenttag="";
    elementcount=1;
    level1count=1;
    level2count=0;


    elementbytes=new byte[datalength];

    //
    //     ANSI X12 only, the segment tag length is determined from the position of the segment start separator
    //


  if (zzstandard.isANSIX12Standard())
  {
        int ttempi=-1;
        // For ANSI X12 the tag length is the position of the first start separator, searched from
        // offset 2 up to the configured length, so shorter tags such as "GS" fit when the
        // configured length is 3.
        for (int i=2;i<=segmenttaglength;i++)
        {
            if (segmentroughdata[offset+i]==segmentstartseparator)
            {
                ttempi=i;
                break;
            }
        }
        if (ttempi==-1)
        {
            mylog.Log(3,0,"JCCORE",181,626,410,"EDI Helper translate rough segment","ERROR:  did not find segmentstartseparator "+zzstandard.getSegmentstartseparator()+" in data for ANSIX12 Standard",null);
            return(-620);
        }
        xsegmenttaglength=ttempi;
  }

  // At least the tag, the separator and one more byte are required, so a 3-character tag needs 5
  // or more bytes.
  if (datalength<=xsegmenttaglength+1)
  {
    return(-150);
  }

  // The byte right after the tag must be the start separator.
  if (segmentroughdata[offset+xsegmenttaglength]!=segmentstartseparator)
  {
      mylog.Log(3,0,"JCCORE",181,626,410,"EDI Helper translate rough segment","  did not find segmentstartseparator "+zzstandard.getSegmentstartseparator()+" in data",null);
      return(-620);
  }

  tempbytes=new byte[xsegmenttaglength];

  for (int xx=0;xx<xsegmenttaglength;xx++)
        tempbytes[xx]=segmentroughdata[offset+xx];

  segmenttag=new String(tempbytes);
  segment_rough_data="";


  // segment_rough_data is filled only when logging is configured and stays empty otherwise.
  if (mylog.get__loggingconfig()!=null && mylog.get__loggingconfig().size()>0)  //only when logging is configured
  {
    tempbytes=new byte[datalength];
    try
    {
        System.arraycopy(segmentroughdata,offset,tempbytes,0,datalength);
        String sss=new String(tempbytes);
        segment_rough_data=sss;
        mylog.Log(7,0,"JCCORE",0,0,410,"EDI Helper translate rough segment","ROUGH SEGMENTDATA:"+sss,null);
    }
    catch(Exception e2)
    {
        mylog.Log(3,0,"JCCORE",181,22,410,"EDI Helper translate rough segment","ERROR ARRAYCOPY ",e2);
        return(-150);
    }
  }


/**************************************************************
*  Start looking for element separators, when enough element separators were found
*       get the data.
***************************************************************/
    segpointer=offset+xsegmenttaglength+1;
    segmentfinedata[0]="";                  //initialise the first element
    segmentlevel1[0]=1;
    for (int j=segpointer;j<offsetsegmentend;j++)
    {
        b=segmentroughdata[j];
        bb[0]=b;
        if (b==simpleseparator)    //data[j] is simple separator
        {
          //check for release before
          if (releasecharpointer==j-1)
          {
            mylog.Log(7,0,"JCCORE",0,0,410,"EDI Helper translate rough segment"," RELEASE BEFORE :",null);
            elementbytes[elementbytesindex++]=b;
          }
          else
          {
            // In level 2 numbering, a plain element keeps 0 and the components of a composite get
            // 1, 2, 3. "NAD+BY+541::9" gives BY 1/0, 541 2/1, the empty component 2/2 and 9 2/3.
            if (old_separator==compositeseparator)
            {
                level2count++;
            }
            segmentlevel1[elementcount-1]=level1count;
            segmentlevel2[elementcount-1]=level2count;
            level2count++;
            old_separator=simpleseparator;
            tempbytes=new byte[elementbytesindex];
            try
            {
                System.arraycopy(elementbytes,0,tempbytes,0,elementbytesindex);
                elementbytes=tempbytes;
            }
            catch(Exception e2)
            {
                mylog.Log(3,0,"JCCORE",181,22,410,"EDI Helper translate rough segment","ERROR ARRAYCOPY ",e2);
                return(-150);
            }
            // The element is stored before the capacity check, so a segment holds at most 250
            // elements, and the separator that would start a 251st returns -150.
            segmentfinedata[elementcount-1]=new String(elementbytes);
            if (elementcount>=segmentfinedata.length)
            {
                mylog.Log(3,0,"JCCORE",181,626,410,"EDI Helper translate rough segment","ERROR: segment contains more than "+segmentfinedata.length+" elements",null);
                return(-150);
            }
            elementcount++;
            // This is a fresh buffer of the full segment length, since one element can never be
            // longer than that.
            elementbytes=new byte[datalength];
            elementbytesindex=0;
          }
        continue;
        } //simple separator
        if (b==compositeseparator)    //data[j] is composite separator
        {
          //check for release before
            if (releasecharpointer==j-1)
            {
                mylog.Log(7,0,"JCCORE",0,0,410,"EDI Helper translate rough segment"," RELEASE BEFORE +",null);
                elementbytes[elementbytesindex++]=b;
            }
            else
            {
                old_separator=compositeseparator;
                tempbytes=new byte[elementbytesindex];
                try
                {
                    System.arraycopy(elementbytes,0,tempbytes,0,elementbytesindex);
                    elementbytes=tempbytes;
                }
                catch(Exception e2)
                {
                    mylog.Log(3,0,"JCCORE",181,22,410,"EDI Helper translate rough segment","ERROR ARRAYCOPY ",e2);
                    return(-150);
                }
                segmentfinedata[elementcount-1]=new String(elementbytes);
                segmentlevel1[elementcount-1]=level1count;
                segmentlevel2[elementcount-1]=level2count;
                if (elementcount>=segmentfinedata.length)
                {
                    mylog.Log(3,0,"JCCORE",181,626,410,"EDI Helper translate rough segment","ERROR: segment contains more than "+segmentfinedata.length+" elements",null);
                    return(-150);
                }
                elementcount++;
                level1count++;
                level2count=0;
                elementbytes=new byte[datalength];
                elementbytesindex=0;
            }
            continue;
            }

        if (b==releasecharacter)    //data[j] is release character
        {
            //check for release before
            if (releasecharpointer==j-1)
            {
                mylog.Log(7,0,"JCCORE",0,0,410,"EDI Helper translate rough segment"," RELEASE BEFORE ?",null);
                elementbytes[elementbytesindex++]=b;
            }
            else
            {
            releasecharpointer=j;
            }
            continue;
        }
        //stream thru without seperators
        elementbytes[elementbytesindex++]=b;
    }

    tempbytes=new byte[elementbytesindex];
    try
    {
    System.arraycopy(elementbytes,0,tempbytes,0,elementbytesindex);
    elementbytes=tempbytes;
    }
    catch(Exception e2)
    {
        mylog.Log(3,0,"JCCORE",181,22,410,"EDI Helper translate rough segment","ERROR ARRAYCOPY ",e2);
        return(-150);
    }
    // The last element is always stored, so a trailing separator yields a final empty element.
    segmentfinedata[elementcount-1]=new String(elementbytes);
    segmentlevel1[elementcount-1]=level1count;
    segmentlevel2[elementcount-1]=level2count;

        /****************************************************************************
         ************* ANSI X12 element count fix
         ****************************************************************************/

    if (zzstandard.isANSIX12Standard() && elementcount==17 && zzstandard.isANSIX12StandardSegment(segmenttag))
    {
        //fix sloppy data, so components of element 16 are regrouped into 1 element of ISA There should only be 16 elements in ISA
        //keep objectmodel consistencly

        mylog.Log(7,0,"JCCORE",0,0,410,"EDI Helper translate rough segment","FIXING ANSIX12 ISA16",null);

        // ISA16 is the component separator itself, so it is read as a simple separator and leaves
        // 17 elements, the last two empty. Element 16 becomes that separator at level 16/0, and
        // the count drops back to 16.
        segmentfinedata[15]=zzstandard.getSimpleseparator();
        segmentlevel1[15]=16;
        segmentlevel2[15]=0;
        elementcount=16;
    }

    return(returnvalue);
}
}
