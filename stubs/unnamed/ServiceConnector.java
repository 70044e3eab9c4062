// Stand-in for a GMS API client the merged task holds as payload (renamed ServiceConnector).
package unnamed;

public class ServiceConnector {
}
