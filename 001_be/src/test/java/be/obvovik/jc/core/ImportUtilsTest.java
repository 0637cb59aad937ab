/*
 * Checks, against a live database server on localhost with database test and user root, that
 * ImportUtils lists a newly created table and derives a DbDef from its column metadata. A
 * ConversionTable given that DbDef then loads code/name pairs with its own query and answers
 * lookups. Setup and teardown drop and recreate the table around each test, so every run starts
 * from the same two rows.
 */
package be.obvovik.jc.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.rdbms.RDBMSProperties;
import be.obvovik.tools.Logging;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * ImportUtils reads a DbDef from the JDBC metadata of a MariaDB table (127.0.0.1:3306, database test), and a
 * ConversionTable backed by that DbDef loads its rows with its query and looks values up, the way CmdConnect loads
 * a table that uses an RDBMS.
 */
class ImportUtilsTest {

    private static final String URL = "jdbc:mysql://127.0.0.1:3306/test";

    /**
     * The table is recreated before every test, so earlier runs or failures leave no extra rows or
     * changed columns behind.
     */
    @BeforeEach
    void table() throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
            s.executeUpdate("drop table if exists jcore_doccodes");
            s.executeUpdate("create table jcore_doccodes (code varchar(3) not null, name varchar(20), qty int, amount decimal(10,2), created date)");
            // Two rows with codes 220 and 221; the second has a null in its last column, which the
            // lookups below never read.
            s.executeUpdate("insert into jcore_doccodes values ('220','ORD',1,2.5,'2026-12-12'),('221','BLK',2,3.25,null)");
        }
    }

    @AfterEach
    void drop() throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
            s.executeUpdate("drop table if exists jcore_doccodes");
        }
    }

    @Test
    void dbDefFromJdbcMetadataFeedsAConversionTable() {
        RDBMSProperties p = new RDBMSProperties();
        p.setProtocol("jdbc:mysql");
        p.setSocket("//127.0.0.1:3306/test");
        p.setURLSuffix("");
        p.setDriverName("com.mysql.jdbc.Driver");
        p.setUsername("root");
        p.setPassword("");
        ImportUtils iu = new ImportUtils();
        // TABLE is passed as the kind of object to list, and the table made in setup must be among
        // the names returned.
        assertTrue(iu.getTablesInRDBMS(p, "TABLE").contains("jcore_doccodes"));

        Vector tables = new Vector();
        tables.add("jcore_doccodes");
        DbDefDatabase dbdef = iu.getDbDef(p, "doccodes", tables, true);
        // Record types are numbered from 1, and so are the fields below, in the column order of
        // the create statement.
        DbDefRecordType rt = dbdef.get(1);
        assertEquals("jcore_doccodes", rt.getName());
        assertEquals(5, rt.getFieldCount());
        // rough data types: 1 text, 2 integer, 3 decimal, 4 date
        int[] types = { 1, 1, 2, 3, 4 };
        for (int i = 1; i <= 5; i++) assertEquals(types[i - 1], rt.get(i).getRoughDataType(), rt.get(i).getName());
        assertEquals(3, rt.get("code").getFieldLength());
        // The not null on code makes the field non-nullable in the DbDef.
        assertFalse(rt.get("code").dbFieldMayhaveNullValue());
        // The decimal places come from the scale of decimal(10,2).
        assertEquals(2, rt.get("amount").get__fielddecimalplaces());

        ConversionTable table = new ConversionTable();
        table.setName("DOCCODES");
        table.setRDBMS("doccodes");
        table.setRDBMSQuery("select code, name from jcore_doccodes");
        assertTrue(table.useRDBMS());
        table.setDbDefDatabase(dbdef);
        // Zero means success: the first column of each row becomes the key and the second the
        // value, so 220 maps to ORD.
        assertEquals(0, table.loadConversionTable(new Logging(), false, table.getMRTFileName()));
        assertEquals("ORD", table.lookupValue("220"));
        assertEquals("BLK", table.lookupValue("221"));
        // A key that no row supplied yields null rather than an error.
        assertNull(table.lookupValue("999"));

        // a query that fails is an error, and the rows loaded before stay
        table.setRDBMSQuery("select code, name from jcore_nosuchtable");
        assertEquals(-7, table.loadConversionTable(new Logging(), true, table.getMRTFileName()));
        assertEquals("ORD", table.lookupValue("220"));
    }
}
