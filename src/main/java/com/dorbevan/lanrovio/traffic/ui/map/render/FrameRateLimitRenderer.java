/*
 * Throttles the map's custom render callback: while limiting is enabled, each onDrawFrame blocks
 * until at least 50 ms have passed since the previous frame finished. That caps drawing at roughly
 * 20 frames per second. The surface and map-reference callbacks do nothing.
 */
package com.dorbevan.lanrovio.traffic.ui.map.render;

import com.amap.api.maps.CustomRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 通过设置自定义渲染器的绘制时间间隔来限制地图渲染频率
 *
 */
public class FrameRateLimitRenderer implements CustomRenderer
{

  private boolean limitEnabled;

  private long lastFrameTime;

  private Object frameLock = new Object();

  public void setLimitEnabled(boolean enabled)
  {
    this.limitEnabled = enabled;
  }

  @Override
  public void onDrawFrame(GL10 gl)
  {
    if (limitEnabled)
    {
      // A zero timestamp means no frame has been drawn yet, so the first frame is never delayed.
      if (lastFrameTime > 0)
      {
        int interval = (int) (System.currentTimeMillis() - lastFrameTime);
        int sleepDuration = 0;
        // Example: if the last frame ended 30 ms ago, the wait is 50 - 30 = 20 ms. At 50 ms or
        // more there is no wait.
        if (interval < 50)
          sleepDuration = 50 - interval;
        if (sleepDuration > 0)
          synchronized (frameLock)
          {
            try
            {
              frameLock.wait(sleepDuration);
            }
            catch (Exception e)
            {
            }
          }
      }
    }
    lastFrameTime = System.currentTimeMillis();
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height)
  {
  }

  @Override
  public void OnMapReferencechanged()
  {
  }


}
