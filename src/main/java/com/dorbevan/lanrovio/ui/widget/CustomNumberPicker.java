/*
 * A NumberPicker that draws its own selector wheel. On every onDraw it copies the superclass's
 * private drawing state into mirror fields using reflection. It then draws the middle entry in the
 * selected size and color, the other entries smaller and in grey, and two thin selection dividers.
 * The font sizes come from styled attributes, with dp fallbacks. Any EditText the superclass adds
 * is restyled shortly afterwards and made unfocusable. An owner-managed position plus a delta
 * turns the picker's 0-based index back into a real value.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.dorbevan.lanrovio.ui.R;

import java.lang.reflect.Field;

public class CustomNumberPicker extends NumberPicker {

  private Context context;

  /**
   * Fields from here to inputText mirror private NumberPicker fields. getMyValue refreshes them
   * before each draw. If a name is not found, the mirror keeps its last value, or the Java default
   * if it was never set.
   */
  private boolean hideWheelUntilFocused;
  private int topDividerTop;
  private int bottomDividerBottom;
  private int scrollState;

  private boolean hasSelectorWheel;
  private Paint selectorPaint;
  private int selectorElementHeight;
  private SparseArray<String> indexToStringCache;
  private int[] selectorIndices;
  private Drawable selectionDivider;
  private int currentScrollOffset;
  private EditText inputText;

  private int selectFontSize;
  private int unselectFontSize;
  /**
   * Every constructor calls initAttributes, which replaces this starting value with the standard
   * color resource.
   */
  private int textColor = highlightColor;
  /**
   * A 0-based index into the displayed values. The owner sets it through setCurPoistion; the
   * picker does not update it itself.
   */
  private int curPosition = 0;
  /**
   * Offset added to curPosition to get the real value. For example, a delta of 87 with a position
   * of 14 gives 101.
   */
  private int realValueDelta = 0;

  private static final int highlightColor = Color.parseColor("#0DD0A5");
  private int left;
  private int right;
  private int bottom;

  private Handler handler;
  /**
   * The target object for the reflective field reads.
   */
  NumberPicker picker = this;

  public CustomNumberPicker(Context context) {
    super(context);
    this.context = context;
    initAttributes(null);
  }

  public CustomNumberPicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initAttributes(attrs);
  }

  public CustomNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initAttributes(attrs);
  }


  /**
   * Each constructor calls this after super returns, so the font-size fields stay 0 until then.
   */
  private void initAttributes(AttributeSet attrs) {
    textColor = getResources().getColor(R.color.color_standard);
    if (attrs != null) {
      TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomNumberPicker, 0, 0);
      // The default passed is the same dp fallback as below, so a missing attribute
      // gives that size.
      selectFontSize =
          (int) ta.getDimension(R.styleable.CustomNumberPicker_select_font_size, dpToPx(20));
      unselectFontSize =
          (int) ta.getDimension(R.styleable.CustomNumberPicker_unselect_font_size, dpToPx(18));
      ta.recycle();
    } else {
      selectFontSize = dpToPx(20);
      unselectFontSize = dpToPx(18);
    }
    Log.d("CustomNumberPicker",
        "init(), mSelectFontSizePx:" + selectFontSize + ", mNotSelectFontSizePx:"
            + unselectFontSize);
    // Turns wrapping off at construction, so the wheel stops at its ends.
    setWrapSelectorWheel(false);
  }

  /**
   * All three addView overloads route through styleInputView, so the input field is styled
   * whichever overload adds it.
   */
  @Override
  public void addView(View child) {
    super.addView(child);
    styleInputView(child);
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    super.addView(child, index, params);
    styleInputView(child);
  }

  @Override
  public void addView(View child, ViewGroup.LayoutParams params) {
    super.addView(child, params);
    styleInputView(child);

  }

  /**
   * Styling is posted 80 ms later, not applied at once. If this is reached during the superclass
   * constructor, selectFontSize is still 0 until initAttributes runs, and the delayed runnable
   * reads the value that is set by then.
   */
  private void styleInputView(final View view) {
    if (view instanceof EditText) {
      Log.d("CustomNumberPicker", "updateView(), mSelectFontSizePx:" + selectFontSize);
      if (handler == null) {
        // One main-looper handler is created lazily and reused for later posts.
        handler = new Handler(Looper.getMainLooper());
      }
      handler.postDelayed(new Runnable() {
        public void run() {
          ((EditText) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, selectFontSize);
          ((EditText) view).setTextColor(highlightColor);
          view.setFocusable(false);
        }
      }, 80);
    }

  }

  // Reads the private drawing state of NumberPicker through reflection
  private void getMyValue(){
    // Only right and left are used later: the horizontal center and the divider width come from
    // them.
    left = super.getLeft();
    right = super.getRight();
    bottom = super.getBottom();

    // The declared fields are fetched once. A separate scan per name then stops at the first
    // match. An IllegalAccessException is printed and the scan moves on.
    Class clz = NumberPicker.class;
    Field[] fields = clz.getDeclaredFields();

    for (Field field : fields) {
      field.setAccessible(true);
      if(field.getName().equals("mSelectorWheelPaint")){
        try {
          selectorPaint = (Paint) field.get(picker);
          break;
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
    }

    for (Field field : fields) {
      field.setAccessible(true);
      if(field.getName().equals("mSelectorElementHeight")){
        try {
          selectorElementHeight = (Integer) field.get(picker);
          break;
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
    }

    for (Field field : fields) {
      field.setAccessible(true);
      if(field.getName().equals("mCurrentScrollOffset")){
        try {
          currentScrollOffset = (Integer) field.get(picker);
          break;
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
    }
    for (Field field : fields) {
      field.setAccessible(true);
      if(field.getName().equals("mInputText")){
        try {
          inputText = (EditText) field.get(picker);
          break;
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
    }

    for (Field field : fields) {
      field.setAccessible(true);
      if(field.getName().equals("mSelectorIndexToStringCache")){
        try {
          indexToStringCache = (SparseArray<String>) field.get(picker);
          break;
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
    }

    for (Field field : fields) {
      field.setAccessible(true);
      if(field.getName().equals("mSelectorIndices")){
        try {
          selectorIndices = (int[]) field.get(picker);
          break;
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
    }
    for (Field field : fields) {
      field.setAccessible(true);
      if(field.getName().equals("mHasSelectorWheel")){
        try {
          hasSelectorWheel = (boolean) field.get(picker);
          break;
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
    }

    for (Field field : fields) {
      field.setAccessible(true);
      if(field.getName().equals("mHideWheelUntilFocused")){
        try {
          hideWheelUntilFocused = (boolean) field.get(picker);
          break;
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
    }

    for (Field field : fields) {
      field.setAccessible(true);
      if(field.getName().equals("mScrollState")){
        try {
          scrollState = (int) field.get(picker);
          break;
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
    }

    for (Field field : fields) {
      field.setAccessible(true);
      if(field.getName().equals("mTopSelectionDividerTop")){
        try {
          topDividerTop = (int) field.get(picker);
          break;
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
    }

    for (Field field : fields) {
      field.setAccessible(true);
      if(field.getName().equals("mBottomSelectionDividerBottom")){
        try {
          bottomDividerBottom = (int) field.get(picker);
          break;
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
    }

    for (Field field : fields) {
      field.setAccessible(true);
      if(field.getName().equals("mSelectionDivider")){
        try {
          selectionDivider = (Drawable) field.get(picker);
          break;
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
    }
  }


  @SuppressLint("ResourceAsColor")
	@Override
  protected void onDraw(Canvas canvas) {
    // Refreshed on every frame because the scroll offset and the selector indices change while the
    // wheel moves.
    getMyValue();

    // Without a selector wheel, the superclass draws everything and none of the mirrors below are
    // used.
    if (!hasSelectorWheel) {
      super.onDraw(canvas);
      return;
    }

    // When the wheel is meant to hide until focused, the side entries and the dividers are drawn
    // only while this view has focus.
    boolean showSelectorWheel = hideWheelUntilFocused ? hasFocus() : true;

    // The subtraction is integer division before the conversion to float. For example, a width of
    // 301 gives a center of 150.
    float x = (right - left) / 2;
    // Starts at the current scroll offset. Each entry is drawn at its baseline, one element height
    // below the one before.
    float y = currentScrollOffset;

    // draw the selector wheel
    int[] selectorIndices = this.selectorIndices;
    // Index 1 is treated as the selected entry. It gets the select size and textColor; every other
    // index gets the unselect size and grey.
    for (int i = 0; i < selectorIndices.length; i++) {
      String scrollSelectorValue = indexToStringCache.get(selectorIndices[i]);
      if (i != 1) {
        selectorPaint.setColor(Color.parseColor("#ff999999"));
        selectorPaint.setTextSize(unselectFontSize);
      } else {
        selectorPaint.setColor(textColor);
        selectorPaint.setTextSize(selectFontSize);
      }

      // Do not draw the middle item if input is visible since the input
      // is shown only if the wheel is static and it covers the middle
      // item. Otherwise, if the user starts editing the text via the
      // IME he may see a dimmed version of the old value intermixed
      // with the new one.
      if ((showSelectorWheel && i != 1) ||
          (i == 1 && inputText.getVisibility() != VISIBLE)) {
        Rect r = new Rect();
        selectorPaint.getTextBounds(scrollSelectorValue,0,scrollSelectorValue.length(),r);
        canvas.drawText(scrollSelectorValue, x, y, selectorPaint);
      }
      // y advances even when an entry is skipped, so the entries after it stay in their slots.
      y += selectorElementHeight;
    }

    // draw the selection dividers
    if (showSelectorWheel && selectionDivider != null) {
      // draw the top divider
      selectionDivider = new ColorDrawable(Color.parseColor("#a0c4c4c4"));
      // Each divider is 2 px thick. The top one runs down from topDividerTop, and the bottom one
      // ends at bottomDividerBottom. Both span from 0 to right.
      int topOfTopDivider = topDividerTop;
      int bottomOfTopDivider = topOfTopDivider + 2;
      selectionDivider.setBounds(0, topOfTopDivider, right, bottomOfTopDivider);
      selectionDivider.draw(canvas);

      // draw the bottom divider
      int bottomOfBottomDivider = bottomDividerBottom;
      int topOfBottomDivider = bottomOfBottomDivider - 2;
      selectionDivider.setBounds(0, topOfBottomDivider, right,
          bottomOfBottomDivider);
      selectionDivider.draw(canvas);
    }
  }

  /**
   * Uses scaledDensity, so the sizes follow the user's font scale. Adding 0.5 rounds to nearest;
   * for example, 20 dp at a scale of 1.33 gives 26.6 + 0.5, which becomes 27.
   */
  private int dpToPx(int dp) {
    float scale = context.getResources().getDisplayMetrics().scaledDensity;
    return (int) (dp * scale + 0.5f);
  }

  /**
   * The owner must call this after each value change, because getCurRealValue reads only this
   * stored index.
   */
  public void setCurPoistion(int count) {
    curPosition = count;
  }

  public int getCurRealValue() {
    return curPosition + getRealValueDelta();
  }

  public void setRealValueDelta(int delta) {
    realValueDelta = delta;
  }

  public int getRealValueDelta() {
    return realValueDelta;
  }
}
