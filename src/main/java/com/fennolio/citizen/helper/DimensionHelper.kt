package com.fennolio.citizen.helper

import android.content.Context
import android.util.TypedValue

/**
 * Turns density-independent sizes into pixels for the screen the context belongs to.
 */
object DimensionHelper {

    /**
     * For example, 20dp on a 2x screen gives 40f. Callers round the result with toInt().
     */
    fun convertDpToPixel(context: Context, dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }

    fun convertDpToPixel(context: Context, dp: Int): Float {
        return convertDpToPixel(context, dp.toFloat())
    }
}
