package com.altevio.ghostmessaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.AppUi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Attachments and files: other apps' files in and out, MMS parts, videos and the document screens. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentJobsTest {
    /**
     * Every prepared file holds these three bytes, which is why sizes below come out as 3.
     */
    private static final byte[] BYTES = {1, 2, 3};

    /** Another app's files (authority com.other.files), as a picker or a share hands them in. */
    public static final class OtherApp extends ContentProvider {
        /**
         * Maps a URI to files/other/<last path segment> in the app's files dir, so cat.png and
         * saved.png both live there.
         */
        static File file(Uri uri) {
            return new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "other/" + uri.getLastPathSegment());
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row with name and size whatever projection is asked for; the size is the
            // file's length, 3 for cat.png.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_display_name", "_size"});
            cursor.addRow(new Object[] {uri.getLastPathSegment(), file(uri).length()});
            return cursor;
        }

        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Makes the directory first, so a URI whose file does not exist yet, such as
            // saved.png, can be opened for writing.
            file(uri).getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        public String getType(Uri uri) {
            // Only a .png path gets a type; any other path answers null.
            return uri.getPath().endsWith(".png") ? "image/png" : null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private AppUi ui;
    private ShadowActivity screen;
    private Uri cat;

    @Before
    public void setUp() throws Exception {
        ui = new AppUi();
        screen = Shadows.shadowOf(ui.activity);
        // The provider is registered before cat.png is written, and the file is written fresh for
        // each test.
        Robolectric.setupContentProvider(OtherApp.class, "com.other.files");
        cat = Uri.parse("content://com.other.files/cat.png");
        write(OtherApp.file(cat), BYTES);
    }

    /**
     * Creates missing parent directories, then writes the bytes, replacing an existing file.
     */
    private static File write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    private File local(String name) throws Exception {
        // A file of the app's own, in its files dir, holding the three bytes.
        return write(new File(ui.activity.getFilesDir(), name), BYTES);
    }

    /** An MMS part in the phone's store, as a received MMS leaves it. */
    private long part(String type, byte[] bytes) throws Exception {
        ContentValues values = new ContentValues();
        values.put("mid", 1);
        values.put("ct", type);
        // The inserted row's URI ends in the new id, which ContentUris.parseId returns below; the
        // bytes are written through that same URI.
        Uri uri = ui.activity.getContentResolver().insert(Uri.parse("content://mms/part"), values);
        try (OutputStream out = ui.activity.getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        }
        return ContentUris.parseId(uri);
    }

    @Test
    public void onlyOtherAppsFilesAreDescribed() {
        // The second URI is on the app's own authority; only the other app's file comes back.
        List described = (List) ui.call("describeFiles", Map.of("uris",
                List.of(cat.toString(), "content://com.altevio.ghostmessaging.files/share/x.png")));
        // Name and size come from the provider's query, the size as a Long, and the mime from its
        // getType.
        assertEquals(List.of(Map.of("uri", cat.toString(), "name", "cat.png", "size", 3L, "mime", "image/png")), described);
    }

    @Test
    public void filesAreCopiedToTheCacheAndKeptInTheOutbox() throws Exception {
        String cached = (String) ui.call("cacheCopy", Map.of("uri", cat.toString()));
        // The copy keeps the source's name, under cache/outgoing.
        assertEquals(new File(ui.activity.getCacheDir(), "outgoing/cat.png").getPath(), cached);
        assertArrayEquals(BYTES, Files.readAllBytes(new File(cached).toPath()));

        Map kept = (Map) ui.call("keepFile", Map.of("uri", cat.toString()));
        assertEquals("cat.png", kept.get("name"));
        assertEquals(3L, kept.get("size"));
        String path = (String) kept.get("path");
        // Only the outbox directory is pinned; the file name under it is left open.
        assertTrue(path, path.startsWith(new File(ui.activity.getFilesDir(), "space-files/outbox/").getPath()));
        assertArrayEquals(BYTES, Files.readAllBytes(new File(path).toPath()));
        // A refused call comes back from ui.call as the text "error <code>: <message>".
        assertEquals("error failed: Only another app's files can be added",
                ui.call("keepFile", Map.of("uri", "content://com.altevio.ghostmessaging.files/x")));
    }

    @Test
    public void aPhotoAndAPartGiveTheirBytes() throws Exception {
        assertArrayEquals(BYTES, (byte[]) ui.call("photo", Map.of("uri", cat.toString())));
        long part = part("image/jpeg", new byte[] {9, 8});
        // A part is read back by its row id alone.
        assertArrayEquals(new byte[] {9, 8}, (byte[]) ui.call("part", Map.of("id", part)));
    }

    @Test
    public void aVideoPartGetsItsPreviewAndItsFile() throws Exception {
        long part = part("video/mp4", BYTES);
        Uri uri = Uri.parse("content://mms/part/" + part);
        var source = org.robolectric.shadows.util.DataSource.toDataSource(ui.activity.getApplicationContext(), uri);
        // These values and the frame are registered for the part's content URI, so only reads of
        // that URI see them.
        ShadowMediaMetadataRetriever.addMetadata(source, 9, "5000");
        ShadowMediaMetadataRetriever.addMetadata(source, 18, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, 19, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, 24, "90");
        ShadowMediaMetadataRetriever.addFrame(source, 0L, Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));

        Map preview = (Map) ui.call("videoPreview", Map.of("part", part));
        assertEquals(5000L, preview.get("millis"));
        // The registered 1280 and 720 come back with sides swapped here, while width and height
        // below are each half of the 1280 by 720 frame.
        assertEquals(720, preview.get("videoWidth"));
        assertEquals(1280, preview.get("videoHeight"));
        assertEquals(640, preview.get("width"));
        assertEquals(360, preview.get("height"));
        // bytes is the part's stored size, three.
        assertEquals(3L, preview.get("bytes"));
        assertNotNull(preview.get("picture"));

        String path = (String) ui.call("videoFile", Map.of("part", part, "ending", ".m/4v"));
        // The ending ".m/4v" gives a file named <part>.m4v: the slash is dropped from the ending.
        assertEquals(new File(ui.activity.getCacheDir(), "videos/" + part + ".m4v").getAbsolutePath(), path);
        assertArrayEquals(BYTES, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void aVideoFileGivesAFrameFromATenthIn() throws Exception {
        String path = local("clip.mp4").getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, 9, "20000");
        // The frame is registered at 2000000, a tenth of 20000 when milliseconds are counted in
        // microseconds, with a 480 by 480 scaled size.
        ShadowMediaMetadataRetriever.addScaledFrame(org.robolectric.shadows.util.DataSource.toDataSource(path),
                2000000L, 480, 480, Bitmap.createBitmap(48, 27, Bitmap.Config.ARGB_8888));
        byte[] png = (byte[]) ui.call("videoFrame", Map.of("path", path));
        assertNotNull(png);
        // The second byte of a PNG signature is 'P', so this checks the answer is PNG-encoded.
        assertEquals('P', png[1]);
        // A file with nothing registered for it gives no frame, and the call answers null.
        assertNull(ui.call("videoFrame", Map.of("path", local("other.mp4").getPath())));
    }

    @Test
    public void aPictureIsCopiedAndAFileShared() throws Exception {
        File photo = local("photo.png");
        assertEquals(true, ui.call("copyPicture", Map.of("path", photo.getPath())));
        ClipData clip = ui.activity.getSystemService(ClipboardManager.class).getPrimaryClip();
        Uri copied = clip.getItemAt(0).getUri();
        // The clipboard holds a URI on the app's own file authority, not the raw path.
        assertEquals("com.altevio.ghostmessaging.files", copied.getAuthority());
        assertArrayEquals(BYTES, ui.activity.getContentResolver().openInputStream(copied).readAllBytes());

        ui.call("shareFile", Map.of("path", photo.getPath(), "name", "cat.png", "mime", "image/png"));
        Intent chooser = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes out as ACTION_SEND wrapped inside a chooser; its stream URI must be
        // readable by the resolver.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(BYTES, ui.activity.getContentResolver().openInputStream(shared).readAllBytes());
    }

    @Test
    public void aFileOpensInAViewerButAnInstallerIsRefused() throws Exception {
        // An .apk answers null and starts no activity at all.
        assertNull(ui.call("openFile", Map.of("path", local("app.apk").getPath())));
        assertNull(screen.getNextStartedActivity());

        // The name given differs from the file's; the test only checks that the viewer's URI gives
        // the file's bytes.
        ui.call("openFile", Map.of("path", local("notes.txt").getPath(), "name", "my notes.txt"));
        Intent view = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertArrayEquals(BYTES, ui.activity.getContentResolver().openInputStream(view.getData()).readAllBytes());
    }

    @Test
    public void aFileIsSavedWhereTheDocumentScreenSays() throws Exception {
        AppUi.Answer save = ui.send("main", "saveFile", Map.of("path", local("photo.png").getPath(), "name", "cat.png"));
        ShadowActivity.IntentForResult asked = screen.getNextStartedActivityForResult();
        // The document screen is asked for with the given name as its suggested title.
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, asked.intent.getAction());
        assertEquals("cat.png", asked.intent.getStringExtra(Intent.EXTRA_TITLE));
        Uri saved = Uri.parse("content://com.other.files/saved.png");
        // Answering OK with saved.png makes the app write the file through the provider's
        // openFile, which is why its bytes are read from files/other below.
        screen.receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(saved));
        assertEquals(true, save.await());
        assertArrayEquals(BYTES, Files.readAllBytes(OtherApp.file(saved).toPath()));

        // No name this time; a cancelled screen answers false, not an error.
        save = ui.send("main", "saveFile", Map.of("path", local("photo.png").getPath()));
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(false, save.await());
    }

    @Test
    public void pickedAndSharedInFilesReachTheUi() {
        AppUi.Answer dropped = ui.send("main", "pickFiles", null);
        AppUi.Answer pick = ui.send("main", "pickFiles", null);
        // A second pickFiles while the first waits answers the first with an empty list, so only
        // the newer call gets the picked files.
        assertEquals(List.of(), dropped.await());
        // The first call's picker screen is skipped; the second one is the one answered.
        screen.getNextStartedActivityForResult();
        ShadowActivity.IntentForResult asked = screen.getNextStartedActivityForResult();
        // The picker intent is wrapped, and the inner one asks for any type.
        assertEquals("*/*", ((Intent) asked.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        ClipData two = ClipData.newRawUri("", cat);
        two.addItem(new ClipData.Item(Uri.parse("content://com.other.files/dog.png")));
        Intent picked = new Intent();
        picked.setClipData(two);
        screen.receiveResult(asked.intent, Activity.RESULT_OK, picked);
        // Both clip items come back as strings, in clip order.
        assertEquals(List.of(cat.toString(), "content://com.other.files/dog.png"), pick.await());

        ui.call("events", "cancel", null);
        ArrayList<Uri> uris = new ArrayList<>(List.of(cat));
        // A share of several files arrives as a new intent on the running activity.
        ui.controller.newIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
        assertEquals(List.of(cat.toString()), ui.call("sharedFiles", null));
        // The shared files are handed over once; asking again gives an empty list.
        assertEquals(List.of(), ui.call("sharedFiles", null));
    }
}
