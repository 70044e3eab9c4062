/*
 * Sends serialized ResponseHolder events, either directly or through a list of child encoders.
 * Kind 1 builds an event transport for the STANDARD destination and keeps its sender in a
 * LazyValue. The other constructor path builds a list holding one kind-1 child. encode fans out
 * over that list for kind 0, and for any other kind it serializes and sends.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

public final class TransportEncoder {
    public final int kind;
    public final Object delegate;

    public TransportEncoder(Context context, ServiceKey serviceKey, int i) {
        this.kind = i;
        switch (i) {
            case 1:
                TransportDestination destination = TransportDestination.STANDARD;
                // initialize runs with the context on every kind-1 construction, before
                // getInstance is asked for the transport.
                CctTransportFactory.initialize(context);
                TaggedHolder2 transport = CctTransportFactory.getInstance().createEventTransport(destination);
                if (TransportDestination.SUPPORTED_ENCODINGS.contains(new EncodingName("json"))) {
                    new LazyValue(new TransportProvider(transport, 2));
                }
                this.delegate = new LazyValue(new TransportProvider(transport, 3));
                return;
            default:
                ArrayList arrayList = new ArrayList();
                this.delegate = arrayList;
                arrayList.add(new TransportEncoder(context, serviceKey, 1));
                return;
        }
    }

    public final void encode(ResponseHolder responseHolder) {
        switch (this.kind) {
            case 0:
                Iterator it = ((ArrayList) this.delegate).iterator();
                while (it.hasNext()) {
                    ((TransportEncoder) it.next()).encode(responseHolder);
                }
                return;
            default:
                EventSender sender = (EventSender) ((LazyValue) this.delegate).get();
                Event event;
                // A nonzero priority builds the event with an explicit EventPriority.DEFAULT; a
                // zero priority builds it through Event.ofPayload instead.
                if (responseHolder.priority != 0) {
                    byte[] payload = responseHolder.serialize();
                    event = new Event(payload, EventPriority.DEFAULT);
                } else {
                    event = Event.ofPayload(responseHolder.serialize());
                }
                sender.send(event);
                return;
        }
    }
}
