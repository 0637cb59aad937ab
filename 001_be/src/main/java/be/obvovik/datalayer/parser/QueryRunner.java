/*
 * Runs query strings against a remote data server. The constructor looks the server up through RMI
 * and opens a single DataSession that every later call uses. runQuery parses the string the same
 * way ParsedQuery does, sets an optional block size, and hands off to selectObjects or
 * selectFields. Each of these checks the from clause, copies the order fields into the Query, and
 * calls getData inside a transaction on the session. The transaction is committed after a
 * successful read and stopped without commit if the read throws.
 */
package be.obvovik.datalayer.parser;

import be.obvovik.datalayer.DataServer;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.provider.DataProviderException;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

public class QueryRunner {

    /**
     * Set once in the constructor and shared by all runQuery calls. If it is null, the selection
     * methods return null without reading.
     */
    private DataSession session = null;

    /**
     * Lookup and session failures are passed on to the caller as a DataProviderException.
     */
    public QueryRunner(String url, Properties props) throws DataProviderException {
        try {
            // The cast assumes the object bound under url is a DataServer; anything else fails
            // with a ClassCastException, which is not wrapped.
            DataServer server = (DataServer) Naming.lookup(url);
            session = server.getSession(props);
        } catch (MalformedURLException e) {
            throw new DataProviderException( "Malformed data server url " + url + ": " + e.getMessage());
        } catch (RemoteException e) {
            throw new DataProviderException( "Remote exception while getting a session from " + url + ": " + e.getMessage());
        } catch (NotBoundException e) {
            throw new DataProviderException( "No data server bound under " + url + ": " + e.getMessage());
        }
    }


    /**
     * Returns null for a null query or an empty selection. Only ParseException is wrapped here, so
     * a TokenMgrError from the lexer reaches the caller as an Error.
     */
    public ResultSet runQuery( String query, int blockSize) throws DataProviderException
    {
        ResultSet result = null;
        if ( query != null)
        {
            ByteArrayInputStream in = new ByteArrayInputStream( query.getBytes());

            DLQuery dlq = new DLQuery( in);
            try {
                dlq.Query();

                //Select
                Vector selectfields = dlq.getSelectedObjects();

                //From
                Vector fromobj = dlq.getFromObjects();
                
                //Order
                Vector orderfields = dlq.getOrderFields();

                //Query
                Query pquery = dlq.getQuery();
                if(pquery == null) {
                    pquery = new Query();
                }
                
                //Set blocksize if bigger as 0
                if(blockSize > 0) pquery.setBlockSize(blockSize);

                //Add order information
                int omode = dlq.getOrderMode();

                //Add locking information
                int lockmode = dlq.getLockMode();

                //The parameters have been set, now process de query.
                if(selectfields != null && selectfields.size() > 0) {
                    //Select the objects
                    if( ( selectfields.size() == 1) && ( selectfields.elementAt(0) instanceof ObjectInfo))
                    {
                        return selectObjects( (ObjectInfo) selectfields.elementAt(0), fromobj, orderfields, pquery, omode, lockmode);
                    }
                    else
                    {
                        //Select the fields
                        return selectFields( selectfields, fromobj, orderfields, pquery, omode, lockmode);
                    }
                }

            } 
            catch ( ParseException e) 
            {
                throw new DataProviderException( "Exception while parsing the query: " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * The from entry must be a single ObjectInfo, and foi.subclass(oi) must be true for the
     * selected ObjectInfo. The transaction covers the selected ObjectInfo oi, not the from object.
     */
    private ResultSet selectObjects(ObjectInfo oi, Vector from, Vector order, Query q, int ordermode, int lockmode) throws DataProviderException
    {
        ResultSet result = null;
        Query query = q;
        
        //Check if there was already a query
        if(query == null) {
            query = new Query();
        }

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
                    query.setOrderFields(ordf);
                    query.setOrderType(ordermode);
                }
                
                try 
                {
                        
                    if ( session != null)
                    {
                        ObjectInfo[] oia = new ObjectInfo[1];
                        oia[0] = oi;
                        session.starttransaction( oia);
                        // The read flag makes the finally block stop the transaction without
                        // commit only when getData throws. The commit sits after the finally, so
                        // it runs only on success, and if the commit itself fails no second stop
                        // call follows.
                        boolean read = false;
                        try {
                            result = session.getData(oi, query, lockmode);
                            read = true;
                        } finally {
                            if (!read) session.stoptransaction(false);
                        }
                        session.stoptransaction(true);
                    }
                } 
                catch (RemoteException e) 
                {
                    // Remote errors are passed on to the caller as a DataProviderException.
                    // If getData fails, the transaction is stopped without committing.
                    throw new DataProviderException( "Remote exception while reading objects: " + e.getMessage());
                } 
                catch (DataProviderException e) 
                {
                    // Rethrown as it is, so provider errors from the session keep their own
                    // message instead of being wrapped as remote errors.
                    throw e;
                }

            }
            else throw new DataProviderException( "Invalide query , can't select " + oi + " from " + foi);
        } 
        else 
        {
            throw new DataProviderException( "Invalide query format, ObjectInfo expected in from cause ");
        }
        return result;
    }


    /**
     * Same from rules as selectObjects, but q is used without a null guard, so callers must pass a
     * Query.
     */
    private ResultSet selectFields(Vector fields, Vector from, Vector order, Query q, int ordermode, int lockmode) throws DataProviderException
    {
        ResultSet result = null;
        Field[] fieldar = null;
        
        if( fields == null) return result;
        
        if ((from != null) && (from.size() > 0) && (from.size() == 1) && ( from.elementAt(0) instanceof ObjectInfo))
        {
            fieldar = new Field[fields.size()];
            for ( int i=0; i < fields.size(); i++)
            {
                Object o = fields.elementAt(i);
                if ( o instanceof Field)
                {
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
                
                try 
                {
                    if (session != null) 
                    {
                        ObjectInfo[] oia = new ObjectInfo[1];
                        // The transaction covers the from object, since a field list has no single
                        // selected ObjectInfo to open it on.
                        oia[0] = foi;
                        session.starttransaction(oia);
                        boolean read = false;
                        try {
                            // Uses the getData variant that takes the field array, so the result
                            // holds only the selected fields, in selection order.
                            result = session.getData(fieldar, q, lockmode);
                            read = true;
                        } finally {
                            if (!read) session.stoptransaction(false);
                        }
                        session.stoptransaction(true);
                    }
                } 
                catch (RemoteException e) 
                {
                    throw new DataProviderException( "Remote exception while reading fields: " + e.getMessage());
                } 
                catch (DataProviderException e) 
                {
                    throw e;
                }
            }
            else throw new DataProviderException( "Incorrect from cause");
            
        } 
        else 
        {
            throw new DataProviderException( "Invalide query format, ObjectInfo expected in from cause ");
        }
        return result;
    }
    
}
