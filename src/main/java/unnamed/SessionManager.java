/*
 * Creates sessions that share one set of loaded resources. The constructor initializes the shared
 * BubbleLoader when needed. createSession builds the first session from scratch and derives each
 * later one from the first through spawn. Every session is kept in sessions and given a
 * SessionRemover listener.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class SessionManager {

    public final ArrayList<BubbleResult> sessions;

    public SessionManager(BubbleRequest request, String[] assetKeys) {
        this.sessions = new ArrayList<>();
        BubbleLoader bubbleLoader = (BubbleLoader) Host.instance().loader;
        // Initialization runs only while the shared loader reports it is not initialized.
        if (!bubbleLoader.initialized) {
            bubbleLoader.startInitialization(request.getApplicationContext());
            bubbleLoader.ensureInitialized(request.getApplicationContext(), assetKeys);
        }
    }

    public final BubbleResult createSession(SessionOptions session) {
        BubbleRequest request = (BubbleRequest) session.request;
        EntrySettings settings = (EntrySettings) session.settings;
        if (settings == null) {
            settings = EntrySettings.createDefault();
        }
        List<String> args = (List<String>) session.args;
        io.flutter.plugin.platform.c hostConfig = new io.flutter.plugin.platform.c();
        boolean listenBack = session.listenBack;
        boolean attachEngine = session.attachEngine;
        String route = (String) session.route;

        BubbleResult result;
        ArrayList<BubbleResult> sessions = this.sessions;
        // Only the first session sets its initial route and starts executing with the settings and
        // arguments; later sessions pass these to spawn. When no settings are given, a default is
        // used.
        if (sessions.size() == 0) {
            result = new BubbleResult(request, null, hostConfig, listenBack, attachEngine);
            if (route != null) {
                result.navigation.channel.invoke("setInitialRoute", route, null);
            }
            result.executor.execute(settings, args);
        } else {
            result = ((BubbleResult) sessions.get(0)).spawn(request, settings, route, args, hostConfig, listenBack, attachEngine);
        }
        sessions.add(result);
        SessionRemover runnable = new SessionRemover(this, result);
        result.listeners.add(runnable);
        return result;
    }
}
