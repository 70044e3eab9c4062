// Stand-in for media3's Loader.Loadable (renamed Loadable).
package unnamed;

public interface Loadable {
}
