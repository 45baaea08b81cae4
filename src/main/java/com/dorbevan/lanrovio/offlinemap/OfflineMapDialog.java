/*
 * Shows one modal confirmation dialog for offline map actions and keeps it in a static field, so
 * opening a new one first dismisses the previous one. The type picks the layout and labels: 4
 * shows a single button that only closes the dialog, and any other type shows confirm and cancel.
 * Confirming type 3 resumes the download and clears the paused preference. Confirming type 5 marks
 * the province removed and deletes its map data.
 */
package com.dorbevan.lanrovio.offlinemap;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.lanrovio.widget.SizedDialog;

public class OfflineMapDialog {

    interface DialogCallback {
        void onCancel();

        void onConfirm();
    }

    private static SizedDialog dialog;
    /**
     * Reads 4 until the first showDialog and keeps the last shown type after the dialog closes.
     */
    private static int dialogType = 4;

    public static void showDialog(final Context context, final OfflineMapProvince province, final int type, int msgId, final DialogCallback callback) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialogType = type;

        dialog = new SizedDialog(context, R.layout.dialog_common_view);

        TextView cancelView = (TextView) dialog.findViewById(R.id.id_tv_dialog_content);
        cancelView.setText(msgId);
        View outerLayout = dialog.findViewById(R.id.id_ll_two_confirm);
        View innerLayoutview = dialog.findViewById(R.id.id_ll_single_confirm);
        // 类型4只显示单个确认按钮，其余显示确认和取消两个按钮
        if (type == 4) {
            innerLayoutview.setVisibility(View.VISIBLE);
            outerLayout.setVisibility(View.GONE);
        } else {
            innerLayoutview.setVisibility(View.GONE);
            outerLayout.setVisibility(View.VISIBLE);
        }


        // Closes the dialog without calling the callback.
        innerLayoutview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        TextView ok_text = (TextView) dialog.findViewById(R.id.id_offline_tv_ok);
        TextView cancel_text = (TextView) dialog.findViewById(R.id.id_offline_tv_cancle);
        // Other types keep the labels from the layout.
        if (type == 3) {
            ok_text.setText(R.string.set_offline_map_item_continue);
            cancel_text.setText(R.string.set_offline_dialog_confirm_cancle);
        } else if (type == 5) {
            ok_text.setText(R.string.set_offline_map_item_delete);
            cancel_text.setText(R.string.set_offline_dialog_confirm_cancle);
        }

        dialog.findViewById(R.id.id_ll_dialog_cancle).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        dialog.findViewById(R.id.id_ll_dialog_ok).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Dismisses first, then runs onConfirm before the type's action, so the callback
                // sees the state from before the download or removal starts.
                dialog.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
                // 类型3继续下载，类型5删除离线地图
                if (type == 3) {
                    try {
                        // Type 3 needs a non-null province: hasMultipleCities gives false for
                        // null, and the name lookup would then throw.
                        if (hasMultipleCities(province)) {
                            OfflineMapDownloadManager.getInstance().downloadByProvinceName(province.getProvinceName());
                        } else {
                            OfflineMapDownloadManager.getInstance().downloadByCityName(province.getProvinceName());
                        }
                        // Reached only when the download call didn't throw; on AMapException the
                        // preference stays as it was and the error message is toasted.
                        PrefHelper.setOfflineMapPaused(context, false);
                    } catch (AMapException e) {
                        e.printStackTrace();
                        Toast.makeText(context, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }

                } else if (type == 5 && province != null) {
                    // Recorded as removed first, so any later adapter rebuild shows this entry as
                    // 6 whatever its download state.
                    OfflineMapDownloadManager.getInstance().addRemovedProvince(province.getProvinceName());
                    OfflineMapDownloadManager.getInstance().removeOfflineMap(province.getProvinceName());
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static int getDialogType() {
        return dialogType;
    }

    public static boolean isDialogShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * True only for more than one city; a null province or city list gives false.
     */
    private static boolean hasMultipleCities(OfflineMapProvince province) {
        if (province != null && province.getCityList() != null && province.getCityList().size() > 1) {
            return true;
        }
        return false;
    }
}
