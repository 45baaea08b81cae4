/*
 * Shows one offline map province row and turns taps on its status text into download actions. bind
 * fills in the name and size, then updateState writes the state and completion code into the
 * province and posts them to a main-thread handler, which picks one of the show* methods by state
 * code. onClick reads the stored state and either pauses through the download manager, starts a
 * download, or opens a dialog. startDownload checks, in order, the removal list, the storage
 * directory, free space and the network type before it queues or starts the province. The download
 * manager singleton's removed and download lists are shared by every row, and the constructor
 * registers each row as a province listener.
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
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.net.NetWorkMonitorManager;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.alias.PrefHelper;

import java.util.List;

public class OfflineMapChildView implements View.OnClickListener,
		OfflineMapProvinceListener {

	private Context context;
	private View rootView;
	private TextView nameText;
	private TextView sizeText;
	private TextView statusText;
	private ProgressBar progressBar;
	private OfflineMapProvince province;
	private OfflineMapAdapter listener;

	/**
	 * The handler runs on the main looper, so updateState can be called from any thread and the
	 * views still change on the UI thread. A province on the removed list always shows the
	 * download state, whatever code arrives; code 5 and any unlisted code leave the row unchanged.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isRemoving()) {
				showDownloadState();
				Logger.d("OfflineMapChild", "OfflineMap is removing province name:" + province.getProvinceName());
				return;
			}
			// The cast needs msg.obj to be an Integer; updateState always boxes an int into it.
			int completeCode = (Integer) msg.obj;
			switch (msg.what) {
				case -1:
				case 3:
					showContinueState();
					break;
				case 1:
					showDownloading(completeCode);
					break;
				case 101:
				case 102:
				case 103:
					showContinueState();
					break;
				case 5:
					break;
				case 0:
					showPauseState();
					break;
				case 2:
					showWaitingState();
					break;
				case 4:
					showDeleteState();
					break;
				case 6:
					showDownloadState();
					break;
				case 7:
					showDeleteState();
					break;
			}
		}
	};
	/**
	 * onClick ignores a tap that comes less than 500 ms after the last accepted one.
	 */
	private long lastClickTime = 0;

	/**
	 * The listener is registered and the views are inflated here, before any bind call, so getView
	 * can be used at once.
	 */
	public OfflineMapChildView(Context context) {
		this.context = context;
		OfflineMapDownloadManager.getInstance().addProvinceListener(this);
		initViews();
	}

	/**
	 * A province with more than one city is downloaded by province name; one city or an empty or
	 * null list goes through downloadByCityName with the province name.
	 */
	private boolean isMultiCity(OfflineMapProvince province) {
		return province != null && province.getCityList() != null && province.getCityList().size() > 1;
	}

	/**
	 * The name match ignores case. A province must already be bound, because its name is read on
	 * each pass.
	 */
	private boolean isRemoving() {
		List<String> removedProvinces = OfflineMapDownloadManager.getInstance().getRemovedProvinces();
		for (int i = 0; i < removedProvinces.size(); i++) {
			if (province.getProvinceName().equalsIgnoreCase(removedProvinces.get(i))) {
				return true;
			}
		}
		return false;
	}

	public View getView() {
		return rootView;
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.offlinemap_child,
				null);
		nameText = (TextView) rootView.findViewById(R.id.name);
		sizeText = (TextView) rootView.findViewById(R.id.name_size);
		statusText = (TextView) rootView.findViewById(R.id.download_status_image);
		statusText.setOnClickListener(this);
		progressBar = (ProgressBar) rootView.findViewById(R.id.item_pb);
	}

	/**
	 * A null province replaces only the listener; the earlier province, texts and state stay as
	 * they were.
	 */
	public void bind(OfflineMapProvince province, OfflineMapAdapter listener) {
		this.listener = listener;
		if (province != null) {
			this.province = province;
			// 设置省份的名称、大小运行状态等。
			String provinceName = OfflineMapDownloadManager.getInstance().getPendingProvince();
			String name = OfflineMapCatalog.getProvinceFullName(this.province.getProvinceName());
			if(TextUtils.isEmpty(name)){
				name = this.province.getProvinceName();
			}
			// The suffix is added only when the manager's pending province has the same name,
			// ignoring case.
			if (!TextUtils.isEmpty(provinceName) &&
					provinceName.equalsIgnoreCase(province.getProvinceName())) {
				nameText.setText(name + "(当前省市)");
			} else {
				nameText.setText(name);
			}
			int mb = 1024 * 1024;
			// Bytes become MB and are truncated, not rounded, to two decimals: 5,400,000 bytes /
			// 1,048,576 = 5.1498, × 100 = 514.98, cast to 514, then / 100 = 5.14, shown as "5.14
			// M".
			double size = ((int) (province.getSize() / (double) mb * 100.0)) / 100.0;
			sizeText.setText(String.valueOf(size) + " M");
			updateState(province.getState(), province.getcompleteCode());
		}
	}

	/**
	 * The state is written back into the province first, because onClick later reads it from
	 * there. The view change waits until the main thread handles the message.
	 */
	private void updateState(int state, int unCompletedState) {
		if (province != null) {
			province.setState(state);
			province.setCompleteCode(unCompletedState);
		}
		Message msg = new Message();
		msg.what = state;
		msg.obj = unCompletedState;
		handler.sendMessage(msg);
	}

	private void showDownloadState() {
		progressBar.setVisibility(View.INVISIBLE);
		statusText.setVisibility(View.VISIBLE);
		statusText.setText(R.string.set_offline_map_item_download);
		statusText.setTextColor(context.getResources().getColor(R.color.white));
	}

	private void showWaitingState() {
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgressDrawable(context.getResources().getDrawable(
				R.drawable.progress_horizontal_radius_pause));
		progressBar.setProgress(0);
		statusText.setVisibility(View.VISIBLE);
		statusText.setTextColor(context.getResources().getColor(R.color.white));
		statusText.setText(R.string.set_offline_map_download_waiting);
	}

	/**
	 * The bar shows the stored completion code in the pause drawable, or 0 when no province is
	 * bound.
	 */
	private void showContinueState() {
		int completeCode = 0;
		if (province != null) {
			completeCode = province.getcompleteCode();
		}
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgressDrawable(context.getResources().getDrawable(
				R.drawable.progress_horizontal_radius_pause));
		progressBar.setProgress(completeCode);
		statusText.setVisibility(View.VISIBLE);
		statusText.setTextColor(Color.parseColor("#ff5db847"));
		statusText.setText(R.string.set_offline_map_item_continue);
	}

	private void showDeleteState() {
		progressBar.setVisibility(View.INVISIBLE);
		statusText.setVisibility(View.VISIBLE);
		statusText.setText(R.string.set_offline_map_item_delete);
		statusText.setTextColor(context.getResources().getColor(R.color.white));
	}

	private void showDownloading(int completeCode) {
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgressDrawable(context.getResources().getDrawable(
				R.drawable.progress_horizontal_radius_start));
		completeCode = 100;
		progressBar.setProgress(completeCode);
		statusText.setVisibility(View.VISIBLE);
		statusText.setTextColor(context.getResources().getColor(R.color.white));
		statusText.setText(R.string.set_offline_map_item_pause);
	}

	/**
	 * With no bound province, nothing changes.
	 */
	private void showPauseState() {
		if (province == null) {
			return;
		}
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgressDrawable(context.getResources().getDrawable(
				R.drawable.progress_horizontal_radius_start));
		progressBar.setProgress(province.getcompleteCode());
		statusText.setVisibility(View.VISIBLE);
		statusText.setTextColor(context.getResources().getColor(R.color.white));
		statusText.setText(R.string.set_offline_map_item_pause);
	}

	/**
	 * The paused flag is saved before the manager stops, so the stored flag already reads paused
	 * when the stop runs.
	 */
	private synchronized void pauseDownload() {
		PrefHelper.setOfflineMapPaused(context, true);
		OfflineMapDownloadManager.getInstance().stopDownload();
		Logger.d("OfflineMapChild", "OfflineMap pauseDownload name:" + (province != null ? province.getProvinceName() : "null"));
	}

	private synchronized void startDownload(final OfflineMapProvince province) {
		if (isRemoving()) {
			Logger.d("OfflineMapChild", "OfflineMap is removing province name:" + this.province.getProvinceName());
			return;
		}
		if (OfflineMapDownloadManager.getInstance().isSdcardDirNotWorking()) {
			Toast.makeText(StartupTaskRunner.getApplication(), R.string
					.set_offline_download_sdcard_out, Toast.LENGTH_LONG).show();
			return;
		}

		// The free-space check is strict, and it measures the directory set in
		// MapsInitializer.sdcardDir. When space is short, a type 4 dialog opens and nothing is
		// queued.
		if (!OfflineMapStorage.hasEnoughSpace(province.getSize())) {
			OfflineMapDialog.DialogCallback dialogCallback = new OfflineMapDialog.DialogCallback() {
				@Override
				public void onCancel() {

				}

				@Override
				public void onConfirm() {
				}
			};
			OfflineMapDialog.showDialog(context, this.province,
					4,
					R.string.set_offline_dialog_content_sdcard_space_not_enough, dialogCallback);
			return;
		}
		boolean isProvince = isMultiCity(province);
		try {
			// The province joins the manager's queue before the list is read. The head of that
			// list is the one that downloads, and any other entry waits.
			OfflineMapDownloadManager.getInstance().addDownloadProvince(province.getProvinceName());
			final List<String> downloadList = OfflineMapDownloadManager.getInstance().getDownloadProvinces();
			// On Wi-Fi, a province behind another at the head of the queue shows waiting.
			// Otherwise it starts at once, clears the saved paused flag and shows the pause
			// button.
			if (NetWorkMonitorManager.getInstance().isWifiConnected(StartupTaskRunner.getApplication())) {
				if (downloadList != null && downloadList.size() > 0 &&
						!province.getProvinceName().equalsIgnoreCase(downloadList.get(0))) {
					showWaitingState();
					Logger.d("OfflineMapChild", "OfflineMap startDownload add queue name:" + province.getProvinceName());
				} else {
					if (isProvince) {
						OfflineMapDownloadManager.getInstance().downloadByProvinceName(province.getProvinceName());
					} else {
						OfflineMapDownloadManager.getInstance().downloadByCityName(province.getProvinceName());
					}
					PrefHelper.setOfflineMapPaused(context, false);
					showPauseState();
					Logger.d("OfflineMapChild", "OfflineMap startDownload name:" + province.getProvinceName() + ",isProvince:" + isProvince);
				}

			} else if (NetWorkMonitorManager.getInstance().isMobileConnected(StartupTaskRunner.getApplication())) {
				// On mobile data, a queued province shows waiting with a prompt. The head province
				// gets a type 3 dialog instead, whose confirm shows the pause button only if this
				// province still heads the list captured above.
				if (downloadList != null && downloadList.size() > 0 &&
						!province.getProvinceName().equalsIgnoreCase(downloadList.get(0))) {
					showWaitingState();
					Toast.makeText(StartupTaskRunner.getApplication(), R.string
							.set_offline_download_net_4G_prompt, Toast.LENGTH_LONG).show();
				} else {
					OfflineMapDialog.DialogCallback downloadCallback = new OfflineMapDialog.DialogCallback() {
						@Override
						public void onConfirm() {
							if (downloadList != null && downloadList.size() > 0 &&
									province.getProvinceName().equalsIgnoreCase(downloadList.get(0))) {
								showPauseState();
							}
						}

						@Override
						public void onCancel() {
						}
					};
					OfflineMapDialog.showDialog(context, this.province,
							3,
							R.string.set_offline_dialog_content_network_not_wifi, downloadCallback);
				}

			} else {
				// With no network, the row shows waiting if another province is ahead, or continue
				// otherwise, and a network error toast appears in both cases.
				if (downloadList != null && downloadList.size() > 0
						&& !province.getProvinceName().equalsIgnoreCase(downloadList.get(0))) {
					showWaitingState();
				} else {
					showContinueState();
				}
				Toast.makeText(StartupTaskRunner.getApplication(), R.string
						.set_offline_download_net_error, Toast.LENGTH_LONG).show();
			}
		} catch (AMapException e) {
			// If the manager's queue or download calls throw, the row falls back to the continue
			// state so the user can try again.
			e.printStackTrace();
			showContinueState();
			Logger.d("OfflineMapChild", "OfflineMap startDownload name:" + province.getProvinceName()
					+ ",exception:" + e.getErrorMessage() + ",isProvince:" + isProvince);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.download_status_image) {
			return;
		}
		// The storage check comes before the debounce, so its toast can still appear on rapid
		// repeated taps.
		if (OfflineMapDownloadManager.getInstance().isSdcardDirNotWorking()) {
			Toast.makeText(StartupTaskRunner.getApplication(), R.string
					.set_offline_download_sdcard_out, Toast.LENGTH_LONG).show();
			return;
		}
		if (System.currentTimeMillis() - lastClickTime < 500)
			return;
		lastClickTime = System.currentTimeMillis();
		if (province != null) {
			int state = province.getState();
			int completeCode = province.getcompleteCode();
			Logger.d("OfflineMapChild", "user click name:" + province.getProvinceName() + "state:" + state
					+ ",completeCode:" + completeCode);
			OfflineMapDialog.DialogCallback callback;
			int messageId;
			int type;
			// Codes 0 and 1 pause. Code 103 starts again if there is space, or else opens a type 4
			// dialog. Codes 4 and 7 open a type 5 delete dialog, and every other code calls
			// startDownload.
			switch (state) {
				case 0:
					pauseDownload();
					break;
				case 1:
					pauseDownload();
					break;
				case 103:
					if (OfflineMapStorage.hasEnoughSpace(province.getSize())) {
						startDownload(province);
					} else {
						callback = new OfflineMapDialog.DialogCallback() {
							@Override
							public void onCancel() {

							}

							@Override
							public void onConfirm() {
							}
						};
						type = 4;
						messageId = R.string.set_offline_dialog_content_sdcard_space_not_enough;
						OfflineMapDialog.showDialog(context, province, type, messageId, callback);
					}
					break;
				case 4:
				case 7:
					callback = new OfflineMapDialog.DialogCallback() {
						@Override
						public void onCancel() {

						}

						@Override
						public void onConfirm() {
						}
					};
					messageId = R.string.set_offline_dialog_content_delete;
					type = 5;
					OfflineMapDialog.showDialog(context, province, type, messageId, callback);
					break;
				default:
					startDownload(province);
					break;
			}

		}
	}

	/**
	 * Both province listener callbacks do nothing; the row changes only through bind and its own
	 * click handling.
	 */
	@Override
	public void onProvinceSelected(OfflineMapProvince offlineMapProvince) {

	}

	@Override
	public void onProvinceSelected(String s) {

	}
}
