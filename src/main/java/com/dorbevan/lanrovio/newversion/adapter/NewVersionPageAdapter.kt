/*
 * Adapts a list of VersionStep to the shared selector pager. The constructor passes the list and
 * paging settings to setData, and each page view is built from the step at its position.
 */
package com.dorbevan.lanrovio.newversion.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.dorbevan.lanrovio.common.page.adapter.CommonSelectorPagerAdapter
import com.dorbevan.lanrovio.common.page.PageShownListener
import com.dorbevan.lanrovio.newversion.step.VersionStep

class NewVersionPageAdapter(
    private val context: Context,
    private val dataList: List<VersionStep>,
    itemsPerPage: Int,
    maxRows: Int,
    listener: PageShownListener?
) : CommonSelectorPagerAdapter<VersionStep>() {
    init {
        setData(
            dataList,
            itemsPerPage,
            maxRows,
            listener
        )
    }

    /**
     * The `data` argument is ignored. The step comes from dataList[position], so position must be
     * below dataList.size.
     */
    override fun createPageView(
        parent: ViewGroup?,
        position: Int,
        data: MutableList<VersionStep?>?
    ): View {
        val view = NewVersionGuidePageView(context)
        view.addStep(dataList[position])
        return view
    }
}
