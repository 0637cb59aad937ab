/*
 * Gathers statistics from a remote data server reached over RMI and returns them as a DOM document
 * rooted at "stats". getStat checks the URL suffix and query, looks up the DataServer, opens a
 * session with the credentials and runs the query through runQuery. It always ends in statToDom,
 * which serializes a status message, the result set and, once a server was found, the count of its
 * running sessions. runQuery parses the query text and routes it to selectObjects or selectFields,
 * each of which wraps one read in a session transaction. The server, session and rs fields are
 * shared state that getStat sets and keeps between calls.
 */
package be.obvovik.monitor;

import be.obvovik.databinding.Convertable;
import be.obvovik.databinding.Converters;
import be.obvovik.databinding.Wrapper;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.datalayer.DataServer;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.parser.DLQuery;
import be.obvovik.datalayer.parser.ParseException;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.securitydaemon.BasicUserCredentials;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * DataLayer STAT Source class that act in front of the datalayer server
 */

public class DataLayerStatSource
    implements StatSource
{
    static final public String VERSION = "1.0.003 23/04/2004";
    /**
     * Root element name passed to the serializer, so every returned document is rooted at "stats".
     */
    final static public String rootname = "stats";

    /**
     * Return the version of the Class
     */
    public String getVersion()
    {
        return VERSION;
    }

    /**
     * Connection settings read by getStat. The hostname may carry its own port after a colon.
     */
    private String hostname = "localhost";
    private String urlsuffix = "DataServer";
    private String username = "jcommerce";
    private String password = "";
    private String query = "";

    /**
     * Set by getStat and left in place afterwards. An error on a later call still reports the rs
     * of an earlier successful call, and statToDom counts sessions on whatever server was last
     * found.
     */
    private DataServer server = null;
    private DataSession session = null;
    private ResultSet rs = null;

    /**
     * Return the Username
     */
    public String get__user()
    {
        return username;
    }

    /**
     * Return the Password
     */
    public String get__password()
    {
        return password;
    }

    /**
     * Return the Hostname
     */
    public String get__hostname()
    {
        return hostname;
    }

    /**
     * Return the URL sufix
     */
    public String get__urlsuffix()
    {
        return urlsuffix;
    }

    /**
     * Return the query
     */
    public String get__query()
    {
        return query;
    }

    /**
     * Set the Username
     */
    public void set__user(String username)
    {
        this.username = username;
    }

    /**
     * Set the Password
     */
    public void set__password(String password)
    {
        this.password = password;
    }

    /**
     * Set the Hostname
     */
    public void set__hostname(String hostname)
    {
        this.hostname = hostname;
    }

    /**
     * Set the query
     */
    public void set__query(String query)
    {
        this.query = query;
    }

    /**
     * Set the URL sufix
     */
    public void set__urlsuffix(String urlsuffix)
    {
        this.urlsuffix = urlsuffix;
    }

    /**
     * Get Statistics snapshot
     */
    public Document getStat() throws DataNotFoundException
    {
        // Missing settings are reported as a message inside the document rather than as an
        // exception, so callers get a document unless serialization itself fails.
        if (urlsuffix == null || urlsuffix.trim().length() < 1)
        {
            return statToDom(
                "Error Message: Can't get Daemon Statistics. URLSuffix should be provided",
                rs);
        }

        if (query == null || query.trim().length() < 1)
        {
            return statToDom(
                "Error Message: Can't get Daemon Statistics. Query should be provided",
                rs);
        }

        Properties props = new Properties();

        // Credentials are sent whenever both values are non-null, which with the defaults means
        // always, even with an empty password.
        if (username != null && password != null)
        {
            BasicUserCredentials credential = new BasicUserCredentials(
                username, password);
            props.put("USERCREDENTIALS", credential);
        }

        // A hostname without a colon gets the default registry port 1099 appended, while one such
        // as host:2000 keeps its own port. The suffix follows after a slash.
        String url = "rmi://" + hostname
            + ( (hostname.indexOf(":") != -1) ? "" : ":1099")
            + "/" + urlsuffix;

        try
        {
            // Any failure during lookup or session creation, including unchecked throwables, ends
            // in a message document. server may already be set if only getSession failed.
            server = (DataServer) Naming.lookup(url);
            session = server.getSession(props);
        }
        catch (MalformedURLException e)
        {
            return statToDom(
                "Error Message: Can't get Daemon Statistics: " + e.getMessage(),
                rs);
        }
        catch (RemoteException e)
        {
            return statToDom(
                "Error Message: Can't get Daemon Statistics: " + e.getMessage(),
                rs);
        }
        catch (NotBoundException e)
        {
            return statToDom(
                "Error Message: Can't get Daemon Statistics: " + e.getMessage(),
                rs);
        }
        catch (Throwable e)
        {
            return statToDom(
                "Error Message: Can't get Daemon Statistics: " + e.getMessage(),
                rs);
        }

        try
        {
            // A parse or provider error becomes an error message. A query that selects nothing
            // leaves rs null, which statToDom replaces with an empty result set.
            rs = runQuery(query);
        }
        catch (Throwable e)
        {
            return statToDom(
                "Error Message: Can't get Daemon Statistics: " + e.getMessage(),
                rs);
        }
        return statToDom("Connection successful", rs);
    }

    /**
     * Builds a two-part payload. objs[0] holds the message and result set, and objs[1] holds the
     * session counts or an empty table. Each part is replaced by its Wrapper when Wrapper.setOk
     * returns one.
     */
    public Document statToDom(String message, ResultSet resultSet) throws
        DataNotFoundException
    {
        System.out.println(message);

        // An empty ResultSet stands in for null, so the serializer always receives both parts.
        if (resultSet == null)
        {
            resultSet = new ResultSet();
        }

        Java2Xml java2xml = new Java2Xml();
        Document doc = null;

        Vector parts = new Vector(2);
        parts.add(message);
        parts.add(resultSet);

        Object[] objs = new Object[2];
        objs[0] = parts;
        objs[1] = new Hashtable();

        // try the databinding way
        Wrapper wrapper = Wrapper.setOk(parts);
        if (wrapper != null)
        {
            objs[0] = wrapper;
        }

        try
        {

            // Session counts are added only once a server reference exists. A RemoteException
            // while listing sessions is rethrown as DataNotFoundException, the one remote failure
            // that is not turned into a message.
            if (server != null)
            {
                Vector activetransaction = server.getRunningSessions();

                Hashtable sessionCounts = new Hashtable();
                sessionCounts.put("sessions", new Integer(activetransaction.size()));

                objs[1] = sessionCounts;
                
                Wrapper sessionWrapper=Wrapper.setOk(sessionCounts);
                if(sessionWrapper!=null)
                {
                    objs[1]=sessionWrapper;
                }
            }

        }
        catch (RemoteException e)
        {
            throw new DataNotFoundException(
                "Cannot find sessions data: " + e.getClass().getName() + " : " +
                e.getMessage());
        }

        //Get DataBinding properties
        Convertable converter = new Converters();
        // Serializer options: getters named with the get__ prefix are read, and no meta info,
        // references or pool are written.
        String prefix = "get__";
        boolean writemetainfo = false;
        boolean usereferences = false;
        boolean serialize_pool = false;

        doc = java2xml.javaDomSerialize(objs, prefix, true, rootname,
                                        writemetainfo,
                                        null,
                                        converter,
                                        usereferences,
                                        null,
                                        null,
                                        serialize_pool,
                                        null);

        // A null document from the serializer is the only case in which this method returns no
        // document.
        if (doc == null)
        {
            throw new DataNotFoundException("Error Message: Can't get Daemon Statistics");
        }
        return doc;
    }

    /**
     * Return the name of this source
     */
    public String getName()
    {

        // Joins host and suffix. For example, host "srv" with the default suffix gives
        // "srv_DataServer".
        return hostname + "_" + urlsuffix;
    }

    /**
     * Parses the query text with DLQuery and dispatches on the selection: exactly one ObjectInfo
     * selects whole objects, and anything else selects fields. Returns null for a null query or an
     * empty selection, and turns parse errors into DataProviderException.
     */
    public ResultSet runQuery(String query) throws DataProviderException
    {
        ResultSet result = null;
        if (query == null)
        {
            return result;
        }
        // The query text is encoded with the platform default charset before parsing.
        ByteArrayInputStream in = new ByteArrayInputStream(query.getBytes());
        DLQuery dlq = new DLQuery(in);
        try
        {
            dlq.Query();
            Vector selectfields = dlq.getSelectedObjects();
            Vector fromobj = dlq.getFromObjects();
            Vector orderfields = dlq.getOrderFields();
            Query pquery = dlq.getQuery();
            int omode = dlq.getOrderMode();
            // Every read is made with lock mode 0.
            int lockmode = 0;

            if (selectfields != null && selectfields.size() > 0)
            {
                if (selectfields.size() == 1 &&
                    selectfields.elementAt(0) instanceof ObjectInfo)
                {
                    // This is a object selection
                    return selectObjects( (ObjectInfo) selectfields.elementAt(0),
                                         fromobj, orderfields, pquery, omode,
                                         lockmode);
                }
                else
                {
                    return selectFields(selectfields, fromobj, orderfields,
                                        pquery, omode, lockmode);
                }
            }
        }
        catch (ParseException e)
        {
            throw new DataProviderException(
                "Exception while parsing the query: " +
                e.getMessage());
        }
        return result;
    }

    /**
     * Requires a from clause of exactly one ObjectInfo whose subclass check against the selected
     * object passes. Otherwise it throws DataProviderException.
     */
    private ResultSet selectObjects(ObjectInfo oi,
                                    Vector from,
                                    Vector order,
                                    Query query,
                                    int ordermode,
                                    int lockmode) throws DataProviderException
    {
        ResultSet result = null;
        if (from == null || from.size() != 1 ||
            !(from.elementAt(0) instanceof ObjectInfo))
        {
            // throw wrongly format query
            throw new DataProviderException(
                "Invalide query format, ObjectInfo expected in from cause ");
        }

        ObjectInfo foi = (ObjectInfo) from.elementAt(0);
        if (!foi.subclass(oi))
        {
            throw new DataProviderException(
                "Invalide query , can't select " + oi + " from " + foi);
        }

        // Order entries are cast to Field, so a non-Field entry fails with ClassCastException. The
        // ordering is written into the parsed Query before the read.
        if (order != null && order.size() > 0)
        {
            Field[] ordf = new Field[order.size()];
            for (int i = 0; i < order.size(); i++)
            {
                ordf[i] = (Field) order.elementAt(i);
            }
            query.setOrderFields(ordf);
            query.setOrderType(ordermode);
        }

        // The transaction covers only the selected object and is always stopped with true in the
        // finally block. Read errors are printed and leave the result null. With no session
        // nothing is read, and the stop call in finally throws, which its own catch prints.
        try
        {
            if (session != null)
            {
                ObjectInfo[] oia =
                    {
                    oi};
                session.starttransaction(oia);
                result = session.getData(oi, query, lockmode);
            }

        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        catch (DataProviderException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                session.stoptransaction(true);
            }
            catch (Exception ee)
            {
                ee.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Same flow as selectObjects, but for a list of fields. A null list returns null, the from
     * clause must be one ObjectInfo, and any non-Field item in the selection throws
     * DataProviderException.
     */
    private ResultSet selectFields(Vector fields,
                                   Vector from,
                                   Vector order,
                                   Query query,
                                   int ordermode,
                                   int lockmode) throws DataProviderException
    {
        ResultSet result = null;
        Field[] fieldar = null;
        if (fields == null)
        {
            return result;
        }

        if (from == null || from.size() != 1 ||
            !(from.elementAt(0) instanceof ObjectInfo))
        {
            // throw wrongly format query
            throw new DataProviderException(
                "Invalide query format, ObjectInfo expected in from cause ");
        }

        fieldar = new Field[fields.size()];
        for (int i = 0; i < fields.size(); i++)
        {
            Object item = fields.elementAt(i);
            if (!(item instanceof Field))
            {
                throw new DataProviderException(
                    "Fields and objects can't be mixed in the selection");
            }
            fieldar[i] = (Field) item;
        }

        // The check above has already ensured this condition holds, so foi is set here whenever
        // execution reaches this point.
        ObjectInfo foi = null;
        if (from != null && from.size() == 1 &&
            (from.elementAt(0) instanceof ObjectInfo))
        {
            foi = (ObjectInfo) from.elementAt(0);
        }
        else
        {
            throw new DataProviderException("Incorrect from cause");
        }

        if (order != null && order.size() > 0)
        {
            Field[] ordf = new Field[order.size()];
            for (int i = 0; i < order.size(); i++)
            {
                ordf[i] = (Field) order.elementAt(i);
            }
            query.setOrderFields(ordf);
            query.setOrderType(ordermode);
        }

        try
        {
            if (session != null)
            {
                // The transaction is opened on the from object, and the read returns only the
                // listed fields.
                ObjectInfo[] oia =
                    {
                    foi};
                session.starttransaction(oia);
                result = session.getData(fieldar, query, lockmode);
            }

        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        catch (DataProviderException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                session.stoptransaction(true);
            }
            catch (Exception ee)
            {
                ee.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Command-line entry. It expects exactly six arguments (host, URL suffix, query, user,
     * password and output file), sets the fields directly, then writes the document from getStat
     * to the file through DomEngine.dumpDom.
     */
    public static void main(String[] arg)
    {
        DataLayerStatSource jss = new DataLayerStatSource();

        if (arg != null & arg.length == 6)
        {
            jss.hostname = arg[0];
            jss.urlsuffix = arg[1];
            jss.query = arg[2];
            jss.username = arg[3];
            jss.password = arg[4];
            try
            {
                Document doc = jss.getStat();
                new DomEngine();
                try
                {
                    OutputStream out = new FileOutputStream(arg[5]);
                    DomEngine.dumpDom(doc, out, null, null, 1);
                    out.close();
                }
                catch (Exception ee)
                {
                    ee.printStackTrace();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            System.err.println(
                "Usage : java DataLayerStatSource <hostname> <urlsuffix> <QUERY> <username> <password> < file>");
        }
    }

}
