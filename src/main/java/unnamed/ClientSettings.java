/*
 * Holds the components and tuning values a client is built from, all set in the constructor from
 * one Context. The three codec factories are not final and can be reassigned after construction,
 * while every other field is fixed once the constructor returns. The looper is the constructing
 * thread's own if it has one, otherwise the main looper.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class ClientSettings {
    public final Context context;
    public final ComponentFactory primaryFactory;
    public CodecFactory cacheFactory;
    public CodecFactory decoderFactory;
    public CodecFactory encoderFactory;
    public final ComponentFactory loaderFactory;
    public final Looper looper;
    public final SeekTolerance allocator;
    public final Scheduler scheduler;
    public final RetryPolicy retryPolicy;
    public final int priority;

    public boolean initialized;

    public ClientSettings(Context context) {
        ComponentFactory primaryFactory = new ComponentFactory(context, 1);
        CodecFactory codecFactory1 = new ComponentFactory(context, 2);
        CodecFactory codecFactory2 = new ComponentFactory(context, 3);
        CodecFactory codecFactory3 = new BasicFactory(1);
        ComponentFactory loaderFactory = new ComponentFactory(context, 4);
        // Throws NullPointerException here for a null context, before any field is assigned.
        context.getClass();
        this.context = context;
        this.primaryFactory = primaryFactory;
        this.cacheFactory = codecFactory1;
        this.decoderFactory = codecFactory2;
        this.encoderFactory = codecFactory3;
        this.loaderFactory = loaderFactory;
        String info = ConstUtils.INFO;
        Looper currentLooper = Looper.myLooper();
        // A thread that never prepared a looper, such as a plain worker thread, gets the main
        // looper instead.
        this.looper = currentLooper != null ? currentLooper : Looper.getMainLooper();
        Defaults defaults = Defaults.DEFAULT;
        this.allocator = SeekTolerance.EXACT;
        this.scheduler = Scheduler.DEFAULT;
        this.retryPolicy = new RetryPolicy(ConstUtils.scaleTimeout(20), ConstUtils.scaleTimeout(500));
        this.priority = PriorityConstants.DEFAULT;
        new ConfigEntry(9);
    }
}
