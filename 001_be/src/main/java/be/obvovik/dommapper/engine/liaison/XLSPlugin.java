/*
 * Exposes spreadsheet work to XSLT stylesheets run by Xalan: extension elements call the methods
 * that take an XSLProcessorContext and ElemExtensionCall, and DOMTools.convertAtts turns the
 * element's attributes into a Hashtable of strings. One instance keeps shared state across calls:
 * the XLSEngine and an opaque workbook object, both set by openxlsworkbook, and a current sheet
 * set by getsheet or recreatesheet. Calls must come in order: open the workbook, pick or recreate
 * a sheet, write cells, properties or delimited data, then writeworkbook to save. getsheetcells
 * and getsheetrowcount read the current sheet back, the first as a DOM tree. Each engine failure
 * has its stack trace printed and is rethrown as an ExtensionException that names the exception
 * class and message.
 */
package be.obvovik.dommapper.engine.liaison;

import be.obvovik.dommapper.engine.DOMTools;
import be.obvovik.tools.XLSEngine;
import be.obvovik.tools.XLSFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xalan.extensions.XSLProcessorContext;
import org.apache.xalan.templates.ElemExtensionCall;
import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds at most one current workbook and one current sheet, so stylesheet calls that reach the
 * same instance act on the same workbook.
 */
public class XLSPlugin {
    public static final String VERSION = "1.0.016 (26/03/2003)";

    /**
     * Opaque handle from engine.openXlsWorkBook, handed back to the engine on every later call;
     * set only by openxlsworkbook.
     */
    private Object currentworkbook = null;
    /**
     * Opaque sheet handle from engine.getSheet; cell, property and read calls all act on it.
     */
    private Object currentsheet = null;
    /**
     * Engine picked by XLSFactory when the workbook is opened; every method after openxlsworkbook
     * uses it.
     */
    private XLSEngine engine = null;

    /** Extension : open workbook */
    public String openxlsworkbook(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
        Hashtable attributes = null;
        Object attValue = null;
        attributes = DOMTools.convertAtts(extElem, context);

        String filename = null;
        String create_when_notexists = null;
        String recreate_sheetname = null;

        attValue = attributes.get("filename");
        if (attValue != null) {
            filename = (String) attValue;
        }
        attValue = attributes.get("create_when_notexists");
        if (attValue != null) {
            create_when_notexists = (String) attValue;
        }
        attValue = attributes.get("recreate_sheetname");
        if (attValue != null) {
            recreate_sheetname = (String) attValue;
        }

        engine = null;
        attValue = attributes.get("engine");
        String s_engine = null;
        if (attValue != null) {
            s_engine = (String) attValue;
        }

        // s_engine is null when the attribute is absent and goes to the factory as it is; this
        // call sits outside the try block, so anything it throws is not wrapped in
        // ExtensionException.
        engine = XLSFactory.getEngine(s_engine);

        try {
            // Cleared first, so a failed open leaves no workbook from an earlier call, and later
            // calls then fail their null checks.
            currentworkbook = null;
            boolean create = false;
            // Only the text "true", in any case, turns creation on; "yes" or "1" leave create
            // false.
            if (create_when_notexists != null && create_when_notexists.equalsIgnoreCase("true")) {
                create = true;
            }
            currentworkbook = engine.openXlsWorkBook(filename, create, recreate_sheetname);

        } catch (Exception e) {
            String msg = "ERROR opening xls workbook:" + filename + ":" + e.getClass().getName() + ":" + e.getMessage();
            e.printStackTrace();
            throw new ExtensionException(msg);
        }
        return "";
    }

    /** Extension : open a sheet */
    public String getsheet(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
        Hashtable attributes = null;
        Object attValue = null;
        attributes = DOMTools.convertAtts(extElem, context);

        String sheet = null;
        attValue = attributes.get("sheet");
        if (attValue != null) {
            sheet = (String) attValue;
        }

        if (currentworkbook == null || sheet == null || sheet.trim().length() == 0) {
            throw new ExtensionException("ERROR getsheet: no current workbook or sheet parameter missing");
        }
        try {
            // Cleared before the lookup, so if getSheet throws, no earlier sheet stays current and
            // cell writes then fail their check.
            currentsheet = null;
            currentsheet = engine.getSheet(currentworkbook, sheet);

        } catch (Exception e) {
            String msg = "ERROR getting xls sheet:" + sheet + ":" + e.getClass().getName() + ":" + e.getMessage();
            e.printStackTrace();
            throw new ExtensionException(msg);
        }
        return "";
    }

    /** Extension : write workbook to disk */
    public String writeworkbook(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
        Hashtable attributes = null;
        Object attValue = null;
        attributes = DOMTools.convertAtts(extElem, context);

        String filename = null;

        attValue = attributes.get("filename");
        if (attValue != null) {
            filename = (String) attValue;
        }

        if (currentworkbook == null || filename == null || filename.trim().length() == 0) {
            throw new ExtensionException("ERROR getsheet: no current workbook or filename parameter missing");
        }
        OutputStream outstream = null;
        try {
            outstream = new FileOutputStream(filename);
            engine.writeWorkBook(currentworkbook, outstream);
            // The close sits inside the try, so a failure while flushing on close takes the same
            // error path as a write failure.
            outstream.close();
        } catch (Exception e) {
            // outstream is still null if the FileOutputStream constructor failed, so only an
            // opened stream is closed before the exception is rethrown.
            if (outstream != null) {
                try {
                    outstream.close();
                } catch (Exception ee) {
                    e.printStackTrace();
                }
            }
            String msg = "ERROR writing xls workbook:" + filename + ":" + e.getClass().getName() + ":" + e.getMessage();
            e.printStackTrace();
            throw new ExtensionException(msg);
        }
        return "";
    }

    /** Extension : recreate worksheet */
    public String recreatesheet(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
        Hashtable attributes = null;
        Object attValue = null;
        attributes = DOMTools.convertAtts(extElem, context);

        String sheet = null;
        attValue = attributes.get("sheet");
        if (attValue != null) {
            sheet = (String) attValue;
        }

        if (currentworkbook == null || sheet == null || sheet.trim().length() == 0) {
            throw new ExtensionException("ERROR recreatesheet: no current workbook or sheet parameter missing");
        }
        try {
            engine.recreateSheet(currentworkbook, sheet);
            // Fetched again after recreation, so currentsheet refers to the sheet the engine now
            // holds under that name.
            currentsheet = engine.getSheet(currentworkbook, sheet);
        } catch (Exception e) {
            String msg = "ERROR recreatesheet:" + sheet + ":" + e.getClass().getName() + ":" + e.getMessage();
            e.printStackTrace();
            throw new ExtensionException(msg);
        }
        return "";
    }

    /** Extension : write sheetcells (to current sheet) <br> */
    public String writesheetcells(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
        Hashtable attributes = null;
        Object attValue = null;
        Double doub = null;
        attributes = DOMTools.convertAtts(extElem, context);
        Vector attnames = DOMTools.getAttNames(extElem, context);

        if (currentworkbook == null) {
            throw new ExtensionException("ERROR writesheetcells: no current workbook ");
        }
        if (currentsheet == null) {
            throw new ExtensionException("ERROR writesheetcells: no current sheet ");
        }
        if (attnames == null || attnames.size() == 0) {
            throw new ExtensionException("ERROR writesheetcells: no atts");
        }
        String attName = "";
        Vector cells = new Vector();
        Object cell = null;
        for (int i = 0; i < attnames.size(); i++) {
            attName = (String) attnames.elementAt(i);
            attValue = attributes.get(attName);
            cell = null;
            if (attName.startsWith("string")) {
                cell = (String) attValue;
            }
            // formula cells are passed to the engine as StringBuffer
            if (attName.startsWith("func")) {
                cell = new StringBuffer((String) attValue);
            }
            // Text that does not parse, such as "abc", leaves a null cell, so later cells keep
            // their positions.
            if (attName.startsWith("number")) {
                try {
                    cell = new Double(Double.parseDouble((String) attValue));
                } catch (Exception ee) {
                }
            }
            cells.addElement(cell);
        }
        String rowno = null;
        // Stays -1 when rowno is absent or not an integer, and the engine then receives -1.
        int rownumber = -1;
        attValue = attributes.get("rowno");
        if (attValue != null) {
            rowno = (String) attValue;
            try {
                rownumber = Integer.parseInt(rowno);
            } catch (Exception ee) {
            }
        }

        try {
            engine.writeSheetCells(currentsheet, cells, rownumber);
        } catch (Exception e) {
            String msg = "ERROR writesheetcells:" + e.getClass().getName() + ":" + e.getMessage();
            e.printStackTrace();
            throw new ExtensionException(msg);
        }

        return "";
    }

    /** Extension : set the sheet properties */
    public String setsheetprops(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
        Hashtable attributes = null;
        Object attValue = null;
        Double doub = null;
        attributes = DOMTools.convertAtts(extElem, context);
        Vector attnames = DOMTools.getAttNames(extElem, context);

        if (currentworkbook == null) {
            throw new ExtensionException("ERROR setsheetprops: no current workbook ");
        }
        if (currentsheet == null) {
            throw new ExtensionException("ERROR setsheetprops: no current sheet ");
        }
        if (attnames == null || attnames.size() == 0) {
            throw new ExtensionException("ERROR setsheetprops: no atts");
        }
        try {
            engine.setSheetProps(currentsheet, attributes);
        } catch (Exception e) {
            String msg = "ERROR setsheetprops:" + e.getClass().getName() + ":" + e.getMessage();
            e.printStackTrace();
            throw new ExtensionException(msg);
        }

        return "";
    }

    /** Extension : write a delimited file to a sheet <br> */
    public String writesheetfromdelimitedfile(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
        Hashtable attributes = null;
        Object attValue = null;
        Double doub = null;
        attributes = DOMTools.convertAtts(extElem, context);
        Vector attnames = DOMTools.getAttNames(extElem, context);

        // A filename key must be present, even though its value is checked later.
        if (currentworkbook == null || currentsheet == null || attnames == null || attnames.size() == 0 || !(attributes.containsKey("filename"))) {
            throw new ExtensionException("ERROR writesheetfromdelimitedfile: no current workbook or sheet or filename parameter missing");
        }
        String attName = "";
        Object cell = null;
        String filename = null;
        attValue = attributes.get("filename");
        if (attValue != null) {
            filename = (String) attValue;
        }

        String delimiter = ";";
        if (attributes.containsKey("delimiter")) {
            // Concatenating with "" turns whatever value is stored into a String.
            delimiter = "" + attributes.get("delimiter");
        }

        int fixcolcount = -1;
        if (attributes.containsKey("fixcolcount")) {
            String ss = "" + attributes.get("fixcolcount");
            try {
                fixcolcount = Integer.parseInt(ss);
            } catch (Exception ee) {
            }
            // Zero is treated like an absent or unparseable value: all three reach the parser as
            // -1.
            if (fixcolcount == 0) {
                fixcolcount = -1;
            }
        }

        File f = new File(filename);
        // A missing file returns quietly with the sheet left unchanged, and no error is raised.
        if (!(f.exists())) {
            return "";
        }

        FileInputStream fin = null;
        try {
            fin = new FileInputStream(f);
            Vector rows = XLSFactory.getRowsFromDelimitedStream(fin, delimiter, fixcolcount);
            try {
                if (rows != null) {
                    for (int k = 0; k < rows.size(); k++) {
                        // Each parsed row is a Vector of cells, like the one writesheetcells
                        // builds, and is written with row number -1.
                        engine.writeSheetCells(currentsheet, (Vector) rows.elementAt(k), -1);
                    }
                }
            } catch (Exception e) {
                String msg = "ERROR writesheetcells:" + e.getClass().getName() + ":" + e.getMessage();
                e.printStackTrace();
                throw new ExtensionException(msg);
            }
            fin.close();
        } catch (Exception e) {
            try {
                fin.close();
            } catch (Exception eee) {
            }
            e.printStackTrace();
            // An ExtensionException from the inner block is rethrown unchanged, so its message is
            // not wrapped a second time.
            if (e instanceof ExtensionException) {
                throw (ExtensionException) e;
            }
            throw new ExtensionException("ERROR writesheetfromdelimitedfile:" + filename + ":" + e.getClass().getName() + ":" + e.getMessage());
        }
        return "";
    }

    /**
     * Extension : get sheetcells (from current sheet) <br>
     *  rownumber: 0..N: specific row or -1 : all  <br>
     *
     */
    public Document getsheetcells(int rownumber, String filename) throws ExtensionException {
        if (currentworkbook == null || currentsheet == null) {
            throw new ExtensionException("ERROR getsheetcells: no current workbook or sheet or incorrect row");
        }
        Vector v = null;// get vector of cells
        DocumentImpl doc = new DocumentImpl();
        Element root = doc.createElement("cells");
        doc.appendChild(root);

        Element el = null;
        Element el2 = null;
        Element el3 = null; // rownode
        Object o = null;

        try {
            int rowcount = engine.getSheetRowCount(currentsheet);
            int startrow = 0;
            int endrow = rowcount;
            if (rownumber >= 0) {
                startrow = rownumber;
                endrow = rownumber;
            }

            for (int j = startrow; j <= endrow; j++) {
                el3 = doc.createElement("row");
                // The row element is added before the cells are fetched, so a null Vector from the
                // engine still leaves an empty row element in place.
                root.appendChild(el3);
                v = engine.getSheetCells(currentsheet, j);
                if (v != null) {
                    for (int i = 0; i < v.size(); i++) {
                        el = doc.createElement("cell");
                        el3.appendChild(el);

                        o = v.elementAt(i);

                        if (o == null) {
                            el2 = doc.createElement("type");
                            el.appendChild(el2);
                            el2.appendChild(doc.createTextNode("null"));
                            el2 = doc.createElement("value");
                            el.appendChild(el2);
                            el2.appendChild(doc.createTextNode(""));
                        }

                        if (o instanceof String) {
                            el2 = doc.createElement("type");
                            el.appendChild(el2);
                            el2.appendChild(doc.createTextNode("string"));
                            el2 = doc.createElement("value");
                            el.appendChild(el2);
                            el2.appendChild(doc.createTextNode((String) o));
                        }
                        if (o instanceof Double) {
                            el2 = doc.createElement("type");
                            el.appendChild(el2);
                            el2.appendChild(doc.createTextNode("number"));
                            el2 = doc.createElement("value");
                            el.appendChild(el2);
                            el2.appendChild(doc.createTextNode(((Double) o).toString()));
                        }

                    }
                }
            }

        } catch (Exception e) {
            String msg = "ERROR getsheetcells:" + e.getClass().getName() + ":" + e.getMessage();
            e.printStackTrace();
            throw new ExtensionException(msg);
        }

        // Only when a filename that is not blank is given is the finished document also passed to
        // XSLEnvironment.dumpDom; when building fails, nothing is dumped.
        if (filename != null && filename.trim().length() > 0) {
            XSLEnvironment.dumpDom(doc, filename);
        }
        return doc;
    }

    // get rowcount of sheet
    public String getsheetrowcount(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {

        if (currentworkbook == null || currentsheet == null) {
            throw new ExtensionException("ERROR getsheetrowcount: no current workbook or sheet ");
        }
        int ii = 0;
        try {
            ii = engine.getSheetRowCount(currentsheet);
        } catch (Exception e) {
            String msg = "ERROR getsheetrowcount:" + e.getClass().getName() + ":" + e.getMessage();
            e.printStackTrace();
            throw new ExtensionException(msg);
        }

        return "" + ii;
    }

}
