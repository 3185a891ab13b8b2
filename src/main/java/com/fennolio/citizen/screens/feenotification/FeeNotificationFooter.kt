/*
 * Binds the footer row of the fee notification list. It shows the payment deadline and routes the
 * reminder and payment buttons to the owner's Callback, passing the fee data back unchanged. A
 * reminder line appears only when the reminder saved in preferences has the same refId as this
 * footer.
 */
package com.fennolio.citizen.screens.feenotification

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.services.result.FeeNotificationResult

import java.util.Calendar

class FeeNotificationFooter(var context: Context, var data: FeeNotificationResult.FeeNotification?, var refId: String?, var callback: Callback) : BaseItem<Any>(context, data), View.OnClickListener {
    override fun onBindView(itemView: View?) {
        itemView?.findViewById<TextView>(R.id.mButtonBookRemind)?.setOnClickListener(this)
        itemView?.findViewById<Button>(R.id.mButtonPayment)?.setOnClickListener(this)
        itemView?.findViewById<TextView>(R.id.mTextViewTimePay)?.text = mContext.getString(R.string.deadline_to_pay_param, DateHelper.parseDate(data?.deadlineDate, "dd/MM/yyyy"))

        val reminder = PreferenceHelper.getReminder(context)
        // A missing reminder, or one saved for another refId, hides the reminder line.
        if (reminder != null && reminder.refId == refId) {
            itemView?.findViewById<TextView>(R.id.mTextViewReminder)?.visibility = View.VISIBLE
            val calendar = Calendar.getInstance()
            // Once a matching reminder is found, its time must be non-null; a null time here
            // throws.
            calendar.timeInMillis = reminder.time!!
            // time
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            // Minutes are zero-padded but the hour is not: 9:05 gives hour "9" and min "05".
            val min = String.format("%02d", calendar.get(Calendar.MINUTE))
            val date = DateHelper.parseDate(calendar.time, "dd/MM/yyyy")
            val title = mContext.getString(R.string.reminder_at_time, hour.toString(), min, date)
            itemView?.findViewById<TextView>(R.id.mTextViewReminder)?.text = title
        } else
            itemView?.findViewById<TextView>(R.id.mTextViewReminder)?.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mButtonBookRemind -> callback.onTapReminder(data)
            R.id.mButtonPayment -> callback.onTapPayment(data)
        }
    }

    override fun onInitLayout(): Int = R.layout.footer_fee_notification

    interface Callback {
        fun onTapReminder(data: FeeNotificationResult.FeeNotification?)
        fun onTapPayment(data: FeeNotificationResult.FeeNotification?)
    }
}
