/*
 * Splits the segment stream of an interchange into files that each hold a group of messages.
 * Segments before the first begin-of-message tag are kept as interchange header. Each new file
 * starts with the parser's service string, then that header, then message segments. A file closes
 * after an end-of-message tag once the message count reaches a multiple of the group size. A
 * segment that follows a message end and does not begin a new message is kept as footer and closes
 * the open file. doFinalization appends the footers to the files of this interchange and resets
 * the state for the next one.
 */
package be.obvovik.jc.core;

import be.obvovik.dommapper.engine.parsers.ParsedEdiSegment;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

 public class EdiSplitterMsgListener
extends EdiSplitterListener
{
    public static final String VERSION = "1.0.006 (15/03/2007)";

    /**
     * Fetched from the parser on the first segment and reused afterwards.
     */
    private EdiStandard standard=null;

    private boolean messages_reached=false;
    private boolean openfile=false; // is current file open
    private boolean current_message_ended=false;
    private Vector intchg_header=new Vector();
    private Vector intchg_footer=new Vector();
    private String outfilename="";
    private int msgcount=0;
    private int finalizedfiles=0; // v_outfiles entries that already have their footers
    private FileWriter fw=null;

    /**
     * Raw text of each footer segment, in the order the segments arrived.
     */
    public String[]getInterchangeFooters()
    {
        String[]s=new String[intchg_footer.size()];
        ParsedEdiSegment p=null;
        for(int i=0;i<intchg_footer.size();i++)
        {
            p=(ParsedEdiSegment)intchg_footer.elementAt(i);
            s[i]=p.getRoughData();
        }
        return s;
    }

    public int processSegment(ParsedEdiSegment s)
    {

        int rv=0;
        if(standard==null)
            standard = getParser().getCurrentEdiStandard();

        String roughdata=s.getRoughData();
        // The tag is the text before the first segment start separator; with "+" as separator,
        // "UNH+1+ORDERS" gives "UNH".
        int pos=roughdata.indexOf(standard.getSegmentstartseparator());
        String currenttag=roughdata.substring(0,pos);

        // Counts begin-of-message tags. The count numbers the output files and decides when a
        // group is full.
        if(currenttag.equals(getSplitter().getBeginOfMessageTag()))msgcount++;

        // After a message end, any other segment is treated as interchange trailer. terminate only
        // closes the file once, so later footer segments are simply collected.
        if(current_message_ended)
        {
            if(!currenttag.equals(getSplitter().getBeginOfMessageTag()))
            {
                intchg_footer.addElement(s);
                rv=terminate();
                return rv;
            }
            else
            {
                current_message_ended=false;
            }
        }

        // Until the first message begins, every segment is buffered as header so it can be
        // repeated at the top of each output file.
        if(!messages_reached)
        {
            if(!currenttag.equals(getSplitter().getBeginOfMessageTag()))
            {
                intchg_header.addElement(s);
                return rv;
            }
            else
            {
                messages_reached=true;
            }
        }
        // messages have been reached

        if(messages_reached)
        {
            if(!openfile) // no file open
            {
                // Pads the count to five digits and keeps the last five: msgcount 7 gives "00007",
                // so with prefix "orders." and suffix ".edi" the file is the output directory plus
                // "orders.00007.edi". A count of 123456 would give "23456".
                String dummy="00000"+msgcount;
                dummy=dummy.substring(dummy.length()-5);
                outfilename=getSplitter().getOutputDirectory()+getPrefix()+dummy+getSuffix();
                v_outfiles.addElement(outfilename);

                try
                {
                    fw=new FileWriter(new File(outfilename));
                    fw.write(getParser().getServiceString());
                    for(int i=0;i<intchg_header.size();i++)
                    {
                        ParsedEdiSegment p=(ParsedEdiSegment)intchg_header.elementAt(i);
                        fw.write(p.getRoughData());
                    }
                    // The segment that opens the file is the begin-of-message segment, so it
                    // follows the header.
                    fw.write(s.getRoughData());
                    openfile=true;
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    rv=-1;
                }
            }
            else
            {
                try
                {
                    fw.write(s.getRoughData());
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    rv=-1;
                }

                if(currenttag.equals(getSplitter().getEndOfMessageTag()))
                {
                    current_message_ended=true;
                    // With a group size of 3, the file closes after the 3rd, 6th and later
                    // multiples. Otherwise it stays open, and the next begin tag clears
                    // current_message_ended and keeps writing into the same file.
                    if(msgcount%getSplitter().getGroupMessagesBy() == 0)
                    {
                        rv=terminate();
                    }
                }

            }
        }
        return rv;
    }

    /**
     * Closes the current file only if one is open and returns -1 if closing fails.
     */
    private int terminate()
    {
        int rv=0;
        try
        {
            if(openfile)
            {
                fw.close();
                openfile=false;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            rv=-1;
        }
        return rv;
    }


    /**
     * Returns 0, or -4 if any file could not be appended to. A failing file does not stop the
     * others.
     */
    public int doFinalization()
    {
        msgcount=0;
        int returnvalue=0; // everything was ok

        String[]outputfilename=getOutputFilenames();
        String[]footers=getInterchangeFooters();

         for(int i=finalizedfiles;i<outputfilename.length;i++)
        {
            try
            {
                boolean append=true;
                // Opened in append mode, so the footers land after the message data already
                // written.
                FileWriter fw=new FileWriter(outputfilename[i],append);
                for(int j=0;j<footers.length;j++)
                    fw.write(footers[j]);
                fw.close();
            }
            catch(Exception e)
            {
                returnvalue=-4;
                e.printStackTrace();
            }
        }
        // v_outfiles keeps the names of the whole run; later calls skip the files finalized here.
        finalizedfiles=outputfilename.length;
        // New header and footer lists, so the next interchange collects its own segments.
        intchg_footer=new Vector();
        intchg_header=new Vector();

        messages_reached=false;
        openfile=false;
        current_message_ended=false;
        return returnvalue;
    }

}
