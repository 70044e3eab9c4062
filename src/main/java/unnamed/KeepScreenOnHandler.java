/*
 * Answers two channel calls for a WakelockPlugin, chosen by caseId. Case 0 stores the enable value
 * from a ToggleMessage and sets or clears window flag 128 on the plugin's activity. Any other case
 * reports the stored value as an EnabledState. Inside each try block, any Throwable becomes a
 * wrapError reply instead of propagating, and the reply goes out through the TaggedHolder.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;
import android.view.Window;

import java.util.List;

public final class KeepScreenOnHandler implements ChannelHandler {
    public final int caseId;
    public final WakelockApi presenter;

    public KeepScreenOnHandler(WakelockApi wakelockApi, int i) {
        this.caseId = i;
        this.presenter = wakelockApi;
    }

    @Override
    public final void onMessage(Object obj, TaggedHolder taggedHolder) {
        int i = this.caseId;
        WakelockApi wakelockApi = this.presenter;
        switch (i) {
            case 0: {
                List list3 = (List) obj;
                // These getClass calls act as null checks outside the try block, so a null
                // argument list or a null first element throws out of onMessage with no reply
                // sent.
                list3.getClass();
                Object obj2 = list3.get(0);
                obj2.getClass();
                ToggleMessage toggleMessage = (ToggleMessage) obj2;
                List list;
                try {
                    EmptyEvent wakelockState = ((WakelockPlugin) wakelockApi).wakelock;
                    wakelockState.getClass();
                    Boolean bool = toggleMessage.enable;
                    bool.getClass();
                    // The state is stored before the window is touched, so it is kept even when
                    // there is no activity or window; the reply still reports success in that
                    // case.
                    wakelockState.enabled = bool;
                    Activity activity = (Activity) wakelockState.activity;
                    if (activity != null) {
                        Window window = activity.getWindow();
                        if (window != null) {
                            if (wakelockState.enabled) {
                                window.addFlags(128);
                            } else {
                                window.clearFlags(128);
                            }
                        }
                    }
                    list = AddressFormat.wrapResult(null);
                } catch (Throwable th) {
                    // Error replies carry three strings: the exception's simple class name, its
                    // toString, and its cause followed by the stack trace text.
                    list = AddressFormat.wrapError(new String[]{th.getClass().getSimpleName(), th.toString(), CommonUtils.concat("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
                }
                taggedHolder.reply(list);
                return;
            }
            default: {
                List list;
                try {
                    EmptyEvent wakelockState2 = ((WakelockPlugin) wakelockApi).wakelock;
                    wakelockState2.getClass();
                    list = AddressFormat.wrapResult(new EnabledState(wakelockState2.enabled));
                } catch (Throwable th2) {
                    String g = CommonUtils.concat("Cause: ", th2.getCause(), ", Stacktrace: ", Log.getStackTraceString(th2));
                    list = AddressFormat.wrapError(new String[]{th2.getClass().getSimpleName(), th2.toString(), g});
                }
                taggedHolder.reply(list);
                return;
            }
        }
    }
}
