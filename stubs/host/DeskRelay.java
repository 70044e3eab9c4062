// Stand-in for the desk relay a computer's pairing code names: a WebSocket server (Java-WebSocket's) on this
// machine's loopback (its address ends in /r) that joins the phone's link and the computer's link on one channel.
// Each link dials <address>/<channel> and first sends {"token","pair"}: the first link holds the channel
// for its token, a link with another token (or a third link) is refused, a second one is joined to it.
// Frames pass both ways (those sent before the other link comes are held for it); when one link ends the
// relay closes the other, so each side dials anew. A pairing's channel ("pair":true) is forgotten once its
// links are gone, a paired computer's keeps its token until a link of it sends {"delete":true}.
package host;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeskRelay {
    private static DeskRelay running;

    /** What the code names: ws://<loopback>:<port>/r. */
    public final String address;
    /** The channels by their links' path, /r/<channel>. */
    private final Map<String, Channel> channels = new HashMap<>();

    // A channel: the token that holds it, whether a pairing opened it, its links and what is held for the one to come.
    private static final class Channel {
        String token;
        boolean pairing;
        final List<WebSocket> links = new ArrayList<>();
        final List<Consumer<WebSocket>> held = new ArrayList<>();
    }

    private DeskRelay() throws IOException {
        InetSocketAddress loopback = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
        WebSocketServer server = new WebSocketServer(ServerSocketChannel.open().bind(loopback)) {
            @Override
            public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket link, Draft draft, ClientHandshake request)
                    throws InvalidDataException {
                if (!request.getResourceDescriptor().matches("/r/[0-9A-Za-z_-]+")) {
                    throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "no such path");
                }
                return super.onWebsocketHandshakeReceivedAsServer(link, draft, request);
            }

            @Override
            public void onMessage(WebSocket link, String text) {
                JSONObject json;
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    link.close();
                    return;
                }
                synchronized (channels) {
                    Channel channel = link.getAttachment();
                    if (channel == null) {
                        join(link, json);
                    } else if (json.optBoolean("delete")) {
                        channels.remove(link.getResourceDescriptor(), channel);
                        link.close();
                    } else {
                        pass(channel, link, to -> to.send(text));
                    }
                }
            }

            @Override
            public void onMessage(WebSocket link, ByteBuffer frame) {
                synchronized (channels) {
                    Channel channel = link.getAttachment();
                    if (channel == null) {
                        join(link, new JSONObject());
                    } else {
                        pass(channel, link, to -> to.send(frame));
                    }
                }
            }

            @Override
            public void onClose(WebSocket link, int code, String reason, boolean remote) {
                ended(link);
            }

            @Override
            public void onError(WebSocket link, Exception e) {
                // A message the other link cannot take ends this one.
                if (link != null) {
                    link.close();
                }
            }

            @Override
            public void onOpen(WebSocket link, ClientHandshake request) {
            }

            @Override
            public void onStart() {
            }
        };
        address = "ws://" + loopback.getAddress().getHostAddress() + ":" + server.getPort() + "/r";
        server.setDaemon(true);
        server.setConnectionLostTimeout(30);
        server.start();
    }

    /** Starts the relay once; answers its address. */
    public static synchronized String start() throws IOException {
        if (running == null) {
            running = new DeskRelay();
        }
        return running.address;
    }

    // A link's first message, its token: the channel's first link holds it, a second with that token joins it, else refused.
    private void join(WebSocket link, JSONObject hello) {
        Channel channel = channels.computeIfAbsent(link.getResourceDescriptor(), path -> new Channel());
        if (channel.token == null) {
            channel.token = hello.optString("token");
            channel.pairing = hello.optBoolean("pair");
        }
        if (channel.token.isEmpty() || !channel.token.equals(hello.optString("token")) || channel.links.size() == 2) {
            if (channel.token.isEmpty()) {
                channels.remove(link.getResourceDescriptor());
            }
            link.close(CloseFrame.POLICY_VALIDATION);
            return;
        }
        link.setAttachment(channel);
        channel.links.add(link);
        channel.held.forEach(send -> send.accept(link));
        channel.held.clear();
    }

    // Hands a message to the channel's other link, or holds it until that link comes.
    private static void pass(Channel channel, WebSocket from, Consumer<WebSocket> send) {
        for (WebSocket to : channel.links) {
            if (to != from) {
                send.accept(to);
                return;
            }
        }
        channel.held.add(send);
    }

    // A link ended: the relay closes the other, and forgets a pairing's channel.
    private void ended(WebSocket link) {
        synchronized (channels) {
            Channel channel = link.getAttachment();
            if (channel == null) {
                return;
            }
            if (channel.links.remove(link)) {
                List<WebSocket> others = List.copyOf(channel.links);
                channel.links.clear();
                channel.held.clear();
                others.forEach(WebSocket::close);
            }
            if (channel.pairing) {
                channels.remove(link.getResourceDescriptor(), channel);
            }
        }
    }
}
