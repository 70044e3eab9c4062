// Stand-in for Flutter's MethodCall (renamed).
package unnamed;

public class kh0 {
}
