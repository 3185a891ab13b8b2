/*
 * Renders a header with a button that opens a dropdown list of quarters, lets the user pick one,
 * and reports the pick through the headerCallback LiveData. Each bind builds a fresh popup and
 * adapter, fills it with one QuarterItem per QuarterResult, and keeps the current Selected across
 * binds. QuarterItem rows post to the private quarterCallback, and the observer registered in
 * onBindView swaps the selection, updates the button text, closes the popup and refreshes the
 * list. The mIsShowPopupQuarter flag is set when the popup shows and cleared by its dismiss
 * listener, so a second click cannot reopen it.
 */
package com.fennolio.citizen.screens.feedback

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
import com.fennolio.citizen.screens.contactdetail.QuarterItem
import com.fennolio.citizen.services.result.QuarterResult
import com.fennolio.citizen.services.support.Selected

import kotlinx.android.synthetic.main.layout_list_popup_window.view.*

class ContactDetailHeader(
    var context: Context,
    var data: MutableList<QuarterResult>,
    private var headerCallback: MutableLiveData<Selected>
) : BaseItem<Any>(context, data), View.OnClickListener {

    private var mButtonQuarter: Button? = null

    private var mPopupWindowQuarter: PopupWindow? = null

    // Holds the Selected whose flag is true; it survives rebinds so the same QuarterResult
    // instance keeps its highlight.
    private var mSelectedQuarter: Selected? = null

    private var mAdapterQuarter: BaseAdapter<Any>? = null

    private var mIsShowPopupQuarter = false

    // Private channel handed to every QuarterItem; only the observer in onBindView reads it, and
    // it forwards only changes of selection to headerCallback.
    private var quarterCallback = MutableLiveData<Selected>()

    override fun onBindView(view: View?) {
        mButtonQuarter = view?.findViewById(R.id.mButtonQuarter)
        // The popup and its adapter must exist before the loop below, since the loop adds rows to
        // that adapter.
        initPopupWindowQuarter()
        mButtonQuarter?.setOnClickListener(this)

        data.forEachIndexed { index, quarterResult ->
            when (index) {
                // The first quarter is selected by default, and a quarter chosen before a rebind
                // stays selected. With empty data the button text stays unchanged and
                // mSelectedQuarter stays null.
                0 -> {
                    // contains compares with equals, so an earlier selection is kept when the new
                    // list holds an equal QuarterResult; otherwise the first entry becomes
                    // selected.
                    if (mSelectedQuarter == null || !data.contains(mSelectedQuarter!!.data as QuarterResult)) mSelectedQuarter =
                            Selected(data = quarterResult, selected = true)
                    // The identity check reuses the exact Selected held in mSelectedQuarter, so
                    // that row and the header share one flag object.
                    mAdapterQuarter?.addItem(
                        QuarterItem(
                            context,
                            if (quarterResult === mSelectedQuarter!!.data) mSelectedQuarter!! else Selected(data = quarterResult, selected = false),
                            quarterCallback
                        )
                    )
                    mButtonQuarter?.text = (mSelectedQuarter!!.data as QuarterResult).title
                }

                else -> {
                    // For later rows mSelectedQuarter is already set, because index 0 always runs
                    // first when data is non-empty.
                    mAdapterQuarter?.addItem(
                        QuarterItem(
                            context,
                            if (quarterResult === mSelectedQuarter?.data) mSelectedQuarter!! else Selected(data = quarterResult, selected = false),
                            quarterCallback
                        )
                    )
                }
            }
        }

        // The context must be a LifecycleOwner or this cast throws, and the observer stays
        // attached until the next bind or for as long as that owner lives.
        quarterCallback.removeObservers(context as LifecycleOwner)
        quarterCallback.observe(context as LifecycleOwner, Observer {
            // A tap on the row that is already selected arrives with selected true and is ignored,
            // so headerCallback fires only when the quarter changes.
            when (it?.selected!!) {
                true -> {
                    return@Observer
                }
                else -> {
                    headerCallback.value = it
                    // The old flag is cleared before the new one is set, so only one row stays
                    // marked; notifyDataSetChanged below redraws both rows.
                    mSelectedQuarter?.selected = false
                    mSelectedQuarter = it
                    mSelectedQuarter?.selected = true
                    mButtonQuarter?.text = (it?.data as QuarterResult).title
                    mPopupWindowQuarter?.dismiss()
                    mAdapterQuarter?.notifyDataSetChanged()
                }
            }
        })
    }

    override fun onInitLayout(): Int {
        return R.layout.header_contact_detail
    }

    override fun onClick(p0: View?) {
        // Clicks while the popup is open do nothing; the flag is cleared by the dismiss listener
        // set in showPopupQuarter.
        when (mIsShowPopupQuarter) {
            true -> return
            else -> {
                showPopupQuarter()
            }
        }
    }

    private fun initPopupWindowQuarter() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.layout_list_popup_window, null)
        // A new adapter on each bind means rows from earlier binds are not carried over.
        mAdapterQuarter = BaseAdapter()
        view?.mRecyclerView?.layoutManager = LinearLayoutManager(context)
        view?.mRecyclerView?.adapter = mAdapterQuarter
        when {
            // From API 21 the drawable is resolved against the context theme; older levels use the
            // overload without a theme.
            Build.VERSION.SDK_INT >= 21 -> {
                view?.mRecyclerView?.addItemDecoration(
                    DividerItemDecorationMargin(
                        context.resources.getDrawable(
                            R.drawable.divider_line_one_dp,
                            context.theme
                        ),
                        DimensionHelper.convertDpToPixel(context, 20f).toInt()
                    )
                )
            }
            else -> {
                view?.mRecyclerView?.addItemDecoration(
                    DividerItemDecorationMargin(
                        context.resources.getDrawable(R.drawable.divider_line_one_dp),
                        DimensionHelper.convertDpToPixel(context, 20f).toInt()
                    )
                )
            }
        }

        // The width is the screen width in pixels minus 40 dp converted to pixels, leaving a
        // margin beside the popup.
        val deviceWidth =
            context.resources.displayMetrics.widthPixels - DimensionHelper.convertDpToPixel(
                context,
                40f
            )
                .toInt()
        val deviceHeight =
            DimensionHelper.convertDpToPixel(context, 180f).toInt()
        // The true argument makes the popup focusable; together with the white background and
        // isOutsideTouchable, a touch outside dismisses it, which clears mIsShowPopupQuarter.
        mPopupWindowQuarter = PopupWindow(
            view,
            deviceWidth,
            deviceHeight,
            true
        )
        mPopupWindowQuarter?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        mPopupWindowQuarter?.isOutsideTouchable = true

        if (Build.VERSION.SDK_INT >= 21) mPopupWindowQuarter?.elevation = 20f
    }

    private fun showPopupQuarter() {
        val adapter = mAdapterQuarter ?: return
        // Fit the popup to its rows when there are few, otherwise cap the height
        when {
            // Each row gets 45 dp, so 3 rows give 135 dp and 4 or more are capped at 180 dp, which
            // is four rows; with no rows the height is 0.
            adapter.itemCount < 4 -> {
                mPopupWindowQuarter?.height =
                        DimensionHelper.convertDpToPixel(
                            context,
                            45.times(adapter.itemCount).toFloat()
                        )
                            .toInt()
            }
            else -> mPopupWindowQuarter?.height =
                    DimensionHelper.convertDpToPixel(
                        context,
                        180f
                    )
                        .toInt()
        }
        // The popup is anchored below the quarter button and aligned to its end edge.
        mPopupWindowQuarter?.showAsDropDown(
            mButtonQuarter,
            0, 0, Gravity.END
        )
        mPopupWindowQuarter?.setOnDismissListener {
            mIsShowPopupQuarter = false
        }
        // This flag is set only after the popup is shown; the dismiss listener above resets it.
        mIsShowPopupQuarter = true
    }
}
