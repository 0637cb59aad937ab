package be.obvovik.jc.core;

import be.obvovik.docrouter.DREnvironment;
import be.obvovik.docrouter.DocRouterException;
import be.obvovik.docrouter.ParsedMRTRecord;
import be.obvovik.docrouter.ParsedXMLElement;
import be.obvovik.docrouter.loaders.DataLoaderInterface;
import be.obvovik.dommapper.engine.parsers.ParsedEdiSegment;
import be.obvovik.jc.dbmanager.CollectionInterface;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DBReference;
import be.obvovik.jc.dbmanager.ExceptionBadDBObjectVariableValue;
import be.obvovik.jc.dbmanager.ExceptionDBManager;
import be.obvovik.jc.dbmanager.ExceptionDBObjectRelation;
import be.obvovik.jc.dbmanager.ExceptionDBRefNotFound;
import be.obvovik.jc.dbmanager.ExceptionOptimisticLock;
import be.obvovik.jc.dbmanager.GetObjectByRef;
import be.obvovik.jc.dbmanager.OSCollection;
import be.obvovik.jc.dbmanager.OSConnector;
import be.obvovik.jc.dbmanager.RootInterface;
import be.obvovik.jc.dbmanager.SequentialKeyHandler;
import be.obvovik.tools.StringTools;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * The DocRouter Rule, for CONTEXT-rules, or for parsed content (XML, EDI, MRT) rules.
 * <br><br>
 * @Stereotype DBObject
 */
public class DRRule implements Serializable, DBObject
{
	static final long serialVersionUID = 3760646790973629039L;

    public static final String VERSION = "2.0.010 (02/07/2007)";

	// ----- Internal symbolic constants for the different operations possible
	public static final int OPER_EQUALS     = 1; // Equals / == / !=
	public static final int OPER_STARTSWITH = 2; // Starts_With / -> / !->
	public static final int OPER_ENDSWITH   = 3; // Ends_With / <- / !<-
	public static final int OPER_CONTAINS   = 4; // Contain / <> / !<>
	public static final int OPER_INSET   = 5; // In set / >< / !><

	public static final int RULE_TYPE_CONTEXT = 1; // 1 = Context Rule
	public static final int RULE_TYPE_XML = 2;     // 2 = XML Rule
	public static final int RULE_TYPE_EDI = 3;     // 3 = EDI Rule

	public static final int RULE_TYPE_MRT = 4;     // 4 = MRT Rule

	/**
	 * The order here must match OPERATION_DESC, OPERATION_OPERS and OPERATION_NOT_OPERS, since
	 * getLogicalExpression indexes them in parallel.
	 */
	public static final int[] OPERATIONS = { OPER_EQUALS, OPER_STARTSWITH,
    										 OPER_ENDSWITH, OPER_CONTAINS,OPER_INSET };

    public static final String[] OPERATION_DESC = {"Equals","Starts With","Ends With","Contains", "In set"};

    public static final String[] OPERATION_OPERS = {"==","->","<-","<>", "><"};

    public static final String[] OPERATION_NOT_OPERS = {"!=","!->","!<-","!<>", "!><"};

	private static final Pattern TRIM_OPTION_PATTERN =
	    Pattern.compile("\\boption\\s*=\\s*trim\\s*;");

	// --------------------- Member Variables -------------

  // Admin parameters //
  private int rule_type = RULE_TYPE_CONTEXT;
  private int parent_rule_id = 0;
  private int id = 0; // Id = index Number of this rule in the DB.
  private String name = ""; // Should contain a meaningful description.
  private boolean enabled = true; // If the rule is disabled it will never be evaluated.
  private int weight = 0;

 // Interchange filed processing rules
  private String  value = "";
  private boolean notresult = false;
  private int     operation = OPER_EQUALS;
  /**
   * Compared against record or segment counts in the content checks. -1 means all occurrences.
   */
  private int     occurrence = -1; // -1 means all occurrences
  private long    timestamp = 0;

  private String  sndrcv = "";
  private int response_id = 0; // The id of the DocRouterResponse //

  private String groupname = ""; // Possibility to group rules //
  private String misc1 = ""; // Free field, also holds options like "option=trim;" and "keywordrule=" //
  private String misc2 = ""; // Free field, also holds options like "option=trim;" and "keywordrule=" //

  // EDI Parameters //
  private String segtag = "";
  private int    level1 = 0;
  private int    level2 = 0;

  // MRT Parameters
  private int pos1 = 1;
  private int pos2 = 8;
  private boolean delimited = false;
  private String delimiter = ";";
  private int delimiter_fieldno = 1;

  // XML Parameters //
  private boolean  xpath_contains = true; // 'contains' or should the complete xpath match //
  private String   xpath = "";
  private String[] attribs = null;

  // Header Parameters // - properties=property=value is stored as AND-list of one property compared to one value //
  private Hashtable props = null;

  private boolean isexclusive = true;

  protected transient DocRouterResponse resp = null;
  protected transient int hitcount = 0;

  protected transient boolean changeFlag = false;
  // ----------------- Setters/Getters ---------------

  public void set__id(int val) { this.id = val; }
  public void set__name(String val) { this.name = val; }
  public void set__enabled(boolean val) { this.enabled = val; }
  public void set__value(String val) { this.value = val; }
  public void set__notresult(boolean val) { this.notresult = val; }
  public void set__operation(int val) { this.operation = val; }
  public void set__response_id(int val) { this.response_id = val; }
  public void set__occurrence(int val) { this.occurrence = val; }
  public void set__timestamp(long val) { this.timestamp = val; }
  /**
   * Ignored. The string form is always derived from timestamp.
   */
  public void set__timestampstring(String val) { }
  public void set__sndrcv(String val) { this.sndrcv = val; }
  public void set__rule_type(int val) { this.rule_type = val; }
  public void set__parent_rule_id(int val) { this.parent_rule_id = val; }
  public void set__groupname(String val) { this.groupname = val; }
  public void set__misc1(String val) { this.misc1 = val; }
  public void set__misc2(String val) { this.misc2 = val; }

  public void set__segtag(String val) { this.segtag = val; }
  public void set__level1(int val) { this.level1 = val; }
  public void set__level2(int val) { this.level2 = val; }

  public void set__pos1(int val) { this.pos1 = val; }
  public void set__pos2(int val) { this.pos2 = val; }
  public void set__delimited(boolean val) { this.delimited = val; }
  public void set__delimiter(String val) { this.delimiter = val; }
  public void set__delimiter_fieldno(int val) { this.delimiter_fieldno = val; }

  public void set__xpath_contains(boolean val) { this.xpath_contains = val; }
  public void set__xpath(String val) { this.xpath = val; }
  public void set__attribs(String[] val) { this.attribs = val; }

  public void set__props(Hashtable val) { this.props = val; }

  public void set__isexclusive(boolean val) { this.isexclusive = val; }

  public void set__weight(int val) { this.weight = val; }

  public int      get__id() { return this.id; }
  public String   get__name() { return this.name; }
  public boolean  get__enabled() { return this.enabled; }
  public String   get__value() { return this.value; }
  public boolean  get__notresult() { return this.notresult; }
  public int      get__operation() { return this.operation; }
  public int      get__response_id() { return this.response_id; }
  public int      get__occurrence() { return this.occurrence; }
  public long     get__timestamp() { return this.timestamp; }
  public String   get__timestampstring() { return new Date(this.timestamp).toString(); }
  public String   get__sndrcv() { return this.sndrcv; }
  public int      get__rule_type() { return this.rule_type; }
  public int      get__parent_rule_id() { return this.parent_rule_id; }
  public String   get__groupname() { return this.groupname; }
  public String   get__misc1() { return this.misc1; }
  public String   get__misc2() { return this.misc2; }

  public String   get__segtag() { return this.segtag; }
  public int      get__level1() { return this.level1; }
  public int      get__level2() { return this.level2; }

  public int      get__pos1() { return this.pos1; }
  public int      get__pos2() { return this.pos2; }
  public boolean  get__delimited() { return this.delimited; }
  public String   get__delimiter() { return this.delimiter; }
  public int      get__delimiter_fieldno() { return this.delimiter_fieldno; }

  public boolean  get__xpath_contains() { return this.xpath_contains; }
  public String   get__xpath() { return this.xpath; }
  public String[] get__attribs() { return this.attribs; }

  public Hashtable get__props() { return this.props; }

  public boolean get__isexclusive() { return this.isexclusive; }

  public int get__weight() { return this.weight; }

  /**
   * Noarg constructor.
   */
  public DRRule()
  {
  }

  /**
   * @param p_rule_type The rule_type of the new rule.
   */
  public DRRule(int p_rule_type)
  {
	 this.rule_type = p_rule_type;
  }

  /**
   * This method copies all parameters of itself into a new instance. The response-member is NOT copied.
   */
  public DRRule cloneIt()
  {
    // Strings are shared, which is fine since they are immutable. attribs gets a new array and
    // props a shallow clone, so edits to the copy's collections do not reach this rule. Transient
    // state (resp, hitcount, changeFlag) keeps its defaults.
    DRRule d = new DRRule();
    d.rule_type = this.rule_type;
    d.parent_rule_id = this.parent_rule_id;
    d.id = this.id;
    d.name = this.name;
    d.enabled = this.enabled;
    d.weight = this.weight;
    d.value = this.value;
    d.notresult = this.notresult;
    d.operation = this.operation;
    d.occurrence = this.occurrence;
    d.timestamp = this.timestamp;
    d.sndrcv = this.sndrcv;
    d.response_id = this.response_id;

    d.groupname = this.groupname;
    d.misc1 = this.misc1;
    d.misc2 = this.misc2;

    d.segtag = this.segtag;
    d.level1 = this.level1;
    d.level2 = this.level2;

    d.pos1 = this.pos1;
    d.pos2 = this.pos2;
    d.delimited = this.delimited;
    d.delimiter = this.delimiter;
    d.delimiter_fieldno = this.delimiter_fieldno;

    d.xpath_contains = this.xpath_contains;
    d.xpath = this.xpath;
    d.isexclusive = this.isexclusive;

    if (this.attribs != null) {
      String[] ss = new String[this.attribs.length];
      for (int i=0; i<ss.length; i++) {
        ss[i] = this.attribs[i];
      }
      d.attribs = ss;
    }

    if (this.props != null) {
      d.props = (Hashtable)this.props.clone();
    }

    return d;
  }

  /**
   * True only when the text holds at least two '%' signs, whatever lies between them. "%" and
   * "a%b" are not dynamic. "%%" is dynamic with an empty keyword.
   */
  private boolean checkDynamicValue(String checkvalue) {

      if (checkvalue == null || checkvalue.length() == 0) {
          return false;
      }
      int iii = checkvalue.indexOf("%");
      if (iii >= 0) {
        if (checkvalue.length() > iii+1) {
          int iiii = checkvalue.indexOf("%", iii+1);
          if (iiii >= 0) {
            // These may be dynamically completed with the keyword.
            return true;
          } // if
        } // if - length
      } // if - index (%)

      return false;
  }

  /**
   * CONTEXT rules are dynamic if one of their property values is a %keyword%,
   * other rules if their value is.
   */
  public boolean isDynamic() {

      boolean returnvalue = false;
      if (this.rule_type == this.RULE_TYPE_CONTEXT) {

          Enumeration enumeration = this.props.keys();
          String propvalue;
          while (enumeration.hasMoreElements()) {
              propvalue = (String)props.get(enumeration.nextElement());
              if (this.checkDynamicValue(propvalue)) {
                  returnvalue = true;
                  break;
              }
          }
      } else {

          returnvalue = this.checkDynamicValue(this.value);
      }

      return returnvalue;
  }

  /**
   * This executes the different possible operations.
   * Make sure to keep this in sync with the member-fields specifying the Operations!
   *
   * @param oper_id One of the possible operations.
   * @param source The source string that the user has entered as part of a rule definition.
   * @param target The target string as gotten from the real (XML/EDI) input.
   * @param p_not_result If the outcome should be reversed.
   * @return true if the operation 'source oper_id target' is true.
   */
  public boolean launchOperation(int oper_id, String source, String target, boolean p_not_result, DREnvironment dre)
  {
    boolean b = false;

    if (source == null || target == null) {
      return false;
    }

	  // "option=trim;" in misc1 or misc2 trims only the target, never the source. The pattern
	  // needs the word "option", optional spaces around '=', and a closing ';'.
	  boolean targetNeedsTrimming = false;
	  if (this.misc1 != null
	      && TRIM_OPTION_PATTERN.matcher(this.misc1).find()) {
	    targetNeedsTrimming = true;
	  }
	  else if (this.misc2 != null
	      && TRIM_OPTION_PATTERN.matcher(this.misc2).find()) {
	    targetNeedsTrimming = true;
	  }
	  if (targetNeedsTrimming) {
	    target = target.trim();
	  }

    // Check for dynamic source-values. These look like : %keyword%
    int iii = source.indexOf("%");
    if (iii >= 0) {
      if (source.length() > iii+1) {
        int iiii = source.indexOf("%", iii+1);
        if (iiii >= 0) {
            String keyword = source.substring(iii+1, iiii);
            return dre.launchKeywordOperation(oper_id, keyword, target, p_not_result, rule_type);
        } // if - 2nd %
      } // if - length
    } // if - index (%)

    switch(oper_id)
    {
      case OPER_EQUALS :
        if (source.equals(target)) b = true;
        break;
      case OPER_STARTSWITH :
        if (target.startsWith(source)) b = true;
        break;
      case OPER_ENDSWITH :
        if (target.endsWith(source)) b = true;
        break;
      case OPER_CONTAINS :
        if (target.indexOf(source) >= 0) b = true;
        break;
      case OPER_INSET :
        {
            String tmpsource = source;
            if (!source.startsWith(";")) {
                tmpsource = ";" + tmpsource;
            }
            if (!source.endsWith(";")) {
                tmpsource = tmpsource + ";";
            }
            String tmptarget = target;
            if (!target.startsWith(";")) {
                tmptarget = ";" + tmptarget;
            }
            if (!target.endsWith(";")) {
                tmptarget = tmptarget + ";";
            }
          if (tmpsource.indexOf(tmptarget) >= 0) b = true;
        }
        break;
      default :
        // Unknown operator : return value will always be 'false'.
    }

    if (p_not_result) {
      b = !b;
    }

    // Runs only when the final result, after negation, is true. A negated rule that holds
    // therefore also registers its keywordrule.
    if (b) {
        // The rule has been fullfilled: check if any keywordrule holds,
        // stating that at this point a fixed_constant should
        // be added to the DocRouterEnvironment.

        String misc = "";
        String key = "keywordrule=";
        if (this.misc1 != null && this.misc1.indexOf(key) >= 0) {
            misc = this.misc1;
        } else if (this.misc2 != null && this.misc2.indexOf(key) >= 0) {
            misc = this.misc2;
        }
        if (misc.length() > 0) {
            // p is the index just after "keywordrule=". The value ends at the next ';' searched
            // from p+1, or at the end of misc. Example: "keywordrule=ds.sender.obj;" gives
            // "ds.sender.obj".
            int p = misc.indexOf(key) + key.length();
            int q = misc.indexOf(";", p+1);
            String keywordrule = "";
            if (q > p) {
                keywordrule = misc.substring(p, q);
            } else {
                keywordrule = misc.substring(p);
            }

            // The form will be datasetname.[sender|receiver|intchgtype|intchgindividual].objectname
            int dot1 = keywordrule.indexOf(".");
            int dot2 = keywordrule.lastIndexOf(".");
            if (dot1 < 0 || dot2 <= dot1) {
                String msg = "DRRule.launchOperation() failed to parse fixed keywordrule "
                      + keywordrule
                      + ". Format must be datasetname.[sender|receiver|intchgtype|intchgindividual].objectname";
                throw new IllegalArgumentException(msg);
            }
            String dataset = keywordrule.substring(0, dot1);
            String objecttype = keywordrule.substring(dot1+1, dot2);
            String name = keywordrule.substring(dot2+1);

            // The type is matched case-insensitively. Each class is loaded on first use and cached
            // in the static fields at the bottom of the class.
            Class queryclass = null;
            if (objecttype.equalsIgnoreCase("sender")) {
                queryclass = (senderClass == null)? (senderClass = classForName("be.obvovik.jc.core.Sender")):senderClass;
            } else if (objecttype.equalsIgnoreCase("receiver")) {
                queryclass = (receiverClass == null)? (receiverClass = classForName("be.obvovik.jc.core.Receiver")):receiverClass;
            } else if (objecttype.equalsIgnoreCase("intchgtype")) {
                queryclass = (interchangeTypeClass == null)? (interchangeTypeClass = classForName("be.obvovik.jc.core.InterchangeType")):interchangeTypeClass;
            } else if (objecttype.equalsIgnoreCase("intchgindividual")) {
                queryclass = (interchangeIndividualClass == null)? (interchangeIndividualClass = classForName("be.obvovik.jc.core.InterchangeIndividual")):interchangeIndividualClass;
            }
            if (queryclass == null) {
                String msg = "DRRule.launchOperation() failed to resolve the objecttype '"
                      + objecttype
                      + "' for the fixed keywordrule "
                      + keywordrule
                      + ". Allowed objecttypes are 'sender' or 'receiver' or 'intchgtype' or 'intchgindividual'.";
                throw new IllegalArgumentException(msg);
            }

            // An IOException from registering the rule is turned into an unchecked
            // IllegalArgumentException, so callers see a single exception type.
            try {
                  dre.addKeywordRules(new String(dataset), queryclass, new String(name));
            } catch (IOException ioe) {
                throw new IllegalArgumentException(ioe.getMessage());
            }
        }
    }

    return b;
  }

  /**
   * Tests the parsed content (a Vector of XML elements, EDI segments or MRT records) against this rule,
   * depending on the rule_type. It will call the matching isValidContent**() method using the given data.
   *
   * @return The DRRule that should be executed. This is either this instance, or it is a subrule.
   */
  public DRRule isValidContent(Vector p_data, int recursivelevel, DataLoaderInterface dl, DREnvironment dre) throws IllegalArgumentException
  {
    DRRule rr = null;
    switch(this.rule_type)
    {
        case DRRule.RULE_TYPE_XML :
          rr = this.isValidContentXML(p_data,recursivelevel,dl,dre);
          break;
        case DRRule.RULE_TYPE_EDI :
          rr = this.isValidContentEDI(p_data,recursivelevel,dl,dre);
          break;
        case DRRule.RULE_TYPE_MRT :
          rr = this.isValidContentMRT(p_data,recursivelevel,dl,dre);
          break;
        default :
          // We should never come here (for that matter also not for HEADER rules...).
          break;
    }
    return rr;

  }

  /**
   * Tests the header properties of an interchange against this CONTEXT rule.
   * @param p_props The properties of the interchange, key=propertyname and value=propertyvalue.
   * @throws DocRouterException If the evaluation fails.
   * @return The DRRule that should be executed. This is either this instance, or it is a subrule.
   */
  public DRRule isValidHeader(Hashtable p_props, int recursivelevel, DREnvironment dre) throws DocRouterException
  {
    DRRule rr = null;
    switch(this.rule_type)
    {
        case DRRule.RULE_TYPE_CONTEXT :
          rr = this.isValidHeaderRule(p_props,recursivelevel,dre,dre.dl);
          break;
        default :
          // We will never enter here.
          break;
    }
    return rr;
  }

  /**
   * @return The current version.
   */
  public String getVersion()
  {
  	return VERSION;
  }

  public String getConditionKey() {
    String s = "";
    switch(this.rule_type)
    {
        case DRRule.RULE_TYPE_XML :
          s = this.getConditionKeyXML();
          break;
        case DRRule.RULE_TYPE_EDI :
          s = this.getConditionKeyEDI();
          break;
        case DRRule.RULE_TYPE_CONTEXT :
          s = this.getConditionKeyHEADER();
          break;
        case DRRule.RULE_TYPE_MRT :
          s = this.getConditionKeyMRT();
          break;
        default :
          break;
    }

    return s;
  }

  // ----- Private Methods --------

  /**
   * Checks the parsed XML elements against this rule and, on a match, against its subrules.
   * @throws IllegalArgumentException if any unsolvable db-problems occur while getting the subrules for this rule.
   * @return This rule, a matching subrule or null.
   */
  private DRRule isValidContentXML(Vector p_data, int recursivelevel,DataLoaderInterface dl, DREnvironment dre) throws IllegalArgumentException {

    DRRule returnvalue = null;
    if (!this.get__enabled()) {
        return null;
    }

    if (p_data == null || p_data.size() < 1) {
        // Never allowed, an XML content must have data ..
        return null;
    }

    int vsize = p_data.size();
    boolean rule_ok = false;

    // If the attribs array isn't null, then we should do more than only checking the source + target.
    boolean attr_ok = false;
    String s = ""; // !! target
    ParsedXMLElement el = null;
    for (int i=0; i<vsize; i++) {
        el = (ParsedXMLElement)p_data.elementAt(i);

        // Elements without attributes are only checked when the rule lists no attribs. Elements
        // with attributes are only checked when it does.
        if (el.attributes == null) {

            if (this.attribs == null || this.attribs.length <= 0) {
              // No extra attribs to check !
              // do the pattern check now.
              // .. depends on .contains or not ..
              if (this.xpath_contains) {

                  // With contains-matching, only the xpath substring decides the match: the
                  // operation gets empty source and target. Its result still passes through
                  // negation and keywordrule handling with this rule's misc fields.
                  if (el.xpath.indexOf(this.xpath) != -1 && this.launchOperation(DRRule.OPER_CONTAINS, "", "", false, dre)) {
                    rule_ok = true;
                    break;
                  }
              } else {

                  // With exact xpath matching, the element value is compared with the rule's
                  // operation, value and negation.
                  if (this.xpath.equals(el.xpath) && this.launchOperation(this.get__operation(), this.get__value(), el.value, this.get__notresult(), dre)) {
                    rule_ok = true;
                    break;
                  }
              }
            }
            // Moves on to the next element without looking at the attribute branch.
            continue;
        }

        if (this.attribs == null || this.attribs.length == 0) {
          continue;
        }

        // Every listed attrib must occur as a substring of the element's attribute text. The value
        // and operation are not evaluated on this path.
        attr_ok = true;
        for (int j=0; j<this.attribs.length; j++) {

            if (el.attributes.indexOf(this.attribs[j]) == -1) {
                attr_ok = false;
                break;
            }
        }
        if (attr_ok) {
          rule_ok = true;
          break;
        }
    } // for

    if (!rule_ok) {

      if (dl.getTracer() != null) {
          dl.getTracer().traceRule(this, recursivelevel, "[NOK]");
      }
      return null;
    }

    if (dl.getTracer() != null) {
        dl.getTracer().traceRule(this, recursivelevel, "[OK]");
    }

    // hitcount is transient and counts every level that matches, including parents whose subrules
    // decide the final answer.
    this.hitcount++;

    // Now check for subrules : if there are subrules, and if they are valid,
    // then they will override this rule (because we have more information to
    // determine what rule should really be executed).
    // This happens recursively.
    DRRule rr = null;
    DRRule[] subrules;

    try {
        subrules = dl.getSubRules(this.id);
    } catch (Exception e) {
        throw new IllegalArgumentException("Exception : " + e.getClass() + " while getting subrules " + e.getMessage());
    }

	  if (subrules == null || subrules.length == 0) {
      // A leaf rule is returned unless it is dynamic and the environment reports no interchanges.
      // In that case the subrule loop below is reached with whatever getSubRules returned.
      if (!this.isDynamic() || dre.checkForInterchanges()) {
        return this;
      } else {
          // Dynamic rules should always have subrules!!
          if (dl.getTracer() != null) {
              dl.getTracer().traceRule(this, recursivelevel, "[NOK] (no interchange found)");
          }
      }
    }

    // Subrules are tried in the order the loader returns them. The first non-null result wins, so
    // that order sets the priority.
    for (int i=0; i<subrules.length; i++) {
      rr = subrules[i];
      if (rr == null) {
        throw new IllegalArgumentException("XML Rule not found for id:" + subrules[i].get__id());
      }
      // The depth grows by one per level and is only used for tracing.
      returnvalue = rr.isValidContentXML(p_data,recursivelevel + 1,dl,dre);
      if (returnvalue != null) {

          if (dl.getTracer() != null) {
              dl.getTracer().traceRule(this, recursivelevel, "[OK]");
          }
          return returnvalue;
      }
    }

    if (dl.getTracer() != null) {
        dl.getTracer().traceRule(this, recursivelevel, "[NOK]");
    }
    return null;
  }

  /**
   * Checks the parsed MRT records against this rule and, on a match, against its subrules.
   * @throws IllegalArgumentException if any unsolvable db-problems occur while getting the subrules for this rule.
   * @return This rule, a matching subrule or null.
   */
  private DRRule isValidContentMRT(Vector p_data, int recursivelevel, DataLoaderInterface dl, DREnvironment dre) throws IllegalArgumentException {

    DRRule returnvalue = null;
    if (!this.get__enabled()) {
        return null;
    }

    if (p_data == null || p_data.size() < 1) {
        // Never allowed, an MRT content must have data !
        return null;
    }

    int vsize = p_data.size();
    boolean rule_ok = false;

    boolean bb = false;
    String s = ""; // !! target
    ParsedMRTRecord rec = null;

    for (int i=0; i<vsize; i++) {

        rec = (ParsedMRTRecord)p_data.elementAt(i);

        // With an occurrence set, records are expected in ascending recordcount. The loop stops at
        // the first count above the wanted one and skips all others. -1 means all records.
        if (this.get__occurrence() > -1) {

          if (rec.recordcount > this.get__occurrence()) {
            break;
          }

          if (this.get__occurrence() != rec.recordcount) {
            continue;
          }
        }

        // In delimited mode, delimiter and delimiter_fieldno pick the field. Otherwise pos1 and
        // pos2 pick a fixed slice. The defaults are 1 to 8.
        if (this.delimited) {

            s = rec.getDelimitedField(this.delimiter, this.delimiter_fieldno);
        } else {

            s = rec.getFixedPart(pos1, pos2);
        }
        // A null field never matches, even with notresult set, because the operation is not run
        // for it.
        if (s == null) {
          s = "";
        } else {

          if (this.launchOperation(this.get__operation(), this.get__value(), s, this.get__notresult(), dre)) {
            rule_ok = true;
            break;
          }
        }
    } // for

    if (!rule_ok) {
      if (dl.getTracer() != null) {
          dl.getTracer().traceRule(this, recursivelevel, "[NOK]");
      }
      return null;
    }

    if (dl.getTracer() != null) {
        dl.getTracer().traceRule(this, recursivelevel, "[OK]");
    }

    this.hitcount++;

    // Now check for subrules : if there are subrules, and if they are valid,
    // then they will override this rule (because we have more information to
    // determine what rule should really be executed).
    // This happens recursively.
    DRRule rr = null;
    DRRule[] subrules;

    try {
        subrules = dl.getSubRules(this.id);
    } catch (Exception e) {
        throw new IllegalArgumentException("Exception : " + e.getClass() + " while getting subrules " + e.getMessage());
    }

	  if (subrules == null || subrules.length == 0) {

        if (!this.isDynamic() || dre.checkForInterchanges()) {
          return this;
        } else {
            // Dynamic rules should always have subrules!!
            if (dl.getTracer() != null) {
                dl.getTracer().traceRule(this, recursivelevel, "[NOK] (no interchange found)");
            }
        }
    }

    for (int i=0; i<subrules.length; i++) {
      rr = subrules[i];
      if (rr == null) {
        throw new IllegalArgumentException("MRT Rule not found for id:" + subrules[i]);
      }
      returnvalue = rr.isValidContentMRT(p_data,recursivelevel + 1, dl, dre);
      if (returnvalue != null) {

          if (dl.getTracer() != null) {
              dl.getTracer().traceRule(this, recursivelevel, "[OK]");
          }
          return returnvalue;
      }
    }

    if (dl.getTracer() != null) {
        dl.getTracer().traceRule(this, recursivelevel, "[NOK]");
    }

    return null;
  }

  /**
   * Checks the header properties against this CONTEXT rule and, on a match, against its subrules.
   * Content subrules are evaluated through the DREnvironment when content scanning is on.
   * @throws IllegalArgumentException if any unsolvable db-problems occur while getting the subrules for this rule.
   * @return This rule, a matching subrule or null.
   */
  private DRRule isValidHeaderRule(Hashtable p_props, int recursivelevel, DREnvironment dre, DataLoaderInterface dl) throws DocRouterException, IllegalArgumentException
  {

    DRRule returnvalue = null;

    // Disabled rules and interchanges without properties never match.
    if (!this.get__enabled() || p_props == null || p_props.size() == 0) {
        // Never allowed, a HEADER rule must have properties !
      return null;
    }

    // objects for the operation code.
    Hashtable h = null;
    Object obj = null;
    Object key = null;
    Object value = null;

    // Every rule property must hold, since this is an AND-list. The first missing or failing
    // property rejects the rule.
    Enumeration en = this.props.keys();
    while (en.hasMoreElements()) {

	  	key = en.nextElement();

	  	value = this.props.get(key); // I trust that the value will always be a String.

        // Check if this matches !
        obj = p_props.get(key);

        // Here an obj might be null, if this property key doesn't exist in the parsed file.
        if (obj == null) {
            // Only the key "%set%" may be absent from the interchange. It is then compared as an
            // empty string instead of rejecting the rule.
            if (!key.equals("%set%")) {
                if (dl.getTracer() != null) {
                    dl.getTracer().traceRule(this, recursivelevel, "[NOK]");
                }
                return null; // we will never reach this rule !
            }
            obj = new String("");
        }

        // Every property uses the same operation and negation of this rule. Casts assume String
        // values on both sides.
        if (!this.launchOperation(this.get__operation(), (String)value, (String)obj, this.get__notresult(), dre)) {

            if (dl.getTracer() != null) {
                dl.getTracer().traceRule(this, recursivelevel, "[NOK]");
            }
            return null; // we will never reach this rule !
        }
    }

    if (dl.getTracer() != null) {
        dl.getTracer().traceRule(this, recursivelevel, "[OK]");
    }

    this.hitcount++;
    // Now check for subrules : if there are subrules, and if they are valid,
    // then they will override this rule (because we have more information to
    // determine what rule should really be executed).
    // This happens recursively.
    DRRule rr = null;
    DRRule[] subrules = null;

    try {
        subrules = dl.getSubRules(this.id);
    } catch (Exception e) {
        throw new IllegalArgumentException("Exception : " + e.getClass() + " while getting subrules " + e.getMessage());
    }

	  if (subrules == null || subrules.length == 0) {

        if (!this.isDynamic() || dre.checkForInterchanges()) {
          return this;
        } else {
            // Dynamic rules should always have subrules!!
            if (dl.getTracer() != null) {
                dl.getTracer().traceRule(this, recursivelevel, "[NOK] (no interchange found)");
            }
        }
    }


    for (int i=0; i<subrules.length; i++) {
      rr = subrules[i];
      if (rr == null) {
        throw new IllegalArgumentException("HEADER Rule not found for id:" + subrules[i].get__id());
      }

      // Content subrules are only evaluated when content scanning is on, and only when their type
      // fits the environment's content type: 1 EDI, 2 XML, 3 MRT. Others are skipped.
      if (rr.get__rule_type() != RULE_TYPE_CONTEXT) {

          if (dre.scan_content) {

            if (dre.contenttype == 1) { // EDI content

              if (rr.get__rule_type() == RULE_TYPE_EDI) {
                // findRuleByContent is asked instead of recursing directly, so the environment's
                // parsed data is used.
                returnvalue = dre.findRuleByContent(rr);
              }
            } else if (dre.contenttype == 2) { // XML content

              if (rr.get__rule_type() == RULE_TYPE_XML) {
                returnvalue = dre.findRuleByContent(rr);
              }
            } else if (dre.contenttype == 3) { // MRT content
                if (rr.get__rule_type() == RULE_TYPE_MRT) {
                  returnvalue = dre.findRuleByContent(rr);
                }
            }
            if (returnvalue != null) {

                if (dl.getTracer() != null) {
                    dl.getTracer().traceRule(this, recursivelevel, "[OK]");
                }
                 return returnvalue;
            }
          }
      } else {

        // CONTEXT subrules recurse with the same header properties.
        returnvalue = rr.isValidHeaderRule(p_props,recursivelevel + 1,dre, dl);
        if (returnvalue != null) {

            if (dl.getTracer() != null) {
                dl.getTracer().traceRule(this, recursivelevel, "[OK]");
            }
            return returnvalue;
        }
      }
    }

    if (dl.getTracer() != null) {
        dl.getTracer().traceRule(this, recursivelevel, "[NOK]");
    }
    return null;
  }

  /**
   * Checks the parsed EDI segments against this rule and, on a match, against its subrules.
   * <br><br>
   * If found, the method returns a DRRule.<br>If no DRRule has been found, then it will return 'null'.
   */
  private DRRule isValidContentEDI(Vector p_data, int recursivelevel, DataLoaderInterface dl, DREnvironment dre) throws IllegalArgumentException
  {

    DRRule returnvalue = null;
    if (!this.get__enabled()) {
        return null;
    }

    if (p_data == null || p_data.size() < 1) {
        // Never allowed, an EDI content must have data ..
        return null;
    }

    int vsize = p_data.size();
    boolean rule_ok = false;

    boolean bb = false;
    String s = ""; // !! target
    ParsedEdiSegment seg = null;
    for (int i=0; i<vsize; i++) {

        seg = (ParsedEdiSegment)p_data.elementAt(i);

        // Same occurrence rule as for MRT, based on the segment count. Records past the wanted
        // count end the scan.
        if (this.get__occurrence() > -1) {

          if (seg.getSegmentCount() > this.get__occurrence()) {
            break;
          }

          if (this.get__occurrence() != seg.getSegmentCount()) {
            continue;
          }
        }

        // Only segments with the exact segtag are compared. level1 and level2 pick the data
        // element and component.
        if (segtag.equals(seg.getSegmentTag())) {

          s = seg.getDataIncludeFirstOfComposite(level1, level2);
          if (s == null) {
            s = "";
          } else {

            if (this.launchOperation(this.get__operation(), this.get__value(), s, this.get__notresult(), dre)) {
              rule_ok = true;
              break;
            }
          }
        }
    } // for

    if (!rule_ok) {
      if (dl.getTracer() != null) {
          dl.getTracer().traceRule(this, recursivelevel, "[NOK]");
      }
      return null;
    }

    if (dl.getTracer() != null) {
        dl.getTracer().traceRule(this, recursivelevel, "[OK]");
    }

    this.hitcount++;

    // Now check for subrules : if there are subrules, and if they are valid,
    // then they will override this rule (because we have more information to
    // determine what rule should really be executed).
    // This happens recursively.
    DRRule rr = null;
    DRRule[] subrules;

    try {
        subrules = dl.getSubRules(this.id);

    } catch (Exception e) {
        throw new IllegalArgumentException("Exception : " + e.getClass() + " while getting subrules " + e.getMessage());
    }
	  if (subrules == null || subrules.length == 0) {

      if (!this.isDynamic() || dre.checkForInterchanges()) {
        return this;
      } else {
          // Dynamic rules should always have subrules!!
          if (dl.getTracer() != null) {
              dl.getTracer().traceRule(this, recursivelevel, "[NOK] (no interchange found)");
          }
      }
    }

    for (int i=0; i<subrules.length; i++) {
      rr = subrules[i];
      if (rr == null) {
        throw new IllegalArgumentException("EDI Rule not found for id:" + subrules[i].get__id());
      }
      // Unlike the XML, MRT and header variants, a matching subrule is returned here without
      // tracing this level as [OK] a second time.
      returnvalue = rr.isValidContentEDI(p_data,recursivelevel + 1,dl,dre);
      if (returnvalue != null) {
          return returnvalue;
      }
    }

    if (dl.getTracer() != null) {
        dl.getTracer().traceRule(this, recursivelevel, "[NOK]");
    }
    return null;
  }

  // ----- Display Methods ------
  private String getConditionKeyEDI() {

    String s = segtag;
    s = s + "[";
    s = s + level1 + ",";
    s = s + level2 + "]";
    return s;
  }

  private String getConditionKeyXML() {

    String s = "";

    if (this.xpath_contains) {
        s = s + "[<" + this.xpath + ">";
    } else {
        s = s + "[" + this.xpath;
    }

    if (this.attribs != null) {
      s = s + "@";
      for (int i=0; i<this.attribs.length; i++) {
        s = s + this.attribs[i];
        if (i < this.attribs.length -1) s = s + " && ";
      }
    }
    s = s + "]";

    return s;
  }

  public String getConditionKeyMRT() {

    String s = "";

    if (this.delimited) {

        s = s + "[" + this.delimiter + this.delimiter_fieldno + "]";
    } else {

        s = s + "[" + this.pos1 + "," + this.pos2 + "]";
    }

    return s;
  }

  private String getConditionKeyHEADER() {

    String s = "";

    if (this.props == null || this.props.size() < 1) {
        return "[]";
    }

    String key = "";
    String value = "";
    Object obj = null;
    s = "[";
    int ii = this.props.size();
    int i = 0;
    Enumeration en = this.props.keys();
    while (en.hasMoreElements()) {

        key = (String)en.nextElement();
        obj = this.props.get(key);
        if (obj instanceof String) {
            s = s + key + "==" + (String)obj;
        } else {
            s = s + key + "== ... ";
        }

        // " && " is placed between entries only. Non-String values are shown as "... ". Hashtable
        // order decides the order shown.
        if (i < ii-1) {
            s = s + " && ";
        }
        i++;
    }
    s = s + "]";
    return s;
  }

  public String toString()
  {
  	String s = "";

    if (!this.enabled) {
        s = s + "[disabled] ";
    }

    if (this.rule_type == DRRule.RULE_TYPE_EDI) s = s + "EDI: ";
    else if (this.rule_type == DRRule.RULE_TYPE_XML) s = s + "XML: ";
    else if (this.rule_type == DRRule.RULE_TYPE_MRT) s = s + "MRT: ";
    else if (this.rule_type == DRRule.RULE_TYPE_CONTEXT) s = s + "HEADER: ";
    else s = s + "OBJ: ";

    // Rules with a response get their id in parentheses.
    if (this.response_id > 0) {
      s = s + "(" + this.id + ") :";
    } else {
      s = s + this.id + ":";
    }

    s = s + this.name;

  	return s;
  }

  /**
   * Joins each rule's expression with " AND ". Example: two rules give "A AND B".
   */
  public static String getExpression(DRRule[] rulepath) {
      String s = "";
      int ii = rulepath.length;
      for (int i=0; i<ii; i++) {
          s = s + rulepath[i].getLogicalExpression();
          if (i < ii-1) {
              s = s + " AND ";
          }
      }
      return s;
  }

  public String getLogicalExpression() {

      String s = "";
      s = s + getConditionKey();
      // CONTEXT rules show only their property list, because each property already carries its
      // value there.
      if (this.rule_type == DRRule.RULE_TYPE_CONTEXT) {
          return s;
      }


      // Looks up the operator symbol by position, so OPERATIONS, OPERATION_OPERS and
      // OPERATION_NOT_OPERS must stay index-aligned. An unknown operation adds no symbol.
      for (int i=0; i<DRRule.OPERATIONS.length; i++) {
        if (this.operation != DRRule.OPERATIONS[i]) { continue; }
        if (this.notresult) {

            s = s + DRRule.OPERATION_NOT_OPERS[i];
        } else {
            s = s + DRRule.OPERATION_OPERS[i];
        }
      }

      s = s + this.value;
      return s;
  }
  // --------------------------- JC_BASE COMPLIANT METHODS ----------------------------
  public java.lang.String getName()
  {
    return this.name;
  }
  public void setName(String s)
  {
    this.name = s;
  }
  public String getClassName()
  {
    return "be.obvovik.jc.core.DRRule";
  }
  /**
   * Always false, and every DBObject method below returns a fixed value or does nothing. This
   * class does not take part in persistence through these methods.
   */
  public boolean equals(DBObject obj)
  {
    return false;
  }
  public void setTimeStamp(long stamp)
  {
    this.timestamp = stamp;
  }
  public long getTimeStamp()
  {
    return this.timestamp;
  }
  /**
   * Always false. setChanged ignores its argument and changeFlag is never read here.
   */
  public boolean isChanged()
  {
    return false;
  }
  public void setChanged(boolean b)
  {
  }
  public boolean deleteObjectRelations(OSConnector conn, String source, int level) throws ExceptionDBObjectRelation, ExceptionDBManager
  {
    return false;
  }
  public boolean addDBObject(OSConnector conn, int p_code, OSCollection p_coll, String source, RootInterface rootp, SequentialKeyHandler keyhandler) throws ExceptionDBObjectRelation, ExceptionDBManager
  {
    return false;
  }
  public Vector getUpdated()
  {
    return null;
  }
  public int update(boolean checklock, DBObject modifiedobject, long newtimestamp, GetObjectByRef objectgetter, OSConnector conn, String source, boolean isserverupdate, CollectionInterface p_oscoll, Object helper1, Object helper2) throws ExceptionOptimisticLock, ExceptionDBRefNotFound, ExceptionDBObjectRelation, ExceptionDBManager
  {
    return 0;
  }
  public DBReference getDBReference()
  {
    return null;
  }
  public void setDBReference(DBReference d)
  {
  }
  public DBObject cloneIt(int level, GetObjectByRef refgetter, Hashtable dbreferences)
  {
    return null;
  }
  public int compareTo(String fieldname, Object value) throws ExceptionBadDBObjectVariableValue
  {
    return 0;
  }
  public int compareKeyTo(Object value)
  {
    return 0;
  }
  public String getFieldType(String fieldname)
  {
    return null;
  }
  public Object getVariable(String s)
  {
    return null;
  }
  public int updateValue(String fieldname, Object newvalue)
  {
    return 0;
  }
  public long getPessimisticLockTimestamp()
  {
    return 0;
  }
  public void setPessimisticLockTimestamp(long l)
  {
  }
  public int getObjectId()
  {
    return 0;
  }
  public int getIndexInCollection()
  {
    return 0;
  }
  public void setIndexInCollection(int i)
  {
  }
  public void setAllValues(Hashtable h)
  {
  }
  public Hashtable getAllValues()
  {
    return null;
  }
  /**
   * Each String value is read three ways: as text, as a boolean ("true" in any case), and as an
   * int (0 if unparsable). The key then picks the one to use. Non-String values reset the field to
   * "", false or 0. Unknown keys are ignored.
   */
  public void setTheValues(Hashtable h)
  {
      Enumeration en = h.keys();
      String key;
    Object vvalue;
      String s_val;
      boolean b_val;
      int i_val;

      while (en.hasMoreElements()) {

        key = (String)en.nextElement();
        vvalue = h.get(key);
        s_val = "";
        b_val = false;
        i_val = 0;

      if (vvalue instanceof String) {
        s_val = (String)vvalue;
        if (s_val.equalsIgnoreCase("true")) {
          b_val = true;
        }
        try {
          i_val = Integer.parseInt(s_val);
        } catch (Exception eeee) {
          // not a valid int: i_val stays 0
        }
      } // if
        if (key.equals("name")) {

          this.name = s_val;
          continue;
        }
        if (key.equals("rule_type")) {

          this.rule_type = i_val;
          continue;
        }
        if (key.equals("enabled")) {

          this.enabled = b_val;
          continue;
        }
        if (key.equals("weight")) {

          this.weight = i_val;
          continue;
        }
        if (key.equals("sndrcv")) {

          this.sndrcv = s_val;
          continue;
        }
        if (key.equals("misc1")) {

          this.misc1 = s_val;
          continue;
        }
        if (key.equals("misc2")) {

          this.misc2 = s_val;
          continue;
        }
        if (key.equals("groupname")) {

          this.groupname = s_val;
          continue;
        }
        if (key.equals("value")) {

          this.value = s_val;
          continue;
        }
        if (key.equals("notresult")) {

          this.notresult = b_val;
          continue;
        }
        if (key.equals("operation")) {

          this.operation = i_val;
          continue;
        }
        if (key.equals("occurrence")) {

          this.occurrence = i_val;
          continue;
        }
        if (key.equals("segtag")) {

          this.segtag = s_val;
          continue;
        }
        if (key.equals("level1")) {

          this.level1 = i_val;
          continue;
        }
        if (key.equals("level2")) {

          this.level2 = i_val;
          continue;
        }
        if (key.equals("pos1")) {

          this.pos1 = i_val;
          continue;
        }
        if (key.equals("pos2")) {

          this.pos2 = i_val;
          continue;
        }
        if (key.equals("delimited")) {

          this.delimited = b_val;
          continue;
        }
        if (key.equals("delimiter")) {

          this.delimiter = s_val;
          continue;
        }
        if (key.equals("delimiter_fieldno")) {

          this.delimiter_fieldno = i_val;
          continue;
        }
        if (key.equals("xpath_contains")) {

          this.xpath_contains = b_val;
          continue;
        }
        if (key.equals("xpath")) {

          this.xpath = s_val;
          continue;
        }
        if (key.equals("attribs")) {

          // attribs are ';'-separated, and props are ';'-separated "key=value" pairs.
          this.attribs = StringTools.getTokens(s_val, ";");
          continue;
        }

        if (key.equals("props")) {

          this.props = StringTools.getPairs(s_val, ";", "=");
          continue;
        }
        if (key.equals("isexclusive")) {

          this.isexclusive = b_val;
          continue;
        }
      } // while
  }
  static Class senderClass;
  static Class receiverClass;
  static Class interchangeTypeClass;
  static Class interchangeIndividualClass;
  /**
   * Used by the lazy class lookups in launchOperation. A missing class becomes an Error, so it is
   * not caught by the Exception handlers around rule evaluation.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
  }

}
