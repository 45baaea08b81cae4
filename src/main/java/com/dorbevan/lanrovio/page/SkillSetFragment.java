/*
 * Shows the skill settings page inside MoreActivity's fragment stack. It binds the layout, shows
 * or hides the active title from a stored flag, and reacts to three clickable views. A click on
 * cl_qa opens the dialogue list at once when the account preferences report ready. Otherwise it
 * starts LoginActivity with request code 4099, and onActivityResult opens the list only when the
 * result code is 2000. The back view and the back key both pop this page with a slide animation,
 * and the all-skills view opens a web page.
 */
package com.dorbevan.lanrovio.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.LoginActivity;
import com.dorbevan.lanrovio.MoreActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.utils.AppNavigator;

/**
 * 技能设置
 */
public class SkillSetFragment extends BasePresenterFragment {



    /**
     * ButterKnife.bind fills this in onCreateView and unbind sets it to null in onDestroyView, so
     * it is usable only while the view exists.
     */
    @BindView(R.id.tv_active)
    TextView mActiveTitle;

    Unbinder unbinder;


    public SkillSetFragment() {
        super();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_set_skill,null);
        // A clickable root consumes touches, so taps on empty areas do not fall through to pages
        // lower in the fragment stack.
        view.setClickable(true);
        // The Unbinder is kept so onDestroyView can detach the click listeners and clear
        // mActiveTitle.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after binding, so mActiveTitle is already set, and the flag is read again each
        // time the view is recreated.
        updateActiveTitleVisibility();
    }

    private void openDialogueList() {
        ((MoreActivity) getActivity()).getFragmentContainer().push(DialogueListFragment.class, null,
                R.anim.page_slide_in_right, R.anim.page_slide_out_right);
    }



    public void loginForResult(int requestCode) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // onActivityResult below acts only on results that carry request code 4099, which is the
        // value onViewClicked passes here.
        getHostActivity().startActivityForResult(intent, requestCode);
    }

    private void openAllSkillsPage() {
        AppNavigator.openWebPage(StartupTaskRunner.getApplication(),"全部技能",
                "https://mp.weixin.qq.com/s/aYQvhB3_yVi9SLIBeBFWPg");
    }

    private void updateActiveTitleVisibility() {
        if (BasePrefProvider.hasActivity(StartupTaskRunner.getApplication())) {
            mActiveTitle.setVisibility(View.VISIBLE);
            return;
        }
        // GONE rather than INVISIBLE, so the title takes no space when the flag is unset.
        mActiveTitle.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.cl_qa, com.dorbevan.car.R.id.iv_back, R.id.cl_all_skill})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cl_qa:
                // Not logged in yet: ask for login first, continue in onActivityResult
                if (!MmkvAccountPreferences.getInstance().isReady()) {
                    loginForResult(4099);
                    return;
                }
                openDialogueList();
                break;
            case com.dorbevan.car.R.id.iv_back:
                goBack();
                break;
            case R.id.cl_all_skill:
                openAllSkillsPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2000 opens the dialogue list. Codes 2001, 2003 and any other code are
        // only logged, and every 4099 result ends with the summary log line.
        if (requestCode == 4099) {
            switch (resultCode) {
                case 2000:
                    Logger.info("SkillSetFragment","LOGIN_OK");
                    openDialogueList();
                    break;
                case 2001:
                    Logger.info("SkillSetFragment","LOG_NOTHING");
                    break;
                case 2003:
                    Logger.info("SkillSetFragment","LOG_OUT");
                    break;
            }
            Logger.info("SkillSetFragment","requestCode:" + requestCode + ",resultCode:" + resultCode);
        }
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        // The back key is not consumed here: after the pop, the base class's answer is still
        // returned.
        return super.onFragmentKeyDown(keyCode, event);
    }

    private void goBack() {
        // Pops only when the host is a MoreActivity; in any other host the call does nothing.
        if (getHostActivity() != null && getHostActivity() instanceof MoreActivity) {
            ((MoreActivity) getHostActivity()).getFragmentContainer().popWithAnim(R.anim.slide_right,
                    R.anim.slide_left);
        }
    }
}
