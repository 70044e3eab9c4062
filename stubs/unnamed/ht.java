// Stand-in for io.flutter.plugin.common.EventChannel.StreamHandler (shrunk to ht), as
// ChatActionsListener implements it: the UI starts listening with a sink, or cancels.
package unnamed;

import org.json.JSONException;

public interface ht {
    void onListen(Object arguments, StreamHandlerSink sink) throws JSONException;

    void onCancel(Object arguments);
}
