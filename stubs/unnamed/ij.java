// Stand-in for a renamed ML Kit component type (the one Limit's ComponentFactory makes).
package unnamed;

public final class ij {
}
