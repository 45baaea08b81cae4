/*
 * A Parcelable record of one tire reading: a wheel position that may be null, a serial string,
 * status, pressure, flags and a timestamp. writeToParcel writes the fields in a fixed order, and
 * CREATOR rebuilds an object through the protected constructor, which reads them back in that same
 * order. The wheel travels as its enum ordinal, with -1 standing for null. toString shows the
 * wheel name when one is set, otherwise the serial, followed by the pressure.
 */
package com.dorbevan.aicar.tirepressure;

import android.os.Parcel;
import android.os.Parcelable;

public class AITirePressure implements Parcelable
{
    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        // -1 marks a null wheel. The reading constructor maps it back to null.
        dest.writeInt( wheel != null ? wheel.ordinal() : -1 );
        dest.writeString( serial );
        dest.writeInt( status );
        dest.writeInt( pressure );
        // this.flags is the field. The bare name flags here refers to the writeToParcel parameter.
        dest.writeInt( this.flags );
        dest.writeLong( timestamp );
    }

    public enum Wheel
    {
        /**
         * The declaration order sets the ordinals sent over the parcel (FrontLeft 0 through
         * BackRight 3), so reordering these constants changes what both sides read.
         */
        FrontLeft( "左前轮" ), FrontRight( "右前轮" ), BackLeft( "左后轮" ), BackRight( "右后轮" );

        private String mName;

        Wheel( String name )
        {
            this.mName = name;
        }

        public String getName()
        {
            return mName;
        }
    }

    private Wheel             wheel;
    private String            serial;
    private int               status;
    private int               pressure;
    private int               flags;
    private long              timestamp;

    public AITirePressure()
    {

    }

    protected AITirePressure( Parcel in )
    {
        // Reads must follow the exact write order of writeToParcel: int, string, int, int, int,
        // long.
        int tmpWheel = in.readInt();
        // Any value other than -1 indexes values(), so 2 comes back as BackLeft.
        this.wheel = tmpWheel == -1 ? null : Wheel.values()[tmpWheel];
        this.serial = in.readString();
        this.status = in.readInt();
        this.pressure = in.readInt();
        this.flags = in.readInt();
        this.timestamp = in.readLong();
    }


    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder( "" );
        if ( wheel != null )
        {
            sb.append( ", wheel :" ).append( wheel.name() ).append( ", pressure :" );
        }
        else
        {
            sb.append( "serial :" ).append( serial ).append( ", pressure :" );
        }

        sb.append( pressure );

        return sb.toString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<AITirePressure> CREATOR = new Creator<AITirePressure>()
    {
        @Override
        public AITirePressure createFromParcel( Parcel source )
        {
            return new AITirePressure( source );
        }

        @Override
        public AITirePressure[] newArray( int size )
        {
            return new AITirePressure[size];
        }
    };
}
