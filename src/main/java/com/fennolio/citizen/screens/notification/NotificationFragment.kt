/*
 * Shows the detail of one notification, fetched through a presenter for a feed item passed in the
 * fragment arguments under "data". Each onResume reads that item and requests the notification
 * with the stored header and the item's refId, and a pull-down refresh sends the same request
 * again. The presenter answers through the waiting, connect-error, error and finish callbacks,
 * which all branch on mIsPullDown. For a pull-started request they only close the pull indicator
 * and clear the flag, otherwise they use the loading dialog and message dialogs. The finish
 * callback fills the icon, apartment text and date from the feed item, and the titles and HTML
 * description from the result.
 */
package com.fennolio.citizen.screens.notification

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.PullFragment
import com.fennolio.citizen.custom.AmiSwipeRefreshLayout
import com.fennolio.citizen.dialog.message.MessageDialog
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.NotificationInterface
import com.fennolio.citizen.middle.presenter.NotificationPresenter
import com.fennolio.citizen.services.result.NewsFeedResult
import com.fennolio.citizen.services.result.NotificationResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class NotificationFragment : PullFragment() ,  NotificationInterface.RequiredViewOps , MessageDialog.Callback {

    companion object {

        fun newInstance(args: Bundle): NotificationFragment {

            val fragment = NotificationFragment()

            fragment.arguments = args

            return fragment
        }
    }

    /** - Presenter - **/

    private var mBuildingNotificationPresenter: NotificationPresenter? = null

    /** - Data - **/

    private var mNewsFeed: NewsFeedResult.Data.NewsFeed? = null

    override fun getMFragmentLayout(): Int {

        return R.layout.fragment_notification
    }

    override fun getMSwipePullLayout(): Int {

        return R.id.mSwipeRefreshLayout
    }

    override fun onInit() {

        /** - Create title header - **/

        val header = getString(R.string.notification)

        onInitTitle(header)

        // Until this runs, the ?. request calls in onResume and onRefresh do nothing.
        mBuildingNotificationPresenter = NotificationPresenter(this)

        onInitSwipePull(pullDownRefreshListener, null)


    }

    /** - Pull down refresh - **/

    private val pullDownRefreshListener = object : AmiSwipeRefreshLayout.OnPullRefreshListener {
        override fun onRefresh() {

            mTextViewPullDownToRefresh?.text = getString(R.string.refreshing)

            mImageViewPullDownToRefresh?.visibility = View.GONE

            mAVPullDownToRefreshLoading?.visibility = View.VISIBLE

            // Set before the request so the waiting callback skips the loading dialog, and the
            // result callbacks close the pull indicator instead of a dialog.
            mIsPullDown = true

            /**
             *
             * Building Notification Request
             *
             * **/

            mBuildingNotificationPresenter?.getNotificationRequest(PreferenceHelper.getHeader(requireContext()), mNewsFeed?.data?.refId)
        }

        override fun onPullEnable(enabled: Boolean) {

            mTextViewPullDownToRefresh?.text = getString(if (enabled) R.string.release_refresh else R.string.pull_down_to_refresh)

            mImageViewPullDownToRefresh?.visibility = View.VISIBLE

            // The arrow turns 180 degrees once releasing the pull would trigger a refresh.
            mImageViewPullDownToRefresh?.rotation = if (enabled) 180F else 0F
        }

        override fun onPullDistance(distance: Int) {

        }
    }

    override fun getNotificationWaitingConnectServer() {

        /** - Checking pull down or not - **/

        if (mIsPullDown) {

            // The pull indicator already shows progress, so no loading dialog is stacked on top of
            // it.
            return
        }

        /** - Show loading - **/

        showLoadingDialog(NotificationFragment::class.java.simpleName)
    }

    override fun getNotificationConnectServerError() {

        /** - Checking pull down or not - **/

        if (mIsPullDown) {

            closePullDown()

            mIsPullDown = false

            return
        }

        /** - Hide loading - **/

        hideLoadingDialog()

        /** - Show error connect message  - **/

        val message = getString(R.string.error_connect)

        // No callback is passed, so dismissing this connection error keeps the screen open. The
        // data errors below pass one and finish it instead.
        showMessageDialog(message, 0.75F, NotificationFragment::class.java.simpleName)
    }

    override fun getNotificationError(code: Int?) {

        /** - Checking pull down or not - **/

        if (mIsPullDown) {

            closePullDown()

            mIsPullDown = false

            return
        }

        /** - Hide loading - **/

        hideLoadingDialog()

        when (code) {

            // Codes 1 and 2 get the data-error text. Any other code, including null, gets the
            // generic text.
            1, 2 -> {

                /** - Show error message - **/

                val message = getString(R.string.error_data)

                showMessageDialog(message, 0.75F, NotificationFragment::class.java.simpleName , this)
            }

            else -> {

                /** - Show error message - **/

                val message = getString(R.string.error_occur)

                showMessageDialog(message, 0.75F, NotificationFragment::class.java.simpleName , this)
            }
        }
    }


    override fun getNotificationFinish(value: NotificationResult?) {


        // Whichever indicator started this request is closed, so the pull flag is clear before the
        // next refresh.
        if (mIsPullDown) {

            closePullDown()

            mIsPullDown = false
        }
        else {

            hideLoadingDialog()
        }

        /** - Set image icon - **/
        requireView().findViewById<ImageView>(R.id.mImageViewIcon)?.let { imageView ->

            Glide.with(requireContext())
                    .load(mNewsFeed?.data?.imageUrl)
                    .apply(RequestOptions().circleCrop().error(R.drawable.ic_organization_circle))
                    .into(imageView)

        }

        requireView().findViewById<TextView>(R.id.mTextViewApartment).text = DataHelper.initText(mNewsFeed?.data?.title)

        /** - Initial title - **/
        requireView().findViewById<TextView>(R.id.mTextViewTitle).text = DataHelper.initText(value?.title)

        requireView().findViewById<TextView>(R.id.mTextViewMonth).text = DataHelper.initText(value?.title)

        /** - Initial date created - **/
        requireView().findViewById<TextView>(R.id.mTextViewDate)?.text = DateHelper.parseDate(mNewsFeed?.createAt, "dd/MM/yyyy - HH:mm")

        /** - Initial description - **/
        val settings = requireView().findViewById<WebView>(R.id.mWebViewDescription).settings

        settings.defaultTextEncodingName = "utf-8"

        // loadData reads the string as URL-encoded, so a raw % or # would break it. % is escaped
        // first so the %23 added next is not escaped again. For example, "50% #1" becomes "50%25
        // %231".
        requireView().findViewById<WebView>(R.id.mWebViewDescription).loadData(DataHelper.initText(value?.description).replace("%", "%25").replace("#", "%23"), "text/html; charset=utf-8", "utf-8")

    }

    override fun onTapOk() {

        // Tapping OK on an error dialog closes the whole notification screen.
        requireActivity().finish()
    }

    override fun onTapCancel() {

    }

    override fun onResume() {
        super.onResume()


        // With no arguments there is no feed item, so no request is sent.
        if (arguments == null) {

            return
        }

        // This is re-read on every resume, so the request runs again each time the fragment comes
        // back to the foreground.
        mNewsFeed = requireArguments().getParcelable("data")

        /**
         *
         * Notification Request
         *
         * **/

        mBuildingNotificationPresenter?.getNotificationRequest(PreferenceHelper.getHeader(requireContext()) , mNewsFeed?.data?.refId)
    }

}
