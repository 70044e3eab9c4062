/*
 * Passes the binder, descriptor and code straight to its superclass.
 */
package unnamed;

import android.os.IBinder;

public final class BinderConnection extends RemoteServiceProxy {
    public BinderConnection(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
