/*
 * Decides whether an XML DOM document satisfies one configured test. checkForCondition runs the
 * XPath through DomEngine in getDataValues and keeps only the Text nodes it returns. It passes
 * each text to a type-specific checker (date, boolean, string or number), which converts it and
 * calls one of the compare overloads with the configured compare type. The set type then combines
 * the per-node results: ANY stops at the first match and ALL stops at the first miss. Fields are
 * filled by the int setters or by the set__ variants that take names as text, and lastcheckedvalue
 * is rewritten on every evaluated node.
 */
package be.obvovik.monitor;

import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.ExceptionDomEngine;

import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class Condition
{
    static final public String VERSION = "1.0.000 06/06/2002";

    /**
     * Data type codes held in datatype. checkForCondition dispatches on them, and any other value,
     * including the initial 0, makes every node fail its check.
     */
    static public final int DATE = 1;
    static public final int BOOLEAN = 2;
    static public final int STRING = 3;
    static public final int NUMBER = 4;

    /**
     * Compare type codes. Only EQUAL and NOTEQUAL give a result for boolean and string checks,
     * while numbers and dates accept all six.
     */
    static public final int EQUAL = 0;
    static public final int NOTEQUAL = 1;
    static public final int LESS = 2;
    static public final int LESSOREQUAL = 3;
    static public final int GREATER = 4;
    static public final int GREATEROREQUAL = 5;

    /**
     * Set type codes that decide how the results of several matching nodes combine. The settype
     * field starts at ANY (0).
     */
    static public final int ANY = 0;
    static public final int ALL = 1;

    private String xpath = "";
    private int datatype = 0;
    private String format = null;
    private String value = null;
    private int comparetype = 0;
    private int settype = 0;
    private String description = "";

    /**
     * Text of the node most recently evaluated by checkForCondition, including the node that ended
     * the loop early. It stays empty until a document yields at least one text node.
     */
    private String lastcheckedvalue = "";

    /**
     * Description
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Description
     */
    public void set__description(String description)
    {
        this.description = description;
    }

    /**
     * XPathCrieria
     */
    public void setXPath(String str)
    {
        xpath = str;
    }

    /**
     * XPathCrieria
     */
    public void set__xpath(String str)
    {
        xpath = str;
    }

    /**
     * Data Type
     */
    public void setDataType(int str)
    {
        datatype = str;
    }

    /**
     * Data Type
     */
    public void set__datatype(String str)
    {
        // Names are matched ignoring case, so "number" and "NUMBER" both give NUMBER. Any name
        // other than the four below leaves the type at DATE (1).
        datatype = 1;
        if (str.equalsIgnoreCase("DATE"))
        {
            datatype = DATE;
        }
        else if (str.equalsIgnoreCase("STRING"))
        {
            datatype = STRING;
        }
        else if (str.equalsIgnoreCase("NUMBER"))
        {
            datatype = NUMBER;
        }
        else if (str.equalsIgnoreCase("BOOLEAN"))
        {
            datatype = BOOLEAN;
        }
    }

    /**
     * Format
     */
    public void setFormat(String format)
    {
        this.format = format;
    }

    /**
     * Format
     */
    public void set__format(String format)
    {
        this.format = format;
    }

    /**
     * Value
     */
    public void setValue(String str)
    {
        value = str;
    }

    /**
     * Value
     */
    public void set__value(String str)
    {
        value = str;
    }

    /**
     * Compare Type
     */
    public void setCompareType(int str)
    {
        comparetype = str;
    }

    /**
     * Compare Type
     */
    public void set__comparetype(String str)
    {
        // (equal|notequal|less|lessorequal|greater|greaterorequal)
        comparetype = 0;
        // An unknown name leaves the EQUAL set just above.
        if (str.equalsIgnoreCase("EQUAL"))
        {
            comparetype = EQUAL;
        }
        else if (str.equalsIgnoreCase("NOTEQUAL"))
        {
            comparetype = NOTEQUAL;
        }
        else if (str.equalsIgnoreCase("LESS"))
        {
            comparetype = LESS;
        }
        else if (str.equalsIgnoreCase("LESSOREQUAL"))
        {
            comparetype = LESSOREQUAL;
        }
        else if (str.equalsIgnoreCase("GREATER"))
        {
            comparetype = GREATER;
        }
        else if (str.equalsIgnoreCase("GREATEROREQUAL"))
        {
            comparetype = GREATEROREQUAL;
        }
    }

    /**
     * Set Type condition type
     */
    public void setSetType(int str)
    {
        settype = str;
    }

    /**
     * Set Type condition type
     */
    public void set__settype(String str)
    {
        // An unknown name leaves the set type at ANY (0), so only "ALL" changes it.
        settype = 0;
        if (str.equalsIgnoreCase("ALL"))
        {
            settype = ALL;
        }
        else if (str.equalsIgnoreCase("ANY"))
        {
            settype = ANY;
        }
    }

    /**
     * When true, an XPath that fails or yields no node list raises DataNotFoundException. When
     * false, the condition decides from its configured value alone.
     */
    private boolean actionnotfound = false;

    public void set__actionifnotfound(boolean actionnotfound)
    {
        this.actionnotfound = actionnotfound;
    }

    /**
     * XPathCrieria
     */
    public String getXPath()
    {
        return xpath;
    }

    /**
     * XPathCrieria
     */
    public String get__xpath()
    {
        return xpath;
    }

    /**
     * Description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Description
     */
    public String get__description()
    {
        return description;
    }

    /**
     * Last Checked Value
     */
    public String getLastCheckedValue()
    {
        return lastcheckedvalue;
    }

    public boolean get__actionifnotfound()
    {
        return actionnotfound;
    }

    public boolean actionifnotfound()
    {
        return actionnotfound;
    }

    /**
     * Data Type
     */
    public int getDataType()
    {
        return datatype;
    }

    /**
     * Data Type
     */
    public String get__datatype()
    {
        // Maps the code back to its name. Any unknown code, including the initial 0, is reported
        // as DATE.
        switch (datatype)
        {
            case DATE: return "DATE";
            case BOOLEAN: return "BOOLEAN";
            case STRING: return "STRING";
            case NUMBER: return "NUMBER";
        }
        return "DATE";
    }

    /**
     * Format
     */
    public String getFormat()
    {
        return format;
    }

    /**
     * Format
     */
    public String get__format()
    {
        return format;
    }

    /**
     * Value
     */
    public String getValue()
    {
        return value;
    }

    /**
     * Value
     */
    public String get__value()
    {
        return value;
    }

    /**
     * Compare Type
     */
    public int getCompareType()
    {
        return comparetype;
    }

    /**
     * Compare Type
     */
    public String get__comparetype()
    {
        // (equal|notequal|less|lessorequal|greater|greaterorequal)
        switch (comparetype)
        {
            case EQUAL: return "EQUAL";
            case NOTEQUAL: return "NOTEQUAL";
            case LESS: return "LESS";
            case LESSOREQUAL: return "LESSOREQUAL";
            case GREATER: return "GREATER";
            case GREATEROREQUAL: return "GREATEROREQUAL";
        }
        // Codes outside the six constants are reported as EQUAL.
        return "EQUAL";
    }

    /**
     * Set Type condition type
     */
    public int getSetType()
    {
        return settype;
    }

    /**
     * Set Type condition type
     */
    public String get__settype()
    {
        switch (settype)
        {
            case ANY: return "ANY";
            case ALL: return "ALL";
        }
        // Codes other than ANY and ALL are reported as ALL.
        return "ALL";
    }

    /**
     * Check if the document meets the Condition
     */
    public boolean checkForCondition(Document doc) throws DataNotFoundException
    {
        // Null here means no node list was obtained and actionnotfound was off. A non-null vector
        // may still be empty when the XPath selected no text nodes.
        Vector values = getDataValues(doc);

        System.out.println("Condition : type:" + get__datatype() + " set:" +
                           get__settype() + " comparetype:" +
                           get__comparetype());

        if (values == null)
        {
            // Without data, the result depends only on whether a comparison value was configured:
            // a non-blank value fails, while a null or blank value passes.
            if (getValue() != null && getValue().trim().length() != 0)
            {
                return false;
            }
            // no condition value means always true
            return true;
        }

        // Starts false, so an empty vector ends the method with false for both set types.
        boolean elementcheck = false;
        for (int i = 0; i < values.size(); i++)
        {
            lastcheckedvalue = ( (String) values.elementAt(i));

            switch (getDataType())
            {
                case DATE:
                    elementcheck = checkDate( (String) values.elementAt(i));
                    break;
                case BOOLEAN:
                    elementcheck = checkBoolean( (String) values.elementAt(i));
                    break;
                case STRING:
                    elementcheck = checkString( (String) values.elementAt(i));
                    break;

                case NUMBER:
                    elementcheck = checkNumber( (String) values.elementAt(i));
                    break;

                default:
                    elementcheck = false;
            }

            // With ALL the first failing node decides, and with ANY the first passing node does.
            // Example: nodes "5" and "12" with NUMBER, GREATER and value "10": ANY fails on "5",
            // passes on "12" and returns true, while ALL returns false at "5".
            if (elementcheck == false)
            {
                if (getSetType() == ALL)
                {
                    return false;
                }
            }
            else
            {
                if (getSetType() == ANY)
                {
                    return true;
                }
            }
        }
        // Reached only when no early return fired. For ALL with every node passing this is true,
        // and for ANY with no node passing it is false.
        return elementcheck;
    }

    /**
     * Returns the text of the Text nodes the XPath selects, so an expression that ends at elements
     * instead of their text yields an empty vector. An engine exception and a null node list are
     * handled alike: they throw or return null depending on actionnotfound.
     */
    private Vector getDataValues(Document doc) throws DataNotFoundException
    {
        Vector result = new Vector(10);
        DomEngine domengine = new DomEngine();

        Node[] nodes;
        try
        {

            nodes = domengine.getNodeList4XPath(doc, getXPath());

        }
        catch (ExceptionDomEngine e)
        {
            // use the actionnotfound property here
            if (actionifnotfound())
            {
                throw new DataNotFoundException("Condition : " +
                                                getDescription() +
                                                " Error Message: can't found data");
            }
            // The lookup failed and actionnotfound is false, so the caller treats the data as
            // absent.
            return null;
        }

        if (nodes == null)
        {
            // use the actionnotfound property here
            if (actionifnotfound())
            {
                throw new DataNotFoundException("Condition : " +
                                                getDescription() +
                                                " Error Message: can't found data");
            }
            return null;
        }

        for (int i = 0; i < nodes.length; i++)
        {
            // Element, attribute and other non-Text nodes are skipped.
            if (nodes[i] instanceof Text)
            {
                result.addElement(nodes[i].getNodeValue());
                System.out.println(nodes[i].getNodeValue());
            }
        }
        return result;
    }

    /**
     * Both texts must parse as long integers. A text such as "3.5", or a blank value, is caught
     * and counts as a failed check rather than an error.
     */
    private boolean checkNumber(String elementvalue)
    {
        long elemenr, cval;
        try
        {
            elemenr = Long.parseLong(elementvalue);
            cval = Long.parseLong(value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return compare(elemenr, cval);
    }

    /**
     * Only "true", in any letter case, counts as true, so "yes" or "1" compares as false. The
     * configured value is read the same way.
     */
    private boolean checkBoolean(String elementvalue)
    {
        if (elementvalue != null)
        {
            return compare(elementvalue.equalsIgnoreCase("true"),
                           value.equalsIgnoreCase("true"));
        }
        else
        {
            return false;
        }
    }

    /**
     * Compares the exact text, case-sensitively, against the configured value.
     */
    private boolean checkString(String elementvalue)
    {
        if (elementvalue != null)
        {
            return compare(elementvalue, value);
        }
        else
        {
            return false;
        }
    }

    /**
     * Treats the configured value as an age in seconds and compares the node's time with now minus
     * that age. Example: value "3600" with GREATEROREQUAL passes when the parsed time is at most
     * one hour old, because elemenr must be at least now minus 3,600,000 ms.
     */
    private boolean checkDate(String elementvalue)
    {
        if ( (getFormat() != null) && (getFormat().trim().length() > 0))
        {
            // A SimpleDateFormat is built from the pattern on each call. Text that does not match
            // the pattern throws ParseException, which is caught below as a false check.
            SimpleDateFormat parser = new SimpleDateFormat(getFormat());
            try
            {
                Date parsed = parser.parse(elementvalue);
                if (parsed == null)
                {
                    return false;
                }

                long elemenr = parsed.getTime();

                // the condition value is an age in seconds relative to now
                long cval = Long.parseLong(getValue()) * 1000L;
                cval = System.currentTimeMillis() - cval;

                return compare(elemenr, cval);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }

        }

        else
        {
            // Without a format the node text must be epoch milliseconds; a non-numeric value
            // makes the check false.
            try
            {
                long elemenr = Long.parseLong(elementvalue);
                // The configured value is still in seconds here and is scaled by 1000 before being
                // subtracted from the current time.
                long cval = Long.parseLong(getValue()) * 1000L;
                cval = System.currentTimeMillis() - cval;
                System.out.println(elemenr + "\t "+cval);
                return compare(elemenr, cval);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
                return false;
            }
        }

    }

    /**
     * Compare 2 values on the base of the compare type
     */
    public boolean compare(boolean dovalue, boolean compval)
    {
        // The ordering types LESS through GREATEROREQUAL have no meaning for booleans and return
        // false.
        switch (getCompareType())
        {
            case EQUAL:
                return dovalue == compval;
            case NOTEQUAL:
                return dovalue != compval;
            default:
                return false;
        }
    }

    /**
     * Compare 2 values on the base of the compare type
     */
    public boolean compare(String dovalue, String compval)
    {
        // Uses String.equals, so letter case and surrounding spaces matter. The ordering compare
        // types return false.
        switch (getCompareType())
        {
            case EQUAL:
                return dovalue.equals(compval);
            case NOTEQUAL:
                return !dovalue.equals(compval);
            default:
                return false;
        }
    }

    /**
     * Compare 2 values on the base of the compare type
     */
    public boolean compare(long dovalue, long compval)
    {
        // dovalue is the node's number or time and compval is the configured bound, so LESS reads
        // as node < bound.
        switch (getCompareType())
        {
            case EQUAL:
                return dovalue == compval;
            case NOTEQUAL:
                return dovalue != compval;
            case LESS:
                return dovalue < compval;
            case LESSOREQUAL:
                return dovalue <= compval;
            case GREATER:
                return dovalue > compval;
            case GREATEROREQUAL:
                return dovalue >= compval;
            default:
                return false;
        }
    }

    /**
     * Manual test. It loads a Condition from an XML file through Xml2Java, parses a second XML
     * file into a DOM and prints the check result. Both file paths are fixed in the code.
     */
    public static void main(String[] args)
    {
        Condition tc = new Condition();
        String inif = "c:\\temp\\dddddd.xml";
        try
        {
            tc = (Condition) Xml2Java.loadSingleObject(inif);
            DomEngine domengine = new DomEngine();

            String xslfilename = "C:\\tmp\\sem\\123.xml";
            InputStream in = new FileInputStream(xslfilename);
            Document doc = domengine.convertXml2Dom(in, false);
            System.out.println(tc.checkForCondition(doc));
            System.out.println(tc);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Return the version of the Class
     */
    public String getVersion()
    {
        return VERSION;
    }

}
