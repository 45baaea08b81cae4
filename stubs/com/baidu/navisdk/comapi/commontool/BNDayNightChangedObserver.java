// Stand-in for the Baidu navigation SDK (no registry serves it): day/night change observer.
package com.baidu.navisdk.comapi.commontool;

import com.baidu.navisdk.comapi.base.BNSubject;

public interface BNDayNightChangedObserver {
    void update(BNSubject subject, int type, int event, Object msg);
}
