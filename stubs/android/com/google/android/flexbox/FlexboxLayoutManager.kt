// STAND-IN for the FlexboxLayout library (com.google.android.flexbox), which no registry here serves
// for the support-library RecyclerView. Small working replacement written from the app's callers
// (screens/rating and screens/landlord/rating, RatingFragment and RatingItem).
package com.google.android.flexbox

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.support.v7.widget.RecyclerView

/**
 * A RecyclerView.LayoutManager that places items left to right in rows (right to left for
 * ROW_REVERSE), starting a new row when the next item does not fit (with FlexWrap.WRAP). Leftover
 * width in a row is shared among its items by flexGrow; each item sits across its row by its
 * alignSelf, or the manager's alignItems. The list scrolls vertically. Every item is laid out (no
 * recycling of off-screen rows), which suits the short lists it is used for.
 */
open class FlexboxLayoutManager(context: Context) : RecyclerView.LayoutManager() {

    var flexDirection: Int = FlexDirection.ROW
        set(value) {
            require(value == FlexDirection.ROW || value == FlexDirection.ROW_REVERSE) { "unsupported flexDirection: $value" }
            if (field != value) { field = value; requestLayout() }
        }

    var flexWrap: Int = FlexWrap.NOWRAP
        set(value) {
            require(value == FlexWrap.NOWRAP || value == FlexWrap.WRAP) { "unsupported flexWrap: $value" }
            if (field != value) { field = value; requestLayout() }
        }

    var alignItems: Int = AlignItems.STRETCH
        set(value) {
            require(isAlignment(value)) { "unsupported alignItems: $value" }
            if (field != value) { field = value; requestLayout() }
        }

    private var scrollOffset = 0
    private var contentHeight = 0

    /** Per-item flex settings; items of a FlexboxLayoutManager get these as their layout params. */
    open class LayoutParams : RecyclerView.LayoutParams {
        /** Share of the row's leftover width this item takes (0: none). */
        var flexGrow: Float = 0f
        /** This item's cross-axis alignment (AlignSelf.AUTO: the manager's alignItems). */
        var alignSelf: Int = AlignSelf.AUTO

        constructor(width: Int, height: Int) : super(width, height)
        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
        constructor(source: ViewGroup.LayoutParams) : super(source)
        constructor(source: ViewGroup.MarginLayoutParams) : super(source)
        constructor(source: RecyclerView.LayoutParams) : super(source)
        constructor(source: LayoutParams) : super(source as RecyclerView.LayoutParams) {
            flexGrow = source.flexGrow
            alignSelf = source.alignSelf
        }
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
            LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(c: Context, attrs: AttributeSet): RecyclerView.LayoutParams = LayoutParams(c, attrs)

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams = when (lp) {
        is LayoutParams -> LayoutParams(lp)
        is RecyclerView.LayoutParams -> LayoutParams(lp)
        is ViewGroup.MarginLayoutParams -> LayoutParams(lp)
        else -> LayoutParams(lp)
    }

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean = lp is LayoutParams

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun canScrollVertically(): Boolean = true

    private class Item(val view: View, val lp: LayoutParams) {
        var mainSize = 0   // decorated width plus margins
        var crossSize = 0  // decorated height plus margins
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val count = state.itemCount
        if (count == 0) {
            scrollOffset = 0
            contentHeight = 0
            return
        }
        val available = Math.max(0, width - paddingLeft - paddingRight)

        // 1. measure every item and break them into rows
        val rows = ArrayList<ArrayList<Item>>()
        var row = ArrayList<Item>()
        var used = 0
        for (position in 0 until count) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val item = Item(view, view.layoutParams as LayoutParams)
            measureSizes(item)
            if (flexWrap == FlexWrap.WRAP && row.isNotEmpty() && used + item.mainSize > available) {
                rows.add(row)
                row = ArrayList()
                used = 0
            }
            row.add(item)
            used += item.mainSize
        }
        rows.add(row)

        // 2. share leftover width by flexGrow, stretch, then place each row
        var top = paddingTop
        for (line in rows) {
            grow(line, available)
            var lineHeight = line.maxOf { it.crossSize }
            for (item in line) {
                if (alignmentOf(item) == AlignItems.STRETCH && item.lp.height == ViewGroup.LayoutParams.WRAP_CONTENT &&
                        item.crossSize < lineHeight) {
                    remeasure(item, item.view.measuredWidth, heightExactly(item, lineHeight))
                }
            }
            lineHeight = line.maxOf { it.crossSize }
            var x = if (flexDirection == FlexDirection.ROW_REVERSE) paddingLeft + available else paddingLeft
            for (item in line) {
                val y = top + when (alignmentOf(item)) {
                    AlignItems.FLEX_END -> lineHeight - item.crossSize
                    AlignItems.CENTER -> (lineHeight - item.crossSize) / 2
                    else -> 0
                }
                val left: Int
                if (flexDirection == FlexDirection.ROW_REVERSE) {
                    left = x - item.mainSize
                    x = left
                } else {
                    left = x
                    x += item.mainSize
                }
                layoutDecoratedWithMargins(item.view, left, y - scrollOffset,
                        left + item.mainSize, y + item.crossSize - scrollOffset)
            }
            top += lineHeight
        }
        contentHeight = top + paddingBottom - paddingTop

        // 3. keep the scroll position inside the new content
        val fixed = clampOffset(scrollOffset)
        if (fixed != scrollOffset) {
            offsetChildrenVertical(scrollOffset - fixed)
            scrollOffset = fixed
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (childCount == 0) return 0
        val target = clampOffset(scrollOffset + dy)
        val moved = target - scrollOffset
        if (moved != 0) {
            offsetChildrenVertical(-moved)
            scrollOffset = target
        }
        return moved
    }

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int = scrollOffset

    override fun computeVerticalScrollRange(state: RecyclerView.State): Int = contentHeight

    override fun computeVerticalScrollExtent(state: RecyclerView.State): Int =
            Math.max(0, height - paddingTop - paddingBottom)

    private fun clampOffset(offset: Int): Int {
        val visible = height - paddingTop - paddingBottom
        val max = if (visible > 0) Math.max(0, contentHeight - visible) else 0
        return Math.min(Math.max(0, offset), max)
    }

    private fun isAlignment(value: Int): Boolean = value == AlignItems.FLEX_START || value == AlignItems.FLEX_END ||
            value == AlignItems.CENTER || value == AlignItems.STRETCH

    private fun alignmentOf(item: Item): Int =
            if (isAlignment(item.lp.alignSelf)) item.lp.alignSelf else alignItems

    private fun measureSizes(item: Item) {
        item.mainSize = getDecoratedMeasuredWidth(item.view) + item.lp.leftMargin + item.lp.rightMargin
        item.crossSize = getDecoratedMeasuredHeight(item.view) + item.lp.topMargin + item.lp.bottomMargin
    }

    /** Gives each item of the row its flexGrow share of the width the row leaves free. */
    private fun grow(line: List<Item>, available: Int) {
        val free = available - line.sumOf { it.mainSize }
        val totalGrow = line.sumOf { Math.max(0f, it.lp.flexGrow).toDouble() }
        if (free <= 0 || totalGrow <= 0.0) return
        var left = free
        val growing = line.filter { it.lp.flexGrow > 0f }
        for ((index, item) in growing.withIndex()) {
            // The last growing item takes what rounding left over, so the row ends flush.
            val extra = if (index == growing.size - 1) left else (free * item.lp.flexGrow / totalGrow).toInt()
            left -= extra
            val heightSpec = if (item.lp.height >= 0) {
                View.MeasureSpec.makeMeasureSpec(item.lp.height, View.MeasureSpec.EXACTLY)
            } else {
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            }
            remeasure(item, item.view.measuredWidth + extra, heightSpec)
        }
    }

    private fun heightExactly(item: Item, lineHeight: Int): Int {
        val insets = getDecoratedMeasuredHeight(item.view) - item.view.measuredHeight
        val height = lineHeight - item.lp.topMargin - item.lp.bottomMargin - insets
        return View.MeasureSpec.makeMeasureSpec(Math.max(0, height), View.MeasureSpec.EXACTLY)
    }

    private fun remeasure(item: Item, width: Int, heightSpec: Int) {
        item.view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, width), View.MeasureSpec.EXACTLY), heightSpec)
        measureSizes(item)
    }
}
