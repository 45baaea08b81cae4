/*
 * Connects DevModeSwitchingFragment's layout views to its fields and sends taps on the back image
 * to onViewClicked. unbind undoes this by nulling every field and removing the listener. The
 * fragment creates this binding through ButterKnife.bind and releases it in onDestroyView.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.car.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;

public class DevModeSwitchingFragment_ViewBinding implements Unbinder {

   private DevModeSwitchingFragment target;

   /**
    * Kept so that unbind can remove the click listener from the back view.
    */
   private View backView;

   @UiThread
   public DevModeSwitchingFragment_ViewBinding(final DevModeSwitchingFragment target, View
         source) {
      this.target = target;

      View view;
      // A required lookup throws with the quoted description if the id is missing from source, so
      // a layout without it fails when bound.
      view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
      target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", MaterialImageView.class);
      backView = view;
      // The debouncing listener drops rapid repeat clicks before calling onViewClicked.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.onViewClicked(clickedView);
         }
      });
      // The back id comes from the imported car R and the others from the lanrovio R, matching the
      // fragment's annotations.
      target.tvIgnore = Utils.findRequiredViewAsType(source, com.dorbevan.lanrovio.R.id.tv_ignore, "field 'tvIgnore'",
            TextView.class);
       target.tvHint = Utils.findRequiredViewAsType(source,
               com.dorbevan.lanrovio.R.id.tv_hint, "field 'tvHint'", TextView.class);
      target.ivSwitchingProgress = Utils.findRequiredViewAsType(source, com.dorbevan.lanrovio.R.id.iv_switching_progress, "field 'ivSwitchingProgress'",
              ImageView.class);
       target.ivSwitchingFail = Utils.findRequiredViewAsType(source, com.dorbevan.lanrovio.R.id.iv_switching_fail, "field 'ivSwitchingFail'",
               ImageView.class);
       target.btnRetry = Utils.findRequiredViewAsType(source, com.dorbevan.lanrovio.R.id.bt_retry, "field 'btnRetry'",
               Button.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      DevModeSwitchingFragment target = this.target;
      // A second call throws because target is already null; the fragment nulls its unbinder after
      // the first call to avoid this.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.ivBack = null;
      target.tvIgnore = null;
       target.tvHint = null;
       target.ivSwitchingProgress = null;
       target.ivSwitchingFail = null;
       target.btnRetry = null;

      backView.setOnClickListener(null);
      backView = null;
   }
}
