/*
 * Draws a speed badge on a layout that holds exactly one child ViewGroup. At the top is a coloured
 * circle with a white inner disc and the speed and unit text; below it a coloured rectangle ends
 * in a second circle at arcRect.bottom, forming a pill. startExpand and startCollapse animate
 * arcRect.bottom, the child's alpha and the child's layout height, with expandState blocking
 * repeated calls. Those animators are built in onSizeChanged, so the view must have been sized
 * first. setSpeed and setOverSpeed change the text and the colour and redraw.
 */
package com.dorbevan.lanrovio.navigation.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout

import com.blankj.utilcode.util.SizeUtils

//速度显示 view
class SpeedLayout : LinearLayout {
    /**
     * Captured on every layout; the animator listeners dereference it with !!, so they rely on
     * onLayout having run.
     */
    private var childGroup: ViewGroup? = null

    /**
     * Baseline computed in drawSpeedText and reused by drawUnitText, so the speed must be drawn
     * before the unit.
     */
    private var textY: Int = 0
    /**
     * Copied from the measured size in onSizeChanged; width is also the diameter of both end
     * circles.
     */
    private var width = 0
    private var height = 0

    private var speedText = "0"
    private var unitText = "km/h"
    private val normalColor = Color.parseColor("#3885fe")
    private val overSpeedColor = Color.parseColor("#FD0400")
    private val linearInterpolator by lazy { LinearInterpolator() }
    //入场动画时长
    private var animDuration = 0
    //圆弧空隙padding
    private var padding = 0
    private var paint = Paint()
    private val arcRect = RectF()
    private var initialColor = normalColor
    //单位字体大小
    private var unitTextSize = 0
    //数字字体大小
    private var speedTextSize = 0
    /**
     * Captured once in the constructor for the fixed text sizes; only the speed metrics are used,
     * for vertical centring.
     */
    private var unitFontMetrics: Paint.FontMetrics
    private var speedFontMetrics: Paint.FontMetrics
    private var speedTextBounds = Rect()
    private var unitTextBounds = Rect()

    private var overSpeed: Boolean = false
    /**
     * Each SpeedLayout keeps its own expand state.
     */
    private var expandState = COLLAPSE
    /**
     * Created in onSizeChanged; calling startExpand or startCollapse before the first size change
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var viewAlphaAnim: ValueAnimator
    private lateinit var expandAnim: ValueAnimator
    private lateinit var collapseAnim: ValueAnimator


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // A LinearLayout skips onDraw by default, so without this the badge would never be
        // painted.
        setWillNotDraw(false)
        animDuration = 300

        padding = SizeUtils.dp2px(6.0f)
        paint.isAntiAlias = true
        paint.color = Color.WHITE
        paint.strokeWidth = SizeUtils.dp2px(5.0f).toFloat()

        speedTextSize = SizeUtils.sp2px(26.0f)
        unitTextSize = SizeUtils.sp2px(10.0f)

        // The text size is switched to read each size's metrics, leaving the paint at the speed
        // size.
        paint.textSize = unitTextSize.toFloat()
        unitFontMetrics = paint.fontMetrics
        paint.textSize = speedTextSize.toFloat()
        speedFontMetrics = paint.fontMetrics
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        checkChildCount()
        // Places the child just below the top circle (y = width). For example, width 100 and child
        // height 60 give y 100..160.
        childGroup = getChildAt(0) as ViewGroup?
        childGroup?.layout(0, width, childGroup!!.measuredWidth, width + childGroup!!.measuredHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Adds room for the top circle and half a circle at the bottom; super's 100x60 becomes 100
        // wide and 100+60+50 = 210 tall.
        setMeasuredDimension(measuredWidth, measuredWidth + measuredHeight + measuredWidth / 2)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        width = measuredWidth
        height = measuredHeight

        checkChildCount()
        val childAt = getChildAt(0)
        // Starts collapsed: top and bottom are both width/2, so the rectangle is empty and the
        // right cap coincides with the left cap.
        arcRect.apply {
            left = 0f
            top = 0f + width / 2
            right = width.toFloat()
            bottom = width / 2f
        }

        //透明度动画
        viewAlphaAnim = ValueAnimator().apply {
            setFloatValues(0f, 1f)
            duration = animDuration.toLong()
            interpolator = linearInterpolator
            addUpdateListener { childGroup!!.alpha = it.animatedValue as Float }
        }

        //展开动画
        expandAnim = ValueAnimator.ofFloat(width.toFloat(), childAt.measuredHeight + width / 4f + width.toFloat() / 2).apply {
            duration = animDuration.toLong()
            interpolator = AccelerateInterpolator()
            addUpdateListener {
                arcRect.bottom = it.animatedValue as Float
                invalidate() //回调绘制
            }
        }

        //折叠动画
        collapseAnim = ValueAnimator.ofFloat(childAt.measuredHeight + width / 4f + width.toFloat() / 2, width / 2f).apply {
            duration = animDuration.toLong()
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                arcRect.bottom = it.animatedValue as Float
                invalidate()
            }
        }

        //添加动画开始监听,将需要的ViewGroup设置为可见
        expandAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                with(childGroup!!) {
                    for (i in 0 until childCount) {
                        val childAt = getChildAt(i)
                        childAt.visibility = this@SpeedLayout.visibility
                    }
                }
            }
        })

        // A second update listener relayouts the child so its bottom follows the animated value;
        // for width 100 and value 120, it spans y 100..220.
        expandAnim.addUpdateListener {
            val value = it.animatedValue as Float
            Log.d(TAG, "expandAnim:$value")
            childGroup?.layout(0, width, childGroup!!.measuredWidth, width + value.toInt())
        }

    }


    /**
     * Paint order matters: rectangle and caps first, then the white disc over the top cap, which
     * leaves a coloured ring padding/2 thick, then text on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //色块
        paint.color = bgColor
        canvas?.drawRect(arcRect, paint)
        //左侧盖
        drawLeftCap(canvas)
        //右侧盖
        drawRightCap(canvas)
        //画白点
        drawWhiteDot(canvas)
        //绘制速度
        drawSpeedText(canvas)
        //绘制单位
        drawUnitText(canvas)
    }

    private fun drawLeftCap(canvas: Canvas?) {
        with(paint) {
            color = bgColor
        }
        canvas?.drawCircle(width / 2f, width / 2f, width / 2f, paint)
    }

    private fun drawWhiteDot(canvas: Canvas?) {
        with(paint) {
            color = Color.WHITE
        }
        canvas?.drawCircle(width / 2f, width / 2f, (width - padding) / 2f, paint)
    }

    private fun drawRightCap(canvas: Canvas?) {
        with(paint) {
            color = bgColor
        }
        canvas?.drawCircle(width / 2f, arcRect.bottom, width / 2f, paint)
    }

    private fun drawSpeedText(canvas: Canvas?) {
        with(paint) {
            color = bgColor
            isFakeBoldText = true
            textSize = speedTextSize.toFloat()
        }
        paint.getTextBounds(speedText, 0, speedText.length, speedTextBounds)
        // Centres the text horizontally, nudged left by padding/4.
        val left = measuredWidth / 2f - speedTextBounds.width() / 2f - padding / 4f
        // -(top+bottom)/2 centres the glyph box on the circle centre width/2, then padding/1.5
        // shifts it down; the speed is drawn at textY minus height/2.5, and the unit sits below at
        // textY plus its height.
        textY = (width / 2f - speedFontMetrics.top / 2f - speedFontMetrics.bottom / 2f + padding / 1.5).toInt()
        canvas?.drawText(speedText, left, textY - speedTextBounds.height() / 2.5f, paint)

    }

    private fun drawUnitText(canvas: Canvas?) {
        with(paint) {
            color = bgColor
            textSize = unitTextSize.toFloat()
        }
        paint.getTextBounds(unitText, 0, unitText.length, unitTextBounds)
        val left = (measuredWidth - padding / 4f - unitTextBounds.width()) / 2f
        val top = textY + unitTextBounds.height() - padding / 4f
        canvas?.drawText(unitText, left, top, paint)
    }

    /**
     * Red while over speed, blue otherwise.
     */
    private val bgColor get() = if (overSpeed) overSpeedColor else normalColor

    //扩展
    fun startExpand() {
        // Returns early when already expanded, so a repeated call does not restart the animations.
        if (expandState == EXPAND) {
            return
        }
        expandAnim.start()
        viewAlphaAnim.start()
        showChildren()
        expandState = EXPAND
    }

    //收缩
    fun startCollapse() {
        if (expandState == COLLAPSE) {
            return
        }
        collapseAnim.start()
        // Reverses the alpha animation to fade the child out from its current value.
        viewAlphaAnim.reverse()
        hideChildren()
        expandState = COLLAPSE

    }



    fun setSpeed(speed: Int) {
        // Zero and negative speeds are both shown as "0".
        this.speedText = if (speed <= 0) "0" else speed.toString()
        invalidate()
    }

    fun setOverSpeed(overSpeed: Boolean) {
        this.overSpeed = overSpeed
        invalidate()
    }

    private fun hideChildren() {
        if (childGroup != null && childGroup?.childCount!! > 0) {
            return
        }

        Log.d(TAG, "hideChildren childCount:${childGroup?.childCount}")
    }


    private fun showChildren() {
        if (childGroup != null && childGroup?.childCount!! > 0) {
            return
        }
        Log.d(TAG, "showChildren childCount:${childGroup?.childCount}")
    }

    /*校验子view的个数*/
    private fun checkChildCount() {
        // Both onLayout and onSizeChanged call this, so any child count other than one throws at
        // layout or resize.
        if (0 == childCount) {
            throw RuntimeException("You must add at least one child view")
        } else if (1 != childCount) {
            throw RuntimeException("Only one child view is allowed")
        }
    }

    companion object {
        val TAG = "SpeedLayout"

        private const val COLLAPSE = 0

        private const val EXPAND = 1


    }
}
