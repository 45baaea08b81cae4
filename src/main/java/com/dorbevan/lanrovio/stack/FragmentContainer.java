/*
 * A FrameLayout that holds NodeFragments through the activity's support fragment manager and keeps
 * them in its own stack, whose top is the current page. Pushing the class that is already on top
 * only hands it the new bundle. Otherwise an instance of that class already in the stack is moved
 * to the top, or a new one is made by reflection and added into this view's id. Replace clears the
 * whole stack first. Remove and pop take fragments out one at a time and move the user-visible
 * hint to the new top. Every transaction commits allowing state loss.
 */
package com.dorbevan.lanrovio.stack;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.dorbevan.aibase.common.Logger;

import java.util.Iterator;
import java.util.Stack;

/**
 * The container to manager a list of {@link NodeFragment}
 */
public class FragmentContainer extends FrameLayout {

    /**
     * Set from the constructor's context; setActivity can swap it later, and every transaction is
     * started on its fragment manager.
     */
    private FragmentActivity activity;
    /**
     * Index 0 is the oldest fragment and the top is the newest. Each fragment here has been added
     * to the manager. Push also writes to the manager's back stack, while removals use plain
     * remove transactions.
     */
    private Stack<NodeFragment> fragmentStack = new Stack<>();

    /**
     * The two shorter constructors chain here, so any context that is not a FragmentActivity
     * throws at construction.
     */
    public FragmentContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        } else {
            throw new RuntimeException("Only use in FragmentActivity");
        }
    }

    public FragmentContainer(Context context) {
        this(context, null);
    }

    public FragmentContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void pushFragment(Class<? extends NodeFragment> targetFragment) {
        pushFragment(targetFragment, null);
    }

    public void pushFragment(Class<? extends NodeFragment> targetFragment,
                             NodeFragmentBundle bundle) {
        pushFragment(targetFragment, bundle, 0, 0);
    }

    /**
     * Example: with stack [A, B], pushing B only calls B.addBundle and runs no transaction.
     * Pushing A removes A and adds it back on top in one transaction, giving [B, A].
     */
    public void pushFragment(Class<? extends NodeFragment> targetFragment,
                             NodeFragmentBundle bundle, int enterAnim, int exitAnim) {
        if (isTopFragment(targetFragment)) {//相同界面压栈直接刷新
            NodeFragment top = getTopFragment();
            top.addBundle(bundle);
        } else {
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            NodeFragment fragment = obtainFragment(targetFragment, bundle, fragmentTransaction);
            // Both ids must be positive or no custom animation is set; the same pair also serves
            // as the pop enter and exit animations.
            if (enterAnim > 0 && exitAnim > 0) {
                fragmentTransaction.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim);
            }
            // The class name is both the fragment tag and the back-stack entry name.
            fragmentTransaction.add(getId(), fragment, targetFragment.getName());
            fragmentTransaction.addToBackStack(targetFragment.getName());
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * The removal of an older instance is queued before the add in pushFragment, so the
     * transaction first takes the instance out and then puts it back.
     */
    private NodeFragment obtainFragment(Class<? extends NodeFragment> targetFragment,
                                        NodeFragmentBundle bundle,
                                        FragmentTransaction fragmentTransaction) {
        NodeFragment fragment = null;
        for (Iterator<NodeFragment> iterator = fragmentStack.iterator(); iterator.hasNext(); ) {
            NodeFragment item = iterator.next();
            if (item != null && item.getClass() == targetFragment) {
                fragment = item;
                iterator.remove();
                fragmentTransaction.remove(fragment);
                break;
            }
        }
        Logger.d(FragmentContainer.class.getSimpleName(), "createIfNotExist targetFragment=" + fragment);
        // Reflection needs an accessible no-argument constructor; on failure the exception is only
        // printed and fragment stays null for the lines below.
        if (fragment == null) {
            try {
                fragment = targetFragment.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        fragment.addBundle(bundle);
        // The reused or new instance always ends up on top of the stack.
        fragmentStack.push(fragment);
        return fragment;
    }

    public void replaceFragment(Class<? extends NodeFragment> targetFragment) {
        replaceFragment(targetFragment, null, 0, 0);//替换栈内所有fragment
    }

    /**
     * Despite the name, this overload goes to replaceFragment and clears the whole stack;
     * pushFragmentWithAnim also gets here.
     */
    public void pushFragment(Class<? extends NodeFragment> targetFragment, int enterAnim, int exitAnim) {
        replaceFragment(targetFragment, null, enterAnim, exitAnim);
    }

    /**
     * 替换栈内所有fragment
     */
    public void replaceFragment(Class<? extends NodeFragment> targetFragment,
                                NodeFragmentBundle bundle,
                                int enterAnim, int exitAnim) {
        if (isTopFragment(targetFragment)) {//相同界面压栈直接刷新
            NodeFragment top = getTopFragment();
            top.addBundle(bundle);
        } else {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            // Queues the removal of every tracked fragment in one transaction; iterator.remove
            // keeps the loop valid while the stack empties.
            for (Iterator<NodeFragment> iterator = fragmentStack.iterator(); iterator.hasNext(); ) {
                NodeFragment fragment = iterator.next();
                transaction.remove(fragment);
                iterator.remove();
            }
            if (enterAnim > 0 && exitAnim > 0) {
                // Only enter and exit animations are set here, unlike push, which also sets pop
                // animations.
                transaction.setCustomAnimations(enterAnim, exitAnim);
            }
            // The new fragment is not added to the manager's back stack, and after this the stack
            // holds only the new fragment.
            transaction.replace(this.getId(), createFragment(targetFragment, bundle));
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Adds to the end of the stack, which is the top that peek returns.
     */
    private NodeFragment createFragment(Class<? extends NodeFragment> targetFragment, NodeFragmentBundle bundle) {
        NodeFragment fragment = null;
        try {
            fragment = targetFragment.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        fragment.addBundle(bundle);
        fragmentStack.add(fragment);
        Logger.d(FragmentContainer.class.getSimpleName(), "create targetFragment=" + fragment);
        return fragment;
    }

    public void removeFragment(Class<? extends NodeFragment> current) {
        // Searches from the bottom, so the oldest instance of the class is the one removed.
        NodeFragment fragment = findFragment(current);
        if (fragment != null) {
            // Moving the visible hint from the removed fragment to the new top lets a
            // LazyLoadFragment on top load its data.
            fragment.setUserVisibleHint(false);
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
            // The commit only schedules the transaction, but the stack changes at once, so
            // getTopFragment already returns the new top.
            fragmentStack.remove(fragment);
            NodeFragment top = getTopFragment();
            if (top != null) {
                top.setUserVisibleHint(true);
            }
        }
    }

    /**
     * Plays the exit animation on the fragment's view, then removes the fragment when the
     * animation ends. The duration is always set to the system's short animation time. A fragment
     * with no view is removed at once; a class not in the stack gets neither.
     */
    public void removeFragmentWithAnim(final Class<? extends NodeFragment> current, int enterAnim,
                                       int exitAnim) {
        if(activity == null){
            return;
        }
        NodeFragment fragment = findFragment(current);
        Animation animation = AnimationUtils.loadAnimation(activity, exitAnim);
        animation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs after the animation ends, so errors from the removal are caught and printed
                // instead of being thrown from the callback.
                try {
                    removeFragment(current);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (fragment != null) {
            if (fragment.getView() != null) {
                fragment.getView().startAnimation(animation);
            } else {
                removeFragment(current);
            }
        }
    }

    /**
     * Removes by class, so with one instance per class this takes off the top fragment.
     */
    public void popFragment() {
        NodeFragment top = getTopFragment();
        if (top != null) {
            removeFragment(top.getClass());
        }
    }

    public void popFragmentWithAnim(int enterAnim, int exitAnim) {
        NodeFragment top = getTopFragment();
        Log.d("popFragmentWithAnim","top = "+top);
        if (top != null) {
            removeFragmentWithAnim(top.getClass(), enterAnim, exitAnim);
        }
    }

    private NodeFragment findFragment(Class<? extends NodeFragment> current) {
        NodeFragment fragment = null;
        for (NodeFragment f : fragmentStack) {
            if (f != null
                    && f.getClass() == current) {
                fragment = f;
                break;
            }
        }
        return fragment;
    }

    /**
     * Matches the exact class only; a subclass of targetFragment does not count as on top.
     */
    private boolean isTopFragment(Class<? extends NodeFragment> targetFragment) {
        NodeFragment top = getTopFragment();
        return top != null
                && top.getClass() == targetFragment;
    }

    /**
     * Removes the fragments above the newest one of the given class.
     */
    public void popToFragment(Class<? extends NodeFragment> target) {
        // Presence is checked on each pass, so an absent target pops nothing. Example: for [A, B,
        // C], popToFragment(A) pops C and then B, and stops with A on top.
        while (getTopFragment() != null && getTopFragment().getClass() != target && findFragment(target) != null) {
            popFragment();
        }
    }

    /**
     * Each pop passes the visible hint down, so the fragments below see it briefly until the stack
     * is empty.
     */
    public void popAll() {
        while (getTopFragment() != null) {
            popFragment();
        }
    }

    // Names other callers use for the push and pop methods above.
    public void switchFragment(Class<? extends NodeFragment> target, NodeFragmentBundle bundle, int enterAnim, int exitAnim) {
        pushFragment(target, bundle, enterAnim, exitAnim);
    }

    public void showFragment(Class<? extends NodeFragment> target, NodeFragmentBundle bundle, int enterAnim, int exitAnim) {
        pushFragment(target, bundle, enterAnim, exitAnim);
    }

    public void push(Class<? extends NodeFragment> target, NodeFragmentBundle bundle, int enterAnim, int exitAnim) {
        pushFragment(target, bundle, enterAnim, exitAnim);
    }

    public void addFragment(Class<? extends NodeFragment> target, NodeFragmentBundle bundle) {
        pushFragment(target, bundle);
    }

    public void openFragment(Class<? extends NodeFragment> target) {
        pushFragment(target);
    }

    /**
     * Forwards to the overload that replaces the whole stack.
     */
    public void pushFragmentWithAnim(Class<? extends NodeFragment> target, int enterAnim, int exitAnim) {
        pushFragment(target, enterAnim, exitAnim);
    }

    public void popWithAnimation(int enterAnim, int exitAnim) {
        popFragmentWithAnim(enterAnim, exitAnim);
    }

    public void popWithAnim(int enterAnim, int exitAnim) {
        popFragmentWithAnim(enterAnim, exitAnim);
    }

    public void popBack(int enterAnim, int exitAnim) {
        popFragmentWithAnim(enterAnim, exitAnim);
    }

    public void popBackStack(int enterAnim, int exitAnim) {
        popFragmentWithAnim(enterAnim, exitAnim);
    }

    public void goBack(int enterAnim, int exitAnim) {
        popFragmentWithAnim(enterAnim, exitAnim);
    }

    /**
     * Despite the name, this sets nothing on a transaction; it pops the top fragment with
     * animation.
     */
    public void setCustomAnimations(int enterAnim, int exitAnim) {
        popFragmentWithAnim(enterAnim, exitAnim);
    }

    /**
     * Same as setCustomAnimations: an animated pop of the top fragment.
     */
    public void setAnimations(int enterAnim, int exitAnim) {
        popFragmentWithAnim(enterAnim, exitAnim);
    }

    /**
     * Returns null for an empty stack, which the pop loops use as their stop condition.
     */
    public NodeFragment getTopFragment() {
        if (fragmentStack.isEmpty()) {
            return null;
        } else {
            return fragmentStack.peek();
        }
    }

    /**
     * Index 0 is the bottom, so this returns the oldest fragment still tracked.
     */
    public NodeFragment getLastFragment() {
        if (fragmentStack.isEmpty()) {
            return null;
        } else {
            return fragmentStack.get(0);
        }
    }
}
