// Stand-in for updates.example, the app's update server: a small HTTPS server on this machine's
// loopback that serves apk.json and the APKs it names from one folder. publish builds the app's
// APK of the version the console is given (its manifest, made with aapt and signed with jarsigner
// by the server's own key) and writes apk.json for it (version, versionCode, bytes, sha256, url).
// The phone's network takes the app's requests for https://updates.example to it: a proxy selector
// sends that host's connections here (as HTTP CONNECT), and https trusts the server's self-signed
// certificate for updates.example besides the usual authorities. The app itself is not changed.
package host;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public final class UpdateServer {
    public static final String HOST = "updates.example";
    private static final String PASSWORD = "standin";
    private static UpdateServer running;

    /** The served folder: apk.json and the APKs. */
    public final File site;
    /** The certificate of the server's key, which signs the APKs it publishes (the app's developer's). */
    public final Certificate certificate;
    private final File keys;
    private final SSLContext tls;
    private final ServerSocket socket;

    private UpdateServer(File dir) throws Exception {
        site = new File(dir, "site");
        site.mkdirs();
        keys = new File(dir, "server.p12");
        KeyStore store = newKey(keys, "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOST,
                "-ext", "SAN=dns:" + HOST);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, PASSWORD.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accepter = new Thread(() -> {
            while (true) {
                try {
                    Socket client = socket.accept();
                    new Thread(() -> serve(client), "updates.example").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "updates.example");
        accepter.setDaemon(true);
        accepter.start();
        certificate = store.getCertificate("server");
        route(store.getCertificate("server"));
    }

    /** Starts the server once, and from then on the phone's network reaches it. */
    public static synchronized UpdateServer start() throws Exception {
        if (running == null) {
            running = new UpdateServer(Files.createTempDirectory("updates").toFile());
        }
        return running;
    }

    /** "<version> <versionCode>": builds the app's APK of that version and serves it as the latest. */
    public static String publish(Context context, String rest) {
        try {
            String[] words = rest.trim().split("\\s+");
            if (words.length != 2 || !words[1].matches("\\d+")) {
                return "give a version and a version code, e.g. !release 1.1 2";
            }
            UpdateServer server = start();
            String name = "uplink-" + words[1] + ".apk";
            File manifest = new File(server.keys.getParentFile(), "AndroidManifest.xml");
            Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                    + context.getPackageName() + "\" android:versionCode=\"" + words[1] + "\" android:versionName=\"" + words[0]
                    + "\"><application/></manifest>\n").getBytes(StandardCharsets.UTF_8));
            File apk = new File(server.site, name);
            run("aapt", "package", "-f", "-M", manifest.getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                    "-F", apk.getPath());
            run(tool("jarsigner"), "-keystore", server.keys.getPath(), "-storepass", PASSWORD, apk.getPath(), "server");
            byte[] bytes = Files.readAllBytes(apk.toPath());
            String sha256 = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
            JSONObject release = new JSONObject().put("version", words[0]).put("versionCode", Long.parseLong(words[1]))
                    .put("bytes", bytes.length).put("sha256", sha256).put("url", name);
            Files.write(new File(server.site, "apk.json").toPath(), release.toString().getBytes(StandardCharsets.UTF_8));
            return HOST + " serves " + release;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new key with its certificate (keytool's), in a PKCS12 store of keys under alias; options: keytool's for it. */
    static KeyStore newKey(File keys, String alias, String... options) throws Exception {
        List<String> command = new ArrayList<>(List.of(tool("keytool"), "-genkeypair", "-keystore", keys.getPath(), "-storetype",
                "PKCS12", "-storepass", PASSWORD, "-alias", alias));
        command.addAll(List.of(options));
        run(command.toArray(new String[0]));
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, PASSWORD.toCharArray());
        }
        return store;
    }

    private static String tool(String name) {
        return System.getProperty("java.home") + "/bin/" + name;
    }

    private static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException(command[0] + " failed: " + output);
        }
    }

    private void route(Certificate certificate) throws Exception {
        ProxySelector direct = ProxySelector.getDefault();
        Proxy here = new Proxy(Proxy.Type.HTTP, socket.getLocalSocketAddress());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return HOST.equalsIgnoreCase(uri.getHost()) ? List.of(here) : direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
            trusted.load(in, null);
        }
        trusted.setCertificateEntry(HOST, certificate);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
    }

    // One connection: the proxy's CONNECT for updates.example, then one https GET of a served file.
    private void serve(Socket client) {
        try (Socket plain = client) {
            String connect = head(plain.getInputStream());
            OutputStream out = plain.getOutputStream();
            if (!connect.startsWith("CONNECT " + HOST + ":443 ")) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(plain, HOST, 443, true)) {
                secure.setUseClientMode(false);
                String[] request = head(secure.getInputStream()).split(" ");
                String name = request.length > 1 ? request[1].replaceFirst("\\?.*", "").replaceFirst("^/", "") : "";
                File file = new File(site, name);
                boolean found = request[0].equals("GET") && name.matches("[A-Za-z0-9._-]+") && file.isFile();
                byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
                OutputStream reply = secure.getOutputStream();
                reply.write(((found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Length: "
                        + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                reply.write(body);
                reply.flush();
            }
        } catch (IOException e) {
            System.err.println(HOST + ": " + e);
        }
    }

    // A request's head, read up to its blank line.
    private static String head(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        while (head.indexOf("\r\n\r\n") < 0) {
            int c = in.read();
            if (c < 0) {
                break;
            }
            head.append((char) c);
        }
        return head.toString();
    }
}
