package com.fennolio.citizen.custom

import android.graphics.drawable.Drawable

/**
 * A DividerItemDecoration whose line stops the given number of pixels short of both sides of the
 * list.
 */
class DividerItemDecorationMargin(drawable: Drawable, private val margin: Int) : DividerItemDecoration(drawable) {

    override val insetStart: Int
        get() = margin

    override val insetEnd: Int
        get() = margin
}
