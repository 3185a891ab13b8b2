/*
 * Shows a paged list of facilities under a header that filters by block, with pull-down refresh
 * and pull-up load-more. Every page request goes through FacilitiesPresenter, and its callbacks
 * (waiting, finish, error, server error) check mIsFilter first, then mIsPullDown, then mIsPullUp,
 * to decide whether to replace the list, append to it, or roll state back. The page number and
 * selected block are shared by the listeners and the header observer, so each path saves or
 * restores them around its request. onInit must run before any of these paths, since it creates
 * the presenters, adapter, header and observers.
 */
package com.fennolio.citizen.screens.facilities

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.PullFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.custom.AmiSwipeRefreshLayout
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.BlocksInterface
import com.fennolio.citizen.middle.inter.FacilitiesInterface
import com.fennolio.citizen.middle.presenter.BlocksPresenter
import com.fennolio.citizen.middle.presenter.FacilitiesPresenter
import com.fennolio.citizen.middle.presenter.QuarterPresenter
import com.fennolio.citizen.screens.facilitydetail.FacilityDetailActivity
import com.fennolio.citizen.screens.registerfacility.RegisterFacilityActivity
import com.fennolio.citizen.services.result.BlockResult
import com.fennolio.citizen.services.result.FacilitiesResult
import com.fennolio.citizen.services.result.QuarterResult
import com.fennolio.citizen.services.support.Selected
import com.wang.avi.AVLoadingIndicatorView

class FacilitiesFragment : PullFragment(), FacilitiesInterface.RequiredViewOps, BlocksInterface.RequiredViewOps {

    companion object {
        /**
         * Builds the fragment with the given arguments bundle attached, so callers do not use the
         * constructor directly.
         */
        fun newInstance(args: Bundle): FacilitiesFragment {
            val mFragment = FacilitiesFragment()
            mFragment.arguments = args
            return mFragment
        }

        val TAG: String = FacilitiesFragment::class.java.simpleName!!
    }

    private var mFacilitiesPresenter: FacilitiesPresenter? = null
    private var mAdapter: BaseAdapter<Any>? = null
    /**
     * Holds only the most recent response, not the whole list shown, because load-more responses
     * are appended to the adapter.
     */
    private var mFacilitiesResult: FacilitiesResult? = null

    private var mFacilitiesHeader: FacilitiesHeader? = null

    //livedata
    private var mHeaderCallback = MutableLiveData<Selected>()
    /**
     * Gets a Selected from each list row; its selected flag chooses which screen opens for that
     * facility.
     */
    private var mItemCallback = MutableLiveData<Selected>()

    /**
     * Block used as the filter for later load-more requests; null means no filter, which is sent
     * as an empty block id.
     */
    private var mBlockSelected: BlockResult? = null

    //listener
    private val pullDownRefreshListener = object : AmiSwipeRefreshLayout.OnPullRefreshListener {
        override fun onPullDistance(distance: Int) {

        }

        override fun onPullEnable(enable: Boolean) {
            mTextViewPullDownToRefresh?.text = if (enable) getString(R.string.release_refresh) else getString(R.string.pull_down_to_refresh)
            mImageViewPullDownToRefresh?.visibility = View.VISIBLE
            // Turns the arrow 180 degrees once releasing will trigger a refresh, and back to 0
            // when it will not.
            mImageViewPullDownToRefresh?.rotation = (if (enable) 180f else 0f)

        }

        // Full refresh always restarts at page 1 with no block filter, so any earlier filter
        // choice is dropped.
        override fun onRefresh() {
            mTextViewPullDownToRefresh?.text = getString(R.string.refreshing)
            mImageViewPullDownToRefresh?.visibility = View.GONE
            mAVPullDownToRefreshLoading?.visibility = View.VISIBLE

            mIsPullDown = true

            mCurrPage = 1

            mBlockSelected = null

            mFacilitiesHeader?.refresh()
            mFacilitiesPresenter?.getFacilitiesRequest(PreferenceHelper.getHeader(requireContext()),"", mCurrPage)
        }

    }

    private val pullUpLoadMoreListener = object : AmiSwipeRefreshLayout.OnPushLoadMoreListener {
        override fun onPushDistance(distance: Int) {

        }

        override fun onPushEnable(enable: Boolean) {
            mTextViewPullUpToRefresh?.text = if (enable) getString(R.string.release_refresh) else getString(R.string.pull_up_to_refresh)
            mImageViewPullUpToRefresh?.visibility = View.VISIBLE
            // The rotation here is the reverse of the pull-down arrow, because the push arrow
            // points the opposite way.
            mImageViewPullUpToRefresh?.rotation = (if (!enable) 180f else 0f)

        }

        override fun onLoadMore() {
            mTextViewPullUpToRefresh?.text = requireContext().getString(R.string.refreshing)
            mImageViewPullUpToRefresh?.visibility = View.GONE
            mAVPullUpToRefreshLoading?.visibility = View.VISIBLE

            mIsPullUp = true

            // Keeps the current filter while paging, so the next page matches what is already
            // shown.
            var block = ""
            mBlockSelected?.let {
                block = it.id!!
            }

            // The page is increased before the request; if the request fails, the error callbacks
            // subtract 1 again. For example, page 3 becomes 4 and then returns to 3.
            mCurrPage += 1
            mFacilitiesPresenter?.getFacilitiesRequest(PreferenceHelper.getHeader(requireContext()), block, mCurrPage)
        }

    }

    //global variable

    private var mQuarterPresenter: QuarterPresenter? = null

    private var mQuarterResult: QuarterResult = QuarterResult()



    /**
     * Marks a request started from the header filter. The callbacks check this flag before the
     * pull flags, so a filter request is handled as a filter even while a pull is active.
     */
    private var mIsFilter = false

    /**
     * Together with mPrevPage, this saves the state from before a filter change, so a failed
     * filter request can put it back.
     */
    private var mPrevBlockSelected: BlockResult? = null

    private var mPrevPage = 1

    private var mBlocksPresenter: BlocksPresenter? = null

    /**
     * Filled in place by getBlocksFinish; the same list object is passed to the header, so it is
     * never reassigned.
     */
    private var mBlocksResult: MutableList<BlockResult> = mutableListOf()

    /**
     * One-based page index sent to the presenter.
     */
    private var mCurrPage = 1

    override fun getMFragmentLayout(): Int = R.layout.fragment_facilities

    override fun getMSwipePullLayout(): Int = R.id.mSwipeRefreshLayout

    override fun onInit() {
        mFacilitiesPresenter = FacilitiesPresenter(this)
        mAdapter = BaseAdapter()

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter

        // The first load is unfiltered page 1, and it is shown with the full-screen loading
        // indicator because no flag is set.
        mCurrPage = 1

        mFacilitiesPresenter?.getFacilitiesRequest(PreferenceHelper.getHeader(requireContext()),"", mCurrPage)
        mQuarterPresenter?.getQuarterRequest(PreferenceHelper.getHeader(requireContext()))

        mBlocksPresenter = BlocksPresenter(this)
        mBlocksPresenter?.getBlocksRequest(PreferenceHelper.getHeader(requireContext()),null)

        initObserve()

        // The header is added after the observers are registered, so selections made in it reach
        // mHeaderCallback's observer.
        mFacilitiesHeader = FacilitiesHeader(requireContext(), mBlocksResult, mHeaderCallback)
        mAdapter?.addHeader(mFacilitiesHeader!!)

        onInitSwipePull(pullDownRefreshListener, pullUpLoadMoreListener)
    }

    private fun initObserve() {
        mHeaderCallback?.observe(this, Observer {
            // Saves the current block and page before switching, e.g. block A at page 4; if the
            // request fails, A and 4 are restored.
            mPrevBlockSelected = mBlockSelected
            mPrevPage = mCurrPage
            mIsFilter = true
            mCurrPage = 1

            // Filtering restarts paging at page 1 for the chosen block, and the result replaces
            // the list instead of being appended to it.
            mBlockSelected = it?.data as BlockResult

            mFacilitiesPresenter?.getFacilitiesRequest(PreferenceHelper.getHeader(requireContext()), (it?.data as BlockResult).id, mCurrPage)
        })

        mItemCallback?.observe(this, Observer {
            // selected items open registration, others open the detail screen
            if (it?.selected!!){
                // Both screens get the facility as the "data" extra and are started from the host
                // activity with request code 100.
                requireActivity().startActivityForResult(Intent(requireContext(), RegisterFacilityActivity::class.java).putExtra("data", it?.data as FacilitiesResult.Facility), 100)
            }else{
                requireActivity().startActivityForResult(Intent(requireContext(), FacilityDetailActivity::class.java).putExtra("data", it?.data as FacilitiesResult.Facility), 100)
            }
        })
    }

    /**
     * Filter requests show a dialog, and pulls already show their own indicator. Only the first
     * load hides the list and shows the full-screen spinner.
     */
    override fun getFacilitiesWaitingConnectServer() {
        if (mIsFilter){
            showLoadingDialog(TAG)

            return
        }

        if (mIsPullDown) return
        if (mIsPullUp) return

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.mTextViewError).visibility = View.GONE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.mAVLoading).visibility = View.VISIBLE
    }

    override fun getFacilitiesServerError() {
        hideLoadingDialog()

        // On a failed filter, the saved block and page are restored, and the list that was shown
        // stays in place.
        if (mIsFilter){
            mIsFilter = false
            mBlockSelected = mPrevBlockSelected
            mCurrPage = mPrevPage
            showMessageDialog(getString(R.string.error_connect), 0.75f, TAG)
            return
        }

        if (mIsPullDown) {
            closePullDown()
            return
        }

        // Undoes the page increment from onLoadMore so that the next load-more asks for the same
        // page again.
        if (mIsPullUp) {
            mCurrPage -= 1
            closePullUp()
            return
        }

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.mTextViewError).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.mAVLoading).visibility = View.GONE

        requireView().findViewById<TextView>(R.id.mTextViewError).text = getString(R.string.error_connect)
    }

    /**
     * Follows the same branches as getFacilitiesServerError but shows the general error message.
     * The code argument is not used.
     */
    override fun getFacilitiesError(code: Int?) {
        hideLoadingDialog()

        if (mIsFilter) {
            mIsFilter = false
            mBlockSelected = mPrevBlockSelected
            mCurrPage = mPrevPage
            showMessageDialog(getString(R.string.error_occur), 0.75f, TAG)
            return
        }

        if (mIsPullDown) {
            closePullDown()
            return
        }

        if (mIsPullUp) {
            mCurrPage -= 1
            closePullUp()
            return
        }

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.mTextViewError).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.mAVLoading).visibility = View.GONE

        requireView().findViewById<TextView>(R.id.mTextViewError).text = getString(R.string.error_occur)
    }

    /**
     * Filter and pull-down responses replace the adapter items, and pull-up responses are
     * appended. A first load shows the list and then adds the results. A null value or null
     * results adds nothing.
     */
    override fun getFacilitiesFinish(value: FacilitiesResult?) {

        mFacilitiesResult = value

        hideLoadingDialog()

        if (mIsFilter) {
            mIsFilter = false

            mAdapter?.removeAllItem()
            value?.results?.forEach {
                mAdapter?.addItem(FacilitiesItem(requireContext(), it, mItemCallback))
            }
            return
        }

        if (mIsPullDown) {
            closePullDown()

            mAdapter?.removeAllItem()
            value?.results?.forEach {
                mAdapter?.addItem(FacilitiesItem(requireContext(), it, mItemCallback))
            }
            return
        }

        if (mIsPullUp) {
            closePullUp()

            value?.results?.forEach {
                mAdapter?.addItem(FacilitiesItem(requireContext(), it, mItemCallback))
            }
            return

        }

        // Only the first load reaches this point, so the list view is made visible here and not in
        // the other branches.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.mTextViewError).visibility = View.GONE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.mAVLoading).visibility = View.GONE

        value?.results?.forEach {
            mAdapter?.addItem(FacilitiesItem(requireContext(), it, mItemCallback))
        }
    }

    override fun getBlocksWaitingConnectServer() {

    }

    override fun getBlocksFinish(result: List<BlockResult>?) {
        // A null or empty result leaves the earlier blocks in place instead of clearing the
        // header's choices.
        if (result != null && !result.isNullOrEmpty()) {
            mBlocksResult?.clear()
            mBlocksResult?.addAll(result)
        }

        // Position 0 is the header added in onInit, so it is rebound to show the updated block
        // list.
        mAdapter?.notifyItemChanged(0)
    }

    override fun getBlocksError(code: Int?) {

    }

    override fun getBlocksServerError() {

    }

}
