/*
 * Base for Binder client proxies. A caller obtains a request parcel already stamped with the
 * interface descriptor and writes its arguments. It then passes the parcel to a transact method,
 * which sends it to the remote binder, waits, and returns the reply after rethrowing any exception
 * the remote side wrote into it.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteServiceProxy implements IInterface {
    public final String descriptor;
    public final IBinder remote;
    public final int variant;

    public RemoteServiceProxy(IBinder remote, String descriptor, int variant) {
        this.variant = variant;
        this.remote = remote;
        this.descriptor = descriptor;
    }

    public Parcel obtainRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        // Every variant returns the same remote binder.
        switch (this.variant) {
            case 0:
                return this.remote;
            case 1:
                return this.remote;
            default:
                return this.remote;
        }
    }

    /**
     * Recycles the request parcel in every case. The reply is recycled only when the call or
     * readException fails, so on success the caller owns it and must recycle it.
     */
    public Parcel transactForReply(Parcel parcel, int i) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(i, parcel, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Differs from transactForReply only in catching just RuntimeException before recycling the
     * reply.
     */
    public Parcel transactForResult(Parcel parcel, int i) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(i, parcel, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }
}
