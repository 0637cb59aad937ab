/*
 * Writes data units as XML text to a BufferedWriter the caller owns. A caller writes one header
 * with writeXmlHeader: the declaration, an optional stylesheet instruction, the root start tag and
 * an optional AUDITRECORD block. It then calls write once for each data unit and closes the root
 * with writeXmlFooter. Every non-empty value goes through encodeCData, so element content is never
 * escaped character by character. write reports failures as ExceptionDataUnitHandler, while the
 * header and footer return codes: 0 on success, 1 on IOException and 9 when the writer is null.
 */
package be.obvovik.jc.dutools;

import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.DbDefRecordType;
import be.obvovik.jc.core.JField;
import be.obvovik.jc.dataunit.DataUnitInterface;
import be.obvovik.jc.dataunit.ExceptionDataUnitHandler;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class DataUnitXmlWriter 
{
    public static final String VERSION="1.0.004 (03/04/2001)";
    public static final String CDATA_BEGIN="<![CDATA[";
    public static final String CDATA_END="]]>";
    public static final String XML_START="<?xml version=\"1.0\" ?>";
    public static final String XML_START2="<?xml version=\"1.0\" encoding=\"";
    public static final String XML_END="</xml>";
    public static final String XSL_START="<?xml-stylesheet type='text/xsl' href='";
    
        
    /**
     * Builds every field element of the unit into one string and writes it in a single call; value
     * i goes into the element for record-type field i+1, because the record type's fields start at
     * 1.
     */
    public static void write(BufferedWriter xmlbufferwriter, DataUnitInterface dataunit, 
                                    DbDefRecordType outp_recordtype, 
                                    String terminator)
        throws ExceptionDataUnitHandler
    {
        JField fielddefrecord = null;
        String fieldname = null;
        String temps = null;
        String outp_line = "";
        int numfields = outp_recordtype.getFieldCount();
        
        // A unit with fewer values than the record type has fields is accepted, and the remaining
        // fields produce no element.
        if (numfields < dataunit.getData().length) //sanity check
        {
            throw new ExceptionDataUnitHandler("DataUnitXmlWriter.write():dataunit have more data object than recordtype.getFieldCount()");
        }
                
        for (int i=0;i<dataunit.getData().length; i++)
        {
            fielddefrecord = outp_recordtype.get(i+1);
            fieldname = fielddefrecord.getName();
            // A non-blank field prefix replaces the field name as the element name.
            if (fielddefrecord.getFieldPrefix()!=null && fielddefrecord.getFieldPrefix().trim().length()>0)
            {
                fieldname=fielddefrecord.getFieldPrefix();
            }
            // Concatenation turns a null value into the text "null", so a null is written as CDATA
            // "null" rather than as a self-closing tag.
            String temp = ""+dataunit.getData()[i];
            
            if (temp.length()==0)
            {
                //empty value: self-closing tag
                temps="\t"+"<"+fieldname+"/>";
            }
            else
            {
                // For example the value 12 in field QTY becomes a tab, then
                // "<QTY><![CDATA[12]]></QTY>", then the terminator.
                temps = encodeCData(temp);
                temps="\t"+"<"+fieldname+">"+temps+"</"+fieldname+">";
            }
             temps=temps+terminator;
            outp_line=outp_line+temps;
        }
        
        try
        {
            // This write is not flushed, so the text may stay in the buffer until the caller
            // flushes or writeXmlFooter runs.
            xmlbufferwriter.write(outp_line);
        }
        catch (IOException e)
        {
            throw new ExceptionDataUnitHandler("DataUnitXmlWriter.write():IOException "+e.getMessage());
        }
        
    }
    
    /**
     * Example: "a]]>b" becomes "<![CDATA[a]]]]><![CDATA[>b]]>", which a parser reads as "a]]"
     * followed by ">b". The argument must not be null, since replace is called on it.
     */
    public final static String encodeCData(String p_data)
    {
        String returnvalue="";
        
        //a "]]>" inside the data is split over two adjacent CDATA sections
        returnvalue=CDATA_BEGIN+p_data.replace(CDATA_END, "]]"+CDATA_END+CDATA_BEGIN+">")+CDATA_END;
        
        return returnvalue;
    }

    
    public static int writeXmlHeader(BufferedWriter xmlbufferwriter, String rootname, AuditRecord auditrecord, String terminator, String target_encoding)
    {
        int resultcode = 0;
        
        if (xmlbufferwriter == null)
        {
            return 9;
        }
        
        String temps = "";
        String ss =""; //var for extracting
        String dtd_rootelement = rootname;
        String xsl_url=null;
        String encoding=null;
        
        encoding = target_encoding;
        
        // The AUDITRECORD children are later read back from this Hashtable, so they come out in
        // hash order, not in the order of the put calls.
        Hashtable<String,String> auditprops = new Hashtable<String,String>(30);

        if (auditrecord!=null)
        {
            auditprops.put("auditno", ""+auditrecord.getAuditno());
            // "tp" is filled from the receiver, so it always carries the same text as "receiver".
            auditprops.put("tp", ""+auditrecord.getReceiver());
            auditprops.put("sender", ""+auditrecord.getSender());
            auditprops.put("receiver", ""+auditrecord.getReceiver());
            auditprops.put("intchgtype", ""+auditrecord.getIntchgtype());
            auditprops.put("network", ""+auditrecord.getNetwork());
            auditprops.put("status", "NEW"); //auditrecord.getStatus() is jc, setting to new, comming in by xml
            auditprops.put("jcstatus", ""+auditrecord.getStatus());
            auditprops.put("contenttype", ""+auditrecord.getContenttype());
            auditprops.put("creationdate", ""+auditrecord.getCreationdate());
            auditprops.put("edireference", ""+auditrecord.getEdireference());
            auditprops.put("customkeyvalue1", ""+auditrecord.getCustomkeyvalue1());
            auditprops.put("customkeyvalue2", ""+auditrecord.getCustomkeyvalue2());
            auditprops.put("customkeyvalue3", ""+auditrecord.getCustomkeyvalue3());
            auditprops.put("customkeyvalue4", ""+auditrecord.getCustomkeyvalue4());
            auditprops.put("customref1", ""+auditrecord.getCustomreference1());
            auditprops.put("customref2", ""+auditrecord.getCustomreference2());
            auditprops.put("modificationdate", ""+auditrecord.getModificationdate());
            auditprops.put("constransdate", ""+auditrecord.getConstransdate());
            auditprops.put("importexportdate", ""+auditrecord.getImportexportdate());
            auditprops.put("customdate", ""+auditrecord.getCustomdate());
            auditprops.put("businessprocesseddate", ""+auditrecord.getBusinessprocesseddate());
            auditprops.put("tpreceiveddate", ""+auditrecord.getTpreceiveddate());
            auditprops.put("tpprocesseddate", ""+auditrecord.getTpprocesseddate());
            auditprops.put("tpreference1", ""+auditrecord.getTpreference1());
            auditprops.put("tpreference2", ""+auditrecord.getTpreference2());
            auditprops.put("tpreference3", ""+auditrecord.getTpreference3());
            auditprops.put("businessreference1", ""+auditrecord.getBusinessreference1());
            auditprops.put("businessreference2", ""+auditrecord.getBusinessreference2());
            auditprops.put("businessreference3", ""+auditrecord.getBusinessreference3());
        }

        // A null or blank root name falls back to JCDOCUMENT.
        if (dtd_rootelement==null || dtd_rootelement.trim().length()<1) dtd_rootelement="JCDOCUMENT";

        //check the URL for xml+preprocessing instruction
        //The RootElement-attribute may be : ROOTELEMENT;url-of-xsl-stylesheet
        if (dtd_rootelement.indexOf(";")>=0) //xsl
        {
            ss="";
            int iii=0;
            int iiii=0;
            // Only the first ';' splits the name: the text before it is the root element and the
            // text after it is checked for an xsl= or XSL= prefix.
            iii=dtd_rootelement.indexOf(";");
            ss=dtd_rootelement.substring(iii+1);
            dtd_rootelement=dtd_rootelement.substring(0,iii);
            if (ss.startsWith("xsl=") || ss.startsWith("XSL="))
            {
                ss=ss+" ";//extend for reliable substring later when XSL=
                xsl_url=ss.substring(4).trim();
                // Replaces one %audit.key% placeholder in the stylesheet URL. For example
                // "ORDERS;xsl=v_%audit.Sender%.xsl" with sender S1 gives root ORDERS and URL
                // "v_S1.xsl". The key is lowercased before lookup, and an unknown key or a missing
                // audit record leaves an empty string.
                if (xsl_url.indexOf("%audit.")>=0)
                {
                    iii=xsl_url.indexOf("%audit.");
                    iiii=xsl_url.indexOf("%",iii+1);
                    // Without a closing '%' the URL is kept with the placeholder text unchanged.
                    if (iiii>=0)
                    {
                        ss=xsl_url.substring(iii+7,iiii).toLowerCase();
                        String sss="";
                        if (auditprops!=null && auditprops.get(ss)!=null)
                        {
                            sss=auditprops.get(ss);
                        }
                        xsl_url=xsl_url.substring(0,iii)+sss+xsl_url.substring(iiii+1); //small replacement
                    }
                }
            }
        }

        
        //Depending on parameter, with or without encoding declaration
        if (encoding!=null && encoding.trim().length()>=1)
        {
            // The encoding appears only as text in the declaration; the writer's actual character
            // set is whatever the caller gave it.
            temps=XML_START2+encoding+"\" ?>"+terminator;
        }
        else
        {
            temps=XML_START+terminator;
        }
        //if there is an xsl requested, insert it now
        if (xsl_url != null && xsl_url.trim().length()>0)
        {
            // A stylesheet instruction is added only when the root name carried a non-blank xsl=
            // or XSL= part.
            temps=temps+XSL_START+xsl_url+"'?>"+terminator;
        }
        
        temps=temps+"<"+dtd_rootelement+">"+terminator;
        
        if (auditrecord!=null)
        {
            // Each audit value is wrapped in CDATA, and the key names are used directly as element
            // names.
            temps=temps+"<AUDITRECORD"+">"+terminator;
            
            Enumeration e = auditprops.keys();
            while (e.hasMoreElements())
            {
                String key = (String)e.nextElement();
                String value = auditprops.get(key);
                value = encodeCData(value);
                temps=temps+"<"+key+">"+value+"</"+key+">"+terminator;
            }
            temps=temps+"</AUDITRECORD>"+terminator;
        }
        
        try
        {
            // The whole header is written in one call and then flushed, so it reaches the
            // underlying stream before any data unit.
            xmlbufferwriter.write(temps);
            xmlbufferwriter.flush();
        }
        catch (IOException e)
        {
            // On IOException the method returns 1 without throwing.
            resultcode = 1;
        }
        
        return resultcode;
    }

    /**
     * Closes the root element opened by writeXmlHeader, using the same defaulting and ';'
     * stripping so the end tag matches the start tag.
     */
    public static int writeXmlFooter(BufferedWriter xmlbufferwriter, String rootname, String terminator)
    {
        int resultcode = 0;
        if (xmlbufferwriter == null)
        {
            return 9;
        }
        
        String temps = "";
        String dtd_rootelement = rootname;

        // A null or blank root name falls back to JCDOCUMENT, as in the header.
        // Pass the same rootname to both methods.
        if (dtd_rootelement==null || dtd_rootelement.trim().length()<1) dtd_rootelement="JCDOCUMENT";

        //The RootElement-attribute may be : ROOTELEMENT;url-of-xsl-stylesheet
        if (dtd_rootelement.indexOf(";")>=0) //xsl
        {
            String ss="";
            int iii=0;
            iii=dtd_rootelement.indexOf(";");
            // The stylesheet part after ';' is dropped, because only the element name belongs in
            // the closing tag.
            dtd_rootelement=dtd_rootelement.substring(0,iii);
        }
        
        temps=temps+"</"+dtd_rootelement+">"+terminator;
        
        try
        {
            xmlbufferwriter.write(temps);
            // Flushing here pushes out any data-unit text that write left in the buffer.
            xmlbufferwriter.flush();
        }
        catch (IOException e)
        {
            resultcode = 1;
        }
        
        return resultcode;
        
    }
    
    
}
