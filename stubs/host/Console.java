// Stand-in for the Dart UI, as a console: it reads lines, delivers each as a method call on the
// app's channels through the engine stand-in's messenger, waits while the app works, and prints
// the answer and every event the app sends to the UI, as JSON. A few lines starting with '!' do
// the phone's part (a text or an MMS arrives, a permission or the SMS role is granted, an intent
// is delivered). The runner (src/test/java/host/AppConsole) starts MainActivity under Robolectric
// and does what needs the test host.
package host;

import android.app.role.RoleManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BlockedNumberContract;
import android.provider.Telephony;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.io.File;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.MethodResult;
import unnamed.Messenger;
import unnamed.PduWriter;

public final class Console {
    /** What the test host does for the console. */
    public interface Phone {
        /** Runs what is due on the main looper. */
        void idle();

        /** Moves the main looper's clock on, running what comes due. */
        void idleFor(long millis);

        /** A host line other than sms/mms/wait ("grant", "role", "intent"); returns what to print. */
        String host(String command, String rest) throws Exception;

        /** How many activities started for a result, permission requests and biometric prompts wait for the user. */
        int asking();
    }

    public static final String PREFIX = "com.altevio.ghostmessaging/";
    public static final String HELP = String.join("\n",
            "  <method> {json}              a call on the main channel, e.g. conversations {\"limit\": 5}",
            "  @<channel> <method> {json}   a call on another channel (events, vpn, sounds, translate, ...)",
            "  !sms <from> <text>           a text arrives (handed to the app while it holds the SMS role; dropped from a blocked number)",
            "  !mms <from> <text> [file]    an MMS arrives: a text part, and a part of the file (an image, video or",
            "                               audio; what !media said of the file, its part reads too; dropped from a blocked number)",
            "  !push <from> <location>      an MMS notice arrives for the app (it holds the SMS role; dropped from a blocked number)",
            "  !grant <permission> ...      grants permissions (READ_SMS or android.permission.READ_SMS)",
            "  !role sms                    the app holds the SMS role",
            "  !contact <name> <number> [number ...]  a contact in the phone's contacts (words URL-decoded, %20 a space, or \"quoted\")",
            "  !file <path>                 another app (a file manager) serves the file: its content: uri",
            "  !installed <package> [default]  another app is installed (and is the default SMS app)",
            "  !intent <uri|action> [k=v]   delivers an intent to the activity (thread=12 puts a long extra, n=5i an int,",
            "                               code=\"483920\" or title=\"Two words\" a string, %20 a space; stream=<uri> ...: the files a SEND or SEND_MULTIPLE shares)",
            "  !wait <ms>                   lets the app's timers run (and fires the alarms that come due)",
            "  !services                    runs the services the app started, ends those it stopped",
            "  !service <action|.Service> [uri] [k=v]  the phone starts the service the manifest declares, as !services runs it",
            "  !broadcast <action|.Receiver> [k=v]  a broadcast to the receivers the manifest declares (k=v as !intent)",
            "  !data <from> <port> <hex>    a data SMS arrives on that port (dropped from a blocked number)",
            "  !result <request> <code> [uri ...] [k=v]  the answer of an activity started for a result (-1 accepts:",
            "                               grants the permissions asked, gives the SMS role, is the VPN consent)",
            "  !started                     the activities the app started",
            "  !answer <method> {json}      the UI's answer to the app's waiting (or next) call of method",
            "  !notifications               what the app has posted",
            "  !tap <id> [action] [reply]   taps a notification (one that auto-cancels goes) or its action (the app's own screens open)",
            "  !scan [text]                 the scan screen's camera sees the text as a QR code (none: a blank frame)",
            "  !alarms                      the alarms the app has set",
            "  !widget chats|people         the widget is on the home screen and updated; !widget: what they show",
            "  !widget people <w> <h>       the people widget is resized to w x h dp",
            "  !widget chats|people tap <n>  taps row n of the chats list or face n of the people widget (from 0)",
            "  !media <file|uri> [duration=ms] [width=] [height=] [rotation=] [audio=<mime>]  what the media framework",
            "                               reads from it (audio: a track of the file's sound, a WAV's PCM or its bytes)",
            "  !hear <text>                 the speech recognizer hears text (the running one, else the next to listen);",
            "                               one reading the app's audio with nothing to hear hears no match at its end",
            "  !mic <level>                 the microphone hears sound peaking at level (0 to 32767) while the app records",
            "  !asset <name> <file>         the app's Flutter assets have the file as name (!media <file> gives its length)",
            "  !sent [code]                 the network's answer to the sends and MMS downloads since the last (-1 sent, else",
            "                               failed); sends without intents are told, and the phone keeps the texts the app sent while not the SMS app",
            "  !hub <waiting> online|offline  what the hub answers a peek (!hub none: no answer)",
            "  !app background|foreground   the user leaves the app or comes back to it",
            "  !wifi on|off                 the phone joins Wi-Fi or leaves it for its mobile network",
            "  !pip on|off                  the user leaves the app into picture-in-picture or comes back",
            "  !bio ok|cancel               the user answers the biometric prompt: recognised, or cancelled",
            "  !hubpeek                     HubPeekJob runs (the hub peek) while the console goes on; its end is printed",
            "  !board plug [ask]|unplug     the LoRa board (a CP210x) is plugged in (ask: without permission) or out",
            "  !board allow|deny            the user's answer to the app's request for the board",
            "  !board send <text>, !board   the board sends text; what the board was written",
            "  !gm <scan|emoji|conversation|message> [..]  Google Messages on the phone: scans the QR link,",
            "                               taps an emoji, has a conversation {json}, gets a message {json}",
            "  !gmnotify {json}             Google Messages notifies a message, {\"conversation\",\"from\",\"text\"} (and",
            "                               \"address\", \"group\"; or \"messages\" [{\"from\",\"text\",\"address\"}, ...] for several),",
            "                               to the app's listener; its reply action shows what is sent; on \"channel\"",
            "                               {\"id\",\"name\",\"importance\",\"sound\",\"vibrate\",\"conversation\"} (none: \"conversations\")",
            "  !keyboard <accent>           the companion keyboard app is installed (its accent provider, signed) or its accent changes",
            "  !keyboard read accent|codes  the keyboard queries the app's accent or codes provider: the rows it gets",
            "  !vpn consent                 the user has agreed to the app's VPN",
            "  !release <version> <code>    updates.example serves the app at that version",
            "  !install allow|deny, !install yes|no  the user lets the app install apps or not (the screen allowInstalls",
            "                               opens); answers the installer's confirm screen of an install",
            "  !desk code [local|relay|both], !desk connect|confirm  a paired computer's desk program shows its pairing",
            "                               code (for deskBegin; relay, both: with the stand-in relay's address); connects",
            "                               to DeskService, locally or through the relay (its six digits); confirms them",
            "  !desk <method> [{json}]      the computer sends a request {\"a\": json}; what it gets is printed as it comes",
            "  !help, !quit");

    public final Context context;
    public final Messenger messenger;
    public final Phone phone;
    public final PrintStream out;
    public long timeoutMillis = 30000L;
    // The app's calls that wait for the UI's answer, and answers given before a call, by method.
    private final Map<String, LinkedList<MethodResult>> waitingCalls = new HashMap<>();
    private final Map<String, LinkedList<Object>> givenAnswers = new HashMap<>();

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

            @Override
            public void invoke(String channel, String method, Object arguments, MethodResult reply) {
                // It takes an answer !answer gave before, or waits for the next one.
                invoke(channel, method, arguments);
                Object answer;
                synchronized (waitingCalls) {
                    LinkedList<Object> given = givenAnswers.get(method);
                    if (given == null || given.isEmpty()) {
                        waitingCalls.computeIfAbsent(method, m -> new LinkedList<>()).add(reply);
                        return;
                    }
                    answer = given.remove();
                }
                reply.success(answer);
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
            String said;
            try {
                said = host(words[0], rest);
            } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
                // A word missing or not of its kind (a number, hex) where the console reads the line
                // gets the line's usage; the same thrown in the app's code is shown as it is.
                if (!thrownByHost(e)) {
                    throw e;
                }
                said = usage(words[0]);
            }
            print(said);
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
        // A call that waits for the user (a picker, a permission) is answered later, on its own line.
        boolean[] late = new boolean[1];
        int asking = phone.asking();
        messenger.call(channel, method, args, new MethodResult() {
            private void answer(Map reply) {
                synchronized (answer) {
                    answer[0] = reply;
                    if (late[0]) {
                        print("answer " + method + " " + json(reply));
                    }
                }
            }

            @Override
            public void success(Object result) {
                Map reply = new LinkedHashMap();
                reply.put("result", result);
                answer(reply);
            }

            @Override
            public void error(String code, String message, Object details) {
                answer(errorMap(code, message, details));
            }

            @Override
            public void notImplemented() {
                Map reply = new LinkedHashMap();
                reply.put("notImplemented", true);
                answer(reply);
            }
        });
        long end = System.currentTimeMillis() + timeoutMillis;
        while (answer[0] == null && System.currentTimeMillis() < end && phone.asking() <= asking) {
            phone.idle();
            Thread.sleep(5L);
        }
        settle();
        synchronized (answer) {
            late[0] = answer[0] == null;
        }
        if (late[0] && phone.asking() > asking) {
            return "{\"waiting\":\"for the user (!result, !bio or !board answers)\"}";
        }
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
                // The phone drops a text from a blocked number before any app sees it.
                if (BlockedNumberContract.isBlocked(context, words[0])) {
                    return "phone: " + words[0] + " is blocked; the text is dropped";
                }
                // The SMS app is handed the text's PDUs; only then does the app store it itself.
                if (context.getSystemService(RoleManager.class).isRoleHeld(RoleManager.ROLE_SMS)) {
                    return "phone: " + (words[0].matches("\\+?[0-9]+") ? deliver(context, smsDeliver(words[0], words.length > 1 ? words[1] : ""))
                            : "the PDU takes a sender of digits, with or without a +");
                }
                return "phone: " + inboxText(context, words[0], words.length > 1 ? words[1] : "");
            }
            case "mms": {
                String from = rest.split("\\s+", 2)[0];
                if (!rest.isBlank() && BlockedNumberContract.isBlocked(context, from)) {
                    return "phone: " + from + " is blocked; the MMS is dropped";
                }
                return "phone: " + (rest.isBlank() ? usage("mms") : putMms(rest));
            }
            case "push": {
                String[] words = rest.trim().split("\\s+");
                if (words.length == 2 && BlockedNumberContract.isBlocked(context, words[0])) {
                    return "phone: " + words[0] + " is blocked; the MMS notice is dropped";
                }
                if (words.length == 2) {
                    pushes.put(words[1], words[0]);
                }
                return "phone: " + (words.length == 2 ? deliver(context, mmsPush(words[0], words[1])) : usage("push"));
            }
            case "wait":
                phone.idleFor(Long.parseLong(rest.trim()));
                return "phone: waited " + rest.trim() + " ms";
            case "answer": {
                String[] words = rest.trim().split("\\s+", 2);
                Object answer;
                try {
                    answer = words.length > 1 ? fromJson(new JSONTokener(words[1]).nextValue()) : null;
                } catch (JSONException e) {
                    return usage("answer");
                }
                if (words[0].isEmpty()) {
                    return usage("answer");
                }
                MethodResult reply;
                synchronized (waitingCalls) {
                    LinkedList<MethodResult> waiting = waitingCalls.get(words[0]);
                    if (waiting == null || waiting.isEmpty()) {
                        givenAnswers.computeIfAbsent(words[0], m -> new LinkedList<>()).add(answer);
                        return "console: the app's next " + words[0] + " call gets " + json(answer);
                    }
                    reply = waiting.remove();
                }
                reply.success(answer);
                return "console: answered the app's " + words[0] + " call with " + json(answer);
            }
            case "help":
                return HELP;
            default:
                return "phone: " + phone.host(command, rest);
        }
    }

    // Whether the first frame outside the JDK (Integer.parseInt and the like) is the console's own.
    private static boolean thrownByHost(Exception e) {
        for (StackTraceElement frame : e.getStackTrace()) {
            if (!frame.getClassName().matches("(java|javax|jdk|sun)\\..*")) {
                return frame.getClassName().startsWith("host.");
            }
        }
        return false;
    }

    // The HELP lines of a '!' command, with their continuation lines.
    static String usage(String command) {
        StringBuilder usage = new StringBuilder();
        boolean line = false;
        for (String help : HELP.split("\n")) {
            line = help.matches("  !" + Pattern.quote(command) + "([ ,].*)?") || line && help.startsWith("   ");
            if (line) {
                usage.append(usage.length() == 0 ? "usage: " + help.trim() : "\n" + help);
            }
        }
        return usage.length() == 0 ? "no such line; !help lists them" : usage.toString();
    }

    /** A text as the phone's SMS app (another app) stores it when it arrives: unread, in the inbox. */
    public static Uri inboxText(Context context, String from, String body) {
        ContentValues values = new ContentValues();
        values.put("address", from);
        values.put("body", body);
        values.put("date", System.currentTimeMillis());
        values.put("read", 0);
        return context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
    }

    /** What !media said of a file (its words after the file), by its path: an MMS part of the file reads the same. */
    public static final Map<String, String> media = new HashMap<>();

    // An incoming MMS (m_type 132) from one address, with a text part and, when the last word
    // names a file, a part of the file (its type from its name).
    private String putMms(String rest) throws Exception {
        String[] words = rest.split("\\s+", 2);
        String text = words.length > 1 ? words[1] : "";
        File file = new File(text.substring(text.lastIndexOf(' ') + 1)).getAbsoluteFile();
        if (file.isFile()) {
            text = text.substring(0, Math.max(0, text.lastIndexOf(' ')));
        } else {
            file = null;
        }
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
        if (file == null || !text.isEmpty()) {
            ContentValues part = new ContentValues();
            part.put("ct", "text/plain");
            part.put("chset", 106);
            part.put("text", text);
            context.getContentResolver().insert(Uri.parse("content://mms/" + id + "/part"), part);
        }
        if (file == null) {
            return message.toString();
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        ContentValues part = new ContentValues();
        part.put("seq", 1);
        part.put("ct", type == null ? "application/octet-stream" : type);
        part.put("name", file.getName());
        part.put("cl", file.getName());
        Uri partUri = context.getContentResolver().insert(Uri.parse("content://mms/" + id + "/part"), part);
        try (OutputStream out = context.getContentResolver().openOutputStream(partUri)) {
            Files.copy(file.toPath(), out);
        }
        String given = media.get(file.getPath());
        return message + ", " + part.getAsString("ct") + " part " + partUri
                + (given == null ? "" : "; " + phone.host("media", partUri + given));
    }

    /** Hands a broadcast to the receiver the manifest declares for it, as the phone does. */
    public static String deliver(Context context, Intent intent) {
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers.isEmpty()) {
            return "no receiver for " + intent.getAction();
        }
        ActivityInfo receiver = receivers.get(0).activityInfo;
        intent.setClassName(receiver.packageName, receiver.name);
        context.sendBroadcast(intent);
        return "delivered " + intent.getAction() + " to " + receiver.name;
    }

    /**
     * SMS_DELIVER with the text's 3GPP SMS-DELIVER PDUs, in UCS-2: one part up to 70 characters,
     * else parts of 67 with a concatenation header.
     */
    public static Intent smsDeliver(String from, String text) {
        List<String> pieces = new ArrayList<>();
        int size = text.length() <= 70 ? 70 : 67;
        for (int start = 0; start < text.length() || pieces.isEmpty(); ) {
            int end = Math.min(start + size, text.length());
            if (end < text.length() && Character.isHighSurrogate(text.charAt(end - 1))) {
                end--;
            }
            pieces.add(text.substring(start, end));
            start = end;
        }
        // All the parts carry one time stamp; its seconds are the concatenation reference.
        Instant now = Instant.now();
        int reference = now.atOffset(ZoneOffset.UTC).getSecond();
        Object[] pdus = new Object[pieces.size()];
        for (int i = 0; i < pdus.length; i++) {
            ByteArrayOutputStream pdu = new ByteArrayOutputStream();
            pdu.write(0);
            // SMS-DELIVER, no more messages to send; 0x40: a user data header
            pdu.write(pdus.length > 1 ? 0x44 : 0x04);
            address(pdu, from);
            pdu.write(0);
            pdu.write(0x08);
            timestamp(pdu, now);
            byte[] data = pieces.get(i).getBytes(StandardCharsets.UTF_16BE);
            pdu.write(data.length + (pdus.length > 1 ? 6 : 0));
            if (pdus.length > 1) {
                // 8-bit concatenation: reference, count, number
                for (int b : new int[]{5, 0, 3, reference, pdus.length, i + 1}) {
                    pdu.write(b);
                }
            }
            pdu.writeBytes(data);
            pdus[i] = pdu.toByteArray();
        }
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION);
        intent.putExtra("pdus", pdus);
        intent.putExtra("format", "3gpp");
        return intent;
    }

    /** An SMS-DELIVER PDU as the phone hands it on: 8-bit data to a port, from an address. */
    public static byte[] dataPdu(String from, int port, byte[] data) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0); // no service centre
        pdu.write(0x44); // SMS-DELIVER with a user data header, no more messages
        address(pdu, from);
        pdu.write(0); // protocol id
        pdu.write(4); // 8-bit data
        timestamp(pdu, Instant.now());
        // The user data: its header gives the destination and source ports (element 5).
        pdu.write(7 + data.length);
        pdu.writeBytes(new byte[] {6, 5, 4, (byte) (port >> 8), (byte) port, (byte) (port >> 8), (byte) port});
        pdu.writeBytes(data);
        return pdu.toByteArray();
    }

    /** An SMS-STATUS-REPORT PDU for a text that went out, with its TP-Status (0: received by the recipient). */
    public static byte[] statusReportPdu(int status) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);
        pdu.write(0x06); // SMS-STATUS-REPORT, no more messages
        pdu.write(0); // message reference
        address(pdu, "0");
        // The service centre's time stamp and the discharge time
        Instant now = Instant.now();
        timestamp(pdu, now);
        timestamp(pdu, now);
        pdu.write(status);
        return pdu.toByteArray();
    }

    // An address: its digit count, international (0x91) or not (0x81), the digits as swapped semi-octets.
    private static void address(ByteArrayOutputStream pdu, String address) {
        String digits = address.replaceAll("\\D", "");
        pdu.write(digits.length());
        pdu.write(address.startsWith("+") ? 0x91 : 0x81);
        for (int i = 0; i < digits.length(); i += 2) {
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | digits.charAt(i) - '0');
        }
    }

    // The instant in UTC, as swapped decimal digits: year, month, day, hour, minute, second, zone.
    private static void timestamp(ByteArrayOutputStream pdu, Instant when) {
        OffsetDateTime time = when.atOffset(ZoneOffset.UTC);
        for (int value : new int[] {time.getYear() % 100, time.getMonthValue(), time.getDayOfMonth(), time.getHour(), time.getMinute(), time.getSecond(), 0}) {
            pdu.write(value % 10 << 4 | value / 10);
        }
    }

    // An MMS PDU's first headers: its message type, a transaction id, version 1.2 and the sender.
    private static PduWriter pduFrom(int messageType, String from) {
        PduWriter pdu = new PduWriter(13);
        pdu.writeByte(0x8C);
        pdu.writeByte(messageType);
        pdu.writeByte(0x98);
        pdu.writeText("T" + Long.toHexString(System.currentTimeMillis()));
        pdu.writeByte(0x8D);
        pdu.writeByte(0x92);
        // from: a value length, address-present, the address
        String address = from + "/TYPE=PLMN";
        int length = address.getBytes(StandardCharsets.UTF_8).length + 2;
        pdu.writeByte(0x89);
        if (length > 30) {
            pdu.writeByte(31);
            pdu.writeUintvar(length);
        } else {
            pdu.writeByte(length);
        }
        pdu.writeByte(0x80);
        pdu.writeText(address);
        return pdu;
    }

    /** WAP_PUSH_DELIVER of an M-Notification.ind: a message of 4 KB from one address waits at location. */
    public static Intent mmsPush(String from, String location) {
        PduWriter pdu = pduFrom(0x82, from);
        // class personal, size 4096, expiry relative 86400 s
        for (int b : new int[]{0x8A, 0x80, 0x8E, 2, 0x10, 0, 0x88, 5, 0x81, 3, 0x01, 0x51, 0x80}) {
            pdu.writeByte(b);
        }
        pdu.writeByte(0x83);
        pdu.writeText(location);
        Intent intent = new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION);
        intent.setType("application/vnd.wap.mms-message");
        intent.putExtra("data", pdu.buffer.toByteArray());
        return intent;
    }

    /** The sender of each !push, by its content location: the MMS a download there hands over is from them. */
    public static final Map<String, String> pushes = new HashMap<>();

    /** An M-Retrieve.conf, the MMS the network hands over on a download: from one address, with one text part. */
    public static byte[] retrieveConf(String from, String text) {
        PduWriter pdu = pduFrom(0x84, from);
        // multipart/mixed with one part: its headers' length (text/plain, one byte), its data's, both
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        pdu.writeByte(0x84);
        pdu.writeByte(0xA3);
        pdu.writeUintvar(1);
        pdu.writeUintvar(1);
        pdu.writeUintvar(data.length);
        pdu.writeByte(0x83);
        pdu.buffer.writeBytes(data);
        return pdu.buffer.toByteArray();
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

    /** The UI's view of a JSON value: maps, lists, strings, bytes ("base64:..."), numbers, booleans and null. */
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
        if (value instanceof String && ((String) value).startsWith("base64:")) {
            // The UI sends bytes (a Uint8List) as byte[]; the console takes them in the form it prints them.
            return Base64.decode(((String) value).substring(7), Base64.DEFAULT);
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
