/*
 * A LinearLayout that inflates layout_main_voice into itself. Passing true for attachToRoot makes
 * the inflated views children of this view, for use in code or in XML.
 */
package com.dorbevan.lanrovio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dorbevan.lanrovio.R;

public class MainVoiceImageView extends LinearLayout {
	public MainVoiceImageView(Context context) {
		this(context, null);
	}

	public MainVoiceImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_main_voice, this, true);
	}

}
