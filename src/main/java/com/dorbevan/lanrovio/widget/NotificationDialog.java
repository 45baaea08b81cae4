/*
 * Builds its layout in code on create: a padded white column with a message line and a
 * right-aligned row of two text buttons. The buttons call the listener's onClose or
 * onGoNotification, and neither one dismisses the dialog in this code. show(Activity) hands over
 * to the base dialog's showForActivity.
 */
package com.dorbevan.lanrovio.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevan.lanrovio.stack.ImmerseDialog;

/**
 * Asks the user to turn on notification access, with a close button and a button to the settings.
 */
public class NotificationDialog extends ImmerseDialog {

	public interface NotificationListener {
		void onClose();

		void onGoNotification();
	}

	/**
	 * The listener may be null, and then clicks on either button do nothing.
	 */
	private NotificationListener listener;

	public NotificationDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public void setListener(NotificationListener listener) {
		this.listener = listener;
	}

	public void show(Activity activity) {
		showForActivity(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is 24 dp in pixels by the screen density, truncated, so it gives 48 px at density
		// 2.0.
		int padding = (int) (24 * getContext().getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(padding, padding, padding, padding);
		TextView message = new TextView(getContext());
		message.setText("请开启通知权限, 以便及时收到消息提醒");
		root.addView(message);
		LinearLayout buttons = new LinearLayout(getContext());
		// END gravity puts both buttons on the trailing side, with close first and then the
		// settings button.
		buttons.setGravity(Gravity.END);
		buttons.addView(createButton("关闭", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClose();
				}
			}
		}));
		buttons.addView(createButton("去开启", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onGoNotification();
				}
			}
		}));
		root.addView(buttons);
		// The content is set after super.onCreate, so the views are built only when the dialog is
		// first created.
		setContentView(root);
	}

	private TextView createButton(String text, View.OnClickListener onClick) {
		TextView button = new TextView(getContext());
		int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
		button.setPadding(padding, padding, padding, padding);
		button.setText(text);
		button.setOnClickListener(onClick);
		return button;
	}
}
