/*
 * Reads each account field from the current user's AddressRecord, which is fetched through
 * CurrentUserHelper on every call. Values therefore reflect the stored record at call time, and
 * every getter returns null when no record exists.
 */
package com.dorbevan.account.account;

import android.content.Context;

import com.dorbevan.common.db.model.AddressRecord;
import com.dorbevan.control.db.user.CurrentUserHelper;

public class DbAccount implements Account {
    @Override
    public String getUserId(Context context) {
        AddressRecord userDbModel = CurrentUserHelper.getInstance(context).getUserDbModel();
        // The user id comes from the record's name. The other getters read subtitle, fax,
        // description, postcode and memo in the same way.
        return userDbModel != null ? userDbModel.getName() : null;
    }

    @Override
    public String getNickname(Context context) {
        AddressRecord userDbModel = CurrentUserHelper.getInstance(context).getUserDbModel();
        return userDbModel != null ? userDbModel.getSubtitle() : null;
    }

    @Override
    public String getPhone(Context context) {
        AddressRecord userDbModel = CurrentUserHelper.getInstance(context).getUserDbModel();
        return userDbModel != null ? userDbModel.getFax() : null;
    }

    @Override
    public String getAvatarUrl(Context context) {
        AddressRecord userDbModel = CurrentUserHelper.getInstance(context).getUserDbModel();
        return userDbModel != null ? userDbModel.getDescription() : null;
    }

    @Override
    public String getEmail(Context context) {
        AddressRecord userDbModel = CurrentUserHelper.getInstance(context).getUserDbModel();
        return userDbModel == null ? null : userDbModel.getPostcode();
    }

    @Override
    public String getToken(Context context) {
        AddressRecord userDbModel = CurrentUserHelper.getInstance(context).getUserDbModel();
        // The token is read from memo. Nothing is cached, so a changed record shows on the next
        // call.
        return userDbModel == null ? null : userDbModel.getMemo();
    }
}
