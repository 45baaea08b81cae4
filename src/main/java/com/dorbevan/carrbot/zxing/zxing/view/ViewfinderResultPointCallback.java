/*
 * Connects ZXing to the viewfinder. ZXing calls foundPossibleResultPoint with each candidate point
 * it finds while decoding, and this class passes the point to
 * ViewfinderView.addPossibleResultPoint, which stores it in a set under a lock.
 */
package com.dorbevan.carrbot.zxing.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 *
 * 接收消息就更新View
 *
 */
public final class ViewfinderResultPointCallback implements ResultPointCallback
{

    private final ViewfinderView viewfinderView;

    public ViewfinderResultPointCallback(ViewfinderView viewfinderView)
    {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point)
    {
        viewfinderView.addPossibleResultPoint(point);
    }

}
