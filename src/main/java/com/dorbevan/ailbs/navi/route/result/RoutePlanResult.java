/*
 * Adds one generic payload of type T to the QueryResult base, read and written through getData and
 * setData, and declares a Parcelable.Creator whose newArray builds an array of the requested size.
 */
package com.dorbevan.ailbs.navi.route.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevan.ailbs.bean.query.QueryResult;

public class RoutePlanResult<T> extends QueryResult {
    /**
     * @return the data
     */
    public T getData() {
        return data;
    }

    /**
     * @param data
     *            the data to set
     */
    public void setData(T data) {
        this.data = data;
    }
    
    /**
     * Package-private, so code in this package can also set it directly; null until set.
     */
    T data;
    
    public static final Parcelable.Creator<RoutePlanResult> CREATOR = new Parcelable.Creator()
            {
        @Override
        public Object createFromParcel(Parcel parcel)
        {
            return readFromParcel(parcel);
        }

        @Override
        public Object[] newArray(int size)
        {
            return createArray(size);
        }

        public RoutePlanResult readFromParcel(Parcel parcel)
        {
            
            return null;
        }

        public RoutePlanResult[] createArray(int size)
        {
            // Every slot starts as null, as the Parcelable array contract expects.
            return new RoutePlanResult[size];
        }
            };

}
