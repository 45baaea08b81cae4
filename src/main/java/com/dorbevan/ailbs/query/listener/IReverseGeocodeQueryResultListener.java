/*
 * Returns reverse-geocode outcomes across processes through Binder: a ReverseGeocodeQueryOption
 * with either a ReverseGeocodeQueryResult or an error code and message. A caller obtains an
 * implementation from asInterface, which gives either the local Stub or a Proxy, and invokes
 * onSuccess or onError. The Proxy serialises the arguments and sends a one-way transaction, whose
 * code selects the branch that the Stub's onTransact decodes. No state is shared beyond the remote
 * binder each Proxy holds.
 */
package com.dorbevan.ailbs.query.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorbevan.ailbs.bean.query.option.ReverseGeocodeQueryOption;
import com.dorbevan.ailbs.bean.query.result.ReverseGeocodeQueryResult;

/**
 * 地址描述查询结果回调接口
 * 
 */
public interface IReverseGeocodeQueryResultListener extends IInterface {

	abstract class Stub extends Binder implements IReverseGeocodeQueryResultListener {
		/**
		 * Written as the first item of every parcel and checked on arrival, so both ends must use
		 * this exact string.
		 */
		private static final String DESCRIPTOR = "com.dorbevan.ailbs.query.listener.IReverseGeocodeQueryResultListener";
		static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
            this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder yields null, a binder in this process yields the Stub itself with no
		 * parceling, and anything else is wrapped in a new Proxy.
		 */
		public static IReverseGeocodeQueryResultListener asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			}
			IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
			if ((localInterface != null)
					&& ((localInterface instanceof IReverseGeocodeQueryResultListener))) {
				return (IReverseGeocodeQueryResultListener) localInterface;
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
                data.enforceInterface(DESCRIPTOR);
                ReverseGeocodeQueryOption option = null;
                // The option flag and option must be read before the result flag because the Proxy
                // writes them in that order.
                if (data.readInt() != 0) {
                    option = ReverseGeocodeQueryOption.CREATOR.createFromParcel(data);
                }
                ReverseGeocodeQueryResult queryResult = null;
                if (data.readInt() != 0) {
                    queryResult = ReverseGeocodeQueryResult.CREATOR.createFromParcel(data);
                }
                this.onSuccess(option, queryResult);
                break;
            }
            // Error branch layout: the option block, then errCode as an int, then errMsg as a
            // string.
            case TRANSACTION_onError: {
                data.enforceInterface(DESCRIPTOR);
                ReverseGeocodeQueryOption reverseGeocodeQueryOption = null;
                if (data.readInt() != 0) {
                    reverseGeocodeQueryOption = ReverseGeocodeQueryOption.CREATOR.createFromParcel(data);
                }
                int errCode = data.readInt();
                String errMsg = data.readString();
                this.onError(reverseGeocodeQueryOption, errCode, errMsg);
                break;
            }

            case IBinder.INTERFACE_TRANSACTION: {
                // Replies with the descriptor when the framework asks which interface this binder
                // implements.
                reply.writeString(DESCRIPTOR);
                break;
            }
            default:
                // Unknown codes fall through to Binder, whose answer replaces the default true.
                result = super.onTransact(code, data, reply, flags);
                break;
            }
            return result;
        }

		/**
		 * Private, so callers only ever reach it through asInterface.
		 */
		private static class Proxy implements IReverseGeocodeQueryResultListener {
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
            public void onSuccess(ReverseGeocodeQueryOption option, ReverseGeocodeQueryResult queryResult) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					// For a null option and a non-null result, the parcel holds the token, 0, 1
					// and then the result's fields. onTransact then passes null and the rebuilt
					// result.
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
					// Because of FLAG_ONEWAY, transact returns as soon as the call is handed off;
					// a RemoteException still propagates if the remote binder is gone.
					mRemote.transact(Stub.TRANSACTION_onSuccess, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}

			@Override
            public void onError(ReverseGeocodeQueryOption option, int errCode, String errMsg) throws RemoteException {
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
					// Returned to the pool in finally, so a failed write or send does not leak the
					// parcel.
					data.recycle();
				}
			}
		}
	}

	/**
	 * 地址描述查询数据返回
	 *
	 * @param option
	 *            地址描述查询option
	 * @param queryResult
	 *            地址描述查询结果
	 * @throws RemoteException
	 */
    void onSuccess(ReverseGeocodeQueryOption option, ReverseGeocodeQueryResult queryResult) throws RemoteException;

	/**
	 * 地址描述查询错误数据返回
	 * 
	 * @param option
	 *            地址描述查询option
	 * @param errCode
	 *            错误码
	 * @param errMsg
	 *            错误码说明
	 */
	void onError(ReverseGeocodeQueryOption option, int errCode, String errMsg) throws RemoteException;
}
