/*
 * Renders one collapsible fee group made of a title label, a total and a nested list with one
 * DetailDebtHistoryItem per monthly entry. Binding builds a fresh nested adapter, sums the
 * entries' debts and colours the total by its sign. It also caches the nested list and the label
 * so that onClick can later expand or collapse the group and flip the label's arrow icon.
 */
package com.fennolio.citizen.screens.debthistory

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
import com.fennolio.citizen.services.result.DebtHistoryResult
import java.util.Locale

class DebtHistoryItem(mContext: Context, title: String, data: List<DebtHistoryResult.Data>?) : BaseItem<Any>(mContext, data),
    View.OnClickListener {
    /**
     * Set only during onBindView; until then they stay null and onClick goes straight to the
     * expand branch.
     */
    private var mRecyclerView: RecyclerView? = null;
    private var mTextViewManagementLabel : TextView? = null;
    private var mAdapter : BaseAdapter<Any>? = null;

    var title: String = title
    var data: List<DebtHistoryResult.Data>? = data

    override fun onInitLayout(): Int {
        return R.layout.item_debt_history;
    }

    override fun onBindView(view: View?) {
        // A new adapter is made on every bind, so rebinding this row never appends entries onto an
        // earlier list.
        this.mAdapter = BaseAdapter();
        view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(this.mContext);
        view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = this.mAdapter;
        view?.findViewById<TextView>(R.id.mTextViewManagementLabel)?.text = DataHelper.initText(this.title);

        view?.findViewById<TextView>(R.id.mTextViewManagementLabel)?.setOnClickListener(
            this
        )

        this.mRecyclerView = view?.findViewById(R.id.mRecyclerView);
        this.mTextViewManagementLabel = view?.findViewById(R.id.mTextViewManagementLabel);
        var debt: Double = 0.0;
        // With null data the nested list stays empty, and the total's text and colour are left as
        // the layout sets them.
        if(this.data != null) {
            for(x in this.data!!){
                this.mAdapter?.addItem(
                    DetailDebtHistoryItem(
                        this.mContext,
                        x
                    )
                )
                // Keeps a running sum of DataHelper.initNumber(x.debt) as a Double; for entries of
                // 120000 and -20000 it ends at 100000.
                debt += DataHelper.initNumber(x.debt).toDouble();
            }
            // Only the magnitude is shown, formatted with a Locale built from the stored language;
            // the sign is carried by colour, so -50 displays as 50.
            view?.findViewById<TextView>(R.id.mTextViewManagementFee)?.text = DataHelper.formatNumber(Math.abs(debt), Locale(PreferenceHelper.getLanguage(this.mContext)));
            // A negative total uses colorRepairDone, a positive one colorRed and exactly zero
            // colorBlack; the 100000 example above turns red.
            if (debt < 0) {
                view?.findViewById<TextView>(R.id.mTextViewManagementFee)?.setTextColor(
                    ContextCompat.getColor(
                        this.mContext,
                        R.color.colorRepairDone
                    )
                );
            } else if (debt > 0) {
                view?.findViewById<TextView>(R.id.mTextViewManagementFee)?.setTextColor(
                    ContextCompat.getColor(
                        this.mContext,
                        R.color.colorRed
                    )
                );
            } else if (debt == 0.0) {
                view?.findViewById<TextView>(R.id.mTextViewManagementFee)?.setTextColor(
                    ContextCompat.getColor(
                        this.mContext,
                        R.color.colorBlack
                    )
                );
            }
        }
    }

    override fun onClick(v: View?) {
        // Collapses when the nested list is currently visible; otherwise it expands.
        if(this.mRecyclerView != null && this.mRecyclerView!!.visibility == View.VISIBLE){
            // Visibility changes unless data is an empty list, so null data still toggles, and the
            // arrow icon is swapped in every case.
            if(this.data?.isEmpty() != true)
                this.mRecyclerView?.visibility = View.GONE;
            this.mTextViewManagementLabel?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.bg_border_drop_down_selector,
                0,
                0,
                0
            )
        } else {
            if(this.data?.isEmpty() != true)
                this.mRecyclerView?.visibility = View.VISIBLE;
            this.mTextViewManagementLabel?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.bg_border_drop_up_selector,
                0,
                0,
                0
            )
        }
    }
}
