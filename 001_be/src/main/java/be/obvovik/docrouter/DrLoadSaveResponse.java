/*
 * Serializable reply holding a loaded or saved object plus an error message and code. The code
 * stays 0 and the message null unless an error setter is called. The camel-case and get__/set__
 * accessors are duplicates over the same three fields.
 */
package be.obvovik.docrouter;

import java.io.Serializable;

/**
 * Contains content of a saved DocRouter object Errorfields are set if unable to save
 */
public class DrLoadSaveResponse implements Serializable {

    public static final String VERSION = "1.0.003 (26/09/2002)";

    /**
     * Typed as Serializable so that the whole response, payload included, can be serialized.
     */
    private Serializable object = null;

    private String errormessage = null;

    private int errorcode = 0;

    public void setObject(Serializable s) {
        this.object = s;
    }

    public void setErrorMessage(String s) {
        this.errormessage = s;
    }

    public void setErrorCode(int i) {
        this.errorcode = i;
    }

    public void set__object(Serializable s) {
        this.object = s;
    }

    public void set__errormessage(String s) {
        this.errormessage = s;
    }

    public void set__errorcode(int i) {
        this.errorcode = i;
    }

    public Serializable getObject() {
        return this.object;
    }

    public String getErrorMessage() {
        return this.errormessage;
    }

    public int getErrorCode() {
        return this.errorcode;
    }

    public Serializable get__object() {
        return this.object;
    }

    public String get__errormessage() {
        return this.errormessage;
    }

    public int get__errorcode() {
        return this.errorcode;
    }

}
