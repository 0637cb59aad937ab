/*
 * Inserts one audit record for an existing stream file and stores a copy of that file as the
 * audit's content, all inside one data-layer transaction. insertAudit works out which persisted
 * types the transaction needs and opens it. It may then read the individual interchange, check and
 * book the receiver's quota through is_quota_exceeded, and bump an interchange counter through
 * incrementIntchgCounter. It adds the audit through JCJobRunner, writes the content to a temporary
 * file, renames it into the content tree and commits. Caught errors before the audit is added roll
 * the transaction back, while caught file errors afterwards mark the audit with an error status
 * and commit that instead.
 */
package be.obvovik.jc.core;

import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.provider.ConcurrencyException;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.jc.dbmanager.CfgDataset;
import be.obvovik.tools.EncodeUtil;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * toolkit to insert audit records.
 * It contains insertAudit
 */
public class JCInsert {
    /**
     * version for JCInsert
     */
    public final static String VERSION = "1.0.014 (12/01/2005)";
    /**
     * directory where subdirectory - SUBDIR_EDI - will be found
     */
    public static final String SUBDIR_EDI = "edi";
    /**
     * directory where subdirectory - SUBDIR_MRT - will be found
     */
    public static final String SUBDIR_MRT = "mrt";
    /**
     * directory where subdirectory - SUBDIR_OBJ - will be found
     */
    public static final String SUBDIR_OBJ = "object";
    /**
     * directory where subdirectory - SUBDIR_HTML - will be found
     */
    public static final String SUBDIR_HTML = "html";
    /**
     * directory where subdirectory - SUBDIR_XML - will be found
     */
    public static final String SUBDIR_XML = "xml";
    /**
     * message name used when logging
     */
    public static final String MSG_WRITERESPONSE = "insertAudit";
    /**
     * location used when logging
     */
    public static final int LOC_WRITERESPONSE = 101;

    /**
     * Cached Class objects for the five persisted types, filled on first use by insertAudit
     * through classForName and reused by every later call.
     */
    static Class class$be$netbase$jc$core$AuditRecord;
    static Class class$be$netbase$jc$core$InterchangeCounter;
    static Class class$be$netbase$jc$core$InterchangeIndividual;
    static Class class$be$netbase$jc$core$MessageQuota;
    static Class class$be$netbase$jc$core$Receiver;

    /**
     * insert ONE existing file as an audit to the datalayer system
     * and copy its content to the audit content directory.
     *
     * @param prms object containing all needed values for inserting audit
     * @return <code> JCInsertResult</code> result of insertaudit
     * @throws Exception
     * @see be.obvovik.jc.core.JCInsertPrms
     * @see be.obvovik.jc.core.JCInsertResult
     */
    public static JCInsertResult insertAudit(JCInsertPrms prms) throws Exception {
        // The result is filled in stages: icrf by incrementIntchgCounter, auditrec and auditno
        // once the audit is added, and datasetname only after the commit succeeds.
        JCInsertResult result = new JCInsertResult();
        //check the parameters
        prms.checkParams();

        //get the classes
        ObjectInfo rp_audit = new ObjectInfo(
            (class$be$netbase$jc$core$AuditRecord == null ? class$be$netbase$jc$core$AuditRecord = classForName("be.obvovik.jc.core.AuditRecord") : class$be$netbase$jc$core$AuditRecord),
            prms.datasetname, "");
        // Each ObjectInfo binds a type to prms.datasetname. Only those placed in oiarray below are
        // passed to starttransaction.
        ObjectInfo rp_counter = new ObjectInfo(
            (class$be$netbase$jc$core$InterchangeCounter == null ? class$be$netbase$jc$core$InterchangeCounter = classForName("be.obvovik.jc.core.InterchangeCounter") : class$be$netbase$jc$core$InterchangeCounter),
            prms.datasetname, "");
        ObjectInfo rp_individual = new ObjectInfo(
            (class$be$netbase$jc$core$InterchangeIndividual == null ? class$be$netbase$jc$core$InterchangeIndividual = classForName("be.obvovik.jc.core.InterchangeIndividual") : class$be$netbase$jc$core$InterchangeIndividual),
            prms.datasetname, "");
        ObjectInfo rp_msgquota = new ObjectInfo(
            (class$be$netbase$jc$core$MessageQuota == null ? class$be$netbase$jc$core$MessageQuota = classForName("be.obvovik.jc.core.MessageQuota") : class$be$netbase$jc$core$MessageQuota),
            prms.datasetname, "");
        ObjectInfo rp_receiver = new ObjectInfo(
            (class$be$netbase$jc$core$Receiver == null ? class$be$netbase$jc$core$Receiver = classForName("be.obvovik.jc.core.Receiver") : class$be$netbase$jc$core$Receiver),
            prms.datasetname, "");

        //encoding of the stream and encoding of this JC container
        //are stored in the traceid4 field
        //separated by ";"
        String x_encoding = prms.java_encoding_stream;
        // traceid4 gets "<stream encoding>;<container encoding>", with "0" for each missing part.
        // For example, stream ISO8859_1 with no container encoding gives "ISO8859_1;0", and
        // neither encoding gives "0;0".
        if (x_encoding == null || x_encoding.equals(""))
            x_encoding = "0";
        x_encoding += ";";

        if (prms.java_encoding_jc != null && (!prms.java_encoding_jc.equals("")))
            x_encoding += prms.java_encoding_jc;
        else x_encoding += "0";
        prms.newrec.setTraceid4(x_encoding);

        //set size if apropriate
        File fff = null;
        // File.length returns 0 for a file that does not exist, so a missing stream is recorded as
        // size "0" here instead of failing.
        fff = new File(prms.streamname);
        if (fff != null) {
            try {
                long lll = fff.length();
                //set the stream size in customkeyvalue2
                prms.newrec.setCustomkeyvalue2("" + lll);
            } catch (Exception ez) {
                //ignore
            }
            fff = null;
        }
        //smime will be set in misc3
        ObjectInfo[] oiarray = null;
        // A null or blank signed-file name leaves misc3 untouched.
        if (prms.smime_newfilename != null && prms.smime_newfilename.trim().length() > 0) {
            prms.newrec.setMisc3("smime=true");
        }

        //start the insert
        boolean needindividual = false;
        int addarraycount = 0;
        // The individual interchange must be read when another interchange's counter may be used,
        // or when sender, receiver or interchange type is null or empty, because it supplies those
        // three values.
        if (prms.update_other_counter || prms.newrec.getIntchgtype() == null
            || prms.newrec.getSender() == null || prms.newrec.getReceiver() == null
            || prms.newrec.getIntchgtype().equals("") || prms.newrec.getSender().equals("")
            || prms.newrec.getReceiver().equals("")) {
            //we need the individual object
            needindividual = true;
            addarraycount++;
        }
        // Each option adds its own slots to oiarray: one for the counter and two for receiver plus
        // message quota.
        if (prms.inc_counter) {
            addarraycount++;
        }
        if (prms.check_receiver_quota) {
            addarraycount += 2; //messagequota & receiver
        }
        // Slot 0 is the audit. After it come the counter if inc_counter is set, then receiver and
        // messagequota if quota checks are on, and the individual last. With all options on this
        // gives [audit, counter, receiver, msgquota, individual]; with only needindividual it
        // gives [audit, individual].
        oiarray = new ObjectInfo[1 + addarraycount]; //one extra for audit
        oiarray[0] = rp_audit;
        if (prms.inc_counter) {
            oiarray[1] = rp_counter;
            int counter = 2; //begin 2 higher
            if (prms.check_receiver_quota) {
                oiarray[2] = rp_receiver;
                oiarray[3] = rp_msgquota;
                counter += 2; //messagequota + receiver
            }
            // counter points just past the slots already used, so the individual always takes the
            // last slot.
            if (needindividual) {
                oiarray[counter] = rp_individual;
            }
        } else {
            int counter = 1; //begin 1 higher
            if (prms.check_receiver_quota) {
                oiarray[1] = rp_receiver;
                oiarray[2] = rp_msgquota;
                counter += 2; //messagequota + receiver
            }
            if (needindividual) {
                oiarray[counter] = rp_individual;
            }
        }
        //start the transaction
        try {
            // No stoptransaction is attempted on this failure, unlike the error paths that follow.
            prms.session.starttransaction(oiarray);
        } catch (Exception ee) {
            throw new IllegalArgumentException(
                "ERROR: JCInsert:Exception starting transaction:" + ee.getClass().getName()
                    + ":" + ee.getMessage());
        }

        //-------------------------------------------
        // get the interchange individual !!!
        //----------------------------------------------
        //This field contains the name of the individual interchange and counter.
        String countername = prms.newrec.getIntchgindividual();
        // countername starts as the record's own individual name. It is replaced below only when
        // update_other_counter is set and the individual's property 17017 holds a non-empty name.
        if (needindividual) {
            //we need to find the individual interchange object
            //by finding the individual interchange
            Vector names = new Vector(1);
            names.addElement(prms.newrec.getIntchgindividual());
            // The lookup is by exact name. Anything other than exactly one InterchangeIndividual,
            // whether none or several, rolls back and aborts.
            Query query = new Query(
                new Field(rp_individual, "name"),
                new Operation(Operation.EQUALS),
                new Value(prms.newrec.getIntchgindividual()));

            ResultSet rs = null;
            try {
                rs = prms.session.getData(rp_individual, query, 0);
            } catch (Exception ee) {
                //report the error
                try {
                    // Rollback errors are only printed, so the lookup failure is the exception the
                    // caller sees.
                    prms.session.stoptransaction(false);
                } catch (Exception eee) {
                    eee.printStackTrace();
                }
                throw new IllegalArgumentException(
                    "ERROR: JCInsert:Exception finding individual interchange for :"
                        + prms.newrec.getIntchgindividual() + ": NOT adding audit !" + ":"
                        + ee.getClass().getName() + ":" + ee.getMessage());
            }
            if (rs == null || rs.getValues().size() != 1
                || (!(rs.getValues().elementAt(0) instanceof InterchangeIndividual))) {
                //problem
                try {
                    prms.session.stoptransaction(false);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                throw new IllegalArgumentException(
                    "ERROR: JCInsert:could not find individual interchange for:"
                        + prms.newrec.getIntchgindividual() + ": NOT adding audit !");
            }
            //found the individual interchange
            InterchangeIndividual individual = (InterchangeIndividual) rs.getValues().elementAt(0);
            // The individual's sender, receiver and type overwrite the record's values even when
            // the record already had them, which happens when update_other_counter alone triggered
            // this lookup.
            prms.newrec.setSender(individual.getSender());
            prms.newrec.setReceiver(individual.getReceiver());
            prms.newrec.setIntchgtype(individual.getIntchgTypeName());

            //in property 17017 is the name of he counter if apropriate
            JProperty jpcounter = individual.getProperty(17017);
            // Without update_other_counter, property 17017 is ignored and the record's own counter
            // is used.
            if (prms.update_other_counter) {
                if (jpcounter != null && jpcounter.get__string1().length() > 0) {
                    //update the other counter interchange
                    countername = jpcounter.get__string1();
                }
            }
        }
        //check quota for receiver
        if (prms.check_receiver_quota) {
            // Running this before incrementIntchgCounter means an exceeded quota aborts before the
            // counter row is changed. When the check passes, this stream's size has already been
            // booked into the message quota inside the same transaction. An IOException from it
            // has already rolled back and propagates unchanged.
            if (is_quota_exceeded(
                prms.session,
                rp_receiver,
                rp_msgquota,
                prms.datasetname,
                prms.streamname,
                prms.newrec,
                prms.logging)) {
                // is_quota_exceeded returns true before it updates or rolls back anything, so the
                // transaction opened above is rolled back here before this exception is thrown.
                try {
                    prms.session.stoptransaction(false);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                throw new IllegalArgumentException(
                    "ERROR: quota excedeed for receiver " + prms.newrec.getReceiver());
            }
        }

        //-------------------------------------------
        // update the interchange counter !!!
        //----------------------------------------------
        if (prms.inc_counter) {
            //Increment the interchangecounter.
            //if the interchange is the counter of another interchange
            //we must add to that counter
            incrementIntchgCounter(countername, prms.session, result, rp_counter, prms.newrec);
        }
        //------------------------
        //add the new record
        //------------------------
        Vector v = new Vector(1);
        v.addElement(prms.newrec);
        try {
            // The audit is added as a one-element vector inside the open transaction. A failure
            // rolls back everything done so far, including the counter and quota updates.
            JCJobRunner.addAudits(v, prms.datasetname, prms.session);
        } catch (Exception e) {
            try {
                prms.session.stoptransaction(false);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            throw new IllegalArgumentException(
                "ERROR: JCInsert add Audit :Exception caught adding audit:"
                    + e.getClass().getName() + ":" + e.getMessage());
        }

        // The audit number is read from newrec after addAudits. It names the content file and is
        // the key for any error-status update below.
        int auditno = prms.newrec.getAuditno();
        result.auditrec = prms.newrec;
        result.auditno = auditno;

        //----------------------------
        // Write body file to disk.
        //----------------------------
        //find the full name of the destination file

        boolean is_xml_content = false;

        // Audit 1234 becomes "00001234", then "00001234.edi" for EDI content. A content type not
        // listed in the switch gets no extension.
        String filename = "" + String.valueOf(auditno);
        filename = StringTools.padLeft(filename, "0", 8); //insert leading zeroes

        //choose the file extension according to the content type
        switch (prms.newrec.getContenttype()) {
            case Constants.CONTENTTYPE_EDI :
                filename += ".edi";
                break;
            case Constants.CONTENTTYPE_MRT :
                filename += ".mrt";
                break;
            case Constants.CONTENTTYPE_OBJECT :
                filename += ".obj";
                break;
            case Constants.CONTENTTYPE_HTML :
                filename += ".html";
                break;
            case Constants.CONTENTTYPE_XML :
                // Only XML content takes the XML-aware conversion further down, which also
                // receives new_xml_encoding.
                is_xml_content = true;
                filename += ".xml";
                break;
            case Constants.CONTENTTYPE_PCL :
                filename += ".pcl";
                break;
            default :
        }

        //make sure audit_content_dir ends with a separator
        if (!prms.audit_content_dir.endsWith("/") && !prms.audit_content_dir.endsWith("/"))
            prms.audit_content_dir += File.separator;

        // xxfilename keeps the bare name so it can be appended to the remote directory for
        // final_filename, while filename becomes the local temporary path under audit_content_dir.
        String xxfilename = filename; //contains just file
        filename = prms.audit_content_dir + filename;

        // The final location comes from the dataset properties for this content type and audit
        // number, using the dataset's audit file tree setting.
        String final_filename =
            prms.dprops.getRemoteDirForContentType(
                prms.newrec.getContenttype(),
                true,
                auditno,
                true,
                prms.dprops.getCfgDataset().get__auditfiletree())
                + xxfilename;

        //write to a temporary file first
        //and then rename it to the final name
        filename += ".tmp";
        //first check if the destination file already exists !
        if (FileTools.existsFile(filename)) {
            // deleteFile signals success with 0. Any other value marks the audit with an error
            // status, which also commits the transaction, and then aborts.
            int deleted = FileTools.deleteFile(filename);
            if (deleted != 0) {
                //ERROR: file already existsts and delete failed
                System.out.println(
                    "JCInsert.insertAudit : file "
                        + filename
                        + " already existed: delete failed");
                // From here on the audit row exists in the transaction, so file errors keep it,
                // flagged, instead of rolling it back.
                updateAuditInsertErrorStatus(
                    auditno,
                    prms.newrec.getStatus(),
                    prms.session,
                    prms.datasetname,
                    prms.dprops.getCfgDataset());
                throw new IllegalArgumentException(
                    "ERROR: JCInsert: file "
                        + filename
                        + " already existed: delete failed");
            } else {
                System.out.println(
                    "JCInsert.insertAudit : file "
                        + filename
                        + " already existed: delete succesfull");
            }
        }
        // A leftover file at the final path is cleared as well, so the rename below targets a path
        // free for this audit.
        if (FileTools.existsFile(final_filename)) {
            int deleted = FileTools.deleteFile(final_filename);
            if (deleted != 0) {
                //ERROR: file already existsts and delete failed
                System.out.println(
                    "JCInsert.insertAudit : file "
                        + final_filename
                        + " already existed: delete failed");
                updateAuditInsertErrorStatus(
                    auditno,
                    prms.newrec.getStatus(),
                    prms.session,
                    prms.datasetname,
                    prms.dprops.getCfgDataset());
                // Same handling as for the temporary file: flag the audit, commit, then throw.
                throw new IllegalArgumentException(
                    "ERROR: JCInsert: file "
                        + final_filename
                        + " already existed: delete failed");
            } else {
                System.out.println(
                    "JCInsert.insertAudit : file "
                        + final_filename
                        + " already existed: delete succesfull");
            }
        }
        //so now we can write this stream to disk
        /////////////////
        // output
        /////////////////
        //convert the stream when its encoding differs from the default encoding,
        //otherwise the stream is copied as is
        boolean doconvert = false;
        // Conversion needs all of the following: convert_encodings set, a non-empty stream
        // encoding, a platform default encoding longer than one character, and a stream encoding
        // that differs from that default. Otherwise the bytes are copied unchanged below.
        if (prms.convert_encodings
            && prms.java_encoding_stream != null
            && prms.java_encoding_stream.length() > 0) {
            String default_encoding = EncodeUtil.getDefaultEncoding();
            if (default_encoding != null
                && default_encoding.length() > 1
                && !prms.java_encoding_stream.equals(default_encoding)) {
                doconvert = true;
                FileOutputStream ffout = null;
                FileInputStream ffin = null;
                //encoding the stream will be converted to
                String y_encoding = prms.java_encoding_jc;
                // With no container encoding the stream is converted to the default encoding.
                if (y_encoding == null)
                    y_encoding = default_encoding;

                try {
                    ffout = new FileOutputStream(filename);
                    ffin = new FileInputStream(prms.streamname);
                    // Input is read from the original stream file and written straight into the
                    // temporary file.
                    if (is_xml_content) {
                        EncodeUtil.convertXMLCharacterStream(
                            ffin,
                            prms.java_encoding_stream,
                            ffout,
                            y_encoding,
                            prms.new_xml_encoding);
                    } else {
                        EncodeUtil.convertCharacterStream(
                            ffin,
                            prms.java_encoding_stream,
                            ffout,
                            y_encoding);
                    }
                } catch (Exception e) {
                    // Closing on failure swallows its own errors, so the conversion error is what
                    // gets reported.
                    try {
                        ffin.close();
                        ffout.close();
                    } catch (Exception eeee) {
                    }
                    //error converting
                    updateAuditInsertErrorStatus(
                        auditno,
                        prms.newrec.getStatus(),
                        prms.session,
                        prms.datasetname,
                        prms.dprops.getCfgDataset());
                    throw new IllegalArgumentException(
                        "ERROR: JCInsert:Cannot convert stream for file:"
                            + prms.streamname
                            + ": for audit:"
                            + auditno
                            + ":"
                            + e.getClass().getName()
                            + ":"
                            + e.getMessage());
                }
                // The success path closes both streams here before the rename.
                try {
                    ffin.close();
                    ffout.close();
                } catch (Exception eeee) {
                }
            }
        }
        //first 'copy', then rename
        if (!doconvert) {
            // copyFile reports failure by returning false instead of throwing.
            boolean b = FileTools.copyFile(prms.streamname, filename);
            if (b == false) {
                //problems: set status to inserterror
                updateAuditInsertErrorStatus(
                    auditno,
                    prms.newrec.getStatus(),
                    prms.session,
                    prms.datasetname,
                    prms.dprops.getCfgDataset());
                throw new IllegalArgumentException(
                    "ERROR: JCInsert:Cannot copy file:"
                        + prms.streamname
                        + "->"
                        + filename
                        + ": for audit:"
                        + auditno);
            }
        }
        //rename the temporary file to its final name
        boolean r = FileTools.renameFile(filename, final_filename);
        // Both the converted and the copied paths end here, so the content gets its final name
        // only after it is fully written to the temporary file.
        if (r == false) {
            //problems: set status to inserterror
            updateAuditInsertErrorStatus(
                auditno,
                prms.newrec.getStatus(),
                prms.session,
                prms.datasetname,
                prms.dprops.getCfgDataset());
            throw new IllegalArgumentException(
                "ERROR: JCInsert:Cannot rename file:"
                    + filename
                    + "->"
                    + final_filename
                    + ": for audit:"
                    + auditno);
        }

        //---------------------------
        //handle the smime file
        //---------------------------

        if (prms.smime_newfilename != null) {
            String signedfile = prms.smime_newfilename;
            // The signed file is stored beside the content as "<final name>.signed", for example
            // "00001234.edi.signed" in the same remote directory.
            String filenamesig = final_filename + ".signed";
            // An empty name skips the copy; misc3 was not set in that case either.
            if (signedfile == null || signedfile.length() == 0) {
                //no signed file so we can not do anything
            } else {
                //copy signed file to the content dir of this audit
                boolean b = FileTools.copyFile(signedfile, filenamesig);
                // A failed copy flags the audit and commits, even though the main content file is
                // already in place.
                if (b == false) {
                    //problems: set status to inserterror
                    updateAuditInsertErrorStatus(
                        auditno,
                        prms.newrec.getStatus(),
                        prms.session,
                        prms.datasetname,
                        prms.dprops.getCfgDataset());
                    throw new IllegalArgumentException(
                        "ERROR: JCInsert:Cannot copy file:"
                            + signedfile
                            + "->"
                            + filenamesig
                            + ": for audit:"
                            + auditno);
                }
            }
        }

        //------------------------------
        // Commit the transaction
        //------------------------------
        try {
            // One commit covers the audit, counter and quota changes together. A failure here is
            // rethrown without an explicit rollback.
            prms.session.stoptransaction(true);
        } catch (Exception ee) {
            throw new IllegalArgumentException(
                "ERROR: JCInsert:Exception stopping transaction:"
                    + ee.getClass().getName()
                    + ":"
                    + ee.getMessage());
        }
        // datasetname is only filled in once the commit has succeeded.
        result.datasetname = prms.datasetname;
        return result;
    }

    //synchronized for this class !
    private static synchronized boolean is_quota_exceeded(
        DataSession dbsession,
        ObjectInfo rp_reciever,
        ObjectInfo rp_msgquota,
        String dataset,
        String streamname,
        AuditRecord ar,
        Logging logging)
        throws IOException {

        // Being static synchronized, this method and incrementIntchgCounter share the JCInsert
        // class lock, so within one JVM only one of them runs at a time. A ConcurrencyException on
        // the quota read is retried up to 8 times, 1700 ms apart, which means waiting roughly 13.6
        // seconds before giving up.
        boolean success_retry = false;
        int retrycount = 8;
        int sleeptime = 1700;

        // rv stays false. A true result only comes from the early returns in the comparison step.
        boolean rv = false;
        //------------------------
        //1) find receiver info
        //------------------------
        String receiver = ar.getReceiver();
        // -1 marks each value as unknown: no usable quota limit, or no existing quota row.
        long quotasize = -1;
        long currentsize = -1;
        long currentcount = -1;

        try {
            // Only the first matching receiver is used, and its ref4 text holds the quota.
            Query qry = new Query(new Field(rp_reciever, "name"), new Operation(Operation.EQUALS), new Value(receiver));
            ResultSet rs = dbsession.getData(rp_reciever, qry, 0);
            if (rs != null && rs.getValues() != null && rs.getValues().size() != 0) {
                Receiver rcv = (Receiver) rs.getValues().elementAt(0);
                String strquota = rcv.get__ref4();
                // After lowercasing, "g" or "gb" multiplies by 1024^3, "m" or "mb" by 1024^2, and
                // "k" or "kb" by 1024. For example "2M" gives 2 * 1048576 = 2097152. An unparsable
                // number is logged and leaves quotasize at -1, which skips the limit check.
                strquota = strquota.toLowerCase();
                if (strquota.endsWith("g")) {
                    try {
                        quotasize =
                            Long.parseLong(strquota.substring(0, strquota.length() - 1)) *
                            1024 * 1024 * 1024;
                    } catch (Exception e) {
                        logging.Log(5, 0,
                            "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE,
                            "Message Quota for receiver " + receiver + " is not correctly defined. " +
                            "Defined value:" + strquota + ". Quota check will be ignored", null);
                    }
                } else if (strquota.endsWith("gb")) {
                    // A "gb" text does not end in "g", so it reaches this branch and loses two
                    // characters before parsing, e.g. "3gb" gives 3 * 1073741824.
                    try {
                        quotasize = Long.parseLong(strquota.substring(0, strquota.length() - 2)) *
                            1024 * 1024 * 1024;
                    } catch (Exception e) {
                        logging.Log(5, 0,
                            "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE,
                            "Message Quota for receiver " + receiver + " is not correctly defined. " +
                            "Defined value:" + strquota + ". Quota check will be ignored", null);
                    }
                } else if (strquota.endsWith("m")) {
                    try {
                        quotasize = Long.parseLong(strquota.substring(0, strquota.length() - 1))
                            * 1024 * 1024;
                    } catch (Exception e) {
                        logging.Log(5, 0,
                            "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE,
                            "Message Quota for receiver " + receiver + " is not correctly defined. " +
                            "Defined value:" + strquota + ". Quota check will be ignored", null);
                    }
                } else if (strquota.endsWith("mb")) {
                    try {
                        quotasize = Long.parseLong(strquota.substring(0, strquota.length() - 2)) *
                            1024 * 1024;
                    } catch (Exception e) {
                        logging.Log(5, 0,
                            "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE,
                            "Message Quota for receiver " + receiver + " is not correctly defined. " +
                            "Defined value:" + strquota + ". Quota check will be ignored", null);
                    }
                } else if (strquota.endsWith("k")) {
                    try {
                        quotasize = Long.parseLong(strquota.substring(0, strquota.length() - 1)) *
                            1024;
                    } catch (Exception e) {
                        logging.Log(5, 0,
                            "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE,
                            "Message Quota for receiver " + receiver + " is not correctly defined. " +
                            "Defined value:" + strquota + ". Quota check will be ignored", null);
                    }
                } else if (strquota.endsWith("kb")) {
                    try {
                        quotasize = Long.parseLong(strquota.substring(0, strquota.length() - 2)) *
                            1024;
                    } catch (Exception e) {
                        logging.Log(5, 0,
                            "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE,
                            "Message Quota for receiver " + receiver + " is not correctly defined. " +
                            "Defined value:" + strquota + ". Quota check will be ignored", null);
                    }
                } else {
                    try {
                        // Without a recognised suffix the whole text is taken as bytes, e.g.
                        // "500000" is 500000.
                        quotasize = Long.parseLong(strquota);
                    } catch (Exception e) {
                        logging.Log(5, 0,
                            "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE,
                            "Message Quota for receiver " + receiver + " is not correctly defined. " +
                            "Defined value:" + strquota + ". Quota check will be ignored", null);
                    }
                }
            } else {
                // A missing receiver only logs. quotasize stays -1, and the stream size is still
                // booked into the quota row below.
                logging.Log(4, 0,
                    "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE,
                    "Receiver " + receiver + " not found", null);
            }
            //------------------------------------
            // 2) get the quota if it exists
            //------------------------------------
            //lock it !!!
            qry =
                new Query(
                    new Field(rp_msgquota, "receiver"),
                    new Operation(Operation.EQUALS),
                    new Value(receiver));
            // The quota row is keyed by receiver plus the message type name derived from the
            // audit's content type code.
            Query qry2 =
                new Query(
                    new Field(rp_msgquota, "msgtype"),
                    new Operation(Operation.EQUALS),
                    new Value(Constants.getContentTypeForCode(ar.getContenttype())));
            qry = new Query(qry, new Operation(Operation.AND), qry2);
            try {
                // This is the read marked for locking above. A ConcurrencyException starts the
                // retry loop, where another ConcurrencyException just tries again and any other
                // exception ends the loop as a failure.
                rs = dbsession.getData(rp_msgquota, qry, 2);
            } catch (ConcurrencyException ee) {
                //RETRY retrycount times sleeptime
                int i = 0;
                for (; i < retrycount; i++) {
                    try {
                        //sleep some time
                        if (sleeptime > 0) {
                            Thread.sleep(sleeptime);
                        }
                        // Each retry is logged at level 4 with its 1-based attempt number.
                        logging.Log(4, 0,
                            "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE,
                            "Retrying to obtain lock for messagequota:"
                            + receiver + ":" + ar.getContenttype() + " (retry " + (i + 1) + ")", null);
                        rs = dbsession.getData(rp_msgquota, qry, 2);
                        logging.Log(7, 0,
                            "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE,
                            "Retrying to obtain lock OK", null);
                        success_retry = true;
                        break;
                    } catch (ConcurrencyException e11) {
                        //ignore
                    } catch (Exception e12) {
                        break;
                    }
                }
                // When every retry fails, the transaction is rolled back here and the
                // IllegalArgumentException reaches insertAudit, which does not roll back again.
                if (!success_retry) {
                    try {
                        dbsession.stoptransaction(false);
                    } catch (Exception eee) {
                        eee.printStackTrace();
                    }
                    throw new IllegalArgumentException(
                        "ERROR: JCInsert:Exception finding message quota (RE-LOCK) for :"
                        + receiver
                        + ":"
                        + ar.getContenttype()
                        + ": NOT adding audit !");
                }
            }
            // With no existing quota row, currentsize and currentcount stay -1, which chooses
            // between insert and update below.
            if (rs != null && rs.getValues() != null && rs.getValues().size() > 0) {
                //is there already a quota ?
                MessageQuota q = (MessageQuota) rs.getValues().elementAt(0);
                currentsize = q.get__size();
                currentcount = q.get__count();
            }
        } catch (RemoteException e) {
            // Data-layer errors in the read phase roll back and are rethrown as IOException with
            // the same message.
            logging.Log(3, 0,
                "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE,
                "Error during quota checking :" + e.getMessage(), null);
            try {
                dbsession.stoptransaction(false);
            } catch (Exception ee) {
            }
            throw new IOException(e.getMessage());
        } catch (DataProviderException e) {
            logging.Log(3, 0,
                "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE,
                "Error during quota checking :" + e.getMessage(), null);
            try {
                dbsession.stoptransaction(false);
            } catch (Exception ee) {
            }
            throw new IOException(e.getMessage());
        }
        //------------------------------
        //compare with new data
        //------------------------------
        long streamsize = (new File(streamname)).length();
        // Worked example: quota "10m" is 10485760, so currentsize 10000000 plus a 600000-byte
        // stream gives 10600000 > 10485760, and true is returned before any quota row is written.
        // A total exactly equal to the quota still passes.
        if (quotasize > -1) {
            if (currentsize > -1) {
                if (streamsize + currentsize > quotasize) {
                    logging.Log(5, 0,
                        "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE,
                        "receiver  " + receiver
                        + " exceeds his quota:"
                        + quotasize
                        + ". His existing data size for message_type "
                        + Constants.getContentTypeForCode(ar.getContenttype())
                        + " is " + currentsize + " bytes. New file size is " + streamsize, null);
                    return true;
                }
            } else {
                // Without an existing row, only the new file's size is compared with the quota.
                if (streamsize > quotasize) {
                    logging.Log(5, 0,
                        "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE,
                        "File size "
                        + streamsize
                        + " exceeds "
                        + receiver
                        + " receiver's quota:"
                        + quotasize,
                        null);
                    return true;
                }
            }
        } else {
            //no quota defined for this receiver
            //rv returns false
            logging
                .Log(
                7,
                0,
                "JCCORE",
                0,
                0,
                LOC_WRITERESPONSE,
                MSG_WRITERESPONSE,
                "Receiver "
                + receiver
                + " doesn't have quota defined in ref4 field",
                null);
        } //end if quotasize>-1
        //------------------------------
        //update the currentsize
        //------------------------------
        try {
            // This step is reached when no limit was hit or none is defined. It books the usage
            // inside the caller's transaction, before the audit itself is added.
            if (currentsize == -1) {
                //create new quota for this message_type and receiver
                Vector v = new Vector();
                // A first file for this receiver and type starts the row with size equal to the
                // stream size and count 1.
                MessageQuota quota = new MessageQuotaImpl();
                quota.set__msgtype(Constants.getContentTypeForCode(ar.getContenttype()));
                quota.set__receiver(receiver);
                quota.set__size(streamsize);
                quota.set__count(1);
                v.add(quota);
                ResultSet rs = new ResultSet(rp_msgquota, v);
                dbsession.addData(rp_msgquota, rs);
            } else {
                //update the messagequota
                Query qry =
                    new Query(
                        new Field(rp_msgquota, "receiver"),
                        new Operation(Operation.EQUALS),
                        new Value(receiver));
                Query qry2 =
                    new Query(
                        new Field(rp_msgquota, "msgtype"),
                        new Operation(Operation.EQUALS),
                        new Value(Constants.getContentTypeForCode(ar.getContenttype())));
                Query qry3 = new Query(qry, new Operation(Operation.AND), qry2);
                Hashtable fieldvalues = new Hashtable();
                // The new totals are computed from the values read above. For example, size
                // 10000000 plus 400000 gives 10400000, and count 7 becomes 8.
                fieldvalues.put(new Field(rp_msgquota, "size"), new Value(new Long(currentsize + streamsize)));
                fieldvalues.put(new Field(rp_msgquota, "count"), new Value(new Long(currentcount + 1)));
                // The update uses the same receiver-and-type query as the locked read, so it
                // targets the row whose values were just used.
                dbsession.updateData(rp_msgquota, qry3, fieldvalues);
            }
        } catch (RemoteException e) {
            logging.Log(3, 0,
                "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE,
                "Error during quota checking :" + e.getMessage(), null);
            try {
                dbsession.stoptransaction(false);
            } catch (Exception ee) {
            }
            // Write errors are handled like read errors: roll back, then rethrow as IOException.
            throw new IOException(e.getMessage());
        } catch (DataProviderException e) {
            logging.Log(3, 0,
                "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE,
                "Error during quota checking :" + e.getMessage(), null);
            try {
                dbsession.stoptransaction(false);
            } catch (Exception ee) {
            } throw new IOException(e.getMessage());
        }

        // Reaching this line means the quota was not exceeded and the usage is recorded.
        return rv;
    }

    /**
     * Increment in the table the counter for an individual interchange with this name.
     * also write the result into result.
     * you get a new counter-value that is written to the audit as edi reference.
     * the counterfield is updated.
     * the lastreceivedate field is updated with the sent/received date of the record
     * If something went wrong, the transaction is stopped and an exception is thrown
     * <b>CALL starttransaction before calling this method</b>
     *
     * @param name_individual name of the interchange whose counter is incremented.
     * @param session it uses the session and the starttransaction. Call stoptransaction yourself.
     * @param result the result record that gets the new counter value.
     * @param rp_counter reference to objectinfo for interchange counter class.
     * @param newrec newrec gets the new counter value as edi reference
     * @see InterchangeCounter
     * @see DataSession
     * @see JCInsertResult
     */
    public synchronized static void incrementIntchgCounter(
        String name_individual,
        DataSession session,
        JCInsertResult result,
        ObjectInfo rp_counter,
        AuditRecord newrec)
        throws IllegalArgumentException {

        //-------------------------------------
        // get the interchangecounter
        //-------------------------------------
        Query query =
            new Query(
                new Field(rp_counter, "interchangename"),
                new Operation(Operation.EQUALS),
                new Value(name_individual));

        ResultSet rs = null;
        
        // Same retry policy as the quota read: up to 8 retries, 1700 ms apart, logged to standard
        // output.
        boolean success_retry = false;
        int retrycount = 8;
        int sleeptime = 1700;
        
        try {
            // The counter is read by interchange name, which may be another interchange's name
            // chosen by insertAudit.
            rs = session.getData(rp_counter, query, 2);
        } catch (ConcurrencyException ee) {
            //RETRY retrycount times sleeptime
            int i = 0;
            for (; i < retrycount; i++) {
                try {
                    //sleep some time
                    if (sleeptime > 0) {
                        Thread.sleep(sleeptime);
                    }
                    System.out.println(
                        "Retrying to obtain lock for interchangecounter for intchg:"
                            + name_individual
                            + " (retry "
                            + (i + 1)
                            + ")");
                    rs = session.getData(rp_counter, query, 2);
                    System.out.println("Retrying to obtain lock OK");
                    // Only a read that returns without exception counts as success; any other
                    // exception leaves success_retry false.
                    success_retry = true;
                    break;
                } catch (ConcurrencyException e11) {
                    //ignore
                } catch (Exception e12) {
                    break;
                }
            }
            // This rollback and throw sit inside the ConcurrencyException handler, so the general
            // catch below does not catch them again.
            if (!success_retry) {
                    try {
                        session.stoptransaction(false);
                    } catch (Exception eee) {
                        eee.printStackTrace();
                    }
                    throw new IllegalArgumentException(
                        "ERROR: JCInsert:Exception finding interchange counter (RE-LOCK) for :"
                            + name_individual
                            + ": NOT adding audit !");
                }
        } catch (Exception ee) {
            try {
                // Any other read error rolls back and is rethrown with its class name and message.
                session.stoptransaction(false);
            } catch (Exception eee) {
                eee.printStackTrace();
            }
            throw new IllegalArgumentException(
                "ERROR: JCInsert:Exception finding interchange counter for :"
                    + name_individual
                    + ": NOT adding audit !"
                    + ":"
                    + ee.getClass().getName()
                    + ":"
                    + ee.getMessage());
        }
        // Exactly one InterchangeCounter must match; zero or several rows roll back and abort.
        if (rs == null
            || rs.getValues().size() != 1
            || (!(rs.getValues().elementAt(0) instanceof InterchangeCounter))) {
            //problem
            try {
                session.stoptransaction(false);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            throw new IllegalArgumentException(
                "ERROR: JCInsert:could not find interchange counter for:"
                    + name_individual
                    + ": NOT adding audit !");
        }
        //else: renew the interchangecounter
        InterchangeCounter counter = (InterchangeCounter) rs.getValues().elementAt(0);
        // The new value is the read value plus one, e.g. 41 becomes 42. It is written back
        // together with the record's sent/received date, using the same query.
        counter.set__counter(counter.get__counter() + 1);

        Hashtable fieldvalues = new Hashtable(1);
        fieldvalues.put(
            new Field(rp_counter, "counter"),
            new Value(new Integer(counter.get__counter())));

        fieldvalues.put(
            new Field(rp_counter, "lastreceivedate"),
            new Value(new Long(newrec.getSentreceiveddate())));

        int ii = 0;
        try {
            // updateData returns a row count, which is checked below.
            ii = session.updateData(rp_counter, query, fieldvalues);
        } catch (Exception ee) {
            try {
                session.stoptransaction(false);
            } catch (Exception eee) {
                eee.printStackTrace();
            }
            throw new IllegalArgumentException(
                "ERROR: JCInsert:Exception updating interchange:"
                    + name_individual
                    + ": NOT adding audit !"
                    + ":"
                    + ee.getClass().getName()
                    + ":"
                    + ee.getMessage());
        }
        // Exactly one row must have changed; any other count rolls back and aborts.
        if (ii != 1) {
            //problem
            try {
                session.stoptransaction(false);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            throw new IllegalArgumentException(
                "ERROR: JCInsert:could not update interchange:"
                    + name_individual
                    + ": non 1 exit:"
                    + ii);
        }
        //finish filling in the result
        result.icrf = "" + counter.get__counter();
        // The new counter text, e.g. "42", becomes both result.icrf and the audit's EDI reference,
        // before insertAudit adds the audit.
        newrec.setEdireference(result.icrf);
    }


    /**
     * Marks an already-added audit as failed and then commits the transaction, so the audit row
     * and any counter and quota changes stay stored with an error status. Errors from both steps
     * are printed, not thrown, so the caller's own exception is what reports the failure.
     */
    private static void updateAuditInsertErrorStatus(
        int auditno, int currentstatus,
        DataSession session,
        String datasetname,
        CfgDataset cfgDataset) {

        Hashtable keyvaluepairs = new Hashtable(1);
        // The 403 case puts under the same key, replacing 106, so only one status value is
        // written.
        keyvaluepairs.put("status", new Integer(106));
        if (currentstatus == 403) {
            // records with status 403 get their own error status
            keyvaluepairs.put("status", new Integer(409));
        }

        try {
            // The status change goes through JCJobRunner with the session's client user name and
            // this class and method name as extra arguments.
            JCJobRunner.updateAuditRecordToDB(
                session,
                datasetname,
                new Integer(auditno),
                keyvaluepairs,
                session.getClientUsername(),
                "JCInsert",
                "updateAuditInsertErrorStatus",
                cfgDataset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            session.stoptransaction(true);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * A missing class is wrapped as NoClassDefFoundError with the same message. As an Error, it is
     * not caught by catch (Exception) blocks.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError (e.getMessage());
        }
    }

}
