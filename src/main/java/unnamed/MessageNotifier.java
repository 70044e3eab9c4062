/*
 * Decides whether a new message in a thread becomes a notification, and builds and posts it.
 * showMessageNotification reads the thread's members and messages from ArchiveStore and applies
 * mute lists, user hush rules and quiet hours. It then builds a MessagingStyle notification with
 * reply, mark-as-read and an optional copy-code action, publishes a conversation shortcut and,
 * where allowed, bubble metadata. Message notifications are posted untagged under the thread id
 * cast to int, which dismissNotification and refreshBubble rely on. Failure and encryption
 * warnings use other ids on the "alerts" channel, which ensureChannels creates together with the
 * sound-specific message channel before each post.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.altevio.ghostmessaging.BubbleActivity;
import com.altevio.ghostmessaging.MainActivity;
import com.altevio.ghostmessaging.NotificationActionReceiver;
import com.altevio.ghostmessaging.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and posts message notifications on the app's own channels, with inline reply,
 * mark-as-read and copy-code actions, conversation shortcuts and bubbles.
 */
public abstract class MessageNotifier {
    /** Its companion, which markRead touches before it dismisses a thread's notification. */
    public static final NotificationRegistry registry = new NotificationRegistry();

    /**
     * Case-insensitive whole-word match for urgency words; the lookarounds reject hits inside
     * longer words, so "helpful" does not match "help". Quiet hours use it to let urgent texts
     * from known contacts through.
     */
    public static final RegexPattern URGENT_PATTERN = new RegexPattern("(?i)(?<![a-z])(?:urgent|emergency|asap|911|call me|hospital|help)(?![a-z])");
    /**
     * A text counts as mentioning a code only if one of these words stands alone, bounded by
     * non-word characters, or if "verif" starts after a non-word character, so "verify" and
     * "verification" both count. extractCode looks for digits only after this matches.
     */
    public static final RegexPattern CODE_HINT_PATTERN = new RegexPattern("(?i)(?<![A-Za-z0-9_])(?:(?:code|passcode|password|pin|otp|one[- ]time|2fa|login|log in|sign in|security)(?![A-Za-z0-9_])|verif)");
    /**
     * Matches a 3+3 group split by a dash or space, or a run of 4 to 8 digits, not touching word
     * characters, dots, commas, slashes or dashes, and not followed by a decimal part. For
     * example, "123-456" matches, while "1234.5" and "v12345" do not.
     */
    public static final RegexPattern CODE_PATTERN = new RegexPattern("(?<![\\w.,/-])(\\d{3}[- ]\\d{3}|\\d{4,8})(?![\\w/-]|[.,]\\d)");

    /**
     * Cancels the untagged message notification for the thread; the int cast gives the same id
     * that showMessageNotification posts under.
     */
    public static void dismissNotification(Context context, long threadId) {
        // Throws NullPointerException at once if context is null.
        context.getClass();
        context.getSystemService(NotificationManager.class).cancel((int) threadId);
        Context applicationContext = context.getApplicationContext();
        // Starts SyncWorker on a new thread with the application context, so it does not hold on
        // to an activity.
        new Thread(new SyncWorker(applicationContext, 0)).start();
    }

    /**
     * Any "sounds" value other than "off", including a missing preference, maps to the "hud"
     * channel id. ensureChannels derives the channel's sound from the part after the last dash.
     */
    public static String getMessageSoundChannel(Context context) {
        context.getClass();
        String item = context.getSharedPreferences("ui", 0).getString("sounds", "on");
        return Checks.areEqual(item, "off") ? "messages-sound-off" : "messages-sound-hud";
    }

    /**
     * The contact's photo cropped to a square, or a colored tile with the first letter or digit of the name.
     */
    public static Icon createContactIcon(Context context, String name, String photoUri) {
        // A missing, unreadable or undecodable photo falls through to the letter tile; the catch
        // also swallows failures from opening the stream.
        if (photoUri != null) {
            try (InputStream stream = context.getContentResolver().openInputStream(Uri.parse(photoUri))) {
                if (stream != null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    if (bitmap != null) {
                        int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
                        // Crops the centered square. For example, a 400x300 photo gives min 300
                        // and a crop starting at x=50, y=0, which is then scaled to 288x288.
                        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - min) / 2,
                                (bitmap.getHeight() - min) / 2, min, min);
                        Bitmap scaled = Bitmap.createScaledBitmap(square, 288, 288, true);
                        return Icon.createWithAdaptiveBitmap(scaled);
                    }
                }
            } catch (Exception ignored) {}
        }
        Bitmap bitmap = Bitmap.createBitmap(288, 288, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // floorMod keeps the index in 0..5 even for a negative hash, so the same name always gets
        // the same background color.
        int colorIndex = Math.floorMod(name.hashCode(), 6);
        canvas.drawColor((new int[]{-11576363, -13984437, -2070998, -5223224, -14776120, -2734755})[colorIndex]);
        Character initial = null;
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (Character.isLetterOrDigit(ch)) {
                initial = ch;
                break;
            }
        }
        // Falls back to "#" when the name has no letter or digit, for example a name made only of
        // symbols.
        String letter = initial != null ? String.valueOf(Character.toUpperCase(initial.charValue())) : "#";
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(80.64F);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        float descent = paint.descent();
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the glyph is centered vertically on 144.
        canvas.drawText(letter, 144.0F, 144.0F - (paint.ascent() + descent) / 2.0F, paint);
        return Icon.createWithAdaptiveBitmap(bitmap);
    }

    /**
     * Negative thread ids get no failure notice.
     */
    public static void showFailedNotification(Context context, long threadId) {
        if (threadId < 0) return;
        ArchiveStore repo = new ArchiveStore(context);
        List<Map<String, Object>> members = repo.recipientsOf(threadId);
        // Builds the recipients' display text; an empty result switches the text to just "Tap to
        // try again".
        String names = CollectionUtils.join(members, ", ", null, null, new IndexedLambda(14), 30);

        Notification.Builder builder = new Notification.Builder(context, "alerts")
                .setSmallIcon(R.drawable.ic_stat_ghost)
                .setContentTitle("Message not sent")
                .setContentText(names.length() == 0 ? "Tap to try again" : StringUtils.concat("To ", names, ". Tap to try again."))
                .setContentIntent(createOpenThreadIntent(context, threadId))
                .setAutoCancel(true);
        try {
            // The id -(threadId)-1 keeps this apart from the thread's message notification. For
            // example, thread 5 posts the failure as -6 and the message as 5. A SecurityException,
            // such as a denied notification permission, is dropped silently.
            ensureChannels(context).notify(-(int) threadId - 1, builder.build());
        } catch (SecurityException ignored) {}
    }

    /**
     * Returns false when nothing was posted for a reason other than muting or hiding: thread -1,
     * no fresh incoming message, or a refused post. Returns true when the thread is open on
     * screen, muted or hidden by a rule.
     */
    public static boolean showMessageNotification(Context context, long threadId) throws IOException, JSONException {
        context.getClass();

        // The result must not be lost in the foreground check below.
        if (threadId == -1) return false;

        // Both the open thread id and the foreground flag must match; otherwise a background
        // activity showing this thread would still get a notification.
        if (MainActivity.openThreadId == threadId && MainActivity.inForeground) {
            // The chat is open on screen: no notification, only the cue unless the thread is muted
            context.getContentResolver();
            new ConcurrentHashMap<>();
            new ConcurrentHashMap<>();
            new ConcurrentHashMap<>();
            new ConcurrentHashMap<>();
            new ConcurrentHashMap<>();
            // Muted ids are stored as strings; ids that LongParser cannot parse are skipped.
            Set<String> mutedIds = context.getSharedPreferences("ghost", 0).getStringSet("muted", EmptySets.EMPTY_SET);
            List<Long> mutedThreads = new ArrayList<>();
            for (String id : mutedIds) {
                Long parsed = LongParser.parse(id);
                if (parsed != null) {
                    mutedThreads.add(parsed);
                }
            }
            // Both branches return true, so the open chat never gets a notification;
            // NotificationCleaner runs only for unmuted threads.
            if (!CollectionUtils.toSet(mutedThreads).contains(threadId)) {
                NotificationCleaner.cleanUp(context);
                return true;
            }
            return true;
        }

        ArchiveStore repo = new ArchiveStore(context);
        // This mute list comes from ArchiveStore, separate from the "ghost" preferences read in
        // the foreground branch.
        if (repo.loadIdSet("muted").contains(threadId)) return true;

        // A thread with an active bubble skips the hush rules and later gets bubble metadata that
        // suppresses the notification and alerts only once.
        boolean hasBubble = BubbleSupport.activeThreads.contains(threadId);
        if (hasBubble) {
            NotificationCleaner.cleanUp(context);
        }

        List<Map<String, Object>> contacts = repo.recipientsOf(threadId);
        // Only the last 8 messages are checked, so the fresh list and the style show at most 8
        // lines. The unread count further down uses up to 300.
        List<Map<String, Object>> messages = repo.getMessages(8, threadId);
        List<Map<String, Object>> freshIncoming = new ArrayList<>();
        // The casts assume every message map carries non-null Boolean "outgoing" and "read"; a
        // missing key throws NullPointerException.
        for (Map<String, Object> message : messages) {
            if (!((Boolean) message.get("outgoing")) && !((Boolean) message.get("read"))) {
                freshIncoming.add(message);
            }
        }

        List<Map<String, Object>> freshIncomingMessages;
        // Zero or one item needs no reversal; copyList and mutableCopy only differ in whether the
        // copy is then reversed in place.
        if (freshIncoming.size() <= 1) {
            freshIncomingMessages = CollectionUtils.copyList(freshIncoming);
        } else {
            freshIncomingMessages = CollectionUtils.mutableCopy(freshIncoming);
            Collections.reverse(freshIncomingMessages);
        }

        // Nothing new to show, for example after the messages were read elsewhere: the bubble is
        // refreshed, or the notification dismissed, and false is returned.
        if (freshIncomingMessages.isEmpty()) {
            refreshBubble(context, threadId);
            return false;
        }

        SharedPreferences ui = context.getSharedPreferences("ui", 0);
        // Unknown unless one member is a saved contact with a name
        boolean unknown = true;
        if (!contacts.isEmpty()) {
            for (Map<String, Object> contact : contacts) {
                String address = (String) contact.get("address");
                // Only members whose address decodeMemberAddress rejects (null) and who have a
                // saved name make the thread known. An empty member list keeps it unknown.
                if (Limit.decodeMemberAddress(address) == null && repo.contactFor(address).get("name") != null) {
                    unknown = false;
                    break;
                }
            }
        }

        // User hush rules: per-thread choices, kinds of messages and spam
        if (!hasBubble) {
            String hushRule = ui.getString("notify_hush", null);

            // Collects every member address; shouldBlockMessage receives them as its last
            // argument.
            int addressCapacity = CapacityUtil.capacityFor(contacts);
            ArrayList<String> strongCheck = new ArrayList<>(addressCapacity);
            Iterator<Map<String, Object>> contactIterator = contacts.iterator();

            while (contactIterator.hasNext()) {
                Map<String, Object> contact = contactIterator.next();
                String address = (String) contact.get("address");
                strongCheck.add(address);
            }

            boolean group = contacts.size() > 1;
            // The newest fresh incoming body, last after the reversal, is the one tested against
            // hush rules, code extraction and urgency.
            String body = (String) freshIncomingMessages.get(freshIncomingMessages.size() - 1).get("body");

            JSONObject rules;
            // A missing or empty "notify_hush" disables all hush rules.
            if (hushRule != null && !Splitter.isEmpty(hushRule)) {
                // Parsing is cached: MessageFilter.lastError holds the last raw rule string and
                // MessageFilter.config its parsed form. Bad JSON caches null and is not re-parsed
                // until the string changes.
                if (!hushRule.equals(MessageFilter.lastError)) {
                    JSONObject parsed = null;
                    try {
                        parsed = new JSONObject(hushRule);
                    } catch (Exception ignored) {}
                    MessageFilter.config = parsed;
                    MessageFilter.lastError = hushRule;
                }
                rules = MessageFilter.config;
            } else {
                rules = null;
            }

            boolean shouldHideMessage;
            decide:
            {
                // Order of precedence: an explicit per-thread entry under "filed" decides
                // outright. Next come kinds, then spam, and only for unknown senders whose
                // non-empty text holds no verification code. Every other path shows the
                // notification.
                if (rules != null) {
                    JSONObject filed = rules.optJSONObject("filed");
                    if (filed != null && filed.has(String.valueOf(threadId))) {
                        shouldHideMessage = filed.optBoolean(String.valueOf(threadId));
                    } else if (unknown && !Splitter.isEmpty(body) && extractCode(body) == null) {
                        // Threads at or below this bound are checked against each rule's
                        // "networks" toggle; "groups" is checked for multi-member threads. Both
                        // default to true.
                        boolean nonSmsOrGroup = threadId <= -1099511627776L;
                        JSONObject spam = rules.isNull("spam") ? null : rules.optJSONObject("spam");
                        JSONObject kinds = rules.isNull("kinds") ? null : rules.optJSONObject("kinds");
                        RegexPattern spamCache = new RegexPattern();
                        if (kinds != null && (!group || kinds.optBoolean("groups", true))
                                && (!nonSmsOrGroup || kinds.optBoolean("networks", true))) {
                            // The first kind in list order that matches decides "hide". If
                            // spamFirst is on and a "notSpam" kind matches a text the spam check
                            // blocks, that kind is skipped and the next is tried.
                            int weakNeeded = kinds.optInt("weakNeeded", 2);
                            boolean spamFirst = kinds.optBoolean("spamFirst", true);
                            JSONArray kindList = kinds.optJSONArray("list");
                            if (kindList == null) {
                                kindList = new JSONArray();
                            }
                            int length = kindList.length();
                            for (int k = 0; k < length; k++) {
                                JSONObject kind = kindList.getJSONObject(k);
                                // A kind matches on any strong term or word, or on enough weak terms
                                matched:
                                {
                                    // One strong term or one plain word is enough for the kind to
                                    // match.
                                    for (String term : (List<String>) MessageFilter.toStringList(kind.optJSONArray("strong"))) {
                                        if (MessageFilter.matchesWord(term, body)) {
                                            break matched;
                                        }
                                    }
                                    for (String term : (List<String>) MessageFilter.toStringList(kind.optJSONArray("words"))) {
                                        if (MessageFilter.matchesWord(term, body)) {
                                            break matched;
                                        }
                                    }
                                    // A weakNeeded of zero or less turns weak matching off
                                    // entirely instead of matching at once.
                                    if (weakNeeded <= 0) {
                                        continue;
                                    }
                                    int weakHits = 0;
                                    // Counts weak hits until weakNeeded is reached. For example,
                                    // with the default 2, a body that hits two weak terms matches,
                                    // one hit does not.
                                    for (String term : (List<String>) MessageFilter.toStringList(kind.optJSONArray("weak"))) {
                                        if (MessageFilter.matchesWord(term, body)) {
                                            weakHits++;
                                            if (weakHits >= weakNeeded) {
                                                break matched;
                                            }
                                        }
                                    }
                                    // No strong, word or enough weak hits: go on to the next kind.
                                    continue;
                                }
                                if (!spamFirst || !kind.optBoolean("notSpam")
                                        || !MessageFilter.shouldBlockMessage(spamCache, spam, body, strongCheck)) {
                                    shouldHideMessage = kind.optBoolean("hide");
                                    break decide;
                                }
                            }
                        }
                        // Reached when no kind decided. The spam rule hides only if its own
                        // toggles allow this thread and the text is blocked; then "hide" picks the
                        // result.
                        if (spam != null && (!group || spam.optBoolean("groups", true))
                                && (!nonSmsOrGroup || spam.optBoolean("networks", true))
                                && MessageFilter.shouldBlockMessage(spamCache, spam, body, strongCheck)) {
                            shouldHideMessage = spam.optBoolean("hide");
                        } else {
                            shouldHideMessage = false;
                        }
                    } else {
                        shouldHideMessage = false;
                    }
                } else {
                    shouldHideMessage = false;
                }
            }
            // A hidden message counts as handled: true, and no notification.
            if (shouldHideMessage) {
                return true;
            }
        }

        // Whether message text may be shown in the notification
        boolean showPreview;
        // Same rule as shouldShowPreview. "notif_preview" off or "app_lock_hide" equal to "on"
        // hides previews.
        if (!Checks.areEqual(ui.getString("notif_preview", "on"), "off")) {
            long now = System.currentTimeMillis();
            String hideWhen = ui.getString("app_lock_hide", "");
            if (hideWhen == null) {
                hideWhen = "";
            }
            if (!hideWhen.equals("on")) {
                Long hiddenUntil = LongParser.parse(hideWhen);
                // A numeric "app_lock_hide" shows previews only before that moment. For example,
                // with 1000 stored, now=999 shows and now=1000 hides.
                showPreview = hiddenUntil == null || now < hiddenUntil;
            } else {
                showPreview = false;
            }
        } else {
            showPreview = false;
        }

        ThreadRecord secretConversation;

        // Only negative thread ids are looked up among the database's conversations. The loop ends
        // at the first one with the same id that is a group, and any failure leaves no match.
        if (threadId < 0L) {
            try {
                Iterator conversations = MessageDatabase.lock.getDatabase(context)
                        .getConversations().listIterator(0);
                ThreadRecord conversation;
                do {
                    if (!conversations.hasNext()) {
                        conversation = null;
                        break;
                    }
                    conversation = (ThreadRecord) conversations.next();
                } while (conversation.threadId != threadId || !conversation.isGroup);
                secretConversation = conversation;
            } catch (Exception ignored) {
                secretConversation = null;
            }
        } else {
            secretConversation = null;
        }

        // A thread is a group when it has more than one member or matches such a conversation.
        boolean isGroup = contacts.size() > 1 || secretConversation != null;

        // Title fallback chain: custom name, then the matched conversation's non-empty name, then
        // the joined member names.
        String groupName = repo.customName(threadId);

        if (groupName == null) {
            String name = secretConversation != null ? secretConversation.name : null;
            if (name != null && !Splitter.isEmpty(name)) {
                groupName = name;
            }
            if (groupName == null) {
                groupName = CollectionUtils.join(contacts, ", ", null, null, new IndexedLambda(15), 30);
            }
        }

        Person me = new Person.Builder().setName("You").build();

        // Keeps one Person per sender address, so the shortcut below reuses the same Person
        // objects the messages used.
        Map<String, Person> namesMap = new LinkedHashMap<>();
        Notification.MessagingStyle style = new Notification.MessagingStyle(me)
                .setGroupConversation(isGroup);

        if (isGroup) {
            style.setConversationTitle(groupName);
        }

        for (Map<String, Object> message : freshIncomingMessages) {

            String sender = (String) message.get("address");
            // An empty sender address falls back to the first member's address, or to "" with no
            // members.
            if (sender.length() == 0) {
                Map<String, Object> first = CollectionUtils.firstOrNull(contacts);
                sender = (String) (first != null ? first.get("address") : null);
                if (sender == null) {
                    sender = "";
                }
            }

            Map<String, Object> senderContactReference = repo.contactFor(sender);
            Person.Builder people = new Person.Builder();
            String fullName = (String) senderContactReference.get("name");
            if (fullName == null) {
                fullName = sender;
            }

            // The Person key is the raw address and the name is the contact's name or the address
            // itself.
            Person pair = people.setName(fullName)
                    .setKey(sender)
                    .build();
            namesMap.put(sender, pair);

            String text = (String) message.get("body");
            Object notice = message.get("notice");
            // Notice messages replace their body with fixed text. Only non-notice bodies are
            // stripped of markdown and masked when previews are off, so notice texts stay visible.
            if (Checks.areEqual(notice, "key")) {
                if (E2eStore.isPeerOn(context, sender)) {
                    text = "Texts with them are now encrypted.";
                } else {
                    text = "Sent an encryption key. Open to turn encryption on.";
                }
            } else if (Checks.areEqual(notice, "undecryptable")) {
                text = "Encrypted message";
            } else if (Checks.areEqual(notice, "background")) {
                text = "Changed the chat background";
            }

            if (message.get("notice") == null) {
                text = MarkdownFormatter.stripMarkdown(text);
            }
            if (!showPreview && message.get("notice") == null) {
                text = "New message";
            }

            List<Map<String, Object>> attachments = (List<Map<String, Object>>) message.get("parts");
            if (attachments == null) {
                attachments = EmptyLists.EMPTY_LIST;
            }

            // With previews off the text is already "New message", so the attachment labels only
            // appear when previews are on and the body is empty. Any "image/" part wins over plain
            // "Attachment".
            if (Splitter.isEmpty(text)) {
                text = "Attachment";
                for (Map<String, Object> attachment : attachments) {
                    if (StringMatching.startsWith((String) attachment.get("type"), "image/", false)) {
                        text = "\ud83d\udcf7 Picture";
                        break;
                    }
                }
            }

            // Unboxing assumes every message has a non-null Long "date".
            long date = (Long) message.get("date");
            style.addMessage(new Notification.MessagingStyle.Message(text, date, pair));
        }

        // Reply action
        Icon replyIcon = Icon.createWithResource(context, android.R.drawable.ic_menu_send);

        // The same int id is used for the posted notification, the reply request code and the base
        // of the other request-code offsets.
        int threadNotificationId = (int) threadId;

        Intent replyIntent = new Intent(context, NotificationActionReceiver.class);
        replyIntent.setAction("ghost.REPLY");
        replyIntent.putExtra("thread", threadId);

        // Mutable so the system can fill in the typed reply
        PendingIntent replyPendingIntent = PendingIntent.getBroadcast(context, threadNotificationId, replyIntent,
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Action replyAction = new Notification.Action.Builder(replyIcon, "Reply", replyPendingIntent)
                .addRemoteInput(new RemoteInput.Builder("reply").setLabel("Message").build())
                .setSemanticAction(Notification.Action.SEMANTIC_ACTION_REPLY)
                .setAllowGeneratedReplies(true)
                .build();

        // Mark as read action
        Icon markReadIcon = Icon.createWithResource(context, android.R.drawable.ic_menu_view);

        Intent markReadIntent = new Intent(context, NotificationActionReceiver.class);
        markReadIntent.setAction("ghost.READ");
        markReadIntent.putExtra("thread", threadId);
        // Offsets of 1000000 (read), 2000000 (copy) and 3000000 (bubble) keep the request codes of
        // one thread's pending intents apart from each other.
        PendingIntent markReadPendingIntent = PendingIntent.getBroadcast(context, threadNotificationId + 1000000, markReadIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Action markReadAction = new Notification.Action.Builder(markReadIcon, "Mark as read", markReadPendingIntent)
                .setSemanticAction(Notification.Action.SEMANTIC_ACTION_MARK_AS_READ)
                .build();

        // Code extraction and urgency are both tested against the newest fresh message only.
        String latestBody = (String) freshIncomingMessages.get(freshIncomingMessages.size() - 1).get("body");

        // Verification code for the copy action
        String extractedCode;
        // No copy action when previews are hidden, so a locked screen cannot expose the code
        // through the action label.
        if (showPreview && !Checks.areEqual(ui.getString("notif_code", "on"), "off")) {
            extractedCode = extractCode(latestBody);
        } else {
            extractedCode = null;
        }

        // Quiet hours run from 22:00 to 7:00; known contacts stay loud unless quiet applies to everyone and the text is not urgent
        int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Example: at 23:00 or 06:00 with both quiet settings on, unknown senders go to the quiet
        // channel. Known senders stay loud unless "plugin_quiet_everyone" is on and the text has
        // no urgent word. At 07:00 nothing is quiet.
        boolean quietHours;
        if (!Checks.areEqual(ui.getString("plugin_quiet", "on"), "off")
                && Checks.areEqual(ui.getString("plugin_quiet_hours", "off"), "on")
                && (7 > hours || hours >= 22)) {
            if (!unknown) {
                if (!Checks.areEqual(ui.getString("plugin_quiet_everyone", "off"), "on")) {
                    quietHours = false;
                } else {
                    quietHours = !((Pattern) URGENT_PATTERN.pattern).matcher(latestBody).find();
                }
            } else {
                quietHours = true;
            }
        } else {
            quietHours = false;
        }

        // Groups always get a letter tile from the group name; a single member uses their saved
        // photo when there is one.
        Icon conversationIcon;
        if (isGroup) {
            conversationIcon = createContactIcon(context, groupName, null);
        } else {
            Map<String, Object> record = CollectionUtils.firstOrNull(contacts);
            String photo;
            if (record != null) {
                photo = (String) repo.contactFor((String) record.get("address")).get("photo");
            } else {
                photo = null;
            }
            conversationIcon = createContactIcon(context, groupName, photo);
        }

        String soundChannel;
        if (quietHours) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            soundChannel = "quiet";
            // The quiet channel is created lazily the first time it is needed, with low importance
            // so it makes no sound.
            if (manager.getNotificationChannel("quiet") == null) {
                NotificationChannel quiet =
                        new NotificationChannel("quiet", "Quiet hours", NotificationManager.IMPORTANCE_LOW);
                quiet.setDescription("Texts that arrive in quiet hours (Settings \u203a Quiet hours): shown, without a sound.");
                quiet.setAllowBubbles(true);
                manager.createNotificationChannel(quiet);
            }
        } else {
            soundChannel = getMessageSoundChannel(context);
        }

        // Every message notification shares the "texts" group.
        Notification.Builder builder = new Notification.Builder(context, soundChannel)
                .setSmallIcon(R.drawable.ic_stat_ghost)
                .setStyle(style)
                .setContentIntent(createOpenThreadIntent(context, threadId))
                .setAutoCancel(true)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setColor(0xFF4F5BD5)
                .setGroup("texts");

        // Falls back to a Person built from the member's own name or address for members who sent
        // none of the fresh messages.
        ArrayList<Person> persons = new ArrayList<>(CapacityUtil.capacityFor(contacts));
        for (Map<String, Object> contact : contacts) {
            String key = (String) contact.get("address");
            Person person = namesMap.get(key);
            if (person == null) {
                String name = (String) contact.get("name");
                if (name == null) {
                    name = key;
                }
                person = new Person.Builder().setName(name).setKey(key).build();
            }
            persons.add(person);
        }

        // Conversation shortcut; its id is only used when the shortcut exists
        String shortcutId;
        // shortcutId ends up null when publishing throws, or, below API 30, when the shortcut did
        // not end up among the dynamic shortcuts.
        publish:
        {
            try {
                shortcutId = "thread-" + threadId;
                ShortcutInfo.Builder shortcutBuilder = new ShortcutInfo.Builder(context, shortcutId);
                String shortLabel = Splitter.truncate(40, groupName);
                ShortcutInfo.Builder labelled = shortcutBuilder
                        .setShortLabel(Splitter.isEmpty(shortLabel) ? "Conversation" : shortLabel)
                        .setLongLabel(Splitter.isEmpty(groupName) ? "Conversation" : groupName)
                        .setLongLived(true)
                        .setPersons(persons.toArray(new Person[0]))
                        .setCategories(SetUtils.singleton("android.shortcut.conversation"))
                        .setIcon(conversationIcon);
                Intent openIntent = new Intent(context, MainActivity.class);
                openIntent.setAction(Intent.ACTION_VIEW);
                openIntent.putExtra("thread", threadId);
                ShortcutInfo shortcut = labelled.setIntent(openIntent).build();
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                // Below API 30 the shortcut is added only to update an existing one or when there
                // is room under the per-activity limit, so a full list leaves it unpublished.
                if (Build.VERSION.SDK_INT >= 30) {
                    shortcutManager.pushDynamicShortcut(shortcut);
                } else {
                    boolean exists = false;
                    for (ShortcutInfo existing : shortcutManager.getDynamicShortcuts()) {
                        if (Checks.areEqual(existing.getId(), shortcutId)) {
                            exists = true;
                            break;
                        }
                    }
                    if (exists) {
                        shortcutManager.addDynamicShortcuts(PrimitiveRanges.listOf(shortcut));
                    } else if (shortcutManager.getDynamicShortcuts().size() < shortcutManager.getMaxShortcutCountPerActivity()) {
                        shortcutManager.addDynamicShortcuts(PrimitiveRanges.listOf(shortcut));
                    }
                }
                // API 30 and later trust pushDynamicShortcut; older versions check that the
                // shortcut is really present.
                if (Build.VERSION.SDK_INT >= 30) {
                    break publish;
                }
                for (ShortcutInfo existing : shortcutManager.getDynamicShortcuts()) {
                    if (Checks.areEqual(existing.getId(), shortcutId)) {
                        break publish;
                    }
                }
            } catch (Exception ignored) {}
            shortcutId = null;
        }

        // A null id leaves the notification without a conversation shortcut.
        Notification.Builder withShortcut = builder.setShortcutId(shortcutId);
        Notification.BubbleMetadata bubbleMetadata;
        // Bubbles need API 30 and the app's bubble setting. The per-thread data URI keeps each
        // thread's bubble intent distinct.
        if (Build.VERSION.SDK_INT >= 30 && BubbleSupport.isEnabled(context)) {
            Intent bubbleIntent = new Intent(context, BubbleActivity.class);
            bubbleIntent.setAction(Intent.ACTION_VIEW);
            bubbleIntent.setData(Uri.parse("ghostmsg://bubble/" + threadId));
            bubbleIntent.putExtra("thread", threadId);
            // When a bubble is already open, the metadata suppresses the notification, so the
            // update reaches only the bubble.
            bubbleMetadata = BubbleMetadataFactory.create(PendingIntent.getActivity(context, threadNotificationId + 3000000,
                            bubbleIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT), conversationIcon)
                    .setDesiredHeight(640).setSuppressNotification(hasBubble).build();
        } else {
            bubbleMetadata = null;
        }
        Notification.Builder withBubble = withShortcut.setBubbleMetadata(bubbleMetadata).setOnlyAlertOnce(hasBubble);

        // The unread count looks much further back than the 8 messages shown.
        List<Map<String, Object>> recent = repo.getMessages(300, threadId);
        int numUnreadMessages = 0;
        for (Map<String, Object> message : recent) {
            // The counter throws ArithmeticException if it wraps past int range.
            if (!((Boolean) message.get("outgoing")) && !((Boolean) message.get("read")) && ++numUnreadMessages < 0) {
                throw new ArithmeticException("Count overflow has happened.");
            }
        }

        int size = freshIncomingMessages.size();
        // Shows the larger of the total unread count and the fresh count. For example, 12 unread
        // with 3 fresh gives 12.
        Notification.Builder counted = withBubble.setNumber(numUnreadMessages < size ? size : numUnreadMessages);

        // The copy action goes first so it sits before Reply and Mark as read.
        if (extractedCode != null) {
            Icon copyIcon = Icon.createWithResource(context, android.R.drawable.ic_menu_save);
            String copyLabel = "Copy ".concat(extractedCode);
            Intent copyIntent = new Intent(context, NotificationActionReceiver.class);
            copyIntent.setAction("ghost.COPY");
            copyIntent.putExtra("thread", threadId);
            copyIntent.putExtra("code", extractedCode);
            PendingIntent copyPendingIntent = PendingIntent.getBroadcast(context, threadNotificationId + 2000000, copyIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            counted.addAction(new Notification.Action.Builder(copyIcon, copyLabel, copyPendingIntent).build());
        }
        counted.addAction(replyAction).addAction(markReadAction);
        Notification notification = counted.build();

        // SyncWorker is started before the post, so it runs even when the post is refused.
        Context applicationContext = context.getApplicationContext();
        new Thread(new SyncWorker(applicationContext, 0)).start();

        boolean posted = false;
        // A SecurityException from notify leaves posted false, and that is the result.
        try {
            ensureChannels(context).notify(threadNotificationId, notification);
            posted = true;
        } catch (SecurityException ignored) {}
        return posted;
    }

    /**
     * Makes sure the current message channel and the "alerts" channel exist before posting, and
     * returns the manager for the caller's notify call.
     */
    public static NotificationManager ensureChannels(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);

        String current = getMessageSoundChannel(context);

        NotificationChannel existingChannel = manager.getNotificationChannel(current);

        // A channel's sound cannot be changed once it is created, so a new "sounds" preference
        // needs a new channel id. Old message channels are removed only when that id is missing.
        if (existingChannel == null) {
            // Drop the old message channels: the plain one and those for other sounds
            for (NotificationChannel channel : manager.getNotificationChannels()) {
                boolean shouldDelete;

                // Deletes the plain "messages" channel and every "messages-sound-" channel except
                // the current one; other app channels are kept.
                if (!Checks.areEqual(channel.getId(), "messages")) {
                    String id2 = channel.getId();
                    boolean startsWithPrefix = StringMatching.startsWith(id2, "messages-sound-", false);

                    if (startsWithPrefix) {
                        shouldDelete = !Checks.areEqual(channel.getId(), current);
                    } else {
                        shouldDelete = false;
                    }
                } else {
                    shouldDelete = true;
                }

                if (shouldDelete) {
                    try {
                        manager.deleteNotificationChannel(channel.getId());
                    } catch (Exception ignored) {}
                }
            }

            NotificationChannel conversationNotification = new NotificationChannel(current, "Messages",
                    NotificationManager.IMPORTANCE_HIGH);
            conversationNotification.setDescription("New text messages");
            conversationNotification.enableVibration(true);
            conversationNotification.setAllowBubbles(true);

            // The sound name is the text after the last dash. For example, "messages-sound-hud"
            // gives "hud" and looks up raw resource notify_message_hud.
            String sound = Splitter.substringAfterLast(current, '-', current);
            if (sound.equals("off")) {
                conversationNotification.setSound(null, null);
            } else {
                int resource = context.getResources()
                        .getIdentifier("notify_message_".concat(sound), "raw", context.getPackageName());
                // If no such raw resource exists, the channel keeps the system default sound.
                if (resource != 0) {
                    conversationNotification.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + resource),
                            new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .build());
                }
            }

            manager.createNotificationChannel(conversationNotification);
        }

        // The "alerts" channel serves failure and encryption-warning notifications and is created
        // only once.
        String alerts = "alerts";

        if (manager.getNotificationChannel(alerts) == null) {
            NotificationChannel sentEventNotificationChannel = new NotificationChannel(alerts, "Problems",
                    NotificationManager.IMPORTANCE_DEFAULT);
            sentEventNotificationChannel.setDescription("A message that could not be sent or downloaded");
            manager.createNotificationChannel(sentEventNotificationChannel);
        }
        return manager;
    }

    /**
     * Extras do not make PendingIntents differ, so the thread id as request code keeps one
     * thread's open intent from overwriting another's under FLAG_UPDATE_CURRENT.
     */
    public static PendingIntent createOpenThreadIntent(Context context, long threadId) {
        Intent openThread = new Intent(context, MainActivity.class);
        openThread.setAction(Intent.ACTION_VIEW);
        openThread.putExtra("thread", threadId);
        openThread.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return PendingIntent.getActivity(context, (int) threadId, openThread,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Pulls a verification code out of a short text that mentions a code, login or similar;
     * returns its digits only, or null.
     */
    public static String extractCode(String str) throws IOException {
        // Throws NullPointerException for a null string before any matching.
        str.getClass();

        // Texts over 400 characters never yield a code.
        if (str.length() <= 400) {
            if (((Pattern) CODE_HINT_PATTERN.pattern).matcher(str).find()) {
                // Takes only the first code-shaped match after the hint. For example, "Your login
                // code is 123-456" returns "123456".
                RegexMatchResult regexMatch = RegexPattern.matchFirst(CODE_PATTERN, str);

                if (regexMatch != null) {
                    String matchedStr = regexMatch.matcher.group();
                    // Keeps only the digits, so the dash or space of a split code is dropped.
                    StringBuilder digits = new StringBuilder();
                    int length = matchedStr.length();
                    for (int i = 0; i < length; i++) {
                        char ch = matchedStr.charAt(i);
                        if (Character.isDigit(ch)) {
                            ((Appendable) digits).append(ch);
                        }
                    }
                    return digits.toString();
                }
            }
        }

        return null;
    }

    /**
     * Skipped for negative thread ids and for the thread currently open in the foreground.
     */
    public static void showEncryptionWarning(Context context, long threadId) {
        if (threadId < 0) return;
        if (MainActivity.openThreadId == threadId && MainActivity.inForeground) return;
        ArchiveStore repo = new ArchiveStore(context);
        List<Map<String, Object>> members = repo.recipientsOf(threadId);
        String names = CollectionUtils.join(members, ", ", null, null, new IndexedLambda(16), 30);
        // With no member names the title starts with "Someone".
        String title = names.length() == 0 ? "Someone" : names;
        Notification n = new Notification.Builder(context, "alerts")
                .setSmallIcon(R.drawable.ic_stat_ghost)
                .setContentTitle(title.concat(" sent a text that isn't encrypted"))
                .setContentText("Encryption is on with them. They may not be able to read what you send. Tap to decide.")
                .setStyle(new Notification.BigTextStyle().bigText("Encryption is on with them, and their text came without it. "
                        + "They may have turned it off or changed phones, and then can't read what you send encrypted. "
                        + "Tap to open the conversation and decide."))
                .setContentIntent(createOpenThreadIntent(context, threadId))
                .setAutoCancel(true)
                .build();
        try {
            // The tag keeps this apart from the untagged message notification with the same id.
            // The id is threadId mod 1000 plus 5200, so thread 1234 gives 5434, and threads 1234
            // and 2234 share one slot.
            ensureChannels(context).notify("encryption-warning", (int) (threadId % 1000L) + 5200, n);
        } catch (SecurityException ignored) {}
    }

    /**
     * While the thread's bubble is shown, its notification is re-posted quietly with the notification
     * suppressed; otherwise the notification is dismissed.
     */
    public static void refreshBubble(Context context, long threadId) {
        context.getClass();

        // Below API 30 there are no bubbles, so the notification is simply dismissed.
        if (Build.VERSION.SDK_INT >= 30) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            StatusBarNotification active = null;
            try {
                // Looks only at untagged notifications with the thread's id, so the tagged
                // encryption warning is never picked up.
                StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
                for (StatusBarNotification candidate : notifications) {
                    if (candidate.getId() == (int) threadId && candidate.getTag() == null) {
                        active = candidate;
                        break;
                    }
                }
            } catch (Exception ignored) {}

            if (active != null) {
                Notification existing = active.getNotification();
                Notification.BubbleMetadata bubbleMetadata = existing.getBubbleMetadata();

                if (bubbleMetadata != null) {
                    int flags = existing.flags;
                    // The bubble must be enabled in the app and actually shown (FLAG_BUBBLE);
                    // otherwise the notification is dismissed.
                    if (BubbleSupport.isEnabled(context) && (flags & Notification.FLAG_BUBBLE) != 0) {
                        // Already suppressed means nothing to update, and the bubble is left as
                        // is.
                        if (bubbleMetadata.isNotificationSuppressed()) return;

                        // recoverBuilder keeps the existing content, and setOnlyAlertOnce stops
                        // the re-post from sounding again.
                        Notification.Builder builder = Notification.Builder.recoverBuilder(context, existing)
                                .setOnlyAlertOnce(true);

                        if (Build.VERSION.SDK_INT >= 30) {
                            PendingIntent intent = bubbleMetadata.getIntent();
                            if (intent != null) {
                                Icon icon = bubbleMetadata.getIcon();
                                if (icon != null) {
                                    Notification.BubbleMetadata.Builder metaDataBuilder = BubbleMetadataFactory.newBuilder(intent, icon);
                                    // Keeps the old height, or 640 when none was set, and marks
                                    // the notification suppressed so only the bubble remains.
                                    int desiredHeight = bubbleMetadata.getDesiredHeight();
                                    int height = desiredHeight > 0 ? desiredHeight : 640;
                                    bubbleMetadata = metaDataBuilder.setDesiredHeight(height).setSuppressNotification(true).build();
                                }
                            }
                        }

                        Notification toPost = builder.setBubbleMetadata(bubbleMetadata).build();

                        // If the re-post is refused with a SecurityException, control falls
                        // through to dismissal.
                        try {
                            notificationManager.notify((int) threadId, toPost);
                            return;
                        } catch (SecurityException ignored) {}
                    }
                }
            }
        }

        // Every path that does not re-post or return early ends here.
        dismissNotification(context, threadId);
    }

    /**
     * Whether notifications may show message content.
     *
     * @return true if previews are on and not hidden by the app lock
     */
    public static boolean shouldShowPreview(final Context context) {

        // Mirrors the preview decision inside showMessageNotification, for callers outside it.
        SharedPreferences ui = context.getSharedPreferences("ui", 0);
        if (!Checks.areEqual(ui.getString("notif_preview", "on"), "off")) {
            long now = System.currentTimeMillis();
            String hideWhenStr = "";
            String stored = ui.getString("app_lock_hide", "");
            if (stored != null) {
                hideWhenStr = stored;
            }
            // "on" in "app_lock_hide" always hides previews.
            if (!hideWhenStr.equals("on")) {
                Long hideWhen = LongParser.parse(hideWhenStr);
                // A stored time shows previews only before that moment; a value LongParser cannot
                // read shows them.
                if (hideWhen == null || now < hideWhen) {
                    return true;
                }
            }
        }
        return false;
    }
}
