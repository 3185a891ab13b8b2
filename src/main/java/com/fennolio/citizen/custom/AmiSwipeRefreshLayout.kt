package com.fennolio.citizen.custom

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import com.fennolio.citizen.helper.DimensionHelper

/**
 * Pull-down-to-refresh and push-up-to-load-more around one scrolling child (the target, usually a
 * RecyclerView declared inside this layout in XML).
 *
 * A header view set with setHeaderView slides in above the target when the user drags down while
 * the target is at its top; a footer view set with setFooterView slides in below it when the user
 * drags up while the target is at its bottom. Dragging past the header's (footer's) height and
 * releasing starts a refresh (load-more): the view stays shown and the listener's onRefresh
 * (onLoadMore) runs. isRefreshing = false and setLoadMore(false) hide them again. Each direction
 * works only while both its view and its listener are set.
 */
class AmiSwipeRefreshLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    interface OnPullRefreshListener {
        /** The user released the header past its height: reload, then set isRefreshing = false. */
        fun onRefresh()

        /** The header is shown this many pixels while the user drags. */
        fun onPullDistance(distance: Int)

        /** True once releasing would refresh, false again when dragged back; false at each drag start. */
        fun onPullEnable(enable: Boolean)
    }

    interface OnPushLoadMoreListener {
        /** The user released the footer past its height: load more, then call setLoadMore(false). */
        fun onLoadMore()

        /** The footer is shown this many pixels while the user drags. */
        fun onPushDistance(distance: Int)

        /** True once releasing would load more, false again when dragged back; false at each drag start. */
        fun onPushEnable(enable: Boolean)
    }

    private var mTarget: View? = null
    private var mHeaderView: View? = null
    private var mFooterView: View? = null
    private var mPullRefreshListener: OnPullRefreshListener? = null
    private var mPushLoadMoreListener: OnPushLoadMoreListener? = null
    private var mTargetScrollWithLayout = true

    /** How many pixels of the header (footer) are shown. */
    private var mPullOffset = 0
    private var mPushOffset = 0

    private var mRefreshing = false
    private var mLoadingMore = false

    private var mDragMode = DRAG_NONE
    private var mInitialDownY = 0f
    private var mInitialDragY = 0f
    private var mDragStartOffset = 0
    private var mEnableReported = false

    private var mPullAnimator: ValueAnimator? = null
    private var mPushAnimator: ValueAnimator? = null

    private val mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val mDefaultDistance = DimensionHelper.convertDpToPixel(context, DEFAULT_DISTANCE_DP).toInt()

    /**
     * True while the header is held open for a refresh. Setting it shows or hides the header
     * without calling onRefresh.
     */
    var isRefreshing: Boolean
        get() = mRefreshing
        set(refreshing) {
            if (mRefreshing == refreshing) return
            mRefreshing = refreshing
            animatePullTo(if (refreshing) headerHeight() else 0)
        }

    /**
     * Shows (true) or hides (false) the footer as loading, without calling onLoadMore.
     */
    fun setLoadMore(loadMore: Boolean) {
        if (mLoadingMore == loadMore) return
        mLoadingMore = loadMore
        animatePushTo(if (loadMore) footerHeight() else 0)
    }

    /**
     * With true the target moves down (up) with the header (footer); with false they slide over it.
     */
    fun setTargetScrollWithLayout(targetScrollWithLayout: Boolean) {
        mTargetScrollWithLayout = targetScrollWithLayout
        requestLayout()
    }

    /**
     * Replaces the header; the view is laid out as wide as this layout and as tall as its content.
     */
    fun setHeaderView(view: View) {
        mHeaderView?.let { removeView(it) }
        mHeaderView = view
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setFooterView(view: View) {
        mFooterView?.let { removeView(it) }
        mFooterView = view
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setOnPullRefreshListener(listener: OnPullRefreshListener) {
        mPullRefreshListener = listener
    }

    fun setOnPushLoadMoreListener(listener: OnPushLoadMoreListener) {
        mPushLoadMoreListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        )
        ensureTarget()
        val width = Math.max(0, measuredWidth - paddingLeft - paddingRight)
        val height = Math.max(0, measuredHeight - paddingTop - paddingBottom)
        mTarget?.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        mHeaderView?.let { measureEdgeView(it, width) }
        mFooterView?.let { measureEdgeView(it, width) }
    }

    private fun measureEdgeView(view: View, width: Int) {
        val lpHeight = view.layoutParams?.height ?: LayoutParams.WRAP_CONTENT
        val heightSpec = if (lpHeight > 0) MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
        else MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        ensureTarget()
        // A refresh or load-more set before the first measure holds its view fully open.
        if (mDragMode == DRAG_NONE) {
            if (mRefreshing && mPullAnimator?.isRunning != true) mPullOffset = headerHeight()
            if (mLoadingMore && mPushAnimator?.isRunning != true) mPushOffset = footerHeight()
        }
        layoutChildren()
    }

    private fun layoutChildren() {
        val left = paddingLeft
        val top = paddingTop
        val width = Math.max(0, measuredWidth - paddingLeft - paddingRight)
        val height = Math.max(0, measuredHeight - paddingTop - paddingBottom)
        val shift = if (mTargetScrollWithLayout) mPullOffset - mPushOffset else 0
        mTarget?.layout(left, top + shift, left + width, top + shift + height)
        mHeaderView?.let {
            it.layout(left, top + mPullOffset - it.measuredHeight, left + width, top + mPullOffset)
        }
        mFooterView?.let {
            val footerTop = top + height - mPushOffset
            it.layout(left, footerTop, left + width, footerTop + it.measuredHeight)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        ensureTarget()
        if (!isEnabled) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mInitialDownY = ev.y
                mDragMode = DRAG_NONE
            }
            MotionEvent.ACTION_MOVE -> if (mDragMode == DRAG_NONE) startDragIfNeeded(ev.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> mDragMode = DRAG_NONE
        }
        return mDragMode != DRAG_NONE
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mInitialDownY = ev.y
                mDragMode = DRAG_NONE
            }
            MotionEvent.ACTION_MOVE -> {
                if (mDragMode == DRAG_NONE) startDragIfNeeded(ev.y)
                when (mDragMode) {
                    DRAG_PULL -> updatePull(Math.max(0, (mDragStartOffset + (ev.y - mInitialDragY) * DRAG_RATE).toInt()))
                    DRAG_PUSH -> updatePush(Math.max(0, (mDragStartOffset + (mInitialDragY - ev.y) * DRAG_RATE).toInt()))
                }
            }
            MotionEvent.ACTION_UP -> finishDrag(true)
            MotionEvent.ACTION_CANCEL -> finishDrag(false)
        }
        return true
    }

    private fun startDragIfNeeded(y: Float) {
        val dy = y - mInitialDownY
        if (dy > mTouchSlop && canPull()) {
            mDragMode = DRAG_PULL
            mInitialDragY = mInitialDownY + mTouchSlop
            mPullAnimator?.cancel()
            mDragStartOffset = mPullOffset
            mEnableReported = false
            mPullRefreshListener?.onPullEnable(false)
        } else if (dy < -mTouchSlop && canPush()) {
            mDragMode = DRAG_PUSH
            mInitialDragY = mInitialDownY - mTouchSlop
            mPushAnimator?.cancel()
            mDragStartOffset = mPushOffset
            mEnableReported = false
            mPushLoadMoreListener?.onPushEnable(false)
        }
    }

    private fun canPull(): Boolean = mHeaderView != null && mPullRefreshListener != null &&
            !mRefreshing && !mLoadingMore && mTarget?.canScrollVertically(-1) != true

    private fun canPush(): Boolean = mFooterView != null && mPushLoadMoreListener != null &&
            !mRefreshing && !mLoadingMore && mTarget?.canScrollVertically(1) != true

    private fun updatePull(offset: Int) {
        val threshold = pullThreshold()
        setPullOffset(Math.min(offset, threshold * MAX_DRAG_FACTOR))
        mPullRefreshListener?.onPullDistance(mPullOffset)
        val enable = mPullOffset >= threshold
        if (enable != mEnableReported) {
            mEnableReported = enable
            mPullRefreshListener?.onPullEnable(enable)
        }
    }

    private fun updatePush(offset: Int) {
        val threshold = pushThreshold()
        setPushOffset(Math.min(offset, threshold * MAX_DRAG_FACTOR))
        mPushLoadMoreListener?.onPushDistance(mPushOffset)
        val enable = mPushOffset >= threshold
        if (enable != mEnableReported) {
            mEnableReported = enable
            mPushLoadMoreListener?.onPushEnable(enable)
        }
    }

    /**
     * Releasing past the threshold starts the refresh (load-more); anything else, or a cancelled
     * gesture, lets the view slide back.
     */
    private fun finishDrag(released: Boolean) {
        val mode = mDragMode
        mDragMode = DRAG_NONE
        when (mode) {
            DRAG_PULL -> if (released && mPullOffset >= pullThreshold()) {
                mRefreshing = true
                animatePullTo(headerHeight())
                mPullRefreshListener?.onRefresh()
            } else {
                animatePullTo(0)
            }
            DRAG_PUSH -> if (released && mPushOffset >= pushThreshold()) {
                mLoadingMore = true
                animatePushTo(footerHeight())
                mPushLoadMoreListener?.onLoadMore()
            } else {
                animatePushTo(0)
            }
        }
    }

    private fun animatePullTo(offset: Int) {
        mPullAnimator?.cancel()
        if (mPullOffset == offset) return
        mPullAnimator = ValueAnimator.ofInt(mPullOffset, offset).apply {
            duration = ANIMATION_DURATION
            addUpdateListener { setPullOffset(it.animatedValue as Int) }
            start()
        }
    }

    private fun animatePushTo(offset: Int) {
        mPushAnimator?.cancel()
        if (mPushOffset == offset) return
        mPushAnimator = ValueAnimator.ofInt(mPushOffset, offset).apply {
            duration = ANIMATION_DURATION
            addUpdateListener { setPushOffset(it.animatedValue as Int) }
            start()
        }
    }

    private fun setPullOffset(offset: Int) {
        mPullOffset = offset
        layoutChildren()
        invalidate()
    }

    private fun setPushOffset(offset: Int) {
        mPushOffset = offset
        layoutChildren()
        invalidate()
    }

    private fun headerHeight(): Int = mHeaderView?.measuredHeight ?: 0

    private fun footerHeight(): Int = mFooterView?.measuredHeight ?: 0

    /** The distance to drag before releasing refreshes: the header's height, or 64dp before it is measured. */
    private fun pullThreshold(): Int = headerHeight().takeIf { it > 0 } ?: mDefaultDistance

    private fun pushThreshold(): Int = footerHeight().takeIf { it > 0 } ?: mDefaultDistance

    /**
     * The target is the first child that is neither the header nor the footer.
     */
    private fun ensureTarget() {
        if (mTarget != null && mTarget?.parent === this) return
        mTarget = null
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child !== mHeaderView && child !== mFooterView) {
                mTarget = child
                return
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Jumps to the end so a view is never left half shown.
        mPullAnimator?.end()
        mPushAnimator?.end()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val DRAG_NONE = 0
        private const val DRAG_PULL = 1
        private const val DRAG_PUSH = 2

        /** The view follows the finger at half its speed. */
        private const val DRAG_RATE = 0.5f
        /** The view can be dragged to twice its threshold. */
        private const val MAX_DRAG_FACTOR = 2
        private const val DEFAULT_DISTANCE_DP = 64f
        private const val ANIMATION_DURATION = 200L
    }
}
