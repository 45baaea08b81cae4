/*
 * Defines the Binder callback contract that delivers POI keyword search outcomes to a listener,
 * which may live in another process. On the sending side Proxy2 writes the query option and either
 * the result or an error code and message into a Parcel and sends it one-way. On the receiving
 * side Stub.onTransact reads the same fields in the same order and calls onPoiKeywordResult or
 * onPoiKeywordError, which a subclass supplies. The descriptor string, the transaction codes 1 and
 * 2 and the field order form the wire format both sides must share.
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
 * Poi关键字搜索结果回调监听
 */

public interface PoiKeywordQueryResultListener extends IInterface {

    /**
     * 获取Poi查询结果回调
     *
     * @param poiQueryOption 查询参数对象
     * @param poiQueryResult poi查询结果
     */

    void onPoiKeywordResult(PoiQueryOption poiQueryOption, PoiQueryResult poiQueryResult) throws RemoteException;

    /**
     * 获取Poi查询结果错误回调
     *
     * @param poiQueryOption 查询参数对象
     * @param rcode          错误代码
     */

    void onPoiKeywordError(PoiQueryOption poiQueryOption, int rcode, String msg) throws RemoteException;

    public abstract class Stub extends Binder implements PoiKeywordQueryResultListener {

        /**
         * attachInterface registers this object under the descriptor, so asInterface in the same
         * process gets it back from queryLocalInterface and calls it directly instead of wrapping
         * it in Proxy2.
         */
        public Stub() {
            this.attachInterface(this, "com.dorbevan.ailbs.query.listener.IPoiKeywordQueryResultListener");
        }

        /**
         * Null in gives null out; a local listener found for the descriptor is returned as is, and
         * any other binder is wrapped in a fresh Proxy2.
         */
        public static PoiKeywordQueryResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iInterface = obj.queryLocalInterface("com.dorbevan.ailbs.query.listener.IPoiKeywordQueryResultListener");
                return iInterface != null && iInterface instanceof PoiKeywordQueryResultListener ? (PoiKeywordQueryResultListener) iInterface : new Proxy2(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            PoiQueryOption option;
            switch (code) {
                // Code 1 is the result callback: token, flag and option, flag and result, in that
                // order.
                case 1:
                    // A token that differs from this descriptor makes enforceInterface throw
                    // SecurityException before any field is read.
                    data.enforceInterface("com.dorbevan.ailbs.query.listener.IPoiKeywordQueryResultListener");
                    option = null;
                    // Flag 0 stands for a null option, and then no option data follows in the
                    // parcel.
                    if (data.readInt() != 0) {
                        option = PoiQueryOption.CREATOR.createFromParcel(data);
                    }

                    PoiQueryResult result = null;
                    if (data.readInt() != 0) {
                        result = PoiQueryResult.CREATOR.createFromParcel(data);
                    }

                    this.onPoiKeywordResult(option, result);
                    return true;
                // Code 2 is the error callback: option, then error code, then message, with no
                // reply written.
                case 2:
                    data.enforceInterface("com.dorbevan.ailbs.query.listener.IPoiKeywordQueryResultListener");
                    option = null;
                    if (data.readInt() != 0) {
                        option = PoiQueryOption.CREATOR.createFromParcel(data);
                    }

                    int rcode = data.readInt();
                    String msg = data.readString();
                    this.onPoiKeywordError(option, rcode, msg);
                    return true;
                // 1598968902 is IBinder.INTERFACE_TRANSACTION; the reply carries the descriptor so
                // callers can check what this binder implements.
                case 1598968902:
                    reply.writeString("com.dorbevan.ailbs.query.listener.IPoiKeywordQueryResultListener");
                    return true;
                default:
                    // Codes not listed here are left to Binder.onTransact.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Holds the remote binder and turns each listener call into a transaction on it.
         */
        private static class Proxy2 implements PoiKeywordQueryResultListener {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onPoiKeywordResult(PoiQueryOption poiQueryOption, PoiQueryResult poiQueryResult) throws RemoteException {
                // The parcel comes from a pool and must be recycled, which the finally block does
                // even if transact throws.
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorbevan.ailbs.query.listener.IPoiKeywordQueryResultListener");
                    // A leading 1 or 0 marks whether the object follows, the same flag onTransact
                    // tests.
                    if (poiQueryOption != null) {
                        _data.writeInt(1);
                        poiQueryOption.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (poiQueryResult != null) {
                        _data.writeInt(1);
                        poiQueryResult.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // The final 1 is IBinder.FLAG_ONEWAY, so this returns without waiting for the
                    // listener and passes no reply parcel.
                    this.remote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            @Override
            public void onPoiKeywordError(PoiQueryOption poiQueryOption, int rcode, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorbevan.ailbs.query.listener.IPoiKeywordQueryResultListener");
                    if (poiQueryOption != null) {
                        _data.writeInt(1);
                        poiQueryOption.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // The error code and message are read by position after the option, so this
                    // order must match onTransact.
                    _data.writeInt(rcode);
                    _data.writeString(msg);
                    this.remote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }
        }
    }
}
