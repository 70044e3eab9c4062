/*
 * Fills the phone's SMS store with two inbox texts two hours apart and checks both home-screen
 * widgets against them. The chats widget is read synchronously through its RemoteViewsFactory,
 * with each row inflated by apply so its text views can be read. The people widget is updated
 * through a broadcast and polled with AppUi.until until its view appears.
 */
package com.altevio.ghostmessaging;

import static org.junit.Assert.assertEquals;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import host.AppUi;
import host.PhoneHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widgets' rows, from the conversations in the phone's store. */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {
    /**
     * The application context, shared by the inserts and the inflated rows.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void twoConversations() {
        PhoneHost.install();
        // The ages feed the time labels: the text two hours old shows 2h, the one sent just now
        // shows now.
        text("+15551230001", "see you at 8", System.currentTimeMillis() - 2 * 3600000L);
        text("+15551230002", "on my way", System.currentTimeMillis());
    }

    private void text(String from, String body, long date) {
        ContentValues sms = new ContentValues();
        sms.put("address", from);
        sms.put("body", body);
        sms.put("date", date);
        // Rows go to the inbox with only address, body and date set; with that, the newest row's
        // unread dot is visible.
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void chatsRowsShowNameSnippetAgeAndUnreadNewestFirst() {
        ChatsWidgetService service = Robolectric.buildService(ChatsWidgetService.class).create().get();
        RemoteViewsService.RemoteViewsFactory rows = service.onGetViewFactory(new Intent());
        // onDataSetChanged loads the rows; getCount is read only after it.
        rows.onDataSetChanged();
        assertEquals(2, rows.getCount());
        // Rows come newest first, so index 0 is the text sent just now.
        View newest = rows.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals("+15551230002", text(newest, R.id.widget_name));
        assertEquals("on my way", text(newest, R.id.widget_snippet));
        assertEquals("now", text(newest, R.id.widget_time));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.widget_unread_dot).getVisibility());
        assertEquals("2h", text(rows.getViewAt(1).apply(app, new FrameLayout(app)), R.id.widget_time));
    }

    @Test
    public void peopleWidgetShowsOneFacePerConversation() {
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        // Views are recreated on every update, so getViewFor returns what the latest update drew.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // Widget id 5 is bound to PeopleWidget so the update broadcast's id list reaches it.
        widgets.bindAppWidgetId(5, new ComponentName(app, PeopleWidget.class));
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, PeopleWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {5}));
        // the widget is drawn on a thread of its own
        AppUi.until(() -> faces(widgets.getViewFor(5)) != null);
        View shown = widgets.getViewFor(5);
        // One face per conversation, newest first.
        assertEquals(2, faces(shown).getChildCount());
        assertEquals("+15551230002", text(faces(shown).getChildAt(0), R.id.widget_name));
        assertEquals(View.GONE, shown.findViewById(R.id.widget_empty).getVisibility());
    }

    private static ViewGroup faces(View widget) {
        // Null until the widget has been drawn, which is what the wait above polls for.
        return widget == null ? null : widget.findViewById(R.id.widget_people_one);
    }
}
