package com.fennolio.citizen.screens.issuehistory

import android.content.Context
import android.os.Build
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.services.result.BuildingsResult
import com.fennolio.citizen.services.support.Selected

import kotlinx.android.synthetic.main.item_category.view.*

class IssueHistoryMenuItem(mContext: Context, data: Selected?, var callback: Callback) :
    BaseItem<Selected>(mContext, data),
    View.OnClickListener {
    override fun onInitLayout(): Int = R.layout.item_category

    override fun onClick(v: View?) {
        callback.onTapCategory(mData)
    }

    override fun onBindView(v: View?) {
        // The cast requires mData and its payload to be a BuildingItem; null or any other type
        // throws here.
        v?.mTextViewCategory?.text = (mData?.data as BuildingsResult.BuildingItem).building
        // Only the text view takes taps, not the whole row.
        v?.mTextViewCategory?.setOnClickListener(this)

        // A null selected matches neither branch, so the background is left as it was.
        when (mData?.selected) {
            true -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    v?.setBackgroundColor(mContext.getColor(R.color.colorCategorySelected))
                else
                    v?.setBackgroundColor(mContext.resources.getColor(R.color.colorCategorySelected))
            }
            false -> v?.setBackgroundResource(R.drawable.bg_item_category_selector)
            null -> {}
        }
    }

    interface Callback {
        fun onTapCategory(value: Selected?)
    }
}
