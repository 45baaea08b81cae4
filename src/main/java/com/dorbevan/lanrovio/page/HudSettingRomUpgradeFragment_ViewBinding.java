/*
 * Wires a HudSettingRomUpgradeFragment to its inflated layout: the constructor finds each required
 * view under source, casts it, stores it in the fragment's fields, and attaches click listeners to
 * the fail button, the upgrade button and the back icon. unbind reverses all of that and may run
 * only once per instance. The three clickable views are also kept in this object's own fields,
 * because unbind needs them after the fragment's references have been cleared.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.CircleProgressWidget;

public class HudSettingRomUpgradeFragment_ViewBinding implements Unbinder {
	private HudSettingRomUpgradeFragment target;

	/**
	 * These three hold the clickable views so unbind can remove their listeners; each listener
	 * captures target, so a listener left attached would keep the fragment reachable from the
	 * view.
	 */
	private View viewUpgradingFail;
	private View viewRomUpgrade;
	private View viewBack;

	@UiThread
	public HudSettingRomUpgradeFragment_ViewBinding(final HudSettingRomUpgradeFragment target, View source) {
		this.target = target;

		View view;
		// findRequiredViewAsType throws if the id is absent or the view has another type; the
		// quoted text names the field in that error.
		target.mTvUpgradingTitle = Utils.findRequiredViewAsType(source, R.id.tv_upgrading_tips, "field 'mTvUpgradingTitle'", TextView.class);
		target.mTvUpgradingSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_upgrading_hint, "field 'mTvUpgradingSubTitle'", TextView.class);
		target.mUpgradingPb = Utils.findRequiredViewAsType(source, R.id.upgrading_progress_bar, "field 'mUpgradingPb'", CircleProgressWidget.class);
		target.mIvUpgradingStatus = Utils.findRequiredViewAsType(source, R.id.iv_upgrading_status, "field 'mIvUpgradingStatus'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.upgrading_btn_fail, "field 'mBtnUpgradingFail' and method 'onViewClicked'");
		target.mBtnUpgradingFail = Utils.castView(view, R.id.upgrading_btn_fail, "field 'mBtnUpgradingFail'", Button.class);
		viewUpgradingFail = view;
		// All three listeners call the same onViewClicked(View), so the fragment must tell them
		// apart by the clicked view's id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.mCheckRomView = Utils.findRequiredViewAsType(source, R.id.id_view_check_rom_info, "field 'mCheckRomView'", LinearLayout.class);
		target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.id_tv_rom_upgrade_title, "field 'mTvTitle'", TextView.class);
		target.mTvSubTitle = Utils.findRequiredViewAsType(source, R.id.id_tv_rom_upgrade_subtitle, "field 'mTvSubTitle'", TextView.class);
		view = Utils.findRequiredView(source, R.id.id_btn_rom_upgrade, "field 'mBtnTip' and method 'onViewClicked'");
		target.mBtnTip = Utils.castView(view, R.id.id_btn_rom_upgrade, "field 'mBtnTip'", Button.class);
		viewRomUpgrade = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		// iv_back comes from the com.dorbevan.car resource class, not this module's R, so the id must
		// exist in that resource set.
		view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
		target.ivBack = Utils.castView(view, com.dorbevan.car.R.id.iv_back, "field 'ivBack'", MaterialImageView.class);
		viewBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		// Bound as a plain View with no cast, so any widget type under this id is accepted.
		target.mViewHudNotConnected = Utils.findRequiredView(source, R.id.id_ll_hud_not_connected, "field 'mViewHudNotConnected'");
	}

	@Override
	@CallSuper
	public void unbind() {
		HudSettingRomUpgradeFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Nulling target before anything else means a repeated unbind fails at the check above.
		this.target = null;

		target.mTvUpgradingTitle = null;
		target.mTvUpgradingSubTitle = null;
		target.mUpgradingPb = null;
		target.mIvUpgradingStatus = null;
		target.mBtnUpgradingFail = null;
		target.mCheckRomView = null;
		target.mTvTitle = null;
		target.mTvSubTitle = null;
		target.mBtnTip = null;
		target.ivBack = null;
		target.mViewHudNotConnected = null;

		viewUpgradingFail.setOnClickListener(null);
		viewUpgradingFail = null;
		viewRomUpgrade.setOnClickListener(null);
		viewRomUpgrade = null;
		viewBack.setOnClickListener(null);
		viewBack = null;
	}
}
