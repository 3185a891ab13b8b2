/*
 * Shows the banks from a passed BankResult as a three-column grid. When one is tapped, it opens
 * BankTransferActivity with that bank plus the bill and news-feed objects it received. Arguments
 * come in through newInstance, and onInit builds a fresh BaseAdapter holding one SelectBankItem
 * per bank, each calling back into onTapItem. Entries whose bankShortName is Timo are left out of
 * the grid.
 */
package com.fennolio.citizen.screens.payment.selectbank

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.custom.GridSpacingItemDecoration
import com.fennolio.citizen.screens.payment.banktransfer.BankTransferActivity
import com.fennolio.citizen.services.result.BankResult
import com.fennolio.citizen.services.result.LandLordBillResult
import com.fennolio.citizen.services.result.NewsFeedResult

class SelectBankFragment : BaseFragment(), SelectBankItem.Callback {
    private var mAdapter: BaseAdapter<Any>? = null

    var mBankResult: BankResult? = null
    var nNewsFeed: NewsFeedResult.Data.NewsFeed? = null
    var mLandLordBillResult: LandLordBillResult? = null

    /**
     * These three values are passed to GridSpacingItemDecoration in onInit; the layout manager's
     * column count is set separately as the literal 3.
     */
    var spanCount = 3
    var spacing = 5
    var includeEdge = true

    override fun onInit() {
        mBankResult = arguments!!.getParcelable("bank_result")
        nNewsFeed = arguments!!.getParcelable("news_feed")
        mLandLordBillResult = arguments!!.getParcelable("land_lord_bill")

        mLandLordBillResult = arguments!!.getParcelable("land_lord_bill")
        val title = getString(R.string.transfer_bank_card)
        this.onInitTitle(title)

        // Empties any adapter left from an earlier onInit call before a new one replaces it.
        this.mAdapter?.removeAll()
        this.mAdapter = BaseAdapter()

        this.view!!.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            GridLayoutManager(this.context, 3)

        this.view!!.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = this.mAdapter

        this.view!!.findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(
            GridSpacingItemDecoration(spanCount, spacing, includeEdge)
        )

        if (this.mBankResult?.data != null) {
            this.mBankResult?.data?.forEach {
                // Timo entries get no tile; their urlImage is overwritten on the BankResult.Data
                // object instead. Every other entry must be non-null, since it!! throws on a null
                // element.
                if (it?.bankShortName == "Timo") {
                    it?.urlImage = "8"

                } else {
                    this.mAdapter?.addItem(SelectBankItem(this.requireContext(), it!!, this))
                }

            }

        }

    }

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_payment_select_bank
    }

    /**
     * The extras use the same keys this fragment read its own arguments from, so the next screen
     * gets the bill and news feed unchanged, and either may be null.
     */
    override fun onTapItem(value: BankResult.Data) {
        val intent = Intent(context, BankTransferActivity::class.java)
        intent.putExtra("land_lord_bill", mLandLordBillResult)
        intent.putExtra("news_feed", nNewsFeed)
        intent.putExtra("bank", value)
        startActivity(intent)
    }

    companion object {
        fun newInstance(args: Bundle): SelectBankFragment {
            val fragment = SelectBankFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
