/*
 * Defines empty Model and View2 markers, plus EmModel and EmView subinterfaces that add no
 * methods.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.VoiceView;

public class EmptyContract {

    public interface Model {

    }

    public interface View2 extends VoiceView {

    }


    public interface EmModel extends Model {
    }

    public interface EmView extends View2 {
    }
}
