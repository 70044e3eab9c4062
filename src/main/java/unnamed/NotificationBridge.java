/*
 * Turns message-style notifications from the watched messaging app into stored conversations, and
 * offers helpers that open that app, its settings screens and the notification-listener settings.
 * processNotification is the entry point: parseNotification reads the notification extras into a
 * ParsedNotification, the reply and mark-as-read actions are kept in pendingReplies, a thread id
 * is chosen, a business sender's stray threads are merged, media is copied into the cache
 * directory, and each message is inserted into MessageDatabase. The static sets and maps are
 * shared by every call, so they use concurrent types, and the cached bot addresses sit behind a
 * volatile field. Channel settings go to and come from the "gm_channels" shared preferences as
 * JSON. markConversationRead later fires the mark-as-read intent that processNotification stored.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.Person;
import android.app.RemoteInput;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.webkit.MimeTypeMap;

import com.altevio.ghostmessaging.GmListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationBridge {
    // The apps whose notifications GmListener reads.
    public static final Set packages = SetUtils.singleton("com.google.android.apps.messaging");
    // Time of loading and the bot addresses loaded then
    public static volatile CacheEntry cache;
    /**
     * parseNotification drops any message whose text equals one of these strings, just as it drops
     * every message of a notification flagged android.redacted.
     */
    public static final Set redactedTexts = SetUtils.singleton("Sensitive notification content hidden");
    /**
     * Maps a conversation id to the latest ReplyAction that processNotification built for it. An
     * entry is replaced only when a newer notification carries a reply action, so an older one
     * stays in use until then, and markConversationRead reads its mark-read intent.
     */
    public static final ConcurrentHashMap pendingReplies = new ConcurrentHashMap();
    /**
     * isMediaText checks this set only after trimming, lower-casing and removing one trailing
     * period, so "Photo." and " MMS " both match.
     */
    public static final Set attachmentWords = SetUtils.setOf(new String[]{"attachment", "photo", "picture", "image", "gif", "sticker", "video", "audio", "voice message", "audio message", "file", "picture message", "multimedia message", "mms", "mms message", "photo message", "image attachment"});
    /**
     * Conversation ids already logged for giving no address. Set.add returns false for an id
     * already present, so parseNotification writes that log line once per id, and this class never
     * removes ids.
     */
    public static final ConcurrentHashMap.KeySetView alertedShortcuts = ConcurrentHashMap.newKeySet();
    /**
     * Media ids whose copy threw once; processNotification does not try to read them again and
     * stores them as missing attachments.
     */
    public static final ConcurrentHashMap.KeySetView failedDownloads = ConcurrentHashMap.newKeySet();

    /**
     * Two cases count as the same sender. The first is an equal trimmed address, where a blank
     * address also needs the same direction. The second is an outgoing new message following one
     * that was outgoing, blank, or whose address text reads as media text. Example: old ""
     * incoming, new "" outgoing gives a first case that fails on direction, but a second case that
     * holds, so the result is true.
     */
    public static boolean matchesSender(String oldAddress, boolean oldIsMine, String newAddress, boolean newIsMine) {
        boolean sameAuthor = Objects2.areEqual(StringUtils.trim(oldAddress).toString(), StringUtils.trim(newAddress).toString()) && (!StringUtils.isBlank(oldAddress) || oldIsMine == newIsMine);
        boolean outgoingEcho = newIsMine && (oldIsMine || StringUtils.isBlank(oldAddress) || isMediaText(oldAddress));
        return sameAuthor || outgoingEcho;
    }

    /**
     * Removes the camera, video, clip, microphone and picture emoji and the U+FE0F variation
     * selector, then trims, lower-cases and strips one trailing period before matching. Example:
     * "📷 Photo." becomes "photo", which is in attachmentWords, so the result is true. Text that is
     * empty after this cleanup gives false.
     */
    public static boolean isMediaText(String text) {
        String cleared = StringUtils.trim(text).toString();
        for (String emoji : (List<String>) ListCopier.asList(new String[]{"📷", "🎥", "📎", "🎤", "🖼", "\ufe0f"})) {
            cleared = StringPrefixes.replace(cleared, emoji, "");
        }
        String lower = StringUtils.removeSuffix(StringUtils.trim(cleared).toString().toLowerCase(Locale.ROOT), ".");
        if (lower.length() == 0) {
            return false;
        }
        if (attachmentWords.contains(lower)) {
            return true;
        }
        // The patterns are compiled on every call. This one takes whole phrases such as "sent a
        // photo" or "sent an attachment".
        Pattern compile = Pattern.compile("^sent (a|an) (photo|picture|image|gif|sticker|video|attachment|file|voice message|audio message|audio)$");
        if (compile.matcher(lower).matches()) {
            return true;
        }
        // Takes a generic heading such as "mms message from Ann", where any non-empty tail after
        // "from " matches.
        Pattern compile2 = Pattern.compile("^(sms|mms|rcs|picture|multimedia) message from .+$");
        return compile2.matcher(lower).matches();
    }

    /**
     * The checks run in order and the first hit wins: "video" comes before "audio" or "voice",
     * which come before the picture words. So "video voice note" gives "Video", "gif" gives
     * "Picture", text with "file" gives "Attachment", and anything else gives "Picture message".
     */
    public static String mediaLabel(String text) {
        String text2 = text.toLowerCase(Locale.ROOT);
        if (StringUtils.contains(text2, "video", false)) {
            return "Video";
        }
        if (StringUtils.contains(text2, "audio", false) || StringUtils.contains(text2, "voice", false)) {
            return "Voice message";
        }
        if (StringUtils.contains(text2, "photo", false) || StringUtils.contains(text2, "picture", false) || StringUtils.contains(text2, "image", false) || StringUtils.contains(text2, "gif", false) || StringUtils.contains(text2, "sticker", false)) {
            return "Picture";
        }
        return StringUtils.contains(text2, "file", false) ? "Attachment" : "Picture message";
    }

    /**
     * Real text, meaning non-empty after trimming and not media text, is returned as it is.
     * Otherwise the MIME list decides in this order: any image other than SVG, then any video,
     * then any audio, then "Attachment" for any other entry. So ["audio/ogg","image/png"] gives
     * "Picture". With no MIME types, empty text gives "" and media text goes to mediaLabel.
     * Example: "Sent a photo" with ["video/mp4"] gives "Video".
     */
    public static String previewText(String text, List list) {
        String cleared = StringUtils.trim(text).toString();
        if (cleared.length() > 0 && !isMediaText(cleared)) {
            return cleared;
        }
        if (!list.isEmpty()) {
            for (String media : (List<String>) list) {
                if (StringPrefixes.startsWith(media, "image/", false) && !media.equals("image/svg+xml")) {
                    return "Picture";
                }
            }
        }
        if (!list.isEmpty()) {
            Iterator iterator = list.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                if (StringPrefixes.startsWith((String) iterator.next(), "video/", false)) {
                    return "Video";
                }
            }
        }
        if (!list.isEmpty()) {
            Iterator iterator2 = list.iterator();
            while (true) {
                if (!iterator2.hasNext()) {
                    break;
                }
                if (StringPrefixes.startsWith((String) iterator2.next(), "audio/", false)) {
                    return "Voice message";
                }
            }
        }
        if (!list.isEmpty()) {
            return "Attachment";
        }
        if (cleared.length() == 0) {
            return "";
        }
        return mediaLabel(cleared);
    }

    // Always negative, so it cannot clash with a thread id of Android's database
    public static long stableThreadId(String conversationId) {
        return -1L - (conversationId.hashCode() & 0x7fffffffL);
    }

    /**
     * A one-to-one chat whose first address normalizes as a business sender is looked up among the
     * cached bot addresses. The entry must end with the RCS bot domain, ignoring case, and
     * normalize to the same value. A hit uses Android's thread for it; no hit or a failure gives
     * the negative id of "business:" plus the normalized value. Otherwise any addresses go to
     * Android's thread table, and a title-only one-to-one chat uses the local database. Every
     * failure falls through to the negative id of the conversation id.
     */
    public static long resolveThreadId(Context context, ParsedNotification parsed) {
        Context context2 = context;
        boolean z = parsed.group;
        List list = parsed.addresses;
        String canonicalOf = null;
        String firstAddress;
        // Group chats never get a business key here, even when their first address would
        // normalize.
        if (!z && (firstAddress = (String) CollectionUtils.firstOrNull(list)) != null) {
            canonicalOf = BotSenderUtil.normalizeSender(firstAddress);
        }
        if (canonicalOf != null) {
            try {
                Iterable addresses = getBotAddresses(context2);
                String addressFor = null;
                for (Object candidate : addresses) {
                    String address = (String) candidate;
                    if (StringPrefixes.endsWith(StringUtils.trim(address).toString(), "@bot.rcs.google.com", true) && Objects2.areEqual(BotSenderUtil.normalizeSender(address), canonicalOf)) {
                        addressFor = address;
                        break;
                    }
                }
                String address2 = addressFor;
                if (address2 != null) {
                    return Telephony.Threads.getOrCreateThreadId(context2, SetUtils.singleton(address2));
                }
            } catch (Exception unused) {
            }
            return stableThreadId("business:".concat(canonicalOf));
        } else if (!parsed.addresses.isEmpty()) {
            try {
                return Telephony.Threads.getOrCreateThreadId(context2, CollectionUtils.toSet(parsed.addresses));
            } catch (Exception unused2) {
            }
        } else if (!parsed.group) {
            try {
                String str = parsed.title;
                String recipient = str;
                // A blank title is treated like a missing one, so no lookup by name is done.
                if (str != null) {
                    if (StringUtils.isBlank(recipient)) {
                        recipient = null;
                    }
                    if (recipient != null) {
                        Number threadIdFor = MessageDatabase.lock.getDatabase(context2).threadIdFor(recipient, parsed.conversationId);
                        if (threadIdFor != null) {
                            return threadIdFor.longValue();
                        }
                    }
                }
            } catch (Exception unused3) {
            }
        }
        return stableThreadId(parsed.conversationId);
    }

    /**
     * Runs withTheirThreads in every case. For a non-business sender it only does that. For a
     * business sender it then gathers the other threads kept for the same business and folds those
     * that hold nothing into threadId through ArchiveStore.updateThreadFlags. The database checks
     * before the callback are made first so that they see the state the callback has not yet
     * changed. Errors after the callback are logged and never thrown.
     */
    public static void mergeBusinessThreads(Context context, ParsedNotification parsed, long threadId, Runnable withTheirThreads) {
        String conversationId = parsed.conversationId;
        boolean z = parsed.group;
        List list = parsed.addresses;
        String canonicalOf = null;
        String firstAddress;
        if (!z && (firstAddress = (String) CollectionUtils.firstOrNull(list)) != null) {
            canonicalOf = BotSenderUtil.normalizeSender(firstAddress);
        }
        if (canonicalOf == null) {
            withTheirThreads.run();
            return;
        }
        MessageDatabase database = MessageDatabase.lock.getDatabase(context);
        Long tiedByPointer = null;
        try {
            // The thread saved for this conversation counts as a candidate only when
            // isThreadLinked also holds. A failed query leaves tiedByPointer null.
            Cursor cursor = database.getReadableDatabase().rawQuery("SELECT thread FROM conv WHERE conv = ?", new String[]{conversationId});
            Long l;
            try {
                if (cursor.moveToFirst()) {
                    l = Long.valueOf(cursor.getLong(0));
                } else {
                    l = null;
                }
            } catch (Throwable th) {
                IntSets.closeFinally(cursor, th);
                throw th;
            }
            cursor.close();
            if (l != null && database.isThreadLinked(conversationId)) {
                tiedByPointer = l;
            }
        } catch (Exception unused) {
        }
        boolean conversationMissedMessages = false;
        // Only the bridge's own negative ids are checked; the flag is true when that thread had no
        // message before the callback ran.
        if (threadId < 0) {
            try {
                if (database.getMessages(1, threadId).isEmpty()) {
                    conversationMissedMessages = true;
                }
            } catch (Exception unused2) {
            }
        }
        withTheirThreads.run();
        try {
            ArchiveStore store = new ArchiveStore(context);
            // The candidates are the union of the threads threadsFor reports for this business and
            // title, plus the linked thread when there is one.
            Iterable a = SetUtils.union(database.threadsFor(threadId, canonicalOf, parsed.title), tiedByPointer != null ? ListCopier.singletonList(tiedByPointer) : NoElements.LIST);
            HashSet strays = new HashSet();
            for (Object it : a) {
                long id = ((Number) it).longValue();
                // A candidate is a stray when it is not the target and has no message in the
                // database. A positive id must also hold nothing in the archive store; negative
                // ids skip that check.
                if (id != threadId && database.getMessages(1, id).isEmpty() && (id < 0 || !store.hasMessages(id))) {
                    strays.add(it);
                }
            }
            if (!strays.isEmpty()) {
                store.updateThreadFlags(strays, threadId, conversationMissedMessages);
                DevLog.INSTANCE.appendLog(context, "bridge", "a business's chat was kept in " + strays.size() + " more " + (strays.size() == 1 ? "thread" : "threads") + " of its own: now one conversation, " + (threadId > 0 ? "the one Android's database has for it" : "the bridge's (Android's database has none for it)"));
                // Called only when at least one stray thread was folded in.
                Clock.ackAfter(-1L);
            }
        } catch (Exception e) {
            DevLog.INSTANCE.appendLog(context, "bridge", "a business's conversations not brought together: " + e.getClass().getSimpleName());
        }
    }

    /**
     * Lower-cases the name first, so the check ignores case. The name must begin with "incoming_"
     * and contain one of the four download states. Example: "INCOMING_AWAITING_AUTO_DOWNLOAD"
     * gives true, and "outgoing_downloading" gives false.
     */
    public static boolean isPendingIncomingMedia(String name) {
        String lowerName = name.toLowerCase(Locale.ROOT);
        return StringPrefixes.startsWith(lowerName, "incoming_", false) && (StringUtils.contains(lowerName, "downloading", false) || StringUtils.contains(lowerName, "retrying_auto_download", false) || StringUtils.contains(lowerName, "retrying_manual_download", false) || StringUtils.contains(lowerName, "awaiting_auto_download", false));
    }

    public static final String describeAddress(String to) {
        if (to == null || StringUtils.isBlank(to)) {
            return "nothing";
        }
        if (StringUtils.containsChar(to, '@')) {
            return "an address at " + StringUtils.take(40, StringUtils.substringAfter(to, '@', to));
        }
        return NumberUtils.extractTrailingDigits(to) != null ? "a number" : "something else, " + to.length() + " long";
    }

    /**
     * Goes through getConversations in order and returns the first conversation that passes any of
     * three tests. The first test compares the sets of digit strings pulled from each address, so
     * order and duplicates do not matter, and it runs only when at least one address yields
     * digits. The second is an exact single participant equal to the single given address. The
     * third is a one-to-one conversation whose first participant normalizes to the same business
     * sender. No match gives null.
     */
    public static ThreadRecord findConversation(MessageDatabase database, List addresses) {
        ArrayList numbers = new ArrayList();
        Iterator iterator = addresses.iterator();
        while (iterator.hasNext()) {
            String number = NumberUtils.extractTrailingDigits((String) iterator.next());
            if (number != null) {
                numbers.add(number);
            }
        }
        Collection wanted = CollectionUtils.toSet(numbers);
        String first = (String) CollectionUtils.firstOrNull(addresses);
        String business = first != null ? BotSenderUtil.normalizeSender(first) : null;
        ListIterator conversations = database.getConversations().listIterator(0);
        while (conversations.hasNext()) {
            ThreadRecord conversation = (ThreadRecord) conversations.next();
            if (!wanted.isEmpty()) {
                ArrayList theirNumbers = new ArrayList();
                for (String address : (Iterable<String>) conversation.participants) {
                    String number = NumberUtils.extractTrailingDigits(address);
                    if (number != null) {
                        theirNumbers.add(number);
                    }
                }
                if (CollectionUtils.toSet(theirNumbers).equals(wanted)) {
                    return conversation;
                }
            }
            String address = (String) CollectionUtils.singleOrNull(conversation.participants);
            if (addresses.size() == 1 && address != null && address.equals(addresses.get(0))) {
                return conversation;
            }
            if (business == null) {
                continue;
            }
            String theirs = null;
            String firstTheirs;
            if (!conversation.isGroup && (firstTheirs = (String) CollectionUtils.firstOrNull(conversation.participants)) != null) {
                theirs = BotSenderUtil.normalizeSender(firstTheirs);
            }
            if (Objects2.areEqual(theirs, business)) {
                return conversation;
            }
        }
        return null;
    }

    public static Long findMmsThreadId(Context context, long postTime, ArrayList list) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // Looks at no more than the six newest inbox MMS dated from two minutes before the
            // post time. The provider's date is in seconds, so the bound is divided by 1000.
            // Example: postTime 1000000 ms gives (1000000 - 120000) / 1000 = 880.
            Cursor mms = resolver.query(Uri.parse("content://mms/inbox"), new String[]{"_id", "thread_id"}, "date >= ?", new String[]{String.valueOf((postTime - 120000) / 1000)}, "date DESC LIMIT 6");
            if (mms == null) {
                return null;
            }
            Long fromListOfOne = null;
            try {
                // Stops at the first message that qualifies, so the newest one wins.
                while (fromListOfOne == null && mms.moveToNext()) {
                    Cursor people = resolver.query(Uri.parse("content://mms/" + mms.getLong(0) + "/addr"), new String[]{"address", "type"}, null, null, null);
                    String foreman = null;
                    boolean mine = false;
                    int total = 0;
                    if (people != null) {
                        try {
                            // total counts every address row of the message, the sender's
                            // included.
                            while (people.moveToNext()) {
                                total++;
                                // 137 marks the sender's address of an MMS
                                if (people.getInt(1) == 137) {
                                    foreman = people.getString(0);
                                }
                            }
                        } catch (Throwable th) {
                            IntSets.closeFinally(people, th);
                            throw th;
                        }
                        people.close();
                    }
                    // With no known sender addresses, every message passes this test and only the
                    // row count decides.
                    if (list.isEmpty()) {
                        mine = true;
                    } else if (foreman != null && !list.isEmpty()) {
                        Iterator it = list.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            } else if (PhoneNumbers.phoneNumbersMatch((String) it.next(), foreman)) {
                                mine = true;
                                break;
                            }
                        }
                    }
                    // A message qualifies only with three or more address rows and a passing
                    // sender test. Its thread_id column is the result.
                    if (total >= 3 && mine) {
                        fromListOfOne = Long.valueOf(mms.getLong(1));
                    }
                }
            } catch (Throwable th) {
                IntSets.closeFinally(mms, th);
                throw th;
            }
            mms.close();
            return fromListOfOne;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Parses each stored value as the JSON written by saveChannelSettings into a map. A value that
     * is not a string, or whose id, name, importance or seen is missing or of the wrong type,
     * throws and is skipped. loud is true for importance 3 or more and popup for 4 or more. The
     * list is then sorted with the comparator built from ChannelSortKey.
     */
    public static List loadChannelSettings(Context context) {
        Map mapOf;
        Iterable all = context.getSharedPreferences("gm_channels", 0).getAll().values();
        Collection arrayList = new ArrayList();
        for (Object obj : all) {
            mapOf = null;
            try {
                String f = (String) obj;
                JSONObject jSONObject = new JSONObject(f);
                int optInt = jSONObject.getInt("importance");
                CacheEntry pair = new CacheEntry("id", jSONObject.getString("id"));
                CacheEntry pair2 = new CacheEntry("name", jSONObject.getString("name"));
                CacheEntry pair3 = new CacheEntry("importance", Integer.valueOf(optInt));
                CacheEntry pair4 = new CacheEntry("loud", Boolean.valueOf(optInt >= 3));
                CacheEntry pair5 = new CacheEntry("popup", Boolean.valueOf(optInt >= 4));
                String optString = jSONObject.optString("conversation");
                // optString gives "" for a missing key and "null" for the JSONObject.NULL that
                // saveChannelSettings writes, and both become a null conversation.
                if (optString.length() <= 0 || optString.equals("null")) {
                    optString = null;
                }
                CacheEntry pair6 = new CacheEntry("conversation", optString);
                String optString2 = jSONObject.optString("title");
                if (optString2.length() <= 0 || optString2.equals("null")) {
                    optString2 = null;
                }
                mapOf = JsonMaps.mapOf(new CacheEntry[]{pair, pair2, pair3, pair4, pair5, pair6, new CacheEntry("title", optString2), new CacheEntry("seen", Long.valueOf(jSONObject.getLong("seen")))});
            } catch (Exception unused) {
                mapOf = null;
            }
            if (mapOf != null) {
                arrayList.add(mapOf);
            }
        }
        return CollectionUtils.sortedWith((List) arrayList, new KeyComparator(new ChannelSortKey(3)));
    }

    // The bot addresses are loaded again when the cached ones are older than 30 seconds
    private static Iterable getBotAddresses(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        CacheEntry cacheEntry = cache;
        if (cacheEntry != null) {
            long age = currentTimeMillis - ((Number) cacheEntry.first).longValue();
            // A negative age, from a clock set back, forces a reload, as does a null list.
            // Example: a 30000 ms old entry is reused, and a 30001 ms old one is not.
            if (0 <= age && age < 30001) {
                Iterable cached = (List) cacheEntry.second;
                if (cached != null) {
                    return cached;
                }
            }
        }
        // The reload is stored together with the time read at the start of this call.
        Iterable botAddresses2 = new ArchiveStore(context).matchingCanonicalAddresses();
        cache = new CacheEntry(Long.valueOf(currentTimeMillis), botAddresses2);
        return botAddresses2;
    }

    /**
     * Tries the messaging app's launch intent, or the market details link when the app has none.
     * If starting that activity throws, it tries the web store page. The result is false only when
     * that last try also throws.
     */
    public static boolean openMessagesApp(Context context) {
        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage("com.google.android.apps.messaging");
        if (launchIntentForPackage != null) {
            launchIntentForPackage = launchIntentForPackage.addFlags(268435456);
        } else {
            launchIntentForPackage = null;
        }
        Intent intent = launchIntentForPackage;
        boolean z = true;
        if (intent == null) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.google.android.apps.messaging")).addFlags(268435456);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception unused) {
            try {
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.messaging")).addFlags(268435456));
            } catch (Exception unused2) {
                z = false;
            }
            return z;
        }
    }

    public static Intent notificationListenerSettingsIntent(Context context) {
        // The listener component is passed as its flattened string, the form this settings screen
        // reads, so the screen opens for GmListener directly.
        Intent addFlags = new Intent("android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS").putExtra("android.provider.extra.NOTIFICATION_LISTENER_COMPONENT_NAME", new ComponentName(context, GmListener.class).flattenToString()).addFlags(268435456);
        return addFlags;
    }

    /**
     * A null channel writes nothing. Entries are keyed by channel id, so saving again overwrites,
     * and seen is the save time. A null name falls back to the id, and a null conversation id or
     * title is written as JSONObject.NULL. apply writes in the background.
     */
    public static void saveChannelSettings(Context context, NotificationChannel channel, String str) throws JSONException {
        if (channel != null) {
            JSONObject object = new JSONObject().put("id", channel.getId());
            CharSequence name = channel.getName();
            String channelName;
            if (name == null || (channelName = name.toString()) == null) {
                channelName = channel.getId();
            }
            Object conversationId = channel.getConversationId();
            JSONObject settings = object.put("name", channelName).put("importance", channel.getImportance()).put("sound", channel.getSound() != null).put("vibrate", channel.shouldVibrate()).put("conversation", conversationId == null ? JSONObject.NULL : conversationId).put("title", str == null ? JSONObject.NULL : str).put("seen", System.currentTimeMillis());
            context.getSharedPreferences("gm_channels", 0).edit().putString(channel.getId(), settings.toString()).apply();
        }
    }

    /**
     * The conversation extra is added only when given. If the channel screen cannot be started,
     * the app-level notification screen is tried and its result returned.
     */
    public static boolean openChannelSettings(Context context, String channelId, String conversationId) {
        Intent intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", "com.google.android.apps.messaging").putExtra("android.provider.extra.CHANNEL_ID", channelId);
        if (conversationId != null) {
            intent.putExtra("android.provider.extra.CONVERSATION_ID", conversationId);
        }
        Intent addFlags = intent.addFlags(268435456);
        try {
            context.startActivity(addFlags);
            return true;
        } catch (Exception unused) {
            return openAppNotificationSettings(context);
        }
    }

    public static boolean openAppNotificationSettings(Context context) {
        try {
            context.startActivity(new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", "com.google.android.apps.messaging").addFlags(268435456));
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    public static KeptThreadState processNotification(Context context, StatusBarNotification sbn) throws IOException, JSONException {
        // A null parse covers notifications that carry no messages array and group summaries;
        // nothing is stored for them.
        ParsedNotification parsed = parseNotification(context, sbn);
        if (parsed == null) {
            return null;
        }
        boolean z = parsed.group;
        List<Message2> parts = parsed.parts;
        String conversationId = parsed.conversationId;
        Notification notification = sbn.getNotification();
        Notification.Action[] actions = notification.actions;
        if (actions == null) {
            actions = new Notification.Action[0];
        }
        Notification.Action action = null;
        Notification.Action action2 = null;
        // The reply action is the first one with a free-form remote input. The mark-as-read action
        // is taken anew on each match, so the last such action is kept.
        for (Notification.Action action3 : actions) {
            if (action == null) {
                RemoteInput[] remoteInputs = action3.getRemoteInputs();
                if (remoteInputs != null) {
                    for (RemoteInput remoteInput : remoteInputs) {
                        if (remoteInput.getAllowFreeFormInput()) {
                            action = action3;
                            break;
                        }
                    }
                }
            }
            if (action3.getSemanticAction() == Notification.Action.SEMANTIC_ACTION_MARK_AS_READ) {
                action2 = action3;
            }
        }
        ReplyAction pending = null;
        Notification.Action action4 = action;
        // The action was picked for having a free-form input, so this search finds it again. Its
        // intent is required to be non-null.
        if (action4 != null) {
            RemoteInput[] remoteInputs = action4.getRemoteInputs();
            int length = remoteInputs.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    throw new NoSuchElementException("Array contains no element matching the predicate.");
                }
                RemoteInput replyInput = remoteInputs[i];
                if (replyInput.getAllowFreeFormInput()) {
                    pending = new ReplyAction(Objects.requireNonNull(action4.actionIntent), replyInput, action2 != null ? action2.actionIntent : null);
                    break;
                }
                i++;
            }
        }
        ReplyAction fresh = pending;
        if (fresh != null) {
            pendingReplies.put(conversationId, fresh);
        }
        MessageDatabase database = MessageDatabase.lock.getDatabase(context);
        // Only incoming parts supply sender addresses for the MMS lookup.
        List arrayList = new ArrayList();
        for (Object obj3 : parts) {
            if (!((Message2) obj3).outgoing) {
                arrayList.add(obj3);
            }
        }
        ArrayList senderAddresses = new ArrayList();
        int size = arrayList.size();
        int index = 0;
        while (index < size) {
            Object obj4 = arrayList.get(index);
            index++;
            String address = ((Message2) obj4).address;
            if (address != null) {
                senderAddresses.add(address);
            }
        }
        Long threadId = null;
        if (z) {
            String title = parsed.title;
            if (title != null) {
                // For a group with a title, prefers the thread of another group conversation with
                // the same title that has at least one message carrying a gm_id, taking the most
                // recently updated one.
                Cursor rawQuery = database.getReadableDatabase().rawQuery("SELECT c.thread FROM conv c WHERE c.grp = 1 AND c.title = ? AND c.conv != ? "
                        + "AND EXISTS (SELECT 1 FROM msg m WHERE m.conv = c.conv AND m.gm_id IS NOT NULL) "
                        + "ORDER BY c.updated DESC LIMIT 1", new String[]{title, conversationId});
                Long sharedThread;
                try {
                    if (rawQuery.moveToFirst()) {
                        sharedThread = Long.valueOf(rawQuery.getLong(0));
                    } else {
                        sharedThread = null;
                    }
                } catch (Throwable th) {
                    IntSets.closeFinally(rawQuery, th);
                    throw th;
                }
                rawQuery.close();
                // With no such thread, the MMS provider is asked; that can also give null.
                threadId = sharedThread != null ? sharedThread : findMmsThreadId(context, sbn.getPostTime(), senderAddresses);
            } else {
                threadId = findMmsThreadId(context, sbn.getPostTime(), senderAddresses);
            }
        }
        // The negative hash is the fallback. One-to-one chats always go through resolveThreadId,
        // and groups keep the hash when neither lookup found a thread.
        long conversationThreadId = stableThreadId(conversationId);
        if (!z) {
            conversationThreadId = resolveThreadId(context, parsed);
        } else if (threadId != null) {
            conversationThreadId = threadId.longValue();
        }
        // ThreadTask is the callback that mergeBusinessThreads runs between its checks before and
        // after.
        mergeBusinessThreads(context, parsed, conversationThreadId, new ThreadTask(database, parsed, conversationThreadId));
        boolean stored = false;
        boolean justArrived = false;
        for (Message2 part : parts) {
            String attachments = null;
            if (part.mime != null) {
                // The media id hashes the conversation, time and direction, so a part seen again
                // in a later notification maps to the same cache file. An unknown MIME type gets
                // the "bin" extension.
                long mediaLink = GoogleMessagesBridge.hashToId("note:" + conversationId + ":" + part.time + ":" + part.outgoing);
                String guessExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(part.mime);
                if (guessExtension == null) {
                    guessExtension = "bin";
                }
                File cacheDirectory = new File(context.getCacheDir(), "gmmedia");
                cacheDirectory.mkdirs();
                File file = new File(cacheDirectory, mediaLink + "." + guessExtension);
                // A non-empty cached file is reused without reading the URI again.
                if (file.length() > 0) {
                    MessageDatabase.lock.getDatabase(context).insertPart(mediaLink, "note:" + part.uri, "", part.mime, null, null, null);
                    attachments = new JSONArray().put(new JSONObject().put("id", mediaLink).put("type", part.mime).put("name", "")).toString();
                } else {
                    boolean readIt = false;
                    // Reads the content URI at most until one failure, which is recorded in
                    // failedDownloads and logged only by exception class.
                    if (part.uri != null && !failedDownloads.contains(Long.valueOf(mediaLink))) {
                        try {
                            InputStream input = context.getContentResolver().openInputStream(Uri.parse(part.uri));
                            if (input != null) {
                                try {
                                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                                    try {
                                        StreamCopier.copy(input, fileOutputStream, 8192);
                                    } catch (Throwable th) {
                                        IntSets.closeFinally(fileOutputStream, th);
                                        throw th;
                                    }
                                    fileOutputStream.close();
                                } catch (Throwable th) {
                                    IntSets.closeFinally(input, th);
                                    throw th;
                                }
                                input.close();
                            }
                            if (file.length() > 0) {
                                readIt = true;
                            }
                        } catch (Exception exception) {
                            failedDownloads.add(Long.valueOf(mediaLink));
                            DevLog.INSTANCE.appendLog(context, "bridge", "picture of a notification not readable: " + exception.getClass().getSimpleName());
                        }
                    }
                    if (readIt) {
                        MessageDatabase.lock.getDatabase(context).insertPart(mediaLink, "note:" + part.uri, "", part.mime, null, null, null);
                        attachments = new JSONArray().put(new JSONObject().put("id", mediaLink).put("type", part.mime).put("name", "")).toString();
                    } else {
                        // An empty or partial copy is removed, and the message is stored with a
                        // "missing" attachment entry that has no id.
                        file.delete();
                        attachments = new JSONArray().put(new JSONObject().put("type", part.mime).put("missing", true)).toString();
                    }
                }
            }
            // Only parts that insertMessage reports as new set the flags; justArrived needs a new
            // incoming part.
            if (database.insertMessage(conversationId, part, attachments)) {
                stored = true;
                if (!part.outgoing) {
                    justArrived = true;
                }
            }
        }
        // A new incoming message brings the thread back from the archive, and a failure there is
        // only logged.
        if (justArrived) {
            try {
                new ArchiveStore(context).unarchive(conversationThreadId);
            } catch (Exception exception2) {
                DevLog.INSTANCE.appendLog(context, "bridge", "back from the archive: " + exception2.getClass().getSimpleName());
            }
        }
        // The empty-parts flag tells the caller that the notification had messages but none were
        // kept, for example all redacted.
        return new KeptThreadState(conversationThreadId, stored, justArrived, parts.isEmpty(), parsed.conversationId, parsed.group, senderAddresses);
    }

    private static ParsedNotification parseNotification(Context context, StatusBarNotification sbn) {
        Parcelable[] messages;
        Notification notification = sbn.getNotification();
        // Group summaries are treated as having no extras, so they yield null.
        Bundle extras2 = notification != null && (notification.flags & Notification.FLAG_GROUP_SUMMARY) == 0 ? notification.extras : null;
        if (extras2 != null && (messages = extras2.getParcelableArray("android.messages")) != null) {
            boolean isGroup = extras2.getBoolean("android.isGroupConversation", false);
            CharSequence charSequence = extras2.getCharSequence("android.conversationTitle");
            if (charSequence == null) {
                charSequence = extras2.getCharSequence("android.title");
            }
            String title = charSequence != null ? charSequence.toString() : null;
            Person me = (Person) extras2.getParcelable("android.messagingUser");
            // The conversation id is the shortcut id, or failing that the tag, or failing that the
            // numeric notification id.
            String conversationId = notification.getShortcutId();
            if (conversationId == null && (conversationId = sbn.getTag()) == null) {
                conversationId = String.valueOf(sbn.getId());
            }
            Set others = new LinkedHashSet();
            List parts = new ArrayList();
            Person senderPerson = null;
            for (Object message : messages) {
                Bundle bundle = message instanceof Bundle ? (Bundle) message : null;
                if (bundle != null) {
                    CharSequence messageText = bundle.getCharSequence("text");
                    String text = messageText != null ? messageText.toString() : null;
                    if (text != null) {
                        String fallback = text;
                        // The redacted flag is read from the notification's own extras, and
                        // messages matching it or the placeholder text are dropped.
                        if (!sbn.getNotification().extras.getBoolean("android.redacted", false) && !redactedTexts.contains(text)) {
                            Long it = Long.valueOf(bundle.getLong("time", 0));
                            Long timestamp = it;
                            // A missing or non-positive time falls back to the post time.
                            if (it.longValue() <= 0) {
                                timestamp = null;
                            }
                            long time = timestamp != null ? timestamp.longValue() : sbn.getPostTime();
                            Person sender = (Person) bundle.getParcelable("sender_person");
                            CharSequence charSequence2 = sender != null ? sender.getName() : null;
                            String name = charSequence2 != null ? charSequence2.toString() : null;
                            if (name == null) {
                                CharSequence charSequence3 = bundle.getCharSequence("sender");
                                name = charSequence3 != null ? charSequence3.toString() : null;
                            }
                            // A message is the user's own when it has neither a sender person nor
                            // sender text, or when its sender matches the messaging user by key or
                            // by URI.
                            boolean mine = (sender == null && bundle.getCharSequence("sender") == null) || (me != null && sender != null && ((me.getKey() != null && Objects2.areEqual(me.getKey(), sender.getKey())) || (me.getUri() != null && Objects2.areEqual(me.getUri(), sender.getUri()))));
                            String address = null;
                            if (!mine && sender != null) {
                                String uri = sender.getUri();
                                if (uri == null) {
                                    String key = sender.getKey();
                                    if (key != null) {
                                        // With no URI, a key with trailing digits is cut at its
                                        // delimiter, a key that normalizes as a business sender is
                                        // kept whole, and any other key gives no address.
                                        address = NumberUtils.extractTrailingDigits(key) != null ? NumberUtils.trimAtDelimiter(key) : BotSenderUtil.normalizeSender(key) != null ? key : null;
                                    }
                                } else if (StringPrefixes.startsWith(uri, "tel:", false)) {
                                    String decode = Uri.decode(StringUtils.removePrefix(uri, "tel:"));
                                    if (!StringUtils.isBlank(decode)) {
                                        address = decode;
                                    }
                                } else if (StringPrefixes.startsWith(uri, "mailto:", false)) {
                                    address = Uri.decode(StringUtils.removePrefix(uri, "mailto:"));
                                } else if (StringPrefixes.startsWith(uri, "content://com.android.contacts", false)) {
                                    Uri parse = Uri.parse(uri);
                                    try {
                                        Cursor contact = context.getContentResolver().query(parse, new String[]{"_id"}, null, null, null);
                                        if (contact != null) {
                                            Long id;
                                            try {
                                                if (contact.moveToFirst()) {
                                                    id = Long.valueOf(contact.getLong(0));
                                                } else {
                                                    id = null;
                                                }
                                            } catch (Throwable th) {
                                                IntSets.closeFinally(contact, th);
                                                throw th;
                                            }
                                            contact.close();
                                            if (id != null) {
                                                long contact2 = id.longValue();
                                                // A contacts URI becomes the contact's phone number,
                                                // primary first through is_primary DESC. Any lookup
                                                // failure leaves the address null.
                                                Cursor plain = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"data1", "is_primary"}, "contact_id = ?", new String[]{String.valueOf(contact2)}, "is_primary DESC");
                                                if (plain != null) {
                                                    try {
                                                        if (plain.moveToFirst()) {
                                                            address = plain.getString(0);
                                                        }
                                                    } catch (Throwable th) {
                                                        IntSets.closeFinally(plain, th);
                                                        throw th;
                                                    }
                                                    plain.close();
                                                }
                                            }
                                        }
                                    } catch (Exception unused) {
                                        address = null;
                                    }
                                } else {
                                    // Other URIs use the decoded part after a colon only if it
                                    // normalizes as a business sender, and the key is tried the
                                    // same way after that.
                                    int colon = StringUtils.lastIndexOf(uri, ':', 6);
                                    String tail = colon != -1 ? uri.substring(colon + 1) : uri;
                                    String decode2 = Uri.decode(tail);
                                    address = BotSenderUtil.normalizeSender(decode2) != null ? decode2 : null;
                                    if (address == null && (address = sender.getKey()) != null) {
                                        address = BotSenderUtil.normalizeSender(address) != null ? address : null;
                                    }
                                }
                            }
                            if (address != null) {
                                others.add(address);
                            } else if (!mine && sender != null) {
                                senderPerson = sender;
                            }
                            String type = bundle.getString("type");
                            String mimeType = null;
                            if (type != null) {
                                String trimmed = StringUtils.trim(type).toString();
                                if (trimmed != null) {
                                    String lowerCase = trimmed.toLowerCase(Locale.ROOT);
                                    if (lowerCase.length() <= 0 || StringPrefixes.startsWith(lowerCase, "text/", false)) {
                                        lowerCase = null;
                                    }
                                    mimeType = lowerCase;
                                }
                            }
                            Uri media = mimeType != null ? (Uri) bundle.getParcelable("uri") : null;
                            String mediaUri = media != null ? media.toString() : null;
                            // Placeholder text such as "Photo" is cleared when real media is
                            // attached, so only real text is kept.
                            if (mimeType != null && isMediaText(fallback)) {
                                fallback = "";
                            }
                            parts.add(new Message2(fallback, time, mine ? null : name, address, mine, mimeType, mediaUri));
                        }
                    }
                }
            }
            // Returns null only when the messages array is empty; if messages existed but all were
            // dropped, an empty parts list comes back.
            if (parts.isEmpty() && messages.length == 0) {
                return null;
            }
            List realPaths = new ArrayList();
            for (Object obj : parts) {
                if (!((Message2) obj).outgoing) {
                    realPaths.add(obj);
                }
            }
            List senders = new ArrayList();
            for (Object obj2 : realPaths) {
                String str3 = ((Message2) obj2).sender;
                if (str3 != null) {
                    senders.add(str3);
                }
            }
            boolean isEffectivelyGroup;
            if (!isGroup) {
                // Several distinct sender names make it a group even when not flagged so
                List names = new ArrayList(CollectionSizes.sizeOrDefault(senders));
                for (Object sender : senders) {
                    names.add(StringUtils.trim((String) sender).toString().toLowerCase(Locale.ROOT));
                }
                isEffectivelyGroup = CollectionUtils.toSet(names).size() > 1;
            } else {
                isEffectivelyGroup = true;
            }
            // A one-to-one chat with no address takes its title as the number when the title has
            // trailing digits.
            if (others.isEmpty() && !isEffectivelyGroup && title != null && NumberUtils.extractTrailingDigits(title) != null) {
                others.add(NumberUtils.trimAtDelimiter(title));
            }
            if (senderPerson != null && others.isEmpty() && !isEffectivelyGroup && alertedShortcuts.add(conversationId)) {
                DevLog uplink = DevLog.INSTANCE;
                Person person = senderPerson;
                String uri2 = person.getUri();
                // The log gives only the URI scheme, cut to 20 characters, and describeAddress
                // summaries, never the full URI or key.
                String describeAddress = uri2 != null ? StringUtils.take(20, StringUtils.substringBefore(uri2, ':')) : "none";
                String uri3 = person.getUri();
                if (uri3 != null) {
                    int colon = StringUtils.lastIndexOf(uri3, ':', 6);
                    if (colon != -1) {
                        uri3 = uri3.substring(colon + 1);
                    }
                }
                String describeAddress2 = describeAddress(uri3);
                String describeKey = describeAddress(person.getKey());
                uplink.appendLog(context, "bridge", "a one-to-one notification gave no address: " + ("its uri is " + describeAddress + " (" + describeAddress2 + "), its key " + describeKey));
            }
            String useAsTheirNumber;
            // Exactly one address in a one-to-one chat is filled into every incoming part that
            // lacks one.
            if (isEffectivelyGroup || others.size() != 1) {
                useAsTheirNumber = null;
            } else {
                useAsTheirNumber = (String) CollectionUtils.first(others);
            }
            if (useAsTheirNumber != null) {
                List fixed = new ArrayList(CollectionSizes.sizeOrDefault(parts));
                for (Object obj3 : parts) {
                    Message2 part = (Message2) obj3;
                    if (!part.outgoing && part.address == null) {
                        part = new Message2(part.text, part.time, part.sender, useAsTheirNumber, part.outgoing, part.mime, part.uri);
                    }
                    fixed.add(part);
                }
                parts = fixed;
            }
            return new ParsedNotification(conversationId, title, isEffectivelyGroup, CollectionUtils.toList(others), parts);
        }
        return null;
    }

    /**
     * When connected, finds the newest message of the conversation that has a gm_id, marks the
     * conversation read in unreadFlags and starts a background thread for it; without such a
     * message it does nothing there. When not connected it only logs. In both cases the stored
     * mark-as-read intent is then sent, and failures there are ignored. A missing appContext
     * throws before anything else happens.
     */
    public static void markConversationRead(Context context, String conversationId) {
        if (GoogleMessagesBridge.connected) {
            String str = null;
            Context appContext = GoogleMessagesBridge.appContext;
            if (appContext == null) {
                Objects2.throwUninitialized("app");
                throw null;
            }
            Cursor query = MessageDatabase.lock.getDatabase(appContext).getReadableDatabase().rawQuery("SELECT gm_id FROM msg WHERE conv = ? AND gm_id IS NOT NULL ORDER BY time DESC LIMIT 1", new String[]{conversationId});
            try {
                if (query.moveToFirst()) {
                    str = query.getString(0);
                }
            } catch (Throwable th) {
                IntSets.closeFinally(query, th);
                throw th;
            }
            query.close();
            if (str != null) {
                GoogleMessagesBridge.unreadFlags.put(conversationId, Boolean.FALSE);
                new Thread(new DispatchRunnable2(19, conversationId, str)).start();
            }
        } else {
            Context context2 = GoogleMessagesBridge.appContext;
            if (context2 == null) {
                Objects2.throwUninitialized("app");
                throw null;
            }
            DevLog.INSTANCE.appendLog(context2, "gmweb", "read: not connected to Google Messages, so " + conversationId + " is read in Uplink alone");
        }
        try {
            // The entry stays in pendingReplies, so a later call sends the same intent again, and
            // a cancelled intent's exception is swallowed.
            ReplyAction pendingReply = (ReplyAction) pendingReplies.get(conversationId);
            if (pendingReply != null) {
                PendingIntent pendingIntent = pendingReply.markReadIntent;
                if (pendingIntent != null) {
                    pendingIntent.send();
                }
            }
        } catch (Exception unused2) {
        }
    }

    /**
     * Any exception, including a null RoleManager, gives false, as does an unavailable role or one
     * that is not held.
     */
    public static boolean isDefaultSmsApp(Context ctx) {
        try {
            RoleManager roleManager = ctx.getSystemService(RoleManager.class);
            if (roleManager.isRoleAvailable("android.app.role.SMS") && roleManager.isRoleHeld("android.app.role.SMS")) {
                return true;
            }
        } catch (Exception unused) {
        }
        return false;
    }
}
