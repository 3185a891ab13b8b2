/*
 * Shows the payee account, the amount and the transfer content for a bill so the user can pay it
 * by bank transfer, and offers three actions. The copy icon puts the account number on the
 * clipboard. The internet-banking button opens the bank site either in a browser or in
 * BankActivity, and the mobile-banking button launches the bank's installed app. All data comes
 * from the arguments read at the start of onInit, so the views and click handlers depend on that
 * read having run.
 */
package com.fennolio.citizen.screens.payment.banktransfer

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.screens.payment.bank.BankActivity
import com.fennolio.citizen.services.result.BankResult
import com.fennolio.citizen.services.result.LandLordBillResult
import com.fennolio.citizen.services.result.NewsFeedResult
import java.util.Locale

class BankTransferFragment : BaseFragment(), View.OnClickListener {

    companion object {
        fun newInstance(args: Bundle): BankTransferFragment {
            val fragment = BankTransferFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var mLandLordBillResult: LandLordBillResult? = null
    private var mNewsFeed: NewsFeedResult.Data.NewsFeed? = null
    private var mBank: BankResult.Data? = null

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_payment_bank_tranfer
    }

    override fun onInit() {
        requireArguments().apply {
            mNewsFeed = getParcelable("news_feed")
            mLandLordBillResult = getParcelable("land_lord_bill")
            mBank = getParcelable("bank")
        }
        onInitTitle(DataHelper.initText(mBank?.bankFullName))
        requireView().findViewById<TextView>(R.id.mTextViewAccount).text = DataHelper.initText(mBank?.accountName)
        requireView().findViewById<TextView>(R.id.mTextViewNumberAccount).text = DataHelper.initText(mBank?.accountNumber)
        // The amount is formatted with a Locale built from the language saved in preferences.
        requireView().findViewById<TextView>(R.id.mTextViewMoneyTransfer).text =
            DataHelper.formatNumber(
                DataHelper.initNumber(mLandLordBillResult?.totalPrice).toDouble(),
                Locale(PreferenceHelper.getLanguage(requireContext())))

        // This is the same 1-prefixed bill code that BankFragment passes to checkHref, so both
        // screens show matching content.
        val contentTransfer = "1${DataHelper.initText(mLandLordBillResult?.code)}"
        requireView().findViewById<TextView>(R.id.mTextViewContentTransfer).text = contentTransfer

        val note = getString(R.string.note_content_transfer_param, contentTransfer)
        val mSpannable = SpannableStringBuilder(note)
        // The bold range assumes the resource places the content last, followed by exactly one
        // character. Example: content 1AB7 (4 chars) in a 30-char note gives start 25 and
        // exclusive end 29, which bolds chars 25 to 28. If the resource puts the content
        // elsewhere, the bold lands on the wrong text.
        mSpannable.setSpan(
            StyleSpan(Typeface.BOLD),
            note.length - contentTransfer.length - 1,
            note.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        requireView().findViewById<TextView>(R.id.mTextViewNote).text = mSpannable

        requireView().findViewById<ImageView>(R.id.mImageViewClipboard)?.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.mButtonInternetBanking)?.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.mButtonMobileBanking)?.setOnClickListener(this)
    }

    private fun copyClipboard() {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Only the account number is copied; the amount and content are not.
        val clip = ClipData.newPlainText("account_number", mBank?.accountNumber)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context, getString(R.string.copy_message), Toast.LENGTH_SHORT).show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageViewClipboard -> copyClipboard()
            R.id.mButtonInternetBanking -> {
                // toBoolean is true only for the text true, in any letter case. A missing or
                // different value falls through to the in-app BankActivity.
                if (!TextUtils.isEmpty(mBank?.isBrowser) && mBank?.isBrowser?.toBoolean() == true) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mBank?.urlInternetBanking)))
                } else {
                    val intent = Intent(context, BankActivity::class.java)
                    // These keys match the ones BankFragment reads from its arguments.
                    intent.putExtra("land_lord_bill", mLandLordBillResult)
                    intent.putExtra("news_feed", mNewsFeed)
                    intent.putExtra("bank", mBank)
                    startActivity(intent)
                }
            }
            R.id.mButtonMobileBanking -> {
                if (mBank == null || TextUtils.isEmpty(mBank?.schemaAppAndroid)) return
                val packageManager = requireContext().packageManager
                // schemaAppAndroid is used as a package name. If no launch intent comes back, for
                // example because that app is not installed, the error dialog is shown instead.
                val launchIntent: Intent? = packageManager.getLaunchIntentForPackage(mBank?.schemaAppAndroid ?: "")
                if (launchIntent != null) {
                    startActivity(launchIntent)
                } else {
                    showMessageDialog(getString(R.string.error_open_banking, mBank?.bankFullName), 0.75f, BankTransferFragment::class.java.simpleName)
                }
            }
        }
    }
}
