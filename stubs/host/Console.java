// Stand-in for the Dart UI, as a console: it reads lines, delivers each as a method call on the
// app's channels through the engine stand-in's messenger, waits while the app works, and prints
// the answer and every event the app sends to the UI, as JSON. A few lines starting with '!' do
// the phone's part (a text or an MMS arrives, a permission or the SMS role is granted, an intent
// is delivered). The runner (src/test/java/host/AppConsole) starts MainActivity under Robolectric
// and does what needs the test host.
package host;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.MethodResult;
import unnamed.Messenger;

public final class Console {
    /** What the test host does for the console. */
    public interface Phone {
        /** Runs what is due on the main looper. */
        void idle();

        /** Moves the main looper's clock on, running what comes due. */
        void idleFor(long millis);

        /** A host line other than sms/mms/wait ("grant", "role", "intent"); returns what to print. */
        String host(String command, String rest) throws Exception;
    }

    public static final String PREFIX = "com.altevio.ghostmessaging/";
    public static final String HELP = String.join("\n",
            "  <method> {json}              a call on the main channel, e.g. conversations {\"limit\": 5}",
            "  @<channel> <method> {json}   a call on another channel (events, vpn, sounds, translate, ...)",
            "  !sms <from> <text>           a text arrives in the phone's store",
            "  !mms <from> <text>           an MMS with a text part arrives",
            "  !grant <permission> ...      grants permissions (READ_SMS or android.permission.READ_SMS)",
            "  !role sms                    the app holds the SMS role",
            "  !intent <uri|action> [k=v]   delivers an intent to the activity (thread=12 puts a long extra)",
            "  !gm <scan|emoji|conversation|message> [..]  Google Messages on the phone: scans the QR link,",
            "                               taps an emoji, has a conversation {json}, gets a message {json}",
            "  !vpn consent                 the user has agreed to the app's VPN",
            "  !release <version> <code>    updates.example serves the app at that version",
            "  !wait <ms>                   lets the app's timers run",
            "  !help, !quit");

    public final Context context;
    public final Messenger messenger;
    public final Phone phone;
    public final PrintStream out;
    public long timeoutMillis = 30000L;

    public Console(Context context, Messenger messenger, Phone phone, PrintStream out) {
        this.context = context;
        this.messenger = messenger;
        this.phone = phone;
        this.out = out;
        messenger.ui = new Messenger.Ui() {
            @Override
            public void success(String channel, Object event) {
                print("event " + shortName(channel) + " " + json(event));
            }

            @Override
            public void error(String channel, String code, String message, Object details) {
                print("event " + shortName(channel) + " " + json(errorMap(code, message, details)));
            }

            @Override
            public void endOfStream(String channel) {
                print("event " + shortName(channel) + " {\"endOfStream\":true}");
            }

            @Override
            public void invoke(String channel, String method, Object arguments) {
                print("call " + shortName(channel) + " " + method + " " + json(arguments));
            }
        };
    }

    private synchronized void print(String line) {
        out.println(line);
        out.flush();
    }

    private static String shortName(String channel) {
        return channel.startsWith(PREFIX) ? channel.substring(PREFIX.length()) : channel;
    }

    /** Reads lines until the input ends or "!quit". */
    public void run(BufferedReader in) throws IOException {
        print("ready; !help lists the lines");
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().equals("!quit")) {
                return;
            }
            try {
                handle(line);
            } catch (Exception e) {
                print("console: " + e);
            }
        }
    }

    public void handle(String line) throws Exception {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        if (line.startsWith("!")) {
            String[] words = line.substring(1).split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            print(host(words[0], rest));
            settle();
            return;
        }
        String channel = "main";
        if (line.startsWith("@")) {
            String[] words = line.substring(1).split("\\s+", 2);
            channel = words[0];
            line = words.length > 1 ? words[1] : "";
        }
        String[] words = line.split("\\s+", 2);
        Object args = words.length > 1 ? fromJson(new JSONTokener(words[1]).nextValue()) : null;
        print(call(channel.contains("/") ? channel : PREFIX + channel, words[0], args));
    }

    /** Delivers one call as the UI would, waits for its answer and returns it as JSON. */
    public String call(String channel, String method, Object args) throws InterruptedException {
        Object[] answer = new Object[1];
        messenger.call(channel, method, args, new MethodResult() {
            @Override
            public void success(Object result) {
                Map reply = new LinkedHashMap();
                reply.put("result", result);
                answer[0] = reply;
            }

            @Override
            public void error(String code, String message, Object details) {
                answer[0] = errorMap(code, message, details);
            }

            @Override
            public void notImplemented() {
                Map reply = new LinkedHashMap();
                reply.put("notImplemented", true);
                answer[0] = reply;
            }
        });
        long end = System.currentTimeMillis() + timeoutMillis;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            phone.idle();
            Thread.sleep(5L);
        }
        settle();
        return answer[0] == null ? "{\"timeout\":" + timeoutMillis + "}" : json(answer[0]);
    }

    /** Lets the events that follow a call come through. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            phone.idle();
            Thread.sleep(10L);
        }
    }

    private String host(String command, String rest) throws Exception {
        switch (command) {
            case "sms": {
                String[] words = rest.split("\\s+", 2);
                ContentValues values = new ContentValues();
                values.put("address", words[0]);
                values.put("body", words.length > 1 ? words[1] : "");
                values.put("date", System.currentTimeMillis());
                values.put("read", 0);
                return "phone: " + context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
            }
            case "mms":
                return "phone: " + putMms(rest);
            case "wait":
                phone.idleFor(Long.parseLong(rest.trim()));
                return "phone: waited " + rest.trim() + " ms";
            case "help":
                return HELP;
            default:
                return "phone: " + phone.host(command, rest);
        }
    }

    // An incoming MMS (m_type 132) from one address, with one text part.
    private Uri putMms(String rest) {
        String[] words = rest.split("\\s+", 2);
        long thread;
        Uri threadUri = Uri.parse("content://mms-sms/threadID").buildUpon().appendQueryParameter("recipient", words[0]).build();
        try (Cursor cursor = context.getContentResolver().query(threadUri, null, null, null, null)) {
            cursor.moveToFirst();
            thread = cursor.getLong(0);
        }
        ContentValues pdu = new ContentValues();
        pdu.put("thread_id", thread);
        pdu.put("msg_box", 1);
        pdu.put("m_type", 132);
        pdu.put("read", 0);
        pdu.put("ct_t", "application/vnd.wap.multipart.related");
        pdu.put("date", System.currentTimeMillis() / 1000L);
        Uri message = context.getContentResolver().insert(Uri.parse("content://mms/inbox"), pdu);
        String id = message.getLastPathSegment();
        ContentValues addr = new ContentValues();
        addr.put("address", words[0]);
        addr.put("type", 137);
        addr.put("charset", 106);
        context.getContentResolver().insert(Uri.parse("content://mms/" + id + "/addr"), addr);
        ContentValues part = new ContentValues();
        part.put("ct", "text/plain");
        part.put("chset", 106);
        part.put("text", words.length > 1 ? words[1] : "");
        context.getContentResolver().insert(Uri.parse("content://mms/" + id + "/part"), part);
        return message;
    }

    private static Map errorMap(String code, String message, Object details) {
        Map error = new LinkedHashMap();
        error.put("error", code);
        error.put("message", message);
        // A stack trace is shown by its first line only.
        error.put("details", details instanceof String && ((String) details).contains("\n")
                ? ((String) details).substring(0, ((String) details).indexOf('\n')) : details);
        return error;
    }

    /** The UI's view of a JSON value: maps, lists, strings, numbers, booleans and null. */
    public static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map map = new LinkedHashMap();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List list = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** What the app sends, as JSON; byte arrays as "base64:...", other objects as their text. */
    public static String json(Object value) {
        Object wrapped = toJson(value);
        return wrapped instanceof String ? JSONObject.quote((String) wrapped) : String.valueOf(wrapped);
    }

    private static Object toJson(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Object entry : ((Map) value).entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                try {
                    object.put(String.valueOf(e.getKey()), toJson(e.getValue()));
                } catch (JSONException bad) {
                    throw new IllegalArgumentException(bad);
                }
            }
            return object;
        }
        if (value instanceof byte[]) {
            return "base64:" + Base64.encodeToString((byte[]) value, Base64.NO_WRAP);
        }
        if (value instanceof Iterable || value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            if (value instanceof Iterable) {
                for (Object item : (Iterable) value) {
                    array.put(toJson(item));
                }
            } else {
                for (int i = 0; i < Array.getLength(value); i++) {
                    array.put(toJson(Array.get(value, i)));
                }
            }
            return array;
        }
        if (value instanceof Number || value instanceof Boolean || value instanceof String) {
            return value;
        }
        return value.toString();
    }
}
