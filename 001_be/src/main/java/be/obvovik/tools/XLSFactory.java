/*
 * Converts between spreadsheet files and delimited text, and turns audit and message records into
 * spreadsheet rows. doRun reads the command and its arguments, picks an engine with getEngine, and
 * then either reads a sheet's cells through the engine and writes them as delimited lines with
 * printCells, or reads delimited lines with getRowsFromDelimitedStream and hands the rows to the
 * engine to write a sheet. Rows travel between these steps as a Vector of row Vectors, one element
 * per cell. runAction and main both call doRun; runAction turns any exception into a return code.
 */
package be.obvovik.tools;

import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.Constants;
import be.obvovik.jc.core.MessageRecord;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

/**
* This is a factory for XLSEngine's
*/
public class XLSFactory implements ExternalJavaHandler
{
    /**
     * Content type for Excel workbooks.
     */
    public static final String MIMETYPE="application/vnd.ms-excel";

    /**
     * The provider name is compared case-insensitively: "F1" gives the F1 engine and "ExtenXLS"
     * gives the Exten engine. Null or any other text, such as "poi" or "", falls through to the
     * POI engine.
     */
    public static XLSEngine getEngine(String provider)
    {
        if((provider!=null)&&(provider.equalsIgnoreCase("F1")))
        {
            return new XLSEngineF1();
        }
        else if((provider!=null)&&(provider.equalsIgnoreCase("ExtenXLS")))
        {
            return new XLSEngineExten();
        }
        return new XLSEnginePOI();
    }

    /**
    * ExternalJavaHandler Interface : get here by the external java actions
    */
    public int runAction( String sourcetype,
                         String sourceinstance,
                         String serverurl,
                         int code,
                         String message,
                         String[] params,
                         String auditrecord)
    {
        // Of the arguments, only params is used; it becomes the doRun argument list.
        try
        {
            doRun(params);
            // Returns 0 on success; any exception prints its message and returns 1.
            return 0;
        }
        catch(Exception e){System.out.println(e.getMessage());return 1;}
    }

    public void doRun(String[] args) throws IOException
    {
        InputStream instream=null;
        InputStream instream2=null;
        OutputStream outstream=null;
        Vector rows=null;
        String s="";

        String cmd="";
        String infilename=null;
        String infilename2=null;
        String outfilename=null;
        String sheetname=null;
        boolean include_empty_leading_columns=false;
        String delimiter=null;
        boolean printnull=false;
        boolean recreate_sheet=true;
        int fixcolcount=0;
        String syntax=null;// help syntax for error reporting

        // args[0] is the command, and both commands need at least 8 entries, so a short list fails
        // before any file is opened.
        if(args==null||args.length<1) throw new IOException("ERROR XLSTools : parameter syntax, minimum 1 parameter");
        cmd=args[0];

        XLSEngine engine=null;

        // The engine name is the optional ninth argument. With exactly 8 arguments,
        // getEngine(null) gives the POI engine.
        if (args.length>=9)
        {
            engine=getEngine(args[8]);
        }
        else engine=getEngine(null);

        // xls2csv
        if(cmd.equals("xls2csv"))
        {
            syntax="XLSTools xls2csv infilename outfilename sheetname include_empty_leading_columns(boolean) delimiter printnull(boolean) fixcolcount(int) engine(POI|F1)";
            if(args.length<8) throw new IOException("ERROR XLSTools : parameter syntax: "+syntax);
            infilename=args[1];
            outfilename=args[2];
            sheetname=args[3];
            include_empty_leading_columns=false;
            // Only a case-insensitive "true" turns the flag on; any other text leaves it false.
            if (args[4].equalsIgnoreCase("true")) include_empty_leading_columns=true;
            delimiter=args[5];
            printnull=false;
            if (args[6].equalsIgnoreCase("true")) printnull=true;
            s=args[7];
            try
            {
                fixcolcount=0;
                // A value that does not parse, such as "abc", is ignored and fixcolcount stays 0,
                // which turns off padding in printCells.
                fixcolcount=Integer.parseInt(s);
            }catch(Exception ee){}
            try
            {
                instream=new FileInputStream(infilename);
                // The input stream is closed as soon as the engine has the cells, before the
                // output file is created, so a failure to open the output does not leave the input
                // open.
                rows=engine.getCells(instream,sheetname,include_empty_leading_columns);
                instream.close() ;
                outstream=new FileOutputStream(outfilename);
                printCells(rows,outstream,delimiter,printnull,fixcolcount);
                outstream.close() ;
            }
            catch(IOException ee)
            {
                ee.printStackTrace();
                // If the FileInputStream constructor failed, instream is still null; the
                // NullPointerException from close is swallowed here, as are close failures.
                try{instream.close();}catch(Exception eee){}
                try{outstream.close();}catch(Exception eee){}
                // The original exception is rethrown as an IOException carrying only its message,
                // prefixed with the command name.
                throw new IOException("ERROR XLSTools xls2csv:"+ee.getMessage());
            }
            return;
        }

        // csv2xls
          if(cmd.equals("csv2xls"))
        {
            syntax="XLSTools csv2xls infilename outfilename sheetname infilename_existing_xls(string or 'new') delimiter recreate_sheet(boolean) fixcolcount(int) engine(POI|F1)";
           if(args.length<8) throw new IOException("ERROR XLSTools : parameter syntax: "+syntax);

            infilename=args[1];
            outfilename=args[2];
            sheetname=args[3];
            infilename2=args[4];
            delimiter=args[5];
            recreate_sheet=true;
            // This default is the reverse of the xls2csv flags: only a case-insensitive "false"
            // turns recreation off, and any other text keeps it true.
            if (args[6].equalsIgnoreCase("false")) recreate_sheet=false;
            s=args[7];
            try
            {
                fixcolcount=0;
                fixcolcount=Integer.parseInt(s);
            }catch(Exception ee){}
            try
            {
                instream=new FileInputStream(infilename);
                // "new" or "*new*" means there is no existing workbook, so the engine receives a
                // null template stream; any other value must name a readable file.
                if((infilename2.equals("*new*"))||(infilename2.equals("new"))) instream2=null;
                else instream2=new FileInputStream(infilename2);

                // The delimited rows are padded to fixcolcount before the engine sees them, so
                // each short line reaches the sheet with trailing null cells.
                rows=getRowsFromDelimitedStream(instream,delimiter,fixcolcount);
                instream.close();
                outstream=new FileOutputStream(outfilename);

                engine.writeSheetCells(rows,instream2,sheetname,outstream,recreate_sheet);

                outstream.close();
            }
            catch(IOException ee)
            {
                ee.printStackTrace();
                try{instream.close();}catch(Exception eee){}
                try{instream2.close();}catch(Exception eee){}
                try{outstream.close();}catch(Exception eee){}
                throw new IOException("ERROR XLSTools csv2xls:"+ee.getMessage());
            }
            return;
        }

        // Reached only when args[0] is neither "xls2csv" nor "csv2xls"; the comparison is
        // case-sensitive.
        throw new IOException("ERROR XLSTools : unknown command:"+cmd);
    }

    /**
     * Writes one line per row, with cells joined by the delimiter and each line ended by "\n".
     * Text is encoded with the platform default charset.
     */
    public final static void printCells(Vector rows,OutputStream outstream,String delimiter,boolean printnull,int fixcolcount) throws IOException
    {
        Vector v=null;
        Object obj=null;
        StringBuffer sb=null;
        for(int i=0;i<rows.size();i++)
        {
            v=(Vector)rows.elementAt(i);
            sb=new StringBuffer();
            // A row with no cells still keeps the column count: with fixcolcount 3 and delimiter
            // ";" the line is ";;", which holds three empty fields. Rows that have cells are not
            // padded.
            if((v.size()==0)&&fixcolcount>0)
            {
                for(int j=1;j<fixcolcount;j++)
                {
                    sb.append(delimiter);
                }
            }
            for(int j=0;j<v.size();j++)
            {
                obj=v.elementAt(j);

                if(obj==null)
                {
                   // A null cell writes "null" or nothing. The delimiter after it is still
                   // appended, so the column positions stay the same.
                   if(printnull)sb.append("null");
                }
                else if(obj instanceof String)
                {
                    sb.append((String)obj);
                }
                else if(obj instanceof Double)
                {
                    // Doubles use Java's default double formatting, so a cell of 3 is written as
                    // "3.0".
                    sb.append(((Double)obj).doubleValue());
                }
                else sb.append(obj.toString());

                // A delimiter goes between cells only, never after the last one.
                if(j<v.size()-1)sb.append(delimiter);
            }
            sb.append("\n");
            outstream.write(sb.toString().getBytes());
        }
    }

    /**
     * Reads lines with the platform default charset, splits each one with StringTools.gettokens
     * and returns one Vector per line. The stream is not closed here; the caller closes it.
     */
    public final static Vector getRowsFromDelimitedStream(InputStream delimited_stream,String delimiter,int fixcolcount) throws IOException
    {
        BufferedReader br=new BufferedReader(new InputStreamReader(delimited_stream));
        String s=null;
        Vector rv=new Vector();
        Vector v=null;
        while((s=br.readLine()) != null)
        {
            v=StringTools.gettokens(s,delimiter);
            // If the tokenizer returns null, the line still produces a row, but an empty one, so
            // the row count always equals the line count.
            if(v==null) v=new Vector();
            if(fixcolcount>0)
            {
                // Only short rows are changed. If a line yields 2 tokens and fixcolcount is 5,
                // three nulls are appended, giving 5 cells. Longer rows are kept whole.
                if(v.size()<fixcolcount)
                {
                    for(int i=v.size();i<fixcolcount;i++)
                    {
                      v.addElement(null);
                    }
                }
            }
            rv.addElement(v);
        }
        return rv;
    }

    /**
    * utility method to get a converted Vector from objs
    */
    public static Vector getDBObjsCells(Vector objs)
    {
        // A null or empty input gives an empty Vector rather than null.
        Vector rows=new Vector();
        Vector v=null;
        AuditRecord xrec=null;
        MessageRecord mrec=null;
        Object obj=null;
        if((objs!=null)&&(objs.size()>0))
        {
            for(int i=0;i<objs.size();i++)
            {
                obj=objs.elementAt(i);
                v=new Vector();
                // The row is added before the type check, so an object of any other type still
                // gives an empty row, and output rows stay aligned with input positions.
                rows.addElement(v);

                if(obj instanceof AuditRecord)
                {
                    xrec=(AuditRecord)obj;
                    // An audit record gives 41 columns in a fixed order. The audit number and the
                    // date fields are turned into text by concatenation, while text getters are
                    // added as they are and may be null.
                    v.addElement(""+xrec.getAuditno());
                    v.addElement(xrec.getSender());
                    v.addElement(xrec.getReceiver());
                    v.addElement(xrec.getNetwork());
                    v.addElement(xrec.getIntchgtype());
                    v.addElement(xrec.getIntchgindividual());
                    // The status column holds element 0 of the array returned for the status code.
                    // The content type column holds the text returned for the content type code.
                    v.addElement(Constants.getStatusForCode(xrec.getStatus(),null)[0]);
                    v.addElement(Constants.getContentTypeForCode(xrec.getContenttype()));
                    v.addElement(""+xrec.getCreationdate());
                    v.addElement(""+xrec.getCustomStatus());
                    v.addElement(""+xrec.getModificationdate());
                    v.addElement(""+xrec.getSentreceiveddate());
                    v.addElement(""+xrec.getConstransdate());
                    v.addElement(""+xrec.getImportexportdate());
                    v.addElement(""+xrec.getPreprocesspostprocessdate());
                    v.addElement(""+xrec.getBusinessprocesseddate());
                    v.addElement(""+xrec.getTpreceiveddate());
                    v.addElement(""+xrec.getTpprocesseddate());
                    v.addElement(""+xrec.getCustomdate());
                    v.addElement(xrec.getEdireference());
                    v.addElement(xrec.getNetworkreference());
                    v.addElement(xrec.getBusinessreference1());
                    v.addElement(xrec.getBusinessreference2());
                    v.addElement(xrec.getBusinessreference3());
                    v.addElement(xrec.getTpreference1());
                    v.addElement(xrec.getTpreference2());
                    v.addElement(xrec.getTpreference3());
                    v.addElement(xrec.getCustomreference1());
                    v.addElement(xrec.getCustomreference2());
                    v.addElement(xrec.getNetworksessionid());
                    v.addElement(xrec.getTraceid());
                    v.addElement(xrec.getTraceid2());
                    v.addElement(xrec.getTraceid3());
                    v.addElement(xrec.getTraceid4());
                    v.addElement(xrec.getCustomkeyvalue1());
                    v.addElement(xrec.getCustomkeyvalue2());
                    v.addElement(xrec.getCustomkeyvalue3());
                    v.addElement(xrec.getCustomkeyvalue4());
                    v.addElement(xrec.getMisc1());
                    v.addElement(xrec.getMisc2());
                    v.addElement(xrec.getMisc3());
                }
                else if(obj instanceof MessageRecord)
                {
                    mrec=(MessageRecord)obj;
                    // A message record gives 28 columns: the name, then the audit and message
                    // numbers and the numeric fields as text, then the twelve text fields as they
                    // are.
                    v.addElement(mrec.getName());
                    v.addElement(""+mrec.getAuditNo());
                    v.addElement(""+mrec.getMessageNo());
                     v.addElement(""+mrec.getInt1());
                     v.addElement(""+mrec.getInt2());
                     v.addElement(""+mrec.getInt3());
                     v.addElement(""+mrec.getInt4());
                     v.addElement(""+mrec.getInt5());
                     v.addElement(""+mrec.getDouble1());
                     v.addElement(""+mrec.getDouble2());
                      v.addElement(""+mrec.getDouble3());
                     v.addElement(""+mrec.getDouble4());
                     v.addElement(""+mrec.getLong1());
                     v.addElement(""+mrec.getLong2());
                     v.addElement(""+mrec.getLong3());
                     v.addElement(""+mrec.getLong4());
                     v.addElement(mrec.getString1());
                     v.addElement(mrec.getString2());
                     v.addElement(mrec.getString3());
                     v.addElement(mrec.getString4());
                     v.addElement(mrec.getString5());
                     v.addElement(mrec.getString6());
                     v.addElement(mrec.getString7());
                     v.addElement(mrec.getString8());
                     v.addElement(mrec.getString9());
                     v.addElement(mrec.getString10());
                     v.addElement(mrec.getString11());
                     v.addElement(mrec.getString12());
                }
            }
        }
        return rows;
    }

    /**
    * static tester method to invoke this from the shell
    */
    public static void main(String[] args)
    {
        try{
            // Measures the wall-clock milliseconds that doRun takes and prints them. Errors print
            // only their message, so a failed run reports no time.
            long now=System.currentTimeMillis();

            new XLSFactory().doRun(args);

            long now2=System.currentTimeMillis() - now;
            System.out.println("took #"+now2);
        }
        catch(Exception e){System.out.println(e.getMessage());}
    }
}
