/*
 * Writes values as JSON through android.util.JsonWriter. encodeValue picks the output form from
 * the runtime type, and encodeField writes a named member with the configured null policy.
 * Registered ObjectEncoders and ValueEncoders receive this object as host and call back into add
 * and value to emit their members. Each method returns this so calls can be chained.
 */
package unnamed;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public final class JsonEncoder
implements ConverterHost,
ValueSink {
    /**
     * Final and set true by the only constructor, so ensureOpen never throws for instances built
     * here.
     */
    public final boolean isRoot;
    public final JsonWriter writer;
    /**
     * Both maps are looked up by the exact runtime class of the value. A subclass of a registered
     * class does not match its parent's encoder.
     */
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final ObjectEncoder fallbackEncoder;
    /**
     * When true, null members are left out entirely. When false, they are written as an explicit
     * JSON null.
     */
    public final boolean ignoreNulls;

    public JsonEncoder(Writer output, Map objectEncoders, Map valueEncoders,
                       ObjectEncoder fallbackEncoder, boolean ignoreNulls) {
        this.isRoot = true;
        this.writer = new JsonWriter(output);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNulls = ignoreNulls;
    }

    @Override
    public final ConverterHost add(FieldName field, Object value) throws IOException {
        // The value is passed before the name, matching encodeField's parameter order.
        encodeField(value, field.name);
        return this;
    }

    @Override
    public final ValueSink value(String value) throws IOException {
        ensureOpen();
        this.writer.value(value);
        return this;
    }

    @Override
    public final ValueSink value(boolean value) throws IOException {
        ensureOpen();
        this.writer.value(value);
        return this;
    }

    @Override
    public final ConverterHost add(FieldName field, long value) throws IOException {
        String name = field.name;
        ensureOpen();
        JsonWriter writer = this.writer;
        writer.name(name);
        ensureOpen();
        writer.value(value);
        return this;
    }

    /**
     * Type checks run in a fixed order: null, Number, arrays, Collection, Map, object encoders,
     * value encoders, Enum, fallback. Reordering them changes the output. For example, a
     * registered encoder for a Map class is never reached, because the Map branch comes first.
     */
    public final JsonEncoder encodeValue(Object value) throws IOException {
        JsonWriter writer = this.writer;
        if (value == null) {
            writer.nullValue();
            return this;
        }
        if (value instanceof Number) {
            writer.value((Number) value);
            return this;
        }
        if (value.getClass().isArray()) {
            // A byte array becomes one Base64 string instead of a JSON array of numbers.
            if (value instanceof byte[]) {
                byte[] bytes = (byte[]) value;
                ensureOpen();
                writer.value(Base64.encodeToString(bytes, 2));
                return this;
            }
            writer.beginArray();
            if (value instanceof int[]) {
                for (int item : (int[]) value) {
                    writer.value(item);
                }
            } else if (value instanceof long[]) {
                for (long item : (long[]) value) {
                    ensureOpen();
                    writer.value(item);
                }
            } else if (value instanceof double[]) {
                for (double item : (double[]) value) {
                    writer.value(item);
                }
            } else if (value instanceof boolean[]) {
                for (boolean item : (boolean[]) value) {
                    writer.value(item);
                }
            } else if (value instanceof Number[]) {
                for (Number item : (Number[]) value) {
                    encodeValue(item);
                }
            } else {
                for (Object item : (Object[]) value) {
                    encodeValue(item);
                }
            }
            writer.endArray();
            return this;
        }
        if (value instanceof Collection) {
            Collection collection = (Collection) value;
            writer.beginArray();
            for (Object item : collection) {
                encodeValue(item);
            }
            writer.endArray();
            return this;
        }
        if (value instanceof Map) {
            Map map = (Map) value;
            writer.beginObject();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                Object entryKey = entry.getKey();
                try {
                    // Only String keys are accepted. Any other key type is reported as an
                    // EncodingException that names the key and its class.
                    String key = (String) entryKey;
                    encodeField(entry.getValue(), key);
                } catch (ClassCastException e) {
                    throw new EncodingException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.",
                            entryKey, entryKey.getClass()), e);
                }
            }
            writer.endObject();
            return this;
        }
        ObjectEncoder objectEncoder = (ObjectEncoder) this.objectEncoders.get(value.getClass());
        if (objectEncoder != null) {
            // The encoder only writes members, because this method opens and closes the
            // surrounding JSON object itself.
            writer.beginObject();
            objectEncoder.encode(value, this);
            writer.endObject();
            return this;
        }
        ValueEncoder valueEncoder = (ValueEncoder) this.valueEncoders.get(value.getClass());
        if (valueEncoder != null) {
            // A value encoder writes a bare value with no object wrapper.
            valueEncoder.encode(value, this);
            return this;
        }
        if (value instanceof Enum) {
            // Enums are written as their constant name, for example "RED", not their ordinal.
            String name = ((Enum) value).name();
            ensureOpen();
            writer.value(name);
            return this;
        }
        writer.beginObject();
        this.fallbackEncoder.encode(value, this);
        writer.endObject();
        return this;
    }

    /**
     * Example: for a null value and name "x", ignoreNulls true writes nothing at all, while false
     * writes "x": null.
     */
    public final JsonEncoder encodeField(Object value, String name) throws IOException {
        JsonWriter writer = this.writer;
        if (this.ignoreNulls) {
            if (value == null) {
                return this;
            }
            ensureOpen();
            writer.name(name);
            encodeValue(value);
            return this;
        }
        ensureOpen();
        writer.name(name);
        if (value == null) {
            writer.nullValue();
            return this;
        }
        encodeValue(value);
        return this;
    }

    public final void ensureOpen() {
        if (this.isRoot) {
            return;
        }
        Logging.throwIllegalState("Parent context used since this context was created. Cannot use this context anymore.");
    }
}
