package be.obvovik.security;

import java.util.Hashtable;

import iaik.x509.X509Certificate;

/**
 * What an S/MIME file tells of its signer: the subject, issuer and other ("misc": fingerprint,
 * algorithm, serial, dates) properties of the signer certificate, as SMIMEHelper.getCertProperties
 * gives them, with the audit number and content type of the file. Written out as XML by
 * jc.dbmanager.AuditFileGetter.
 */
public class SMIMEDetails {
    private String smimefilename = null;
    private Hashtable subject = null;
    private Hashtable issuer = null;
    private Hashtable misc = null;
    /**
     * Neither constructor sets auditno or contenttype, so they stay 0 and null until their setters
     * run.
     */
    private int auditno = 0;
    private String contenttype = null;
    /**
     * Transient, so a deserialized object has none.
     */
    private transient X509Certificate certificate = null;

    /**
     * All fields stay null and auditno 0 until the set__ methods fill them.
     */
    public SMIMEDetails() {
    }

    /**
     * The tables are kept, not copied, so later changes by the caller show here.
     */
    public SMIMEDetails(String smimefilename, Hashtable subject, Hashtable issuer, Hashtable misc, X509Certificate certificate) {
        this.smimefilename = smimefilename;
        this.subject = subject;
        this.issuer = issuer;
        this.misc = misc;
        this.certificate = certificate;
    }

    public String get__smimefilename() { return smimefilename; }
    public void set__smimefilename(String smimefilename) { this.smimefilename = smimefilename; }
    public Hashtable get__subject() { return subject; }
    public void set__subject(Hashtable subject) { this.subject = subject; }
    public Hashtable get__issuer() { return issuer; }
    public void set__issuer(Hashtable issuer) { this.issuer = issuer; }
    public Hashtable get__misc() { return misc; }
    public void set__misc(Hashtable misc) { this.misc = misc; }
    public int get__auditno() { return auditno; }
    public void set__auditno(int auditno) { this.auditno = auditno; }
    public String get__contenttype() { return contenttype; }
    public void set__contenttype(String contenttype) { this.contenttype = contenttype; }

    /** The signer certificate (not written out). */
    public X509Certificate getCertificate() { return certificate; }
}
