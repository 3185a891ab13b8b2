package com.fennolio.citizen.custom

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Draws the drawable as a line under every row of a vertical list except the last. The line is
 * as thick as the drawable's intrinsic height (at least one pixel) and spans the list's width
 * inside its padding.
 */
open class DividerItemDecoration(private val drawable: Drawable) : RecyclerView.ItemDecoration() {

    /**
     * Left and right insets of the line, in pixels.
     */
    protected open val insetStart: Int = 0
    protected open val insetEnd: Int = 0

    private val thickness: Int
        get() = Math.max(1, drawable.intrinsicHeight)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.set(0, 0, 0, 0)
        } else {
            outRect.set(0, 0, 0, thickness)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + insetStart
        val right = parent.width - parent.paddingRight - insetEnd
        if (right <= left) return
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= count - 1) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + params.bottomMargin + Math.round(child.translationY)
            drawable.setBounds(left, top, right, top + thickness)
            drawable.draw(canvas)
        }
    }
}
