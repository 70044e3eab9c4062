// Stand-in for the context an ML Kit component is created with (renamed ServiceContext).
package unnamed;

public class ServiceContext {
}
