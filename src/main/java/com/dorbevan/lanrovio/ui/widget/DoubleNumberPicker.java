/*
 * Joins two CustomNumberPickers into a selector for a frequency held as an integer equal to
 * frequency × 10: one picker holds the integer part and one holds the last digit. registerListener
 * must run first. It stores the bounds, builds both ranges, and hooks value-change listeners.
 * After each change, adaptValue narrows the digit range for the current integer part, clamps the
 * combined value into the bounds, and reports it. setFrequencyValue moves both pickers without
 * notifying the listener.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.ui.R;

/**
 * 电台频率NumberPicker
 */
public class DoubleNumberPicker extends LinearLayout {
  private CustomNumberPicker integerPicker;   //整数部分
  private CustomNumberPicker fractionalPicker;  //小数部分

  private FrequencyListener frequencyListener;  //通知FM频率变化的监听器
  private Context context;

  // 给定频率的最大值最小值对应的整数部分，小数部分
  private int maxInteger;
  /**
   * Set in registerListener. For example, bounds of 875 and 1080 give 87 and 108 for the integer
   * parts, and 5 and 0 for the digits.
   */
  private int minInteger;
  private int maxFractional;
  private int minFractional;

  private int maxFrequency;   //最大频率
  private int minFrequency;   //最小频率

  public DoubleNumberPicker(Context context) {
    // Inflates the same layout as the two-argument constructor.
    this(context, null);
  }

  public DoubleNumberPicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    Logger.d("DoubleNumberPicker", "DoubleNumberPicker");
    this.context = context;
    // With attachToRoot set to true, inflate returns this view itself, which now holds the
    // inflated children.
    LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_double_numberpicker, this, true);
    integerPicker = (CustomNumberPicker) layout.findViewById(R.id.integer_setting);
    fractionalPicker = (CustomNumberPicker) layout.findViewById(R.id.fractional_setting);
  }


  /***
   * 按给定范围设置numberpicker所需数据
   *
   * @param picker:待设置的Picker
   * @param value:待设置的value
   * @param max:最大值
   * @param min:最小值
   */
  private void setupPicker(CustomNumberPicker picker, int value, int max, int min) {
    // Each picker shows indices 0 to max − min, labeled with the real values min to max; the delta
    // min maps an index back. For example, min 87 and max 108 give 22 entries labeled 87 to 108.
    // The displayed values are cleared before the range changes and set again after, so the old
    // array never has to cover the new range.
    picker.setRealValueDelta(min);
    String[] values = new String[max - min + 1];
    int length = values.length;
    for (int i = 0; i < length; i++) {
      int delta = picker.getRealValueDelta();
      values[i] = i + delta + "";
    }
    picker.setDisplayedValues(null);
    picker.setMinValue(0);
    picker.setMaxValue(values.length - 1);
    // The value goes in as a real value; setPickerValue converts it to an index using the delta
    // just set.
    setPickerValue(picker, value);
    picker.setDisplayedValues(values);
  }

  /**
   * 获取频率的小数部分（最后一位数字）
   *
   * @param frequency 频率*10的值
   * @return 小数部分
   */
  private int getFractionDigits(int frequency) {
    // Counts the steps down to the nearest multiple of 10, which for non-negative input is the
    // last digit. For example, 1013 gives 3 and 1080 gives 0.
    int i = frequency;
    int count = 0;
    for (; ; ) {
      if (i % 10 == 0)
        break;
      i--;
      count++;
    }
    return count;
  }

  /**
   * 设置Numberpicker对应的值
   *
   * @param currentFrequency 频率*10的值
   */
  public void setFrequencyValue(int currentFrequency) {
    updatePickers(currentFrequency);
    adaptValue();
  }

  /**
   * 更新numberpicker数值
   *
   * @param currentFrequency
   */
  private void updatePickers(int currentFrequency) {
    // For example, 1013 becomes 101 on the integer picker and 3 on the digit picker.
    setPickerValue(integerPicker, currentFrequency / 10);
    setPickerValue(fractionalPicker, getFractionDigits(currentFrequency));
  }

  private void setPickerValue(CustomNumberPicker picker, int value) {
    // Converts a real value to an index. For example, 101 with delta 87 gives index 14. The index
    // is also stored, because getCurRealValue reads it.
    int count = value - picker.getRealValueDelta();
    picker.setValue(count);
    picker.setCurPoistion( count);
  }

  /**
   * 实时更新当前频率
   *
   * @return
   */
  private int adaptValue() {

    // Only the first matching branch applies. At the lowest integer part, the digits run from
    // minFractional to 9; at the highest, from 0 to maxFractional; otherwise from 0 to 9. The
    // current digit is carried over into the rebuilt range.
    if (integerPicker.getCurRealValue() == minInteger) {
      setupPicker(fractionalPicker, fractionalPicker.getCurRealValue(), 9, minFractional);
    } else {
      if (integerPicker.getCurRealValue() == maxInteger) {
        setupPicker(fractionalPicker, fractionalPicker.getCurRealValue(), maxFractional, 0);
      } else {
        setupPicker(fractionalPicker, fractionalPicker.getCurRealValue(), 9, 0);
      }
    }

    int frequency = integerPicker.getCurRealValue() * 10 + fractionalPicker.getCurRealValue();
    // For example, with a minimum of 875, an integer part of 87 and a digit of 2 give 872. That
    // value is raised to 875 and both pickers are moved there.
    if (frequency < minFrequency) {
      frequency = minFrequency;
      updatePickers(minFrequency);
    } else if (frequency > maxFrequency) {
      frequency = maxFrequency;
      updatePickers(maxFrequency);
    }
    Logger.d("DoubleNumberPicker", "_valueAdapt(), frequency:" + frequency);
    return frequency;
  }

  /**
   * 设置当前频率值，最大频率，最小频率
   *
   * @param listener
   * @param currentFrequency 当前频率值
   * @param maxFrequency     最大频率
   * @param minFrequency     最小频率
   */
  public void registerListener(FrequencyListener listener, int currentFrequency, int maxFrequency, int minFrequency) {
    Logger.d("DoubleNumberPicker", "registerListener(), frequency:" + currentFrequency + ", maxFrequency:" + maxFrequency + ", minFrequency:" + minFrequency);
    // A current value outside the bounds is replaced by 1013 before the pickers are built.
    currentFrequency = (currentFrequency > maxFrequency || currentFrequency < minFrequency) ? 1013 : currentFrequency;
    this.frequencyListener = listener;
    this.maxFrequency = maxFrequency;
    this.minFrequency = minFrequency;
    this.maxInteger = maxFrequency / 10;
    this.minInteger = minFrequency / 10;
    this.maxFractional = getFractionDigits(maxFrequency);
    this.minFractional = getFractionDigits(minFrequency);

    setupPicker(integerPicker, currentFrequency / 10, maxInteger, minInteger);
    // The digit picker starts with the full 0 to 9 range. The adaptValue call at the end narrows
    // it for the starting integer part.
    setupPicker(fractionalPicker, getFractionDigits(currentFrequency), 9, 0);

    integerPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Logger.d("DoubleNumberPicker", "mCustomNumberPicker1, onValueChange(), newValue:" + newVal);
        // newVal is an index, not a real value. It is stored before adaptValue reads it through
        // getCurRealValue.
        integerPicker.setCurPoistion( newVal);
        if (frequencyListener != null)
          frequencyListener.onFrequencyChanged(adaptValue());
      }
    });
    fractionalPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Logger.d("DoubleNumberPicker", "mCustomNumberPicker2, onValueChange(), newValue:" + newVal);
        fractionalPicker.setCurPoistion( newVal);
        if (frequencyListener != null)
          frequencyListener.onFrequencyChanged(adaptValue());
      }
    });
    // Narrows the digit range and clamps the starting value without calling the listener.
    adaptValue();
  }


  /**
   * 通知FM频率变化的监听器
   */
  public interface FrequencyListener {
    /**
     * Receives the clamped frequency × 10 value after every picker change.
     */
    void onFrequencyChanged(int frequency);
  }
}
