/*
 * Validates a batch of audit records against EDI standards and, when the request asks for it,
 * against EDI message structures. The result is one ValidateResponse per audit number, collected
 * inside an overall response. validate sorts the records by content type and passes each group to
 * validate_EDI. validate_EDI loads the EDI standards. When the request names no EDI directory or
 * no message structure, it also fills the instance caches in a fixed order: individuals, then
 * mapping sets, then message structures. Each audit file is then found on disk, its first bytes
 * are matched to a standard, and, if asked, checkEdiStruc runs AuditValidateHelper on it. The
 * caches and the DOM mapping sequence number are instance state that nothing here clears between
 * calls.
 */
package be.obvovik.jc.core;

import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.jc.jobmanager.ValidateRequest;
import be.obvovik.jc.jobmanager.ValidateResponse;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps the per-call request context in fields so the private helpers can reach it without
 * parameters, which means validate must set these fields before any helper runs.
 */
public class AuditValidate {

    public static final String VERSION = "1.0.007 (05/11/2002)";
    private ValidateRequest valreq = null;
    /**
     * Stays -1 until getEdiMStrucsForMapSets parses it from the extension. getMStruc reads it as a
     * 1-based index into a DOM mapping set's mappings, so while it is -1 any lookup that needs it
     * fails the range check.
     */
    private int dommappingnumber = -1; //DOM mapping sequence number, parsed from the audit file extension
    private JobRunPrms jobrunprms = null; //used in subroutines
    private DatasvrProperties dprops = null; // to keep track of cfg & cache
    private Logging logging = null; //scoped global variable
    /**
     * Recreated on every validate call; each database fetch in this class goes through its
     * getDBObjects.
     */
    private CmdAbstract cmd = null;
    // shared cache objects:
    private Hashtable cache_edimstruc = new Hashtable();
    /**
     * Keyed by individual name and filled by getIndividuals. getMapSetsForIndividuals walks every
     * entry, including those cached by earlier calls.
     */
    private Hashtable cache_individuals = new Hashtable();
    /**
     * Keyed "edidir:mapping set name", so the same set name under two EDI directories gives two
     * entries.
     */
    private Hashtable cache_seqmapsets = new Hashtable();
    /**
     * Keyed by DOM mapping set name alone, with no directory part.
     */
    private Hashtable cache_dommapsets = new Hashtable();

    /**
     * Validates each non-empty group in turn (EDI, then XML, then MRT), and all groups write into
     * the same response. Elements that are not AuditRecord, or that carry another content type,
     * are skipped and get no entry. An exception from a later group propagates after earlier
     * groups have already added their entries.
     */
    public ValidateResponse validate(ValidateRequest req, Logging plogging) throws ExceptionGeneral {

        ValidateResponse returnvalue = new ValidateResponse();
        returnvalue.set__responses(new Hashtable(5));

        // These fields must be set before the groups are processed, because the helpers read cmd,
        // jobrunprms, dprops and logging from the instance.
        cmd = new CmdSleep();
        valreq = req;
        jobrunprms = req.jobrunprms;
        dprops = jobrunprms.dprops;
        logging = plogging;

        Vector v_edi=null, v_mrt=null, v_xml=null;
        Vector v = req.audits;
        v_edi = new Vector();
        v_mrt = new Vector();
        v_xml = new Vector();
        int vsize = v.size();
        AuditRecord xrec;
        for (int i=0; i<vsize; i++) {
            if (v.elementAt(i) instanceof be.obvovik.jc.core.AuditRecord) {
                xrec = (AuditRecord)v.elementAt(i);
                switch (xrec.getContenttype()) {
                    case Constants.CONTENTTYPE_EDI:
                        v_edi.addElement(xrec);
                        break;
                    case Constants.CONTENTTYPE_MRT:
                        v_mrt.addElement(xrec);
                        break;
                    case Constants.CONTENTTYPE_XML:
                        v_xml.addElement(xrec);
                        break;
                }
            }
        }

        if (v_edi.size()>0) {
            validate_EDI(v_edi, req, returnvalue);
        }
        if (v_xml.size()>0) {
            // The XML and MRT groups go through the same validate_EDI path as the EDI group.
            validate_EDI(v_xml, req, returnvalue);
        }
        if (v_mrt.size()>0) {
            validate_EDI(v_mrt, req, returnvalue);
        }
        return returnvalue;
    }
/**
 * EDI audits validation
 */
    private void validate_EDI(Vector v_edi, ValidateRequest req, ValidateResponse resp) throws ExceptionGeneral{
        String opstr = "validate audits EDI";
        EdiStandard[] available_standards = null;
        // we have vector of audit records
        // first: get list of edi standard entries
        Vector vv = null;
        ObjectInfo rp = new ObjectInfo(EdiStandard.class, jobrunprms.datasetname, "", jobrunprms.dbdaemonbindurl);
        // Passing a null name list loads all EdiStandard objects. An empty or missing result is an
        // error, since no audit could then be matched to a standard.
        vv = cmd.getDBObjects(jobrunprms.jobdaemon, null, rp, jobrunprms.session, 9, "AuditValidate", true, true);
        if (vv==null || vv.size()==0) {
            throw new ExceptionGeneral("ERROR "+ opstr+ ": no EdiStandard objects defined !");
        } else {
            int vsize = vv.size();
            // The standards are copied into an array because findEdiStandard takes an array.
            available_standards = new EdiStandard[vsize];
            for (int i=0; i<vsize; i++) {
                available_standards[i] = (EdiStandard)vv.elementAt(i);
            }
        }
        String[] keypair = null;
        int auditno = 0;
        boolean inbound = false; //used to locate audit file
        String audit_content_dir = ""; //used to locate audit file
        String filename = ""; //used to process audit file
        byte[] firstblock = null; //holds the first block of bytes from the file
        EdiStandard resolved_standard = null; //used as reference to resolved EDI standard
        AuditRecord arec = null; //holds individual audit record
        // A one-element array, because findEdiStandard and isCurrentStandard take a String array.
        // Index 0 holds the decoded first block of the current audit.
        String[] messagebegin = new String[1]; //used to resolve EDI standard
        Hashtable individuals = null;

        // PROCESSING:
        // 0. check if the edi directory and msg struc are both defined.
        // only if they are NOT defined, do the steps below:
        // 1. get list of individual interchange names
        // 2. retrieve interchange individuals
        // 3. for each individual retrieve preferred dommappingset (there may be multiple dommaps in the set)
        // 4. retrieve the defaultseqmapsets of edidirectory or add edidirectoryname to relevant edi mapset
        // 5. retrieve required edimsgstrucs

        EdiMessageStructure mstruc = null;
        // note: if both edidir & mstruc are defined, we do not have to check all above steps !
        if (req.get__edi_edidirectory()==null || req.get__edi_edidirectory().length()==0
                || req.get__edi_msgstrucname()==null || req.get__edi_msgstrucname().length()==0) {
            // the audit records do not have a specified EDI dir / mstruc
            // must check locally !
            // add individual interchange names found in audits records to the vector
            Hashtable names = new Hashtable(10);
            // This warm-up runs only when the request lacks the EDI directory or the message
            // structure name; otherwise getMStruc fetches the one named structure itself. The
            // Hashtable serves as a set, so three audits with the same interchange individual give
            // a single name to fetch.
            for (int i=0; i<v_edi.size(); i++) {
                arec = (AuditRecord)v_edi.elementAt(i);
                names.put(arec.getIntchgindividual(), "");
            }
            // 2. get interchange individuals
            try {
                // The order matters. getIndividuals fills cache_individuals, which
                // getMapSetsForIndividuals reads, and that fills the mapping-set caches that
                // getEdiMStrucsForMapSets reads. Any other order leaves a later step with empty
                // caches.
                getIndividuals(names);
            } catch (IllegalArgumentException e) {
                throw new ExceptionGeneral("ERROR "+ opstr+ ": cannot get individuals:"+e.getMessage());
            }
            // 3. for each individual, get linked mapping & split up by type (dommap / seqmap)
            try {
                getMapSetsForIndividuals();
            } catch (IllegalArgumentException e) {
                throw new ExceptionGeneral("ERROR "+ opstr+ ": cannot get EDI/DOM mapping sets:"+e.getMessage());
            }
            // 4. step through mapping sets to find edimstruc names
            try {
                getEdiMStrucsForMapSets();
            } catch (IllegalArgumentException e) {
                throw new ExceptionGeneral("ERROR "+ opstr+ ": cannot get EDI Message Structures for mapping sets:"+e.getMessage());
            }
        }


        // 5. step through all audit records & process entry by entry
        for (int i=0; i<v_edi.size(); i++) {
            arec = (AuditRecord)v_edi.elementAt(i);
            auditno = arec.getAuditno();
            ValidateResponse rresp = new ValidateResponse();
            // The entry is added before the file is touched, so an audit that fails later still
            // has an (empty) response in resp.
            resp.get__responses().put(new Integer(auditno), rresp);

            //identify the correct audit-file
            // first guess: look in the inbound dir
            inbound = true;
            // First guess uses the inbound directory for this content type and audit number,
            // within the configured audit file tree.
            audit_content_dir = dprops.getRemoteDirForContentType(arec.getContenttype(), inbound, arec.getAuditno(), true, dprops.getCfgDataset().get__auditfiletree());
            // The base name is the audit number padded with '0' to 8 characters; the extension
            // follows after a dot.
            filename = StringTools.padLeft("" + auditno, "0", 8);
            // An empty or blank extension in the request falls back to the extension configured
            // for the audit's content type.
            if (req.get__auditfile_extension().trim().length()==0) {
                // no extension provided: derive it from the content type
                filename = filename+"."+dprops.getFileExtensionForContentType(arec.getContenttype());
                // A separator is inserted only when the directory string does not already end in
                // '/'.
                if (audit_content_dir.endsWith("/") || audit_content_dir.endsWith("/")) {
                    filename = audit_content_dir+filename;
                } else {
                    filename = audit_content_dir+File.separator+filename;
                }
            } else {
                // extension provided by the request
                filename = filename+"."+req.get__auditfile_extension();
                // Rejects an extension that contains a path separator. An extension such as
                // "edi/x" gives the built name a parent part, so getParent is non-null and the
                // whole validation throws.
                if (new File(filename).getParent()!=null) {
                    throw new ExceptionGeneral("ERROR "+ opstr+ ": invalid audit file extension for audit:"+auditno);
                }
                if (audit_content_dir.endsWith("/") || audit_content_dir.endsWith("/")) {
                    filename = audit_content_dir+filename;
                } else {
                    filename = audit_content_dir+File.separator+filename;
                }
            }
            // If the first guess does not exist, the same name is rebuilt under the opposite
            // direction's directory. This second path is not checked for existence, so a missing
            // file shows up as a null first block below.
            if (!FileTools.existsFile(filename)) {
                //second guess: look in the other direction
                inbound = !inbound;
                audit_content_dir = dprops.getRemoteDirForContentType(arec.getContenttype(), inbound, auditno, true, dprops.getCfgDataset().get__auditfiletree());
                filename = StringTools.padLeft(""+auditno, "0", 8);
                if (req.get__auditfile_extension().trim().length()==0) {
                    filename = filename+"."+dprops.getFileExtensionForContentType(arec.getContenttype());
                    if (audit_content_dir.endsWith("/") || audit_content_dir.endsWith("/")) {
                        filename = audit_content_dir+filename;
                    } else {
                        filename = audit_content_dir+File.separator+filename;
                    }
                } else {
                    filename = filename+"."+req.get__auditfile_extension();
                    if (audit_content_dir.endsWith("/") || audit_content_dir.endsWith("/")) {
                        filename = audit_content_dir+filename;
                    } else {
                        filename = audit_content_dir+File.separator+filename;
                    }
                }
            }

            // Only the first 500 bytes are read, which is all the standard detection receives;
            // null means an empty or unreadable file.
            firstblock = getFirstBlock(filename, 500);

            if (firstblock==null) {
                throw new ExceptionGeneral("ERROR "+ opstr+ ": cannot read firstblock from file for audit:"+auditno+":"+filename);
            }
            // Decodes the bytes with the platform default charset.
            String s = new String(firstblock);
            messagebegin[0] = s;
            // resolve & find
            resolved_standard = findEdiStandard(messagebegin, available_standards);
            if (resolved_standard==null) {
                throw new ExceptionGeneral("ERROR "+ opstr+ ": cannot resolve EDI standard for audit:"+auditno);
            }
            // The resolved standard name is recorded even when the structure check is switched
            // off.
            rresp.set__resolved_edistandard_name(resolved_standard.getName());

            // if required, get the edimessage structure, to validate edi.
            if (req.get__edi_check_msgstruc()) {
                try {
                    mstruc = getMStruc(req, arec);
                } catch (IllegalArgumentException e) {
                    throw new ExceptionGeneral("ERROR "+ opstr+ ": cannot get EDI Message Structure, not found in cache:"+e.getMessage());
                }
                // A fresh helper per audit, with no debug cursor listener and functional message
                // group checking turned off.
                EdiMessageStructureHelper mstruchelper = new EdiMessageStructureHelper();
                mstruchelper.setDebugCursorListener(null);
                mstruchelper.setCheckFunctionalMsgGroups(false);
                // Tags of the structure's first and last segments; segment indices run from 1 to
                // getSegmentCount().
                String rootbtag = mstruc.getSegment(1, false).getSegment().getSegmentTag();
                String rootetag = mstruc.getSegment(mstruc.getSegmentCount(), false).getSegment().getSegmentTag();
                String messagebtag = req.get__edi_msgbegintag();
                String messageetag = req.get__edi_msgendtag();
                checkEdiStruc(rresp, filename, resolved_standard, arec, mstruc, mstruchelper, rootbtag, rootetag, req, resp, messagebtag, messageetag);
            }
        }
    }

    /**
     * Prepares the audit record's trans* fields, runs AuditValidateHelper.validate_EDI on the
     * file, and stores the result code on the audit's response. Any nonzero code is also
     * propagated to the overall response. Progress and the result are printed to System.out.
     */
    private void checkEdiStruc(ValidateResponse rresp, String edifilename, EdiStandard resolved_standard, AuditRecord arec, EdiMessageStructure mstruc, EdiMessageStructureHelper mstruchelper, String rootbtag, String rootetag, ValidateRequest req, ValidateResponse resp, String messagebtag, String messageetag) throws IllegalArgumentException {
        System.out.println("CHECKING MSTRUC:"+mstruc.getName()+",for audit:"+arec.getAuditno()+",interchange:"+arec.getIntchgindividual());
        AuditValidateHelper helper = new AuditValidateHelper();
        arec.transnetwork = new Network();
        arec.transsender = new Sender();
        arec.transreceiver = new Receiver();
        arec.transedistandard = resolved_standard;
        // Takes the cached individual when the audit names one and it is cached. Otherwise (for
        // example when warm-up was skipped because the request named the directory and structure)
        // a blank InterchangeIndividual with a new InterchangeType parent is used, so
        // arec.transintchg is never null.
        arec.transintchg = arec.getIntchgindividual()==null ? null : (InterchangeIndividual)cache_individuals.get(arec.getIntchgindividual());
        if (arec.transintchg==null) {
            arec.transintchg = new InterchangeIndividual();
            InterchangeType it = new InterchangeType();
            arec.transintchg.setParentType(it);
        }
        // The EDI directory and begin/end tags come from the request, not from the derived values;
        // only the structure name comes from mstruc.
        int rv = helper.validate_EDI(rresp, req.get__edi_validatelevel(), arec, jobrunprms, logging, edifilename, mstruc.getName(), req.get__edi_edidirectory(), req.get__edi_msgbegintag(), req.get__edi_msgendtag());
        System.out.println("EDI CHECK RESULT:"+rv);
        rresp.set__edi_resultcode(rv);
        // The overall code keeps the first nonzero result. With the overall code at 0 and audits
        // returning 0, 3, 5 in that order, the overall code ends as 3.
        if (rv!=0) {
            if (resp.get__edi_resultcode()==0) resp.set__edi_resultcode(rv);
        }
    }

    /**
     * Works out the cache key "edidir:structure" for one audit and returns the cached structure,
     * throwing IllegalArgumentException when any link is missing. In the derived case it only
     * reads caches warmed by validate_EDI. In the explicit case it fetches the named structure
     * from the database on every call.
     */
    private EdiMessageStructure getMStruc(ValidateRequest req, AuditRecord arec) throws IllegalArgumentException {
        EdiMessageStructure returnvalue = null;
        String opstr = "validating audits";
        String edidir = null;
        String mstruc = null;
        String mykey = null;

        if (req.get__edi_edidirectory()==null || req.get__edi_edidirectory().length()<=0
                || req.get__edi_msgstrucname()==null || req.get__edi_msgstrucname().length()<=0) {
            // no explicit edi dir / mstruc: derive it from the individual interchange
            // (DOM mapping set first, then the seq. mapping set)
            // note: the interchange individual has already been loaded into the cache

            String ii = arec.getIntchgindividual();
            // The derived case needs an individual name to find the mapping settings, so a blank
            // or missing name is an error.
            if (ii==null || ii.trim().length()==0) {
                throw new IllegalArgumentException("ERROR validate audits: getting EDI mstruc: audit has no individual interchange !:"+ arec.getAuditno());
            }
            Object obj = cache_individuals.get(ii);
            if (obj==null) {
                throw new IllegalArgumentException("ERROR validate audits: getting EDI mstruc: audit individual interchange not in cache::"+ ii);
            }
            InterchangeIndividual iii = (InterchangeIndividual)obj;
            // first to do: the DOMmap
            JProperty jprop = iii.getProperty(17015);
            if (jprop!=null && jprop.getString1()!=null && jprop.getString1().length()>0) {
                obj = cache_dommapsets.get(jprop.getString1());
                if (obj==null) throw new IllegalArgumentException("ERROR "+ opstr +": dommapset not found in the cache:"+jprop.getString1());
                DOMMappingSet d = (DOMMappingSet)obj;
                edidir = d.get_in_edi_edidirectoryname();
                mstruc = d.get_in_edi_messagestructurename();
                // Only when the set's own inbound directory or structure is missing is a mapping
                // chosen by dommappingnumber. For example, number 2 picks dommaps[1] and uses its
                // outbound directory and structure.
                if (edidir==null||edidir.length()==0||mstruc==null||mstruc.length()==0) {
                    // if the dommappingset does not contain the edi & mstruc parms, use the DOM mapping
                    // selected by the sequence number, otherwise throw exception !
                    DOMMapping[] dommaps = d.get_dommaps();
                    if (dommappingnumber<1 || dommappingnumber>dommaps.length) {
                        throw new IllegalArgumentException("ERROR "+ opstr +": The audit file extension contains an invalid DOM mapping sequence number:"+dommappingnumber);
                    }
                    DOMMapping dm = dommaps[dommappingnumber -1];
                    edidir = dm.get_out_edi_edidirectoryname();
                    mstruc = dm.get_out_edi_messagestructurename();
                    if (edidir==null ||edidir.length()==0||mstruc==null||mstruc.length()==0) {
                        throw new IllegalArgumentException("ERROR "+ opstr +": [DMS:"+ d.getName()+"][DM:"+ dm.getName()+ "] does not contain all outbound EDI parameters: edi directory and edi message structure.");
                    }
                }
                mykey = edidir+":"+mstruc;
            } else {
                // no DOM mapping set: use the default seq. mapping set
                jprop = iii.getProperty(17007);
                if (jprop==null || jprop.getString1()==null || jprop.getString1().length() ==0) {
                    throw new IllegalArgumentException("ERROR "+ opstr +": cannot get EDI directory name for individual:"+ iii.getName());
                }
                edidir=jprop.getString1();
                jprop = iii.getProperty(17000);
                if (jprop==null || jprop.getString1()==null || jprop.getString1().length() ==0) {
                    throw new IllegalArgumentException("ERROR "+ opstr +": cannot get seq. mapsetname for individual:"+ iii.getName());
                }
                //now get the mapset out of the cache
                obj = cache_seqmapsets.get(edidir+":"+jprop.getString1());
                if (obj==null) throw new IllegalArgumentException("ERROR "+ opstr +": seq. mapset not found in the cache:"+edidir+":"+jprop.getString1());
                EdiMappingSet d = (EdiMappingSet)obj;
                // The structure name is the set's linked data structure name, matching the key
                // getEdiMStrucsForMapSets used when it loaded the structure.
                mykey = edidir+":"+d.getLinkedDataStructureName();
            }
        } else {
            // Explicit request: the named structure is fetched here each time and overwrites any
            // cached copy under the same key.
            edidir = req.get__edi_edidirectory();
            mstruc = req.get__edi_msgstrucname();
            mykey = edidir+":"+mstruc;
            // get explicitly asked edi msgstruc: must be found
            ObjectInfo rp = new ObjectInfo(EdiMessageStructure.class, jobrunprms.datasetname, edidir, jobrunprms.dbdaemonbindurl);
            Vector objectnames = new Vector(1);
            objectnames.addElement(mstruc);
            Vector vv = cmd.getDBObjects(jobrunprms.jobdaemon, objectnames, rp, jobrunprms.session, 9, "AuditValidate", true, false);
            // Exactly one object must come back for the one requested name.
            if (vv==null||vv.size()!=objectnames.size()) {
                throw new IllegalArgumentException("ERROR "+ opstr +": cannot get 1 EDI Message Structure");
            }
            //got results: put them straight into the cache
            Vector v = vv;
            EdiMessageStructure d = null;
            for (int i=0; i<v.size(); i++) {
                d = (EdiMessageStructure)v.elementAt(i);
                // Cached under the returned object's name. If that name differs from the requested
                // one, the lookup below does not find it and throws.
                cache_edimstruc.put(edidir+":"+ d.getName(), d);
            }
        }
        if (mykey==null) {
            throw new IllegalArgumentException("ERROR validate audits: getting EDI mstruc: edidir/mstruc missing");
        }
        // Every branch ends with this single cache lookup, so a key built from data not loaded
        // during warm-up fails here.
        Object obj = cache_edimstruc.get(mykey);
        if (obj ==null) {
            throw new IllegalArgumentException("ERROR validate audits: getting EDI mstruc: mstruc not in cache:"+mykey);
        }
        returnvalue =  (EdiMessageStructure)obj;
        return returnvalue;
    }

    /**
     * Opens the file, reads once into a buffer of blocksize bytes, and returns just the bytes
     * read. A single read may return fewer bytes than the file holds. It returns null for an empty
     * file or on any exception, after printing the error.
     */
    private byte[] getFirstBlock(String filename, int blocksize) {
        FileInputStream fstream = null;
        try {
        fstream = new FileInputStream(filename);
        byte[] buff = new byte[blocksize];
        int bytesread = fstream.read(buff);
        fstream.close();
        // read returns -1 at end of stream, so an empty file lands here and yields null.
        if (bytesread<1) {
            return null;
        } else {
            //copy the bytes read into a correctly initialised array
            byte[] newbuff = new byte[bytesread];
            System.arraycopy(buff, 0, newbuff, 0, bytesread);
            return newbuff;
        }
        } catch (Exception e) {
            // fstream is still null when the constructor threw; the resulting NullPointerException
            // is swallowed by the inner catch.
            try {fstream.close(); } catch (Exception ee) { }
            System.out.println(e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     Finds the EdiStandard matching the message begin among the available standards.
     Returns a clone of the matching standard, or null if none matches.
     * @param messagebegin is a (global) array of Strings. Index 0 is the value.
     */
    private static EdiStandard findEdiStandard(String[] messagebegin, EdiStandard[] edistandards) {
        // Tries the standards in array order, and the first whose helper returns 1 wins. Each
        // candidate is cloned first, and the clone goes to isCurrentStandard, so the caller
        // receives that clone rather than the array entry. Null entries are skipped, and null
        // arguments return null.
        EdiStandard returnvalue = null;
        int resultcode = 0;

        //validate input
        if (messagebegin == null || edistandards==null) return null;

        //find edistandard
        for (int i=0; i<edistandards.length; i++) {
            if (edistandards[i]!=null) {
                returnvalue = (EdiStandard)edistandards[i].cloneIt(0,null,null);
                resultcode = (new EdiStandardHelper(edistandards[i])).isCurrentStandard(messagebegin, returnvalue);
                if (resultcode == 1) return returnvalue;
                else returnvalue = null;
            }
        }
        //no standard has been found
        return returnvalue;
    }


    /* collects the DOM / seq. mapping sets linked to the cached individuals
     * and loads them into the cache
     */
    private void getMapSetsForIndividuals() throws IllegalArgumentException {
        String opstr = "validating audits";
        InterchangeIndividual ii = null;
        Object obj = null;
        JProperty jprop = null;

        //optimisation: split in 2
        Hashtable h_dommapsets = new Hashtable(10);
        Hashtable h_seqmapsets = new Hashtable(10);
        Hashtable h = null;
        Vector objectnames = null;
        Vector vv = null;

        // Walks every cached individual, so individuals cached by earlier calls are included as
        // well.
        Enumeration en = cache_individuals.elements();
        while (en.hasMoreElements()) {
            ii = (InterchangeIndividual)en.nextElement();
            jprop = ii.getProperty(17015);
            // An individual with a DOM set name needs no sequence settings, so the two property
            // checks below are skipped for it.
            if (jprop!=null && jprop.getString1()!=null && jprop.getString1().length()>0) {
                // DOM mapping set defined
                h_dommapsets.put(jprop.getString1(), "");
            } else {
                // if not, look for the default EDI mapping
                jprop = ii.getProperty(17007);
                if (jprop==null || jprop.getString1()==null || jprop.getString1().length() ==0) {
                    throw new IllegalArgumentException("ERROR "+ opstr +": cannot get EDI directory name for individual:"+ ii.getName());
                }
                String edidir=jprop.getString1();
                jprop = ii.getProperty(17000);
                if (jprop==null || jprop.getString1()==null || jprop.getString1().length() ==0) {
                    throw new IllegalArgumentException("ERROR "+ opstr +": cannot get seq. mapsetname for individual:"+ ii.getName());
                }
                String mapset = jprop.getString1();
                // Groups names as edidir to a set of mapping set names. Two individuals with
                // directory D and mapset A give D -> {A}, so A is fetched once.
                Object oo = h_seqmapsets.get(edidir);
                if (oo==null) {
                    h = new Hashtable(3);
                    h_seqmapsets.put(edidir, h);
                } else {
                    h = (Hashtable)oo;
                }
                h.put(mapset, "");
            }
        }
        // nothing to load
        if (h_dommapsets.size()==0 && h_seqmapsets.size()==0) return;

        ObjectInfo rp_dommapsets = new ObjectInfo(DOMMappingSet.class, jobrunprms.datasetname, "", jobrunprms.dbdaemonbindurl);
        if (h_dommapsets.size()>0) {
            objectnames = new Vector(5);
            Enumeration en1 = h_dommapsets.keys();
            while (en1.hasMoreElements()) {
                objectnames.addElement(en1.nextElement());
            }
            // All DOM set names go in one request. The returned count must match exactly, so a
            // single missing name fails the whole step.
            vv = cmd.getDBObjects(jobrunprms.jobdaemon, objectnames, rp_dommapsets, jobrunprms.session, 9, "AuditValidate", true, false);
            if (vv==null||vv.size()!=objectnames.size()) {
                throw new IllegalArgumentException("ERROR "+ opstr +": cannot get all DOM MappingSets, requested:"+objectnames.size());
            }
            //got results: put them straight into the cache
            Vector v = vv;
            DOMMappingSet d = null;
            for (int i = 0; i < v.size(); i++) {
                d = (DOMMappingSet)v.elementAt(i);
                cache_dommapsets.put(d.getName(), d);
            }
        }

        if (h_seqmapsets.size()>0) {
            Enumeration en1 = h_seqmapsets.keys();
            while (en1.hasMoreElements()) {
                String edidir = (String)en1.nextElement();
                h = (Hashtable)h_seqmapsets.get(edidir);
                // Sequence mapping sets are fetched per EDI directory, so each directory gets its
                // own ObjectInfo and request.
                ObjectInfo rp_seqmapset = new ObjectInfo(EdiMappingSet.class, jobrunprms.datasetname, edidir, jobrunprms.dbdaemonbindurl);
                objectnames = new Vector(5);
                Enumeration en2 = h.keys();
                while (en2.hasMoreElements()) {
                    objectnames.addElement(en2.nextElement());
                }
                vv = cmd.getDBObjects(jobrunprms.jobdaemon, objectnames, rp_seqmapset, jobrunprms.session, 9, "AuditValidate", true, false);
                if (vv==null||vv.size()!=objectnames.size()) {
                    throw new IllegalArgumentException("ERROR "+ opstr +": cannot get all EDI MappingSets, requested:"+objectnames.size());
                }
                //got results: put them straight into the cache
                Vector v = vv;
                EdiMappingSet d = null;
                for (int i = 0; i < v.size(); i++) {
                    d = (EdiMappingSet)v.elementAt(i);
                    // Keyed "edidir:name", matching the lookup key that getMStruc builds.
                    cache_seqmapsets.put(edidir+":"+d.getName(), d);
                }
            
            }

        }
    }


    /**
     * Gathers the names of message structures not yet cached, grouped per EDI directory, then
     * fetches each directory's names in one request. Names come from sequence sets (the linked
     * data structure) and from DOM sets (the set's inbound parameters, or the chosen mapping's
     * outbound ones). When DOM sets are cached it also parses dommappingnumber, which getMStruc
     * later relies on, so this must run before getMStruc.
     */
    private void getEdiMStrucsForMapSets() throws IllegalArgumentException {
        String opstr = "validating audits";
        Object obj = null;
        // gather the missing edimstruc names per Edi dir
        Hashtable missing_edistrucs = new Hashtable(10);
        Hashtable h = null;
        if (cache_seqmapsets.size()>0) {
            EdiMappingSet d = null;
            Enumeration en = cache_seqmapsets.keys();
            while (en.hasMoreElements()) {
                String key = (String)en.nextElement();
                // The part before the first ':' of the cache key is the EDI directory.
                int i = key.indexOf(":");
                String edidir = key.substring(0, i);
                d = (EdiMappingSet)cache_seqmapsets.get(key);
                // A sequence set without a linked structure name cannot lead to a structure, so it
                // fails the step.
                if (d.getLinkedDataStructureName()==null||d.getLinkedDataStructureName().length()==0) {
                    throw new IllegalArgumentException("ERROR "+ opstr +": EDI Mapping has no valid EDI msg structure name defined : "+d.getName());
                }
                obj = cache_edimstruc.get(edidir+":"+d.getLinkedDataStructureName());
                if (obj==null) {
                    obj = missing_edistrucs.get(edidir);
                    if (obj==null) {
                        h = new Hashtable(3);
                        missing_edistrucs.put(edidir, h);
                    } else {
                        h = (Hashtable)obj;
                    }
                    h.put(d.getLinkedDataStructureName(), "");
                }
            }
        }

        if (cache_dommapsets.size()>0) {
            DOMMappingSet d = null;
            DOMMapping dm;
            String edidir = "";
            String edimsg = "";
            // The number sits between the first two dots of the extension. For "edi.2.out",
            // dotIndex is 3 and nextDotIndex is 5, so tmp becomes "2" and dommappingnumber becomes
            // 2. With fewer than two dots, tmp keeps the whole extension and dommappingnumber
            // keeps its previous value (initially -1).
            String tmp = valreq.get__auditfile_extension();
            // the DOM mapping sequence number sits between the first two dots of the extension
            int dot = '.';
            int dotIndex = tmp.indexOf(dot);
            if (dotIndex > -1) {
                int nextDotIndex = tmp.indexOf(dot, dotIndex+1);
                if (nextDotIndex>-1) {
                    tmp = tmp.substring(dotIndex+1, nextDotIndex);
                    try {
                        dommappingnumber = Integer.parseInt(tmp);
                    } catch (NumberFormatException nfe) {
                        // A non-numeric middle part, as in "edi.x.out", is rejected here.
                        throw new IllegalArgumentException("ERROR "+ opstr +": the audit file extension contains an invalid dommapping sequence number: got "+tmp+", but it should be > 0");
                    }
                }
            }
            Enumeration en = cache_dommapsets.elements();
            while (en.hasMoreElements()) {
                d = (DOMMappingSet)en.nextElement();
                edidir = "";
                edimsg = "";
                if (d.get_in_edi_edidirectoryname()==null || d.get_in_edi_edidirectoryname().length()==0
                        || d.get_in_edi_messagestructurename()==null || d.get_in_edi_messagestructurename().length()==0) {
                    // An empty extension leaves tmp empty and is rejected, but only for sets that
                    // must choose a mapping by sequence number.
                    if (tmp==null || tmp.length()==0) {
                        throw new IllegalArgumentException("ERROR "+ opstr +": the audit file extension cannot be empty when validating audit records.");
                    }
                    // if the dommappingset has no defined edidir / mstruc, use the NTH one (optional sequencenr extension)
                    DOMMapping[] dommaps = d.get_dommaps();
                    if (dommaps==null || dommaps.length==0) {
                        throw new IllegalArgumentException("ERROR "+ opstr +": the dommappingset "+ d.getName()+" does not contain dommappings.");
                    }
                    // The number must be in 1..dommaps.length. With 3 mappings and number 4 the
                    // message reads "from 1 till 3"; with a single mapping it reads "1".
                    if (dommappingnumber<1 || dommappingnumber>dommaps.length) {
                        String msg = "";
                        if (dommaps.length==1) {
                            msg = "1";
                        } else {
                            msg = " from 1 till "+ dommaps.length;
                        };
                        throw new IllegalArgumentException("ERROR "+ opstr +": the audit file extension contains an invalid dommapping sequence number: got "+tmp+" but expected "+ msg+".");
                    }
                    System.out.println("Getting DOM mapping #"+dommappingnumber);
                    // The sequence number is 1-based, hence the -1.
                    dm = dommaps[dommappingnumber -1];
                    System.out.println("\nDM:"+dm.getName());
                    if (dm.get_out_edi_edidirectoryname()==null ||dm.get_out_edi_edidirectoryname().length()==0 || dm.get_out_edi_messagestructurename()==null||dm.get_out_edi_messagestructurename().length()==0) {
                        throw new IllegalArgumentException("ERROR "+ opstr +": DOMMappingSet has no valid EDI dir / EDI msg structure name defined : [DMS:"+ d.getName()+"][DM:"+ dm.getName()+"]");
                    }
                    edidir = dm.get_out_edi_edidirectoryname();
                    edimsg = dm.get_out_edi_messagestructurename();
                } else {
                    edidir = d.get_in_edi_edidirectoryname();
                    edimsg = d.get_in_edi_messagestructurename();
                }
                System.out.println("edi directory:"+edidir);
                System.out.println("edi message:"+edimsg);
                // Only structures not already cached are queued; the per-directory Hashtable
                // removes duplicate names.
                obj = cache_edimstruc.get(edidir+":"+edimsg);
                if (obj==null) {
                    obj = missing_edistrucs.get(edidir);
                    if (obj==null) {
                        h = new Hashtable(3);
                        missing_edistrucs.put(edidir, h);
                    } else {
                        h = (Hashtable)obj;
                    }
                    h.put(edimsg, "");
                }
            }
        }

        // now we know which edimstrucs we have not yet in the cache
        // so retrieve them by edi dir & put into the cache
        if (missing_edistrucs.size()==0) return;

        Enumeration en = missing_edistrucs.keys();
        while (en.hasMoreElements()) {
            String edidir = (String)en.nextElement();
            h = (Hashtable)missing_edistrucs.get(edidir);

            // One request per EDI directory, since structures are scoped by directory. The
            // returned count must equal the number requested.
            ObjectInfo rp_edistruc = new ObjectInfo(EdiMessageStructure.class, jobrunprms.datasetname, edidir, jobrunprms.dbdaemonbindurl);
            Vector objectnames = new Vector(5);
            Enumeration en2 = h.keys();
            while (en2.hasMoreElements()) {
                objectnames.addElement(en2.nextElement());
            }

            Vector vv = cmd.getDBObjects(jobrunprms.jobdaemon, objectnames, rp_edistruc, jobrunprms.session, 9, "AuditValidate", true, false);
            if (vv==null||vv.size()!=objectnames.size()) {
                throw new IllegalArgumentException("ERROR "+ opstr +": cannot get all EDI Message Structures, requested:"+objectnames.size());
            }
            //got results: put them straight into the cache
            Vector v = vv;
            EdiMessageStructure d = null;
            for (int i = 0; i < v.size(); i++) {
                d = (EdiMessageStructure)v.elementAt(i);
                // Keyed by the returned object's name under its directory, the same key form
                // getMStruc looks up.
                cache_edimstruc.put(edidir+":"+d.getName(), d);
            }
        }
    }

    /**
     * Loads the named individuals in one request and caches them by name. An empty name set
     * returns without a call. Names already cached are requested again and their entries replaced.
     * On a count mismatch it throws before caching anything from this call.
     */
    private void getIndividuals(Hashtable names) throws IllegalArgumentException {
        String opstr = "validating audits";
        InterchangeIndividual ii = null;
        Object obj = null;

        //prepare vector
        Vector v = new Vector();
        Enumeration en = names.keys();
        while (en.hasMoreElements()) {
            String s = (String)en.nextElement();
            v.addElement(s);
        }
        if (v.size()==0) return;

        //load individuals
        ObjectInfo rp_individuals = new ObjectInfo(InterchangeIndividual.class, jobrunprms.datasetname, "", jobrunprms.dbdaemonbindurl);
        Vector vv = cmd.getDBObjects(jobrunprms.jobdaemon, v, rp_individuals, jobrunprms.session, 9, "AuditValidate", true, false);
        if (vv==null||vv.size()!=v.size()) {
            throw new IllegalArgumentException("ERROR "+ opstr +": cannot get all individual interchanges, requested:"+v.size());
        }

        //index them for future lookups
        for (int i=0; i<vv.size(); i++) {
            ii = (InterchangeIndividual)vv.elementAt(i);
            cache_individuals.put(ii.getName(), ii);
        }
    }

    public static void main(String[] args) {
    }
}
