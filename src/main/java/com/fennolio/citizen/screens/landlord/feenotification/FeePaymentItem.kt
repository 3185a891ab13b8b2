/*
 * Binds one landlord bill to a footer row. The row shows the amount still owed after subtracting
 * the balance, the payment deadline, any saved reminder whose refId matches this item, and a
 * booked payment slot when the status is 2. The payment and reminder buttons are enabled only
 * while the status is below 3 and today is not past the deadline, with both dates compared at
 * midnight. Taps on those two buttons go to the Callback together with the bill, so the host
 * screen runs the actual payment or reminder flow.
 */
package com.fennolio.citizen.screens.landlord.feenotification

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.services.result.LandLordBillResult
import com.fennolio.citizen.services.support.Schedule

import java.util.Calendar
import java.util.Locale

class FeePaymentItem(var context: Context, var data: LandLordBillResult?, var refId: String?, var callback: Callback) : BaseItem<Any>(context, data), View.OnClickListener {

    override fun onBindView(view: View?) {

        view?.findViewById<TextView>(R.id.mButtonBookRemind)?.setOnClickListener(this)
        view?.findViewById<Button>(R.id.mButtonPayment)?.setOnClickListener(this)

        // The amount owed is the debt minus the balance, and it is clamped at zero below. For
        // example, a debt of 500000 and a balance of 700000 give -200000, which is shown as 0 VND.
        var total = DataHelper.initNumber(data?.debts?.totalDebt).toDouble() - DataHelper.initNumber(data?.balances?.totalBalance).toDouble()
        if(total < 0) {
            total = 0.0
        }

        // The number is formatted with a Locale built from the saved language preference, and
        // "VND" is appended as a fixed suffix.
        view?.findViewById<TextView>(R.id.mTextViewTotal)?.text = "${DataHelper.formatNumber(total, Locale(PreferenceHelper.getLanguage(context)))} VND"

        view?.findViewById<TextView>(R.id.mTextViewTimePay)?.text = mContext.getString(R.string.deadline_to_pay_param, DateHelper.parseDate(data?.paymentDeadline, "dd/MM/yyyy"))

        // The reminder line appears only when a reminder is stored and its refId equals this
        // item's refId. A reminder for another bill hides the line.
        val reminder = PreferenceHelper.getReminder(context)
        val mExist = reminder != null && reminder.refId == refId
        if (mExist) {
            view?.findViewById<TextView>(R.id.mTextViewReminder)?.visibility = View.VISIBLE
            val instance = Calendar.getInstance()
            // A matching reminder must carry a time, because the double-bang assertion throws on a
            // null time.
            instance.timeInMillis = reminder!!.time!!
            val hour = instance.get(Calendar.HOUR_OF_DAY)
            // Only the minute is zero-padded, so 9:05 is passed as "9" and "05".
            val minute = String.format("%02d", instance.get(Calendar.MINUTE))

            val date = DateHelper.parseDate(instance.time, "dd/MM/yyyy")
            val reminderText = mContext.getString(R.string.reminder_at_time, hour.toString(), minute, date)
            view?.findViewById<TextView>(R.id.mTextViewReminder)?.text = reminderText
        } else if (!mExist) {
            view?.findViewById<TextView>(R.id.mTextViewReminder)?.visibility = View.GONE
        }

        // A status of 2 shows the booked slot. A paymentTime of 0 picks select_hour_1, 1 picks
        // select_hour_2, and any other value picks select_hour_3.
        if(DataHelper.initNumber(data?.status).toInt() == 2) {
            view?.findViewById<TextView>(R.id.mTextViewSchedule)?.visibility = View.VISIBLE

            val schedule =  when(DataHelper.initNumber(data?.paymentTime).toInt()) {
                0 ->
                    mContext.getString(R.string.select_hour_1)

                1 ->
                    mContext.getString(R.string.select_hour_2)

                else ->
                    mContext.getString(R.string.select_hour_3)

            }

            view?.findViewById<TextView>(R.id.mTextViewSchedule)?.text = mContext.getString(R.string.appointment_to_pay_2_param,  schedule, DateHelper.parseDate(data?.paymentDate, "dd/MM/yyyy"))
        } else {
            view?.findViewById<TextView>(R.id.mTextViewSchedule)?.visibility = View.GONE
        }

        // Today is truncated to midnight so that only the calendar day is compared with the
        // deadline.
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        // If the deadline is empty, this calendar keeps the current time with no truncation. It is
        // then later than today's midnight, so the buttons stay enabled whenever the status is
        // below 3.
        val calendarAmiData = Calendar.getInstance()

        if (!TextUtils.isEmpty(data?.paymentDeadline)) {
            calendarAmiData.time = DateHelper.parseDate(data?.paymentDeadline)
            calendarAmiData[Calendar.HOUR_OF_DAY] = 0
            calendarAmiData[Calendar.MINUTE] = 0
            calendarAmiData[Calendar.SECOND] = 0
            calendarAmiData[Calendar.MILLISECOND] = 0
        }

        if(DataHelper.initNumber(data?.status).toInt() < 3) {
            // A deadline of today gives a difference of 0, which enables the buttons. A deadline
            // of yesterday gives a negative difference, which disables them.
            if (calendarAmiData.timeInMillis - calendar.timeInMillis >= 0) {
                view?.findViewById<Button>(R.id.mButtonPayment)?.isEnabled = true
                view?.findViewById<TextView>(R.id.mButtonBookRemind)?.isEnabled = true
            } else {
                view?.findViewById<Button>(R.id.mButtonPayment)?.isEnabled = false
                view?.findViewById<TextView>(R.id.mButtonBookRemind)?.isEnabled = false
            }
        } else {
            view?.findViewById<Button>(R.id.mButtonPayment)?.isEnabled = false
            view?.findViewById<TextView>(R.id.mButtonBookRemind)?.isEnabled = false
        }
    }

    override fun onInitLayout(): Int {
        return R.layout.footer_land_lord_fee_notification
    }

    /**
     * Only the two buttons wired in onBindView are handled, and any other view id is ignored.
     */
    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.mButtonPayment -> {
                callback.onTapPayment(data)
            }

            R.id.mButtonBookRemind -> {
                callback.onTapReminder(data)
            }
        }
    }

    interface Callback {
        fun onTapPayment(data: LandLordBillResult?)
        fun onTapReminder(data: LandLordBillResult?)
    }
}
