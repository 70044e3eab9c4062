/*
 * Pairs a session created by SessionFactory.create during construction with the sound player
 * handler passed in.
 */
package unnamed;

public final class SessionHolder2 {
    public final Session session;
    public final SoundPlayerHandler listener;

    public SessionHolder2(SoundPlayerHandler soundPlayerHandler) {
        SessionProvider.INSTANCE.getClass();
        this.session = SessionFactory.create();
        this.listener = soundPlayerHandler;
    }
}
