/*
 * Builds an IMS message, writes it with header and segments to a byte array, and parses the bytes
 * back with the reading constructor, checking the header fields and the rebuilt data. A second
 * test feeds two malformed inputs to that constructor and expects a MessageFormatException for
 * each.
 */
package be.obvovik.jc.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.jms.MessageFormatException;

import org.junit.jupiter.api.Test;

/**
 * IMSMessage as createimsmessage and extractimsmessage use it: data is wrapped in the IMS header
 * and LLZZ segments, and read back out.
 */
class IMSMessageTest {

    @Test
    void wrapsDataInHeaderAndSegmentsAndReadsItBack() throws Exception {
        IMSMessage ims = new IMSMessage();
        // Little-endian order puts the low byte of each LL first, which is why the byte at offset
        // 84 reads as 12.
        ims.setByteorder(IMSMessage.BYTEORDER_LITTLEENDIAN);
        ims.setFormat("MQIMS   ");
        ims.setLTermOverride("LTERM001");
        ims.setCommitMode('1');
        // The CRLF and the LF each end a line, so the data becomes two eight-byte segments.
        ims.setData("LINE ONE\r\nLINE TWO\n".getBytes(StandardCharsets.ISO_8859_1));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ims.writeMessage(out, true, true);
        byte[] msg = out.toByteArray();

        // 84-byte header, then LL(12) ZZ "LINE ONE", LL(12) ZZ "LINE TWO"
        assertEquals(84 + 12 + 12, msg.length);
        assertEquals("IIH ", new String(msg, 0, 4, StandardCharsets.ISO_8859_1));
        assertEquals(12, msg[84]);

        // Reading rejoins the segments with separator byte 10, so the CRLF of the input comes back
        // as a single LF.
        IMSMessage read = new IMSMessage(new ByteArrayInputStream(msg), IMSMessage.BYTEORDER_LITTLEENDIAN, true, new byte[] { 10 });
        assertArrayEquals("LINE ONE\nLINE TWO\n".getBytes(StandardCharsets.ISO_8859_1), read.getData());
        assertEquals("MQIMS   ", read.getFormat());
        assertEquals("LTERM001", read.getLTermOverride());
        assertEquals('1', read.getCommitMode());
        assertEquals('C', read.getSecurityScope());
    }

    @Test
    void rejectsMissingHeaderAndBrokenSegments() {
        byte[] noheader = { 0, 6, 0, 0, 'A', 'B' };
        assertThrows(MessageFormatException.class, () -> new IMSMessage(new ByteArrayInputStream(noheader), (short) 0, true, null));
        // Whatever byte order 0 selects, the length read from 0, 9 is more than the six bytes
        // present.
        byte[] shortsegment = { 0, 9, 0, 0, 'A', 'B' };
        assertThrows(MessageFormatException.class, () -> new IMSMessage(new ByteArrayInputStream(shortsegment), (short) 0, false, null));
    }
}
