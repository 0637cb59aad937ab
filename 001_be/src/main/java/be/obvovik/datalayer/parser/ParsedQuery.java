/*
 * Turns a query string into a result that either selects whole objects (an ObjectInfo) or selects
 * a list of fields, each with a Query carrying the order settings and the lock mode.
 * getParsedQuery feeds the string to DLQuery and runs its Query() rule first; only after that does
 * it read the parsed selection, from list, order fields, order mode and lock mode. It then passes
 * them to one of two private builders. Each builder checks the from clause and fills in the order
 * fields on the Query. It then builds an instance through the matching constructor, so only one of
 * oi and fields is set. Parse and lexer failures come back as DataProviderException.
 */
package be.obvovik.datalayer.parser;

import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.provider.DataProviderException;

import java.io.ByteArrayInputStream;
import java.util.Vector;

/**
 * Holding class for the parsing of a querystring
 *
 */
public class ParsedQuery 
{
    /**
     * When built by getParsedQuery, oi is set for object selections and fields for field
     * selections; the other stays null. The setters below do not keep this rule.
     */
    private ObjectInfo oi = null;
    private Field[] fields = null;
    private Query q = null;
    /**
     * Lock mode exactly as the parser reported it; it is not interpreted here.
     */
    private int locktype = 0;
    
    private ParsedQuery(ObjectInfo _oi, Query q, int locktype)
    {
        this.oi = _oi;
        this.q = q;
        this.locktype = locktype;
    }

    private ParsedQuery(Field[] fields, Query q, int locktype)
    {
        this.fields = fields;
        this.q = q;
        this.locktype = locktype;
    }
    
    /**
     * Returns null when qwr is null or when the parser found no selected entries, so callers must
     * check the result before using it. getBytes uses the platform default charset.
     */
    public static ParsedQuery getParsedQuery( String qwr) throws DataProviderException
    {
        ParsedQuery result = null;
        if ( qwr != null)
        {
            ByteArrayInputStream in = new ByteArrayInputStream( qwr.getBytes());

            DLQuery dlq = new DLQuery( in);
            try {
                // Query() must run before the getters below, since they return what this parse
                // stored.
                dlq.Query();
                Vector selectfields = dlq.getSelectedObjects();

                Vector fromobj = dlq.getFromObjects();
                Vector orderfields = dlq.getOrderFields();

                Query pquery = dlq.getQuery();

                // An empty Query is put in when the parser produced none, so the builders always
                // have an object to write order settings to.
                if(pquery == null) {
                    pquery = new Query();
                }

                //Add order information
                int omode = dlq.getOrderMode();

                //Add locking information
                int lockmode = dlq.getLockMode();

                // A single ObjectInfo in the selection means an object select. Everything else
                // goes to the field path, which rejects any entry that is not a Field. For
                // example, a selection of two entries, one of them an ObjectInfo, fails there.
                if(selectfields != null && selectfields.size() > 0) {
                    //Select the objects
                    if( ( selectfields.size() == 1) && ( selectfields.elementAt(0) instanceof ObjectInfo))
                    {
                      result = parseForSelectObjects( (ObjectInfo) selectfields.elementAt(0), fromobj, orderfields, pquery, omode, lockmode);
                    }
                    else
                    {
                        //Select the fields
                        return parseForSelectFields( selectfields, fromobj, orderfields, pquery, omode, lockmode);
                    }
                }
            } 
            catch ( ParseException e) 
            {
                // Only the message text is kept in the new exception, so the trace printed here is
                // the only place the original stack appears.
                e.printStackTrace();
                throw new DataProviderException( "Exception while parsing the query: " + e.getMessage());
            }
            catch ( TokenMgrError t)
            {
                t.printStackTrace();
                throw  new DataProviderException( "TokenMgrError while parsing the query: " + t.getMessage());
            }
        }
        return result;
    }
    
    
    /**
     * Requires exactly one entry in from, and that entry must be an ObjectInfo. Each selected
     * entry must be a Field. Returns null if fields is null.
     */
    private static ParsedQuery parseForSelectFields(Vector fields, Vector from, Vector order, Query q, int ordermode, int lockmode) throws DataProviderException
    {
        ParsedQuery result = null;
        Field[] fieldar = null;
        
        if( fields == null) return result;
        
        // The size tests together mean exactly one from entry.
        if ((from != null) && (from.size() > 0) && (from.size() == 1) && ( from.elementAt(0) instanceof ObjectInfo))
        {
            fieldar = new Field[fields.size()];
            for ( int i=0; i < fields.size(); i++)
            {
                Object o = fields.elementAt(i);
                if ( o instanceof Field)
                {
                    // Array positions follow the order of the selection, so result columns keep
                    // the order written in the query.
                    fieldar[i] = (Field) o;
                }
                else
                    throw new DataProviderException( "Fields and objects can't be mixed in the selection");
            }
            ObjectInfo foi = null;
            if ((from != null) && (from.size() > 0) && (from.size() == 1) && ( from.elementAt(0) instanceof ObjectInfo))
            {
                foi = (ObjectInfo) from.elementAt(0);
                
                //Add the order information
                if (order != null && order.size() > 0) {
                    //is a VECTOR of FIELDS
                    Field[] ordf = new Field[order.size()];
    
                    for (int i = 0; i < order.size(); i++) {
                        ordf[i] = (Field) order.elementAt(i);
                    }
                    q.setOrderFields(ordf);
                    q.setOrderType(ordermode);
                }
                
                //Construct the parse result
                result = new ParsedQuery(fieldar, q, lockmode);
            }
            else throw new DataProviderException( "Incorrect from cause");
            
        } 
        else 
        {
            throw new DataProviderException( "Invalide query format, ObjectInfo expected in from cause ");
        }
        return result;
    }
    
    /**
     * Needs a single ObjectInfo in from, and foi.subclass(oi) must be true for the selected
     * ObjectInfo. Otherwise the message names both.
     */
    private static ParsedQuery parseForSelectObjects(ObjectInfo oi, Vector from, Vector order, Query q, int ordermode, int lockmode) throws DataProviderException
    {
        ParsedQuery result = null;

        if ((from != null) && (from.size() > 0) && (from.size() == 1) && ( from.elementAt(0) instanceof ObjectInfo)) 
        {
            ObjectInfo foi = (ObjectInfo) from.elementAt(0);
            
            if ( foi.subclass(oi))
            {
                //Add the order information
                if (order != null && order.size() > 0) {
                    //is a VECTOR of FIELDS
                    Field[] ordf = new Field[order.size()];
    
                    for (int i = 0; i < order.size(); i++) {
                        ordf[i] = (Field) order.elementAt(i);
                    }
                    q.setOrderFields(ordf);
                    q.setOrderType(ordermode);
                }
                
                //Construct the parse result
                result = new ParsedQuery(oi, q, lockmode);
            }
            else throw new DataProviderException( "Invalide query , can't select " + oi + " from " + foi);
        } 
        else 
        {
            throw new DataProviderException( "Invalide query format, ObjectInfo expected in from cause ");
        }
        return result;
    }
    
    
    public Field[] getFields()
    {
        return fields;
    }

    public int getLocktype()
    {
        return locktype;
    }

    public ObjectInfo getObjectInfo()
    {
        return oi;
    }

    public Query getQuery()
    {
        return q;
    }

    public void setFields(Field[] fields)
    {
        this.fields = fields;
    }

    public void setLocktype(int locktype)
    {
        this.locktype = locktype;
    }

    public void setObjectInfo(ObjectInfo _oi)
    {
        this.oi = _oi;
    }

    public void setQuery(Query q)
    {
        this.q = q;
    }

}
