/*
 * Runs one request on whatever thread executes it. Desk.dispatch's return value, or its exception,
 * becomes a reply tagged with requestId so the computer can match it to its request, and the reply
 * is sent encrypted back over the channel the request came in on.
 */
package unnamed;

import org.json.JSONObject;

/**
 * One request from a paired computer: Desk.dispatch runs it, and the answer goes back on the same
 * channel as {"t":"res","id":..,"ok":true,"r":result} or {"ok":false,"e":message}.
 */
public final class RequestTask implements Runnable {
    public final int requestId;
    public final SecureChannel channel;
    public final String method;
    public final JSONObject args;

    public RequestTask(int requestId, SecureChannel channel, String method, JSONObject args) {
        this.requestId = requestId;
        this.channel = channel;
        this.method = method;
        this.args = args;
    }

    @Override
    public void run() {
        handle();
    }

    public void handle() {
        JSONObject reply;
        try {
            // Any Exception from dispatch becomes an ok:false reply instead of escaping run.
            Object result = Desk.INSTANCE.dispatch(channel, method, args);
            // JSONObject.wrap turns maps, collections and arrays into JSON values, and a null
            // result into JSONObject.NULL.
            reply = new JSONObject().put("t", "res").put("id", requestId).put("ok", true)
                    .put("r", JSONObject.wrap(result));
        } catch (Exception e) {
            String message = e.getMessage();
            try {
                reply = new JSONObject().put("t", "res").put("id", requestId).put("ok", false)
                        .put("e", message != null ? message : e.getClass().getSimpleName());
            } catch (Exception unexpected) {
                // If even the error reply cannot be built, nothing is sent for this request.
                return;
            }
        }
        channel.sendEncrypted(reply);
    }
}
