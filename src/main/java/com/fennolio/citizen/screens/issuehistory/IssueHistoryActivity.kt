/*
 * Hosts the issue history fragment and a building filter shown as a drop-down popup. onInit starts
 * the fragment, reads the BuildingsResult extra and builds the popup list: an "all" entry first,
 * then one entry per building, with the current choice flagged. A tap on an entry goes through
 * onTapCategory, which moves the flag, updates the label and passes the choice to the fragment;
 * the fragment's pull-down refresh resets the choice to the first entry. mSelected is shared by
 * all of these paths.
 */
package com.fennolio.citizen.screens.issuehistory

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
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
import com.fennolio.citizen.screens.payment.selectbank.SelectBankActivity
import com.fennolio.citizen.services.result.BuildingsResult
import com.fennolio.citizen.services.support.Selected
import kotlinx.android.synthetic.main.activity_sub_history.*

class IssueHistoryActivity : BaseActivity(), View.OnClickListener, IssueHistoryMenuItem.Callback,
    IssueHistoryFragment.Callback {


    // Holds the popup entries; it stays null when there is no building list, so every later call
    // through it does nothing.
    private var mCategoryAdapter: BaseAdapter<Selected>? = null
    private var mPopupWindow: PopupWindow? = null
    // The current filter entry; each read casts its data to BuildingItem.
    private var mSelected: Selected? = null
    private var mBuildingsResult: BuildingsResult? = null
    // True from showPopup until the popup's dismiss listener runs, so a second tap on the category
    // does not show it again.
    private var mIsShowPopup: Boolean = false


    override fun getMActivityLayout(): Int {
        return R.layout.activity_sub_history
    }

    override fun getMFrameLayout(): Int {
        return R.id.mFrameLayout
    }

    override fun onInit() {

        startFragment(IssueHistoryFragment().also { it.setCallback(this) }, IssueHistoryFragment::class.java.name, false, false, true)
        onInitTitle(getString(R.string.history))

        mImageViewBack.setOnClickListener(this)
        mTextViewCategory.setOnClickListener(this)
        mTextViewTitle.setOnClickListener(this)

        // This must be set before initPopupWindow runs, since that method returns early when the
        // result is null.
        mBuildingsResult = intent.getParcelableExtra("data")

        initPopupWindow()

    }

    override fun onInitTitle(title: String) {
        mTextViewTitle.text = title
    }

    override fun onClick(v: View?) {

        when (v?.id) {

            R.id.mImageViewBack -> {
                finish()
            }

            R.id.mTextViewTitle -> {
                startActivity(Intent(this, SelectBankActivity::class.java))
            }

            R.id.mTextViewCategory -> {
                if (!mIsShowPopup) {
                    showPopup()
                }
            }
        }

    }


    private fun initPopupWindow() {

        // A null result, a null list or an empty list each leave the popup and adapter null.
        if (mBuildingsResult == null) {
            return
        }

        if (mBuildingsResult?.results == null) {
            return
        }

        if (mBuildingsResult?.results != null && mBuildingsResult?.results?.size == 0) {
            return
        }

        val mQuickAction =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = mQuickAction?.inflate(R.layout.layout_list_poup_window, null)

        mCategoryAdapter = BaseAdapter()

        v?.findViewById<RecyclerView>(R.id.mRecyclerView)
            ?.layoutManager = LinearLayoutManager(this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v?.findViewById<RecyclerView>(R.id.mRecyclerView)?.addItemDecoration(
                DividerItemDecoration(resources.getDrawable(R.drawable.divider_line_one_dp, theme))
            )
        } else {
            v?.findViewById<RecyclerView>(R.id.mRecyclerView)?.addItemDecoration(
                DividerItemDecoration(resources.getDrawable(R.drawable.divider_line_one_dp))
            )
        }

        v?.findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = mCategoryAdapter

        // The "all" entry is built with the localized label as its building name and always sits
        // first in the adapter.
        val buildingItem = BuildingsResult.BuildingItem("", "", "", getString(R.string.all), null)

        // On the first build "all" becomes the selection; later, it stays selected only when the
        // current selection has the same id.
        if (mSelected == null) {

            mSelected = Selected(buildingItem, true)
            mCategoryAdapter?.addItem(IssueHistoryMenuItem(this, mSelected, this))

        } else {

            if ((mSelected?.data as BuildingsResult.BuildingItem).id == buildingItem.id) {
                mSelected = Selected(buildingItem, true)
                mCategoryAdapter?.addItem(IssueHistoryMenuItem(this, mSelected, this))
            } else {
                val temp = Selected(buildingItem, false)
                mCategoryAdapter?.addItem(IssueHistoryMenuItem(this, temp, this))
            }
        }

        // The `!!` cannot fail here, because the checks above returned on a null list. A building
        // is flagged when its name equals the current selection's name. A match replaces mSelected
        // with the new entry, so the flag follows the rebuilt item.
        mBuildingsResult?.results?.withIndex()!!.forEach {


            val building = it.value
            val selected =
                (mSelected?.data as BuildingsResult.BuildingItem).building == building.building


            if (selected) {
                mSelected = Selected(building, true)
                mCategoryAdapter?.addItem(IssueHistoryMenuItem(this, mSelected, this))
            } else if (!selected) {
                val temp = Selected(building, false)
                mCategoryAdapter?.addItem(IssueHistoryMenuItem(this, temp, this))
            }

        }

        // On the first build this shows the "all" label.
        mTextViewCategory.text = (mSelected?.data as BuildingsResult.BuildingItem).building

        val width = resources.displayMetrics.widthPixels
        // With 4 or more entries, the height is fixed at 180 dp and the list scrolls. Otherwise
        // each entry gets 45 dp; for example, "all" plus 2 buildings gives 3 × 45 = 135 dp.
        val showingLimitGreater =
            mCategoryAdapter?.itemCount!! >= 4
        // The popup spans the screen width and is focusable. It is created with height 0 because
        // the `when` below always sets the real height.
        mPopupWindow = PopupWindow(v, width, 0, true)


        when {
            showingLimitGreater -> {

                mPopupWindow?.height = DimensionHelper.convertDpToPixel(this, 180).toInt()
            }
            !showingLimitGreater -> {

                mPopupWindow?.height = DimensionHelper.convertDpToPixel(
                    this,
                    mCategoryAdapter?.itemCount!! * 45
                ).toInt()
            }
        }

        mPopupWindow?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        mPopupWindow?.isOutsideTouchable = true
        // Elevation is only available from Lollipop on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPopupWindow?.elevation = 20F
        }


    }


    override fun onTapCategory(value: Selected?) {
        // Clearing the old flag before setting the new one keeps only one entry flagged.
        // notifyDataSetChanged then redraws every row with the new flags.
        mSelected?.selected = false
        value?.selected = true

        mSelected = value

        mTextViewCategory?.text =
            DataHelper.initText((mSelected?.data as BuildingsResult.BuildingItem).building)
        mCategoryAdapter?.notifyDataSetChanged()

        mPopupWindow?.dismiss()

        // The filter goes to the fragment only when the current fragment is an
        // IssueHistoryFragment.
        findCurrentFragment()?.let {
            if (it is IssueHistoryFragment) {
                it.setFilterSelected(value)
            }
        }

    }

    // The popup drops down below the top bar, aligned to its end edge.
    private fun showPopup() {
        mPopupWindow?.showAsDropDown(
            mConstraintLayoutTop, 0, 0, Gravity.END
        )

        mPopupWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                mIsShowPopup = false
            }

        })

        mIsShowPopup = true

    }

    override fun onPullDownRefresh() {

        // Resets to the first adapter entry, which is "all" as the list is built. It returns early
        // when there is no adapter or no first item; the old entry has already lost its flag by
        // then. Unlike onTapCategory, this neither dismisses the popup nor sends the filter to the
        // fragment.
        mSelected?.selected = false
        mSelected = mCategoryAdapter?.getItemAt(0)?.mData ?: return
        mSelected?.selected = true

        mTextViewCategory?.text =
            DataHelper.initText((mSelected?.data as BuildingsResult.BuildingItem).building)
        mCategoryAdapter?.notifyDataSetChanged()

    }

}
