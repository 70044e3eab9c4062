/*
 * Decodes a binary message PDU into a PduMessage. parsePdu reads header fields one byte code at a
 * time through a PduReader, keeping the known fields and skipping the rest. Recipient, address and
 * sender strings lose any /TYPE= suffix. The content-type header ends the header loop; if its type
 * contains "multipart", the remaining bytes are read as a counted list of MmsPart objects.
 * CONTENT_TYPES maps numeric content-type codes to MIME strings, and charsetForMibEnum maps
 * charset numbers to Charset objects.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class MmsPduParser {
    /**
     * Built once from the 24 FieldValue pairs below. The codes are not contiguous: for example, 3
     * maps to text/plain and 62 to application/vnd.wap.mms-message.
     */
    public static final Map CONTENT_TYPES;

    static {
        FieldValue[] values = new FieldValue[24];
        Integer code0 = 0;
        FieldValue value0 = new FieldValue(code0, "*/*");
        Integer code1 = 1;
        FieldValue value1 = new FieldValue(code1, "text/*");
        Integer code2 = 2;
        FieldValue value2 = new FieldValue(code2, "text/html");
        Integer code3 = 3;
        FieldValue value3 = new FieldValue(code3, "text/plain");
        Integer code4 = 6;
        FieldValue value4 = new FieldValue(code4, "text/x-vcalendar");
        Integer code5 = 7;
        FieldValue value5 = new FieldValue(code5, "text/x-vcard");
        Integer code6 = 8;
        FieldValue value6 = new FieldValue(code6, "text/vnd.wap.wml");
        Integer code7 = 28;
        FieldValue value7 = new FieldValue(code7, "image/*");
        Integer code8 = 29;
        FieldValue value8 = new FieldValue(code8, "image/gif");
        Integer code9 = 30;
        FieldValue value9 = new FieldValue(code9, "image/jpeg");
        Integer code10 = 31;
        FieldValue value10 = new FieldValue(code10, "image/tiff");
        Integer code11 = 32;
        FieldValue value11 = new FieldValue(code11, "image/png");
        Integer code12 = 33;
        FieldValue value12 = new FieldValue(code12, "image/vnd.wap.wbmp");
        Integer code13 = 34;
        FieldValue value13 = new FieldValue(code13, "application/vnd.wap.multipart.*");
        Integer code14 = 35;
        FieldValue value14 = new FieldValue(code14, "application/vnd.wap.multipart.mixed");
        Integer code15 = 36;
        FieldValue value15 = new FieldValue(code15, "application/vnd.wap.multipart.form-data");
        Integer code16 = 37;
        FieldValue value16 = new FieldValue(code16, "application/vnd.wap.multipart.byteranges");
        Integer code17 = 38;
        FieldValue value17 = new FieldValue(code17, "application/vnd.wap.multipart.alternative");
        Integer code18 = 51;
        FieldValue value18 = new FieldValue(code18, "application/vnd.wap.multipart.related");
        Integer code19 = 62;
        FieldValue value19 = new FieldValue(code19, "application/vnd.wap.mms-message");
        Integer code20 = 12;
        FieldValue value20 = new FieldValue(code20, "multipart/mixed");
        Integer code21 = 13;
        FieldValue value21 = new FieldValue(code21, "multipart/related");
        Integer code22 = 14;
        FieldValue value22 = new FieldValue(code22, "multipart/alternative");
        Integer code23 = 16;
        FieldValue value23 = new FieldValue(code23, "application/octet-stream");
        values[0] = value0;
        values[1] = value1;
        values[2] = value2;
        values[3] = value3;
        values[4] = value4;
        values[5] = value5;
        values[6] = value6;
        values[7] = value7;
        values[8] = value8;
        values[9] = value9;
        values[10] = value10;
        values[11] = value11;
        values[12] = value12;
        values[13] = value13;
        values[14] = value14;
        values[15] = value15;
        values[16] = value16;
        values[17] = value17;
        values[18] = value18;
        values[19] = value19;
        values[20] = value20;
        values[21] = value21;
        values[22] = value22;
        values[23] = value23;
        CONTENT_TYPES = MapFactory.fromPairs(values);
    }

    // Drops a "/TYPE=..." suffix and surrounding whitespace.
    public static String cleanContentType(String contentType) {
        // With the marker present, only the text before it is kept, so "abc/TYPE=x " becomes
        // "abc"; without it, the whole string is just trimmed.
        int idx = StringHelpers.indexOf(contentType, "/TYPE=", 0, false, 6);
        return StringHelpers.trim(idx != -1 ? contentType.substring(0, idx) : contentType).toString();
    }

    /**
     * MIBenum to charset: 3 US-ASCII, 4 ISO-8859-1, 1000 UTF-16, 1013 UTF-16BE, 1014 UTF-16LE,
     * 1015 UTF-16. Every other value maps to Charsets.UTF_8.
     */
    public static Charset charsetForMibEnum(int value) {
        return value != 3
                ? (value != 4
                ? (value != 1000
                ? (value != 1013
                ? (value != 1014
                ? (value != 1015
                ? Charsets.UTF_8
                : Charsets.UTF_16)
                : Charsets.UTF_16LE)
                : Charsets.UTF_16BE)
                : Charsets.UTF_16)
                : Charsets.ISO_8859_1)
                : Charsets.US_ASCII;
    }

    public static PduMessage parsePdu(byte[] bytes) {
        PduReader reader = new PduReader(bytes);
        ArrayList recipients = new ArrayList<>();
        ArrayList addresses = new ArrayList<>();
        String messageId = null;
        String contentLocation = null;
        String transactionId = null;
        String sender = null;
        String subject = null;
        Long timestamp = null;
        Integer priority = null;
        Integer readState = null;
        Integer expiry = null;
        String mimeType = null;
        int messageType = 0;
        List messageParts;

        readLoop:
        while (true) {
            boolean hasMore = reader.hasMore();
            // Parts are reset to the empty list on every pass. Only the content-type branch, which
            // leaves through break readLoop, can hand back a non-empty list; running out of bytes
            // first yields no parts.
            messageParts = ListUtils.EMPTY;
            if (!hasMore) {
                break;
            }

            int headerField = reader.readUnsignedByte();
            if (headerField < 128) {
                // Application header: step back and skip its name and value.
                reader.position--;
                reader.readEncodedString();
                reader.readEncodedString();
                continue;
            }

            // Each known code fills one variable, so a repeated single-value header overwrites the
            // earlier one. Codes 130 and 151 append to their lists instead and keep duplicates.
            switch (headerField) {
                case 129:
                    // Code 129 is read as a string and discarded.
                    reader.readString();
                    break;
                case 130:
                    addresses.add(cleanContentType(reader.readString()));
                    break;
                case 131:
                    contentLocation = reader.readEncodedString();
                    break;
                case 132: {
                    // A content type without "multipart" still ends the header loop, but no parts
                    // are read.
                    String contentTypeMultipart = (String) reader.readHeaderEntry().contentType;
                    if (contentTypeMultipart.contains("multipart")) {
                        ArrayList parts = new ArrayList<>();
                        if (reader.hasMore()) {
                            int partCount = reader.readUintVar();
                            // The loop also stops when the data runs out, so a part count larger
                            // than the parts actually present yields fewer parts.
                            for (int i = 0; i < partCount && reader.hasMore(); i++) {
                                int headersLength = reader.readUintVar();
                                int dataLength = reader.readUintVar();
                                byte[] data = reader.data;
                                // partStart is taken before the part's content-type entry, so
                                // headersLength covers that entry as well as the extra headers
                                // after it.
                                int partStart = reader.position;
                                // Long arithmetic stops a huge length from overflowing, and the
                                // clamp keeps the end within [partStart, data.length]. For
                                // example, partStart 100 with headersLength 50 in 120 bytes gives
                                // partEnd 120.
                                int partEnd = (int) Math.min(Math.max(partStart + (long) headersLength, (long) partStart), (long) data.length);
                                ContentTypeValue partType = reader.readHeaderEntry();
                                String partContentType = (String) partType.contentType;
                                int partMibEnum = ((Number) partType.charset).intValue();
                                String partName = (String) partType.name;
                                String partContentLocation = null;
                                String partContentId = null;
                                while (reader.position < partEnd) {
                                    int typeByte = reader.peekByte();
                                    // Bytes of 128 or more are coded headers. 142 sets the content
                                    // location, 192 sets the content id with its enclosing '<' and
                                    // '>' removed, and any other code is passed to skipValue.
                                    if (typeByte >= 128) {
                                        reader.position++;
                                        if (typeByte == 142) {
                                            partContentLocation = reader.readEncodedString();
                                        } else if (typeByte == 192) {
                                            partContentId = StringHelpers.stripEnclosing(reader.readEncodedString(), '<', '>');
                                        } else {
                                            reader.skipValue();
                                        }
                                        continue;
                                    }
                                    // Lower bytes start a text header, which is read and dropped
                                    // as a name string followed by a value string.
                                    reader.readEncodedString();
                                    reader.readEncodedString();
                                }
                                // Jumping to partEnd realigns the reader whether header parsing
                                // stopped short of the declared length or ran past it.
                                reader.position = partEnd;
                                // Data is clamped the same way, so a truncated last part keeps
                                // only the bytes present. For example, partEnd 120 with dataLength
                                // 30 in 140 bytes copies 20.
                                int dataEnd = (int) Math.min(Math.max(partEnd + (long) dataLength, (long) partEnd), (long) data.length);
                                byte[] partData = ByteUtils.copyRangeBytes(data, reader.position, dataEnd);
                                reader.position = dataEnd;
                                parts.add(new MmsPart(partContentType, partData, partMibEnum, partName, partContentLocation, partContentId));
                            }
                        }
                        messageParts = parts;
                    }
                    // The content-type header is always the last header read; every byte after it
                    // is treated as body.
                    break readLoop;
                }
                case 133:
                    timestamp = reader.readLong();
                    break;
                case 137: {
                    // The sender value is length-prefixed, and end is where the next header
                    // starts.
                    int length = reader.readValueLength();
                    int end = reader.position + length;
                    // A sender is read only when the first byte inside the value is 128 and bytes
                    // remain before end. Resetting to end then skips whatever is left, so length 6
                    // at position 20 resumes at 26.
                    if (reader.readUnsignedByte() == 128 && reader.position < end) {
                        sender = cleanContentType(reader.readString());
                    }
                    reader.position = end;
                    break;
                }
                case 139:
                    transactionId = reader.readEncodedString();
                    break;
                case 140:
                    messageType = reader.readUnsignedByte();
                    break;
                case 146:
                    expiry = reader.readUnsignedByte();
                    break;
                case 147:
                    mimeType = reader.readString();
                    break;
                case 149:
                    priority = reader.readUnsignedByte();
                    break;
                case 150:
                    subject = reader.readString();
                    break;
                case 151:
                    recipients.add(cleanContentType(reader.readString()));
                    break;
                case 152:
                    messageId = reader.readEncodedString();
                    break;
                case 155:
                    readState = reader.readUnsignedByte();
                    break;
                default:
                    // Unhandled codes are skipped so that parsing can continue with the next
                    // header.
                    reader.skipValue();
                    break;
            }
        }

        // Headers that never appeared stay null, messageType stays 0, and each list stays empty.
        return new PduMessage(messageType, messageId, contentLocation, transactionId, sender, recipients, addresses, subject, timestamp, priority, messageParts, readState, expiry, mimeType);
    }
}
