/*
 * Binder interface for a cover service with five calls: register a callback, ask whether a cover
 * is supported, get its type, and add or remove change listeners. The proxy marshals each call
 * with the descriptor token. Callback registration is one-way. The other four calls transact
 * synchronously and read back an exception status, plus an int result for the two queries. The
 * stub's onTransact checks the token and rebuilds binder arguments through the CoverCallback and
 * CoverChange asInterface factories. It then calls the matching method and writes the reply.
 */
package com.bradator.global.cover;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CoverService extends IInterface {

	public static abstract class CoverServiceStub extends Binder implements CoverService {

		/**
		 * Codes count up from FIRST_CALL_TRANSACTION; proxy and stub must number them the same
		 * way, or each call reaches the wrong case.
		 */
		static final int TRANSACTION_REGISTER_CALLBACK = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_IS_SUPPORT = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_GET_TYPE = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_ADD_LISTENER = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_REMOVE_LISTENER = (IBinder.FIRST_CALL_TRANSACTION + 4);

		private static final String DESCRIPTOR = "com.bradator.global.cover.ICoverService";
        
        public CoverServiceStub() {
            this.attachInterface(this, DESCRIPTOR);
        }
        
        public static CoverService asInterface(IBinder obj) {
        	if (obj == null) {
                return null;
            }
            // Callers in the same process get the stub itself and skip marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof CoverService) {
                return (CoverService) iin;
            }
            return new CoverServiceProxy(obj);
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
            case TRANSACTION_REGISTER_CALLBACK: {
            	data.enforceInterface(DESCRIPTOR);
            	// When the proxy sent a null callback, readStrongBinder yields null, so
            	// asInterface returns null and registerCoverCallback receives null.
            	CoverCallback callback = CoverCallback.CoverCallbackStub.asInterface(data.readStrongBinder());
            	// No reply is written, because the proxy sends this code one-way with no reply
            	// parcel.
            	this.registerCoverCallback(callback);
                return true;
            }
            case TRANSACTION_IS_SUPPORT: {
            	data.enforceInterface(DESCRIPTOR);
            	boolean result = this.isSupportCover();
            	// writeNoException must come first, because the proxy calls readException before
            	// readInt; leaving it out would misalign the reply.
            	reply.writeNoException();
            	reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_GET_TYPE: {
            	data.enforceInterface(DESCRIPTOR);
            	int result = this.getCoverType();
            	reply.writeNoException();
            	reply.writeInt(result);
                return true;
            }
            case TRANSACTION_ADD_LISTENER: {
            	data.enforceInterface(DESCRIPTOR);
                // For a remote binder, asInterface builds a new proxy on each call, so add and
                // remove receive distinct objects even for the same binder.
                this.addCoverChangeListener(CoverChange.CoverChangeStub.asInterface(data.readStrongBinder()));
            	reply.writeNoException();
                return true;
            }
            case TRANSACTION_REMOVE_LISTENER: {
            	data.enforceInterface(DESCRIPTOR);
            	this.removeCoverChangeListener(CoverChange.CoverChangeStub.asInterface(data.readStrongBinder()));
            	reply.writeNoException();
                return true;
            }
            
            }
			return super.onTransact(code, data, reply, flags);
	        
		}

		private static class CoverServiceProxy implements CoverService {

			private IBinder remote;

			CoverServiceProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			/** 콜백 등록은 단방향 호출이다. */
			@Override
			public void registerCoverCallback(CoverCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder.
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					// One-way, so the call returns without waiting and no remote exception comes
					// back to the caller.
					remote.transact(TRANSACTION_REGISTER_CALLBACK, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}

			@Override
			public boolean isSupportCover() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_IS_SUPPORT, data, reply, 0);
					// Rethrows any exception the stub reported, before the result is read.
					reply.readException();
					// The stub writes the boolean as 1 or 0, and any nonzero value reads as true.
					return reply.readInt() != 0;
				} finally {
					// Both parcels are recycled in finally, including when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getCoverType() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_GET_TYPE, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void addCoverChangeListener(CoverChange listener) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					// Synchronous, unlike callback registration, so the caller blocks until the
					// stub has handled the listener.
					remote.transact(TRANSACTION_ADD_LISTENER, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void removeCoverChangeListener(CoverChange listener) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					remote.transact(TRANSACTION_REMOVE_LISTENER, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}
		}

}

	/**
	 * Service-side methods the stub dispatches to; each can throw RemoteException when called
	 * through the proxy.
	 */
	public void registerCoverCallback(CoverCallback callback) throws RemoteException;

	public boolean isSupportCover() throws RemoteException;

	public int getCoverType() throws RemoteException;
	
	public void addCoverChangeListener(CoverChange listener) throws RemoteException;
	
	public void removeCoverChangeListener(CoverChange listener) throws RemoteException;

}
