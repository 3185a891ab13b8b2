/*
 * Shows a landlord's issue history as a paged list, filtered by a house, an optional year-month
 * and a search text. Every request goes out through initCallAPI for page 1 or through the pull-up
 * listener for the next page. Both read mFilterSelected, mDate, mSearch and mPage and pass them to
 * the presenter. The presenter answers through the RequiredViewOps callbacks, which check
 * mIsPullDown and mIsPullUp to decide whether to close a gesture, replace the list or append to
 * it. mPage only grows when a pull-up page arrives, so it tracks the last page actually shown.
 */
package com.fennolio.citizen.screens.landlord.issuehistory

import android.content.Intent
import android.os.Build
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
import com.fennolio.citizen.middle.inter.LandLordIssueHistoryInterface
import com.fennolio.citizen.middle.presenter.LandLordIssueHistoryPresenter
import com.fennolio.citizen.screens.landlord.issuedetail.IssueDetailActivity
import com.fennolio.citizen.services.result.IssueHistoryResult
import com.fennolio.citizen.services.result.LandLordHousesResult
import com.fennolio.citizen.services.result.NewsFeedResult
import com.fennolio.citizen.services.support.Selected
import kotlinx.android.synthetic.main.issue_history_fragment.view.*
import java.util.Calendar
import java.util.Date

/**
 * The fragment itself is the listener for clicks, presenter results, dialog answers, item taps and
 * search-box events, so all of that state lives in these fields.
 */
class IssueHistoryFragment : PullFragment(),
    View.OnClickListener,
    LandLordIssueHistoryInterface.RequiredViewOps,
    MessageDialog.Callback,
    IssueHistoryItem.Callback,
    YearMonthPickerDialog.Callback,
    TextWatcher,
    TextView.OnEditorActionListener {

    /**
     * The host is notified after a pull-down refresh has reset the filters and sent its request.
     */
    interface Callback {
        fun onPullDownRefresh()
    }

    private var mAdapter: BaseAdapter<Any>? = null
    private var mCallback: Callback? = null
    /**
     * A null value means no month filter and is sent as an empty string; otherwise it is sent
     * formatted as "yyyy-MM".
     */
    private var mDate: Date? = null
    /**
     * A null value is replaced by an "all" house with an empty id before any request is sent.
     */
    private var mFilterSelected: Selected? = null
    /**
     * This is set when the filter icon is tapped and cleared in onDateSet or onCancel, so repeated
     * taps open only one month dialog.
     */
    private var mIsPreventFastTapOnFilter = false
    private var mLandLordIssueHistoryPresenter: LandLordIssueHistoryPresenter? = null
    /**
     * Page of the results last loaded. initCallAPI resets it to 1, and only a successful pull-up
     * result raises it.
     */
    private var mPage = 1
    /**
     * Holds the trimmed search text; edits only update it, and it is sent with the next load of
     * any kind.
     */
    private var mSearch = ""

    override fun getMFragmentLayout() = R.layout.issue_history_fragment

    override fun getMSwipePullLayout() = R.id.mSwipeRefreshLayout

    /**
     * The presenter must exist before initCallAPI, because the request is made through a safe call
     * and would silently do nothing if the presenter were null.
     */
    override fun onInit() {
        mAdapter = BaseAdapter()
        view.mRecyclerView.layoutManager = LinearLayoutManager(context)
        view.mRecyclerView.adapter = mAdapter
        // The two-argument getDrawable that takes a theme exists only from API 21, so older
        // versions use the one-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.mRecyclerView.addItemDecoration(
                DividerItemDecoration(
                    context.resources.getDrawable(
                        R.drawable.divider_line_one_dp,
                        context.theme
                    )
                )
            )
        } else {
            view.mRecyclerView.addItemDecoration(
                DividerItemDecoration(
                    context.resources.getDrawable(
                        R.drawable.divider_line_one_dp
                    )
                )
            )
        }
        // Both listeners are property initializers, so they are already built when the fragment is
        // constructed, before onInit runs.
        onInitSwipePull(pullDownRefreshListener, pullUpLoadMoreListener)
        mLandLordIssueHistoryPresenter = LandLordIssueHistoryPresenter(this)
        view.mImageViewFilterDate.setOnClickListener(this)
        view.mEditTextSearch.addTextChangedListener(this)
        view.mEditTextSearch.setOnEditorActionListener(this)
        // set default data
        mPage = 1
        mFilterSelected = null
        mDate = null
        initCallAPI()
    }

    /**
     * The central spinner is shown only for plain loads, because pull gestures have their own
     * indicators.
     */
    override fun getLandLordIssueHistoryWaitingConnectServer() {
        if (mIsPullDown or mIsPullUp) return
        view.mAVLoading.visibility = View.VISIBLE
        view.mTextViewError.visibility = View.GONE
    }

    /**
     * A connection failure during a pull only closes the gesture and keeps the current rows. A
     * plain load replaces the list with a kind-3 error row.
     */
    override fun getLandLordIssueHistoryConnectServerError() {
        when {
            mIsPullDown -> {
                closePullDown()
            }
            mIsPullUp -> {
                closePullUp()
            }
            else -> {
                view.mAVLoading.visibility = View.GONE
                view.mRecyclerView.visibility = View.VISIBLE
                mAdapter?.removeAllItem()
                mAdapter?.addItem(
                    IssueHistoryErrorItem(
                        context,
                        3
                    )
                )
            }
        }
    }

    /**
     * This is handled like the connection failure but with a kind-2 error row; the code argument
     * is not used.
     */
    override fun getLandLordIssueHistoryError(code: Int?) {
        when {
            mIsPullDown -> {
                closePullDown()
            }
            mIsPullUp -> {
                closePullUp()
            }
            else -> {
                view.mAVLoading?.visibility = View.GONE
                view.mRecyclerView.visibility = View.VISIBLE
                mAdapter?.removeAllItem()
                mAdapter?.addItem(IssueHistoryErrorItem(context, 2))
            }
        }
    }

    /**
     * Pull-down and plain loads replace the list, and an empty result becomes a kind-1 row.
     * Pull-up appends rows and adds no empty row.
     */
    override fun getLandLordIssueHistoryFinish(value: IssueHistoryResult?) {
        when {
            mIsPullDown -> {
                closePullDown()
                mAdapter?.removeAll()
                if (value?.results?.size == 0) {
                    mAdapter?.addItem(IssueHistoryErrorItem(context, 1))
                } else {
                    for (history in value!!.results) {
                        mAdapter?.addItem(IssueHistoryItem(context, history, this@IssueHistoryFragment))
                    }
                }
            }
            mIsPullUp -> {
                closePullUp()
                // mPage only rises on success, so a failed pull-up asks for the same page again.
                // For example, with page 1 shown, a pull-up asks for 2 and mPage becomes 2 when it
                // arrives; the next pull-up asks for 3.
                mPage++
                for (history in value!!.results) {
                    mAdapter?.addItem(IssueHistoryItem(context, history, this@IssueHistoryFragment))
                }
            }
            else -> {
                view.mAVLoading.visibility = View.GONE
                view.mTextViewError.visibility = View.GONE
                view.mRecyclerView.visibility = View.VISIBLE
                mAdapter?.removeAllItem()
                if (value?.results?.size == 0) {
                    mAdapter?.addItem(IssueHistoryErrorItem(context, 1))
                } else {
                    for (history in value!!.results) {
                        mAdapter?.addItem(IssueHistoryItem(context, history, this@IssueHistoryFragment))
                    }
                }
            }
        }
    }

    /**
     * Confirming the message dialog closes the whole host activity.
     */
    override fun onTapOk() {
        activity.finish()
    }

    override fun onTapCancel() {
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mImageViewFilterDate -> {
                if (mIsPreventFastTapOnFilter) return
                mIsPreventFastTapOnFilter = true
                // The picker opens on the current filter month, or on today's month when none is
                // set. The month is passed 1-based, so Calendar month 2 is sent as "3".
                val dateSelected = Calendar.getInstance()
                if (mDate != null) {
                    dateSelected.time = mDate
                }
                DialogManager.showYearMonthDialog(
                    fragmentManager,
                    dateSelected.get(Calendar.YEAR).toString(),
                    (dateSelected.get(Calendar.MONTH) + 1).toString(),
                    IssueHistoryFragment::class.java.simpleName,
                    this
                )
            }
        }
    }

    /**
     * The tapped issue is wrapped in a NewsFeed under the "data" extra. refId carries the issue
     * id, title and imageUrl come from the building, the other text fields are empty, and the
     * entry is marked read with no new message.
     */
    override fun onTapItem(value: IssueHistoryResult.History) {
        val intent = Intent(context, IssueDetailActivity::class.java)
        val feedData = NewsFeedResult.Data.NewsFeed.FeedData()
        feedData.source = ""
        feedData.title = value.buildings?.title
        feedData.desc = ""
        feedData.refId = value.id
        feedData.imageUrl = value.buildings?.avatars?.url
        val newsFeed = NewsFeedResult.Data.NewsFeed()
        newsFeed.id = ""
        newsFeed.type = ""
        newsFeed.data = feedData
        newsFeed.createAt = ""
        newsFeed.read = true
        newsFeed.newMsg = false
        intent.putExtra("data", newsFeed)
        startActivity(intent)
    }

    fun setCallback(callback: Callback) {
        mCallback = callback
    }

    override fun onDateSet(year: Int, month: Int) {
        // The tap guard is cleared first so the filter icon works again, then the list reloads
        // from page 1 with the new month.
        mIsPreventFastTapOnFilter = false
        val dateSelected = Calendar.getInstance()
        dateSelected.set(Calendar.YEAR, year)
        // This converts the dialog's 1-based month back; for example, 12 becomes Calendar month
        // 11. The day is set to the 1st so the month cannot roll over; time keeps today's value,
        // but only "yyyy-MM" is sent.
        dateSelected.set(Calendar.DAY_OF_MONTH, 1)
        dateSelected.set(Calendar.MONTH, month - 1)
        mDate = dateSelected.time
        initCallAPI()
    }

    override fun onCancel() {
        mIsPreventFastTapOnFilter = false
    }

    /**
     * Passing null resets the filter to all houses in initCallAPI, and the list reloads at once.
     */
    fun setFilterSelected(selected: Selected?) {
        mFilterSelected = selected
        initCallAPI()
    }

    private val pullDownRefreshListener = object : AmiSwipeRefreshLayout.OnPullRefreshListener {
        override fun onPullEnable(enable: Boolean) {
            mTextViewPullDownToRefresh?.text =
                    getString(if (enable) R.string.release_refresh else R.string.pull_down_to_refresh)
            mImageViewPullDownToRefresh?.visibility = View.VISIBLE
            // The arrow turns 180 degrees while releasing would start a refresh.
            mImageViewPullDownToRefresh?.rotation = (if (enable) 180 else 0).toFloat()
        }

        override fun onPullDistance(distance: Int) {
        }

        // mIsPullDown is set before the request so the result takes the pull-down branch.
        // setText("") runs afterTextChanged at once, clearing mSearch before initCallAPI reads it,
        // so every filter is reset.
        override fun onRefresh() {
            mTextViewPullDownToRefresh?.text = getString(R.string.refreshing)
            mImageViewPullDownToRefresh?.visibility = View.GONE
            mAVPullDownToRefreshLoading?.visibility = View.VISIBLE
            mIsPullDown = true
            mPage = 1
            mDate = null
            view.mEditTextSearch.setText("")
            mFilterSelected = null
            initCallAPI()
            mCallback?.onPullDownRefresh()
        }
    }

    private val pullUpLoadMoreListener = object : AmiSwipeRefreshLayout.OnPushLoadMoreListener {
        override fun onPushEnable(enable: Boolean) {
            mTextViewPullUpToRefresh?.text =
                    getString(if (enable) R.string.release_refresh else R.string.pull_up_to_refresh)
            mImageViewPullUpToRefresh?.visibility = View.VISIBLE
            // The rotation is the reverse of the pull-down arrow: 180 degrees while releasing
            // would not yet load.
            mImageViewPullUpToRefresh?.rotation = (if (!enable) 180 else 0).toFloat()
        }

        override fun onPushDistance(distance: Int) {
        }

        // This asks for mPage + 1 without changing mPage; it falls back to the "all" house just as
        // initCallAPI does.
        override fun onLoadMore() {
            mTextViewPullUpToRefresh?.text = context.getString(R.string.refreshing)
            mImageViewPullUpToRefresh?.visibility = View.GONE
            mAVPullUpToRefreshLoading?.visibility = View.VISIBLE
            mIsPullUp = true
            if (mFilterSelected == null) {
                val house = LandLordHousesResult.House("", getString(R.string.all), "", null, null)
                mFilterSelected = Selected(house, true)
            }
            val date =
                if (mDate != null)
                    DateHelper.parseDate(mDate!!, "yyyy-MM")
                else
                    ""
            mLandLordIssueHistoryPresenter?.getLandLordIssueHistoryRequest(
                PreferenceHelper.getHeader(context),
                (mFilterSelected?.data as LandLordHousesResult.House).id,
                date,
                mSearch,
                (mPage + 1).toString()
            )
        }
    }

    /**
     * Every load except pull-up goes through here, and it always asks for page 1 with the current
     * house, month and search text.
     */
    fun initCallAPI() {
        if (mFilterSelected == null) {
            val house = LandLordHousesResult.House("", getString(R.string.all), "", null, null)
            mFilterSelected = Selected(house, true)
        }
        mPage = 1
        val date =
            if (mDate != null)
                DateHelper.parseDate(mDate!!, "yyyy-MM")
            else
                ""
        mLandLordIssueHistoryPresenter?.getLandLordIssueHistoryRequest(
            PreferenceHelper.getHeader(context),
            (mFilterSelected?.data as LandLordHousesResult.House).id,
            date,
            mSearch,
            mPage.toString()
        )
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * The clear icon is tinted white when the box is empty and black otherwise. Leading and
     * trailing spaces are trimmed, so "  pipe " is stored as "pipe".
     */
    override fun afterTextChanged(edit: Editable?) {
        if (TextUtils.isEmpty(edit)) {
            view.mImageViewClear.setColorFilter(
                ContextCompat.getColor(
                    context,
                    android.R.color.white
                )
            )
        } else {
            view.mImageViewClear.setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.colorBlack
                )
            )
        }
        mSearch = edit.toString().trim()
    }

    /**
     * Only the keyboard's search action reloads the list. Returning true consumes it, and other
     * actions get default handling.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            initCallAPI()
            return true
        }
        return false
    }

    companion object {
        val TAG = IssueHistoryFragment::class.java.simpleName!!

        /**
         * The arguments are attached before the fragment is handed to a transaction.
         */
        fun newInstance(args: Bundle): IssueHistoryFragment {
            val fragment = IssueHistoryFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
