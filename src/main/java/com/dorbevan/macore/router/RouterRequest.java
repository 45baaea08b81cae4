/*
 * Request that crosses processes as a Parcelable. writeToParcel and the Parcel constructor must
 * keep the same order: domain, provider, action, the params map as a Serializable, then the
 * payload through writeValue. The getData aliases all return the payload cast unchecked to T, and
 * toString, getMessage and getMsg all produce the same JSON.
 */
package com.dorbevan.macore.router;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * MA请求: domain(进程名)/provider/action, 参数表和一个可跨进程传递的对象
 */
public class RouterRequest<T> implements Parcelable {
    protected String domain;
    protected String provider;
    protected String action;
    protected HashMap<String, String> params = new HashMap<>();
    protected Object payload;

    protected RouterRequest() {
    }

    @SuppressWarnings("unchecked")
    protected RouterRequest(Parcel in) {
        domain = in.readString();
        provider = in.readString();
        action = in.readString();
        params = (HashMap<String, String>) in.readSerializable();
        // readValue needs a class loader to rebuild Parcelable payloads; this class's loader is
        // the one used.
        payload = in.readValue(RouterRequest.class.getClassLoader());
    }

    public String getDomain() {
        return domain;
    }

    public String getProvider() {
        return provider;
    }

    public String getAction() {
        return action;
    }

    public String getName() {
        return action;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    @SuppressWarnings("unchecked")
    public T getData() {
        // Unchecked, so a payload of another type fails with ClassCastException only where the
        // caller assigns it.
        return (T) payload;
    }

    public T getPayload() {
        return getData();
    }

    public T getExtra() {
        return getData();
    }

    public T getParcelable() {
        return getData();
    }

    public T getRequestObject() {
        return getData();
    }

    public RouterRequest<T> data(String key, String value) {
        // A repeated key overwrites the earlier value.
        params.put(key, value);
        return this;
    }

    /**
     * 大数据通过共享内存传递, 接收方从getParcelable()取得ParcelFileDescriptor
     */
    public RouterRequest<T> sharedMemory(ParcelFileDescriptor fd) {
        // Replaces any object set earlier, since the payload holds one value.
        payload = fd;
        return this;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("domain", domain);
            json.put("provider", provider);
            json.put("action", action);
            // Params become a nested "data" object; on failure the error is printed and the
            // partial JSON is still returned.
            json.put("data", new JSONObject(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getMessage() {
        return toJsonString();
    }

    public String getMsg() {
        return toJsonString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(domain);
        dest.writeString(provider);
        dest.writeString(action);
        dest.writeSerializable(params);
        // writeValue accepts only types Parcel knows, such as Parcelable, Serializable and
        // primitives, and throws at write time for others.
        dest.writeValue(payload);
    }

    @Override
    public int describeContents() {
        // Passes on the payload's flags, e.g. CONTENTS_FILE_DESCRIPTOR for a ParcelFileDescriptor
        // set by sharedMemory.
        return payload instanceof Parcelable ? ((Parcelable) payload).describeContents() : 0;
    }

    public static final Creator<RouterRequest> CREATOR = new Creator<RouterRequest>() {
        @Override
        public RouterRequest createFromParcel(Parcel in) {
            return new RouterRequest(in);
        }

        @Override
        public RouterRequest[] newArray(int size) {
            return new RouterRequest[size];
        }
    };
}
