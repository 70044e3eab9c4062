/*
 * Hosts the Flutter UI of a messaging app and answers the Dart side's method calls, both as the
 * main screen and, through the BubbleActivity subclass, as a chat bubble. configureEngine
 * registers the channels on the cached engine that provideEngine returns, and handleCall
 * dispatches each "main" channel call by name, either inline or as a Producer that ProducerTask
 * runs on one of four executors. Calls that need another screen (permissions, SMS role, picker,
 * scanner, save dialog) park their MethodResult in a field, and onActivityResult or
 * onRequestPermissionsResult answers it by request code. onNewIntent turns incoming intents into
 * shared-file lists or open requests, which go to the current event sink or wait until the Dart
 * side asks for them. Lifecycle callbacks keep inForeground, the content observers, the voice
 * poller and the bubble's active-thread set in step with what is on screen.
 */
package com.altevio.ghostmessaging;

import android.app.NotificationManager;
import android.app.role.RoleManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.biometrics.BiometricManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.SubscriptionManager;
import android.util.Log;

import io.flutter.plugin.platform.c;

import java.io.File;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Result;
import kotlin.Unit;

import unnamed.ArrayView;
import unnamed.BubbleSupport;
import unnamed.ActionCallable;
import unnamed.UpdateState;
import unnamed.EventSink;
import unnamed.UpdateManager;
import unnamed.VoicePoller;
import unnamed.RangeCoercer;
import unnamed.ArgumentReader;
import unnamed.SyncWorker;
import unnamed.NetworksServiceControl;
import unnamed.DialogHandler;
import unnamed.PrefixUtils;
import unnamed.AddressFormat;
import unnamed.DialogUtils;
import unnamed.ByteUtils;
import unnamed.BatteryHelper;
import unnamed.MessagingAppLauncher;
import unnamed.CapacityUtil;
import unnamed.IncomingCallNotifier;
import unnamed.Arguments;
import unnamed.EmptyLists;
import unnamed.VoiceMessageRecorder;
import unnamed.BubbleRequest;
import unnamed.ModelHandle;
import unnamed.IdleTask;
import unnamed.MethodResult;
import unnamed.ReminderScheduler;
import unnamed.Translator;
import unnamed.Clock;
import unnamed.MapFactory;
import unnamed.DevLog;
import unnamed.LoraUsbManager;
import unnamed.CallChannel;
import unnamed.EngineLoader;
import unnamed.SmsManagers;
import unnamed.NotificationBridge;
import unnamed.ArchiveStore;
import unnamed.ChannelCallHandler;
import unnamed.PictureInPicture;
import unnamed.BubbleResult;
import unnamed.ActionTask;
import unnamed.CallController;
import unnamed.BiometricHelper;
import unnamed.Checks;
import unnamed.OpenThreadTask;
import unnamed.SetUtils;
import unnamed.MultiSourceProvider;
import unnamed.ProducerTask;
import unnamed.ActivityTask;
import unnamed.BackgroundTask;
import unnamed.BackgroundFileFilter;
import unnamed.ConcatUtils;
import unnamed.ThreadContentObserver;
import unnamed.SinkRunnable;
import unnamed.DelayedLaunch;
import unnamed.Desk;
import unnamed.Producer;
import unnamed.AccentStore;
import unnamed.GoogleMessagesBridge;
import unnamed.BridgeRequestHandler;
import unnamed.ConversationMerger;
import unnamed.TextUtils2;
import unnamed.BridgeCall;
import unnamed.FieldValue;
import unnamed.ResultCallback2;
import unnamed.SpeechRecognitionState;
import unnamed.ChatActionsListener;
import unnamed.EventChannel;
import unnamed.GhostCallHandler;
import unnamed.LoraByteStream;
import unnamed.LoraStatusStream;
import unnamed.RestoreStatus;
import unnamed.SoundPlayerHandler;
import unnamed.VpnCallbackHandler;
import unnamed.VpnController;


/**
 * One class serves both the full app and the bubble: the engine hooks provideEngine and
 * configureEngine are overridden here, and many branches below test for the BubbleActivity
 * subclass to choose what to do.
 */
public class MainActivity extends BubbleRequest {
    /**
     * Thread shown in the main screen, or -1 when none. It is static and volatile so tasks on
     * other threads and other instances read the latest value. Only the non-bubble path of
     * setOpenThread writes it.
     */
    public static volatile long openThreadId = -1L;
    /**
     * True between onResume and onPause of a main (non-bubble) instance. ringIncoming posts its
     * own call notification only while this is false.
     */
    public static volatile boolean inForeground;
    /**
     * Event sink of the main screen's "events" stream, shared statically. currentEventSink returns
     * it for non-bubble instances. While it is null, intents are parked in pendingSharedFiles,
     * pendingOpenRequest or pendingRingAction instead of being sent.
     */
    public static volatile ResultCallback2 activeEventSink;
    /**
     * Each of these waits for a later callback: imagePickResult for activity result 43, scanResult
     * for 44, saveResult for 46, and micResult for permission result 45 rather than an activity
     * result.
     */
    public MethodResult imagePickResult;
    public MethodResult scanResult;
    public MethodResult micResult;
    public MethodResult saveResult;
    /**
     * Local file to copy into the document the user picks in the save dialog. It is set and
     * cleared together with saveResult.
     */
    public File saveTarget;
    /**
     * Shared content URIs that arrived while no event sink existed. The sharedFiles call hands
     * them out once and then nulls the field.
     */
    public ArrayList pendingSharedFiles;
    /**
     * Holds "answer" when an answer tap arrives with no event sink to tell.
     */
    public String pendingRingAction;
    /**
     * Built in configureEngine. onRequestPermissionsResult throws for code 42 if this is still
     * null.
     */
    public ArchiveStore permissionStore;
    /**
     * Observer that onResume registers on the URI from AccentStore.store, or null when it could
     * not be registered. onPause unregisters and clears it.
     */
    public ThreadContentObserver threadObserver;
    /**
     * A bubble's own event sink. currentEventSink uses it instead of the static activeEventSink
     * when this is a bubble.
     */
    public ResultCallback2 bubbleEventSink;
    /**
     * onDestroy removes these from Clock.eventSinks and Clock.callHandlers and then nulls them,
     * but only for a bubble instance.
     */
    public EventSink bubbleEntryA;
    public ChannelCallHandler bubbleEntryB;
    /**
     * Open request built by routeIntent while no sink existed. The openRequest call returns it
     * once and then clears it.
     */
    public Map pendingOpenRequest;
    public EventSink mainEntry;
    /**
     * roleResult waits for activity result 41. permissionResult waits for permission result 42 and
     * is shared by the phone and SMS permission requests, so it holds one pending caller at a
     * time.
     */
    public MethodResult roleResult;
    public MethodResult permissionResult;
    /**
     * backgroundExecutor has a single thread, so every call sent through runOnBackground runs one
     * at a time in arrival order. Translation and conversation loading have their own single
     * threads, so they do not queue behind it. Media work gets three threads that can run side by
     * side.
     */
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService translateExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService mediaExecutor = Executors.newFixedThreadPool(3);
    public final ExecutorService conversationExecutor = Executors.newSingleThreadExecutor();
    /**
     * Created in the constructor, registered on the SMS and MMS providers in configureEngine, and
     * unregistered in onDestroy.
     */
    public final ThreadContentObserver smsObserver;
    /**
     * Main-looper handler that posts ring events to the sink and schedules voicePoller. onResume
     * removes pending poller runs before calling run, so only one chain of runs exists, and
     * onPause removes it again.
     */
    public final Handler mainHandler;
    public final VoicePoller voicePoller;
    public final Set apkExtensions;

    /**
     * Runs before onCreate, so the observer and poller only get a main-looper Handler here.
     * Nothing is registered until configureEngine and onResume.
     */
    public MainActivity() {
        Handler handler = new Handler(Looper.getMainLooper());
        // This content observer is built with kind 1. The one onResume builds for threadObserver
        // uses kind 0.
        smsObserver = new ThreadContentObserver(this, handler, 1);
        mainHandler = new Handler(Looper.getMainLooper());
        voicePoller = new VoicePoller(3, this);
        // Four package-archive file extensions kept as a set for membership checks.
        apkExtensions = SetUtils.setOf(new String[]{"apk", "xapk", "apks", "apkm"});
    }

    /** Turns a name into a safe file name; falls back to "file" when nothing usable is left. */
    public static String sanitizeFileName(String name) throws IOException {
        // Slashes and backslashes become underscores first, so the name cannot point into another
        // directory. For example, "../x/y.txt" becomes ".._x_y.txt" before the other steps.
        String noSlashes = name.replace('/', '_');
        // These getClass calls are null checks. They throw NullPointerException on a null value
        // and otherwise have no effect; the same pattern recurs through the file.
        noSlashes.getClass();
        String noSeparators = noSlashes.replace('\\', '_');
        noSeparators.getClass();
        // Copies the name character by character, leaving out the characters the test below
        // rejects.
        StringBuilder builder = new StringBuilder();
        int length = noSeparators.length();
        int i = 0;
        for (int i1 = 0; i1 < length; i1++) {
            char charAt = noSeparators.charAt(i1);
            // Drops control and format characters
            if (!Character.isISOControl(charAt) && Character.getType(charAt) != 16) {
                ((Appendable) builder).append(charAt);
            }
        }
        // The filtered name is trimmed of whitespace and then passed to trimChars with '.' and ' '
        // as the characters to strip.
        String trimmed = TextUtils2.trimChars(TextUtils2.trimmed(builder.toString()).toString(), '.', ' ');
        // Returns the trimmed name at its first character that is not a dot. An empty result, or
        // one made only of dots such as "..", falls through to "file".
        if (trimmed.length() != 0) {
            for (; i < trimmed.length(); i++) {
                if (trimmed.charAt(i) != '.') {
                    return trimmed;
                }
            }
        }
        return "file";
    }

    /** Dispatches a method channel call by its method name. */
    public static final void handleCall(MainActivity activity, Arguments call, MethodResult result) {
        // EMPTY and zero are the defaults used below when a list or number argument is missing.
        EmptyLists emptyList = EmptyLists.EMPTY;
        Number zero = 0;
        call.getClass();
        // Read once per call and passed to every ProducerTask. The perfOn case returns the same
        // flag to Dart.
        boolean perfLogging = Log.isLoggable("GhostPerf", 2);
        // Unknown names fall out of the switch to notImplemented at the end.
        String method = call.method;
        long noThread = -1L;
        String empty = "";
        switch (method) {
            case "saveFile":
                {
                    // path is required: the getClass check throws if it is missing. name falls
                    // back to "file" and mime to the generic binary type. The answer comes later
                    // from onActivityResult code 46.
                    Object path = call.argument("path");
                    path.getClass();
                    File file = new File((String) path);
                    String name = (String) call.argument("name");
                    String fileName = name == null ? "file" : name;
                    String mime = (String) call.argument("mime");
                    activity.createDocument(result, file, fileName, mime == null ? "application/octet-stream" : mime);
                    return;
                }
            case "netIdentity":
                {
                    // Calls sent to runOnBackground return at once. ProducerTask later delivers
                    // the producer's outcome to result when the background thread reaches it.
                    runOnBackground(new ChannelCallHandler(activity, 14), call, result, activity, perfLogging);
                    return;
                }
            case "netSmsDrain":
                {
                    runOnBackground(new ChannelCallHandler(activity, 19), call, result, activity, perfLogging);
                    return;
                }
            case "keepNetworks":
                {
                    int serviceState = NetworksService.state;
                    Context applicationContext = activity.getApplicationContext();
                    applicationContext.getClass();
                    List names = (List) call.argument("names");
                    List keptNames = names == null ? emptyList : names;
                    Boolean calls = (Boolean) call.argument("calls");
                    // A missing names list becomes an empty list and a missing calls flag becomes
                    // false, so a call with no arguments still reaches the service control with
                    // defined values.
                    NetworksServiceControl.updateService(applicationContext, keptNames, calls != null ? calls.booleanValue() : false);
                    // Answers null right after updateService returns, without any value from it.
                    result.success(null);
                    return;
                }
            case "buddiesKeep":
                {
                    runOnBackground(new BridgeCall(activity, call, 12), call, result, activity, perfLogging);
                    return;
                }
            case "buddiesKept":
                {
                    runOnBackground(new ChannelCallHandler(activity, 16), call, result, activity, perfLogging);
                    return;
                }
            case "mmsRetry":
                {
                    runOnBackground(new ChannelCallHandler(activity, 9), call, result, activity, perfLogging);
                    return;
                }
            case "gmWebPair":
                {
                    runOnBackground(new ChannelCallHandler(activity, 2), call, result, activity, perfLogging);
                    return;
                }
            case "groupTextState":
                {
                    runOnBackground(new BridgeCall(activity, call, 22), call, result, activity, perfLogging);
                    return;
                }
            case "restartApp":
                {
                    // commit writes the "ui" preferences synchronously, so they are on disk before
                    // the relaunch replaces this task.
                    activity.getSharedPreferences("ui", 0).edit().commit();
                    Intent launchIntentForPackage = activity.getPackageManager()
                            .getLaunchIntentForPackage(activity.getPackageName());
                    Intent restartIntent = null;
                    if (launchIntentForPackage != null) {
                        // The flags start the launcher activity in a new task and clear the
                        // existing one. A null launch intent leaves restartIntent null and the
                        // call answers false.
                        restartIntent = launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    if (restartIntent == null) {
                        result.success(Boolean.FALSE);
                        return;
                    }
                    // True is sent before the 250 ms delay, so the reply reaches Dart before
                    // DelayedLaunch runs with the intent.
                    result.success(Boolean.TRUE);
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedLaunch(activity, restartIntent, 1), 250L);
                    return;
                }
            case "groupTextOut":
                {
                    runOnBackground(new BridgeCall(activity, call, 20), call, result, activity, perfLogging);
                    return;
                }
            case "notifyInbox":
                {
                    runOnBackground(new ActionCallable(activity, call, 14), call, result, activity, perfLogging);
                    return;
                }
            case "netTextOut":
                {
                    runOnBackground(new BridgeCall(activity, call, 26), call, result, activity, perfLogging);
                    return;
                }
            case "gmWebPairGoogle":
                {
                    runOnBackground(new BridgeCall(activity, call, 7), call, result, activity, perfLogging);
                    return;
                }
            case "videoFrame":
                {
                    runOnBackground(new BridgeRequestHandler(call, 4), call, result, activity, perfLogging);
                    return;
                }
            case "cancelInbox":
                {
                    runOnBackground(new ActionCallable(activity, call, 15), call, result, activity, perfLogging);
                    return;
                }
            case "shareFile":
                {
                    runOnBackground(new ActionTask(activity, call, 4), call, result, activity, perfLogging);
                    return;
                }
            case "shareText":
                {
                    // Any exception while building or starting the chooser is swallowed, and the
                    // call answers null either way.
                    try {
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("text/plain");
                        String subject = (String) call.argument("subject");
                        intent.putExtra("android.intent.extra.SUBJECT", subject == null ? "" : subject);
                        String text = (String) call.argument("text");
                        intent.putExtra("android.intent.extra.TEXT", text == null ? "" : text);
                        // The chooser title reuses the subject argument, and is "Share" when the
                        // subject is absent.
                        String title = (String) call.argument("subject");
                        activity.startActivity(Intent.createChooser(intent, title == null ? "Share" : title));
                    } catch (Exception e) {}
                    result.success(null);
                    return;
                }
            case "threadFor":
                {
                    runOnBackground(new ActionTask(activity, call, 22), call, result, activity, perfLogging);
                    return;
                }
            case "deleteThreads":
                {
                    runOnBackground(new ActionTask(call, activity, 11), call, result, activity, perfLogging);
                    return;
                }
            case "voiceLevel":
                {
                    // Answered inline from the recorder's current amplitude, without going through
                    // an executor.
                    result.success(VoiceMessageRecorder.INSTANCE.getAmplitude());
                    return;
                }
            case "voicePause":
                {
                    // IdleTask(17) is posted to the recorder's own handler. onPause posts the same
                    // task when the screen leaves.
                    VoiceMessageRecorder.getHandler().post(new IdleTask(17));
                    result.success(null);
                    return;
                }
            case "voiceStart":
                {
                    // With the microphone permission already granted, recording starts now.
                    // Otherwise the result waits in micResult for request 45: a grant then starts
                    // recording, and a refusal answers ok false, denied true.
                    if (activity.hasPermission("android.permission.RECORD_AUDIO")) {
                        activity.startVoiceRecord(result);
                    } else {
                        activity.micResult = result;
                        activity.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 45);
                    }
                    return;
                }
            case "groupNote":
                {
                    runOnBackground(new BridgeCall(activity, call, 24), call, result, activity, perfLogging);
                    return;
                }
            case "groupSave":
                {
                    runOnBackground(new BridgeCall(activity, call, 18), call, result, activity, perfLogging);
                    return;
                }
            case "pickFiles":
                {
                    // true lets the picker offer any file type. pickImages passes false to limit
                    // it to images.
                    activity.launchImagePicker(result, true);
                    return;
                }
            case "editMessage":
                {
                    runOnBackground(new BridgeCall(activity, call, 4), call, result, activity, perfLogging);
                    return;
                }
            case "secretKeep":
                {
                    runOnBackground(new ActionCallable(activity, call, 6), call, result, activity, perfLogging);
                    return;
                }
            case "secretRead":
                {
                    runOnBackground(new ActionCallable(activity, call, 7), call, result, activity, perfLogging);
                    return;
                }
            case "addContact":
                {
                    // started stays false if no activity takes the insert intent. The address goes
                    // in the "phone" extra, and is empty when absent.
                    boolean started = false;
                    try {
                        Intent intent = new Intent("android.intent.action.INSERT")
                                .setType("vnd.android.cursor.dir/raw_contact");
                        String address = (String) call.argument("address");
                        activity.startActivity(intent.putExtra("phone", address == null ? "" : address));
                        started = true;
                    } catch (Exception e) {}
                    result.success(started);
                    return;
                }
            case "e2eOff":
                {
                    runOnBackground(new ActionCallable(activity, call, 2), call, result, activity, perfLogging);
                    return;
                }
            case "setBlocked":
                {
                    runOnBackground(new BridgeCall(activity, call, 10), call, result, activity, perfLogging);
                    return;
                }
            case "devLog":
                {
                    DevLog devLog = DevLog.INSTANCE;
                    Context applicationContext = activity.getApplicationContext();
                    applicationContext.getClass();
                    String tag = (String) call.argument("tag");
                    // A missing tag is logged as "app" and a missing line as an empty string.
                    String logTag = tag == null ? "app" : tag;
                    String line = (String) call.argument("line");
                    devLog.appendLog(applicationContext, logTag, line == null ? "" : line);
                    result.success(null);
                    return;
                }
            case "arriving":
                {
                    runOnBackground(new ChannelCallHandler(activity, 4), call, result, activity, perfLogging);
                    return;
                }
            case "mmsStatus":
                {
                    runOnBackground(new ChannelCallHandler(activity, 3), call, result, activity, perfLogging);
                    return;
                }
            case "openMap":
                {
                    boolean started = false;
                    try {
                        // The place is URI-encoded into a geo query at 0,0, and a missing place
                        // gives an empty query. For example, "Main St" becomes
                        // geo:0,0?q=Main%20St. The call answers whether an activity started.
                        String place = (String) call.argument("place");
                        activity.startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse("geo:0,0?q=" + Uri.encode(place != null ? place : empty))));
                        started = true;
                    } catch (Exception e) {}
                    result.success(started);
                    return;
                }
            case "addEvent":
                {
                    boolean started = false;
                    try {
                        Number begin = (Number) call.argument("begin");
                        // A missing begin means 0. The end is begin plus 3600000 ms, one hour:
                        // begin 1000 gives end 3601000.
                        long beginTime = (begin == null ? zero : begin).longValue();
                        // allDay is true only when the argument equals Boolean.TRUE, so a missing
                        // or false value gives false.
                        Intent intent = new Intent("android.intent.action.INSERT")
                                .setData(CalendarContract.Events.CONTENT_URI).putExtra("beginTime", beginTime)
                                .putExtra("endTime", beginTime + 3600000L)
                                .putExtra("allDay", Checks.areEqual(call.argument("allDay"), Boolean.TRUE));
                        String title = (String) call.argument("title");
                        Intent titled = intent.putExtra("title", title == null ? "" : title);
                        String notes = (String) call.argument("notes");
                        activity.startActivity(titled.putExtra("description", notes == null ? "" : notes));
                        started = true;
                    } catch (Exception e) {}
                    result.success(started);
                    return;
                }
            case "groups":
                {
                    runOnBackground(new ChannelCallHandler(activity, 20), call, result, activity, perfLogging);
                    return;
                }
            case "copyPicture":
                {
                    runOnBackground(new ActionTask(activity, call, 5), call, result, activity, perfLogging);
                    return;
                }
            case "netSmsAvailable":
                {
                    runOnBackground(new ChannelCallHandler(activity, 18), call, result, activity, perfLogging);
                    return;
                }
            case "threadFlag":
                {
                    runOnBackground(new BridgeCall(activity, call, 5), call, result, activity, perfLogging);
                    return;
                }
            case "threadName":
                {
                    runOnBackground(new BridgeCall(call, activity, 6), call, result, activity, perfLogging);
                    return;
                }
            case "notifyChat":
                {
                    runOnBackground(new ActionTask(activity, call, 29), call, result, activity, perfLogging);
                    return;
                }
            case "friendSet":
                {
                    runOnBackground(new BridgeCall(activity, call, 25), call, result, activity, perfLogging);
                    return;
                }
            case "translateLanguages":
                {
                    ExecutorService translateExecutor = activity.translateExecutor;
                    translateExecutor.getClass();
                    // Runs on translateExecutor, the same single thread used by translate,
                    // translateModel and the "translate" channel, so these calls run one after
                    // another.
                    runOn(activity, call, perfLogging, result, translateExecutor, new ChannelCallHandler(activity, 7));
                    return;
                }
            case "callEnded":
                {
                    ChannelCallHandler activeCall = CallService.activeCall;
                    CallController.endCall(activity);
                    result.success(null);
                    return;
                }
            case "translateModel":
                {
                    ExecutorService translateExecutor = activity.translateExecutor;
                    translateExecutor.getClass();
                    runOn(activity, call, perfLogging, result, translateExecutor, new ActionTask(activity, call, 10));
                    return;
                }
            case "voicePlay":
                {
                    Context applicationContext = activity.getApplicationContext();
                    VoiceMessageRecorder.play(applicationContext,
                            ((Number) ArgumentReader.readArg(applicationContext, call, "part")).longValue());
                    result.success(null);
                    return;
                }
            case "voiceSend":
                {
                    runOnBackground(new ActionTask(activity, call, 24), call, result, activity, perfLogging);
                    return;
                }
            case "voiceStop":
                {
                    VoiceMessageRecorder.stopPlayer();
                    result.success(null);
                    return;
                }
            case "openGm":
                {
                    result.success(NotificationBridge.openMessagesApp(activity));
                    return;
                }
            case "gmChannels":
                {
                    result.success(NotificationBridge.loadChannelSettings(activity));
                    return;
                }
            case "people":
                {
                    runOnBackground(new ActionTask(activity, call, 21), call, result, activity, perfLogging);
                    return;
                }
            case "perfOn":
                {
                    // Returns the isLoggable flag computed at the top of handleCall.
                    result.success(perfLogging);
                    return;
                }
            case "openAppInfo":
                {
                    LinkedHashMap apps = MessagingAppLauncher.MESSAGING_APPS;
                    result.success(MessagingAppLauncher.openAppInfo(activity));
                    return;
                }
            case "remind":
                {
                    Number thread = (Number) call.argument("thread");
                    // Defaults: a missing thread becomes -1, title "Reminder", body empty and time
                    // 0. The scheduler's return value is the answer.
                    long threadId = (thread == null ? Integer.valueOf(-1) : thread).longValue();
                    String title = (String) call.argument("title");
                    String reminderTitle = title == null ? "Reminder" : title;
                    String body = (String) call.argument("body");
                    String reminderBody = body != null ? body : empty;
                    Number at = (Number) call.argument("at");
                    result.success(ReminderScheduler.schedule(activity, threadId, reminderTitle, reminderBody,
                            (at == null ? zero : at).longValue()));
                    return;
                }
            case "status":
                {
                    // Built inline on the calling thread from live system state; see
                    // permissionStatus.
                    result.success(activity.permissionStatus());
                    return;
                }
            case "hiddenLists":
                {
                    runOnBackground(new ChannelCallHandler(activity, 25), call, result, activity, perfLogging);
                    return;
                }
            case "update":
                {
                    UpdateState updateState = UpdateManager.state;
                    Context applicationContext = activity.getApplicationContext();
                    applicationContext.getClass();
                    // The found release is restored into UpdateManager.state first, and state is
                    // then read again, so the returned map includes what the restore loaded.
                    UpdateManager.restoreFoundRelease(applicationContext);
                    UpdateState updateState1 = UpdateManager.state;
                    Context applicationContext1 = activity.getApplicationContext();
                    applicationContext1.getClass();
                    result.success(updateState1.toMap(applicationContext1));
                    return;
                }
            case "keptDir":
                {
                    // The no-backup files directory, returned as an absolute path.
                    result.success(activity.getNoBackupFilesDir().getAbsolutePath());
                    return;
                }
            case "shareBackground":
                {
                    runOnBackground(new ActionTask(call, activity, 14), call, result, activity, perfLogging);
                    return;
                }
            case "archive":
                {
                    runOnBackground(new ActionCallable(activity, call, 9), call, result, activity, perfLogging);
                    return;
                }
            case "deleteThread":
                {
                    runOnBackground(new BridgeCall(call, activity, 2), call, result, activity, perfLogging);
                    return;
                }
            case "notificationSettings":
                {
                    try {
                        activity.startActivity(new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                                .putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName()));
                    } catch (Exception e) {}
                    result.success(null);
                    return;
                }
            case "ownNumber":
                {
                    runOnBackground(new ChannelCallHandler(activity, 10), call, result, activity, perfLogging);
                    return;
                }
            case "updateCheck":
                {
                    UpdateState updateState = UpdateManager.state;
                    Context applicationContext = activity.getApplicationContext();
                    applicationContext.getClass();
                    Boolean install = (Boolean) call.argument("install");
                    // install defaults to false when missing.
                    UpdateManager.check(applicationContext, install != null ? install.booleanValue() : false);
                    result.success(null);
                    return;
                }
            case "deskAddresses":
                {
                    runOnBackground(new MultiSourceProvider(7), call, result, activity, perfLogging);
                    return;
                }
            case "archivedCount":
                {
                    // conversationExecutor is shared with conversations and conversationsPage, so
                    // these loads never run at the same time.
                    ExecutorService conversationExecutor = activity.conversationExecutor;
                    conversationExecutor.getClass();
                    runOn(activity, call, perfLogging, result, conversationExecutor, new ChannelCallHandler(activity, 11));
                    return;
                }
            case "cacheCopy":
                {
                    runOnBackground(new ActionTask(activity, call, 1), call, result, activity, perfLogging);
                    return;
                }
            case "voiceCancel":
                {
                    VoiceMessageRecorder.INSTANCE.stopRecording();
                    result.success(null);
                    return;
                }
            case "openFile":
                {
                    runOnBackground(new ActionTask(activity, call, 2), call, result, activity, perfLogging);
                    return;
                }
            case "openLink":
                {
                    LinkedHashMap apps = MessagingAppLauncher.MESSAGING_APPS;
                    String url = (String) call.argument("url");
                    result.success(MessagingAppLauncher.openLink(activity, url == null ? "" : url));
                    return;
                }
            case "identityExport":
                {
                    runOnBackground(new ChannelCallHandler(activity, 23), call, result, activity, perfLogging);
                    return;
                }
            case "videoPreview":
                {
                    // videoPreview, voiceLength, videoFile, part and photo use the three-thread
                    // media pool and can overlap one another.
                    ExecutorService mediaExecutor = activity.mediaExecutor;
                    mediaExecutor.getClass();
                    runOn(activity, call, perfLogging, result, mediaExecutor, new ActionTask(activity, call, 26));
                    return;
                }
            case "messages":
                {
                    runOnBackground(new ActionTask(activity, call, 20), call, result, activity, perfLogging);
                    return;
                }
            case "askBattery":
                {
                    result.success(BatteryHelper.requestUnrestricted(activity));
                    return;
                }
            case "voiceFinish":
                {
                    runOnBackground(new ChannelCallHandler(activity, 1), call, result, activity, perfLogging);
                    return;
                }
            case "identityImport":
                {
                    runOnBackground(new ActionCallable(activity, call, 5), call, result, activity, perfLogging);
                    return;
                }
            case "retryDownload":
                {
                    runOnBackground(new ActionTask(activity, call, 28), call, result, activity, perfLogging);
                    return;
                }
            case "requestDefault":
                {
                    activity.requestSmsRole(result);
                    return;
                }
            case "updatePage":
                {
                    UpdateState updateState = UpdateManager.state;
                    Context applicationContext = activity.getApplicationContext();
                    applicationContext.getClass();
                    UpdateManager.checkSoon(applicationContext);
                    result.success(null);
                    return;
                }
            case "voiceLength":
                {
                    ExecutorService mediaExecutor = activity.mediaExecutor;
                    mediaExecutor.getClass();
                    runOn(activity, call, perfLogging, result, mediaExecutor, new ActionTask(activity, call, 25));
                    return;
                }
            case "addHiddenLists":
                {
                    runOnBackground(new ActionTask(call, activity, 0), call, result, activity, perfLogging);
                    return;
                }
            case "deskUnrestricted":
                {
                    boolean unrestricted = false;
                    try {
                        // Any exception, including a missing PowerManager, leaves the answer
                        // false.
                        unrestricted = activity.getSystemService(PowerManager.class)
                                .isIgnoringBatteryOptimizations(activity.getPackageName());
                    } catch (Exception e) {}
                    result.success(unrestricted);
                    return;
                }
            case "netTextState":
                {
                    runOnBackground(new BridgeCall(activity, call, 27), call, result, activity, perfLogging);
                    return;
                }
            case "keepFile":
                {
                    runOnBackground(new ActionTask(activity, call, 3), call, result, activity, perfLogging);
                    return;
                }
            case "e2e":
                {
                    runOnBackground(new BridgeCall(activity, call, 11), call, result, activity, perfLogging);
                    return;
                }
            case "dial":
                {
                    try {
                        Object address = call.argument("address");
                        address.getClass();
                        activity.startActivity(new Intent("android.intent.action.DIAL",
                                Uri.fromParts("tel", (String) address, null)));
                    } catch (Exception e) {}
                    result.success(null);
                    return;
                }
            case "part":
                {
                    ExecutorService mediaExecutor = activity.mediaExecutor;
                    mediaExecutor.getClass();
                    runOn(activity, call, perfLogging, result, mediaExecutor, new ActionCallable(activity, call, 13));
                    return;
                }
            case "send":
                {
                    runOnBackground(new ActionTask(activity, call, 23), call, result, activity, perfLogging);
                    return;
                }
            case "e2eOffer":
                {
                    runOnBackground(new ActionCallable(0, call, activity), call, result, activity, perfLogging);
                    return;
                }
            case "e2eReset":
                {
                    runOnBackground(new ChannelCallHandler(activity, 22), call, result, activity, perfLogging);
                    return;
                }
            case "requestSms":
                {
                    activity.requestSmsPermissions(result);
                    return;
                }
            case "draft":
                {
                    runOnBackground(new BridgeCall(activity, call, 8), call, result, activity, perfLogging);
                    return;
                }
            case "photo":
                {
                    ExecutorService mediaExecutor = activity.mediaExecutor;
                    mediaExecutor.getClass();
                    runOn(activity, call, perfLogging, result, mediaExecutor, new ActionCallable(activity, call, 12));
                    return;
                }
            case "prefs":
                {
                    // Every stored value is turned into a string with String.valueOf, so a boolean
                    // true arrives as "true". Keys keep the file's iteration order in a
                    // LinkedHashMap sized by MapFactory.capacityFor.
                    Map<String, ?> all = activity.getSharedPreferences("ui", 0).getAll();
                    all.getClass();
                    Map prefs = new LinkedHashMap<>(MapFactory.capacityFor(all.size()));
                    for (Map.Entry entry : all.entrySet()) {
                        prefs.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                    result.success(prefs);
                    return;
                }
            case "setAutoUpdate":
                {
                    UpdateState updateState = UpdateManager.state;
                    Context applicationContext = activity.getApplicationContext();
                    applicationContext.getClass();
                    Boolean on = (Boolean) call.argument("on");
                    // Unlike the other flags in this switch, a missing "on" defaults to true here.
                    UpdateManager.setAutoUpdate(applicationContext, on != null ? on.booleanValue() : true);
                    result.success(null);
                    return;
                }
            case "keyboardHere":
                {
                    runOnBackground(new ChannelCallHandler(activity, 8), call, result, activity, perfLogging);
                    return;
                }
            case "openOldApp":
                {
                    LinkedHashMap apps = MessagingAppLauncher.MESSAGING_APPS;
                    result.success(MessagingAppLauncher.openOldApp(activity));
                    return;
                }
            case "markRead":
                {
                    runOnBackground(new BridgeCall(call, activity, 1), call, result, activity, perfLogging);
                    return;
                }
            case "importBackground":
                {
                    runOnBackground(new ActionTask(activity, call, 15), call, result, activity, perfLogging);
                    return;
                }
            case "ringEnded":
                {
                    // Cancels notification 7402, the same id the answer path of handleRingIntent
                    // cancels. It also turns off the show-when-locked and turn-on-screen settings
                    // that handleRingIntent switched on.
                    activity.getSystemService(NotificationManager.class).cancel(7402);
                    activity.setShowWhenLocked(false);
                    activity.setTurnScreenOn(false);
                    result.success(null);
                    return;
                }
            case "groupOf":
                {
                    runOnBackground(new BridgeCall(activity, call, 15), call, result, activity, perfLogging);
                    return;
                }
            case "openRcsOff":
                {
                    LinkedHashMap apps = MessagingAppLauncher.MESSAGING_APPS;
                    result.success(MessagingAppLauncher.openRcsOff(activity));
                    return;
                }
            case "groupForget":
                {
                    runOnBackground(new BridgeCall(activity, call, 19), call, result, activity, perfLogging);
                    return;
                }
            case "summaryStatus":
                {
                    runOnBackground(new ChannelCallHandler(activity, 5), call, result, activity, perfLogging);
                    return;
                }
            case "lockBioAsk":
                {
                    String reason = (String) call.argument("reason");
                    // The result is answered later by the DialogHandler, not here. A missing
                    // reason uses the default prompt text.
                    DialogUtils.askBiometric(activity, reason == null ? "Unlock Uplink" : reason, new DialogHandler(6, result));
                    return;
                }
            case "lockBioCan":
                {
                    boolean canAuthenticate;
                    try {
                        BiometricManager systemService = activity.getSystemService(BiometricManager.class);
                        // From API 30 the check goes through BiometricHelper, and below it through
                        // the older no-argument canAuthenticate. Only a return of 0 counts as
                        // able. A missing manager or any exception gives false.
                        if (systemService != null && (Build.VERSION.SDK_INT >= 30
                                ? BiometricHelper.canAuthenticate(systemService) == 0
                                : systemService.canAuthenticate() == 0)) {
                            canAuthenticate = true;
                        } else {
                            canAuthenticate = false;
                        }
                    } catch (Exception e) {
                        canAuthenticate = false;
                    }
                    result.success(canAuthenticate);
                    return;
                }
            case "blockedNumbers":
                {
                    runOnBackground(new ChannelCallHandler(activity, 24), call, result, activity, perfLogging);
                    return;
                }
            case "updateInstall":
                {
                    UpdateState updateState = UpdateManager.state;
                    Context applicationContext = activity.getApplicationContext();
                    applicationContext.getClass();
                    UpdateManager.startInstall(applicationContext);
                    result.success(null);
                    return;
                }
            case "ghostPeers":
                {
                    runOnBackground(new ActionTask(activity, call, 13), call, result, activity, perfLogging);
                    return;
                }
            case "sharedFiles":
                {
                    ArrayList sharedFiles = activity.pendingSharedFiles;
                    // Hands out the parked list once, or an empty list when none is parked.
                    // Clearing the field afterwards keeps the same files from being offered twice.
                    result.success(sharedFiles == null ? emptyList : sharedFiles);
                    activity.pendingSharedFiles = null;
                    return;
                }
            case "describeFiles":
                {
                    runOnBackground(new ActionTask(activity, call, 6), call, result, activity, perfLogging);
                    return;
                }
            case "gmWebUnpair":
                {
                    runOnBackground(new ChannelCallHandler(activity, 12), call, result, activity, perfLogging);
                    return;
                }
            case "groupMember":
                {
                    runOnBackground(new BridgeCall(activity, call, 17), call, result, activity, perfLogging);
                    return;
                }
            case "summaryPrepare":
                {
                    runOnBackground(new ChannelCallHandler(activity, 6), call, result, activity, perfLogging);
                    return;
                }
            case "smartReplies":
                {
                    runOnBackground(new ActionTask(activity, call, 8), call, result, activity, perfLogging);
                    return;
                }
            case "ringIncoming":
                {
                    // No notification is posted while a main screen is in the foreground. The call
                    // answers null either way.
                    if (!inForeground) {
                        String from = (String) call.argument("from");
                        String caller = from == null ? "" : from;
                        Boolean video = (Boolean) call.argument("video");
                        IncomingCallNotifier.showIncomingCallNotification(activity, caller,
                                video != null ? video.booleanValue() : false);
                    }
                    result.success(null);
                    return;
                }
            case "deskCancel":
                {
                    Desk desk = Desk.INSTANCE;
                    Desk.cancelPairing();
                    result.success(null);
                    return;
                }
            case "deskConfirm":
                {
                    Desk desk = Desk.INSTANCE;
                    Desk.acceptCode();
                    result.success(null);
                    return;
                }
            case "conversation":
                {
                    runOnBackground(new ActionTask(activity, call, 18), call, result, activity, perfLogging);
                    return;
                }
            case "deleteMessage":
                {
                    runOnBackground(new BridgeCall(activity, call, 3), call, result, activity, perfLogging);
                    return;
                }
            case "groupTextIn":
                {
                    runOnBackground(new BridgeCall(activity, call, 23), call, result, activity, perfLogging);
                    return;
                }
            case "conversationsPage":
                {
                    ExecutorService conversationExecutor = activity.conversationExecutor;
                    conversationExecutor.getClass();
                    runOn(activity, call, perfLogging, result, conversationExecutor, new BridgeCall(activity, call, 21));
                    return;
                }
            case "setOpenThread":
                {
                    // A bubble only starts OpenThreadTask kind 0 for a valid thread and leaves
                    // openThreadId alone, since that field tracks the main screen.
                    if (activity.isBubbleActivity()) {
                        Number thread = (Number) call.argument("thread");
                        long threadId = thread != null ? thread.longValue() : noThread;
                        if (threadId >= 0L) {
                            activity.backgroundExecutor.execute(new OpenThreadTask(activity, threadId, 0));
                        }
                        result.success(null);
                    } else {
                        Number thread = (Number) call.argument("thread");
                        // The main screen records the thread here. A missing argument stores -1,
                        // which clears the open thread and starts no task.
                        openThreadId = thread != null ? thread.longValue() : noThread;
                        if (openThreadId >= 0L) {
                            // The static field is copied into a local before the task takes it, so
                            // the task gets the value just checked even if another thread writes
                            // the field.
                            long threadId = openThreadId;
                            activity.backgroundExecutor.execute(new OpenThreadTask(activity, threadId, 1));
                        }
                        // The accent is refreshed whether or not a thread was opened.
                        AccentStore.notifyAccentNow(activity);
                        result.success(null);
                    }
                    return;
                }
            case "lockSecure":
                {
                    Boolean on = (Boolean) call.argument("on");
                    boolean secure = on != null ? on.booleanValue() : false;
                    try {
                        if (secure) {
                            // true sets window flag 8192 and false clears it. onResume sets or
                            // clears the same flag from the "app_lock_hide" preference, so this
                            // choice lasts until the next resume.
                            activity.getWindow().setFlags(8192, 8192);
                        } else {
                            activity.getWindow().clearFlags(8192);
                        }
                    } catch (Exception e) {}
                    result.success(null);
                    return;
                }
            case "openRequest":
                {
                    // Returns the parked request once (null if none) and clears it.
                    result.success(activity.pendingOpenRequest);
                    activity.pendingOpenRequest = null;
                    return;
                }
            case "setOwnNumber":
                {
                    // Stored in the "ghost" preferences, not "ui", with apply, so the write
                    // finishes in the background.
                    activity.getSharedPreferences("ghost", 0).edit().putString("own_number", (String) call.argument("number"))
                            .apply();
                    result.success(null);
                    return;
                }
            case "deskPendingMode":
                {
                    runOnBackground(new BridgeRequestHandler(call, 1), call, result, activity, perfLogging);
                    return;
                }
            case "contact":
                {
                    runOnBackground(new ActionCallable(activity, call, 11), call, result, activity, perfLogging);
                    return;
                }
            case "e2eList":
                {
                    runOnBackground(new ChannelCallHandler(activity, 13), call, result, activity, perfLogging);
                    return;
                }
            case "e2eMine":
                {
                    runOnBackground(new ChannelCallHandler(activity, 21), call, result, activity, perfLogging);
                    return;
                }
            case "deskDone":
                {
                    Desk desk = Desk.INSTANCE;
                    Desk.clearFinished();
                    result.success(null);
                    return;
                }
            case "deskList":
                {
                    runOnBackground(new MultiSourceProvider(6), call, result, activity, perfLogging);
                    return;
                }
            case "deskPeek":
                {
                    runOnBackground(new BridgeRequestHandler(call, 0), call, result, activity, perfLogging);
                    return;
                }
            case "deskScan":
                {
                    // ScanActivity answers under code 44, where the "text" and "denied" extras
                    // become the result map.
                    activity.scanResult = result;
                    activity.startActivityForResult(new Intent(activity, ScanActivity.class), 44);
                    return;
                }
            case "netTextIn":
                {
                    runOnBackground(new BridgeCall(activity, call, 29), call, result, activity, perfLogging);
                    return;
                }
            case "translate":
                {
                    ExecutorService translateExecutor = activity.translateExecutor;
                    translateExecutor.getClass();
                    runOn(activity, call, perfLogging, result, translateExecutor, new ActionTask(activity, call, 9));
                    return;
                }
            case "e2eVerify":
                {
                    runOnBackground(new ActionCallable(activity, call, 4), call, result, activity, perfLogging);
                    return;
                }
            case "gmWebState":
                {
                    GoogleMessagesBridge helper = GoogleMessagesBridge.instance;
                    // The helper is started only when libgmsidecar.so is present in the app's
                    // native library directory. The status is reported either way.
                    if (new File(activity.getApplicationInfo().nativeLibraryDir, "libgmsidecar.so").exists()) {
                        Context applicationContext = activity.getApplicationContext();
                        applicationContext.getClass();
                        helper.start(applicationContext);
                    }
                    result.success(GoogleMessagesBridge.getStatus(activity));
                    return;
                }
            case "devLogRead":
                {
                    runOnBackground(new ActionCallable(activity, call, 8), call, result, activity, perfLogging);
                    return;
                }
            case "systemPalette":
                {
                    result.success(activity.systemPaletteColors());
                    return;
                }
            case "deskUnpair":
                {
                    runOnBackground(new BridgeRequestHandler(call, 2), call, result, activity, perfLogging);
                    return;
                }
            case "groupDraft":
                {
                    runOnBackground(new BridgeCall(activity, call, 16), call, result, activity, perfLogging);
                    return;
                }
            case "netPeers":
                {
                    runOnBackground(new ChannelCallHandler(activity, 15), call, result, activity, perfLogging);
                    return;
                }
            case "deskNotificationSettings":
                {
                    try {
                        // Tries the settings page of the "desk-min" channel first. If that page
                        // cannot start, it falls back to the app's notification settings. Both
                        // failures are swallowed, and the call answers null.
                        activity.startActivity(new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS")
                                .putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName())
                                .putExtra("android.provider.extra.CHANNEL_ID", "desk-min"));
                    } catch (Exception e) {
                        try {
                            activity.startActivity(new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                                    .putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName()));
                        } catch (Exception e1) {}
                    }
                    result.success(null);
                    return;
                }
            case "videoFile":
                {
                    ExecutorService mediaExecutor = activity.mediaExecutor;
                    mediaExecutor.getClass();
                    runOn(activity, call, perfLogging, result, mediaExecutor, new ActionTask(activity, call, 27));
                    return;
                }
            case "videoPlay":
                {
                    // part is required; the getClass check throws without it. It is passed to
                    // VideoActivity as a long extra.
                    Intent intent = new Intent(activity, VideoActivity.class);
                    Object part = call.argument("part");
                    part.getClass();
                    activity.startActivity(intent.putExtra("part", ((Number) part).longValue()));
                    result.success(null);
                    return;
                }
            case "bubbleSettings":
                {
                    try {
                        // API 30 and above opens the bubble settings page, and older versions open
                        // the app notification page. A failure of the first attempt falls back to
                        // the app page.
                        activity.startActivity(Build.VERSION.SDK_INT >= 30
                                ? new Intent("android.settings.APP_NOTIFICATION_BUBBLE_SETTINGS")
                                .putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName())
                                : new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                                .putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName()));
                    } catch (Exception e) {
                        try {
                            activity.startActivity(new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                                    .putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName()));
                        } catch (Exception e1) {}
                    }
                    result.success(null);
                    return;
                }
            case "netTextDrop":
                {
                    runOnBackground(new BridgeCall(activity, call, 28), call, result, activity, perfLogging);
                    return;
                }
            case "setDraft":
                {
                    runOnBackground(new BridgeCall(activity, call, 9), call, result, activity, perfLogging);
                    return;
                }
            case "deleteBackground":
                {
                    runOnBackground(new ActionTask(activity, call, 16), call, result, activity, perfLogging);
                    return;
                }
            case "conversations":
                {
                    ExecutorService conversationExecutor = activity.conversationExecutor;
                    conversationExecutor.getClass();
                    runOn(activity, call, perfLogging, result, conversationExecutor, new ChannelCallHandler(activity, 17));
                    return;
                }
            case "summarize":
                {
                    runOnBackground(new ActionTask(activity, call, 7), call, result, activity, perfLogging);
                    return;
                }
            case "openInApp":
                {
                    Number thread = (Number) call.argument("thread");
                    // A missing thread becomes -1, and then no "thread" extra is added.
                    // routeIntent therefore sees no thread when the activity receives the intent.
                    long threadId = thread != null ? thread.longValue() : noThread;
                    try {
                        Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
                        intent.setAction("android.intent.action.VIEW");
                        if (threadId >= 0L) {
                            intent.putExtra("thread", threadId);
                        }
                        intent.setFlags(805306368);
                        activity.startActivity(intent);
                    } catch (Exception e) {}
                    result.success(null);
                    return;
                }
            case "devLogClear":
                {
                    runOnBackground(new ChannelCallHandler(activity, 0), call, result, activity, perfLogging);
                    return;
                }
            case "searchContacts":
                {
                    runOnBackground(new ActionCallable(activity, call, 10), call, result, activity, perfLogging);
                    return;
                }
            case "requestPermissions":
                {
                    activity.requestPhonePermissions(result);
                    return;
                }
            case "updateBackground":
                {
                    UpdateState updateState = UpdateManager.state;
                    Context applicationContext = activity.getApplicationContext();
                    applicationContext.getClass();
                    UpdateManager.checkDaily(applicationContext);
                    result.success(null);
                    return;
                }
            case "deskBegin":
                {
                    runOnBackground(new ActionTask(call, activity, 17), call, result, activity, perfLogging);
                    return;
                }
            case "deskState":
                {
                    Desk desk = Desk.INSTANCE;
                    result.success(Desk.getStatus());
                    return;
                }
            case "helperPath":
                {
                    // Looks for lib<name>.so in the native library directory; for example, name
                    // "foo" checks libfoo.so. The answer is the path when the file exists and null
                    // otherwise.
                    File file = new File(activity.getApplicationInfo().nativeLibraryDir, "lib" + call.argument("name") + ".so");
                    if (!file.exists()) {
                        file = null;
                    }
                    result.success(file != null ? file.getPath() : null);
                    return;
                }
            case "openGmChannel":
                {
                    Set packages = NotificationBridge.packages;
                    // id is required. conversation may be null and is passed on as is.
                    Object id = call.argument("id");
                    id.getClass();
                    result.success(NotificationBridge.openChannelSettings(activity, (String) id, (String) call.argument("conversation")));
                    return;
                }
            case "deskSetMode":
                {
                    runOnBackground(new ActionTask(call, activity, 19), call, result, activity, perfLogging);
                    return;
                }
            case "allowInstalls":
                {
                    try {
                        activity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                                Uri.parse("package:" + activity.getPackageName())));
                    } catch (Exception e) {}
                    result.success(null);
                    return;
                }
            case "e2ePlainSeen":
                {
                    runOnBackground(new ActionCallable(activity, call, 3), call, result, activity, perfLogging);
                    return;
                }
            case "netSign":
                {
                    runOnBackground(new BridgeCall(activity, call, 13), call, result, activity, perfLogging);
                    return;
                }
            case "netSmsSend":
                {
                    runOnBackground(new BridgeCall(activity, call, 14), call, result, activity, perfLogging);
                    return;
                }
            case "cancelChat":
                {
                    runOnBackground(new BridgeCall(activity, call, 0), call, result, activity, perfLogging);
                    return;
                }
            case "callStarted":
                {
                    ChannelCallHandler activeCall = CallService.activeCall;
                    String name = (String) call.argument("name");
                    String callName = name == null ? "" : name;
                    Boolean video = (Boolean) call.argument("video");
                    boolean isVideo = video != null ? video.booleanValue() : false;
                    Boolean screen = (Boolean) call.argument("screen");
                    CallController.startCall(activity, callName, isVideo, screen != null ? screen.booleanValue() : false);
                    result.success(null);
                    return;
                }
            case "setPref":
                {
                    // apply updates the in-memory preferences at once, so the read of "bubble" a
                    // few lines down already sees a value written by this call.
                    SharedPreferences.Editor editor = activity.getSharedPreferences("ui", 0).edit();
                    Object key = call.argument("key");
                    key.getClass();
                    editor.putString((String) key, (String) call.argument("value")).apply();
                    // Key "bubble" always triggers a bubble refresh. "theme_bubble" triggers one
                    // only while "bubble" is "theme". Any other key starting with "bubble_"
                    // refreshes the accent. All other keys trigger nothing.
                    if (Checks.areEqual(call.argument("key"), "bubble")) {
                        AccentStore.notifyBubbleChanged(activity);
                    } else if (Checks.areEqual(call.argument("key"), "theme_bubble")
                            && Checks.areEqual(activity.getSharedPreferences("ui", 0).getString("bubble", null), "theme")) {
                        AccentStore.notifyBubbleChanged(activity);
                    } else {
                        String prefKey = (String) call.argument("key");
                        if (prefKey != null && PrefixUtils.hasPrefixOf(prefKey, "bubble_")) {
                            AccentStore.notifyAccentNow(activity);
                        }
                    }
                    result.success(null);
                    return;
                }
            case "resendMms":
                {
                    runOnBackground(new ActionCallable(activity, call, 1), call, result, activity, perfLogging);
                    return;
                }
            case "openDefaultApps":
                {
                    LinkedHashMap apps = MessagingAppLauncher.MESSAGING_APPS;
                    result.success(MessagingAppLauncher.openDefaultApps(activity));
                    return;
                }
            case "pickImages":
                {
                    // Images only; the pickFiles case passes true for any file.
                    pickImage(activity, result);
                    return;
                }
            case "bridgeAccess":
                {
                    // Opens the notification-listener settings and answers true whether or not
                    // access is then granted. The outcome shows up later in permissionStatus under
                    // "bridge".
                    activity.startActivity(NotificationBridge.notificationListenerSettingsIntent(activity));
                    result.success(Boolean.TRUE);
                    return;
                }
            case "openGmNotifications":
                {
                    result.success(NotificationBridge.openAppNotificationSettings(activity));
                    return;
                }
            case "sendSticker":
                {
                    runOnBackground(new ActionTask(activity, call, 12), call, result, activity, perfLogging);
                    return;
                }
            case "rcsGroup":
                {
                    runOnBackground(new BridgeRequestHandler(call, 3), call, result, activity, perfLogging);
                    return;
                }
            default:
                break;
        }
        // Reached only when no case matched the method name.
        result.notImplemented();
    }

    /**
     * Sends the producer to the single background thread, so every method routed here runs in
     * arrival order and never alongside another.
     */
    public static final void runOnBackground(Producer producer, Arguments call, MethodResult result, MainActivity activity, boolean perfLogging) {
        ExecutorService backgroundExecutor = activity.backgroundExecutor;
        backgroundExecutor.getClass();
        runOn(activity, call, perfLogging, result, backgroundExecutor, producer);
    }

    public static final void runOn(MainActivity activity, Arguments call, boolean perfLogging, MethodResult result, Executor executor, Producer producer) {
        // ProducerTask carries the call, result, activity and perf flag to run the producer and
        // answer the result off the main thread. runOn itself returns at once.
        executor.execute(new ProducerTask(producer, call, result, activity, perfLogging));
    }

    public static void pickImage(MainActivity activity, MethodResult result) {
        activity.launchImagePicker(result, false);
    }

    public final void requestPhonePermissions(MethodResult result) {
        String[] permissions = {"android.permission.READ_CONTACTS", "android.permission.READ_PHONE_STATE",
                "android.permission.READ_PHONE_NUMBERS"};
        // The list is copied into an ArrayList so POST_NOTIFICATIONS can be added on API 33 and
        // above, where notifications need a runtime permission.
        ArrayList wanted = new ArrayList<>(new ArrayView(permissions));
        if (Build.VERSION.SDK_INT >= 33) {
            wanted.add("android.permission.POST_NOTIFICATIONS");
        }
        ArrayList missing = new ArrayList<>();
        int size = wanted.size();
        int i = 0;
        while (i < size) {
            Object permission = wanted.get(i);
            i++;
            if (!hasPermission((String) permission)) {
                missing.add(permission);
            }
        }
        // When all permissions are already granted, no dialog is shown and the status map answers
        // at once. Otherwise only the missing ones are requested under code 42, and
        // onRequestPermissionsResult answers with a fresh permissionStatus.
        if (missing.isEmpty()) {
            result.success(permissionStatus());
            return;
        }
        // Overwrites any pending result, since requestSmsPermissions uses the same field and code.
        this.permissionResult = result;
        requestPermissions((String[]) missing.toArray(new String[0]), 42);
    }

    public final void requestSmsPermissions(MethodResult result) {
        // Checks the read, send and receive SMS permissions and requests only those not yet
        // granted, under the same code 42 as the phone set.
        Iterable wanted = AddressFormat.listOf(new String[]{"android.permission.READ_SMS", "android.permission.SEND_SMS",
                "android.permission.RECEIVE_SMS"});
        ArrayList missing = new ArrayList<>();
        for (Object permission : wanted) {
            if (!hasPermission((String) permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            result.success(permissionStatus());
            return;
        }
        this.permissionResult = result;
        requestPermissions((String[]) missing.toArray(new String[0]), 42);
    }

    public final void handleRingIntent(Intent intent) {
        if (intent != null) {
            String ring = intent.getStringExtra("ring");
            if (ring != null) {
                // The extra is removed so the same intent, handled again through onCreate's
                // onNewIntent(getIntent()), does not repeat the action.
                intent.removeExtra("ring");
                // Any ring value lets the activity show over the lock screen and turn the screen
                // on. ringEnded switches both off again.
                setShowWhenLocked(true);
                setTurnScreenOn(true);
                if (ring.equals("answer")) {
                    // Answering cancels notification 7402, the same id ringEnded cancels.
                    getSystemService(NotificationManager.class).cancel(7402);
                    ResultCallback2 sink = activeEventSink;
                    if (sink != null) {
                        // The sink is called through a SinkRunnable posted to mainHandler, so it
                        // runs on the main looper.
                        mainHandler.post(new SinkRunnable(sink, 1));
                        return;
                    }
                    // No listener yet; remembered until the Flutter side asks
                    pendingRingAction = "answer";
                }
            }
        }
    }

    public final void createDocument(MethodResult result, File file, String title, String mime) {
        MethodResult previous = saveResult;
        // Only one save is pending at a time. An earlier caller is answered false before this one
        // takes its place.
        if (previous != null) {
            previous.success(Boolean.FALSE);
        }
        saveResult = result;
        saveTarget = file;
        Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType(mime);
        intent.putExtra("android.intent.extra.TITLE", title);
        try {
            // Code 46 brings the chosen document URI to onActivityResult, which copies saveTarget
            // into it on the background executor.
            startActivityForResult(intent, 46);
            return;
        } catch (Exception e) {
            // When no activity handles CREATE_DOCUMENT, the pending state is dropped and the
            // caller gets a "failed" error with the exception message or a fixed text.
            saveResult = null;
            String message = e.getMessage();
            result.error("failed", message == null ? "Nothing on this phone saves files" : message, null);
            return;
        }
    }

    /** Collects content URIs shared to the app from other apps, or null when there are none. */
    public final ArrayList extractSharedUris(Intent intent) {
        // Only SEND and SEND_MULTIPLE actions can carry shared files. Any other intent, or null,
        // returns null.
        if (intent != null && (Checks.areEqual(intent.getAction(), "android.intent.action.SEND")
                || Checks.areEqual(intent.getAction(), "android.intent.action.SEND_MULTIPLE"))) {
            ArrayList uris = new ArrayList<>();
            boolean single = Checks.areEqual(intent.getAction(), "android.intent.action.SEND");
            int i = 0;
            if (single) {
                // A single share reads one EXTRA_STREAM value. Anything that is not a Uri is
                // ignored.
                Parcelable parcelableExtra = intent.getParcelableExtra("android.intent.extra.STREAM");
                Uri uri;
                if (parcelableExtra instanceof Uri) {
                    uri = (Uri) parcelableExtra;
                } else {
                    uri = null;
                }
                if (uri != null) {
                    uris.add(uri.toString());
                }
            } else {
                // A multiple share reads the list under the same key and skips entries that are
                // not Uri instances.
                ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
                if (parcelableArrayListExtra != null) {
                    int size = parcelableArrayListExtra.size();
                    int i1 = 0;
                    while (i1 < size) {
                        Object item = parcelableArrayListExtra.get(i1);
                        i1++;
                        Parcelable parcelable = (Parcelable) item;
                        Uri uri;
                        if (parcelable instanceof Uri) {
                            uri = (Uri) parcelable;
                        } else {
                            uri = null;
                        }
                        if (uri != null) {
                            uris.add(uri.toString());
                        }
                    }
                }
            }
            // ClipData is read only when the stream extras yielded nothing.
            if (uris.isEmpty()) {
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    int itemCount = clipData.getItemCount();
                    for (int i1 = 0; i1 < itemCount; i1++) {
                        Uri uri = clipData.getItemAt(i1).getUri();
                        if (uri != null) {
                            uris.add(uri.toString());
                        }
                    }
                }
            }
            ArrayList external = new ArrayList<>();
            int size = uris.size();
            while (i < size) {
                Object item = uris.get(i);
                i++;
                Uri uri = Uri.parse((String) item);
                uri.getClass();
                // Only URIs served by another app's provider are kept, so content from this app's
                // own provider is dropped here.
                if (isExternalContent(uri)) {
                    external.add(item);
                }
            }
            // An empty filtered list comes back as null, which onNewIntent and routeIntent read as
            // "no shared files".
            if (!external.isEmpty()) {
                return external;
            }
        }
        return null;
    }

    public final void startVoiceRecord(MethodResult result) {
        try {
            Boolean ok = Boolean.TRUE;
            // Both fields go into one map: ok true and the seconds that startRecording returns.
            FieldValue okField = new FieldValue("ok", ok);
            VoiceMessageRecorder recorder = VoiceMessageRecorder.INSTANCE;
            Context applicationContext = getApplicationContext();
            applicationContext.getClass();
            Context applicationContext1 = getApplicationContext();
            applicationContext1.getClass();
            BaseBundle carrierConfigValues;
            try {
                // Reads the carrier config of the default SMS subscription. Any failure uses an
                // empty Bundle, whose getInt then returns the 307200 default.
                carrierConfigValues = SmsManagers.forSubscription(applicationContext1, SubscriptionManager.getDefaultSmsSubscriptionId())
                        .getCarrierConfigValues();
            } catch (Exception e) {
                carrierConfigValues = new Bundle();
            }
            carrierConfigValues.getClass();
            FieldValue[] fields = new FieldValue[2];
            fields[0] = okField;
            // Recording length is limited by the carrier's MMS size, leaving room for the rest of the message
            Integer seconds = recorder.startRecording(applicationContext,
                    RangeCoercer.coerceInt(carrierConfigValues.getInt("maxMessageSize", 307200), 102400, 1048576) - 8192);
            // Worked case: with no carrier value, 307200 lies inside 102400..1048576, so 307200 -
            // 8192 = 299008 reaches startRecording. A carrier limit of 50000 would be raised to
            // 102400 first, giving 94208.
            fields[1] = new FieldValue("seconds", seconds);
            result.success(MapFactory.of(fields));
            return;
        } catch (Exception e) {
            // Any failure, including a recorder that will not start, answers "failed" with the
            // exception message or a fixed text.
            String message = e.getMessage();
            result.error("failed", message == null ? "The microphone could not be started" : message, null);
            return;
        }
    }

    /**
     * Built fresh from live system state on each call. The status call and both permission flows
     * return this same ten-key map.
     */
    public final Map permissionStatus() {
        RoleManager roleManager = getSystemService(RoleManager.class);
        // isDefault is false whenever the SMS role is not available on the device, without asking
        // whether it is held.
        boolean roleAvailable = roleManager.isRoleAvailable("android.app.role.SMS");
        boolean unrestricted = false;
        Boolean isDefault = roleAvailable && roleManager.isRoleHeld("android.app.role.SMS");
        FieldValue isDefaultField = new FieldValue("isDefault", isDefault);
        Boolean contacts = hasPermission("android.permission.READ_CONTACTS");
        FieldValue contactsField = new FieldValue("contacts", contacts);
        // Below API 33 notifications count as allowed, because no runtime permission exists there.
        Boolean notifications = Build.VERSION.SDK_INT < 33 || hasPermission("android.permission.POST_NOTIFICATIONS");
        FieldValue notificationsField = new FieldValue("notifications", notifications);
        Boolean phone = hasPermission("android.permission.READ_PHONE_NUMBERS");
        FieldValue phoneField = new FieldValue("phone", phone);
        boolean gmInstalled = false;
        // gmInstalled becomes true only if looking up the named messaging package does not throw.
        try {
            getPackageManager().getPackageInfo("com.google.android.apps.messaging", 0);
            gmInstalled = true;
        } catch (Exception e) {}
        FieldValue gmInstalledField = new FieldValue("gmInstalled", gmInstalled);
        // The secure setting lists enabled listeners as flattened component names joined by ':'.
        // bridge is true when this app's GmListener is one of them, and false when the setting is
        // null.
        String listeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        boolean bridge = false;
        if (listeners != null) {
            String component = new ComponentName(this, GmListener.class).flattenToString();
            component.getClass();
            List entries = TextUtils2.split(listeners, new char[]{':'});
            if (!entries.isEmpty()) {
                Iterator iterator = entries.iterator();
                while (iterator.hasNext()) {
                    if (Checks.areEqual((String) iterator.next(), component)) {
                        bridge = true;
                        break;
                    }
                }
            }
        }
        FieldValue bridgeField = new FieldValue("bridge", bridge);
        // gmDefault compares the system's default SMS package with the same messaging package name
        // checked above.
        Boolean gmDefault = Checks.areEqual(Telephony.Sms.getDefaultSmsPackage(this), "com.google.android.apps.messaging");
        FieldValue gmDefaultField = new FieldValue("gmDefault", gmDefault);
        // sms requires both read and send. Receive is not part of this flag.
        Boolean sms = hasPermission("android.permission.READ_SMS") && hasPermission("android.permission.SEND_SMS");
        FieldValue smsField = new FieldValue("sms", sms);
        ConcurrentHashMap.KeySetView activeThreads = BubbleSupport.activeThreads;
        int sdk = Build.VERSION.SDK_INT;
        String bubbles = null;
        // bubbles stays null below API 30. From 31 the numeric bubble preference is described, and
        // on 30 the older allowed flag. A failure also leaves it null.
        if (sdk >= 30) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            try {
                bubbles = sdk >= 31 ? BubbleSupport.describe(sdk, Integer.valueOf(notificationManager.getBubblePreference()), null)
                        : BubbleSupport.describe(sdk, null, Boolean.valueOf(notificationManager.areBubblesAllowed()));
            } catch (Exception e) {}
        }
        FieldValue bubblesField = new FieldValue("bubbles", bubbles);
        try {
            unrestricted = getSystemService(PowerManager.class).isIgnoringBatteryOptimizations(getPackageName());
        } catch (Exception e) {}
        // The map keeps this field order: isDefault, contacts, notifications, phone, gmInstalled,
        // bridge, gmDefault, sms, bubbles, battery.
        FieldValue[] fields = new FieldValue[10];
        fields[0] = isDefaultField;
        fields[1] = contactsField;
        fields[2] = notificationsField;
        fields[3] = phoneField;
        fields[4] = gmInstalledField;
        fields[5] = bridgeField;
        fields[6] = gmDefaultField;
        fields[7] = smsField;
        fields[8] = bubblesField;
        Boolean battery = unrestricted;
        fields[9] = new FieldValue("battery", battery);
        return MapFactory.of(fields);
    }

    /** The system's dynamic colors by name, or null before Android 12. */
    public final LinkedHashMap systemPaletteColors() {
        // The system_accent and system_neutral color resources exist only from API 31, so older
        // versions get null.
        if (Build.VERSION.SDK_INT >= 31) {
            try {
                FieldValue[] fields = new FieldValue[12];
                fields[0] = new FieldValue("accent1_50", Integer.valueOf(android.R.color.system_accent1_50));
                fields[1] = new FieldValue("accent1_100", Integer.valueOf(android.R.color.system_accent1_100));
                fields[2] = new FieldValue("accent1_200", Integer.valueOf(android.R.color.system_accent1_200));
                fields[3] = new FieldValue("accent1_600", Integer.valueOf(android.R.color.system_accent1_600));
                fields[4] = new FieldValue("accent1_800", Integer.valueOf(android.R.color.system_accent1_800));
                fields[5] = new FieldValue("accent1_900", Integer.valueOf(android.R.color.system_accent1_900));
                fields[6] = new FieldValue("accent2_100", Integer.valueOf(android.R.color.system_accent2_100));
                fields[7] = new FieldValue("accent2_800", Integer.valueOf(android.R.color.system_accent2_800));
                fields[8] = new FieldValue("accent3_100", Integer.valueOf(android.R.color.system_accent3_100));
                fields[9] = new FieldValue("accent3_800", Integer.valueOf(android.R.color.system_accent3_800));
                fields[10] = new FieldValue("neutral1_50", Integer.valueOf(android.R.color.system_neutral1_50));
                fields[11] = new FieldValue("neutral1_900", Integer.valueOf(android.R.color.system_neutral1_900));
                Map ids = MapFactory.of(fields);
                LinkedHashMap colors = new LinkedHashMap<>(MapFactory.capacityFor(ids.size()));
                Iterator iterator = ids.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    // Each resource id is resolved with getColor into an int colour under the same
                    // name. Any exception returns null for the whole map instead of a partial one.
                    colors.put(entry.getKey(), getColor(((Number) entry.getValue()).intValue()));
                }
                return colors;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public BubbleResult provideEngine(BubbleRequest activity) {
        // The "main" engine is created once and cached in ConversationMerger.instance.entries, so
        // later activities and recreations get the same running engine.
        ConversationMerger merger = ConversationMerger.instance;
        if (merger == null) {
            merger = new ConversationMerger(1);
            ConversationMerger.instance = merger;
        }
        BubbleResult cached = (BubbleResult) merger.entries.get("main");
        if (cached != null) {
            return cached;
        }
        // The engine is built on the application context rather than the activity, so holding it
        // in the static cache does not keep a destroyed activity alive.
        BubbleResult created = new BubbleResult(activity.getApplicationContext(), null, new c(), true, false);
        EngineLoader entrypoint = EngineLoader.instance();
        // Dart execution starts from EngineLoader's entrypoint before the engine is cached, so
        // this path never stores an engine that has not started.
        created.engine.start(entrypoint, null);
        ConversationMerger merger1 = ConversationMerger.instance;
        // The instance is looked up again before storing, with the same create-if-null step as
        // above.
        if (merger1 == null) {
            merger1 = new ConversationMerger(1);
            ConversationMerger.instance = merger1;
        }
        merger1.entries.put("main", created);
        return created;
    }

    /**
     * Registers the channels the Dart side talks to on the engine this activity attaches to (a
     * bubble on its own engine). The main channel is handleCall; the services of GhostCallHandler
     * (by kind), the VPN tunnel, PCM playback and translation have their own channels; "events"
     * is the stream of events to the UI, and "pip" tells it about picture in picture.
     */
    @Override
    public void configureEngine(BubbleResult engine) {
        Context app = getApplicationContext();
        // A new store is built on each engine configuration. onRequestPermissionsResult clears its
        // contact caches after code 42.
        permissionStore = new ArchiveStore(app);
        // Live captions ("captions" start) run on the app's context.
        SpeechRecognitionState.appContext = app;
        // The phone's texts and MMS: the open screens reload when either changes.
        try {
            // The same observer is registered on both the SMS and MMS URIs, including descendants.
            // The single unregister call in onDestroy removes both registrations.
            getContentResolver().registerContentObserver(Telephony.Sms.CONTENT_URI, true, smsObserver);
            getContentResolver().registerContentObserver(Telephony.Mms.CONTENT_URI, true, smsObserver);
        } catch (Exception e) {}
        String prefix = "com.altevio.ghostmessaging/";
        new CallChannel(engine.messenger, prefix + "main")
                .setMethodCallHandler((call, result) -> handleCall(this, (Arguments) call, (MethodResult) result));
        String[] services = {"sounds", "lan", "captions", "lora", "p2p", "transcribe"};
        // The loop index becomes the handler's kind, from 0 for "sounds" up to 5 for "transcribe".
        for (int kind = 0; kind < services.length; kind++) {
            new CallChannel(engine.messenger, prefix + services[kind]).setMethodCallHandler(new GhostCallHandler(app, kind));
        }
        // The LoRa board's streams beside its channel: the bytes it sends, and attached/detached.
        new EventChannel(engine.messenger, prefix + "loraBytes").setStreamHandler(new LoraByteStream());
        new EventChannel(engine.messenger, prefix + "loraStatus").setStreamHandler(new LoraStatusStream());
        // VPN consent started through this handler is answered in onActivityResult code 47 via
        // VpnController.pendingPrepare.
        new CallChannel(engine.messenger, prefix + "vpn").setMethodCallHandler(new VpnCallbackHandler(this, app));
        new CallChannel(engine.messenger, prefix + "audio")
                .setMethodCallHandler(new SoundPlayerHandler(0, getSystemService(AudioManager.class)));
        new CallChannel(engine.messenger, prefix + "translate").setMethodCallHandler((call, result) -> {
            // Arguments that are not a map become an empty map. The work runs on
            // translateExecutor, so it queues with the translation calls from the main channel.
            Map args = call.arguments instanceof Map ? (Map) call.arguments : Collections.emptyMap();
            runOn(this, (Arguments) call, Log.isLoggable("GhostPerf", 2), (MethodResult) result, translateExecutor,
                    () -> Translator.INSTANCE.handleCall(app, call.method, args));
        });
        new EventChannel(engine.messenger, prefix + "events")
                .setStreamHandler(new ChatActionsListener(this, this instanceof BubbleActivity ? 0 : 1));
        if (!(this instanceof BubbleActivity)) {
            CallChannel pip = new CallChannel(engine.messenger, prefix + "pip");
            pip.setMethodCallHandler((call, result) -> {
                // Only "supported" is understood. Its "on" flag is kept in
                // PictureInPicture.supported, which onUserLeaveHint checks before API 31. From API
                // 31 the params are applied to the window at once.
                if (!call.method.equals("supported")) {
                    ((MethodResult) result).notImplemented();
                    return;
                }
                PictureInPicture.supported = Boolean.TRUE.equals(call.argument("on"));
                if (Build.VERSION.SDK_INT >= 31) {
                    setPictureInPictureParams(PictureInPicture.params(this));
                }
                ((MethodResult) result).success(null);
            });
            // Kept statically so onPictureInPictureModeChanged can report changes back on this
            // channel.
            PictureInPicture.channel = pip;
        }
    }

    public final List listBackgrounds(String id) throws IOException {
        StringBuilder builder = new StringBuilder();
        int length = id.length();
        // Keeps only letters and digits, so "a-b/1" becomes "ab1". An id with none left becomes
        // "all".
        for (int i = 0; i < length; i++) {
            char charAt = id.charAt(i);
            if (Character.isLetterOrDigit(charAt)) {
                ((Appendable) builder).append(charAt);
            }
        }
        String cleaned = builder.toString();
        String key = cleaned.length() == 0 ? "all" : cleaned;
        // listFiles returns null when the backgrounds directory is missing or unreadable, and that
        // case yields the empty list.
        File[] files = new File(getFilesDir(), "backgrounds").listFiles(new BackgroundFileFilter(key));
        if (files != null) {
            return ByteUtils.asReadOnlyList(files);
        }
        return EmptyLists.EMPTY;
    }

    /** True for content URIs served by another app's provider. */
    public final boolean isExternalContent(Uri uri) {
        if (Checks.areEqual(uri.getScheme(), "content")) {
            String authority = uri.getAuthority();
            if (authority != null && !authority.equals(getPackageName())
                    && !PrefixUtils.hasPrefix(authority, getPackageName() + ".", false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Request codes pair with the methods that start them: 41 is the SMS role request, 43 the
     * picker, 44 the scan, 46 the save and 47 the VPN consent. Each pending result is cleared once
     * it has been answered.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 41) {
            MethodResult pending = this.roleResult;
            if (pending != null) {
                // Answers whether the role is held now, not whether the dialog returned OK.
                pending.success(getSystemService(RoleManager.class).isRoleHeld("android.app.role.SMS"));
            }
            this.roleResult = null;
            return;
        }
        if (requestCode == 46) {
            MethodResult pending = saveResult;
            if (pending != null) {
                File file = saveTarget;
                saveResult = null;
                saveTarget = null;
                Uri target = data != null ? data.getData() : null;
                // The file is copied only when the user confirmed, a target URI came back and a
                // file is still set. BackgroundTask then answers the pending result.
                if (resultCode == -1 && target != null && file != null) {
                    backgroundExecutor.execute(new BackgroundTask(this, target, file, pending, 3));
                    return;
                }
                // A cancelled or empty save answers false.
                pending.success(Boolean.FALSE);
            }
            return;
        }
        if (requestCode == 43) {
            ArrayList picked = new ArrayList<>();
            // Several picks arrive in ClipData and a single pick in getData. A cancel answers an
            // empty list.
            if (resultCode == -1 && data != null) {
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    int itemCount = clipData.getItemCount();
                    for (int i = 0; i < itemCount; i++) {
                        picked.add(clipData.getItemAt(i).getUri().toString());
                    }
                } else {
                    Uri uri = data.getData();
                    if (uri != null) {
                        picked.add(uri.toString());
                    }
                }
            }
            MethodResult pending = imagePickResult;
            if (pending != null) {
                pending.success(picked);
            }
            imagePickResult = null;
            return;
        }
        if (requestCode == 44) {
            MethodResult pending = scanResult;
            if (pending != null) {
                // A missing data intent gives text null and denied false.
                String text = data != null ? data.getStringExtra("text") : null;
                FieldValue textField = new FieldValue("text", text);
                boolean denied = data != null && data.getBooleanExtra("denied", false);
                FieldValue[] fields = new FieldValue[2];
                fields[0] = textField;
                Boolean deniedValue = denied;
                fields[1] = new FieldValue("denied", deniedValue);
                pending.success(MapFactory.of(fields));
            }
            scanResult = null;
        }
        if (requestCode == 47) {
            // -1 is RESULT_OK: the user agreed to the VPN.
            MethodResult pending = VpnController.pendingPrepare;
            if (pending != null) {
                pending.success(resultCode == -1);
            }
            VpnController.pendingPrepare = null;
        }
    }

    /**
     * At the start the desk pairings are restored as after a boot, and the intent that started
     * the activity is handled as a later one is.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the desk pairings first, so they are back before the first intent is routed.
        RestoreStatus.restore(this);
        onNewIntent(getIntent());
    }

    @Override
    public final void onDestroy() {
        try {
            // Unregisters the SMS/MMS observer added in configureEngine. A failure is ignored.
            getContentResolver().unregisterContentObserver(smsObserver);
        } catch (Exception e) {}
        // Only a bubble removes its entries from the shared Clock collections. The main screen
        // leaves them as they are.
        if (this instanceof BubbleActivity) {
            EventSink entryA = this.bubbleEntryA;
            if (entryA != null) {
                Clock.eventSinks.remove(entryA);
            }
            ChannelCallHandler entryB = this.bubbleEntryB;
            if (entryB != null) {
                Clock.callHandlers.remove(entryB);
            }
            this.bubbleEntryA = null;
            this.bubbleEntryB = null;
        }
        // shutdown lets tasks already queued finish but accepts no new ones. The executors belong
        // to this instance, so a recreated activity gets fresh ones.
        backgroundExecutor.shutdown();
        translateExecutor.shutdown();
        mediaExecutor.shutdown();
        conversationExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        intent.getClass();
        super.onNewIntent(intent);
        // Every intent, bubble or not, is first offered to the LoRa USB manager.
        LoraUsbManager.onUsbBroadcast(intent);
        // A bubble stops here, so only the main screen replaces its intent, handles ring actions
        // and routes shares or open requests.
        if (this instanceof BubbleActivity) {
            return;
        }
        // setIntent makes later getIntent and threadFromIntent calls see this intent.
        setIntent(intent);
        handleRingIntent(intent);
        // Shared files take precedence: when they are present, routeIntent is not consulted.
        ArrayList sharedUris = extractSharedUris(intent);
        if (sharedUris != null) {
            if (currentEventSink() == null) {
                // With no sink yet, the files wait for the sharedFiles call.
                pendingSharedFiles = sharedUris;
                return;
            }
            ResultCallback2 sink = currentEventSink();
            if (sink != null) {
                sink.success(MapFactory.of(new FieldValue("type", "sharedFiles"), new FieldValue("uris", sharedUris)));
                return;
            }
        } else {
            // With no sink yet, the request waits for the openRequest call. Otherwise it is sent
            // with "type" "open" first; for example, thread extra 12 becomes {type: open, thread:
            // 12}.
            Map request = routeIntent(intent, false);
            if (request != null) {
                if (currentEventSink() == null) {
                    pendingOpenRequest = request;
                    return;
                }
                ResultCallback2 sink = currentEventSink();
                if (sink != null) {
                    Map typeMap = Collections.singletonMap("type", "open");
                    typeMap.getClass();
                    AbstractMap message = new LinkedHashMap<>(typeMap);
                    message.putAll(request);
                    sink.success(message);
                }
            }
        }
    }

    @Override
    public final void onPause() {
        Context applicationContext = getApplicationContext();
        // SyncWorker runs on a new plain thread, not an executor, and starts before super.onPause.
        new Thread(new SyncWorker(applicationContext, 0)).start();
        super.onPause();
        if (this instanceof BubbleActivity) {
            // A bubble drops its thread from BubbleSupport.activeThreads, undoing what onResume
            // added.
            BubbleSupport.activeThreads.remove(threadFromIntent());
            VoiceMessageRecorder recorder = VoiceMessageRecorder.INSTANCE;
            // A recording in progress is stopped when the screen leaves. The Dart side gets a
            // "voiceStopped" event if a sink exists.
            if (VoiceMessageRecorder.recorder != null) {
                recorder.stopRecording();
                ResultCallback2 sink = currentEventSink();
                if (sink != null) {
                    Map message = Collections.singletonMap("type", "voiceStopped");
                    message.getClass();
                    sink.success(message);
                }
            }
            VoiceMessageRecorder.getHandler().post(new IdleTask(17));
            return;
        }
        // The main screen leaves the foreground here, and ringIncoming will post notifications
        // again.
        inForeground = false;
        List listeners = AccentStore.ACCENT_NAMES;
        ThreadContentObserver observer = threadObserver;
        if (observer != null) {
            try {
                // Any Throwable from unregistering is swallowed, and the field is cleared either
                // way.
                getContentResolver().unregisterContentObserver(observer);
            } catch (Throwable e) {
            }
        }
        threadObserver = null;
        // Stops further voicePoller runs until onResume starts them again.
        mainHandler.removeCallbacks(voicePoller);
        VoiceMessageRecorder recorder = VoiceMessageRecorder.INSTANCE;
        if (VoiceMessageRecorder.recorder != null) {
            recorder.stopRecording();
            ResultCallback2 sink = currentEventSink();
            if (sink != null) {
                Map message = Collections.singletonMap("type", "voiceStopped");
                message.getClass();
                sink.success(message);
            }
        }
        VoiceMessageRecorder.getHandler().post(new IdleTask(17));
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean inPictureInPicture, Configuration configuration) {
        configuration.getClass();
        super.onPictureInPictureModeChanged(inPictureInPicture, configuration);
        if (!(this instanceof BubbleActivity)) {
            CallChannel channel = PictureInPicture.channel;
            if (channel != null) {
                // Sends "changed" with "in" set to the new state, only from the main screen and
                // only once the "pip" channel exists.
                Map message = Collections.singletonMap("in", inPictureInPicture);
                message.getClass();
                channel.send("changed", message, null);
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissions.getClass();
        grantResults.getClass();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Integer firstGrant = null;
        if (requestCode == 42) {
            ArchiveStore store = permissionStore;
            if (store == null) {
                // Reaching this means configureEngine never built the store; throwUninitialized
                // raises the error.
                Checks.throwUninitialized("store");
                throw null;
            }
            // Drops the cached contacts and resolved addresses so lookups run again under the new
            // permissions.
            store.contactsByNumber = null;
            store.resolvedAddresses.clear();
            MethodResult pending = this.permissionResult;
            if (pending != null) {
                pending.success(permissionStatus());
            }
            this.permissionResult = null;
        }
        if (requestCode == 45) {
            MethodResult pending = micResult;
            if (pending != null) {
                micResult = null;
                // An empty grant array, as when the dialog is dismissed, is treated as a refusal.
                if (grantResults.length != 0) {
                    firstGrant = grantResults[0];
                }
                if (firstGrant != null && firstGrant.intValue() == 0) {
                    startVoiceRecord(pending);
                    return;
                }
                FieldValue[] fields = new FieldValue[2];
                Boolean ok = Boolean.FALSE;
                fields[0] = new FieldValue("ok", ok);
                Boolean denied = Boolean.TRUE;
                fields[1] = new FieldValue("denied", denied);
                pending.success(MapFactory.of(fields));
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getSharedPreferences("ui", 0);
        sharedPreferences.getClass();
        String string = sharedPreferences.getString("app_lock_hide", "");
        // Any non-empty "app_lock_hide" value sets window flag 8192, and an empty or missing one
        // clears it. This overrides whatever lockSecure set before the pause.
        boolean hide = (string != null ? string : "").length() > 0;
        try {
            if (hide) {
                getWindow().setFlags(8192, 8192);
            } else {
                getWindow().clearFlags(8192);
            }
        } catch (Exception e) {}
        if (this instanceof BubbleActivity) {
            // A bubble adds its thread to BubbleSupport.activeThreads only for a real id, never
            // -1, and skips all main-screen work.
            if (threadFromIntent() >= 0L) {
                BubbleSupport.activeThreads.add(threadFromIntent());
            }
            return;
        }
        inForeground = true;
        try {
            // Notification 7503 is cleared whenever the main screen comes to the front.
            getSystemService(NotificationManager.class).cancel(7503);
        } catch (Exception e) {}
        // These ActivityTasks go to the single background thread, so they run in order 1, 2, then
        // 3 from the end of this method, one after another and after any calls already queued.
        backgroundExecutor.execute(new ActivityTask(this, 1));
        backgroundExecutor.execute(new ActivityTask(this, 2));
        // The observer is created only when the keyboard provider is available.
        boolean providerAvailable = AccentStore.isKeyboardAvailable(this);
        ThreadContentObserver observer = null;
        if (providerAvailable) {
            Handler handler = new Handler(Looper.getMainLooper());
            ThreadContentObserver created = new ThreadContentObserver(this, handler, 0);
            Object registration;
            try {
                ContentResolver contentResolver = getContentResolver();
                Object uri = AccentStore.store.get();
                uri.getClass();
                contentResolver.registerContentObserver((Uri) uri, false, created);
                registration = Unit.INSTANCE;
            } catch (Throwable e) {
                registration = ConcatUtils.failure(e);
            }
            // If registration threw, the failure is wrapped and threadObserver stays null, so
            // onPause has nothing to unregister.
            if (!(registration instanceof Result.Failure)) {
                observer = created;
            }
        }
        threadObserver = observer;
        // Pending runs are removed before run is called directly, so repeated resumes do not stack
        // up poller chains.
        mainHandler.removeCallbacks(voicePoller);
        voicePoller.run();
        backgroundExecutor.execute(new ActivityTask(this, 3));
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Releases idle translation models when memory runs low
        if (level >= 40) {
            // Locked on the Translator instance so eviction does not interleave with other code
            // that locks the same object around the cache.
            synchronized (Translator.INSTANCE) {
                for (Object value : Translator.modelCache.values()) {
                    value.getClass();
                    ModelHandle handle = (ModelHandle) value;
                    handle.evicted = true;
                    // Models still in use (refCount above 0) are only marked evicted and left
                    // open. The cache map is emptied in every case.
                    if (handle.refCount <= 0) {
                        try {
                            handle.translator.close();
                        } catch (Throwable e) {}
                    }
                }
                Translator.modelCache.clear();
            }
            return;
        }
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        // From API 31 the window params set through the "pip" channel are used instead. Before
        // that, picture in picture is entered here when the Dart side marked it supported and the
        // device has the feature.
        if (!(this instanceof BubbleActivity) && PictureInPicture.supported && Build.VERSION.SDK_INT < 31
                && getPackageManager().hasSystemFeature("android.software.picture_in_picture")) {
            try {
                enterPictureInPictureMode(PictureInPicture.params(this));
                return;
            } catch (Exception e) {
                // A refusal is only logged under "call". The activity leaves normally.
                DevLog.INSTANCE.appendLog(this, "call", "picture in picture was refused: " + e.getMessage());
                return;
            }
        }
    }

    public boolean isBubbleActivity() {
        return this instanceof BubbleActivity;
    }

    public final long threadFromIntent() {
        Intent intent = getIntent();
        // Returns -1 when there is no intent or no "thread" extra.
        return intent != null ? intent.getLongExtra("thread", -1L) : -1L;
    }

    public final ResultCallback2 currentEventSink() {
        if (this instanceof BubbleActivity) {
            // A bubble reads its own sink, and the main screen the shared static one.
            return bubbleEventSink;
        }
        return activeEventSink;
    }

    public final boolean hasPermission(String permission) {
        // Compares checkSelfPermission with 0, the value this code treats as granted.
        return checkSelfPermission(permission) == 0;
    }

    /** Turns a launch intent into the request the Flutter side should open, or null. */
    public final Map routeIntent(Intent intent, boolean moveToBack) {
        // Checks in a fixed order and returns the first match: thread, inbox, desk, pair, join,
        // add, relay, https circle and join paths, SMS URIs, then plain shared text.
        String body = null;
        if (intent != null) {
            long threadId = intent.getLongExtra("thread", -1L);
            // A thread id of 0 or more wins over every other extra or URI.
            if (threadId >= 0L) {
                Map request = Collections.singletonMap("thread", threadId);
                request.getClass();
                return request;
            }
            String inbox = intent.getStringExtra("inbox");
            if (inbox != null) {
                Map request = Collections.singletonMap("inbox", inbox);
                request.getClass();
                return request;
            }
            if (intent.getBooleanExtra("desk", false)) {
                Map request = Collections.singletonMap("desk", Boolean.TRUE);
                request.getClass();
                return request;
            }
            Uri pairData = intent.getData();
            // Any URI with a non-empty scheme and host "pair" matches. The whole URI is passed on.
            if (pairData != null && PrefixUtils.hasText(pairData.getScheme()) && Checks.areEqual(pairData.getHost(), "pair")) {
                Map request = Collections.singletonMap("pair", pairData.toString());
                request.getClass();
                return request;
            }
            Uri joinData = intent.getData();
            String fragmentPart = "";
            if (joinData != null && PrefixUtils.hasText(joinData.getScheme()) && Checks.areEqual(joinData.getHost(), "join")) {
                // The data is stripped from the activity's stored intent, so the link is not
                // handled again when the activity is recreated from that intent.
                setIntent(new Intent(intent).setData(null));
                // Links replayed from recents are ignored
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                    String encodedFragment = joinData.getEncodedFragment();
                    if (encodedFragment != null) {
                        fragmentPart = encodedFragment;
                    }
                    // Fragments starting with "c." or "b." become a circle request on the app's
                    // https join page with the fragment after '#'. Any other fragment, or none,
                    // ends with null at the bottom.
                    if (PrefixUtils.hasPrefix(fragmentPart, "c.", false) || PrefixUtils.hasPrefix(fragmentPart, "b.", false)) {
                        Map request = Collections.singletonMap("circle", "https://links.example/join/#".concat(fragmentPart));
                        request.getClass();
                        return request;
                    }
                }
            } else {
                Uri addData = intent.getData();
                if (addData != null) {
                    boolean isAdd = false;
                    // An "add" request comes either from the app's https host with a path starting
                    // /add/, or from any scheme with host "add".
                    if (Checks.areEqual(addData.getScheme(), "https") && Checks.areEqual(addData.getHost(), "links.example")) {
                        String path = addData.getPath();
                        if (PrefixUtils.hasPrefix(path == null ? "" : path, "/add/", false)) {
                            isAdd = true;
                        }
                    }
                    if (!isAdd && PrefixUtils.hasText(addData.getScheme()) && Checks.areEqual(addData.getHost(), "add")) {
                        isAdd = true;
                    }
                    if (isAdd) {
                        setIntent(new Intent(intent).setData(null));
                        // An add link replayed from recents returns null, after its data has
                        // already been stripped from the stored intent.
                        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                            return null;
                        }
                        Map request = Collections.singletonMap("add", addData.toString());
                        request.getClass();
                        return request;
                    }
                }
                Uri relayData = intent.getData();
                // A relay URI replayed from history falls through to the final null.
                if (relayData != null && PrefixUtils.hasText(relayData.getScheme()) && Checks.areEqual(relayData.getHost(), "relay")) {
                    setIntent(new Intent(intent).setData(null));
                    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                        Map request = Collections.singletonMap("relay", relayData.toString());
                        request.getClass();
                        return request;
                    }
                } else {
                    Uri linkData = intent.getData();
                    if (linkData != null) {
                        if (Checks.areEqual(linkData.getScheme(), "https") && Checks.areEqual(linkData.getHost(), "links.example")) {
                            String path = linkData.getPath();
                            // An https path under /c/ on the app's host is passed on whole as a
                            // circle request.
                            if (PrefixUtils.hasPrefix(path == null ? "" : path, "/c/", false)) {
                                setIntent(new Intent(intent).setData(null));
                                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                                    return null;
                                }
                                Map request = Collections.singletonMap("circle", linkData.toString());
                                request.getClass();
                                return request;
                            }
                        }
                        if (Checks.areEqual(linkData.getScheme(), "https") && Checks.areEqual(linkData.getHost(), "links.example")) {
                            String path = linkData.getPath();
                            // Join paths whose fragment starts with "c." or "b." open as a circle.
                            // Any other join link is passed to a browser app, and null is
                            // returned.
                            if (PrefixUtils.hasPrefix(path == null ? "" : path, "/join", false)) {
                                setIntent(new Intent(intent).setData(null));
                                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                                    return null;
                                }
                                String fragment = linkData.getFragment();
                                if (PrefixUtils.hasPrefix(fragment == null ? "" : fragment, "c.", false)) {
                                    Map request = Collections.singletonMap("circle", linkData.toString());
                                    request.getClass();
                                    return request;
                                }
                                String fragment1 = linkData.getFragment();
                                if (PrefixUtils.hasPrefix(fragment1 != null ? fragment1 : fragmentPart, "b.", false)) {
                                    Map request = Collections.singletonMap("circle", linkData.toString());
                                    request.getClass();
                                    return request;
                                }
                                // Other join links belong to the browser
                                try {
                                    Intent browserIntent = new Intent("android.intent.action.VIEW", linkData);
                                    // The selector limits the VIEW intent to apps in the browser
                                    // category, so this activity does not receive the link again.
                                    browserIntent.setSelector(new Intent("android.intent.action.MAIN")
                                            .addCategory("android.intent.category.APP_BROWSER"));
                                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(browserIntent);
                                } catch (Exception e) {
                                    DevLog.INSTANCE.appendLog(this, "links", "no browser for a space's link: " + e.getMessage());
                                }
                                // onNewIntent passes false, so there the task stays in front after
                                // the browser opens.
                                if (moveToBack && isTaskRoot()) {
                                    moveTaskToBack(true);
                                }
                                return null;
                            }
                        }
                    }
                    Uri smsData = intent.getData();
                    // Handles sms, smsto, mms and mmsto. For example, "smsto:+123,456?body=hi"
                    // gives the part "+123,456?body=hi", cut at '?' to "+123,456" and split on ','
                    // or ';' into "+123" and "456".
                    if (smsData != null && SetUtils.setOf(new String[]{"sms", "smsto", "mms", "mmsto"}).contains(smsData.getScheme())) {
                        String schemeSpecificPart = smsData.getSchemeSpecificPart();
                        schemeSpecificPart.getClass();
                        Iterable parts = TextUtils2.split(TextUtils2.substringBefore(schemeSpecificPart, '?'), new char[]{',', ';'});
                        ArrayList decoded = new ArrayList<>(CapacityUtil.sizedList(parts));
                        for (String part : (Iterable<String>) parts) {
                            // Each part is URI-decoded and trimmed. Empty results are dropped
                            // below, so "a,,b" yields two addresses.
                            String decodedPart = Uri.decode(part);
                            decodedPart.getClass();
                            decoded.add(TextUtils2.trimmed(decodedPart).toString());
                        }
                        ArrayList addresses = new ArrayList<>();
                        int size = decoded.size();
                        int i = 0;
                        while (i < size) {
                            Object address = decoded.get(i);
                            i++;
                            if (((String) address).length() > 0) {
                                addresses.add(address);
                            }
                        }
                        // The body comes from "sms_body", then from EXTRA_TEXT, then from the
                        // URI's query.
                        String smsBody = intent.getStringExtra("sms_body");
                        if (smsBody == null) {
                            smsBody = intent.getStringExtra("android.intent.extra.TEXT");
                            if (smsBody == null) {
                                // Falls back to the "body" query parameter of the URI
                                try {
                                    String uriText = smsData.toString();
                                    uriText.getClass();
                                    int queryStart = TextUtils2.indexOf(uriText, '?', 6);
                                    body = Uri.parse("x://h?".concat(queryStart != -1 ? uriText.substring(queryStart + 1, uriText.length()) : fragmentPart))
                                            .getQueryParameter("body");
                                } catch (Exception e) {}
                                smsBody = body;
                            }
                        }
                        return MapFactory.of(new FieldValue("addresses", addresses), new FieldValue("body", smsBody));
                    }
                    // A plain-text SEND with no external files becomes a compose request with no
                    // addresses and the shared text as body.
                    if (Checks.areEqual(intent.getAction(), "android.intent.action.SEND") && Checks.areEqual(intent.getType(), "text/plain")
                            && extractSharedUris(intent) == null) {
                        FieldValue[] fields = new FieldValue[2];
                        fields[0] = new FieldValue("addresses", EmptyLists.EMPTY);
                        String text = intent.getStringExtra("android.intent.extra.TEXT");
                        fields[1] = new FieldValue("body", text);
                        return MapFactory.of(fields);
                    }
                }
            }
        }
        return null;
    }

    public final void launchImagePicker(MethodResult result, boolean anyFile) {
        // Only one pick is pending at a time. An earlier caller is answered with an empty list
        // before this one takes its place.
        MethodResult previous = imagePickResult;
        if (previous != null) {
            previous.success(new ArrayList<>());
        }
        imagePickResult = result;
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType(anyFile ? "*/*" : "image/*");
        intent.addCategory("android.intent.category.OPENABLE");
        // Multiple selection is allowed in both modes. The picks come back under code 43 as a list
        // of URI strings.
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        startActivityForResult(Intent.createChooser(intent, "Add a picture"), 43);
    }

    public final void requestSmsRole(MethodResult result) {
        RoleManager roleManager = getSystemService(RoleManager.class);
        // When the role is already held, the call answers true at once without opening the system
        // dialog. Otherwise the answer comes from onActivityResult code 41.
        if (roleManager.isRoleHeld("android.app.role.SMS")) {
            result.success(Boolean.TRUE);
            return;
        }
        this.roleResult = result;
        startActivityForResult(roleManager.createRequestRoleIntent("android.app.role.SMS"), 41);
    }
}
