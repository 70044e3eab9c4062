// Stand-in for a merged library callback class (renamed LocaleCallback): its kind and target.
package unnamed;

public class LocaleCallback {
    public final int kind;
    public final Object target;

    public LocaleCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
