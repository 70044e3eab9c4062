// Stand-in for kotlin.Function, the marker interface of Kotlin's function types (Producer is a
// Function0 under another name).
package unnamed;

public interface Invokable {
}
