// Stand-in for ML Kit's per-library logging client: its name, version lookup and events. Its
// events go to Google's logging service, which this build does not reach, so nothing is sent.
package unnamed;

public final class DataService {
    public final String libraryName;
    public final Task versionTask;

    public DataService(String libraryName, Task versionTask) {
        this.libraryName = libraryName;
        this.versionTask = versionTask;
    }

    public void logEvent(Object event) {
    }
}
