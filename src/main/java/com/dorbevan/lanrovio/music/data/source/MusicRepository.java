/*
 * Implements the music data source as a process-wide singleton. It forwards each query to the
 * music query service from GlobalService and relays the outcome to the caller's callback. Every
 * result or error is posted to the main-thread executor of the AppExecutors given on first
 * creation, so callers receive answers on that thread. Local tracks are read from the MediaStore
 * on the disk-IO executor, filtered by length, and posted back the same way. The methods share no
 * state beyond the executors and that service.
 */
package com.dorbevan.lanrovio.music.data.source;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.utils.AppExecutors;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.common.GlobalService;
import com.dorbevan.lanrovio.music.MusicApplicationLogic;
import com.dorbevan.lanrovio.music.common.MusicConfig;
import com.dorbevan.framework.service.telcomm.listener.AlbumQueryListener;
import com.dorbevan.framework.service.telcomm.listener.MusicQueryListener;

import java.util.ArrayList;
import java.util.List;

public class MusicRepository implements MusicDataSource {

    private static final String TAG = "MusicRepository";

    private Context mContext;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile MusicRepository mInstance;

    /**
     * Supplies mainThread() for delivering every callback and diskIO() for the MediaStore scan.
     */
    private AppExecutors mAppExecutors;

    private MusicRepository(Context context, AppExecutors appExecutors) {
        // Holding the application context keeps this long-lived singleton from retaining an
        // Activity or another shorter-lived context.
        mContext = context.getApplicationContext();
        mAppExecutors = appExecutors;
    }

    /**
     * Only the first call's context and executors are used; later calls return the existing
     * instance and ignore their arguments. The outer null check skips the lock once the instance
     * exists. The inner check stops two threads that both saw null from each building an instance.
     */
    public static MusicRepository getInstance(Context context, AppExecutors appExecutors) {
        if (mInstance == null) {
            synchronized (MusicRepository.class) {
                if (mInstance == null) {
                    mInstance = new MusicRepository(context, appExecutors);
                }
            }
        }
        return mInstance;
    }


    @Override
    public void getAllMusic(@NonNull LoadAllMusicCallback callback) {

    }

    @Override
    public void getChannelMusic(@NonNull int category, int pageIndex, int pageCount, @NonNull GetChannelCallback callback) {
        // Final copy so the anonymous listener and Runnable can capture the callback, since the
        // parameter itself is not declared final.
        final GetChannelCallback tempCallback = callback;

        GlobalService.getMusicQueryService().
                queryAlbum(category, pageIndex, pageCount, new AlbumQueryListener() {
                    @Override
                    public void onResult(final List<AlbumInfo> albumInfos) {
                        AILog.e(TAG, "getChannelMusic onSuccess");
                        // Hops to the main-thread executor, so onMusicLoaded runs there whatever
                        // thread the service reports on.
                        mAppExecutors.mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                tempCallback.onMusicLoaded(albumInfos);
                            }
                        });
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        // errCode and errMsg are dropped; the caller learns only that no data is
                        // available.
                        mAppExecutors.mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                tempCallback.onDataNotAvailable();
                            }
                        });

                    }
                });

    }

    @Override
    public void getCurrentAlbumContent(AlbumInfo info, @NonNull GetChannelCallback callback) {
        final GetChannelCallback tempCallback = callback;
        // Makes the same service call as getXmlyTabContent; the two differ only in how the
        // callback is captured.
        GlobalService.getMusicQueryService().queryAlbumContent(info, new MusicQueryListener() {
            @Override
            public void onResult(final List<MusicInfo> musicInfos) {
                mAppExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        tempCallback.onMusicLoaded(musicInfos);
                    }
                });


            }

            @Override
            public void onError(int errCode, String errMsg) {
                mAppExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        tempCallback.onDataNotAvailable();
                    }
                });


            }
        });


    }

    @Override
    public void getNetEasyTopMusic(String ctype, int pageIndex, int pageCount, final GetChannelCallback callback) {
        AILog.d(TAG, "ctype:" + ctype);
        // ctype selects which top list the service queries; pageIndex and pageCount pass through
        // unchanged.
        GlobalService.getMusicQueryService().queryNetEasyTopMusic(ctype, pageIndex, pageCount, new MusicQueryListener() {
            @Override
            public void onResult(final List<MusicInfo> musicInfos) {
                mAppExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        AILog.d(TAG, musicInfos.toString());
                        callback.onMusicLoaded(musicInfos);
                    }
                });
            }

            @Override
            public void onError(int errCode, String errMsg) {
                mAppExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDataNotAvailable();
                    }
                });
            }
        });


    }

    @Override
    public void getNetEasyRecommendMusic(int pageIndex, int pageCount, final GetChannelCallback callback) {
        GlobalService.getMusicQueryService().queryNetEasyRecommendMusic(pageIndex, pageCount, new MusicQueryListener() {
            @Override
            public void onResult(final List<MusicInfo> musicInfos) {
                mAppExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMusicLoaded(musicInfos);
                    }
                });
            }

            @Override
            public void onError(int errCode, String errMsg) {
                mAppExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDataNotAvailable();
                    }
                });

            }
        });


    }

    @Override
    public void getNetEasyRecommendContentMusic(long id, int pageIndex, int pageCount, final GetChannelCallback callback) {
        // id identifies the recommended list whose tracks are fetched, paged in the same way as
        // the other NetEasy queries.
        GlobalService.getMusicQueryService().queryNetEasyRecommendContentMusic(id, pageIndex, pageCount, new MusicQueryListener() {
            @Override
            public void onResult(final List<MusicInfo> musicInfos) {
                mAppExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMusicLoaded(musicInfos);

                    }
                });


            }

            @Override
            public void onError(int errCode, String errMsg) {
                mAppExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDataNotAvailable();
                    }
                });


            }
        });

    }

    @Override
    public void getXmlyTabContent(AlbumInfo info, final GetChannelCallback callback) {
        GlobalService.getMusicQueryService().queryAlbumContent(info, new MusicQueryListener() {
            @Override
            public void onResult(final List<MusicInfo> musicInfos) {
                mAppExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMusicLoaded(musicInfos);
                    }
                });


            }

            @Override
            public void onError(int errCode, String errMsg) {

                mAppExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDataNotAvailable();
                    }
                });
            }
        });
    }

    @Override
    public void getAlbumTagContent(int categoryId, String[] albumTags, long[] albumIds, final GetChannelCallback callback) {
        // All three arguments pass through as given; how tags and ids are combined is left to the
        // query service.
        GlobalService.getMusicQueryService().queryAlbumTagContent(categoryId, albumTags, albumIds, new MusicQueryListener() {
            @Override
            public void onResult(final List<MusicInfo> musicInfos) {
                mAppExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMusicLoaded(musicInfos);
                    }
                });


            }

            @Override
            public void onError(int errCode, String errMsg) {
                mAppExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDataNotAvailable();
                    }
                });


            }
        });
    }

    @Override
    public void refreshMusic() {

    }

    @Override
    public void removeAllListener() {
        // Acts on the listeners of the shared query service from GlobalService, which every query
        // method in this class registers with.
        GlobalService.getMusicQueryService().removeAllListener();
        AILog.d(TAG, "removeAllListener");
    }

    @Override
    public void getLocalMusic(final GetLocalMusicCallBack callBack) {
        // The whole scan runs inside this Runnable on the disk-IO executor, keeping the
        // ContentResolver query and the cursor walk off the main thread.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final List<MusicInfo> localInfos = new ArrayList<MusicInfo>();
                Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                String[] proj = { MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media._ID};
                // The sort order is proj[1] plus "_key", the title key column, so rows come back
                // ordered by title. The projection argument is null, so all columns are returned,
                // and proj only supplies that column name.
                final Cursor cursor = MusicApplicationLogic.getApplication().getContentResolver().query(uri, null, null, null, proj[1] + "_key");
                // A null cursor and an empty result both fall to the else branch, which still
                // reports onMusicEmpty.
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            final MusicInfo music = new MusicInfo();
                            // _ID is read with getColumnIndex, while title, album, artist,
                            // duration and data use getColumnIndexOrThrow, which throws
                            // IllegalArgumentException if that column is absent.
                            music.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                            music.setmSongName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE)));
                            music.setmAlbum(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM)));
                            music.setmArtist(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST)));
                            music.setmTotalTime(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION)));
                            music.setMusicUrl(cursor.getString( cursor.getColumnIndexOrThrow( MediaStore.Audio.Media.DATA)));
                            music.setPlaying(false);
                            // Keeps only tracks longer than SHORT_MUSIC_LEN, which is 60 * 1000 =
                            // 60000 ms. A 59000 ms clip and one of exactly 60000 ms are both
                            // dropped, while a 60001 ms track is kept.
                            if(music.getmTotalTime() >  MusicConfig.SHORT_MUSIC_LEN){
                                localInfos.add(music);
                            }
                        } while (cursor.moveToNext());
                    }
                    // localInfos is complete before this post and is not changed afterwards, so
                    // the main-thread task reads a finished list. If every row was filtered out,
                    // it reports onMusicEmpty instead of passing an empty list.
                    mAppExecutors.mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if(localInfos.isEmpty()){
                                callBack.onMusicEmpty();
                            }else{
                                callBack.onMusicLoaded(localInfos);
                            }
                        }
                    });
                    // The cursor is closed right after the post is queued; the posted task uses
                    // only localInfos, never the cursor.
                    if (cursor != null) {
                        cursor.close();
                    }
                }else{
                    if (cursor != null) {
                        cursor.close();
                    }
                    mAppExecutors.mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onMusicEmpty();
                        }
                    });
                }
            }
        };
        // Returns at once; the callback arrives later on the main thread.
        mAppExecutors.diskIO().execute(runnable);
    }
}
