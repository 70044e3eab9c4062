/*
 * Handles the copy, read and reply actions from a message notification for the thread given in the
 * "thread" extra. Each handled action marks the thread read in ArchiveStore and refreshes its
 * bubble. Replies are sent to every address recipientsOf returns for the thread. After the switch,
 * Clock.ackAfter runs for the thread; the two early returns skip it.
 */
package com.altevio.ghostmessaging;

import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.Clock;
import unnamed.MessageNotifier;
import unnamed.ArchiveStore;
import unnamed.MessageSender;
import unnamed.TextUtils2;

// Carries a notification action out without opening the app.
public final class NotificationActionReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        final long threadId = intent.getLongExtra("thread", -1);
        // A missing or negative thread ID ends here, before the store is even used.
        if (threadId < 0) return;
        final ArchiveStore repo = new ArchiveStore(context);
        // String.valueOf turns a null action into "null", so the switch cannot throw. Unknown
        // actions only reach ackAfter.
        // markThreadRead declares JSONException; it goes on unchecked, as in the Kotlin original.
        try {
        switch (String.valueOf(intent.getAction())) {
            case "ghost.COPY": {
                final String code = intent.getStringExtra("code");
                // A copy action without a code returns early, so the thread is not marked read and
                // ackAfter is skipped.
                if (code == null) return;
                context.getSystemService(ClipboardManager.class)
                        .setPrimaryClip(ClipData.newPlainText("Code", code));
                repo.markThreadRead(threadId);
                MessageNotifier.refreshBubble(context, threadId);
                break;
            }
            case "ghost.READ": {
                repo.markThreadRead(threadId);
                MessageNotifier.refreshBubble(context, threadId);
                break;
            }
            case "ghost.REPLY": {
                final Bundle results = RemoteInput.getResultsFromIntent(intent);
                // typed stays null when there are no RemoteInput results or no "reply" entry in
                // them.
                final String typed = results == null ? null : (results.getCharSequence("reply") == null ? null : String.valueOf(results.getCharSequence("reply")));
                // A reply that is only whitespace is not sent, but the thread is still marked read
                // below.
                if (typed != null && !TextUtils2.trim(typed).toString().isEmpty()) {
                    final List<String> to = new ArrayList<>();
                    // recipientsOf yields maps; only their "address" values are collected as
                    // destinations.
                    for (Map p : (Iterable<Map>) repo.recipientsOf(threadId)) to.add((String) p.get("address"));
                    if (!to.isEmpty()) MessageSender.sendText(context, to, TextUtils2.trim(typed).toString(), null, 24);
                }
                // Answering a conversation is reading it.
                repo.markThreadRead(threadId);
                MessageNotifier.refreshBubble(context, threadId);
                break;
            }
        }
        } catch (org.json.JSONException e) {
            throw new RuntimeException(e);
        }
        // This runs for every action that reaches the end, including unknown ones that the switch
        // ignores.
        Clock.ackAfter(threadId);
    }
}
