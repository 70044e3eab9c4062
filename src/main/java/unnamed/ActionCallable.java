/*
 * Runs one of several commands, chosen by opcode, on behalf of the main activity or a request from
 * a computer, and returns its result. Opcodes 0 through 15 read named arguments from an Arguments
 * call and act through the activity's application context. They cover end-to-end key exchange and
 * peer state, identity import, an encrypted account vault, a diagnostic report, archive queries,
 * and message notifications. Any other opcode treats the target as a JSON request and the args as
 * a CommandDispatcher, saving an uploaded voice recording to a cache file and sending it. Each
 * failure, checked or not, propagates out of produce() unchanged.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;

import com.altevio.ghostmessaging.MainActivity;
import com.altevio.ghostmessaging.R;

import java.io.File;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPrivateKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are set once in a constructor. What target and args must hold depends on opcode, and a
 * mismatch ends in a ClassCastException inside produce().
 */
public final class ActionCallable implements Producer {
  public final int opcode;
  /**
   * For opcodes 0 to 15 the target is a MainActivity and args an Arguments. For any other opcode
   * the target is a JSONObject request and args a CommandDispatcher.
   */
  public final Object target;
  public final Object args;

  /**
   * Takes args before target, the reverse of the other constructor. The default branch relies on
   * target being a JSONObject and args a CommandDispatcher.
   */
  public ActionCallable(int opcode, Object args, Object target) {
    this.opcode = opcode;
    this.args = args;
    this.target = target;
  }

  /**
   * Form used for the activity-driven opcodes: the activity becomes the target and the call
   * becomes args.
   */
  public ActionCallable(MainActivity activity, Arguments call, int opcode) {
    this.opcode = opcode;
    this.target = activity;
    this.args = call;
  }

  @Override
  public final Object produce() {
    // The outer try sends every Throwable through sneakyThrow. Checked exceptions from crypto, key
    // store and JSON calls therefore reach the caller without being wrapped.
    try {
      int opcode = this.opcode;
      switch (opcode) {
        case 0:
          Arguments call = (Arguments) this.args;
          MainActivity self = (MainActivity) this.target;
          Object addressArg = call.argument("address");
          // getClass() serves only as a null check: a missing address argument throws
          // NullPointerException here, and the same pattern recurs below.
          addressArg.getClass();
          String address = (String) addressArg;
          Context context = self.getApplicationContext();
          context.getClass();
          // Sends the key text from getUplinkKeyText to this one address, then records the offer
          // before returning the peer's current info.
          MessageSender.sendText(context, AddressFormat.listOf(address), E2eStore.INSTANCE.getUplinkKeyText(self.getApplicationContext()), null, 8);
          Context context2 = self.getApplicationContext();
          context2.getClass();
          E2eStore.markOffered(context2, address);
          // Cases 0, 2, 3 and 5 each end their change to end-to-end state with this same call;
          // case 4 does not.
          Clock.ackAfter(-1L);
          Context context3 = self.getApplicationContext();
          context3.getClass();
          return E2eStore.INSTANCE.getPeerInfo(context3, address);

        case 1:
          MainActivity self2 = (MainActivity) this.target;
          Arguments call2 = (Arguments) this.args;
          Context context4 = self2.getApplicationContext();
          // The id arrives as any Number and is narrowed to long. The body is read without
          // readArg, so it may be null.
          long longValue = ((Number) ArgumentReader.readArg(context4, call2, "id")).longValue();
          return MessageSender.resendMms(context4, longValue, (String) call2.argument("body"), 8);

        case 2:
          MainActivity self3 = (MainActivity) this.target;
          Arguments call3 = (Arguments) this.args;
          E2eStore declineStore = E2eStore.INSTANCE;
          Context context5 = self3.getApplicationContext();
          E2eStore.declineKey(context5, (String) ArgumentReader.readArg(context5, call3, "address"));
          Clock.ackAfter(-1L);
          return null;

        case 3:
          MainActivity self4 = (MainActivity) this.target;
          Arguments call4 = (Arguments) this.args;
          E2eStore store = E2eStore.INSTANCE;
          Context context6 = self4.getApplicationContext();
          String address2 = (String) ArgumentReader.readArg(context6, call4, "address");
          // With no stored peer record nothing is written, so an unknown address only reaches the
          // call below.
          JSONObject peer = E2eStore.loadPeer(context6, address2);
          if (peer != null) {
            // Copies the current plain count into plainSeen. A record with no plain field gets
            // plainSeen 0.
            peer.put("plainSeen", peer.optInt("plain", 0));
            E2eStore.saveStateStub(context6, address2, peer);
          }
          Clock.ackAfter(-1L);
          return null;

        case 4:
          MainActivity self5 = (MainActivity) this.target;
          Arguments call5 = (Arguments) this.args;
          E2eStore verifyStore = E2eStore.INSTANCE;
          Context verifyContext = self5.getApplicationContext();
          String verifyAddress = (String) ArgumentReader.readArg(verifyContext, call5, "address");
          Boolean verifiedArg = (Boolean) call5.argument("verified");
          // A missing verified argument counts as true, so only an explicit false clears the flag.
          boolean verified = verifiedArg != null ? verifiedArg.booleanValue() : true;
          JSONObject verifyPeer = E2eStore.loadPeer(verifyContext, verifyAddress);
          if (verifyPeer != null) {
            verifyPeer.put("verified", verified);
            E2eStore.saveStateStub(verifyContext, verifyAddress, verifyPeer);
          }
          return null;

        case 5:
          MainActivity self6 = (MainActivity) this.target;
          Arguments call6 = (Arguments) this.args;
          E2eStore importStore = E2eStore.INSTANCE;
          Context context7 = self6.getApplicationContext();
          byte[] scalarBytes = (byte[]) ArgumentReader.readArg(context7, call6, "scalar");
          Object publicArg = call6.argument("public");
          publicArg.getClass();
          byte[] publicKeyBytes = (byte[]) publicArg;
          // Holding the store's lock keeps the reset, the write and the cache clear below from
          // interleaving with other code synchronized on the same instance.
          synchronized (importStore) {
            // The scalar must be exactly 32 bytes and the public key exactly 33 bytes; both
            // lengths are checked before any parsing.
            if (!(scalarBytes.length == 32 && publicKeyBytes.length == 33)) {
              throw new IllegalArgumentException("not a key");
            }
            ECParameterSpec spec = CryptoUtils.curveSpec();
            // Signum 1 reads the bytes as unsigned, so a leading byte of 0x80 or more still gives
            // a positive value. The value must then lie between 1 and the curve order minus 1.
            BigInteger bigInteger = new BigInteger(1, scalarBytes);
            if (!(bigInteger.signum() > 0 && bigInteger.compareTo(spec.getOrder()) < 0)) {
              throw new IllegalArgumentException("not a key");
            }
            PrivateKey generatePrivate = KeyFactory.getInstance("EC").generatePrivate(new ECPrivateKeySpec(bigInteger, spec));
            // decodePublicKey reports an unusable encoding by returning null.
            PublicKey publicKey = CryptoUtils.decodePublicKey(publicKeyBytes);
            if (publicKey == null) {
              throw new IllegalArgumentException("not a key");
            }
            // Sign and verify a fixed message to make sure the scalar belongs to the public key.
            byte[] bytes = "ghost identity import check".getBytes(TextEncoding.charset);
            bytes.getClass();
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(generatePrivate);
            signature.update(bytes);
            byte[] sign = signature.sign();
            Signature signature2 = Signature.getInstance("SHA256withECDSA");
            signature2.initVerify(publicKey);
            signature2.update(bytes);
            if (!signature2.verify(sign)) {
              throw new IllegalArgumentException("not a pair");
            }
            // The reset comes only after the pair passes the check, so a rejected key changes
            // nothing. A failed write below, however, still follows the reset.
            importStore.reset(context7);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 1 is Cipher.ENCRYPT_MODE. No IV is supplied, so the cipher picks one, which is
            // read back and stored ahead of the ciphertext.
            cipher.init(1, E2eStore.getOrCreateWrapKey());
            byte[] iv = cipher.getIV();
            iv.getClass();
            // The private key's encoded form is sealed, not the raw 32-byte scalar.
            byte[] doFinal = cipher.doFinal(generatePrivate.getEncoded());
            doFinal.getClass();
            byte[] wrapped = ByteUtils.concatBytes(iv, doFinal);
            // commit() writes synchronously and reports success, so a failed write surfaces as an
            // exception. identity holds Base64 of IV plus ciphertext, and identity_pub holds
            // Base64 of the 33-byte public key.
            if (!context7.getApplicationContext().getSharedPreferences("e2e", 0).edit().putString("identity", Base64.getEncoder().encodeToString(wrapped)).putString("identity_pub", Base64.getEncoder().encodeToString(publicKeyBytes)).commit()) {
              throw new IllegalStateException("the key could not be written");
            }
            // Clearing the cached identity makes the next lookup read the newly stored key.
            E2eStore.cachedIdentity = null;
          }
          Clock.ackAfter(-1L);
          return null;

        case 6:
          MainActivity self7 = (MainActivity) this.target;
          Arguments call7 = (Arguments) this.args;
          Context context8 = self7.getApplicationContext();
          String vaultName = (String) ArgumentReader.readArg(context8, call7, "name");
          String vaultValue = (String) call7.argument("value");
          if (vaultValue == null) {
            vaultValue = "";
          }
          // A missing or empty value deletes the entry instead of sealing an empty string.
          if (vaultValue.length() == 0) {
            context8.getApplicationContext().getSharedPreferences("account_vault", 0).edit().remove(vaultName).commit();
            return null;
          }
          Cipher cipher2 = Cipher.getInstance("AES/GCM/NoPadding");
          KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
          keyStore.load(null);
          // The AES key lives in the Android key store under a fixed alias and is created on first
          // use. Case 7 repeats the same lookup, so both cases use one key.
          SecretKey secretKey = (SecretKey) keyStore.getKey("ghost_account_wrap", null);
          if (secretKey == null) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            // Purpose 3 combines encrypt and decrypt; the key is 256-bit AES, GCM with no padding.
            keyGenerator.init(new KeyGenParameterSpec.Builder("ghost_account_wrap", 3).setBlockModes("GCM").setEncryptionPaddings("NoPadding").setKeySize(256).build());
            secretKey = keyGenerator.generateKey();
            secretKey.getClass();
          }
          cipher2.init(1, secretKey);
          byte[] iv2 = cipher2.getIV();
          iv2.getClass();
          byte[] bytes2 = vaultValue.getBytes(TextEncoding.charset);
          bytes2.getClass();
          byte[] doFinal2 = cipher2.doFinal(bytes2);
          doFinal2.getClass();
          // Stored value is Base64 of the IV followed by ciphertext with tag, the layout case 7
          // splits apart.
          byte[] sealed = ByteUtils.concatBytes(iv2, doFinal2);
          context8.getApplicationContext().getSharedPreferences("account_vault", 0).edit().putString(vaultName, Base64.getEncoder().encodeToString(sealed)).commit();
          return null;

        case 7:
          MainActivity self8 = (MainActivity) this.target;
          Arguments call8 = (Arguments) this.args;
          Context context9 = self8.getApplicationContext();
          String lookupName = (String) ArgumentReader.readArg(context9, call8, "name");
          // An unknown name returns null before the key store is touched.
          String stored = context9.getApplicationContext().getSharedPreferences("account_vault", 0).getString(lookupName, null);
          if (stored == null) {
            return null;
          }
          try {
            byte[] sealedBytes = Base64.getDecoder().decode(stored);
            Cipher cipher3 = Cipher.getInstance("AES/GCM/NoPadding");
            KeyStore keyStore2 = KeyStore.getInstance("AndroidKeyStore");
            keyStore2.load(null);
            SecretKey secretKey2 = (SecretKey) keyStore2.getKey("ghost_account_wrap", null);
            // If the key is gone, a fresh one is made here. It cannot open data sealed under the
            // old key, so decryption fails and the catch returns null.
            if (secretKey2 == null) {
              KeyGenerator keyGenerator2 = KeyGenerator.getInstance("AES", "AndroidKeyStore");
              keyGenerator2.init(new KeyGenParameterSpec.Builder("ghost_account_wrap", 3).setBlockModes("GCM").setEncryptionPaddings("NoPadding").setKeySize(256).build());
              secretKey2 = keyGenerator2.generateKey();
              secretKey2.getClass();
            }
            // The first 12 bytes are the GCM nonce, the rest is the ciphertext.
            cipher3.init(2, secretKey2, new GCMParameterSpec(128, sealedBytes, 0, 12));
            // A value shorter than 12 bytes, bad Base64, or a failed tag check all throw and end
            // in null from the catch below.
            byte[] doFinal3 = cipher3.doFinal(sealedBytes, 12, sealedBytes.length - 12);
            doFinal3.getClass();
            return new String(doFinal3, TextEncoding.charset);

          } catch (Exception ignored) {
            return null;
          }

        case 8:
          MainActivity self9 = (MainActivity) this.target;
          Arguments call9 = (Arguments) this.args;
          DevLog devLog = DevLog.INSTANCE;
          Context context10 = self9.getApplicationContext();
          context10.getClass();
          // The log is read here for the lines entry and read again below for the report, so the
          // two can differ if the log changes in between.
          List log = devLog.readLog(context10);
          ValidatedValue linesEntry = new ValidatedValue("lines", log);
          Context context11 = self9.getApplicationContext();
          context11.getClass();
          String version = (String) call9.argument("version");
          if (version == null) {
            version = "";
          }
          String notSaid = "not said";
          Map status;
          try {
            // If the status cannot be built, an empty map is used. Every status field then prints
            // as not said, with 0 waiting.
            status = MmsManager.buildStatus(context11);
          } catch (Exception ignored) {
            status = BlankMap.INSTANCE;
          }
          String versionLine = "Uplink ".concat(version);
          String deviceLine = Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
          Object carrier = status.get("carrier");
          Object carrierText = carrier == null ? "not said" : carrier;
          Object dataOn = status.get("dataOn");
          // Only an actual Boolean gives on or off; null or any other value prints not said, and
          // the allowed field works the same way.
          String dataText = Checks.areEqual(dataOn, Boolean.TRUE) ? "on" : Checks.areEqual(dataOn, Boolean.FALSE) ? "off" : "not said";
          Object allowed = status.get("allowed");
          String allowedText = Checks.areEqual(allowed, Boolean.TRUE) ? "yes" : Checks.areEqual(allowed, Boolean.FALSE) ? "no" : "not said";
          Integer maxBytes = (Integer) status.get("maxBytes");
          // Integer division: 307200 bytes shows as 300 KB, and 1500 bytes as 1 KB.
          String largestText = maxBytes != null ? maxBytes.intValue() / 1024 + " KB" : notSaid;
          String carrierLine = "Carrier: " + carrierText + " \u00b7 mobile data: " + dataText + " \u00b7 picture messages allowed: " + allowedText + " \u00b7 largest: " + largestText;
          String sentLine = "Last picture message sent: ".concat(DevLog.formatStatus("lastSend", status));
          String receivedLine = "Last picture message received: ".concat(DevLog.formatStatus("lastDownload", status));
          Object waiting = status.get("waiting");
          // The trailing empty string puts a blank line between the header and the log once the
          // lines are joined with newlines.
          List header = AddressFormat.listOfAll(new String[]{versionLine, deviceLine, carrierLine, sentLine, receivedLine, "Waiting to be fetched: " + String.valueOf(waiting == null ? Integer.valueOf(0) : waiting), ""});
          List log2 = devLog.readLog(context11);
          // An empty log puts one placeholder line in the report only; the lines entry keeps the
          // raw, possibly empty list.
          List logLines = log2.isEmpty() ? AddressFormat.listOf("(nothing in the log)") : log2;
          ValidatedValue[] entries = new ValidatedValue[2];
          entries[0] = linesEntry;
          String report = CollectionUtils.joinToString(CollectionUtils.plus(header, logLines), "\n", null, null, null, 62);
          entries[1] = new ValidatedValue("report", report);
          // The result maps lines to the log list and report to the joined text.
          return MapFactory.mapOf(entries);

        case 9:
          MainActivity self10 = (MainActivity) this.target;
          Arguments call10 = (Arguments) this.args;
          // Cases 9 to 13 need the activity's archive store. If it is still null,
          // throwUninitialized raises an error, and throw null ends the branch even if that call
          // returned.
          ArchiveStore messageRepository = self10.permissionStore;
          if (messageRepository == null) {
            Checks.throwUninitialized("store");
            throw null;
          }
          Object threadArg = call10.argument("thread");
          threadArg.getClass();
          long threadId = ((Number) threadArg).longValue();
          Boolean archivedArg = (Boolean) call10.argument("archived");
          // Archived defaults to true when absent, so only an explicit false unarchives the
          // thread.
          messageRepository.setArchived(threadId, archivedArg != null ? archivedArg.booleanValue() : true);
          return null;

        case 10:
          MainActivity self11 = (MainActivity) this.target;
          Arguments call11 = (Arguments) this.args;
          ArchiveStore messageRepository2 = self11.permissionStore;
          if (messageRepository2 == null) {
            Checks.throwUninitialized("store");
            throw null;
          }
          String query = (String) call11.argument("query");
          if (query == null) {
            // A missing query becomes empty and is passed on as-is to the contact search.
            query = "";
          }
          return ArchiveStore.searchContacts(messageRepository2, query);

        case 11:
          MainActivity self12 = (MainActivity) this.target;
          Arguments call12 = (Arguments) this.args;
          ArchiveStore messageRepository3 = self12.permissionStore;
          if (messageRepository3 == null) {
            Checks.throwUninitialized("store");
            throw null;
          }
          Object contactAddress = call12.argument("address");
          contactAddress.getClass();
          return messageRepository3.contactFor((String) contactAddress);

        case 12:
          MainActivity self13 = (MainActivity) this.target;
          Arguments call13 = (Arguments) this.args;
          ArchiveStore messageRepository4 = self13.permissionStore;
          if (messageRepository4 == null) {
            Checks.throwUninitialized("store");
            throw null;
          }
          Object uriArg = call13.argument("uri");
          uriArg.getClass();
          return messageRepository4.readUriBytes((String) uriArg);

        case 13:
          MainActivity self14 = (MainActivity) this.target;
          Arguments call14 = (Arguments) this.args;
          ArchiveStore messageRepository5 = self14.permissionStore;
          if (messageRepository5 == null) {
            Checks.throwUninitialized("store");
            throw null;
          }
          Object idArg = call14.argument("id");
          idArg.getClass();
          // The part id arrives as any Number and is narrowed to long.
          return messageRepository5.readMmsPart(((Number) idArg).longValue());

        case 14:
          MainActivity self15 = (MainActivity) this.target;
          Arguments call15 = (Arguments) this.args;
          RegexPattern regexPattern = MessageNotifier.URGENT_PATTERN;
          Context context13 = self15.getApplicationContext();
          // The key names the conversation. Its hashCode is reused as request code and
          // notification id, so later calls with the same key match up.
          String notifyKey = (String) ArgumentReader.readArg(context13, call15, "key");
          String network = (String) call15.argument("network");
          if (network == null) {
            network = "";
          }
          String title = (String) call15.argument("title");
          if (title == null) {
            title = "";
          }
          String body = (String) call15.argument("body");
          if (body == null) {
            body = "";
          }
          Boolean groupArg = (Boolean) call15.argument("group");
          boolean group = groupArg != null ? groupArg.booleanValue() : false;
          String shownText = "New message";
          // Body text is shown only when previews are allowed and the body, with markdown
          // stripped, is not blank; otherwise the fixed New message text appears.
          boolean shouldShowPreview = MessageNotifier.shouldShowPreview(context13);
          Person sender = new Person.Builder().setName(title).setKey(notifyKey).build();
          // The style's own user is named You, while the sender carries the title as name and the
          // key as identity.
          Notification.MessagingStyle baseStyle = new Notification.MessagingStyle(new Person.Builder().setName("You").build());
          if (shouldShowPreview) {
            String stripped = MarkdownFormatter.stripMarkdown(body);
            if (!StringChecks.isBlank(stripped)) {
              shownText = stripped;
            }
          }
          long now = System.currentTimeMillis();
          Notification.MessagingStyle messagingStyle = baseStyle.addMessage(new Notification.MessagingStyle.Message(shownText, now, sender));
          if (group) {
            // Group chats also show the title as the conversation title.
            messagingStyle.setConversationTitle(title).setGroupConversation(true);
          }
          int requestCode = notifyKey.hashCode();
          Intent openIntent = new Intent(context13, MainActivity.class);
          openIntent.setAction("android.intent.action.VIEW");
          openIntent.putExtra("inbox", notifyKey);
          openIntent.setFlags(805306368);
          // Deriving requestCode from the key gives each conversation its own PendingIntent, with
          // the key carried as the inbox extra.
          PendingIntent contentIntent = PendingIntent.getActivity(context13, requestCode, openIntent, 201326592);
          Notification build = new Notification.Builder(context13, MessageNotifier.getMessageSoundChannel(context13)).setSmallIcon(R.drawable.ic_stat_ghost).setStyle(messagingStyle).setSubText(network).setContentIntent(contentIntent).setAutoCancel(true).setCategory("msg").setColor(-11576363).setGroup("texts").build();
          build.getClass();
          try {
            // Tag inbox plus the key's hashCode identifies the notification, so a new message for
            // the same key replaces the previous one and case 15 can cancel it. A
            // SecurityException is swallowed, and the command still returns null.
            MessageNotifier.ensureChannels(context13).notify("inbox", notifyKey.hashCode(), build);
            return null;
          } catch (SecurityException ignored) {
            return null;
          }

        case 15:
          MainActivity self16 = (MainActivity) this.target;
          Arguments call16 = (Arguments) this.args;
          RegexPattern regexPattern2 = MessageNotifier.URGENT_PATTERN;
          Context context14 = self16.getApplicationContext();
          String cancelKey = (String) ArgumentReader.readArg(context14, call16, "key");
          Object systemService = context14.getSystemService(NotificationManager.class);
          systemService.getClass();
          ((NotificationManager) systemService).cancel("inbox", cancelKey.hashCode());
          return null;

        default:
          // The target is the JSON request and args the dispatcher that holds the uploaded bytes.
          JSONObject request = (JSONObject) this.target;
          CommandDispatcher bridge = (CommandDispatcher) this.args;
          Host host = bridge.host;
          JSONArray addressArray = request.getJSONArray("addresses");
          addressArray.getClass();
          // getJSONArray throws if addresses is missing, as getString does below for upload.
          ArrayList addresses = CommandDispatcher.toStringList(addressArray);
          String voiceName = request.optString("name");
          voiceName.getClass();
          CommandDispatcher.safeFileName(voiceName, "voice.m4a");
          String uploadId = request.getString("upload");
          uploadId.getClass();
          byte[] voiceBytes = bridge.takeHandedOver(uploadId);
          Context deskContext = (Context) host.context;
          // The bytes go to a fresh file under the cache's voice directory because the voice
          // sender takes a File; mkdirs does nothing if the directory exists.
          File voiceDir = new File(deskContext.getCacheDir(), "voice");
          voiceDir.mkdirs();
          File voiceFile = new File(voiceDir, VoiceMessageRecorder.newRecordingName(VoiceMessageRecorder.INSTANCE));
          FileIo.writeBytes(voiceFile, voiceBytes);
          try {
            // Size is logged in whole KB by integer division, so 2047 bytes logs as 1 KB.
            DevLog.INSTANCE.appendLog(deskContext, "desk", "from a computer: a voice message, " + (voiceBytes.length / 1024) + " KB");
            return MessageSender.sendVoiceNote(deskContext, addresses, voiceFile);
          } catch (Exception e) {
            String message = e.getMessage();
            // The failure log uses the exception message, or the simple class name when the
            // message is null, and the same exception is then rethrown.
            DevLog.INSTANCE.appendLog(deskContext, "desk", "from a computer, voice not sent: ".concat(message == null ? e.getClass().getSimpleName() : message));
            throw e;
          } finally {
            // The file is deleted whether sending succeeded or failed.
            voiceFile.delete();
          }

      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows checked exceptions without declaring them on produce().
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is erased, so the cast does nothing at run time and the original Throwable is thrown as
    // is. The RuntimeException return type only lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
