/*
 * Binds a PoiSuggestFragment to its layout. The constructor fills the fragment's input field,
 * delete icon, search text view and RecyclerView from source. It attaches click listeners to the
 * delete icon, the search text and the back button, all calling the same onViewClicked, so that
 * method has to branch on the view it is given. unbind is allowed once and undoes both the fields
 * and the listeners.
 */
package com.dorbevan.lanrovio.navigation.ui.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.navigation.R;

public class PoiSuggestFragment_ViewBinding implements Unbinder {
  private PoiSuggestFragment target;

  private View viewSuggestDel;

  private View viewSearch;

  private View viewBack;

  @UiThread
  public PoiSuggestFragment_ViewBinding(final PoiSuggestFragment target, View source) {
    this.target = target;

    View view;
    // The input field and the RecyclerView get no listener from this binder; only their references
    // are stored.
    target.suggestInput = Utils.findRequiredViewAsType(source, R.id.et_suggest_input, "field 'suggestInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_suggest_del, "field 'ivSuggestDel' and method 'onViewClicked'");
    target.ivSuggestDel = Utils.castView(view, R.id.iv_suggest_del, "field 'ivSuggestDel'", ImageView.class);
    viewSuggestDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tv_search' and method 'onViewClicked'");
    target.tv_search = Utils.castView(view, R.id.tv_search, "field 'tv_search'", TextView.class);
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PoiSuggestFragment target = this.target;
    // A second call finds target already null and throws, so the teardown below runs at most once
    // per binder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.suggestInput = null;
    target.ivSuggestDel = null;
    target.tv_search = null;
    target.recyclerView = null;

    // Each listener holds the final target captured in the constructor. Removing the listeners
    // stops clicks from reaching the fragment after unbind.
    viewSuggestDel.setOnClickListener(null);
    viewSuggestDel = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
