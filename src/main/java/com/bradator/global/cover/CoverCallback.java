/*
 * Defines a one-method Binder interface that carries a cover open or closed flag. The stub unpacks
 * incoming transactions and the proxy packs outgoing ones. A caller gets an instance through
 * asInterface, which returns the stub itself when both sides share a process and otherwise returns
 * a proxy. The proxy writes the descriptor token and the flag as an int and sends them one-way.
 * The stub checks the token, turns the int back into a boolean and calls onCoverChanged.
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
public interface CoverCallback extends IInterface {
	
	public static abstract class CoverCallbackStub extends Binder implements CoverCallback {

		/**
		 * Transaction code shared by proxy and stub; if the two sides disagree, the call falls
		 * through to the default handler.
		 */
		final static int TRANSACTION_COVER_CHANGED = (IBinder.FIRST_CALL_TRANSACTION + 0);

		private static final String DESCRIPTOR = "com.bradator.global.cover.ICoverCallback";
        
        public CoverCallbackStub() {
            // Registers this stub under DESCRIPTOR, so queryLocalInterface in asInterface can
            // return it directly to a caller in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }
        
        public static CoverCallback asInterface(IBinder obj) {
        	if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof CoverCallback) {
                return (CoverCallback) iin;
            }
            // No local object matched, so calls go through a proxy that marshals them over the
            // binder; a null binder has already returned null instead of a proxy.
            return new CoverCallbackProxy(obj);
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
            // This is a one-way call, so nothing is written to reply.
            case TRANSACTION_COVER_CHANGED: {
            	data.enforceInterface(DESCRIPTOR);
                // Any nonzero int reads as closed, which matches the proxy's 1 or 0 encoding.
                boolean isClosed = data.readInt() != 0;
                this.onCoverChanged(isClosed);
                return true;
            }
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class CoverCallbackProxy implements CoverCallback {

			private IBinder remote;

			CoverCallbackProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			/** 단방향 호출로 서비스에 전달한다. */
			@Override
			public void onCoverChanged(boolean isClosed) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(isClosed ? 1 : 0);
					remote.transact(TRANSACTION_COVER_CHANGED, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}
		}
        
	}

	/**
	 * 서비스 -> 콜백
	 * @param isClosed
	 * @throws RemoteException
	 */
	public void onCoverChanged(boolean isClosed) throws RemoteException;
	
}
