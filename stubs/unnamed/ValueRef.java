// Stand-in for kotlin.jvm.internal.Ref.ObjectRef: a value a lambda can set for its caller.
package unnamed;

public final class ValueRef {
    public volatile Object value;
}
