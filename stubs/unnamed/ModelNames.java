// Stand-in for ML Kit's model naming helper (renamed ModelNames): how a model is named in logs.
package unnamed;

public final class ModelNames {
    private ModelNames() {
    }

    public static String describe(String identifier) {
        return String.valueOf(identifier);
    }
}
