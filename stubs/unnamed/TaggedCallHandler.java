// Stand-in for Flutter's merged method-call handler (renamed TaggedCallHandler): the kind and the
// object it hands calls to.
package unnamed;

public final class TaggedCallHandler {
    public final int kind;
    public final Object target;

    public TaggedCallHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
