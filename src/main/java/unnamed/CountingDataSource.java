package unnamed;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

/**
 * Wraps another source, counting bytes read and keeping the URI and headers seen at the last open.
 */
public final class CountingDataSource implements UpstreamSource {
    public final UpstreamSource upstream;
    public long bytesRead;
    public Uri uri;
    public Map responseHeaders;

    public CountingDataSource(UpstreamSource upstream) {
        // Throws NullPointerException at construction for a null upstream rather than at first
        // use.
        upstream.getClass();
        this.upstream = upstream;
        this.uri = Uri.EMPTY;
        this.responseHeaders = Collections.emptyMap();
    }

    // Register a listener with the upstream data source
    @Override
    public final void addListener(SourceListener listener) {
        // Fails on a null listener before it reaches the upstream.
        listener.getClass();
        upstream.addListener(listener);
    }

    // Close the upstream data source
    @Override
    public final void close() throws ContentReadException, ResourceReadException, StorageReadException, StreamReadException, TransferFailedException {
        upstream.close();
    }

    // Return the response headers from the upstream data source
    @Override
    public final Map getHeaders() {
        return upstream.getHeaders();
    }

    // Open the upstream data source with the given data spec
    @Override
    public final long open(SourceSpec spec) throws SourceException, ContentParseException, UnsupportedEncodingException {
        UpstreamSource upstream = this.upstream;
        uri = spec.uri;
        // Cleared before opening so headers from an earlier open never survive a failed one.
        responseHeaders = Collections.emptyMap();
        try {
            long result = upstream.open(spec);
            return result;
        } finally {
            // Runs even when open throws. A null upstream URI keeps the requested spec.uri.
            Uri resolvedUri = upstream.getUri();
            if (resolvedUri != null) {
                uri = resolvedUri;
            }
            responseHeaders = upstream.getHeaders();
        }
    }

    // Read bytes into the buffer from the upstream data source and update bytesRead
    @Override
    public final int read(byte[] buffer, int offset, int length) throws StorageReadException, ResourceReadException, TransferFailedException, ContentReadException, StreamReadException, SocketReadException {
        int bytes = upstream.read(buffer, offset, length);
        // -1 marks end of input and is not added to the count.
        if (bytes != -1) {
            bytesRead += bytes;
        }
        return bytes;
    }

    // Get the Uri from the upstream data source
    @Override
    public final Uri getUri() {
        return upstream.getUri();
    }
}
