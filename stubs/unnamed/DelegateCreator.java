// Stand-in for an ML Kit component that creates a client's delegate (renamed DelegateCreator).
package unnamed;

public class DelegateCreator {
}
