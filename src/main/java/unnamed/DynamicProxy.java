/*
 * Sends a binder transaction that asks the remote side for an object wrapper, packing a callback
 * binder, a name, a zero int and a number. The reply binder is used directly when it is in this
 * process and implements the wrapper interface; otherwise it is wrapped in a RemoteWrapper. A
 * missing reply binder gives null.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class DynamicProxy extends BinderProxy {
    public final WrappedObject newWrapper(Callback callback, String name, long value) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        data.writeStrongBinder(callback);
        data.writeString(name);
        data.writeInt(0);
        data.writeLong(value);
        Parcel reply = transact(data, 7);
        IBinder strongBinder = reply.readStrongBinder();
        WrappedObject remoteWrapper = null;
        if (strongBinder != null) {
            IInterface localInterface = strongBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            remoteWrapper = localInterface instanceof WrappedObject ? (WrappedObject) localInterface : new RemoteWrapper(strongBinder, "com.google.android.gms.dynamic.IObjectWrapper", 1);
        }
        reply.recycle();
        return remoteWrapper;
    }

    public DynamicProxy(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
