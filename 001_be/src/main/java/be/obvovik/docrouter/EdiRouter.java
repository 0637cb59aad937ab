package be.obvovik.docrouter;

import be.obvovik.docrouter.loaders.DataLoaderInterface;
import be.obvovik.dommapper.engine.parsers.EdiEnvironment;
import be.obvovik.dommapper.engine.parsers.EdiParser;
import be.obvovik.dommapper.engine.parsers.EdiSegmentListener;
import be.obvovik.dommapper.engine.parsers.ExceptionEdiParser;
import be.obvovik.dommapper.engine.parsers.ParsedEdiSegment;
import be.obvovik.jc.core.DRRule;
import be.obvovik.jc.core.EdiStandard;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * Specific Router for Edi Files. Parses the content fo the requested file and looks if a rule can be found.
 */
public class EdiRouter implements EdiSegmentListener {

    public static final String VERSION = "1.0.002 (26/06/2001)";

    private Vector vvv = new Vector(20);

    private Logging logging = null;

    private boolean debug = false;

    public void setDebug(boolean b) {
        this.debug = b;
    }

    public boolean getDebug() {
        return this.debug;
    }

    public void setLogging(Logging log) {
        this.logging = log;
    }

    /**
     * Interface companion EdiSegmentListener
     */
    public int processSegment(ParsedEdiSegment s) throws ExceptionEdiParser {

        // Always 0; segments are only collected, never judged here.
        int returnvalue = 0;

        // Collects every parsed segment into the list that the rules are matched against.
        vvv.addElement(s);

        if (debug) {

            // Debug logging assumes setLogging was called; with debug on and no logger this
            // throws.
            logging.Log(7, 0, "DOCRDM", 0, 0, 106, "docrouter: edirouter", "EdiRouter segment:"
                    + StringTools.filterCrLf(s.toString()), null);
        }

        return returnvalue;

    }

    // called by the DocRouter object
    /**
     * 
     * <code>findRuleByContent</code> Find the rule matching current content.
     * 
     * @param <code>buff</code> Variable declaration
     * @param <code>content_edi_rules</code> Variable declaration
     * @param <code>dl</code> Variable declaration
     * @param <code>dre</code> Variable declaration
     * @return <code>DRRule</code>
     */
    public DRRule findRuleByContent(byte[] buff, DRRule[] content_edi_rules, DataLoaderInterface dl, DREnvironment dre)
            throws DocRouterException {

        // Edi standards are loaded once from the data loader and cached in the environment for
        // later rules.
        EdiStandard[] edistandards = dre.getEdiStandards();

        if (edistandards == null) {
            try {
                edistandards = dl.getEdiStandards();
                dre.setEdiStandards(edistandards);
            } catch (Exception e1) {

                throw new DocRouterException("Exception : " + e1.getClass() + " while getting ediStandards "
                        + e1.getMessage());

            }
        }

        DRRule r = null;
        long now = 0;
        long delta = 0;
        long now2 = 0;

        // use the parsed edi object
        if (dre.getParsedEdiContent() != null) {
            // Reuses segments parsed for an earlier rule so the content is parsed at most once per
            // environment.
            vvv = dre.getParsedEdiContent();

            // build the parsed edi object
        } else {

            // A fresh list is needed because processSegment appends to vvv during parsing.
            vvv = new Vector();

            InputStream instream = null;

            // the buffer may be shared between rules, so it is only read
            // through a ByteArrayInputStream
            instream = new ByteArrayInputStream(buff);

            EdiEnvironment env = new EdiEnvironment();

            // Character checking is switched off so the parse is lenient for routing.
            env.setCheckEdiChars(false);

            // set the ediStandards
            env.setEdiStandards(edistandards);

            // remove carriage return line feed
            env.setFilterBytes("\r\n".getBytes());

            EdiParser ediparser = new EdiParser(env);

            try {
                ediparser.setInputStream(instream);
                ediparser.setListener(this);

                now = System.currentTimeMillis();
                ediparser.parse();
                now2 = System.currentTimeMillis();

                // Cached only after a successful parse; a failed parse leaves the environment
                // without parsed content.
                dre.setParsedEdiContent(vvv);

            } catch (Exception e) {

                throw new DocRouterException("ERROR: Exception finding rule by EdiRouter:" + e.getClass().getName()
                        + ":" + e.getMessage(), 1, "EdiRouter.findRuleByContent");
            }

        }

        // An empty segment list, from cache or parser, is an error with code 2, not a "no match".
        if (vvv.size() < 1) {
            throw new DocRouterException("ERROR: EdiRouter has no inputdata finding rule ",
                    2, "EdiRouter.findRuleByContent");
        }

        delta = now2 - now;
        // Rules are tried in array order and the first rule that returns a match wins; delta is
        // computed but not used.
        for (int i = 0; i < content_edi_rules.length; i++) {

            if ((r = content_edi_rules[i].isValidContent(vvv, 0, dl, dre)) != null) {
                now = System.currentTimeMillis();
                delta = now - now2;

                return r;
            }

        }

        // Null means no rule matched this content.
        return null;

    }

    public static void main(String[] args) {
        int i = 1;
    }

}
