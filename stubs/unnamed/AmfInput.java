// Stand-in for media3's ParsableByteArray (renamed AmfInput): bytes read from a position.
package unnamed;

public class AmfInput {
    public byte[] data;
    public int position;
    public int limit;

    public AmfInput() {
        this(new byte[0]);
    }

    public AmfInput(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }

    /** Reads data up to limit from position 0 on. */
    public void reset(int limit, byte[] data) {
        this.data = data;
        this.limit = limit;
        this.position = 0;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public String readString(int length, java.nio.charset.Charset charset) {
        String text = new String(data, position, length, charset);
        position += length;
        return text;
    }

    /** The text up to the next \n, \r\n or \r, which is skipped; null at the limit. */
    public String readLine(java.nio.charset.Charset charset) {
        if (bytesLeft() == 0) {
            return null;
        }
        int end = position;
        while (end < limit && data[end] != '\n' && data[end] != '\r') {
            end++;
        }
        String line = new String(data, position, end - position, charset);
        position = end;
        if (position < limit && data[position] == '\r') {
            position++;
        }
        if (position < limit && data[position] == '\n') {
            position++;
        }
        return line;
    }

    public int readUnsignedShort() {
        int value = (data[position] & 0xff) << 8 | (data[position + 1] & 0xff);
        position += 2;
        return value;
    }
}
