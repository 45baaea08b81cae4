/*
 * A test screen that fires single requests at XmlyRequestManager and shows each answer as text.
 * onCreate inflates the layout, and bindViews looks up the views and registers this activity as
 * their click listener; onClick then picks a loader by view id. Each loader reads and trims one
 * text field, shows a toast and stops when it is empty, otherwise parses it as a number and passes
 * it with fixed paging and sort values to the request manager. Every callback logs the outcome and
 * writes either the result's toString or, through showError, the error code and message into
 * resultView.
 */
package com.dorbevan.lanrovio;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.media.provider.model.xmly.bean.Album;
import com.dorbevan.media.provider.model.xmly.bean.Category;
import com.dorbevan.media.provider.model.xmly.bean.Meta;
import com.dorbevan.media.provider.model.xmly.bean.Radio;
import com.dorbevan.media.provider.model.xmly.bean.Rank;
import com.dorbevan.media.provider.model.xmly.bean.Schedule;
import com.dorbevan.media.provider.model.xmly.provider.request.XmlyRequestManager;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.AlbumCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.AlbumListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.CategoryListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.MetaListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.RadioCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.RadioListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.RankItemListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.RankListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.ScheduleListCallback;

import java.util.List;

public class XmlyNewTestActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "XmlyNewTestActivity";

    private Button albumsByCateIdButton;
    private Button getCateButton;
    private EditText albumCateIdEdit;
    private EditText albumMetaIdEdit;
    private EditText metaIdEdit;
    private EditText albumIdEdit;
    /**
     * Declared as an EditText but used only as the output area; every callback overwrites its
     * whole text.
     */
    private EditText resultView;
    private Button radioListButton;
    private Button radioByIdButton;
    private EditText radioAreaIdEdit;
    private EditText albumIdTracksEdit;
    private Button metasByCateIdButton;
    private Button albumsByMetaIdButton;
    private Button albumByIdButton;
    private Button tracksByAlbumIdButton;
    private EditText radioIdEdit;
    private Button ranksButton;
    private Button ranksByIdButton;
    private EditText rankIdEdit;
    private Button searchAlbumButton;
    private EditText searchKeyEdit;

    /**
     * bindViews has to follow setContentView, because findViewById searches the layout inflated
     * there and returns null before it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_test_xmly);
        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each view is looked up before its listener is set; an id missing from layout_test_xmly would
     * give null and the following setOnClickListener would throw.
     */
    private void bindViews() {
        /**
         * 查询Category base layout
         */
        getCateButton = findViewById(R.id.get_cate);
        albumsByCateIdButton = findViewById(R.id.get_albums_by_cate_id);
        metasByCateIdButton = findViewById(R.id.get_metas_by_cate_id);
        albumsByMetaIdButton = findViewById(R.id.get_albums_by_meta_id);
        albumByIdButton = findViewById(R.id.get_album_by_id);
        tracksByAlbumIdButton = findViewById(R.id.get_tracks_by_album_id);

        getCateButton.setOnClickListener(this);
        albumsByCateIdButton.setOnClickListener(this);
        metasByCateIdButton.setOnClickListener(this);
        albumsByMetaIdButton.setOnClickListener(this);
        albumByIdButton.setOnClickListener(this);
        tracksByAlbumIdButton.setOnClickListener(this);

        /**
         * 查询Radio base layout
         */
        radioListButton = findViewById(R.id.get_radio_list);
        radioListButton.setOnClickListener(this);
        radioByIdButton = findViewById(R.id.get_radio_by_id);
        radioByIdButton.setOnClickListener(this);

        /**
         * 搜索base layout
         */
        searchAlbumButton = findViewById(R.id.search_album);
        searchAlbumButton.setOnClickListener(this);
        searchKeyEdit = findViewById(R.id.et_search_key);
        // The text fields and resultView also get this listener, but onClick has no case for their
        // ids, so a tap on them only reaches the switch and does nothing.
        searchKeyEdit.setOnClickListener(this);

        /**
         * 筛选/编辑 base layout
         */
        albumCateIdEdit = findViewById(R.id.et_album_cate_id);
        albumCateIdEdit.setOnClickListener(this);
        albumMetaIdEdit = findViewById(R.id.et_album_meta_id);
        albumMetaIdEdit.setOnClickListener(this);
        metaIdEdit = findViewById(R.id.et_meta_id);
        metaIdEdit.setOnClickListener(this);
        albumIdEdit = findViewById(R.id.et_album_id);
        albumIdEdit.setOnClickListener(this);
        albumIdTracksEdit = findViewById(R.id.et_album_id_tracks);
        albumIdTracksEdit.setOnClickListener(this);
        radioAreaIdEdit = findViewById(R.id.et_radio_area_id);
        radioAreaIdEdit.setOnClickListener(this);
        radioIdEdit = findViewById(R.id.et_radio_id);
        radioIdEdit.setOnClickListener(this);

        /**
         * result base layout
         */
        resultView = findViewById(R.id.tv_result);
        resultView.setOnClickListener(this);

        /**
         * 推荐 base layout
         */
        ranksButton = findViewById(R.id.get_ranks);
        ranksButton.setOnClickListener(this);
        ranksByIdButton = findViewById(R.id.get_ranks_by_id);
        ranksByIdButton.setOnClickListener(this);
        rankIdEdit = findViewById(R.id.et_rank_id);
        rankIdEdit.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Ids without a case, such as the text fields, fall through the switch with no effect.
        switch (v.getId()) {
            case R.id.get_album_by_id:
                loadAlbumById();
                break;
            case R.id.get_albums_by_cate_id:
                loadAlbumsByCateId();
                break;
            case R.id.get_albums_by_meta_id:
                loadAlbumsByMetaId();
                break;
            case R.id.get_cate:
                // Categories need no input, so the request is made inline with the arguments 0 and
                // 100 and no emptiness check.
                XmlyRequestManager.getInstance().getCategories(0, 100, new CategoryListCallback() {
                    @Override
                    public void onSuccess(List<Category> list) {
                        Logger.d(TAG, "onSuccess() called with: list = [" + list + "]");
                        resultView.setText(list.toString());
                    }

                    @Override
                    public void onError(int i, String s) {
                        Logger.e(TAG, "onError() called with: errorCode = [" + i + "], errorMsg = [" + s + "]");
                        showError(i, s);
                    }
                });
                break;
            case R.id.get_metas_by_cate_id:
                loadMetasByCateId();
                break;
            case R.id.get_radio_by_id:
                loadRadioById();
                break;
            case R.id.get_radio_list:
                loadRadiosByArea();
                break;
            case R.id.get_ranks:
                // Same inline pattern as the category request, here with the arguments 0 and 50.
                XmlyRequestManager.getInstance().getRanks(0, 50, new RankListCallback() {
                    @Override
                    public void onSuccess(List<Rank> list) {
                        Logger.d(TAG, "onSuccess() called with: list = [" + list + "]");
                        resultView.setText(list.toString());
                    }

                    @Override
                    public void onError(int i, String s) {
                        Logger.e(TAG, "onError() called with: errorCode = [" + i + "], errorMsg = [" + s + "]");
                        showError(i, s);
                    }
                });
                break;
            case R.id.get_ranks_by_id:
                loadRankItems();
                break;
            case R.id.get_tracks_by_album_id:
                // The tracks-by-album button leads to loadRadioSchedules, which reads
                // albumIdTracksEdit.
                loadRadioSchedules();
                break;
            case R.id.search_album:
                searchAlbums();
                break;
        }
    }

    /**
     * Replaces any earlier text, so when two requests overlap the callback that arrives last
     * decides what the view shows.
     */
    private void showError(int errorCode, String errorMsg) {
        resultView.setText("errorCode = " + errorCode + ",errormsg = " + errorMsg);
    }

    private void loadRankItems() {
        // Trimming first makes an entry of only spaces count as empty, so it gets the toast
        // instead of a parse attempt.
        String s = rankIdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            ToastUtils.showShort("请输入id");
            return;
        }
        // Integer.parseInt throws NumberFormatException for anything but an int, e.g. "abc" or
        // "3000000000"; the field has only passed the emptiness check. The rank id is sent with
        // arguments 0 and 10.
        XmlyRequestManager.getInstance().getRanksById(Integer.parseInt(s), 0, 10, new RankItemListCallback() {
            @Override
            public void onSuccess(List<Rank.RankItemsBean> list) {
                Logger.d(TAG, "onSuccess() called with: list = [" + list + "]");
                resultView.setText(list.toString());
            }

            @Override
            public void onError(int i, String s) {
                Logger.e(TAG, "onError() called with: errorCode = [" + i + "], errorMsg = [" + s + "]");
                showError(i, s);
            }
        });

    }

    private void loadRadioById() {
        String s = radioIdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            ToastUtils.showShort("请输入id");
            return;
        }
        // The radio id is parsed as a long, so values past the int range such as 3000000000 are
        // accepted here.
        XmlyRequestManager.getInstance().getRadioById(Long.parseLong(s), new RadioCallback() {
            @Override
            public void onSuccess(Radio radio) {
                Logger.d(TAG, "onSuccess() called with: radio = [" + radio + "]");
                resultView.setText(radio.toString());
            }

            @Override
            public void onError(int i, String s) {
                Logger.e(TAG, "onError() called with: errorCode = [" + i + "], errorMsg = [" + s + "]");
                showError(i, s);
            }
        });
    }

    private void loadRadiosByArea() {
        String s = radioAreaIdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            ToastUtils.showShort("请输入 areaId");
            return;
        }
        // The area code is parsed as an int and sent with the arguments 0 and 10; the callback
        // receives a list of Radio.
        XmlyRequestManager.getInstance().getRadioByAreaCode(Integer.parseInt(s), 0, 10, new RadioListCallback() {
            @Override
            public void onSuccess(List<Radio> list) {
                Logger.d(TAG, "onSuccess() called with: list = [" + list + "]");
                resultView.setText(list.toString());
            }

            @Override
            public void onError(int i, String s) {
                Logger.e(TAG, "onError() called with: errorCode = [" + i + "], errorMsg = [" + s + "]");
                showError(i, s);
            }
        });

    }

    /**
     * This calls getRadioSchedules2 and passes the value from albumIdTracksEdit as a long id.
     * Success yields a Schedule list.
     */
    private void loadRadioSchedules() {
        String s = albumIdTracksEdit.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            ToastUtils.showShort("请输入 albumId");
            return;
        }
        // The album-id text is parsed as a long and passed to getRadioSchedules; success delivers
        // a Schedule list, and the error branch here logs at debug level rather than error level.
        XmlyRequestManager.getInstance().getRadioSchedules(Long.parseLong(s), new ScheduleListCallback() {
            @Override
            public void onSuccess(List<Schedule> list) {
                Logger.d(TAG, "onSuccess() called with: list = [" + list + "]");
                resultView.setText(list.toString());
            }

            @Override
            public void onError(int i, String s) {
                Logger.d(TAG, "onError() called with: errorCode = [" + i + "], errorMsg = [" + s + "]");
                showError(i, s);
            }
        });
    }

    private void loadAlbumById() {
        String id = albumIdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(id)) {
            ToastUtils.showShort("请输入 albumId");
            return;
        }
        // The album id is parsed as a long and sent with the flag false; success returns one Album
        // whose toString fills resultView.
        XmlyRequestManager.getInstance().getAlbum(Long.parseLong(id), false, new AlbumCallback() {
            @Override
            public void onSuccess(Album album) {
                Logger.d(TAG, "onSuccess() called with: album = [" + album + "]");
                resultView.setText(album.toString());
            }

            @Override
            public void onError(int i, String s) {
                Logger.e(TAG, "onError() called with: errorCode = [" + i + "], errorMsg = [" + s + "]");
                showError(i, s);
            }
        });
    }

    private void loadAlbumsByMetaId() {
        String metaId = metaIdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(metaId)) {
            ToastUtils.showShort("请输入 metaId");
            return;
        }
        // Only the meta id comes from input; the sort value "desc", the second string and the
        // arguments 0 and 10 are fixed and passed unchanged.
        XmlyRequestManager.getInstance().getAlbumsByMetaId(Long.parseLong(metaId), "desc",
                "8:相声", 0, 10, new AlbumListCallback() {
                    @Override
                    public void onSuccess(List<Album> list) {
                        Logger.d(TAG, "onSuccess() called with: list = " + "[" + list + "]");
                        resultView.setText(list.toString());
                    }

                    @Override
                    public void onError(int i, String s) {
                        Logger.e(TAG, "onError() called with: errorCode = [" + i + "], errorMsg = [" + s + "]");
                        showError(i, s);
                    }
                });
    }

    private void loadMetasByCateId() {
        // The id for this request comes from albumMetaIdEdit and is parsed as an int for
        // getMetasById.
        String cateId = albumMetaIdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(cateId)) {
            ToastUtils.showShort("请输入 cateId");
            return;
        }
        XmlyRequestManager.getInstance().getMetasById(Integer.parseInt(cateId),
                new MetaListCallback() {
                    @Override
                    public void onSuccess(List<Meta> list) {
                        Logger.d(TAG, "onSuccess() called with: list = " + "[" + list + "]");
                        resultView.setText(list.toString());
                    }

                    @Override
                    public void onError(int i, String s) {
                        Logger.e(TAG, "onError() called with: errorCode = [" + i + "], errorMsg = [" + s + "]");
                        showError(i, s);
                    }
                });
    }

    private void loadAlbumsByCateId() {
        String cateId = albumCateIdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(cateId)) {
            ToastUtils.showShort("请输入 cateId");
            return;
        }
        // The category id is parsed as a long and sent with the fixed sort value "hottest" and the
        // arguments 0 and 10.
        XmlyRequestManager.getInstance().getAlbumsByCateId(Long.parseLong(cateId), "hottest", 0, 10, new AlbumListCallback() {
            @Override
            public void onSuccess(List<Album> list) {
                Logger.d(TAG, "onSuccess() called with: list = " + "[" + list + "]");
                resultView.setText(list.toString());
            }

            @Override
            public void onError(int i, String s) {
                Logger.e(TAG, "onError() called with: errorCode = [" + i + "], errorMsg = [" + s + "]");
                showError(i, s);
            }
        });
    }

    private void searchAlbums() {
        String text = searchKeyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showShort("请输入搜索关键字");
            return;
        }
        // The keyword is sent as typed after trimming, with no number parsing, so any non-empty
        // text works; sort "most_played" and the arguments 0 and 10 are fixed.
        XmlyRequestManager.getInstance().searchAlbum(text, "most_played",
                0, 10, new AlbumListCallback() {
                    @Override
                    public void onSuccess(List<Album> list) {
                        Logger.d(TAG, "onSuccess() called with: list = " + "[" + list + "]");
                        resultView.setText(list.toString());
                    }

                    @Override
                    public void onError(int i, String s) {
                        Logger.d(TAG, "onError() called with: errorCode = [" + i + "], errorMsg = [" + s + "]");
                        showError(i, s);
                    }
                });


    }
}
