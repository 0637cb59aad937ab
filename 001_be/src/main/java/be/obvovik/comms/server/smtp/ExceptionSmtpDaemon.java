/*
 * Checked exception for SMTP daemon failures that can carry an integer error code, which stays
 * zero unless setErrorCode is called.
 */
package be.obvovik.comms.server.smtp;

public class ExceptionSmtpDaemon extends java.lang.Exception{
    private int errorcode=0x00;
    public ExceptionSmtpDaemon(){
    }

    public ExceptionSmtpDaemon(String message) {
        super(message);
    }

    public void setErrorCode(int code){this.errorcode = code;}
    public int getErrorCode(){return this.errorcode;}
}
