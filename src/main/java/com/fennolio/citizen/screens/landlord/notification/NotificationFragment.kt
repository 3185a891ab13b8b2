/*
 * Shows the detail of one landlord notification. onResume reads a news-feed item from the
 * arguments and asks the presenter for the notification by its refId. The presenter answers
 * through the waiting, connect-error, error and finish callbacks. The shared mIsPullDown flag
 * decides whether each answer closes the pull-down indicator or the loading dialog. On success the
 * screen is filled from both the news-feed argument and the returned result, and error dialogs
 * with a callback finish the host activity when OK is tapped.
 */
package com.fennolio.citizen.screens.landlord.notification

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
import com.fennolio.citizen.middle.inter.LandLordNotificationInterface
import com.fennolio.citizen.middle.presenter.LandLordNotificationPresenter
import com.fennolio.citizen.services.result.LandLordNotificationResult
import com.fennolio.citizen.services.result.NewsFeedResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class NotificationFragment: PullFragment(), LandLordNotificationInterface.RequiredViewOps,
    MessageDialog.Callback {

    companion object {
        /**
         * The bundle should carry a parcelable under "data"; onResume reads it from there.
         */
        fun newInstance(bundle: Bundle) : NotificationFragment {
            val fragment = NotificationFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Created in onInit. Until then every ?.-guarded request through it is silently skipped.
     */
    private var mLandLordNotificationPresenter: LandLordNotificationPresenter? = null

    /**
     * Re-read from the arguments on each onResume. It supplies the refId for requests and the
     * icon, apartment title and date shown on success.
     */
    private var mNewsFeed: NewsFeedResult.Data.NewsFeed? = null

    override fun onInit() {
        val title = getString(R.string.notification)
        onInitTitle(title)

        mLandLordNotificationPresenter = LandLordNotificationPresenter(this)

        onInitSwipePull(pullDownRefreshListener, null)
    }

    /**
     * Drives the pull-down header. When releasing would refresh, it shows the release text and
     * turns the arrow 180 degrees; otherwise it resets the text and points the arrow back down.
     */
    private val pullDownRefreshListener = object: AmiSwipeRefreshLayout.OnPullRefreshListener {
        override fun onPullEnable(enable: Boolean) {
            mTextViewPullDownToRefresh?.text = if (enable) {
                getString(R.string.release_refresh)
            } else {
                getString(R.string.pull_down_to_refresh)
            }
            mImageViewPullDownToRefresh?.visibility = View.VISIBLE
            mImageViewPullDownToRefresh?.rotation = if (enable) 180F else 0F
        }

        override fun onPullDistance(distance: Int) {

        }

        // mIsPullDown is set before the request so that the presenter callbacks take the pull-down
        // path instead of showing a loading dialog.
        override fun onRefresh() {
            mTextViewPullDownToRefresh?.text = getString(R.string.refreshing)
            mImageViewPullDownToRefresh?.visibility = View.GONE
            mAVPullDownToRefreshLoading?.visibility = View.VISIBLE
            mIsPullDown = true
            mLandLordNotificationPresenter?.getLandLordNotificationRequest(
                PreferenceHelper.getHeader(requireContext()),
                mNewsFeed?.data?.refId
            )
        }
    }

    /**
     * A pull-down refresh already shows its own spinner, so the loading dialog is skipped in that
     * case.
     */
    override fun getLandLordNotificationWaitingConnectServer() {
        if (mIsPullDown) {
            return
        }

        val tag = NotificationFragment::class.java.simpleName
        showLoadingDialog(tag)
    }

    /**
     * A failed pull-down only closes the indicator and clears the flag, with no message. Otherwise
     * this dialog is shown without this fragment as callback, so OK does not finish the activity.
     */
    override fun getLandLordNotificationConnectServerError() {
        if (mIsPullDown) {
            closePullDown()
            mIsPullDown = false
            return
        }

        hideLoadingDialog()

        val messageConnectServerError = getString(R.string.error_connect)
        val tag = NotificationFragment::class.java.simpleName
        showMessageDialog(messageConnectServerError, 0.75F, tag)
    }

    /**
     * Codes 1 and 2 show the data-error text. Any other code, including null, shows the generic
     * text. Both dialogs pass this fragment as callback, so OK closes the activity.
     */
    override fun getLandLordNotificationError(code: Int?) {
        if (mIsPullDown) {
            closePullDown()
            mIsPullDown = false
            return
        }

        hideLoadingDialog()

        when(code) {
            1, 2 -> {
                val messageError = getString(R.string.error_data)
                val tag = NotificationFragment::class.java.simpleName
                showMessageDialog(messageError, 0.75F, tag, this)
            }

            else -> {
                val messageError = getString(R.string.error_occur)
                val tag = NotificationFragment::class.java.simpleName
                showMessageDialog(messageError, 0.75F, tag, this)
            }
        }
    }

    /**
     * The flag is cleared here so that the next request, for example from onResume, goes back to
     * using the loading dialog.
     */
    override fun getLandLordNotificationFinish(data: LandLordNotificationResult?) {
        if (mIsPullDown) {
            closePullDown()
            mIsPullDown = false
        } else {
            hideLoadingDialog()
        }

        // The icon comes from the news-feed argument, not from the result. It is circle-cropped
        // and falls back to the organization drawable if loading fails.
        requireView().findViewById<ImageView>(R.id.mImageViewIcon)?.let {
            Glide.with(requireContext())
                .load(mNewsFeed?.data?.imageUrl)
                .apply(
                    RequestOptions()
                        .circleCrop()
                        .error(R.drawable.ic_organization_circle)
                )
                .into(it)
        }

        requireView().findViewById<TextView>(R.id.mTextViewApartment)!!.text = DataHelper.initText(
            mNewsFeed?.data?.title
        )

        requireView().findViewById<TextView>(R.id.mTextViewTitle)!!.text = DataHelper.initText(
            data?.title
        )

        requireView().findViewById<TextView>(R.id.mTextViewMonth)!!.text = DataHelper.initText(
            data?.title
        )

        // The date comes from the news-feed item's createAt and is formatted as day/month/year -
        // hour:minute.
        requireView().findViewById<TextView>(R.id.mTextViewDate)?.text = DateHelper.parseDate(
            mNewsFeed?.createAt,
            "dd/MM/yyyy - HH:mm"
        )

        // The description is rendered as HTML in UTF-8; '%' and '#' are escaped so that they stay text.
        requireView().findViewById<WebView>(R.id.mWebViewDescription)!!.loadData(
            DataHelper.initText(data?.description).replace("%", "%25").replace("#", "%23"),
            "text/html; charset=utf-8",
            "UTF-8"
        )

    }

    /**
     * Reached from the error dialogs opened with this fragment as callback. It closes the whole
     * hosting activity.
     */
    override fun onTapOk() {
        requireActivity().finish()
    }

    override fun onTapCancel() {

    }

    override fun getMSwipePullLayout(): Int {
        return R.id.mSwipeRefreshLayout
    }

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_notification
    }

    /**
     * Runs on every resume, so coming back to the screen reloads the notification. With no
     * arguments, nothing is loaded.
     */
    override fun onResume() {
        super.onResume()

        arguments ?: return

        mNewsFeed = arguments?.getParcelable("data")

        mLandLordNotificationPresenter?.getLandLordNotificationRequest(
            PreferenceHelper.getHeader(requireContext()),
            mNewsFeed?.data?.refId
        )

    }
}
