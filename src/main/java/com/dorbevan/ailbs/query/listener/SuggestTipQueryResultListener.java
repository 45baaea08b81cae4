/*
 * Defines the Binder callback contract through which suggestion tip query outcomes reach a
 * listener, which may sit in another process. A Proxy2 around the listener's binder writes the tip
 * option and either the tip result or an error code and message into a Parcel and sends it
 * one-way. The listener's Stub.onTransact reads those values back in order and dispatches to
 * onSuggestTipResult or onSuggestTipError, both left to a subclass. Descriptor string, transaction
 * codes 1 and 2 and field order must stay identical on both sides or the stream is misread.
 */
package com.dorbevan.ailbs.query.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorbevan.ailbs.bean.query.option.SuggestTipQueryOption;
import com.dorbevan.ailbs.bean.query.result.SuggestTipQueryResult;

/**
 * 推荐提示（tip）查询结果监听
 */

public interface SuggestTipQueryResultListener extends IInterface {

    /**
     * 获取推荐提示（tip）查询结果回调
     *
     * @param suggestTipQueryOption 查询推荐提示（tip）请求参数
     * @param suggestTipQueryResult 查询推荐提示（tip）结果
     */

    void onSuggestTipResult(SuggestTipQueryOption suggestTipQueryOption, SuggestTipQueryResult suggestTipQueryResult) throws RemoteException;

    /**
     * 获取推荐提示（tip）查询结果错误回调
     *
     * @param suggestTipQueryOption 查询推荐提示（tip）请求参数
     * @param rcode                 错误代码
     */

    void onSuggestTipError(SuggestTipQueryOption suggestTipQueryOption, int rcode, String msg) throws RemoteException;

    public abstract class Stub extends Binder implements SuggestTipQueryResultListener {

        public Stub() {
            // The descriptor registered here is what queryLocalInterface matches, so a
            // same-process asInterface call returns this object itself.
            this.attachInterface(this, "com.dorbevan.ailbs.query.listener.ISuggestTipQueryResultListener");
        }

        /**
         * For null it returns null; when the binder holds a local SuggestTipQueryResultListener
         * under the descriptor that object is used, otherwise a new Proxy2 sends calls as
         * transactions.
         */
        public static SuggestTipQueryResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iInterface = obj.queryLocalInterface("com.dorbevan.ailbs.query.listener.ISuggestTipQueryResultListener");
                return iInterface != null && iInterface instanceof SuggestTipQueryResultListener ? (SuggestTipQueryResultListener) iInterface : new Proxy2(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            SuggestTipQueryOption option;
            switch (code) {
                // Code 1 delivers a result: presence flag and option, then presence flag and tip
                // result, then the result callback.
                case 1:
                    // If the token written by the sender is not this descriptor, enforceInterface
                    // throws SecurityException and the call is not dispatched.
                    data.enforceInterface("com.dorbevan.ailbs.query.listener.ISuggestTipQueryResultListener");
                    option = null;
                    // A zero flag marks a null option, and the parcel then holds no option data
                    // before the next flag.
                    if (data.readInt() != 0) {
                        option = SuggestTipQueryOption.CREATOR.createFromParcel(data);
                    }

                    SuggestTipQueryResult result = null;
                    if (data.readInt() != 0) {
                        result = SuggestTipQueryResult.CREATOR.createFromParcel(data);
                    }

                    this.onSuggestTipResult(option, result);
                    return true;
                // Code 2 delivers an error: option, then error code, then message, with nothing
                // written to reply.
                case 2:
                    data.enforceInterface("com.dorbevan.ailbs.query.listener.ISuggestTipQueryResultListener");
                    option = null;
                    if (data.readInt() != 0) {
                        option = SuggestTipQueryOption.CREATOR.createFromParcel(data);
                    }

                    int rcode = data.readInt();
                    String msg = data.readString();
                    this.onSuggestTipError(option, rcode, msg);
                    return true;
                // 1598968902 is IBinder.INTERFACE_TRANSACTION; writing the descriptor to reply
                // lets a caller learn which interface this binder serves.
                case 1598968902:
                    reply.writeString("com.dorbevan.ailbs.query.listener.ISuggestTipQueryResultListener");
                    return true;
                default:
                    // All other codes are left to Binder.onTransact.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Sending side of the contract; each listener method becomes a transaction on the one
         * binder it holds.
         */
        private static class Proxy2 implements SuggestTipQueryResultListener {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onSuggestTipResult(SuggestTipQueryOption suggestTipQueryOption, SuggestTipQueryResult suggestTipQueryResult) throws RemoteException {
                // Parcel.obtain takes a parcel from a pool, and the finally block recycles it even
                // if a write or transact throws.
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorbevan.ailbs.query.listener.ISuggestTipQueryResultListener");
                    // The int written first, 1 for present or 0 for null, is the flag onTransact
                    // checks before it builds the object.
                    if (suggestTipQueryOption != null) {
                        _data.writeInt(1);
                        suggestTipQueryOption.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (suggestTipQueryResult != null) {
                        _data.writeInt(1);
                        suggestTipQueryResult.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Flag value 1 is IBinder.FLAG_ONEWAY, so the call does not block while the
                    // listener runs and needs no reply parcel.
                    this.remote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            @Override
            public void onSuggestTipError(SuggestTipQueryOption suggestTipQueryOption, int rcode, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorbevan.ailbs.query.listener.ISuggestTipQueryResultListener");
                    if (suggestTipQueryOption != null) {
                        _data.writeInt(1);
                        suggestTipQueryOption.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // rcode and msg carry no presence flag and are read back by position, so their
                    // order after the option is fixed; a null msg is accepted by writeString.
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
