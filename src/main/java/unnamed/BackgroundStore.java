package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Keeps a chat background that arrived in a message. The value goes to the "ui" prefs the screens
 * read, as "chat_bg_<thread>", and as "chat_bg_synced_<thread>" so it is not sent back; a picture
 * is written to files/backgrounds under the thread id and stands as "image:<path>".
 */
public final class BackgroundStore {
    private BackgroundStore() {
    }

    public static void noteSender(Context context, String address) {
        DevLog.INSTANCE.appendLog(context, "background", "a chat background came from " + address);
    }

    public static void save(Context context, long threadId, String value, byte[] image) {
        String stored = value;
        if (value.equals("image")) {
            if (image == null) {
                return;
            }
            File dir = new File(context.getFilesDir(), "backgrounds");
            dir.mkdirs();
            // Named as MainActivity.listBackgrounds looks it up: letters and digits only.
            String name = String.valueOf(threadId).replace("-", "");
            File[] older = dir.listFiles(new BackgroundFileFilter(name));
            File out = new File(dir, name + "-" + System.currentTimeMillis() + ".jpg");
            FileIo.writeBytes(out, image);
            // The older pictures go once the new one is written, as when a background is chosen here.
            if (older != null) {
                for (File file : older) {
                    file.delete();
                }
            }
            stored = "image:" + out.getAbsolutePath();
        }
        context.getSharedPreferences("ui", 0).edit()
                .putString("chat_bg_" + threadId, stored)
                .putString("chat_bg_synced_" + threadId, stored)
                .apply();
        Clock.ackAfter(threadId);
    }
}
