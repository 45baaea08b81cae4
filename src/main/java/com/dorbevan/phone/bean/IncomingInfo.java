/*
 * Incoming-call record identified by id and number, with equality and hashing over both and a text
 * form that masks the number.
 */
package com.dorbevan.phone.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.dorbevan.aibase.util.PrivacyUtils;
import com.dorbevan.ailbs.bean.BaseInfo;

@SuppressLint("ParcelCreator")
public class IncomingInfo extends BaseInfo {
    private int id;
    private String number;

    @Override
    public String toString() {
        return "IncomingInfo [id=" + id + ", number=" + PrivacyUtils.maskContactName(number) + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (obj == null || !(obj instanceof IncomingInfo)) return false;

        IncomingInfo incoming = (IncomingInfo)obj;

        // TextUtils.equals treats two null numbers as equal.
        return incoming.id == id && TextUtils.equals(number, incoming.number);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: id 2 with a null number hashes to 62.
        return 31 * id + (number == null ? 0 : number.hashCode());
    }
}
