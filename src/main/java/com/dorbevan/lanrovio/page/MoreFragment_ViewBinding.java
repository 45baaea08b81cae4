/*
 * Binds the views of a MoreFragment layout to the fragment's fields and sends clicks from
 * twenty-four views to its onViewClicked handlers, using ButterKnife's lookup helpers. The
 * constructor looks up each id under the source view and stores a typed reference on the target.
 * It also keeps each clickable view in a private field of its own, so that unbind can later remove
 * that view's listener. unbind must come after the constructor and may run only once. It clears
 * the target's fields first and then every listener.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;

/**
 * Holds the only link between the fragment and its views' listeners. Each anonymous listener
 * captures the target, so the fragment stays reachable from its views until unbind removes those
 * listeners.
 */
public class MoreFragment_ViewBinding implements Unbinder {
    /**
     * Stays non-null from construction until unbind. The null check in unbind relies on this to
     * reject a second call.
     */
    private MoreFragment target;

    /**
     * Each clickable view is tracked here, apart from the target's fields, so unbind can detach
     * its listener. This includes tv_set_navi and iv_back, which have no field on the target.
     */
    private View viewIvLab;
    private View viewIvService;
    private View viewClDialog;
    private View viewClOftenGo;
    private View viewClSkillCenter;
    private View viewClShop;
    private View viewTvBill;
    private View viewClSkillLib;
    private View viewTvMyTrace;
    private View viewTvVoice;
    private View viewTvMusic;
    private View viewTvWechat;
    private View viewClTTS;
    private View viewClTheme;
    private View viewTvHelp;
    private View viewTvAbout;
    private View viewClSetAbout;
    private View viewClLogin;
    private View viewBtnLogout;
    private View viewFooter;
    private View viewIvAdd;
    private View viewTvAddDevice;
    private View viewTvSetNavi;
    private View viewIvBack;

    /**
     * Must run on the main thread because it reads views and sets listeners. findRequiredView
     * throws IllegalStateException, using the quoted description, if an id is absent under source.
     * So a layout lacking any of these ids fails here, during binding, rather than later at click
     * time.
     */
    @UiThread
    public MoreFragment_ViewBinding(final MoreFragment target, View source) {
        this.target = target;

        // One local is reused for every clickable lookup. Each result is copied into its tracking
        // field before the next lookup overwrites it.
        View view;
        view = Utils.findRequiredView(source, R.id.iv_lab, "field 'ivLab' and method 'onViewClicked'");
        // castView checks that the found view is a MaterialImageView and throws with the
        // description if it is not. The same view object ends up both in target.ivLab and in
        // viewIvLab.
        target.ivLab = Utils.castView(view, R.id.iv_lab, "field 'ivLab'", MaterialImageView.class);
        viewIvLab = view;
        // DebouncingOnClickListener keeps one enabled flag shared by all its instances. After a
        // click it ignores further clicks on any of these views until a runnable posted to the
        // clicked view turns the flag back on. A quick double tap therefore reaches onViewClicked
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener passes the clicked view except the one on iv_back.
                // onViewClicked(View) must therefore tell the many controls apart from the view it
                // receives.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_service, "field 'ivService' and method 'onViewClicked'");
        target.ivService = Utils.castView(view, R.id.iv_service, "field 'ivService'", MaterialImageView.class);
        viewIvService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The three dividers are only held, never clicked. findRequiredView already returns a
        // View, so no cast is needed and no tracking field is kept.
        target.divider1 = Utils.findRequiredView(source, R.id.divider1, "field 'divider1'");
        target.divider2 = Utils.findRequiredView(source, R.id.divider2, "field 'divider2'");
        target.divider3 = Utils.findRequiredView(source, R.id.divider3, "field 'divider3'");
        // clDialog is stored as a plain View with no cast, so any view type under cl_dialog is
        // accepted.
        view = Utils.findRequiredView(source, R.id.cl_dialog, "field 'clDialog' and method 'onViewClicked'");
        target.clDialog = view;
        viewClDialog = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_often_go, "field 'clOftenGo' and method 'onViewClicked'");
        target.clOftenGo = view;
        viewClOftenGo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_skill_center, "field 'clSkillCenter' and method 'onViewClicked'");
        target.clSkillCenter = view;
        viewClSkillCenter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The field clShop is bound to the id cl_yz_shop. The names differ, so renaming either
        // side means changing this lookup by hand.
        view = Utils.findRequiredView(source, R.id.cl_yz_shop, "field 'clShop' and method 'onViewClicked'");
        target.clShop = view;
        viewClShop = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_bill, "field 'tvBill' and method 'onViewClicked'");
        target.tvBill = Utils.castView(view, R.id.tv_bill, "field 'tvBill'", TextView.class);
        viewTvBill = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_skill_lib, "field 'clSkillLib' and method 'onViewClicked'");
        target.clSkillLib = view;
        viewClSkillLib = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_my_trace, "field 'tvMyTrace' and method 'onViewClicked'");
        target.tvMyTrace = Utils.castView(view, R.id.tv_my_trace, "field 'tvMyTrace'", TextView.class);
        viewTvMyTrace = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tvVoice is bound to tv_set_threshold, not to an id named after the field.
        view = Utils.findRequiredView(source, R.id.tv_set_threshold, "field 'tvVoice' and method 'onViewClicked'");
        target.tvVoice = Utils.castView(view, R.id.tv_set_threshold, "field 'tvVoice'", TextView.class);
        viewTvVoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_set_music, "field 'tvMusic' and method 'onViewClicked'");
        target.tvMusic = Utils.castView(view, R.id.tv_set_music, "field 'tvMusic'", TextView.class);
        viewTvMusic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_set_wechat, "field 'tvWechat' and method 'onViewClicked'");
        target.tvWechat = Utils.castView(view, R.id.tv_set_wechat, "field 'tvWechat'", TextView.class);
        viewTvWechat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The field clTTS is bound to cl_set_tts_speaker. It is kept as a plain View, like the
        // other cl_ rows except cl_set_about and cl_login.
        view = Utils.findRequiredView(source, R.id.cl_set_tts_speaker, "field 'clTTS' and method 'onViewClicked'");
        target.clTTS = view;
        viewClTTS = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // findRequiredViewAsType does the lookup and the cast in one step. The red dot gets no
        // listener, so it has no tracking field, and unbind only nulls it on the target.
        target.ivVoiceSpeakerDot = Utils.findRequiredViewAsType(source, R.id.iv_voice_speaker_reddot, "field 'ivVoiceSpeakerDot'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.cl_set_visualTheme, "field 'clTheme' and method 'onViewClicked'");
        target.clTheme = view;
        viewClTheme = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tvTheme is display-only, looked up next to the clickable cl_set_visualTheme row but
        // separate from it.
        target.tvTheme = Utils.findRequiredViewAsType(source, R.id.tv_set_visualTheme, "field 'tvTheme'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_set_help, "field 'tvHelp' and method 'onViewClicked'");
        target.tvHelp = Utils.castView(view, R.id.tv_set_help, "field 'tvHelp'", TextView.class);
        viewTvHelp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_set_about, "field 'tvAbout' and method 'onViewClicked'");
        target.tvAbout = Utils.castView(view, R.id.tv_set_about, "field 'tvAbout'", TextView.class);
        viewTvAbout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // This field keeps its underscore name both on the target and in the description string.
        // It is cast to ConstraintLayout, so a different container type under cl_set_about throws
        // here.
        view = Utils.findRequiredView(source, R.id.cl_set_about, "field 'cl_set_about' and method 'onViewClicked'");
        target.cl_set_about = Utils.castView(view, R.id.cl_set_about, "field 'cl_set_about'", ConstraintLayout.class);
        viewClSetAbout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These four text views only display data and get no listeners.
        target.tvScore = Utils.findRequiredViewAsType(source, R.id.tvScore, "field 'tvScore'", TextView.class);
        target.loginName = Utils.findRequiredViewAsType(source, R.id.login_name, "field 'loginName'", TextView.class);
        target.integral = Utils.findRequiredViewAsType(source, R.id.integral, "field 'integral'", TextView.class);
        target.needLogin = Utils.findRequiredViewAsType(source, R.id.tv_needlogin, "field 'needLogin'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cl_login, "field 'clLogin' and method 'onViewClicked'");
        // cl_login must be a RelativeLayout, unlike the ConstraintLayout rows, or castView throws.
        target.clLogin = Utils.castView(view, R.id.cl_login, "field 'clLogin'", RelativeLayout.class);
        viewClLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_logout, "field 'btnLogout' and method 'onViewClicked'");
        target.btnLogout = Utils.castView(view, R.id.btn_logout, "field 'btnLogout'", Button.class);
        viewBtnLogout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The footer is clickable as a whole ConstraintLayout and reaches the same handler as the
        // other rows.
        view = Utils.findRequiredView(source, R.id.footer, "field 'footer' and method 'onViewClicked'");
        target.footer = Utils.castView(view, R.id.footer, "field 'footer'", ConstraintLayout.class);
        viewFooter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTTSSpeakerName = Utils.findRequiredViewAsType(source, R.id.tv_tts_speaker_name, "field 'tvTTSSpeakerName'", TextView.class);
        // Only the RecyclerView reference is stored. No adapter or layout manager is set in this
        // binding.
        target.rvMydevice = Utils.findRequiredViewAsType(source, R.id.rv_mydevice, "field 'rvMydevice'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onViewClicked'");
        target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", ImageView.class);
        viewIvAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_add_device, "field 'tvAddDevice' and method 'onViewClicked'");
        target.tvAddDevice = Utils.castView(view, R.id.tv_add_device, "field 'tvAddDevice'", TextView.class);
        viewTvAddDevice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // set_about_reddot is display-only, like ivVoiceSpeakerDot.
        target.set_about_reddot = Utils.findRequiredViewAsType(source, R.id.iv_set_about_reddot, "field 'set_about_reddot'", ImageView.class);
        // Only a method is bound for tv_set_navi. No field on the target is set, and the view
        // lives only in viewTvSetNavi.
        view = Utils.findRequiredView(source, R.id.tv_set_navi, "method 'onViewClicked'");
        viewTvSetNavi = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // iv_back comes from com.dorbevan.car.R, not this module's R, so the inflated layout must
        // carry that id. Its listener calls the no-argument onViewClicked(), unlike the others,
        // which pass the clicked view.
        view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read into a local and this.target is nulled before anything else is
        // cleared. A second call therefore hits the null check and throws IllegalStateException
        // instead of touching the views again.
        MoreFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls each target field the constructor set, so the fragment no longer references these
        // views. tv_set_navi and iv_back never had fields and so do not appear here.
        target.ivLab = null;
        target.ivService = null;
        target.divider1 = null;
        target.divider2 = null;
        target.divider3 = null;
        target.clDialog = null;
        target.clOftenGo = null;
        target.clSkillCenter = null;
        target.clShop = null;
        target.tvBill = null;
        target.clSkillLib = null;
        target.tvMyTrace = null;
        target.tvVoice = null;
        target.tvMusic = null;
        target.tvWechat = null;
        target.clTTS = null;
        target.ivVoiceSpeakerDot = null;
        target.clTheme = null;
        target.tvTheme = null;
        target.tvHelp = null;
        target.tvAbout = null;
        target.cl_set_about = null;
        target.tvScore = null;
        target.loginName = null;
        target.integral = null;
        target.needLogin = null;
        target.clLogin = null;
        target.btnLogout = null;
        target.footer = null;
        target.tvTTSSpeakerName = null;
        target.rvMydevice = null;
        target.ivAdd = null;
        target.tvAddDevice = null;
        target.set_about_reddot = null;

        // Removing each listener drops that view's reference to the anonymous listener, which
        // holds the fragment, and then the tracking field is nulled. These calls rely on the
        // constructor having finished, since a tracking field left null would throw
        // NullPointerException here.
        viewIvLab.setOnClickListener(null);
        viewIvLab = null;
        viewIvService.setOnClickListener(null);
        viewIvService = null;
        viewClDialog.setOnClickListener(null);
        viewClDialog = null;
        viewClOftenGo.setOnClickListener(null);
        viewClOftenGo = null;
        viewClSkillCenter.setOnClickListener(null);
        viewClSkillCenter = null;
        viewClShop.setOnClickListener(null);
        viewClShop = null;
        viewTvBill.setOnClickListener(null);
        viewTvBill = null;
        viewClSkillLib.setOnClickListener(null);
        viewClSkillLib = null;
        viewTvMyTrace.setOnClickListener(null);
        viewTvMyTrace = null;
        viewTvVoice.setOnClickListener(null);
        viewTvVoice = null;
        viewTvMusic.setOnClickListener(null);
        viewTvMusic = null;
        viewTvWechat.setOnClickListener(null);
        viewTvWechat = null;
        viewClTTS.setOnClickListener(null);
        viewClTTS = null;
        viewClTheme.setOnClickListener(null);
        viewClTheme = null;
        viewTvHelp.setOnClickListener(null);
        viewTvHelp = null;
        viewTvAbout.setOnClickListener(null);
        viewTvAbout = null;
        viewClSetAbout.setOnClickListener(null);
        viewClSetAbout = null;
        viewClLogin.setOnClickListener(null);
        viewClLogin = null;
        viewBtnLogout.setOnClickListener(null);
        viewBtnLogout = null;
        viewFooter.setOnClickListener(null);
        viewFooter = null;
        viewIvAdd.setOnClickListener(null);
        viewIvAdd = null;
        viewTvAddDevice.setOnClickListener(null);
        viewTvAddDevice = null;
        // These two views appear only in this listener-clearing part of unbind, because they have
        // no field on the target.
        viewTvSetNavi.setOnClickListener(null);
        viewTvSetNavi = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
