// Stand-in for a GMS API client the merged task holds as payload (renamed ServiceEndpoint).
package unnamed;

public class ServiceEndpoint {
}
