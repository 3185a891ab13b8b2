/*
 * Renders one selectable category as a button in a flexbox list and toggles its selection on tap.
 * onBindView lays the row out, labels the button from the Category in selected.data, registers
 * this item as the click listener and paints the state through initStatus. onClick flips
 * selected.selected in place, repaints the button with the same two styles and reports the shared
 * Selected object to the Callback, so the state survives a rebind.
 */
package com.fennolio.citizen.screens.rating

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Button

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.services.support.Category
import com.fennolio.citizen.services.support.Selected
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexboxLayoutManager

class RatingItem(
        var context: Context,
        var selected : Selected,
        var callback : Callback
): BaseItem<Any>(context,selected), View.OnClickListener {
    override fun onInitLayout(): Int {
        return R.layout.item_rating
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Each branch applies the style pair that initStatus uses for the new state and then
            // notifies the callback, so the listener receives the object after the flip.
            R.id.mButton -> {
                if (selected.selected) {
                    selected.selected = false

                    mButton?.setBackgroundResource(R.drawable.button_round_border_transparent_selector)
                    mButton?.setTextColor(ContextCompat.getColor(context,R.color.colorPrimary))

                    callback.onTapRatingItem(selected)

                } else {

                    selected.selected = true

                    mButton?.setBackgroundResource(R.drawable.button_round_selector)
                    mButton?.setTextColor(ContextCompat.getColor(context,android.R.color.white))

                    callback.onTapRatingItem(selected)

                }
            }
        }
    }

    /**
     * Assigned in onBindView and null until the first bind; before that, the safe calls in onClick
     * and initStatus do nothing.
     */
    private var mButton : Button?=null

    @SuppressLint("WrongConstant")
    override fun onBindView(view: View?) {

        val layoutParams = view?.layoutParams

        // Grow and centering apply only under a FlexboxLayoutManager; any other layout params are
        // left unchanged.
        if( layoutParams is FlexboxLayoutManager.LayoutParams) {
            layoutParams.flexGrow = 1.0f
            layoutParams.alignSelf = AlignItems.CENTER
        }

        view?.findViewById<Button>(R.id.mButton)?.apply {
            // selected.data must hold a Category, otherwise this cast throws ClassCastException.
            text = (selected.data as Category).name
        }

        view?.findViewById<Button>(R.id.mButton)?.apply {
            setOnClickListener(this@RatingItem)
        }

        mButton = view?.findViewById<Button>(R.id.mButton)

        initStatus()


    }

    private fun initStatus() {

        if( selected.selected ) {

            mButton?.setBackgroundResource(R.drawable.button_round_selector)
            mButton?.setTextColor(ContextCompat.getColor(context,android.R.color.white))

        } else {

            mButton?.setBackgroundResource(R.drawable.button_round_border_transparent_selector)
            mButton?.setTextColor(ContextCompat.getColor(context,R.color.colorPrimary))

        }

    }

    interface Callback {
        fun onTapRatingItem(selected : Selected?)
    }
}
