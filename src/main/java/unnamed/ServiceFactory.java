/*
 * One class serves several callback interfaces, with the int kind choosing what create builds.
 * Kinds 5, 15, 17, 18 and 19 each get their own component from the ServiceLookup; any other kind
 * gets a ContextComponent. Static helpers pick the font in a FontFamily closest to a requested
 * bold/italic style, and start records a one-time start time in ClockState.
 */
package unnamed;

import android.content.Context;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.SystemClock;

public final class ServiceFactory implements StartHook, Transformer, ServiceMaker, SubscriberFactory, EventStreamHandler, LongTransform {
    public static ServiceFactory instance;
    /**
     * Of kinds 1 to 5, only KIND_FIVE has its own create case; the others, and the kind 0
     * instance, get the default ContextComponent.
     */
    public static final ServiceFactory KIND_ONE = new ServiceFactory(1);
    public static final ServiceFactory KIND_TWO = new ServiceFactory(2);
    public static final ServiceFactory KIND_THREE = new ServiceFactory(3);
    public static final ServiceFactory KIND_FOUR = new ServiceFactory(4);
    public static final ServiceFactory KIND_FIVE = new ServiceFactory(5);
    public final int kind;

    /**
     * Ignores origin and fixes kind 9, which create handles in its default branch.
     */
    public ServiceFactory(Origin origin) {
        this.kind = 9;
    }

    /**
     * Bit 0 of style asks for bold (weight 700) and bit 1 for italic. For example, style 3 against
     * a 400-weight upright font scores 3 + 2 = 5.
     */
    public static Font selectFont(FontFamily fontFamily, int style) {
        FontStyle normal = new FontStyle((style & 1) != 0 ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL, (style & 2) != 0 ? FontStyle.FONT_SLANT_ITALIC : 0);
        // Needs at least one font. The strict < keeps the earliest of tied fonts.
        Font font = fontFamily.getFont(0);
        int styleDistance = styleDistance(normal, font.getStyle());
        for (int i9 = 1; i9 < fontFamily.getSize(); i9++) {
            Font font2 = fontFamily.getFont(i9);
            int styleDistance2 = styleDistance(normal, font2.getStyle());
            if (styleDistance2 < styleDistance) {
                font = font2;
                styleDistance = styleDistance2;
            }
        }
        return font;
    }

    /**
     * Integer division drops partial steps: weights 700 and 350 differ by 350, which counts as 3.
     */
    public static int styleDistance(FontStyle fontStyle, FontStyle fontStyle2) {
        return (Math.abs(fontStyle.getWeight() - fontStyle2.getWeight()) / 100) + (fontStyle.getSlant() == fontStyle2.getSlant() ? 0 : 2);
    }

    public static synchronized void initInstance() {
        synchronized (ServiceFactory.class) {
            if (instance == null) {
                instance = new ServiceFactory(0);
            }
        }
    }

    @Override
    public void start() {
        // outerLock serializes callers, so two starters cannot both pass the started check before
        // one sets it. The clock is read outside innerLock but still under outerLock.
        synchronized (ClockState.outerLock) {
            Object lock = ClockState.innerLock;
            synchronized (lock) {
                if (ClockState.started) {
                    return;
                }
            }
            long now = ClockState.currentTime();
            synchronized (lock) {
                SystemClock.elapsedRealtime();
                ClockState.startTime = now;
                ClockState.started = true;
            }
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public Object create(ServiceLookup serviceLookup) {
        switch (this.kind) {
            case 5:
                return new ServiceLocator((AppSettings) serviceLookup.get(AppSettings.class), (Clock) serviceLookup.get(Clock.class));
            case 15:
                return new Storage((StorageBackend) serviceLookup.get(StorageBackend.class));
            case 17:
                StorageLoader loader = new StorageLoader((Context) serviceLookup.get(Context.class), (Storage) serviceLookup.get(Storage.class));
                // The loader is queued on BackgroundExecutor inside a TaskRunnable with code 11
                // before it is returned.
                BackgroundExecutor.INSTANCE.execute(new TaskRunnable(11, loader));
                return loader;
            case 18:
                return new Executor2();
            case 19:
                return new LinkedComponent((UpstreamComponent) serviceLookup.get(UpstreamComponent.class), (DownstreamComponent) serviceLookup.get(DownstreamComponent.class));
            default:
                return new ContextComponent((Context) serviceLookup.get(Context.class));
        }
    }

    @Override
    public long identity(long value) {
        return value;
    }

    @Override
    public Subscriber createSubscriber(SubscriberOwner owner, SubscriberOptions options) {
        return new DefaultSubscriber(owner, options);
    }

    @Override
    public Subscriber createEmptySubscriber() {
        return new DefaultSubscriber(SubscriberOwner.DEFAULT, null);
    }

    // Its stream-handler methods (the LoRa bytes) are in LoraByteStream, in the build.

    public ServiceFactory(int kind) {
        this.kind = kind;
    }
}
