// Stand-in for ML Kit's logged event names.
package unnamed;

public enum EventName {
    ON_DEVICE_SMART_REPLY_CREATE
}
