/*
 * Lays out its children horizontally and pushes them to the end edge. The anchorX getter measures
 * the view unconstrained and returns a horizontal fraction for positioning it: 0 when the camera
 * list is null, empty or has one entry.
 */
package com.dorbevan.lanrovio.navigation.ui.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.amap.api.maps.model.LatLng
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.dorbevan.aibase.common.Logger

class CameraView(context: Context) : LinearLayout(context) {

    private var cameraInfos: MutableList<AMapNaviCameraInfo>? = null

    var lonLat = LatLng(0.0, 0.0)
        private set

    val anchorX: Float
        get() {
            // Measure with UNSPECIFIED specs so that measuredWidth and the child widths reflect
            // content size even before a parent has laid this view out. The division below depends
            // on those values.
            measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            Logger.d("CameraView", "width:$measuredWidth--height:$measuredHeight")
            if (cameraInfos.isNullOrEmpty()) {
                return 0f
            }

            cameraInfos?.apply {
                if (size == 1) {
                    return 0f
                }
            }

            val childAt = getChildAt(0)
            // Returns the share of the width not taken by the first child; a 40px child in a 160px
            // view gives 1 - 40/160 = 0.75.
            return 1f - childAt.measuredWidth / measuredWidth.toFloat()
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.END
    }
}
