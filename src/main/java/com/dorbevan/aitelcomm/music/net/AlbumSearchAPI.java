/*
 * Searches albums by keyword on one or both remote sources and merges the results into one list
 * for an IMusicRemote.IDataCallback. Each search installs a fresh pair of per-source callback
 * objects. A source that is not queried gets an empty list up front, and each source that answers
 * fills its own list on success or on error. checkIsAllFinish runs after every answer and merges
 * only once both lists are non-null, then hands the interleaved list to the caller. Track lookups
 * for an album or a tag set go straight to XmlyQueryAPI.
 */
package com.dorbevan.aitelcomm.music.net;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.Keyword;
import com.dorbevan.aitelcomm.music.channel.xmly.XmlyQueryAPI;
import com.dorbevan.aitelcomm.music.content.IMusicContent;

import java.util.ArrayList;
import java.util.List;

public class AlbumSearchAPI {
    private static String TAG = "AlbumSearchAPI";
    private KaolaHttpAPI mKaolaHttpAPI;
    private KaoLaAlbumInfoCallBack mKaoLaAlbumInfoCallBack;
    private XmlyQueryAPI mXmChannelHttpAPI;
    private XMLYAlbumInfoCallBack mXMLYAlbumInfoCallBack;

    public AlbumSearchAPI() {
        mKaolaHttpAPI = new KaolaHttpAPI();
        mXmChannelHttpAPI = new XmlyQueryAPI();
    }

    public void searchAlbums(long keyword, IMusicRemote.IDataCallback callback) {
        mKaoLaAlbumInfoCallBack = new KaoLaAlbumInfoCallBack(callback);
        mXMLYAlbumInfoCallBack = new XMLYAlbumInfoCallBack(callback);

        mXMLYAlbumInfoCallBack.list = new ArrayList<AlbumInfo>();

    }

    /**
     * 搜索专辑
     */
    public void searchAlbums(Keyword keyword, IMusicRemote.IDataCallback callback) {
        AILog.i(TAG, "searchAlbums, keyword:" + keyword, LogLevel.RELEASE);

        String queryKey = keyword.getmKeyword();
        mKaoLaAlbumInfoCallBack = new KaoLaAlbumInfoCallBack(callback);
        mXMLYAlbumInfoCallBack = new XMLYAlbumInfoCallBack(callback);

        // The source decides which list starts pre-filled: KAOLA_SOURCE sets the Xmly list empty
        // so the Kaola answer alone completes the merge, and XMLY_SOURCE does the reverse. MIX
        // leaves both lists null, so the merge waits for both requests.
        switch (keyword.getContentSource()) {
            case KAOLA_SOURCE:
                mXMLYAlbumInfoCallBack.list = new ArrayList<AlbumInfo>();
                mKaolaHttpAPI.kaolaAlbumSearch(queryKey, mKaoLaAlbumInfoCallBack);
                break;
            case XMLY_SOURCE:
                mKaoLaAlbumInfoCallBack.list = new ArrayList<AlbumInfo>();
                mXmChannelHttpAPI.searchAlbumsByName(queryKey, mXMLYAlbumInfoCallBack);
                break;
            case MIX:
                mKaolaHttpAPI.kaolaAlbumSearch(queryKey, mKaoLaAlbumInfoCallBack);
                mXmChannelHttpAPI.searchAlbumsByName(queryKey, mXMLYAlbumInfoCallBack);
                break;
            default:
                break;
        }
    }

    /**
     * 搜索专辑下的歌曲
     */
    public void searchAlbumMusics(AlbumInfo albumInfo, IMusicRemote.IDataCallback callback) {
        AILog.i(TAG, "searchAlbumMusics albumInfo:" + albumInfo, LogLevel.RELEASE);
        XmlyQueryAPI.getTracksByAlbum(albumInfo, callback);
    }


    /**
     * 搜索标签专辑下的歌曲
     *
     * @param category
     * @param tags
     * @param excludeAlbums
     * @param callback
     */
    public void searchAlbumTagMusics(int category, String[] tags, long[] excludeAlbums, IMusicRemote.IDataCallback callback) {
        XmlyQueryAPI.getTracksByAlbumTag(category, tags, excludeAlbums, callback);
    }

    /**
     * Holds the Kaola side of one search; its callback field is the one checkIsAllFinish delivers
     * the merged list to.
     */
    class KaoLaAlbumInfoCallBack implements IMusicContent.IMusicDataCallback<AlbumInfo> {
        private String TAG = AlbumSearchAPI.class.getSimpleName();
        public List<AlbumInfo> list = null;
        public IMusicRemote.IDataCallback callback;

        public KaoLaAlbumInfoCallBack(IMusicRemote.IDataCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(List<AlbumInfo> albumList) {
            // A null result is stored as an empty list, so the merge still treats this source as
            // finished.
            if (albumList == null) {
                list = new ArrayList<>();
            } else {
                list = albumList;
            }
            AILog.d(TAG, "KaoLaAlbumInfoCallBack get albumList size" + list.size(), LogLevel.RELEASE);
            checkIsAllFinish();
        }

        @Override
        public void onError(int errCode, String errMsg) {
            // A failure counts as an empty answer rather than aborting the search, so the other
            // source's albums are still delivered.
            list = new ArrayList<>();
            AILog.d(TAG, "KaoLaAlbumInfoCallBack onError errCode:" + errCode + " ,errMsg:" + errMsg, LogLevel.RELEASE);

            checkIsAllFinish();
        }
    }

    /**
     * Raw-typed counterpart for the Xmly side; the list it receives is stored unchecked as
     * List<AlbumInfo>.
     */
    class XMLYAlbumInfoCallBack implements IMusicContent.IMusicDataCallback {

        private String TAG = AlbumSearchAPI.class.getSimpleName();
        public List<AlbumInfo> list = null;
        public IMusicRemote.IDataCallback callback;

        public XMLYAlbumInfoCallBack(IMusicRemote.IDataCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(List albumList) {

            if (albumList == null) {
                list = new ArrayList<>();
            } else {
                list = albumList;
            }
            AILog.d(TAG, "XMLYAlbumInfoCallBack onResult:" + list.size(), LogLevel.RELEASE);

            checkIsAllFinish();
        }

        @Override
        public void onError(int errCode, String errMsg) {
            list = new ArrayList<>();
            AILog.d(TAG, "XMLYAlbumInfoCallBack onError:" + errCode + " , errMsg:" + errMsg, LogLevel.RELEASE);

            checkIsAllFinish();
        }
    }

    private void checkIsAllFinish() {
        // Null means this source has not answered yet, so whichever answer arrives second triggers
        // the delivery.
        if (mKaoLaAlbumInfoCallBack.list != null
                && mXMLYAlbumInfoCallBack.list != null) {

            List<AlbumInfo> albumList = new ArrayList<>();
            int kaoLaSize = mKaoLaAlbumInfoCallBack.list.size();
            int xmlySize = mXMLYAlbumInfoCallBack.list.size();
            int maxSize = Math.max(kaoLaSize, xmlySize);

            AILog.d(TAG, "checkIsAllFinish, KaoLa:" + mKaoLaAlbumInfoCallBack.list.size() + " , Xmly:" + mXMLYAlbumInfoCallBack.list.size(), LogLevel.RELEASE);

            // 两个来源的结果交替合并
            for (int i = 0; i < maxSize; i++) {
                // Interleaves by index with Kaola first: Kaola [K0, K1, K2] and Xmly [X0] give K0,
                // X0, K1, K2, and the tail of the longer list is appended in order.
                if (i < kaoLaSize) {
                    albumList.add(mKaoLaAlbumInfoCallBack.list.get(i));
                }

                if (i < xmlySize) {
                    albumList.add(mXMLYAlbumInfoCallBack.list.get(i));
                }
            }
            // Only the Kaola callback's reference is used, but both callback objects were built
            // with the same caller callback.
            mKaoLaAlbumInfoCallBack.callback.onResult(albumList);
        }
    }


}
