/*
 * Keeps a stack of NodeFrameView children in the order they were added, so the stack top is also
 * the last child and is drawn above the rest. Pushing reuses the top when it has the target class,
 * otherwise builds a new view by reflection, adds it full size and pushes it; replacing empties
 * the stack and removes its views, keeping only a top of the target class.
 */
package com.dorbevan.lanrovio.stackview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;

import java.util.Stack;

/**
 * 以栈方式管理 {@link NodeFrameView} 的容器, 栈顶的 View 显示在最上层.
 */
public class NodeFrameViewContainer extends FrameLayout {
    private static final String TAG = "NodeFrameViewContainer";

    private final Stack<NodeFrameView> frameViews = new Stack<>();

    public NodeFrameViewContainer(Context context) {
        this(context, null);
    }

    public NodeFrameViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NodeFrameView getTopFrameView() {
        return frameViews.isEmpty() ? null : frameViews.peek();
    }

    public NodeFrameView pushFragment(Class<? extends NodeFrameView> target, NodeFragmentBundle bundle,
                                      int enterAnim, int exitAnim) {
        return pushFrameView(target, bundle, enterAnim, exitAnim);
    }

    /**
     * 栈顶已是同类 View 时只传参数; 否则新建并压栈.
     */
    public NodeFrameView pushFrameView(Class<? extends NodeFrameView> target, NodeFragmentBundle bundle,
                                       int enterAnim, int exitAnim) {
        NodeFrameView top = getTopFrameView();
        // Compares exact classes, so a subclass of target does not count as a match.
        if (top != null && top.getClass() == target) {
            top.setNodeFrameViewBundleArguments(bundle);
            return top;
        }
        NodeFrameView view;
        try {
            // The target needs a public constructor taking only a Context; if it is missing or
            // throws, this logs and returns null with the stack unchanged.
            view = target.getConstructor(Context.class).newInstance(getContext());
        } catch (Exception e) {
            Logger.e(TAG, "create " + target + " failed: " + e);
            return null;
        }
        view.setNodeFrameViewBundleArguments(bundle);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // enterAnim is an animation resource id; 0 or less skips the animation.
        if (enterAnim > 0) {
            view.startAnimation(AnimationUtils.loadAnimation(getContext(), enterAnim));
        }
        frameViews.push(view);
        return view;
    }

    /**
     * 清空栈内所有 View 后压入目标 View.
     */
    public NodeFrameView replaceFrameView(Class<? extends NodeFrameView> target, NodeFragmentBundle bundle,
                                          int enterAnim, int exitAnim) {
        NodeFrameView top = getTopFrameView();
        // With a stack A, B, C and C's class as target, A and B are removed and C stays attached
        // with the new bundle; with a class D, all three go and a new D is pushed.
        if (top != null && top.getClass() == target) {
            frameViews.pop();
            while (!frameViews.isEmpty()) {
                removeView(frameViews.pop());
            }
            frameViews.push(top);
            top.setNodeFrameViewBundleArguments(bundle);
            return top;
        }
        while (!frameViews.isEmpty()) {
            removeView(frameViews.pop());
        }
        return pushFrameView(target, bundle, enterAnim, exitAnim);
    }
}
