/*
 * Checks EdiSplitterSimple.split on files in a temporary directory. Interchanges placed back to
 * back must come out, in order, as numbered part files. A file with one interchange, or with no
 * EDIFACT at all, must give null and create nothing. ICH1 opens with a UNA service string and ICH2
 * starts straight at UNB, so a cut must also be found at a bare UNB header.
 */
package be.obvovik.jc.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EdiSplitterSimple: a file holding several interchanges is cut into one file per interchange.
 */
class EdiSplitterSimpleTest {

    private static final String ICH1 = "UNA:+.? 'UNB+UNOA:1+SENDER1+RECEIVER1+240131:1200+1'UNH+1+ORDERS:D:96A:UN'BGM+220+PO1+9'UNT+3+1'UNZ+1+1'";
    private static final String ICH2 = "UNB+UNOA:1+SENDER2+RECEIVER2+240131:1201+2'UNH+1+INVOIC:D:96A:UN'BGM+380+IN1+9'UNT+3+1'UNZ+1+2'";

    @TempDir
    Path dir;

    @Test
    void splitsEachInterchangeIntoItsOwnFile() throws Exception {
        Files.write(dir.resolve("in.edi"), (ICH1 + ICH2).getBytes(StandardCharsets.ISO_8859_1));

        // The input name is relative to the directory given second; the third argument prefixes
        // the output names.
        String[] files = EdiSplitterSimple.split("in.edi", dir.toString(), "part");

        assertArrayEquals(new String[] { "part.1.dat", "part.2.dat" }, files);
        assertEquals(ICH1, Files.readString(dir.resolve("part.1.dat"), StandardCharsets.ISO_8859_1));
        assertEquals(ICH2, Files.readString(dir.resolve("part.2.dat"), StandardCharsets.ISO_8859_1));
    }

    @Test
    void interchangeWithoutServiceStringIsCutAtItsOwnHeader() throws Exception {
        Files.write(dir.resolve("in.edi"), (ICH1 + ICH2 + ICH1).getBytes(StandardCharsets.ISO_8859_1));
        // Three interchanges give three parts, and the middle one, without UNA, must come out
        // whole and alone.
        assertEquals(3, EdiSplitterSimple.split("in.edi", dir.toString(), "part").length);
        assertEquals(ICH2, Files.readString(dir.resolve("part.2.dat"), StandardCharsets.ISO_8859_1));
    }

    @Test
    void leavesSingleInterchangesAndNonEdiDataAlone() throws Exception {
        Files.write(dir.resolve("one.edi"), ICH1.getBytes(StandardCharsets.ISO_8859_1));
        Files.write(dir.resolve("text.txt"), "just some text that is not an interchange".getBytes(StandardCharsets.ISO_8859_1));

        assertNull(EdiSplitterSimple.split("one.edi", dir.toString(), "p"));
        assertNull(EdiSplitterSimple.split("text.txt", dir.toString(), "p"));
        // Only the two input files remain, so neither call wrote a part.
        assertEquals(2, Files.list(dir).count());
    }
}
