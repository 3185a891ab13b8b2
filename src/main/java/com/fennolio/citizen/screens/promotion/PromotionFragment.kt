/*
 * Shows a paged list of services fetched through ServicesPresenter and handles its callbacks.
 * onInit builds the adapter and presenter and requests page 1. Pull-down resets the page to 1 and
 * pull-up moves to the next page, and the mIsPullDown and mIsPullUp flags decide how each callback
 * updates the screen. A refresh or first load replaces the list, a load-more appends to it, and a
 * failed load-more rolls the page back. Row taps reach mItemCallback, which this fragment observes
 * to open the detail screen.
 */
package com.fennolio.citizen.screens.promotion

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.PullFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.custom.AmiSwipeRefreshLayout
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.ServicesInterface
import com.fennolio.citizen.middle.presenter.ServicesPresenter
import com.fennolio.citizen.screens.promotiondetail.PromotionDetailActivity
import com.fennolio.citizen.services.result.ServicesResult
import kotlinx.android.synthetic.main.fragment_promotion.*

class PromotionFragment : PullFragment(), ServicesInterface.RequiredViewOps {
    companion object {
        val TAG = PromotionFragment::class.java.simpleName

        /**
         * New instance.
         */
        fun newInstance(args: Bundle): PromotionFragment {
            val fragment = PromotionFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var mAdapter: BaseAdapter<Any>? = null
    private var mServicesPresenter: ServicesPresenter? = null
    // One-based page number sent with each request, kept in step with what has loaded so a failed
    // load-more can be undone.
    private var mCurrentPage = 1
    // Shared by every PromotionItem, so a tap on any row reaches the one observer set in
    // initObserve.
    private var mItemCallback = MutableLiveData<ServicesResult.Service>()

    override fun getMFragmentLayout() = R.layout.fragment_promotion

    override fun getMSwipePullLayout() = R.id.mSwipeRefreshLayout

    override fun onInit() {
        onInitTitle(getString(R.string.around_service))
        mAdapter = BaseAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter
        onInitSwipePull(pullDownRefreshListener, pullUpLoadMoreListener)
        // Must exist before initCallAPI, because the safe call skips the request while the
        // presenter is null.
        mServicesPresenter = ServicesPresenter(this)
        mCurrentPage = 1
        initCallAPI()
        initObserve()
    }

    /**
     * Create pull down refresh event.
     */
    private val pullDownRefreshListener = object : AmiSwipeRefreshLayout.OnPullRefreshListener {
        override fun onRefresh() {
            mTextViewPullDownToRefresh?.text = getString(R.string.refreshing)
            mImageViewPullDownToRefresh?.visibility = View.GONE
            mAVPullDownToRefreshLoading?.visibility = View.VISIBLE
            // Set before the request so the waiting callback skips the loading dialog and the
            // finish callback clears the old list.
            mIsPullDown = true
            mCurrentPage = 1
            initCallAPI()
        }

        override fun onPullEnable(enable: Boolean) {
            mTextViewPullDownToRefresh?.text = if (enable) getString(R.string.release_refresh) else getString(R.string.pull_down_to_refresh)
            mImageViewPullDownToRefresh?.visibility = View.VISIBLE
            mImageViewPullDownToRefresh?.rotation = if (enable) 180f else 0f
        }

        override fun onPullDistance(distance: Int) {
        }
    }

    /**
     * Create pull up load more event.
     */
    private val pullUpLoadMoreListener = object : AmiSwipeRefreshLayout.OnPushLoadMoreListener {
        override fun onLoadMore() {
            mTextViewPullUpToRefresh?.text = context!!.getString(R.string.refreshing)
            mImageViewPullUpToRefresh?.visibility = View.GONE
            mAVPullUpToRefreshLoading?.visibility = View.VISIBLE
            mIsPullUp = true
            // Advanced before the request. For example, going from page 2 to 3, an error sets it
            // back to 2, so the next pull asks for page 3 again.
            mCurrentPage++
            initCallAPI()
        }

        override fun onPushEnable(enable: Boolean) {
            mTextViewPullUpToRefresh?.text = if (enable) getString(R.string.release_refresh) else getString(R.string.pull_up_to_refresh)
            mImageViewPullUpToRefresh?.visibility = View.VISIBLE
            mImageViewPullUpToRefresh?.rotation = if (enable) 0f else 180f
        }

        override fun onPushDistance(distance: Int) {
        }
    }

    /**
     * Init get services request.
     */
    fun initCallAPI() {
        // The header is read from preferences on every call, and requireContext throws if the
        // fragment is not attached.
        mServicesPresenter?.getServicesRequest(PreferenceHelper.getHeader(requireContext()), mCurrentPage)
    }

    /**
     * Set the view state to waiting get api response from server.
     */
    override fun getServicesWaitingConnectServer() {
        if (mIsPullDown or mIsPullUp) {
            // Pull down to refresh is already shown loading so no need to loading again.
            return
        }
        showLoadingDialog(TAG)
    }

    /**
     * Cannot connect to the server.
     */
    override fun getServicesServerError() {
        if (mIsPullDown) {
            closePullDown()
        } else if (mIsPullUp) {
            // Undoes the increment from onLoadMore so the failed page is requested again next
            // time.
            mCurrentPage--
            closePullUp()
        } else {
            hideLoadingDialog()
            showMessageDialog(getString(R.string.error_occur), 0.75f, TAG)
        }
    }

    /**
     * Response error.
     */
    override fun getServicesError(code: Int?) {
        // Branches like the server-error case, and the error code is ignored.
        if (mIsPullDown) {
            closePullDown()
        } else if (mIsPullUp) {
            mCurrentPage--
            closePullUp()
        } else {
            hideLoadingDialog()
            showMessageDialog(getString(R.string.error_occur), 0.75f, TAG)
        }
    }

    /**
     * Response services.
     */
    override fun getServicesFinish(result: ServicesResult?) {
        // Pull-down and a plain load clear the adapter before adding, and pull-up only appends. A
        // null result or list adds nothing, so a replace leaves the list empty.
        if (mIsPullDown) {
            closePullDown()
            mAdapter?.removeAll()
            result?.results?.map {
                mAdapter?.addItem(PromotionItem(requireContext(), it, mItemCallback))
            }
        } else if (mIsPullUp) {
            closePullUp()
            result?.results?.map {
                mAdapter?.addItem(PromotionItem(requireContext(), it, mItemCallback))
            }
        } else {
            hideLoadingDialog()
            mAdapter?.removeAll()
            result?.results?.map {
                mAdapter?.addItem(PromotionItem(requireContext(), it, mItemCallback))
            }
        }
    }

    /**
     * Initial callback.
     */
    private fun initObserve() {
        // With this fragment as lifecycle owner, taps are delivered only while it is at least
        // started.
        mItemCallback.observe(this, Observer<ServicesResult.Service> {
            val intent = Intent(context, PromotionDetailActivity::class.java)
            // The service goes under the key "data" and must be Parcelable, or the cast throws.
            intent.putExtra("data", it as Parcelable)
            startActivityForResult(intent, 100)
        })
    }
}
