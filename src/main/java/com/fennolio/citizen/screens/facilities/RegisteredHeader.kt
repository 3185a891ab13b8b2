/*
 * Shows a list header whose button picks a date filter. A tap opens the host activity's date
 * picker, seeded with the last chosen date. A chosen date relabels the button and is posted to the
 * callback LiveData. The button is captured in onBindView, so onDateSet and setAllTime only affect
 * the view bound most recently.
 */
package com.fennolio.citizen.screens.facilities

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.DatePicker

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DateHelper

import kotlinx.android.synthetic.main.header_registered_facilities.view.*

import java.util.Calendar

@Suppress("DEPRECATION")
class RegisteredHeader(var context: Context,var callback: MutableLiveData<String>) : BaseItem<Any>(context),View.OnClickListener,DatePickerDialog.OnDateSetListener,DialogInterface.OnCancelListener{

    private var mButtonTime: Button? = null
    private var mSelectedDate = Calendar.getInstance()

    @SuppressLint("SetTextI18n")
    override fun onBindView(view: View?) {
        // Runs before mButtonTime is reassigned, so a rebound view keeps the label of the
        // previously bound button and falls back to the "all" text on the first bind.
        view?.mButtonTime?.text = mButtonTime?.text ?: mContext.getString(R.string.all)
        mButtonTime = view?.mButtonTime
        view?.mButtonTime?.setOnClickListener(this)
    }

    override fun onInitLayout(): Int {
        return R.layout.header_registered_facilities
    }

    /**
     * The context must be a FacilitiesActivity, otherwise this cast throws.
     */
    override fun onClick(v: View?) {
        (context as FacilitiesActivity)
        .showDatePickerDialog(
            mSelectedDate[Calendar.YEAR],
            mSelectedDate[Calendar.MONTH],
            mSelectedDate[Calendar.DAY_OF_MONTH],
            this,this)
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        mSelectedDate[Calendar.YEAR] = year
        mSelectedDate[Calendar.MONTH] = month
        mSelectedDate[Calendar.DAY_OF_MONTH] = dayOfMonth
        mButtonTime?.text = DateHelper.parseDate(mSelectedDate.time, "dd/MM/yyyy",false)
        // Calendar months are zero-based on both sides, so picking 5 March 2021 arrives as month 2
        // and yields "05/03/2021" on the button and "2021-03-05" for observers.
        callback.value = DateHelper.parseDate(mSelectedDate.time, "yyyy-MM-dd",false)
    }

    /**
     * Changes only the label; mSelectedDate keeps the last picked date, and the callback is not
     * updated.
     */
    fun setAllTime(){
        mButtonTime?.text = mContext.getString(R.string.all)
    }

    override fun onCancel(dialog: DialogInterface?) {

    }
}
