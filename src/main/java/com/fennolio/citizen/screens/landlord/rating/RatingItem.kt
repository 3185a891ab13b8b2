/*
 * Renders one tappable rating chip from a Selected wrapper whose data is a Category, and toggles
 * that wrapper's selected flag in place when tapped. onBindView sizes the view for a flexbox row,
 * shows the category name and keeps a reference to the button. initStatus then styles the button
 * from the current flag. onClick flips the flag, restyles the button and passes the same Selected
 * object to the Callback, so the item and its owner share one mutable selection state.
 */
package com.fennolio.citizen.screens.landlord.rating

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
        var selected: Selected,
        var callback: Callback
) : BaseItem<Any>(
        context,
        selected
), View.OnClickListener {

    /**
     * Kept from the last bind so onClick and initStatus can restyle the button without looking it
     * up again; it stays null until onBindView runs.
     */
    private var mButton: Button? = null

    @SuppressLint("WrongConstant")
    override fun onBindView(view: View?) {
        // Only a FlexboxLayoutManager child gets grow 1.0 and centred alignment, so chips stretch
        // to fill their row; other layout params are left untouched.
        val flexboxParams = view?.layoutParams
        if (flexboxParams != null && flexboxParams is FlexboxLayoutManager.LayoutParams) {
            flexboxParams.flexGrow = 1.0f
            flexboxParams.alignSelf = AlignItems.CENTER
        }

        // Initialize button
        view?.findViewById<Button>(R.id.mButton)?.text = (selected.data as Category).name
        view?.findViewById<Button>(R.id.mButton)?.setOnClickListener(this)
        // Must be assigned before initStatus, otherwise the null-safe calls there would skip
        // styling and a recycled view could keep the previous item's look.
        mButton = view?.findViewById(R.id.mButton)

        initStatus()
    }

    override fun onClick(view: View?) {
        if (view == null) {
            return
        }

        when (view.id) {
            R.id.mButton -> {
                // Both branches hand the callback the already-updated object, so the receiver
                // reads the new state rather than the old one.
                if (selected.selected) {
                    // Transparent
                    selected.selected = false

                    mButton?.setBackgroundResource(R.drawable.button_round_border_transparent_selector)
                    mButton?.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))

                    callback.onTapRatingItem(selected)
                } else {
                    // Select
                    selected.selected = true

                    mButton?.setBackgroundResource(R.drawable.button_round_selector)
                    mButton?.setTextColor(ContextCompat.getColor(context, android.R.color.white))

                    callback.onTapRatingItem(selected)
                }
            }
        }
    }

    private fun initStatus() {
        if (selected.selected) {
            // Select
            mButton?.setBackgroundResource(R.drawable.button_round_selector)
            mButton?.setTextColor(ContextCompat.getColor(context, android.R.color.white))
        } else {
            // No select
            mButton?.setBackgroundResource(R.drawable.button_round_border_transparent_selector)
            mButton?.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        }
    }

    override fun onInitLayout(): Int {
        return R.layout.item_rating
    }

    interface Callback {
        fun onTapRatingItem(selected: Selected?)
    }

}
