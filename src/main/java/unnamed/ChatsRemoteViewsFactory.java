/*
 * Builds the rows of a home-screen widget list from a snapshot of recent chats. Each refresh
 * reloads the snapshot, and each row shows the name, the snippet, a relative time, an avatar and
 * an unread dot.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.altevio.ghostmessaging.ChatsWidgetService;
import com.altevio.ghostmessaging.R;

import java.util.List;

/** The list backing the home-screen chats widget: one row per recent conversation. */
public final class ChatsRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    public final ChatsWidgetService service;
    /**
     * Starts empty, so getCount is 0 until the first onDataSetChanged.
     */
    public List items = EmptyLists.INSTANCE;

    public ChatsRemoteViewsFactory(ChatsWidgetService service) {
        this.service = service;
    }

    @Override
    public final void onCreate() {
    }

    @Override
    public final void onDataSetChanged() {
        // Replaces the whole snapshot with at most 25 entries.
        items = WidgetData.loadChats(service.getApplicationContext(), 25);
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final RemoteViews getViewAt(int position) {
        RemoteViews row = new RemoteViews(service.getPackageName(), R.layout.widget_chat_row);
        PersonEntry p = (PersonEntry) CollectionUtils.getOrNull(position, items);
        // A position outside the current list yields an empty row rather than an error.
        if (p == null)
            return row;
        row.setTextViewText(R.id.widget_name, p.name);
        row.setTextViewText(R.id.widget_snippet, p.snippet);
        String time;
        // A time of 0 or less shows no label. Otherwise the age picks the bucket: 90 minutes gives
        // 5,400,000 / 3,600,000 = "1h", 59 minutes gives "59m", and 6 days or more falls to a
        // short date without the year.
        if (p.lastTimeMs > 0L) {
            long age = System.currentTimeMillis() - p.lastTimeMs;
            if (age < 60_000L) time = "now";
            else if (age < 60 * 60_000L) time = (age / 60_000L) + "m";
            else if (age < 24 * 60 * 60_000L) time = (age / (60 * 60_000L)) + "h";
            else if (age < 6 * 24 * 60 * 60_000L) { // weekday within the week
                time = DateUtils.formatDateTime(null, p.lastTimeMs, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);
            } else { // older → short date
                time = DateUtils.formatDateTime(null, p.lastTimeMs, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
            }
        } else time = "";
        row.setTextViewText(R.id.widget_time, time);
        Context context1 = service.getApplicationContext();
        // Decodes the avatar for this entry at size 150.
        row.setImageViewBitmap(R.id.widget_face, WidgetData.loadFace(context1, p, 150));
        // INVISIBLE rather than GONE keeps the row layout the same whether or not the chat is
        // unread.
        row.setViewVisibility(R.id.widget_unread_dot, p.unread ? View.VISIBLE : View.INVISIBLE);
        // Row tap fills the widget's click template with the thread id.
        row.setOnClickFillInIntent(R.id.widget_row, new Intent().putExtra("thread", p.id));
        return row;
    }

    @Override
    public final RemoteViews getLoadingView() {
        // Null lets the widget host show its default loading view.
        return null;
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }

    @Override
    public final long getItemId(int position) {
        PersonEntry p = (PersonEntry) CollectionUtils.getOrNull(position, items);
        // Falls back to the position when the entry is missing, so the stable id only holds while
        // entries exist.
        return p != null ? p.id : position;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }
}
