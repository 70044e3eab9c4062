// Stand-in for a renamed ML Kit component type (the dependency Limit's ComponentFactory asks for).
package unnamed;

public final class ba2 {
}
