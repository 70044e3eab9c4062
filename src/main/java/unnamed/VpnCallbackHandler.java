/*
 * One class serves several callback interfaces. Each method casts the two stored fields, context
 * and payload, to the types it needs, so an instance only works for the callback it was built for,
 * and a wrong pairing fails with ClassCastException. The callbacks cover logging fetch errors,
 * recording pending media formats per track type, forwarding load and event notifications, scoring
 * codec matches, and handling VPN method calls from MainActivity. Those VPN calls queue work on
 * VpnController.executor and answer through a MethodResult.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;

import com.altevio.ghostmessaging.MainActivity;

import java.io.BufferedReader;
import java.io.StringReader;

public final class VpnCallbackHandler implements ListenerEvent, ListenerCallback, MatchScorer, ResultAttacher, ErrorListener, CallHandler {
    public final Object context;
    public final Object payload;

    public VpnCallbackHandler(Object obj, Object obj2) {
        this.context = obj;
        this.payload = obj2;
    }

    @Override
    public final void onError(Exception exception) {
        Context context = (Context) this.context;
        String str = (String) this.payload;
        DevLog uplink = DevLog.INSTANCE;
        // The log line reads "fetch <payload>: <ExceptionClass> <message>". It is passed with 200
        // to StringUtils.truncate before being appended to the translate log.
        String simpleName = exception.getClass().getSimpleName();
        String message = exception.getMessage();
        if (message == null) {
            message = "";
        }
        uplink.appendLog(context, "translate", StringUtils.truncate(200, Strings.startBuilder("fetch ", str, ": ", simpleName, " ").append(message).toString()));
    }

    @Override
    public final void applyConfig(Object obj) {
        PlaybackEventInfo eventInfo = (PlaybackEventInfo) this.context;
        LoadData loadData = (LoadData) this.payload;
        MetricsListener metricsListener = (MetricsListener) ((PlaybackListener) obj);
        metricsListener.getClass();
        PeriodId periodId = eventInfo.periodId;
        // Without a period id there is no session to attribute the format to, so nothing is
        // stored.
        if (periodId == null) {
            return;
        }
        FormatInfo formatInfo = (FormatInfo) loadData.format;
        formatInfo.getClass();
        int i = loadData.selectionReason;
        SessionTracker tracker = metricsListener.sessionTracker;
        MediaTimeline timeline = eventInfo.timeline;
        periodId.getClass();
        String session = tracker.sessionFor(timeline, periodId);
        PendingFormat pendingFormat = new PendingFormat(formatInfo, i, session, 2);
        int i2 = loadData.trackType;
        // Track types 0 and 2 fill pendingVideo, 3 fills pendingText and 1 fills pendingAudio. Any
        // other type is dropped after the session lookup.
        if (i2 == 0 || i2 == 2) {
            metricsListener.pendingVideo = pendingFormat;
        } else if (i2 != 3) {
            if (i2 != 1) {
                return;
            }
            metricsListener.pendingAudio = pendingFormat;
        } else {
            metricsListener.pendingText = pendingFormat;
        }
    }

    @Override
    public final void accept(Object obj) {
        MediaPeriodInfo mediaPeriodInfo = (MediaPeriodInfo) this.context;
        LoadData loadData = (LoadData) this.payload;
        ((SourceEventListener) obj).onLoadEvent(mediaPeriodInfo.windowIndex, mediaPeriodInfo.periodId, loadData);
    }

    @Override
    public final void attachResult(Object obj, FlagSet flagSet) {
        EventSource eventSource = (EventSource) this.context;
        PlayerHandle player = (PlayerHandle) this.payload;
        PlaybackListener listener = (PlaybackListener) obj;
        // The flag set and the source's eventTimes are bundled into one NativeLibEntry for
        // onEvents.
        NativeLibEntry l = new NativeLibEntry(flagSet, eventSource.eventTimes);
        ((MetricsListener) listener).onEvents(player, l);
    }

    @Override
    public final int matchesTarget(Object obj) {
        Context context = (Context) this.context;
        FormatInfo formatInfo = (FormatInfo) this.payload;
        CodecEntry codecEntry = (CodecEntry) obj;
        String str = codecEntry.mimeType;
        // Returns 1 only if the codec's MIME type equals the format's own or alternative MIME type
        // and the codec also passes canHandle and isCompatible, otherwise 0. The checks
        // short-circuit in that order.
        return (str.equals(formatInfo.mimeType) || str.equals(MimeUtil.alternativeMimeType(formatInfo))) && codecEntry.canHandle(context, formatInfo, false) && codecEntry.isCompatible(formatInfo) ? 1 : 0;
    }

    @Override
    public final void onMethodCall(MethodCall call, ReplySink result) {
        MainActivity act = (MainActivity) this.context;
        Context appContext = (Context) this.payload;
        call.getClass();
        String method = call.method;
        // Dispatches first on the string's hashCode and then on equals, so a colliding name still
        // falls through to notImplemented; for example, "up" hashes to 117*31+112 = 3739.
        switch (method.hashCode()) {
            case 3089570: // down
                if (method.equals("down")) {
                    // Runs on VpnController.executor, and VpnDownTask is given the result so that
                    // it can answer the call.
                    VpnController.executor.execute(new VpnDownTask(appContext, (MethodResult) result));
                    return;
                }
                break;
            case 3739: // up
                if (method.equals("up")) {
                    String cfgText = (String) call.argument("config");
                    // A missing config answers bad_config immediately, while a missing name falls
                    // back to "uplink".
                    if (cfgText == null) {
                        ((MethodResult) result).error("bad_config", "no config", null);
                        return;
                    }
                    Handler handler = VpnController.mainHandler;
                    String name = (String) call.argument("name");
                    if (name == null) {
                        name = "uplink";
                    }
                    TunnelSettings cfg;
                    try {
                        cfg = TunnelSettings.parse(new BufferedReader(new StringReader(cfgText)));
                    } catch (ConfigParseException e) {
                        // Builds "<section> <LOCATION>: <REASON>" from the numeric codes. For
                        // example, location 9 and reason 2 give "... MTU: INVALID_NUMBER"; codes
                        // outside 1-13 and 1-8 print "null".
                        StringBuilder sb = new StringBuilder(IntSets.sectionName(e.section));
                        sb.append(" ");
                        int i = e.location;
                        sb.append(i != 1 ? i != 2 ? i != 3 ? i != 4 ? i != 5 ? i != 6 ? i != 7 ? i != 8 ? i != 9 ? i != 10 ? i != 11 ? i != 12 ? i != 13 ? "null" : "PUBLIC_KEY" : "PRIVATE_KEY" : "PRE_SHARED_KEY" : "PERSISTENT_KEEPALIVE" : "MTU" : "LISTEN_PORT" : "INCLUDED_APPLICATIONS" : "EXCLUDED_APPLICATIONS" : "ENDPOINT" : "DNS" : "ALLOWED_IPS" : "ADDRESS" : "TOP_LEVEL");
                        sb.append(": ");
                        int i2 = e.reason;
                        sb.append(i2 != 1 ? i2 != 2 ? i2 != 3 ? i2 != 4 ? i2 != 5 ? i2 != 6 ? i2 != 7 ? i2 != 8 ? "null" : "UNKNOWN_SECTION" : "UNKNOWN_ATTRIBUTE" : "SYNTAX_ERROR" : "MISSING_SECTION" : "MISSING_ATTRIBUTE" : "INVALID_VALUE" : "INVALID_NUMBER" : "INVALID_KEY");
                        ((MethodResult) result).error("bad_config", sb.toString(), null);
                        return;
                    } catch (Exception e2) {
                        ((MethodResult) result).error("bad_config", e2.getMessage(), null);
                        return;
                    }
                    // VpnService.prepare returns a non-null intent while VPN permission has not
                    // been granted, so the tunnel only starts once a prepare call has succeeded.
                    if (VpnService.prepare(appContext) != null) {
                        ((MethodResult) result).error("not_prepared", "VPN permission not given", null);
                        return;
                    }
                    // The state is set to connecting before the background task is queued, so a
                    // state call made in the meantime already sees it.
                    VpnController.setState("connecting");
                    VpnController.executor.execute(new BackgroundTask(appContext, name, cfg, (MethodResult) result, 4));
                    return;
                }
                break;
            case 109757585: // state
                // Answers with VpnController.state as currently stored, for example "connecting"
                // right after an up call.
                if (method.equals("state")) {
                    ((MethodResult) result).success(VpnController.state);
                    return;
                }
                break;
            case 109757599: // stats
                if (method.equals("stats")) {
                    VpnController.executor.execute(new ResultTask((MethodResult) result, 0));
                    return;
                }
                break;
            case -318370553: // prepare
                if (method.equals("prepare")) {
                    Activity activity = act;
                    Intent prepare;
                    try {
                        // Here prepare is called with the activity, which is also used to start
                        // the intent below. A throw is logged and answered with false.
                        prepare = VpnService.prepare(activity);
                    } catch (Exception e4) {
                        DevLog.INSTANCE.appendLog(activity, "vpn", "prepare: " + e4.getMessage());
                        ((MethodResult) result).success(Boolean.FALSE);
                        return;
                    }
                    // A null intent means permission is already granted, so true is returned
                    // without starting anything.
                    if (prepare == null) {
                        ((MethodResult) result).success(Boolean.TRUE);
                        return;
                    }
                    // A still pending request is answered before it is replaced.
                    MethodResult methodResult = VpnController.pendingPrepare;
                    if (methodResult != null) {
                        methodResult.success(Boolean.FALSE);
                    }
                    // Only one prepare request is kept pending. This result is left unanswered
                    // here when the intent starts, and it is cleared again if starting fails.
                    VpnController.pendingPrepare = (MethodResult) result;
                    try {
                        activity.startActivityForResult(prepare, 47);
                        return;
                    } catch (Exception e3) {
                        DevLog.INSTANCE.appendLog(activity, "vpn", "prepare: " + e3.getMessage());
                        VpnController.pendingPrepare = null;
                        ((MethodResult) result).success(Boolean.FALSE);
                        return;
                    }
                }
                break;
        }
        ((MethodResult) result).notImplemented();
    }
}
