package unnamed;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * The sort keys of the app's lists, chosen by kind.
 */
public final class ChannelSortKey implements Function1 {
    public final int kind;

    public ChannelSortKey(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 3:
                // Google Messages' notification channels are listed by name.
                return (String) ((Map) value).get("name");
            default:
                throw new IllegalStateException("No sort key of kind " + this.kind);
        }
    }
}
