/*
 * Receiving side of a binder interface: onTransact checks the caller's interface token, reads each
 * call's Parcelable arguments in their written order, then writes an empty success reply. Only
 * code 8 passes its data on, by posting a p_2 built from the z_2 view of this object and the l_2
 * read from the parcel.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import l4.h_2;
import l4.l_2;

import s2.p_2;

import s3.z_2;

public class RemoteServiceStub extends Binder implements IInterface {
    public RemoteServiceStub(String descriptor) {
        // Registering this object under the descriptor lets queryLocalInterface in the same
        // process return it directly, and it supplies the token that getInterfaceDescriptor hands
        // to enforceInterface.
        attachInterface(this, descriptor);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = true;
        // Codes above the last user transaction are system calls handled by Binder itself.
        if (code > 16777215) {
            // If Binder declines a high code, control falls into the switch, matches no case and
            // returns false.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // enforceInterface throws SecurityException when the caller's token differs from this
            // descriptor, so no arguments are read for a mismatched interface.
            data.enforceInterface(getInterfaceDescriptor());
        }
        // The cast requires the concrete subclass to implement l4.e_2; case 8 narrows it further
        // to z_2.
        l4.e_2 callbacks = (l4.e_2) this;
        switch (code) {
            case 3:
                {
                    q3.a_2 connectionInfo = ParcelHelper.readParcelable(data, q3.a_2.CREATOR);
                    l4.b_2 extra = ParcelHelper.readParcelable(data, l4.b_2.CREATOR);
                    break;
                }
            case 4:
                {
                    Status status = ParcelHelper.readParcelable(data, Status.CREATOR);
                    break;
                }
            case 6:
                {
                    Status status = ParcelHelper.readParcelable(data, Status.CREATOR);
                    break;
                }
            case 7:
                {
                    Status status = ParcelHelper.readParcelable(data, Status.CREATOR);
                    GoogleSignInAccount account = ParcelHelper.readParcelable(data, GoogleSignInAccount.CREATOR);
                    break;
                }
            case 8:
                {
                    l_2 response = ParcelHelper.readParcelable(data, l_2.CREATOR);
                    z_2 handlerService = (z_2) callbacks;
                    handlerService.d.post(new p_2(handlerService, response));
                    break;
                }
            case 9:
                {
                    h_2 record = ParcelHelper.readParcelable(data, h_2.CREATOR);
                    break;
                }
            default:
                // Unknown codes return false and leave reply untouched; matched codes reach
                // writeNoException, so the client reading the reply sees success.
                return false;
        }
        reply.writeNoException();
        return handled;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }
}
