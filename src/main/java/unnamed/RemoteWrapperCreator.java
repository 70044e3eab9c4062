/*
 * Binder proxy making one remote call, transaction code 7, that returns an IObjectWrapper for a
 * handle, a string and a size.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteWrapperCreator extends RemoteServiceProxy {

	public final ObjectWrapper newWrapper(WrapperHandle context, String str, long size) throws RemoteException {
		// The Parcel is written in the order the remote side reads it: interface token, handle
		// binder, string, an int 0, then the size.
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(this.descriptor);
		data.writeStrongBinder(context);
		data.writeString(str);
		data.writeInt(0);
		data.writeLong(size);
		Parcel reply = transactForReply(data, 7);
		IBinder binder = reply.readStrongBinder();
		ObjectWrapper asInterface;
		// A null binder gives null. An ObjectWrapper in the same process is returned directly;
		// otherwise the binder is wrapped in an InterfaceProxy.
		if (binder == null) {
			asInterface = null;
		} else {
			IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
			asInterface = localInterface instanceof ObjectWrapper
					? (ObjectWrapper) localInterface
					: new InterfaceProxy(binder, "com.google.android.gms.dynamic.IObjectWrapper", 1);
		}
		// The reply is recycled only after the binder has been read from it.
		reply.recycle();
		return asInterface;
	}

	public RemoteWrapperCreator(IBinder binder, String descriptor, int kind) {
		super(binder, descriptor, kind);
	}
}
