package unnamed;

import org.json.JSONObject;

/**
 * kind 0 saves the conversation JSON and then calls Clock.ackAfter(-1). Every other kind passes
 * the JSON to handleMessage with true.
 */
public final class JsonRunnable implements Runnable {
    public final int kind;
    public final JSONObject json;

    public JsonRunnable(JSONObject json, int kind) {
        this.kind = kind;
        this.json = json;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                JSONObject jSONObject = this.json;
                GoogleMessagesBridge messagesHelper = GoogleMessagesBridge.instance;
                GoogleMessagesBridge.syncConversation(jSONObject);
                Clock.ackAfter(-1L);
                return;
            default:
                GoogleMessagesBridge.instance.handleMessage(this.json, true, 0L);
                return;
        }
    }
}
