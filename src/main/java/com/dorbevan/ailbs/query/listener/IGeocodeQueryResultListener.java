/*
 * Carries geocode query results across a Binder boundary: a caller holding a Proxy invokes
 * onSuccess or onError, the Proxy flattens the arguments into a Parcel and sends it one-way, and
 * the Stub subclass in the receiving process unpacks the same fields in the same order before
 * calling its own implementation. asInterface either hands back a same-process Stub directly or
 * wraps a remote binder in a Proxy. The two transaction codes and the field layout must match on
 * both ends.
 */
package com.dorbevan.ailbs.query.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorbevan.ailbs.bean.query.option.GeocodeQueryOption;
import com.dorbevan.ailbs.bean.query.result.GeocodeQueryResult;

/**
 * 目的地查询结果回调接口
 * 
 */
public interface IGeocodeQueryResultListener extends IInterface {

	/**
	 * Receiving side; concrete subclasses supply onSuccess and onError, which run when a matching
	 * transaction arrives.
	 */
	abstract class Stub extends Binder implements IGeocodeQueryResultListener {
		private static final String DESCRIPTOR = "com.dorbevan.ailbs.query.listener.IGeocodeQueryResultListener";
		/**
		 * These are codes 1 and 2, since FIRST_CALL_TRANSACTION is 1; renumbering either one
		 * breaks any sender that still uses the other value.
		 */
		static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface find this object when the
            // caller and the listener share a process.
            this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. A local binder gives the Stub itself, so calls are plain
		 * method calls with no parceling. Any other binder is wrapped in a new Proxy.
		 */
		public static IGeocodeQueryResultListener asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			}
			IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
			if ((localInterface != null)
					&& ((localInterface instanceof IGeocodeQueryResultListener))) {
				return (IGeocodeQueryResultListener) localInterface;
			}
			return new Proxy(iBinder);
		}

		@Override
        public IBinder asBinder() {
			return this;
		}

		@Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
            case TRANSACTION_onSuccess: {
                // Rejects a parcel whose leading token is not DESCRIPTOR before any field is read.
                data.enforceInterface(DESCRIPTOR);
                GeocodeQueryOption option = null;
                // Each object is preceded by a presence int. A 0 means null and nothing follows;
                // any other value means the object's fields follow. These reads must mirror the
                // Proxy's writes exactly.
                if (data.readInt() != 0) {
                    option = GeocodeQueryOption.CREATOR.createFromParcel(data);
                }
                GeocodeQueryResult queryResult = null;
                if (data.readInt() != 0) {
                    queryResult = GeocodeQueryResult.CREATOR.createFromParcel(data);
                }
                this.onSuccess(option, queryResult);
                break;
            }
            case TRANSACTION_onError: {
                data.enforceInterface(DESCRIPTOR);
                GeocodeQueryOption geocodeQueryOption = null;
                if (data.readInt() != 0) {
                    geocodeQueryOption = GeocodeQueryOption.CREATOR.createFromParcel(data);
                }
                int errCode = data.readInt();
                String errMsg = data.readString();
                this.onError(geocodeQueryOption, errCode, errMsg);
                break;
            }

            case IBinder.INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                break;
            }
            default: 
                // Codes not handled here go to Binder, and its answer becomes the return value;
                // handled codes return true.
                result = super.onTransact(code, data, reply, flags);
                break;
            }
            return result;
        }

		private static class Proxy implements IGeocodeQueryResultListener {
			private IBinder mRemote;

			Proxy(IBinder iBinder) {
				mRemote = iBinder;
			}

			@Override
            public IBinder asBinder() {
				return this.mRemote;
			}

            public String getInterfaceDescriptor() {
				return Stub.DESCRIPTOR;
			}

			@Override
            public void onSuccess(GeocodeQueryOption option, GeocodeQueryResult queryResult) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					if (option != null) {
						data.writeInt(1);
						option.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
                    if (queryResult != null) {
                        data.writeInt(1);
                        queryResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
					// With FLAG_ONEWAY and a null reply parcel, the call returns without waiting,
					// and nothing the listener does, including throwing, comes back to the caller.
					mRemote.transact(Stub.TRANSACTION_onSuccess, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					// Recycling in finally returns the parcel to the pool even when writing or
					// transact throws.
					data.recycle();
				}
			}

			@Override
            public void onError(GeocodeQueryOption option, int errCode, String errMsg) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					if (option != null) {
						data.writeInt(1);
						option.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeInt(errCode);
					data.writeString(errMsg);
					mRemote.transact(Stub.TRANSACTION_onError, data, null,
                            IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
		}
	}

	/**
	 * 目的地查询数据返回
	 * 
	 * @param option
	 *            目的地查询option
	 * @param queryResult
	 *            目的地查询结果
	 * @throws RemoteException
	 */
	void onSuccess(GeocodeQueryOption option, GeocodeQueryResult queryResult) throws RemoteException;

	/**
	 * 目的地查询错误数据返回
	 * 
	 * @param option
	 *            目的地查询option
	 * @param errCode
	 *            错误码
	 * @param errMsg
	 *            错误码说明
	 */
	void onError(GeocodeQueryOption option, int errCode, String errMsg) throws RemoteException;
}
