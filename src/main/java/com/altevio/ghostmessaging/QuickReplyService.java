package com.altevio.ghostmessaging;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import java.util.Arrays;

import unnamed.MessageSender;

// Quick replies to a call the user turns down (RESPOND_VIA_MESSAGE), which the phone asks of the SMS
// app: the text goes to the smsto: recipients as a text, as the notification's reply does.
public final class QuickReplyService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Uri data = intent == null ? null : intent.getData();
        String text = intent == null ? null : intent.getStringExtra(Intent.EXTRA_TEXT);
        if (data != null && data.getSchemeSpecificPart() != null && text != null
                && !data.getSchemeSpecificPart().replaceAll("[;,\\s]", "").isEmpty()) {
            // Recipients are separated by ';' or ','; MessageSender drops the blanks. With none (an
            // empty smsto:) it would throw "No one to send to" here: the service stops unsent.
            MessageSender.sendText(this, Arrays.asList(data.getSchemeSpecificPart().split("[;,]")), text, null, 24);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
