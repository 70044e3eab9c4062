/*
 * Abstract BinderStub that also implements RemoteInterface and fixes DEFAULT_MODE at 0.
 */
package unnamed;

public abstract class AbstractCompatBase extends BinderStub implements RemoteInterface {
    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
    }
}
