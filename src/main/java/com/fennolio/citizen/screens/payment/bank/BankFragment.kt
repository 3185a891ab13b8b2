/*
 * Shows a bank's internet-banking site in a WebView and acts after each page finishes loading. On
 * most pages it injects the bank's script and calls checkHref with the account number, the
 * formatted amount and the transfer content. onInit reads the bill, news feed and bank from the
 * arguments and only then starts the WebView. If the device is offline, the page is replaced by a
 * bundled error page, and any URL containing success is replaced by a bundled confirmation page.
 */
package com.fennolio.citizen.screens.payment.bank

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.NetworkHelper
import com.fennolio.citizen.services.result.BankResult
import com.fennolio.citizen.services.result.LandLordBillResult
import com.fennolio.citizen.services.result.NewsFeedResult
import java.util.Locale

class BankFragment : BaseFragment() {

    companion object {
        val TAG = BankFragment::class.java.simpleName
        fun newInstance(args: Bundle): BankFragment {
            val fragment = BankFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set to 1 after the first focus call, so the login field is focused only on the first
     * finished page.
     */
    private var count = 0

    private var mLandLordBillResult: LandLordBillResult? = null
    private var mNewsFeed: NewsFeedResult.Data.NewsFeed? = null
    private var mBank: BankResult.Data? = null

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_payment_bank
    }

    override fun onInit() {
        requireArguments().apply {
            mNewsFeed = getParcelable("news_feed")
            mLandLordBillResult = getParcelable("land_lord_bill")
            mBank = getParcelable("bank")
        }

        onInitTitle("${getString(R.string.bank_param, DataHelper.initText(mBank?.bankFullName))}")
        initWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        requireView().findViewById<WebView>(R.id.mWebView).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                Log.d(TAG, "onPageFinished: $url")
                // Page callbacks can arrive after the fragment is detached, and requireView and
                // getString would throw at that point.
                if (!isAdded || this@BankFragment.view == null) return
                // Keeps the bundled error page from loading itself again on its own finish
                // callback.
                if (url.contains(getString(R.string.connect_error_html))) return
                if (!NetworkHelper.isConnected(requireContext())) {
                    requireView().findViewById<WebView>(R.id.mWebView).loadUrl("file:///android_asset/html/${getString(R.string.connect_error_html)}")
                } else if (url.contains("success")) {
                    requireView().findViewById<WebView>(R.id.mWebView).loadUrl("file:///android_asset/html/${getString(R.string.transfer_ok)}")
                } else {
                    injectScriptFile()
                    if (mBank?.bankShortName?.toLowerCase() == "sacombank" && count == 0) {
                        view.loadUrl("javascript: $('#UserId_Text').focus();")
                        count = 1
                    }

                    // Runs on every finished page that is not the error or success case. Example:
                    // a totalPrice of 1500000 is formatted with US grouping and no decimals as
                    // 1,500,000. The third argument is 1 followed by the bill code, the same text
                    // the transfer screen shows.
                    view.loadUrl("javascript: checkHref('${mBank?.accountNumber}','${String.format(Locale.US, "%,.0f", mLandLordBillResult?.totalPrice?.toFloat())}', '1${mLandLordBillResult?.code}');")
                }
            }
        }

        requireView().findViewById<WebView>(R.id.mWebView).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.mWebView).loadUrl(mBank?.urlInternetBanking)
    }

    private fun injectScriptFile() {
        // Base64 with NO_WRAP turns the script into one line with no quote characters, so it can
        // sit inside the single-quoted literal below. window.atob decodes it in the page.
        val encoded = Base64.encodeToString(mBank?.urlJs?.toByteArray(), Base64.NO_WRAP)
        requireView().findViewById<WebView>(R.id.mWebView).loadUrl(
                "javascript:(function() {" +
                        "var parent = document.getElementsByTagName('head').item(0);" +
                        "var script = document.createElement('script');" +
                        "script.type = 'text/javascript';" +
                        "script.innerHTML = window.atob('" + encoded + "');" +
                        "parent.appendChild(script)" +
                        "})()")
    }
}
