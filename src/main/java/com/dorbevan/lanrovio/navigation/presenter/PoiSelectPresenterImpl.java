/*
 * Drives the POI result page: it shows candidate places, pages through them and routes to the
 * chosen one, while keeping the voice dialog and the mirror screen in step. show copies the
 * results and their context (type, keyword, fromWhere) out of the bundle, puts PoiSelectFragment
 * on top of the container and binds it. fromWhere selects the flow: empty means an ordinary
 * search, while "navi_home" or "navi_company" means setting a saved site. back, route and
 * touchPageScroll each branch on it. Voice list-widget messages replace poiInfoList and turn the
 * page, and user actions freeze the voice dialog and record an analytics event.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.lanrovio.base.AIVoiceBasePresenter;
import com.dorbevan.lanrovio.bean.ModulePageConstant;
import com.dorbevan.lanrovio.common.GlobalService;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.navigation.NaviApplicationLogic;
import com.dorbevan.lanrovio.navigation.manager.Navigator;
import com.dorbevan.lanrovio.navigation.ui.page.PoiSelectFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.utils.DuiUtils;
import com.dorbevan.lanrovio.voice.TTSManager;
import com.dorbevan.module.AppModuleDelegate;

import java.lang.ref.Reference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiSelectPresenterImpl extends AIVoiceBasePresenter<PoiSelectContract.IPoiSelectView> implements PoiSelectContract.IPoiSelectPresenter {

    private static final String TAG = PoiSelectPresenterImpl.class.getSimpleName();

    private Reference<FragmentContainer> fragmentContainerReference;

    /**
     * Current results, first taken from the bundle's "pois" entry and then replaced by each
     * onListWidget, so getPoiInfoData returns the latest list.
     */
    private List<PoiInfo> poiInfoList;

    private String type;
    private String keyword; // 搜索词
    /**
     * Empty for an ordinary search; otherwise it names the saved-site flow and is passed on to the
     * suggest page.
     */
    private String fromWhere;
    private PoiSelectFragment poiSelectFragment;

    public PoiSelectPresenterImpl(Reference<FragmentContainer> nodeFragmentBundleReference) {
        this.fragmentContainerReference = nodeFragmentBundleReference;
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void onViewInflateFinish() {
        super.onViewInflateFinish();
        // Sent only after inflation, with false and the flag for whether navigation is running in
        // the background.
        MirrorManager.getInstance().sendMirrorScreenCapture(false, Navigator.getInst().isNavigatingInBackground());
    }

    @Override
    public void back() {
        AppModuleDelegate.getVoiceModule().freezeDialog();
        // Empty fromWhere goes back to the history POI search, and "navi_home" goes back to
        // editing home. Any other non-empty value, "navi_company" included, goes back to editing
        // the company site.
        if (TextUtils.isEmpty(fromWhere)) {
            AppModuleDelegate.getRouteModule().searchNaviHistoryPoi("user.click");
        } else if (TextUtils.equals(fromWhere, "navi_home")) {
            AppModuleDelegate.getRouteModule().modifyHomeSite("user.click");
        } else {
            AppModuleDelegate.getRouteModule().modifyCompanySite("user.click");
        }
        // The mirror returns to its main page whichever branch ran.
        MirrorManager.getInstance().sendMainPageMSG(Navigator.getInst().isNavigatingInBackground());
    }

    @Override
    public void end() {
        super.end();
        // The mirror voice tip is closed after the base presenter ends.
        MirrorManager.getInstance().sendCloseVoiceTipMSG();
    }

    @Override
    public void show(NodeFragmentBundle args) {
        if (fragmentContainerReference == null || fragmentContainerReference.get() == null) {
            return;
        }
        getArgs(args);
        fragmentContainerReference.get().replaceFragment(PoiSelectFragment.class, args, 0, 0);
        poiSelectFragment = (PoiSelectFragment) fragmentContainerReference.get().getTopFragment();
        poiSelectFragment.setPresenter(this);
    }

    private void getArgs(NodeFragmentBundle args) {
        // Null args leave the fields from any earlier show unchanged.
        if(args != null) {
            // The "pois" entry is expected to hold a List of PoiInfo; the generic cast is
            // unchecked.
            poiInfoList = (List<PoiInfo>) args.getObject("pois");
            type = args.getString("type", "");
            keyword = args.getString("keyword", "");
            fromWhere = args.getString("fromWhere", "");
        }
    }

    @Override
    public void selectPage(int page) {
        getView().selectPage(page);
    }

    @Override
    public List<PoiInfo> getPoiInfoData() {
        return poiInfoList;
    }

    @Override
    public String getSearchKeyWord() {
        // Falls back to the type when the keyword is empty, for example keyword "" and type "gas
        // station" gives "gas station".
        return (TextUtils.isEmpty(keyword)) ? type : keyword;
    }

    @Override
    public void goSuggestPage(String keyword) {
        // The new presenter shares this container, and the bundle carries this page's stored
        // keyword, type and fromWhere so the saved-site flow continues on the suggest page.
        PoiSuggestPresenterImpl presenter = new PoiSuggestPresenterImpl(fragmentContainerReference);
        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
        nodeFragmentBundle.putString("keyword", this.keyword);
        nodeFragmentBundle.putString("type", this.type);
        nodeFragmentBundle.putString("fromWhere", this.fromWhere);// 用来区分是否是管理常用地点流程
        presenter.show(nodeFragmentBundle);

        // Analytics event names join element 0 of the page and event arrays with "-", and do the
        // same for element 1.
        GlobalService.getPageAnalyseService().recordEvent(NaviApplicationLogic.getApplication(),
                ModulePageConstant.Page.MODULE_NAVI_SELECT[0] + "-" + ModulePageConstant.Event.Navi.EVENT_NAVI_SELECT_INPUT[0],
                ModulePageConstant.Page.MODULE_NAVI_SELECT[1] + "-" + ModulePageConstant.Event.Navi.EVENT_NAVI_SELECT_INPUT[1]);
    }

    @Override
    public void route(int index, PoiInfo info) {
        AppModuleDelegate.getVoiceModule().freezeDialog();
        //路由选择页
        if ("navi_home".equals(fromWhere)) {
            AppModuleDelegate.getRouteModule().saveHomeSite(info);
            TTSManager.getInstance().speak("已设置家的地址", 0);
        } else if ("navi_company".equals(fromWhere)) {
            AppModuleDelegate.getRouteModule().saveCompanySite(info);
            TTSManager.getInstance().speak("已设置公司的地址", 0);
        }
        AppModuleDelegate.getRouteModule().onRoute("user.click", info, 0);
        GlobalService.getPageAnalyseService().recordEvent(NaviApplicationLogic.getApplication(),
                ModulePageConstant.Page.MODULE_NAVI_SELECT[0] + "-" + ModulePageConstant.Event.Navi.EVENT_NAVI_SELECT_SELECT[0],
                ModulePageConstant.Page.MODULE_NAVI_SELECT[1] + "-" + ModulePageConstant.Event.Navi.EVENT_NAVI_SELECT_SELECT[1]);
    }

    @Override
    public void touchPageScroll(int page) {
        AppModuleDelegate.getVoiceModule().freezeDialog();//冻结对话
        String task = "导航";
        // Any non-empty fromWhere switches the task name, so page changes in a saved-site flow are
        // reported under that task.
        if (!TextUtils.isEmpty(fromWhere)) {
            task = "常用地址";
        }
        JSONObject jsonObject = DuiUtils.DMSync.pageSelect("2018031400000022", task, page);
        // A null sync message is skipped, but the dialog is still resumed below, which balances
        // the freeze above.
        if(jsonObject != null){
            AppModuleDelegate.getVoiceModule().asyncDialog(jsonObject);
        }
        AppModuleDelegate.getVoiceModule().resumeDialog();//恢复对话
        GlobalService.getPageAnalyseService().recordEvent(NaviApplicationLogic.getApplication(),
                ModulePageConstant.Page.MODULE_NAVI_SELECT[0] + "-" + ModulePageConstant.Event.Navi.EVENT_NAVI_SELECT_SCROLL[0],
                ModulePageConstant.Page.MODULE_NAVI_SELECT[1] + "-" + ModulePageConstant.Event.Navi.EVENT_NAVI_SELECT_SCROLL[1]);
    }

    @Override
    public void onListWidget(String jsonObjectString) {
        try {
            // The list is replaced before the view changes page.
            JSONObject jsonObject = new JSONObject(jsonObjectString);
            poiInfoList = DuiUtils.Slot.jsonObject2PoiList(jsonObject);
            String page = jsonObject.optString("currentPage");
            // currentPage is 1-based, so "3" selects index 2. A missing or non-numeric value
            // throws NumberFormatException, which is caught, leaving the list replaced but the
            // page unchanged.
            int pageIndex = Integer.parseInt(page) - 1;
            selectPage(pageIndex);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogState(String sceneName) {
        super.onDialogState(sceneName);
        // Same guard as the voice-tip page, but here the animation goes through the view
        // interface.
        if (getView() != null && isViewInflate) {
            switch (sceneName) {
                case "avatar.speaking":
                    AILog.d(TAG, "is speaking");
                    getView().startAnimator("avatar.speaking");
                    break;
                case "avatar.listening":
                    AILog.d(TAG, "is listening");
                    getView().startAnimator("avatar.listening");
                    break;
                case "avatar.understanding":
                    AILog.d(TAG, "is understanding");
                    getView().startAnimator("avatar.understanding");
                    break;
            }
        }
    }

}
