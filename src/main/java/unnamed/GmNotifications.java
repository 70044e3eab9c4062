/*
 * Turns messaging-style notifications caught by the listener into stored conversations and
 * messages, and adds helpers for settings and app-launch screens. parseNotification reads a
 * StatusBarNotification's message extras and builds a group of messages with sender addresses. It
 * then stores the reply and mark-read actions in replyActions under the conversation id, picks a
 * thread id, and writes the conversation row and each message to MessageDatabase, copying
 * attachments into the cache. markRead later fires the stored mark-read intent. saveChannel writes
 * channel JSON into the "gm_channels" preferences, which channels reads back. The text helpers
 * decide whether a body is only a placeholder for an attachment and choose a label for it.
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
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.webkit.MimeTypeMap;

import com.altevio.ghostmessaging.GmListener;
import com.altevio.ghostmessaging.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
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

public abstract class GmNotifications {
  /**
   * Message texts equal to this entry are dropped by parseNotification, just like messages on a
   * notification flagged as redacted.
   */
  public static final Set hiddenText = SetUtils.singleton("Sensitive notification content hidden");
  /**
   * Maps a conversation id (shortcut id, tag or notification id) to the last ReplyAction seen for
   * it; parseNotification puts and markRead reads, and no code here removes entries, so a newer
   * notification only overwrites.
   */
  public static final ConcurrentHashMap replyActions = new ConcurrentHashMap<>();
  /**
   * Exact bodies that isAttachmentText treats as placeholders, compared after lowercasing and
   * dropping one trailing period, e.g. "Photo." becomes "photo" and matches.
   */
  public static final Set attachmentWords = SetUtils.setOf(new String[]{"attachment", "photo", "picture", "image", "gif", "sticker", "video",
      "audio", "voice message", "audio message", "file", "picture message", "multimedia message", "mms",
      "mms message", "photo message", "image attachment"});
  /**
   * Media ids whose copy from the notification's content uri threw once; the set is static and
   * never cleared here, so those copies are not retried for the life of the process.
   */
  public static final ConcurrentHashMap.KeySetView failedMediaIds;

  static {
    ConcurrentHashMap.KeySetView view = ConcurrentHashMap.newKeySet();
    failedMediaIds = view;
  }

  /**
   * 268435456 is FLAG_ACTIVITY_NEW_TASK, which this intent and the other launch intents below need
   * because they may start outside an existing task.
   */
  public static Intent listenerSettingsIntent(MainActivity activity) {
    return new Intent("android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS")
        .putExtra("android.provider.extra.NOTIFICATION_LISTENER_COMPONENT_NAME",
            new ComponentName(activity, GmListener.class).flattenToString()).addFlags(268435456);
  }

  /**
   * Reads every saved channel from "gm_channels", where saveChannel keys entries by channel id.
   * Each becomes a map with loud set when importance is at least 3 (IMPORTANCE_DEFAULT) and popup
   * when it is at least 4 (IMPORTANCE_HIGH). An entry that is not a JSON string or lacks id, name,
   * importance or seen throws and is skipped. The list is then sorted with the comparator built
   * from ComparatorOrders(3).
   */
  public static List channels(MainActivity activity) {
    Collection values = activity.getSharedPreferences("gm_channels", 0).getAll().values();
    ArrayList list = new ArrayList();

    for (Object value : values) {
      Map channel;
      try {
        JSONObject obj = new JSONObject((String) value);
        int importance = obj.getInt("importance");
        FieldValue id = new FieldValue("id", obj.getString("id"));
        FieldValue name = new FieldValue("name", obj.getString("name"));
        FieldValue importanceValue = new FieldValue("importance", importance);
        FieldValue loud = new FieldValue("loud", importance >= 3);
        FieldValue popup = new FieldValue("popup", importance >= 4);
        String conversation = obj.optString("conversation");
        // optString yields "" for a missing key and "null" for the JSONObject.NULL that
        // saveChannel writes for an absent value, so both become a real null.
        if (conversation.length() <= 0 || conversation.equals("null")) {
          conversation = null;
        }
        FieldValue conversationValue = new FieldValue("conversation", conversation);
        String title = obj.optString("title");
        if (title.length() <= 0 || title.equals("null")) {
          title = null;
        }
        FieldValue titleValue = new FieldValue("title", title);
        FieldValue seen = new FieldValue("seen", obj.getLong("seen"));
        channel = MapFactory.mapOf(new FieldValue[]{id, name, importanceValue, loud, popup, conversationValue, titleValue, seen});
      } catch (Exception e) {
        channel = null;
      }

      if (channel != null) {
        list.add(channel);
      }
    }

    ComparatorOrders loud = new ComparatorOrders(3);
    return CollectionUtils.sorted(list, new SortComparator(loud));
  }

  /**
   * Returns the first conversation, in getConversations order, whose set of trailing-digit forms
   * equals that of the given addresses, ignoring order and duplicates. When exactly one address is
   * given, a thread whose own address is exactly that string also matches. Returns null when
   * nothing matches.
   */
  public static ThreadRecord findConversation(MessageDatabase db, List addresses) {
    ArrayList normalized = new ArrayList();
    for (Object address : addresses) {
      String digits = NumberUtils.extractTrailingDigits((String) address);
      if (digits != null) {
        normalized.add(digits);
      }
    }

    // If no given address yields digits, the set is empty and only the single-address exact
    // comparison can match.
    Set set = CollectionUtils.toSet(normalized);
    ListIterator conversations = db.getConversations().listIterator(0);
    ThreadRecord found;

    while (true) {
      if (!conversations.hasNext()) {
        found = null;
        break;
      }

      found = (ThreadRecord) conversations.next();
      if (!set.isEmpty()) {
        ArrayList threadDigits = new ArrayList();
        for (Object address : found.addresses) {
          String digits = NumberUtils.extractTrailingDigits((String) address);
          if (digits != null) {
            threadDigits.add(digits);
          }
        }

        if (CollectionUtils.toSet(threadDigits).equals(set)) {
          break;
        }
      }

      if (addresses.size() != 1) {
        continue;
      }

      String address = found.address;
      if (address != null && address.equals(addresses.get(0))) {
        break;
      }
    }

    return found;
  }

  /**
   * Lowercases the status, then requires the "incoming_" prefix plus one of four download markers.
   * For example "INCOMING_AUTO_DOWNLOADING" becomes "incoming_auto_downloading" and matches on
   * "downloading". A null status throws.
   */
  public static boolean isPendingDownload(String status) {
    String s = status.toLowerCase(Locale.ROOT);
    return PrefixUtils.startsWith(s, "incoming_", false) && (TextUtils2.contains(s, "downloading", false)
        || TextUtils2.contains(s, "retrying_auto_download", false) || TextUtils2.contains(s, "retrying_manual_download", false)
        || TextUtils2.contains(s, "awaiting_auto_download", false));
  }

  /**
   * Scans at most six of the newest inbox MMS dated no earlier than two minutes before postTime.
   * The MMS date column is in seconds, so postTime 1000000000 ms gives (1000000000 - 120000) /
   * 1000 = 999880. It returns the thread_id of the first row that qualifies. Any exception,
   * including a failed query, returns null.
   */
  public static Long findMmsThreadId(Context context, long postTime, ArrayList addresses) {
    try {
      ContentResolver resolver = context.getContentResolver();
      Cursor cursor = resolver.query(Uri.parse("content://mms/inbox"), new String[]{"_id", "thread_id"}, "date >= ?",
          new String[]{String.valueOf((postTime - 120000L) / 1000L)}, "date DESC LIMIT 6");
      if (cursor == null) {
        return null;
      }

      Long threadId = null;
      try {
        // Stops at the first qualifying MMS because threadId is then non-null.
        while (threadId == null && cursor.moveToNext()) {
          Cursor addrCursor = resolver.query(Uri.parse("content://mms/" + cursor.getLong(0) + "/addr"),
              new String[]{"address", "type"}, null, null, null);
          int addressCount = 0;
          String from = null;
          if (addrCursor != null) {
            try {
              while (addrCursor.moveToNext()) {
                ++addressCount;
                // 137 marks the sender ("from") address of the MMS
                if (addrCursor.getInt(1) == 137) {
                  from = addrCursor.getString(0);
                }
              }
            } catch (Throwable t) {
              // Closes the cursor while keeping the original throwable, then rethrows; the same
              // close-then-rethrow pattern guards every cursor and stream in this class.
              CloseHelper.closeFinally(addrCursor, t);
              throw t;
            }
            addrCursor.close();
          }

          // An empty address list accepts any sender; otherwise the MMS sender must match one of
          // the given numbers by phoneNumbersMatch.
          boolean addressOk = false;
          if (addresses.isEmpty()) {
            addressOk = true;
          } else if (from != null) {
            for (Object address : addresses) {
              if (PhoneNumbers.phoneNumbersMatch((String) address, from)) {
                addressOk = true;
                break;
              }
            }
          }

          // Requires at least three address rows, so an MMS with only one sender and one recipient
          // is never taken as the group thread.
          if (addressCount >= 3 && addressOk) {
            threadId = cursor.getLong(1);
          }
        }
      } catch (Throwable t) {
        CloseHelper.closeFinally(cursor, t);
        throw t;
      }

      cursor.close();
      return threadId;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Returns null for a missing notification, a group summary, missing extras or no
   * "android.messages" array. Otherwise it has side effects: it updates replyActions, replaces the
   * conv row, inserts messages, and may write or delete cache files under "gmmedia". JSONException
   * can come from building attachment JSON.
   */
  public static KeptThreadState parseNotification(Context context, StatusBarNotification sbn) throws IOException, JSONException {
    Notification notification = sbn.getNotification();
    NotificationGroup group;
    // 512 = FLAG_GROUP_SUMMARY
    if (notification != null && (notification.flags & 512) == 0) {
      Bundle extras = notification.extras;
      if (extras == null) {
        group = null;
      } else {
        Parcelable[] rawMessages = extras.getParcelableArray("android.messages");
        if (rawMessages == null) {
          group = null;
        } else {
          boolean shared = extras.getBoolean("android.isGroupConversation", false);
          CharSequence titleText = extras.getCharSequence("android.conversationTitle");
          if (titleText == null) {
            titleText = extras.getCharSequence("android.title");
          }

          String title = titleText != null ? titleText.toString() : null;
          Person me = (Person) extras.getParcelable("android.messagingUser");
          // The conversation id falls back from shortcut id to tag to the numeric notification id
          // as text. This one id keys replyActions, the conv row, messages, media ids and
          // stableThreadId.
          String id = notification.getShortcutId();
          if (id == null) {
            id = sbn.getTag();
            if (id == null) {
              id = String.valueOf(sbn.getId());
            }
          }

          LinkedHashSet addresses = new LinkedHashSet();
          ArrayList messages = new ArrayList();

          for (Parcelable raw : rawMessages) {
            Bundle bundle = raw instanceof Bundle ? (Bundle) raw : null;
            if (bundle == null) {
              continue;
            }

            CharSequence textSeq = bundle.getCharSequence("text");
            if (textSeq == null) {
              continue;
            }

            String text = textSeq.toString();
            Bundle currentExtras = sbn.getNotification().extras;
            // The redacted flag belongs to the whole notification, so when it is set every message
            // is skipped and the message list ends up empty.
            if (currentExtras.getBoolean("android.redacted", false) || hiddenText.contains(text)) {
              continue;
            }

            long rawTime = bundle.getLong("time", 0L);
            // A missing or zero per-message time falls back to the notification's post time.
            long time = rawTime > 0L ? rawTime : sbn.getPostTime();
            Person person = (Person) bundle.getParcelable("sender_person");
            String sender;
            CharSequence personName;
            if (person != null && (personName = person.getName()) != null) {
              sender = personName.toString();
            } else {
              CharSequence senderText = bundle.getCharSequence("sender");
              sender = senderText != null ? senderText.toString() : null;
            }

            // A message counts as mine when it has neither a sender person nor sender text, or
            // when its person shares a non-null key or uri with the messaging user.
            boolean self = person == null && bundle.getCharSequence("sender") == null
                || me != null && person != null && (me.getKey() != null && Checks.areEqual(me.getKey(), person.getKey())
                || me.getUri() != null && Checks.areEqual(me.getUri(), person.getUri()));

            String senderAddress = null;
            // A sender address is derived only for others' messages. With no uri, the key is used
            // if it has trailing digits. A tel: uri gives the decoded number unless blank, and
            // mailto: gives the decoded address. A contacts uri is resolved to a contact id and
            // then to its first phone number. Any other scheme leaves null.
            if (!self && person != null) {
              String uri = person.getUri();
              if (uri == null) {
                String key = person.getKey();
                if (key != null && NumberUtils.extractTrailingDigits(key) != null) {
                  senderAddress = NumberUtils.trimAtDelimiter(key);
                }
              } else if (PrefixUtils.startsWith(uri, "tel:", false)) {
                String decoded = Uri.decode(TextUtils2.removePrefix(uri, "tel:"));
                if (!TextUtils2.isBlank(decoded)) {
                  senderAddress = decoded;
                }
              } else if (PrefixUtils.startsWith(uri, "mailto:", false)) {
                senderAddress = Uri.decode(TextUtils2.removePrefix(uri, "mailto:"));
              } else if (PrefixUtils.startsWith(uri, "content://com.android.contacts", false)) {
                Uri contactUri = Uri.parse(uri);
                try {
                  Cursor idCursor = context.getContentResolver().query(contactUri, new String[]{"_id"}, null, null, null);
                  if (idCursor != null) {
                    Long contactId;
                    try {
                      contactId = idCursor.moveToFirst() ? idCursor.getLong(0) : null;
                    } catch (Throwable t) {
                      CloseHelper.closeFinally(idCursor, t);
                      throw t;
                    }
                    idCursor.close();

                    if (contactId != null) {
                      Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                          new String[]{"data1", "is_primary"}, "contact_id = ?",
                          new String[]{String.valueOf(contactId.longValue())}, "is_primary DESC");
                      if (phoneCursor != null) {
                        String phone;
                        try {
                          phone = phoneCursor.moveToFirst() ? phoneCursor.getString(0) : null;
                        } catch (Throwable t) {
                          CloseHelper.closeFinally(phoneCursor, t);
                          throw t;
                        }
                        phoneCursor.close();
                        senderAddress = phone;
                      }
                    }
                  }
                } catch (Exception e) {
                  senderAddress = null;
                }
              }
            }

            if (senderAddress != null) {
              addresses.add(senderAddress);
            }

            String type = bundle.getString("type");
            String attachmentMime = null;
            if (type != null) {
              String lower = TextUtils2.trim(type).toString().toLowerCase(Locale.ROOT);
              // Any non-empty type outside text/ marks the message as an attachment, e.g. "
              // Image/JPEG" becomes "image/jpeg".
              if (lower.length() > 0 && !PrefixUtils.startsWith(lower, "text/", false)) {
                attachmentMime = lower;
              }
            }

            String attachmentUri = null;
            Uri uriParcel;
            if (attachmentMime != null && (uriParcel = (Uri) bundle.getParcelable("uri")) != null) {
              attachmentUri = uriParcel.toString();
            }

            // A placeholder body on an attachment is stored as empty text, e.g. "Photo" with type
            // "image/png" becomes "".
            String messageText = attachmentMime != null && isAttachmentText(text) ? "" : text;
            messages.add(new Message2(messageText, time, self ? null : sender, senderAddress, self, attachmentMime, attachmentUri));
          }

          // The group is null only when the raw array was empty. If entries existed but were all
          // skipped, an empty group still goes on to write the conv row.
          if (messages.isEmpty() && rawMessages.length == 0) {
            group = null;
          } else {
            ArrayList incoming = new ArrayList();
            for (Object item : messages) {
              if (!((Message2) item).self) {
                incoming.add(item);
              }
            }

            ArrayList senders = new ArrayList();
            for (Object item : incoming) {
              String sender = ((Message2) item).sender;
              if (sender != null) {
                senders.add(sender);
              }
            }

            boolean isGroup;
            // Without the platform's group flag, the conversation counts as a group when the
            // trimmed, lowercased list of incoming sender names holds more than one distinct
            // value.
            if (!shared) {
              ArrayList lowered = new ArrayList(CapacityUtil.copyOf(senders));
              for (Object item : senders) {
                String lower = TextUtils2.trim((String) item).toString().toLowerCase(Locale.ROOT);
                lowered.add(lower);
              }
              isGroup = CollectionUtils.toSet(lowered).size() > 1;
            } else {
              isGroup = true;
            }

            // For a one-to-one chat with no address found, a title with trailing digits is taken
            // as the address, cut at the delimiter.
            if (addresses.isEmpty() && !isGroup && title != null && NumberUtils.extractTrailingDigits(title) != null) {
              addresses.add(NumberUtils.trimAtDelimiter(title));
            }

            String soleAddress;
            // When a one-to-one chat has exactly one address, incoming messages lacking a sender
            // address get that address; others pass through unchanged.
            if (!isGroup && addresses.size() == 1) {
              soleAddress = (String) CollectionUtils.first(addresses);
            } else {
              soleAddress = null;
            }

            ArrayList groupMessages;
            if (soleAddress == null) {
              groupMessages = messages;
            } else {
              groupMessages = new ArrayList(CapacityUtil.copyOf(messages));
              for (Object item : messages) {
                Message2 message = (Message2) item;
                boolean mine = message.self;
                if (!mine && message.senderAddress == null) {
                  message = new Message2(message.text, message.time, message.sender, soleAddress, mine,
                      message.attachmentMime, message.attachmentUri);
                }
                groupMessages.add(message);
              }
            }

            group = new NotificationGroup(id, title, isGroup, CollectionUtils.toList(addresses), groupMessages);
          }
        }
      }
    } else {
      group = null;
    }

    if (group == null) {
      return null;
    }

    Collection addresses = group.addresses;
    String id = group.id;
    String title = group.title;
    boolean isGroup = group.group;
    ArrayList messages = group.messages;
    Notification current = sbn.getNotification();
    Notification.Action[] actions = current.actions;
    if (actions == null) {
      actions = new Notification.Action[0];
    }

    Notification.Action replyAction = null;
    Notification.Action readAction = null;
    // The first action with a free-form remote input becomes the reply action. If several actions
    // are marked as read, the last one wins.
    for (Notification.Action action : actions) {
      RemoteInput[] inputs;
      if (replyAction == null && (inputs = action.getRemoteInputs()) != null) {
        for (RemoteInput input : inputs) {
          if (input.getAllowFreeFormInput()) {
            replyAction = action;
            break;
          }
        }
      }

      // 2 = SEMANTIC_ACTION_MARK_AS_READ
      if (action.getSemanticAction() == 2) {
        readAction = action;
      }
    }

    ReplyAction reply;
    if (replyAction != null) {
      RemoteInput[] inputs = replyAction.getRemoteInputs();
      RemoteInput freeForm = null;
      for (RemoteInput input : inputs) {
        if (input.getAllowFreeFormInput()) {
          freeForm = input;
          break;
        }
      }

      // The reply action was picked only because it has a free-form input, so this search always
      // finds one.
      if (freeForm == null) {
        throw new NoSuchElementException("Array contains no element matching the predicate.");
      }

      // requireNonNull throws when the chosen reply action has no intent, which aborts the whole
      // call before anything is stored.
      reply = new ReplyAction(Objects.requireNonNull(replyAction.actionIntent), freeForm,
          readAction != null ? readAction.actionIntent : null);
    } else {
      reply = null;
    }

    // Without a reply action, any entry stored earlier for this id is left in place.
    if (reply != null) {
      replyActions.put(id, reply);
    }

    MessageDatabase db = MessageDatabase.lock.getDatabase(context);
    ArrayList others = new ArrayList();
    for (Object item : messages) {
      if (!((Message2) item).self) {
        others.add(item);
      }
    }

    ArrayList senderAddresses = new ArrayList();
    for (Object item : others) {
      String senderAddress = ((Message2) item).senderAddress;
      if (senderAddress != null) {
        senderAddresses.add(senderAddress);
      }
    }

    Long viaMms;
    // For a titled group, the first choice is the thread of the most recently updated other stored
    // group conversation with the same title that already has a message with a gm_id. If none is
    // found, it falls back to the MMS inbox scan. An untitled group goes straight to the scan, and
    // a one-to-one chat has none.
    if (!isGroup) {
      viaMms = null;
    } else if (title != null) {
      Cursor cursor = db.getReadableDatabase().rawQuery("SELECT c.thread FROM conv c WHERE c.grp = 1 AND c.title = ? AND c.conv != ? AND EXISTS (SELECT 1 FROM msg m WHERE m.conv = c.conv AND m.gm_id IS NOT NULL) ORDER BY c.updated DESC LIMIT 1",
          new String[]{title, id});
      try {
        viaMms = cursor.moveToFirst() ? cursor.getLong(0) : null;
      } catch (Throwable t) {
        CloseHelper.closeFinally(cursor, t);
        throw t;
      }

      cursor.close();
      if (viaMms == null) {
        viaMms = findMmsThreadId(context, sbn.getPostTime(), senderAddresses);
      }
    } else {
      viaMms = findMmsThreadId(context, sbn.getPostTime(), senderAddresses);
    }

    // A one-to-one chat with addresses gets the platform's SMS thread id for that address set. If
    // that call throws or there are no addresses, it gets the negative hash id. A group uses the
    // MMS-derived thread when found and keeps the hash id otherwise.
    long threadId = stableThreadId(id);
    if (!isGroup) {
      if (!addresses.isEmpty()) {
        try {
          threadId = Telephony.Threads.getOrCreateThreadId(context, CollectionUtils.toSet(addresses));
        } catch (Exception e) {
          threadId = stableThreadId(id);
        }
      } else {
        threadId = stableThreadId(id);
      }
    } else if (viaMms != null) {
      threadId = viaMms;
    }

    SQLiteDatabase writable = db.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("conv", id);
    values.put("thread", threadId);
    values.put("title", title);
    values.put("grp", isGroup ? 1 : 0);
    // Addresses are joined with the unit separator U+001F, so the stored string can be split back
    // into the list.
    values.put("addresses", CollectionUtils.joinToString(addresses, "\u001f", null, null, null, 62));
    values.put("updated", System.currentTimeMillis());
    // 5 = CONFLICT_REPLACE
    writable.insertWithOnConflict("conv", null, values, 5);

    boolean inserted = false;
    boolean incomingInserted = false;
    for (Object item : messages) {
      Message2 message = (Message2) item;
      String mime = message.attachmentMime;
      boolean mine = message.self;
      String source = message.attachmentUri;
      String attachmentsJson;
      if (mime == null) {
        attachmentsJson = null;
      } else {
        // The media id hashes conversation id, message time and the self flag, so a message
        // reposted in later notifications keeps the same id and cache file. The extension comes
        // from the MIME type, falling back to "bin".
        long mediaId = MessagesHelper.longHash("note:" + id + ":" + message.time + ":" + mine);
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        if (ext == null) {
          ext = "bin";
        }

        File dir = new File(context.getCacheDir(), "gmmedia");
        dir.mkdirs();
        File file = new File(dir, mediaId + "." + ext);
        // A non-empty file already in the cache is reused without copying again.
        boolean available = file.length() > 0L;
        // The copy is tried only when the file is missing or empty, a source uri exists, and no
        // earlier copy for this id failed.
        if (!available && source != null && !failedMediaIds.contains(mediaId)) {
          try {
            InputStream input = context.getContentResolver().openInputStream(Uri.parse(source));
            if (input != null) {
              try {
                FileOutputStream output = new FileOutputStream(file);
                try {
                  StreamUtil.copy(input, output, 8192);
                } catch (Throwable t) {
                  CloseHelper.closeFinally(output, t);
                  throw t;
                }
                output.close();
              } catch (Throwable t) {
                CloseHelper.closeFinally(input, t);
                throw t;
              }
              input.close();
            }

            available = file.length() > 0L;
          } catch (Exception err) {
            // The failure is recorded so later notifications skip the copy, and the log entry
            // names only the exception class.
            failedMediaIds.add(mediaId);
            DevLog.INSTANCE.appendLog(context, "bridge", "picture of a notification not readable: ".concat(err.getClass().getSimpleName()));
          }
        }

        // Only a non-empty file gets an attachment row and a JSON entry with its id. Otherwise the
        // file is deleted and the JSON records just the type with missing set to true.
        if (available) {
          MessageDatabase.lock.getDatabase(context).insertAttachment(mediaId, ConcatUtils.concat("note:", source), "", mime, null, null, null);
          attachmentsJson = new JSONArray().put(new JSONObject().put("id", mediaId).put("type", mime).put("name", "")).toString();
        } else {
          file.delete();
          attachmentsJson = new JSONArray().put(new JSONObject().put("type", mime).put("missing", true)).toString();
        }
      }

      // inserted is set if any message is stored, and incomingInserted only if one of those is not
      // mine.
      if (db.insertMessage(id, message, attachmentsJson)) {
        inserted = true;
        if (!mine) {
          incomingInserted = true;
        }
      }
    }

    // The empty flag reflects the message list after skipping, so a fully redacted notification
    // reports true.
    return new KeptThreadState(threadId, inserted, incomingInserted, messages.isEmpty(), group.id, group.group, senderAddresses);
  }

  /**
   * True only when the SMS role exists and this app holds it. Any exception, including a null
   * RoleManager, yields false.
   */
  public static boolean isSmsRoleHeld(Context context) {
    try {
      RoleManager roleManager = context.getSystemService(RoleManager.class);
      if (roleManager.isRoleAvailable("android.app.role.SMS") && roleManager.isRoleHeld("android.app.role.SMS")) {
        return true;
      }
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * When connected, the newest message in the conversation with a gm_id is looked up. If one
   * exists, the conversation is marked read in unreadByConversation and a DispatchRunnable2 is
   * started on a new thread. When not connected, the read is only logged. In both cases the
   * mark-read intent stored by parseNotification is then sent, and any failure there is ignored.
   */
  public static void markRead(Context context, String id) {
    String gmId = null;
    if (!MessagesHelper.connected) {
      Context app = MessagesHelper.appContext;
      if (app == null) {
        Checks.throwUninitialized("app");
        throw null;
      }

      DevLog.INSTANCE.appendLog(app, "gmweb", ConcatUtils.concatParts("read: not connected to Google Messages, so ", id, " is read in Uplink alone"));
    } else {
      Context app = MessagesHelper.appContext;
      if (app == null) {
        Checks.throwUninitialized("app");
        throw null;
      }

      Cursor cursor = MessageDatabase.lock.getDatabase(app).getReadableDatabase()
          .rawQuery("SELECT gm_id FROM msg WHERE conv = ? AND gm_id IS NOT NULL ORDER BY time DESC LIMIT 1", new String[]{id});
      try {
        if (cursor.moveToFirst()) {
          gmId = cursor.getString(0);
        }
      } catch (Throwable t) {
        CloseHelper.closeFinally(cursor, t);
        throw t;
      }

      cursor.close();
      if (gmId != null) {
        MessagesHelper.unreadByConversation.put(id, Boolean.FALSE);
        new Thread(new DispatchRunnable2(19, id, gmId)).start();
      }
    }

    try {
      ReplyAction reply = (ReplyAction) replyActions.get(id);
      if (reply != null) {
        PendingIntent markReadIntent = reply.markReadIntent;
        if (markReadIntent != null) {
          markReadIntent.send();
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Stores the channel as JSON under its id, so a later save replaces the earlier one. The name
   * falls back to the id, and an absent conversation id or title is written as JSON null, which
   * channels reads back as null. seen is the time of saving. sound and vibrate are saved, though
   * channels does not read them.
   */
  public static void saveChannel(Context context, NotificationChannel channel, String title) throws JSONException {
    if (channel == null) {
      return;
    }

    JSONObject serial = new JSONObject().put("id", channel.getId());
    CharSequence name = channel.getName();
    String label = name != null ? name.toString() : null;
    if (label == null) {
      label = channel.getId();
    }

    JSONObject withSettings = serial.put("name", label).put("importance", channel.getImportance())
        .put("sound", channel.getSound() != null).put("vibrate", channel.shouldVibrate());
    Object conversationId = channel.getConversationId();
    JSONObject complete = withSettings.put("conversation", conversationId == null ? JSONObject.NULL : conversationId)
        .put("title", title == null ? JSONObject.NULL : title).put("seen", System.currentTimeMillis());
    context.getSharedPreferences("gm_channels", 0).edit().putString(channel.getId(), complete.toString()).apply();
  }

  /**
   * Tries the messaging package's launch intent, or a store page through the market scheme when
   * that package has none. If starting fails, it tries the web store page. It returns false only
   * when both starts throw.
   */
  public static boolean openMessagesApp(MainActivity activity) {
    Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.google.android.apps.messaging");
    if (intent != null) {
      intent = intent.addFlags(268435456);
    }

    if (intent == null) {
      intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.google.android.apps.messaging")).addFlags(268435456);
    }

    try {
      activity.startActivity(intent);
      return true;
    } catch (Exception e) {
      try {
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.messaging")).addFlags(268435456));
        return true;
      } catch (Exception e1) {
        return false;
      }
    }
  }

  /**
   * If the system cannot open the per-channel page, falls back to the app-level notification
   * settings page.
   */
  public static boolean openChannelSettings(MainActivity activity, String channelId, String conversationId) {
    Intent intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", "com.google.android.apps.messaging").putExtra("android.provider.extra.CHANNEL_ID", channelId);
    if (conversationId != null) {
      intent.putExtra("android.provider.extra.CONVERSATION_ID", conversationId);
    }

    intent = intent.addFlags(268435456);

    try {
      activity.startActivity(intent);
      return true;
    } catch (Exception e) {
      return openAppNotificationSettings(activity);
    }
  }

  public static boolean openAppNotificationSettings(MainActivity activity) {
    try {
      activity.startActivity(new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", "com.google.android.apps.messaging").addFlags(268435456));
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * True when both trimmed texts are equal and either the text is non-blank or both share the same
   * mine flag. It is also true when the other is mine and this one is mine, blank or an attachment
   * placeholder. For example ("Photo", false, "x", true) is true through the second clause.
   */
  public static boolean isSameSender(String text, boolean isMine, String other, boolean otherIsMine) {
    return Checks.areEqual(TextUtils2.trim(text).toString(), TextUtils2.trim(other).toString()) && (!TextUtils2.isBlank(text) || isMine == otherIsMine)
        || otherIsMine && (isMine || TextUtils2.isBlank(text) || isAttachmentText(text));
  }

  /**
   * Removes the listed emoji sequences, trims, lowercases and drops one trailing period, and an
   * empty result is never a placeholder. A body is a placeholder when it matches the word list,
   * "sent a/an <kind>", or "<sms|mms|rcs|picture|multimedia> message from ...". For example "Sent
   * a photo." becomes "sent a photo" and matches.
   */
  public static boolean isAttachmentText(String text) {
    String stripped = TextUtils2.trim(text).toString();
    for (String emoji : (List<String>) AddressFormat.asList(new String[]{"\ud83d\udcf7", "\ud83c\udfa5", "\ud83d\udcce",
        "\ud83c\udfa4", "\ud83d\uddbc", "\ufe0f"})) {
      stripped = PrefixUtils.replace(stripped, emoji, "");
    }

    String lower = TextUtils2.trim(stripped).toString().toLowerCase(Locale.ROOT);
    String word = TextUtils2.removeSuffix(lower, ".");
    if (word.length() == 0) {
      return false;
    }

    if (!attachmentWords.contains(word)) {
      Pattern sentPattern = Pattern.compile("^sent (a|an) (photo|picture|image|gif|sticker|video|attachment|file|voice message|audio message|audio)$");
      if (!sentPattern.matcher(word).matches()) {
        Pattern fromPattern = Pattern.compile("^(sms|mms|rcs|picture|multimedia) message from .+$");
        return fromPattern.matcher(word).matches();
      }
    }

    return true;
  }

  /**
   * Checks words in a fixed order: video, then audio or voice, then picture words, then file. For
   * example "Sent a voice message" gives "Voice message". Text matching none of them, such as
   * "hello", gives "Picture message".
   */
  public static String attachmentLabel(String text) {
    String lower = text.toLowerCase(Locale.ROOT);
    if (TextUtils2.contains(lower, "video", false)) {
      return "Video";
    } else if (!TextUtils2.contains(lower, "audio", false) && !TextUtils2.contains(lower, "voice", false)) {
      return !TextUtils2.contains(lower, "photo", false) && !TextUtils2.contains(lower, "picture", false) && !TextUtils2.contains(lower, "image", false) && !TextUtils2.contains(lower, "gif", false) && !TextUtils2.contains(lower, "sticker", false) ? (TextUtils2.contains(lower, "file", false) ? "Attachment" : "Picture message") : "Picture";
    } else {
      return "Voice message";
    }
  }

  /**
   * Returns the trimmed text unless it is empty or a placeholder. Otherwise it labels by MIME type
   * in order: image (except svg), video, audio, then any attachment. Without attachments, empty
   * text gives "" and a placeholder goes to attachmentLabel. For example "Photo" with
   * ["image/svg+xml"] gives "Attachment".
   */
  public static String messageText(String text, List attachments) {
    String trimmed = TextUtils2.trim(text).toString();
    if (trimmed.length() > 0 && !isAttachmentText(trimmed)) {
      return trimmed;
    }

    if (!attachments.isEmpty()) {
      for (String mime : (List<String>) attachments) {
        if (PrefixUtils.startsWith(mime, "image/", false) && !mime.equals("image/svg+xml")) {
          return "Picture";
        }
      }
    }

    if (!attachments.isEmpty()) {
      for (Object mime : attachments) {
        if (PrefixUtils.startsWith((String) mime, "video/", false)) {
          return "Video";
        }
      }
    }

    if (!attachments.isEmpty()) {
      for (Object mime : attachments) {
        if (PrefixUtils.startsWith((String) mime, "audio/", false)) {
          return "Voice message";
        }
      }
    }

    if (!attachments.isEmpty()) {
      return "Attachment";
    }

    if (trimmed.length() == 0) {
      return "";
    }

    return attachmentLabel(trimmed);
  }

  /**
   * Masks the hash to 31 bits and subtracts from -1, so results always lie between -2147483648 and
   * -1. For example hash 5 gives -6, and hash -1 gives -2147483648.
   */
  public static long stableThreadId(String id) {
    return -1L - ((long) id.hashCode() & 2147483647L);
  }
}
