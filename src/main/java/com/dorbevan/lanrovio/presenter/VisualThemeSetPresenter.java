/*
 * Sets and lists visual themes over the network. setVisualTheme validates the account token
 * through AccountManager first and only then sends the choose request, storing the theme id
 * locally once the server accepts it. loadVisualThemes fetches the theme list, turns each entry
 * into a VisualThemeInfo with fixed profile fields and a drawable picked by resource id, and hands
 * the list to the view. getCurrentThemeName reads the stored theme through PrefHelper.
 */
package com.dorbevan.lanrovio.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.account.account.carinfo.AccountManager;
import com.dorbevan.account.theme.VisualThemeChooseRequeset;
import com.dorbevan.account.theme.VisualThemeChooseResponse;
import com.dorbevan.account.theme.VisualThemeGetRequest;
import com.dorbevan.account.theme.VisualThemeGetResponse;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.NetworkRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.bean.VisualThemeInfo;
import com.dorbevan.lanrovio.contract.ThemeContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Presenter that lists the visual themes from the server and submits the user's choice. Every view
 * callback checks getAttachedView() for null because the response can arrive after the view has detached.
 */
public class VisualThemeSetPresenter extends VoicePresenter<ThemeContract.View2> implements ThemeContract.Model {
    public void setVisualTheme(final Context context, final VisualThemeInfo info) {
        // The token is read once here, before validation, and that value becomes the request's
        // user id.
        final String token = MmkvAccountPreferences.getInstance().getToken();
        AccountManager.getInstance().validateTokenThenDoSomething(StartupTaskRunner.getApplication(),
                new AccountManager.ValidateCallback() {

                    @Override
                    public void onSuccess(String s) {
                        VisualThemeChooseRequeset requeset = new VisualThemeChooseRequeset();
                        requeset.setResourceId(info.themeID);
                        requeset.setUserId(token);
                        requeset.setContext(StartupTaskRunner.getApplication());
                        NetworkRequestSender.sendRequest(requeset, new ResultCallback<VisualThemeChooseResponse>() {

                            @Override
                            public void onSuccess(VisualThemeChooseResponse response, boolean fromCache) {
                                Logger.debug("ResponseHandler", "" + response.isSuccess());
                                // Only an accepted choice is saved, so a rejected one leaves the
                                // stored theme as it was.
                                if (response.isSuccess()) {
                                    BasePrefProvider.setVisualTheme(context, info.themeID);
                                    if (getAttachedView() != null) {
                                        getAttachedView().showTheme(info);
                                    }
                                } else {
                                    if (getAttachedView() != null) {
                                        // The server's message fills both arguments.
                                        getAttachedView().onThemeSelected(response.getMessage(), response.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onError(int errorCode) {
                                // The numeric code is passed twice, as text and as
                                // "ErrorMsg:<code>"; for example, 500 gives "500" and
                                // "ErrorMsg:500".
                                if (getAttachedView() != null) {
                                    getAttachedView().onThemeSelected(errorCode + "",
                                            "ErrorMsg:" + errorCode);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        Logger.error("VisualThemeSetPresenter", "onError() called with: code = [" + errorCode + "]");
                        ToastUtil.show("网络不给力");
                    }

                    @Override
                    public void onError(int errorCode) {
                        Logger.error("VisualThemeSetPresenter", "doLogout() called with: code = [" + errorCode + "]");
                        // A token validation error hands control back to the view through
                        // onLogout.
                        if (getAttachedView() != null) {
                            getAttachedView().onLogout();
                        }
                    }
                });
    }

    /**
     * Reads the stored theme through PrefHelper, whereas setVisualTheme writes through
     * BasePrefProvider.
     */
    public String getCurrentThemeName(Context context) {
        return PrefHelper.getVisualTheme(context);
    }

    public void loadVisualThemes(Context context) {
        String token = MmkvAccountPreferences.getInstance().getToken();
        // Unlike setVisualTheme, the list request is sent with the cached token without validating
        // it first.
        NetworkRequestSender.sendRequest(new VisualThemeGetRequest(token), new ResultCallback<VisualThemeGetResponse>() {
            @Override
            public void onSuccess(VisualThemeGetResponse response, boolean fromCache) {
                try {
                    Logger.debug("ResponseHandler", response.getBody());
                    List<VisualThemeInfo> themes = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    String code = jsonObject.optString("code");
                    // Only code "00" builds a list; any other code returns without telling the
                    // view.
                    if (TextUtils.equals("00", code)) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // If "data" is absent, data is null and this call throws, which the catch
                        // below reports as "-1".
                        JSONArray backgrounds = data.optJSONArray("backgrounds");
                        int i = 0;
                        // A missing backgrounds array yields an empty list, which is still passed
                        // to showThemes; a null entry throws and is reported as "-1".
                        while (backgrounds != null && i < backgrounds.length()) {
                            JSONObject item = backgrounds.optJSONObject(i);
                            String resourceId = item.optString("resourceId");
                            String name = item.optString("name");
                            String birthday;
                            String keywrokd;
                            String personality;
                            Integer draweblId;
                            String sex;
                            // Only resource id role-001 gets the first fixed profile and drawable;
                            // every other id gets the second.
                            if (TextUtils.equals("role-001", resourceId)) {
                                sex = "18";
                                birthday = "5月21日";
                                keywrokd = "双子座";
                                personality = "呆萌";
                                draweblId = R.drawable.ic_more_classic_xiaomi;
                            } else {
                                sex = "16";
                                birthday = "10月26日";
                                keywrokd = "天蝎座";
                                personality = "可爱乖巧";
                                draweblId = R.drawable.ic_more_lovely_xiaomi;
                            }
                            themes.add(new VisualThemeInfo(resourceId, name, sex, birthday, keywrokd, personality, draweblId.intValue()));
                            i++;
                        }
                        if (getAttachedView() != null) {
                            getAttachedView().showThemes(themes);
                        }
                    }
                } catch (Exception e) {
                    // Any exception during parsing, including a null data object or entry, reaches
                    // the view as code "-1".
                    e.printStackTrace();
                    if (getAttachedView() != null) {
                        getAttachedView().showThemeDetail("-1", "ErrorMsg: exception");
                    }
                }
                // Logged on every success path, whether or not parsing worked.
                Logger.debug("ResponseHandler", "=====" + response.getBody());
            }

            @Override
            public void onError(int errorCode) {
                if (getAttachedView() != null) {
                    getAttachedView().showThemeDetail(errorCode + "", "ErrorMsg:" + errorCode);
                }
            }
        });
    }
}
