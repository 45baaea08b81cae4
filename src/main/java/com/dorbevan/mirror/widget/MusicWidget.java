/*
 * Inflates a music list with four numbered song slots and a page indicator, and fills them from
 * list-page updates received as a MsgManager.ListListener. updateMusicList posts its work to the
 * handler from getHandler. That work shows the widget, writes names into the leading slots and
 * hides the rest. It then shows dots, "current / total" text or nothing for the page count.
 * Detaching the root view hides the list container, and onShow makes it visible again.
 */
package com.dorbevan.mirror.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovio.common.AppLogger;
import com.dorbevan.mirror.MsgManager;
import com.dorbevan.mirrorsdk.R;

import java.util.List;

public class MusicWidget extends BaseWidget
		implements MsgManager.ListListener {
	private View rootView;
	/**
	 * Four fixed slots; bind labels them 1 to 4 in their index text, whatever names they later
	 * show.
	 */
	private MusicItem[] items = new MusicItem[4];
	private View tabImage = null;
	private TextView tabText = null;
	/**
	 * Three dots, so only page counts of 2 or 3 use dots; larger counts switch to text.
	 */
	private ImageView[] pageDots = new ImageView[3];

	public MusicWidget(Context context) {
		super(context);

		rootView = LayoutInflater.from(context).inflate(
				R.layout.lp_300_music_wrap,
				null);
		items[0] = new MusicItem();
		items[1] = new MusicItem();
		items[2] = new MusicItem();
		items[3] = new MusicItem();
		int[] item_ids = {R.id.id_310_music_1, R.id.id_310_music_2, R.id.id_310_music_3, R.id.id_310_music_4};
		// Bounded by both arrays so that neither the id table nor the slot array can be overrun.
		for (int i = 0; i < item_ids.length && i < items.length; i++) {
			items[i].bind(rootView.findViewById(item_ids[i]), i + 1);
		}

		int[] tab_ids = {R.id.id_310_tab1, R.id.id_310_tab2, R.id.id_310_tab3};
		tabImage = rootView.findViewById(R.id.id_310_tab_image);
		tabText = (TextView) rootView.findViewById(R.id.id_310_tab_text);
		for (int i = 0; i < tab_ids.length && i < pageDots.length; i++) {
			pageDots[i] = (ImageView) rootView.findViewById(tab_ids[i]);
		}

		rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Hides only the inner list on detach; onShow sets it visible again on the next
				// update.
				rootView.findViewById(R.id.id_310_music_list).setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public View getView() {
		return rootView;
	}

	@Override
	protected void onShow() {
		super.onShow();
		rootView.findViewById(R.id.id_310_music_list).setVisibility(View.VISIBLE);
	}

	@Override
	public void updateMusicList(final List<String> list, final int page, final int totalPage) {
		AppLogger.info(tag, "onMusicListMsgParsed with: list = " + list + ", current = " + page + ", total = " + totalPage);
		// All view changes run inside the posted Runnable on the widget's handler, not on the
		// thread that called updateMusicList.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				onShow();
				synchronized (lock) {
					if (rootView != null) {
						// list must be non-null, since size() is called on it inside the Runnable.
						int listSize = list.size();
						int musicSize = items.length;
						int index = 0;
						// index carries over into the next loop: with 2 names, slots 0 and 1 get
						// names and slots 2 and 3 are hidden.
						for (; index < listSize && index < musicSize; index++) {
							MusicItem musicItem = items[index];
							if (musicItem != null) {
								String music = list.get(index);
								musicItem.setName(music);
							}
						}

						// Hide the slots that have no entry on this page
						for (; index < musicSize; index++) {
							MusicItem musicItem = items[index];
							musicItem.hide();
						}

						int pageDotSize = pageDots.length;
						// Too many pages for the dots: show "current / total" as text instead
						if (totalPage > 3) {
							tabImage.setVisibility(View.INVISIBLE);
							tabText.setVisibility(View.VISIBLE);
							// page is zero-based, so page 0 of 5 shows "1 / 5".
							tabText.setText((page + 1) + " / " + totalPage);
						} else if (totalPage > 1) {
							tabText.setVisibility(View.INVISIBLE);
							tabImage.setVisibility(View.VISIBLE);

							int i = 0;
							// Example: totalPage 2 and page 1 give dot 0 the default image, dot 1
							// the selected image, and leave dot 2 invisible.
							for (; i < totalPage && i < pageDotSize; i++) {
								pageDots[i].setVisibility(View.VISIBLE);
								pageDots[i].setImageResource(
										page == i ? R.drawable.lp_ic_paging_selected
												: R.drawable.lp_ic_paging_default);
							}

							for (; i < pageDotSize; i++) {
								pageDots[i].setVisibility(View.INVISIBLE);
							}
						} else {
							tabText.setVisibility(View.INVISIBLE);
							tabImage.setVisibility(View.INVISIBLE);
						}
						rootView.invalidate();
					}
				}
			}
		});
	}

	@Override
	public int getPriority() {
		// WidgetManager.hideOthers compares this value, so widgets with another priority are
		// hidden by it.
		return 3;
	}

	/**
	 * Holds one slot's views; bind must run before setName or hide, or itemView is null.
	 */
	private static final class MusicItem {
		View itemView = null;
		TextView nameText = null;

		public void bind(View root, int id) {
			itemView = root;
			TextView indexText = (TextView) itemView.findViewById(R.id.id_311_music_id);
			indexText.setText("" + id);
			nameText = (TextView) itemView.findViewById(R.id.id_311_music_name);
		}

		public void setName(String name) {
			itemView.setVisibility(View.VISIBLE);
			// A null name is shown as an empty string while the slot stays visible.
			nameText.setText(name != null ? name : "");
		}

		void hide() {
			itemView.setVisibility(View.INVISIBLE);
		}
	}
}
