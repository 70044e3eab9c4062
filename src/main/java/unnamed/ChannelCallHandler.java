/*
 * Answers numbered requests from the app's main activity: each ChannelCallHandler is built with an
 * activity and a case index, and produce runs the one branch that index selects and returns its
 * value. The branches read or change shared app state, such as the message store held by the
 * activity, SharedPreferences files, static flags of helper singletons and the device's SMS and
 * MMS providers. They return plain maps, lists, strings, booleans, byte arrays, Unit or null.
 * Several branches need the activity's permissionStore to be set and call failNull when it is
 * null. The largest branch merges pairing keys from three sources into one list. Any throwable
 * raised inside a branch leaves produce unchanged, checked exceptions included.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.altevio.ghostmessaging.CodesProvider;
import com.altevio.ghostmessaging.MainActivity;
import com.altevio.ghostmessaging.MmsPushReceiver;

import java.io.File;
import java.security.MessageDigest;
import java.security.interfaces.ECPrivateKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Result;
import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Apart from its two final fields it holds no state, so one instance runs the same branch each
 * time produce is called.
 */
public final class ChannelCallHandler implements Producer {
    /**
     * Selects the branch in produce; values 0 to 28 have their own case, and any other value,
     * negative ones included, runs the default branch that posts a desk event.
     */
    public final int caseIndex;
    /**
     * Source of the contexts, the message store and the event sink used by the branches; every
     * branch reads it.
     */
    public final MainActivity activity;

    /**
     * Only stores its arguments; no branch runs until produce is called.
     */
    public ChannelCallHandler(MainActivity mainActivity, int i) {
        this.caseIndex = i;
        this.activity = mainActivity;
    }

    @Override
    public final Object produce() {
        // The whole switch sits in one try, so any throwable, checked or not, is passed to
        // sneakyThrow and reaches the caller as itself.
        try {
            switch (this.caseIndex) {
                case 0:
                    boolean z = MainActivity.inForeground;
                    DevLog devLog = DevLog.INSTANCE;
                    Context applicationContext = this.activity.getApplicationContext();
                    // getClass on a value acts as a null check: it throws NullPointerException
                    // when the context is null, and the same pattern recurs in the other branches.
                    applicationContext.getClass();
                    // Deleting under the DevLog.INSTANCE lock keeps the removal from interleaving
                    // with other blocks that synchronize on the same object.
                    synchronized (devLog) {
                        // A failed delete is ignored; the branch returns null either way.
                        try {
                            new File(applicationContext.getFilesDir(), "devlog.txt").delete();
                        } catch (Exception unused) {
                        }
                    }
                    return null;
                case 1:
                    boolean z2 = MainActivity.inForeground;
                    Context context = this.activity;
                    // finishRecording yields a pair of the recorded file and a duration value, or
                    // null, which the else branch treats as a clip too short to send.
                    FieldValue pairFinishRecording = VoiceMessageRecorder.INSTANCE.finishRecording();
                    Map recordingResult;
                    if (pairFinishRecording != null) {
                        File file = (File) pairFinishRecording.first;
                        // The clip is moved into cacheDir/outgoing under its own name: copied
                        // first, then the source removed, so a copy that throws leaves the
                        // original in place.
                        File file2 = new File(context.getCacheDir(), "outgoing");
                        file2.mkdirs();
                        File file3 = new File(file2, file.getName());
                        FilesHelper.copyTo(file, file3, 4);
                        file.delete();
                        // The caller receives the new path and the duration taken from the pair's
                        // second element.
                        recordingResult = MapFactory.mapOf(new FieldValue("path", file3.getPath()), new FieldValue("millis", pairFinishRecording.second));
                    } else {
                        // Null tells the caller nothing was recorded; the toast is the only other
                        // feedback.
                        UserMessages.show(context, "That was too short to send");
                        recordingResult = null;
                    }
                    return recordingResult;
                case 2:
                    boolean z3 = MainActivity.inForeground;
                    Context context2 = this.activity;
                    GoogleMessagesBridge messagesHelper = GoogleMessagesBridge.instance;
                    Context applicationContext2 = context2.getApplicationContext();
                    applicationContext2.getClass();
                    // The bridge is started on every pair attempt, before the pair request is
                    // sent.
                    messagesHelper.start(applicationContext2);
                    try {
                        // The stored problem is cleared before the attempt, so afterwards it holds
                        // only this attempt's error message, or stays null on success.
                        GoogleMessagesBridge.problem = null;
                        GoogleMessagesBridge.sendRequestWithDefaults(messagesHelper, "pair", null, 6);
                    } catch (Exception e) {
                        GoogleMessagesBridge.problem = e.getMessage();
                    }
                    Context applicationContext3 = context2.getApplicationContext();
                    applicationContext3.getClass();
                    // The status is read in both outcomes, so a failed pair request returns a
                    // status rather than throwing.
                    return GoogleMessagesBridge.getStatus(applicationContext3);
                case 3:
                    boolean z4 = MainActivity.inForeground;
                    Context applicationContext4 = this.activity.getApplicationContext();
                    applicationContext4.getClass();
                    return MmsManager.buildStatus(applicationContext4);
                case 4:
                    boolean z5 = MainActivity.inForeground;
                    Context context3 = this.activity;
                    LinkedHashMap linkedHashMap = MessagingAppLauncher.MESSAGING_APPS;
                    Context applicationContext5 = context3.getApplicationContext();
                    applicationContext5.getClass();
                    LinkedHashMap linkedHashMap2 = MessagingAppLauncher.MESSAGING_APPS;
                    // When this returns null, oldLabel is null, oldInstalled and oldHasRcs are
                    // false, and the counts below are still taken.
                    String strFindDefaultMessagingApp = MessagingAppLauncher.findDefaultMessagingApp(applicationContext5);
                    // Cutoff for recentTexts: now minus 2,592,000,000 ms, that is 30 days, passed
                    // as a string because selection arguments are strings.
                    String strValueOf = String.valueOf(System.currentTimeMillis() - 2592000000L);
                    FieldValue fieldValue = new FieldValue("old", strFindDefaultMessagingApp);
                    // Label lookup order is the MESSAGING_APPS table first, then the package
                    // manager's label, and finally the package name itself if the package manager
                    // throws.
                    String str = strFindDefaultMessagingApp != null ? (String) linkedHashMap2.get(strFindDefaultMessagingApp) : null;
                    if (str == null && strFindDefaultMessagingApp != null) {
                        try {
                            str = applicationContext5.getPackageManager().getApplicationLabel(applicationContext5.getPackageManager().getApplicationInfo(strFindDefaultMessagingApp, 0)).toString();
                        } catch (Exception unused) {
                            str = strFindDefaultMessagingApp;
                        }
                    }
                    FieldValue fieldValue2 = new FieldValue("oldLabel", str);
                    boolean installed = false;
                    if (strFindDefaultMessagingApp != null) {
                        try {
                            // getPackageInfo throws when the package is missing, which is the only
                            // way installed stays false for a non-null package.
                            applicationContext5.getPackageManager().getPackageInfo(strFindDefaultMessagingApp, 0);
                            installed = true;
                        } catch (Exception unused4) {
                            installed = false;
                        }
                    }
                    Boolean boolValueOf = Boolean.valueOf(installed);
                    FieldValue fieldValue3 = new FieldValue("oldInstalled", boolValueOf);
                    // True only when the package is a key of MESSAGING_APPS, whether or not it is
                    // installed.
                    FieldValue fieldValue4 = new FieldValue("oldHasRcs", Boolean.valueOf(strFindDefaultMessagingApp != null && linkedHashMap2.containsKey(strFindDefaultMessagingApp)));
                    Uri uri = Telephony.Sms.CONTENT_URI;
                    uri.getClass();
                    FieldValue fieldValue5 = new FieldValue("texts", MessagingAppLauncher.queryRowCount(applicationContext5, uri, null, null));
                    // Counts SMS rows whose date is at or after the cutoff; the date column is
                    // compared as milliseconds like currentTimeMillis.
                    FieldValue fieldValue6 = new FieldValue("recentTexts", MessagingAppLauncher.queryRowCount(applicationContext5, uri, "date >= ?", new String[]{strValueOf}));
                    Uri uri2 = Telephony.Mms.CONTENT_URI;
                    uri2.getClass();
                    FieldValue fieldValue7 = new FieldValue("pictures", MessagingAppLauncher.queryRowCount(applicationContext5, uri2, null, null));
                    Long lastReceived;
                    try {
                        // Appending LIMIT 1 to the descending date sort order returns only the
                        // newest inbox message's date.
                        Cursor cursorQuery = applicationContext5.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, new String[]{"date"}, null, null, "date DESC LIMIT 1");
                        if (cursorQuery != null) {
                            try {
                                // An empty inbox gives null rather than zero.
                                lastReceived = cursorQuery.moveToFirst() ? Long.valueOf(cursorQuery.getLong(0)) : null;
                            } catch (Throwable th) {
                                // A failure while reading closes the cursor through closeFinally
                                // and rethrows, and the outer catch turns it into a null
                                // lastReceived; on success close runs after the read.
                                CloseUtils.closeFinally(cursorQuery, th);
                                throw th;
                            }
                            cursorQuery.close();
                        } else {
                            lastReceived = null;
                        }
                    } catch (Exception unused2) {
                        lastReceived = null;
                    }
                    FieldValue fieldValue8 = new FieldValue("lastReceived", lastReceived);
                    Uri uri3 = Uri.parse("content://im/chat");
                    uri3.getClass();
                    FieldValue fieldValue9 = new FieldValue("samsungChats", MessagingAppLauncher.queryRowCount(applicationContext5, uri3, null, null));
                    // sideloaded starts true and becomes false only when the installer is one of
                    // the three listed store packages; a null installer or a lookup error leaves
                    // it true.
                    boolean z6 = true;
                    try {
                        // API 30 and later use getInstallSourceInfo; older releases fall back to
                        // getInstallerPackageName.
                        String installingPackageName = Build.VERSION.SDK_INT >= 30 ? applicationContext5.getPackageManager().getInstallSourceInfo(applicationContext5.getPackageName()).getInstallingPackageName() : applicationContext5.getPackageManager().getInstallerPackageName(applicationContext5.getPackageName());
                        if (installingPackageName != null && SetUtils.setOf(new String[]{"com.android.vending", "com.sec.android.app.samsungapps", "com.amazon.venezia"}).contains(installingPackageName)) {
                            z6 = false;
                        }
                    } catch (Exception unused3) {
                    }
                    // Eleven entries are returned; android carries the SDK_INT of the running
                    // device.
                    return MapFactory.mapOf(fieldValue, fieldValue2, fieldValue3, fieldValue4, fieldValue5, fieldValue6, fieldValue7, fieldValue8, fieldValue9, new FieldValue("sideloaded", Boolean.valueOf(z6)), new FieldValue("android", Integer.valueOf(Build.VERSION.SDK_INT)));
                case 5:
                    boolean z7 = MainActivity.inForeground;
                    // Returns the state string without starting anything; case 6 uses the same
                    // lookup before deciding to download.
                    return OnDeviceSummary.instance.stateOf(this.activity);
                case 6:
                    boolean z8 = MainActivity.inForeground;
                    MainActivity mainActivity = this.activity;
                    OnDeviceSummary downloadState = OnDeviceSummary.instance;
                    String state = downloadState.stateOf(mainActivity);
                    // A download is started only from the downloadable state; any other state is
                    // returned as read.
                    if (state.equals("downloadable")) {
                        // The flag is set before the asynchronous chain starts and is cleared here
                        // only if starting it throws.
                        OnDeviceSummary.downloadInProgress = true;
                        try {
                            DownloadClient downloadClientClientFor = downloadState.clientFor(mainActivity);
                            OnDeviceTranslatorTask downloadListener = new OnDeviceTranslatorTask(0, mainActivity);
                            // connect is chained with the continuation on the client's worker
                            // executor, so the download goes on after this method returns.
                            downloadClientClientFor.attach(FutureChains.chain(downloadClientClientFor.connect(), new SummarizerContinuation(4, downloadClientClientFor, downloadListener), downloadClientClientFor.worker.executor), null);
                        } catch (final Throwable th) {
                            OnDeviceSummary.downloadInProgress = false;
                            DevLog summaryLog = DevLog.INSTANCE;
                            StringBuilder sb = new StringBuilder("download: ");
                            sb.append(th.getClass().getSimpleName());
                            sb.append(' ');
                            String message = th.getMessage();
                            sb.append(message == null ? "" : message);
                            summaryLog.appendLog(mainActivity, "summary", TextClip.truncate(200, sb.toString()));
                        }
                        // The state is reported as downloading even when starting threw; in that
                        // case only the cleared flag and the log record the failure.
                        state = "downloading";
                    }
                    return state;
                case 7:
                    boolean z9 = MainActivity.inForeground;
                    Translator translator = Translator.INSTANCE;
                    Context applicationContext6 = this.activity.getApplicationContext();
                    applicationContext6.getClass();
                    // Forwards a languages call with no arguments to the translator and returns
                    // its answer unchanged.
                    return translator.handleCall(applicationContext6, "languages", EmptyArgs.INSTANCE);
                case 8:
                    boolean z10 = MainActivity.inForeground;
                    Map map = CodesProvider.trustedKeys;
                    Context applicationContext7 = this.activity.getApplicationContext();
                    applicationContext7.getClass();
                    return SignatureUtils.isAppTrusted(applicationContext7);
                case 9:
                    boolean z25 = MainActivity.inForeground;
                    int pushCode = MmsPushReceiver.code;
                    Context applicationContext8 = this.activity.getApplicationContext();
                    applicationContext8.getClass();
                    // The result of DownloadState.retryWaiting is returned as is.
                    return DownloadState.retryWaiting(applicationContext8);
                case 10:
                    ArchiveStore messageRepository = this.activity.permissionStore;
                    // A null permissionStore goes to failNull; the throw null after it ends the
                    // branch with a NullPointerException if failNull returns.
                    if (messageRepository != null) {
                        return CollectionUtils.toList(messageRepository.ownNumbers());
                    }
                    RepositoryListener.failNull("store");
                    throw null;
                case 11:
                    ArchiveStore messageRepository2 = this.activity.permissionStore;
                    if (messageRepository2 == null) {
                        RepositoryListener.failNull("store");
                        throw null;
                    }
                    // Loads conversations limited to the archived thread set and returns how many
                    // items came back; a missing items entry fails the getClass null check.
                    Object obj = ArchiveStore.loadConversationsWithDefaults(messageRepository2, 0, messageRepository2.archivedThreads(), 7).get("items");
                    obj.getClass();
                    return ((List) obj).size();
                case 12:
                    boolean z11 = MainActivity.inForeground;
                    GoogleMessagesBridge messagesHelper2 = GoogleMessagesBridge.instance;
                    try {
                        // The paired and connected flags are cleared only when the unpair request
                        // succeeds; on failure they keep their values and the error message goes
                        // to problem.
                        GoogleMessagesBridge.sendRequestWithDefaults(messagesHelper2, "unpair", null, 6);
                        GoogleMessagesBridge.paired = false;
                        GoogleMessagesBridge.connected = false;
                    } catch (Exception e2) {
                        GoogleMessagesBridge.problem = e2.getMessage();
                    }
                    Context applicationContext10 = this.activity.getApplicationContext();
                    applicationContext10.getClass();
                    // The status is returned in both outcomes.
                    return GoogleMessagesBridge.getStatus(applicationContext10);
                case 13:
                    boolean z12 = MainActivity.inForeground;
                    MainActivity mainActivity2 = this.activity;
                    E2eStore e2eStore = E2eStore.INSTANCE;
                    Context applicationContext11 = mainActivity2.getApplicationContext();
                    applicationContext11.getClass();
                    // Each peer map from listPeers gets a person entry looked up by the peer's
                    // address.
                    ArrayList listListPeers = E2eStore.listPeers(applicationContext11);
                    ArrayList arrayList = new ArrayList(CapacityUtil.capacityOf(listListPeers));
                    int peerCount = listListPeers.size();
                    for (int peerIndex = 0; peerIndex < peerCount; peerIndex++) {
                        Map map2 = (Map) listListPeers.get(peerIndex);
                        ArchiveStore messageRepository4 = mainActivity2.permissionStore;
                        // The store check runs inside the loop, so an empty peer list returns an
                        // empty list even when the store is null.
                        if (messageRepository4 == null) {
                            RepositoryListener.failNull("store");
                            throw null;
                        }
                        Object obj3 = map2.get("address");
                        // A peer map without an address fails here with NullPointerException, and
                        // a non-string address fails with ClassCastException on the next line.
                        obj3.getClass();
                        Map contactForAddress = messageRepository4.contactFor((String) obj3);
                        if (map2.isEmpty()) {
                            map2 = Collections.singletonMap("person", contactForAddress);
                            map2.getClass();
                        } else {
                            // The peer map is copied before person is added, so the map returned
                            // by listPeers is not modified.
                            LinkedHashMap linkedHashMap3 = new LinkedHashMap(map2);
                            linkedHashMap3.put("person", contactForAddress);
                            map2 = linkedHashMap3;
                        }
                        arrayList.add(map2);
                    }
                    return arrayList;
                case 14:
                    boolean z13 = MainActivity.inForeground;
                    Context applicationContext12 = this.activity.getApplicationContext();
                    applicationContext12.getClass();
                    E2eStore e2eStore2 = E2eStore.INSTANCE;
                    // The id is the first 16 bytes of the SHA-256 of the identity public key
                    // passed through encodeId, and the key is the same public key in standard
                    // Base64.
                    byte[] identityPublicKey = e2eStore2.getIdentityPublicKey(applicationContext12);
                    identityPublicKey.getClass();
                    byte[] bArrDigest = MessageDigest.getInstance("SHA-256").digest(identityPublicKey);
                    bArrDigest.getClass();
                    // case 15 computes every peer id with these same encodeId arguments, so ids
                    // made there can be compared with this one.
                    return MapFactory.mapOf(new FieldValue("id", CollectionUtils.encodeId(ByteUtils.takeBytes(16, bArrDigest), "", null, null, new ByteTransform(13), 30)), new FieldValue("key", Base64.getEncoder().encodeToString(identityPublicKey)));
                case 15:
                    boolean z14 = MainActivity.inForeground;
                    Context applicationContext13 = this.activity.getApplicationContext();
                    applicationContext13.getClass();
                    E2eStore e2eStore3 = E2eStore.INSTANCE;
                    // Merges pairing keys into one list of id, address and key maps: peers from
                    // listOnPeerKeys, then entries of the buddies preference list, then members of
                    // active groups. Buddies skip ids of the first source; group members skip the
                    // device's own id, ids of the first two sources and ids already taken from an
                    // earlier group.
                    ArrayList listListReadyPeers = E2eStore.listOnPeerKeys(applicationContext13);
                    ArrayList arrayList2 = new ArrayList(CapacityUtil.capacityOf(listListReadyPeers));
                    int readyCount = listListReadyPeers.size();
                    for (int readyIndex = 0; readyIndex < readyCount; readyIndex++) {
                        PeerKey next = (PeerKey) listListReadyPeers.get(readyIndex);
                        // Each PeerKey holds the address, a public key whose hash gives the id,
                        // and a third byte array that is fed to deriveKey.
                        String str2 = (String) next.first;
                        byte[] bArr = (byte[]) next.second;
                        byte[] bArr2 = (byte[]) next.third;
                        bArr.getClass();
                        byte[] bArrDigest2 = MessageDigest.getInstance("SHA-256").digest(bArr);
                        bArrDigest2.getClass();
                        String strEncodeId = CollectionUtils.encodeId(ByteUtils.takeBytes(16, bArrDigest2), "", null, null, new ByteTransform(13), 30);
                        bArr2.getClass();
                        byte[] salt = CryptoUtils.salt;
                        // The info input is the bytes of "ghost-net pair" followed by a single
                        // byte 1; all three sources use this same input, so a given secret derives
                        // the same key whichever source it came from.
                        byte[] bytes = "ghost-net ".concat("pair").getBytes(TextEncoding.DEFAULT);
                        bytes.getClass();
                        arrayList2.add(MapFactory.mapOf(new FieldValue("id", strEncodeId), new FieldValue("address", str2), new FieldValue("key", CryptoUtils.deriveKey(bArr2, ByteUtils.concatBytes(bytes, new byte[]{1})))));
                    }
                    Context applicationContext14 = this.activity.getApplicationContext();
                    applicationContext14.getClass();
                    ArrayList arrayList3 = new ArrayList(CapacityUtil.capacityOf(arrayList2));
                    int legacyCount = arrayList2.size();
                    for (int legacyIndex = 0; legacyIndex < legacyCount; legacyIndex++) {
                        // Ids of the first source are gathered into a set so buddies with those
                        // ids are skipped.
                        Object obj4 = ((Map) arrayList2.get(legacyIndex)).get("id");
                        obj4.getClass();
                        arrayList3.add((String) obj4);
                    }
                    Set set = CollectionUtils.toSet(arrayList3);
                    ArrayList arrayList4 = new ArrayList();
                    Object objConstructor_impl;
                    try {
                        // A missing preference falls back to "[]"; malformed JSON becomes a
                        // failure and then null, so a corrupt list yields no buddy entries rather
                        // than an error.
                        String storedBuddies = applicationContext14.getSharedPreferences("buddies", 0).getString("list", "[]");
                        objConstructor_impl = new JSONArray(storedBuddies != null ? storedBuddies : "[]");
                    } catch (Throwable th2) {
                        objConstructor_impl = ResultSupport.failure(th2);
                    }
                    if (objConstructor_impl instanceof Result.Failure) {
                        objConstructor_impl = null;
                    }
                    JSONArray jSONArray = (JSONArray) objConstructor_impl;
                    if (jSONArray != null) {
                        int length = jSONArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jSONObjectOptJSONObject = jSONArray.optJSONObject(i);
                            // Elements that are not JSON objects make optJSONObject return null
                            // and are skipped.
                            if (jSONObjectOptJSONObject != null) {
                                String strOptString = jSONObjectOptJSONObject.optString("i");
                                String strOptString2 = jSONObjectOptJSONObject.optString("s");
                                strOptString.getClass();
                                // A buddy is used only with a non-empty id not already taken and a
                                // status of yes, asked or invited; optString gives "" for a
                                // missing id, which the length check rejects.
                                if (strOptString.length() != 0 && !set.contains(strOptString) && (RepositoryListener.areEqual(strOptString2, "yes") || RepositoryListener.areEqual(strOptString2, "asked") || RepositoryListener.areEqual(strOptString2, "invited"))) {
                                    Object objConstructor_impl2;
                                    try {
                                        // Undecodable Base64 becomes null through the same
                                        // failure-to-null step, and the buddy is skipped.
                                        objConstructor_impl2 = Base64.getDecoder().decode(jSONObjectOptJSONObject.optString("k"));
                                    } catch (Throwable th3) {
                                        objConstructor_impl2 = ResultSupport.failure(th3);
                                    }
                                    if (objConstructor_impl2 instanceof Result.Failure) {
                                        objConstructor_impl2 = null;
                                    }
                                    byte[] bArr3 = (byte[]) objConstructor_impl2;
                                    if (bArr3 != null) {
                                        // A key is only accepted when its truncated SHA-256 matches the stated id.
                                        byte[] bArr4 = null;
                                        // Keys of any length other than 33 bytes are dropped
                                        // before hashing.
                                        if (bArr3.length == 33) {
                                            byte[] buddyKeyDigest = MessageDigest.getInstance("SHA-256").digest(bArr3);
                                            if (CollectionUtils.encodeId(ByteUtils.takeBytes(16, buddyKeyDigest), "", null, null, new ByteTransform(13), 30).equals(strOptString)) {
                                                bArr4 = bArr3;
                                            }
                                        }
                                        if (bArr4 != null) {
                                            E2eStore e2eStore4 = E2eStore.INSTANCE;
                                            // A null result from decryptWithIdentity drops the
                                            // buddy; otherwise its output is the secret fed to
                                            // deriveKey.
                                            byte[] bArrDecryptWithIdentity = e2eStore4.decryptWithIdentity(applicationContext14, bArr4);
                                            if (bArrDecryptWithIdentity != null) {
                                                String strOptString3 = jSONObjectOptJSONObject.optString("u");
                                                // Only a buddy with status yes and a non-empty u
                                                // gets an address, "@" plus u, so u "x1" gives
                                                // "@x1"; asked and invited buddies get an empty
                                                // address.
                                                String strConcat = (RepositoryListener.areEqual(strOptString2, "yes") && strOptString3.length() > 0) ? "@".concat(strOptString3) : "";
                                                byte[] salt2 = CryptoUtils.salt;
                                                byte[] bytes2 = "ghost-net ".concat("pair").getBytes(TextEncoding.DEFAULT);
                                                bytes2.getClass();
                                                byte[] bArrDeriveKey = CryptoUtils.deriveKey(bArrDecryptWithIdentity, ByteUtils.concatBytes(bytes2, new byte[]{1}));
                                                arrayList4.add(MapFactory.mapOf(new FieldValue("id", strOptString), new FieldValue("address", strConcat), new FieldValue("key", bArrDeriveKey)));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // legacyDevices holds the first source followed by the accepted buddies, in
                    // that order.
                    ArrayList legacyDevices = CollectionUtils.concatLists(arrayList2, arrayList4);
                    Context applicationContext15 = this.activity.getApplicationContext();
                    applicationContext15.getClass();
                    ArrayList arrayList5 = new ArrayList(CapacityUtil.capacityOf(legacyDevices));
                    int deviceCount = legacyDevices.size();
                    for (int deviceIndex = 0; deviceIndex < deviceCount; deviceIndex++) {
                        Object obj5 = ((Map) legacyDevices.get(deviceIndex)).get("id");
                        obj5.getClass();
                        arrayList5.add((String) obj5);
                    }
                    // Ids of both earlier sources, so group members already listed are skipped.
                    Set smsDevices = CollectionUtils.toSet(arrayList5);
                    // The device's own id, compared with each member id so the device does not
                    // list itself.
                    String strDeriveKeyHash = Limit.deriveKeyHash(applicationContext15);
                    E2eStore e2eStore5 = E2eStore.INSTANCE;
                    Set setPeerAddresses = E2eStore.listPeerAddresses(applicationContext15);
                    // Keyed by member id, so the first group that lists a member wins, later
                    // duplicates are skipped and insertion order is kept for the output.
                    LinkedHashMap linkedHashMap4 = new LinkedHashMap();
                    ArrayList groups = Limit.loadGroups(applicationContext15);
                    int groupCount = groups.size();
                    for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                        JSONObject next2 = (JSONObject) groups.get(groupIndex);
                        // Groups flagged gone are ignored; a missing flag counts as false.
                        if (!next2.optBoolean("gone", false)) {
                            for (JSONObject jSONObject : (List<JSONObject>) Limit.getMembers(next2)) {
                                // getString throws when a member has no i, which ends the whole
                                // call with that JSONException.
                                String string = jSONObject.getString("i");
                                if (!RepositoryListener.areEqual(string, strDeriveKeyHash) && !smsDevices.contains(string) && !linkedHashMap4.containsKey(string)) {
                                    Object objConstructor_impl3;
                                    try {
                                        objConstructor_impl3 = Base64.getDecoder().decode(jSONObject.optString("k"));
                                    } catch (Throwable th4) {
                                        objConstructor_impl3 = ResultSupport.failure(th4);
                                    }
                                    if (objConstructor_impl3 instanceof Result.Failure) {
                                        objConstructor_impl3 = null;
                                    }
                                    byte[] bArr5 = (byte[]) objConstructor_impl3;
                                    if (bArr5 != null) {
                                        byte[] bArr6 = null;
                                        // Same 33-byte length and id-hash check as for buddies.
                                        if (bArr5.length == 33) {
                                            byte[] memberKeyDigest = MessageDigest.getInstance("SHA-256").digest(bArr5);
                                            if (CollectionUtils.encodeId(ByteUtils.takeBytes(16, memberKeyDigest), "", null, null, new ByteTransform(13), 30).equals(string)) {
                                                bArr6 = bArr5;
                                            }
                                        }
                                        if (bArr6 != null) {
                                            E2eStore e2eStore6 = E2eStore.INSTANCE;
                                            byte[] bArrDecryptWithIdentity2 = e2eStore6.decryptWithIdentity(applicationContext15, bArr6);
                                            if (bArrDecryptWithIdentity2 != null) {
                                                FieldValue fieldValue10 = new FieldValue("id", string);
                                                String strOptString4 = jSONObject.optString("a");
                                                strOptString4.getClass();
                                                // The address comes from resolveAddress applied to
                                                // the member's a value and the set of known peer
                                                // addresses.
                                                FieldValue fieldValue11 = new FieldValue("address", Limit.resolveAddress(strOptString4, setPeerAddresses));
                                                byte[] salt3 = CryptoUtils.salt;
                                                byte[] bytes3 = "ghost-net ".concat("pair").getBytes(TextEncoding.DEFAULT);
                                                bytes3.getClass();
                                                linkedHashMap4.put(string, MapFactory.mapOf(fieldValue10, fieldValue11, new FieldValue("key", CryptoUtils.deriveKey(bArrDecryptWithIdentity2, ByteUtils.concatBytes(bytes3, new byte[]{1})))));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    Collection collectionValues = linkedHashMap4.values();
                    collectionValues.getClass();
                    // Output order is listOnPeerKeys entries, then buddies, then group members in
                    // first-seen order.
                    return CollectionUtils.concatLists(legacyDevices, CollectionUtils.copyList(collectionValues));
                case 16:
                    boolean z15 = MainActivity.inForeground;
                    Context applicationContext16 = this.activity.getApplicationContext();
                    applicationContext16.getClass();
                    String string2 = applicationContext16.getSharedPreferences("buddies", 0).getString("list", "[]");
                    // Returns the raw buddies JSON text, or "[]" when nothing is stored.
                    return string2 != null ? string2 : "[]";
                case 17:
                    ArchiveStore messageRepository5 = this.activity.permissionStore;
                    if (messageRepository5 == null) {
                        RepositoryListener.failNull("store");
                        throw null;
                    }
                    // Same conversation load as case 11 but without the archived thread set and
                    // with different default flags, returning the items list itself.
                    Object obj6 = ArchiveStore.loadConversationsWithDefaults(messageRepository5, 0, null, 15).get("items");
                    obj6.getClass();
                    return (List) obj6;
                case 18:
                    boolean z16 = MainActivity.inForeground;
                    Context applicationContext17 = this.activity.getApplicationContext();
                    applicationContext17.getClass();
                    // True only when both SMS permissions are granted (0 is PERMISSION_GRANTED)
                    // and the SIM state is 5, TelephonyManager.SIM_STATE_READY; a missing
                    // TelephonyManager gives false.
                    if (applicationContext17.checkSelfPermission("android.permission.SEND_SMS") == 0 && applicationContext17.checkSelfPermission("android.permission.RECEIVE_SMS") == 0) {
                        TelephonyManager telephonyManager = applicationContext17.getSystemService(TelephonyManager.class);
                        if (telephonyManager != null && telephonyManager.getSimState() == 5) {
                            return Boolean.TRUE;
                        }
                    }
                    return Boolean.FALSE;
                case 19:
                    boolean z17 = MainActivity.inForeground;
                    Limit smsGroupHelper = Limit.instance;
                    Context applicationContext18 = this.activity.getApplicationContext();
                    applicationContext18.getClass();
                    SharedPreferences sharedPreferences = applicationContext18.getSharedPreferences("net_sms", 0);
                    ArrayList arrayList6;
                    // Parsing and removal happen under the Limit lock, so two calls of this branch
                    // cannot both read the same kept value.
                    synchronized (smsGroupHelper) {
                        // The current time is passed along with the stored text; a missing value
                        // is passed as null.
                        ArrayList listParseRecentEntries = Limit.parseRecentEntries(System.currentTimeMillis(), sharedPreferences.getString("kept", null));
                        // The stored value is removed whatever parsing returned, so entries the
                        // parser left out are not kept either.
                        sharedPreferences.edit().remove("kept").apply();
                        arrayList6 = new ArrayList(CapacityUtil.capacityOf(listParseRecentEntries));
                        int keptCount = listParseRecentEntries.size();
                        for (int keptIndex = 0; keptIndex < keptCount; keptIndex++) {
                            ValueTriple next3 = (ValueTriple) listParseRecentEntries.get(keptIndex);
                            // Only the first two parts of each triple, address and bytes, reach
                            // the caller.
                            arrayList6.add(MapFactory.mapOf(new FieldValue("address", (String) next3.first), new FieldValue("bytes", (byte[]) next3.second)));
                        }
                    }
                    return arrayList6;
                case 20:
                    boolean z18 = MainActivity.inForeground;
                    Context applicationContext19 = this.activity.getApplicationContext();
                    applicationContext19.getClass();
                    List<JSONObject> listLoadGroups = Limit.loadGroups(applicationContext19);
                    ArrayList arrayList7 = new ArrayList(CapacityUtil.capacityOf(listLoadGroups));
                    Iterator<JSONObject> it6 = listLoadGroups.iterator();
                    while (it6.hasNext()) {
                        // Each stored group is turned into the caller's form by buildGroupJson, in
                        // stored order.
                        arrayList7.add(Limit.buildGroupJson(applicationContext19, it6.next()));
                    }
                    return arrayList7;
                case 21:
                    boolean z19 = MainActivity.inForeground;
                    E2eStore e2eStore7 = E2eStore.INSTANCE;
                    Context applicationContext20 = this.activity.getApplicationContext();
                    applicationContext20.getClass();
                    // Checking the e2e preferences first means getIdentity is called only when an
                    // identity entry already exists; otherwise null is returned.
                    boolean zContains = applicationContext20.getApplicationContext().getSharedPreferences("e2e", 0).contains("identity");
                    String encodedKey = null;
                    if (zContains) {
                        Context applicationContext21 = this.activity.getApplicationContext();
                        applicationContext21.getClass();
                        byte[] salt4 = CryptoUtils.salt;
                        // The second element of the identity pair is encoded by
                        // CryptoUtils.encodeKey.
                        encodedKey = CryptoUtils.encodeKey((byte[]) e2eStore7.getIdentity(applicationContext21).second);
                    }
                    return encodedKey;
                case 22:
                    boolean z20 = MainActivity.inForeground;
                    Context applicationContext22 = this.activity.getApplicationContext();
                    applicationContext22.getClass();
                    // Resets the e2e store, then calls Clock.ackAfter with -1, in that order; the
                    // branch returns null.
                    E2eStore.INSTANCE.reset(applicationContext22);
                    Clock.ackAfter(-1L);
                    return null;
                case 23:
                    boolean z21 = MainActivity.inForeground;
                    Context applicationContext23 = this.activity.getApplicationContext();
                    applicationContext23.getClass();
                    // BigInteger.toByteArray is two's complement, so the private scalar can come
                    // back as 33 bytes with a leading zero sign byte, or shorter than 32 when it
                    // has leading zero bytes.
                    byte[] byteArray = ((ECPrivateKey) E2eStore.INSTANCE.getIdentity(applicationContext23).first).getS().toByteArray();
                    // Left-pad or trim the scalar to exactly 32 bytes.
                    byte[] bArr8 = new byte[32];
                    // skip = max(0, len - 32) and count = len - skip; for 33 bytes skip is 1 and
                    // the 32 following bytes land at offset 0, for 31 bytes skip is 0 and the 31
                    // bytes land at offset 1 after one zero byte.
                    System.arraycopy(byteArray, Math.max(0, byteArray.length - 32), bArr8, 32 - (byteArray.length - Math.max(0, byteArray.length - 32)), byteArray.length - Math.max(0, byteArray.length - 32));
                    return bArr8;
                case 24:
                    ArchiveStore messageRepository6 = this.activity.permissionStore;
                    if (messageRepository6 != null) {
                        // Returns the store's blocked contacts as given.
                        return messageRepository6.blockedContacts();
                    }
                    RepositoryListener.failNull("store");
                    throw null;
                case 25:
                    MainActivity mainActivity3 = this.activity;
                    ArchiveStore messageRepository7 = mainActivity3.permissionStore;
                    if (messageRepository7 == null) {
                        RepositoryListener.failNull("store");
                        throw null;
                    }
                    Map hiddenThreads = messageRepository7.hiddenThreads();
                    // Hidden thread ids are numeric keys and are rewritten as decimal strings, so
                    // thread 42 becomes key "42"; the values are unchanged.
                    LinkedHashMap linkedHashMap5 = new LinkedHashMap(MapFactory.capacityFor(hiddenThreads.size()));
                    for (Map.Entry entry : (Set<Map.Entry>) hiddenThreads.entrySet()) {
                        linkedHashMap5.put(String.valueOf(((Number) entry.getKey()).longValue()), entry.getValue());
                    }
                    FieldValue fieldValue12 = new FieldValue("threads", linkedHashMap5);
                    ArchiveStore messageRepository8 = mainActivity3.permissionStore;
                    if (messageRepository8 != null) {
                        // The store is checked again before the second read; the result pairs the
                        // threads map with a copied list of hidden messages.
                        return MapFactory.mapOf(fieldValue12, new FieldValue("msgs", CollectionUtils.copyList(messageRepository8.hiddenMessages())));
                    }
                    RepositoryListener.failNull("store");
                    throw null;
                case 26:
                    boolean z22 = MainActivity.inForeground;
                    MainActivity mainActivity4 = this.activity;
                    // With an event sink attached a prefs event is sent to it; with none, nothing
                    // is sent and Unit is still returned.
                    ResultCallback2 eventSink = mainActivity4.currentEventSink();
                    if (eventSink != null) {
                        Map mapSingletonMap = Collections.singletonMap("type", "prefs");
                        mapSingletonMap.getClass();
                        eventSink.success(mapSingletonMap);
                    }
                    return Unit.INSTANCE;
                case 27:
                    boolean z23 = MainActivity.inForeground;
                    MainActivity mainActivity5 = this.activity;
                    // Sends the same prefs event as case 26, under the same condition.
                    ResultCallback2 eventSink2 = mainActivity5.currentEventSink();
                    if (eventSink2 != null) {
                        Map mapSingletonMap2 = Collections.singletonMap("type", "prefs");
                        mapSingletonMap2.getClass();
                        eventSink2.success(mapSingletonMap2);
                    }
                    return Unit.INSTANCE;
                case 28:
                    MainActivity mainActivity6 = this.activity;
                    // ActivityTask 4 is posted to the UI thread and runs later; this branch
                    // returns before it executes.
                    mainActivity6.runOnUiThread(new ActivityTask(mainActivity6, 4));
                    return Unit.INSTANCE;
                default:
                    boolean z24 = MainActivity.inForeground;
                    MainActivity mainActivity7 = this.activity;
                    // Every index without its own case ends here and sends a desk event when a
                    // sink is attached.
                    ResultCallback2 eventSink3 = mainActivity7.currentEventSink();
                    if (eventSink3 != null) {
                        Map mapSingletonMap3 = Collections.singletonMap("type", "desk");
                        mapSingletonMap3.getClass();
                        eventSink3.success(mapSingletonMap3);
                    }
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw statement is there only because the catch block
            // must end in a return or a throw.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as it is and
        // call sites need no checked-exception declaration.
        throw (T) thrown;
    }
}
