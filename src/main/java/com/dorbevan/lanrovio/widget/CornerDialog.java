package com.dorbevan.lanrovio.widget;

import android.content.Context;
import android.view.View;

import com.dorbevan.lanrovio.ui.widget.CenteredDialog;

/**
 * Centered dialog whose rounded corners come from the dialog theme passed in.
 */
public class CornerDialog extends CenteredDialog {

	public CornerDialog(Context context, int width, int height, View layout, int dialogTheme) {
		super(context, width, height, layout, dialogTheme);
	}
}
