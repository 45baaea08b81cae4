/*
 * Connects an AboutSetFragment to its layout. The constructor stores the website and version text
 * views and the logo and red-dot images in the fragment's fields. It sends clicks from seven views
 * to the fragment's onViewClicked, passing the view so one handler can branch on it. The two
 * version views, tv_about_version and tv_version, also send long presses to onViewLongClick.
 * unbind undoes all of this exactly once, clearing the fields and every listener it set.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;

public class AboutSetFragment_ViewBinding implements Unbinder {
    /**
     * Each view field below holds a view that got a listener, so unbind can remove it.
     */
    private AboutSetFragment target;
    private View viewOfficeWebsite;
    private View viewAboutVersion;
    private View viewBack;
    private View viewUploadLog;
    private View viewUserPrivacy;
    private View viewUserProtocol;
    private View viewVersion;

    @UiThread
    public AboutSetFragment_ViewBinding(final AboutSetFragment target, View source) {
        this.target = target;
        // A missing id makes findRequiredView throw IllegalStateException with this description in
        // its message, so the layout and the fragment must stay in step.
        View view = Utils.findRequiredView(source, R.id.tv_office_website, "field 'tvWeb' and method 'onViewClicked'");
        target.tvWeb = Utils.castView(view, R.id.tv_office_website, "field 'tvWeb'", TextView.class);
        this.viewOfficeWebsite = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // This view takes a field, a click listener and a long-click listener, so unbind must undo
        // all three.
        View view2 = Utils.findRequiredView(source, R.id.tv_about_version, "field 'tvVersion', method 'onViewClicked', and method 'onViewLongClick'");
        target.tvVersion = Utils.castView(view2, R.id.tv_about_version, "field 'tvVersion'", TextView.class);
        this.viewAboutVersion = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Long clicks are not debounced. The boolean from onViewLongClick is returned unchanged,
        // and true tells Android the press was consumed, so no click follows it.
        view2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onViewLongClick(v);
            }
        });
        // Logo and red dot are only looked up and typed, with no listener, so unbind just nulls
        // them.
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_about_title, "field 'ivLogo'", ImageView.class);
        target.iv_reddot = Utils.findRequiredViewAsType(source, R.id.iv_reddot, "field 'iv_reddot'", ImageView.class);
        // iv_back comes from the com.dorbevan.car resource package, unlike the other ids here.
        View view3 = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
        this.viewBack = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The upload-log, privacy and protocol views take clicks only and get no fragment field.
        View view4 = Utils.findRequiredView(source, R.id.tv_upload_log, "method 'onViewClicked'");
        this.viewUploadLog = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.tv_user_privacy, "method 'onViewClicked'");
        this.viewUserPrivacy = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.tv_user_protocol, "method 'onViewClicked'");
        this.viewUserProtocol = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tv_version is a second version view, separate from tv_about_version above. It has the
        // same click and long-click handlers but no field.
        View view7 = Utils.findRequiredView(source, R.id.tv_version, "method 'onViewClicked' and method 'onViewLongClick'");
        this.viewVersion = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view7.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onViewLongClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutSetFragment target = this.target;
        // Calling unbind twice throws here instead of clearing views that are already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.tvWeb = null;
            target.tvVersion = null;
            target.ivLogo = null;
            target.iv_reddot = null;
            // The listeners capture the fragment, so removing them keeps the view tree from
            // holding it.
            this.viewOfficeWebsite.setOnClickListener(null);
            this.viewOfficeWebsite = null;
            this.viewAboutVersion.setOnClickListener(null);
            // Long-click listeners are removed too, on the two views that had them.
            this.viewAboutVersion.setOnLongClickListener(null);
            this.viewAboutVersion = null;
            this.viewBack.setOnClickListener(null);
            this.viewBack = null;
            this.viewUploadLog.setOnClickListener(null);
            this.viewUploadLog = null;
            this.viewUserPrivacy.setOnClickListener(null);
            this.viewUserPrivacy = null;
            this.viewUserProtocol.setOnClickListener(null);
            this.viewUserProtocol = null;
            this.viewVersion.setOnClickListener(null);
            this.viewVersion.setOnLongClickListener(null);
            this.viewVersion = null;
        }
    }
}
