/*
 * Binder interface for commanding the ad process, in the usual AIDL layout: Stub is the receiving
 * side and Proxy the sending side. Stub.asInterface hands back the local object when the binder
 * lives in the same process and otherwise wraps it in a Proxy. Each Proxy method writes the
 * interface token and its arguments into a Parcel and transacts with a fixed code, and
 * Stub.onTransact checks the token, reads the arguments in the same order and calls the matching
 * abstract method. Codes 1 to 9 must match on both sides, and registerCallback is the only one-way
 * call, sent without a reply parcel.
 */
package com.belbenia.old.white.happy.common.ad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAdsProcessController extends IInterface {
	abstract class Stub extends Binder implements IAdsProcessController {
		private static class Proxy implements IAdsProcessController {
			/**
			 * Fallback used by a proxy method only when transact returns false; while it is null
			 * the reply is read as usual.
			 */
			public static IAdsProcessController defaultImpl;
			private IBinder remote;

			Proxy(IBinder binder) {
				this.remote = binder;
			}

			@Override
			public void startAdLoad(String key, int type, int weight) {
				try {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						// The token goes first because the Stub's enforceInterface rejects a
						// parcel whose token does not match this descriptor.
						data.writeInterfaceToken("com.belbenia.old.white.happy.common.ad.IAdsProcessController");
						// Written as string, int, int; case 7 reads them back in that order, so
						// startAdLoad("k", 1, 5) arrives with type 1 and weight 5.
						data.writeString(key);
						data.writeInt(type);
						data.writeInt(weight);
						// transact returns false when the remote does not handle the code; only
						// then, and only if a fallback exists, the call runs locally. Otherwise
						// readException rethrows any exception the remote side wrote into the
						// reply.
						if (this.remote.transact(7, data, reply, 0) || Stub.getDefaultImpl() == null) {
							reply.readException();
						} else {
							Stub.getDefaultImpl().startAdLoad(key, type, weight);
						}
					} finally {
						// Recycling in finally returns both parcels to the pool even when transact
						// or readException throws.
						reply.recycle();
						data.recycle();
					}
				} catch (Throwable thrown) {
					// Any Throwable, including a checked RemoteException, is rethrown as is rather
					// than wrapped.
					throw rethrowUnchecked(thrown);
				}
			}

			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void loadAd(String key, int type, int weight) {
				try {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						data.writeInterfaceToken("com.belbenia.old.white.happy.common.ad.IAdsProcessController");
						data.writeString(key);
						data.writeInt(type);
						data.writeInt(weight);
						if (this.remote.transact(6, data, reply, 0) || Stub.getDefaultImpl() == null) {
							reply.readException();
						} else {
							Stub.getDefaultImpl().loadAd(key, type, weight);
						}
					} finally {
						reply.recycle();
						data.recycle();
					}
				} catch (Throwable thrown) {
					throw rethrowUnchecked(thrown);
				}
			}

			@Override
			public void releaseAds() {
				try {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						data.writeInterfaceToken("com.belbenia.old.white.happy.common.ad.IAdsProcessController");
						if (this.remote.transact(4, data, reply, 0) || Stub.getDefaultImpl() == null) {
							reply.readException();
						} else {
							Stub.getDefaultImpl().releaseAds();
						}
					} finally {
						reply.recycle();
						data.recycle();
					}
				} catch (Throwable thrown) {
					throw rethrowUnchecked(thrown);
				}
			}

			@Override
			public void stopAdTask(String key, int type, int weight) {
				try {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						data.writeInterfaceToken("com.belbenia.old.white.happy.common.ad.IAdsProcessController");
						data.writeString(key);
						data.writeInt(type);
						data.writeInt(weight);
						if (this.remote.transact(8, data, reply, 0) || Stub.getDefaultImpl() == null) {
							reply.readException();
						} else {
							Stub.getDefaultImpl().stopAdTask(key, type, weight);
						}
					} finally {
						reply.recycle();
						data.recycle();
					}
				} catch (Throwable thrown) {
					throw rethrowUnchecked(thrown);
				}
			}

			@Override
			public void destroyAds() {
				try {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						data.writeInterfaceToken("com.belbenia.old.white.happy.common.ad.IAdsProcessController");
						if (this.remote.transact(9, data, reply, 0) || Stub.getDefaultImpl() == null) {
							reply.readException();
						} else {
							Stub.getDefaultImpl().destroyAds();
						}
					} finally {
						reply.recycle();
						data.recycle();
					}
				} catch (Throwable thrown) {
					throw rethrowUnchecked(thrown);
				}
			}

			@Override
			public void refreshAds() {
				try {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						data.writeInterfaceToken("com.belbenia.old.white.happy.common.ad.IAdsProcessController");
						if (this.remote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
							reply.readException();
						} else {
							Stub.getDefaultImpl().refreshAds();
						}
					} finally {
						reply.recycle();
						data.recycle();
					}
				} catch (Throwable thrown) {
					throw rethrowUnchecked(thrown);
				}
			}

			@Override
			public void setProcessState(int state) {
				try {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						data.writeInterfaceToken("com.belbenia.old.white.happy.common.ad.IAdsProcessController");
						data.writeInt(state);
						if (this.remote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
							reply.readException();
						} else {
							Stub.getDefaultImpl().setProcessState(state);
						}
					} finally {
						reply.recycle();
						data.recycle();
					}
				} catch (Throwable thrown) {
					throw rethrowUnchecked(thrown);
				}
			}

			@Override
			public void onAdsStarted() {
				try {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						data.writeInterfaceToken("com.belbenia.old.white.happy.common.ad.IAdsProcessController");
						if (this.remote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
							reply.readException();
						} else {
							Stub.getDefaultImpl().onAdsStarted();
						}
					} finally {
						reply.recycle();
						data.recycle();
					}
				} catch (Throwable thrown) {
					throw rethrowUnchecked(thrown);
				}
			}




			@Override
			public void registerCallback(MainProcess callback) {
				try {
					Parcel data = Parcel.obtain();
					try {
						data.writeInterfaceToken("com.belbenia.old.white.happy.common.ad.IAdsProcessController");
						IBinder iBinder = null;
						if (callback != null) {
							iBinder = callback.asBinder();
						}
						// A null callback is sent as a null binder rather than being rejected
						// here.
						data.writeStrongBinder(iBinder);
						// One-way call: no reply parcel
						if (!this.remote.transact(5, data, null, 1) && Stub.getDefaultImpl() != null) {
							Stub.getDefaultImpl().registerCallback(callback);
						}
					} finally {
						data.recycle();
					}
				} catch (Throwable thrown) {
					throw rethrowUnchecked(thrown);
				}
			}
		}

		// Rethrows checked exceptions without declaring them
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
			// T is inferred as RuntimeException at each call site, so the compiler accepts it, and
			// the erased cast throws the original object unchanged; callers write "throw
			// rethrowUnchecked(...)" only so the compiler sees the path end.
			throw (T) thrown;
		}

		public static IAdsProcessController getDefaultImpl() {
			return Proxy.defaultImpl;
		}

		/**
		 * The same-process lookup avoids a Parcel round trip; any other binder, including a remote
		 * one, is wrapped in a new Proxy on each call.
		 */
		public static IAdsProcessController asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface queryLocalInterface = binder.queryLocalInterface("com.belbenia.old.white.happy.common.ad.IAdsProcessController");
			if (queryLocalInterface == null || !(queryLocalInterface instanceof IAdsProcessController)) {
				return new Proxy(binder);
			}
			return (IAdsProcessController) queryLocalInterface;
		}

		public IBinder asBinder() {
			return this;
		}

		public Stub() {
			// Registering under the descriptor is what lets queryLocalInterface in asInterface
			// return this object within the same process.
			attachInterface(this, "com.belbenia.old.white.happy.common.ad.IAdsProcessController");
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
			try {
				// Only the descriptor-query code skips the switch; every other code is dispatched
				// by number below.
				if (code != 1598968902) {
					switch (code) {
						case 1:
							data.enforceInterface("com.belbenia.old.white.happy.common.ad.IAdsProcessController");
							onAdsStarted();
							// Writing the no-exception header lets the proxy's readException
							// return normally.
							reply.writeNoException();
							return true;
						case 2:
							data.enforceInterface("com.belbenia.old.white.happy.common.ad.IAdsProcessController");
							refreshAds();
							reply.writeNoException();
							return true;
						case 3:
							data.enforceInterface("com.belbenia.old.white.happy.common.ad.IAdsProcessController");
							setProcessState(data.readInt());
							reply.writeNoException();
							return true;
						case 4:
							data.enforceInterface("com.belbenia.old.white.happy.common.ad.IAdsProcessController");
							releaseAds();
							reply.writeNoException();
							return true;
						case 5:
							data.enforceInterface("com.belbenia.old.white.happy.common.ad.IAdsProcessController");
							// No reply is written because the proxy sends this call one-way with
							// no reply parcel.
							registerCallback(MainProcess.MainProcessStub.asInterface(data.readStrongBinder()));
							return true;
						case 6:
							data.enforceInterface("com.belbenia.old.white.happy.common.ad.IAdsProcessController");
							// Java evaluates arguments left to right, so the reads match the
							// proxy's write order of key, type, weight.
							loadAd(data.readString(), data.readInt(), data.readInt());
							reply.writeNoException();
							return true;
						case 7:
							data.enforceInterface("com.belbenia.old.white.happy.common.ad.IAdsProcessController");
							startAdLoad(data.readString(), data.readInt(), data.readInt());
							reply.writeNoException();
							return true;
						case 8:
							data.enforceInterface("com.belbenia.old.white.happy.common.ad.IAdsProcessController");
							stopAdTask(data.readString(), data.readInt(), data.readInt());
							reply.writeNoException();
							return true;
						case 9:
							data.enforceInterface("com.belbenia.old.white.happy.common.ad.IAdsProcessController");
							destroyAds();
							reply.writeNoException();
							return true;
						default:
							// Unknown codes go to Binder's default handling.
							return super.onTransact(code, data, reply, flags);
					}
				}
				// INTERFACE_TRANSACTION
				reply.writeString("com.belbenia.old.white.happy.common.ad.IAdsProcessController");
				return true;
			} catch (Throwable thrown) {
				throw rethrowUnchecked(thrown);
			}
		}
	}

	void destroyAds() throws RemoteException;

	void loadAd(String adKey, int posType, int weight) throws RemoteException;

	void onAdsStarted() throws RemoteException;

	void refreshAds() throws RemoteException;

	void registerCallback(MainProcess remoteService) throws RemoteException;

	void releaseAds() throws RemoteException;

	void setProcessState(int state) throws RemoteException;

	void startAdLoad(String adKey, int posType, int weight) throws RemoteException;

	void stopAdTask(String adKey, int posType, int weight) throws RemoteException;
}
