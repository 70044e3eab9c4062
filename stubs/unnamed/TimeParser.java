// Stand-in for media3's Util.parseXsDateTime (renamed TimeParser): an xs:dateTime as
// milliseconds since the epoch, UTC when it names no zone.
package unnamed;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;

public final class TimeParser {
    private TimeParser() {
    }

    public static long parseDateTime(String value) {
        try {
            return OffsetDateTime.parse(value).toInstant().toEpochMilli();
        } catch (DateTimeParseException noZone) {
            return LocalDateTime.parse(value).toInstant(ZoneOffset.UTC).toEpochMilli();
        }
    }
}
