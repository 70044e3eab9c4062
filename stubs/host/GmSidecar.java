// Stand-in for libgmsidecar.so, the Google Messages for web helper the app bundles: a program that
// GoogleMessagesBridge starts from the app's native library folder and speaks line-delimited JSON
// with over stdio. The real helper talks to Google's servers and, through them, to Google Messages
// on the user's phone; here the phone's side comes from a file the host writes (see phone below):
// it scans the pairing QR link, taps the emoji, and hands over conversations and messages. Written
// from the bridge's side only: each request {"id", "op", ...} gets {"id", "ok": {...}} or
// {"id", "error": "..."}, and events go out as {"ev": ...}. Its session, the phone's conversations
// and messages, the sent files and what came of each of the phone's lines (phone.taken) are kept in
// --dir. install writes the launcher the bridge starts.
package host;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GmSidecar {
    private static final String[] EMOJI = {"🦊", "🐢", "🌵", "🍋", "🚲", "🎈", "🐙", "🌻"};
    private static final SecureRandom random = new SecureRandom();

    private final File stateFile;
    /** paired, phone, conversations, messages, media (media id → sent file). */
    private JSONObject state;
    private boolean connected;
    /** What a pairing waits for from the phone: a scan of this link, or a tap on this emoji. */
    private String pendingLink;
    private String pendingEmoji;

    private GmSidecar(File dir) throws IOException, JSONException {
        stateFile = new File(dir, "state.json");
        state = stateFile.exists()
                ? new JSONObject(new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8))
                : new JSONObject().put("paired", false).put("phone", "")
                        .put("conversations", new JSONArray()).put("messages", new JSONArray()).put("media", new JSONObject());
    }

    /** The launcher: libgmsidecar.so in the app's native library folder runs this class. */
    public static void install(Context context) {
        if (context.getApplicationInfo().nativeLibraryDir == null) {
            context.getApplicationInfo().nativeLibraryDir = new File(context.getDataDir(), "lib").getPath();
        }
        File launcher = new File(context.getApplicationInfo().nativeLibraryDir, "libgmsidecar.so");
        launcher.getParentFile().mkdirs();
        String classPath = root(GmSidecar.class) + File.pathSeparator + root(JSONObject.class);
        try {
            Files.write(launcher.toPath(), ("#!/bin/sh\nexec '" + System.getProperty("java.home") + "/bin/java' -cp '"
                    + classPath + "' host.GmSidecar \"$@\"\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        launcher.setExecutable(true);
    }

    // The class path entry (folder or jar) of a class, as the outermost class loader finds it:
    // Robolectric's own loader may name its instrumented copy of the Android jar.
    private static String root(Class<?> type) {
        String name = type.getName().replace('.', '/') + ".class";
        String url = null;
        for (ClassLoader loader = GmSidecar.class.getClassLoader(); loader != null; loader = loader.getParent()) {
            URL found = loader.getResource(name);
            url = found != null ? found.toString() : url;
        }
        return url.startsWith("jar:file:")
                ? url.substring("jar:file:".length(), url.indexOf("!/"))
                : url.substring("file:".length(), url.length() - name.length());
    }

    /** The phone's side, as the console writes it: "scan", "emoji 🦊", "conversation {..}", "message {..}". */
    public static String phone(Context context, String line) {
        File file = new File(context.getFilesDir(), "gmessages/phone");
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file, StandardCharsets.UTF_8, true)) {
            out.write(line.trim() + "\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The helper reports each line it took, by the position after it; a running helper looks every 100 ms.
        String mark = file.length() + " ";
        File taken = new File(file.getParentFile(), "phone.taken");
        try {
            for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                for (String outcome : taken.exists() ? Files.readAllLines(taken.toPath(), StandardCharsets.UTF_8) : List.<String>of()) {
                    if (outcome.startsWith(mark)) {
                        return outcome.equals(mark + "ok") ? "Google Messages on the phone: " + line.trim()
                                : "Google Messages on the phone could not take \"" + line.trim() + "\": " + outcome.substring(mark.length());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return "Google Messages on the phone: " + line.trim() + " (no web helper has taken it yet)";
    }

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 1 && args[0].equals("--dir") ? args[1] : ".");
        dir.mkdirs();
        GmSidecar sidecar = new GmSidecar(dir);
        sidecar.emit(new JSONObject().put("ev", "ready"));
        synchronized (sidecar) {
            if (sidecar.state.getBoolean("paired")) sidecar.connect();
        }
        Thread watcher = new Thread(() -> sidecar.watchPhone(new File(dir, "phone")), "phone");
        watcher.setDaemon(true);
        watcher.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            JSONObject request;
            try {
                request = new JSONObject(line);
            } catch (JSONException e) {
                System.err.println("not a request: " + line);
                continue;
            }
            JSONObject reply = new JSONObject().put("id", request.optLong("id"));
            try {
                synchronized (sidecar) {
                    reply.put("ok", sidecar.handle(request));
                }
            } catch (Exception e) {
                reply.put("error", e.getMessage());
            }
            sidecar.emit(reply);
        }
        // The app closed its end: the helper ends with it.
        System.exit(0);
    }

    private synchronized void emit(JSONObject line) {
        System.out.println(line);
        System.out.flush();
    }

    private JSONObject handle(JSONObject request) throws Exception {
        String op = request.getString("op");
        switch (op) {
            case "status":
                return new JSONObject().put("paired", state.getBoolean("paired")).put("connected", connected)
                        .put("phone", state.getString("phone"));
            case "pair": {
                byte[] key = new byte[32];
                random.nextBytes(key);
                pendingLink = "https://messages.example/pair#" + Base64.getUrlEncoder().withoutPadding().encodeToString(key);
                pendingEmoji = null;
                emit(new JSONObject().put("ev", "qr").put("url", pendingLink));
                return new JSONObject();
            }
            case "pair_google": {
                JSONObject cookies = request.optJSONObject("cookies");
                if (cookies == null || cookies.length() == 0) {
                    throw new IllegalArgumentException("No Google account cookies were given");
                }
                pendingEmoji = EMOJI[random.nextInt(EMOJI.length)];
                pendingLink = null;
                emit(new JSONObject().put("ev", "emoji").put("emoji", pendingEmoji));
                return new JSONObject();
            }
            case "unpair":
                state.put("paired", false).put("phone", "");
                connected = false;
                save();
                return new JSONObject();
        }
        if (!connected) {
            throw new IllegalStateException("Not connected to the phone");
        }
        switch (op) {
            case "conversations":
                return new JSONObject().put("items", last(state.getJSONArray("conversations"), null, request.optInt("count", 100)));
            case "messages":
                return new JSONObject().put("items", last(state.getJSONArray("messages"), request.getString("conv"), request.optInt("count", 30)));
            case "send":
            case "send_media": {
                conversation(request.getString("conv"));
                JSONObject message = new JSONObject().put("conv", request.getString("conv")).put("me", true)
                        .put("text", request.optString("text")).put("status", "outgoing_complete");
                JSONObject reply = new JSONObject();
                if (op.equals("send_media")) {
                    String media = "media" + state.getJSONObject("media").length();
                    state.getJSONObject("media").put(media, request.getString("path"));
                    String mime = request.optString("mime", "application/octet-stream");
                    message.put("media", new JSONArray().put(new JSONObject().put("id", media).put("mime", mime)
                            .put("name", request.optString("name"))));
                    reply.put("media", media).put("mime", mime);
                }
                receive(message);
                return reply.put("msg", message.getString("id"));
            }
            case "media": {
                String sent = state.getJSONObject("media").optString(request.getString("media"), null);
                if (sent == null) throw new IllegalArgumentException("No such media");
                Files.copy(new File(sent).toPath(), new File(request.getString("path")).toPath(), StandardCopyOption.REPLACE_EXISTING);
                return new JSONObject();
            }
            case "read":
                conversation(request.getString("conv")).put("unread", false);
                break;
            case "archive_conv":
                conversation(request.getString("conv")).put("archived", !request.optBoolean("remove"));
                break;
            case "rename": {
                JSONObject conversation = conversation(request.getString("conv"));
                if (!conversation.optBoolean("rcs") || !conversation.optBoolean("group")) {
                    throw new IllegalArgumentException("Only an RCS group can be renamed");
                }
                conversation.put("name", request.getString("name"));
                emit(new JSONObject().put("ev", "conversation").put("data", conversation));
                break;
            }
            case "delete_msg":
                remove(state.getJSONArray("messages"), "id", request.getString("msg"));
                break;
            case "delete_conv":
                conversation(request.getString("conv"));
                remove(state.getJSONArray("conversations"), "id", request.getString("conv"));
                remove(state.getJSONArray("messages"), "conv", request.getString("conv"));
                break;
            default:
                throw new IllegalArgumentException("Unknown request " + op);
        }
        save();
        return new JSONObject();
    }

    private void connect() throws JSONException {
        connected = true;
        emit(new JSONObject().put("ev", "connected"));
    }

    // A message reaches the phone's store (sent from here or arriving on the phone), then the app.
    private void receive(JSONObject message) throws Exception {
        conversation(message.getString("conv"));
        JSONArray messages = state.getJSONArray("messages");
        if (!message.has("id")) message.put("id", "m" + System.nanoTime());
        if (!message.has("time")) message.put("time", System.currentTimeMillis());
        remove(messages, "id", message.getString("id"));
        messages.put(message);
        save();
        if (connected) emit(new JSONObject().put("ev", "message").put("data", message));
    }

    private JSONObject conversation(String id) throws JSONException {
        JSONArray conversations = state.getJSONArray("conversations");
        for (int i = 0; i < conversations.length(); i++) {
            if (conversations.getJSONObject(i).getString("id").equals(id)) return conversations.getJSONObject(i);
        }
        throw new IllegalArgumentException("No such conversation " + id);
    }

    // The last count items (of one conversation, if conv is given), newest first.
    private static JSONArray last(JSONArray items, String conv, int count) throws JSONException {
        JSONArray found = new JSONArray();
        for (int i = items.length() - 1; i >= 0 && found.length() < count; i--) {
            if (conv == null || conv.equals(items.getJSONObject(i).optString("conv"))) found.put(items.get(i));
        }
        return found;
    }

    private static void remove(JSONArray items, String key, String value) throws JSONException {
        for (int i = items.length() - 1; i >= 0; i--) {
            if (value.equals(items.getJSONObject(i).optString(key))) items.remove(i);
        }
    }

    private void save() throws IOException {
        Files.write(stateFile.toPath(), state.toString().getBytes(StandardCharsets.UTF_8));
    }

    // Follows the lines the host appends to the phone file, as the phone would act.
    private void watchPhone(File file) {
        // A helper started again goes on after the last line taken before.
        File taken = new File(file.getParentFile(), "phone.taken");
        long read = 0;
        try {
            for (String outcome : taken.exists() ? Files.readAllLines(taken.toPath(), StandardCharsets.UTF_8) : List.<String>of()) {
                read = Long.parseLong(outcome.substring(0, outcome.indexOf(' ')));
            }
        } catch (IOException e) {
            System.err.println("phone: " + e.getMessage());
        }
        while (true) {
            try {
                if (file.length() > read) {
                    try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                        in.seek(read);
                        String line;
                        // Each line is taken once; what came of it goes to phone.taken for the host.
                        while ((line = in.readLine()) != null) {
                            String[] words = new String(line.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).split("\\s+", 2);
                            String outcome = "ok";
                            try {
                                synchronized (this) {
                                    onPhone(words[0], words.length > 1 ? words[1] : "");
                                }
                            } catch (Exception e) {
                                outcome = String.valueOf(e.getMessage());
                                System.err.println("phone: " + outcome);
                            }
                            read = in.getFilePointer();
                            try (FileWriter out = new FileWriter(taken, StandardCharsets.UTF_8, true)) {
                                out.write(read + " " + outcome + "\n");
                            }
                        }
                    }
                }
                Thread.sleep(100);
            } catch (Exception e) {
                System.err.println("phone: " + e.getMessage());
            }
        }
    }

    // The phone took the code or the emoji: nothing waits any more, and the app connects.
    private void paired(String phone) throws Exception {
        pendingLink = null;
        pendingEmoji = null;
        state.put("paired", true).put("phone", phone);
        save();
        emit(new JSONObject().put("ev", "paired"));
        connect();
    }

    private void onPhone(String what, String rest) throws Exception {
        switch (what) {
            case "scan":
                if (pendingLink == null) throw new IllegalStateException("no pairing is waiting for the phone");
                paired(rest.isEmpty() ? "Phone" : rest.trim());
                return;
            case "emoji":
                if (pendingEmoji == null) throw new IllegalStateException("no pairing is waiting for the phone");
                // A wrong emoji ends this pairing.
                if (!pendingEmoji.equals(rest.trim())) {
                    pendingEmoji = null;
                    emit(new JSONObject().put("ev", "pair_failed").put("why", "The emoji tapped on the phone was not the one shown"));
                    return;
                }
                paired("Phone");
                return;
            case "conversation": {
                JSONObject conversation = new JSONObject(rest);
                remove(state.getJSONArray("conversations"), "id", conversation.getString("id"));
                state.getJSONArray("conversations").put(conversation);
                save();
                if (connected) emit(new JSONObject().put("ev", "conversation").put("data", conversation));
                return;
            }
            case "message":
                receive(new JSONObject(rest));
                return;
            default:
                throw new IllegalArgumentException("the phone does not know " + what);
        }
    }
}
