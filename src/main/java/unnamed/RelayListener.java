package unnamed;

import android.util.Log;

import org.json.JSONObject;

import kotlin.Unit;

/**
 * The WebSocket side of one dial of a relay link. On open it presents the link's token (a pairing
 * link also asks the relay to open the channel), then carries a SecureChannel over binary frames;
 * text frames are the relay's own notes and are not read. A retry link only asks for the channel
 * to be deleted.
 */
public final class RelayListener implements WebSocketListener {
    public final RelayConnection relay;
    public final ConnectionState state;

    public RelayListener(RelayConnection relay, ConnectionState state) {
        this.relay = relay;
        this.state = state;
    }

    @Override
    public void onOpen() {
        state.connected = true;
        WebSocketClient client = relay.client;
        if (client == null) {
            return;
        }
        try {
            client.sendText(new JSONObject().put("token", relay.token).put("pair", relay.pairing).toString());
        } catch (Exception e) {
            client.close();
            return;
        }
        if (relay.retry) {
            if (client.sendText("{\"delete\":true}")) {
                relay.finish();
            }
            return;
        }
        SecureChannel channel = new SecureChannel("relay", bytes -> {
            try {
                client.sendFrame(2, (byte[]) bytes);
            } catch (Exception e) {
                client.close();
            }
            return Unit.INSTANCE;
        });
        channel.transport = new Transport(0, client);
        relay.channel = channel;
    }

    @Override
    public void onTextMessage(String text) {
    }

    @Override
    public void onBinaryMessage(byte[] bytes) {
        SecureChannel channel = relay.channel;
        if (channel == null) {
            return;
        }
        try {
            channel.onMessage(bytes);
        } catch (Exception e) {
            Log.w("GhostDesk", "relay frame", e);
            channel.close();
        }
    }

    @Override
    public void onClosed() {
    }
}
