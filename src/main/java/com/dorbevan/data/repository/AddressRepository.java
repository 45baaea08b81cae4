/*
 * Keeps the Address table behind a lazily created singleton. Writes and the async alias lookup run
 * on one private single-thread executor, so they execute one at a time in the order they were
 * submitted. saveAll replaces the whole table and then posts a FlagHolder event on the default
 * EventBus. getAddressByAlias and getAllAddresses query on the caller's thread instead. They are
 * not ordered against queued tasks, so they can return rows from before a pending saveAll or
 * deleteAll has run.
 */
package com.dorbevan.data.repository;

import android.content.Context;

import com.dorbevan.DbManager;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.aibase.flags.FlagHolder;
import com.dorbevan.common.db.model.Address;
import com.dorbevan.control.db.AddressDao;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AddressRepository implements AddressCallbackHolder {

    /**
     * volatile so the double-checked lock in getInstance never hands another thread a partly built
     * instance.
     */
    private static volatile AddressRepository instance;

    private AddressDao addressDao;
    /**
     * There is one worker thread, so a deleteAll queued before a saveAll always finishes before
     * that saveAll starts.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private AddressRepository(Context context, AppExecutors appExecutors) {
        addressDao = DbManager.getDaoSession(context.getApplicationContext()).getAddressDao();
    }

    /**
     * The arguments only matter on the first call; later calls get the existing instance whatever
     * context they pass.
     */
    public static AddressRepository getInstance(Context context, AppExecutors appExecutors) {
        if (instance == null) {
            synchronized (AddressRepository.class) {
                if (instance == null) {
                    instance = new AddressRepository(context, appExecutors);
                }
            }
        }

        return instance;
    }

    /**
     * 删除所有地址
     */
    public void deleteAll() {
        Logger.d("AddressRepository", "deleteAll: ");
        Runnable handleQueryRunnable = () -> {
            addressDao.deleteAll();
        };
        // Returns at once; the rows are removed later on the executor thread.
        executor.submit(handleQueryRunnable);
    }

    /**
     * 存储所有地址，先删除所有地址，再重新保存所有地址；保存后发送事件通知
     */
    public synchronized void saveAll(List<Address> infos) {
        // synchronized covers only queuing the task; the delete and insert run later on the
        // executor.
        Logger.d("AddressRepository", "saveAll() called with: infos = [" + infos + "]");
        Runnable handleQueryRunnable = () -> {
            // A null or empty list just clears the table and posts no event.
            if (infos != null && infos.size() > 0) {
                Logger.d("AddressRepository", "saveAll: do delete before save " + infos.size());
                // 保存之前先清空之前的数据
                addressDao.deleteAll();
                Logger.d("AddressRepository", "saveAll: do save " + infos.size());
                // insertInTx writes the whole list in one transaction, but the deleteAll above is
                // a separate step, so if the insert throws the table is left empty.
                addressDao.insertInTx(infos);
                EventBus.getDefault().post(new FlagHolder());
            } else {
                Logger.e("AddressRepository", "saveAll() called but delete all");
                addressDao.deleteAll();
            }
        };
        executor.submit(handleQueryRunnable);
    }

    /**
     * 通过别名得到对应的地址信息
     *
     * @param addressAlias 地址的别名
     * @param callback     得到地址信息回调
     */
    public void getAddressListByAliasAsync(final String addressAlias, final AddressCallback callback) {
        Runnable handleQueryRunnable = () -> {
            final List<Address> list = addressDao.queryBuilder()
                    .where(AddressDao.Properties.alias.eq(addressAlias))
                    .list();
            Logger.d("AddressRepository", "getAddressListByAlias alias:" + addressAlias + " ,list size:" + (list != null ? list.size() : 0));
            // The callback is queued as a second task on the same executor, so it runs on that
            // worker thread after any tasks submitted in between.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    if (list == null || list.isEmpty()) {
                        callback.onEmpty();
                    } else {
                        // When several rows share the alias, only the first one returned is passed
                        // on.
                        callback.onLoaded(list.get(0));
                    }
                }
            });
        };

        executor.submit(handleQueryRunnable);
    }

    /**
     * 获取地址数据
     */
    public Address getAddressByAlias(final String addressAlias) {
        // Runs on the caller's thread and returns null when no row matches, otherwise the first
        // match.
        final List<Address> list = addressDao.queryBuilder()
                .where(AddressDao.Properties.alias.eq(addressAlias))
                .list();
        Logger.d("AddressRepository", "getAddressListByAlias alias:" + addressAlias + " ,list size:" + (list != null ? list.size() : 0));
        if (list == null) {
            return null;
        } else {
            if (list.size() == 0) {
                return null;
            } else {
                return list.get(0);
            }
        }
    }

    /**
     * 获取所有的地址
     */
    public List<Address> getAllAddresses() {
        return addressDao.loadAll();
    }

}
