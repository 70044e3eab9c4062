package unnamed;

public final class TypedStringPayload implements TypedMessage {
    public final String value;

    public TypedStringPayload(String str) {
        this.value = str;
    }

    @Override
    public final int getType() {
        // Fixed type code returned for every instance, whatever its value.
        return 1852994675;
    }
}
