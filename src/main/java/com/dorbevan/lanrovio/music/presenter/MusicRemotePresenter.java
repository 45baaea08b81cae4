/*
 * Loads music and album lists for a remote music screen from MusicDataSource and routes each
 * result by an integer category. getMusicByChannels fires seven separate requests, each with its
 * own ChannelMusicCallback. A successful channel load is serialized to JSON, stored in the JSON
 * cache under its category and handed to the view; a failed one reads that category's cached JSON
 * back and shows it instead. Tab requests ask the view for a network dialog and play the list once
 * the user confirms, and end detaches the data source listeners.
 */
package com.dorbevan.lanrovio.music.presenter;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.utils.AppExecutors;
import com.dorbevan.aibase.view.ToastUtils;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.base.AIBasePresenter;
import com.dorbevan.lanrovio.music.MusicApplicationLogic;
import com.dorbevan.lanrovio.music.data.source.MusicDataSource;
import com.dorbevan.lanrovio.music.data.source.MusicRepository;
import com.dorbevan.lanrovio.music.dui.utils.DataUtils;
import com.dorbevan.lanrovio.music.listener.DialogActivityActionManager;
import com.dorbevan.lanrovio.music.utils.MusicPlayListManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;
import com.dorbevan.common.db.model.MusicJsonCache;
import com.dorbevan.data.source.MusicJsonCacheRepository;
import com.dorbevan.data.source.MusicJsonCacheSource;

import java.util.List;

public class MusicRemotePresenter extends AIBasePresenter<MusicRemoteContract.IMusicRemoteView> implements MusicRemoteContract.IMusicRemotePresenter {
    private static final String TAG = "MusicRemotePresenter";
    /**
     * Remote source for every list request in this class; end clears its listeners.
     */
    private MusicDataSource mSource;
    /**
     * Local store of JSON snapshots keyed by category number; written after each successful
     * channel load and read only when a load reports no data.
     */
    private MusicJsonCacheSource jsonCacheSource;

    /**
     * View that every callback reports back to; set once in the constructor.
     */
    private MusicRemoteContract.IMusicRemoteView mView;

    public MusicRemotePresenter(MusicRemoteContract.IMusicRemoteView view) {
        mView = view;
        // Both sources are obtained from the application context, each with its own new
        // AppExecutors instance.
        mSource = MusicRepository.getInstance(MusicApplicationLogic.getApplication(), new AppExecutors());
        jsonCacheSource = MusicJsonCacheRepository.getInstance(MusicApplicationLogic.getApplication(), new AppExecutors());
    }

    @Override
    public void start() {

    }

    @Override
    public void getMusicByChannels() {
        // Nothing here waits between requests, and each callback carries its own category, so
        // every section of the view is refreshed or restored on its own.
        mSource.getNetEasyTopMusic("HOT_LIST_NAME", 0, 0, new ChannelMusicCallback(ChannelMusicCallback.NET_EASY_TOP_CATEGORY));
        mSource.getNetEasyRecommendMusic(1, 10, new ChannelMusicCallback(ChannelMusicCallback.NET_EASY_INTELLIGENT_CATEGORY));
        // The channel id passed here equals the category given to its callback (12 and
        // MUSIC_CHANNELS_FAMOUS = 12), so one number serves as channel id, cache type and view
        // section.
        mSource.getChannelMusic(12, 1, 10, new ChannelMusicCallback(ChannelMusicCallback.MUSIC_CHANNELS_FAMOUS));
        mSource.getChannelMusic(3, 1, 10, new ChannelMusicCallback(ChannelMusicCallback.MUSIC_CHANNELS_XIAN_SHANG_YAN_CHANG));
        mSource.getChannelMusic(28, 1, 10, new ChannelMusicCallback(ChannelMusicCallback.MUSIC_CHANNELS_WONDER));
        mSource.getChannelMusic(1, 1, 10, new ChannelMusicCallback(ChannelMusicCallback.MUSIC_CHANNELS_STOTY_PART));
        mSource.getChannelMusic(4, 1, 10, new ChannelMusicCallback(ChannelMusicCallback.MUSIC_CHANNELS_LAUGH));
    }

    /**
     * Routes one request's result by the category fixed at construction, either caching and
     * showing it or offering it for playback.
     */
    private class ChannelMusicCallback implements MusicDataSource.GetChannelCallback {
        /**
         * Categories 0 and 2 carry MusicInfo lists and the channel categories carry AlbumInfo
         * lists; all these values must stay distinct from each other and from 101 to 103, since
         * both switches branch on them.
         */
        public static final int NET_EASY_TOP_CATEGORY = 0;
        public static final int NET_EASY_INTELLIGENT_CATEGORY = 2;
        public static final int MUSIC_CHANNELS_FAMOUS = 12;
        public static final int MUSIC_CHANNELS_XIAN_SHANG_YAN_CHANG = 3;
        public static final int MUSIC_CHANNELS_WONDER = 28;
        public static final int MUSIC_CHANNELS_STOTY_PART = 1;
        public static final int MUSIC_CHANNELS_LAUGH = 4;

        /**
         * Tab categories: their results go to playback behind a dialog and are never cached or
         * restored.
         */
        public static final int NET_TOP_TAB_FRAGMENT = 101;
        public static final int RECOMMEND_TAB_FRAGMENT = 102;
        public static final int XMLY_TAB_FRAGMENT = 103;

        private int category;

        public ChannelMusicCallback(int category) {
            this.category = category;
        }

        @Override
        public void onMusicLoaded(final List musicInfos) {
            // The list must be non-null here, since it is logged through toString before any
            // branch.
            AILog.d(TAG, "onMusicLoaded category:" + category + ",list:" + musicInfos.toString());
            // The outer switch splits tab results, which go to playback, from channel results,
            // which the inner switch caches.
            switch (category) {
                case NET_TOP_TAB_FRAGMENT:
                case RECOMMEND_TAB_FRAGMENT:
                case XMLY_TAB_FRAGMENT:
                    // The view gets two listeners, and either confirm path plays the same list;
                    // both cancel paths do nothing.
                    mView.showNetWorkDialog(new MusicNetworkDialog.OnMusicNetWorkListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            MusicPlayListManager.getInstance().playMusicList(musicInfos);
                        }
                    }, new DialogActivityActionManager.OnDialogActivityActionListener() {
                        @Override
                        public void confirm() {
                            MusicPlayListManager.getInstance().playMusicList(musicInfos);
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                    break;
                default:
                    // Only the seven channel categories reach this switch; each stores its JSON
                    // with the category as both the cache key and the stored type.
                    switch (category) {
                        case NET_EASY_TOP_CATEGORY:
                            // NetEase categories are serialized as MusicInfo lists; the matching
                            // read in onDataNotAvailable must use json2MusicInfoList, or the
                            // cached data will not parse back.
                            String jsonNetTop = DataUtils.musicInfoList2Json(musicInfos);
                            MusicJsonCache cacheNetTop = new MusicJsonCache();
                            cacheNetTop.setJson(jsonNetTop);
                            cacheNetTop.setType(NET_EASY_TOP_CATEGORY);
                            jsonCacheSource.saveMusicJsonCache(NET_EASY_TOP_CATEGORY, cacheNetTop);

                            break;
                        case NET_EASY_INTELLIGENT_CATEGORY:
                            String jsonNetRecommend = DataUtils.musicInfoList2Json(musicInfos);
                            MusicJsonCache cacheNetRecommend = new MusicJsonCache();
                            cacheNetRecommend.setJson(jsonNetRecommend);
                            cacheNetRecommend.setType(NET_EASY_INTELLIGENT_CATEGORY);
                            jsonCacheSource.saveMusicJsonCache(NET_EASY_INTELLIGENT_CATEGORY, cacheNetRecommend);
                            break;
                        case MUSIC_CHANNELS_FAMOUS:
                            // Channel categories are serialized as AlbumInfo lists, matched by
                            // json2AlbumInfoList on the read side.
                            String jsonCrossTalk = DataUtils.albumInfoList2Json(musicInfos);
                            MusicJsonCache cacheCrossTalk = new MusicJsonCache();
                            cacheCrossTalk.setJson(jsonCrossTalk);
                            cacheCrossTalk.setType(MUSIC_CHANNELS_FAMOUS);
                            jsonCacheSource.saveMusicJsonCache(MUSIC_CHANNELS_FAMOUS, cacheCrossTalk);
                            break;
                        case MUSIC_CHANNELS_XIAN_SHANG_YAN_CHANG:
                            String jsonVoiceBook = DataUtils.albumInfoList2Json(musicInfos);
                            MusicJsonCache cacheVoiceBook = new MusicJsonCache();
                            cacheVoiceBook.setJson(jsonVoiceBook);
                            cacheVoiceBook.setType(MUSIC_CHANNELS_XIAN_SHANG_YAN_CHANG);
                            jsonCacheSource.saveMusicJsonCache(MUSIC_CHANNELS_XIAN_SHANG_YAN_CHANG, cacheVoiceBook);
                            break;
                        case MUSIC_CHANNELS_WONDER:
                            String jsonTalkShow = DataUtils.albumInfoList2Json(musicInfos);
                            MusicJsonCache cacheTalkShow = new MusicJsonCache();
                            cacheTalkShow.setJson(jsonTalkShow);
                            cacheTalkShow.setType(MUSIC_CHANNELS_WONDER);
                            jsonCacheSource.saveMusicJsonCache(MUSIC_CHANNELS_WONDER, cacheTalkShow);
                            break;

                        case MUSIC_CHANNELS_STOTY_PART:
                            String jsonHeadLine = DataUtils.albumInfoList2Json(musicInfos);
                            MusicJsonCache cacheHeadLine = new MusicJsonCache();
                            cacheHeadLine.setJson(jsonHeadLine);
                            cacheHeadLine.setType(MUSIC_CHANNELS_STOTY_PART);
                            jsonCacheSource.saveMusicJsonCache(MUSIC_CHANNELS_STOTY_PART, cacheHeadLine);
                            break;
                        case MUSIC_CHANNELS_LAUGH:
                            String jsonFunny = DataUtils.albumInfoList2Json(musicInfos);
                            MusicJsonCache cacheFunny = new MusicJsonCache();
                            cacheFunny.setJson(jsonFunny);
                            cacheFunny.setType(MUSIC_CHANNELS_LAUGH);
                            jsonCacheSource.saveMusicJsonCache(MUSIC_CHANNELS_LAUGH, cacheFunny);
                            break;
                        // A category with no case here is not cached, yet the view is still
                        // refreshed below.
                        default:
                            break;
                    }
                    // Runs after the cache write for every non-tab category, so the view shows the
                    // freshly loaded list.
                    mView.refreshMusicData(category, musicInfos);
                    break;
            }
        }

        @Override
        public void onDataNotAvailable() {
            AILog.d(TAG, "onDataNotAvailable ...");
            // On failure each channel category falls back to its last cached snapshot; tab
            // categories fall to the default branch.
            switch (category) {
                case NET_EASY_TOP_CATEGORY:
                    jsonCacheSource.getMusicJsonByType(NET_EASY_TOP_CATEGORY, new MusicJsonCacheSource.getMusicJsonCacheCallback() {
                        @Override
                        public void onMusicCacheLoaded(int type, MusicJsonCache jsonCache) {
                            // Assumes a non-null cache entry whose JSON was written by
                            // onMusicLoaded for the same type.
                            String json = jsonCache.getJson();
                            List<MusicInfo> musicInfos = DataUtils.json2MusicInfoList(json);
                            // Uses the type reported by the cache rather than the outer category,
                            // which matches because the request was made with that same type.
                            mView.refreshMusicData(type, musicInfos);
                        }

                        @Override
                        public void onDataNotAvailable() {

                        }
                    });
                    break;
                case NET_EASY_INTELLIGENT_CATEGORY:
                    jsonCacheSource.getMusicJsonByType(NET_EASY_INTELLIGENT_CATEGORY, new MusicJsonCacheSource.getMusicJsonCacheCallback() {
                        @Override
                        public void onMusicCacheLoaded(int type, MusicJsonCache jsonCache) {
                            String json = jsonCache.getJson();
                            List<MusicInfo> musicInfos = DataUtils.json2MusicInfoList(json);
                            mView.refreshMusicData(type, musicInfos);
                        }

                        @Override
                        public void onDataNotAvailable() {

                        }
                    });
                    break;
                case MUSIC_CHANNELS_FAMOUS:
                    jsonCacheSource.getMusicJsonByType(MUSIC_CHANNELS_FAMOUS, new MusicJsonCacheSource.getMusicJsonCacheCallback() {
                        @Override
                        public void onMusicCacheLoaded(int type, MusicJsonCache jsonCache) {
                            String json = jsonCache.getJson();
                            // Album categories are parsed back with the album parser, mirroring
                            // albumInfoList2Json in onMusicLoaded.
                            List<AlbumInfo> musicInfos = DataUtils.json2AlbumInfoList(json);
                            mView.refreshMusicData(type, musicInfos);
                        }

                        @Override
                        public void onDataNotAvailable() {

                        }
                    });
                    break;
                case MUSIC_CHANNELS_XIAN_SHANG_YAN_CHANG:
                    jsonCacheSource.getMusicJsonByType(MUSIC_CHANNELS_XIAN_SHANG_YAN_CHANG, new MusicJsonCacheSource.getMusicJsonCacheCallback() {
                        @Override
                        public void onMusicCacheLoaded(int type, MusicJsonCache jsonCache) {
                            String json = jsonCache.getJson();
                            List<AlbumInfo> musicInfos = DataUtils.json2AlbumInfoList(json);
                            mView.refreshMusicData(type, musicInfos);
                        }

                        @Override
                        public void onDataNotAvailable() {

                        }
                    });
                    break;
                case MUSIC_CHANNELS_WONDER:
                    jsonCacheSource.getMusicJsonByType(MUSIC_CHANNELS_WONDER, new MusicJsonCacheSource.getMusicJsonCacheCallback() {
                        @Override
                        public void onMusicCacheLoaded(int type, MusicJsonCache jsonCache) {
                            String json = jsonCache.getJson();
                            List<AlbumInfo> musicInfos = DataUtils.json2AlbumInfoList(json);
                            mView.refreshMusicData(type, musicInfos);
                        }

                        @Override
                        public void onDataNotAvailable() {

                        }
                    });
                    break;

                case MUSIC_CHANNELS_STOTY_PART:
                    jsonCacheSource.getMusicJsonByType(MUSIC_CHANNELS_STOTY_PART, new MusicJsonCacheSource.getMusicJsonCacheCallback() {
                        @Override
                        public void onMusicCacheLoaded(int type, MusicJsonCache jsonCache) {
                            String json = jsonCache.getJson();
                            List<AlbumInfo> musicInfos = DataUtils.json2AlbumInfoList(json);
                            mView.refreshMusicData(type, musicInfos);
                        }

                        @Override
                        public void onDataNotAvailable() {

                        }
                    });
                    break;
                case MUSIC_CHANNELS_LAUGH:
                    jsonCacheSource.getMusicJsonByType(MUSIC_CHANNELS_LAUGH, new MusicJsonCacheSource.getMusicJsonCacheCallback() {
                        @Override
                        public void onMusicCacheLoaded(int type, MusicJsonCache jsonCache) {
                            String json = jsonCache.getJson();
                            List<AlbumInfo> musicInfos = DataUtils.json2AlbumInfoList(json);
                            mView.refreshMusicData(type, musicInfos);
                        }

                        @Override
                        public void onDataNotAvailable() {

                        }
                    });
                    break;
                // Reached by tab categories 101 to 103, and by any category without a case, after
                // a failed load: only a short toast is shown.
                default:
                    ToastUtils.showShortToast("网络不给力，请稍后再试");
                    break;
            }
        }
    }

    @Override
    public void showMoreMusicPage(List infos, int categorySource) {
        // Passes straight through to the view without fetching anything.
        mView.showMoreMusicPage(infos, categorySource);
    }

    @Override
    public void getTotalTabTopMusic(String ctype) {
        // Unlike the top list in getMusicByChannels, which passes 0 and 0, this request passes 1
        // and 100 and plays the result instead of caching it.
        mSource.getNetEasyTopMusic(ctype, 1, 100, new ChannelMusicCallback(ChannelMusicCallback.NET_TOP_TAB_FRAGMENT));
    }

    @Override
    public void getTotalRecommendList(long id) {
        // The result lands in the RECOMMEND_TAB_FRAGMENT branch, so it is offered for playback
        // behind the network dialog.
        mSource.getNetEasyRecommendContentMusic(id, 1, 100, new ChannelMusicCallback(ChannelMusicCallback.RECOMMEND_TAB_FRAGMENT));
    }

    @Override
    public void getTotalXmlyList(final AlbumInfo info) {
        // Uses an inline callback rather than ChannelMusicCallback, so the album info can be
        // passed along to playback.
        mSource.getXmlyTabContent(info, new MusicDataSource.GetChannelCallback() {
            @Override
            public void onMusicLoaded(final List channel) {
                mView.showNetWorkDialog(new MusicNetworkDialog.OnMusicNetWorkListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm() {
                                // Playback receives the album as well as its track list; the
                                // confirm path at 309 does the same.
                                MusicPlayListManager.getInstance().playMusicList(info, channel);
                            }
                        },
                        new DialogActivityActionManager.OnDialogActivityActionListener() {
                            @Override
                            public void confirm() {
                                MusicPlayListManager.getInstance().playMusicList(info, channel);
                            }

                            @Override
                            public void cancel() {
                            }
                        });
            }

            @Override
            public void onDataNotAvailable() {
            }
        });
    }

    @Override
    public void end() {
        // Meant to be called when the screen goes away, so the data source stops holding listeners
        // that reference this presenter and its view.
        mSource.removeAllListener();
    }
}
