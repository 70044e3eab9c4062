/*
 * Keeps a small developer log in a text file in the app's files directory. One shared instance
 * serves all callers, and its synchronized methods keep appends, trims and reads from
 * interleaving. Each append stamps the time and tag, masks phone-number-like digits, flattens
 * newlines and limits the message length. When the file passes a size limit, the append cuts it
 * back to its last lines. A static helper renders one entry of a status map as a short sentence.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public final class DevLog {
    public static final DevLog INSTANCE = new DevLog();

    public static final SimpleDateFormat DATE_FORMAT =
        new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US);

    /**
     * Matches either a run of seven or more digits with an optional plus, or a three-three-four
     * digit group with an optional country code, brackets and separators.
     */
    public static final RegexPattern PHONE_PATTERN = new RegexPattern(
        "(\\+?\\d{7,})|((\\+?\\d{1,3}[\\s.-])?\\(?\\d{3}\\)?[\\s.-]\\d{3}[\\s.-]\\d{4})");
    /**
     * Once the file passes 96 KiB it is rewritten to keep only its last 300 lines.
     */
    private static final int MAX_LINES = 300;
    private static final long MAX_BYTES = 96 * 1024;

    /**
     * Newlines are replaced by spaces so each entry stays on one line, and the message goes
     * through truncate with a limit of 600.
     */
    public synchronized void appendLog(Context context, String tag, String message) {
        try {
            File file = new File(context.getFilesDir(), "devlog.txt");
            // Phone-number-like sequences are masked before writing
            String stamp = DATE_FORMAT.format(new Date()) + " " + TextUtils2.formatTag(tag) + " "
                + TextUtils2.truncate(600, ((Pattern) PHONE_PATTERN.pattern)
                    .matcher(message.replace('\n', ' ')).replaceAll("[number]"));
            FileIo.appendText(file, stamp + "\n");

            // Trim when oversized so the file never grows unbounded
            if (file.length() > MAX_BYTES) {
                // Reads the whole file back and rewrites it with only its last MAX_LINES lines,
                // joined by newlines.
                List trimmed = CollectionUtils.takeLast(MAX_LINES,
                    FileIo.readLines(file));
                java.lang.String db = CollectionUtils.joinToString(trimmed,"\n",null,"\n",null,58);
                FileIo.writeText(file,db);
            }
        } catch (Exception ignored) {
            // Logging failures are ignored
        }
    }

    /**
     * Returns at most the last 300 lines; any exception while reading yields the shared empty
     * list.
     */
    public synchronized List readLog(Context context) {
        try {
            var filesDir = context.getFilesDir();
            var file = new File(filesDir,"devlog.txt");
            var text = FileIo.readLines(file);
            List lastLines = CollectionUtils.takeLast(MAX_LINES,
                    text);
            return (lastLines);
        } catch (Exception e) {
            return EmptyLists.INSTANCE;
        }
    }

    /**
     * A name with no entry reads none yet; otherwise the entry's at value must hold a Long
     * millisecond time, and the result reads as worked or failed, then the detail, then the
     * formatted time in brackets.
     */
    public static String formatStatus(String name, Map statuses) {
        Map status = (Map)statuses.get(name);
        if (status == null) {
            return "none yet";
        }
        // Only a value equal to Boolean true counts as worked; a missing ok key or any other value
        // reads failed.
        boolean state = Checks.areEqual(status.get("ok"), true);
        java.lang.String tx;
        if(state){
            tx = "worked";
        }else{
            tx = "failed";
        }
        Object detail = status.get("detail");
        Object ob = status.get("at");
        String sb = DATE_FORMAT.format(new Date((Long)ob));
        return new StringBuilder(tx).append(": ").append(detail).append(" (").append(sb).append(")").toString();
    }
}
