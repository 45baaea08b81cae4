/*
 * Feeds the skill center view. requestTabData shows categories from a cached JSON string first,
 * then fetches them from the network and refreshes that cache; requestContent loads one page of
 * skills for a category and reports empty, failed or offline results through different view calls.
 * The hasTabs flag links the two category sources so the network result is shown only when the
 * cache produced nothing. Category switches and skill detail views are sent as fire-and-forget
 * uploads whose outcomes are only logged, and the first category upload per presenter is skipped.
 * Every view call is guarded against a detached view.
 */
package com.dorbevan.lanrovio.presenter;

import android.text.TextUtils;

import com.dorbevan.account.skill.SkillCateRequest;
import com.dorbevan.account.skill.SkillCateResponse;
import com.dorbevan.account.skill.SkillDetailUploadRequest;
import com.dorbevan.account.skill.SkillDetailUploadResponse;
import com.dorbevan.account.skill.SkillListRequest;
import com.dorbevan.account.skill.SkillListResponse;
import com.dorbevan.account.skill.SkillUploadRequest;
import com.dorbevan.account.skill.SkillUploadResponse;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.bean.SkillInfo;
import com.dorbevan.lanrovio.contract.SkillContract;
import com.dorbevan.lanrovio.utils.SkillCateJsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkillCenterPresenter extends BasePresenter<SkillContract.SkillView> implements SkillContract.SkillPresenter {
    /**
     * Set when cached categories were shown; nothing in this class clears it, and the error paths
     * pass it to the view.
     */
    boolean hasTabs = false;
    /**
     * True until the first uploadCate2 call, which clears it instead of uploading.
     */
    private boolean firstUpload = true;

    @Override
    public void onViewAttached() {
    }

    @Override
    public void onViewDetached() {

    }

    public void requestTabData() {
        Logger.v("SkillCenterPresenter", "requestTabData: ");
        SkillCateRequest skillCateRequest = new SkillCateRequest();
        // Cache path, only when a stored JSON exists: parsed categories are shown at once, keyed
        // by position, e.g. three categories become keys 0, 1 and 2. A null or empty parse result
        // only turns the loading state off.
        String str = BasePrefProvider.getSkillCateJson(StartupTaskRunner.getContext());
        if (!TextUtils.isEmpty(str)) {
            List list = SkillCateJsonParser.parseSkillCates(str);
            if (list != null && list.size() > 0) {
                hasTabs = true;
                Map dataMap = new HashMap<>();
                for (int i = 0; i < list.size(); i++) {
                    dataMap.put(i, list.get(i));
                }
                if(getAttachedView() != null){
                    getAttachedView().showCategories(dataMap);
                }
            } else {
                if(getAttachedView() != null){
                    getAttachedView().setLoadingState(false);
                }
            }
        }

        // The request runs even after cached tabs were shown, so the cache is refreshed for the
        // next call.
        if (NetworkUtil.isNetworkAvailable()) {
            HttpRequestSender.send(skillCateRequest, new ResultCallback<SkillCateResponse>() {
                @Override
                public void onSuccess(SkillCateResponse response, boolean isCache) {
                    if (response.isSuccess() && response.getCategories() != null) {
                        Map dataMap = new HashMap<>();
                        List list = response.getCategories();
                        if (list != null && list.size() > 0) {
                            // Only a non-empty list overwrites the cached JSON, so an empty
                            // response keeps the last stored one; the fresh map is shown only when
                            // the cache path showed nothing, so cached tabs are not shown twice.
                            BasePrefProvider.setSkillCateJson(StartupTaskRunner.getContext(), response.getRawResponse());
                            for (int i = 0; i < list.size(); i++) {
                                dataMap.put(i, list.get(i));
                            }
                            if(getAttachedView() != null && !hasTabs){
                                getAttachedView().showCategories(dataMap);
                            }
                        } else {
                            if(getAttachedView() != null){
                                getAttachedView().setLoadMore(false);
                            }
                        }
                    } else {
                        // On a failed response, a request error or no network, the view gets
                        // hasTabs, telling it whether cached tabs are already on screen.
                        if(getAttachedView() != null){
                            getAttachedView().setLoadMore(hasTabs);
                        }
                    }

                }

                @Override
                public void onError(int errorCode) {
                    if(getAttachedView() != null){
                        getAttachedView().setRefreshing(hasTabs);
                    }
                }
            });
        } else {
            ToastUtil.show("网络不给力");
            if(getAttachedView() != null){
                getAttachedView().setRefreshing(hasTabs);
            }
        }
    }

    /**
     * Loads page pageNum of category id with pageCount items per page. Page 1 shows the loading
     * state and reports empty or failed results through setLoadMore and errors through
     * setRefreshing; later pages report through showSelectedCategory, with 2 for empty or failed
     * and 3 for a request error.
     */
    public void requestContent(final int id, final int pageNum, int pageCount, final boolean sourceIsXRefreshView) {
        Logger.v("SkillCenterPresenter", "requestContent() called with: id = [" + id + "], pageNum = [" + pageNum + "], pageCount = [" + pageCount + "]");
        // Sent before the list request, even when offline; uploadCate2 skips the first call per
        // presenter.
        uploadCate2(id);//上传当前tab的cate2
        SkillListRequest skillListRequest = new SkillListRequest(id, pageNum, pageCount);
        if (NetworkUtil.isNetworkAvailable()) {
            if(getAttachedView() != null  && pageNum == 1){
                getAttachedView().setLoadingState(true);
            }

            HttpRequestSender.send(skillListRequest, new ResultCallback<SkillListResponse>() {
                @Override
                public void onSuccess(SkillListResponse response, boolean isCache) {
                    if(getAttachedView() != null){
                        getAttachedView().hideLoadingView();
                    }
                    if (response.isSuccess()) {
                        List<SkillInfo> data = response.getSkills();
                        if (data != null && data.size() > 0) {
                            if (getAttachedView() != null) {
                                // The response's last-page flag and sourceIsXRefreshView are
                                // passed through unchanged.
                                getAttachedView().showSkills(data, response.isLastPage(), sourceIsXRefreshView);
                            }
                        } else {
                            if (getAttachedView() != null) {
                                if (pageNum == 1) {
                                    getAttachedView().setLoadMore(true);
                                } else {
                                    getAttachedView().showSelectedCategory(2);
                                }
                            }
                        }
                    } else {
                        if (getAttachedView() != null) {
                            if (pageNum == 1) {
                                getAttachedView().setLoadMore(true);
                            } else {
                                getAttachedView().showSelectedCategory(2);
                            }
                        }
                    }
                }

                @Override
                public void onError(int errorCode) {
                    if(getAttachedView() != null){
                        if (pageNum == 1) {
                            getAttachedView().setRefreshing(true);
                        } else {
                            getAttachedView().showSelectedCategory(3);
                        }
                    }
                }
            });

        } else {
            // Offline gives a toast and setRefreshing(true) for every page number.
            ToastUtil.showLong("网络不给力");
            if(getAttachedView() != null){
                getAttachedView().setRefreshing(true);
            }
        }
    }

    /**
     * Reports the viewed category with the stored account token; e.g. the initial tab's
     * requestContent only clears firstUpload, and every later call sends its id.
     */
    public void uploadCate2(int id) {
        Logger.v("SkillCenterPresenter", "uploadCate() called with: id = [" + id + "]");
        if (firstUpload) {
            Logger.v("SkillCenterPresenter", "uploadCate: by first");
            firstUpload = false;
            return;
        }
        String token = MmkvAccountPreferences.getInstance().getToken();

        SkillUploadRequest uploadRequest = new SkillUploadRequest(id, token);
        HttpRequestSender.send(uploadRequest, new ResultCallback<SkillUploadResponse>() {
            @Override
            public void onSuccess(SkillUploadResponse data, boolean isCache) {
                Logger.v("ResponseHandler", "uploadCate onSuccess: ");
            }

            @Override
            public void onError(int errorCode) {
                Logger.v("ResponseHandler", "uploadCate onFailure() called with: errorCode = [" + errorCode + "]");
            }
        });
    }

    /**
     * Sends a detail record built from cate2 and appId; failures are only logged and never
     * retried.
     */
    public void uploadDetail(String appId, int cate2) {
        Logger.v("SkillCenterPresenter", "uploadDetail() called with: uid = [" + appId + "], skillid = [" + cate2 + "]");
        SkillDetailUploadRequest uploadRequest = new SkillDetailUploadRequest(cate2, appId);
        HttpRequestSender.send(uploadRequest, new ResultCallback<SkillDetailUploadResponse>() {
            @Override
            public void onSuccess(SkillDetailUploadResponse data, boolean isCache) {
                Logger.v("ResponseHandler", "uploadDetail onSuccess: ");
            }

            @Override
            public void onError(int errorCode) {
                Logger.v("ResponseHandler", "uploadDetail onFailure: ");
            }
        });
    }


}
