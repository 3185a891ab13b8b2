package com.fennolio.citizen.custom

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RatingBar

/**
 * A star rating bar that only shows a rating. Touches don't change it; a tap is a click instead,
 * so the screen around it can react with setOnClickListener.
 */
class AmiMaterialRatingBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.ratingBarStyle
) : RatingBar(context, attrs, defStyleAttr) {

    init {
        setIsIndicator(true)
        isClickable = true
    }

    /**
     * A RatingBar that is an indicator ignores touches altogether, so the tap is turned into a
     * click here. A touch that leaves the bar before it is lifted is no click.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isIndicator) return super.onTouchEvent(event)
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> isPressed = true
            MotionEvent.ACTION_MOVE -> {
                val inside = event.x >= 0 && event.x < width && event.y >= 0 && event.y < height
                if (!inside) isPressed = false
            }
            MotionEvent.ACTION_UP -> {
                if (isPressed) {
                    isPressed = false
                    performClick()
                }
            }
            MotionEvent.ACTION_CANCEL -> isPressed = false
        }
        return true
    }
}
