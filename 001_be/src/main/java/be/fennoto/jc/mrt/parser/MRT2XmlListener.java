/*
 * Turns parser callbacks into an XML document written to the given stream. beginParsingMrt writes
 * the XML declaration and opens a root element named after the definition, each record becomes an
 * element holding one child element per field, and endParsingMrt closes the root. The tag byte
 * arrays are static, encoded once in UTF-8 and shared by every instance. Well-formed output needs
 * the calls in order: begin, then records with their fields, then end.
 */
package be.fennoto.jc.mrt.parser;

import be.fennoto.jc.core.MRTDefinition;
import be.fennoto.jc.mrt.FieldItem;
import be.fennoto.jc.mrt.RecordItem;

import java.io.OutputStream;

/**
 * This implementation of {@link MRTParserListener} let the {@link MRTParser}
 * generate an XML structured flow from a MRT flow.
 * 
 */
public class MRT2XmlListener implements MRTParserListener {

	private OutputStream out = null;

	/**
	 * Set in the static block below; if encoding there throws, the exception is only printed and
	 * these stay null.
	 */
	private static byte[] xmlheader = null;

	private static byte[] begtag = null;
	private static byte[] begsleshtag = null;
	private static byte[] endtag = null;
	private static byte[] endtagcr = null;

	static {
		try {
			xmlheader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					.getBytes("UTF8");

			begtag = "<".getBytes("UTF8");
			begsleshtag = "</".getBytes("UTF8");
			endtag = ">".getBytes("UTF8");
			endtagcr = ">\n".getBytes("UTF8");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public MRT2XmlListener(OutputStream out) {
		super();
		this.out = out;
	}

	public void beginParsingMrt(MRTDefinition dbdef) throws MRTParsingException {
		try {
			out.write(xmlheader);
			out.write(begtag);
			out.write(dbdef.getName().getBytes("UTF8"));
			out.write(endtagcr);
		} catch (Exception e) {
			throw new MRTParsingException(e);
		}

	}

	/**
	 * Raw lines produce no output; only the structured record and field callbacks write XML.
	 */
	public void processLine(char[] line, RecordItem rc, MRTDefinition dbdef,
			int pos) throws MRTParsingException {
		// ignore
	}

	/**
	 * Opens the record element; the output of processField calls nests inside it until
	 * endProcessRecord writes the matching closing tag.
	 */
	public void beginProcessRecord(RecordItem record, MRTDefinition dbdef)
			throws MRTParsingException {
		try {
			out.write(begtag);
			out.write(record.getRecord().getName().getBytes("UTF8"));
			out.write(endtagcr);
		} catch (Exception e) {
			throw new MRTParsingException(e);
		}
	}

	public void endProcessRecord(RecordItem record, MRTDefinition dbdef)
			throws MRTParsingException {
		try {
			out.write(begsleshtag);
			out.write(record.getRecord().getName().getBytes("UTF8"));
			out.write(endtagcr);
		} catch (Exception e) {
			throw new MRTParsingException(e);
		}

	}

	public void processField(RecordItem record, FieldItem field,
			MRTDefinition dbdef) throws MRTParsingException {
		try {
			out.write(begtag);
			// Encoded once and reused for both the opening and the closing tag.
			byte[] fname = field.getField().getName().getBytes("UTF8");
			out.write(fname);
			out.write(endtag);
			// Field data goes through toString and then escapeXml, so "1<2" in field "qty" is
			// written as <qty>1&lt;2</qty> plus a newline.
			out.write(escapeXml(field.getFieldData().toString()).getBytes("UTF8"));
			out.write(begsleshtag);
			out.write(fname);
			out.write(endtagcr);
		} catch (Exception e) {
			throw new MRTParsingException(e);
		}

	}

	public void endParsingMrt(MRTDefinition dbdef) throws MRTParsingException {
		try {
			out.write(begsleshtag);
			out.write(dbdef.getName().getBytes("UTF8"));
			out.write(endtagcr);
		} catch (Exception e) {
			throw new MRTParsingException(e);
		}

	}

	/**
	 * Escapes the characters that would break XML element content.
	 */
	private static String escapeXml(String text) {
		// Sized to the input, since escaped output is at least that long; for example "a<b"
		// becomes "a&lt;b".
		StringBuilder sb = new StringBuilder(text.length());
		// Quotes are left as they are, since the text only ever lands in element content and never
		// in attributes.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
