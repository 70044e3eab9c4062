package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Reads the values of a binary MMS PDU (OMA MMS encapsulation over WSP) for MmsPduParser, from
 * position on.
 */
public final class PduReader {
    public final byte[] data;
    public int position;

    public PduReader(byte[] data) {
        this.data = data;
    }

    public boolean hasMore() {
        return position < data.length;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xff;
    }

    public int peekByte() {
        return data[position] & 0xff;
    }

    public int readUintVar() {
        int value = 0;
        int b;
        do {
            b = readUnsignedByte();
            value = (value << 7) | (b & 0x7f);
        } while ((b & 0x80) != 0);
        return value;
    }

    /** A short length (0 to 30), or 31 followed by a uintvar length. */
    public int readValueLength() {
        int b = readUnsignedByte();
        return b == 31 ? readUintVar() : b;
    }

    /** A text string up to its NUL, without a leading quote byte (127, or 34 of a quoted string). */
    public String readEncodedString() {
        if (hasMore() && (peekByte() == 127 || peekByte() == 34)) {
            position++;
        }
        int start = position;
        while (position < data.length && data[position] != 0) {
            position++;
        }
        String text = new String(data, start, position - start, StandardCharsets.UTF_8);
        if (position < data.length) {
            position++;
        }
        return text;
    }

    /** An encoded-string value: a text string, or a length, a charset and a text in that charset. */
    public String readString() {
        if (peekByte() >= 32) {
            return readEncodedString();
        }
        int length = readValueLength();
        int end = position + length;
        int charset = readInteger();
        if (position < end && data[position] == 127) {
            position++;
        }
        int textEnd = position;
        while (textEnd < end && data[textEnd] != 0) {
            textEnd++;
        }
        String text = new String(data, position, textEnd - position, MmsPduParser.charsetForMibEnum(charset));
        position = end;
        return text;
    }

    /** A long integer: a length byte, then that many bytes, most significant first. */
    public long readLong() {
        int length = readUnsignedByte();
        if (length >= 128) {
            return length & 0x7f;
        }
        long value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | readUnsignedByte();
        }
        return value;
    }

    /** A short integer (one byte with the top bit set) or a long integer. */
    private int readInteger() {
        return peekByte() >= 128 ? readUnsignedByte() & 0x7f : (int) readLong();
    }

    /** Steps over one value of any form: length-prefixed, a short integer, or a text string. */
    public void skipValue() {
        int b = peekByte();
        if (b < 31) {
            position += 1 + b;
        } else if (b == 31) {
            position++;
            int length = readUintVar();
            position += length;
        } else if (b >= 128) {
            position++;
        } else {
            readEncodedString();
        }
    }

    /**
     * A content type: a well-known code, a text, or the general form (a length, the media type and
     * its parameters). The charset defaults to UTF-8 (106) when no parameter names one.
     */
    public ContentTypeValue readHeaderEntry() {
        int b = peekByte();
        if (b >= 32) {
            return new ContentTypeValue(readMediaType(), 106, null);
        }
        int length = readValueLength();
        int end = position + length;
        String contentType = readMediaType();
        int charset = 106;
        String name = null;
        while (position < end) {
            int parameter = peekByte();
            if (parameter < 128) {
                // an untyped parameter: its name, then its value
                readEncodedString();
                skipValue();
                continue;
            }
            position++;
            switch (parameter & 0x7f) {
                case 0x01:
                    if (peekByte() >= 32 && peekByte() < 128) {
                        readEncodedString();
                    } else {
                        charset = readInteger();
                    }
                    break;
                case 0x05:
                case 0x17:
                    name = readEncodedString();
                    break;
                default:
                    skipValue();
                    break;
            }
        }
        position = end;
        return new ContentTypeValue(contentType, charset, name);
    }

    private String readMediaType() {
        int b = peekByte();
        if (b < 32 || b >= 128) {
            Object known = MmsPduParser.CONTENT_TYPES.get(readInteger());
            return known != null ? (String) known : "application/octet-stream";
        }
        return readEncodedString();
    }
}
