/*
 * A list row for picking an issue category. It shows the Category name from the wrapped Selected
 * and colors the row when that entry is selected. A tap returns the same Selected instance through
 * the Callback.
 */
package com.fennolio.citizen.screens.police.issue

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.services.support.Category
import com.fennolio.citizen.services.support.Selected

class IssueTypeItem(mContext: Context, var issueType: Selected, var callback: Callback) : BaseItem<Any>(mContext), View.OnClickListener {
    override fun onInitLayout(): Int {
        return R.layout.item_category
    }

    override fun onBindView(itemView: View?) {
        itemView?.setOnClickListener(this)
        // The cast throws unless the layout root is a TextView, and the cast on the next line
        // throws unless issueType.data is a Category.
        val typeTextView = itemView as TextView
        typeTextView.text = DataHelper.initText((issueType.data as Category).name)
        if (issueType.selected) {
            // Context.getColor needs API 23; older devices use the Resources variant.
            if(Build.VERSION.SDK_INT >=23) {
                itemView.setBackgroundColor(mContext.getColor(R.color.colorCategorySelected))
            }else{
                itemView.setBackgroundColor(mContext.resources.getColor(R.color.colorCategorySelected))
            }
        } else if (issueType.selected == false) {
            // When the row is not selected, the selector drawable restores the normal state after
            // a previous bind colored it.
            typeTextView.setBackgroundResource(R.drawable.bg_item_category_selector)
        }
    }

    override fun onClick(v: View?) {
        callback.onTapItem(issueType)
    }

    interface Callback {
        fun onTapItem(value: Selected)
    }
}
