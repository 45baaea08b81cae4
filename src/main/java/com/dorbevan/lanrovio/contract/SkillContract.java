/*
 * Declares SkillView's callbacks: a page of skills with hasMore and needClearData flags,
 * categories keyed by integer, the selected category position, and separate loading, refreshing
 * and load-more states, plus hiding the loading view; SkillPresenter is empty.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.VoiceView;
import com.dorbevan.lanrovio.bean.SkillCateInfo;
import com.dorbevan.lanrovio.bean.SkillInfo;

import java.util.List;
import java.util.Map;

public class SkillContract {
    public interface SkillView extends VoiceView<SkillPresenter> {

        void hideLoadingView();

        void showSkills(List<SkillInfo> skillInfoList, boolean hasMore, boolean needClearData);

        void showCategories(Map<Integer, SkillCateInfo> cateInfoMap);

        void setLoadingState(boolean isLoading);

        void showSelectedCategory(int position);

        void setRefreshing(boolean isRefreshing);

        void setLoadMore(boolean isLoadingMore);
    }

    public interface SkillPresenter {

    }

}
