package be.obvovik.datalayer.provider.rdbms;

import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.DataProviderSessionInterface;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.Logging;

/**
 * 
 * @hibernate-class table="JCSYSSECLINK"
 */

public class JCExternalLinkSecurity extends JCSimpleSecurityConstraint {

    //TODO sql generation for land with read-only and querys on this values!!!!

    private Field keyfield = null;
    private Field linkfield = null;
    private Query linkquery = null;

    /**
     * Returns the parent's sender/receiver filter joined with the link query by operation 100. If
     * only one of them exists, that one is returned alone. If neither exists, null is returned and
     * no filter is added.
     */
    public Query getQueryToSecure(UserProfile userprofile, Logging log) throws DataProviderException {
        Query q = super.getQueryToSecure(userprofile, log);
        if (q != null) {
            if (getLinkQuery() != null) {
                // The parent filter comes first and the link query second. The same operation code
                // joins them every time.
                q = new Query(q, new Operation(Operation.AND), getLinkQuery());
            }
        } else {
            if (getLinkQuery() != null) {
                q = getLinkQuery();
            }
        }
        return q;
    }

    private Query getLinkQuery() {
        return linkquery;
    }

    /**
     * @hibernate-many-to-one class="be.obvovik.datalayer.Query"
     * @hibernate-join table="JCSEC" column="LINKQ"
     */
    public Query get__linkquery() {
        return linkquery;
    }

    public void set__linkquery(Query query) {
        linkquery = query;
    }

    /**
     * Grants access through a linked row rather than the object itself. It looks up the row whose
     * linkfield equals the object's keyfield value, then applies the sender/receiver check to that
     * row.
     */
    public boolean canAccessObject(Object o, UserProfile userprofile, Logging log, RdbmsDataProviderSession session) throws DataProviderException {
        //normally with SaveUpdate we should not use this, because we load data from the db explicitly.
        //we assume, that user always have an access to the one object...
        if (userprofile.getPermissionLevel() == 348 || userprofile.getPermissionLevel() == 245) {
            return true;
        } else {
            Object so = null;
            // select data
            Query qr = null;
            // If keyfield, linkfield or the object is missing, the key value cannot be built, so
            // access is denied.
            if (keyfield != null && linkfield != null && o != null) {
                qr = new Query(linkfield, new Operation(Operation.EQUALS), new Value(RdbmsHelper.getValue(o, keyfield)));
                // The search runs against the sender field's object class. The sender field must
                // be set even though only the link fields appear in the query.
                ResultSet rs = session.getData(get__senderfield().getObjectInfo(), qr, DataProviderSessionInterface.NOLOCK);
                //well if resultset is empty - it means , that user do not have an rights to modify it
                if (rs != null && rs.getValues() != null && rs.getValues().size() == 1) {
                    return super.canAccessObject(rs.getValues().elementAt(0), userprofile, log, session);
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

    }

    /**
     * @hibernate-many-to-one class="be.obvovik.datalayer.Field"
     * @hibernate-join table="JCSYSDICTIONARY"
     *                 column="KEYF"
     *  
     */
    public Field get__keyfield() {
        return keyfield;
    }

    public void set__keyfield(Field field) {
        keyfield = field;
    }

    /**
     * @hibernate-many-to-one class="be.obvovik.datalayer.Field"
     * @hibernate-join table="JCSYSDICTIONARY"
     *                 column="LINKF"
     */
    public Field get__linkfield() {
        return linkfield;
    }

    public void set__linkfield(Field field) {
        linkfield = field;
    }

}
