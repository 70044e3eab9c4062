// Stand-in for Firebase/ML Kit's ComponentContainer (renamed): get(Class) is b(...).
package unnamed;

public interface ys0 {
    <T> T b(Class<T> type);
}
