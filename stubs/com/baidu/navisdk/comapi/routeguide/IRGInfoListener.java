// Stand-in for the Baidu navigation SDK (no registry serves it): route guide callbacks.
package com.baidu.navisdk.comapi.routeguide;

import android.os.Message;

public interface IRGInfoListener {
    void onSimpleGuideInfoShow(Message message);

    void onSimpleGuideInfoUpdate(Message message);

    void onSimpleGuideInfoHide(Message message);

    void onRemainDistTimeUpdate(Message message);

    void onAssistInfoShow(Message message);

    void onAssistInfoUpdate(Message message);

    void onAssistInfoHide(Message message);

    void onRasterExpandMapShow(Message message);

    void onRasterExpandMapUpdate(Message message);

    void onRasterExpandMapHide(Message message);

    void onDirectBoardShow(Message message);

    void onDirectBoardUpdate(Message message);

    void onDirectBoardHide(Message message);

    void onVectorExpandMapShow(Message message);

    void onVectorExpandMapUpdate(Message message);

    void onVectorExpandMapHide(Message message);

    void onCurRoadNameUpdate(Message message);

    void onHUDUpdate(Message message);

    void onRGSyncOperation(Message message);
}
