package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.altevio.ghostmessaging.PeopleWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Kind 0: redraws the People widgets off the main thread, each sized to its place on the home
 * screen, then finishes the update broadcast.
 */
public final class WidgetUpdateTask implements Runnable {
    public final Context context;
    public final int[] appWidgetIds;
    public final AppWidgetManager manager;
    public final BroadcastReceiver.PendingResult pendingResult;
    public final int kind;

    public WidgetUpdateTask(Context context, int[] appWidgetIds, AppWidgetManager manager,
                            BroadcastReceiver.PendingResult pendingResult, int kind) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        this.manager = manager;
        this.pendingResult = pendingResult;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                try {
                    // Two rows of six is the most a widget shows.
                    List<PersonEntry> people = WidgetData.loadPeople(context, 12);
                    ArrayList<Bitmap> faces = new ArrayList<>();
                    for (PersonEntry p : people) {
                        faces.add(WidgetData.loadFace(context, p, 150));
                    }
                    for (int id : appWidgetIds) {
                        Bundle options = manager.getAppWidgetOptions(id);
                        int width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 180);
                        int height = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 110);
                        // A face takes about 64dp across; a second row needs about 150dp of height,
                        // and a name under the face about 72dp per row.
                        int perRow = Math.max(1, Math.min(6, width / 64));
                        int rows = height >= 150 ? 2 : 1;
                        boolean showNames = height / rows >= 72;
                        manager.updateAppWidget(id, PeopleWidget.buildViews(context, people, faces, perRow, rows, showNames));
                    }
                } catch (Exception e) {
                    // The widget keeps what it showed.
                } finally {
                    pendingResult.finish();
                }
                return;
            default:
                throw new IllegalStateException("No widget update of kind " + kind);
        }
    }
}
