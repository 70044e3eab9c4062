// Stand-in for a library interface HubPollingService implements, whose members nothing here
// calls (renamed Capability).
package unnamed;

public interface Capability {
}
