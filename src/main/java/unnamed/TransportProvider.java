/*
 * A Provider whose get builds a new value from source.l on each call. Kind 0 passes ys("json")
 * with JsonEncoder(16), and every other kind passes ys("proto") with ConfigurableHandler(16).
 */
package unnamed;

public final class TransportProvider implements Provider {
    public final int kind;
    public final gz0 source;

    public TransportProvider(gz0 source, int kind) {
        super();
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object get() {
        int kind = this.kind;
        gz0 source = this.source;
        switch (kind) {
            case 0: {
                return source.l(new ys("json"), new JsonEncoder(16));
            }
            default: {
                return source.l(new ys("proto"), new ConfigurableHandler(16));
            }
        }
    }
}
