package com.altevio.ghostmessaging;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import unnamed.VoiceMessageRecorder;

/**
 * Plays a video part of a message ("videoPlay", extra "part") full screen with the platform's
 * controls; it closes when the video ends or cannot be opened.
 */
public final class VideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long part = getIntent().getLongExtra("part", -1L);
        // getPartUri may bring a bridged part down first, so it runs off the main thread.
        new Thread(() -> {
            Uri uri = VoiceMessageRecorder.getPartUri(this, part);
            runOnUiThread(() -> play(uri));
        }).start();
    }

    private void play(Uri uri) {
        if (uri == null || isFinishing()) {
            finish();
            return;
        }
        VideoView video = new VideoView(this);
        MediaController controls = new MediaController(this);
        controls.setAnchorView(video);
        video.setMediaController(controls);
        video.setOnCompletionListener(player -> finish());
        video.setOnErrorListener((player, what, extra) -> {
            finish();
            return true;
        });
        setContentView(video);
        video.setVideoURI(uri);
        video.start();
    }
}
