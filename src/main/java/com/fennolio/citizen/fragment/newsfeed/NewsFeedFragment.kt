/*
 * Shows the signed-in user's news feed as a paged list that can be filtered by search text, a
 * picked date and a filter type, with pull-down refresh and pull-up paging. onInit builds the
 * adapter, swipe listeners and presenters, then asks for page 1 of the feed and for the services
 * header. Each query goes through initCallAPI or onLoadMore, which read the shared fields mSearch,
 * mDate, mFilter and mPage. The presenter callbacks check mIsPullDown and mIsPullUp to choose
 * between replacing the list, appending a page or using the full-screen loader. Tapping an item
 * sends a read request; its reply, success or failure, is followed by a badge request whose count
 * goes to the launcher icon.
 */
package com.fennolio.citizen.fragment.newsfeed

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.DatePicker
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.PullFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.custom.AmiSwipeRefreshLayout
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.BadgeInterface
import com.fennolio.citizen.middle.inter.NewsFeedInterface
import com.fennolio.citizen.middle.inter.NewsFeedReadInterface
import com.fennolio.citizen.middle.inter.ServicesInterface
import com.fennolio.citizen.middle.presenter.BadgePresenter
import com.fennolio.citizen.middle.presenter.NewsFeedPresenter
import com.fennolio.citizen.middle.presenter.NewsFeedReadPresenter
import com.fennolio.citizen.middle.presenter.ServicesPresenter
import com.fennolio.citizen.services.request.NewsFeedReadRequest
import com.fennolio.citizen.services.result.BadgeResult
import com.fennolio.citizen.services.result.FilterResult
import com.fennolio.citizen.services.result.LoginSuccessResult
import com.fennolio.citizen.services.result.NewsFeedResult
import com.fennolio.citizen.services.result.ServicesResult

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.fragment_news_feed.*

import me.leolin.shortcutbadger.ShortcutBadger

/**
 * Presenters and the adapter stay null until onInit, so the ?. calls made on them before then do
 * nothing.
 */
class NewsFeedFragment : PullFragment(),
    View.OnClickListener,
    NewsFeedInterface.RequiredViewOps,
    NewsFeedReadInterface.RequiredViewOps,
    BadgeInterface.RequiredViewOps,
    TextWatcher,
    TextView.OnEditorActionListener,
    NewsFeedItem.Callback,
    DialogInterface.OnCancelListener,
    DatePickerDialog.OnDateSetListener,
    ServicesInterface.RequiredViewOps {

    override fun getMFragmentLayout() = R.layout.fragment_news_feed

    override fun getMSwipePullLayout() = R.id.mSwipeRefreshLayout

    private var mNewsFeedPresenter: NewsFeedPresenter? = null

    private var mNewsFeedReadPresenter: NewsFeedReadPresenter? = null

    private var mBadgePresenter: BadgePresenter? = null

    private var mServicesPresenter: ServicesPresenter? = null

    private var mLoginSuccessResult: LoginSuccessResult? = null

    /**
     * Holds mixed rows: NewsFeedItem, NewsFeedErrorItem and, through addHeader, a NewsFeedHeader.
     */
    private var mAdapter: BaseAdapter<Any>? = null

    /**
     * Set on each tap and read when the read request succeeds, so if two taps come before a reply,
     * only the later item is marked read.
     */
    private var mSelectedResult: NewsFeedResult.Data.NewsFeed? = null

    /**
     * Trimmed text kept by afterTextChanged; typing alone sends no request, only the search key,
     * search icon, clear icon or another reload does.
     */
    private var mSearch = ""

    /**
     * Null means no filter chosen yet; initCallAPI and onLoadMore replace null with type "" titled
     * with the all string.
     */
    private var mFilter: FilterResult.Filter? = null

    /**
     * Null means no date filter, which is sent as an empty string.
     */
    private var mDate: Date? = null

    private var mLimit = 10

    /**
     * Last page loaded. initCallAPI resets it to 1, onLoadMore asks for mPage + 1, and
     * getNewsFeedFinish raises it only when a pull-up reply has a list. Example: after the first
     * load it is 1, a pull-up asks for 2 and a successful reply sets it to 2.
     */
    private var mPage = 1

    private var mFormat = "citizen"

    // Keeps a second date picker from opening while one is already shown
    private var mIsPreventFastTapOnFilter = false

    /**
     * Set through setCallback and told about every pull-down enable change.
     */
    private var mCallback: Callback? = null

    override fun onInit() {
        mAdapter = BaseAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter

        // Both listeners are property initializers, so they already exist when onInit runs.
        onInitSwipePull(pullDownRefreshListener, pullUpLoadMoreListener)

        mNewsFeedPresenter = NewsFeedPresenter(context, this)
        mNewsFeedReadPresenter = NewsFeedReadPresenter(this)
        mBadgePresenter = BadgePresenter(this)
        mServicesPresenter = ServicesPresenter(this)

        mImageViewFilterDate.setOnClickListener(this)
        mEditTextSearch.addTextChangedListener(this)
        mEditTextSearch.setOnEditorActionListener(this)
        mImageViewClear.setOnClickListener(this)
        mImageViewIconSearch.setOnClickListener(this)

        // Read once here; a missing user id is passed on as null in every request.
        mLoginSuccessResult = PreferenceHelper.getLoginSuccess(context)
        initCallAPI()
        if (mServicesPresenter != null) {
            // A non-empty services reply adds a header row in getServicesFinish.
            mServicesPresenter?.getServicesRequest(PreferenceHelper.getHeader(context), 1)
        }
    }

    private val pullDownRefreshListener: AmiSwipeRefreshLayout.OnPullRefreshListener =
        object : AmiSwipeRefreshLayout.OnPullRefreshListener {

            override fun onPullEnable(enable: Boolean) {
                mTextViewPullDownToRefresh?.text =
                    if (enable) getString(R.string.release_refresh)
                    else getString(R.string.pull_down_to_refresh)
                mImageViewPullDownToRefresh?.visibility = View.VISIBLE
                mImageViewPullDownToRefresh?.rotation = if (enable) 180F else 0F
                // Fires on every enable toggle while dragging, not only when a refresh starts.
                mCallback?.onPullDownRefresh()
            }

            override fun onPullDistance(distance: Int) {
            }

            override fun onRefresh() {
                mTextViewPullDownToRefresh?.text = getString(R.string.refreshing)
                mImageViewPullDownToRefresh?.visibility = View.GONE
                mAVPullDownToRefreshLoading?.visibility = View.VISIBLE
                // Set before the request so the waiting callback skips the full-screen loader and
                // the finish callback replaces the list.
                mIsPullDown = true
                mFilter = null
                mDate = null
                mPage = 1
                // setText fires afterTextChanged, which clears mSearch, so this must come before
                // initCallAPI reads it.
                mEditTextSearch.setText("")

                initCallAPI()
                if (mServicesPresenter != null) {
                    mServicesPresenter?.getServicesRequest(PreferenceHelper.getHeader(context), 1)
                }
            }

        }

    private val pullUpLoadMoreListener: AmiSwipeRefreshLayout.OnPushLoadMoreListener =
        object : AmiSwipeRefreshLayout.OnPushLoadMoreListener {

            override fun onPushEnable(enable: Boolean) {
                mTextViewPullUpToRefresh?.text =
                    if (enable) getString(R.string.release_refresh)
                    else getString(R.string.pull_up_to_refresh)
                mImageViewPullUpToRefresh?.visibility = View.VISIBLE
                // The arrow turns the other way from the pull-down arrow, upright when release is
                // enabled.
                mImageViewPullUpToRefresh?.rotation = if (!enable) 180F else 0F
            }

            override fun onPushDistance(distance: Int) {
            }

            override fun onLoadMore() {
                mTextViewPullUpToRefresh?.text = context.getString(R.string.refreshing)
                mImageViewPullUpToRefresh?.visibility = View.GONE
                mAVPullUpToRefreshLoading?.visibility = View.VISIBLE
                mIsPullUp = true
                // Formats the chosen date with the pattern below, or sends an empty string when no
                // date is set.
                val date = if (mDate != null) DateHelper.parseDate(mDate,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") else ""

                // Gives the same default filter as initCallAPI in case paging starts before any
                // query.
                if (mFilter == null) {
                    mFilter = FilterResult.Filter()
                    mFilter?.type = ""
                    mFilter?.title = getString(R.string.all)
                }

                // mPage is not advanced here, so a failed or empty reply leaves it as it was and
                // the next pull-up asks for the same page.
                mNewsFeedPresenter?.getNewsFeedRequest(PreferenceHelper.getHeader(context),
                    mLoginSuccessResult?.userId,
                    mFormat,
                    mSearch,
                    date,
                    mLimit,
                    mPage + 1,
                    mFilter?.type!!)
            }

        }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mImageViewFilterDate -> {
                // A second tap while the picker is open is ignored.
                if (mIsPreventFastTapOnFilter) {
                    return
                }

                // Cleared again only in onCancel and onDateSet.
                mIsPreventFastTapOnFilter = true

                // The picker opens on the chosen date, or on today when none is set.
                val calendar = Calendar.getInstance()
                if (mDate != null) {
                    calendar.time = mDate
                }
                showDatePickerDialog(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    this@NewsFeedFragment,
                    this@NewsFeedFragment)
            }

            R.id.mImageViewClear -> {
                // Tints the clear icon white, the same color afterTextChanged uses for empty text.
                mImageViewClear.setColorFilter(ContextCompat.getColor(context, android.R.color.white))
                mEditTextSearch.setText("")
                mSearch = ""
                initCallAPI()
            }

            R.id.mImageViewIconSearch -> {
                initCallAPI()
            }

            else -> {
            }
        }
    }

    override fun onCancel(dialog: DialogInterface?) {
        mIsPreventFastTapOnFilter = false
    }

    /**
     * DatePicker months are 0-based, as Calendar expects, so month is passed unchanged.
     * Calendar.getInstance keeps the current time of day, which the yyyyMMdd pattern in
     * initCallAPI drops.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        mIsPreventFastTapOnFilter = false

        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        mDate = calendar.time

        initCallAPI()
    }

    override fun getNewsFeedWaitingConnectServer() {
        // Pull refresh and paging show their own indicators, so the center loader is kept only for
        // plain queries.
        if (mIsPullDown or mIsPullUp) {
            return
        }

        mAVLoading.visibility = View.VISIBLE
        mTextViewError.visibility = View.GONE
    }

    override fun getNewsFeedConnectServerError() {
        Log.d(TAG, "getNewsFeedConnectServerError")
        // During a pull only the indicator is closed and the current list is kept.
        if (mIsPullDown) {
            closePullDown()
            return
        }

        if (mIsPullUp) {
            closePullUp()
            return
        }

        mAVLoading.visibility = View.GONE
        mRecyclerView.visibility = View.VISIBLE
        // Appends an error row without clearing the list; NewsFeedErrorItem is given 3 here, 2 for
        // a server error and 1 for an empty list.
        mAdapter?.addItem(NewsFeedErrorItem(context, 3))
    }

    override fun getNewsFeedError(code: Int?) {
        Log.d(TAG, "getNewsFeedError")

        if (mIsPullDown) {
            closePullDown()
            return
        }

        if (mIsPullUp) {
            closePullUp()
            return
        }

        mAVLoading?.visibility = View.GONE
        mRecyclerView.visibility = View.VISIBLE
        mAdapter?.addItem(NewsFeedErrorItem(context, 2))
    }

    override fun getNewsFeedFinish(result: NewsFeedResult?) {
        if (mIsPullDown) {
            closePullDown()
            // A reply without a list closes the indicator but keeps the old rows.
            val list = result?.data?.list ?: return
            mAdapter?.removeAll()
            if (list.isEmpty()) {
                mAdapter?.addItem(NewsFeedErrorItem(context, 1))
            } else {
                for (newsFeed in list) {
                    mAdapter?.addItem(NewsFeedItem(context, newsFeed, this))
                }
            }
            return
        }

        if (mIsPullUp) {
            closePullUp()
            val list = result?.data?.list ?: return
            // Raised even when the returned page is empty.
            mPage++
            for (newsFeed in list) {
                mAdapter?.addItem(NewsFeedItem(context, newsFeed, this))
            }
            return
        }

        mAVLoading?.visibility = View.GONE
        mTextViewError?.visibility = View.GONE
        mRecyclerView?.visibility = View.VISIBLE
        mAdapter?.removeAllItem()
        // Rows are already removed, so a reply without a list leaves the screen empty.
        val list = result?.data?.list ?: return

        if (list.isEmpty()) {
            mAdapter?.addItem(NewsFeedErrorItem(context, 1))
        } else {
            for (newsFeed in list) {
                mAdapter?.addItem(NewsFeedItem(context, newsFeed, this))
            }
        }
    }

    fun initCallAPI() {
        if (mFilter == null) {
            mFilter = FilterResult.Filter()
            mFilter?.type = ""
            mFilter?.title = getString(R.string.all)
        }

        // Every new query restarts paging from the first page.
        mPage = 1
        val date =
            if (mDate != null) DateHelper.parseDate(mDate,
                "yyyyMMdd") else ""

        // This log text is the same whichever caller started the query.
        Log.d(TAG, "Call from onResume")

        mNewsFeedPresenter?.getNewsFeedRequest(PreferenceHelper.getHeader(context),
            mLoginSuccessResult?.userId,
            mFormat,
            mSearch,
            date,
            mLimit,
            mPage,
            mFilter?.type!!)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, count: Int, before: Int) {
    }

    override fun afterTextChanged(edit: Editable?) {
        if (TextUtils.isEmpty(edit)) {
            mImageViewClear.setColorFilter(ContextCompat.getColor(context, android.R.color.white))
        } else {
            mImageViewClear.setColorFilter(ContextCompat.getColor(context, R.color.colorBlack))
        }
        // Whitespace-only input gives a black icon but an empty mSearch; for example "  " becomes
        // "".
        mSearch = edit.toString().trim()
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the search action is consumed; other actions go to the default handling.
        when (actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {
                initCallAPI()
                return true
            }

            else -> {
                return false
            }
        }
    }

    /**
     * A failed read still refreshes the badge.
     */
    override fun getNewsFeedReadConnectServerError() {
        mBadgePresenter?.getBadgeRequest(PreferenceHelper.getHeader(context),
            mLoginSuccessResult?.userId)
    }

    override fun getNewsFeedReadError(code: Int?) {
        mBadgePresenter?.getBadgeRequest(PreferenceHelper.getHeader(context),
            mLoginSuccessResult?.userId)
    }

    override fun getNewsFeedReadFinish() {
        // Changes the tapped item in place, and notifyDataSetChanged redraws the rows so its read
        // state shows.
        mSelectedResult?.isRead = true
        mAdapter?.notifyDataSetChanged()
        mBadgePresenter?.getBadgeRequest(PreferenceHelper.getHeader(context),
            mLoginSuccessResult?.userId)
    }

    override fun onTapItem(result: NewsFeedResult.Data.NewsFeed?) {
        mSelectedResult = result
        // The item id and user id go into the request; the item is marked read only when
        // getNewsFeedReadFinish runs.
        mNewsFeedReadPresenter?.getNewsFeedReadRequest(PreferenceHelper.getHeader(context),
            NewsFeedReadRequest(result?.id, mLoginSuccessResult?.userId))
    }

    override fun getBadgeFinish(result: BadgeResult?) {
        // True only when data parses to the integer 0, e.g. "0" or "00"; null data or text that is
        // not a number gives false.
        val isZero =
            if (result != null && result.data != null) result.data!!.toIntOrNull() == 0 else false

        if (isZero) {
            ShortcutBadger.removeCount(context)
        } else {
            // Reached with any non-zero or null data; text that is not a decimal integer counts 0.
            ShortcutBadger.applyCount(context, DataHelper.initNumber(result?.data).toIntOrNull() ?: 0)
        }
    }

    /**
     * Lets the host react when the pull-down gesture changes state.
     */
    interface Callback {

        fun onPullDownRefresh()

    }

    override fun getBadgeConnectServerError() {
    }

    override fun getBadgeError(code: Int?) {
    }

    override fun getBadgeWaitingConnectServer() {
    }

    override fun getNewsFeedReadWaitingConnectServer() {
    }

    /**
     * Replaces the type filter and reloads from page 1, keeping the search text and date.
     */
    fun setFilter(filter: FilterResult.Filter) {
        mFilter = filter
        initCallAPI()
    }

    fun setCallback(callback: Callback) {
        mCallback = callback
    }

    override fun getServicesFinish(result: ServicesResult?) {
        // A null or empty services list adds no header.
        if (result?.results == null || result.results.isEmpty()) {
            return
        }

        // Scrolling to the top makes the new header visible.
        mAdapter?.addHeader(NewsFeedHeader(context, result))
        mRecyclerView.scrollToPosition(0)
    }

    override fun getServicesError(code: Int?) {
    }

    override fun getServicesServerError() {
    }

    override fun getServicesWaitingConnectServer() {
    }

    companion object {

        /**
         * Log tag used by the feed callbacks and initCallAPI.
         */
        val TAG: String = NewsFeedFragment::class.java.simpleName

    }

}
