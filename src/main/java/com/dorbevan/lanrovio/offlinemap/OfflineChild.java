/*
 * Drives one row of the offline map list: it inflates the row, binds an OfflineMapProvince and
 * turns that entry's download state into label, progress bar and button text. State changes pass
 * through notifyViewDisplay, which stores them on the entry and posts them to a main-looper
 * Handler that picks a display method, unless the entry is in the manager's removed list. Button
 * taps read the stored state to pause, offer deletion or start a download after storage, space and
 * network checks. The constructor registers the row with AIOfflineMapManager as a next-download
 * listener.
 */
package com.dorbevan.lanrovio.offlinemap;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.net.NetWorkMonitorManager;
import com.dorbevan.lanrovio.MainApplicationLogic;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.storage.PrefHelper;

import java.util.List;

/**
 * OfflineChild
 */

public  class OfflineChild implements View.OnClickListener,AIOfflineNextDownloadListener{
    private static final String TAG = "OfflineMapChild";
    private Context mContext;
    private View mOffLineChildView;
    private TextView mOffLineCityName;
    private TextView mOffLineCitySize;
    private TextView mDownloadBtn;
    private ProgressBar mDownloadProgress;
    private OfflineMapProvince mMapCity;

    private OfflineMapAdapter mOfflineMapAdapter = null;

    /**
     * Bound to the main looper, so view updates run on the UI thread whatever thread calls
     * notifyViewDisplay; what carries the state and obj the progress as a boxed Integer.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // An entry being removed always shows the plain download button, whatever state
            // arrives.
            if(isRemovingProvince()){
                displayDefault();
                AILog.e(TAG, "OfflineMap is removing province name:" + mMapCity.getProvinceName());
                return ;
            }

            // Unboxing relies on obj being an Integer, which notifyViewDisplay always supplies.
            int completeCode = (int) msg.obj;
            // 2 shows waiting, 0 loading, 1 a full bar; 3, -1, 101, 102 and 103 show the paused
            // bar; 4 and 7 the delete button; 6 the download button; other values leave the row
            // unchanged.
            switch(msg.what) {
                case 2:
                    displayWaitingStatus();
                    break;
                case 0:
                    displyaLoadingStatus();
                    break;
                case 3:
                    displayPauseStatus();
                    break;
                case -1:
                    displayPauseStatus();
                    break;
                case 4:

                    displaySuccessStatus();
                    break;
                case 1:
                    displayUnZIPStatus(completeCode);
                    break;
                case 6:

                    displayDefault();
                    break;
                case 7:

                    displaySuccessStatus();
                    break;
                case 101:
                case 102:
                case 103:
                    displayPauseStatus();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * 判断市是否正在删除队列中
     */
    private boolean isRemovingProvince(){
        // Matches the bound name against the manager's removal list ignoring case; needs mMapCity
        // set, which holds in the handler because notifyViewDisplay is reached only after
        // setOffLineCity stored a non-null entry.
        boolean result = false;
        List<String> removedDownloadedList =
                AIOfflineMapManager.getInstance().getRemovedDownLoadProvinceList();
        for(int i = 0; i < removedDownloadedList.size(); i++) {
            if(mMapCity.getProvinceName().equalsIgnoreCase(removedDownloadedList.get(i))) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Registers with the shared manager, then builds the views every display method relies on.
     */
    public OfflineChild(Context mContext) {
        this.mContext = mContext;
        AIOfflineMapManager.getInstance().addOfflineNextDownloadListener(this);
        initView();
    }


    public View getOffLineChildView() {
        return mOffLineChildView;
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the caller attaches the view it gets from
        // getOffLineChildView.
        mOffLineChildView = mInflater.inflate(R.layout.offlinemap_child, null);
        mOffLineCityName = (TextView) mOffLineChildView.findViewById(R.id.name);
        mOffLineCitySize = (TextView) mOffLineChildView.findViewById(R.id.name_size);
        mDownloadBtn = (TextView) mOffLineChildView.findViewById(R.id.download_status_image);
        mDownloadBtn.setOnClickListener(this);
        mDownloadProgress = (ProgressBar) mOffLineChildView.findViewById(R.id.item_pb);
    }

    public void setOffLineCity(OfflineMapProvince mapCity, OfflineMapAdapter offlineMapAdapter) {
        mOfflineMapAdapter = offlineMapAdapter;
        // A null entry leaves the previous entry and its display in place; only the adapter
        // reference is replaced.
        if(mapCity != null) {
            mMapCity = mapCity;
            String currentLocationProvince = AIOfflineMapManager.getInstance().getCurrentLocationProvince();
            // 优先显示分类名称，没有则显示省名
            String provinceName = OfflineMapFilter.getProvinceCategoryByName(mMapCity.getProvinceName());
            // The category name from OfflineMapFilter wins; the raw province name is used when it
            // is null or empty.
            if (TextUtils.isEmpty(provinceName)){
                provinceName = mMapCity.getProvinceName();
            }

            // The location marker depends on the raw province name matching ignoring case, even
            // when a category name is displayed.
            if (!TextUtils.isEmpty(currentLocationProvince) && currentLocationProvince.equalsIgnoreCase(mapCity.getProvinceName())){
                mOffLineCityName.setText(provinceName + "(当前省市)");
            }else{
                mOffLineCityName.setText(provinceName);
            }
            // Bytes to megabytes, truncated to two decimals: 1,500,000 bytes gives 1464.84 KB,
            // 1.4305 MB, then (int)143.05 = 143, shown as "1.43 M".
            double kb = mapCity.getSize() / 1024.0;
            double mb = kb / 1024.0;
            double trimMb = (int)(mb*100)/100.0;
            mOffLineCitySize.setText(String.valueOf(trimMb) + " " + "M");
            // Renders the entry's own state and progress at once.
            notifyViewDisplay(mapCity.getState(), mapCity.getcompleteCode());
        }
    }

    /**
     * 判断是省份还是城市
     *
     * @return true是省份,false是市
     */
    private boolean isProvince(OfflineMapProvince offlineMapProvince) {
        // Same rule as in AIOfflineMapDialog: more than one city means province; null, a null list
        // or one city means city.
        if (offlineMapProvince != null && offlineMapProvince.getCityList() != null) {
            if (offlineMapProvince.getCityList().size() > 1) {
                return true;
            }
        }
        return false;
    }

    private void notifyViewDisplay(int status, int completeCode ) {
        if (mMapCity != null){
            // Writing the state back keeps onClick, which reads mMapCity, in step with the last
            // displayed status.
            mMapCity.setState(status);
            mMapCity.setCompleteCode(completeCode);
        }
        Message msg = new Message();
        msg.what = status;
        msg.obj = completeCode;
        // Posted rather than applied directly, so even on the main thread the display changes on a
        // later loop pass.
        handler.sendMessage(msg);
    }

    private void displayDefault(){
        mDownloadProgress.setVisibility(View.INVISIBLE);
        mDownloadBtn.setVisibility(View.VISIBLE);
        mDownloadBtn.setText(R.string.set_offline_map_item_download);
        mDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.white));
    }

    private void displayHasNewVersion(){
        mDownloadProgress.setVisibility(View.INVISIBLE);
        mDownloadBtn.setVisibility(View.VISIBLE);
        mDownloadBtn.setTextColor(Color.parseColor("#ff5db847"));
        mDownloadBtn.setText(R.string.set_offline_map_download_update);

    }


    private void displayWaitingStatus(){
        mDownloadProgress.setVisibility(View.VISIBLE);
        mDownloadProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_horizontal_radius_pause));
        mDownloadProgress.setProgress(0);
        mDownloadBtn.setVisibility(View.VISIBLE);
        mDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.white));
        mDownloadBtn.setText(R.string.set_offline_map_download_waiting);
    }

    private void displayExceptionStatus(){
        mDownloadProgress.setVisibility(View.INVISIBLE);
        mDownloadBtn.setVisibility(View.VISIBLE);
        mDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.white));
        mDownloadBtn.setText(R.string.set_offline_map_item_exception);

    }


    private void displayPauseStatus() {
        // Progress comes from the stored entry, 0 when none is bound, since the handler passes no
        // value here.
        int completeCode = 0;
        if (mMapCity != null){
            completeCode = mMapCity.getcompleteCode();
        }
        mDownloadProgress.setVisibility(View.VISIBLE);
        mDownloadProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_horizontal_radius_pause));
        mDownloadProgress.setProgress(completeCode);
        mDownloadBtn.setVisibility(View.VISIBLE);
        mDownloadBtn.setTextColor(Color.parseColor("#ff5db847"));
        mDownloadBtn.setText(R.string.set_offline_map_item_continue);
    }

    private void displaySuccessStatus() {
        mDownloadProgress.setVisibility(View.INVISIBLE);
        mDownloadBtn.setVisibility(View.VISIBLE);
        mDownloadBtn.setText(R.string.set_offline_map_item_delete);
        mDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.white));
    }

    private void displayUnZIPStatus(int completeCode) {
        mDownloadProgress.setVisibility(View.VISIBLE);
        mDownloadProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_horizontal_radius_start));
        mDownloadProgress.setProgress(100);
        mDownloadBtn.setVisibility(View.VISIBLE);
        mDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.white));
        mDownloadBtn.setText(R.string.set_offline_map_item_pause);
    }

    private void displyaLoadingStatus() {
        // Does nothing when no entry is bound, leaving the previous look.
        if (mMapCity != null){
            mDownloadProgress.setVisibility(View.VISIBLE);
            mDownloadProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_horizontal_radius_start));
            mDownloadProgress.setProgress(mMapCity.getcompleteCode());
            mDownloadBtn.setVisibility(View.VISIBLE);
            mDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.white));
            mDownloadBtn.setText(R.string.set_offline_map_item_pause);
        }

    }



    /**
     * Time of the last accepted tap, for the 500 ms debounce in onClick.
     */
    private long mClickTimeStamps = 0;

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.download_status_image:
                // The storage check comes before the debounce, so a blocked tap shows its toast
                // every time and never moves the timestamp.
                if(AIOfflineMapManager.getInstance().isOfflineMapDirNotWorking()) {
                    Toast.makeText(MainApplicationLogic.getApplication(),
                            R.string.set_offline_download_sdcard_out, Toast.LENGTH_LONG).show();
                    return ;
                }

                // 防止快速重复点击
                if (System.currentTimeMillis() - mClickTimeStamps < 500){
                    return;
                }
                // Only accepted taps move the timestamp: taps at 1000, 1300 and 1550 ms accept the
                // first, drop the second (300 ms later) and accept the third (550 ms after 1000).
                mClickTimeStamps = System.currentTimeMillis();
                if(mMapCity != null) {
                    int state = mMapCity.getState();
                    int completeCode = mMapCity.getcompleteCode();
                    AILog.e(TAG, "user click name:" + mMapCity.getProvinceName()
                            + "state:" + state + ",completeCode:" + completeCode);
                    // Acts on the state last stored by notifyViewDisplay: 0 and 1 pause, 4 and 7
                    // ask to delete, 103 checks space first, any other value starts a download.
                    switch(state) {
                        case 0:
                            pauseDownload();
                            break;
                        case 1:
                            pauseDownload();
                            break;
                        case 4:
                        case 7:
                            // With type 5 the dialog itself queues and performs the removal on
                            // confirm, so both listener methods stay empty.
                            AIOfflineMapDialog.showOfflinPromptDialog(mContext, mMapCity, 5,
                                            R.string.set_offline_dialog_content_delete,
                                            new AIOfflineMapDialog.AIOfflineMapDialogListener() {
                                                @Override
                                                public void onClickPositiveButton() {
                                                }

                                                @Override
                                                public void onClickNegativeButton() {
                                                }
                                            });
                            break;
                        case 103:
                            // Space is checked here with a single-button notice and checked again
                            // inside startDownload.
                            if(!OfflineMapUtils.isEnoughSpaceToDownlaod(mMapCity.getSize())) {
                                // SD card size not enough to download the map
                                AIOfflineMapDialog.showOfflinPromptDialog(mContext, mMapCity, 4,
                                        R.string.set_offline_dialog_content_sdcard_space_not_enough,
                                        new AIOfflineMapDialog.AIOfflineMapDialogListener() {
                                            @Override
                                            public void onClickPositiveButton() {
                                            }

                                            @Override
                                            public void onClickNegativeButton() {
                                            }
                                        });
                                return ;
                            }

                            startDownload(mMapCity);
                            break;
                        default:
                            startDownload(mMapCity);
                            break;
                    }
                }

                break;

        }
    }

    private synchronized void pauseDownload() {
        // 用户手动暂停，不自动启动下载
        PrefHelper.setOfflineMapUserPaused(mContext, true);
        // The user-paused flag is set before stopping, and stop is called without naming this
        // entry.
        AIOfflineMapManager.getInstance().stop();
        AILog.e(TAG, "OfflineMap pauseDownload name:" + (mMapCity != null ? mMapCity.getProvinceName() : "null"));
    }

    private synchronized void startDownload(OfflineMapProvince offlineMapProvince) {
        // Guards run in order: pending removal, unusable storage directory, then free space; each
        // returns before the queue is touched.
        if(isRemovingProvince()){
            AILog.e(TAG, "OfflineMap is removing province name:" + mMapCity.getProvinceName());
            return ;
        }

        if(AIOfflineMapManager.getInstance().isOfflineMapDirNotWorking()) {
            Toast.makeText(MainApplicationLogic.getApplication(),
                    R.string.set_offline_download_sdcard_out, Toast.LENGTH_LONG).show();
            return ;
        }

        if(!OfflineMapUtils.isEnoughSpaceToDownlaod(offlineMapProvince.getSize())) {
            // SD card size not enough to download the map
            AIOfflineMapDialog.showOfflinPromptDialog(mContext, mMapCity,
                    4,
                    R.string.set_offline_dialog_content_sdcard_space_not_enough,
                    new AIOfflineMapDialog.AIOfflineMapDialogListener() {
                        @Override
                        public void onClickPositiveButton() {
                        }

                        @Override
                        public void onClickNegativeButton() {
                        }
                    });
            return ;
        }

        boolean isProvince = isProvince(offlineMapProvince);
        try {
            // The entry joins the manager's download list before the list is read, so the list
            // below already includes it.
            AIOfflineMapManager.getInstance().addOfflineMapDownloadProvince(offlineMapProvince.getProvinceName());
            List<String> list = AIOfflineMapManager.getInstance().getNeedDownLoadProvinceList();
            if(NetWorkMonitorManager.getInstance().isWifiConnected(MainApplicationLogic.getApplication())) {
                // Another name at the head of the list means this entry waits; an empty list or
                // this entry at the head starts it. Names compare ignoring case.
                if(list != null && list.size() > 0 && !offlineMapProvince.getProvinceName().equalsIgnoreCase(list.get(0))) {
                    // 添加到等待下载队列并正在下载时
                    // 第一项正在下载队列
                    displayWaitingStatus();
                    AILog.e(TAG, "OfflineMap startDownload add queue name:" + offlineMapProvince.getProvinceName());
                } else {
                    if(isProvince) {
                        AIOfflineMapManager.getInstance().downloadByProvinceName(offlineMapProvince.getProvinceName());
                    } else {
                        AIOfflineMapManager.getInstance().downloadByCityName(offlineMapProvince.getProvinceName());
                    }

                    // The user-paused flag is cleared only after the download call returned
                    // without an AMapException.
                    PrefHelper.setOfflineMapUserPaused(mContext, false);
                    // 开始下载
                    displyaLoadingStatus();
                    AILog.e(TAG, "OfflineMap startDownload name:" + offlineMapProvince.getProvinceName() + ",isProvince:" + isProvince);
                }
            } else if(NetWorkMonitorManager.getInstance().isMobileConnected(MainApplicationLogic.getApplication())) {
                // 网络类型为4G或者3G
                if(list != null && list.size() > 0 && !offlineMapProvince.getProvinceName().equalsIgnoreCase(list.get(0))) {
                    // 添加到等待下载队列并正在下载时
                    displayWaitingStatus();
                    // On mobile data an entry behind another only shows waiting plus a toast, with
                    // no prompt.
                    Toast.makeText(MainApplicationLogic.getApplication(),
                            R.string.set_offline_download_net_4G_prompt, Toast.LENGTH_LONG).show();

                } else {
                    // At the head or with an empty list, a type 3 dialog asks first; on confirm
                    // the dialog starts the download, and this listener only shows loading when
                    // the entry heads the list captured above.
                    AIOfflineMapDialog.showOfflinPromptDialog(mContext, mMapCity,
                            3,
                            R.string.set_offline_dialog_content_network_not_wifi,
                                new AIOfflineMapDialog.AIOfflineMapDialogListener() {
                                @Override
                                public void onClickPositiveButton() {
                                    if(list != null && list.size() > 0 && offlineMapProvince.getProvinceName().equalsIgnoreCase(list.get(0))) {
                                        // 第一项正在下载队列
                                        displyaLoadingStatus();
                                    }
                                }

                                @Override
                                public void onClickNegativeButton() {
                                }
                            });
                }
            } else {
                // With no network the row shows waiting or paused by queue position, and the toast
                // is shown in both cases.
                if(list != null && list.size() > 0 && !offlineMapProvince.getProvinceName().equalsIgnoreCase(list.get(0))) {
                    displayWaitingStatus();
                } else {
                    displayPauseStatus();
                }

                Toast.makeText(MainApplicationLogic.getApplication(),
                        R.string.set_offline_download_net_error, Toast.LENGTH_LONG).show();
            }
        } catch (AMapException ex) {
            ex.printStackTrace();
            // An AMapException from adding or downloading leaves the row paused.
            displayPauseStatus();
            AILog.e(TAG, "OfflineMap startDownload name:" + offlineMapProvince.getProvinceName() + ",exception:" + ex.getErrorMessage() + ",isProvince:" + isProvince);
        }
    }

    /**
     * Both next-download callbacks are empty, so the constructor's registration changes nothing in
     * the row.
     */
    @Override
    public void onOfflineNextProvinceDownload(OfflineMapProvince offlineDownloadingProvince) {
        // 暂时不用
    }

    @Override
    public void onOfflineNextCityDownload(String provinceName) {
        // 暂时不用
    }

}
