package com.dorbevan.lanrovio.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevan.lanrovio.bean.VisualThemeInfo;

/**
 * One theme in the theme list: its picture and name, selected when it is the current theme.
 */
public class VisualThemeView extends LinearLayout {

	private final ImageView imageView;
	private final TextView nameView;

	public VisualThemeView(Context context) {
		this(context, null);
	}

	public VisualThemeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		imageView = new ImageView(context);
		imageView.setAdjustViewBounds(true);
		addView(imageView);
		nameView = new TextView(context);
		nameView.setGravity(Gravity.CENTER);
		addView(nameView);
	}

	/**
	 * currentTheme is the id or name of the theme in use.
	 */
	public void setPictorialInfo(VisualThemeInfo info, String currentTheme) {
		imageView.setImageResource(info.imageId);
		nameView.setText(info.themeName);
		setSelected(TextUtils.equals(currentTheme, info.themeID) || TextUtils.equals(currentTheme, info.themeName));
	}
}
