package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.provider.BlockedNumberContract;
import android.provider.BlockedNumberContract.BlockedNumbers;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;
import android.provider.Telephony.Mms;
import android.provider.Telephony.Sms;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversations, messages and contacts, read from the Android providers and
 * from the bridged store, handed out as maps and strings.
 */
public final class ArchiveStore {

  /** Contacts grouped by phone key; filled once, on the first lookup that may read them. */
  public volatile HashMap contactsByNumber;

  /**
   * Set after the first bulk read of the canonical-addresses table in loadConversations, even when
   * that read failed, so the bulk read runs at most once per instance; ids it did not supply are
   * then fetched one at a time by recipientAddresses.
   */
  public volatile boolean canonicalAddressesLoaded;

  public final Context context;
  public final ContentResolver resolver;

  /** Contact records by address, misses included. */
  public final ConcurrentHashMap<String, Map> resolvedAddresses = new ConcurrentHashMap<>();

  /**
   * Canonical address id to address text, filled in bulk by loadConversations and id by id by
   * recipientAddresses; nothing in this class removes entries, so a value is reused for the life
   * of the instance.
   */
  public final ConcurrentHashMap<Long, String> canonicalAddresses = new ConcurrentHashMap<>();

  /** Conversation previews, keyed by thread and stamped with the date and count they were made for. */
  public final ConcurrentHashMap<Long, CacheEntry> snippets = new ConcurrentHashMap<>();

  /** Last incoming texts, keyed and stamped like {@link #snippets}. */
  public final ConcurrentHashMap<Long, CacheEntry> heardCache = new ConcurrentHashMap<>();

  /** MMS sender addresses by message id. */
  public final ConcurrentHashMap<Long, String> senderAddresses = new ConcurrentHashMap<>();

  /**
   * Every provider read and write in this class goes through the resolver taken here, and every
   * preference file is opened from this context.
   */
  public ArchiveStore(Context context) {
    this.context = context;
    this.resolver = context.getContentResolver();
  }

  /**
   * Recent inbox SMS, newest first, as (readable text, date) pairs.
   *
   * @param sinceMillis only messages received at or after this moment
   */
  public static ArrayList recentInboxSms(ArchiveStore store, long sinceMillis) throws IOException {
    // Each element is a CacheEntry pair holding the decoded text first and the date in
    // milliseconds second; the sort clause built from twenty caps how many rows the provider
    // returns.
    ArrayList out = new ArrayList<>();
    try (Cursor cursor =
        store.resolver.query(
            Sms.Inbox.CONTENT_URI,
            new String[] {"address", "body", "date"},
            "date >= ?",
            new String[] {String.valueOf(sinceMillis)},
            StringJoin.withNumber(20, "date DESC LIMIT "))) {
      // A null cursor, which a provider may return, gives an empty list instead of an error.
      if (cursor == null) return out;
      while (cursor.moveToNext()) {
        String address = cursor.getString(0);
        String body = cursor.getString(1);
        // A null address or body becomes an empty string before decoding; of the returned pair
        // only the first element, the readable text, is kept, so any notice the decoder reports is
        // dropped here.
        Object text =
            E2eStore.INSTANCE.decodeMessageContent(
                    store.context, address == null ? "" : address, body == null ? "" : body)
                .first;
        out.add(new CacheEntry(text, cursor.getLong(2)));
      }
    }
    return out;
  }

  /**
   * People matching a query, at most forty, one per name and number. A blank
   * query lists the most contacted first.
   */
  public static List searchContacts(ArchiveStore store, String query) {
    Context context = store.context;
    // Zero is the platform's permission-granted value, so without contacts permission the shared
    // empty list is returned and no query runs.
    if (context.checkSelfPermission("android.permission.READ_CONTACTS") != 0) return BlankList.INSTANCE;
    ArrayList found = new ArrayList<>();
    HashSet<String> seen = new HashSet<>();
    // A blank query reads the whole phone table, sorted by how often each contact was reached;
    // otherwise the provider's filter URI does the matching, with the query percent-encoded so it
    // stays one path segment.
    Uri uri =
        StringUtils.isBlank(query)
            ? Phone.CONTENT_URI
            : Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(query));
    try (Cursor cursor =
        store.resolver.query(
            uri,
            new String[] {"display_name", "data1", "photo_thumb_uri", "data2", "data3"},
            null,
            null,
            StringUtils.isBlank(query) ? "times_contacted DESC, display_name ASC" : null)) {
      if (cursor == null) return found;
      // The cap is tested before each row is read, so the loop stops as soon as forty entries are
      // kept; skipped duplicates and rows without a number do not count towards it.
      while (cursor.moveToNext() && found.size() < 40) {
        String number = cursor.getString(1);
        if (number == null) continue;
        // only the digits, so that different spellings of one number meet
        StringBuilder digitsOnly = new StringBuilder();
        for (int index = 0; index < number.length(); index++) {
          char c = number.charAt(index);
          if (Character.isDigit(c)) digitsOnly.append(c);
        }
        String canonicalNumber = StringUtils.bareDigits(digitsOnly.toString());
        // The dedup key joins the display name and the normalized digits, so a row counts as a
        // repeat only when both agree; one number stored under two names is listed twice.
        // HashSet.add returns false for a key already present.
        if (!seen.add(cursor.getString(0) + canonicalNumber)) continue;
        // Columns 3 and 4 are the number's type and custom label; the platform helper turns them
        // into a readable label, using the custom text when the type calls for it.
        String label =
            Phone.getTypeLabel(context.getResources(), cursor.getInt(3), cursor.getString(4))
                .toString();
        found.add(
            JsonMaps.mapOf(
                new CacheEntry("name", cursor.getString(0)),
                new CacheEntry("address", number),
                new CacheEntry("photo", cursor.getString(2)),
                new CacheEntry("label", label)));
      }
    } catch (Exception ignored) {
    }
    // Any exception while reading is swallowed by the empty catch above, so a partial list
    // collected before the failure may be returned.
    return found;
  }

  /**
   * Bits of mask switch off arguments: bit 1 replaces the limit with 0, which loadConversations
   * treats as no limit, and bit 8 drops the thread filter. For example getConversation passes 7:
   * bit 1 is set, so the limit goes, and bit 8 is clear, so the filter stays. Offset is always 0
   * and fill always false.
   */
  public static Map loadConversationsWithDefaults(ArchiveStore store, int limit, Set only, int mask) {
    return store.loadConversations((mask & 1) != 0 ? 0 : limit, 0, false, (mask & 8) != 0 ? null : only);
  }

  /**
   * One conversation row of the threads cursor as a map, or null when it is
   * not asked for, empty, hidden, or handed over to its stand-in thread.
   */
  public static final Map buildConversation(
      Set only,
      ArchiveStore store,
      LinkedHashMap groups,
      Map hiddenUntil,
      Map standins,
      StandinUpdates standinUpdates,
      Set archived,
      Set pinned,
      Set muted,
      LinkedHashMap drafts,
      HashSet blocked,
      Cursor cursor,
      ConversationColumns columns)
      throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
          KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
          UnrecoverableKeyException, CertificateException, BadPaddingException,
          IllegalBlockSizeException, NoSuchPaddingException, JSONException {
    Context context = store.context;
    long threadId = cursor.getLong(columns.idColumn);
    // A non-null filter that lacks the thread ends the call before any further column or provider
    // access.
    if (only != null && !only.contains(threadId)) return null;
    // When the cursor has no count column every thread counts as holding one message, so the
    // empty-thread check below never fires.
    int count = columns.countColumn >= 0 ? cursor.getInt(columns.countColumn) : 1;
    // a zero count is believed only once the providers confirm the thread is empty
    if (count == 0 && !store.hasMessages(threadId)) return null;
    // groups is keyed by thread id; a hit means a group whose member names come from the stored
    // JSON, otherwise the addresses come from the row's recipient ids, resolved through the
    // canonical-address cache.
    JSONObject group = (JSONObject) groups.get(threadId);
    ArrayList addresses =
        group != null
            ? Limit.buildMemberNames(context, group)
            : store.recipientAddresses(
                columns.recipientIdsColumn >= 0 ? cursor.getString(columns.recipientIdsColumn) : null);
    // Without a date column the date is 0, and any stored hidden-until moment of 0 or more then
    // keeps the thread hidden.
    long date = columns.dateColumn >= 0 ? cursor.getLong(columns.dateColumn) : 0L;
    Number hiddenAt = (Long) hiddenUntil.get(threadId);
    // A hidden thread stays out until its newest date passes the stored moment: hidden at 1000, a
    // row dated 1000 is still skipped and one dated 1001 is shown again.
    if (hiddenAt != null && date <= hiddenAt.longValue()) return null;

    // groupAddresses can only become true for a non-group thread with at least one address, and
    // turns false as soon as one address fails the isEmptyString test.
    boolean groupAddresses = false;
    if (group == null && !addresses.isEmpty()) {
      groupAddresses = true;
      for (Object address : addresses) {
        if (!isEmptyString((String) address)) {
          groupAddresses = false;
          break;
        }
      }
    }

    String firstAddress = group != null ? null : (String) CollectionUtils.singleOrNull(addresses);
    String body = columns.snippetColumn >= 0 ? cursor.getString(columns.snippetColumn) : null;
    // The decoded preview depends on firstAddress, which is null for groups, and an empty string
    // stands in for a null snippet column.
    String snippet = E2eStore.INSTANCE.getDisplayText(context, firstAddress, body == null ? "" : body);
    // Any text that BackgroundValues recognises is replaced by a fixed label, so the raw value
    // never reaches the list.
    if (BackgroundValues.extractValidValue(snippet) != null) snippet = "Chat background";

    if (groupAddresses && standins.containsKey(threadId)) {
      Long key = threadId;
      Object standin = standins.get(key);
      if (standin == null && !standins.containsKey(key)) {
        throw new NoSuchElementException("Key " + key + " is missing in the map.");
      }
      standinUpdates.add(
          ((Number) standin).longValue(),
          date,
          StringUtils.isBlank(snippet) ? store.snippetFor(threadId, date + ":" + count) : snippet,
          columns.isUnread(cursor));
      return null;
    }

    ArrayList people = new ArrayList<>(ListCopier.sizeHint(addresses));
    // people holds one contact map per address, in address order, each from contactFor and its
    // caches.
    for (Object address : addresses) people.add(store.contactFor((String) address));

    String heard;
    // heard is filled only for a non-group thread with exactly one person whose contact has no
    // name; every other thread gets null.
    if (group == null && people.size() == 1 && ((Map) people.get(0)).get("name") == null) {
      // The stamp joins date and count, so date 500 and count 3 give "500:3"; a new message
      // changes at least one of them, the cached entry no longer matches, and the text is read
      // again.
      String version = date + ":" + count;
      heard = "";
      CacheEntry cached = store.heardCache.get(threadId);
      if (cached != null && Objects2.areEqual(cached.first, version)) {
        heard = (String) cached.second;
      } else {
        try {
          // A failed read leaves heard empty, and that empty value is cached under the current
          // stamp, so it is not retried until the thread's date or count changes.
          heard = store.lastMessageText(threadId);
        } catch (Exception ignored) {
        }
        store.heardCache.put(threadId, new CacheEntry(version, heard));
      }
    } else {
      heard = null;
    }

    String shownSnippet =
        StringUtils.isBlank(snippet) ? store.snippetFor(threadId, date + ":" + count) : snippet;
    // Group threads always count as encrypted; a single-address thread counts only when E2eStore
    // reports the peer as on.
    boolean encrypted =
        group != null
            || (addresses.size() == 1 && E2eStore.isPeerOn(context, (String) addresses.get(0)));
    String groupId = group != null ? group.optString("") : null;
    boolean unread = columns.isUnread(cursor);
    // A missing error or attachment column yields false instead of an error.
    boolean error = columns.errorColumn >= 0 && cursor.getInt(columns.errorColumn) != 0;
    boolean attachment =
        columns.attachmentColumn >= 0 && cursor.getInt(columns.attachmentColumn) != 0;

    // Name precedence: a non-blank group name, then the custom name saved by setContactName, then,
    // only for group-address threads, a title decoded from the first address with "Group chat" as
    // its default; otherwise the name stays null.
    String name = null;
    if (group != null) {
      String groupName = group.optString("name");
      if (groupName != null && !StringUtils.isBlank(groupName)) name = groupName;
    }
    if (name == null) {
      name = store.customName(threadId);
      if (name == null && groupAddresses) {
        // a group address carries its title, base32-encoded, before the '@'
        String encoded =
            StringUtils.trimEndChar(
                StringUtils.partBefore((String) CollectionUtils.first(addresses), '@')
                    .toUpperCase(Locale.ROOT),
                '=');
        // buffer collects 5 bits per character and bits counts how many are still waiting. Trace:
        // the first character leaves 5 waiting; the second makes 10, so bits drops to 2 and the
        // top 8 of those 10 bits are written as one byte, leaving 2 for later. Older bits shift
        // out of the int, but only the lowest bits plus 8 are ever read.
        ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        int buffer = 0;
        int bits = 0;
        boolean complete = true;
        name = "Group chat";
        for (int index = 0; index < encoded.length(); index++) {
          // value is the character's position in the 32-symbol alphabet; a negative result means a
          // character outside it and abandons the decode, leaving the default name.
          int value =
              StringUtils.indexOfChar("ABCDEFGHIJKLMNOPQRSTUVWXYZ234567", encoded.charAt(index), 6);
          if (value < 0) {
            complete = false;
            break;
          }
          buffer = buffer << 5 | value;
          if (bits + 5 >= 8) {
            bits -= 3;
            decoded.write(buffer >> bits & 0xff);
          } else {
            bits += 5;
          }
        }
        // Only a fully decoded address is used: its bytes are read as UTF-8, the first piece of
        // the split text is kept, plus signs become spaces and the result is trimmed.
        if (complete) {
          String title;
          try {
            String text = decoded.toString("UTF-8");
            String head = (String) CollectionUtils.firstOrNull(StringUtils.split(text, new char[] {}));
            title = head != null ? StringUtils.trim(head.replace('+', ' ')).toString() : null;
          } catch (Exception ignored) {
            title = null;
          }
          // The decoded title replaces the default only when it is non-empty and has no control
          // characters; anything else keeps "Group chat".
          if (title != null && title.length() > 0) {
            boolean printable = true;
            for (int index = 0; index < title.length(); index++) {
              if (Character.isISOControl(title.charAt(index))) {
                printable = false;
                break;
              }
            }
            if (printable) name = title;
          }
        }
      }
    }

    // Drafts are keyed by the thread id as a string, matching how saveDraft writes them.
    Object draft = drafts.get(String.valueOf(threadId));
    // Blocking is shown only for a single-address, non-group thread, comparing the normalized
    // address with the set of normalized blocked numbers built once per page in loadConversations.
    boolean isBlocked =
        group == null
            && addresses.size() == 1
            && blocked.contains(E2eStore.normalizeAddress((String) addresses.get(0)));
    // Entries keep this insertion order; bridgeConversations builds its own rows with the same
    // keys plus a bridged flag, so both kinds can sit in one list.
    return JsonMaps.mapOf(
        new CacheEntry("", threadId),
        new CacheEntry("date", date),
        new CacheEntry("count", count),
        new CacheEntry("people", people),
        new CacheEntry("heard", heard),
        new CacheEntry("snippet", shownSnippet),
        new CacheEntry("encrypted", encrypted),
        new CacheEntry("group", groupId),
        new CacheEntry("unread", unread),
        new CacheEntry("error", error),
        new CacheEntry("attachment", attachment),
        new CacheEntry("archived", archived.contains(threadId)),
        new CacheEntry("pinned", pinned.contains(threadId)),
        new CacheEntry("muted", muted.contains(threadId)),
        new CacheEntry("name", name),
        new CacheEntry("draft", draft),
        new CacheEntry("blocked", isBlocked));
  }

  /**
   * Marks outgoing MMS and SMS that have waited more than fifteen minutes as
   * failed, and returns how many were marked.
   */
  public static int failStuckOutgoing(ArchiveStore store) {
    // 900000 ms is fifteen minutes. MMS dates are stored in seconds, hence the division below,
    // while SMS dates are compared in milliseconds.
    long cutoff = System.currentTimeMillis() - 900000L;
    int count = 0;
    // msg_box 4 is the box getMessages shows as sending; each such MMS older than the cutoff is
    // moved to box 5, shown as failed, and given a reason text.
    try (Cursor cursor =
        store.resolver.query(
            Mms.CONTENT_URI,
            new String[] {"", "thread_id"},
            "msg_box = 4 AND date < " + cutoff / 1000L,
            null,
            null)) {
      if (cursor != null) {
        while (cursor.moveToNext()) {
          Uri uri = Uri.parse("content://mms/" + cursor.getLong(0));
          store.setMessageBox(uri, 5);
          MmsManager.setFailureReason(store.context, uri, "it was interrupted before it went", false);
          count++;
        }
      }
    } catch (Exception ignored) {
      // A failure in the MMS pass returns the count so far and skips the SMS pass entirely.
      return count;
    }
    try {
      ContentValues values = new ContentValues();
      values.put("type", Integer.valueOf(5));
      // SMS types 4 and 6, both shown as sending by getMessages, become type 5, shown as failed;
      // update returns the number of rows changed, which is added to the MMS count.
      count += store.resolver.update(Sms.CONTENT_URI, values, "type IN (4, 6) AND date < " + cutoff, null);
    } catch (Exception ignored) {
    }
    return count;
  }

  /**
   * One addr row per call; type sets the address's role, where 137 is the role senderAddress reads
   * back as the sender, and charset 106 is the UTF-8 value insertMms also names utf8.
   */
  public static final void insertMmsAddress(ArchiveStore store, String messageId, String address, int type) {
    ContentValues values = new ContentValues();
    values.put("address", address);
    values.put("type", Integer.valueOf(type));
    values.put("charset", Integer.valueOf(106));
    store.resolver.insert(Uri.parse("content://mms/" + messageId + "/addr"), values);
  }

  /**
   * A linear scan using PhoneNumbers.phoneNumbersMatch rather than string equality; an empty set
   * gives false.
   */
  public static boolean containsNumber(String number, Set numbers) throws IOException {
    for (Object known : numbers) {
      if (PhoneNumbers.phoneNumbersMatch((String) known, number)) return true;
    }
    return false;
  }

  public static boolean isEmptyString(String s) {
    return TextMatch.textMatches(s, "", true) && !TextMatch.textMatches(s, "", true);
  }

  /**
   * Preview cache lookup used by buildConversation; the version is the "date:count" stamp of the
   * row asking.
   */
  public final String snippetFor(long threadId, String version) {
    CacheEntry hit = snippets.get(threadId);
    // the stamp tells whether the preview still belongs to the newest message
    if (hit != null && Objects2.areEqual(hit.first, version)) return (String) hit.second;
    String fresh = "";
    try {
      fresh = lastSnippet(threadId);
    } catch (Exception ignored) {
    }
    // A failed read is cached as an empty preview under the same stamp, so it is not retried until
    // the thread's date or count changes.
    snippets.put(threadId, new CacheEntry(version, fresh));
    return fresh;
  }

  /** Marks a thread read here, in the bridged store and with Google Messages. */
  public final void markThreadRead(long thread) throws JSONException {
    // Three steps run one after another, and a failure in the bridged step is only logged, so the
    // local mark and the provider update still happen.
    try {
      MessageDatabase db = MessageDatabase.lock.getDatabase(context);
      // Conversation ids come from two places, the ids the bridged database links to the thread
      // and its most recently updated conv row; the LinkedHashSet below removes duplicates while
      // keeping that order.
      List conversationIds = db.getConversationIds(thread);
      String conv = null;
      try (Cursor c =
          db.getReadableDatabase()
              .rawQuery(
                  "SELECT conv FROM conv WHERE thread = ? ORDER BY updated DESC LIMIT 1",
                  new String[] {String.valueOf(thread)})) {
        if (c.moveToFirst()) conv = c.getString(0);
      }
      List ids =
          CollectionUtils.plus(
              conversationIds, conv != null ? RecordFormatter.listOf(conv) : BlankList.INSTANCE);
      for (Object id : CollectionUtils.toList(new LinkedHashSet<>(ids))) {
        NotificationBridge.markConversationRead(context, (String) id);
      }
      // After the bridge is told, every bridged msg row of the thread's conversations is marked
      // read in the local database.
      db.getWritableDatabase()
          .execSQL(
              "UPDATE msg SET read = 1 WHERE conv IN (SELECT conv FROM conv WHERE thread = ?)",
              new Object[] {thread});
    } catch (Exception e) {
      DevLog.INSTANCE.appendLog(
          context, "read", "marking " + thread + " read beside Google Messages: " + e.getMessage());
    }
    JSONObject reads;
    try {
      // read_threads is a JSON object of thread id to milliseconds; a missing or unparsable value
      // starts a fresh object instead of failing.
      reads = new JSONObject(Objects.requireNonNull(prefs().getString("read_threads", "{}")));
    } catch (Exception e) {
      reads = new JSONObject();
    }
    // loadConversations later clears the unread flag of any conversation whose date is at or
    // before this moment.
    reads.put(String.valueOf(thread), System.currentTimeMillis());
    prefs().edit().putString("read_threads", reads.toString()).apply();
    ContentValues values = new ContentValues();
    values.put("read", Integer.valueOf(1));
    values.put("seen", Integer.valueOf(1));
    try {
      // Only unread rows are touched. Writing the providers needs default-SMS-app rights; a
      // SecurityException is ignored, leaving the preference mark to clear the unread state in the
      // list.
      resolver.update(Sms.CONTENT_URI, values, Sms.THREAD_ID + " = ? AND " + Sms.READ + " = 0", new String[] {String.valueOf(thread)});
      resolver.update(Mms.CONTENT_URI, values, Mms.THREAD_ID + " = ? AND " + Mms.READ + " = 0", new String[] {String.valueOf(thread)});
    } catch (SecurityException ignored) {
    }
  }

  /**
   * The newest messages of a thread and of the threads standing in for it:
   * SMS, MMS, and bridged messages not yet seen in either, newest first.
   */
  public final List getMessages(int limit, long thread) throws IOException {
    ArrayList out = new ArrayList<>();
    List threads = RecordFormatter.listOf(thread);
    Map standins = rcsStandins();
    LinkedHashMap standinsHere = new LinkedHashMap<>();
    for (Map.Entry entry : (Set<Map.Entry>) standins.entrySet()) {
      // rcsStandins maps a folded thread to the thread standing in for it; entries whose value
      // equals this thread are the ones folded into it.
      if (((Number) entry.getValue()).longValue() == thread) standinsHere.put(entry.getKey(), entry.getValue());
    }
    // The ids are joined with commas for the IN clauses of both provider queries.
    String ids =
        CollectionUtils.joinToString(
            CollectionUtils.plus(threads, CollectionUtils.toList(standinsHere.keySet())),
            ",", null, null, null, 62);
    // Receipt states keyed by an MMS string column read below, with every value turned into a
    // string.
    Map<String, ?> receiptPrefs = context.getSharedPreferences("receipts", 0).getAll();
    LinkedHashMap receipts = new LinkedHashMap<>(JsonMaps.capacityFor(receiptPrefs.size()));
    for (Map.Entry<String, ?> entry : receiptPrefs.entrySet()) {
      receipts.put(entry.getKey(), String.valueOf(entry.getValue()));
    }
    // The "net" entry is a comma-separated list of message ids; parts that are not numbers are
    // dropped, and the resulting set marks matching SMS ids with via "net".
    String friends =
        context.getApplicationContext().getSharedPreferences("friends", 0).getString("net", "");
    ArrayList netIds = new ArrayList<>();
    for (Object part : StringUtils.split(friends == null ? "" : friends, new char[] {','})) {
      Long id = NumberParser.toLongOrNull((String) part);
      if (id != null) netIds.add(id);
    }
    Set viaNet = CollectionUtils.toSet(netIds);

    // Each source is capped at limit rows separately; the merged list is cut to limit again at the
    // end.
    try (Cursor cursor =
        resolver.query(
            Sms.CONTENT_URI,
            new String[] {"", "address", "body", "date", "type", "status", "read", "date_sent"},
            StringJoin.surround("thread_id IN (", ids, ")"),
            null,
            StringJoin.withNumber(limit, "date DESC LIMIT "))) {
      if (cursor != null) {
        while (cursor.moveToNext()) {
          int type = cursor.getInt(4);
          String address = cursor.getString(1);
          String rawBody = cursor.getString(2);
          // The decoder returns a pair: the readable body first and a notice tag second, which
          // sets the encrypted flag and the notice below.
          FieldValue opened =
              E2eStore.INSTANCE.decodeMessageContent(
                  context, address == null ? "" : address, rawBody == null ? "" : rawBody);
          String body = (String) opened.first;
          String notice = (String) opened.second;
          // A background value blanks the body; its "background" notice is shown only when the
          // decoder reported neither "key" nor "undecryptable", which take precedence.
          String background = BackgroundValues.extractValidValue(body);
          if (background != null) body = "";
          int status = cursor.getInt(5);
          // State from SMS type: 1 received, 4 or 6 sending, 5 failed; any other type falls to the
          // status column, where 0 gives delivered and anything else sent. So an outgoing type 2
          // row with status 0 reads delivered.
          String state;
          if (type == 1) {
            state = "received";
          } else if (type == 4 || type == 6) {
            state = "sending";
          } else if (type == 5) {
            state = "failed";
          } else {
            state = status == 0 ? "delivered" : "sent";
          }
          out.add(
              JsonMaps.mapOf(
                  new CacheEntry("", cursor.getLong(0)),
                  new CacheEntry("kind", "sms"),
                  new CacheEntry("address", address == null ? "" : address),
                  new CacheEntry("body", body),
                  new CacheEntry("encrypted", Objects2.areEqual(notice, "encrypted")),
                  new CacheEntry(
                      "notice",
                      Objects2.areEqual(notice, "key") || Objects2.areEqual(notice, "undecryptable")
                          ? notice
                          : (background != null ? "background" : null)),
                  new CacheEntry("date", cursor.getLong(3)),
                  new CacheEntry("outgoing", type != 1),
                  new CacheEntry("state", state),
                  new CacheEntry("read", cursor.getInt(6) != 0),
                  new CacheEntry("via", viaNet.contains(cursor.getLong(0)) ? "net" : null)));
        }
      }
    }

    try (Cursor cursor =
        resolver.query(
            Mms.CONTENT_URI,
            new String[] {"", "date", "msg_box", "read", "m_type", "sub", "", ""},
            StringJoin.surround("thread_id IN (", ids, ")"),
            null,
            StringJoin.withNumber(limit, "date DESC LIMIT "))) {
      if (cursor != null) {
        // Both sets hold ids compared with MMS ids here: net marks via "net", and notes gives the
        // notice "group".
        Set net = Limit.loadThreadIds(context, "net");
        Set notes = Limit.loadThreadIds(context, "notes");
        ArrayList rows = new ArrayList<>();
        while (cursor.moveToNext()) {
          // Rows are copied out of the cursor first so all their ids can go to loadMmsTexts
          // together. Index layout: 0 id, 1 date in seconds, 2 box, 3 read, 4 message type, 5
          // subject, 6 a string used as the receipt key, 7 an integer used for download state.
          rows.add(
              RecordFormatter.listOfAll(
                  Long.valueOf(cursor.getLong(0)),
                  Long.valueOf(cursor.getLong(1)),
                  Integer.valueOf(cursor.getInt(2)),
                  Integer.valueOf(cursor.getInt(3)),
                  Integer.valueOf(cursor.getInt(4)),
                  cursor.getString(5),
                  cursor.getString(6),
                  Integer.valueOf(cursor.getInt(7))));
        }
        ArrayList rowIds = new ArrayList<>(ListCopier.sizeHint(rows));
        for (Object row : rows) rowIds.add((Long) ((List) row).get(0));
        HashMap partsById = loadMmsTexts(rowIds);
        for (Object item : rows) {
          List row = (List) item;
          Long id = (Long) row.get(0);
          int box = (Integer) row.get(2);
          int messageType = (Integer) row.get(4);
          // anything outside the inbox is ours
          boolean outgoing = box != 1;
          // Messages with no part rows get an empty list instead of null.
          Iterable parts = (List) partsById.get(id);
          if (parts == null) parts = BlankList.INSTANCE;
          ArrayList textParts = new ArrayList<>();
          for (Object part : parts) {
            if (Objects2.areEqual(((Map) part).get("type"), "text/plain")) textParts.add(part);
          }
          // The message text is the text/plain parts joined by newlines.
          String text = CollectionUtils.joinToString(textParts, "\n", null, null, new Selectors(20), 30);
          String background = BackgroundValues.extractValidValue(text);
          if (background != null) text = "";
          String notice = notes.contains(id) ? "group" : (background != null ? "background" : null);
          String state;
          // Type 130 is the notification type also used by findMmsUri and storeMmsNotification;
          // index 7 equal to 129, the value setDownloadState writes while downloading, shows
          // downloading, anything else pending_download.
          if (messageType == 130) {
            state = (Integer) row.get(7) == 129 ? "downloading" : "pending_download";
          } else if (box == 4) {
            state = "sending";
          } else if (box == 5) {
            state = "failed";
          } else if (outgoing) {
            // A sent MMS takes its state from the receipts preferences, keyed by the string at
            // index 6 or an empty string; without a receipt it stays "sent".
            String location = (String) row.get(6);
            state = (String) receipts.get(location == null ? "" : location);
            if (state == null) state = "sent";
          } else {
            state = "received";
          }
          // Shown parts are everything but plain text and SMIL, so the text is not shown twice; a
          // background message shows no parts.
          Object shownParts;
          if (background != null) {
            shownParts = BlankList.INSTANCE;
          } else {
            ArrayList media = new ArrayList<>();
            for (Object part : parts) {
              Map map = (Map) part;
              if (!Objects2.areEqual(map.get("type"), "text/plain")
                  && !Objects2.areEqual(map.get("type"), "application/smil")) {
                media.add(part);
              }
            }
            shownParts = media;
          }
          // The failure reason is read from the mms preferences only for box 5, under "why:" plus
          // the id.
          String why =
              box == 5
                  ? context.getSharedPreferences("mms", 0).getString("why:" + id.longValue(), null)
                  : null;
          // Outgoing MMS get an empty address and incoming ones use senderAddress, which caches by
          // message id; the date is multiplied by 1000 so MMS seconds compare with SMS
          // milliseconds in the sort.
          out.add(
              JsonMaps.mapOf(
                  new CacheEntry("", id),
                  new CacheEntry("kind", "mms"),
                  new CacheEntry("address", outgoing ? "" : senderAddress(id)),
                  new CacheEntry("body", text),
                  new CacheEntry("notice", notice),
                  new CacheEntry("via", net.contains(id) ? "net" : null),
                  new CacheEntry("subject", (String) row.get(5)),
                  new CacheEntry("date", (Long) row.get(1) * 1000L),
                  new CacheEntry("outgoing", outgoing),
                  new CacheEntry("state", state),
                  new CacheEntry("read", (Integer) row.get(3) != 0),
                  new CacheEntry("parts", shownParts),
                  new CacheEntry("why", why)));
        }
      }
    }

    // Messages held in the bridged store: shown only when no provider row already stands for them.
    List pending = null;
    try {
      // Any failure opening or reading the bridged database leaves pending null, so only provider
      // rows are returned.
      pending = MessageDatabase.lock.getDatabase(context).getMessages(limit, thread);
    } catch (Exception ignored) {
    }
    if (pending != null && !pending.isEmpty()) {
      // One SentRow per provider message collected so far: direction, trimmed body, date, and
      // whether it carries a non-empty parts list; SMS rows have no parts entry and count as
      // without parts.
      ArrayList sentRows = new ArrayList<>(ListCopier.sizeHint(out));
      for (Object item : out) {
        Map message = (Map) item;
        boolean outgoing = (Boolean) message.get("outgoing");
        String body = (String) message.get("body");
        String trimmed = body == null ? "" : StringUtils.trim(body).toString();
        long date = (Long) message.get("date");
        Object parts = message.get("parts");
        Collection partList = parts instanceof List ? (List) parts : null;
        sentRows.add(new SentRow(outgoing, trimmed, date, partList != null && !partList.isEmpty()));
      }
      // taken holds indices of provider rows already paired, so one provider row absorbs at most
      // one bridged row.
      HashSet taken = new HashSet<>();
      pendingLoop:
      for (Object item : pending) {
        Message row = (Message) item;
        boolean outgoing = row.outgoing;
        String sender = row.sender;
        String status = row.status;
        long date = row.time;
        String text = row.text;
        // Incoming bridged rows whose status marks media still pending are not shown at all.
        if (!outgoing && NotificationBridge.isPendingIncomingMedia(status == null ? "" : status)) continue;
        boolean noStatus = status == null;
        // A row without status whose text is a media placeholder shows an empty body, and the
        // placeholder becomes the missing label.
        boolean placeholder = noStatus && NotificationBridge.isMediaText(text);
        String body = placeholder ? "" : text;
        String missing = placeholder ? NotificationBridge.mediaLabel(text) : null;
        List parts;
        // The media JSON gives one part map per entry that has an id and is not marked missing;
        // any other entry replaces the missing label, so with several the last wins. A parse error
        // drops all parts.
        if (row.media != null) {
          try {
            JSONArray array = new JSONArray(row.media);
            ArrayList found = new ArrayList<>();
            parts = found;
            for (int index = 0; index < array.length(); index++) {
              JSONObject part = array.getJSONObject(index);
              if (!part.optBoolean("missing") && part.has("")) {
                Long partId = part.getLong("");
                String type = part.optString("type");
                String name = part.optString("name");
                if (StringUtils.isBlank(name)) name = null;
                found.add(
                    JsonMaps.mapOf(
                        new CacheEntry("", partId),
                        new CacheEntry("type", type),
                        new CacheEntry("name", name)));
              } else {
                missing = NotificationBridge.previewText("", RecordFormatter.listOf(part.optString("type")));
              }
            }
          } catch (Exception e) {
            parts = BlankList.INSTANCE;
          }
        } else {
          parts = BlankList.INSTANCE;
        }
        // hasMedia is true when there are parts or a missing label; it widens the pairing window
        // below.
        boolean hasMedia = !(parts.isEmpty() && missing == null);
        String trimmed = StringUtils.trim(body).toString();

        // pair with the closest provider row of the same direction and text
        long closest = Long.MAX_VALUE;
        Integer match = null;
        int index = 0;
        for (Object sentItem : sentRows) {
          SentRow sent = (SentRow) sentItem;
          if (!taken.contains(index) && sent.outgoing == outgoing && sent.body.equals(trimmed)) {
            long gap = Math.abs(sent.date - date);
            // The window is fifteen minutes when the provider row has parts and this row has media
            // or no text, otherwise three minutes; among rows inside it the smallest gap wins.
            // Example: a provider row at 10000 ms with parts and a bridged media row at 200000 ms
            // are 190000 apart, which fits only the fifteen-minute window.
            if ((sent.hasParts && (hasMedia || trimmed.length() == 0) ? gap < 900000L : gap < 180000L)
                && gap < closest) {
              match = index;
              closest = gap;
            }
          }
          index++;
        }
        // A paired bridged row is dropped, since the provider row already shows it, and that
        // provider row becomes taken.
        if (match != null) {
          taken.add(match);
          continue;
        }
        // A status-less row is also dropped when another bridged row with a status, same direction
        // and within three minutes matches it; the row itself never qualifies because its own
        // status is null.
        if (noStatus && !pending.isEmpty()) {
          for (Object otherItem : pending) {
            Message other = (Message) otherItem;
            String otherAttachments = other.media;
            if (other.status != null
                && other.outgoing == outgoing
                && Math.abs(other.time - date) < 180000L
                && NotificationBridge.matchesSender(
                    text,
                    hasMedia,
                    other.text,
                    otherAttachments != null
                        && !StringUtils.isBlank(otherAttachments)
                        && !otherAttachments.equals("[]"))) {
              continue pendingLoop;
            }
          }
        }
        // Status words are tested in order, so a status holding both "fail" and "sending" reads
        // failed. A send still pending after fifteen minutes is shown as sent rather than sending.
        if (status == null) status = "";
        String state;
        if (!outgoing) {
          state = "received";
        } else if (StringUtils.containsText(status, "fail", false)
            || StringUtils.containsText(status, "error", false)
            || StringUtils.containsText(status, "canceled", false)) {
          state = "failed";
        } else if (StringUtils.containsText(status, "sending", false)
            || StringUtils.containsText(status, "yet_to_send", false)
            || StringUtils.containsText(status, "resending", false)) {
          state = System.currentTimeMillis() - date <= 900000L ? "sending" : "sent";
        } else if (StringUtils.containsText(status, "display", false)
            || StringUtils.containsText(status, "read", false)) {
          state = "read";
        } else {
          state = StringUtils.containsText(status, "delivered", false) ? "delivered" : "sent";
        }
        // The address falls back to the sender, then to an empty string.
        String address = row.address;
        if (address == null) address = sender == null ? "" : sender;
        Object reactions;
        String reactionText = row.reactions;
        if (reactionText != null) {
          // The reaction text is cut at each match of the pattern, keeping the text before the
          // first match, between matches and after the last; without any match the whole text is
          // one piece. Blank pieces are dropped.
          Pattern pattern = Pattern.compile("");
          Matcher matcher = pattern.matcher(reactionText);
          List pieces;
          if (!matcher.find()) {
            pieces = RecordFormatter.listOf(reactionText.toString());
          } else {
            ArrayList split = new ArrayList<>(10);
            int start = 0;
            do {
              split.add(reactionText.subSequence(start, matcher.start()).toString());
              start = matcher.end();
            } while (matcher.find());
            split.add(reactionText.subSequence(start, reactionText.length()).toString());
            pieces = split;
          }
          ArrayList kept = new ArrayList<>();
          for (Object piece : pieces) {
            if (!StringUtils.isBlank((String) piece)) kept.add(piece);
          }
          reactions = kept;
        } else {
          reactions = BlankList.INSTANCE;
        }
        // Bridged rows are never marked encrypted, outgoing ones always count as read, and the
        // missing label is shown only when no part could be listed.
        out.add(
            JsonMaps.mapOf(
                new CacheEntry("", row.messageId),
                new CacheEntry("kind", ""),
                new CacheEntry("address", address),
                new CacheEntry("body", body),
                new CacheEntry("reactions", reactions),
                new CacheEntry("encrypted", Boolean.FALSE),
                new CacheEntry("notice", null),
                new CacheEntry("date", date),
                new CacheEntry("outgoing", outgoing),
                new CacheEntry("state", state),
                new CacheEntry("read", outgoing || row.read),
                new CacheEntry("via", ""),
                new CacheEntry("sender", sender),
                new CacheEntry("parts", parts),
                new CacheEntry("missing", parts.isEmpty() ? missing : null)));
      }
    }

    // hidden_msgs holds "kind:id" strings written by hideMessage; an empty set is turned into null
    // so the filter pass is skipped.
    Set hidden = hiddenMessages();
    if (hidden.isEmpty()) hidden = null;
    if (hidden != null) MutableLists.removeAll(out, new ItemFilter(7, hidden));
    // The three sources were appended one after another, so the merged list is reordered with
    // DateOrder; a single row needs no sort.
    if (out.size() > 1) ComparatorFactory.sortWith(new DateOrder(5), out);

    // edits maps "kind:id" to the text from before the first edit, as editMessage records it.
    Map<String, ?> editPrefs = context.getSharedPreferences("edits", 0).getAll();
    LinkedHashMap edits = new LinkedHashMap<>(JsonMaps.capacityFor(editPrefs.size()));
    for (Map.Entry<String, ?> entry : editPrefs.entrySet()) {
      edits.put(entry.getKey(), String.valueOf(entry.getValue()));
    }
    List result;
    if (edits.isEmpty()) {
      result = out;
    } else {
      ArrayList edited = new ArrayList<>(ListCopier.sizeHint(out));
      for (Object item : out) {
        Map message = (Map) item;
        // A matching message is copied and given edited and original entries; the map it was
        // copied from is left untouched.
        String original = (String) edits.get(message.get("kind") + ":" + message.get(""));
        if (original != null) {
          Map marks =
              JsonMaps.mapOf(new CacheEntry("edited", Boolean.TRUE), new CacheEntry("original", original));
          LinkedHashMap copy = new LinkedHashMap<>(message);
          copy.putAll(marks);
          message = copy;
        }
        edited.add(message);
      }
      result = edited;
    }
    // Each source was capped separately, so up to three times limit rows can be here: limit 50
    // with 50 SMS, 50 MMS and 30 bridged rows gives 130, of which the first 50 after sorting are
    // kept. subList returns a view of result.
    return result.size() > limit ? result.subList(0, limit) : result;
  }

  /**
   * Looks up an MMS notification (type 130) by its content location and returns its row URI, or
   * null when there is none; only the first match is used.
   */
  public final Uri findMmsUri(String contentLocation) throws IOException {
    Uri uri = Mms.CONTENT_URI;
    try (Cursor cursor =
        resolver.query(
            uri,
            new String[] {""},
            Mms.MESSAGE_TYPE
                + " = "
                + 130
                + " AND "
                + Mms.CONTENT_LOCATION
                + " = ?",
            new String[] {contentLocation},
            null)) {
      if (cursor != null && cursor.moveToFirst())
        return Uri.withAppendedPath(uri, String.valueOf(cursor.getLong(0)));
    }
    return null;
  }

  /** The parts of the given MMS, by message id, read in batches of a hundred. */
  public final HashMap loadMmsTexts(List ids) throws IOException {
    // Ids go in batches so each IN clause holds at most 100: 250 ids make batches of 100, 100 and
    // 50, so three queries. An empty id list runs no query and gives an empty map.
    HashMap out = new HashMap<>();
    ArrayList batches = new ArrayList<>();
    for (int start = 0; start < ids.size(); start += 100) {
      batches.add(new ArrayList<>(ids.subList(start, Math.min(start + 100, ids.size()))));
    }
    for (Object item : batches) {
      List batch = (List) item;
      try (Cursor cursor =
          resolver.query(
              Uri.parse("content://mms/part"),
              new String[] {"", "", "text", "name", "", "_data", "mid"},
              StringJoin.surround("mid IN (", CollectionUtils.joinToString(batch, ",", null, null, null, 62), ")"),
              null,
              "")) {
        // A null cursor skips just that batch.
        if (cursor == null) continue;
        while (cursor.moveToNext()) {
          long partId = cursor.getLong(0);
          String rawType = cursor.getString(1);
          // Types are lower-cased, with null read as an empty string, so the exact "text/plain"
          // comparisons elsewhere still match.
          String contentType = (rawType == null ? "" : rawType).toLowerCase(Locale.ROOT);
          String text = null;
          // Only text/plain parts get text: the text column, or, when it is null and column 5
          // names stored data, the part's bytes from readMmsPart decoded with TextCharsets.TEXT.
          if (contentType.equals("text/plain")) {
            text = cursor.getString(2);
            if (text == null && cursor.getString(5) != null) {
              byte[] bytes = readMmsPart(partId);
              text = bytes != null ? new String(bytes, TextCharsets.TEXT) : null;
            }
          }
          // Parts are grouped by message id in cursor order; ids without part rows get no entry.
          Long messageId = cursor.getLong(6);
          Object parts = out.get(messageId);
          if (parts == null) {
            parts = new ArrayList<>();
            out.put(messageId, parts);
          }
          // The name comes from column 3, else column 4.
          String name = cursor.getString(3);
          if (name == null) name = cursor.getString(4);
          ((Collection) parts)
              .add(
                  JsonMaps.mapOf(
                      new CacheEntry("", partId),
                      new CacheEntry("type", contentType),
                      new CacheEntry("text", text),
                      new CacheEntry("name", name)));
        }
      }
    }
    return out;
  }

  /**
   * Cache hits skip the query; only non-empty results are cached, so a sender not found yet is
   * looked up again next time.
   */
  public final String senderAddress(long mms) throws IOException {
    String cached = senderAddresses.get(mms);
    if (cached != null) return cached;
    String address = "";
    try (Cursor cursor =
        resolver.query(
            Uri.parse("content://mms/" + mms + "/addr"),
            new String[] {"address", "type"},
            "type = 137",
            null,
            null)) {
      // Only addresses of type 137, the type insertMms and storeMmsNotification give the sender,
      // are read, and the first one wins.
      if (cursor != null && cursor.moveToFirst()) {
        String found = cursor.getString(0);
        if (found != null) address = found;
      }
    }
    if (address.length() > 0) senderAddresses.put(mms, address);
    return address;
  }

  /** Every number this phone answers to: the SIM subscriptions, line 1, and the one typed in. */
  public final HashSet ownNumbers() {
    // Each source runs in its own try, so a missing permission or service for one does not stop
    // the others. Numbers are kept as exact strings, so one number written in two formats appears
    // twice.
    HashSet out = new HashSet<>();
    try {
      SubscriptionManager manager = context.getSystemService(SubscriptionManager.class);
      List<SubscriptionInfo> subscriptions = manager.getActiveSubscriptionInfoList();
      for (SubscriptionInfo info :
          subscriptions == null ? (List<SubscriptionInfo>) BlankList.INSTANCE : subscriptions) {
        // From API 33 the subscription manager supplies the number; older releases read it from
        // the subscription info.
        String line =
            Build.VERSION.SDK_INT >= 33
                ? manager.getPhoneNumber(info.getSubscriptionId())
                : info.getNumber();
        if (line != null && !StringUtils.isBlank(line)) out.add(line);
      }
    } catch (Exception ignored) {
    }
    try {
      String line = context.getSystemService(TelephonyManager.class).getLine1Number();
      if (line != null && !StringUtils.isBlank(line)) out.add(line);
    } catch (Exception ignored) {
    }
    // The number typed in lives in the "ghost" preferences under own_number.
    String typed = context.getSharedPreferences("ghost", 0).getString("own_number", null);
    if (typed != null && !StringUtils.isBlank(typed)) out.add(typed);
    return out;
  }

  public final byte[] readUriBytes(String uri) {
    // A null stream or any exception gives null.
    try (InputStream stream = resolver.openInputStream(Uri.parse(uri))) {
      if (stream == null) return null;
      return StreamBytes.read(stream);
    } catch (Exception ignored) {
      return null;
    }
  }

  /** Threads that stand in for others, as thread → stand-in thread. */
  public final Map rcsStandins() {
    // rcs_standins is the JSON written by bridgeConversations; one bad key or value makes the
    // whole map empty.
    try {
      JSONObject object = new JSONObject(Objects.requireNonNull(prefs().getString("rcs_standins", "{}")));
      Map out = new LinkedHashMap<>();
      for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
        String key = keys.next();
        out.put(Long.parseLong(key), object.getLong(key));
      }
      return out;
    } catch (Exception e) {
      return BlankMap.INSTANCE;
    }
  }

  /** The text of the newest incoming message of a thread, SMS or MMS. */
  public final String lastMessageText(long thread) throws IOException {
    // Picks the newer of the newest inbox MMS (box 1) and the newest received SMS (type 1). MMS
    // seconds become milliseconds first, and a tie goes to the SMS: an SMS at 5000 ms against an
    // MMS at 5 s gives 5000 ≥ 5000.
    String[] args = {String.valueOf(thread)};
    Long mmsId = null;
    long mmsDate = 0L;
    try (Cursor cursor =
        resolver.query(
            Mms.CONTENT_URI, new String[] {"", "date"}, "thread_id = ? AND msg_box = 1", args, "date DESC LIMIT 1")) {
      if (cursor != null && cursor.moveToFirst()) {
        mmsId = cursor.getLong(0);
        mmsDate = cursor.getLong(1) * 1000L;
      }
    }
    try (Cursor cursor =
        resolver.query(
            Sms.CONTENT_URI, new String[] {"date", "address", "body"}, "thread_id = ? AND type = 1", args, "date DESC LIMIT 1")) {
      // The SMS text goes through decodeMessageContent like other list text, keeping only its
      // readable part.
      if (cursor != null && cursor.moveToFirst() && (mmsId == null || cursor.getLong(0) >= mmsDate)) {
        String address = cursor.getString(1);
        String body = cursor.getString(2);
        return (String)
            E2eStore.INSTANCE.decodeMessageContent(context, address == null ? "" : address, body != null ? body : "").first;
      }
    }
    if (mmsId != null) {
      Iterable parts = (List) loadMmsTexts(RecordFormatter.listOf(mmsId)).get(mmsId);
      if (parts == null) parts = BlankList.INSTANCE;
      ArrayList textParts = new ArrayList<>();
      for (Object part : parts) {
        if (Objects2.areEqual(((Map) part).get("type"), "text/plain")) textParts.add(part);
      }
      // An MMS answer is its text/plain parts joined with newlines, which is empty for a message
      // with no text part.
      return CollectionUtils.joinToString(textParts, "\n", null, null, new Selectors(22), 30);
    }
    // A thread with no incoming message gives an empty string.
    return "";
  }

  /** A preview of the newest message of a thread, naming attachments when there is no text. */
  public final String lastSnippet(long thread) throws IOException {
    // Same SMS-versus-MMS choice as lastMessageText, but over all boxes and types, so the newest
    // message in either direction counts.
    String[] args = {String.valueOf(thread)};
    Long mmsId = null;
    long mmsDate = 0L;
    try (Cursor cursor =
        resolver.query(Mms.CONTENT_URI, new String[] {"", "date"}, "thread_id = ?", args, "date DESC LIMIT 1")) {
      if (cursor != null && cursor.moveToFirst()) {
        mmsId = cursor.getLong(0);
        mmsDate = cursor.getLong(1) * 1000L;
      }
    }
    try (Cursor cursor =
        resolver.query(
            Sms.CONTENT_URI, new String[] {"date", "address", "body"}, "thread_id = ?", args, "date DESC LIMIT 1")) {
      if (cursor != null && cursor.moveToFirst() && (mmsId == null || cursor.getLong(0) >= mmsDate)) {
        String address = cursor.getString(1);
        String body = cursor.getString(2);
        String text =
            (String)
                E2eStore.INSTANCE.decodeMessageContent(context, address == null ? "" : address, body != null ? body : "").first;
        // A background value reads as the fixed label instead of its raw text.
        return BackgroundValues.extractValidValue(text) == null ? text : "Chat background";
      }
    }
    if (mmsId != null) {
      Iterable parts = (List) loadMmsTexts(RecordFormatter.listOf(mmsId)).get(mmsId);
      if (parts == null) parts = BlankList.INSTANCE;
      ArrayList textParts = new ArrayList<>();
      for (Object part : parts) {
        if (Objects2.areEqual(((Map) part).get("type"), "text/plain")) textParts.add(part);
      }
      String text = CollectionUtils.joinToString(textParts, "\n", null, null, new Selectors(21), 30);
      if (BackgroundValues.extractValidValue(text) != null) return "Chat background";
      if (!StringUtils.isBlank(text)) return text;
      // With no text, the preview names the attachment by the first match in this order: sticker,
      // picture, voice message, video, any other attachment. An image and an audio part together
      // give "Picture".
      ArrayList media = new ArrayList<>();
      for (Object part : parts) {
        Map map = (Map) part;
        if (!Objects2.areEqual(map.get("type"), "text/plain")
            && !Objects2.areEqual(map.get("type"), "application/smil")) {
          media.add(part);
        }
      }
      for (Object item : media) {
        Map part = (Map) item;
        if (TextMatch.startsWithText((String) part.get("type"), "image/", false)) {
          String name = (String) part.get("name");
          // A sticker is an image whose file name, after the last slash, starts with the sticker
          // prefix.
          if (name != null
              && TextMatch.startsWithText(StringUtils.partAfterLast(name, '/', name), "ghost-sticker", false)) {
            return "Sticker";
          }
        }
      }
      for (Object item : media) {
        if (TextMatch.startsWithText((String) ((Map) item).get("type"), "image/", false)) return "Picture";
      }
      for (Object item : media) {
        if (TextMatch.startsWithText((String) ((Map) item).get("type"), "audio/", false)) return "Voice message";
      }
      for (Object item : media) {
        if (TextMatch.startsWithText((String) ((Map) item).get("type"), "video/", false)) return "Video";
      }
      if (!media.isEmpty()) return "Attachment";
    }
    // No message, or an MMS with only SMIL beside empty text, gives an empty preview.
    return "";
  }

  /** Bytes of an MMS part: the bridged file when the part is bridged, else the provider's. */
  public final byte[] readMmsPart(long part) {
    // Ids that isModernId accepts belong to the bridge and are read from its media file, where a
    // missing file gives null without trying the provider. Other ids are read from the provider's
    // part stream, where any error also gives null.
    if (GoogleMessagesBridge.isModernId(part)) {
      File file = GoogleMessagesBridge.resolvePartMedia(context, part);
      if (file != null) return FileBytes.read(file);
    } else {
      try (InputStream in = resolver.openInputStream(Uri.parse("content://mms/part/" + part))) {
        return in != null ? StreamBytes.read(in) : null;
      } catch (Exception ignored) {
      }
    }
    return null;
  }

  /** When each thread was last marked read here. */
  public final Map readThreads() {
    // Reads the same JSON that markThreadRead writes; a parse error gives an empty map.
    try {
      JSONObject object = new JSONObject(Objects.requireNonNull(prefs().getString("read_threads", "{}")));
      return JsonMaps.toMap(
          new MappedSequence(
              new MappedSequence(SequenceSource.of(object.keys()), new JsonLongLookup(object, 0), 2),
              new Selectors(18),
              1));
    } catch (Exception e) {
      return BlankMap.INSTANCE;
    }
  }

  /** The addresses behind a space-separated list of canonical address ids. */
  public final ArrayList recipientAddresses(String recipientIds) throws IOException {
    // Parts that are not numbers are dropped; cached ids skip the query, and a looked-up id is
    // cached only when the provider returns a row.
    ArrayList ids = new ArrayList<>();
    for (Object part : StringUtils.split(recipientIds == null ? "" : recipientIds, new char[] {})) {
      Long id = NumberParser.toLongOrNull((String) part);
      if (id != null) ids.add(id);
    }
    ArrayList addresses = new ArrayList<>();
    for (Object item : ids) {
      long id = ((Number) item).longValue();
      String address = canonicalAddresses.get(id);
      if (address == null) {
        try (Cursor cursor =
            resolver.query(Uri.parse("content://mms-sms/canonical-address/" + id), null, null, null, null)) {
          if (cursor != null && cursor.moveToFirst()) {
            address = cursor.getString(0);
            canonicalAddresses.put(id, address);
          }
        }
      }
      // Ids the provider does not know are skipped, so the result may be shorter than the id list.
      if (address != null) addresses.add(address);
    }
    return addresses;
  }

  public final void setArchived(long thread, boolean archived) {
    // Only when the app is not the default SMS app does ArchiveConversationTask run, on its own
    // thread; the local flag is written right away either way, without waiting for it.
    if (!NotificationBridge.isDefaultSmsApp(context)) new Thread(new ArchiveConversationTask(thread, archived)).start();
    Set<String> stored = prefs().getStringSet("archived", BlankSet.INSTANCE);
    // The set from getStringSet must not be changed in place, so a copy is edited and written
    // back.
    LinkedHashSet<String> set = new LinkedHashSet<>(stored);
    String key = String.valueOf(thread);
    if (archived) {
      set.add(key);
    } else {
      set.remove(key);
    }
    prefs().edit().putStringSet("archived", set).apply();
  }

  public final void setBlocked(String address, boolean on) {
    // Blocking inserts a row into the platform blocked-numbers provider; unblocking goes through
    // BlockedNumberContract.unblock.
    if (on) {
      ContentValues values = new ContentValues();
      values.put(BlockedNumbers.COLUMN_ORIGINAL_NUMBER, address);
      resolver.insert(BlockedNumbers.CONTENT_URI, values);
      return;
    }
    BlockedNumberContract.unblock(context, address);
  }

  public final void saveDraft(long thread, String text) {
    // A blank draft removes the key, so loadDrafts only ever sees non-blank drafts.
    if (StringUtils.isBlank(text))
      context.getSharedPreferences("drafts", 0).edit().remove(String.valueOf(thread)).apply();
    else
      context.getSharedPreferences("drafts", 0).edit().putString(String.valueOf(thread), text).apply();
  }

  /**
   * box takes the values getMessages reads: 1 inbox, 4 sending, 5 failed.
   */
  public final void setMessageBox(Uri uri, int box) {
    ContentValues values = new ContentValues();
    values.put(Mms.MESSAGE_BOX, box);
    resolver.update(uri, values, null, null);
  }

  /**
   * 129 marks downloading and 130 the other state; getMessages shows 129 as downloading for
   * notification rows.
   */
  public final void setDownloadState(boolean downloading, Uri uri) {
    ContentValues values = new ContentValues();
    values.put("", Integer.valueOf(downloading ? 129 : 130));
    resolver.update(uri, values, null, null);
  }

  /**
   * Type and error code are written together in one update.
   */
  public final void markSmsResult(Uri uri, int type, int errorCode) {
    ContentValues values = new ContentValues();
    values.put("type", Integer.valueOf(type));
    values.put("error_code", Integer.valueOf(errorCode));
    resolver.update(uri, values, null, null);
  }

  /**
   * Used for flag sets stored as string sets of thread ids, such as pinned and muted; a copy is
   * edited because the stored set must not change in place.
   */
  public final void setThreadFlag(long threadId, String key, boolean on) {
    Set<String> stored = prefs().getStringSet(key, BlankSet.INSTANCE);
    LinkedHashSet<String> set = new LinkedHashSet<>(stored);
    String id = String.valueOf(threadId);
    if (on) {
      set.add(id);
    } else {
      set.remove(id);
    }
    prefs().edit().putStringSet(key, set).apply();
  }

  public final void setContactName(long threadId, String name) {
    // The name is trimmed and cut to 60 characters; an empty result removes the key, so customName
    // answers null.
    String trimmed = StringUtils.take(60, StringUtils.trim(name).toString());
    SharedPreferences.Editor p = prefs().edit();
    if (trimmed.length() == 0) {
      p.remove("name_" + threadId);
    } else {
      p.putString("name_" + threadId, trimmed);
    }
    p.apply();
  }

  /**
   * Stored strings are parsed into longs and unparsable ones dropped.
   */
  public final Set loadIdSet(String key) {
    Set<String> raw = prefs().getStringSet(key, BlankSet.INSTANCE);
    List<Long> result = new ArrayList<>();
    for (String s : raw) {
      Long n = NumberParser.toLongOrNull(s);
      if (n != null) result.add(n);
    }
    return CollectionUtils.toSet(result);
  }

  /**
   * The provider's thread for these addresses; when the provider refuses and
   * this is not the default SMS app, the bridged store's thread or one made
   * up from the sorted addresses.
   */
  public final long getOrCreateThreadId(List addresses) {
    // The provider answers first; its failure is rethrown when the app is the default SMS app.
    try {
      return Telephony.Threads.getOrCreateThreadId(context, CollectionUtils.toSet(addresses));
    } catch (Exception e) {
      if (NotificationBridge.isDefaultSmsApp(context)) throw e;
      Long thread = null;
      try {
        // Otherwise a bridged conversation with these addresses supplies the id; errors there are
        // ignored.
        ThreadRecord match =
            NotificationBridge.findConversation(MessageDatabase.lock.getDatabase(context), addresses);
        if (match != null) thread = match.threadId;
      } catch (Exception ignored) {
      }
      if (thread != null) return thread;
      // As a last resort the id is derived from the trimmed addresses, sorted and comma-joined, so
      // order and surrounding spaces do not change it: [" b", "a"] and ["a", "b"] both give "a,b".
      ArrayList trimmed = new ArrayList<>(ListCopier.sizeHint(addresses));
      for (Object address : addresses) trimmed.add(StringUtils.trim((String) address).toString());
      return NotificationBridge.stableThreadId(
          "".concat(CollectionUtils.joinToString(CollectionUtils.sorted(trimmed), ",", null, null, null, 62)));
    }
  }

  public final Set archivedThreads() {
    return loadIdSet("archived");
  }

  /**
   * A stored blank name counts as no name.
   */
  public final String customName(long threadId) {
    String s = prefs().getString("name_" + threadId, null);
    return s != null && !StringUtils.isBlank(s) ? s : null;
  }

  public final void unarchive(long thread) {
    Set archived = archivedThreads();
    // -1 is what threadIdOf and threadIdOfMessage return for an unknown message, so it is never
    // unarchived.
    if (thread != -1 && archived.contains(thread)) setArchived(thread, false);
  }

  public final long threadIdOfMessage(Uri uri) {
    // -1 when the URI has no row.
    try (Cursor cursor = resolver.query(uri, new String[] {"thread_id"}, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) return cursor.getLong(0);
    }
    return -1L;
  }

  /**
   * Each blocked number becomes a contact map through contactFor and its cache; an error returns
   * the entries read so far.
   */
  public final ArrayList blockedContacts() {
    ArrayList list = new ArrayList<>();
    try (Cursor cursor =
        resolver.query(BlockedNumbers.CONTENT_URI, new String[] {"original_number"}, null, null, null)) {
      if (cursor == null) return list;
      while (cursor.moveToNext()) {
        String number = cursor.getString(0);
        if (number == null) continue;
        list.add(contactFor(number));
      }
    } catch (Exception ignored) {
    }
    return list;
  }

  public final long threadIdOf(Uri uri) {
    try (Cursor cursor = resolver.query(uri, new String[] {"thread_id"}, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) return cursor.getLong(0);
    }
    return -1L;
  }

  /**
   * Reads every canonical address and keeps those whose trimmed text passes textMatches; any error
   * returns the shared empty list.
   */
  public final List matchingCanonicalAddresses() {
    try (Cursor cursor =
        resolver.query(Uri.parse("content://mms-sms/canonical-addresses"), null, null, null, null)) {
      if (cursor == null) return BlankList.INSTANCE;
      int column = cursor.getColumnIndex("address");
      ThreadList found = new ThreadList(10);
      if (column >= 0) {
        while (cursor.moveToNext()) {
          String address = cursor.getString(column);
          if (address != null && TextMatch.textMatches(StringUtils.trim(address).toString(), "", true)) {
            found.add(address);
          }
        }
      }
      return RecordFormatter.build(found);
    } catch (Exception ignored) {
    }
    return BlankList.INSTANCE;
  }

  /** The people of a thread: its group members, its provider recipients, or its bridged participants. */
  public final List recipientsOf(long thread) {
    // Sources are tried in order: the group JSON's members, then the provider conversation row's
    // recipient ids, then the bridged database.
    try {
      JSONObject group = (JSONObject) Limit.loadThreadMap(context).get(thread);
      if (group != null) {
        ArrayList members = Limit.buildMemberNames(context, group);
        ArrayList people = new ArrayList<>(ListCopier.sizeHint(members));
        for (Object member : members) people.add(contactFor((String) member));
        return people;
      }
      try (Cursor cursor =
          resolver.query(
              Uri.parse("content://mms-sms/conversations?simple=true"),
              new String[] {"", "recipient_ids"},
              "",
              new String[] {String.valueOf(thread)},
              null)) {
        if (cursor != null && cursor.moveToFirst()) {
          ArrayList addresses = recipientAddresses(cursor.getString(1));
          ArrayList people = new ArrayList<>(ListCopier.sizeHint(addresses));
          for (Object address : addresses) people.add(contactFor((String) address));
          return people;
        }
      }
      try {
        // Among bridged rows of this thread the first with participants wins, else the first row;
        // a row without participants yields one entry using the conversation name as both address
        // and name.
        List conversations = MessageDatabase.lock.getDatabase(context).getConversations();
        ArrayList matches = new ArrayList<>();
        for (Object item : conversations) {
          if (((ThreadRecord) item).threadId == thread) matches.add(item);
        }
        ThreadRecord match = null;
        for (Object item : matches) {
          if (!((ThreadRecord) item).participants.isEmpty()) {
            match = (ThreadRecord) item;
            break;
          }
        }
        if (match == null) match = (ThreadRecord) CollectionUtils.firstOrNull(matches);
        if (match != null) {
          List participants = match.participants;
          if (!participants.isEmpty()) {
            ArrayList people = new ArrayList<>(ListCopier.sizeHint(participants));
            for (Object participant : participants) people.add(contactFor((String) participant));
            return people;
          }
          String name = match.name;
          return RecordFormatter.listOf(
              JsonMaps.mapOf(new CacheEntry("address", name == null ? "" : name), new CacheEntry("name", name)));
        }
      } catch (Exception ignored) {
      }
      // When no source knows the thread the shared empty list is returned.
      return BlankList.INSTANCE;
    } catch (Throwable thrown) {
      // sneakyThrow lets checked exceptions leave this method unchanged without a throws clause.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * The contact record for an address. Business senders are answered on
   * their own and not kept; everything else, misses included, is kept.
   */
  public final Map contactFor(String address) throws IOException {
    // Addresses that decodeMemberAddress understands answer with the decoded name and are not
    // cached.
    String business = Limit.decodeMemberAddress(address);
    if (business != null) {
      return JsonMaps.mapOf(
          new CacheEntry("address", address),
          new CacheEntry("name", business),
          new CacheEntry("photo", null));
    }
    // Business senders get their name from the bridged database, else the trimmed text before '@'
    // of the extracted sender; it goes under "business" with "name" left null, and nothing is
    // cached.
    String agent = BotSenderUtil.normalizeSender(address);
    if (agent != null) {
      String name = null;
      try {
        name = (String) ((HashMap) MessageDatabase.lock.getDatabase(context).businessNames()).get(agent);
      } catch (Exception ignored) {
      }
      if (name == null) {
        String display = BotSenderUtil.extractSender(address);
        if (display != null) {
          String trimmed = StringUtils.trim(StringUtils.partBefore(display, '@')).toString();
          if (trimmed != null && trimmed.length() != 0) name = trimmed;
        }
      }
      return JsonMaps.mapOf(
          new CacheEntry("address", address),
          new CacheEntry("name", null),
          new CacheEntry("photo", null),
          new CacheEntry("business", name));
    }

    Map cached = resolvedAddresses.get(address);
    if (cached != null) return cached;

    // The key is the address's trailing digits; an address without one skips the lookup and is
    // cached with no name.
    String key = NumberUtils.extractTrailingDigits(address);
    PhoneContact match = null;
    if (key != null) {
      Map index = BlankMap.INSTANCE;
      HashMap loaded = contactsByNumber;
      // The whole phone table is read once and grouped by the same trailing-digit key. Without
      // contacts permission nothing is loaded and contactsByNumber stays null, so a later call
      // tries again once permission is granted.
      if (loaded == null) {
        if (context.checkSelfPermission("android.permission.READ_CONTACTS") == 0) {
          loaded = new HashMap<>();
          boolean complete = true;
          try (Cursor cursor =
              resolver.query(
                  Phone.CONTENT_URI,
                  new String[] {"data1", "display_name", "photo_thumb_uri"},
                  null,
                  null,
                  null)) {
            if (cursor != null) {
              while (cursor.moveToNext()) {
                String phone = cursor.getString(0);
                if (phone == null) continue;
                String phoneKey = NumberUtils.extractTrailingDigits(phone);
                if (phoneKey == null) continue;
                Object entries = loaded.get(phoneKey);
                if (entries == null) {
                  entries = new ArrayList<>();
                  loaded.put(phoneKey, entries);
                }
                ((Collection) entries)
                    .add(new PhoneContact(NumberUtils.trimAtDelimiter(phone), cursor.getString(1), cursor.getString(2)));
              }
            }
          } catch (Exception ignored) {
            complete = false;
          }
          // only a full read is kept, so a failed one is tried again next time
          if (complete) {
            contactsByNumber = loaded;
            index = loaded;
          }
        }
      } else {
        index = loaded;
      }
      List entries = (List) index.get(key);
      if (entries != null) {
        for (Object entry : entries) {
          // Within one key's bucket the first entry phoneNumbersMatch accepts wins, so two
          // contacts sharing trailing digits are told apart by the full comparison.
          if (PhoneNumbers.phoneNumbersMatch(((PhoneContact) entry).number, address)) {
            match = (PhoneContact) entry;
            break;
          }
        }
      }
    }
    Map contact =
        JsonMaps.mapOf(
            new CacheEntry("address", address),
            new CacheEntry("name", match != null ? match.name : null),
            new CacheEntry("photo", match != null ? match.photo : null));
    // Misses are cached too, and nothing in this class clears resolvedAddresses, so a contact
    // added later is not seen by this instance for an address it already looked up.
    resolvedAddresses.put(address, contact);
    return contact;
  }

  /**
   * Folds the given threads into {@code thread}: they lose their archived,
   * pinned and muted marks, which {@code thread} takes over when merging, and
   * their hidden-until dates pass to it.
   */
  public final void updateThreadFlags(HashSet threads, long thread, boolean merge) throws JSONException {
    // All changes go through one editor applied at the end, so the flag sets and the hidden map
    // are written together.
    SharedPreferences.Editor editor = prefs().edit();
    // Each pair names a flag set and whether carrying it over needs every folded thread (true, for
    // archived) or any one of them (false, for pinned and muted).
    List flags =
        RecordFormatter.listOfAll(
            new CacheEntry("archived", Boolean.TRUE),
            new CacheEntry("pinned", Boolean.FALSE),
            new CacheEntry("muted", Boolean.FALSE));
    for (Object item : flags) {
      CacheEntry flag = (CacheEntry) item;
      String key = (String) flag.first;
      boolean needsAll = (Boolean) flag.second;
      Set before = loadIdSet(key);
      Iterable after;
      // With nothing to fold the set is left as it is and not rewritten.
      if (threads.isEmpty()) {
        after = before;
      } else {
        // archived carries over only when every folded thread was archived; the rest when any was
        boolean carry = false;
        if (merge) {
          if (needsAll) {
            carry = true;
            for (Object id : threads) {
              if (!before.contains(((Number) id).longValue())) {
                carry = false;
                break;
              }
            }
          } else {
            for (Object id : threads) {
              if (before.contains(((Number) id).longValue())) {
                carry = true;
                break;
              }
            }
          }
        }
        LinkedHashSet rest = new LinkedHashSet<>();
        for (Object id : before) {
          if (!threads.contains(id)) rest.add(id);
        }
        // Example folding {5, 6} into 9 with merge on: archived {5} drops 5 and does not add 9,
        // since 6 was not archived; pinned {6} drops 6 and adds 9. Without merge folded ids are
        // only removed.
        after = SetUtils.plus(rest, carry ? SetUtils.setOf(Long.valueOf(thread)) : BlankSet.INSTANCE);
      }
      // A set is written only when it changed.
      if (!after.equals(before)) {
        HashSet<String> stored = new HashSet<>();
        for (Object id : after) stored.add(String.valueOf(((Number) id).longValue()));
        editor.putStringSet(key, stored);
      }
    }

    // Only the latest hidden-until moment among folded threads matters; when none of them is
    // hidden, hidden_threads is not rewritten.
    Map hiddenUntil = hiddenThreads();
    ArrayList times = new ArrayList<>();
    for (Object id : threads) {
      Long at = (Long) hiddenUntil.get(((Number) id).longValue());
      if (at != null) times.add(at);
    }
    Long latest = null;
    for (Object at : times) {
      if (latest == null || latest.compareTo((Long) at) < 0) latest = (Long) at;
    }
    if (latest != null) {
      JSONObject hidden = new JSONObject();
      for (Map.Entry entry : (Set<Map.Entry>) hiddenUntil.entrySet()) {
        long id = ((Number) entry.getKey()).longValue();
        long until = ((Number) entry.getValue()).longValue();
        if (!threads.contains(id)) hidden.put(String.valueOf(id), until);
      }
      // On merge the target keeps the later of its own moment and the folded one: folded 5 at 100
      // and 6 at 300 with target 9 at 200 leave 9 at 300. Folded entries are removed either way.
      if (merge) {
        Long current = (Long) hiddenUntil.get(thread);
        hidden.put(String.valueOf(thread), Math.max(latest, current != null ? current : 0L));
      }
      editor.putString("hidden_threads", hidden.toString());
    }
    editor.apply();
  }

  public final Map getConversation(long threadId) {
    // Mask 7 drops the limit and keeps the single-thread filter; the first item is returned, or
    // null when the thread is not listed.
    Object items = loadConversationsWithDefaults(this, 0, SetUtils.setOf(threadId), 7).get("items");
    return (Map) CollectionUtils.firstOrNull((List) items);
  }

  /**
   * Merges the bridged store's conversations into the list: newer bridged
   * activity updates the row it belongs to, unknown threads dated inside
   * [from, until) are added, and rows whose only people are group addresses
   * are folded into the bridged group chat they match.
   */
  public final void bridgeConversations(ArrayList conversations, List bridged, Set only, Long from, Long until) {
    try {
      // Nothing bridged leaves the list unchanged.
      if (bridged.isEmpty()) return;
      // positions maps each listed thread id to its index, so bridged rows for listed threads
      // update in place.
      HashMap positions = new HashMap<>();
      for (int index = 0; index < conversations.size(); index++) {
        positions.put((Long) ((Map) conversations.get(index)).get(""), index);
      }
      Set archived = archivedThreads();
      Set pinned = loadIdSet("pinned");
      Set muted = loadIdSet("muted");
      Map hiddenUntil = hiddenThreads();
      LinkedHashMap drafts = loadDrafts();
      boolean changed = false;
      for (Object item : bridged) {
        ThreadRecord row = (ThreadRecord) item;
        if (only != null && !only.contains(row.threadId)) continue;
        long thread = row.threadId;
        String name = row.name;
        List participants = row.participants;
        int unreadCount = row.unreadCount;
        long date = row.date;
        Number hiddenAt = (Long) hiddenUntil.get(thread);
        // Hidden threads follow the same rule as buildConversation: a bridged row dated at or
        // before the hidden moment is skipped.
        if (hiddenAt != null && date <= hiddenAt.longValue()) continue;
        Integer position = (Integer) positions.get(thread);
        String attachments = row.attachments;
        List types = BlankList.INSTANCE;
        // Attachment types feed previewText; unparsable JSON leaves the type list empty.
        if (attachments != null && !StringUtils.isBlank(attachments)) {
          try {
            JSONArray array = new JSONArray(attachments);
            ArrayList found = new ArrayList<>(array.length());
            for (int index = 0; index < array.length(); index++) {
              found.add(array.getJSONObject(index).optString("type"));
            }
            types = found;
          } catch (Exception ignored) {
          }
        }
        String snippet = NotificationBridge.previewText(row.snippet, types);
        if (position != null) {
          Map existing = (Map) conversations.get(position);
          // Newer bridged activity replaces date and preview, ORs the unread state and marks the
          // row bridged; a copied map replaces the old one at its index, and changed asks for a
          // re-sort.
          if (date > (Long) existing.get("date")) {
            boolean unread = (Boolean) existing.get("unread") || unreadCount > 0;
            Map update =
                JsonMaps.mapOf(
                    new CacheEntry("date", date),
                    new CacheEntry("snippet", snippet),
                    new CacheEntry("unread", unread),
                    new CacheEntry("bridged", Boolean.TRUE));
            LinkedHashMap merged = new LinkedHashMap<>(existing);
            merged.putAll(update);
            conversations.set(position, merged);
            changed = true;
          } else if (unreadCount > 0 && !Objects2.areEqual(existing.get("unread"), Boolean.TRUE)) {
            Map update = Collections.singletonMap("unread", Boolean.TRUE);
            LinkedHashMap merged = new LinkedHashMap<>(existing);
            merged.putAll(update);
            conversations.set(position, merged);
          }
        } else if ((from == null || date >= from) && (until == null || date < until)) {
          List people;
          if (!participants.isEmpty()) {
            ArrayList list = new ArrayList<>(ListCopier.sizeHint(participants));
            for (Object participant : participants) list.add(contactFor((String) participant));
            people = list;
          } else {
            people =
                RecordFormatter.listOf(
                    JsonMaps.mapOf(new CacheEntry("address", name == null ? "" : name), new CacheEntry("name", name)));
          }
          String title = customName(thread);
          // Title: the custom name first, else the bridged name only for group rows.
          if (title == null) title = row.isGroup ? name : null;
          conversations.add(
              JsonMaps.mapOf(
                  new CacheEntry("", thread),
                  new CacheEntry("date", date),
                  new CacheEntry("count", 1),
                  new CacheEntry("people", people),
                  new CacheEntry("heard", null),
                  new CacheEntry("snippet", snippet),
                  new CacheEntry("encrypted", Boolean.FALSE),
                  new CacheEntry("group", null),
                  new CacheEntry("unread", unreadCount > 0),
                  new CacheEntry("error", Boolean.FALSE),
                  new CacheEntry("attachment", Boolean.FALSE),
                  new CacheEntry("archived", archived.contains(thread)),
                  new CacheEntry("pinned", pinned.contains(thread)),
                  new CacheEntry("muted", muted.contains(thread)),
                  new CacheEntry("name", title),
                  new CacheEntry("draft", drafts.get(String.valueOf(thread))),
                  new CacheEntry("blocked", Boolean.FALSE),
                  new CacheEntry("bridged", Boolean.TRUE)));
          changed = true;
        }
      }

      // The fold pass runs only when the bridged store has group chats.
      ArrayList groups = new ArrayList<>();
      for (Object item : bridged) {
        if (((ThreadRecord) item).isGroup) groups.add(item);
      }
      if (!groups.isEmpty()) {
        HashMap merged = new HashMap<>();
        ListIterator iterator = conversations.listIterator();
        HashSet unreadTargets = new HashSet<>();
        StandinUpdates updates = new StandinUpdates(5);
        conversationLoop:
        while (iterator.hasNext()) {
          Map conversation = (Map) iterator.next();
          List people = (List) conversation.get("people");
          // A row is a fold candidate only when it has people and every person's address is a
          // string passing isEmptyString; any other row is skipped.
          if (people.isEmpty()) continue;
          for (Object person : people) {
            Object address = ((Map) person).get("address");
            String text = address instanceof String ? (String) address : null;
            if (text == null || !isEmptyString(text)) continue conversationLoop;
          }
          Object rawSnippet = conversation.get("snippet");
          String snippetText = rawSnippet instanceof String ? (String) rawSnippet : null;
          String snippet = snippetText != null ? StringUtils.trim(snippetText).toString() : null;
          if (snippet == null) snippet = "";
          long date = (Long) conversation.get("date");
          long thread = (Long) conversation.get("");

          // the other addresses of the newest MMS in the thread
          Set mmsAddresses = BlankSet.INSTANCE;
          try {
            Long latestMms = null;
            try (Cursor cursor =
                resolver.query(
                    Mms.CONTENT_URI,
                    new String[] {""},
                    "thread_id = ?",
                    new String[] {String.valueOf(thread)},
                    "date DESC LIMIT 1")) {
              if (cursor != null && cursor.moveToFirst()) latestMms = cursor.getLong(0);
            }
            if (latestMms != null) {
              LinkedHashSet found = new LinkedHashSet<>();
              try (Cursor cursor =
                  resolver.query(
                      Uri.parse("content://mms/" + latestMms + "/addr"),
                      new String[] {"address", "type"},
                      null,
                      null,
                      null)) {
                if (cursor != null) {
                  addressLoop:
                  while (cursor.moveToNext()) {
                    String address = cursor.getString(0);
                    if (address == null) continue;
                    // Type-151 addresses are skipped, as are addresses failing isEmptyString, the
                    // placeholder token insertMms writes for an unknown sender, and numbers
                    // matching one already kept.
                    if (cursor.getInt(1) != 151 && !isEmptyString(address)) {
                      if (StringUtils.containsText(address, "insert-address-token", false)) continue;
                      for (Object known : found) {
                        if (PhoneNumbers.phoneNumbersMatch((String) known, address)) continue addressLoop;
                      }
                      found.add(address);
                    }
                  }
                }
              }
              mmsAddresses = found.isEmpty() ? BlankSet.INSTANCE : found;
            }
          } catch (Exception ignored) {
          }

          // first by the same people, then by the same text within ten minutes,
          // then the one empty message within two minutes
          ThreadRecord match = null;
          candidateLoop:
          for (Object item : groups) {
            ThreadRecord candidate = (ThreadRecord) item;
            Object id = conversation.get("");
            if (id instanceof Long && candidate.threadId == ((Number) id).longValue()) continue;
            // A people match needs equal sizes and every participant matching some MMS address; a
            // candidate with the row's own id is never chosen.
            if (mmsAddresses.isEmpty() || candidate.participants.size() != mmsAddresses.size()) continue;
            for (Object participant : candidate.participants) {
              boolean seen = false;
              for (Object address : mmsAddresses) {
                if (PhoneNumbers.phoneNumbersMatch((String) participant, (String) address)) {
                  seen = true;
                  break;
                }
              }
              if (!seen) continue candidateLoop;
            }
            match = candidate;
            break;
          }
          if (match == null) {
            for (Object item : groups) {
              ThreadRecord candidate = (ThreadRecord) item;
              Object id = conversation.get("");
              if (id instanceof Long && candidate.threadId == ((Number) id).longValue()) continue;
              // Text match: the same trimmed, non-empty preview at most 600000 ms, ten minutes,
              // apart.
              if (Objects2.areEqual(StringUtils.trim(candidate.snippet).toString(), snippet)
                  && snippet.length() > 0
                  && Math.abs(candidate.date - date) <= 600000L) {
                match = candidate;
                break;
              }
            }
          }
          if (match == null) {
            ArrayList orphans = new ArrayList<>();
            for (Object item : groups) {
              ThreadRecord candidate = (ThreadRecord) item;
              Object id = conversation.get("");
              if ((!(id instanceof Long) || candidate.threadId != ((Number) id).longValue())
                  && snippet.length() == 0
                  && StringUtils.isBlank(candidate.snippet)
                  && Math.abs(candidate.date - date) <= 120000L) {
                orphans.add(candidate);
              }
            }
            // The empty-message fallback needs exactly one candidate within two minutes; with two
            // or more the match is ambiguous and the row stays.
            match = (ThreadRecord) CollectionUtils.singleOrNull(orphans);
            if (match == null) continue;
          }
          long target = match.threadId;
          // The fold is recorded for rcs_standins, the target inherits the unread mark, the row's
          // date and preview are queued for the target, and the row is removed through the
          // iterator, which drops it while iterating without a ConcurrentModificationException.
          merged.put((Long) conversation.get(""), target);
          if (Objects2.areEqual(conversation.get("unread"), Boolean.TRUE)) unreadTargets.add(target);
          updates.add(match.threadId, date, snippet, Objects2.areEqual(conversation.get("unread"), Boolean.TRUE));
          iterator.remove();
        }
        if (!merged.isEmpty()) {
          JSONObject rcsStandins;
          try {
            rcsStandins = new JSONObject(Objects.requireNonNull(prefs().getString("rcs_standins", "{}")));
          } catch (Exception e) {
            rcsStandins = new JSONObject();
          }
          for (Map.Entry entry : (Set<Map.Entry>) merged.entrySet()) {
            long key = ((Number) entry.getKey()).longValue();
            long value = ((Number) entry.getValue()).longValue();
            rcsStandins.put(String.valueOf(key), value);
          }
          // Stored merges make later buildConversation calls hand these threads to the target
          // straight away; entries already stored for other threads are kept.
          prefs().edit().putString("rcs_standins", rcsStandins.toString()).apply();
          // A target is marked unread when any row folded into it was.
          for (int index = 0; index < conversations.size(); index++) {
            Map conversation = (Map) conversations.get(index);
            if (unreadTargets.contains(conversation.get(""))
                && !Objects2.areEqual(conversation.get("unread"), Boolean.TRUE)) {
              Map update = Collections.singletonMap("unread", Boolean.TRUE);
              LinkedHashMap copy = new LinkedHashMap<>(conversation);
              copy.putAll(update);
              conversations.set(index, copy);
            }
          }
          // applyTo reports whether it changed anything, which decides the final re-sort.
          if (updates.applyTo(conversations)) changed = true;
        }
      }
      // DateOrder re-sorts only after a change and only with more than one row.
      if (changed && conversations.size() > 1) ComparatorFactory.sortWith(new DateOrder(6), conversations);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * A page of conversations, newest first.
   *
   * @param limit stop after this many; 0 means no limit
   * @param offset rows of the threads cursor to skip
   * @param fill after a full page, also add pinned threads and up to twenty
   *     unread ones from further down
   * @param only threads to answer for; empty means none, null means all
   * @return {items, next, floor}: next is the cursor position where the page
   *     stopped, floor the date of its last row
   */
  public final Map loadConversations(int limit, int offset, boolean fill, Set only) {
    try {
      ArrayList items = new ArrayList<>();
      // An empty filter returns at once, with no floor entry.
      if (only != null && only.isEmpty())
        return JsonMaps.mapOf(new CacheEntry("items", items), new CacheEntry("next", null));
      Uri threadsUri = Uri.parse("content://mms-sms/conversations?simple=true");
      Set archived = archivedThreads();
      Set pinned = loadIdSet("pinned");
      Set muted = loadIdSet("muted");
      LinkedHashMap drafts = loadDrafts();
      Map hiddenUntil = hiddenThreads();
      Map standins = rcsStandins();
      // Blocked numbers are normalized once per page, the same way buildConversation normalizes
      // addresses; errors leave the set empty.
      HashSet blockedNumbers = new HashSet<>();
      try (Cursor cursor =
          resolver.query(BlockedNumbers.CONTENT_URI, new String[] {"original_number"}, null, null, null)) {
        if (cursor != null) {
          while (cursor.moveToNext()) {
            String number = cursor.getString(0);
            if (number != null) blockedNumbers.add(E2eStore.normalizeAddress(number));
          }
        }
      } catch (Exception ignored) {
      }

      StandinUpdates standinUpdates = new StandinUpdates(5);
      // bridged conversations, one per thread, with participants borrowed from another row of the thread when missing
      List bridged;
      try {
        List rows = MessageDatabase.lock.getDatabase(context).getConversations();
        ArrayList withParticipants = new ArrayList<>();
        // Walking backwards and putting each row means the row nearest the list's start wins for
        // each thread, since a later put replaces an earlier one.
        ListIterator backwards = rows.listIterator(rows.size());
        while (backwards.hasPrevious()) {
          Object row = backwards.previous();
          if (!((ThreadRecord) row).participants.isEmpty()) withParticipants.add(row);
        }
        int capacity = JsonMaps.capacityFor(ListCopier.sizeHint(withParticipants));
        LinkedHashMap participantsByThread = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        for (Object row : withParticipants) {
          participantsByThread.put(((ThreadRecord) row).threadId, ((ThreadRecord) row).participants);
        }
        HashSet seenThreads = new HashSet<>();
        ArrayList distinct = new ArrayList<>();
        for (Object row : rows) {
          // distinct keeps the first row per thread; rows with no participants borrow the thread's
          // list from the map above.
          if (seenThreads.add(((ThreadRecord) row).threadId)) distinct.add(row);
        }
        ArrayList patched = new ArrayList<>(ListCopier.sizeHint(distinct));
        for (Object item : distinct) {
          ThreadRecord row = (ThreadRecord) item;
          if (row.participants.isEmpty()) {
            List participants = (List) participantsByThread.get(row.threadId);
            if (participants != null) {
              row =
                  new ThreadRecord(
                      row.conversationId, row.threadId, row.name, row.isGroup, participants,
                      row.snippet, row.date, row.flagged, row.unreadCount, row.attachments);
            }
          }
          patched.add(row);
        }
        bridged = patched;
      } catch (Exception e) {
        bridged = BlankList.INSTANCE;
      }

      // The bulk read of canonical addresses happens once per instance; the flag is set even after
      // an error.
      if (!canonicalAddressesLoaded) {
        try (Cursor cursor =
            resolver.query(Uri.parse("content://mms-sms/canonical-addresses"), null, null, null, null)) {
          if (cursor != null) {
            int idColumn = cursor.getColumnIndex("");
            int addressColumn = cursor.getColumnIndex("address");
            if (idColumn >= 0 && addressColumn >= 0) {
              while (cursor.moveToNext()) {
                String address = cursor.getString(addressColumn);
                if (address != null) canonicalAddresses.put(cursor.getLong(idColumn), address);
              }
            }
          }
        } catch (Exception ignored) {
        }
        canonicalAddressesLoaded = true;
      }

      Long startDate;
      Integer next;
      Long floor;
      try {
        LinkedHashMap groups = Limit.loadThreadMap(context);
        String selection =
            only != null ? "" + CollectionUtils.joinToString(only, ",", null, null, null, 62) + ")" : null;
        startDate = null;
        next = null;
        floor = null;
        try (Cursor cursor = resolver.query(threadsUri, null, selection, null, "date DESC")) {
          if (cursor != null) {
            ConversationColumns columns = new ConversationColumns(cursor);
            // Offset 30 moves to row 29, the last row of the previous page, whose date becomes
            // startDate, and the loop then starts at row 30. An offset past the end reads nothing,
            // leaving next and floor null.
            if (offset <= 0 || cursor.moveToPosition(offset - 1)) {
              if (offset > 0) {
                startDate = columns.dateColumn >= 0 ? cursor.getLong(columns.dateColumn) : 0L;
              }
              Long lastDate = null;
              while (cursor.moveToNext()) {
                // The full-page test runs before a row is used, so next is the position of the
                // first row not shown; rows that buildConversation drops do not fill the page, so
                // more rows than limit may be read.
                if (limit > 0 && items.size() >= limit) {
                  next = cursor.getPosition();
                  break;
                }
                lastDate = columns.dateColumn >= 0 ? cursor.getLong(columns.dateColumn) : 0L;
                Map conversation =
                    buildConversation(only, this, groups, hiddenUntil, standins, standinUpdates,
                        archived, pinned, muted, drafts, blockedNumbers, cursor, columns);
                if (conversation != null) items.add(conversation);
              }
              // floor is the last date read, set only when the page stopped early.
              floor = next != null ? lastDate : null;
            }
            // The cursor still sits on the row at next, so the do-while starts there. pinnedLeft
            // counts pinned ids not shown yet, and the pass ends when both budgets run out or the
            // cursor ends.
            if (fill && next != null) {
              HashSet shown = new HashSet<>();
              for (Object item : items) shown.add((Long) ((Map) item).get(""));
              int pinnedLeft = 0;
              for (Object id : pinned) {
                if (!shown.contains(((Number) id).longValue())) pinnedLeft++;
              }
              int unreadLeft = 20;
              do {
                if (pinnedLeft <= 0 && unreadLeft <= 0) break;
                long thread = cursor.getLong(columns.idColumn);
                if (!shown.contains(thread)) {
                  if (pinned.contains(thread)) {
                    pinnedLeft--;
                    Map conversation =
                        buildConversation(only, this, groups, hiddenUntil, standins, standinUpdates,
                            archived, pinned, muted, drafts, blockedNumbers, cursor, columns);
                    if (conversation != null) items.add(conversation);
                  } else if (unreadLeft > 0
                      && columns.isUnread(cursor)
                      && !muted.contains(thread)
                      && !archived.contains(thread)) {
                    // Extra unread rows must be neither muted nor archived, and only rows actually
                    // built use up the budget of twenty.
                    Map conversation =
                        buildConversation(only, this, groups, hiddenUntil, standins, standinUpdates,
                            archived, pinned, muted, drafts, blockedNumbers, cursor, columns);
                    if (conversation != null) {
                      items.add(conversation);
                      unreadLeft--;
                    }
                  }
                }
              } while (cursor.moveToNext());
            }
          }
        }

        // Only unfiltered pages look for bridged threads dated within the page but missing from
        // it, and re-read those with positive ids from the provider.
        if (only == null) {
          // threads the bridged store knows of inside this page but the page left out
          HashSet shown = new HashSet<>();
          for (Object item : items) shown.add((Long) ((Map) item).get(""));
          ArrayList dated = new ArrayList<>(ListCopier.sizeHint(bridged));
          for (Object item : bridged) {
            ThreadRecord row = (ThreadRecord) item;
            dated.add(new CacheEntry(row.threadId, row.date));
          }
          ArrayList missing = PhoneNumbers.getFilteredStarts(dated, shown, floor, startDate);
          ArrayList wanted = new ArrayList<>();
          for (Object id : missing) {
            if (((Number) id).longValue() > 0L) wanted.add(id);
          }
          if (!wanted.isEmpty()) {
            try (Cursor cursor =
                resolver.query(
                    threadsUri,
                    null,
                    "" + CollectionUtils.joinToString(wanted, ",", null, null, null, 62) + ")",
                    null,
                    null)) {
              if (cursor != null) {
                ConversationColumns columns = new ConversationColumns(cursor);
                while (cursor.moveToNext()) {
                  Map conversation =
                      buildConversation(only, this, groups, hiddenUntil, standins, standinUpdates,
                          archived, pinned, muted, drafts, blockedNumbers, cursor, columns);
                  if (conversation != null) items.add(conversation);
                }
              }
            }
          }
        }
      } catch (Exception e) {
        // Any failure above logs the error and empties the page; only the first page is rebuilt,
        // from the SMS table alone, and later pages come back empty.
        Log.e("GhostMessaging", "conversations", e);
        items.clear();
        // the first page falls back on one row per thread read from the SMS table alone
        if (offset <= 0) {
          LinkedHashMap byThread = new LinkedHashMap<>();
          try (Cursor cursor =
              resolver.query(
                  Sms.CONTENT_URI,
                  new String[] {"thread_id", "address", "body", "date", "read", "type"},
                  null,
                  null,
                  "date DESC")) {
            if (cursor != null) {
              while (cursor.moveToNext()) {
                // Rows arrive newest first, so the first row seen per thread supplies its date and
                // preview.
                long thread = cursor.getLong(0);
                if (byThread.containsKey(thread)) continue;
                String number = cursor.getString(1);
                if (number == null) number = "";
                List people;
                try {
                  people = recipientsOf(thread);
                  if (people.isEmpty()) people = RecordFormatter.listOf(contactFor(number));
                } catch (Exception ex) {
                  people = RecordFormatter.listOf(contactFor(number));
                }
                Map first = (Map) CollectionUtils.singleOrNull(people);
                String address = first != null ? (String) first.get("address") : null;
                String body = cursor.getString(2);
                String snippet = E2eStore.INSTANCE.getDisplayText(context, address, body == null ? "" : body);
                if (BackgroundValues.extractValidValue(snippet) != null) snippet = "Chat background";
                boolean encrypted = address != null && E2eStore.isPeerOn(context, address);
                // Unread means read 0 on an incoming type-1 message; type 5 marks an error.
                boolean unread = cursor.getInt(4) == 0 && cursor.getInt(5) == 1;
                boolean error = cursor.getInt(5) == 5;
                boolean blocked = false;
                if (address != null) {
                  try {
                    blocked = BlockedNumberContract.isBlocked(context, address);
                  } catch (Exception ignored) {
                  }
                }
                byThread.put(
                    thread,
                    JsonMaps.mapOf(
                        new CacheEntry("", thread),
                        new CacheEntry("date", cursor.getLong(3)),
                        new CacheEntry("count", 1),
                        new CacheEntry("people", people),
                        new CacheEntry("snippet", snippet),
                        new CacheEntry("encrypted", encrypted),
                        new CacheEntry("unread", unread),
                        new CacheEntry("error", error),
                        new CacheEntry("attachment", Boolean.FALSE),
                        new CacheEntry("archived", archived.contains(thread)),
                        new CacheEntry("pinned", pinned.contains(thread)),
                        new CacheEntry("muted", muted.contains(thread)),
                        new CacheEntry("name", customName(thread)),
                        new CacheEntry("draft", drafts.get(String.valueOf(thread))),
                        new CacheEntry("blocked", blocked)));
              }
            }
          }
          ArrayList kept = new ArrayList<>();
          for (Object item : CollectionUtils.toList(byThread.values())) {
            Map conversation = (Map) item;
            if (only != null && !only.contains((Long) conversation.get(""))) continue;
            kept.add(item);
          }
          items.addAll(kept);
        }
        // The fallback carries no paging, so next and floor are null and no window limits the
        // bridged merge.
        floor = null;
        startDate = null;
        next = null;
      }

      bridgeConversations(items, bridged, only, floor, startDate);
      standinUpdates.applyTo(items);
      Map readAt = readThreads();
      if (!readAt.isEmpty()) {
        for (int index = 0; index < items.size(); index++) {
          Map conversation = (Map) items.get(index);
          Long readTime = (Long) readAt.get((Long) conversation.get(""));
          // A read mark clears unread only for conversations dated at or before it: read at 500, a
          // conversation dated 480 turns read, one dated 520 stays unread.
          if (readTime != null
              && Objects2.areEqual(conversation.get("unread"), Boolean.TRUE)
              && (Long) conversation.get("date") <= readTime) {
            LinkedHashMap copy = new LinkedHashMap<>(conversation);
            copy.putAll(Collections.singletonMap("unread", Boolean.FALSE));
            items.set(index, copy);
          }
        }
      }
      return JsonMaps.mapOf(
          new CacheEntry("items", items), new CacheEntry("next", next), new CacheEntry("floor", floor));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Deletes a message. Without being the default SMS app an SMS or MMS can
   * only be hidden here; bridged copies are dropped with it.
   */
  public final void deleteMessage(long id, String kind) throws IOException {
    // This branch handles the kind getMessages gives bridged rows: the remote message is deleted
    // by its gm_id when one is stored, then the local row.
    if (kind.equals("")) {
      SQLiteOpenHelper helper = MessageDatabase.lock.getDatabase(context);
      String bridgedId = null;
      try (Cursor cursor =
          helper.getReadableDatabase()
              .rawQuery("SELECT gm_id FROM msg WHERE id = ?", new String[] {String.valueOf(id)})) {
        if (cursor.moveToFirst()) bridgedId = cursor.getString(0);
      }
      if (bridgedId != null) GoogleMessagesBridge.instance.deleteMessage(bridgedId);
      helper.getWritableDatabase().delete("msg", "", new String[] {String.valueOf(id)});
      return;
    }
    // Without default-SMS rights an SMS cannot be deleted from the provider, so its bridged twin,
    // found by thread, date, body and direction, is deleted remotely and the SMS is hidden here.
    if (!NotificationBridge.isDefaultSmsApp(context) && kind.equals("sms")) {
      try (Cursor cursor =
          resolver.query(
              Sms.CONTENT_URI,
              new String[] {"thread_id", "body", "type", "date"},
              "",
              new String[] {String.valueOf(id)},
              null)) {
        if (cursor != null && cursor.moveToFirst()) {
          boolean outgoing = cursor.getInt(2) != 1;
          MessageDatabase db = MessageDatabase.lock.getDatabase(context);
          long thread = cursor.getLong(0);
          String body = cursor.getString(1);
          String bridgedId = db.findGmId(thread, cursor.getLong(3), body == null ? "" : body, outgoing);
          if (bridgedId != null) GoogleMessagesBridge.instance.deleteMessage(bridgedId);
        }
      } catch (Exception ignored) {
      }
      hideMessage(id, kind);
      return;
    }
    // Other kinds are only hidden when the app is not the default.
    if (!NotificationBridge.isDefaultSmsApp(context)) {
      hideMessage(id, kind);
      return;
    }
    Uri uri = kind.equals("mms") ? Mms.CONTENT_URI : Sms.CONTENT_URI;
    int deleted;
    try {
      // Deletion by row URI is tried first; when it removes nothing a second delete by id runs,
      // and its success is logged.
      deleted = resolver.delete(Uri.withAppendedPath(uri, String.valueOf(id)), null, null);
    } catch (Exception e) {
      Log.w("GhostMessaging", "delete message", e);
      deleted = 0;
    }
    if (deleted == 0) {
      int byId = 0;
      try {
        byId = resolver.delete(uri, "", new String[] {String.valueOf(id)});
      } catch (Exception ignored) {
      }
      if (byId > 0) {
        DevLog.INSTANCE.appendLog(
            context, "del", "a message was not deleted by its address; deleted by its number instead");
      }
    }
    boolean remains;
    // The row is looked up again afterwards; when it is gone any edit record for it is dropped,
    // and a row still present ends in Failures.fail.
    try (Cursor cursor = resolver.query(uri, new String[] {""}, "", new String[] {String.valueOf(id)}, null)) {
      remains = cursor != null && cursor.getCount() > 0;
    } catch (Exception ignored) {
      remains = false;
    }
    if (!remains) {
      context.getSharedPreferences("edits", 0).edit().remove(kind + ":" + id).apply();
      return;
    }
    Failures.fail("Android did not delete it. Is Uplink still the default SMS app?");
  }

  /**
   * Deletes a conversation. Without being the default SMS app it is deleted
   * with Google Messages and hidden here from now on.
   */
  public final void deleteConversation(long thread) {
    try {
      if (!NotificationBridge.isDefaultSmsApp(context)) {
        // With the bridge connected, every bridged conversation mapped to this thread is deleted
        // remotely; when the map has none, the ids come from the database. A failure for one
        // conversation is logged and the rest continue.
        if (GoogleMessagesBridge.connected) {
          LinkedHashMap matching = new LinkedHashMap<>();
          for (Map.Entry entry : (Set<Map.Entry>) (Set) GoogleMessagesBridge.threadIds.entrySet()) {
            if (((Number) entry.getValue()).longValue() == thread) matching.put(entry.getKey(), entry.getValue());
          }
          Set conversations = matching.keySet();
          if (conversations.isEmpty()) {
            conversations =
                CollectionUtils.toSet(MessageDatabase.lock.getDatabase(GoogleMessagesBridge.appContext).getConversationIds(thread));
          }
          for (Object conversation : conversations) {
            try {
              Map request = Collections.singletonMap("conv", conversation);
              GoogleMessagesBridge.sendRequestWithDefaults(GoogleMessagesBridge.instance, "delete_conv", request, 4);
              GoogleMessagesBridge.threadIds.remove(conversation);
            } catch (Exception e) {
              DevLog.INSTANCE.appendLog(GoogleMessagesBridge.appContext, "", "delete: " + e.getMessage());
            }
          }
        }
        JSONObject hidden;
        try {
          hidden = new JSONObject(Objects.requireNonNull(prefs().getString("hidden_threads", "{}")));
        } catch (Exception e) {
          hidden = new JSONObject();
        }
        // Hiding stamps the current time, so buildConversation keeps the thread out until a newer
        // message arrives.
        hidden.put(String.valueOf(thread), System.currentTimeMillis());
        prefs().edit().putString("hidden_threads", hidden.toString()).apply();
        try {
          MessageDatabase.lock.getDatabase(context).deleteThread(thread);
        } catch (Exception ignored) {
        }
        // The cached preview is dropped so a returning thread does not show stale text.
        snippets.remove(thread);
        return;
      }
      try {
        MessageDatabase.lock.getDatabase(context).deleteThread(thread);
      } catch (Exception ignored) {
      }
      // Negative ids skip the provider steps.
      if (thread < 0L) return;
      int gone;
      try {
        gone = resolver.delete(Uri.parse("content://mms-sms/conversations/" + thread), null, null);
      } catch (Exception error) {
        Log.w("GhostMessaging", "delete conversation", error);
        gone = 0;
      }
      // the provider's delete may leave messages behind; ask for them by thread
      if (hasMessages(thread)) {
        try {
          gone += resolver.delete(Sms.CONTENT_URI, "thread_id = ?", new String[] {String.valueOf(thread)});
        } catch (Exception ignored) {
        }
        try {
          gone += resolver.delete(Mms.CONTENT_URI, "thread_id = ?", new String[] {String.valueOf(thread)});
        } catch (Exception ignored) {
        }
        DevLog.INSTANCE.appendLog(
            context,
            "del",
            CountText.wrap(
                gone,
                "a conversation was not deleted the usual way; asked for its messages by conversation instead (",
                " gone)"));
      }
      // The snippet cache is cleared only when no message remains; otherwise Failures.fail reports
      // it.
      if (!hasMessages(thread)) {
        snippets.remove(thread);
        return;
      }
      Failures.fail("Android did not delete it. Is Uplink still the default SMS app?");
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Values are turned into strings; keys are thread ids as strings, as saveDraft writes them.
   */
  public final LinkedHashMap loadDrafts() {
    Map<String, ?> all = context.getSharedPreferences("drafts", 0).getAll();
    LinkedHashMap drafts = new LinkedHashMap<>(JsonMaps.capacityFor(all.size()));
    for (Map.Entry<String, ?> entry : all.entrySet()) {
      drafts.put(entry.getKey(), String.valueOf(entry.getValue()));
    }
    return drafts;
  }

  /**
   * Replaces the text of a message, sealing it again when the old one was
   * sealed, and keeps the first original under "kind:id" in the edits.
   */
  public final void editMessage(long messageId, String kind, String text) throws IOException {
    String stored = text;
    String keys = kind + ":" + messageId;
    String originalBody;
    // For MMS the first text/plain part is rewritten; without one a new text part with seq 0 and
    // charset 106 is inserted, and the original recorded is empty.
    if (kind.equals("mms")) {
      originalBody = null;
      long pid = -1L;
      try (Cursor c =
          resolver.query(
              Uri.parse("content://mms/part"),
              new String[] {"", "text"},
              "mid = ? AND ct = 'text/plain'",
              new String[] {String.valueOf(messageId)},
              "")) {
        if (c != null && c.moveToFirst()) {
          pid = c.getLong(0);
          originalBody = c.getString(1);
        }
      }
      if (pid >= 0L) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        resolver.update(Uri.parse("content://mms/part/" + pid), values, null, null);
      } else {
        ContentValues values = new ContentValues();
        values.put("mid", Long.valueOf(messageId));
        values.put("seq", Integer.valueOf(0));
        values.put("", "text/plain");
        values.put("chset", Integer.valueOf(106));
        values.put("", "<text0>");
        values.put("", "text0.txt");
        values.put("text", text);
        resolver.insert(Uri.parse("content://mms/" + messageId + "/part"), values);
      }
    } else {
      String addr = "";
      originalBody = null;
      try (Cursor c =
          resolver.query(Uri.parse("content://sms/" + messageId), new String[] {"body", "address"}, null, null, null)) {
        if (c != null && c.moveToFirst()) {
          originalBody = c.getString(0);
          String a = c.getString(1);
          addr = a != null ? a : "";
        }
      }
      // A sealed SMS is decoded before its text is recorded as the original, and the new text is
      // sealed for the same address; when sealing returns null the plain text is stored.
      final boolean sealed = originalBody != null && CryptoUtils.isEncrypted(originalBody);
      if (sealed) originalBody = (String) E2eStore.INSTANCE.decodeMessageContent(context, addr, originalBody).first;
      if (sealed) {
        String resealed = E2eStore.INSTANCE.encryptMessage(context, addr, text);
        if (resealed != null) stored = resealed;
      }
      ContentValues values = new ContentValues();
      values.put("body", stored);
      resolver.update(Uri.parse("content://sms/" + messageId), values, null, null);
    }
    // Only the first original is kept: later edits leave it unchanged, so getMessages shows the
    // text from before any edit.
    if (!context.getSharedPreferences("edits", 0).contains(keys))
      context.getSharedPreferences("edits", 0).edit().putString(keys, originalBody != null ? originalBody : "").apply();
  }

  /**
   * The "ghost" file holds archived, pinned, muted, custom names, read_threads, rcs_standins,
   * hidden_threads, hidden_msgs and own_number.
   */
  public final SharedPreferences prefs() {
    return context.getSharedPreferences("ghost", 0);
  }

  public final boolean hasMessages(long threadId) {
    // SMS is checked first, then MMS; the first row found returns true, and a failing query counts
    // as no rows for that table.
    for (Object item : RecordFormatter.listOfAll(Sms.CONTENT_URI, Mms.CONTENT_URI)) {
      Uri uri = (Uri) item;
      try (Cursor cursor =
          resolver.query(
              uri,
              new String[] {""},
              "thread_id = ?",
              new String[] {String.valueOf(threadId)},
              "_id LIMIT 1")) {
        if (cursor != null && cursor.getCount() > 0) return true;
      } catch (Exception ignored) {
      }
    }
    return false;
  }

  public final Set hiddenMessages() {
    // The returned set belongs to the preferences and must not be changed in place; hideMessage
    // copies it.
    Set<String> hidden = prefs().getStringSet("hidden_msgs", BlankSet.INSTANCE);
    return hidden;
  }

  /** Threads hidden here, as thread → the moment before which their messages stay hidden. */
  public final Map hiddenThreads() {
    // Values are the milliseconds written by deleteConversation and updateThreadFlags; a parse
    // error gives an empty map.
    try {
      JSONObject object = new JSONObject(Objects.requireNonNull(prefs().getString("hidden_threads", "{}")));
      return JsonMaps.toMap(
          new MappedSequence(
              new MappedSequence(SequenceSource.of(object.keys()), new JsonLongLookup(object, 1), 2),
              new Selectors(18),
              1));
    } catch (Exception e) {
      return BlankMap.INSTANCE;
    }
  }

  public final void hideMessage(long messageId, String kind) {
    SharedPreferences.Editor e = prefs().edit();
    Set s = hiddenMessages();
    // Keys follow "kind:id", the same form edits uses, and the stored set is copied before the new
    // key is added.
    String k = kind + ":" + messageId;
    LinkedHashSet next = new LinkedHashSet<>(JsonMaps.capacityFor(s.size() + 1));
    next.addAll(s);
    next.add(k);
    e.putStringSet("hidden_msgs", next).apply();
  }

  /**
   * Writes an MMS with its addresses and parts to the provider and returns
   * its row, or null when the provider refused it.
   *
   * @param box the mailbox; 1 stores it as received
   */
  public final Uri insertMms(
      int box,
      long threadId,
      String address,
      List recipients,
      List copies,
      List parts,
      long date,
      String subject,
      String firstHeader,
      String secondHeader,
      int subId) {
    Integer utf8 = 106;
    ContentValues values = new ContentValues();
    values.put("thread_id", Long.valueOf(threadId));
    values.put("date", Long.valueOf(date));
    values.put("date_sent", Long.valueOf(date));
    values.put("msg_box", Integer.valueOf(box));
    // Box 1, an incoming message, is stored unread and unseen with its own message type; every
    // other box is stored read and seen.
    values.put("read", Integer.valueOf(box == 1 ? 0 : 1));
    values.put("seen", Integer.valueOf(box == 1 ? 0 : 1));
    values.put("m_type", Integer.valueOf(box == 1 ? 132 : 128));
    values.put("", Integer.valueOf(18));
    values.put("", "application/vnd.wap.multipart.related");
    // text_only is 1 when every part is text or SMIL, including when there are no parts.
    boolean textOnly = true;
    for (Object item : parts) {
      MmsPart part = (MmsPart) item;
      if (!part.isText() && !Objects2.areEqual(part.contentType, "application/smil")) {
        textOnly = false;
        break;
      }
    }
    values.put("text_only", Integer.valueOf(textOnly ? 1 : 0));
    // A subject is stored only when non-blank, with the UTF-8 charset.
    if (subject != null && !StringUtils.isBlank(subject)) {
      values.put("sub", subject);
      values.put("sub_cs", utf8);
    }
    if (firstHeader != null) values.put("", firstHeader);
    if (secondHeader != null) values.put("", secondHeader);
    values.put("sub_id", Integer.valueOf(subId));
    Uri uri = resolver.insert(Mms.CONTENT_URI, values);
    if (uri == null) return null;
    String id = uri.getLastPathSegment();
    if (id != null) {
      // A null sender becomes the placeholder token that bridgeConversations skips; the sender
      // gets type 137, recipients 151 and copies 130.
      insertMmsAddress(this, id, address == null ? "insert-address-token" : address, 137);
      for (Object recipient : recipients) insertMmsAddress(this, id, (String) recipient, 151);
      for (Object copy : copies) insertMmsAddress(this, id, (String) copy, 130);
      // the SMIL part takes seq -1; the others count up from 0
      int seq = 0;
      for (Object item : parts) {
        MmsPart part = (MmsPart) item;
        ContentValues partValues = new ContentValues();
        partValues.put("mid", id);
        String contentType = part.contentType;
        boolean smil = Objects2.areEqual(contentType, "application/smil");
        String name = part.name;
        String fileName = part.fileName;
        // SMIL parts get seq -1 and use up no number. Trace for [SMIL, text, image]: SMIL stores
        // -1, text 0, image 1. For [text, SMIL, image]: text 0, SMIL -1, image 1.
        int nextSeq;
        if (smil) {
          nextSeq = seq;
          seq = -1;
        } else {
          nextSeq = seq + 1;
        }
        partValues.put("seq", Integer.valueOf(seq));
        partValues.put("", contentType);
        String contentId = part.contentId;
        // A missing content id falls back to the file name, then to a name built from "part" and
        // nextSeq; a missing file name falls back to the part name, then to the same built name.
        if (contentId == null) contentId = fileName == null ? StringJoin.withNumber(nextSeq, "part") : fileName;
        partValues.put("", "<" + contentId + ">");
        if (fileName == null) fileName = name == null ? StringJoin.withNumber(nextSeq, "part") : name;
        partValues.put("", fileName);
        if (name != null) partValues.put("name", name);
        // Text and SMIL bodies are decoded with the part's own charset and stored in the text
        // column, which is then marked UTF-8.
        if (part.isText() || smil) {
          partValues.put("chset", utf8);
          partValues.put("text", new String(part.data, MmsPduParser.charsetForMibEnum(part.charset)));
        }
        Uri partUri = resolver.insert(Uri.parse("content://mms/" + id + "/part"), partValues);
        // Binary parts are written through the part URI's stream; a write failure is ignored and
        // leaves a part row without data.
        if (partUri != null && !part.isText() && !smil) {
          try (OutputStream stream = resolver.openOutputStream(partUri)) {
            if (stream != null) stream.write(part.data);
          } catch (Exception ignored) {
          }
        }
        seq = nextSeq;
      }
    }
    // The message URI is returned even when its id segment is missing and no address or part rows
    // were written.
    return uri;
  }

  /**
   * Stores an MMS notification to be downloaded, or marks the one already
   * stored for the same content location as downloading.
   */
  public final Uri storeMmsNotification(
      long thread, String from, String contentLocation, String extraHeader, int subId) throws IOException {
    Integer zero = 0;
    Uri uri = Mms.CONTENT_URI;
    // A notification already stored for the same content location is reused and marked
    // downloading, so a repeated notification adds no second row.
    try (Cursor cursor =
        resolver.query(uri, new String[] {""}, "m_type = 130 AND ct_l = ?", new String[] {contentLocation}, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        Uri existing = Uri.withAppendedPath(uri, String.valueOf(cursor.getLong(0)));
        setDownloadState(true, existing);
        return existing;
      }
    }
    ContentValues values = new ContentValues();
    values.put("thread_id", Long.valueOf(thread));
    // MMS dates are in seconds, unlike SMS milliseconds.
    values.put("date", Long.valueOf(System.currentTimeMillis() / 1000L));
    values.put("msg_box", Integer.valueOf(1));
    values.put("read", zero);
    values.put("seen", zero);
    values.put("m_type", Integer.valueOf(130));
    values.put("", Integer.valueOf(18));
    values.put("", contentLocation);
    if (extraHeader != null) values.put("", extraHeader);
    values.put("", Integer.valueOf(129));
    values.put("sub_id", Integer.valueOf(subId));
    Uri inserted = resolver.insert(uri, values);
    if (inserted == null) return null;
    String id = inserted.getLastPathSegment();
    if (id == null) return inserted;
    // The sender is stored with type 137, the type senderAddress reads back.
    ContentValues addressValues = new ContentValues();
    addressValues.put("address", from);
    addressValues.put("type", Integer.valueOf(137));
    addressValues.put("charset", Integer.valueOf(106));
    resolver.insert(Uri.parse("content://mms/" + id + "/addr"), addressValues);
    return inserted;
  }

  /** Stores an incoming SMS in the inbox; the provider picks its thread. */
  public final Uri insertInboundSms(String address, String body, long date, long sentDate, int sub) {
    // Stored unread and unseen, with the receive and send times kept apart.
    ContentValues values = new ContentValues();
    values.put(Sms.ADDRESS, address);
    values.put(Sms.BODY, body);
    values.put(Sms.DATE, date);
    values.put(Sms.DATE_SENT, sentDate);
    values.put(Sms.READ, 0);
    values.put(Sms.SEEN, 0);
    values.put(Sms.TYPE, Sms.MESSAGE_TYPE_INBOX);
    values.put(Sms.SUBSCRIPTION_ID, sub);
    return resolver.insert(Sms.Inbox.CONTENT_URI, values);
  }

  /** Stores an SMS about to be sent, in the outbox with a pending status. */
  public final Uri insertOutgoingSms(long thread, String address, String body, int sub) {
    // The outbox row is stamped with the current time; if it is still type 4 fifteen minutes
    // later, failStuckOutgoing turns it failed.
    ContentValues values = new ContentValues();
    values.put(Sms.THREAD_ID, thread);
    values.put(Sms.ADDRESS, address);
    values.put(Sms.BODY, body);
    values.put(Sms.DATE, System.currentTimeMillis());
    values.put(Sms.READ, 1);
    values.put(Sms.SEEN, 1);
    values.put(Sms.TYPE, Sms.MESSAGE_TYPE_OUTBOX);
    values.put(Sms.STATUS, Sms.STATUS_PENDING);
    values.put(Sms.SUBSCRIPTION_ID, sub);
    return resolver.insert(Sms.CONTENT_URI, values);
  }

  /** Rethrows a checked exception from the helpers without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Generic types are erased at run time, so the cast checks nothing and the original throwable
    // leaves unchanged; the RuntimeException return type lets callers write throw sneakyThrow(e)
    // so the compiler sees the branch end.
    throw (T) thrown;
  }
}
