package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * The app's one-argument lambdas, merged by the shrinker into one class and told apart by kind.
 */
public final class ByteTransform implements Function1 {
    public final int kind;

    public ByteTransform(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        switch (this.kind) {
            case 12:
            case 13:
                // One byte as two lower-case hex digits: key ids (13) and the first bytes of a PDU
                // that couldn't be read, for MmsResultReceiver's log (12), are joined from these.
                return String.format("%02x", (Byte) value);
            case 6:
                // MarkdownFormatter: a [label](url) link shows its label and then its address.
                return ((RegexMatchResult) value).matcher.group(1) + " (" + ((RegexMatchResult) value).matcher.group(2) + ")";
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
                // MarkdownFormatter: italic, spoiler, bold and struck text keep only their text.
                return ((RegexMatchResult) value).matcher.group(1);
            case 3:
                // ProcessStreamTask: one line of the Google Messages helper's stdout is one JSON
                // event or reply; a line that is not JSON is skipped.
                try {
                    GoogleMessagesBridge.handleEvent(new org.json.JSONObject((String) value));
                } catch (org.json.JSONException ignored) {
                }
                return kotlin.Unit.INSTANCE;
            case 4:
                // ProcessStreamTask: the helper's stderr goes to the system log.
                android.util.Log.i("gmweb", (String) value);
                return kotlin.Unit.INSTANCE;
            case 11:
            case 17:
                // MmsResultReceiver, MessageSender.resendMms: a text part's words, in its charset.
                return new String(((MmsPart) value).data, MmsPduParser.charsetForMibEnum(((MmsPart) value).charset));
            case 2:
                // MessageSender: one address of an smsto: URI.
                return android.net.Uri.encode((String) value);
            default:
                throw new IllegalStateException("No lambda of kind " + this.kind);
        }
    }
}
