// Stand-in for ML Kit's background task that records one log event with its library version.
package unnamed;

public final class LogEventTask implements Runnable {
    public final DataService service;
    public final Object event;
    public final EventName name;
    public final String version;
    public final int kind;

    public LogEventTask(DataService service, Object event, EventName name, String version, int kind) {
        this.service = service;
        this.event = event;
        this.name = name;
        this.version = version;
        this.kind = kind;
    }

    @Override
    public void run() {
        service.logEvent(event);
    }
}
