/*
 * Declares the twelve query-service calls and both ends of their binder wiring: Proxy writes the
 * interface token and the arguments and transacts with FIRST_CALL_TRANSACTION plus the call's
 * index, and Stub.onTransact checks the token, reads the arguments in the same order and calls the
 * implementation. A Parcelable travels as a presence int, 1 or 0, then the object; a listener as a
 * strong binder; a result after the exception status. Indexes 0-4 are the queries, 5-9 send only
 * the token, 10 returns a String and 11 an AILonlat, and both the switch and Proxy fix them by
 * position.
 */
package com.dorbevan.ailbs.query;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.query.option.GeocodeQueryOption;
import com.dorbevan.ailbs.bean.query.option.PoiNearbyQueryOption;
import com.dorbevan.ailbs.bean.query.option.PoiQueryOption;
import com.dorbevan.ailbs.bean.query.option.ReverseGeocodeQueryOption;
import com.dorbevan.ailbs.bean.query.option.SuggestTipQueryOption;
import com.dorbevan.ailbs.query.listener.GeocodeQueryResultListener;
import com.dorbevan.ailbs.query.listener.PoiKeywordQueryResultListener;
import com.dorbevan.ailbs.query.listener.PoiNearbyQueryResultListener;
import com.dorbevan.ailbs.query.listener.ReverseGeocodeQueryResultListener;
import com.dorbevan.ailbs.query.listener.SuggestTipQueryResultListener;

/**
 * Binder contract of the query service (AIQueryService). The query calls take an option, the
 * client's result listener and the QuerySource ordinal; release, pause, resume, destroy and reset
 * cancel the geocode, reverse geocode, keyword, nearby and suggest-tip query in that order.
 */
public interface IRemoteQuery extends IInterface {

    void geocode(GeocodeQueryOption option, GeocodeQueryResultListener listener, int sourceIndex) throws RemoteException;

    void reverseGeocode(ReverseGeocodeQueryOption option, ReverseGeocodeQueryResultListener listener, int sourceIndex) throws RemoteException;

    void poi(PoiQueryOption option, PoiKeywordQueryResultListener listener, int sourceIndex) throws RemoteException;

    void poiNearby(PoiNearbyQueryOption option, PoiNearbyQueryResultListener listener, int sourceIndex) throws RemoteException;

    void suggestTip(SuggestTipQueryOption option, SuggestTipQueryResultListener listener, int sourceIndex) throws RemoteException;

    void release() throws RemoteException;

    void pause() throws RemoteException;

    void resume() throws RemoteException;

    void destroy() throws RemoteException;

    void reset() throws RemoteException;

    String getLonlatString(double lat, double lon) throws RemoteException;

    AILonlat convertLonlat(AILonlat lonlat) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteQuery {
        /**
         * Must match on both ends: every Proxy parcel starts with it and enforceInterface checks
         * it.
         */
        private static final String DESCRIPTOR = "com.dorbevan.ailbs.query.IRemoteQuery";

        public Stub() {
            // Lets queryLocalInterface in asInterface return this stub to a same-process caller.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The stub itself for a binder of this process, else a proxy; null gives null.
         */
        public static IRemoteQuery asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRemoteQuery) {
                return (IRemoteQuery) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Used on both sides: Stub reads arguments with it and Proxy reads the convertLonlat
         * reply. A 0 presence int gives null without touching the creator.
         */
        private static <T> T read(Parcel data, Parcelable.Creator<T> creator) {
            return data.readInt() != 0 ? creator.createFromParcel(data) : null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes past index 11 fall to Binder's own handling; adding a call means raising this
            // bound and adding a case.
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.FIRST_CALL_TRANSACTION + 11) {
                return super.onTransact(code, data, reply, flags);
            }
            // Checked before any argument is read, since the token is the first item in the
            // parcel.
            data.enforceInterface(DESCRIPTOR);
            switch (code - IBinder.FIRST_CALL_TRANSACTION) {
                case 0:
                    // Java evaluates arguments left to right, so these reads take option, binder
                    // and source index in the order Proxy.query writes them.
                    geocode(read(data, GeocodeQueryOption.CREATOR),
                            GeocodeQueryResultListener.Stub.asInterface(data.readStrongBinder()), data.readInt());
                    break;
                case 1:
                    reverseGeocode(read(data, ReverseGeocodeQueryOption.CREATOR),
                            ReverseGeocodeQueryResultListener.Stub.asInterface(data.readStrongBinder()), data.readInt());
                    break;
                case 2:
                    poi(read(data, PoiQueryOption.CREATOR),
                            PoiKeywordQueryResultListener.Stub.asInterface(data.readStrongBinder()), data.readInt());
                    break;
                case 3:
                    poiNearby(read(data, PoiNearbyQueryOption.CREATOR),
                            PoiNearbyQueryResultListener.Stub.asInterface(data.readStrongBinder()), data.readInt());
                    break;
                case 4:
                    suggestTip(read(data, SuggestTipQueryOption.CREATOR),
                            SuggestTipQueryResultListener.Stub.asInterface(data.readStrongBinder()), data.readInt());
                    break;
                case 5:
                    release();
                    break;
                case 6:
                    pause();
                    break;
                case 7:
                    resume();
                    break;
                case 8:
                    destroy();
                    break;
                case 9:
                    reset();
                    break;
                case 10: {
                    // Proxy writes lat before lon, so lat is read first into a local.
                    double lat = data.readDouble();
                    String result = getLonlatString(lat, data.readDouble());
                    // Cases 10 and 11 write the status themselves and return, because it must
                    // precede the result that Proxy reads after readException.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default: {
                    // Only index 11 reaches here, given the range check.
                    AILonlat result = convertLonlat(read(data, AILonlat.CREATOR));
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        // The flag marks the object as a return value; the 1 before it is the
                        // presence int Stub.read expects on the Proxy side.
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Shared status for calls 0-9, which reply with nothing else.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IRemoteQuery {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends one call and returns the reply, its exception status already read.
             */
            private Parcel call(int index, Parcel data) throws RemoteException {
                // data is always recycled here; reply is recycled only on failure, otherwise the
                // caller owns it and must recycle it after reading.
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Writes option as presence int plus body, then the listener's binder (null for no
             * listener), then the source index, matching cases 0-4 of onTransact.
             */
            private void query(int index, Parcelable option, IInterface listener, int sourceIndex) throws RemoteException {
                Parcel data = token();
                if (option != null) {
                    data.writeInt(1);
                    option.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                data.writeInt(sourceIndex);
                // The reply holds only the status, so it is recycled at once.
                call(index, data).recycle();
            }

            private void cancel(int index) throws RemoteException {
                // Index 5-9 calls send the token alone; Stub reads nothing more for them.
                call(index, token()).recycle();
            }

            /**
             * Every request parcel in Proxy starts from here, so the token is the first item of
             * each.
             */
            private static Parcel token() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void geocode(GeocodeQueryOption option, GeocodeQueryResultListener listener, int sourceIndex) throws RemoteException {
                query(0, option, listener, sourceIndex);
            }

            @Override
            public void reverseGeocode(ReverseGeocodeQueryOption option, ReverseGeocodeQueryResultListener listener, int sourceIndex) throws RemoteException {
                query(1, option, listener, sourceIndex);
            }

            @Override
            public void poi(PoiQueryOption option, PoiKeywordQueryResultListener listener, int sourceIndex) throws RemoteException {
                query(2, option, listener, sourceIndex);
            }

            @Override
            public void poiNearby(PoiNearbyQueryOption option, PoiNearbyQueryResultListener listener, int sourceIndex) throws RemoteException {
                query(3, option, listener, sourceIndex);
            }

            @Override
            public void suggestTip(SuggestTipQueryOption option, SuggestTipQueryResultListener listener, int sourceIndex) throws RemoteException {
                query(4, option, listener, sourceIndex);
            }

            @Override
            public void release() throws RemoteException {
                cancel(5);
            }

            @Override
            public void pause() throws RemoteException {
                cancel(6);
            }

            @Override
            public void resume() throws RemoteException {
                cancel(7);
            }

            @Override
            public void destroy() throws RemoteException {
                cancel(8);
            }

            @Override
            public void reset() throws RemoteException {
                cancel(9);
            }

            @Override
            public String getLonlatString(double lat, double lon) throws RemoteException {
                Parcel data = token();
                data.writeDouble(lat);
                data.writeDouble(lon);
                // call recycles data, so it must not be touched after this line.
                Parcel reply = call(10, data);
                try {
                    // A null string written by Stub reads back as null here.
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public AILonlat convertLonlat(AILonlat lonlat) throws RemoteException {
                Parcel data = token();
                if (lonlat != null) {
                    data.writeInt(1);
                    lonlat.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                // For example a null lonlat sends presence int 0, Stub passes null to
                // convertLonlat, and a null result returns as 0, which Stub.read turns into null
                // here.
                Parcel reply = call(11, data);
                try {
                    return Stub.read(reply, AILonlat.CREATOR);
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
