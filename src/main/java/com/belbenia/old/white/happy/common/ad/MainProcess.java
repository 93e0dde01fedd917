/*
 * Defines the Binder interface through which the ad process calls back into the main process, plus
 * the stub and proxy that carry those calls between processes. On the calling side,
 * MainProcessStub.asInterface wraps a remote IBinder in MainProcessProxy. Each proxy method writes
 * an interface token and its arguments into a Parcel and calls transact with a per-method
 * transaction code. On the receiving side, MainProcessStub.onTransact checks the token, reads the
 * arguments back in the same order, runs the concrete implementation and writes any result into
 * the reply. Both processes must agree on the descriptor string, the transaction codes and the
 * order of each call's fields. Booleans travel as ints: 1 for true, 0 for false.
 */
package com.belbenia.old.white.happy.common.ad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 主进程回调接口，广告进程通过它回调主进程
 */
public interface MainProcess extends IInterface {
    void shareToApp(String packageName) throws RemoteException;

    /**
     * In the parcel, hasAd is written as an int first and timeCount follows it.
     */
    void postUiAdResult(boolean hasAd, int timeCount) throws RemoteException;

    void postHasAdResult(boolean hasAd) throws RemoteException;

    void refreshDownloadAd(String appPackageName) throws RemoteException;

    /**
     * This is the only method the proxy sends one-way. The caller does not wait, and no reply or
     * remote exception comes back.
     */
    void onRewardedVideoRewarded(String requestId) throws RemoteException;

    /**
     * adsReportRes goes into the parcel before the boolean type.
     */
    void postPhotoResult(int adsReportRes, boolean type) throws RemoteException;

    /**
     * This and the boolean queries below return their answer as an int in the reply, after the
     * no-exception header.
     */
    boolean canShowAd() throws RemoteException;

    boolean isVideoReady() throws RemoteException;

    boolean isInterstitialReady() throws RemoteException;

    boolean hasPaid() throws RemoteException;

    boolean isAdLoaded() throws RemoteException;

    /**
     * Receiving side: a concrete implementation subclasses this Binder. Handing an instance to
     * another process gives that process a reference whose calls arrive here in onTransact.
     */
    abstract class MainProcessStub extends Binder implements MainProcess {
        /**
         * Interface token that every proxy call writes and every stub case checks. onTransact and
         * the proxy repeat it as a literal, so a change must be made in every copy.
         */
        private static final java.lang.String DESCRIPTOR = "com.belbenia.old.white.happy.common.ad.IMainProcess";
        /**
         * Codes start at FIRST_CALL_TRANSACTION and are numbered in a different order from the
         * method declarations. Only the number matters: the proxy in one process and the stub in
         * the other must map each method to the same value, or calls reach the wrong method.
         */
        static final int TRANSACTION_shareToApp = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_postUiAdResult = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_postHasAdResult = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onRewardedVideoRewarded = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_refreshDownloadAd = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_postPhotoResult = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_hasPaid = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_isVideoReady = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_isInterstitialReady = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_canShowAd = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_isAdLoaded = (IBinder.FIRST_CALL_TRANSACTION + 10);

        /**
         * attachInterface records this object under DESCRIPTOR, so queryLocalInterface in the same
         * process returns it directly.
         */
        public MainProcessStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a received IBinder into a MainProcess. null gives null. A Binder in this process
         * whose attached interface is a MainProcess is returned as is, so its calls skip
         * parceling. Anything else, including a binder from another process, is wrapped in a new
         * MainProcessProxy.
         */
        public static MainProcess asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null) {
                return localInterface instanceof MainProcess ? (MainProcess) localInterface : new MainProcessProxy(iBinder);
            }
            return new MainProcessProxy(iBinder);
        }

        /**
         * Fallback the proxy uses when transact returns false. It returns whatever is stored in
         * MainProcessProxy.defaultImpl, which may be null.
         */
        public static MainProcess getDefaultImpl() {
            return MainProcessProxy.defaultImpl;
        }

        /**
         * The stub is its own Binder, so this object is what travels when it is passed to another
         * process.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {

                // Answers the framework's descriptor query with the same string as DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.belbenia.old.white.happy.common.ad.IMainProcess");
                    return true;
                }

                case TRANSACTION_shareToApp: {
                    data.enforceInterface("com.belbenia.old.white.happy.common.ad.IMainProcess");
                    this.shareToApp(data.readString());
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_postUiAdResult: {
                    data.enforceInterface("com.belbenia.old.white.happy.common.ad.IMainProcess");
                    // Reads hasAd first and timeCount second, the order the proxy writes them. Any
                    // non-zero int counts as true, so 1 gives true and 0 gives false.
                    this.postUiAdResult(data.readInt() != 0, data.readInt());
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_postHasAdResult: {
                    data.enforceInterface("com.belbenia.old.white.happy.common.ad.IMainProcess");
                    this.postHasAdResult(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }

                // The proxy sends this code one-way with a null reply parcel, so this case writes
                // nothing into reply.
                case TRANSACTION_onRewardedVideoRewarded: {
                    data.enforceInterface("com.belbenia.old.white.happy.common.ad.IMainProcess");
                    this.onRewardedVideoRewarded(data.readString());
                    return true;
                }

                case TRANSACTION_refreshDownloadAd: {
                    data.enforceInterface("com.belbenia.old.white.happy.common.ad.IMainProcess");
                    this.refreshDownloadAd(data.readString());
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_postPhotoResult: {
                    data.enforceInterface("com.belbenia.old.white.happy.common.ad.IMainProcess");
                    // adsReportRes is read before the boolean. Swapping the two reads would mix up
                    // the int and the flag.
                    this.postPhotoResult(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_hasPaid: {
                    data.enforceInterface("com.belbenia.old.white.happy.common.ad.IMainProcess");
                    boolean res = this.hasPaid();
                    // The header must precede the answer, because the proxy calls readException
                    // before readInt.
                    reply.writeNoException();
                    reply.writeInt(res ? 1 : 0);
                    return true;
                }

                case TRANSACTION_isVideoReady: {
                    data.enforceInterface("com.belbenia.old.white.happy.common.ad.IMainProcess");
                    boolean res2 = this.isVideoReady();
                    reply.writeNoException();
                    reply.writeInt(res2 ? 1 : 0);
                    return true;
                }

                case TRANSACTION_isInterstitialReady: {
                    data.enforceInterface("com.belbenia.old.white.happy.common.ad.IMainProcess");
                    boolean res3 = this.isInterstitialReady();
                    reply.writeNoException();
                    reply.writeInt(res3 ? 1 : 0);
                    return true;
                }

                case TRANSACTION_canShowAd: {
                    data.enforceInterface("com.belbenia.old.white.happy.common.ad.IMainProcess");
                    boolean res4 = this.canShowAd();
                    reply.writeNoException();
                    reply.writeInt(res4 ? 1 : 0);
                    return true;
                }

                case TRANSACTION_isAdLoaded: {
                    data.enforceInterface("com.belbenia.old.white.happy.common.ad.IMainProcess");
                    boolean res5 = this.isAdLoaded();
                    reply.writeNoException();
                    reply.writeInt(res5 ? 1 : 0);
                    return true;
                }

                default:
                    // Codes not listed above, such as framework-defined ones, are left to Binder's
                    // default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Calling side. Each two-way method borrows two Parcels from the pool, writes the token
         * and its arguments, calls transact on the remote binder and recycles both parcels in
         * finally. The parcels therefore return to the pool on a normal return, on an early return
         * through the default implementation and on an exception.
         */
        private static class MainProcessProxy implements MainProcess {
            /**
             * Consulted only when transact returns false. While it is null, the proxy goes on to
             * read the reply instead.
             */
            public static com.belbenia.old.white.happy.common.ad.MainProcess defaultImpl;
            /**
             * Binder of the other process's stub; every call is sent through it.
             */
            private IBinder remote;

            MainProcessProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public boolean isVideoReady() throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();

                boolean res;
                try {
                    localParcel1.writeInterfaceToken("com.belbenia.old.white.happy.common.ad.IMainProcess");
                    // flag is true when transact reports the call handled. It is also true when
                    // the call is unhandled but no default implementation exists. In both cases
                    // the reply is read; only an unhandled call with a default implementation set
                    // is redirected to it.
                    boolean flag = this.remote.transact(TRANSACTION_isVideoReady, localParcel1, localParcel2, 0)
                            || MainProcessStub.getDefaultImpl() == null;
                    if (flag) {
                        // readException must come first: it consumes the header the stub writes
                        // with writeNoException and rethrows any exception sent back, leaving the
                        // boolean int next in the reply.
                        localParcel2.readException();
                        boolean readInt = localParcel2.readInt() != 0;
                        res = readInt;
                    } else {
                        // Returning from inside try still runs finally, so both parcels are
                        // recycled on this path as well.
                        return MainProcessStub.getDefaultImpl().isVideoReady();
                    }
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }

                return res;
            }

            @Override
            public void postHasAdResult(boolean hasAd) throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();

                try {
                    localParcel1.writeInterfaceToken("com.belbenia.old.white.happy.common.ad.IMainProcess");
                    // Sent as 1 or 0 to match the stub's readInt() != 0.
                    localParcel1.writeInt(hasAd ? 1 : 0);
                    boolean flag = this.remote.transact(TRANSACTION_postHasAdResult, localParcel1, localParcel2, 0)
                            || MainProcessStub.getDefaultImpl() == null;
                    if (!flag) {
                        MainProcessStub.getDefaultImpl().postHasAdResult(hasAd);
                    } else {
                        // A void two-way call still reads the reply header, so an exception from
                        // the other side surfaces here.
                        localParcel2.readException();
                    }
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }

            }

            @Override
            public boolean canShowAd() throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();

                boolean res;
                try {
                    localParcel1.writeInterfaceToken("com.belbenia.old.white.happy.common.ad.IMainProcess");
                    boolean flag = this.remote.transact(TRANSACTION_canShowAd, localParcel1, localParcel2, 0)
                            || MainProcessStub.getDefaultImpl() == null;
                    if (flag) {
                        localParcel2.readException();
                        boolean readInt = localParcel2.readInt() != 0;
                        res = readInt;
                    } else {
                        return MainProcessStub.getDefaultImpl().canShowAd();
                    }

                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }

                return res;
            }

            @Override
            public boolean isAdLoaded() throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();

                try {
                    localParcel1.writeInterfaceToken("com.belbenia.old.white.happy.common.ad.IMainProcess");
                    boolean flag = this.remote.transact(TRANSACTION_isAdLoaded, localParcel1, localParcel2, 0)
                            || MainProcessStub.getDefaultImpl() == null;
                    if (flag) {
                        localParcel2.readException();
                        // Returns straight from the reply; finally recycles the parcels after the
                        // value has been read.
                        return localParcel2.readInt() != 0;
                    } else {
                        return MainProcessStub.getDefaultImpl().isAdLoaded();
                    }

                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this proxy, so callers link to death on,
                // or pass on, the real connection.
                return this.remote;
            }

            @Override
            public void shareToApp(String packageName) throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();

                try {
                    localParcel1.writeInterfaceToken("com.belbenia.old.white.happy.common.ad.IMainProcess");
                    // The string is the only argument and is read back with readString in the
                    // stub.
                    localParcel1.writeString(packageName);
                    boolean flag = this.remote.transact(TRANSACTION_shareToApp, localParcel1, localParcel2, 0)
                            || MainProcessStub.getDefaultImpl() == null;
                    if (!flag) {
                        MainProcessStub.getDefaultImpl().shareToApp(packageName);
                    } else {
                        localParcel2.readException();
                    }
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public void refreshDownloadAd(String appPackageName) throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();

                try {
                    localParcel1.writeInterfaceToken("com.belbenia.old.white.happy.common.ad.IMainProcess");
                    localParcel1.writeString(appPackageName);
                    boolean flag = this.remote.transact(TRANSACTION_refreshDownloadAd, localParcel1, localParcel2, 0)
                            || MainProcessStub.getDefaultImpl() == null;
                    if (!flag) {
                        MainProcessStub.getDefaultImpl().refreshDownloadAd(appPackageName);
                    } else {
                        localParcel2.readException();
                    }
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }

            }

            @Override
            public boolean hasPaid() throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();

                boolean res;
                try {
                    localParcel1.writeInterfaceToken("com.belbenia.old.white.happy.common.ad.IMainProcess");
                    boolean flag = this.remote.transact(TRANSACTION_hasPaid, localParcel1, localParcel2, 0)
                            || MainProcessStub.getDefaultImpl() == null;
                    if (flag) {
                        localParcel2.readException();
                        boolean readInt = localParcel2.readInt() != 0;
                        res = readInt;
                    } else {
                        return MainProcessStub.getDefaultImpl().hasPaid();
                    }
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }

                return res;
            }

            @Override
            public void postUiAdResult(boolean hasAd, int timeCount) throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();

                try {
                    localParcel1.writeInterfaceToken("com.belbenia.old.white.happy.common.ad.IMainProcess");
                    localParcel1.writeInt(hasAd ? 1 : 0);
                    // timeCount follows hasAd, matching the stub's two reads in order.
                    localParcel1.writeInt(timeCount);
                    boolean flag = this.remote.transact(TRANSACTION_postUiAdResult, localParcel1, localParcel2, 0)
                            || MainProcessStub.getDefaultImpl() == null;
                    if (!flag) {
                        MainProcessStub.getDefaultImpl().postUiAdResult(hasAd, timeCount);
                    } else {
                        localParcel2.readException();
                    }
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }

            }

            @Override
            public void onRewardedVideoRewarded(String requestId) throws RemoteException {
                // Only one parcel is obtained. With flag 1 (FLAG_ONEWAY), transact returns without
                // waiting and accepts a null reply, so nothing is read back and exceptions thrown
                // in the other process are not reported to the caller.
                Parcel localParcel1 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken("com.belbenia.old.white.happy.common.ad.IMainProcess");
                    localParcel1.writeString(requestId);
                    // oneway 调用，不等待回复
                    boolean flag = this.remote.transact(TRANSACTION_onRewardedVideoRewarded, localParcel1, null, 1)
                            || MainProcessStub.getDefaultImpl() == null;
                    // No readException here: with no reply there is no header to read.
                    if (!flag) {
                        MainProcessStub.getDefaultImpl().onRewardedVideoRewarded(requestId);
                    }
                } finally {
                    localParcel1.recycle();
                }
            }

            @Override
            public void postPhotoResult(int adsReportRes, boolean type) throws RemoteException {

                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();

                try {

                    localParcel1.writeInterfaceToken("com.belbenia.old.white.happy.common.ad.IMainProcess");
                    // adsReportRes is written first and the flag second, the order the stub reads
                    // them.
                    localParcel1.writeInt(adsReportRes);
                    localParcel1.writeInt(type ? 1 : 0);

                    boolean flag = this.remote.transact(TRANSACTION_postPhotoResult, localParcel1, localParcel2, 0)
                            || MainProcessStub.getDefaultImpl() == null;

                    if (!flag) {
                        MainProcessStub.getDefaultImpl().postPhotoResult(adsReportRes, type);
                    } else {
                        localParcel2.readException();
                    }
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public boolean isInterstitialReady() throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();

                boolean res;
                try {
                    localParcel1.writeInterfaceToken("com.belbenia.old.white.happy.common.ad.IMainProcess");
                    // Same pattern as the other boolean queries: handled or no fallback means read
                    // the header and then the int.
                    boolean flag = this.remote.transact(TRANSACTION_isInterstitialReady, localParcel1, localParcel2, 0)
                            || MainProcessStub.getDefaultImpl() == null;
                    if (flag) {
                        localParcel2.readException();
                        boolean readInt = localParcel2.readInt() != 0;
                        res = readInt;
                    } else {
                        return MainProcessStub.getDefaultImpl().isInterstitialReady();
                    }
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }

                return res;
            }
        }
    }
}
