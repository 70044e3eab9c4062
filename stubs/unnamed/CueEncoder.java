// Stand-in for media3's CueEncoder: the cues of a sample as bytes (its duration, then each cue's
// text in UTF-8).
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public final class CueEncoder {
    private CueEncoder() {
    }

    public static byte[] encode(long durationUs, List cues) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeLong(durationUs);
            out.writeInt(cues.size());
            for (Object cue : cues) {
                CharSequence text = ((Cue) cue).text;
                out.writeUTF(text == null ? "" : text.toString());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
