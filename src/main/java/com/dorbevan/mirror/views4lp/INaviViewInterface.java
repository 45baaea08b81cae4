/*
 * Declares two methods, processNaviMsg19 and processNaviMsg, each taking a Context and a Bundle.
 */
package com.dorbevan.mirror.views4lp;

import android.content.Context;
import android.os.Bundle;

public interface INaviViewInterface {
    public void processNaviMsg19(Context context, Bundle bundle);
    public void processNaviMsg(Context context, Bundle bundle);
}
