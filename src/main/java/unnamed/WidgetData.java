package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** What the home-screen widgets show, read from the phone's messages and contacts. */
public final class WidgetData {
    private WidgetData() {
    }

    /** The newest conversations, at most limit, leaving out archived and blocked ones. */
    public static List<PersonEntry> loadChats(Context context, int limit) {
        ArrayList<PersonEntry> entries = new ArrayList<>();
        try {
            Map page = ArchiveStore.loadConversationsWithDefaults(new ArchiveStore(context), limit, null, 0);
            for (Object item : (List) page.get("items")) {
                Map chat = (Map) item;
                if (Boolean.TRUE.equals(chat.get("archived")) || Boolean.TRUE.equals(chat.get("blocked"))) {
                    continue;
                }
                entries.add(PersonEntry.of(chat));
            }
        } catch (Exception e) {
            // Without permission to read texts the widget shows its empty line.
            Log.w("GhostWidget", "chats", e);
        }
        return entries;
    }

    /** The people of the newest one-to-one conversations, at most max. */
    public static List<PersonEntry> loadPeople(Context context, int max) {
        ArrayList<PersonEntry> people = new ArrayList<>();
        for (PersonEntry chat : loadChats(context, 50)) {
            if (chat.onePerson && people.size() < max) {
                people.add(chat);
            }
        }
        return people;
    }

    /** A round face of size × size pixels: the contact's photo, or the name's first letter. */
    public static Bitmap loadFace(Context context, PersonEntry entry, int size) {
        Bitmap face = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(face);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap photo = null;
        if (entry.photo != null) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(entry.photo))) {
                photo = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
                // A photo that cannot be read gets the letter instead.
            }
        }
        float r = size / 2f;
        if (photo != null) {
            paint.setShader(new BitmapShader(Bitmap.createScaledBitmap(photo, size, size, true),
                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawCircle(r, r, r, paint);
            return face;
        }
        paint.setColor(0xFF4F5BD5);
        canvas.drawCircle(r, r, r, paint);
        String name = entry.name.trim();
        String letter = name.isEmpty() ? "?" : name.substring(0, name.offsetByCodePoints(0, 1)).toUpperCase(Locale.ROOT);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size * 0.45f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(letter, r, r - (paint.descent() + paint.ascent()) / 2f, paint);
        return face;
    }
}
