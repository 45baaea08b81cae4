/*
 * A hand-written Binder interface with one one-way call, onResponse(int). A Stub subclass is the
 * receiving side: its constructor attaches it under the descriptor, and onTransact unpacks the int
 * and calls onResponse. The Proxy is the sending side: it writes the descriptor token and the int,
 * then transacts with FLAG_ONEWAY, so the caller does not wait for the receiver. asInterface picks
 * between the local object and a Proxy.
 */
package com.dorbevan.aicore.bluetooth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICommRespCallback extends IInterface
{
    void onResponse( int value )throws RemoteException;

    abstract class Stub extends Binder implements ICommRespCallback
    {
        private static final String DESCRIPTOR                 = "com.dorbevan.aicore.bluetooth.ICommRespCallback";
        /**
         * The first user transaction code. The Proxy sends the same constant.
         */
        static final         int    TRANSACTION_onResponse     = FIRST_CALL_TRANSACTION + 0;

        public Stub()
        {
            // Registering under DESCRIPTOR lets queryLocalInterface find this object, so
            // asInterface in the same process returns it directly instead of a Proxy.
            this.attachInterface( this, DESCRIPTOR );
        }

        public static ICommRespCallback asInterface( IBinder obj )
        {
            if ( ( obj == null ) )
            {
                return null;
            }
            IInterface iin = obj.queryLocalInterface( "com.dorbevan.aicore.bluetooth.ICommRespCallback" );
            if ( ( ( iin != null ) && ( iin instanceof ICommRespCallback ) ) )
            {
                return (ICommRespCallback) iin;
            }
            return new Proxy( obj );
        }


        @Override
        public boolean onTransact( int code, Parcel data, Parcel reply, int flags ) throws RemoteException
        {
            switch ( code )
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString( DESCRIPTOR );
                    return true;
                }
                case TRANSACTION_onResponse:
                {
                    data.enforceInterface( DESCRIPTOR );
                    int _arg0;
                    _arg0 = data.readInt();
                    // No writeNoException follows, because the call is one-way and the Proxy
                    // passes no reply parcel.
                    this.onResponse( _arg0 );
                    return true;
                }
                default:
                {
                    return super.onTransact( code, data, reply, flags );
                }
            }
        }

        @Override
        public IBinder asBinder()
        {
            // The Stub is its own binder, so it can be handed across processes as is.
            return this;
        }

        private static class Proxy implements ICommRespCallback
        {
            private IBinder remote;

            Proxy( IBinder remote )
            {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return remote;
            }

            @Override
            public void onResponse( int value ) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken( DESCRIPTOR );
                    _data.writeInt( value );
                    // FLAG_ONEWAY makes transact return without waiting, so the remote method's
                    // exceptions never reach this caller. The reply is null because nothing comes
                    // back.
                    remote.transact( TRANSACTION_onResponse, _data, null, IBinder.FLAG_ONEWAY );
                }
                finally
                {
                    _data.recycle();
                }
            }
        }
    }
}
