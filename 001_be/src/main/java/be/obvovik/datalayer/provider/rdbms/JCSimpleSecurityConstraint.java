package be.obvovik.datalayer.provider.rdbms;

import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.Logging;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Representation of security, that is defend by sender field and receiver field
 * optional id field that is ancor to the dictionary
 * and link to thi key field from external table
 * Usually used for saving data just because Save object do not allows to be seperated for security
 * @hibernate-class table="JCSYSSECDEF"
 */

public class JCSimpleSecurityConstraint implements RdbmsSecurityConstraint, Serializable {

    private Field senderfield = null;
    private Field receiverfield = null;
    private String allaccessvalue = null;

    /**
     * Builds a query filter that limits rows to the user's sender or receiver value. It returns
     * null for the two privileged permission levels, meaning nothing is filtered.
     */
    public Query getQueryToSecure(UserProfile userprofile, Logging log) throws DataProviderException {
        //like in canAccessObject with the exception, that only non-null values having side productions
        if (userprofile.getPermissionLevel() == 348 || userprofile.getPermissionLevel() == 245) {
            return null;
        } else {
            String s = userprofile.getSender();
            String r = userprofile.getReceiver();
            // An empty sender or receiver string counts the same as null. A profile whose two
            // values are both empty is therefore rejected below.
            if (s != null && s.equals("")) {
                s = null;
            }
            if (r != null && r.equals("")) {
                r = null;
            }
            // A non-privileged profile with neither value throws instead of returning null,
            // because null would mean unrestricted.
            if (s == null && r == null) {
                throw new DataProviderException("User can't have access to this data, because sender and receiver field for this user profile is null and user is not an administrator. ");
            }
            Query result = null;
            if (s != null && senderfield != null) {
                result = new Query(senderfield, new Operation(Operation.EQUALS), new Value(s));
                // When allaccessvalue is set, rows that hold it are also matched. Operation 101
                // joins each equality test to the filter. For example, sender "A" with
                // allaccessvalue "*" gives sender=A 101 sender=*.
                if (allaccessvalue != null && allaccessvalue.length() > 0) {
                    //TODO allaccessvalue is not secure in senderfield..
                    result = new Query(result, new Operation(Operation.OR), new Query(senderfield, new Operation(Operation.EQUALS), new Value(allaccessvalue)));
                }
            }
            // A receiver match is joined to an existing sender filter by the same operation 101.
            // Otherwise it starts the filter on its own.
            if (r != null && receiverfield != null) {
                if (result != null) {
                    result = new Query(result, new Operation(Operation.OR), new Query(receiverfield, new Operation(Operation.EQUALS), new Value(r)));
                    if (allaccessvalue != null && allaccessvalue.length() > 0) {
                        //TODO allaccessvalue is not secure in senderfield..
                        result = new Query(result, new Operation(Operation.OR), new Query(receiverfield, new Operation(Operation.EQUALS), new Value(allaccessvalue)));
                    }
                } else {
                    result = new Query(receiverfield, new Operation(Operation.EQUALS), new Value(r));
                    if (allaccessvalue != null && allaccessvalue.length() > 0) {
                        //TODO allaccessvalue is not secure in senderfield..
                        result = new Query(result, new Operation(Operation.OR), new Query(receiverfield, new Operation(Operation.EQUALS), new Value(allaccessvalue)));
                    }
                }
            }
            // The result is still null when the profile's values don't line up with the
            // configured fields. An example is a user with only a sender when no senderfield is
            // configured. Such a profile is rejected too, because null would mean unrestricted.
            if (result == null) {
                throw new DataProviderException("User can't have access to this data, because sender and receiver field for this user profile do not match the configured fields and user is not an administrator. ");
            }
            return result;
        }

    }

    /**
     * @hibernate-many-to-one class="be.obvovik.datalayer.Field"
     * @hibernate-join table="JCSYSDICTIONARY"
     *                 column="RECEIFIELD"
     *  
     */
    public Field get__receiverfield() {
        return receiverfield;
    }

    /**
     * @hibernate-many-to-one class="be.obvovik.datalayer.Field"
     * @hibernate-join table="JCSYSDICTIONARY"
     *                 column="SENDFIELD"
     *  
     */
    public Field get__senderfield() {
        return senderfield;
    }

    public void set__receiverfield(Field field) {
        receiverfield = field;
    }

    public void set__senderfield(Field field) {
        senderfield = field;
    }

    /**
     * This is the in-memory check for a single object and mirrors getQueryToSecure. Any one match
     * grants access, checked in order: sender, sender all-access, receiver, receiver all-access.
     */
    public boolean canAccessObject(Object o, UserProfile userprofile, Logging log, RdbmsDataProviderSession session) throws DataProviderException {
        if (userprofile.getPermissionLevel() == 348 || userprofile.getPermissionLevel() == 245) {
            return true;
        } else {
            if (o == null) {
                return false;
            }
            // A class mismatch is only logged. The check continues, and getField then gets null
            // back from the failed reflective lookup, which makes the field comparison fail.
            if (senderfield != null && !senderfield.getObjectInfo().getObjectClass().isAssignableFrom(o.getClass())) {
                log.Log(4, 1, "DLRDBM", 0, 0, 0, "Constraint log", "WARNING!!!!!Can't check the security for the add ", null);
            }
            if (receiverfield != null && !receiverfield.getObjectInfo().getObjectClass().isAssignableFrom(o.getClass())) {
                log.Log(4, 1, "DLRDBM", 0, 0, 0, "Constraint log", "WARNING!!!!!Can't check the security for the add ", null);
            }
            String s = userprofile.getSender();
            String r = userprofile.getReceiver();
            if (s != null && s.equals("")) {
                s = null;
            }
            if (r != null && r.equals("")) {
                r = null;
            }
            if (s == null && r == null) {
                throw new DataProviderException("User can't have access to this data, because sender and receiver field for this user profile is null and user is not an administrator. ");
            }
            Query result = null;
            if (s != null && senderfield != null) {
                // The comparison is made as s.equals(field), so an object field that is null
                // simply doesn't match and throws nothing.
                if (s.equals(getField(o, senderfield))) {
                    return true;
                }
                if (allaccessvalue != null && allaccessvalue.length() > 0) {
                    // Here allaccessvalue is compared with the object's field, so objects that
                    // hold it are open to every user.
                    if (allaccessvalue.equals(getField(o, senderfield))) {
                        return true;
                    }
                }
            }
            if (r != null && receiverfield != null) {
                if (r.equals(getField(o, receiverfield))) {
                    return true;
                }
                if (allaccessvalue != null && allaccessvalue.length() > 0) {
                    if (allaccessvalue.equals(getField(o, receiverfield))) {
                        return true;
                    }
                }
            }
            return false;
        }

    }

    /**
     * Reads the field through its reflective getter, named "get__" plus the field name. Any
     * reflection failure is printed and null is returned. The getter must return a String,
     * otherwise the cast throws ClassCastException, and that exception is not caught here.
     */
    private String getField(Object o, Field senderfield) {
        String result = null;
        try {
            Method m = o.getClass().getMethod("get__" + senderfield.getField(), new Class[]{});
            result = (String) m.invoke(o, new Object[]{});
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @hibernate-property type="java.lang.String" column="ALLACCESSVALUE"
     * @return
     */
    public String get__allaccessvalue() {
        return allaccessvalue;
    }

    public void set__allaccessvalue(String value) {
        allaccessvalue = value;
    }
}
