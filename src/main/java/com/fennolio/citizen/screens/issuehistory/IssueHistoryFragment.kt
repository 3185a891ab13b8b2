package com.fennolio.citizen.screens.issuehistory

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.PullFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.custom.AmiSwipeRefreshLayout
import com.fennolio.citizen.custom.DividerItemDecoration
import com.fennolio.citizen.dialog.manager.DialogManager
import com.fennolio.citizen.dialog.message.MessageDialog
import com.fennolio.citizen.dialog.monthyear.YearMonthPickerDialog
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.IssueHistoryInterface
import com.fennolio.citizen.middle.presenter.IssueHistoryPresenter
import com.fennolio.citizen.screens.issuedetail.IssueDetailActivity
import com.fennolio.citizen.services.result.BuildingsResult.BuildingItem
import com.fennolio.citizen.services.result.IssueHistoryResult
import com.fennolio.citizen.services.result.NewsFeedResult.Data.NewsFeed
import com.fennolio.citizen.services.result.NewsFeedResult.Data.NewsFeed.FeedData
import com.fennolio.citizen.services.support.Selected
import kotlinx.android.synthetic.main.issue_history_fragment.*
import java.util.Calendar
import java.util.Date

/**
 * Lists the user's issue history in pages, filtered by a building selection, a month and search
 * text. Every request goes through IssueHistoryPresenter, which answers through the
 * getIssueHistory* callbacks below. Those callbacks use mIsPullDown and mIsPullUp to decide
 * whether the result replaces the list, is appended to it, or only closes a pull indicator.
 */
class IssueHistoryFragment : PullFragment(), View.OnClickListener, IssueHistoryInterface.RequiredViewOps,
    MessageDialog.Callback, IssueHistoryItem.Callback, YearMonthPickerDialog.Callback, TextWatcher,
    TextView.OnEditorActionListener {

    companion object {
        val TAG: String = IssueHistoryFragment::class.java.simpleName!!
        fun newInstance(args: Bundle): IssueHistoryFragment {
            val fragment = IssueHistoryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Month filter. Null means no month filter, which is sent as an empty string; otherwise it is
     * sent formatted as "yyyy-MM".
     */
    private var mDate: Date? = null
    /**
     * Trimmed search box text. afterTextChanged updates it on every edit, but it is only sent with
     * the next request.
     */
    private var mSearch: String = ""
    /**
     * Last page loaded. Each fresh query resets it to 1, and only a load-more response increments
     * it.
     */
    private var mPage = 1

    private var mAdapter: BaseAdapter<Any>? = null

    private var mIssueHistoryPresenter: IssueHistoryPresenter? = null
    private var mCallback: Callback? = null

    /**
     * Set while the month picker is open so repeated taps open no second dialog. It is cleared by
     * onCancel or onDateSet.
     */
    private var mIsPreventFastTapOnFilter = false
    /**
     * Building filter. Null means nothing was chosen; before a request it is replaced by an "all"
     * placeholder BuildingItem with an empty id.
     */
    private var mFilterSelected: Selected? = null

    override fun getMFragmentLayout(): Int {
        return R.layout.issue_history_fragment
    }

    override fun getMSwipePullLayout(): Int {
        return R.id.mSwipeRefreshLayout
    }

    override fun onInit() {
        mAdapter = BaseAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addItemDecoration(DividerItemDecoration(context.resources.getDrawable(R.drawable.divider_line_one_dp)))

        onInitSwipePull(pullDownRefreshListener, pullUpLoadMoreListener)

        mIssueHistoryPresenter = IssueHistoryPresenter(this)
        mImageViewFilterDate.setOnClickListener(this)
        mEditTextSearch.addTextChangedListener(this)
        mEditTextSearch.setOnEditorActionListener(this)

        // Filters are reset before the first request, so the first load asks for page 1 with no
        // building, month or search filter.
        mPage = 1
        mFilterSelected = null
        mDate = null
        initCallAPI()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageViewFilterDate -> {
                if (mIsPreventFastTapOnFilter) return

                mIsPreventFastTapOnFilter = true
                val calendar = Calendar.getInstance()
                if (mDate != null) {
                    calendar.time = mDate
                }
                // Calendar months are 0-based, so 1 is added for the dialog: March is MONTH 2 and
                // is passed as "3". onDateSet subtracts it again.
                DialogManager.showYearMonthDialog(
                    fragmentManager, calendar.get(Calendar.YEAR).toString(),
                    (calendar.get(Calendar.MONTH) + 1).toString(), IssueHistoryFragment::class.java.simpleName, this
                )
            }
        }
    }

    private val pullDownRefreshListener = object : AmiSwipeRefreshLayout.OnPullRefreshListener {
        override fun onPullEnable(enable: Boolean) {
            mTextViewPullDownToRefresh?.text = getString(if (enable) R.string.release_refresh else
                R.string.pull_down_to_refresh)
            mImageViewPullDownToRefresh?.visibility  = View.VISIBLE
            mImageViewPullDownToRefresh?.rotation = if (enable) 180f else 0f
        }

        override fun onRefresh() {
            mTextViewPullDownToRefresh?.text = getString(R.string.refreshing)
            mImageViewPullDownToRefresh?.visibility  = View.GONE
            mAVPullDownToRefreshLoading?.visibility  = View.VISIBLE
            // The flag is set before initCallAPI so the presenter callbacks take the pull-down
            // branch, and the waiting callback skips the full-screen spinner.
            mIsPullDown = true

            // init call api
            mPage = 1
            mDate = null
            // Clearing the text runs afterTextChanged at once, which empties mSearch before
            // initCallAPI reads it. Reordering these lines would resend the old search.
            mEditTextSearch.setText("")
            mFilterSelected = null
            initCallAPI()

            mCallback?.onPullDownRefresh()
        }

        override fun onPullDistance(distance: Int) {}
    }

    private val pullUpLoadMoreListener = object : AmiSwipeRefreshLayout.OnPushLoadMoreListener {
        override fun onPushEnable(enable: Boolean) {
            mTextViewPullUpToRefresh?.text = getString(if (enable) R.string.release_refresh else
                R.string.pull_up_to_refresh)
            mImageViewPullUpToRefresh?.visibility  = View.VISIBLE
            mImageViewPullUpToRefresh?.rotation = if (enable) 0f else 180f
        }

        override fun onLoadMore() {
            mTextViewPullUpToRefresh?.setText(context.getString(R.string.refreshing))
            mImageViewPullUpToRefresh?.visibility  = View.GONE
            mAVPullUpToRefreshLoading?.visibility  = View.VISIBLE
            mIsPullUp = true

            // create param to API
            if (mFilterSelected == null) {
                // Same "all" placeholder that initCallAPI uses, so a load-more before any filter
                // choice still has an id to send.
                mFilterSelected = Selected(BuildingItem("", "", "", getString(R.string.all), null), true)
            }
            val date = if (mDate != null) DateHelper.parseDate(mDate, "yyyy-MM") else ""
            // Asks for mPage + 1 without changing mPage. The count only advances when
            // getIssueHistoryFinish runs, so a failed load-more retries the same page. Example:
            // with mPage 2, page "3" is requested and mPage becomes 3 on success.
            mIssueHistoryPresenter?.getIssueHistoryRequest(
                PreferenceHelper.getHeader(context),
                (mFilterSelected?.data as BuildingItem).id,
                date,
                mSearch,
                (mPage + 1).toString()
            )
        }

        override fun onPushDistance(distance: Int) {}
    }

    override fun onTapOk() {
        activity.finish()
    }

    override fun onTapCancel() {}

    override fun onCancel() {
        mIsPreventFastTapOnFilter = false
    }

    override fun getIssueHistoryWaitingConnectServer() {
        // During a pull gesture the swipe layout shows its own progress, so the full-screen loader
        // and error text stay as they are.
        if (mIsPullDown or mIsPullUp) return
        mAVLoading.visibility = View.VISIBLE
        mTextViewError.visibility = View.GONE
    }

    override fun getIssueHistoryFinish(value: IssueHistoryResult?) {
        // Pull-down result: the whole list is replaced. An empty results list shows the type-1
        // error item instead of rows. A null value throws.
        if (mIsPullDown) {
            closePullDown()
            mAdapter?.removeAll()
            if (value?.results != null && value?.results!!.size == 0) {
                mAdapter?.addItem(IssueHistoryErrorItem(context, 1))
                return
            }

            if (value == null) throw NullPointerException()
            for (history in value.results) {
                mAdapter?.addItem(IssueHistoryItem(context, history, this))
            }
            return
        }

        if (mIsPullUp) {
            closePullUp()
            // mPage advances before value is checked, so a null response still counts the page as
            // loaded before the throw.
            mPage++

            if (value == null) throw NullPointerException()
            for (history in value.results) {
                mAdapter?.addItem(IssueHistoryItem(context, history, this))
            }
            return
        }

        // Plain load, reached from onInit, a filter change, a month pick or a search action. It
        // hides the loader and error text, then replaces the list the same way the pull-down
        // branch does.
        mAVLoading.visibility = View.GONE
        mTextViewError.visibility = View.GONE
        mRecyclerView.visibility = View.VISIBLE
        mAdapter?.removeAllItem()
        if (value?.results != null && value?.results!!.size == 0) {
            mAdapter?.addItem(IssueHistoryErrorItem(context, 1))
            return
        }

        if (value == null) throw NullPointerException()
        for (history in value.results) {
            mAdapter?.addItem(IssueHistoryItem(context, history, this))
        }
    }

    /**
     * While pulling, a connection failure only closes the indicator and keeps the rows already
     * shown. Otherwise the list is replaced by the type-3 error item.
     */
    override fun getIssueHistoryConnectServerError() {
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
        mAdapter?.removeAllItem()
        mAdapter?.addItem(IssueHistoryErrorItem(context, 3))
    }

    /**
     * Mirrors the connection-error handling, but shows the type-2 error item when no pull is
     * active.
     */
    override fun getIssueHistoryError(code: Int?) {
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
        mAdapter?.removeAllItem()
        mAdapter?.addItem(IssueHistoryErrorItem(context, 2))
    }

    override fun onDateSet(year: Int, month: Int) {
        mIsPreventFastTapOnFilter = false

        val calendar = Calendar.getInstance()
        // The day is fixed to 1 so the date stays inside the chosen month whatever today's day is.
        // Picking February on the 31st would otherwise roll over into March.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month - 1)
        // Only the month changes here. The current building filter and search text are kept for
        // the new page-1 request.
        mDate = calendar.time

        initCallAPI()
    }

    /**
     * Builds a NewsFeed from the history entry because IssueDetailActivity reads that type from
     * the "data" extra. The issue id travels in refId, and the building title and avatar URL fill
     * the title and image.
     */
    override fun onTapItem(value: IssueHistoryResult.History) {
        // mapping to news feed
        val feedData = FeedData()
        feedData.source = ""
        feedData.title = value.buildings?.title
        feedData.desc = ""
        feedData.refId = value.id
        feedData.imageUrl = value.buildings?.avatars?.url

        val newsFeed = NewsFeed()
        newsFeed.id = ""
        newsFeed.type = ""
        newsFeed.data = feedData
        newsFeed.createAt = ""
        newsFeed.isRead = true
        newsFeed.isNewMsg = false

        val intent = Intent(context, IssueDetailActivity::class.java)
        intent.putExtra("data", newsFeed)
        startActivity(intent)
    }

    /**
     * Lets the host learn that the user pulled down to refresh, after this fragment has already
     * reset its filters and re-requested.
     */
    interface Callback {
        fun onPullDownRefresh()
    }

    /**
     * Replaces the building filter and reloads from page 1. Passing null falls back to the "all"
     * placeholder.
     */
    fun setFilterSelected(filterSelected: Selected?) {
        mFilterSelected = filterSelected
        initCallAPI()
    }

    fun setCallback(callback: Callback) {
        mCallback = callback
    }

    /**
     * Starts a fresh query from page 1 with the current building, month and search filters. The
     * current pull flags decide how the callbacks display the response.
     */
    fun initCallAPI() {
        // no filter selected
        if (mFilterSelected == null) {
            mFilterSelected = Selected(BuildingItem("", "", "", getString(R.string.all), null), true)
        }

        mPage = 1
        // An empty string is sent when no month is chosen.
        val date = if (mDate != null) DateHelper.parseDate(mDate, "yyyy-MM") else ""
        mIssueHistoryPresenter?.getIssueHistoryRequest(
            PreferenceHelper.getHeader(context),
            (mFilterSelected?.data as BuildingItem).id,
            date,
            mSearch,
            mPage.toString()
        )
    }

    override fun afterTextChanged(s: Editable?) {
        // The clear icon is tinted white when the box is empty and black when it holds text.
        if (TextUtils.isEmpty(s)) mImageViewClear.setColorFilter(ContextCompat.getColor(context, android.R.color.white))
        else mImageViewClear.setColorFilter(ContextCompat.getColor(context, R.color.colorBlack))

        // The new text is only stored here; a request needs the search action or another reload.
        mSearch = s.toString().trim()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the keyboard's search action starts a query. Returning false for other actions
        // leaves them to the default handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false
        initCallAPI()
        return true
    }
}
