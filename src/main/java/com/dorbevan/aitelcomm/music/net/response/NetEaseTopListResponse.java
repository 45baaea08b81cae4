/*
 * Parses a NetEase ranking reply, choosing the parser by the ctype given at construction. The
 * constructor also obtains a MusicJsonCacheRepository instance from the application context.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.aibase.utils.AppExecutors;
import com.dorbevan.aitelcomm.AITelcommApplicationLogic;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.net.MusicListParse;
import com.dorbevan.data.repository.MusicJsonCacheRepository;

import java.util.List;

import org.json.JSONException;

public class NetEaseTopListResponse extends BaseResponse {

    public List<MusicInfo> list;

    private String mCtype;


    private MusicJsonCacheRepository jsonCacheRepository;

    public NetEaseTopListResponse(String ctype) {
        mCtype = ctype;
        jsonCacheRepository = MusicJsonCacheRepository.getInstance(
                AITelcommApplicationLogic.getApp(),
                new AppExecutors());
    }

    @Override
    public void parse(String response) throws JSONException {
        AILog.d("NetEaseTopListResponse", response);
        // The comparison is against the literal text "HOT_LIST_NAME"; a null ctype falls to the
        // else branch instead of throwing.
        if ("HOT_LIST_NAME".equals(mCtype)) {
            list = MusicListParse.getInstance().parseTopList(response);
        } else {
            // Any other ctype, including null, is parsed as a tab list, the same way
            // NetEaseRecommendContentResponse parses its replies.
            list = MusicListParse.getInstance().parseTotalTabList(response);
        }
    }
}
