/*
 * Draws a home-screen widget of people in up to two rows. Each person opens their thread when
 * tapped, and the background opens the main screen. onUpdate hands the widget IDs, the manager and
 * a PendingResult from goAsync to WidgetUpdateTask on a new thread. Resizes go through onUpdate as
 * well. buildViews is the static layout builder: it takes entries and a list of face bitmaps at
 * the same indexes, and returns the RemoteViews.
 */
package com.altevio.ghostmessaging;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.PersonEntry;
import unnamed.TextUtils2;
import unnamed.WidgetUpdateTask;

// Home-screen widget of people; tapping one opens their conversation. Updates
// run on a background thread, and goAsync() keeps the receiver alive meanwhile.
public final class PeopleWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        // The broadcast stays pending until finish() is called on this PendingResult, which is
        // handed to the task.
        final PendingResult pr = goAsync();
        new Thread(new WidgetUpdateTask(context, appWidgetIds, manager, pr, 0)).start();
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager manager,
                                          int appWidgetId, Bundle newOptions) {
        // Resized: redraw.
        onUpdate(context, manager, new int[]{appWidgetId});
    }

    /**
     * The faces list must hold a bitmap at every index of the shown entries, since faces.get(idx)
     * is read for each one.
     */
    public static RemoteViews buildViews(Context context, List<PersonEntry> entries,
                                         ArrayList<Bitmap> faces, int perRow,
                                         int rows, boolean showNames) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_people);
        // Both rows are cleared before people are added, so the added views replace whatever the
        // rows held.
        views.removeAllViews(R.id.widget_people_one);
        views.removeAllViews(R.id.widget_people_two);

        // At most perRow * rows people are shown. For example, with 4 per row and 2 rows, 10
        // entries show the first 8.
        List<PersonEntry> shown = CollectionUtils.take(entries, perRow * rows);
        views.setViewVisibility(R.id.widget_empty, shown.isEmpty() ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.widget_people_one, shown.isEmpty() ? View.GONE : View.VISIBLE);
        // A second row shows once there are more people than fit the first.
        views.setViewVisibility(R.id.widget_people_two,
                (rows > 1 && shown.size() > perRow) ? View.VISIBLE : View.GONE);

        int idx = 0;
        for (PersonEntry e : shown) {
            RemoteViews person = new RemoteViews(context.getPackageName(), R.layout.widget_person);
            person.setImageViewBitmap(R.id.widget_face, faces.get(idx));
            String first = TextUtils2.replace(TextUtils2.replace(e.name, ' '), ',');
            person.setTextViewText(R.id.widget_name, first);
            person.setViewVisibility(R.id.widget_name, showNames ? View.VISIBLE : View.GONE);
            final long threadId = e.id;
            Intent open = new Intent(context, MainActivity.class)
                    .setAction(Intent.ACTION_VIEW)
                    .putExtra("thread", threadId)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The thread ID is used as the request code because extras do not count when
            // PendingIntents are matched. With one shared code, FLAG_UPDATE_CURRENT would point
            // every person at the last thread.
            PendingIntent pi = PendingIntent.getActivity(context, (int) threadId, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            person.setOnClickPendingIntent(R.id.widget_person, pi);
            // Indexes below perRow fill the first row and the rest fill the second. With perRow 4,
            // indexes 0 to 3 go on top and 4 to 7 below.
            views.addView(idx < perRow ? R.id.widget_people_one : R.id.widget_people_two, person);
            idx++;
        }

        // Tapping the widget's background opens the app.
        Intent main = new Intent(context, MainActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The action and category differ from the per-person intents, so this PendingIntent never
        // matches one of them even if a request code coincides.
        PendingIntent mainPi = PendingIntent.getActivity(context, 9100001, main,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_root, mainPi);
        return views;
    }
}
