// Stand-in for a GMS API client the merged task holds as payload (renamed ServiceBinding).
package unnamed;

public class ServiceBinding {
}
