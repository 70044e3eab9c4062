// Stand-in for a library interface HubPollingService implements, whose members nothing here
// calls (renamed Handle).
package unnamed;

public interface Handle {
}
