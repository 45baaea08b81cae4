/*
 * Binds the device-name label of MeebotQrcodeFragment and sends back-icon clicks to its
 * no-argument onViewClicked; unbind clears the field and the listener and may run only once.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;

public class MeebotQrcodeFragment_ViewBinding implements Unbinder {
	private MeebotQrcodeFragment target;

	private View viewBack;

	@UiThread
	public MeebotQrcodeFragment_ViewBinding(final MeebotQrcodeFragment target, View source) {
		this.target = target;

		View view;
		target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
		// Bound for its click only; the fragment keeps no field for the back icon, and the view is
		// held here so unbind can remove its listener.
		view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
		viewBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		MeebotQrcodeFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvDeviceName = null;

		viewBack.setOnClickListener(null);
		viewBack = null;
	}
}
