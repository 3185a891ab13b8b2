/*
 * Footer row of the fee notification list. On bind it wires the reminder and payment buttons, and
 * it shows a reminder line only when the saved reminder belongs to this notification's refId. Taps
 * are not acted on here: onClick hands the current data to the Callback, which decides what a
 * reminder or a payment means.
 */
package com.fennolio.citizen.screens.office.feenotification

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.services.result.OfficeFeeNotificationResult
import com.fennolio.citizen.services.support.Schedule
import java.util.Calendar

class FeeNotificationFooter(
        var context: Context,
        var data: OfficeFeeNotificationResult?,
        var refId: String?,
        var callback: Callback
) : BaseItem<Any>(context, data), View.OnClickListener {
    override fun onBindView(itemView: View?) {
        itemView?.findViewById<TextView>(R.id.mButtonBookRemind)?.setOnClickListener(this)
        itemView?.findViewById<Button>(R.id.mButtonPayment)?.setOnClickListener(this)
        // show reminder if set
        var reminder: Schedule? = PreferenceHelper.getReminder(context)
        // A saved reminder for a different notification leaves the line hidden; preferences hold a
        // single Schedule, read once per bind.
        var isSpecifyReminder = reminder != null && reminder.refId == refId
        if (isSpecifyReminder)
        {
            itemView?.findViewById<TextView>(R.id.mTextViewReminder)?.visibility = View.VISIBLE
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = reminder!!.time!!
            // The hour is not padded but the minute is, so a reminder at 9:05 gives hour "9" and
            // minute "05" for the string template.
            val hour = calendar.get(Calendar.HOUR_OF_DAY).toString()
            val minute = "%02d".format(calendar.get(Calendar.MINUTE))
            val date = DateHelper.parseDate(calendar.time, "dd/MM/yyyy")
            val description = mContext.getString(R.string.reminder_at_time, hour, minute, date)
            itemView?.findViewById<TextView>(R.id.mTextViewReminder)?.text = description
        }
        else if (!isSpecifyReminder)
            // Setting GONE explicitly means a bind never leaves the reminder line showing from an
            // earlier state.
            itemView?.findViewById<TextView>(R.id.mTextViewReminder)?.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mButtonBookRemind ->
            {
                callback.onTapReminder(data)
            }
            R.id.mButtonPayment ->
            {
                callback.onTapPayment(data)
            }
        }
    }

    override
    fun onInitLayout(): Int {
        return R.layout.footer_office_fee_notication
    }

    interface Callback
    {
        fun onTapReminder(data: OfficeFeeNotificationResult?)
        fun onTapPayment(data: OfficeFeeNotificationResult?)
    }

}
