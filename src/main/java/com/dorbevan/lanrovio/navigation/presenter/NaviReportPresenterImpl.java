/*
 * Controls the navigation report page. showReport places the report fragment in the container and
 * attaches itself to it. Each resume pauses voice input and starts a countdown whose ticks update
 * the view's step count. When the countdown finishes, closeReport cancels the timer, zeroes the
 * step, resumes voice only for an authorised user, finishes the host activity and stops the route
 * if a route plan module is registered.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import com.dorbevan.ailbs.bean.navi.NaviStatisticsInfo;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.navigation.NaviApplication;
import com.dorbevan.lanrovio.navigation.ui.page.NaviReportFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.utils.CountDownHelper;
import com.dorbevan.modules.ModuleRegistry;

import java.lang.ref.Reference;

/**
 * description ：导航报告页控制器
 */
public class NaviReportPresenterImpl extends VoicePresenter<NaviCallbacks.StepListener>
        implements NaviCallbacks.RouteCallback{
    private Reference<FragmentContainer> containerRef;
    /**
     * Created once in the constructor and reused; startTimer and resetNaviState both cancel it
     * first.
     */
    private CountDownHelper timer;

    public NaviReportPresenterImpl(Reference<FragmentContainer> containerRef) {
        this.containerRef = containerRef;
        timer = new CountDownHelper();
        timer.setListener(new CountDownHelper.CountDownListener() {

            @Override
            public void onTick(int remainSeconds) {
                // Ticks can arrive after the view is detached, so the view is checked before each
                // update.
                if (getView() != null) {
                    getView().onStepChanged(remainSeconds);
                }
            }

            @Override
            public void onFinish(String msg) {
                onTimeout();
            }

        });

    }

    public void onTimeout() {
        closeReport();
    }

    private void closeReport() {
        // Voice is reopened before the activity finishes, undoing the pause made in onViewResumed.
        setListening(true);
        resetNaviState();

        if (containerRef.get() != null && containerRef.get().getActivity() != null) {
            containerRef.get().getActivity().finish();
        }
        if (ModuleRegistry.hasRoutePlanModule()) {
            ModuleRegistry.getRoutePlanModule().stopRoute();
        }

    }

    public void showReport(NodeFragmentBundle bundle) {
        if (containerRef != null && containerRef.get() != null) {
            containerRef.get().replaceFragment(NaviReportFragment.class, bundle, 0, 0);
            NaviReportFragment fragment = (NaviReportFragment)containerRef.get().getTopFragment();
            fragment.attachPresenter(this);

            // The "endinfo" entry must hold a NaviStatisticsInfo for this cast to succeed.
            reportStatistics((NaviStatisticsInfo)bundle.get("endinfo"));
        }
    }

    @Override
    public void onViewResumed() {
        super.onViewResumed();
        setListening(false);
        startTimer();
    }

    private void startTimer() {
        // Cancelling first means a repeated resume restarts the countdown at 5000 rather than
        // running two countdowns.
        timer.cancel();
        timer.startCountDown(5000);
    }

    private void resetNaviState() {
        timer.cancel();
        if (getView() != null) {
            getView().onStepChanged(0);
        }
    }

    private void setListening(boolean open) {
        if (open){
            // Voice is resumed only when BasePrefProvider reports the user as authorised;
            // otherwise it stays paused.
            boolean logined = BasePrefProvider.isAuthed(NaviApplication.getMaApplication());
            if (logined) {
                ModuleRegistry.getVoiceModule().resume();
            }
        } else {
            ModuleRegistry.getVoiceModule().pause();
        }
    }

    private void reportStatistics(NaviStatisticsInfo naviStatisticsInfo) {
    }
}
