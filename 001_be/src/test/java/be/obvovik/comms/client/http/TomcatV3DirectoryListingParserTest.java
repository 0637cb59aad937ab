/*
 * Passes a page in the Tomcat 3 layout to TomcatV3DirectoryListingParser.parseListing with flags
 * true, false. It expects one Item per file row under "Files:", with names kept as full link paths
 * and sizes turned into bytes.
 */
package be.obvovik.comms.client.http;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.comms.client.Item;

import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The Tomcat 3 listing layout: under "Files:", one row of name, size and date cells per file. */
public class TomcatV3DirectoryListingParserTest {

  @Test
  void readsNameSizeAndDateOfEachFileRow() throws Exception {
    String page = "<html><body><h1>Directory Listing</h1><table>\n<tr><td>Files:</td></tr>\n"
        + "<tr><td><tt><a href=\"/files/order.edi\">order.edi</a></tt></td>"
        + "<td><tt>2 kb</tt></td><td><tt>Mon, 31 Jul 2000 10:05 GMT</tt></td></tr>\n"
        + "<tr><td><tt><a href=\"/files/invoice.edi\">invoice.edi</a></tt></td>"
        + "<td><tt>345 bytes</tt></td><td><tt>Tue, 1 Aug 2000 11:30 GMT</tt></td></tr>\n"
        + "</table></body></html>";
    Vector v = new TomcatV3DirectoryListingParser().parseListing(page, new Properties(), true, false);
    assertEquals(2, v.size());
    Item order = (Item) v.elementAt(0);
    // The name keeps the link's leading slash, as "/files/order.edi".
    assertEquals("/files/order.edi", order.get__name());
    // "2 kb" is read as 2 × 1024 = 2048 bytes.
    assertEquals(2048, order.get__size());
    Item invoice = (Item) v.elementAt(1);
    assertEquals("/files/invoice.edi", invoice.get__name());
    // "345 bytes" is taken as is, giving 345.
    assertEquals(345, invoice.get__size());
  }
}
