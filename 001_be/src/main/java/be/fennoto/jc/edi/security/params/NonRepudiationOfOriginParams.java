/*
 * Collects the settings for a non-repudiation-of-origin security header and turns them into EDI
 * values. getSecurityInfo builds a fresh SecurityInfo from the fields on each call. It fills the
 * S500 header with two party entries, the S006 sequence number, S501 date and time, one S502
 * algorithm and two certificate entries. Sender keys are read lazily from a PKCS#12 file the first
 * time a key or certificate accessor runs, so the key file path and password must be set before
 * then. The recipient public key comes from an X.509 certificate file or a setter.
 * getUNOEdiProperties and getUNPEdiProperties return callbacks that answer data element lookups by
 * name, position and repetition from the same fields.
 */
package be.fennoto.jc.edi.security.params;

import be.fennoto.jc.core.EdiException;
import be.fennoto.jc.edi.EdiDataProperties;
import be.fennoto.jc.edi.constructor.EdiConstructionException;
import be.fennoto.jc.edi.security.EdiConstants;

import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.security.provider.IAIK;
import iaik.utils.Util;
import iaik.x509.X509Certificate;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Mutable holder without locking; initSenderKeys checks and then writes senderKeys with no
 * synchronisation.
 */
public class NonRepudiationOfOriginParams {
    static {
        // register IAIK as a security provider
        IAIK.addAsJDK14Provider();
    }

    /**
     * Shared by all instances, exposed through the static getSecurityService and written as the
     * header's security service element.
     */
    private static final String securityService = "1";

    private String referenceNumber = "1";

    private String responseType = "1";

    /** C b004 */
    private int filterFunction = EdiConstants.HEXADECIMAL_FILTER;

    /** C b006 */
    private String originalEncoding = "2";

    /**
     * Becomes the key name of the first header identification entry, the one with party qualifier
     * "1"; receiverName fills the second entry, with qualifier "2".
     */
    private String senderName = "";

    private String receiverName = "";

    /**
     * Default sequence number, copied into the header by getSecurityInfo.
     */
    private String securitySequenceNumber = "001";

    /**
     * Defaults to the moment the object is created, not the moment getSecurityInfo runs, so a
     * long-lived instance keeps writing that first timestamp until setSecurityDateTime is called.
     */
    private Date securityDateTime = new Date();

    /**
     * Passed unchanged to SecurityDateAndTime, which omits negative offsets, so the default 0 is
     * written.
     */
    private int timeOffset = 0;

    /**
     * One numeric code used in three places: the S502 algorithm element, the name returned by
     * getDigestAlgorithmString (only the MD5 code maps) and the key type chosen in generateKey.
     */
    private int digestAlgorithm = EdiConstants.ALGORITHM_MD5;

    /**
     * Set by generateKey or setSecretkey; getSignedSymmetricKey throws while it is null.
     */
    private SecretKey secretkey = null;

    private PublicKey recipientPublicKey = null;

    /**
     * Cached key store, null until initSenderKeys decrypts the key file or setSenderKeys supplies
     * one; once non-null, the file is not read again.
     */
    private PKCS12 senderKeys = null;

    private String senderKeyFilePassword = null;

    private String senderKeyFile = null;

    private String recipientPublicKeyFileName = null;

    /**
     * Hex text set by generateKey or by setAlgorithmInitValue.
     */
    private String algorithmInitValue = null;

    /**
     * Written as the reference of certificate entry 0 and returned for element 0802 by the UNO
     * callback; receiverCertificateReference goes only to certificate entry 1.
     */
    private String senderCertificateReference = null;

    private String receiverCertificateReference = null;

    private int signAlgorithm = EdiConstants.ALGORITHM_RSA;

    /**
     * Returned for element 0800 by both the UNO and the UNP callbacks.
     */
    private String certificateObjectReference = "certificate001";

    /**
     * Returned for element 0813 inside the first S020 repetition.
     */
    private Serializable referenceQualifier = "1";

    /**
     * Reads only fields and never touches the key files, so it works before any key is loaded;
     * each call allocates new objects, so changes to one result do not reach later calls.
     */
    public SecurityInfo getSecurityInfo() throws EdiException {
        SecurityInfo result = new SecurityInfo();

        // S500
        SecurityHeader sh = new SecurityHeader();
        sh.setScopeOfSecurityApplication("2");
        sh.setSecurityService(securityService);
        sh.setSecurityReferenceNumber(referenceNumber);
        sh.setResponseType(responseType);
        sh.setFilterFunction(filterFunction + "");
        sh.setOriginalCharacterSetEncoding(originalEncoding);

        SecurityIdentificationDetails sd1 = new SecurityIdentificationDetails();
        // Writes into slots 0 and 1 of the array the header hands out, so that array must already
        // exist with at least two entries; slot 0 is the sender, slot 1 the receiver.
        sh.getSecurityIdentificationDetails()[0] = sd1;
        sd1
                .setSecurityPartyQualifier("1");
        sd1.setKeyName(senderName);

        SecurityIdentificationDetails sd2 = new SecurityIdentificationDetails();
        sh.getSecurityIdentificationDetails()[1] = sd2;
        sd2
                .setSecurityPartyQualifier("2");
        sd2.setKeyName(receiverName);

        result.setSecurityHeader(sh);

        // S006
        sh.setSecuritySequenceNumber(securitySequenceNumber);

        // S501
        SecurityDateAndTime sdt = new SecurityDateAndTime();

        sdt.setDateAndTimeQualifier("1");
        // The eight-digit yyyyMMdd text is parsed to an int, which fits because it stays below
        // 100000000; both formatters use the JVM default time zone, which timeOffset does not
        // follow on its own.
        DateFormat df = new SimpleDateFormat("yyyyMMdd");
        sdt.setEventDate(Integer.parseInt(df.format(this.securityDateTime)));

        // The time stays a String so a morning time keeps its leading zero, for example 09:05:01
        // becomes "090501".
        df = new SimpleDateFormat("HHmmss");
        sdt.setEventTime(df.format(this.securityDateTime));
        sdt.setTimeOffset(timeOffset);

        // S502
        SecurityAlgorithm[] sas = result.getSecurityAlgorithms();
        SecurityAlgorithm sa = new SecurityAlgorithm();
        sas[0] = sa;
        sa.setUseOfAlgorithm("1");
        sa.setAlgorithm(digestAlgorithm + "");
        sh.setSecurityDateAndTime(sdt);

        // S020/S021/S022
        CertificateInfo[] certInfo = new CertificateInfo[2];
        result.setCertificateInfo(certInfo);
        CertificateInfo cinfo1 = new CertificateInfo();
        certInfo[0] = cinfo1;
        cinfo1.setCertificateReference(senderCertificateReference);

        SecurityIdentificationDetails[] sids = cinfo1
                .getSecurityIdentificationDetails();
        sids[0] = new SecurityIdentificationDetails();
        sids[0]
                .setSecurityPartyQualifier("1");

        // Only the sender's certificate gets an algorithm entry, carrying the signature algorithm
        // code; the receiver's entry gets none.
        SecurityAlgorithm[] salg = cinfo1.getSecurityAlgorithms();
        salg[0] = new SecurityAlgorithm();
        salg[0]
                .setUseOfAlgorithm("6");
        salg[0].setAlgorithm(signAlgorithm + "");

        CertificateInfo cinfo2 = new CertificateInfo();
        certInfo[1] = cinfo2;
        cinfo2.setCertificateReference(receiverCertificateReference);
        sids = cinfo2.getSecurityIdentificationDetails();
        sids[0] = new SecurityIdentificationDetails();
        sids[0]
                .setSecurityPartyQualifier("2");

        return result;

    }

    /**
     * Loads keys if needed, takes the RSA public key of the first certificate after the IAIK chain
     * arrangement and returns its modulus size in bits as text, for example "2048" for a 2048-bit
     * key. A non-RSA key makes the cast throw ClassCastException, which is not wrapped.
     */
    private String getSenderPublicKeyModulusLenght() throws EdiException {

        initSenderKeys();

        if (senderKeys != null) {
            String result = null;
            X509Certificate[] chain = CertificateBag
                    .getCertificates(senderKeys.getCertificateBags());

            Util.arrangeCertificateChain(chain, true);

            BigInteger bi = ((RSAPublicKey) chain[0].getPublicKey())
                    .getModulus();

            result = bi.bitLength() + "";

            return result;
        }
        // Reached when no key file path is set or the file does not exist, because initSenderKeys
        // then returns without loading anything.
        throw new EdiException("can't get sender keys");
    }

    /**
     * Returns the certificates from the key store's certificate bags in the order left by
     * Util.arrangeCertificateChain; the private accessors in this class read index 0 of that order
     * as the sender's certificate.
     */
    public X509Certificate[] getCertificates() throws EdiException {
        initSenderKeys();

        if (senderKeys != null) {
            X509Certificate[] result = CertificateBag.getCertificates(senderKeys
                    .getCertificateBags());
            Util.arrangeCertificateChain(result, true);

            return result;
        }

        throw new EdiException("can't get certificates");
    }

    /**
     * Same lookup as the modulus length accessor, but returns the RSA public exponent in decimal,
     * for example "65537".
     */
    private String getSenderPublicKeyExponent() throws EdiException {
        initSenderKeys();

        if (senderKeys != null) {
            String result = null;
            X509Certificate[] chain = CertificateBag
                    .getCertificates(senderKeys.getCertificateBags());

            Util.arrangeCertificateChain(chain, true);

            BigInteger bi = ((RSAPublicKey) chain[0].getPublicKey())
                    .getPublicExponent();

            return bi.toString();
        }
        throw new EdiException("can't get sender keys");

    }

    /**
     * Renders the modulus bytes through filter. BigInteger.toByteArray is two's complement, so a
     * 2048-bit modulus with its top bit set yields 257 bytes, including a leading zero, which the
     * hex filter turns into 514 characters.
     */
    private String getSenderPublicKeyModulus() throws EdiException {
        initSenderKeys();
        if (senderKeys != null) {
            String result = null;
            X509Certificate[] chain = CertificateBag
                    .getCertificates(senderKeys.getCertificateBags());

            Util.arrangeCertificateChain(chain, true);

            BigInteger bi = ((RSAPublicKey) chain[0].getPublicKey())
                    .getModulus();

            result = filter(bi.toByteArray());
            return result;
        }
        throw new EdiException("can't get sender keys");
    }

    /**
     * Returns the private key from the store's key bag; initSenderKeys assigns senderKeys only
     * after decryption has succeeded.
     */
    public PrivateKey getSenderPrivateKey() throws EdiException {
        initSenderKeys();

        if (senderKeys != null) {
            return senderKeys.getKeyBag().getPrivateKey();
        }

        throw new EdiException("can't get sender keys");

    }

    /**
     * Does nothing when keys are already cached, when senderKeyFile is null or when the file does
     * not exist; callers detect those cases because senderKeys is still null. Any read or
     * decryption failure, a missing password included, is rethrown as an EdiException naming the
     * file.
     */
    private void initSenderKeys() throws EdiException {
        if (this.senderKeys == null) {
            if (senderKeyFile != null) {
                File f = new File(this.senderKeyFile);
                if (f.exists()) {
                    InputStream in = null;
                    try {
                        in = new FileInputStream(f);
                        PKCS12 keys = new PKCS12(in);
                        // senderKeys is assigned only after the key file has been decrypted, so a
                        // failed load is tried again on the next call.
                        if (this.senderKeyFilePassword == null) {
                            // Thrown inside the try block, so the catch wraps it into the same
                            // "Can't read key file" EdiException.
                            throw new Exception("No password for key file");
                        }
                        keys.decrypt(this.senderKeyFilePassword
                                .toCharArray());
                        this.senderKeys = keys;

                    } catch (Exception e) {
                        throw new EdiException(
                                "Can't read key file:" + senderKeyFile, e);
                    } finally {
                        // Errors from closing, including a null stream when opening failed, are
                        // printed rather than thrown, so they never replace the exception from the
                        // try block.
                        try {
                            in.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses the hex text into bytes with Util.toByteArray and decrypts it with the given private
     * key, using the provider's default mode and padding for "RSA"; failures propagate unwrapped.
     */
    private byte[] decrypt(String encStr, PrivateKey privKey) throws Exception {
        byte[] enc = Util.toByteArray(encStr);

        Cipher rsa = Cipher.getInstance("RSA");
        rsa.init(Cipher.DECRYPT_MODE, privKey);
        return rsa.doFinal(enc);
    }

    /**
     * Encrypts the encoded bytes of secretkey with the recipient's public key and renders the
     * result through filter. A null recipient key makes Cipher.init fail, which surfaces as the
     * EdiException from the catch.
     */
    private String getSignedSymmetricKey() throws EdiException {
        String resultString = null;
        if (secretkey != null) {
            byte[] data = secretkey.getEncoded();
            PublicKey pk = getRecipientPublicKey();

            byte[] result;
            try {
                Cipher rsa = Cipher.getInstance("RSA");
                rsa.init(Cipher.ENCRYPT_MODE, pk);

                result = rsa.doFinal(data);
            } catch (Exception e) {
                throw new EdiException(
                        "Can't encrypt the symetric key:" + filterFunction);
            }
            resultString = filter(result);

            return resultString;
        }
        throw new EdiException("No secret key generated");
    }

    /**
     * Turns bytes into text according to filterFunction. Only the hexadecimal filter is handled:
     * each byte becomes two hex digits joined with an empty separator, so n bytes give 2n
     * characters. Any other code throws here, although getSecurityInfo writes that code into the
     * header without checking it.
     */
    public String filter(byte[] result) throws EdiException {
        switch (filterFunction) {
        case EdiConstants.HEXADECIMAL_FILTER:
            return Util.toString(result, "");

        default:
            throw new EdiException("Not supported filter function:"
                    + filterFunction);

        }

    }

    private PublicKey getRecipientPublicKey() {
        return recipientPublicKey;
    }

    /**
     * Chooses the KeyGenerator type from digestAlgorithm, so only the DES, RC4 and RC5 codes are
     * accepted, and any other code throws before a key is made. A successful run replaces
     * secretkey and resets algorithmInitValue together.
     */
    private void generateKey() throws EdiException {
        String keytype = "DES";
        switch (digestAlgorithm) {
        case EdiConstants.ALGORITHM_DES:
            keytype = "DES";
            break;

        case EdiConstants.ALGORITHM_RC4:
            keytype = "RC4";
            break;
        case EdiConstants.ALGORITHM_RC5:
            keytype = "RC5";
            break;

        default:
            throw new EdiException("Algorithm is not supported: "
                    + digestAlgorithm);

        }

        // Key size is left to the provider's default for the chosen type; any generator failure is
        // wrapped into an EdiException that names the algorithm code.
        try {
            KeyGenerator key_gen = KeyGenerator.getInstance(keytype);
            this.secretkey = key_gen.generateKey();

            // all-zero initialisation vector
            byte[] init = new byte[8];
            // The eight bytes render as a 16-character hex string stored in algorithmInitValue.
            for (int i = 0; i < init.length; i++) {
                init[i] = 0;
            }
            this.algorithmInitValue = Util.toString(init, "");
        } catch (Exception e) {
            throw new EdiException("Can't generate encryption key: "
                    + digestAlgorithm);
        }

    }

    public String getRecipientPublicKeyFileName() {
        return recipientPublicKeyFileName;
    }

    /**
     * Stores the name first and then, only when the file exists, reads an X.509 certificate from
     * it and replaces recipientPublicKey. A null name or a missing file leaves any earlier key in
     * place without error; a parse failure throws EdiConstructionException.
     */
    public void setRecipientPublicKeyFileName(String recipientPublicKeyFileName)
            throws EdiConstructionException {
        this.recipientPublicKeyFileName = recipientPublicKeyFileName;

        if (recipientPublicKeyFileName != null) {
            File f = new File(this.recipientPublicKeyFileName);

            if (f.exists()) {

                try {
                    FileInputStream is = new FileInputStream(f);
                    X509Certificate cert = new X509Certificate(is);
                    this.recipientPublicKey = cert.getPublicKey();
                    is.close();
                } catch (Exception e) {
                    throw new EdiConstructionException(e);
                }
            }

        }
    }

    public String getSenderKeyFile() {
        return senderKeyFile;
    }

    /**
     * Only records the path; the file is read on the first key or certificate access, and only
     * while senderKeys is still null.
     */
    public void setSenderKeyFile(String senderKeyFile) {
        this.senderKeyFile = senderKeyFile;
    }

    public String getSenderKeyFilePassword() {
        return senderKeyFilePassword;
    }

    /**
     * Must be set before the first key access; once senderKeys is cached, a later change has no
     * effect.
     */
    public void setSenderKeyFilePassword(String senderKeyFilePassword) {
        this.senderKeyFilePassword = senderKeyFilePassword;
    }

    public String getSenderCertificateReference() {
        return senderCertificateReference;
    }

    public void setSenderCertificateReference(String senderCertificateReference) {
        this.senderCertificateReference = senderCertificateReference;
    }

    public String getReceiverCertificateReference() {
        return receiverCertificateReference;
    }

    public void setReceiverCertificateReference(
            String receiverCertificateReference) {
        this.receiverCertificateReference = receiverCertificateReference;
    }

    /**
     * Returns the same field as getSecretkey.
     */
    public Key getSymetricKey() {
        return this.secretkey;
    }

    /**
     * Maps only the MD5 code to a name; any other code throws EdiConstructionException.
     */
    public String getDigestAlgorithmString() throws EdiConstructionException {
        switch (digestAlgorithm) {
        case EdiConstants.ALGORITHM_MD5:
            return "MD5";
        default:
            throw new EdiConstructionException(
                    "Not supported digest digestAlgorithm" + digestAlgorithm);
        }

    }

    /**
     * Only the RSA code maps to a name; any other code throws EdiConstructionException.
     */
    public String getSignatureAlgorithmString() throws EdiConstructionException {
        switch (signAlgorithm) {
        case EdiConstants.ALGORITHM_RSA:
            return "RSA";

        default:
            throw new EdiConstructionException(
                    "Not supported signature digestAlgorithm" + digestAlgorithm);
        }

    }

    public static String getSecurityService() {
        return securityService;
    }

    public String getAlgorithmInitValue() {
        return algorithmInitValue;
    }

    public void setAlgorithmInitValue(String algorithmInitValue) {
        this.algorithmInitValue = algorithmInitValue;
    }

    public int getDigestAlgorithm() {
        return digestAlgorithm;
    }

    public void setDigestAlgorithm(int digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    public int getFilterFunction() {
        return filterFunction;
    }

    public void setFilterFunction(int filterFunction) {
        this.filterFunction = filterFunction;
    }

    public String getOriginalEncoding() {
        return originalEncoding;
    }

    public void setOriginalEncoding(String originalEncoding) {
        this.originalEncoding = originalEncoding;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getResponseType() {
        return responseType;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public SecretKey getSecretkey() {
        return secretkey;
    }

    public void setSecretkey(SecretKey secretkey) {
        this.secretkey = secretkey;
    }

    public Date getSecurityDateTime() {
        return securityDateTime;
    }

    public void setSecurityDateTime(Date securityDateTime) {
        this.securityDateTime = securityDateTime;
    }

    public String getSecuritySequenceNumber() {
        return securitySequenceNumber;
    }

    public void setSecuritySequenceNumber(String securitySequenceNumber) {
        this.securitySequenceNumber = securitySequenceNumber;
    }

    public PKCS12 getSenderKeys() {
        return senderKeys;
    }

    /**
     * A supplied store bypasses the key file entirely, because initSenderKeys loads only while
     * senderKeys is null.
     */
    public void setSenderKeys(PKCS12 senderKeys) {
        this.senderKeys = senderKeys;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getSignAlgorithm() {
        return signAlgorithm;
    }

    public void setSignAlgorithm(int signAlgorithm) {
        this.signAlgorithm = signAlgorithm;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
    }

    public void setRecipientPublicKey(PublicKey recipientPublicKey) {
        this.recipientPublicKey = recipientPublicKey;
    }

    /**
     * @param length
     *            value returned for data element 0810 of S022
     */
    public EdiDataProperties getUNOEdiProperties(final int length) {
        // The top-level callback answers four cases: element 0800 at position 0, the first
        // repetition of S020 at position 1, repetitions 1 and 2 of S021 at position 2, and S022 at
        // position 3. The last three return nested callbacks, and any other lookup returns null.
        return new EdiDataProperties() {
            public Serializable getDataProperties(String name, int position,
                    int segment_item_rep) throws EdiConstructionException {
                if (position == 0 && name.equals("0800")) {
                    return certificateObjectReference;
                } else if (position == 1 && name.equals("S020")
                        && segment_item_rep == 1) {
                    return new EdiDataProperties() {
                        // The nested parameters hide the outer name and position, but
                        // segment_item_rep still refers to the outer repetition, which is 1
                        // whenever this callback exists.
                        public Serializable getDataProperties(String name, int position,
                                int rep) throws EdiConstructionException {
                            if (segment_item_rep == 1) {
                                if (position == 0 && name.equals("0813")) {
                                    return referenceQualifier;
                                } else if (position == 1
                                        && name.equals("0802")) {
                                    return senderCertificateReference;
                                }

                            }
                            return null;
                        };
                    };
                } else if (position == 2 && name.equals("S021")
                        && segment_item_rep <= 2) {
                    // Here the outer repetition picks the values: repetition 1 gives "46" and
                    // "HEX", repetition 2 gives "62" and "PKCS7", keyed by element 0805 at
                    // position 0 and element 0809 at position 1.
                    return new EdiDataProperties() {
                        public Serializable getDataProperties(String name, int position,
                                int rep) throws EdiConstructionException {
                            if (segment_item_rep == 1) {
                                if (position == 0 && name.equals("0805")) {
                                    return "46";
                                }
                                if (position == 1 && name.equals("0809")) {
                                    return "HEX";
                                }
                            } else if (segment_item_rep == 2) {
                                if (position == 0 && name.equals("0805")) {
                                    return "62";
                                }
                                if (position == 1 && name.equals("0809")) {
                                    return "PKCS7";
                                }
                            }

                            return null;
                        };
                    };
                } else if (position == 3 && name.equals("S022")) {
                    // Returns the caller-supplied length for element 0810, boxed as an Integer;
                    // the length is fixed when getUNOEdiProperties is called.
                    return new EdiDataProperties() {
                        public Serializable getDataProperties(String name,
                                int position, int rep)
                                throws EdiConstructionException {
                            if (position == 0 && name.equals("0810")) {
                                return new Integer(length);
                            }

                            return null;
                        }
                    };

                }
                return null;
            }
        };
    }

    public String getCertificateObjectReference() {
        return certificateObjectReference;
    }

    public void setCertificateObjectReference(String certificateObjectReference) {
        this.certificateObjectReference = certificateObjectReference;
    }

    /**
     * @param length
     *            value returned for data element 0810
     */
    public EdiDataProperties getUNPEdiProperties(final int length) {
        // Answers only the first repetition: element 0810 at position 0 yields the length captured
        // at creation, and element 0800 at position 1 yields certificateObjectReference; every
        // other lookup returns null.
        return new EdiDataProperties() {
            public Serializable getDataProperties(String name, int position,
                    int repeatIndex) throws EdiConstructionException {
                if (repeatIndex == 1) {
                    if (position == 0 && name.equals("0810")) {
                        return new Integer(length);
                    } else if (position == 1 && name.equals("0800")) {
                        return certificateObjectReference;
                    }

                }
                return null;
            }
        };
    }
}
