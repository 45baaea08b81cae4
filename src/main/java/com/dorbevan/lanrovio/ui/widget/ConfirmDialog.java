/*
 * Builds a dialog that cannot be canceled by touching outside it. It shows a title, a message, and
 * either a confirm and cancel pair of buttons or one confirm button, and it passes clicks to a
 * ConfirmListener. The views are built in onCreate through initViews. Both confirm buttons call
 * onConfirm. The cancel button and any dialog cancel event call onCancel.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevan.lanrovio.stack.ImmerseDialog;
import com.dorbevan.lanrovio.ui.R;

/**
 * 标准弹框页面
 */

public class ConfirmDialog extends ImmerseDialog implements View.OnClickListener {

  private TextView titleView;
  private TextView contentView;
  /**
   * May be null, and each callback site checks for that, so with no listener set the clicks and
   * the cancel event do nothing.
   */
  private ConfirmListener listener;
  private View divider;
  private TextView cancelButton;
  private TextView confirmButton;
  private TextView singleConfirmButton;

  /**
   * Callback for the dialog's two outcomes. Both methods are also reached from places other than
   * the buttons, as noted in onClick and initViews.
   */
  public interface ConfirmListener {
    void onCancel();

    void onConfirm();
  }

  public ConfirmDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();
  }

  /**
   * Shows the dialog over the activity, unless the activity is finishing. The setters work only
   * after this, once the views exist.
   */
  public void show(Activity activity) {
    setOwnerActivity(activity);
    if (activity != null && !activity.isFinishing()) {
      show();
    }
  }

  /**
   * Alias of show(Activity), so it keeps the same finishing check.
   */
  public void showForActivity(Activity activity) {
    show(activity);
  }

  /**
   * Also only delegates to show(Activity); it binds nothing beyond the owner activity.
   */
  public void bindActivity(Activity activity) {
    show(activity);
  }

  public void setContent(String select) {
    contentView.setText(select);
  }

  /**
   * Each branch sets all four visibilities, so switching modes back and forth always leaves
   * exactly one button layout showing. The divider belongs to the two-button row.
   */
  public void setContentAndMode(String select, boolean singleMode) {
    contentView.setText(select);
    if (singleMode) {
      confirmButton.setVisibility(View.GONE);
      cancelButton.setVisibility(View.GONE);
      divider.setVisibility(View.GONE);
      singleConfirmButton.setVisibility(View.VISIBLE);

    } else {
      divider.setVisibility(View.VISIBLE);
      confirmButton.setVisibility(View.VISIBLE);
      cancelButton.setVisibility(View.VISIBLE);
      singleConfirmButton.setVisibility(View.GONE);
    }
  }

  /**
   * Writes the label to both confirm buttons so the text is right whichever mode is shown later.
   */
  public void setConfirmText(String text) {
    confirmButton.setText(text);
    singleConfirmButton.setText(text);
  }

  public void setCancelText(String text) {
    cancelButton.setText(text);
  }

  /**
   * Makes the title visible on every call, so a title appears only once this has been called.
   */
  public void setTitle(String text) {
    titleView.setVisibility(View.VISIBLE);
    titleView.setText(text);
  }

  public void setCancelColor(int color) {
    cancelButton.setTextColor(color);
  }


  /**
   * Runs from onCreate. The inflated layout is wrapped in a full-size, vertical, centered
   * LinearLayout with side padding, so the dialog body sits centered with margins left and right.
   */
  private void initViews() {
    setCancelable(false);
    setCanceledOnTouchOutside(false);

    LinearLayout layout = new LinearLayout(getContext());
    layout.setLayoutParams(new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT));
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setGravity(Gravity.CENTER);
    layout.setPadding(90, 0, 90, 0);
    layout.addView(LayoutInflater.from(getContext()).inflate(R.layout.common_dialog, null));
    setContentView(layout);


    // These lookups must come after setContentView, or findViewById would not find the inflated
    // views.
    titleView = (TextView) findViewById(R.id.tv_title);
    contentView = (TextView) findViewById(R.id.tv_content);
    divider = findViewById(R.id.sp_vert);

    singleConfirmButton = (TextView) findViewById(R.id.tv_single_confirm);
    singleConfirmButton.setOnClickListener(this);

    confirmButton = (TextView) findViewById(R.id.tv_confirm);
    confirmButton.setOnClickListener(this);

    cancelButton = (TextView) findViewById(R.id.tv_cancel);
    cancelButton.setOnClickListener(this);

    // The listener field is read when the cancel happens, not captured here, so setListener can be
    // called before or after the dialog is created.
    setOnCancelListener(new OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialogInterface) {
        if (listener != null) {
          listener.onCancel();
        }
      }
    });
  }


  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  @Override
  public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
    // Back dismisses the dialog even though it is not cancelable, and
    // dismissing does not call the cancel listener.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      dismiss();
    }
    return super.onKeyDown(keyCode, event);
  }

  public void setListener(ConfirmListener listener) {
    this.listener = listener;
  }

  /**
   * Clicks only notify the listener and never dismiss the dialog here; closing it is left to the
   * listener or the caller. A click whose id matches none of the three buttons is ignored.
   */
  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id != R.id.tv_confirm && id != R.id.tv_single_confirm) {
      if (id == R.id.tv_cancel && listener != null) {
        listener.onCancel();
      }
    } else if (listener != null) {
      listener.onConfirm();
    }
  }

  public void setConfirmColor(@ColorInt int color) {
    confirmButton.setTextColor(color);
    singleConfirmButton.setTextColor(color);
  }

  /**
   * Affects only the two-button confirm, not the single one. The values 1 and 0 are Typeface.BOLD
   * and Typeface.NORMAL.
   */
  public void setConfirmBold(boolean bold) {
    int boldI = bold ? 1 : 0;
    confirmButton.setTypeface(Typeface.defaultFromStyle(boldI));
  }
}
