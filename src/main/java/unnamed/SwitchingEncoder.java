/*
 * Encoder whose behaviour is fixed by kind at construction. The shared constants cover kinds 0 to
 * 6, and kinds 7 and above need a new instance. Entry kinds write a Map.Entry as two fields into
 * the ConverterHost, key first, each kind using its own pair of descriptors. Kinds 5 and 6 accept
 * only null. The remaining kinds always throw EncoderException with the object's canonical class
 * name.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

public final class SwitchingEncoder implements Binder2 {
    public static final SwitchingEncoder TYPE0_ENCODER = new SwitchingEncoder(0);
    public static final SwitchingEncoder TYPE1_ENCODER = new SwitchingEncoder(1);
    public static final SwitchingEncoder TYPE2_ENCODER = new SwitchingEncoder(2);
    public static final SwitchingEncoder TYPE3_ENCODER = new SwitchingEncoder(3);
    public static final SwitchingEncoder TYPE4_ENCODER = new SwitchingEncoder(4);
    public static final SwitchingEncoder TYPE5_ENCODER = new SwitchingEncoder(5);
    public static final SwitchingEncoder TYPE6_ENCODER = new SwitchingEncoder(6);
    public final int kind;

    public SwitchingEncoder(int i) {
        this.kind = i;
    }

    @Override // unnamed.Binder2
    public final void encode(Object obj, Object obj2) throws IOException {
        // Kinds 1, 2, 7, 9, 11 and 13 cast obj to Map.Entry, so any other object throws
        // ClassCastException. Example: kind 1 with entry ("a", 1) adds MapEntryFields.KEY as "a",
        // then MapEntryFields.VALUE as 1.
        switch (this.kind) {
            case 0: {
                ConverterHost converterHost = (ConverterHost) obj2;
                // reading the field initializes EncoderBundles
                EncoderBundle defaults = EncoderBundles.DEFAULT;
                // A null obj fails on getClass() with NullPointerException, and so does every
                // throwing kind. A class without a canonical name shows as null in the message.
                throw new EncoderException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
            }
            case 1: {
                Map.Entry entry = (Map.Entry) obj;
                ConverterHost converterHost = (ConverterHost) obj2;
                converterHost.add(MapEntryFields.KEY, entry.getKey());
                converterHost.add(MapEntryFields.VALUE, entry.getValue());
                return;
            }
            case 2: {
                Map.Entry entry = (Map.Entry) obj;
                ConverterHost converterHost = (ConverterHost) obj2;
                converterHost.add(EntryDescriptors.KEY, entry.getKey());
                converterHost.add(EntryDescriptors.VALUE, entry.getValue());
                return;
            }
            case 3: {
                ConverterHost converterHost = (ConverterHost) obj2;
                throw new EncoderException("Couldn't find encoder for type ".concat(String.valueOf(obj.getClass().getCanonicalName())));
            }
            case 4: {
                ConverterHost converterHost = (ConverterHost) obj2;
                throw new EncoderException("Couldn't find encoder for type ".concat(String.valueOf(obj.getClass().getCanonicalName())));
            }
            // A null obj returns without writing anything to the host. Any other value goes to
            // Preconditions2.fail().
            case 5:
                if (obj == null) {
                    ConverterHost converterHost = (ConverterHost) obj2;
                } else {
                    Preconditions2.fail();
                }
                return;
            case 6:
                if (obj == null) {
                    ConverterHost converterHost = (ConverterHost) obj2;
                } else {
                    Preconditions2.fail();
                }
                return;
            case 7: {
                Map.Entry entry = (Map.Entry) obj;
                ConverterHost converterHost = (ConverterHost) obj2;
                converterHost.add(PairFields.KEY, entry.getKey());
                converterHost.add(PairFields.VALUE, entry.getValue());
                return;
            }
            case 8: {
                ConverterHost converterHost = (ConverterHost) obj2;
                throw new EncoderException("Couldn't find encoder for type ".concat(String.valueOf(obj.getClass().getCanonicalName())));
            }
            case 9: {
                Map.Entry entry = (Map.Entry) obj;
                ConverterHost converterHost = (ConverterHost) obj2;
                converterHost.add(KeyValueFields.KEY, entry.getKey());
                converterHost.add(KeyValueFields.VALUE, entry.getValue());
                return;
            }
            case 10: {
                ConverterHost converterHost = (ConverterHost) obj2;
                throw new EncoderException("Couldn't find encoder for type ".concat(String.valueOf(obj.getClass().getCanonicalName())));
            }
            case 11: {
                Map.Entry entry = (Map.Entry) obj;
                ConverterHost converterHost = (ConverterHost) obj2;
                converterHost.add(MapFieldPair.KEY, entry.getKey());
                converterHost.add(MapFieldPair.VALUE, entry.getValue());
                return;
            }
            case 12: {
                ConverterHost converterHost = (ConverterHost) obj2;
                throw new EncoderException("Couldn't find encoder for type ".concat(String.valueOf(obj.getClass().getCanonicalName())));
            }
            case 13: {
                Map.Entry entry = (Map.Entry) obj;
                ConverterHost converterHost = (ConverterHost) obj2;
                converterHost.add(EntryFieldPair.KEY, entry.getKey());
                converterHost.add(EntryFieldPair.VALUE, entry.getValue());
                return;
            }
            // Covers negative kinds and kinds above 13, all of which end in EncoderException.
            default: {
                ConverterHost converterHost = (ConverterHost) obj2;
                throw new EncoderException("Couldn't find encoder for type ".concat(String.valueOf(obj.getClass().getCanonicalName())));
            }
        }
    }
}
