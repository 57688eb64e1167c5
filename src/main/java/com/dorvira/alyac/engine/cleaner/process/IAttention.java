/*
 * Binder interface carrying eight callbacks across processes, grouped into a running-process-info
 * phase and a kill-process phase, the latter ending in a finish or cancel call with a cause flag
 * and a memory figure. Stub is extended on the receiving side: onTransact checks the interface
 * token, unpacks arguments in the order Proxy wrote them and calls the matching method. Proxy sits
 * on the calling side: each method packs the token and arguments into a pooled Parcel, sends one
 * blocking transaction and rethrows any exception sent back. asInterface chooses between a direct
 * local object and a Proxy. Both sides depend on the same descriptor, transaction codes and
 * argument order.
 */
package com.dorvira.alyac.engine.cleaner.process;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because a Proxy call crosses a process boundary and can
 * fail in transit.
 */
public interface IAttention extends IInterface, ProcessCleanerCallback
{
    public abstract void onStartRunningProcessInfo() throws RemoteException;

    public abstract void onProgressRunningProcessInfo(String pkg, int count, int totalCount) throws RemoteException;

    public abstract void onFinishRunningProcessInfo() throws RemoteException;

    public abstract void onStartKillProcess() throws RemoteException;

    public abstract void onInfoKillProcess(int allKillProcessCount, int allCount) throws RemoteException;

    public abstract void onProgressKillProcess(String pkg, int count, int totalCount) throws RemoteException;

    public abstract void onFinishKillProcess(int causeFlag, long memory) throws RemoteException;

    public abstract void onCancelKillProcess(int causeFlag, long memory) throws RemoteException;

    /**
     * The constructor attaches this object under DESCRIPTOR, so a binder obtained in the same
     * process resolves to it directly in asInterface.
     */
    static abstract class Stub extends Binder implements IAttention
    {
        /**
         * Every Proxy call writes this as its interface token, and onTransact checks it with
         * enforceInterface; a mismatched token makes the call fail with an exception instead of
         * reaching a method.
         */
        private static final String DESCRIPTOR = "com.dorvira.alyac.engine.cleaner.process.IAttention";

        /**
         * Codes 1 to 8 are shared by Proxy and onTransact; changing a code on one side alone
         * routes calls to the wrong method or to the default handler.
         */
        static final int TRANSACTION_onStartRunningProcessInfo = 1;
        static final int TRANSACTION_onProgressRunningProcessInfo = 2;
        static final int TRANSACTION_onFinishRunningProcessInfo = 3;
        static final int TRANSACTION_onStartKillProcess = 4;
        static final int TRANSACTION_onInfoKillProcess = 5;
        static final int TRANSACTION_onProgressKillProcess = 6;
        static final int TRANSACTION_onFinishKillProcess = 7;
        static final int TRANSACTION_onCancelKillProcess = 8;

        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a local binder holding an IAttention is returned as it is, so
         * calls skip parceling; any other binder gets a new Proxy on each call.
         */
        public static IAttention asInterface(IBinder obj)
        {
            if (obj==null) return null;

            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);

            // The instanceof test keeps an unrelated local interface under the same descriptor
            // from being cast.
            if(iface!=null && iface instanceof IAttention)
                return (IAttention)iface;

            return new Proxy(obj);
        }
        /**
         * Each branch checks the token, reads arguments in exactly the order Proxy wrote them,
         * calls the method, then writes the no-exception marker that Proxy's readException
         * consumes.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch(code)
            {
                // The framework's descriptor query needs no token check and answers with
                // DESCRIPTOR.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onStartRunningProcessInfo:
                {
                    data.enforceInterface(DESCRIPTOR);
                    onStartRunningProcessInfo();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProgressRunningProcessInfo:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads mirror Proxy's writes of string, int, int: a call sent as ("p", 3, 10)
                    // arrives as targetPkg "p", count 3, totalCount 10.
                    String targetPkg = data.readString();
                    int count = data.readInt();
                    int totalCount = data.readInt();
                    onProgressRunningProcessInfo(targetPkg, count, totalCount);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFinishRunningProcessInfo:
                {
                    data.enforceInterface(DESCRIPTOR);
                    onFinishRunningProcessInfo();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStartKillProcess:
                {
                    data.enforceInterface(DESCRIPTOR);
                    onStartKillProcess();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInfoKillProcess:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // First int is allKillProcessCount and second is allCount, matching Proxy's
                    // write order.
                    int allKillProcessCount = data.readInt();
                    int allCount = data.readInt();
                    onInfoKillProcess(allKillProcessCount, allCount);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProgressKillProcess:
                {

                    data.enforceInterface(DESCRIPTOR);
                    String targetPkg = data.readString();
                    // The second value is passed to onProgressKillProcess as its count argument.
                    int processKillCount = data.readInt();
                    int totalCount = data.readInt();
                    onProgressKillProcess(targetPkg, processKillCount, totalCount);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFinishKillProcess:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int causeFlag = data.readInt();
                    // readLong must pair with Proxy's writeLong; reading an int here would shift
                    // every later read in the parcel.
                    long killProcessMemory = data.readLong();
                    onFinishKillProcess(causeFlag, killProcessMemory);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCancelKillProcess:
                {
                    // Same layout as the finish branch; only the transaction code decides which
                    // method runs.
                    data.enforceInterface(DESCRIPTOR);
                    int causeFlag = data.readInt();
                    long killProcessMemory = data.readLong();
                    onCancelKillProcess(causeFlag, killProcessMemory);
                    reply.writeNoException();
                    return true;
                }
                // Codes outside 1 to 8 fall back to Binder's own handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
        /**
         * Returning itself lets this Stub be written into a parcel and handed to another process.
         */
        @Override
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Caller-side wrapper around a remote binder; all eight methods follow the same obtain,
         * write, transact, read exception and recycle sequence.
         */
        private static class Proxy implements IAttention
        {
            /**
             * Set once by the constructor and returned by asBinder.
             */
            private IBinder mRemote;

            /**
             * Not an IAttention method; reports the same token each call writes.
             */
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            @Override
            public void onStartRunningProcessInfo() throws RemoteException
            {
                // Both parcels come from the pool and must go back; the finally block recycles
                // them even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // The token goes first because enforceInterface on the receiving side reads it
                    // before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // Flag 0 makes the call synchronous: this thread waits until the remote
                    // onTransact returns.
                    mRemote.transact(TRANSACTION_onStartRunningProcessInfo, _data, _reply, 0);

                    // Rethrows in this thread any exception the remote side wrote into the reply;
                    // after writeNoException it returns normally.
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onProgressRunningProcessInfo(String pkg, int count, int totalCount) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Write order string, int, int must stay aligned with the reads in onTransact.
                    _data.writeString(pkg);
                    _data.writeInt(count);
                    _data.writeInt(totalCount);

                    mRemote.transact(TRANSACTION_onProgressRunningProcessInfo, _data, _reply, 0);

                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFinishRunningProcessInfo() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // No arguments, so the parcel carries only the token.
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_onFinishRunningProcessInfo, _data, _reply, 0);

                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStartKillProcess() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_onStartKillProcess, _data, _reply, 0);

                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onInfoKillProcess(int allKillProcessCount, int allCount) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // allKillProcessCount goes before allCount, the order onTransact reads them.
                    _data.writeInt(allKillProcessCount);
                    _data.writeInt(allCount);

                    mRemote.transact(TRANSACTION_onInfoKillProcess, _data, _reply, 0);

                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onProgressKillProcess(String pkg, int count, int totalCount) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same layout as onProgressRunningProcessInfo, but sent under code 6, so the
                    // receiver routes it to the kill-progress method.
                    _data.writeString(pkg);
                    _data.writeInt(count);
                    _data.writeInt(totalCount);

                    mRemote.transact(TRANSACTION_onProgressKillProcess, _data, _reply, 0);

                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFinishKillProcess(int causeFlag, long memory) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // An int then a long, matched by readInt then readLong on the receiving side.
                    _data.writeInt(causeFlag);
                    _data.writeLong(memory);

                    mRemote.transact(TRANSACTION_onFinishKillProcess, _data, _reply, 0);

                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCancelKillProcess(int causeFlag, long memory) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same payload as onFinishKillProcess; only code 8 lets the receiver tell
                    // cancel from finish.
                    _data.writeInt(causeFlag);
                    _data.writeLong(memory);

                    mRemote.transact(TRANSACTION_onCancelKillProcess, _data, _reply, 0);

                    // A RemoteException from transact skips this read, but the finally block still
                    // runs.
                    _reply.readException();
                }
                finally
                {
                    // Neither parcel may be touched after recycling, since the pool can hand it to
                    // another call.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }

}
