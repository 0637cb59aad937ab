/*
 * Declares a two-way conversion between an object and a string value.
 */
package be.obvovik.datalayer.provider.rdbms;

public interface StringEquivalentObject {
    StringEquivalentObject getInstanceByString(String instancevalue);

    String getInstanceAsStringValue();
}
