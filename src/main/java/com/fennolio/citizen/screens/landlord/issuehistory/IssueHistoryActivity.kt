/*
 * Hosts the issue history fragment and a drop-down filter of houses. onInit starts the fragment,
 * wires the back and category header views, reads the houses passed in the intent, and then builds
 * the popup list: an "all" entry followed by one entry per house. A tap on an entry comes back
 * through onTapCategory, which moves the selection flag, updates the header text and passes the
 * choice to the fragment. A pull-down refresh from the fragment resets the selection to the first
 * entry. The popup is built only when the intent carries a non-empty house list.
 */
package com.fennolio.citizen.screens.landlord.issuehistory

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.custom.DividerItemDecoration
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DimensionHelper
import com.fennolio.citizen.services.result.LandLordHousesResult
import com.fennolio.citizen.services.support.Selected

import kotlinx.android.synthetic.main.activity_sub_history.*
import kotlinx.android.synthetic.main.layout_list_poup_window.view.*

class IssueHistoryActivity : BaseActivity(), View.OnClickListener, IssueHistoryMenuItem.Callback,
        IssueHistoryFragment.Callback {
    //Properties
    private var mSelected: Selected? = null
    private var mPopupWindow: PopupWindow? = null
    // Set when the popup is shown and cleared by its dismiss listener, so tapping the header while
    // the popup is open does not show it again.
    private var mIsShowPopup = false

    // Read from the "data" intent extra; if it is null or has no results, no popup is built.
    private var mLandLordHousesResult: LandLordHousesResult? = null

    // Holds the "all" entry at position 0, then the houses in intent order; onPullDownRefresh
    // depends on that first position.
    private var mCategoryAdapter: BaseAdapter<Selected>? = null

    override fun onInit() {
        //fragment
        val fragment = IssueHistoryFragment()
        fragment.setCallback(this)
        startFragment(fragment, IssueHistoryFragment::class.java.name, false, false, true)

        //header
        onInitTitle(getString(R.string.history))
        mImageViewBack.setOnClickListener(this)
        mTextViewCategory.setOnClickListener(this)

        //category data
        mLandLordHousesResult = intent.getParcelableExtra("data")

        // Must run after the houses are read from the intent, because the list is built from them.
        initPopupWindow()
    }

    override fun onInitTitle(title: String) {
        mTextViewTitle.text = title
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageViewBack -> finish()
            R.id.mTextViewCategory -> if (!mIsShowPopup) showPopup()
        }
    }

    //popup window
    private fun initPopupWindow() {
        // A null or empty house list skips the whole block and leaves mPopupWindow null, so header
        // taps do nothing.
        if (mLandLordHousesResult != null && mLandLordHousesResult?.results != null && mLandLordHousesResult?.results?.size != 0) {
            val inflater: LayoutInflater? = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater?.inflate(R.layout.layout_list_poup_window, null)
            mCategoryAdapter = BaseAdapter()

            view?.mRecyclerView?.layoutManager = LinearLayoutManager(this)

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                val drawable = resources.getDrawable(R.drawable.divider_line_one_dp, theme)
                view?.mRecyclerView?.addItemDecoration(DividerItemDecoration(drawable))
            } else {
                val drawable = resources.getDrawable(R.drawable.divider_line_one_dp)
                view?.mRecyclerView?.addItemDecoration(DividerItemDecoration(drawable))
            }

            view?.mRecyclerView?.adapter = mCategoryAdapter

            // A synthetic entry with an empty id and the localized "all" title; an earlier
            // selection is matched against it by id.
            val all = LandLordHousesResult.House("", getString(R.string.all), "", null, null)

            // "all" is selected when nothing was selected before
            if (mSelected == null || (mSelected?.data as LandLordHousesResult.House).id == all.id) {
                // On the first call mSelected is still null, so this branch runs and "all" starts
                // out selected.
                mSelected = Selected(all, true)
                mCategoryAdapter?.addItem(IssueHistoryMenuItem(this, mSelected, this))
            } else {
                val selected = Selected(all, false)
                mCategoryAdapter?.addItem(IssueHistoryMenuItem(this, selected, this))
            }

            // A house whose title equals the current selection's title replaces mSelected and is
            // flagged as selected. Because mSelected starts as "all", only a house with that same
            // title would match here.
            mLandLordHousesResult?.results!!.forEachIndexed { _, home ->
                if ((mSelected?.data as LandLordHousesResult.House).title == home.title) {
                    mSelected = Selected(home, true)
                    mCategoryAdapter?.addItem(IssueHistoryMenuItem(this, mSelected, this))
                } else {
                    val selected = Selected(home, false)
                    mCategoryAdapter?.addItem(IssueHistoryMenuItem(this, selected, this))
                }
            }

            mTextViewCategory.text = (mSelected?.data as LandLordHousesResult.House).title

            // Spans the full screen width and is focusable. The height starts at 0 and is set
            // below.
            mPopupWindow = PopupWindow(view, resources.displayMetrics.widthPixels, 0, true)

            // Example: with 3 entries the height is 45 × 3 = 135 dp; with 4 or more entries it is
            // capped at 180 dp.
            if ((mCategoryAdapter?.itemCount
                            ?: throw NullPointerException()) >= 4) {
                mPopupWindow?.height = DimensionHelper.convertDpToPixel(this, 180).toInt()
            } else if ((mCategoryAdapter?.itemCount
                            ?: throw NullPointerException()) < 4) {
                mPopupWindow?.height = DimensionHelper.convertDpToPixel(this, 45 * (mCategoryAdapter?.itemCount
                                ?: throw NullPointerException())).toInt()
            }
            mPopupWindow?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            // A touch outside the popup dismisses it, and the dismiss listener then resets
            // mIsShowPopup.
            mPopupWindow?.isOutsideTouchable = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mPopupWindow?.elevation = 20f
            }
        }
    }

    override fun onTapCategory(value: Selected?) {
        // Clears the old flag before setting the new one, so that after notifyDataSetChanged
        // redraws the rows the previous entry no longer shows as selected.
        mSelected?.selected = false
        value?.selected = true
        mSelected = value
        mTextViewCategory.text = DataHelper.initText((mSelected?.data as LandLordHousesResult.House).title)
        mCategoryAdapter?.notifyDataSetChanged()
        mPopupWindow?.dismiss()
        // The filter is passed on only when the fragment currently shown is an
        // IssueHistoryFragment.
        val fragment = findCurrentFragment()
        if (fragment is IssueHistoryFragment) {
            fragment.setFilterSelected(value)
        }
    }

    //popup window
    private fun showPopup() {
        mPopupWindow?.showAsDropDown(mConstraintLayoutTop, 0, 0, Gravity.END)
        // The listener resets the flag on every dismissal, whether by a tap on an entry or a touch
        // outside, so the next header tap can reopen the popup.
        mPopupWindow?.setOnDismissListener { mIsShowPopup = false }
        mIsShowPopup = true
    }

    override fun onPullDownRefresh() {
        mSelected?.selected = false
        // Returns early when no popup list was built; otherwise position 0 is the "all" entry.
        val item = mCategoryAdapter?.getItemAt(0) ?: return
        item?.mData?.selected = true
        mSelected = item?.mData
        mTextViewCategory.text = DataHelper.initText((mSelected?.data as LandLordHousesResult.House).title)
        mCategoryAdapter?.notifyDataSetChanged()
    }

    override fun getMActivityLayout(): Int = R.layout.activity_sub_history

    override fun getMFrameLayout(): Int = R.id.mFrameLayout

}
