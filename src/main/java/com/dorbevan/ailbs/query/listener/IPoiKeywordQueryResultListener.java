/*
 * Delivers POI keyword search outcomes from one process to another over Binder. A call on the
 * interface reaches the Proxy, which writes an interface token, a nullable option and either a
 * nullable result or an error code and message into a Parcel, then fires a one-way transaction.
 * The Stub's onTransact checks the token, rebuilds the arguments through each type's CREATOR and
 * dispatches to the subclass. asInterface returns the Stub directly or a Proxy, depending on
 * whether the binder lives in the caller's process.
 */
package com.dorbevan.ailbs.query.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorbevan.ailbs.bean.query.option.PoiQueryOption;
import com.dorbevan.ailbs.bean.query.result.PoiQueryResult;

/**
 * POI关键字查询结果回调接口
 *
 */
public interface IPoiKeywordQueryResultListener extends IInterface {

	abstract class Stub extends Binder implements IPoiKeywordQueryResultListener {
		private static final String DESCRIPTOR = "com.dorbevan.ailbs.query.listener.IPoiKeywordQueryResultListener";
		/**
		 * Both ends identify methods by these codes, so onSuccess is 1 and onError is 2 for Proxy
		 * and Stub alike.
		 */
		static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
            this.attachInterface(this, DESCRIPTOR);
		}

		public static IPoiKeywordQueryResultListener asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			}
			// queryLocalInterface only finds an object in the same process that called
			// attachInterface with this descriptor; the instanceof check guards against a
			// different type registered under it.
			IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
			if ((localInterface != null)
					&& ((localInterface instanceof IPoiKeywordQueryResultListener))) {
				return (IPoiKeywordQueryResultListener) localInterface;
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
					// Throws if the parcel was not written with this interface's token, so a
					// mismatched sender fails before any field is read.
					data.enforceInterface(DESCRIPTOR);
					PoiQueryOption option = null;
					if (data.readInt() != 0) {
						option = PoiQueryOption.CREATOR.createFromParcel(data);
					}
					PoiQueryResult queryResult = null;
					if (data.readInt() != 0) {
						queryResult = PoiQueryResult.CREATOR.createFromParcel(data);
					}
					this.onSuccess(option, queryResult);
					break;
				}
				case TRANSACTION_onError: {
					data.enforceInterface(DESCRIPTOR);
					PoiQueryOption option = null;
					if (data.readInt() != 0) {
						option = PoiQueryOption.CREATOR.createFromParcel(data);
					}
					// errCode and errMsg are read after the option block, matching the Proxy's
					// order; errMsg comes back null if null was written.
					int errCode = data.readInt();
					String errMsg = data.readString();
					this.onError(option, errCode, errMsg);
					break;
				}

				case IBinder.INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					break;
				}
				default:
					result = super.onTransact(code, data, reply, flags);
					break;
			}
			return result;
		}

		private static class Proxy implements IPoiKeywordQueryResultListener {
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
            public void onSuccess(PoiQueryOption option, PoiQueryResult queryResult) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					// For example, a non-null option with a null result writes the token, 1, the
					// option's fields, then 0. The Stub then rebuilds the option and passes null
					// for the result.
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
					// The one-way flag means transact hands off the call and returns; a dead
					// remote can still surface here as a RemoteException.
					mRemote.transact(Stub.TRANSACTION_onSuccess, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}

			@Override
            public void onError(PoiQueryOption option, int errCode, String errMsg) throws RemoteException {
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
					// Released in finally so the pooled parcel goes back whether or not the send
					// succeeds.
					data.recycle();
				}
			}
		}
	}

	/**
	 * POI关键字查询数据返回
	 *
	 * @param option
	 *            POI关键字查询option
	 * @param queryResult
	 *            POI查询结果
	 * @throws RemoteException
	 */
	void onSuccess(PoiQueryOption option, PoiQueryResult queryResult) throws RemoteException;

	/**
	 * POI关键字查询错误数据返回
	 *
	 * @param option
	 *            POI查询option
	 * @param errCode
	 *            错误码
	 * @param errMsg
	 *            错误码说明
	 */
	void onError(PoiQueryOption option, int errCode, String errMsg) throws RemoteException;
}
