/*
 * Wraps a remote media catalog API. Each public method checks its preconditions, builds a
 * parameter map, signs it, sends an asynchronous Retrofit request and turns the reply into typed
 * beans handed to a callback. Most methods first pass isNetworkAndTokenOk, which needs a non-empty
 * token from XmlyTokenManager, so they report -1 until that manager holds one; requestToken only
 * hands the token it obtains to its callback and does not store it. Every reply goes through
 * validateResponse, which turns error bodies into onError calls, and transport failures go through
 * validateErrorResponse. Failures arrive as negative codes: -1 for preconditions, -3 to -5 for
 * missing or unreadable content, -6 for a failed request, or the server's own code from an error
 * body.
 */
package com.dorbevan.media.provider.model.xmly.provider.request;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.media.provider.base.BaseHttpCallback;
import com.dorbevan.media.provider.base.ErrorCallback;
import com.dorbevan.media.provider.base.json.JsonUtils;
import com.dorbevan.media.provider.model.xmly.bean.Album;
import com.dorbevan.media.provider.model.xmly.bean.Category;
import com.dorbevan.media.provider.model.xmly.bean.ErrorMsg;
import com.dorbevan.media.provider.model.xmly.bean.Meta;
import com.dorbevan.media.provider.model.xmly.bean.Radio;
import com.dorbevan.media.provider.model.xmly.bean.Rank;
import com.dorbevan.media.provider.model.xmly.bean.Schedule;
import com.dorbevan.media.provider.model.xmly.bean.Track;
import com.dorbevan.media.provider.model.xmly.bean.TrackPlayLog;
import com.dorbevan.media.provider.model.xmly.provider.request.util.RequestParamBuilder;
import com.dorbevan.media.provider.model.xmly.provider.request.util.XmlyApiClient;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.AlbumCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.AlbumListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.CategoryListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.MetaListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.RadioCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.RadioListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.RankItemListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.RankListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.ScheduleListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.StringIntCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.TrackListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.token.XmlyTokenManager;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no instance fields; every method works from its arguments and the shared XmlyApiClient,
 * XmlyTokenManager and JsonUtils, so separate instances behave alike.
 */
public class XmlyRequestManager {

    private static final String TAG = "XmlyRequestManager";

    /**
     * Builds a fresh object on every call instead of caching one; since the class keeps no state,
     * callers may hold or discard instances freely.
     */
    public static XmlyRequestManager getInstance() {
        return new XmlyRequestManager();
    }

    /**
     * 获取访问Token
     *
     * @param callback 回调
     */
    public void requestToken(final StringIntCallback callback) {
        // Only the network is checked, not the token, because this request is the one that obtains
        // the token. A null callback is tolerated: it is skipped here, and later validateResponse
        // returns false for it before any dereference.
        if (!NetworkUtil.isNetworkAvailable()) {
            Logger.w(TAG, "getToken() called but net work is not ready");
            if (callback != null) {
                callback.onError(-1, "net work is not ready");
            }
            return;
        }

        // The credential parameters go out without passing through signParams, unlike every other
        // request in this class.
        Call<ResponseBody> tokenCall = XmlyApiClient.getApi().getAccessToken(RequestParamBuilder.create().buildCredentialParams());
        // enqueue returns at once, so this method ends before the handler runs; results only ever
        // reach the caller through the callback.
        tokenCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Logger.d(TAG, "getToken onResponse: response" + response.toString());
                // validateResponse returns true only for a non-null callback, which is why the
                // branches below call it without a null check.
                if (validateResponse(response, callback)) {
                    try {
                        // ResponseBody.string() reads the whole stream and closes it, so the body
                        // can be read only once; every handler keeps the text in json and parses
                        // that copy.
                        String json = response.body() != null ? response.body().string() : null;
                        if (!TextUtils.isEmpty(json)) {
                            JSONObject jsonObject = new JSONObject(json);
                            // A missing or empty access_token maps to -3. expires_in falls back to
                            // 0 through optInt when absent and is passed on exactly as received,
                            // with no conversion to a time.
                            String token = jsonObject.optString("access_token", "");
                            if (!TextUtils.isEmpty(token)) {
                                callback.onSuccess(token, jsonObject.optInt("expires_in"));
                            } else {
                                callback.onError(-3, "error_internal1");
                            }
                        } else {
                            callback.onError(-5, "error_empty_object2");
                        }
                    } catch (IOException | JSONException e) {
                        // Both a failed body read and malformed JSON report -4; the JSONObject
                        // constructor throws JSONException for text that is not a JSON object.
                        callback.onError(-4, "error_internal2");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // onFailure covers cases where no usable HTTP reply exists, such as a lost
                // connection or a timeout; all of them collapse into -6.
                validateErrorResponse(call, callback);
            }
        });
    }

    /**
     * 获取类目列表
     *
     * @param offset   页码起始值
     * @param pageSize 每页大小
     * @param callback 回调
     */
    public void getCategories(int offset, int pageSize, final CategoryListCallback callback) {
        // Reports -1 and stops when the network is down or no token is stored; no request is built
        // in that case.
        if (!isNetworkAndTokenOk(callback)) {
            return;
        }
        // Common parameters come from one builder and are signed by a second, separate builder.
        // Paging values are put into the map before signParams runs, so they are part of the map
        // it receives.
        Map<String, String> params = RequestParamBuilder.create().buildCommonParams();
        // The offset value is sent exactly as given; no conversion from a page number to an item
        // index happens here.
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(pageSize));
        Map<String, String> urlParams = RequestParamBuilder.create().signParams(params);
        Call<ResponseBody> call = XmlyApiClient.getApi().getAlbumCategories(urlParams);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (validateResponse(response, callback)) {
                    try {
                        String json = response.body() != null ? response.body().string() : null;
                        if (!TextUtils.isEmpty(json)) {
                            // Only the array under the items key is mapped to Category beans.
                            List<Category> categories = JsonUtils.getInstance().fromJsonArrayByKey(json, "items", Category.class);
                            // A null or empty list gives -5 with error_empty_object, which differs
                            // from -5 with error_empty_object2 for an empty body. An empty last
                            // page therefore arrives as an error, never as an empty success.
                            if (categories == null || categories.isEmpty()) {
                                callback.onError(-5, "error_empty_object");
                            } else {
                                callback.onSuccess(categories);
                            }
                        } else {
                            callback.onError(-5, "error_empty_object2");
                        }
                    } catch (IOException e) {
                        // Only IOException from reading the body is caught. The -4 code with
                        // error_internal3 is shared by every list and object handler below.
                        e.printStackTrace();
                        callback.onError(-4, "error_internal3");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                validateErrorResponse(call, callback);
            }
        });
    }

    /**
     * 根据类目id获取专辑
     *
     * @param id         要查询的类目id
     * @param sortType   排序方式
     * @param offset     页码起始值
     * @param pageSize   每页大小
     * @param callback 回调
     */
    public void getAlbumsByCateId(long id, String sortType, int offset, int pageSize, final AlbumListCallback callback) {
        Logger.d(TAG, "getAlbumsByCateId() called with: id = [" + id + "], sortType = [" + sortType + "], offset = [" + offset + "], pageSize = [" + pageSize + "], callback = [" + callback + "]");
        if (!isNetworkAndTokenOk(callback)) {
            return;
        }
        Map<String, String> params = RequestParamBuilder.create().buildCommonParams();
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(pageSize));
        params.put("sort", sortType);
        Map<String, String> urlParams = RequestParamBuilder.create().signParams(params);
        // The category id is passed to the API as its own argument, outside the signed map; sort,
        // offset and limit travel inside it.
        Call<ResponseBody> call = XmlyApiClient.getApi().getCategoryAlbums(id, urlParams);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (validateResponse(response, callback)) {
                    try {
                        String json = response.body() != null ? response.body().string() : null;
                        if (!TextUtils.isEmpty(json)) {
                            // Albums come from the items array here, as in searchAlbum,
                            // getAlbumsByMetaId and getGuessLikeAlbum, which is why all four share
                            // AlbumListCallback.
                            List<Album> albums = JsonUtils.getInstance().fromJsonArrayByKey(json, "items", Album.class);
                            if (albums == null || albums.isEmpty()) {
                                callback.onError(-5, "error_empty_object");
                            } else {
                                callback.onSuccess(albums);
                            }
                        } else {
                            callback.onError(-5, "error_empty_object2");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(-4, "error_internal3");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                validateErrorResponse(call, callback);
            }
        });
    }

    /**
     * 获取类目下的标签
     *
     * @param id       类目id
     * @param callback 回调
     */
    public void getMetasById(int id, final MetaListCallback callback) {
        Logger.d(TAG, "getMetasById() called with: id = [" + id + "], callback = [" + callback + "]");
        if (!isNetworkAndTokenOk(callback)) {
            return;
        }
        Map<String, String> params = RequestParamBuilder.create().buildCommonParams();
        // Here the category id is sent as category_id inside the signed map, unlike
        // getAlbumsByCateId, which passes its id as a separate API argument.
        params.put("category_id", String.valueOf(id));
        Map<String, String> urlParams = RequestParamBuilder.create().signParams(params);
        Call<ResponseBody> call = XmlyApiClient.getApi().getAlbumMetadatas(urlParams);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (validateResponse(response, callback)) {
                    try {
                        String json = response.body() != null ? response.body().string() : null;
                        if (!TextUtils.isEmpty(json)) {
                            List<Meta> metas = JsonUtils.getInstance().fromJsonArrayByKey(json, "items", Meta.class);
                            if (metas == null || metas.isEmpty()) {
                                callback.onError(-5, "error_empty_object");
                            } else {
                                callback.onSuccess(metas);
                            }
                        } else {
                            callback.onError(-5, "error_empty_object2");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(-4, "error_internal3");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                validateErrorResponse(call, callback);
            }
        });
    }

    /**
     * 根据标签获取专辑
     *
     * @param id            类目的id
     * @param sortType      排序方式
     * @param metadataValue 标签没有的话空就行
     * @param offset        页码起始值
     * @param pageSize      每页大小
     * @param callback      回调
     */
    public void getAlbumsByMetaId(long id, String sortType, String metadataValue, int offset, int pageSize, final AlbumListCallback callback) {
        Logger.d(TAG, "getAlbumsByMetaId() called with: id = [" + id + "], sortType = [" + sortType + "], metadataValue = [" + metadataValue + "], offset = [" + offset + "], pageSize = [" + pageSize + "], callback = [" + callback + "]");
        if (!isNetworkAndTokenOk(callback)) {
            return;
        }
        Map<String, String> params = RequestParamBuilder.create().buildCommonParams();
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(pageSize));
        params.put("sort", sortType);
        // A null or empty metadataValue leaves metadata_attributes out entirely instead of sending
        // a blank value. The request then filters by category id, sort and paging only.
        if (!TextUtils.isEmpty(metadataValue)) {
            params.put("metadata_attributes", metadataValue);
        }
        Map<String, String> urlParams = RequestParamBuilder.create().signParams(params);
        Call<ResponseBody> call = XmlyApiClient.getApi().getMetadataAlbums(id, urlParams);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (validateResponse(response, callback)) {
                    try {
                        String json = response.body() != null ? response.body().string() : null;
                        if (!TextUtils.isEmpty(json)) {
                            List<Album> albums = JsonUtils.getInstance().fromJsonArrayByKey(json, "items", Album.class);
                            if (albums == null || albums.isEmpty()) {
                                callback.onError(-5, "error_empty_object");
                            } else {
                                callback.onSuccess(albums);
                            }
                        } else {
                            callback.onError(-5, "error_empty_object2");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(-4, "error_internal3");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                validateErrorResponse(call, callback);
            }
        });

    }

    /**
     * 根据album获取专辑的信息
     *
     * @param id       专辑id
     * @param hasRich  是否要丰富出来的信息
     * @param callback 回调
     */
    public void getAlbum(long id, boolean hasRich, final AlbumCallback callback) {
        Logger.d(TAG, "getAlbum() called with: id = [" + id + "], hasRich = [" + hasRich + "], callback = [" + callback + "]");
        if (!isNetworkAndTokenOk(callback)) {
            return;
        }
        Map<String, String> params = RequestParamBuilder.create().buildCommonParams();
        // The boolean becomes a digit: hasRich true sends rich_info=1, false sends rich_info=0.
        params.put("rich_info", String.valueOf(hasRich ? 1 : 0));
        Map<String, String> urlParams = RequestParamBuilder.create().signParams(params);
        Call<ResponseBody> call = XmlyApiClient.getApi().getAlbum(id, urlParams);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (validateResponse(response, callback)) {
                    try {
                        String json = response.body() != null ? response.body().string() : null;
                        if (!TextUtils.isEmpty(json)) {
                            // The whole reply is mapped to one Album, not read from an items
                            // array.
                            Album albums = JsonUtils.getInstance().fromJson(json, Album.class);
                            // An album with an id of 0 or below counts as empty and yields -5. A
                            // reply that maps to a bean without a positive id therefore never
                            // reaches onSuccess.
                            if (albums == null || albums.getId() <= 0) {
                                callback.onError(-5, "error_empty_object");
                            } else {
                                callback.onSuccess(albums);
                            }
                        } else {
                            callback.onError(-5, "error_empty_object2");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(-4, "error_internal3");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                validateErrorResponse(call, callback);
            }
        });
    }

    /**
     * 根据专辑ID获取专辑中的声音
     *
     * @param albumId   专辑ID
     * @param sortType  排序方式
     * @param offset    页码起始值
     * @param limit     每页大小
     * @param callback  回调
     */
    public void getTrackByAlbumId(long albumId, String sortType, int offset, int limit, final TrackListCallback callback) {
        Logger.d(TAG, "getTrackByAlbumId() called with: albumId = [" + albumId + "], sortType = [" + sortType + "], offset = [" + offset + "], limit = [" + limit + "], callback = [" + callback + "]");
        if (!isNetworkAndTokenOk(callback)) {
            return;
        }
        Map<String, String> params = RequestParamBuilder.create().buildCommonParams();
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        params.put("sort", sortType);
        Map<String, String> urlParams = RequestParamBuilder.create().signParams(params);
        // The album id is its own API argument; sort, offset and limit travel in the signed map.
        Call<ResponseBody> call = XmlyApiClient.getApi().getAlbumTracks(albumId, urlParams);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (validateResponse(response, callback)) {
                    try {
                        String json = response.body() != null ? response.body().string() : null;
                        if (!TextUtils.isEmpty(json)) {
                            List<Track> tracks = JsonUtils.getInstance().fromJsonArrayByKey(json, "items", Track.class);
                            if (tracks == null || tracks.isEmpty()) {
                                callback.onError(-5, "error_empty_object");
                            } else {
                                callback.onSuccess(tracks);
                            }
                        } else {
                            callback.onError(-5, "error_empty_object2");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(-4, "error_internal3");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                validateErrorResponse(call, callback);
            }
        });
    }

    /**
     * 获取广播ByID
     *
     * @param id       广播Id
     * @param callback 回调
     */
    public void getRadioById(long id, final RadioCallback callback) {
        Logger.d(TAG, "getRadioById() called with: id = [" + id + "], callback = [" + callback + "]");
        if (!isNetworkAndTokenOk(callback)) {
            return;
        }
        // No extra parameters are added: the radio id is passed separately, so only the common
        // parameters are signed.
        Map<String, String> params = RequestParamBuilder.create().buildCommonParams();
        Map<String, String> urlParams = RequestParamBuilder.create().signParams(params);
        Call<ResponseBody> call = XmlyApiClient.getApi().getRadio(id, urlParams);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (validateResponse(response, callback)) {
                    try {
                        String json = response.body() != null ? response.body().string() : null;
                        if (!TextUtils.isEmpty(json)) {
                            Radio radio = JsonUtils.getInstance().fromJson(json, Radio.class);
                            // Emptiness is decided by Radio.isEmpty rather than by an id check as
                            // in getAlbum.
                            if (radio == null || radio.isEmpty()) {
                                callback.onError(-5, "error_empty_object");
                            } else {
                                callback.onSuccess(radio);
                            }
                        } else {
                            callback.onError(-5, "error_empty_object2");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(-4, "error_internal3");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                validateErrorResponse(call, callback);
            }
        });
    }

    /**
     * 根据地区查询广播
     *
     * @param areaCode   地区码，为0时不限地区
     * @param pageNumber pageNumber 开始值
     * @param pageSize   每页大小
     * @param callback   回调
     */
    public void getRadioByAreaCode(int areaCode, int pageNumber, int pageSize, final RadioListCallback callback) {
        Logger.d(TAG, "getRadioByAreaCode() called with: areaCode = [" + areaCode + "], pageNumber = [" + pageNumber + "], pageSize = [" + pageSize + "], callback = [" + callback + "]");
        if (!isNetworkAndTokenOk(callback)) {
            return;
        }
        Map<String, String> params = RequestParamBuilder.create().buildCommonParams();
        // An areaCode of 0 leaves area_code out, which is how the unrestricted case described for
        // this parameter is sent. Any other value, even a negative one, is sent unchanged.
        if (areaCode != 0) {
            params.put("area_code", String.valueOf(areaCode));
        }
        // pageNumber goes out under the offset key with no conversion, the same as the paging
        // value of the other list calls.
        params.put("offset", String.valueOf(pageNumber));
        params.put("limit", String.valueOf(pageSize));
        Map<String, String> urlParams = RequestParamBuilder.create().signParams(params);
        Call<ResponseBody> call = XmlyApiClient.getApi().getAreaRadios(urlParams);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (validateResponse(response, callback)) {
                    try {
                        String json = response.body() != null ? response.body().string() : null;
                        if (!TextUtils.isEmpty(json)) {
                            List<Radio> radios = JsonUtils.getInstance().fromJsonArrayByKey(json, "items", Radio.class);
                            if (radios == null || radios.isEmpty()) {
                                callback.onError(-5, "error_empty_object");
                            } else {
                                callback.onSuccess(radios);
                            }
                        } else {
                            callback.onError(-5, "error_empty_object2");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(-4, "error_internal3");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                validateErrorResponse(call, callback);
            }
        });
    }

    /**
     * 返回日期对应的星期缩写
     *
     * @return 星期缩写
     */
    public static String getWeekdayName(java.util.Date date) {
        // Index order runs Sunday first. These exact strings, including the four-letter Tues and
        // Thur, are what getRadioSchedules sends as the weekday value.
        String[] weekDays = {"Sun", "Mon", "Tues", "Wed", "Thur", "Fri", "Sat"};
        // Calendar.getInstance uses the device's default time zone and locale, so the weekday is
        // the one on the local clock, not in UTC.
        java.util.Calendar w = java.util.Calendar.getInstance();
        w.setTime(date);
        // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 gives an
        // index from 0 to 6. For a Wednesday, 4 - 1 = 3 picks Wed.
        int day = w.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        // Any negative index is clamped to 0, so the lowest possible result is Sun and the array
        // index stays in range at the low end.
        if (day < 0) {
            day = 0;
        }
        return weekDays[day];
    }

    /**
     * 根据广播id查询当天的节目单
     *
     * @param id       广播id
     * @param callback 回调
     */
    public void getRadioSchedules(long id, final ScheduleListCallback callback) {
        Logger.d(TAG, "getRadioSchedules() called with: id = [" + id + "], callback = [" + callback + "]");
        if (!isNetworkAndTokenOk(callback)) {
            return;
        }
        Map<String, String> params = RequestParamBuilder.create().buildCommonParams();
        // The weekday is taken from the device clock when the request is built. A call made just
        // before midnight asks for that day's schedule even if the reply arrives after midnight.
        String weekdayName = getWeekdayName(new Date());
        params.put("weekday", weekdayName);
        Map<String, String> urlParams = RequestParamBuilder.create().signParams(params);
        Call<ResponseBody> call = XmlyApiClient.getApi().getRadioSchedules(id, urlParams);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (validateResponse(response, callback)) {
                    try {
                        String json = response.body() != null ? response.body().string() : null;
                        if (!TextUtils.isEmpty(json)) {
                            // Unlike the other list calls, the reply is parsed as a top-level
                            // array with fromJsonArray instead of being read from an items key.
                            List<Schedule> schedules = JsonUtils.getInstance().fromJsonArray(json, Schedule.class);
                            if (schedules == null || schedules.isEmpty()) {
                                callback.onError(-5, "error_empty_object");
                            } else {
                                callback.onSuccess(schedules);
                            }
                        } else {
                            callback.onError(-5, "error_empty_object2");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(-4, "error_internal3");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                validateErrorResponse(call, callback);
            }
        });

    }

    /**
     * 搜索接口
     *
     * @param keyword    关键词
     * @param sortType   排序方式
     * @param pageNumber 页码起始值
     * @param pageSize   每页大小
     * @param callback 回调
     */
    public void searchAlbum(String keyword, String sortType, int pageNumber, int pageSize, final AlbumListCallback callback) {
        Logger.d(TAG, "searchAlbum() called with: keyword = [" + keyword + "], sort = [" + sortType + "], pageNumber = [" + pageNumber + "], pageSize = [" + pageSize + "], callback = [" + callback + "]");
        if (!isNetworkAndTokenOk(callback)) {
            return;
        }
        Map<String, String> params = RequestParamBuilder.create().buildCommonParams();
        // The keyword is put in as q without trimming or any check for null or empty.
        params.put("q", keyword);
        params.put("sort", sortType);
        // paid_filter is fixed to the string true on every search, and callers have no parameter
        // to change it.
        params.put("paid_filter", "true");
        params.put("offset", String.valueOf(pageNumber));
        params.put("limit", String.valueOf(pageSize));
        Map<String, String> urlParams = RequestParamBuilder.create().signParams(params);
        Call<ResponseBody> call = XmlyApiClient.getApi().searchAlbums(urlParams);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (validateResponse(response, callback)) {
                    try {
                        String json = response.body() != null ? response.body().string() : null;
                        if (!TextUtils.isEmpty(json)) {
                            List<Album> albums = JsonUtils.getInstance().fromJsonArrayByKey(json, "items", Album.class);
                            if (albums == null || albums.isEmpty()) {
                                callback.onError(-5, "error_empty_object");
                            } else {
                                callback.onSuccess(albums);
                            }
                        } else {
                            callback.onError(-5, "error_empty_object2");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(-4, "error_internal3");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                validateErrorResponse(call, callback);
            }
        });

    }

    /**
     * 猜你喜欢接口
     *
     * @param cityCode   默认返回北京区域热门专辑
     * @param pageNumber 页码起始值
     * @param pageSize   每页大小
     * @param callback 回调
     */
    public void getGuessLikeAlbum(int cityCode, int pageNumber, int pageSize, final AlbumListCallback callback) {
        Logger.d(TAG, "getGuessLikeAlbum() called with: cityCode = [" + cityCode + "], offset = [" + pageNumber + "], pageSize = [" + pageSize + "], callback = [" + callback + "]");
        if (!isNetworkAndTokenOk(callback)) {
            return;
        }
        Map<String, String> params = RequestParamBuilder.create().buildCommonParams();
        // A cityCode of 0 is replaced by the fixed code 110000; any non-zero value, including a
        // negative one, is sent unchanged. For example, getGuessLikeAlbum(0, 0, 20, cb) sends
        // city_code=110000, offset=0 and limit=20.
        params.put("city_code", String.valueOf(cityCode != 0 ? cityCode : 110000));
        params.put("offset", String.valueOf(pageNumber));
        params.put("limit", String.valueOf(pageSize));
        Map<String, String> urlParams = RequestParamBuilder.create().signParams(params);
        Call<ResponseBody> call = XmlyApiClient.getApi().getRecommendations(urlParams);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (validateResponse(response, callback)) {
                    try {
                        String json = response.body() != null ? response.body().string() : null;
                        if (!TextUtils.isEmpty(json)) {
                            List<Album> albums = JsonUtils.getInstance().fromJsonArrayByKey(json, "items", Album.class);
                            if (albums == null || albums.isEmpty()) {
                                callback.onError(-5, "error_empty_object");
                            } else {
                                callback.onSuccess(albums);
                            }
                        } else {
                            callback.onError(-5, "error_empty_object2");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(-4, "error_internal3");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                validateErrorResponse(call, callback);
            }
        });

    }

    /**
     * 获取所有榜
     *
     * @param pageNumber      页码起始值
     * @param pageSize        每页大小
     * @param callback 回调
     */
    public void getRanks(int pageNumber, int pageSize, final RankListCallback callback) {
        Logger.d(TAG, "getRanks() called with: pageNumber = [" + pageNumber + "], pageSize = [" + pageSize + "], callback = [" + callback + "]");
        if (!isNetworkAndTokenOk(callback)) {
            return;
        }
        Map<String, String> params = RequestParamBuilder.create().buildCommonParams();
        params.put("offset", String.valueOf(pageNumber));
        params.put("limit", String.valueOf(pageSize));
        Map<String, String> urlParams = RequestParamBuilder.create().signParams(params);
        // Fetches the list of ranks themselves; the entries inside one rank come from
        // getRanksById.
        Call<ResponseBody> call = XmlyApiClient.getApi().getRanks(urlParams);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (validateResponse(response, callback)) {
                    try {
                        String json = response.body() != null ? response.body().string() : null;
                        if (!TextUtils.isEmpty(json)) {
                            List<Rank> ranks = JsonUtils.getInstance().fromJsonArrayByKey(json, "items", Rank.class);
                            if (ranks == null || ranks.isEmpty()) {
                                callback.onError(-5, "error_empty_object");
                            } else {
                                callback.onSuccess(ranks);
                            }
                        } else {
                            callback.onError(-5, "error_empty_object2");
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(-4, "error_internal3");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                validateErrorResponse(call, callback);
            }
        });

    }

    /**
     * 获取榜单中的条目
     *
     * @param id         榜单ID
     * @param pageNumber 页码起始值
     * @param pageSize   每页大小
     * @param callback 回调
     */
    public void getRanksById(int id, int pageNumber, int pageSize, final RankItemListCallback callback) {
        Logger.d(TAG, "getRanksById() called with: id = [" + id + "], pageNumber = [" + pageNumber + "], pageSize = [" + pageSize + "], callback = [" + callback + "]");
        if (!isNetworkAndTokenOk(callback)) {
            return;
        }
        Map<String, String> params = RequestParamBuilder.create().buildCommonParams();
        params.put("offset", String.valueOf(pageNumber));
        params.put("limit", String.valueOf(pageSize));
        Map<String, String> urlParams = RequestParamBuilder.create().signParams(params);
        Call<ResponseBody> call = XmlyApiClient.getApi().getRank(id, urlParams);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (validateResponse(response, callback)) {
                    try {
                        String json = response.body() != null ? response.body().string() : null;
                        if (!TextUtils.isEmpty(json)) {
                            // Entries are read from the rank_items key into the nested
                            // Rank.RankItemsBean type, not from items as in getRanks.
                            List<Rank.RankItemsBean> ranks = JsonUtils.getInstance().fromJsonArrayByKey(json, "rank_items", Rank.RankItemsBean.class);
                            if (ranks == null || ranks.isEmpty()) {
                                callback.onError(-5, "error_empty_object");
                            } else {
                                callback.onSuccess(ranks);
                            }
                        } else {
                            callback.onError(-5, "error_empty_object2");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(-4, "error_internal3");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                validateErrorResponse(call, callback);
            }
        });

    }

    /**
     * 上传播放日志
     *
     * @param list  播放日志
     * @param callback 回调
     */
    public void postTrackLogs(List<TrackPlayLog> list, final BaseHttpCallback callback) {
        Logger.d(TAG, "postTrackLog: ");
        // Only the network is checked; posting needs no stored token, unlike the catalog requests.
        if (!NetworkUtil.isNetworkAvailable()) {
            Logger.w(TAG, "getToken() called but net work is not ready");
            if (callback != null) {
                callback.onError(-1, "net work is not ready");
            }
            return;
        }
        // tracks is never reassigned, so it always serves as the literal message of the -1 error
        // sent when nothing is posted.
        String tracks = "empty list";
        if (list != null && list.size() > 0) {
            // 最多上传200条
            List<TrackPlayLog> logs;
            // subList returns a view of the first 200 entries backed by the caller's list, so that
            // list must not be structurally changed until the loop below finishes. Entries past
            // 200 are dropped, not queued: with 250 logs, 200 are sent and 50 are left for the
            // caller to resend.
            if (list.size() > 200) {
                logs = list.subList(0, 200);
            } else {
                logs = list;
            }
            JSONArray jsonArray = new JSONArray();
            for (TrackPlayLog log : logs) {
                // Each log is turned into JSON by its own toJsonObject. The whole array then
                // becomes one string parameter, so the batch goes into signParams as a single
                // value.
                jsonArray.put(log.toJsonObject());
            }
            // An empty array skips this block and falls through to the -1 error at the end.
            if (jsonArray.length() != 0) {
                Map<String, String> params = RequestParamBuilder.create().buildCommonParams();
                params.put("track_records", jsonArray.toString());
                Map<String, String> urlParams = RequestParamBuilder.create().signParams(params);
                Call<ResponseBody> call = XmlyApiClient.getApi().postPlayRecords(urlParams);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Logger.d(TAG, "postTrackLogs onResponse: response" + response.toString());
                        // The body reaches onResponse only when validateResponse found no error
                        // text and a non-null body.
                        if (validateResponse(response, callback)) {
                            if (callback != null) {
                                // The callback receives response.body() as it is. Nothing is
                                // read from it here.
                                callback.onResponse(response.body());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        validateErrorResponse(call, callback);
                    }
                });
                // Returning here limits the fall-through -1 error below to the cases with nothing
                // to send.
                return;
            }
        }
        // Reached for a null list, an empty list or an empty JSON array, each reported as -1 with
        // the text empty list.
        if (callback != null) {
            callback.onError(-1, tracks);
        }
    }

    /**
     * Returns true only when the callback is non-null, no error text was found, and
     * response.body() is non-null. When it returns false because of error text, the callback has
     * already been notified. When it returns false because body() is null and there was no error
     * text, the callback is not called.
     */
    private boolean validateResponse(Response<ResponseBody> response, ErrorCallback callback) {
        // With no callback there is nobody to notify, so the reply is only logged. Every handler
        // relies on this false to avoid dereferencing a null callback.
        if (callback == null) {
            logCaller(TAG, "validateResponse :" + response.toString());
            return false;
        }
        try {
            // 错误体只能读取一次
            String errorJson = response.errorBody() != null ? response.errorBody().string() : null;
            // Retrofit fills errorBody and leaves body null for non-2xx replies, so for those
            // replies this error text decides the outcome.
            if (!TextUtils.isEmpty(errorJson)) {
                // The error text is mapped to ErrorMsg, and its getError string is parsed with
                // Integer.parseInt into the code passed on. For example, an error value of "12"
                // becomes onError(12, message).
                ErrorMsg errorMsg = JsonUtils.getInstance().fromJson(errorJson, ErrorMsg.class);
                if (errorMsg != null) {
                    callback.onError(Integer.parseInt(errorMsg.getError()), errorMsg.getMessage());
                } else {
                    callback.onError(-4, "error_msg_exception");
                }
                // Any non-empty error text makes the response a failure, even if response.body()
                // also holds data.
                logCaller(TAG, "validateResponse :" + response.toString());
                return false;
            } else {
                // Empty error text with a null body, as a 204 reply gives under Retrofit, counts
                // as invalid without notifying the callback, so that request ends silently for its
                // caller.
                if (response.body() == null) {
                    logCaller(TAG, "validateResponse :" + response.toString());
                    return false;
                }
            }
        } catch (IOException e) {
            // If reading the error text throws, the response still counts as valid as long as
            // response.body() is non-null. In that case the callback is not notified here.
            logCaller(TAG, "validateResponse :" + response.toString());
            // When reading the error text failed, a non-null body alone decides that the response
            // is valid.
            if (response.body() == null) {
                return false;
            }
        }
        return true;
    }

    private void validateErrorResponse(Call<ResponseBody> call, ErrorCallback callback) {
        // The stack frame index is fixed, so the method name logged depends on how many frames lie
        // between the enqueue handler and this line. Calling this from a different depth names a
        // different method.
        logCaller(TAG, "validateErrorResponse " + "tag = [" + Thread.currentThread().getStackTrace()[5].getMethodName() + "], call = [" + call.request().url() + "]");
        if (callback != null) {
            // Every transport failure maps to -6 with error_request; the Throwable from onFailure
            // is neither passed on nor logged.
            callback.onError(-6, "error_request");
        }
    }

    private boolean isNetworkAndTokenOk(ErrorCallback callback) {
        // The token is read from XmlyTokenManager on every call, so a token stored after this
        // object was created is still seen.
        String token = XmlyTokenManager.getInstance().getToken();
        boolean isNetworkReady = NetworkUtil.isNetworkAvailable();
        boolean isTokenReady = !TextUtils.isEmpty(token);
        boolean result = isNetworkReady && isTokenReady;
        if (!result) {
            // The log shows *** for a non-empty token and prints the token itself only when it is
            // empty or null. Network state is queried again for the message, so it can differ from
            // isNetworkReady if the connection changes in between.
            Logger.w(TAG, "isNetworkAndTokenOk() called with: tag = [" + Thread.currentThread().getStackTrace()[3].getMethodName() + "token = " + (TextUtils.isEmpty(token) ? token : "***") + ",isNetWorkOK =" + NetworkUtil.isNetworkAvailable());
            if (callback != null) {
                // Both missing conditions give the same -1 code; only the message text tells which
                // one failed.
                callback.onError(-1, "network or token not ready token = " + token + ",isNetWorkOK =" + NetworkUtil.isNetworkAvailable());
            }
        }
        return result;
    }

    public void logCaller(String tag, String msg) {
        // File name and source position come from stack frame 5, a fixed depth. The reported
        // location therefore depends on how deep the call chain is when this runs, for
        // validateResponse and validateErrorResponse as well as for any outside caller of this
        // public method.
        String fileName = Thread.currentThread().getStackTrace()[5].getFileName();
        int lineNumber = Thread.currentThread().getStackTrace()[5].getLineNumber();
        Logger.w(tag, "method called location : " + ".(" + fileName + ":" + lineNumber + ")" + ",msg : " + msg);
    }
}
