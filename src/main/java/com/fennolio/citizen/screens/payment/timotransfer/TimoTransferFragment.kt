/*
 * Shows the details for paying a landlord bill by transfer to the bank whose short name is Timo,
 * and lets the user copy that account number or open the bank's Android app. onInit reads the bank
 * list, bill and news feed from the arguments and picks the Timo entry into mBank. It then fills
 * the account name, number, bill total, transfer content and note, and only after that attaches
 * the two click listeners. onClick routes either to copyClipboard or to launching the package
 * named by schemaAppAndroid, and falls back to an error dialog.
 */
package com.fennolio.citizen.screens.payment.timotransfer

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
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
import com.fennolio.citizen.services.result.BankResult
import com.fennolio.citizen.services.result.LandLordBillResult
import com.fennolio.citizen.services.result.NewsFeedResult

import java.util.Locale

class TimoTransferFragment : BaseFragment(), View.OnClickListener {
    var mBank: BankResult.Data? = null
    var mBankResult: BankResult? = null
    var mLandLordBillResult: LandLordBillResult? = null
    var mNewsFeed: NewsFeedResult.Data.NewsFeed? = null

    override fun onInit() {
        this.mNewsFeed = this.arguments!!.getParcelable("news_feed")
        this.mLandLordBillResult = this.arguments!!.getParcelable("land_lord_bill")
        this.mBankResult = this.arguments!!.getParcelable("bank_result")

        val title = this.getString(R.string.transfer_by_timo)
        this.onInitTitle(title)

        // firstOrNull takes the first Timo entry when several match. A missing list or no match
        // leaves mBank null.
        this.mBankResult?.data?.firstOrNull { it?.bankShortName == "Timo" }?.let {
            this.mBank = it
        }

        // Without a Timo entry, the screen keeps its layout defaults and neither button gets a
        // listener, so taps do nothing.
        if (this.mBank == null) {
            return
        }

        this.view!!.findViewById<TextView>(R.id.mTextViewAccount).text =
            DataHelper.initText(this.mBank?.accountName)

        this.view!!.findViewById<TextView>(R.id.mTextViewNumberAccount).text =
            DataHelper.initText(this.mBank?.accountNumber)

        // The initNumber result is converted to Double and formatted with a Locale built from the
        // stored language preference. Separators therefore follow that setting.
        this.view!!.findViewById<TextView>(R.id.mTextViewMoneyTransfer).text =
            DataHelper.formatNumber(
                DataHelper.initNumber(this.mLandLordBillResult?.totalPrice).toDouble(),
                Locale(PreferenceHelper.getLanguage(this.requireContext()))
            )

        // Built as the prefix 1 followed by the bill code. The same string is shown on its own and
        // is also inserted into the note below.
        val contentTransfer = "1" + DataHelper.initText(this.mLandLordBillResult?.code)
        this.view!!.findViewById<TextView>(R.id.mTextViewContentTransfer).text =
            contentTransfer

        val noteContent = this.getString(R.string.note_content_transfer_param, contentTransfer)
        // Bold the transfer content inside the note text
        val spannableStringNote = SpannableStringBuilder(noteContent)
        // The span assumes the formatted note ends with contentTransfer plus exactly one trailing
        // character. For a 40-character note and an 8-character content, it covers indices 31
        // through 38. If the string resource places the parameter elsewhere, a different part of
        // the note is bolded.
        spannableStringNote.setSpan(
            StyleSpan(Typeface.BOLD),
            noteContent.length - contentTransfer.length - 1,
            noteContent.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        this.view!!.findViewById<TextView>(R.id.mTextViewNote).text = spannableStringNote

        this.view!!.findViewById<ImageView>(R.id.mImageViewClipboard)
            ?.setOnClickListener(this)
        this.view!!.findViewById<Button>(R.id.mButtonOpenTimo)
            ?.setOnClickListener(this)
    }

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_payment_timo_tranfer
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mImageViewClipboard -> {
                this.copyClipboard()
            }

            R.id.mButtonOpenTimo -> {
                // A missing bank and an empty package name both show the error dialog naming the
                // bank. With a null mBank, the name argument is null.
                if (this.mBank == null || TextUtils.isEmpty(this.mBank?.schemaAppAndroid)) {
                    val message = this.getString(
                        R.string.error_open_banking,
                        this@TimoTransferFragment.mBank?.bankShortName
                    )
                    this.showMessageDialog(message, 0.75f, TimoTransferFragment::class.java.simpleName)
                } else {
                    // schemaAppAndroid is used as a package name. getLaunchIntentForPackage
                    // returns null when that package has no launcher activity or is not installed,
                    // which leads to the same error dialog.
                    val launchIntent =
                        requireContext().packageManager.getLaunchIntentForPackage(this@TimoTransferFragment.mBank?.schemaAppAndroid)
                    if (launchIntent != null) {
                        this.startActivity(launchIntent)
                    } else {
                        val message = this.getString(
                            R.string.error_open_banking,
                            this@TimoTransferFragment.mBank?.bankShortName
                        )
                        this.showMessageDialog(message, 0.75f, TimoTransferFragment::class.java.simpleName)
                    }
                }
            }
        }
    }

    private fun copyClipboard() {
        if (this.mBank == null) {
            return
        }

        val clipboard: ClipboardManager = this.requireContext().getSystemService(
            Context.CLIPBOARD_SERVICE
        ) as ClipboardManager
        // Only the account number is copied, under the clip label account_number. The toast
        // follows setPrimaryClip without checking the copied value.
        val clip = ClipData.newPlainText("account_number", this.mBank?.accountNumber)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(
            this.requireContext(),
            this.getString(R.string.copy_message), Toast.LENGTH_SHORT
        ).show()
    }

    companion object {
        fun newInstance(args: Bundle): TimoTransferFragment {
            val fragment = TimoTransferFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
