/*
 * Base for a local binder object that registers itself under a descriptor and routes incoming
 * transactions by a mode fixed at construction. onTransact first separates codes above the user
 * call range, which Binder handles, from ordinary calls, which must carry this interface's
 * descriptor. Mode 1 goes to onTransactLegacy, mode 0 parses sign-in callback arguments itself,
 * and any other mode goes to the abstract dispatchTransact. asBinder returns this object in every
 * mode.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public abstract class BinderStub extends Binder implements IInterface
{
    /**
     * Chosen once at construction and read on every call: 0 selects the built-in sign-in callback
     * parsing, 1 selects onTransactLegacy, and any other value selects dispatchTransact.
     */
    public final int transactionMode;

    public BinderStub(String binderName, int transactionMode) {
        super();

        this.transactionMode = transactionMode;

        // Each branch attaches this object under binderName in the same way, so the mode changes
        // only how transactions are handled, not the descriptor.
        switch (transactionMode) {
            case 0:
                this.attachInterface(this, binderName);
                break;

            case 1:
                this.attachInterface(this, binderName);
                break;

            case 2:
                this.attachInterface(this, binderName);
                break;

            default:
                this.attachInterface(this, binderName);
                break;
        }
    }

    /**
     * Sets mode 0 but, unlike the two-argument constructor, attaches no interface.
     */
    public BinderStub() {
        super();
        this.transactionMode = 0;
    }

    @Override
    public final boolean onTransact(int n, Parcel parcel, Parcel parcel2, int n2) throws RemoteException {
        Status parcelable1;
        GoogleSignInAccount parcelable2;
        SignInReply reply;
        ReplyInfo replyInfo;
        switch (this.transactionMode) {
            default: {
                // 16777215 is 0xFFFFFF, the top of the user call range; codes above it go to
                // Binder first, and if Binder declines, control falls through to the mode's
                // handler without an interface check.
                if (n > 16777215) {
                    if (super.onTransact(n, parcel, parcel2, n2)) {
                        return true;
                    }
                } else {
                    // Requires the caller to have written this object's interface descriptor ahead
                    // of the arguments; a mismatch throws before any argument is read.
                    parcel.enforceInterface(this.getInterfaceDescriptor());
                }
                // The helper's result is returned as is: writeNoException is not called on this
                // path, and the reply parcel is not passed to dispatchTransact.
                return this.dispatchTransact(parcel, n);
            }

            case 2: {
                if (n > 16777215) {
                    if (super.onTransact(n, parcel, parcel2, n2)) {
                        return true;
                    }
                } else {
                    parcel.enforceInterface(this.getInterfaceDescriptor());
                }
                return this.dispatchTransact(parcel, n);
            }

            case 1: {
                if (n > 16777215) {
                    if (super.onTransact(n, parcel, parcel2, n2)) {
                        return true;
                    }
                } else {
                    parcel.enforceInterface(this.getInterfaceDescriptor());
                }
                return this.onTransactLegacy(n, parcel, parcel2);
            }

            case 0: {
                if (n > 16777215) {
                    if (super.onTransact(n, parcel, parcel2, n2)) {
                        return true;
                    }
                } else {
                    parcel.enforceInterface(this.getInterfaceDescriptor());
                }
                // Mode 0 assumes the concrete object is a SignInCallbackStub; any other subclass
                // using mode 0 throws ClassCastException here.
                final SignInCallbackStub callbacks = (SignInCallbackStub)this;
                switch (n) {
                    case 3: {
                        final ConnectionInfo connectionInfo = (ConnectionInfo)ParcelHelper.readTyped(parcel, ConnectionInfo.CREATOR);
                        final AuthResult authResult = (AuthResult)ParcelHelper.readTyped(parcel, AuthResult.CREATOR);
                        // Arguments are read in the order the caller wrote them, and
                        // ParcelHelper.enforceNoDataAvail is then applied to what remains.
                        ParcelHelper.enforceNoDataAvail(parcel);
                        break;
                    }

                    case 4: {
                        parcelable1 = (Status)ParcelHelper.readTyped(parcel, Status.CREATOR);
                        ParcelHelper.enforceNoDataAvail(parcel);
                        break;
                    }

                    case 6: {
                        parcelable1 = (Status)ParcelHelper.readTyped(parcel, Status.CREATOR);
                        ParcelHelper.enforceNoDataAvail(parcel);
                        break;
                    }

                    case 7: {
                        parcelable1 = (Status)ParcelHelper.readTyped(parcel, Status.CREATOR);
                        parcelable2 = (GoogleSignInAccount)ParcelHelper.readTyped(parcel, GoogleSignInAccount.CREATOR);
                        ParcelHelper.enforceNoDataAvail(parcel);
                        break;
                    }

                    case 8: {
                        reply = (SignInReply)ParcelHelper.readTyped(parcel, SignInReply.CREATOR);
                        ParcelHelper.enforceNoDataAvail(parcel);
                        // The parsed reply is wrapped in a ReplyTask with code 8 and posted to
                        // callbacks.handler instead of being handled within this binder call.
                        callbacks.handler.post(new ReplyTask(callbacks, reply, 8, false));
                        break;
                    }

                    case 9: {
                        replyInfo = (ReplyInfo)ParcelHelper.readTyped(parcel, ReplyInfo.CREATOR);
                        ParcelHelper.enforceNoDataAvail(parcel);
                        break;
                    }

                    default: {
                        // An unknown code returns false without writing to the reply, telling
                        // Binder the call was not handled.
                        return false;
                    }
                }
                break;
            }
        }
        // Reached only in mode 0 after a recognised code; the reply then carries just the
        // no-exception marker.
        parcel2.writeNoException();
        return true;
    }

    /**
     * Reports every call as unhandled, so a subclass using mode 1 must override it to handle
     * anything.
     */
    public boolean onTransactLegacy(int n, Parcel parcel, Parcel parcel2) {
        return false;
    }

    public abstract boolean dispatchTransact(Parcel p0, int p1);

    @Override
    public final IBinder asBinder() {
        switch (this.transactionMode) {
            default: {
                return this;
            }

            case 0: {
                return this;
            }

            case 1: {
                return this;
            }

            case 2: {
                return this;
            }
        }
    }
}
