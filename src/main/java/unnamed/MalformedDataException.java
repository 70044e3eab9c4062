/*
 * An IOException that carries whether the content itself was malformed and an int data type, and
 * getMessage appends both to the text. The static factories fix these pairs: runtime-exception
 * causes get true and 1, general exceptions get true and 4, and a bare message gets false and 1.
 */
package unnamed;

import java.io.IOException;

public class MalformedDataException extends IOException {

    public final boolean contentIsMalformed;

    public final int dataType;

    public static MalformedDataException fromRuntimeException(
            RuntimeException cause, String message) {
        return new MalformedDataException(message, cause, /* contentIsMalformed= */ true, 1);
    }

    public static MalformedDataException fromException(
            String header, Exception cause) {
        return new MalformedDataException(
                /* message= */ header, cause, /* contentIsMalformed= */ true, 4);
    }

    public static MalformedDataException withoutCause(String message) {
        return new MalformedDataException(
                message, /* cause= */ null, /* contentIsMalformed= */ false, 1);
    }

    public MalformedDataException(
            String message,
            Throwable cause,
            boolean contentIsMalformed,
            int dataType) {
        super(message, cause);
        this.contentIsMalformed = contentIsMalformed;
        this.dataType = dataType;
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        // A null message yields only the brace part, for example "{contentIsMalformed=false,
        // dataType=1}"; otherwise a space separates them, as in "bad header
        // {contentIsMalformed=true, dataType=4}".
        return ((message != null ? (message + " ") : ""))
                + "{contentIsMalformed="
                + contentIsMalformed
                + ", dataType="
                + dataType
                + "}";
    }
}
