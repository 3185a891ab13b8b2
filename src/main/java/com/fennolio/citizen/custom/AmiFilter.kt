/*
 * A compound filter control lays out a single-line label at the start and a drop-down arrow at the
 * end, then skins both with one of six looks chosen by a style string read from XML attributes.
 * The style string is read once in init and shared by initNormalStyle and initHighlight. The
 * container, label and arrow all report to the same onTouch. Pressing swaps in a dark highlight,
 * and releasing or cancelling restores the normal look, each after a 100 ms delay through the
 * view's handler. A release also notifies the Callback registered with setOnTapFilter.
 */
package com.fennolio.citizen.custom

import android.content.Context
import android.content.res.TypedArray
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.helper.DimensionHelper

class AmiFilter @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), View.OnTouchListener{

    /**
     * Stays null until setOnTapFilter is called; onTouch calls it only when set, so an unset
     * callback makes a tap change colours only.
     */
    private var mCallback: Callback? = null

    private var mTextView: TextView? = null
    private var mImageView: ImageView? = null

    /**
     * Set once from the typed array and never changed afterwards; a null or unmatched value takes
     * the else branches of both style methods.
     */
    private var mStyle: String? = null

    init {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.AmiFilter, defStyleAttr, 0)

        mTextView = TextView(context)
        // Index 1 of the AmiFilter styleable gives the starting label text, which initTitle can
        // later replace.
        mTextView?.text = typedArray.getString(1)
        mImageView = ImageView(context)
        // A generated id is needed because the label's LEFT_OF rule refers to the arrow by id.
        mImageView?.id = View.generateViewId()
        val textParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        textParams.addRule(ALIGN_PARENT_START, TRUE)
        textParams.addRule(RelativeLayout.LEFT_OF, mImageView!!.id)
        // The 20dp end margin, together with maxLines 1 and END ellipsizing, cuts a long title
        // with an ellipsis before it reaches the arrow.
        textParams.marginEnd = DimensionHelper.convertDpToPixel(context, 20F).toInt()
        mTextView?.layoutParams = textParams
        mTextView?.maxLines  = 1
        mTextView?.ellipsize = TextUtils.TruncateAt.END
        mTextView?.gravity   = Gravity.CENTER_VERTICAL
        mTextView?.isClickable = true

        val arrowParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        arrowParams.addRule(ALIGN_PARENT_END, TRUE)
        arrowParams.addRule(CENTER_VERTICAL, TRUE)
        mImageView?.layoutParams = arrowParams
        mImageView?.isClickable  = true

        isClickable  = true
        gravity      = Gravity.CENTER_VERTICAL
        // The arguments run left, top, right, bottom, so the start side gets 15dp and the other
        // three sides get 10dp.
        setPadding(DimensionHelper.convertDpToPixel(context, 15F).toInt(),
            DimensionHelper.convertDpToPixel(context, 10F).toInt(),
            DimensionHelper.convertDpToPixel(context, 10F).toInt(),
            DimensionHelper.convertDpToPixel(context, 10F).toInt())

        addView(mTextView)
        addView(mImageView)

        // The style string must be read before recycle, because the typed array cannot be used
        // afterwards.
        mStyle = typedArray.getString(0)
        typedArray.recycle()

        // Runs only after both children exist and mStyle is set, since it colours the label, picks
        // the arrow and reads the style.
        initNormalStyle()

        // Both children are clickable, so touches that land on them go to their own listeners;
        // giving all three the same listener sends every press to onTouch.
        setOnTouchListener(this)
        mTextView?.setOnTouchListener(this)
        mImageView?.setOnTouchListener(this)
    }

    fun initTitle(title: String){
        mTextView?.text = title
    }

    @Suppress("DEPRECATION")
    private fun initNormalStyle(){
        // Each pair shares a text colour and arrow, and the inner when picks the square or round
        // background; for example "round_light" gives colorLight text and bg_filter_round_light.
        if (mStyle.equals(PURPLE) || mStyle.equals(ROUND_PURPLE)) {
            // The theme-aware getColorStateList overload needs API 23, so older devices use the
            // deprecated one-argument form, hence the suppression.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTextView?.setTextColor(
                    resources.getColorStateList(R.color.colorPrimary, context.theme)
                )
            } else {
                mTextView?.setTextColor(
                    resources.getColorStateList(R.color.colorPrimary)
                )
            }
            mImageView?.setImageResource(R.drawable.ic_arrow_drop_down_purple)

            when (mStyle) {
                PURPLE -> setBackgroundResource(R.drawable.bg_filter_purple)
                ROUND_PURPLE -> setBackgroundResource(R.drawable.bg_filter_round_purple)
            }
        } else if (mStyle.equals(LIGHT) || mStyle.equals(ROUND_LIGHT)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTextView?.setTextColor(
                    resources.getColorStateList(R.color.colorLight, context.theme)
                )
            } else {
                mTextView?.setTextColor(
                    resources.getColorStateList(R.color.colorLight)
                )
            }
            mImageView?.setImageResource(R.drawable.ic_arrow_drop_down_light_24dp)

            when (mStyle) {
                LIGHT -> setBackgroundResource(R.drawable.bg_filter_light)
                ROUND_LIGHT -> setBackgroundResource(R.drawable.bg_filter_round_light)
            }
        } else if (mStyle.equals(BLACK) || mStyle.equals(ROUND_BLACK)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTextView?.setTextColor(
                    resources.getColorStateList(android.R.color.black, context.theme)
                )
            } else {
                mTextView?.setTextColor(
                    resources.getColorStateList(android.R.color.black)
                )
            }

            mImageView?.setImageResource(R.drawable.ic_arrow_drop_down)

            when (mStyle) {
                BLACK -> setBackgroundResource(R.drawable.bg_filter_black)
                ROUND_BLACK -> setBackgroundResource(R.drawable.bg_filter_round_black)
            }
        } else {
            // Unknown or missing style falls back to the black look
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTextView?.setTextColor(
                    resources.getColorStateList(android.R.color.black, context.theme)
                )
            } else {
                mTextView?.setTextColor(
                    resources.getColorStateList(android.R.color.black)
                )
            }
            setBackgroundResource(R.drawable.bg_filter_black)
            mImageView?.setImageResource(R.drawable.ic_arrow_drop_down)
        }
    }

    /**
     * Returning true on ACTION_DOWN lets the later UP reach this method. A press followed by a
     * release highlights the control and then calls onTapFilter. ACTION_MOVE and other actions
     * return false and change nothing.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN){
            initHighlight(true)
            return true
        } else if (event?.action == MotionEvent.ACTION_UP){
            initHighlight(false)
            mCallback?.onTapFilter()
            return true
        } else if (event?.action == MotionEvent.ACTION_CANCEL || event?.action == MotionEvent.ACTION_OUTSIDE){
            initHighlight(false)
            return true
        }
        return false
    }

    @Suppress("DEPRECATION")
    private fun initHighlight(isHighLight: Boolean){
        if (isHighLight) {
            // Round styles highlight with bg_filter_round_black; square styles, a null style or an
            // unknown style use bg_filter_dark.
            handler.postDelayed({
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mTextView?.setTextColor(
                        resources.getColorStateList(R.color.colorDark, context.theme)
                    )
                } else {
                    mTextView?.setTextColor(
                        resources.getColorStateList(R.color.colorDark)
                    )
                }
                mImageView?.setImageResource(R.drawable.ic_arrow_drop_down_dark)

                when (mStyle) {
                    PURPLE -> setBackgroundResource(R.drawable.bg_filter_dark)
                    ROUND_PURPLE -> setBackgroundResource(R.drawable.bg_filter_round_black)
                    LIGHT -> setBackgroundResource(R.drawable.bg_filter_dark)
                    ROUND_LIGHT -> setBackgroundResource(R.drawable.bg_filter_round_black)
                    BLACK -> setBackgroundResource(R.drawable.bg_filter_dark)
                    ROUND_BLACK -> setBackgroundResource(R.drawable.bg_filter_round_black)

                    else -> setBackgroundResource(R.drawable.bg_filter_dark)
                }
            }, 100)
        } else {
            // Restoring goes through initNormalStyle, so the released look always matches the look
            // set at construction.
            handler.postDelayed({
                initNormalStyle()
            }, 100)
        }
    }

    fun setOnTapFilter(callback: Callback){
        mCallback = callback
    }

    /**
     * Sets the enabled flag on the label, the arrow and the container together.
     */
    fun setEnable(enable: Boolean){
        mTextView?.isEnabled = enable
        mImageView?.isEnabled = enable
        isEnabled = enable
    }

    interface Callback{
        fun onTapFilter()
    }

    companion object {
        /**
         * These values are matched against index 0 of the AmiFilter styleable, so the XML style
         * value must match one of them exactly.
         */
        const val PURPLE = "purple"
        const val LIGHT = "light"
        const val BLACK = "black"

        const val ROUND_PURPLE = "round_purple"
        const val ROUND_LIGHT = "round_light"
        const val ROUND_BLACK = "round_black"
    }

}
