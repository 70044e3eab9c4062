package unnamed;

import java.util.Map;

/**
 * Holds the five settings used to create a player and gives them value semantics: two instances
 * are equal when all five fields are equal, and hashing mixes the same fields.
 */
public final class CreationOptions {

    public final String uri;
    public final FormatHint formatHint;
    public final Map httpHeaders;
    public final String userAgent;
    public final Long backBufferDurationMs;

    public CreationOptions(String uri, FormatHint formatHint, Map httpHeaders, String userAgent, Long backBufferDurationMs) {
        this.uri = uri;
        this.formatHint = formatHint;
        this.httpHeaders = httpHeaders;
        this.userAgent = userAgent;
        this.backBufferDurationMs = backBufferDurationMs;
    }

    @Override
    public final boolean equals(Object obj) {
        // The exact class is compared, so only CreationOptions instances can be equal, and null is
        // never equal.
        if (obj == null || !obj.getClass().equals(CreationOptions.class)) {
            return false;
        }
        // The same reference skips the field checks and returns true.
        if (this != obj) {
            CreationOptions creationOptions = (CreationOptions) obj;
            if (!ObjectUtils.equal(this.uri, creationOptions.uri) || !ObjectUtils.equal(this.formatHint, creationOptions.formatHint) || !ObjectUtils.equal(this.httpHeaders, creationOptions.httpHeaders) || !ObjectUtils.equal(this.userAgent, creationOptions.userAgent) || !ObjectUtils.equal(this.backBufferDurationMs, creationOptions.backBufferDurationMs)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from the class hash times 31, then folds in uri, formatHint, httpHeaders,
        // userAgent and backBufferDurationMs, multiplying by 31 before each step but the last; if
        // every field hash were 0 the result would be the class hash times 31 to the fifth power,
        // with int overflow wrapping. Class.hashCode is an identity hash, so values can differ
        // between runs.
        return ObjectUtils.hash(this.backBufferDurationMs) + ((ObjectUtils.hash(this.userAgent) + ((ObjectUtils.hash(this.httpHeaders) + ((ObjectUtils.hash(this.formatHint) + ((ObjectUtils.hash(this.uri) + (CreationOptions.class.hashCode() * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "CreationOptions(uri=" + this.uri + ", formatHint=" + this.formatHint + ", httpHeaders=" + this.httpHeaders + ", userAgent=" + this.userAgent + ", backBufferDurationMs=" + this.backBufferDurationMs + ")";
    }
}
