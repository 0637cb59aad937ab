/*
 * Feeds hand-written pages in the IIS 5 layout to IIS5DirectoryListingParser.parseListing and
 * checks the Items it returns, in page order. The first page mixes a Dutch and an English date
 * line and includes a "&lt;dir&gt;" entry. The second has links placed right after each "<br>",
 * with no date or size.
 */
package be.obvovik.comms.client.http;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.comms.client.Item;

import java.util.Calendar;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The IIS 5 listing layout: date, time and size before each link; directories end in "/". */
public class IIS5DirectoryListingParserTest {

  @Test
  void readsNamesSizesDatesAndDirectories() throws Exception {
    String page = "<html><body><H1>127.0.0.1 - /files/</H1><hr><pre>"
        + "<br>woensdag, 2 mei 2001 14:05 &lt;dir&gt; <A HREF=\"/files/archive/\">archive</A>"
        + "<br>Wednesday, 7 March 2001 9:30 1234 <A HREF=\"/files/order.edi\">order.edi</A>"
        + "<br></pre><hr></body></html>";
    // Both flags are true in this file's calls; the page has two entries, a directory and a file.
    Vector v = new IIS5DirectoryListingParser().parseListing(page, new Properties(), true, true);
    assertEquals(2, v.size());
    Item dir = (Item) v.elementAt(0);
    // The name is the link target without its leading slash, and a directory keeps its trailing
    // "/".
    assertEquals("files/archive/", dir.get__name());
    assertTrue(dir.get__isdir());
    Item file = (Item) v.elementAt(1);
    assertEquals("files/order.edi", file.get__name());
    assertFalse(file.get__isdir());
    assertEquals(1234, file.get__size());
    // Calendar.getInstance uses the default time zone, so the timestamp is checked as local 7
    // March 2001, 9:30.
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(file.get__timestamp());
    assertEquals(2001, c.get(Calendar.YEAR));
    assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
    assertEquals(7, c.get(Calendar.DAY_OF_MONTH));
    assertEquals(9, c.get(Calendar.HOUR_OF_DAY));
    assertEquals(30, c.get(Calendar.MINUTE));
  }

  @Test
  void readsLinksThatFollowTheLineBreakDirectly() throws Exception {
    String page = "<html><body><pre>"
        + "<br><A HREF=\"/files/order.edi\">order.edi</A>"
        + "<br><A HREF=\"/files/invoice.edi\">invoice.edi</A>"
        + "<br></pre></body></html>";
    // With no date or size before the links, both entries must still be read, in page order.
    Vector v = new IIS5DirectoryListingParser().parseListing(page, new Properties(), true, true);
    assertEquals(2, v.size());
    assertEquals("files/order.edi", ((Item) v.elementAt(0)).get__name());
    assertEquals("files/invoice.edi", ((Item) v.elementAt(1)).get__name());
  }
}
