/*
 * Robolectric tests for chat backgrounds, driven through AppUi. Camera JPEGs are written with a
 * chosen EXIF orientation and imported, and their stored sizes are read back with bounds-only
 * decoding. Sharing is checked on the shadow SmsManager of subscription 1 once the SMS role is
 * held.
 */
package com.altevio.ghostmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.telephony.SmsManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import host.AppUi;
import host.PhoneHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSmsManager;

/** Chat backgrounds: a picture imported (scaled and turned upright), shared as a marker text, deleted. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    private static final String BOB = "+15559870002";

    private AppUi ui;

    @Before
    public void setUp() {
        ui = new AppUi();
    }

    /** A camera picture: JPEG, width x height, with an EXIF orientation. */
    private Uri photo(int width, int height, int orientation) throws Exception {
        File file = new File(ui.activity.getFilesDir(), "photo-" + orientation + ".jpg");
        // A blank JPEG is written first and the orientation tag added afterwards, so the pixels
        // themselves carry no turn.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return Uri.fromFile(file);
    }

    /** A picture's width and height. */
    private static List<Integer> size(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without loading pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        return List.of(bounds.outWidth, bounds.outHeight);
    }

    @Test
    public void anImportedPictureIsScaledTurnedAndReplacesTheOldOne() throws Exception {
        String first = (String) ui.call("importBackground", Map.of("uri", photo(600, 400, 1).toString(), "name", "chat:12"));
        assertEquals(new File(ui.activity.getFilesDir(), "backgrounds").getPath(), new File(first).getParent());
        // The name "chat:12" becomes the prefix "chat12-": the colon is dropped and more follows
        // the dash.
        assertTrue(first, new File(first).getName().startsWith("chat12-"));
        // With orientation 1 a 600 by 400 picture is kept at its own size.
        assertEquals(List.of(600, 400), size(first));

        String turned = (String) ui.call("importBackground", Map.of("uri", photo(6000, 4000, 6).toString(), "name", "chat:12"));
        // With orientation 6 the 6000 by 4000 picture comes back with sides swapped, 4000 by 6000,
        // scaled by 0.4 to 1600 by 2400.
        assertEquals(List.of(1600, 2400), size(turned));
        // A second import for the same name deletes the first file.
        assertFalse(new File(first).exists());
    }

    @Test
    public void aDeletedBackgroundIsGoneForItsChatOnly() throws Exception {
        String chat = (String) ui.call("importBackground", Map.of("uri", photo(60, 40, 1).toString(), "name", "12"));
        // Imported without a name, this background is not tied to chat 12.
        String all = (String) ui.call("importBackground", Map.of("uri", photo(60, 40, 1).toString()));
        ui.call("deleteBackground", Map.of("name", "12"));
        assertFalse(new File(chat).exists());
        assertTrue(new File(all).exists());
    }

    @Test
    public void aBackgroundIsSharedAsAMarkerText() {
        // The text goes out through subscription 1 once the app holds the SMS role.
        PhoneHost.holdSmsRole();
        ShadowSmsManager sim = Shadows.shadowOf(
                ui.activity.getApplicationContext().getSystemService(SmsManager.class).createForSubscriptionId(1));

        ui.call("shareBackground", Map.of("addresses", List.of(BOB), "thread", 3, "raw", "preset:dusk"));
        // The text is a caption line, then "ghost:bg1:" followed by the raw value as given.
        assertEquals("Uplink chat background (chat.example)\nghost:bg1:preset:dusk", sim.getLastSentTextMessageParams().getText());

        // The capitalised form is refused, so the raw value must match exactly.
        assertEquals("error failed: Not a background: preset:Dusk",
                ui.call("shareBackground", Map.of("addresses", List.of(BOB), "thread", 3, "raw", "preset:Dusk")));
    }
}
