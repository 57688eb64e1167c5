/*
 * Uses the same Binder pattern as the cover callback, for a single onCoverChange(boolean) call
 * under its own descriptor and transaction code. asInterface returns the local stub or a proxy.
 * The proxy writes the interface token and the flag as 1 or 0 and transacts one-way. onTransact
 * verifies the token and dispatches to onCoverChange.
 */
package com.bradator.global.cover;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 서비스 연결.
 */
public interface CoverChange extends IInterface {

	public static abstract class CoverChangeStub extends Binder implements CoverChange {

		static final int TRANSACTION_COVER_CHANGE = (IBinder.FIRST_CALL_TRANSACTION + 0);

		/** The Constant DESCRIPTOR. */
		private static final String DESCRIPTOR = "com.bradator.global.cover.ICoverChange";
        
        public CoverChangeStub() {
            // Attaching under DESCRIPTOR lets queryLocalInterface find this stub, so in-process
            // callers skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }
        
        public static CoverChange asInterface(IBinder obj) {
        	if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof CoverChange) {
                return (CoverChange) iin;
            }
            // A remote binder is wrapped in a new proxy on every call.
            return new CoverChangeProxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_COVER_CHANGE: {
            	// enforceInterface throws when the token does not match DESCRIPTOR, so a parcel
            	// written for another interface never reaches onCoverChange.
            	data.enforceInterface(DESCRIPTOR);
                boolean isClosed = data.readInt() != 0;
                this.onCoverChange(isClosed);
                return true;
            }
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class CoverChangeProxy implements CoverChange {

			private IBinder remote;

			CoverChangeProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			/** 단방향 호출로 전달한다. */
			@Override
			public void onCoverChange(boolean isClosed) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(isClosed ? 1 : 0);
					// FLAG_ONEWAY with a null reply parcel means transact returns without waiting
					// for the remote side to run onCoverChange.
					remote.transact(TRANSACTION_COVER_CHANGE, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					// Recycling in finally returns the pooled parcel even when transact throws
					// RemoteException.
					data.recycle();
				}
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}
		}
        
	}

	public void onCoverChange(boolean isClosed) throws RemoteException;
	
}
