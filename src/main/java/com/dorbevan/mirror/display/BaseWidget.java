/*
 * Abstract base for the display panels: it holds a Context, child widgets mounted into the
 * subclass's container, and a main-looper handler for posting view work. As a BmpSource it renders
 * its container into a bitmap on demand. destroy tears down pending handler work, then the
 * children, then the container's views. The nested Builder picks the concrete panel from a numeric
 * type.
 */
package com.dorbevan.mirror.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.lanrovio.capture.BmpSource;
import com.lanrovio.common.BitmapUtils;
import com.dorbevan.mirror.widget.ChildWidget;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWidget implements BmpSource {
    //子view
    private List<ChildWidget> children = new ArrayList<>();
    //传递的context
    protected Context context;
    //主线程handler
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set by destroy; it is volatile so that threads other than the one calling destroy see the
     * change.
     */
    protected volatile boolean destroyed;

    protected String tag = getClass().getSimpleName();

    public BaseWidget(Context context) {
        this.context = context;
    }

    //获取自身的view容器
    protected abstract ViewGroup getContainer();

    //获取自身的类型
    public abstract int getType();

    public void onShow() {
    }

    /**
     * 界面更新时,重新调用更新view
     */
    public void update(Bundle data) {
    }

    //添加子view
    protected void addChild(ChildWidget child) {
        // The child is tracked even when there is no container, so destroy still reaches it.
        children.add(child);
        ViewGroup container = getContainer();
        if (container != null)
            container.addView(child.getView());
    }

    /**
     * 销毁view
     */
    public void destroy() {
        destroyed = true;
        // Queued runnables are dropped first, so no posted update touches views that are being
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        for (ChildWidget view : children) {
            view.destroy();
        }

        ViewGroup container = getContainer();
        if (container != null)
            container.removeAllViews();
    }

    /**
     * 获取当前容器的bitmap
     */
    @Override
    public synchronized Bitmap captureBitmap() {
        ViewGroup container = getContainer();
        // Returns null when the subclass has no container, for example after it has cleared its
        // view reference.
        if (container != null) {
            return BitmapUtils.loadMiniBitmapFromView(container, 480, 240);
        }

        return null;
    }

    public Handler getHandler() {
        return handler;
    }

    public static class Builder {
        Context context;
        int type;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public BaseWidget build(Bundle data) {
            // Types 1 to 4 map to the four panels; any other value yields null, including the
            // default 0 when setType was never called.
            switch (type) {
                case 1:
                    return new MainInfoView(context, data);

                case 2:
                    return new PoiListPanel(context, data);

                case 3:
                    return new RouteListView(context, data);

                case 4:
                    return new NaviPanel(context, data);
            }
            return null;
        }
    }


}
