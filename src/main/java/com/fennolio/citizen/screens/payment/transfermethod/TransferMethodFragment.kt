/*
 * Lets the user pick how to pay from a Visa, Timo or card entry, each of which opens its own
 * activity. On init the fragment takes the news feed and landlord bill from its arguments,
 * connects the three entries to onClick, and starts a LoadBanks request with itself as the
 * callback. While connecting, the callback shows a loading dialog. It then either stores the
 * BankResult or shows an error message, and hides the dialog in both cases. The stored bank result
 * is sent on to the Timo and card screens together with the two argument values.
 */
package com.fennolio.citizen.screens.payment.transfermethod

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.screens.payment.selectbank.SelectBankActivity
import com.fennolio.citizen.screens.payment.timotransfer.TimoTransferActivity
import com.fennolio.citizen.screens.soon.SoonActivity
import com.fennolio.citizen.services.result.BankResult
import com.fennolio.citizen.services.result.LandLordBillResult
import com.fennolio.citizen.services.result.NewsFeedResult

class TransferMethodFragment : BaseFragment(), View.OnClickListener, LoadBanks.Callback {
    override fun onFinishLoading(value: BankResult?) {
        hideLoadingDialog()
        this.mBankResult = value
    }

    override fun onWaitingConnectServer() {
        showLoadingDialog(TransferMethodFragment::class.java.simpleName)
    }

    override fun onErrorLoading() {
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_data), 0.75f, TransferMethodFragment::class.java.simpleName)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mConstraintLayoutVisa -> {
                startActivity(Intent(context, SoonActivity::class.java).apply {
                    // SoonActivity gets only the Visa label as its data extra and none of the
                    // payment objects.
                    putExtra("data", getString(R.string.visa))
                })
            }

            R.id.mConstraintLayoutTimo -> {
                startActivity(Intent(context, TimoTransferActivity::class.java).apply {
                    putExtra("land_lord_bill", mLandLordBillResult)
                    putExtra("news_feed", mNewsFeed)
                    // mBankResult is still null if the user taps before loading finishes or after
                    // it failed, so the target screen can receive a null bank_result.
                    putExtra("bank_result", mBankResult)
                })
            }

            R.id.mConstraintLayoutCard -> {
                startActivity(Intent(context, SelectBankActivity::class.java).apply {
                    putExtra("land_lord_bill", mLandLordBillResult)
                    putExtra("news_feed", mNewsFeed)
                    putExtra("bank_result", mBankResult)
                })
            }
        }
    }

    override fun onInit() {
        mNewsFeed = arguments!!.getParcelable("news_feed")
        mLandLordBillResult = arguments!!.getParcelable("land_lord_bill")
        onInitTitle(getString(R.string.payment_method))
        view!!.findViewById<ConstraintLayout>(R.id.mConstraintLayoutVisa).apply {
            setOnClickListener(this@TransferMethodFragment)
        }
        view!!.findViewById<ConstraintLayout>(R.id.mConstraintLayoutTimo).setOnClickListener(this)
        view!!.findViewById<ConstraintLayout>(R.id.mConstraintLayoutCard).setOnClickListener(this)
        // The base address comes from the citizen.url.payments system property, with a built-in
        // default when that property is unset. The get-banks path is appended to it.
        LoadBanks(this).execute(System.getProperty("citizen.url.payments", "https://payments.backend.example") + "/payment/payment/citizen/get-banks.html")
    }

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_payment_transfer_menthod
    }

    var mNewsFeed: NewsFeedResult.Data.NewsFeed? = null
    private var mLandLordBillResult: LandLordBillResult? = null
    private var mBankResult: BankResult? = null

    companion object {
        fun newInstance(args: Bundle): TransferMethodFragment {
            val fragment = TransferMethodFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
