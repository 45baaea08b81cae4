/*
 * A hand-written Binder interface for a tire pressure service with three calls: start, stop, and
 * setPressure (an int plus a string). On the caller side, Stub.asInterface returns either a
 * same-process object or a Proxy. The Proxy writes the interface token and arguments into a Parcel
 * and sends transaction code 1, 2 or 3. On the service side, Stub.onTransact checks the token,
 * reads the arguments in the same order, calls the matching method, and writes an empty exception
 * header into the reply.
 */
package com.dorbevan.aicar.tirepressure;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITirePressureService extends IInterface
{
    void start() throws RemoteException;

    void stop() throws RemoteException;

    /**
     * The Proxy implementation names the string parameter hexData and sends it unchanged.
     */
    void setPressure(int wheelSerial, String pressure) throws RemoteException;

    abstract class Stub extends Binder implements ITirePressureService
    {
        /**
         * Returns null for a null binder. It returns the local object when queryLocalInterface
         * finds one registered under this descriptor, and otherwise wraps the binder in a Proxy so
         * each call goes through transact.
         */
        public static com.dorbevan.aicar.tirepressure.ITirePressureService asInterface( IBinder obj )
        {
            if ( ( obj == null ) )
            {
                return null;
            }
            IInterface iin = obj.queryLocalInterface( "com.dorbevan.aicar.tirepressure.ITirePressureService" );
            if ( ( ( iin != null ) && ( iin instanceof com.dorbevan.aicar.tirepressure.ITirePressureService ) ) )
            {
                return (com.dorbevan.aicar.tirepressure.ITirePressureService) iin;
            }
            return new Proxy( obj );
        }

        @Override
        public boolean onTransact( int code, Parcel data, Parcel reply, int flags ) throws RemoteException
        {
            // The codes 1, 2 and 3 must match the numbers the Proxy passes to transact: 1 is
            // start, 2 is stop, and 3 is setPressure.
            switch ( code )
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString( "com.dorbevan.aicar.tirepressure.ITirePressureService" );
                    return true;
                }
                case 1:
                {
                    // Rejects a parcel whose leading token does not equal the descriptor written
                    // by writeInterfaceToken in the Proxy.
                    data.enforceInterface( "com.dorbevan.aicar.tirepressure.ITirePressureService" );
                    this.start();
                    // Writes the "no exception" header that the Proxy's readException expects
                    // before returning normally.
                    reply.writeNoException();
                    return true;
                }
                case 2:
                {
                    data.enforceInterface( "com.dorbevan.aicar.tirepressure.ITirePressureService" );
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                case 3:
                {
                    data.enforceInterface( "com.dorbevan.aicar.tirepressure.ITirePressureService" );
                    int _arg0;
                    // The int is read before the string because the Proxy writes wheelSerial first
                    // and the string second.
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    this.setPressure( _arg0, _arg1 );
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact( code, data, reply, flags );
        }

        private static class Proxy implements com.dorbevan.aicar.tirepressure.ITirePressureService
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
            public void start() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken( "com.dorbevan.aicar.tirepressure.ITirePressureService" );
                    // Flag 0 makes this a blocking call that returns only after the service's
                    // onTransact has written the reply.
                    remote.transact( 1, _data, _reply, 0 );
                    // Rethrows on this side any exception the service wrote into the reply header.
                    _reply.readException();
                }
                finally
                {
                    // Both pooled parcels are recycled in finally, even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken( "com.dorbevan.aicar.tirepressure.ITirePressureService" );
                    remote.transact( 2, _data, _reply, 0 );
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPressure( int wheelSerial, String hexData ) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken( "com.dorbevan.aicar.tirepressure.ITirePressureService" );
                    data.writeInt( wheelSerial );
                    data.writeString( hexData );
                    remote.transact( 3, data, reply, 0 );
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
