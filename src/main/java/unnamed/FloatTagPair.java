/*
 * Copies a float and a string out of a builder's payload and state fields, casting each one.
 */
package unnamed;

public final class FloatTagPair {
    public final Float floatValue;
    public final String stringValue;

    public FloatTagPair(FloatTagBuilder decoder) {
        this.floatValue = (Float) decoder.payload;
        this.stringValue = (String) decoder.state;
    }
}
