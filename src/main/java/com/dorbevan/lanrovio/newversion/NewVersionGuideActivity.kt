/*
 * Shows a fixed series of guide images in a swipeable pager and shows an enter button only on the
 * last page. onCreate builds the step list, wraps it in NewVersionPageAdapter and attaches it to
 * the pager. It then registers a page listener that switches the button's visibility on each page
 * change. Both the enter button and the back image close the activity.
 */
package com.dorbevan.lanrovio.newversion

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import com.dorbevan.aibase.common.Logger
import com.dorbevan.lanrovio.R
import com.dorbevan.lanrovio.base.BaseActivity
import com.dorbevan.lanrovio.common.page.CommonSelectorView
import com.dorbevan.lanrovio.common.page.SelectorPagerIndicator
import com.dorbevan.lanrovio.common.page.PageCheckListener
import com.dorbevan.lanrovio.newversion.adapter.NewVersionPageAdapter
import com.dorbevan.lanrovio.newversion.step.VersionStep
import com.dorbevan.lanrovio.ui.MaterialImageView

class NewVersionGuideActivity:BaseActivity() {
    private var label = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_version_guide)
        val steps = buildGuideSteps()
        // The adapter is given 50 as itemsPerPage, 1 as maxRows and no shown-listener, but its
        // createPageView still draws exactly one step per position.
        val adapter = NewVersionPageAdapter(this, steps, 50, 1, null)
        findViewById<CommonSelectorView>(R.id.guidePager).setIndicatorStyle(SelectorPagerIndicator.SelectorPagerIndicatorStyle.NONE)
        findViewById<CommonSelectorView>(R.id.guidePager).setAdapter(adapter)
        findViewById<CommonSelectorView>(R.id.guidePager).setOnPageUserScrollerListener(object :
            PageCheckListener {
            override fun onPageChecked(index: Int, pageChanged: Boolean) {
                Logger.i("NewVersionGuideActivity", "index:$index  pageChanged:$pageChanged")
                // With the four steps built below, only index 3 makes the button visible; indices
                // 0 to 2 hide it. INVISIBLE rather than GONE keeps the button's space in the
                // layout.
                if (index == steps.size - 1) {
                    findViewById<Button>(R.id.btEnter).visibility = View.VISIBLE
                } else {
                    findViewById<Button>(R.id.btEnter).visibility = View.INVISIBLE
                }
            }
        })
        findViewById<Button>(R.id.btEnter).setOnClickListener { finish() }
        findViewById<MaterialImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    /**
     * List order is page order. The step labels run "1" to "4", every description is empty, and
     * only the drawable is used by the page view.
     */
    private fun buildGuideSteps(): ArrayList<VersionStep> {
        val steps = ArrayList<VersionStep>()
        steps.add(VersionStep("1", "", R.drawable.new_version_guide_1))
        steps.add(VersionStep("2", "", R.drawable.new_version_guide_2))
        steps.add(VersionStep("3", "", R.drawable.new_version_guide_3))
        steps.add(VersionStep("4", "", R.drawable.new_version_guide_4))
        return steps
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }

    /**
     * Returning false reports that the key event was not consumed here.
     */
    override fun handleKeyEvent(keyCode: Int, keyEvent: KeyEvent): Boolean {
        return false
    }

    companion object
}
