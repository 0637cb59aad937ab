/*
 * Holds the state for routing one piece of preread content and resolves which routing rule and
 * which interchange individual it belongs to. Rule lookup fetches the top EDI, XML or MRT rules
 * from the data loader by content type, then hands the preread bytes and those rules to the
 * matching router. Keyword operations parse a keyword, query a dataset through a cached
 * DataSession, and append each resolved sender, receiver, interchange type or individual to a
 * shared list. getInterchangeNameForKeywordRules later combines that list into a single enabled
 * InterchangeIndividual plus audit properties. It needs at least one keyword operation or
 * addKeywordRules call first, since those set up the cached session.
 */
package be.obvovik.docrouter;

import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.docrouter.loaders.DataLoaderInterface;
import be.obvovik.jc.core.Constants;
import be.obvovik.jc.core.DRRule;
import be.obvovik.jc.core.EdiStandard;
import be.obvovik.jc.core.InterchangeIndividual;
import be.obvovik.jc.core.InterchangeType;
import be.obvovik.jc.core.Receiver;
import be.obvovik.jc.core.Sender;
import be.obvovik.tools.StringTools;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This object keeps track of parsed edi content, the cached session object,
 * resolved keywordrules, possible interchangetypes as resolved from a keywordrule query...
 * <br>
 * This object is a "wrapper" for processing purposes, used for edi, mrt
 * and xml processing
 */
public class DREnvironment {
    public static final String VERSION = "1.0.014 (19/04/2007)";
    /**
     * Gives access to the configuration, which supplies the logger and the keyword rule section
     * that hands out data sessions; launchKeywordOperation needs it set before any call.
     */
    DRDaemon daemon_instance = null;
    /**
     * The three routers are chosen by contenttype in findRuleByContent(DRRule[]); only the one
     * matching the content type has to be set.
     */
    EdiRouter edirouter = null;
    MRTRouter mrtrouter = null;
    XMLRouter xmlrouter = null;
    /**
     * Source of the top-level EDI, XML and MRT rules, and passed on to each router during rule
     * matching.
     */
    public DataLoaderInterface dl = null;
    private EdiStandard[] ediStandards = null; // the array of config edi standards
    private Vector parsedEdiContent = null; // a vector containing parsed edi content
    private Vector parsedMrtContent = null;
    private Vector parsedXmlContent = null;
    /**
     * Passed unchanged to whichever router runs; the encoding beside it is passed only to the MRT
     * router.
     */
    byte[] preread_content = null; // the bytes that have been preread
    String preread_encoding = null;
    /**
     * Selects both which top rules are loaded and which router is called; any value other than
     * EDI, XML or MRT makes rule lookup return null.
     */
    public int contenttype = Mime.CONTENT_UNKNOWN;
    /**
     * Passed only to the XML router, together with the attribute delimiter below.
     */
    int xml_max_elements_to_parse = -1;
    String xml_attribute_delimiter = ";";
    public boolean scan_content = true; // defaults to true

    /**
     * Shared by every query in this class; it is reused only while the requested dataset equals
     * cache_datasetname, and is replaced otherwise.
     */
    DataSession cache_session = null; // session used for dynamic keyword rules
    String cache_datasetname = null;
    /**
     * Each element is an Object[3] of {dataset name, query class, object name}, appended in call
     * order, with no check for duplicates.
     */
    Vector resolved_keywordrules = null; // vector holding objects of rules:
    // {String dataset, Class objectclass, String objectname}
    Vector keywordrules_possible_intchgtypes = null; // after a keywordrule has
    // resolved, this may be set by a query for intchgtype that may return
    // multiple rules
    String default_individualintchg = null;// after dynamic keyword_rules,
                                            // optionally can use a defaultindividual=name

    /**
     * Find the rule for the preread content by calling the EDI, XML or MRT router (function of the content type)
     *
     */
    public DRRule findRuleByContent() throws DocRouterException {
        // The top rules come from the data loader, chosen by content type; unknown types return
        // null before any loader call.
        DRRule[] r = null;
        try {
            if (contenttype == Mime.CONTENT_EDI) {
                r = dl.getTopEDIRules();
            } else if (contenttype == Mime.CONTENT_XML) {
                r = dl.getTopXMLRules();
            } else if (contenttype == Mime.CONTENT_MRT) {
                r = dl.getTopMRTRules();
            } else {
                return null;
            }
        } catch (Exception e) {
            throw new DocRouterException(e.getClass() + " " + e.getMessage());
        }
        return findRuleByContent(r);
    }

    /**
     * Wraps a single rule in a one-element array so it goes through the same router dispatch; a
     * null rule gives null without calling any router.
     */
    public DRRule findRuleByContent(DRRule subrule) throws DocRouterException {
        if (subrule == null)
            return null;
        DRRule[] r = new DRRule[1];
        r[0] = subrule;
        return findRuleByContent(r);
    }

    /*
     * Tries to find the rule of the preread content using the supplied rules.
     */
    public DRRule findRuleByContent(DRRule[] subrules) throws DocRouterException {
        // An empty or null rule list gives null, and so does a content type with no router branch
        // below.
        if (subrules == null || subrules.length == 0)
            return null;
        DRRule resolved_rule = null;
        if (contenttype == Mime.CONTENT_EDI) {
            // Each router gets the preread bytes, the candidate rules, the loader and this
            // environment, so it can call back into the keyword methods while it matches.
            resolved_rule = edirouter.findRuleByContent(preread_content, subrules, dl, this);
        } else if (contenttype == Mime.CONTENT_XML) {
            resolved_rule = xmlrouter.findRuleByContent(preread_content, subrules, xml_max_elements_to_parse, xml_attribute_delimiter, dl, this);
        } else if (contenttype == Mime.CONTENT_MRT) {
            resolved_rule = mrtrouter.findRuleByContent(preread_content, subrules, dl, this.preread_encoding, this);
        }

        return resolved_rule;
    }

    /*
     * Resolves a keyword rule: performs either a direct data query or a
     * lookup() query followed by a data query in order to find the matching
     * sender, receiver, interchangetype or interchange individual
     */
    public boolean launchKeywordOperation(int oper_id, String keyword, String p_target, boolean p_not_result, int rule_type) {
        // The lookup step may replace this with the looked-up value before the main query.
        String target = p_target; // target value to search for
        String dataset = null; // the dataset ,--> derived from keyword as: dataset.objectname.fieldname
        String objecttype = null;
        String fieldname = null;
        //[lookup fields: null if not specified]
        String p_datasetname = null;//[0]
        String p_classname_lookuptable = null;//[1]
        String p_lookupcodefieldname = null; //[2]
        String p_lookupvaluefieldname = null; //[3]
        String p_lookuptypefieldname = null; // OPTION 1 LOOKUP TYPE: field name for
                                                // optional lookup select query
        String p_lookuptypevalue = null; // OPTION 1 LOOKUP TYPE: field value for
                                                // optional lookup select query
        String p_targetclass = null; //e.g. intchgtype or intchgindividual
        String p_targetmatchfieldname = null; //e.g. "name"
        Class lookupmatchclass = null; // the class of the lookup table
        // Set only when the lookup() keyword parsed fully and its lookup class loaded; it switches
        // on the two-query path below.
        boolean lookupfunction_syntaxok = false; // if all lookup params are OK

        // Every step writes a log entry through the daemon configuration's logger; a failed step
        // also logs its reason before returning false.
        daemon_instance.getConfig().get__logging().Log(
                7,
                1,
                "DOCRDM",
                0,
                0,
                101,
                "drdaemon getResponse",
                "Dynamic / keywordrule scan:" + keyword, null);
        // format: datasetname.objectname.fieldname
        // format 2: lookup(<p1>,...,<p6>) or lookup(<p1>,...,<p8>)
        int pos1 = 0;
        // A keyword containing "defaultindividual=" anywhere only records the text after its first
        // "=" as the fallback individual name, for example "defaultindividual=ABC" stores "ABC",
        // and counts as success with no query.
        pos1 = keyword.indexOf("defaultindividual=");
        if (pos1 >= 0) {
            String s = keyword.substring(keyword.indexOf("=") + 1);
            this.default_individualintchg = s;
            daemon_instance.getConfig().get__logging().Log(
                    7,
                    1,
                    "DOCRDM",
                    0,
                    0,
                    101,
                    "drdaemon getResponse",
                    "Dynamic / keywordrule scan: " + keyword + ":setting possible default intchg:" + s, null);
            return true;
        }
        // lookup() form: lookup(dataset,lookupclass,codefield,valuefield,targetclass,matchfield),
        // or with a type field name and type value inserted after valuefield for eight parameters.
        pos1 = keyword.indexOf("lookup(");
        if (pos1 >= 0) {
            daemon_instance.getConfig().get__logging().Log(
                    7,
                    1,
                    "DOCRDM",
                    0,
                    0,
                    101,
                    "drdaemon getResponse",
                    "Dynamic / keywordrule scan lookup() detected", null);

            // The parameter list runs from the first "(" to the first ")" after it; a missing
            // closing parenthesis fails the keyword.
            pos1 = keyword.indexOf("(");
            int pos2 = -1;
            if (pos1 > 0)
                pos2 = keyword.indexOf(")", pos1);
            if (pos2 < 1) {
                daemon_instance.getConfig().get__logging().Log(
                        7,
                        1,
                        "DOCRDM",
                        0,
                        0,
                        101,
                        "drdaemon getResponse",
                        "ERROR: wrong keywordrule lookup function:" + keyword, null);
                return false;
            }
            String func_params = keyword.substring(pos1 + 1, pos2);
            Vector v_params = StringTools.xTremeTokenizer(func_params, ",");
            // Only six or eight comma-separated parameters are accepted; any other count, or a
            // null tokenizer result, fails.
            if (v_params == null || (v_params.size() != 6) && (v_params.size() != 8)) {
                // OPTION 1 LOOKUP TYPE: 8 params allowed,
                // setting lookuptype
                daemon_instance.getConfig().get__logging().Log(
                        7,
                        1,
                        "DOCRDM",
                        0,
                        0,
                        101,
                        "drdaemon getResponse",
                        "ERROR: wrong keywordrule lookup function, incorrect params:" + keyword, null);
                return false;
            }
            p_datasetname = (String) v_params.elementAt(0);
            p_classname_lookuptable = (String) v_params.elementAt(1);
            p_lookupcodefieldname = (String) v_params.elementAt(2);
            p_lookupvaluefieldname = (String) v_params.elementAt(3);
            // With eight parameters, positions 4 and 5 become the optional type filter and the
            // target class and match field move to positions 6 and 7.
            if (v_params.size() == 6) {
                p_targetclass = (String) v_params.elementAt(4);
                p_targetmatchfieldname = (String) v_params.elementAt(5);
            } else if (v_params.size() == 8) {
                // OPTION 1 LOOKUP TYPE:
                p_lookuptypefieldname = (String) v_params.elementAt(4);
                p_lookuptypevalue = (String) v_params.elementAt(5);
                p_targetclass = (String) v_params.elementAt(6);
                p_targetmatchfieldname = (String) v_params.elementAt(7);
            }
            // Every parameter the two queries need must be non-blank; the two optional type
            // parameters are checked later, where they are used.
            if (p_datasetname == null
                    || p_datasetname.trim().length() == 0
                    || p_classname_lookuptable == null
                    || p_classname_lookuptable.trim().length() == 0
                    || p_lookupcodefieldname == null
                    || p_lookupcodefieldname.trim().length() == 0
                    || p_lookupvaluefieldname == null
                    || p_lookupvaluefieldname.trim().length() == 0
                    || p_targetclass == null
                    || p_targetclass.trim().length() == 0
                    || p_targetmatchfieldname == null
                    || p_targetmatchfieldname.trim().length() == 0) {
                daemon_instance.getConfig().get__logging().Log(
                        7,
                        1,
                        "DOCRDM",
                        0,
                        0,
                        101,
                        "drdaemon getResponse",
                        "ERROR: wrong keywordrule lookup function, params missing:" + keyword, null);
                return false;
            }
            //LOAD the class for lookup

            try {
                // The lookup table name is resolved as a class in the be.obvovik.jc.core package;
                // if no such class exists the keyword fails.
                lookupmatchclass = Class.forName("be.obvovik.jc.core." + p_classname_lookuptable);
                lookupfunction_syntaxok = true;
                // In the lookup form the dataset, target object type and match field come from the
                // parameters, so the dotted-keyword checks below see them as already set.
                dataset = p_datasetname;
                objecttype = p_targetclass;// e.g. intchgtype or intchgindividual
                fieldname = p_targetmatchfieldname;// e.g. "name"
            } catch (Exception e1) {
                daemon_instance.getConfig().get__logging().Log(
                        7,
                        1,
                        "DOCRDM",
                        0,
                        0,
                        101,
                        "drdaemon getResponse",
                        "ERROR: wrong keywordrule lookup function: invalid class:" + keyword + ":" + e1.getMessage(), null);
                return false;
            }

        } else {
            // Plain form dataset.objecttype.fieldname, for example "cfg.sender.code": the first
            // dot at index 3 gives dataset "cfg", the second dot at 10 gives objecttype "sender",
            // and "code" is the rest, so a field name may itself contain dots.
            pos1 = keyword.indexOf(".");
            // Requires a non-empty dataset and at least one character after each dot; otherwise
            // one of the three parts stays null and the check below fails.
            if (pos1 > 0 && keyword.length() > pos1 + 1) {
                dataset = keyword.substring(0, pos1);
                int pos2 = keyword.indexOf(".", pos1 + 1);
                if (pos2 > pos1 && keyword.length() > pos2 + 1) {
                    objecttype = keyword.substring(pos1 + 1, pos2);
                    fieldname = keyword.substring(pos2 + 1);
                }
            }
        }
        if (dataset == null || objecttype == null || fieldname == null) {
            daemon_instance.getConfig().get__logging().Log(
                    7,
                    1,
                    "DOCRDM",
                    0,
                    0,
                    101,
                    "drdaemon getResponse",
                    "Dynamic keywordrule scan incorrect parameters:" + dataset + "," + objecttype + "," + fieldname, null);

            return false;
        }
        // The object type is matched case-insensitively against exactly four names; anything else
        // leaves the class null and fails.
        Class queryclass = null;
        if (objecttype.equalsIgnoreCase("sender"))
            queryclass = Sender.class;
        else if (objecttype.equalsIgnoreCase("receiver"))
            queryclass = Receiver.class;
        else if (objecttype.equalsIgnoreCase("intchgtype"))
            queryclass = InterchangeType.class;
        else if (objecttype.equalsIgnoreCase("intchgindividual"))
            queryclass = InterchangeIndividual.class;

        if (queryclass == null) {
            daemon_instance.getConfig().get__logging().Log(
                    7,
                    1,
                    "DOCRDM",
                    0,
                    0,
                    101,
                    "drdaemon getResponse",
                    "Dynamic keywordrule scan , incorrect query class:" + objecttype, null);
            return false;
        }
        // Sessions are obtained from the cfgkeywordrule section, so without it no query can run.
        if (daemon_instance.getConfig().get__cfgkeywordrule() == null) {
            daemon_instance.getConfig().get__logging().Log(
                    7,
                    1,
                    "DOCRDM",
                    0,
                    0,
                    101,
                    "drdaemon getResponse",
                    "Dynamic keywordrule scan , incorrect cfg: no 'cfgkeywordrule' section in config", null);
            return false;
        }
        DataSession session = null;
        // The cached session is reused only for the same dataset; another dataset creates a new
        // session, which replaces the cached one.
        if (cache_datasetname != null && cache_datasetname.equals(dataset) && this.cache_session != null) {
            session = this.cache_session;
        } else {
            try {
                session = createCacheSession(dataset);
                if (session == null) {
                    System.out.println("ERROR DREnvironment:getting datasession:null session");
                    return false;
                }
            } catch (IOException e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
                return false;
            }
        }
        // The target object's ObjectInfo is always part of the transaction; in the lookup form the
        // lookup table's ObjectInfo is added as a second entry.
        ObjectInfo oi = new ObjectInfo(queryclass, dataset, "");
        ObjectInfo[] oiarr = { oi };
        // OPTION lookup
        ObjectInfo oi_lookup = null;
        if (lookupfunction_syntaxok) {
            oi_lookup = new ObjectInfo(lookupmatchclass, dataset, "");
            oiarr = new ObjectInfo[2];
            oiarr[0] = oi;
            oiarr[1] = oi_lookup;
            daemon_instance.getConfig().get__logging().Log(
                    7,
                    1,
                    "DOCRDM",
                    0,
                    0,
                    101,
                    "drdaemon getResponse",
                    "Dynamic rule, lookup() function syntax ok, lookupmatchclass:" + lookupmatchclass.getName() + ",lookupcodefieldname=" + p_lookupcodefieldname + ",lookupvaluefieldname=" + p_lookupvaluefieldname, null);
        }
        ResultSet rs = null;
        try {
            // The transaction must be open before getData; a failure here fails the keyword before
            // any query runs.
            session.starttransaction(oiarr);
        } catch (Exception e) {
            System.out.println("ERROR start transaction in DREnvironment:" + e.getMessage());
            return false;
        }
        Query query = null;
        Field field1 = null;
        Field[] fieldarray = null;
        Vector v = null;
        Value[] values = null;
        // OPTION lookup
        if (lookupfunction_syntaxok) {
            // Lookup query: selects the value field of lookup rows whose code field equals the
            // keyword's target, returning that single column.
            query = new Query(new Field(oi_lookup, p_lookupcodefieldname), new Operation(Operation.EQUALS), new Value(target));
            field1 = new Field(oi_lookup, p_lookupvaluefieldname);
            fieldarray = new Field[1];
            fieldarray[0] = field1;
            daemon_instance.getConfig().get__logging().Log(
                    7,
                    1,
                    "DOCRDM",
                    0,
                    0,
                    101,
                    "drdaemon getResponse",
                    "looking up " + p_classname_lookuptable + "." + p_lookupcodefieldname + "=" + target + ", returning field:" + p_lookupvaluefieldname, null);
            try {
                //OPTION 1 LOOKUP TYPE: add optional query subclause for type if set
                if (p_lookuptypefieldname != null && p_lookuptypevalue != null && p_lookuptypefieldname.length() > 0 && p_lookuptypevalue.length() > 0) {
                    // The type value is parsed as an integer, so non-numeric text throws and is
                    // caught below, which ends the transaction and fails the keyword.
                    Query typequery = new Query(new Field(oi_lookup, p_lookuptypefieldname), new Operation(Operation.EQUALS), new Value(Integer.parseInt(p_lookuptypevalue)));
                    query = new Query(query, new Operation(Operation.AND), typequery);
                }
                //end OPTION LOOKUP TYPE
                daemon_instance.getConfig().get__logging().Log(
                        7,
                        1,
                        "DOCRDM",
                        0,
                        0,
                        101,
                        "drdaemon getResponse",
                        "looking up " + p_classname_lookuptable + "." + p_lookupcodefieldname + "=" + target + ", returning field:" + p_lookupvaluefieldname, null);

                // A failing lookup query stops the transaction and fails the keyword.
                rs = session.getData(fieldarray, query, 0);
            } catch (Exception e) {
                System.out.println("ERROR DREnvironment getdata0:" + e.getClass().getName() + ":" + e.getMessage());
                e.printStackTrace();
                try {
                    session.stoptransaction(false);
                } catch (Exception ee) {
                }
                return false;
            }
            if (rs == null || rs.getValues() == null)
                return false;
            v = rs.getValues();
            // With no lookup row, target keeps its original value and the main query below
            // searches for it unchanged.
            if (v.size() != 0) {
                values = (Value[]) v.elementAt(0);
                // Each row must carry exactly the one requested column; only the first row's value
                // is used as the new target.
                if (values.length != 1) {
                    return false;
                }
                target = values[0].getStringValue(); // the first record's value
                daemon_instance.getConfig().get__logging().Log(
                        7,
                        1,
                        "DOCRDM",
                        0,
                        0,
                        101,
                        "drdaemon getResponse",
                        "lookfunction query returned:" + target, null);
            }
        }
        //then NORMAL KEYWORDRULE QUERY:
        String x_fieldname = fieldname;
        // OPTION lookup
        if (lookupfunction_syntaxok)
            x_fieldname = p_targetmatchfieldname; // targetfieldmatch specified
                                                // on keywordrule
        query = new Query(new Field(oi, x_fieldname), new Operation(Operation.EQUALS), new Value(target));
        // for interchangetypes, restrict on contenttype unless rule_type is the initial rule type
        if (queryclass == InterchangeType.class && rule_type != DRRule.RULE_TYPE_CONTEXT) {
            // Interchange types are narrowed to the content type implied by the rule type, e.g. an
            // XML rule adds contenttype = CONTENTTYPE_XML; a rule type outside XML, EDI and MRT
            // leaves -1 in the filter.
            int it_contenttype = -1;
            if (rule_type == DRRule.RULE_TYPE_XML)
                it_contenttype = Constants.CONTENTTYPE_XML;
            else if (rule_type == DRRule.RULE_TYPE_EDI)
                it_contenttype = Constants.CONTENTTYPE_EDI;
            else if (rule_type == DRRule.RULE_TYPE_MRT)
                it_contenttype = Constants.CONTENTTYPE_MRT;

            Query contentquery = new Query(new Field(oi, "contenttype"), new Operation(Operation.EQUALS), new Value(it_contenttype));
            Query totalquery = new Query(query, new Operation(Operation.AND), contentquery);
            query = totalquery;
        }
        // Disabled objects never match a keyword, whatever the other conditions.
        Query query_enabled = new Query(new Field(oi, "enabled"), new Operation(Operation.EQUALS), new Value(true));
        query = new Query(query, new Operation(Operation.AND), query_enabled);

        // make explicit the field to return answers in..
        field1 = new Field(oi, "name");
        // Only the object's name column is fetched; the name is what gets stored as the resolved
        // result.
        fieldarray = new Field[1];
        fieldarray[0] = field1;
        daemon_instance.getConfig().get__logging().Log(
                7,
                1,
                "DOCRDM",
                0,
                0,
                101,
                "drdaemon getResponse",
                "dynamically fetching objecttype " + objecttype + "." + x_fieldname + "=" + target, null);
        // The finally block ends the transaction whether or not the main query throws; errors from
        // stopping it are ignored.
        try {
            rs = session.getData(fieldarray, query, 0);
        } catch (Exception e) {
            System.out.println("ERROR DREnvironment getdata:" + e.getClass().getName() + ":" + e.getMessage());
            e.printStackTrace();
            return false;
        } finally {
            try {
                session.stoptransaction(false);
            } catch (Exception ee) {
            }
        }
        // No matching enabled object fails the keyword, and nothing is added to the resolved list.
        if (rs == null || rs.getValues() == null || rs.getValues().size() == 0) {
            daemon_instance.getConfig().get__logging().Log(
                    7,
                    1,
                    "DOCRDM",
                    0,
                    0,
                    101,
                    "drdaemon getResponse",
                    "Dynamic keywordrule scan found NO objects ! exiting", null);
            return false;
        }
        v = rs.getValues();
        // Several hits are allowed only for interchange types; for sender, receiver or individual
        // more than one row fails the keyword.
        if (v.size() > 1 && queryclass != InterchangeType.class) {
            // multiple results are only accepted for interchangetypes
            return false;
        }
        // Each row must hold exactly the name column; the first row's name is the one stored as
        // the resolved object.
        values = (Value[]) v.elementAt(0);
        if (values.length != 1) {
            daemon_instance.getConfig().get__logging().Log(
                    7,
                    1,
                    "DOCRDM",
                    0,
                    0,
                    101,
                    "drdaemon getResponse",
                    "Dynamic keywordrule found >1 objects ! exiting", null);
            return false;
        }
        String objectname = (String) values[0].getValue();
        daemon_instance.getConfig().get__logging().Log(
                7,
                1,
                "DOCRDM",
                0,
                0,
                101,
                "drdaemon getResponse",
                "Dynamic keywordrule scan END;  found object of type " + objecttype + ":" + objectname, null);
        // For interchange types every row's name is kept as a candidate, replacing any earlier
        // list; getInterchangeNameForKeywordRules then picks an individual whose type is in this
        // list.
        if (queryclass == InterchangeType.class && v.size() > 0) // CATCH
                                                                    // possible
                                                                    // list of
                                                                    // interchangetypes
                                                                    // from
                                                                    // keyword
                                                                    // operation
                                                                    // !
        {
            this.keywordrules_possible_intchgtypes = new Vector(v.size());
            for (int i = 0; i < v.size(); i++) {
                this.keywordrules_possible_intchgtypes.addElement(((Value[]) v.elementAt(i))[0].getValue());
            }
        }
        //KEEP OBJECTS RESOLVED FROM KEYWORD QUERY:
        if (this.resolved_keywordrules == null)
            resolved_keywordrules = new Vector(3);
        // The triple is what getInterchangeNameForKeywordRules later reads back by class.
        Object[] ooo = { dataset, queryclass, objectname };
        resolved_keywordrules.addElement(ooo);
        return true;
    }

    /**
     * Stores the new session and dataset name as the cache even when the configuration returns
     * null, so the caller must check the result.
     */
    private DataSession createCacheSession(String dataset) throws IOException {
        DataSession session = null;
        session = daemon_instance.getConfig().get__cfgkeywordrule().getSession(dataset);
        cache_session = session;
        cache_datasetname = dataset;
        return session;
    }

    /**
     * Launch the determination of interchange with keywordruled resolved objects
     *
     */
    public DREnvMisc getInterchangeNameForKeywordRules() throws IOException {
        // Filled with four keys, intchgindividual, sender, receiver and intchgtype, taken from the
        // chosen individual.
        Hashtable resolved_keywordauditprops = new Hashtable(4); // fill with
                                                                // sender,
                                                                // receiver,
                                                                // intchgtype,
                                                                // intchgindividual
        //take all keywordrules rules
        if (cache_session == null || cache_datasetname == null || resolved_keywordrules == null || resolved_keywordrules.size() < 1)
            throw new IOException("ERROR DREnvironment: cannot determin individual interchange since no or insufficient resolved keywordrules: need [sender/receiver [intchgtype]] || [individual]");
        // When a class was resolved more than once, the later entry overwrites the earlier one in
        // this loop.
        String name_sender = null, name_receiver = null, name_intchgtype = null, name_individual = null;
        // Reads back the triples added by launchKeywordOperation and addKeywordRules; only the
        // class and object name are used, the dataset element is not.
        for (int i = 0; i < resolved_keywordrules.size(); i++) {
            Object[] oo = (Object[]) resolved_keywordrules.elementAt(i);
            Class xclass = (Class) oo[1];
            String oname = (String) oo[2];
            if (xclass == Sender.class)
                name_sender = oname;
            else if (xclass == Receiver.class)
                name_receiver = oname;
            else if (xclass == InterchangeType.class)
                name_intchgtype = oname;
            else if (xclass == InterchangeIndividual.class)
                name_individual = oname;
        }
        //match with interchange individual
        if (name_individual == null && (name_sender == null || name_receiver == null))
            throw new IOException("ERROR DREnvironment: cannot determin individual : need [sender/receiver/[intchgtype]] || [individual]");

        // Queries go to the cached dataset, which is the one from the latest session creation and
        // not necessarily the dataset stored in each triple.
        Class queryclass = InterchangeIndividual.class;
        ObjectInfo oi = new ObjectInfo(queryclass, this.cache_datasetname, "");
        ObjectInfo[] oiarr = { oi };
        Query query = null;
        Field field1 = new Field(oi, "name");
        Field[] fieldarray = { field1 };
        // A resolved individual name wins outright; sender, receiver and interchange type are then
        // ignored in the query.
        if (name_individual != null && name_individual.length() > 0) {
            query = new Query(new Field(oi, "name"), new Operation(Operation.EQUALS), new Value(name_individual));
        } else //use triple: sender/receiver/intchgtype try
        {
            // Otherwise sender and receiver must both match; e.g. sender S and receiver R give
            // sender = S AND receiver = R AND enabled = true.
            Query query1 = new Query(new Field(oi, "sender"), new Operation(Operation.EQUALS), new Value(name_sender));
            Query query2 = new Query(new Field(oi, "receiver"), new Operation(Operation.EQUALS), new Value(name_receiver));
            query = new Query(query1, new Operation(Operation.AND), query2);

            // start try to match INTERCHANGETYPE if given
            if ((keywordrules_possible_intchgtypes == null || keywordrules_possible_intchgtypes.size() == 0) && name_intchgtype != null) {
                // A single resolved interchange type is added only when no candidate list is
                // pending; with a candidate list the filtering happens after the query instead.
                Query query3 = new Query(new Field(oi, "intchgtypename"), new Operation(Operation.EQUALS), new Value(name_intchgtype));
                query = new Query(query, new Operation(Operation.AND), query3);
            }
            //end try to match INTERCHANGETYPE if given
        }
        // Only enabled individuals are considered in the main query.
        Query query_enabled = new Query(new Field(oi, "enabled"), new Operation(Operation.EQUALS), new Value(true));
        query = new Query(query, new Operation(Operation.AND), query_enabled);

        ResultSet rs = null;
        try {
            cache_session.starttransaction(oiarr);
        } catch (Exception e) {
            throw new IOException("ERROR start transaction in DREnvironment II :" + e.getMessage());
        }

        try {
            // This overload returns whole objects, which are cast to InterchangeIndividual below,
            // rather than a chosen column.
            rs = cache_session.getData(oi, query, 0);
        } catch (Exception e) {
            throw new IOException("ERROR DREnvironment II getdata:" + e.getClass().getName() + ":" + e.getMessage());
        } finally {
            try {
                cache_session.stoptransaction(false);
            } catch (Exception ee) {
            }
        }
        InterchangeIndividual ind = null;
        Vector v = rs.getValues();
        boolean used_default_ii = false;
        // With no match, a default individual named by a "defaultindividual=" keyword is tried;
        // without one an IOException is thrown.
        if (rs == null || rs.getValues() == null || rs.getValues().size() == 0) {
            if (this.default_individualintchg == null || default_individualintchg.equals(""))
                throw new IOException("ERROR DREnvironment: dynamic response could not resolve to an Interchange Individual: no interchange individual found.");
            try {
                cache_session.starttransaction(oiarr);
            } catch (Exception e) {
                throw new IOException("ERROR start transaction in DREnvironment default II :" + e.getMessage());
            }
            // EXECUTE DEFAULT QUERY
            query = new Query(new Field(oi, "name"), new Operation(Operation.EQUALS), new Value(default_individualintchg));
            // The fallback looks the default up by name only, without the enabled condition used
            // in the main query.
            try {
                rs = cache_session.getData(oi, query, 0);
            } catch (Exception e) {
                throw new IOException("ERROR DREnvironment II default getdata:" + e.getClass().getName() + ":" + e.getMessage());
            } finally {
                try {
                    cache_session.stoptransaction(false);
                } catch (Exception ee) {
                }
            }
            // The default must resolve to exactly one individual, otherwise an IOException names
            // it.
            if (rs == null || rs.getValues() == null || rs.getValues().size() != 1)
                throw new IOException("ERROR DREnvironment: dynamic response could not find default individual:" + default_individualintchg);
            // Recorded so the audit properties keep the sender and receiver from the keyword rules
            // instead of those of the default individual.
            used_default_ii = true;

            daemon_instance.getConfig().get__logging().Log(
                    7,
                    1,
                    "DOCRDM",
                    0,
                    0,
                    101,
                    "drdaemon getResponse",
                    "Dynamic / keywordrule scan: USING default intchg:" + default_individualintchg, null);

        }
        // RETURN ANY MATCHING VALUES BACK
        v = rs.getValues();
        // IF POSSIBLE INTERCHANGE TYPES WERE SET USING THE KEYWORD RULE: CHECK !
        if (keywordrules_possible_intchgtypes != null && keywordrules_possible_intchgtypes.size() > 0) {
            // Picks the first individual whose interchange type is in the candidate list; e.g.
            // candidates {A, B} and rows typed C then B select the second row.
            boolean matchok = false;
            for (int i = 0; i < v.size(); i++) {
                ind = (InterchangeIndividual) v.elementAt(i);

                for (int j = 0; j < keywordrules_possible_intchgtypes.size(); j++) {
                    String gh = (String) keywordrules_possible_intchgtypes.elementAt(j);
                    // Comparison is exact and case-sensitive on the interchange type name.
                    if (gh.equals(ind.get__intchgtypename())) {
                        matchok = true;
                        break;
                    }
                }
                if (!matchok) {
                    ind = null;
                } else
                    break;
            }
            // When no returned individual has a candidate type, resolution fails with an
            // IOException.
            if (!matchok || ind == null)
                throw new IOException("ERROR DREnvironment: could not match multiple intchgtype results with individual_intchg list.");
        } else {
            // Without a candidate list the result must be unique; two or more matching individuals
            // throw.
            if (v.size() > 1) {
                throw new IOException("ERROR DREnvironment: dynamic response resulted in multiple resolved interchange individuals. Make sure the result contains exactly 1 resolved interchange individual");
            }
            ind = (InterchangeIndividual) v.elementAt(0);
        }

        // These four entries are the only audit properties returned.
        resolved_keywordauditprops.put("intchgindividual", ind.get__name());
        resolved_keywordauditprops.put("sender", ind.get__sender());
        resolved_keywordauditprops.put("receiver", ind.get__receiver());
        resolved_keywordauditprops.put("intchgtype", ind.get__intchgtypename());
        // when the default individual is used, keep the resolved sender/receiver
        if (used_default_ii) {
            // Overrides only sender and receiver; intchgindividual and intchgtype still come from
            // the default individual.
            resolved_keywordauditprops.put("receiver", name_receiver);
            resolved_keywordauditprops.put("sender", name_sender);
        }
        // Packs the audit properties and the chosen individual for the caller.
        DREnvMisc dm = new DREnvMisc();
        dm.setAuditprops(resolved_keywordauditprops);
        dm.setIndividual(ind);
        return dm;

    }

    /**
     * checks if this environment has interchange information
     *
     */
    public boolean checkForInterchanges() {
        // Runs the full interchange resolution, including its queries, and reports only whether it
        // produced an individual name.
        try {
            DREnvMisc dm = this.getInterchangeNameForKeywordRules();
            Hashtable hh = dm.getAuditprops();
            if (dm == null || hh == null || hh.size() == 0 || hh.get("intchgindividual") == null)
                return false;
        } catch (IOException e3) {
            // Every IOException from resolution, such as missing keyword rules or no match,
            // becomes false.
            return false;
        }
        return true;
    }

    // load an object by name and return it
    Object getObjectByName(String name, Class objclass) throws IOException {
        Hashtable resolved_keywordauditprops = new Hashtable(4);
        if (name == null || name.equals("") || objclass == null)
            throw new IOException("ERROR DREnvironment: null name/class");

        // Looks up by name in the cached dataset through the cached session, so a session must
        // already have been created.
        ObjectInfo oi = new ObjectInfo(objclass, this.cache_datasetname, "");
        ObjectInfo[] oiarr = { oi };
        Query query = null;
        // Matches on name only; no enabled condition is applied here.
        query = new Query(new Field(oi, "name"), new Operation(Operation.EQUALS), new Value(name));
        ResultSet rs = null;
        try {
            cache_session.starttransaction(oiarr);
        } catch (Exception e) {
            throw new IOException("ERROR start transaction in DREnvironment III :" + e.getMessage());
        }

        try {
            rs = cache_session.getData(oi, query, 0);
        } catch (Exception e) {
            throw new IOException("ERROR DREnvironment III getdata:" + e.getClass().getName() + ":" + e.getMessage());
        } finally {
            try {
                cache_session.stoptransaction(false);
            } catch (Exception ee) {
            }
        }

        // An empty result throws; several matches are allowed and the first is returned.
        if (rs == null || rs.getValues() == null || rs.getValues().size() == 0)
            throw new IOException("ERROR DREnvironment: object not found:" + name);
        return rs.getValues().elementAt(0);
    }

    /**
     * Records a resolved object directly, without any query, in the same triple form
     * launchKeywordOperation stores.
     */
    public void addKeywordRules(String datasetname, Class queryclass, String objectname) throws IOException {
        // an explicit INTCHGTYPE rules out the possible intchgtypes
        if (queryclass == InterchangeType.class) {
            // An explicit interchange type clears the candidate list, so the type is matched by
            // name in getInterchangeNameForKeywordRules instead of being filtered afterwards.
            this.keywordrules_possible_intchgtypes = null;
        }
        Object[] ooo = new Object[3];
        ooo[0] = datasetname;
        ooo[1] = queryclass;
        ooo[2] = objectname;
        // A session is created only if none is cached yet; an existing cache for another dataset
        // is kept, and a session failure throws before the triple is stored.
        if (!(cache_datasetname != null && cache_session != null)) {
            this.createCacheSession(datasetname);
        }
        if (this.resolved_keywordrules == null)
            resolved_keywordrules = new Vector(3);
        // Appended without deduplication; when the same class appears twice, the later entry wins
        // during resolution.
        resolved_keywordrules.addElement(ooo);
    }

    /**
     * Get the EDI standards array
     */
    public EdiStandard[] getEdiStandards() {
        // Returns the stored array reference as set, without copying it.
        return ediStandards;
    }

    public void setEdiStandards(EdiStandard[] ediStandards) {
        this.ediStandards = ediStandards;
    }

    /**
     * The parsed content vectors are only stored and returned here; nothing else in this class
     * reads them.
     */
    public Vector getParsedEdiContent() {
        return parsedEdiContent;
    }

    public void setParsedEdiContent(Vector parsedEdiContent) {
        this.parsedEdiContent = parsedEdiContent;
    }

    public Vector getParsedMrtContent() {
        return parsedMrtContent;
    }

    public void setParsedMrtContent(Vector parsedMrtContent) {
        this.parsedMrtContent = parsedMrtContent;
    }

    public Vector getParsedXmlContent() {
        return parsedXmlContent;
    }

    public void setParsedXmlContent(Vector parsedXmlContent) {
        this.parsedXmlContent = parsedXmlContent;
    }

}
