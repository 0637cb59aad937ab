package be.obvovik.comms.ediint;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The fields of the disposition-notification part of an MDN (RFC 3798): "name: value" lines
 * in the order set; setting a name again replaces its value.
 */
public class MDNHeaders
{
	/**
	 * The two vectors run in parallel: the name at index i belongs to the value at index i. Only
	 * setHeader adds to them, so they stay aligned.
	 */
	private Vector names = new Vector();
	private Vector values = new Vector();

	public void setHeader(String name, String value)
	{
		// Names are matched by equals, so case counts: Final-Recipient and final-recipient would
		// be two fields.
		int i = names.indexOf(name);
		if (i < 0) {
			names.addElement(name);
			values.addElement(value);
		} else {
			values.setElementAt(value, i);
		}
	}
	/**
	 * The recipient fields, the original message id and the MIC of a received AS2 message.
	 */
	public void setAS2HeadersFromAs2Message(AS2Message msg)
	{
		setHeader("Original-Recipient", "rfc822; " + msg.getAS2To());
		setHeader("Final-Recipient", "rfc822; " + msg.getAS2To());
		setHeader("Original-Message-ID", msg.getMessageId());
		if (msg.getMIC() != null) {
			String alg = msg.getResolvedDigestAlgorithm();
			// The value is the MIC string, a comma, and the digest algorithm, which is sha1 when
			// none was resolved.
			setHeader("Received-content-MIC", AS2Message.getMICString(msg.getMIC()) + ", " + (alg == null ? "sha1" : alg));
		}
	}
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		Enumeration en = names.elements();
		for (int i = 0; en.hasMoreElements(); i++)
			sb.append(en.nextElement()).append(": ").append(values.elementAt(i)).append("\r\n");
		return sb.toString();
	}
}
