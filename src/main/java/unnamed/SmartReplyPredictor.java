/*
 * Sets up a smart-reply predictor whose regex avoidlists come from remote config, with built-in
 * fallbacks. The static block builds DEFAULTS for three avoidlist keys. The constructor gets a
 * shared status request and a process-wide RemoteConfigClient, merges DEFAULTS into the client,
 * and starts an asynchronous fetch whose task gets success and failure listeners. applyAvoidlists
 * sends the lists to the native predictor only once modelId is nonzero, and publishes the result
 * on remoteConfig.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.mlkit.nl.smartreply.jni.PredictorJni;

import java.util.Date;

public final class SmartReplyPredictor {
    public final Context context;
    /**
     * Zero means no model is loaded; isLoaded and applyAvoidlists test it under this object's
     * monitor.
     */
    public long modelId = 0;
    public final RemoteConfigClient manager;
    public final ResponseHolder configCache;
    public final StatusRequest remoteConfig;
    public final PredictorJni predictor;

    static {
        ResponseHolder defaultsBuilder = new ResponseHolder(16, (byte) 0);
        // Each avoidlist is stored as one comma-joined string of regular expressions.
        defaultsBuilder.addStringEntry("nl_smartreply_input_regex_avoidlist", TextUtils.join(",", new String[]{"(?i).*amber alert.*", "(?i).*http.*|.*www.*"}));
        defaultsBuilder.addStringEntry("nl_smartreply_context_regex_avoidlist", "");
        defaultsBuilder.addStringEntry("nl_smartreply_output_regex_avoidlist", TextUtils.join(",", new String[]{"(?i)lmao", "(?i)you welcome!", "(?i)Love you to :\\)", "😘", "😙", "😚", "💍", "(?i)i'm good and you", "(?i).*(\\b)man\\pP*($|\\s.*)", "(?i).*(\\b)woman\\pP*($|\\s.*)", "(?i).*(\\b)men\\pP*($|\\s.*)", "(?i).*(\\b)women\\pP*($|\\s.*)", "(?i).*(\\b)boy\\pP*($|\\s.*)", "(?i).*(\\b)girl\\pP*($|\\s.*)", "(?i).*(\\b)babe\\pP*($|\\s.*)", "(?i).*(\\b)baby\\pP*($|\\s.*)", "(?i).*(\\b)sir\\pP*($|\\s.*)"}));
        // A duplicate key recorded by the builder aborts class initialization; the check repeats
        // after create, which also receives the builder.
        DuplicateEntry duplicate = (DuplicateEntry) defaultsBuilder.duplicateEntry;
        if (duplicate != null) {
            throw duplicate.toException();
        }
        ImmutableMap defaults = ImmutableMap.create(defaultsBuilder.size, (Object[]) defaultsBuilder.entries, defaultsBuilder);
        DuplicateEntry lateDuplicate = (DuplicateEntry) defaultsBuilder.duplicateEntry;
        if (lateDuplicate != null) {
            throw lateDuplicate.toException();
        }
        DEFAULTS = defaults;
    }

    public SmartReplyPredictor(Context context) {
        this.configCache = new ResponseHolder(new String[]{"PredictorModel"});
        this.context = context;
        this.predictor = new PredictorJni(context);

        StatusRequest statusRequest;
        // The status-request cache is created lazily under the registry's class lock, so all
        // predictors share one ComponentCache.
        synchronized (StatusRequestRegistry.class) {
            LibraryOptions options = LibraryOptions.builder("smart-reply").build();
            ComponentCache cache = StatusRequestRegistry.cache;
            if (cache == null) {
                cache = new ComponentCache(4);
                StatusRequestRegistry.cache = cache;
            }
            statusRequest = (StatusRequest) cache.get(options);
        }
        this.remoteConfig = statusRequest;

        RemoteConfigClient client;
        // ComponentBuilder.class is locked while RemoteConfigClient.class is held; taking them in
        // the other order elsewhere could deadlock. Each singleton is built once.
        synchronized (RemoteConfigClient.class) {
            client = RemoteConfigClient.instance;
            if (client == null) {
                ComponentBuilder builder;
                synchronized (ComponentBuilder.class) {
                    builder = ComponentBuilder.instance;
                    if (builder == null) {
                        builder = new ComponentBuilder();
                        // The same ContextHolder goes into builder.cache and the ConfigFetcher, so
                        // both share one cache.
                        ContextHolder cacheHolder = new ContextHolder(context, 20);
                        builder.cache = cacheHolder;
                        builder.store = new ConfigStore(context);
                        builder.fetcher = new ConfigFetcher(SharedExecutors.DEFAULT, cacheHolder);
                        ComponentBuilder.instance = builder;
                    }
                }
                ClientInfo clientInfo = new ClientInfo(context);
                LibraryOptions sharedOptions = LibraryOptions.builder("shared-remote-config").build();
                LibraryInfo libraryInfo = new LibraryInfo(context, sharedOptions);
                StatusRequest sharedStatus = new StatusRequest(context, clientInfo, libraryInfo, "shared-remote-config");
                ConfigStatusReporter reporter = new ConfigStatusReporter(20, sharedStatus);
                client = new RemoteConfigClient(context, builder, reporter, SharedExecutors.DEFAULT);
                RemoteConfigClient.instance = client;
            }
        }
        this.manager = client;

        RemoteConfigClient remoteConfigClient = this.manager;
        ImmutableMap defaults = DEFAULTS;
        // DEFAULTS is merged into the shared client's defaults each time a predictor is
        // constructed, under that map's own monitor.
        synchronized (remoteConfigClient.defaults) {
            remoteConfigClient.defaults.putAll(defaults);
        }

        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        // Settings are applied before the FetchTask is queued on the client's executor with the
        // completion source whose task gets the listeners below.
        RemoteConfigSettings remoteConfigSettings = new RemoteConfigSettings(0);
        remoteConfigSettings.apply();
        TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
        FetchTask fetchTask = new FetchTask(this.manager, date, remoteConfigSettings, taskCompletionSource, 6);
        this.manager.executor.execute(fetchTask);

        Task dNextInitializedTask = taskCompletionSource.task;
        ContextHolder contextHolder = new ContextHolder(3, (Object) this);
        // The success listener runs on the direct executor and holds this predictor; failures go
        // to the Limit handler.
        dNextInitializedTask.addOnSuccessListener(ExecutorHolder.DIRECT, contextHolder);
        dNextInitializedTask.addOnFailureListener(new Limit(17)::D);
    }

    /**
     * Does nothing until a model is loaded. Each list comes from getConfigValue, so a remote value
     * overrides the default. The inner synchronized block re-enters the monitor already held.
     */
    public final void applyAvoidlists() {
        synchronized (this) {
            if (isLoaded()) {
                String configValue = getConfigValue("nl_smartreply_input_regex_avoidlist");
                String configValue2 = getConfigValue("nl_smartreply_context_regex_avoidlist");
                String configValue3 = getConfigValue("nl_smartreply_output_regex_avoidlist");
                synchronized (this) {
                    this.remoteConfig.publish(new DNextInitializedTaskData(this.predictor.setAvoidlists(this.modelId, configValue, configValue2, configValue3)));
                }
            }
        }
    }

    /**
     * Asks the client first and falls back to DEFAULTS on null; for example, with no remote value,
     * the context avoidlist key gives its default. A key found in neither fails checkNotNull.
     */
    public final String getConfigValue(String str) {
        Checks.checkNotNull(this.manager);
        RemoteConfigClient remoteConfigClient = this.manager;
        String value;
        if (remoteConfigClient.getValue(str) == null) {
            value = (String) DEFAULTS.get(str);
        } else {
            value = remoteConfigClient.getValue(str);
        }
        Checks.checkNotNull(value);
        return value;
    }

    /**
     * Reads modelId under the monitor, so a value set under the same lock is visible.
     */
    public final boolean isLoaded() {
        boolean z;
        synchronized (this) {
            z = this.modelId != 0;
        }
        return z;
    }

    /**
     * Assigned once in the static block, keyed by the three avoidlist names.
     */
    public static final ImmutableMap DEFAULTS;
}
