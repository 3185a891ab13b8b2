/*
 * Shows one house as a selectable row in a category menu. The wrapped Selected carries a
 * LandLordHousesResult.House whose title is displayed, and its selected flag chooses the row
 * background. Tapping the title returns the same Selected through Callback.onTapCategory.
 */
package com.fennolio.citizen.screens.landlord.issuehistory

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.services.result.LandLordHousesResult
import com.fennolio.citizen.services.support.Selected

class IssueHistoryMenuItem constructor(mContext: Context, data: Selected?, var callback: Callback) : BaseItem<Selected?>(mContext, data), View.OnClickListener {
    override fun onBindView(view: View?) {
        // mData.data must be a House; null or any other type makes this cast throw.
        view?.findViewById<TextView>(R.id.mTextViewCategory)?.text = (mData?.data as LandLordHousesResult.House).title
        view?.findViewById<TextView>(R.id.mTextViewCategory)?.setOnClickListener(this)

        // When selected is null, neither branch runs and the view keeps whatever background it
        // already had.
        if (mData?.selected == true) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) view?.setBackgroundColor(mContext.getColor(R.color.colorCategorySelected))
            else view?.setBackgroundColor(mContext.resources.getColor(R.color.colorCategorySelected))
        } else if (mData?.selected == false) view?.setBackgroundResource(R.drawable.bg_item_category_selector)
    }

    override fun onClick(v: View?) {
        callback.onTapCategory(mData)
    }

    override fun onInitLayout(): Int = R.layout.item_category

    interface Callback {
        fun onTapCategory(value: Selected?)
    }
}
