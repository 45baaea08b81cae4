/*
 * Defines a location callback that can be invoked across processes through Android Binder. Stub is
 * the receiving side: it reads an incoming transaction and calls the method matching its code.
 * Proxy2 is the sending side: it packs the arguments into a Parcel and sends them to a remote
 * binder. Code 1 carries onLocation, 2 carries onStatus and 3 carries onError, so both sides must
 * agree on these codes, on the descriptor and on the order in which fields are written and read.
 */
package com.dorbevan.ailbs.location.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorbevan.ailbs.bean.AILocation;

public interface AILocationListener extends IInterface {

	abstract class Stub extends Binder implements AILocationListener {

		private static class Proxy2 implements AILocationListener {

			private IBinder remote;

			Proxy2(final IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void onError(final int error) throws RemoteException {
				final Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(error);
					// Flag 1 is one-way, so the call returns without waiting and no reply Parcel
					// is needed.
					this.remote.transact(3, _data, null, 1);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onLocation(final AILocation location) throws RemoteException {
				final Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A leading int marks presence: 0 means null, while 1 means an AILocation
					// follows, and the stub checks it before creating one.
					if (location != null) {
						_data.writeInt(1);
						location.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					this.remote.transact(1, _data, null, 1);
				} finally {
					_data.recycle();
				}

			}

			@Override
			public void onStatus(final int status) throws RemoteException {
				final Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(status);
					this.remote.transact(2, _data, null, 1);
				} finally {
					_data.recycle();
				}
			}
		}

		private static final String DESCRIPTOR = "com.dorbevan.ailbs.location.listener.IAILocationListener";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static AILocationListener asInterface(final IBinder obj) {
			if (obj == null) {
				return null;
			}
			final IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// Inside the same process the local object is called directly; otherwise calls go
			// through a Proxy2.
			return iin != null && iin instanceof AILocationListener ? (AILocationListener) iin : new Proxy2(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case 1:
				data.enforceInterface(DESCRIPTOR);
				final AILocation _arg0;
				if (data.readInt() != 0) {
					_arg0 = AILocation.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				onLocation(_arg0);
				return true;
			case 2:
				data.enforceInterface(DESCRIPTOR);
				final int _arg1 = data.readInt();
				onStatus(_arg1);
				return true;
			case 3:
				data.enforceInterface(DESCRIPTOR);
				final int _arg2 = data.readInt();
				onError(_arg2);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}
	}

	public void onError(int error) throws RemoteException;

	public void onLocation(AILocation location) throws RemoteException;

	public void onStatus(int status) throws RemoteException;

}
