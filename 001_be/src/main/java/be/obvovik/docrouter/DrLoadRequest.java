/*
 * Serializable carrier naming an object type and a path to load. Each field has two equivalent
 * accessor pairs, the camel-case form and the get__/set__ form, which read and write the same
 * field.
 */
package be.obvovik.docrouter;

import java.io.Serializable;

/**
 * Asks to load a document type IF supported by the docrouter
 */
public class DrLoadRequest implements Serializable {

    public static final String VERSION = "1.0.003 (26/09/2002)";

    private String objectType = null;

    private String path = null;

    public void setObjectType(String s) {
        this.objectType = s;
    }

    public void set__objecttype(String s) {
        this.objectType = s;
    }

    public void setPath(String s) {
        this.path = s;
    }

    public void set__path(String s) {
        this.path = s;
    }

    public String getObjectType() {
        return this.objectType;
    }

    public String get__objecttype() {
        return this.objectType;
    }

    public String getPath() {
        return this.path;
    }

    public String get__path() {
        return this.path;
    }

    public DrLoadRequest() {
    }

    /**
     * Goes through the public setters, so the result is the same as calling setObjectType and
     * setPath on an empty instance.
     */
    public DrLoadRequest(String otype, String opath) {
        setObjectType(otype);
        setPath(opath);
    }

}
