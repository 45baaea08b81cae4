/*
 * Gives one process-wide access point to the DAO that stores AddressRecord rows and treats the
 * first row it loads as the current user record.
 */
package com.dorbevan.control.db.user;

import android.content.Context;

import com.dorbevan.DbManager;
import com.dorbevan.common.db.model.AddressRecord;
import com.dorbevan.control.db.UserDbModelDao;

import java.util.List;

public class CurrentUserHelper {

    private static volatile CurrentUserHelper instance;

    private UserDbModelDao userDbModelDao;

    private CurrentUserHelper(Context context) {
        userDbModelDao = DbManager.getDaoSession(context.getApplicationContext()).getUserDbModelDao();
    }

    /**
     * Double-checked locking on the volatile field builds the instance once; the context matters
     * only on that first call, and later arguments are ignored.
     */
    public static CurrentUserHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CurrentUserHelper.class) {
                if (instance == null) {
                    instance = new CurrentUserHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Loads every row and returns the first in load order, or null when the table is empty.
     */
    public AddressRecord getUserDbModel() {
        List<AddressRecord> list = userDbModelDao.loadAll();
        AddressRecord userDbModel = null;
        if (list != null && list.size() > 0) {
            userDbModel = list.get(0);
        }
        return userDbModel;
    }
}
