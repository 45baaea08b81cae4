/*
 * Defines the Binder callback contract for nearby POI search outcomes, so a listener in another
 * process can receive them. A Proxy2 around the remote binder writes the nearby option together
 * with either the POI result or an error code and message into a Parcel and sends it without
 * waiting. Stub.onTransact on the listener side reads the fields back in that order and calls
 * onPoiNearbyResult or onPoiNearbyError, both supplied by a subclass. Proxy and stub share the
 * descriptor string, transaction codes 1 and 2 and field order.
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
 * 周边搜索结果监听
 */

public interface PoiNearbyQueryResultListener extends IInterface {

    /**
     * 获取周边搜索结果回调
     *
     * @param nearbyQueryOption 周边搜索请求参数
     */
    void onPoiNearbyResult(PoiNearbyQueryOption nearbyQueryOption, PoiQueryResult poiQueryResult) throws RemoteException;

    /**
     * 获取周边搜索结果错误回调
     *
     * @param nearbyQueryOption 周边搜索请求参数
     * @param rcode             错误代码
     */
    void onPoiNearbyError(PoiNearbyQueryOption nearbyQueryOption, int rcode, String msg) throws RemoteException;

    public abstract class Stub extends Binder implements PoiNearbyQueryResultListener {

        public Stub() {
            // Registering this object under the descriptor lets asInterface find it locally in the
            // same process and skip parceling.
            this.attachInterface(this, "com.dorbevan.ailbs.query.listener.IPoiNearbyQueryResultListener");
        }

        /**
         * Returns null for a null binder, the local listener when queryLocalInterface yields one
         * of this type, and otherwise a new Proxy2 around the binder.
         */
        public static PoiNearbyQueryResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iInterface = obj.queryLocalInterface("com.dorbevan.ailbs.query.listener.IPoiNearbyQueryResultListener");
                return iInterface != null && iInterface instanceof PoiNearbyQueryResultListener ? (PoiNearbyQueryResultListener) iInterface : new Proxy2(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            PoiNearbyQueryOption option;
            switch (code) {
                // Code 1 reads the nearby option and the POI result, each after its presence flag,
                // then invokes the result callback.
                case 1:
                    // The sender's interface token must equal this descriptor, or enforceInterface
                    // throws SecurityException and nothing is read.
                    data.enforceInterface("com.dorbevan.ailbs.query.listener.IPoiNearbyQueryResultListener");
                    option = null;
                    // A flag of 0 means null was sent and no option fields follow.
                    if (data.readInt() != 0) {
                        option = PoiNearbyQueryOption.CREATOR.createFromParcel(data);
                    }

                    PoiQueryResult result = null;
                    if (data.readInt() != 0) {
                        result = PoiQueryResult.CREATOR.createFromParcel(data);
                    }

                    this.onPoiNearbyResult(option, result);
                    return true;
                // Code 2 reads the option, then the int error code, then the message string; the
                // reply stays empty since the call is one-way.
                case 2:
                    data.enforceInterface("com.dorbevan.ailbs.query.listener.IPoiNearbyQueryResultListener");
                    option = null;
                    if (data.readInt() != 0) {
                        option = PoiNearbyQueryOption.CREATOR.createFromParcel(data);
                    }

                    int rcode = data.readInt();
                    String msg = data.readString();
                    this.onPoiNearbyError(option, rcode, msg);
                    return true;
                // 1598968902 is IBinder.INTERFACE_TRANSACTION; answering it with the descriptor
                // lets callers check what this binder implements.
                case 1598968902:
                    reply.writeString("com.dorbevan.ailbs.query.listener.IPoiNearbyQueryResultListener");
                    return true;
                default:
                    // Anything else falls through to Binder.onTransact.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Sender-side implementation whose only state is the remote binder each call is transacted
         * on.
         */
        private static class Proxy2 implements PoiNearbyQueryResultListener {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onPoiNearbyResult(PoiNearbyQueryOption nearbyQueryOption, PoiQueryResult poiQueryResult) throws RemoteException {
                // Parcel.obtain reuses a pooled parcel; recycle in finally hands it back whether
                // or not transact throws.
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorbevan.ailbs.query.listener.IPoiNearbyQueryResultListener");
                    // The 1 or 0 flag written before each object is how onTransact tells a null
                    // argument from a present one.
                    if (nearbyQueryOption != null) {
                        _data.writeInt(1);
                        nearbyQueryOption.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (poiQueryResult != null) {
                        _data.writeInt(1);
                        poiQueryResult.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // With IBinder.FLAG_ONEWAY (1) the call does not block on the listener and no
                    // reply parcel is used.
                    this.remote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            @Override
            public void onPoiNearbyError(PoiNearbyQueryOption nearbyQueryOption, int rcode, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorbevan.ailbs.query.listener.IPoiNearbyQueryResultListener");
                    if (nearbyQueryOption != null) {
                        _data.writeInt(1);
                        nearbyQueryOption.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // No presence flag precedes rcode and msg; they are positional, and a null msg
                    // is allowed by writeString.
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
