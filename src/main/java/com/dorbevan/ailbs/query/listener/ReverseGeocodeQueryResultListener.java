/*
 * Defines the Binder callback contract that carries reverse geocode query outcomes to a listener,
 * possibly in another process. Proxy2 writes the reverse geocode option and either the result or
 * an error code and message into a Parcel and sends it as a one-way transaction. Stub.onTransact
 * on the receiving side reads the same values in the same order and calls onReverseGeocodeResult
 * or onReverseGeocodeError, which a subclass implements. The descriptor string, the transaction
 * codes 1 and 2 and the order of fields are the wire format, so a change on one side needs the
 * same change on the other.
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
 * 逆Geocode查询结果监听
 */

public interface ReverseGeocodeQueryResultListener extends IInterface {

    /**
     * 获取逆Geocode查询结果回调
     *
     * @param regeocodeQueryOption 查询逆Geocode请求参数
     * @param regeocodeResult      逆Geocode查询结果
     */

    void onReverseGeocodeResult(ReverseGeocodeQueryOption regeocodeQueryOption, ReverseGeocodeQueryResult regeocodeResult) throws RemoteException;

    /**
     * 获取逆Geocode查询错误回调
     *
     * @param regeocodeQueryOption 查询逆Geocode请求参数
     * @param rcode                错误代码
     */

    void onReverseGeocodeError(ReverseGeocodeQueryOption regeocodeQueryOption, int rcode, String msg) throws RemoteException;

    public abstract class Stub extends Binder implements ReverseGeocodeQueryResultListener {

        public Stub() {
            // Attaching this object under the descriptor makes queryLocalInterface return it in
            // the same process, so asInterface can call it directly without a Proxy2.
            this.attachInterface(this, "com.dorbevan.ailbs.query.listener.IReverseGeocodeQueryResultListener");
        }

        /**
         * A null binder gives null; a binder whose local interface for the descriptor is a
         * ReverseGeocodeQueryResultListener is used directly; any other binder is wrapped in a new
         * Proxy2.
         */
        public static ReverseGeocodeQueryResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iInterface = obj.queryLocalInterface("com.dorbevan.ailbs.query.listener.IReverseGeocodeQueryResultListener");
                return iInterface != null && iInterface instanceof ReverseGeocodeQueryResultListener ? (ReverseGeocodeQueryResultListener) iInterface : new Proxy2(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            ReverseGeocodeQueryOption option;
            switch (code) {
                // Code 1 is produced by Proxy2.onReverseGeocodeResult and is read as token, flag
                // and option, flag and result.
                case 1:
                    // enforceInterface compares the sender's token with this descriptor and throws
                    // SecurityException on a mismatch, before any field is read.
                    data.enforceInterface("com.dorbevan.ailbs.query.listener.IReverseGeocodeQueryResultListener");
                    option = null;
                    // Flag 0 means the option was null when sent, so option stays null and the
                    // next int read is the result flag.
                    if (data.readInt() != 0) {
                        option = ReverseGeocodeQueryOption.CREATOR.createFromParcel(data);
                    }

                    ReverseGeocodeQueryResult result = null;
                    if (data.readInt() != 0) {
                        result = ReverseGeocodeQueryResult.CREATOR.createFromParcel(data);
                    }

                    this.onReverseGeocodeResult(option, result);
                    return true;
                // Code 2 is produced by Proxy2.onReverseGeocodeError and is read as option, error
                // code, message; no reply is written because the sender does not wait for one.
                case 2:
                    data.enforceInterface("com.dorbevan.ailbs.query.listener.IReverseGeocodeQueryResultListener");
                    option = null;
                    if (data.readInt() != 0) {
                        option = ReverseGeocodeQueryOption.CREATOR.createFromParcel(data);
                    }

                    int rcode = data.readInt();
                    String msg = data.readString();
                    this.onReverseGeocodeError(option, rcode, msg);
                    return true;
                // 1598968902 is IBinder.INTERFACE_TRANSACTION, the framework's descriptor query;
                // the descriptor is written to reply.
                case 1598968902:
                    reply.writeString("com.dorbevan.ailbs.query.listener.IReverseGeocodeQueryResultListener");
                    return true;
                default:
                    // Any code not handled above goes to Binder.onTransact.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Sender-side implementation that forwards each call to the remote binder as a
         * transaction; it keeps only that binder.
         */
        private static class Proxy2 implements ReverseGeocodeQueryResultListener {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onReverseGeocodeResult(ReverseGeocodeQueryOption regeocodeQueryOption, ReverseGeocodeQueryResult regeocodeResult) throws RemoteException {
                // A pooled parcel is taken here and recycled in finally, so it is returned even
                // when a write or transact throws.
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorbevan.ailbs.query.listener.IReverseGeocodeQueryResultListener");
                    // Before each nullable object a 1 or 0 is written so the reader knows whether
                    // object data follows.
                    if (regeocodeQueryOption != null) {
                        _data.writeInt(1);
                        regeocodeQueryOption.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (regeocodeResult != null) {
                        _data.writeInt(1);
                        regeocodeResult.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // The trailing 1 is IBinder.FLAG_ONEWAY: transact returns at once without
                    // waiting for the listener, and the reply parcel is null.
                    this.remote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            @Override
            public void onReverseGeocodeError(ReverseGeocodeQueryOption regeocodeQueryOption, int rcode, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorbevan.ailbs.query.listener.IReverseGeocodeQueryResultListener");
                    if (regeocodeQueryOption != null) {
                        _data.writeInt(1);
                        regeocodeQueryOption.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // The code and message follow the option without flags and are read back by
                    // position; writeString also takes a null message.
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
