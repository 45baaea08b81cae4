/*
 * Uploads a recorded voice file as a multipart POST and reports the outcome asynchronously through
 * UploadListener. upload sends the file as the only form part, while buildParams gathers the
 * metadata as HTTP headers. That metadata is the account id, an address derived from the last
 * geocoded location, a timestamp, sex and the voice length. The reply body is parsed into an
 * UploadVoiceResponse before onSuccess is called, and every failure path ends in onError instead.
 */
package com.dorbevan.voicesquare.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.base.HttpParams;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.result.ReverseGeocodeQueryResult;
import com.dorbevan.voicesquare.server.response.UploadVoiceResponse;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

public class UploadVoiceRequest {

    /**
     * Each instance creates its own OkHttpClient, and each call to upload sends a new request
     * through it.
     */
    private OkHttpClient client = new OkHttpClient();
    private File file;
    private Context context;
    private int voiceLength;

    public UploadVoiceRequest(Context context, File file, int length) {
        this.context = context;
        this.file = file;
        this.voiceLength = length;
    }

    public void upload(final UploadListener listener) {
        // The file is read when the request body is written, not here, so it must still exist when
        // OkHttp sends the request.
        RequestBody fileBody = RequestBody.create(MediaType.parse("audio/mp3"), file);
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("voiceFile", file.getName(), fileBody)
                .build();

        Request request = new Request.Builder()
                .url("http://api.server.example/meebot/voice/uploadVoice?" + HttpParams.getCommonQuery())
                .headers(Headers.of(buildParams()))
                .post(requestBody)
                .build();

        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.e("UploadVoiceRequest", "onFailure " + e);
                        // Code -1 marks a transport failure such as no connection or a timeout.
                        if (listener != null) listener.onError(-1, e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Logger.d("UploadVoiceRequest", "onResponse ==> " + response);
                        if (response == null || response.body() == null) {
                            // Code -2 covers both a missing body and a body that cannot be parsed.
                            if (listener != null) listener.onError(-2, "response body null");
                            return;
                        }

                        // The HTTP status is not checked here. Any reply with a parseable body
                        // reaches onSuccess, and the caller judges the outcome from the parsed
                        // response.
                        String respose = new String(response.body().bytes());
                        Logger.d("UploadVoiceRequest", "onResponse ==> " + respose);
                        UploadVoiceResponse uploadResponse = new UploadVoiceResponse();
                        try {
                            uploadResponse.parseResponse(respose);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (listener != null) listener.onError(-2, e.getMessage());
                            return;
                        }
                        if (listener != null) listener.onSuccess(uploadResponse);
                    }
                });
    }

    public Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("voiceFile", file.getName());
        params.put("phone", MmkvAccountPreferences.getInstance().getAccountId());
        // Both "phone" and "alisa" carry the same account id.
        params.put("alisa", MmkvAccountPreferences.getInstance().getAccountId());

        try {
            ReverseGeocodeQueryResult retult = BasePrefProvider.getLastGeocodeLocation(context);
            String result = null;
            // The address takes the form "city·district" with every "市" stripped from the city.
            // For example, city "Foo市" and district "Bar" give "Foo·Bar". If only one of the two
            // is known, that one is used alone.
            if (retult != null) {
                String city = retult.getCity() == null ? "" : retult.getCity();
                String quyu = retult.getDistrict() == null ? "" : retult.getDistrict();
                if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(quyu)) {
                    result = city.replace("市", "") + "·" + quyu;
                } else if (!TextUtils.isEmpty(city)) {
                    result = city.replace("市", "");
                } else if (!TextUtils.isEmpty(quyu)) {
                    result = quyu;
                }

                // No city or district known: resolve an address from the last POI's coordinates
                if (TextUtils.isEmpty(result)) {
                    PoiInfo info = BasePrefProvider.getLastPoiInfo(context);
                    if (info != null && info.getPoint() != null) {
                        // If the POI has a point but no address, result stays null and the address
                        // header is left out.
                        result = info.getAddress();
                    }
                }
            }
            if (result != null) {
                // Percent-encoding turns non-ASCII place names into ASCII, which keeps them valid
                // as a header value.
                result = URLEncoder.encode(result, "UTF-8");
                params.put("address", result);
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not reached in practice. If it were, only the
            // address would be missing, because the remaining params are added after the try.
            e.printStackTrace();
        }

        params.put("ts", String.valueOf(System.currentTimeMillis()));
        // Only a stored value of exactly "female" gives "0". Any other value, including a missing
        // one, gives "1".
        params.put("sex", TextUtils.equals(BasePrefProvider.getUserSex(Utils.getApp()), "female") ? "0" : "1");
        params.put("voiceLength", String.valueOf(this.voiceLength));
        return params;
    }

    /**
     * The methods are called on a background thread, so an implementation that touches UI must
     * switch threads itself.
     */
    public interface UploadListener {
        void onSuccess(UploadVoiceResponse response);

        void onError(int code, String msg);
    }

}
