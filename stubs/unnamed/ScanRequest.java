// Stand-in for the shared ML Kit component that CollectionArrays.listener caches (renamed ScanRequest).
package unnamed;

public final class ScanRequest {
}
