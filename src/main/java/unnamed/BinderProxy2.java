/*
 * Passes a binder, its name and its handle unchanged to BinderProxy.
 */
package unnamed;

import android.os.IBinder;

public final class BinderProxy2 extends BinderProxy {
    public BinderProxy2(IBinder iBinder, String binderName, int binderHandle) {
        super(iBinder, binderName, binderHandle);
    }
}
