/*
 * Binder interface with one one-way callback that carries a frequency as an int. Stub is the
 * receiving side and dispatches incoming transactions to onFreqChanged. asInterface returns either
 * the local object or a Proxy that packs the call into a Parcel. Both sides must use the same
 * DESCRIPTOR, which each call writes and checks.
 */
package com.dorbevan.aitelcomm.fmtx;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFmTxFreqListener  extends IInterface {

	public static abstract class Stub extends Binder implements IFmTxFreqListener {
		private static final String DESCRIPTOR = "com.dorbevan.aitelcomm.fmtx.IFmTxFreqListener";
		static final int TRANSACTION_onFreqChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IFmTxFreqListener asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// Within the same process the Stub itself is returned, so calls go directly with no
			// Parcel.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin!=null && iin instanceof IFmTxFreqListener) {
				return (IFmTxFreqListener) iin;
			}
			return new Proxy(obj);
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
			case TRANSACTION_onFreqChanged: {
				// Throws SecurityException if the caller wrote a different interface token.
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				onFreqChanged(_arg0);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IFmTxFreqListener {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onFreqChanged(int freq) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(freq);
					// FLAG_ONEWAY with a null reply: transact returns without waiting for the
					// receiver to run onFreqChanged, and no reply comes back.
					mRemote.transact(Stub.TRANSACTION_onFreqChanged, _data,
							null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}
	}

	void onFreqChanged(int freq) throws RemoteException;
}
