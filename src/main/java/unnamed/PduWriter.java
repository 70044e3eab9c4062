package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes MMS PDUs in the binary encoding MmsPduParser reads (OMA MMS encapsulation over WSP):
 * single bytes for field codes and short values, NUL-ended text strings and uintvars.
 */
public final class PduWriter {
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    /** The callers pass 13, the kind this writer had in the class the shrinker merged it into. */
    public PduWriter(int kind) {
    }

    public void writeByte(int value) {
        buffer.write(value);
    }

    /** A text string: its bytes and a NUL; a first byte of 128 or more gets the quote byte 127. */
    public void writeText(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 0 && (bytes[0] & 0xff) >= 128) {
            buffer.write(127);
        }
        buffer.write(bytes, 0, bytes.length);
        buffer.write(0);
    }

    /** Seven bits a byte, most significant first; every byte but the last has the top bit set. */
    public void writeUintvar(int value) {
        int shift = 28;
        while (shift > 0 && (value >>> shift) == 0) {
            shift -= 7;
        }
        for (; shift > 0; shift -= 7) {
            buffer.write(((value >>> shift) & 0x7f) | 0x80);
        }
        buffer.write(value & 0x7f);
    }
}
