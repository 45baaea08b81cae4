/*
 * Drives the radio screen. loadInitialData runs a background task that requests several category
 * lists from the music repository. If a location fix was captured at construction, the task also
 * reverse-geocodes it into a province code for a regional list. Each result reaches the view
 * through a callback tagged with its category number, and two categories fall back to a cached
 * album list on reset. Every play method first shows the view's network dialog and acts only when
 * the dialog confirms or the playback listener reports a pause.
 */
package com.dorbevan.lanrovio.music.more;

import com.blankj.utilcode.util.Utils;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.ReverseGeocodeQueryOption;
import com.dorbevan.ailbs.bean.query.result.ReverseGeocodeQueryResult;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aibase.common.BackgroundExecutor;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.QQMusicLauncher;
import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.music.MusicManager;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.callback.listener.MusicCallback;
import com.dorbevan.lanrovio.music.callback.listener.MusicRepository;
import com.dorbevan.lanrovio.music.dmh.DmhDataManager;
import com.dorbevan.lanrovio.music.dui.parser.ResponseParser;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.music.playlist.QplayManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;
import com.dorbevan.common.db.model.LevelEntry;
import com.dorbevan.data.repository.MusicJsonCacheRepository;
import com.dorbevan.data.repository.MusicJsonDataSource;
import com.dorbevan.framework.service.callback.MusicQueryCallback;
import com.dorbevan.modules.ModuleRegistry;

import java.io.IOException;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FmContentPresenter extends BasePresenter<MusicContract.MusicView> implements MusicContract.MusicPresenter {
    /**
     * The attached view; every loaded list, album list and confirmation dialog is routed through
     * it.
     */
    private MusicContract.MusicView view;
    /**
     * Repository serving the category lists, the playlist, song searches and track loads;
     * onViewDetached cancels its pending work.
     */
    private MusicCallback musicModel;
    /**
     * Cached JSON source, used only when an FmContentCallback is reset, to recover an album list.
     */
    private MusicJsonDataSource fmModel;
    private AppExecutors utilHelper;
    private boolean isLoading = false;
    /**
     * Set true when a cached album list was shown and false when the cache reported empty.
     */
    private boolean albumsLoaded = false;
    /**
     * Province code looked up from the reverse-geocode result; stays null until a lookup succeeds.
     */
    private String provinceCode;
    /**
     * Captured once in the constructor, so a location fix that arrives later is not used by
     * locationTask.
     */
    private AILocation lastLocation = null;

    /**
     * Fires the initial list requests, each with a callback tagged by the category it will report
     * to the view, then starts the province lookup.
     */
    private Runnable locationTask = new Runnable() {
        @Override
        public void run() {
            // Type 1 with no province code; reverseGeocode repeats this call with a province code
            // and type 2 for the regional list.
            musicModel.refreshPlaylist(null, 1, new FmContentCallback(860));
            musicModel.setPlaylistCallback(new DmhContentCallback(105));
            musicModel.loadByKeyword("CustomRadioNew.json", new FmContentCallback(863));
            musicModel.loadByKeyword("NewsRadio.json", new FmContentCallback(862));
            musicModel.loadByKeyword("ParentRadioNew.json", new FmContentCallback(864));
            // Without a captured fix there is no regional list; only the log entry records it.
            if (lastLocation != null) {
                PoiInfo poiInfo = new PoiInfo();
                poiInfo.setLongitude(lastLocation.getLongitude());
                poiInfo.setLatitude(lastLocation.getLatitude());
                reverseGeocode(poiInfo);
            } else {
                Logger.d("FmContentPresenter", "mLastFixLocation is null");
            }
        }
    };



    /**
     * Both data sources come from getInstance on the module application, and the last known
     * location is read here once for later use by locationTask.
     */
    public FmContentPresenter(final MusicContract.MusicView view) {
        musicModel = MusicRepository.getInstance(MusicModule.getApplication(), new AppExecutors());
        fmModel = MusicJsonCacheRepository.getInstance(MusicModule.getApplication(), new AppExecutors());
        this.view = view;
        this.utilHelper = new AppExecutors();
        lastLocation = GlobalServices.getLocationService().getLastLocation();
    }

    @Override
    public void onViewAttached() {
    }

    /**
     * Asks the query service for a reverse geocode of the point through the AMAP source. On
     * success the province name is mapped through the ProvinceCode.json asset, and a non-empty
     * code triggers the regional playlist request reported under category 861. Errors are only
     * logged.
     */
    public void reverseGeocode(PoiInfo fixPosition) {
        ReverseGeocodeQueryOption or = new ReverseGeocodeQueryOption();
        or.location(fixPosition.getPoint());
        GlobalServices.getQueryService().query(or, new QueryResultListener() {
            @Override
            public void onSuccess(QueryOption option, QueryResult result) {
                ReverseGeocodeQueryResult rgqr = (ReverseGeocodeQueryResult) result;
                Logger.d("FmContentPresenter", "startReverseGeocode onSuccess " + rgqr.getProvince());
                provinceCode = readJsonValue("ProvinceCode.json", rgqr.getProvince());
                Logger.d("FmContentPresenter", "startReverseGeocode onSuccess " + provinceCode);
                // optString gives an empty string when the province is not a key in the asset, and
                // readJsonValue gives null on a read or parse failure; both cases skip the
                // request.
                if (provinceCode != null && !provinceCode.isEmpty()) {
                    musicModel.refreshPlaylist(provinceCode, 2, new FmContentCallback(861));
                }
            }

            @Override
            public void onError(QueryOption option, int errorCode, String msg) {
                Logger.d("FmContentPresenter", "startReverseGeocode onError");
            }
        }, QuerySource.AMAP);
    }

    /**
     * Reads the named asset as text, parses it as a JSON object and returns the string stored
     * under the province key. An absent key yields an empty string, and an unreadable asset or
     * malformed JSON yields null.
     */
    public String readJsonValue(String fileName, String province) {
        try {
            String json = QQMusicLauncher.readAssetText(MusicModule.getApplication(), fileName);
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject != null) {
                return jsonObject.optString(province);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    @Override
    public void onViewDetached() {
        // Cancels outstanding repository requests so their callbacks stop reaching a detached
        // view.
        this.musicModel.cancel();
        this.isLoading = false;
    }

    public void loadInitialData() {
        // Runs locationTask off the calling thread, since it issues several repository requests
        // and a geocode query.
        BackgroundExecutor.getInstance().execute(locationTask);
    }

    public void showMusicList(List list, int page, int size) {
        view.showMusicList(list, page, size);
    }

    /**
     * The list starts at position only when the dialog confirms or the playback listener reports
     * onPause; cancel and onStop do nothing.
     */
    public void playMusic(final int position, final List list) {
        Logger.d("FmContentPresenter","playmusic");
        view.showNetworkDialog(new MusicNetworkDialog.NetworkDialogListener() {
            @Override
            public void onConfirm() {
                Logger.d("FmContentPresenter", "playMusic confirm");
                MusicPlayListManager.getInstance().playMusicList(list, position);
            }

            @Override
            public void onCancel() {

            }
        }, new MusicManager.PlaybackManager.PlaybackListener() {
            @Override
            public void onPause() {
                Logger.d("FmContentPresenter", "playMusic confirm");
                MusicPlayListManager.getInstance().playMusicList(list, position);
            }

            @Override
            public void onStop() {

            }
        });
    }

    /**
     * Same dialog gate as playMusic, but confirmation hands the title, url, audio quality and
     * label to the voice module's addCommand instead of the playlist manager.
     */
    public void playNews(final String title, final String url, final String audioQuality, final String label) {
        view.showNetworkDialog(new MusicNetworkDialog.NetworkDialogListener() {
            @Override
            public void onConfirm() {
                Logger.d("FmContentPresenter", "playNews");
                ModuleRegistry.getVoiceModule().addCommand(title, url, audioQuality, label);
            }

            @Override
            public void onCancel() {

            }
        }, new MusicManager.PlaybackManager.PlaybackListener() {
            @Override
            public void onPause() {
                Logger.d("FmContentPresenter", "playNews");
                ModuleRegistry.getVoiceModule().addCommand(title, url, audioQuality, label);
            }

            @Override
            public void onStop() {

            }
        });
    }

    /**
     * Dialog gate in front of playQPlayMusic, which shows a second dialog once its list query
     * returns.
     */
    public void playMusicWithConfirm (final int index, final List list) {
        view.showNetworkDialog(new MusicNetworkDialog.NetworkDialogListener() {
            @Override
            public void onConfirm() {
                playQPlayMusic(index, list);
            }

            @Override
            public void onCancel() {

            }
        }, new MusicManager.PlaybackManager.PlaybackListener() {
            @Override
            public void onPause() {
                playQPlayMusic(index, list);
            }

            @Override
            public void onStop() {

            }
        });
    }

    /**
     * Does nothing unless the music play service reports it is available. Uses the music URL of
     * the item at index to query the full QPlay list. A non-empty result is played from its start
     * after another network dialog, a null or empty result is dropped, and an error shows a toast
     * chosen by its code.
     */
    private void playQPlayMusic(final int index,final List list) {
        if (GlobalServices.getMusicPlayService().isAvailable()) {
            MusicInfo musicInfo = (MusicInfo) list.get(index);
            Logger.e("FmContentPresenter", "playQPlayMusic :  " + musicInfo.getSongName() + ", id = " + musicInfo.getImgUrl());
            GlobalServices.getMusicQueryService().queryAllQplayList(true, musicInfo.getMusicUrl(), new MusicQueryCallback() {
                @Override
                public void onResult(final List<MusicInfo> list) {
                    if (list != null && !list.isEmpty()) {
                        view.showNetworkDialog(new MusicNetworkDialog.NetworkDialogListener() {
                            @Override
                            public void onConfirm() {
                                Logger.d("FmContentPresenter", "playQPlayMusic onConfirm");
                                // Plays the queried list, which shadows the list passed to
                                // playQPlayMusic, without a start position.
                                MusicPlayListManager.getInstance().playMusicList(list);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }, new MusicManager.PlaybackManager.PlaybackListener() {
                            @Override
                            public void onPause() {
                                Logger.d("FmContentPresenter", "playQPlayMusic onConfirm");
                                MusicPlayListManager.getInstance().playMusicList(list);
                            }

                            @Override
                            public void onStop() {

                            }
                        });
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    Logger.e("FmContentPresenter", "errCode :  " + errCode + ",errMsg : " + errMsg);
                    QplayManager.getInstance().showCommonToast(errCode);
                }
            });
        }
    }



    /**
     * Searches with the item's music id cast to int, its parent id, a random value from 1 to 50
     * (nextInt(50) gives 0 to 49, plus 1) and 4; the result plays from position 0 through
     * TracksCallback.
     */
    public void loadRandomPage(MusicInfo musicInfo) {
        musicModel.searchSongs((int)musicInfo.getMusicId(), musicInfo.getParentId(), new Random().nextInt(50) + 1, 4, new TracksCallback());
    }

    public void loadTracks(MusicInfo musicInfo) {
        // Loads by music id, this device's id and 20; the result is played through TracksCallback.
        musicModel.loadSong(musicInfo.getMusicId(), DeviceUtil2.getDeviceId(Utils.getApp()),20, new TracksCallback());
    }


    /**
     * 在线广播电台
     */
    public void playQPlayWithConfirm(final int index, final List<MusicInfo> list) {
        // Confirmation or onPause hands the chosen station to loadDmhRadio.
        view.showNetworkDialog(new MusicNetworkDialog.NetworkDialogListener() {
            @Override
            public void onConfirm() {
                Logger.d("FmContentPresenter", "playMusic confirm");
                loadDmhRadio(list, index);
            }

            @Override
            public void onCancel() {

            }
        }, new MusicManager.PlaybackManager.PlaybackListener() {
            @Override
            public void onPause() {
                Logger.d("FmContentPresenter", "playMusic confirm");
                loadDmhRadio(list, index);
            }

            @Override
            public void onStop() {

            }
        });
    }


    /**
     * Returns without fetching when index is at or past the end of the list, and skips a null
     * entry. Otherwise fetches the DMH_MUSIC_RADIO list for the station's music URL with 1 and 4,
     * then plays it through playMusic, which shows the network dialog again before playback.
     */
    private void loadDmhRadio(List<MusicInfo> list,int index) {
        if (list.size() <= index) {
            return;
        }
        MusicInfo bean = list.get(index);
        if (null != bean) {
            new DmhDataManager().fetchMusicList("DMH_MUSIC_RADIO", bean.getMusicUrl(), 1, 4, new DmhDataManager.MusicCallback() {
                @Override
                public void onSuccess(List<MusicInfo> list) {
                    Logger.d("FmContentPresenter", "getFinalList onSuccess: " + (list == null ? "null " : list.toString()));
                    // Plays the fetched list from its first item; this list shadows the outer list
                    // parameter.
                    playMusic(0, list);
                }

                @Override
                public void onError(String errorMsg, int errorCode) {
                    Logger.e("FmContentPresenter", "getFinalList onError() called with: " + "errorMsg = [" + errorMsg + "], errorCode = [" + errorCode + "]");
                }
            });
        }
    }

    /**
     * List callback that reports results to the view under the category number given at
     * construction.
     */
    private class FmContentCallback implements MusicCallback.ListCallback {

        private int category;

        public FmContentCallback(int c) {
            this.category = c;
        }

        /**
         * Loads the cached entry for albumId and parses its label as an album list. The list is
         * shown under the category the data source reports, because the inner parameter shadows
         * this callback's own field.
         */
        private void loadAlbums(int albumId) {
            fmModel.load(albumId, new MusicJsonDataSource.LoadCallback() {
                @Override
                public void onLoaded(int category, LevelEntry levelEntry) {
                    List<AlbumInfo> favors = ResponseParser.parseAlbumList(levelEntry.getLabel());
                    view.showList(category, favors);
                    albumsLoaded = true;
                }

                @Override
                public void onEmpty() {
                    albumsLoaded = false;
                }
            });
        }

        @Override
        public void onLoaded(List list) {
            Logger.d("FmContentPresenter", "FmContentCallback onFmLoaded category:" + category + ",list:" + list.toString());
            view.showList(category, list);

        }

        @Override
        public void onReset() {
            // Example: the regional callback built with 861 loads album 861 on reset, while the
            // callback built with 863 returns without loading anything.
            int albumId;
            // only these categories fall back to the cached album list
            switch (category) {
                case 860:
                    albumId = 860;
                    break;

                case 861:
                    albumId = 861;
                    break;

                default:
                    return;
            }

            loadAlbums(albumId);
        }


    }

    /**
     * Playlist callback registered in locationTask with category 105; loaded songs go to the view
     * under that category and errors are ignored.
     */
    private class DmhContentCallback implements MusicCallback.PlaylistCallback {

        private int category;

        public DmhContentCallback(int c) {
            this.category = c;
        }

        @Override
        public void onMusicLoaded(List<MusicInfo> musicInfos) {
            Logger.d("FmContentPresenter", "DMHContentCallback onMusicLoaded() called with: musicInfos = [" + (musicInfos == null ? "null" : musicInfos.size()) + "]");
            // The log line tolerates a null list, and the list is forwarded to the view as
            // received.
            view.showList(category, musicInfos);
        }

        @Override
        public void onError(int errId, String errMsg) {

        }


    }

    /**
     * Shared by loadRandomPage and loadTracks: any loaded list is played from its first item after
     * the network dialog confirms or onPause fires, and onReset does nothing.
     */
    private class TracksCallback implements MusicCallback.ListCallback {

        @Override
        public void onLoaded(final List list) {
            view.showNetworkDialog(new MusicNetworkDialog.NetworkDialogListener() {
                @Override
                public void onConfirm() {
                    Logger.d("FmContentPresenter", "TracksCallback onSuccess");
                    MusicPlayListManager.getInstance().playMusicList(list, 0);
                }

                @Override
                public void onCancel() {

                }
            }, new MusicManager.PlaybackManager.PlaybackListener() {
                @Override
                public void onPause() {
                    Logger.d("FmContentPresenter", "TracksCallback onSuccess");
                    MusicPlayListManager.getInstance().playMusicList(list, 0);
                }

                @Override
                public void onStop() {

                }
            });
        }

        @Override
        public void onReset() {

        }
    }

}
