package com.fennolio.citizen.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

/**
 * A star rating bar the user sets by touch. It rates in whole stars unless the layout gives
 * android:stepSize, and reports every change to its OnRatingBarChangeListener.
 */
class AmiRatingBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.ratingBarStyle
) : RatingBar(context, attrs, defStyleAttr) {

    init {
        if (attrs?.getAttributeValue(ANDROID_NAMESPACE, "stepSize") == null) stepSize = 1f
    }

    /**
     * Changes made by touch come with fromUser true; changes made through rating with false.
     * Null removes the listener.
     */
    fun setOnRatingBarChangeListener(listener: OnRatingBarChangeListener?) {
        if (listener == null) {
            super.setOnRatingBarChangeListener(null as RatingBar.OnRatingBarChangeListener?)
        } else {
            super.setOnRatingBarChangeListener(RatingBar.OnRatingBarChangeListener { _, rating, fromUser ->
                listener.onRatingChanged(this, rating, fromUser)
            })
        }
    }

    interface OnRatingBarChangeListener {
        fun onRatingChanged(simpleRatingBar: AmiRatingBar, rating: Float, fromUser: Boolean)
    }

    companion object {
        private const val ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android"
    }
}
