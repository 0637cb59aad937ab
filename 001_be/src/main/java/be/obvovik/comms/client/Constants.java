/*
 * Shared string keys and integer codes for message handling: keys for S/MIME and EDI settings,
 * operation names for signing, encryption and their reversal, file roles, and four message type
 * codes.
 */
package be.obvovik.comms.client;

public class Constants
{
	public static final String VERSION = "1.0.000 (13/02/2002)";


	public static final String IGNORE_500 = "ignore_error";


	public static final String EDIMIMEBASE64_ENCODING = "BASE64";
	public static final String EDIMIMEQP_ENCODING = "QUOTED-PRINTABLE";

	public static final String SMIMETYPE = "smimetype";

	public static final String EDIINTTYPE = "ediinttype";
	/**
	 * PRIVKEYFILENAME, PRIVKEYPASSWD and SIGNERCERTFILENAME are looked up as keys in the GetPrms
	 * params table when GlobalStreamPersister opens signed or encrypted mail.
	 */
	public static final String PRIVKEYFILENAME = "privkeyfilename";
	public static final String PRIVKEYPASSWD = "privkeypasswd";
	public static final String SIGNERCERTFILENAME = "signercertfilename";
	public static final String RECIPIENTCERTFILENAME = "recipientcertfilename";
	public static final String IMPLICIT = "implicit";


	public static final String EDIMIMETYPE = "edimimetype";
	public static final String EDIMIMEENCODING = "edimimeencoding";

	public static final String SIGNED = "signed";
	public static final String ENCRYPTED = "encrypted";
	public static final String SIGNED_AND_ENCRYPTED = "signed_and_encrypted";

	public static final String VERIFY = "verify";
	public static final String DECRYPT = "decrypt";
	public static final String DECRYPT_AND_VERIFY = "decrypt_and_verify";

	public static final String EDIFACT = "edifact";
	public static final String X12 = "X12";

	public static final String CONSENT = "consent";

	public static final String FILESOURCE = "source";
	public static final String FILETARGET = "target";
	public static final String SIGNATURE_SOURCE = "signature";


	/**
	 * The four codes run from 1 to 4 with no zero value, so 0 matches none of them.
	 */
	public static final int PLAIN_MSG = 1;
	public static final int SIGNED_MSG = 2;
	public static final int ENCRYPTED_MSG = 3;
	public static final int SIGNED_ENCRYPTED_MSG = 4;



}
