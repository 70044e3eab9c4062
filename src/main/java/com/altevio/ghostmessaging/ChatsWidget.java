package com.altevio.ghostmessaging;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

/**
 * The Chats home-screen widget: the conversations, listed so one can be opened with a tap.
 *
 * The actual list is [ChatsWidgetService] (a scrolling list needs a RemoteViewsService).
 * The body is a list of per-row open-thread tap templates; the empty line opens the app.
 */
public final class ChatsWidget extends AppWidgetProvider {

    @Override
    public final void onUpdate(
            Context context,
            AppWidgetManager manager,
            int[] appWidgetIds
    ) {
        // Every widget instance gets the same layout. Only the adapter intent carries the widget's
        // id.
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_chats);

            // The scrolling body, fed by the service, plus the line shown when there are no
            // conversations yet.
            Intent serviceIntent = new Intent(context, ChatsWidgetService.class);
            serviceIntent.putExtra("appWidgetId", appWidgetId);
            // Folding the extras into the data URI makes each widget's intent distinct. Extras
            // alone do not make Intents differ, so without this every widget would share one list
            // adapter.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
            views.setRemoteAdapter(R.id.widget_list, serviceIntent);
            views.setEmptyView(R.id.widget_list, R.id.widget_empty);

            // The empty line opens the app.
            Intent launch = new Intent(context, MainActivity.class);
            launch.setAction(Intent.ACTION_MAIN);
            launch.addCategory(Intent.CATEGORY_LAUNCHER);
            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            views.setOnClickPendingIntent(R.id.widget_empty, PendingIntent.getActivity(context, 9100001, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            // Tapping a row opens that thread, via the per-row fill-in in the factory.
            Intent template = new Intent(context, MainActivity.class);
            template.setAction(Intent.ACTION_VIEW);
            template.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // This one is mutable, unlike the launch intent, because each row's fill-in intent has
            // to be merged into this template.
            views.setPendingIntentTemplate(R.id.widget_list, PendingIntent.getActivity(context, 9100002, template, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));

            manager.updateAppWidget(appWidgetId, views);
        }
        // Runs after every widget is updated, so each list reloads its data from the factory.
        manager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_list);

    }
}
