// Stand-in for Flutter's MethodChannel.Result (renamed), as a handler receives it.
package unnamed;

public interface ph0 {
}
