// Stand-in for the empty result a finished ML Kit task carries (renamed EmptyResult).
package unnamed;

public final class EmptyResult {
    public static final EmptyResult INSTANCE = new EmptyResult();

    private EmptyResult() {
    }
}
