/*
 * One collapsible fee section. The label shows the section title, a nested list holds one
 * DetailDebtHistoryItem per monthly entry, and the fee text shows the magnitude of the summed
 * debts, coloured by its sign. onBindView builds the nested adapter and caches the label and list
 * views that onClick later toggles, so a click must follow a bind.
 */
package com.fennolio.citizen.screens.office.debthistory

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.services.result.OfficeDebtHistoryResult

import java.util.Locale
import kotlin.math.abs

class DebtHistoryItem(
    mContext: Context,
    var title: String, var data: List<OfficeDebtHistoryResult.Data>?
) : BaseItem<Any>(mContext, data), View.OnClickListener {

    /**
     * Rebuilt on every bind, so nested rows never carry over between binds.
     */
    private var mAdapter: BaseAdapter<Any>? = null
    private var mRecyclerView: RecyclerView? = null
    /**
     * Cached only so onClick can reach these views after binding.
     */
    private var mTextViewLabel: TextView? = null

    override fun onInitLayout(): Int = R.layout.item_office_debt_history

    @SuppressLint("SetTextI18n")
    override fun onBindView(view: View?) {
        mTextViewLabel = view?.findViewById(R.id.mTextViewLabel)
        mRecyclerView = view?.findViewById(R.id.mRecyclerView)

        mAdapter = BaseAdapter()

        mRecyclerView?.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView?.adapter = mAdapter

        view?.findViewById<TextView>(R.id.mTextViewLabel)?.text = DataHelper.initText(title)

        var mValue = 0.0
        // A null list returns here, which leaves the fee text and the label's click listener
        // unset. An empty list sums to 0.0 and shows in black.
        for (item in data ?: return) {
            mAdapter?.addItem(DetailDebtHistoryItem(mContext, item))
            // Example: debts 120, -50 and 30 sum to 100.0, which is shown from abs as 100 in
            // colorRed. Debts -80 and 20 sum to -60.0, which is shown as 60 in colorRepairDone.
            mValue += DataHelper.initNumber(item.debt).toDouble()
        }

        // Only the magnitude is printed, formatted for the app language's Locale, so the sign
        // shows only through the colour below.
        view?.findViewById<TextView>(R.id.mTextViewFee)?.text = DataHelper.formatNumber(
            abs(mValue), Locale(PreferenceHelper.getLanguage(mContext))
        )
        if (mValue < 0) {
            view?.findViewById<TextView>(R.id.mTextViewFee)?.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.colorRepairDone
                )
            )
        } else if (mValue > 0) {
            view?.findViewById<TextView>(R.id.mTextViewFee)?.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.colorRed
                )
            )
        } else if (mValue == 0.0) view?.findViewById<TextView>(R.id.mTextViewFee)?.setTextColor(
            ContextCompat.getColor(
                mContext,
                R.color.colorBlack
            )
        )

        view?.findViewById<TextView>(R.id.mTextViewLabel)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // When the section has no rows, the list's visibility stays as it is and only the label's
        // arrow icon changes.
        if (mRecyclerView!!.visibility == View.VISIBLE) {
            if (data?.isEmpty() == false) {
                mRecyclerView?.visibility = View.GONE
            }
            // A visible list gets the drop-down icon here, and a hidden one gets the drop-up icon
            // in the else branch.
            mTextViewLabel?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.bg_border_drop_down_selector,
                0,
                0,
                0
            )
        } else {
            if (data?.isEmpty() == false) {
                mRecyclerView?.visibility = View.VISIBLE
            }
            mTextViewLabel?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.bg_border_drop_up_selector,
                0,
                0,
                0
            )
        }
    }
}
