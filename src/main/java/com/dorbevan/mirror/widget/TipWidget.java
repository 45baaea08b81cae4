/*
 * Shows a one-line status tip driven by MsgManager status and done callbacks. updateStatus cancels
 * any pending restore, then posts a Runnable that shows the widget and sets the text: EDITING uses
 * a string resource, other statuses use info, and null text hides the root view. A FIXED status
 * sets the fixed flag, so later non-FIXED statuses are dropped until hide or onDone clears it. ASR
 * text is temporary: after 2500 ms, hideRunnable restores pendingText or hides the tip.
 */
package com.dorbevan.mirror.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrovio.common.AppLogger;
import com.dorbevan.mirror.MsgManager;
import com.dorbevan.mirrorsdk.R;

public class TipWidget extends BaseWidget implements MsgManager.StatusListener, MsgManager.OnDoneListener {
	private ViewGroup rootView;
	private TextView textView;
	// Set by a FIXED status; blocks other status updates until hidden or done
	private volatile boolean fixed = false;

	public TipWidget(Context context) {
		super(context);

		rootView = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.lp_111_tip_wrap,
				null);
		textView = (TextView) rootView.findViewById(R.id.id_111_text_tip);
		rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				rootView.findViewById(R.id.id_110_tip).setVisibility(View.INVISIBLE);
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
		rootView.findViewById(R.id.id_110_tip).setVisibility(View.VISIBLE);
	}

	@Override
	public void hide() {
		// Cancels a pending restore so it cannot rewrite the text after the tip is hidden.
		getHandler().removeCallbacks(hideRunnable);
		super.hide();
		fixed = false;
	}

	@Override
	public void updateStatus(final MsgManager.StatusType status, final String info) {
		AppLogger.info(tag, "onStatusMsgParsed with: type = " + status + ", info = " + info);
		// Runs before the fixed check, so even a dropped status cancels a pending restore.
		getHandler().removeCallbacks(hideRunnable);

		if (status == MsgManager.StatusType.FIXED) {
			fixed = true;
		} else if (fixed) {
			return;
		}

		getHandler().post(new Runnable() {
			@Override
			public void run() {
				onShow();
				synchronized (lock) {
					if (rootView != null) {
						CharSequence text = null;
						if (status == MsgManager.StatusType.EDITING) {
							text = context.getText(R.string.is_editing);
						} else {
							text = info != null ? info : null;
						}
						if (text != null) {
							rootView.setVisibility(View.VISIBLE);
							textView.setText(text);
							// ASR text is temporary; other texts are remembered to be restored afterwards
							if (status == MsgManager.StatusType.ASR) {
								// Schedules the restore 2500 ms later.
								getHandler().postDelayed(hideRunnable, 2500);
							} else {
								pendingText = text;
							}
						} else {
							rootView.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		});
	}

	private CharSequence pendingText;
	// Restores the last non-ASR text, or hides the tip if there is none
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			// isEmpty is true for both null and "", so after onDone clears pendingText, an ASR
			// text ends by hiding the tip.
			if (TextUtils.isEmpty(pendingText)) {
				hide();
			} else {
				textView.setText(pendingText);
			}
		}
	};

	@Override
	public void onDone() {
		AppLogger.info(tag, "onTipBarMsgParsed");
		fixed = false;
		// Clears the remembered text so a later ASR restore hides the tip instead of showing stale
		// text.
		pendingText = "";
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Hides every widget, not just the tip, on the handler's thread.
				WidgetManager.getInstance().hideAll();
			}
		});
	}

	@Override
	public int getPriority() {
		// Lower than the music widget's 3, so hideOthers from either one hides the other.
		return 1;
	}
}
