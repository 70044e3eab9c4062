/*
 * Value object holding one text string, which alone decides equals and hashCode. toString prints
 * the text inside a fixed template.
 */
package unnamed;

public final class SummarizationRequest {
    public final String text;

    public SummarizationRequest(String text) {
        this.text = text;
    }

    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SummarizationRequest)) {
            return false;
        }
        SummarizationRequest summarizationRequest = (SummarizationRequest) o;
        // text must be non-null, because both equals and hashCode dereference it.
        return this.text.equals(summarizationRequest.text);
    }

    public final int hashCode() {
        // XOR with a fixed constant keeps equal texts hashing the same, so the hash agrees with
        // equals.
        return this.text.hashCode() ^ 0xd5009d89;
    }

    public final String toString() {
        // Everything in the output is fixed text except the text value.
        return Strings.build(new StringBuilder("SummarizationRequest{overrideRequestKind=null, text="), this.text, "}");
    }
}
