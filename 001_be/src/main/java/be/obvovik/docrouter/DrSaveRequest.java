/*
 * Serializable request carrying an object, an operation code drawn from the SAVE, REMOVE, ADD and
 * INSERT_ROOT_RULE constants, and a root rule index and type.
 */
package be.obvovik.docrouter;

import java.io.Serializable;

/**
 * Asks to save, remove, add or insert a DocRouter object
 */
public class DrSaveRequest implements Serializable {

    public static final String VERSION = "1.0.003 (26/09/2002)";

    private Serializable object = null;

    /**
     * Defaults to 1, the value of SAVE, so a request whose operation is never set asks for a save.
     */
    private int operation = 1; // save

    /**
     * Starts at -1, outside any array index, until set__root_rule_index is called.
     */
    private int root_rule_index = -1;

    private int root_rule_type = 0;

    public static int SAVE = 1;

    public static int REMOVE = 2;

    public static int ADD = 3;

    public static int INSERT_ROOT_RULE = 4;

    public void set__object(Serializable s) {
        this.object = s;
    }

    public void set__operation(int i) {
        this.operation = i;
    }

    public void set__root_rule_index(int i) {
        this.root_rule_index = i;
    }

    public void set__root_rule_type(int i) {
        this.root_rule_type = i;
    }

    public Serializable get__object() {
        return this.object;
    }

    public int get__operation() {
        return this.operation;
    }

    public int get__root_rule_index() {
        return this.root_rule_index;
    }

    public int get__root_rule_type() {
        return this.root_rule_type;
    }

}
