/*
 * Checks MmsPduParser.parsePdu against PDUs built byte by byte with PduWriter. sendRequest lays
 * out a send request the way the app's sender does, and the first test reads it back and compares
 * every part field by field. The second test hand-builds a retrieve confirmation carrying a date,
 * sender, recipient, copy, subject and one text part. Nested writers are filled first and then
 * copied into the outer one, because each length has to be written before the bytes it counts.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MmsPduTest {

    /** A value length as MessageSender writes it: one byte below 31, else 31 and a uintvar. */
    private static void writeLength(PduWriter writer, int length) {
        // Lengths up to 30 fit in the byte itself, and 31 marks that a uintvar follows, so 17 goes
        // out as the byte 17 but 48 goes out as 31 and then 48.
        if (length < 31) {
            writer.writeByte(length);
        } else {
            writer.writeByte(31);
            writer.writeUintvar(length);
        }
    }

    /** An M-Send.req laid out as MessageSender.sendMmsPdu writes it with PduWriter. */
    private static byte[] sendRequest(List<String> to, List<MmsPart> parts) throws Exception {
        PduWriter pdu = new PduWriter(13);
        pdu.writeByte(140);
        pdu.writeByte(128);
        pdu.writeByte(152);
        pdu.writeText("T18c0ffee");
        pdu.writeByte(141);
        pdu.writeByte(146);
        pdu.writeByte(137);
        pdu.writeByte(1);
        pdu.writeByte(129);
        for (String address : to) {
            pdu.writeByte(151);
            // Everything but digits and plus is dropped, so "(555) 010-0199" becomes "5550100199";
            // the first test expects the parser to strip the /TYPE=PLMN suffix again.
            pdu.writeText(address.replaceAll("[^0-9+]", "") + "/TYPE=PLMN");
        }
        pdu.writeByte(134);
        pdu.writeByte(128);
        pdu.writeByte(144);
        pdu.writeByte(128);
        // The message's content-type value is built in its own writer so its byte count is known
        // before it is written: a short code, then the texts application/smil and <smil>, each
        // after its own marker byte.
        PduWriter type = new PduWriter(13);
        type.writeByte(179);
        type.writeByte(137);
        type.writeText("application/smil");
        type.writeByte(138);
        type.writeText("<smil>");
        pdu.writeByte(132);
        // The length goes first and the copied bytes after it; in the other order the parser would
        // read content bytes as a length.
        writeLength(pdu, type.buffer.size());
        type.buffer.writeTo(pdu.buffer);
        pdu.writeUintvar(parts.size());
        for (MmsPart part : parts) {
            PduWriter partType = new PduWriter(13);
            Integer code = null;
            // CONTENT_TYPES maps codes to type names, so it is searched in reverse here; if two
            // codes share a name the last one found wins, and a name missing from the table is
            // written as text.
            for (Object entry : MmsPduParser.CONTENT_TYPES.entrySet()) {
                if (part.contentType.equals(((Map.Entry) entry).getValue())) {
                    code = (Integer) ((Map.Entry) entry).getKey();
                }
            }
            if (code != null) {
                // Setting the top bit marks a short-form code, as 0x83 does for text/plain in the
                // second test.
                partType.writeByte(code | 0x80);
            } else {
                partType.writeText(part.contentType);
            }
            // Text parts carry 129 and 234, the same 234 the second test marks as UTF-8 for its
            // subject; the first test decodes part 3 through charsetForMibEnum on the value read
            // back.
            if (part.contentType.startsWith("text/")) {
                partType.writeByte(129);
                partType.writeByte(234);
            }
            if (part.name != null) {
                partType.writeByte(133);
                partType.writeText(part.name);
            }
            // A part's header block holds its content-type length and value, then the content id
            // in angle brackets ended by a zero byte, then the file name.
            PduWriter headers = new PduWriter(13);
            writeLength(headers, partType.buffer.size());
            partType.buffer.writeTo(headers.buffer);
            headers.writeByte(192);
            headers.writeByte(34);
            headers.buffer.write(("<" + part.contentId + ">").getBytes(StandardCharsets.UTF_8));
            headers.writeByte(0);
            headers.writeByte(142);
            headers.writeText(part.fileName);
            // The header length and the data length both come ahead of the headers and data they
            // measure, in that order.
            pdu.writeUintvar(headers.buffer.size());
            pdu.writeUintvar(part.data.length);
            headers.buffer.writeTo(pdu.buffer);
            pdu.buffer.write(part.data);
        }
        return pdu.buffer.toByteArray();
    }

    @Test
    public void sentMmsReadsBackWithItsPartsAndAddresses() throws Exception {
        // The 300 bytes are i*7 wrapped to a byte, so neighbouring bytes always differ, and a
        // shifted or truncated copy fails assertArrayEquals.
        byte[] picture = new byte[300];
        for (int i = 0; i < picture.length; i++) picture[i] = (byte) (i * 7);
        // "Grüße 👋" is 12 UTF-8 bytes for 8 Java chars, so the text only reads back right if the
        // part's charset survives the round trip.
        List<MmsPart> parts = Arrays.asList(
                new MmsPart("application/smil", "<smil/>".getBytes(StandardCharsets.UTF_8), null, "smil.xml", "smil", 12),
                new MmsPart("image/png", picture, "ghost-sticker-Cat.png", "ghost-sticker-Cat.png", "sticker", 4),
                new MmsPart("audio/mp4", new byte[]{1, 2, 3}, "a-voice-message-with-a-long-name.m4a", "voice.m4a", "voice", 4),
                new MmsPart("text/plain", "Grüße 👋".getBytes(StandardCharsets.UTF_8), null, "text0.txt", "text0", 12));

        // Both recipients carry spaces, brackets or hyphens that sendRequest strips before
        // writing.
        PduMessage message = MmsPduParser.parsePdu(sendRequest(Arrays.asList("(555) 010-0199", "+44 20 7946 0000"), parts));

        assertEquals(128, message.messageType);
        assertEquals("T18c0ffee", message.transactionId);
        assertEquals(Arrays.asList("5550100199", "+442079460000"), message.to);
        // The From value is the insert-address token: the network fills in the sender.
        assertNull(message.from);
        assertEquals(parts.size(), message.parts.size());
        for (int i = 0; i < parts.size(); i++) {
            MmsPart sent = parts.get(i);
            MmsPart read = message.parts.get(i);
            assertEquals(sent.contentType, read.contentType);
            assertEquals(sent.name, read.name);
            assertEquals(sent.fileName, read.fileName);
            assertEquals(sent.contentId, read.contentId);
            assertArrayEquals(sent.data, read.data);
        }
        assertEquals("Grüße 👋", new String(message.parts.get(3).data, MmsPduParser.charsetForMibEnum(message.parts.get(3).charset)));
    }

    @Test
    public void carrierRetrieveConfGivesSenderRecipientsSubjectAndParts() throws Exception {
        PduWriter pdu = new PduWriter(13);
        pdu.writeByte(140);
        pdu.writeByte(132);                      // M-Retrieve.conf
        pdu.writeByte(152);
        pdu.writeText("tid-7");
        pdu.writeByte(141);
        pdu.writeByte(146);
        pdu.writeByte(139);
        pdu.writeText("carrier-id-1");
        pdu.writeByte(133);                      // date: 4-byte long integer
        pdu.writeByte(4);
        // Read as a big-endian number, these four bytes give 0x6553F100, the value asserted below.
        pdu.buffer.write(new byte[]{0x65, 0x53, (byte) 0xF1, 0x00});
        byte[] from = "+15551230001/TYPE=PLMN".getBytes(StandardCharsets.US_ASCII);
        pdu.writeByte(137);
        // The From length counts the 128 token, the address text and the zero byte that ends it:
        // 22 + 2 = 24.
        pdu.writeByte(from.length + 2);
        pdu.writeByte(128);                      // address present
        pdu.writeText("+15551230001/TYPE=PLMN");
        pdu.writeByte(151);
        pdu.writeText("+15559870002/TYPE=PLMN");
        pdu.writeByte(130);
        pdu.writeText("+15554440003/TYPE=PLMN");
        byte[] subject = "Grüße".getBytes(StandardCharsets.UTF_8);
        pdu.writeByte(150);                      // subject with charset UTF-8
        // The subject length counts the charset byte, the UTF-8 text and the closing zero; "Grüße"
        // is 7 bytes, so the length is 9.
        pdu.writeByte(subject.length + 2);
        pdu.writeByte(234);
        pdu.buffer.write(subject);
        pdu.writeByte(0);
        pdu.writeByte(132);
        // Unlike in the send request, the content type here is a bare short code with no length in
        // front of it.
        pdu.writeByte(0xA3);                     // application/vnd.wap.multipart.mixed, short form
        // One part follows: a header length of 1 (only the 0x83 byte), then a data length of 6 for
        // "hi all".
        pdu.writeUintvar(1);
        byte[] text = "hi all".getBytes(StandardCharsets.UTF_8);
        pdu.writeUintvar(1);
        pdu.writeUintvar(text.length);
        pdu.writeByte(0x83);                     // text/plain, short form
        pdu.buffer.write(text);

        PduMessage message = MmsPduParser.parsePdu(pdu.buffer.toByteArray());

        assertEquals(132, message.messageType);
        assertEquals("tid-7", message.transactionId);
        assertEquals("carrier-id-1", message.messageId);
        assertEquals(Long.valueOf(0x6553F100L), message.date);
        // The /TYPE=PLMN suffix is gone from From, To and Cc alike.
        assertEquals("+15551230001", message.from);
        assertEquals(Arrays.asList("+15559870002"), message.to);
        assertEquals(Arrays.asList("+15554440003"), message.cc);
        assertEquals("Grüße", message.subject);
        assertEquals(1, message.parts.size());
        assertEquals("text/plain", message.parts.get(0).contentType);
        assertArrayEquals(text, message.parts.get(0).data);
    }
}
