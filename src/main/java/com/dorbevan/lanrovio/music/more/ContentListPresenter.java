/*
 * Keeps a music repository as its data source and, when loaded, registers a result callback on it
 * that forwards list results to the view's showList and reset signals to hideLoading. The callback
 * is registered on a background executor instead of the calling thread.
 */
package com.dorbevan.lanrovio.music.more;

import com.dorbevan.aibase.common.BackgroundExecutor;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.callback.listener.MusicCallback;
import com.dorbevan.lanrovio.music.callback.listener.MusicRepository;

import java.util.List;

public class ContentListPresenter extends BasePresenter<ContentContract.ContentView> implements ContentContract.ContentPresenter {
    private ContentContract.ContentView view;
    private MusicCallback musicCallback;

    public ContentListPresenter(ContentContract.ContentView view){
        this.view = view;
        musicCallback = MusicRepository.getInstance(MusicModule.getApplication(), new AppExecutors());
    }

    /**
     * Running this task only registers the result callback; lists reach the view later, whenever
     * the repository reports a result or a reset.
     */
    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            musicCallback.setResultCallback(new MusicCallback.ResultCallback() {
                @Override
                public void onResult(List musicSheetLists, String nextPageFlag) {
                    view.showList(musicSheetLists);
                }

                @Override
                public void onReset() {
                    view.hideLoading();
                }
            });
        }
    };

    /**
     * Hands the registration task to the shared background executor and returns at once.
     */
    public void load(){
        BackgroundExecutor.getInstance().execute(loadTask);
    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {

    }
}
