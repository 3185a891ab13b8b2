/*
 * Shows a block-filter button in a list item; tapping it opens a popup list with an "All" entry
 * followed by one entry per block. Each popup row is a QuarterItem posting to the private
 * quarterCallback. The observer moves the selected flag, updates the button text, closes the popup
 * and forwards the choice to headerCallback. onBindView rebuilds the popup and its adapter on each
 * bind but keeps mSelectedBlock across binds, and refresh resets the choice to the first entry.
 */
package com.fennolio.citizen.screens.facilities

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.PopupWindow
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.custom.DividerItemDecorationMargin
import com.fennolio.citizen.helper.DimensionHelper
import com.fennolio.citizen.services.result.BlockResult
import com.fennolio.citizen.services.support.Selected

class FacilitiesHeader(
    var context: Context, var data: List<BlockResult>,
    var headerCallback: MutableLiveData<Selected>
) : BaseItem<Any>(context, data), View.OnClickListener {

    private var mAdapterBlock: BaseAdapter<Any>? = null
    private var mButtonBlock: Button? = null

    private var mPopupWindowBlock: PopupWindow? = null
    /**
     * Guards onClick so a tap while the popup is open does not show it again; the dismiss listener
     * clears it.
     */
    private var mIsShowPopupBlock: Boolean = false

    private val quarterCallback = MutableLiveData<Selected>()
    /**
     * Wrapper of the current block; the same instance sits in that block's popup row, so flipping
     * its flag here shows in the list.
     */
    private var mSelectedBlock: Selected? = null

    override fun onInitLayout(): Int {
        return R.layout.header_facilities
    }

    override fun onBindView(view: View?) {
        mButtonBlock = view?.findViewById(R.id.mButtonBlock)
        initPopupWindowQuarter()
        mButtonBlock?.setOnClickListener(this)
        val blockResult = BlockResult("", mContext.getString(R.string.all))
        // A choice kept from an earlier bind is restored only if its block is still in data;
        // otherwise the selection falls back to a new "All" entry.
        if (mSelectedBlock != null && data.contains(mSelectedBlock!!.data as BlockResult)) {
            mButtonBlock?.text = (mSelectedBlock!!.data as BlockResult).title
            mAdapterBlock?.addItem(QuarterItem(context, Selected(blockResult, false), quarterCallback))
        } else {
            mSelectedBlock = Selected(blockResult, true)
            mAdapterBlock?.addItem(QuarterItem(context, mSelectedBlock, quarterCallback))
            mButtonBlock?.text = blockResult.title
        }
        data.forEach {
            // Reusing mSelectedBlock for the matching block, instead of a fresh Selected, lets the
            // observer clear that row's flag later.
            mAdapterBlock?.addItem(QuarterItem(context, if (it == mSelectedBlock?.data) mSelectedBlock else Selected(it, false), quarterCallback))
        }
        // Observing with context as the LifecycleOwner means this item must be created with a
        // lifecycle-aware context, or the cast throws. The previous bind's observer goes first.
        quarterCallback.removeObservers(context as LifecycleOwner)
        quarterCallback?.observe(context as LifecycleOwner, object : Observer<Selected> {
            override fun onChanged(selected: Selected?) {
                // Posting an entry already marked selected is ignored, so re-picking the current
                // choice neither notifies headerCallback nor closes the popup.
                if (selected?.selected!!) {
                    return
                }
                headerCallback.value = selected
                mSelectedBlock?.selected = false
                mSelectedBlock = selected
                mSelectedBlock?.selected = true
                mButtonBlock?.text = (selected?.data as BlockResult).title
                mPopupWindowBlock?.dismiss()
                mAdapterBlock?.notifyDataSetChanged()
            }
        })
    }

    override fun onClick(view: View?) {
        when {
            !mIsShowPopupBlock -> showPopupQuarter()
        }
    }

    private fun initPopupWindowQuarter() {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.layout_list_popup_window, null)

        mAdapterBlock = BaseAdapter()
        popupView?.findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager =
            LinearLayoutManager(context)
        popupView?.findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = mAdapterBlock
        // The getDrawable overload taking a theme exists only from Lollipop; older versions use
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupView?.findViewById<RecyclerView>(R.id.mRecyclerView)
                ?.addItemDecoration(
                    DividerItemDecorationMargin(
                        context.resources.getDrawable(
                            R.drawable.divider_line_one_dp,
                            context.theme
                        ),
                        DimensionHelper.convertDpToPixel(context, 20f).toInt()
                    )
                )
        } else {
            popupView?.findViewById<RecyclerView>(R.id.mRecyclerView)
                ?.addItemDecoration(
                    DividerItemDecorationMargin(
                        context.resources.getDrawable(R.drawable.divider_line_one_dp),
                        DimensionHelper.convertDpToPixel(context, 20f).toInt()
                    )
                )
        }

        // Width is the screen width less 40dp; the 180dp height is only a start, since
        // showPopupQuarter recomputes it before each show.
        val widthPx = (context.resources.displayMetrics.widthPixels) -
                DimensionHelper.convertDpToPixel(context, 40f).toInt()
        val heightPx = DimensionHelper.convertDpToPixel(context, 180f).toInt()

        // Passing true makes the popup focusable; together with the background and
        // isOutsideTouchable, a tap outside dismisses it.
        mPopupWindowBlock = PopupWindow(popupView, widthPx, heightPx, true)
        mPopupWindowBlock?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        mPopupWindowBlock?.isOutsideTouchable = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPopupWindowBlock?.elevation = 20f
        }
    }

    private fun showPopupQuarter() {
        if (mAdapterBlock == null) {
            return
        }
        // Rows are sized at 45dp each: fewer than four entries shrink the popup to fit, e.g. "All"
        // plus two blocks gives 3 × 45 = 135dp; four or more cap it at 180dp and the list scrolls.
        if (mAdapterBlock?.itemCount!! < 4) {
            mPopupWindowBlock?.height =
                DimensionHelper.convertDpToPixel(
                    context,
                    (mAdapterBlock?.itemCount!! * 45f)
                )
                    .toInt()
        } else {
            mPopupWindowBlock?.height = DimensionHelper.convertDpToPixel(context, 180f).toInt()
        }
        mPopupWindowBlock?.showAsDropDown(mButtonBlock, 0, 0, Gravity.END)
        // Resets the guard flag however the popup closes, whether by an outside tap or a
        // selection.
        mPopupWindowBlock?.setOnDismissListener { mIsShowPopupBlock = false }
        mIsShowPopupBlock = true
    }

    /**
     * Resets the choice to the first adapter entry, the "All" row that onBindView adds first, so
     * it needs a prior bind; only flags and button text change, and nothing is posted to
     * headerCallback.
     */
    fun refresh() {
        val items = mAdapterBlock?.items as MutableList<QuarterItem>
        items.forEach {
            it.selected?.selected = false
        }
        val item = items[0]
        item?.selected?.selected = true
        mSelectedBlock = item?.selected
        mButtonBlock?.text = (mSelectedBlock?.data as BlockResult).title
    }
}
