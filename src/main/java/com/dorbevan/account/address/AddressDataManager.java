/*
 * Keeps the saved address list in step between the server and a local repository, and converts
 * entries to and from PoiInfo. pullAddressList fetches the server list with the token from account
 * preferences, parses it, writes it through saveAddressList (which also pushes the aliases to the
 * voice module) and then calls back. addNewAddress looks the alias up locally, updates or uploads
 * on the server, then re-pulls so the local store matches before it reports. findAddress,
 * findPoiInfo and isFavorPoi read only the local store, while the alias and custom-list helpers
 * work on a list the caller passes in. One instance, reached through getInstance, owns the
 * repository these methods share.
 */
package com.dorbevan.account.address;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.aibase.http.http.NetworkRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.common.db.model.Address;
import com.dorbevan.common.db.model.TimedRecord;
import com.dorbevan.data.repository.AddressCallbackHolder;
import com.dorbevan.data.repository.AddressRepository;
import com.dorbevan.modules.ModuleRegistry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressDataManager {


    private AddressDataManager() {

    }

    /**
     * Returns the one shared instance; the holder class defers creating it until this first call,
     * and JVM class initialization runs that creation only once.
     */
    public static AddressDataManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Repository used by every read and write here; it is built with the application context when
     * the single instance is created.
     */
    private AddressRepository store = AddressRepository.getInstance(
            Utils.getApp(), new AppExecutors());

    /**
     * Fetches the full address list from the server. The callback gets the parsed list (empty for
     * an empty array), null when the server answers "01" or sends no data array, or onError with
     * the server or transport code.
     */
    public void pullAddressList(final ListCallback callback) {
        Logger.d(TAG, "pullAddressList: ");
        // The token is read on each call, so a changed token applies to the next request.
        String token = MmkvAccountPreferences.getInstance().getToken();
        HttpRequestSender.send(new AddressListRequest(token), new ResultCallback<AddressListResponse>() {
            @Override
            public void onSuccess(AddressListResponse response, boolean fromCache) {
                Logger.d(TAG, "pullAddressList onSuccess: data = " + response.getRawData());
                try {
                    JSONObject jsonObject = new JSONObject(response.getRawData());
                    String data = "";
                    // Only "00" counts as success; a missing "data" array leaves data empty, which
                    // parseAddressList turns into null, and saveAddressList(null) then clears the
                    // store.
                    if (TextUtils.equals(CODE_SUCCESS, response.getCodeString())) {
                        if (jsonObject.optJSONArray("data") != null) {
                            data = jsonObject.optJSONArray("data").toString();
                        }
                        List<Address> list = parseAddressList(data);
                        Logger.d("ResponseHandler", "onSuccess: address list size = " + (list == null ? " empty" : list.size()));
                        // The list is saved, and its aliases pushed to the voice module, before
                        // the caller's callback runs.
                        saveAddressList(list);
                        callback.onSuccess(list);
                    } else if (TextUtils.equals("01", response.getCodeString())) {
                        // 清除数据库数据
                        saveAddressList((List<Address>) null);
                        callback.onSuccess(null);
                    } else {
                        // Any other code is parsed as a decimal integer for onError, e.g. "05"
                        // becomes 5.
                        callback.onError(Integer.parseInt(response.getCodeString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(int errorCode) {
                callback.onError(errorCode);
            }
        });

    }

    /**
     * Saves a POI under the alias name on the server, then re-pulls the list. On success the
     * callback gets the Address built from info, which carries an id only on the update path; a
     * null info fails at once with -1.
     */
    public void addNewAddress(final Context context, final PoiInfo info, final String name,
                              final AddressCallback callback) {
        Logger.d(TAG, "addNewAddress() called with: context = [" + context + "], info = [" + info + "], name = [" + name + "], callback = [" + callback + "]");
        if (info == null) {
            callback.onError(-1);
            return;
        }
        // Built before the lookup so every branch below sends and reports this same object.
        final Address newAddress = toAddress(info, name);

        // update the existing address with this alias, or upload a new one if none exists
        getAddressByAlias(name, new AddressCallback() {
            @Override
            public void onSuccess(Address address) {
                // Reusing the stored id makes the update request target the entry already saved
                // under this alias.
                newAddress.setId(address.getId());
                Logger.d(TAG, "addNewAddress: updateAddress = " + address);
                String token = MmkvAccountPreferences.getInstance().getToken();
                NetworkRequestSender.sendRequest(new AddressUpdateRequest(token, newAddress), new ResultCallback<AddressUpdateResponse>() {
                    @Override
                    public void onSuccess(final AddressUpdateResponse updateResponse, boolean fromCache) {
                        if (TextUtils.equals(CODE_SUCCESS, updateResponse.getCodeString())) {

                            // Re-pull so the local store reflects the server after the change; the
                            // pulled list is discarded and the caller gets newAddress.
                            pullAddressList(new ListCallback() {
                                @Override
                                public void onSuccess(List<Address> list) {
                                    if (callback != null) {
                                        callback.onSuccess(newAddress);
                                    }

                                }

                                @Override
                                public void onError(int errorCode) {
                                    // If the pull fails, the error reported is the pull's
                                    // errorCode.
                                    callback.onError(errorCode);
                                }
                            });
                        } else {
                            // A non-success update code does not fail the call; the same address
                            // is sent again as a new upload.
                            Logger.d(TAG, "upload by update failed retry by add address: ");
                            HttpRequestSender.send(new AddressUploadRequest(MmkvAccountPreferences.getInstance().getToken(), newAddress),
                                    new ResultCallback<AddressPullResponse>() {

                                        @Override
                                        public void onSuccess(final AddressPullResponse uploadResponse, boolean fromCache) {
                                            if (TextUtils.equals(CODE_SUCCESS, uploadResponse.getCodeString())) {
                                                pullAddressList(new ListCallback() {
                                                    @Override
                                                    public void onSuccess(List<Address> list) {
                                                        if (callback != null) {
                                                            callback.onSuccess(newAddress);
                                                        }

                                                    }

                                                    @Override
                                                    public void onError(int errorCode) {
                                                        callback.onError(errorCode);
                                                    }
                                                });

                                            } else {
                                                callback.onError(Integer.parseInt(uploadResponse.getCodeString()));
                                            }
                                        }

                                        @Override
                                        public void onError(int errorCode) {
                                            callback.onError(errorCode);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        callback.onError(errorCode);
                    }
                });
            }

            @Override
            public void onError(int errorCode) {
                Logger.e(TAG, "addNewAddress onError() called with: errorCode = [" + errorCode + "],address = [" + newAddress+ "]");
                // Reached when the alias is empty or no local entry has it (both report -1 from
                // getAddressByAlias), so the address is uploaded as new.
                String token = MmkvAccountPreferences.getInstance().getToken();
                HttpRequestSender.send(new AddressUploadRequest(token, newAddress), new ResultCallback<AddressPullResponse>() {

                    @Override
                    public void onSuccess(final AddressPullResponse uploadResponse, boolean fromCache) {
                        if (TextUtils.equals(CODE_SUCCESS, uploadResponse.getCodeString())) {
                            pullAddressList(new ListCallback() {
                                @Override
                                public void onSuccess(List<Address> list) {
                                    if (callback != null) {
                                        callback.onSuccess(newAddress);
                                    }

                                }

                                @Override
                                public void onError(int errorCode) {
                                    callback.onError(errorCode);
                                }
                            });
                        } else {
                            callback.onError(Integer.parseInt(uploadResponse.getCodeString()));
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        callback.onError(errorCode);
                    }
                });

            }
        });


    }

    /**
     * Clears both stored locations and every local address; no request is sent to the server.
     */
    public void cleanAddressList() {
        Logger.d(TAG, "cleanAddressList: ");
        BasePrefProvider.clearCompanyLocation(Utils.getApp());
        BasePrefProvider.clearHomeLocation(Utils.getApp());
        store.deleteAll();
    }

    /**
     * Returns null for a null address or one that fails isValid; the latitude and longitude
     * strings are parsed with Double.parseDouble.
     */
    public PoiInfo toPoiInfo(Address address) {
        if (address == null || !address.isValid()) return null;

        PoiInfo info = new PoiInfo();
        info.setName(address.getName());
        info.setLatitude(Double.parseDouble(address.getLatitude()));
        info.setLongitude(Double.parseDouble(address.getLongitude()));
        return info;
    }

    /**
     * Builds an Address with no id, marked favorite "1" and stamped with the current time;
     * coordinates become strings through String.valueOf, e.g. 31.5 becomes "31.5".
     */
    public Address toAddress(PoiInfo info, String alias) {
        Logger.d(TAG, "PoiInfo2Address() called with: info = [" + info + "], alias = [" + alias + "]");
        Address address = new Address();
        address.setName(info.getName());
        address.setAddress(info.getAddress());
        address.setAlias(alias);
        address.setFavorite("1");
        address.setLatitude(String.valueOf(info.getLatitude()));
        address.setLongitude(String.valueOf(info.getLongitude()));
        address.setLastUpdateTime(System.currentTimeMillis());
        return address;
    }

    /**
     * Returns the aliases in list order, duplicates and null aliases included, or null for a null
     * or empty list.
     */
    public List<String> getAddressNames(List<Address> list) {
        if (list == null || list.size() == 0) {
            return null;
        }

        List<String> tempList = new ArrayList<>();

        if (list.size() > 0) {
            int size = list.size();

            for (int i = 0; i < size; i++) {
                tempList.add(list.get(i).getAlias());
            }
        }
        return tempList;
    }

    /**
     * Entries that are null, have no id, or equal one already kept are dropped before saving; e.g.
     * [A(id 1), null, A(id 1), B(id null)] saves only [A].
     */
    public void saveAddressList(List<Address> list) {
        Logger.d(TAG, "saveAddressList: " + list);
        if (list != null && list.size() != 0) {
            List<Address> tempList = new ArrayList<>();
            for (Address address : list) {
                if (address == null || address.getId() == null
                        || tempList.contains(address)) {
                    continue;
                }
                tempList.add(address);
            }
            Logger.d(TAG, "saveAddressList tempList: " + tempList);
            // If anything survives, it is saved and its aliases sent to the voice module; a null,
            // empty or fully filtered list instead deletes every stored address.
            if (tempList.size() > 0) {
                store.saveAll(tempList);
                uploadAddressTypes(tempList);
            } else {
                store.deleteAll();
            }
        } else {
            store.deleteAll();
        }
    }

    /**
     * Reads the local store only; no server request is made.
     */
    public Address findAddress(String alias) {
        return store.getAddressByAlias(alias);
    }


    public PoiInfo findPoiInfo(String alias) {
        return toPoiInfo(findAddress(alias));
    }

    /**
     * Asynchronous local lookup: the callback gets the stored Address, or onError(-1) when the
     * alias is empty or nothing matches. A null callback makes this do nothing.
     */
    public void getAddressByAlias(final String alias, final AddressCallback callback) {
        Logger.d(TAG, "getAddressByAlias() called with: alias = [" + alias + "], callback = [" + callback + "]");
        if (callback == null) return;

        if (TextUtils.isEmpty(alias)) {
            callback.onError(-1);
            return;
        }
        store.getAddressListByAliasAsync(alias, new AddressCallbackHolder.AddressCallback() {
            @Override
            public void onLoaded(Address address) {
                Logger.d(TAG, "onInfoLoaded: info = " + address);

                callback.onSuccess(address);
            }

            @Override
            public void onEmpty() {
                Logger.d(TAG, "onDataNotAvailable: ");
                callback.onError(-1);
            }
        });
    }

    /**
     * Result callback for list pulls; onSuccess may receive null as well as an empty list.
     */
    public interface ListCallback {
        public void onSuccess(List<Address> list);

        public void onError(int errorCode);
    }

    /**
     * Result callback for single-address operations; -1 marks local failures (null info, empty
     * alias, no match), other codes come from the server or transport.
     */
    public interface AddressCallback {
        public void onSuccess(Address address);

        public void onError(int errorCode);
    }

    private static class SingletonHolder {
        private static final AddressDataManager instance = new AddressDataManager();
    }


    private static final String TAG = "AddressDataManager";

    /**
     * Server code for success; "01" is handled separately in pullAddressList by clearing local
     * data.
     */
    private static final String CODE_SUCCESS = "00";

    /**
     * Returns null for an empty string, otherwise one Address per array element, with absent
     * fields defaulting to 0 or "" through optLong and optString. If parsing throws part way, the
     * error is logged and the addresses built so far are returned.
     */
    private List<Address> parseAddressList(String json) {

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        List<Address> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    Address address = new Address();
                    address.setId(jsonObject.optLong("id"));
                    address.setName(jsonObject.optString("name"));
                    address.setAddress(jsonObject.optString("address"));
                    address.setAlias(jsonObject.optString("alias"));
                    address.setFavorite(jsonObject.optString("favorite"));
                    address.setLastUpdateTime(jsonObject.optLong("lastUpdateTime"));
                    address.setLatitude(jsonObject.optString("latitude"));
                    address.setLongitude(jsonObject.optString("longitude"));
                    list.add(address);
                }
            }


        } catch (JSONException e) {
            Logger.e(TAG, "convertJsonToAddress() called with: " + "exception " + e);
        }
        return list;
    }

    /**
     * Sends the list's aliases to the voice module as the word set under a fixed vocabulary key;
     * an empty list passes null.
     */
    public void uploadAddressTypes(List<Address> list) {
        Logger.d(TAG, "uploadDuiVocab: ");
        List<String> duiData = getAddressNames(list);
        Logger.d(TAG, "uploadDuiVocab: " + duiData);
        ModuleRegistry.getVoiceModule().setWords("sys.\u5e38\u7528\u5730\u5740\u7c7b\u578b", duiData);
    }


    /**
     * Returns the first entry whose alias equals the fixed string below, or null when none matches
     * or the list is null or empty; findCompanyAddress works the same way with its own fixed
     * alias.
     */
    public Address findHomeAddress(List<Address> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        Address address = null;
        for (Address add : list) {
            if (TextUtils.equals("\u5bb6", add.getAlias())) {
                address = add;
                break;
            }
        }
        return address;
    }

    public Address findCompanyAddress(List<Address> list) {
        if (list == null || list.size() == 0) {
            return null;
        }

        Address address = null;
        for (Address add : list) {
            if (TextUtils.equals("\u516c\u53f8", add.getAlias())) {
                address = add;
                break;
            }
        }
        return address;
    }

    /**
     * Returns a copy of the list without entries carrying either fixed alias used by
     * findHomeAddress and findCompanyAddress; the input list is left unchanged.
     */
    public List<Address> getCustomAddress(List<Address> list) {
        Logger.d(TAG, "getCustomAddress() called with: list = [" + list + "]");
        if (list == null || list.size() == 0) {
            return null;
        }
        // Removing from a copy while iterating the original avoids changing the list being
        // iterated, which would throw ConcurrentModificationException.
        List<Address> newList = new ArrayList<>(list);
        for (Address add : list) {
            if (TextUtils.equals("\u516c\u53f8", add.getAlias())
                    || TextUtils.equals("\u5bb6", add.getAlias())
                    ) {
                newList.remove(add);
            }
        }
        Logger.d(TAG, "getCustomAddress: newList = " + newList);

        return newList;
    }

    /**
     * Reports whether the record's coordinates match any stored address; addresses missing either
     * coordinate are skipped, and a null record or an empty store gives false.
     */
    public boolean isFavorPoi(TimedRecord record) {
        if (record == null) return false;
        boolean isFavor = false;
        List<Address> list = store.getAllAddresses();
        if (list == null || list.size() == 0) return isFavor;

        for (Address address : list) {
            if (address == null || TextUtils.isEmpty(address.getLatitude())
                    || TextUtils.isEmpty(address.getLongitude())) {
                continue;
            }
            // coordinates are compared as integer micro-degrees
            int oldLat = record.getCount();
            int oldLon = record.getRank();
            // Scaling truncates toward zero, e.g. latitude "31.5" gives 31500000, which must equal
            // the record's count exactly to match.
            int newLat = (int) (Double.parseDouble(address.getLatitude()) * 1e6);
            int newLon = (int) (Double.parseDouble(address.getLongitude()) * 1e6);
            Logger.d(TAG, "isFavorPoiInfo: oldLat = " + oldLat + ",oldLon = " + oldLon + ",newLat = " + newLat + ",newLon = " + newLon);
            if (oldLat == newLat &&
                    oldLon == newLon) {
                isFavor = true;
                break;
            }

        }
        return isFavor;

    }
}
