/*
 * Shows one offline map prompt at a time, held in static state, in three forms chosen by type: 3
 * asks to continue a download, 4 is a single-button notice, and 5 asks to delete a map. Showing a
 * prompt closes any visible one and records its type for getOfflineMapDialogType. On confirm, the
 * caller's listener runs first, then the dialog itself resumes the download or queues and performs
 * the removal through AIOfflineMapManager.
 */
package com.dorbevan.lanrovio.offlinemap;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.storage.PrefHelper;
import com.dorbevan.lanrovio.widget.DialogUtils;

/**
 * AIOfflineMapDialog
 */

public class AIOfflineMapDialog {
    private static DialogUtils offlinePromptDialog = null;
    /**
     * Type of the last prompt shown; reads 4 until the first show call.
     */
    private static int mDialogType =  4;

    interface AIOfflineMapDialogListener {
        void onClickPositiveButton();
        void onClickNegativeButton();
    }

    /**
     * 离线地图提示框：type 3 继续下载，4 单按钮提示，5 删除地图
     */
    public static void showOfflinPromptDialog(Context mContext,
                                              OfflineMapProvince mMapCity,
                                              int type,
                                              int resContent,
                                              final AIOfflineMapDialogListener listener
    ) {
        // Only one prompt reference is kept, so a visible one is closed before the reference is
        // replaced.
        if(offlinePromptDialog != null && offlinePromptDialog.isShowing()) {
            offlinePromptDialog.dismiss();
        }

        mDialogType = type;

        offlinePromptDialog = new DialogUtils(mContext, R.layout.dialog_common_view);
        TextView mContentText = (TextView) offlinePromptDialog.findViewById(R.id.id_tv_dialog_content);

        mContentText.setText(resContent);


        View mTwoConfirmView = (View) offlinePromptDialog.findViewById(R.id.id_ll_two_confirm);
        View mSingleConfirmView = (View) offlinePromptDialog.findViewById(R.id.id_ll_single_confirm);

        // Type 4 shows only the single button; every other type shows the confirm and cancel pair.
        if (type == 4) {
            mSingleConfirmView.setVisibility(View.VISIBLE);
            mTwoConfirmView.setVisibility(View.GONE);
        } else {
            mSingleConfirmView.setVisibility(View.GONE);
            mTwoConfirmView.setVisibility(View.VISIBLE);
        }

        // The single button only closes the dialog and calls no listener method.
        mSingleConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offlinePromptDialog.dismiss();
            }
        });

        TextView mDialogConfirm = (TextView) offlinePromptDialog.findViewById(R.id.id_offline_tv_ok);
        TextView mDialogCancel = (TextView) offlinePromptDialog.findViewById(R.id.id_offline_tv_cancle);
        // Labels change only for types 5 and 3; any other two-button type keeps the layout's
        // texts.
        if (type == 5) {
            mDialogConfirm.setText(R.string.set_offline_map_item_delete);
            mDialogCancel.setText(R.string.set_offline_dialog_confirm_cancle);
        } else if (type == 3) {
            mDialogConfirm.setText(R.string.set_offline_map_item_continue);
            mDialogCancel.setText(R.string.set_offline_dialog_confirm_cancle);
        }
        offlinePromptDialog.findViewById(R.id.id_ll_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                offlinePromptDialog.dismiss();
                if (listener != null) {
                    listener.onClickNegativeButton();
                }
            }
        });
        offlinePromptDialog.findViewById(R.id.id_ll_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before the download or delete below, so it is notified even if
                // that step then fails.
                offlinePromptDialog.dismiss();
                if (listener != null) {
                    listener.onClickPositiveButton();
                }
                // An AMapException skips clearing the user-paused flag and shows its message as a
                // toast.
                if (type == 3) {
                    try {
                        // continue download
                        if (isProvince(mMapCity)) {
                            // A list of more than one city is downloaded by province name;
                            // otherwise the same province name goes to the city download call.
                            AIOfflineMapManager.getInstance().downloadByProvinceName(mMapCity.getProvinceName());
                        } else {
                            AIOfflineMapManager.getInstance().downloadByCityName(mMapCity.getProvinceName());
                        }
                        PrefHelper.setOfflineMapUserPaused(mContext,false);
                    } catch (AMapException ex) {
                        ex.printStackTrace();
                        Toast.makeText(mContext, ex.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }

                } else if (type == 5 && mMapCity != null) {
                    // delete map
                    AIOfflineMapManager.getInstance().addOfflineRemovedDownloadProvince(mMapCity.getProvinceName());
                    // The name was put in the removed list first, so OfflineChild rows treat the
                    // removal as under way and show their default state.
                    AIOfflineMapManager.getInstance().remove(mMapCity.getProvinceName());
                }
            }
        });
        offlinePromptDialog.setCanceledOnTouchOutside(false);
        offlinePromptDialog.show();
    }

    public static int getOfflineMapDialogType(){
        return mDialogType;
    }

    public static boolean isShowing(){
        if (offlinePromptDialog != null){
            return offlinePromptDialog.isShowing();
        }else {
            return false;
        }
    }

    public static void dissmiss(){
        if(offlinePromptDialog != null && offlinePromptDialog.isShowing()) {
            offlinePromptDialog.dismiss();
        }
    }
    /**
     * @return true是省份,false是市
     */
    private static boolean isProvince(OfflineMapProvince offlineMapProvince) {
        // Null input, a null city list or at most one city counts as a city: 2 cities returns
        // true, 1 returns false.
        if(offlineMapProvince != null && offlineMapProvince.getCityList() != null) {
            if(offlineMapProvince.getCityList().size() > 1) {
                return true;
            }
        }
        return false;
    }
}
