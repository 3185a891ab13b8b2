// STAND-IN for com.wang.avi.AVLoadingIndicatorView (the AVLoadingIndicatorView library), which no
// registry here serves. Small working replacement written from the app's callers (base/fragment/
// PullFragment.kt, screens/facilities/FacilitiesFragment.kt and the layouts): a View drawing a
// rotating arc in the theme's accent colour; each frame asks for the next one only while the
// view is shown, so a hidden or detached indicator does no work.
package com.wang.avi

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.SystemClock
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

open class AVLoadingIndicatorView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = context.resources.displayMetrics.density
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 3 * density
        color = accentColor(context)
    }
    private val bounds = RectF()

    /** Shows the indicator (visibility VISIBLE). */
    fun show() {
        visibility = VISIBLE
    }

    /** Hides the indicator (visibility GONE). */
    fun hide() {
        visibility = GONE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (DEFAULT_SIZE_DP * density).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val side = Math.min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        if (side <= 0f) return
        val inset = arcPaint.strokeWidth / 2
        val left = paddingLeft + (width - paddingLeft - paddingRight - side) / 2 + inset
        val top = paddingTop + (height - paddingTop - paddingBottom - side) / 2 + inset
        bounds.set(left, top, left + side - 2 * inset, top + side - 2 * inset)
        // One turn per ROTATION_MS, taken from the clock so the speed does not depend on frame rate.
        val angle = (SystemClock.uptimeMillis() % ROTATION_MS) * 360f / ROTATION_MS
        canvas.drawArc(bounds, angle, SWEEP_DEGREES, false, arcPaint)
        if (isShown) postInvalidateOnAnimation()
    }

    companion object {
        private const val DEFAULT_SIZE_DP = 32
        private const val ROTATION_MS = 1000L
        private const val SWEEP_DEGREES = 270f

        private fun accentColor(context: Context): Int {
            val value = TypedValue()
            return if (context.theme.resolveAttribute(android.R.attr.colorAccent, value, true) &&
                    value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                value.data
            } else {
                Color.GRAY
            }
        }
    }
}
