/*
 * Singleton Binder2 that writes a batch's request list to a ConverterHost under the logRequest
 * field key.
 */
package unnamed;

import java.io.IOException;

public final class LogRequestEncoder implements Binder2 {
    public static final LogRequestEncoder INSTANCE = new LogRequestEncoder();
    public static final FieldKey LOG_REQUEST_DESCRIPTOR = FieldKey.of("logRequest");

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // The casts require a LogRequestList as the object and a ConverterHost as the target; any
        // other type throws ClassCastException.
        LogRequestBatch batch = (LogRequestBatch) obj;
        ConverterHost converterHost = (ConverterHost) obj2;
        converterHost.add(LOG_REQUEST_DESCRIPTOR, ((LogRequestList) batch).requests);
    }
}
