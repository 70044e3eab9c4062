// Stand-in for a firebase component that needs no dependencies (renamed SimpleService).
package unnamed;

public class SimpleService {
}
