package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.altevio.ghostmessaging.ChatsWidget;
import com.altevio.ghostmessaging.PeopleWidget;
import com.altevio.ghostmessaging.R;

/**
 * Brings what lives outside the app up to date after messages were read or arrived, chosen by
 * kind: 0 redraws the home-screen widgets (the Chats list and the People faces).
 */
public final class SyncWorker implements Runnable {
    public final Context context;
    public final int kind;

    public SyncWorker(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                try {
                    AppWidgetManager manager = AppWidgetManager.getInstance(context);
                    int[] chats = manager.getAppWidgetIds(new ComponentName(context, ChatsWidget.class));
                    if (chats.length > 0) {
                        // The list reloads from ChatsWidgetService's factory.
                        manager.notifyAppWidgetViewDataChanged(chats, R.id.widget_list);
                    }
                    int[] people = manager.getAppWidgetIds(new ComponentName(context, PeopleWidget.class));
                    if (people.length > 0) {
                        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                                .setClass(context, PeopleWidget.class)
                                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, people));
                    }
                } catch (Exception ignored) {
                    // No widget service (or no widgets): nothing to redraw.
                }
                return;
            }
            default:
                throw new IllegalStateException("No sync of kind " + this.kind);
        }
    }
}
