/*
 * Abstract response body over a BufferedSource, where subclasses supply the type, length and
 * source, and string() reads the whole body once and decodes it.
 */
package unnamed;

import java.io.Closeable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public abstract class ResponseBody implements Closeable {

    public abstract MediaType contentType();

    public abstract long contentLength();

    public abstract BufferedSource source();

    @Override
    public final void close() {
        Util.closeQuietly(this.source());
    }

    public final String string() throws UnsupportedEncodingException {
        long l = this.contentLength();
        // A body longer than Integer.MAX_VALUE bytes cannot fit in one array, so it is refused
        // before any reading.
        if (l > 0x7FFFFFFFL) {
            Platform.stateError(ConcatUtils.concat(l, "Cannot buffer entire body for content length: "));
            return null;
        }
        BufferedSource bufferedSource = this.source();
        byte[] bl;
        try {
            bl = bufferedSource.readByteArray();
        }
        finally {
            // The source is closed even when reading throws, so the body is consumed after one
            // call.
            Util.closeQuietly(bufferedSource);
        }
        // A length of -1 skips this check; a declared length of 10 with 8 bytes read is rejected.
        if (l != -1L && l != (long)bl.length) {
            Platform.stateError("Content-Length and stream length disagree");
            return null;
        }
        MediaType mediaType = this.contentType();
        Charset charset = Util.DEFAULT_CHARSET;
        String string;
        if (mediaType != null && (string = mediaType.charset) != null) {
            charset = Charset.forName(string);
        }
        return new String(bl, charset.name());
    }
}
