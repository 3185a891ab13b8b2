/*
 * Shows a paged list of registered facilities fetched through RegisteredFacilitiesPresenter, with
 * a header that picks a filter, pull-down refresh, pull-up load more and a broadcast that triggers
 * a reload. Every request reports back through the four RequiredViewOps callbacks. The flags
 * mIsFilter, mIsPullDown and mIsPullUp decide how each callback updates the screen. Filter and
 * broadcast reloads first save the current filter and page so that a failed request can restore
 * them.
 */
package com.fennolio.citizen.screens.facilities

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.PullFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.custom.AmiSwipeRefreshLayout
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.RegisteredFacilitiesInterface
import com.fennolio.citizen.middle.presenter.RegisteredFacilitiesPresenter
import com.fennolio.citizen.services.result.RegisteredFacilitiesResult
import kotlinx.android.synthetic.main.fragment_registered_facilities.*

class RegisteredFragment : PullFragment() , RegisteredFacilitiesInterface.RequiredViewOps {

    // Page most recently requested, starting at 1; load more raises it before the request and a
    // failed load more lowers it again, so page 2 becomes 3 and then back to 2 on error.
    private var mCurrPage: Int = 1
    private var mRegisteredHeader: RegisteredHeader? = null
    private var mAdapter: BaseAdapter<Any>? = null
    // Set by the header observer and the broadcast receiver, and cleared by the finish callback or
    // either error callback.
    private var mIsFilter = false

    // The header posts the chosen filter here, and initObserve turns each value into a fresh
    // page-1 request.
    private var mHeaderCallback = MutableLiveData<String>()

    private var mRegisteredFacilitiesPresenter: RegisteredFacilitiesPresenter? = null
    // Filter sent with load-more and broadcast requests; a pull-down refresh sets it back to null.
    private var mFilterSelected: String? = null

    // Together with mPrevPage, this is the snapshot taken before a filter request so the error
    // callbacks can roll the state back.
    private var mPrevFilterSelected: String? = null

    private var mPrevPage = 1

    // The header is added before any rows so it stays first, and the presenter must exist before
    // the first request (page 1, empty filter) and before the swipe listeners can send requests.
    override fun onInit() {
        mAdapter = BaseAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter

        mRegisteredHeader = RegisteredHeader(context!!, mHeaderCallback)
        // The cast is needed because the adapter holds BaseItem<Any>.
        mAdapter?.addHeader(mRegisteredHeader as BaseItem<Any>)

        mRegisteredFacilitiesPresenter =
            RegisteredFacilitiesPresenter(this@RegisteredFragment)

        mCurrPage = 1
        mRegisteredFacilitiesPresenter?.getRegisteredFacilitiesRequest(
            PreferenceHelper.getHeader(requireContext()),
            "",
            mCurrPage)

        initObserve()
        onInitSwipePull(pullDownRefreshListener, pullUpLoadMoreListener)
    }

    override fun getMFragmentLayout(): Int = R.layout.fragment_registered_facilities

    // mIsFilter is checked before the pull flags, so a filter request shows the dialog even if a
    // pull flag is still set. Only a plain first load hides the list and error text and shows the
    // spinner.
    override fun getRegisteredFacilitiesWaitingConnectServer() {
        Log.d(TAG, "getRegisteredFacilitiesWaitingConnectServer ${mIsPullDown}")
        when {
            mIsFilter -> {
                showLoadingDialog(TAG)
            }
            mIsPullDown -> {
                //Do nothing, already set in swipe layout
            }
            mIsPullUp -> {
                //Do nothing, already set in swipe layout
            }
            else -> {
                mRecyclerView.visibility = View.GONE
                mTextViewError.visibility = View.GONE
                mAVLoading.visibility = View.VISIBLE
            }
        }
    }

    // A failed filter request restores the saved filter and page and keeps the current rows. A
    // failed load more steps the page back so the next load more asks for the same page again.
    override fun getRegisteredFacilitiesServerError() {
        Log.d(TAG, "getRegisteredFacilitiesServerError ${mIsPullDown}")
        hideLoadingDialog()
        when {
            mIsFilter -> {
                mIsFilter = false
                mFilterSelected = mPrevFilterSelected
                mCurrPage = mPrevPage
                showMessageDialog(
                    getString(R.string.error_connect),
                    0.75f,
                    TAG)
            }
            mIsPullDown -> {
                closePullDown()
            }
            mIsPullUp -> {
                mCurrPage -= 1
                closePullUp()
            }
            else -> {
                mRecyclerView.visibility = View.GONE
                mTextViewError.visibility = View.VISIBLE
                mAVLoading.visibility = View.GONE
                mTextViewError.text = getString(R.string.error_connect)
            }
        }
    }

    // Same rollback rules as the server-error callback, but with the generic error message.
    override fun getRegisteredFacilitiesError(code: Int?) {
        Log.d(TAG, "getRegisteredFacilitiesError ${mIsPullDown}")
        hideLoadingDialog()
        when {
            mIsFilter -> {
                mIsFilter = false
                mFilterSelected = mPrevFilterSelected
                mCurrPage = mPrevPage
                showMessageDialog(
                    getString(R.string.error_occur),
                    0.75f,
                    TAG)
            }
            mIsPullDown -> {
                closePullDown()
            }
            mIsPullUp -> {
                mCurrPage -= 1
                closePullUp()
            }
            else -> {
                mRecyclerView.visibility = View.GONE
                mTextViewError.visibility = View.VISIBLE
                mAVLoading.visibility = View.GONE
                mTextViewError.text = getString(R.string.error_occur)
            }
        }
    }

    // Unlike the other callbacks, the pull flags are checked before mIsFilter here. Pull-down,
    // filter and first load replace all rows, while pull-up appends. A null value or results list
    // leaves the replacing branches empty and the append branch unchanged.
    override fun getRegisteredFacilitiesFinish(value: RegisteredFacilitiesResult?) {
        Log.d(TAG, "getRegisteredFacilitiesFinish ${mIsPullDown}")
        when {
            mIsPullDown -> {
                closePullDown()
                mAdapter?.removeAllItem()
                // map is used only for its side effect; each result becomes one RegisteredItem
                // row.
                value?.results?.map {
                    mAdapter?.addItem(RegisteredItem(requireContext(), it))
                }
            }
            mIsPullUp -> {
                closePullUp()
                value?.results?.map {
                    mAdapter?.addItem(RegisteredItem(requireContext(), it))
                }
            }
            mIsFilter -> {
                mIsFilter = false
                mAdapter?.removeAllItem()
                value?.results?.map {
                    mAdapter?.addItem(RegisteredItem(requireContext(), it))
                }
                // Dismisses the dialog opened by the waiting callback for this filter request.
                hideLoadingDialog()
            }
            else -> {
                mRecyclerView.visibility = View.VISIBLE
                mTextViewError.visibility = View.GONE
                mAVLoading.visibility = View.GONE

                mAdapter?.removeAllItem()
                value?.results?.map {
                    mAdapter?.addItem(RegisteredItem(requireContext(), it))
                }
            }
        }
    }

    // Observing with the fragment as lifecycle owner means emissions arrive only while it is
    // active. Each emission saves the old filter and page, then restarts at page 1 with the new
    // filter.
    private fun initObserve() {
        mHeaderCallback.observe(this@RegisteredFragment, Observer {
            mPrevFilterSelected = mFilterSelected
            mPrevPage = mCurrPage
            mIsFilter = true
            mCurrPage = 1
            mFilterSelected = it
            mRegisteredFacilitiesPresenter?.getRegisteredFacilitiesRequest(
                PreferenceHelper.getHeader(requireContext()),
                it,
                mCurrPage
            )
        })
    }

    // Any intent carrying a "data" extra reloads page 1 with the current filter; the extra's value
    // is not read. Because it sets mIsFilter, the reload shows the loading dialog and replaces the
    // rows.
    private val updateUIReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when {
                intent.hasExtra("data") -> {
                    mPrevFilterSelected = mFilterSelected
                    mPrevPage = mCurrPage
                    mIsFilter = true
                    mCurrPage = 1

                    mRegisteredFacilitiesPresenter?.getRegisteredFacilitiesRequest(
                        PreferenceHelper.getHeader(context),
                        mFilterSelected,
                        mCurrPage)
                }
            }
        }
    }

    // Called from onResume and paired with the unregister call in onPause, so broadcasts are
    // handled only while the fragment is resumed.
    private fun registerUpdateUIReceiver() {
        val intentFilter = IntentFilter("com.fennolio.REGISTERED_FACILITY")
        requireContext().registerReceiver(updateUIReceiver, intentFilter)
    }

    // Must stay paired with registration, because unregistering a receiver that is not registered
    // throws IllegalArgumentException.
    private fun unregisterUpdateUIReceiver() {
        requireContext().unregisterReceiver(updateUIReceiver)
    }

    override fun onResume() {
        super.onResume()
        registerUpdateUIReceiver()
    }

    override fun onPause() {
        super.onPause()
        unregisterUpdateUIReceiver()
    }

    companion object {
        val TAG = RegisteredFragment::class.java.simpleName

        /**
         * Standard factory that attaches the given bundle as the fragment's arguments.
         */
        fun newInstance(args: Bundle): RegisteredFragment {
            val fragment = RegisteredFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getMSwipePullLayout(): Int = R.id.mSwipeRefreshLayout

    // Load more sets mIsPullUp, advances mCurrPage and requests the next page with the current
    // filter. The finish callback then appends the rows.
    private val pullUpLoadMoreListener = object : AmiSwipeRefreshLayout.OnPushLoadMoreListener {
        override fun onLoadMore() {
            mTextViewPullUpToRefresh?.text = getString(R.string.refreshing)
            mImageViewPullUpToRefresh?.visibility = View.GONE
            mAVPullUpToRefreshLoading?.visibility = View.VISIBLE
            mIsPullUp = true

            mCurrPage += 1
            mRegisteredFacilitiesPresenter?.getRegisteredFacilitiesRequest(
                PreferenceHelper.getHeader(requireContext()),
                mFilterSelected,
                mCurrPage
            )
        }

        override fun onPushEnable(enable: Boolean) {
            mTextViewPullUpToRefresh?.text =
                getString(if (enable) R.string.release_refresh else R.string.pull_up_to_refresh)
            mImageViewPullUpToRefresh?.visibility = View.VISIBLE
            // The arrow is turned 0° when releasing will load and 180° otherwise.
            mImageViewPullUpToRefresh?.rotation = if (enable) 0f else 180f
        }

        override fun onPushDistance(distance: Int) {

        }
    }

    private val pullDownRefreshListener = object : AmiSwipeRefreshLayout.OnPullRefreshListener {
        override fun onPullEnable(enable: Boolean) {
            mTextViewPullDownToRefresh?.text =
                getString(if (enable) R.string.release_refresh else R.string.pull_down_to_refresh)
            mImageViewPullDownToRefresh?.visibility = View.VISIBLE
            // The rotation is reversed relative to the pull-up arrow: 180° when releasing will
            // refresh.
            mImageViewPullDownToRefresh?.rotation = if (enable) 180f else 0f
        }

        override fun onPullDistance(distance: Int) {
        }

        // A refresh drops the filter and restarts at page 1 with an empty filter. The header is
        // reset through setAllTime so it matches the cleared filter, and the finish callback
        // replaces every row.
        override fun onRefresh() {
            mTextViewPullDownToRefresh?.text = getString(R.string.refreshing)
            mImageViewPullDownToRefresh?.visibility = View.GONE
            mAVPullDownToRefreshLoading?.visibility = View.VISIBLE
            mIsPullDown = true

            mFilterSelected = null
            mCurrPage = 1
            mRegisteredHeader?.setAllTime()

            mRegisteredFacilitiesPresenter?.getRegisteredFacilitiesRequest(
                PreferenceHelper.getHeader(requireContext()),
                "",
                mCurrPage
            )
        }
    }
}
