// Stand-in for the settings a library component is made with (renamed Settings); HubPollingService
// ignores them.
package unnamed;

public class Settings {
}
