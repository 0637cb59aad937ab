/*
 * Holds the integer code values written into the EDI security data elements, as public static
 * final int constants grouped by the element they belong to. The class has no state or methods;
 * callers read the constants directly. Most groups restart at 1, so the same int means different
 * things in different groups. A value has meaning only together with the element it is written
 * into. The initialisation value, symmetric key type, security parameter type and PKCS #1 OAEP
 * groups are the exception: they share one running sequence.
 */
package be.fennoto.jc.edi.security;

/**
 * @file EdiConstants.java
 * Code values of the EDI security data elements
 */
public class EdiConstants {
	/*
	 * Application reference data element code values
	 */

	public final static int OWNER_HASHING = 1;

	/**
	 * These are compile-time constants, so Java copies their values into any class that uses them.
	 * After changing a value, recompile every class that refers to it, or it keeps the old number.
	 * The application reference group runs from 1 to 10 with no gaps.
	 */
	public final static int OWNER_SYMMETRIC = 2;

	public final static int ISSUER_SIGNING = 3;

	public final static int ISSUER_HASHING = 4;

	public final static int OWNER_ENCIPHERING = 5;

	public final static int OWNER_SIGNING = 6;

	public final static int OWNER_ENCIPHERING_OR_SIGNING = 7;

	public final static int OWNER_COMPRESSING = 8;

	public final static int OWNER_COMPRESSION_INTEGRITY = 9;

	/**
	 * This is the last application reference code. The next group restarts at 1, so a bare 1 could
	 * be OWNER_HASHING or CRYPT_MODE_ECB, depending on the element it is written into.
	 */
	public final static int KEY_AGREEMENT = 10;

	/*
	 * Cryptographic mode of operation data element code values
	 */

	public final static int CRYPT_MODE_ECB = 1;

	public final static int CRYPT_MODE_CBC = 2;

	public final static int CRYPT_MODE_CFB1 = 3;

	public final static int CRYPT_MODE_CFB8 = 4;

	public final static int CRYPT_MODE_OFB = 5;

	public final static int CRYPT_MODE_MAC = 6;

	public final static int CRYPT_MODE_DIM1 = 7;

	public final static int CRYPT_MODE_DIM2 = 8;

	public final static int CRYPT_MODE_MDC2 = 9;

	public final static int CRYPT_MODE_HDS1 = 10;

	public final static int CRYPT_MODE_HDS2 = 11;

	public final static int CRYPT_MODE_SQM = 12;

	public final static int CRYPT_MODE_NVB71 = 13;

	public final static int CRYPT_MODE_NVBAK = 14;

	public final static int CRYPT_MODE_MCCP = 15;

	public final static int CRYPT_MODE_DSMR = 16;

	public final static int CRYPT_MODE_CFB64 = 17;

	/**
	 * The mode of operation codes jump from 17 to 23. Values 18 to 22 have no name in this group,
	 * so a parsed value in that range matches none of these constants.
	 */
	public final static int CRYPT_MODE_TCBC = 23;

	public final static int CRYPT_MODE_TCBC_I = 24;

	public final static int CRYPT_MODE_TCFB1 = 25;

	public final static int CRYPT_MODE_TCFB8 = 26;

	public final static int CRYPT_MODE_TCFB64 = 27;

	public final static int CRYPT_MODE_TCFB1_P = 28;

	public final static int CRYPT_MODE_TCFB8_P = 29;

	public final static int CRYPT_MODE_TCFB64_P = 30;

	public final static int CRYPT_MODE_TOFB = 31;

	public final static int CRYPT_MODE_TOFB_P = 32;

	public final static int CRYPT_MODE_TCBCM = 33;

	public final static int CRYPT_MODE_TCBCM_I = 34;

	public final static int CRYPT_MODE_TECB = 35;

	/**
	 * CTS at 36 is the highest mode of operation code; 36 is also the highest value this group
	 * defines.
	 */
	public final static int CRYPT_MODE_CTS = 36;

	/*
	 * Algorithm data element code values
	 */

	public final static int ALGORITHM_DES = 1;

	public final static int ALGORITHM_MAA = 2;

	public final static int ALGORITHM_FEAL = 3;

	public final static int ALGORITHM_IDEA = 4;

	public final static int ALGORITHM_MD4 = 5;

	public final static int ALGORITHM_MD5 = 6;

	public final static int ALGORITHM_RIPEMD = 7;

	public final static int ALGORITHM_SHA = 8;

	public final static int ALGORITHM_AR_DFP = 9;

	public final static int ALGORITHM_RSA = 10;

	public final static int ALGORITHM_DSA = 11;

	public final static int ALGORITHM_RAB = 12;

	public final static int ALGORITHM_TDEA = 13;

	public final static int ALGORITHM_RIPEMD_160 = 14;

	public final static int ALGORITHM_RIPEMD_128 = 15;

	public final static int ALGORITHM_SHA1 = 16;

	public final static int ALGORITHM_ECC = 17;

	public final static int ALGORITHM_ZLIB = 18;

	/**
	 * ZLIB is 18 and INFOZIP is 20, so algorithm code 19 has no constant.
	 */
	public final static int ALGORITHM_INFOZIP = 20;

	public final static int ALGORITHM_OLZW = 21;

	public final static int ALGORITHM_ARITCODE = 22;

	public final static int ALGORITHM_SHUFF = 23;

	public final static int ALGORITHM_DHUFF = 24;

	public final static int ALGORITHM_CRC_32 = 25;

	public final static int ALGORITHM_CRC_CCITT = 26;

	public final static int ALGORITHM_ISO12042 = 27;

	public final static int ALGORITHM_RC4 = 28;

	public final static int ALGORITHM_RC5 = 29;

	/**
	 * The HMAC algorithms take the run 30 to 33: SHA1, MD5, RIPEMD_160, RIPEMD_128.
	 */
	public final static int ALGORITHM_HMAC_SHA1 = 30;

	public final static int ALGORITHM_HMAC_MD5 = 31;

	public final static int ALGORITHM_HMAC_RIPEMD_160 = 32;

	public final static int ALGORITHM_HMAC_RIPEMD_128 = 33;

	public final static int ALGORITHM_DB_MACV3 = 34;

	public final static int ALGORITHM_LZ77 = 35;

	public final static int ALGORITHM_LZW = 36;

	public final static int ALGORITHM_MAC_ISO_8731_1 = 37;

	/**
	 * DIM1, DIM2, MDC2, HDS1, HDS2, SQM, NVB71/NVB_71, NVBAK and MCCP each appear twice, as a
	 * CRYPT_MODE_ and an ALGORITHM_ constant, with different values. For example, DIM1 is 7 as a
	 * mode but 38 as an algorithm. Pick the prefix that matches the element being filled.
	 */
	public final static int ALGORITHM_DIM1 = 38;

	public final static int ALGORITHM_DIM2 = 39;

	public final static int ALGORITHM_MDC2 = 40;

	public final static int ALGORITHM_HDS1 = 41;

	public final static int ALGORITHM_HDS2 = 42;

	public final static int ALGORITHM_SQM = 43;

	public final static int ALGORITHM_NVB_71 = 44;

	public final static int ALGORITHM_PKCS_1_v2_MGF1 = 45;

	public final static int ALGORITHM_NVBAK = 46;

	/**
	 * MCCP at 47 closes the algorithm group; 47 is the largest algorithm value defined here.
	 */
	public final static int ALGORITHM_MCCP = 47;

	/*
	 * Padding mechanism data element code values
	 */

	public final static int PADDING_ZERO = 1;

	public final static int PADDING_PKCS_1 = 2;

	public final static int PADDING_ISO_10126 = 3;

	public final static int PADDING_TBSS = 4;

	public final static int PADDING_FF = 5;

	public final static int PADDING_ISO_9796_1 = 6;

	public final static int PADDING_ISO_9796_2 = 7;

	public final static int PADDING_ISO_9796_3 = 8;

	public final static int PADDING_TBSS_ENVELOPE = 9;

	public final static int PADDING_PKCS_1_ENVELOPE = 10;

	public final static int PADDING_PKCS_1_SIGNATURE = 11;

	public final static int PADDING_BCS_SIGNATURE = 12;

	public final static int PADDING_OAEP = 13;

	public final static int PADDING_RSAES_OAEP = 14;

	/**
	 * RSAES (15) and RSASA (16) differ by one letter in the name. They are separate padding codes,
	 * one for encryption and one for signature, so check the name before using it.
	 */
	public final static int PADDING_RSAES_PKCS_1_v1_5 = 15;

	public final static int PADDING_RSASA_PKCS_v1_5 = 16;

	public final static int PADDING_ENCRYPTION_BLOCK_FORMATTING = 17;

	public final static int PADDING_PKCS_5 = 18;

	/**
	 * ANSI_X9_23 at 19 is the last padding code. The padding values run from 1 to 19 without gaps.
	 */
	public final static int PADDING_ANSI_X9_23 = 19;

	/*
	 * Security service data element code values
	 */

	public final static int NON_REPUDIATION_OF_ORIGIN = 1;

	public final static int MESSAGE_ORIGIN_AUTHENTICATION = 2;

	public final static int INTEGRITY = 3;

	public final static int CONFIDENTIALITY = 4;

	public final static int NON_REPUDIATION_OF_RECEIPT = 5;

	public final static int RECEIPT_AUTHENTICATION = 6;

	/**
	 * Codes 7 to 9 repeat the services of codes 1 to 3, but for a referenced EDIFACT structure
	 * rather than the message itself.
	 */
	public final static int REFERENCED_EDIFACT_STRUCTURE_NON_REPUDIATION_OF_ORIGIN = 7;

	public final static int REFERENCED_EDIFACT_STRUCTURE_ORIGIN_AUTHENTICATION = 8;

	public final static int REFERENCED_EDIFACT_STRUCTURE_INTEGRITY = 9;

	public final static int TIME_STAMPING_REQUEST = 10;

	public final static int ENTITY_AUTHENTICATION = 11;

	/**
	 * Security service codes run from 1 to 12 without gaps.
	 */
	public final static int ENTITY_AUTHENTICATION_WITH_KEY_ESTABLISHMENT = 12;

	/*
	 * Scope data element code values
	 */

	public final static int SECURITY_HEADER_AND_MESSAGE_BODY = 1;

	public final static int FROM_SECURITY_HEADER_TO_SECURITY_TRAILER = 2;

	public final static int WHOLE_RELATED_MESSAGE_PACKAGE_GROUP_OR_INTERCHANGE = 3;

	public final static int INTERACTIVE_SECURITY_INFORMATION_SECURITY_HEADER_AND_MESSAGE_BODY = 4;

	public final static int INTERACTIVE_SECURITY_INFORMATION_PLUS_SECURITY_HEADER_TO_SECURITY_TRAILER = 5;

	/**
	 * Scope codes run from 1 to 6. Codes 4 and 5 add interactive security information to the
	 * ranges of codes 1 and 2.
	 */
	public final static int ENTIRE_BATCH_MESSAGE = 6;

	/*
	 * Acknowledgement request data element code values
	 */

	public final static int NO_ACKNOWLEDGEMENT_REQUIRED = 1;

	/**
	 * Acknowledgement request is a two-value element: 1 means no acknowledgement and 2 requests
	 * one.
	 */
	public final static int ACKNOWLEDGEMENT_REQUIRED = 2;

	/*
	 * Filter data element code values
	 */

	public final static int NO_FILTER = 1;

	public final static int HEXADECIMAL_FILTER = 2;

	public final static int ISO_646_FILTER = 3;

	public final static int ISO_646_BAUDOT_FILTER = 4;

	public final static int UN_EDIFACT_EDA_FILTER = 5;

	public final static int UN_EDIFACT_EDC_FILTER = 6;

	/**
	 * Filter codes run from 1 to 7, with base 64 last.
	 */
	public final static int BASE_64_FILTER = 7;

	/*
	 * Character set data element code values
	 */

	public final static int ASCII_7_BIT = 1;

	public final static int ASCII_8_BIT = 2;

	public final static int CODE_PAGE_850 = 3;

	public final static int CODE_PAGE_500_EBCDIC_MULTINATIONAL_5 = 4;

	public final static int UCS_2 = 5;

	public final static int UCS_4 = 6;

	public final static int UTF_8 = 7;

	/**
	 * These are element codes, not Java charset names. AutackConstructionListener takes its
	 * charset as a String, so an int from this group must be mapped to a name before it can be
	 * used for text encoding.
	 */
	public final static int UTF_16 = 8;

	/*
	 * Certificate authority data element code values
	 */

	public final static int ISSUER = 1;

	public final static int NOTARY = 2;

	public final static int CONTRACTING_PARTY = 3;

	/**
	 * Certificate authority codes run from 1 to 4.
	 */
	public final static int WITNESS = 4;

	/*
	 * Certificate description data element code values
	 */

	public final static int EDIFACT_VERSION_4 = 1;

	public final static int EDIFACT_VERSION_3 = 2;

	public final static int X_509 = 3;

	public final static int PGP = 4;

	/**
	 * Certificate description codes run from 1 to 5; X_509 is 3.
	 */
	public final static int EDI_5_v1_4 = 5;

	/*
	 * Security parties data element code values
	 */

	public final static int MESSAGE_SENDER = 1;

	public final static int MESSAGE_RECEIVER = 2;

	public final static int CERTIFICATE_OWNER = 3;

	/**
	 * Security party codes run from 1 to 4.
	 */
	public final static int AUTHENTICATING_PARTY = 4;

	/*
	 * Security organisation identifier data element code values
	 */

	public final static int ACH = 1;

	/**
	 * Only two organisation identifier codes are defined, 1 and 2.
	 */
	public final static int EAN = 2;

	/*
	 * Owner agency identification data element code values
	 */

	public final static int UN_CEFACT = 1;

	/**
	 * ISO is 2, the same int as EAN, ACKNOWLEDGEMENT_REQUIRED and several others. Only the element
	 * a value sits in tells them apart.
	 */
	public final static int ISO = 2;

	/*
	 * Date/time type qualifier data element code values
	 */

	public final static int SECURITY_TIMESTAMP = 1;

	public final static int CERTIFICATE_GENERATION_DATE_AND_TIME = 2;

	public final static int CERTIFICATE_START_OF_VALIDITY_PERIOD = 3;

	public final static int CERTIFICATE_END_OF_VALIDITY_PERIOD = 4;

	public final static int EDIFACT_STRUCTURE_GENERATION_DATE_AND_TIME = 5;

	public final static int CERTIFICATE_REVOCATION_DATE_AND_TIME = 6;

	/**
	 * Date/time qualifier codes run from 1 to 7.
	 */
	public final static int KEY_GENERATION_DATE_AND_TIME = 7;

	/*
	 * Initialisation value type data element code values
	 */

	public final static int INITIALISATION_VALUE_CLEAR_TEXT = 1;

	public final static int INITIALISATION_VALUE_ENCRYPTED_UNDER_A_SYMMETRIC_KEY = 2;

	public final static int INITIALISATION_VALUE_ENCRYPTED_UNDER_A_PUBLIC_KEY = 3;

	public final static int INITIALISATION_VALUE_FORMAT_MUTUALLY_AGREED = 4;

	/*
	 * Symmetric key type data element code values
	 */

	public final static int SYMMETRIC_KEY_ENCRYPTED_UNDER_A_SYMMETRIC_KEY = 5;

	/**
	 * Symmetric key type codes start at 5, not 1, following the initialisation value codes 1 to 4.
	 * The two groups together cover 1 to 11 with no overlap.
	 */
	public final static int SYMMETRIC_KEY_ENCRYPTED_UNDER_A_PUBLIC_KEY = 6;

	public final static int SYMMETRIC_KEY_SIGNED_AND_ENCRYPTED = 7;

	public final static int SYMMETRIC_KEY_ENCRYPTED_UNDER_AN_ASYMMETRIC_KEY_COMMON_TO = 8;

	public final static int SYMMETRIC_KEY_NAME = 9;

	public final static int KEY_ENCRYPTING_KEY_NAME = 10;

	public final static int SYMMETRIC_KEY_FORMAT_MUTUALLY_AGREED = 11;

	/*
	 * Security parameter type data element code values
	 */

	public final static int MODULUS = 12;

	/**
	 * Security parameter types continue the same sequence, from 12 after
	 * SYMMETRIC_KEY_FORMAT_MUTUALLY_AGREED at 11.
	 */
	public final static int EXPONENT = 13;

	public final static int MODULUS_LENGTH = 14;

	public final static int GENERIC_PARAMETER_1 = 15;

	public final static int GENERIC_PARAMETER_2 = 16;

	public final static int GENERIC_PARAMETER_3 = 17;

	public final static int GENERIC_PARAMETER_4 = 18;

	public final static int GENERIC_PARAMETER_5 = 19;

	public final static int GENERIC_PARAMETER_6 = 20;

	public final static int GENERIC_PARAMETER_7 = 21;

	public final static int GENERIC_PARAMETER_8 = 22;

	public final static int GENERIC_PARAMETER_9 = 23;

	public final static int GENERIC_PARAMETER_10 = 24;

	public final static int DSA_PARAMETER_P = 25;

	public final static int DSA_PARAMETER_Q = 26;

	public final static int DSA_PARAMETER_G = 27;

	public final static int DSA_PARAMETER_Y = 28;

	public final static int INITIAL_VALUE_FOR_CRC_CALCULATION = 29;

	public final static int INITIAL_DIRECTORY_TREE = 30;

	public final static int INTEGRITY_VALUE_OFFSET = 31;

	/**
	 * GENERATOR is 33, so 32 is skipped in this sequence, just as INTEGRITY_VALUE_OFFSET at 31 is
	 * followed directly by 33.
	 */
	public final static int GENERATOR = 33;

	public final static int SYMMETRIC_KEY_ACTIVATION_DATE_TIME = 34;

	/*
	 * optional parameters of the PKCS #1 RSAES-OAEP encryption operation
	 */

	public final static int PKCS_1_EME_OAEP_HF = 35;

	/**
	 * The PKCS #1 OAEP options continue the shared sequence from 35 on, after
	 * SYMMETRIC_KEY_ACTIVATION_DATE_TIME at 34.
	 */
	public final static int PKCS_1_EME_OAEP_MGF = 36;

	public final static int PKCS_1_EME_OAEP_P_INIT = 37;

	public final static int PKCS_1_EME_OAEP_P_CONT = 38;

	public final static int PKCS_1_EME_OAEP_P_FINAL = 39;

	public final static int PKCS_1_EME_OAEP_HF_MGF = 40;

	/**
	 * LENGTH at 41 ends the shared sequence that starts with the initialisation value codes at 1.
	 */
	public final static int PKCS_1_EME_OAEP_LENGTH = 41;

}
