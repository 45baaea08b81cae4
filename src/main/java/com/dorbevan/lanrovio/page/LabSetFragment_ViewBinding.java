/*
 * Binds LabSetFragment's two switches and routes clicks on the back icon and the voice-square view
 * to onViewClicked(View); unbind clears the switch fields, detaches both listeners and throws if
 * called twice.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;

public class LabSetFragment_ViewBinding implements Unbinder {
	private LabSetFragment target;

	private View viewBack;
	private View viewVoiceSquare;

	@UiThread
	public LabSetFragment_ViewBinding(final LabSetFragment target, View source) {
		this.target = target;

		View view;
		target.switchVoiceBackground = Utils.findRequiredViewAsType(source, R.id.switch_background, "field 'switchVoiceBackground'", SwitchCompat.class);
		target.switchAnimate = Utils.findRequiredViewAsType(source, R.id.switch_animate, "field 'switchAnimate'", SwitchCompat.class);
		// The back icon is bound for its click only, with no field on the fragment, and its id
		// comes from the com.dorbevan.car resources.
		view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
		viewBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_voice_square, "method 'onViewClicked'");
		viewVoiceSquare = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		LabSetFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.switchVoiceBackground = null;
		target.switchAnimate = null;

		// Listeners capture target, so removing them keeps the views from holding the fragment
		// after unbinding.
		viewBack.setOnClickListener(null);
		viewBack = null;
		viewVoiceSquare.setOnClickListener(null);
		viewVoiceSquare = null;
	}
}
