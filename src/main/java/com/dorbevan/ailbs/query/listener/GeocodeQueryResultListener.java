/*
 * Defines the Binder callback contract through which geocode query outcomes reach a listener,
 * possibly in another process. A sender holding a Proxy2 writes the option and the result, or the
 * option, error code and message, into a Parcel and fires a one-way transaction. The receiving
 * Stub's onTransact reads them back in the same order and calls the abstract onGeocodeResult or
 * onGeocodeError that a subclass implements. Both sides must agree on the descriptor string, the
 * transaction codes 1 and 2, and the field order, or the reader misparses the stream.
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
 * Geocode查询结果监听
 */
public interface GeocodeQueryResultListener extends IInterface {

    /**
     * 获取Geocode查询结果回调
     *
     * @param geocodeQueryOption 查询Geocode请求参数
     * @param geocodeQueryResult 查询结果
     */
    void onGeocodeResult(GeocodeQueryOption geocodeQueryOption, GeocodeQueryResult geocodeQueryResult) throws RemoteException;

    /**
     * 获取Geocode查询错误回调
     *
     * @param geocodeQueryOption 查询Geocode请求参数
     * @param rcode              错误代码
     * @param msg                错误描述
     */
    void onGeocodeError(GeocodeQueryOption geocodeQueryOption, int rcode, String msg) throws RemoteException;

    public abstract class Stub extends Binder implements GeocodeQueryResultListener {

        public Stub() {
        }

        /**
         * Returns null for a null binder; otherwise it uses a local listener if the binder reports
         * one for the descriptor, and else wraps the binder in a new Proxy2 so calls are sent as
         * transactions.
         */
        public static GeocodeQueryResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iInterface = obj.queryLocalInterface("com.dorbevan.ailbs.query.listener.IGeocodeQueryResultListener");
                // The instanceof test keeps an unrelated local object registered under the same
                // descriptor from being cast to this type.
                return iInterface != null && iInterface instanceof GeocodeQueryResultListener ? (GeocodeQueryResultListener) iInterface : new Proxy2(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            GeocodeQueryOption option;
            switch (code) {
                // Code 1 mirrors Proxy2.onGeocodeResult: the token, then flag and option, then
                // flag and result, read in the order they were written.
                case 1:
                    // enforceInterface throws SecurityException when the sender's token differs
                    // from this descriptor, so no field is read from a mismatched parcel.
                    data.enforceInterface("com.dorbevan.ailbs.query.listener.IGeocodeQueryResultListener");
                    option = null;
                    // A zero flag means the sender passed null, so option stays null and no option
                    // fields follow in the parcel.
                    if (data.readInt() != 0) {
                        option = GeocodeQueryOption.CREATOR.createFromParcel(data);
                    }

                    GeocodeQueryResult result = null;
                    if (data.readInt() != 0) {
                        result = GeocodeQueryResult.CREATOR.createFromParcel(data);
                    }

                    this.onGeocodeResult(option, result);
                    return true;
                // Code 2 carries the option, then the error code, then the message; nothing goes
                // into reply because the proxy sends these calls one-way.
                case 2:
                    data.enforceInterface("com.dorbevan.ailbs.query.listener.IGeocodeQueryResultListener");
                    option = null;
                    if (data.readInt() != 0) {
                        option = GeocodeQueryOption.CREATOR.createFromParcel(data);
                    }

                    int rcode = data.readInt();
                    String msg = data.readString();
                    this.onGeocodeError(option, rcode, msg);
                    return true;
                // 1598968902 is IBinder.INTERFACE_TRANSACTION, the framework's descriptor query,
                // answered with the descriptor string.
                case 1598968902:
                    reply.writeString("com.dorbevan.ailbs.query.listener.IGeocodeQueryResultListener");
                    return true;
                default:
                    // Any other code is left to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy2 implements GeocodeQueryResultListener {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onGeocodeResult(GeocodeQueryOption geocodeQueryOption, GeocodeQueryResult geocodeQueryResult) throws RemoteException {
                // Parcel.obtain takes a pooled parcel; the finally block recycles it even if
                // writing or transact throws.
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorbevan.ailbs.query.listener.IGeocodeQueryResultListener");
                    // Each nullable object is preceded by an int flag, 1 for present and 0 for
                    // null, matching the checks in onTransact.
                    if (geocodeQueryOption != null) {
                        _data.writeInt(1);
                        geocodeQueryOption.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (geocodeQueryResult != null) {
                        _data.writeInt(1);
                        geocodeQueryResult.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Flag 1 is IBinder.FLAG_ONEWAY: transact returns without waiting for the
                    // listener, so no reply parcel is passed.
                    this.remote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            @Override
            public void onGeocodeError(GeocodeQueryOption geocodeQueryOption, int rcode, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorbevan.ailbs.query.listener.IGeocodeQueryResultListener");
                    if (geocodeQueryOption != null) {
                        _data.writeInt(1);
                        geocodeQueryOption.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // rcode and msg follow the option with no flag, so the reader takes them by
                    // position; writeString also accepts a null msg.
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
