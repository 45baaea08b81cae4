/*
 * Relays nearby-POI search outcomes between processes over Binder. On success it pairs a
 * PoiNearbyQueryOption with a PoiQueryResult; on failure it pairs the option with an error code
 * and message. The Proxy and the Stub are the two ends of one wire format: the Proxy encodes the
 * arguments into a Parcel in a fixed order and sends it without waiting. The Stub decodes them in
 * that same order before calling the abstract methods a subclass supplies. Changing the order or
 * type of any write on one side without the other corrupts every later read.
 */
package com.dorbevan.ailbs.query.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorbevan.ailbs.bean.query.option.PoiNearbyQueryOption;
import com.dorbevan.ailbs.bean.query.result.PoiQueryResult;

/**
 * POI周边查询结果回调接口
 *
 */
public interface IPoiNearbyQueryResultListener extends IInterface {

	abstract class Stub extends Binder implements IPoiNearbyQueryResultListener {
		private static final String DESCRIPTOR = "com.dorbevan.ailbs.query.listener.IPoiNearbyQueryResultListener";
		static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
            this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A same-process caller gets this very object back, so callbacks run synchronously on the
		 * calling thread. Otherwise calls go through a Proxy and arrive on a Binder thread of the
		 * receiving process.
		 */
		public static IPoiNearbyQueryResultListener asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			}
			IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
			if ((localInterface != null)
					&& ((localInterface instanceof IPoiNearbyQueryResultListener))) {
				return (IPoiNearbyQueryResultListener) localInterface;
			}
			return new Proxy(iBinder);
		}

		@Override
        public IBinder asBinder() {
			// Returning the Stub itself lets the listener be handed out as its own binder.
			return this;
		}

		@Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
            case TRANSACTION_onSuccess: {
                data.enforceInterface(DESCRIPTOR);
                PoiNearbyQueryOption option = null;
                // A nonzero flag means the sender wrote an option; zero leaves it null without
                // consuming more data.
                if (data.readInt() != 0) {
                    option = PoiNearbyQueryOption.CREATOR.createFromParcel(data);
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
                PoiNearbyQueryOption option = null;
                if (data.readInt() != 0) {
                    option = PoiNearbyQueryOption.CREATOR.createFromParcel(data);
                }
                int errCode = data.readInt();
                String errMsg = data.readString();
                this.onError(option, errCode, errMsg);
                break;
            }

            // Lets the framework learn which interface this binder implements.
            case IBinder.INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                break;
            }
            default:
                // Any other code is left to Binder's default handling, and its result is returned
                // instead of true.
                result = super.onTransact(code, data, reply, flags);
                break;
            }
            return result;
        }

		private static class Proxy implements IPoiNearbyQueryResultListener {
			private IBinder mRemote;

			Proxy(IBinder iBinder) {
				mRemote = iBinder;
			}

			@Override
            public IBinder asBinder() {
				// Returns the remote binder rather than the Proxy, so code that passes this
				// listener on hands over the underlying object.
				return this.mRemote;
			}

            public String getInterfaceDescriptor() {
				return Stub.DESCRIPTOR;
			}

			@Override
            public void onSuccess(PoiNearbyQueryOption option, PoiQueryResult queryResult) throws RemoteException {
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
					// No reply parcel is requested because the call is one-way; the listener's
					// return or exception is never seen here.
					mRemote.transact(Stub.TRANSACTION_onSuccess, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}

			@Override
            public void onError(PoiNearbyQueryOption option, int errCode, String errMsg) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					if (option != null) {
						data.writeInt(1);
						option.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// The error code and message follow the option block in exactly the positions
					// onTransact reads them.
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
	 * POI周边查询数据返回
	 *
	 * @param option
	 *            POI周边查询option
	 * @param queryResult
	 *            POI查询结果
	 * @throws RemoteException
	 */
	void onSuccess(PoiNearbyQueryOption option, PoiQueryResult queryResult) throws RemoteException;


	/**
	 * POI周边查询错误数据返回
	 *
	 * @param option
	 *            POI查询option
	 * @param errCode
	 *            错误码
	 * @param errMsg
	 *            错误码说明
	 */
	void onError(PoiNearbyQueryOption option, int errCode, String errMsg) throws RemoteException;
}
