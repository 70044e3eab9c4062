/*
 * Registers, when the class loads, a nested chain of ChainedType entries around Factory2(1),
 * marked 2 at the innermost level up to 6 at the outermost. Every call to handle throws.
 */
package unnamed;

public final class ClassChainRegistrar implements Handler2 {
    public static final ClassChainRegistrar instance = new ClassChainRegistrar();

    static {
        Registry.register(Chains.chain(ChainedType.class, Registry.mark(Chains.chain(ChainedType.class, Registry.mark(Chains.chain(ChainedType.class, Registry.mark(Chains.chain(ChainedType.class, Registry.mark(Chains.chain(ChainedType.class, new Factory2(1)), 2)), 4)), 5)), 6)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        // A null first argument throws a NullPointerException through throw null. Any other first
        // argument throws ClassCastException.
        if (obj == null) {
            Holder2 holder2 = (Holder2) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
