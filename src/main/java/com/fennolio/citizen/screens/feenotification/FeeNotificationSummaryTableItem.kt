package com.fennolio.citizen.screens.feenotification

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.services.result.FeeNotificationResult
import java.util.Locale
import kotlin.math.abs

/**
 * All three constructor values are public vars, so they can be replaced after construction. data
 * may be null; every field then reaches DataHelper.initNumber as null, and what the row shows
 * depends on how initNumber treats null.
 */
class FeeNotificationSummaryTableItem(
    var context: Context,
    var data: FeeNotificationResult.FeeNotification?,
    var callback: Callback
) :
    BaseItem<Any>(context, data), View.OnClickListener {

    /**
     * The view ids looked up in onBindView must exist in this layout. Any id that is missing makes
     * findViewById return null, and that cell is silently skipped.
     */
    override fun onInitLayout(): Int {
        return R.layout.item_fee_notification_sumary_table
    }

    /**
     * If v is null, nothing at all is bound. A new Locale is built from
     * PreferenceHelper.getLanguage for every cell, so a language change is picked up on the next
     * bind.
     */
    override fun onBindView(v: View?) {

        // The first column holds the totalFee of each fee group. The groups are manageFee,
        // waterFee, parkFee, serviceFee and otherFees.
        v?.findViewById<TextView>(R.id.mTextViewManagerMoney)?.apply {
            text = DataHelper.formatNumber(
                DataHelper.initNumber(
                    data?.info?.manageFee?.totalFee
                ).toDouble()  , Locale(PreferenceHelper.getLanguage(this@FeeNotificationSummaryTableItem.context))
            )
        }

        v?.findViewById<TextView>(R.id.mTextViewWaterMoney)?.apply {
            text = DataHelper.formatNumber(
                DataHelper.initNumber(
                    data?.info?.waterFee?.totalFee
                ).toDouble(),
                 Locale(PreferenceHelper.getLanguage(this@FeeNotificationSummaryTableItem.context))
            )
        }

        v?.findViewById<TextView>(R.id.mTextViewParkingMoney)?.apply {
            text = DataHelper.formatNumber(
                DataHelper.initNumber(
                    data?.info?.parkFee?.totalFee
                ).toDouble(),
                 Locale(PreferenceHelper.getLanguage(this@FeeNotificationSummaryTableItem.context))
            )
        }

        v?.findViewById<TextView>(R.id.mTextViewServiceMoney)?.apply {
            text = DataHelper.formatNumber(
                DataHelper.initNumber(
                    data?.info?.serviceFee?.totalFee
                ).toDouble(),
                 Locale(PreferenceHelper.getLanguage(this@FeeNotificationSummaryTableItem.context))
            )
        }

        v?.findViewById<TextView>(R.id.mTextViewOtherMoney)?.apply {
            text = DataHelper.formatNumber(
                DataHelper.initNumber(
                    data?.info?.otherFees?.totalFee
                ).toDouble(),
                 Locale(PreferenceHelper.getLanguage(this@FeeNotificationSummaryTableItem.context))
            )
        }
        // The summary fee comes straight from info.totalFee. It is not the sum of the five cells
        // above, so it can differ from them if the data is inconsistent.
        v?.findViewById<TextView>(R.id.mTextViewSummaryMoney)?.apply {
            text = DataHelper.formatNumber(
                DataHelper.initNumber(
                    data?.info?.totalFee
                ).toDouble(),
                 Locale(PreferenceHelper.getLanguage(this@FeeNotificationSummaryTableItem.context))
            )
        }

        // Debt cells show only the size of the debt, and the colour set below carries the sign.
        // For example, a manageDept of -150000 is shown as the formatted 150000 in
        // colorRepairDone, a manageDept of 150000 is shown in colorRed, and 0 is shown in
        // colorBlack.
        v?.findViewById<TextView>(R.id.mTextViewManagerDebt)?.apply {
            text = DataHelper.formatNumber(
                abs(DataHelper.initNumber(data?.info?.manageDept).toDouble()),
                 Locale(PreferenceHelper.getLanguage(this@FeeNotificationSummaryTableItem.context))
            )
        }

        // The sign check calls initNumber again on the same field rather than reusing the value
        // from the text step. Both calls must read the same source for the text and the colour to
        // agree.
        if (DataHelper.initNumber(data?.info?.manageDept).toDouble() < 0) {
            v?.findViewById<TextView>(R.id.mTextViewManagerDebt)?.apply {
                setTextColor(ContextCompat.getColor(this@FeeNotificationSummaryTableItem.context, R.color.colorRepairDone))
            }
        } else if (DataHelper.initNumber(data?.info?.manageDept).toDouble() > 0) {
            v?.findViewById<TextView>(R.id.mTextViewManagerDebt)?.apply {
                setTextColor(ContextCompat.getColor(this@FeeNotificationSummaryTableItem.context, R.color.colorRed))
            }
        }else{
            if(DataHelper.initNumber(data?.info?.manageDept).toDouble() == 0.0)  v?.findViewById<TextView>(R.id.mTextViewManagerDebt)?.apply {
                setTextColor(ContextCompat.getColor(this@FeeNotificationSummaryTableItem.context, R.color.colorBlack))
            }
        }

        // The water debt uses the same scheme as the management debt: the absolute value as text,
        // with the colour chosen by sign.
        v?.findViewById<TextView>(R.id.mTextViewWaterDebt)?.apply {
            text = DataHelper.formatNumber(
                abs(DataHelper.initNumber(data?.info?.waterDept).toDouble()),
                 Locale(PreferenceHelper.getLanguage(this@FeeNotificationSummaryTableItem.context))
            )
        }

        if (DataHelper.initNumber(data?.info?.waterDept).toDouble() < 0) {
            v?.findViewById<TextView>(R.id.mTextViewWaterDebt)?.apply {
                setTextColor(ContextCompat.getColor(this@FeeNotificationSummaryTableItem.context, R.color.colorRepairDone))
            }
        } else if (DataHelper.initNumber(data?.info?.waterDept).toDouble() > 0) {
            v?.findViewById<TextView>(R.id.mTextViewWaterDebt)?.apply {
                setTextColor(ContextCompat.getColor(this@FeeNotificationSummaryTableItem.context, R.color.colorRed))
            }
        }else{
            if(DataHelper.initNumber(data?.info?.waterDept).toDouble() == 0.0) v?.findViewById<TextView>(R.id.mTextViewWaterDebt)?.apply {
                setTextColor(ContextCompat.getColor(this@FeeNotificationSummaryTableItem.context, R.color.colorBlack))
            }
        }

        // The parking debt follows the same absolute-value-plus-colour scheme.
        v?.findViewById<TextView>(R.id.mTextViewParkingDebt)?.apply {
            text = DataHelper.formatNumber(
                abs(DataHelper.initNumber(data?.info?.parkDept).toDouble()),
                 Locale(PreferenceHelper.getLanguage(this@FeeNotificationSummaryTableItem.context))
            )
        }

        if (DataHelper.initNumber(data?.info?.parkDept).toDouble() < 0) {
            v?.findViewById<TextView>(R.id.mTextViewParkingDebt)?.apply {
                setTextColor(ContextCompat.getColor(this@FeeNotificationSummaryTableItem.context, R.color.colorRepairDone))
            }
        } else if (DataHelper.initNumber(data?.info?.parkDept).toDouble() > 0) {
            v?.findViewById<TextView>(R.id.mTextViewParkingDebt)?.apply {
                setTextColor(ContextCompat.getColor(this@FeeNotificationSummaryTableItem.context, R.color.colorRed))
            }
        }else{
            if(DataHelper.initNumber(data?.info?.parkDept).toDouble() == 0.0) v?.findViewById<TextView>(R.id.mTextViewParkingDebt)?.apply {
                setTextColor(ContextCompat.getColor(this@FeeNotificationSummaryTableItem.context, R.color.colorBlack))
            }
        }

        // The service debt follows the same absolute-value-plus-colour scheme.
        v?.findViewById<TextView>(R.id.mTextViewServiceDebt)?.apply {
            text = DataHelper.formatNumber(
                abs(DataHelper.initNumber(data?.info?.serviceDept).toDouble()),
                 Locale(PreferenceHelper.getLanguage(this@FeeNotificationSummaryTableItem.context))
            )
        }

        if (DataHelper.initNumber(data?.info?.serviceDept).toDouble() < 0) {
            v?.findViewById<TextView>(R.id.mTextViewServiceDebt)?.apply {
                setTextColor(ContextCompat.getColor(this@FeeNotificationSummaryTableItem.context, R.color.colorRepairDone))
            }
        } else if (DataHelper.initNumber(data?.info?.serviceDept).toDouble() > 0) {
            v?.findViewById<TextView>(R.id.mTextViewServiceDebt)?.apply {
                setTextColor(ContextCompat.getColor(this@FeeNotificationSummaryTableItem.context, R.color.colorRed))
            }
        }else{
            if(DataHelper.initNumber(data?.info?.serviceDept).toDouble() == 0.0) v?.findViewById<TextView>(R.id.mTextViewServiceDebt)?.apply {
                setTextColor(ContextCompat.getColor(this@FeeNotificationSummaryTableItem.context, R.color.colorBlack))
            }
        }

        // The other-fees debt follows the same absolute-value-plus-colour scheme, and its colour
        // branches are identical to the four above.
        v?.findViewById<TextView>(R.id.mTextViewOtherDebt)?.apply {
            text = DataHelper.formatNumber(
                abs(DataHelper.initNumber(data?.info?.otherDept).toDouble()),
                 Locale(PreferenceHelper.getLanguage(this@FeeNotificationSummaryTableItem.context))
            )
        }

        if (DataHelper.initNumber(data?.info?.otherDept).toDouble() < 0) {
            v?.findViewById<TextView>(R.id.mTextViewOtherDebt)?.apply {
                setTextColor(ContextCompat.getColor(this@FeeNotificationSummaryTableItem.context, R.color.colorRepairDone))
            }
        } else if (DataHelper.initNumber(data?.info?.otherDept).toDouble() > 0) {
            v?.findViewById<TextView>(R.id.mTextViewOtherDebt)?.apply {
                setTextColor(ContextCompat.getColor(this@FeeNotificationSummaryTableItem.context, R.color.colorRed))
            }
        }else{
            if(DataHelper.initNumber(data?.info?.otherDept).toDouble() == 0.0) v?.findViewById<TextView>(R.id.mTextViewOtherDebt)?.apply {
                setTextColor(ContextCompat.getColor(this@FeeNotificationSummaryTableItem.context, R.color.colorBlack))
            }
        }

        // Unlike the per-group debts, the summary debt is shown signed, without abs, and this code
        // sets no colour for it. A negative info.dept therefore shows with its sign, in the
        // layout's colour.
        v?.findViewById<TextView>(R.id.mTextViewSummaryDebt)?.apply {
            text = DataHelper.formatNumber(
                DataHelper.initNumber(data?.info?.dept).toDouble(),
                 Locale(PreferenceHelper.getLanguage(this@FeeNotificationSummaryTableItem.context))
            )
        }

        // The amounts still to pay are shown exactly as given, with no abs and no colour change.
        // The value comes from each group's NeedPaid field.
        v?.findViewById<TextView>(R.id.mTextViewPayManager)?.apply {
            text =
                DataHelper.formatNumber(
                    DataHelper.initNumber(data?.info?.manageNeedPaid).toDouble(),
                     Locale(PreferenceHelper.getLanguage(this@FeeNotificationSummaryTableItem.context))
                )
        }

        v?.findViewById<TextView>(R.id.mTextViewPayWater)?.apply {
            text = DataHelper.formatNumber(
                DataHelper.initNumber(data?.info?.waterNeedPaid).toDouble(),
                 Locale(PreferenceHelper.getLanguage(this@FeeNotificationSummaryTableItem.context))
            )

        }

        v?.findViewById<TextView>(R.id.mTextViewPayParking)?.apply {
            text =
                DataHelper.formatNumber(
                    DataHelper.initNumber(data?.info?.parkNeedPaid).toDouble(),
                    Locale(PreferenceHelper.getLanguage(this@FeeNotificationSummaryTableItem.context))
                )
        }

        v?.findViewById<TextView>(R.id.mTextViewPayService)?.apply {
            text =
                DataHelper.formatNumber(
                    DataHelper.initNumber(data?.info?.serviceNeedPaid).toDouble(),
                     Locale(PreferenceHelper.getLanguage(this@FeeNotificationSummaryTableItem.context))
                )
        }

        v?.findViewById<TextView>(R.id.mTextViewPayOther)?.apply {
            text = DataHelper.formatNumber(
                DataHelper.initNumber(data?.info?.otherNeedPaid).toDouble(),
                 Locale(PreferenceHelper.getLanguage(this@FeeNotificationSummaryTableItem.context))
            )
        }

        // The total to pay is read from info.totalNeedPaid rather than being added up from the
        // five cells above.
        v?.findViewById<TextView>(R.id.mTextViewPaySummary)?.apply {
            text = DataHelper.formatNumber(
                DataHelper.initNumber(data?.info?.totalNeedPaid).toDouble(),
                 Locale(PreferenceHelper.getLanguage(this@FeeNotificationSummaryTableItem.context))
            )
        }

        // This item itself is registered as the click listener, which is possible because it
        // implements View.OnClickListener. Only this view is made clickable here.
        v?.findViewById<TextView>(R.id.mTextViewDebtHistory)?.apply {
           this.setOnClickListener(this@FeeNotificationSummaryTableItem)
        }

    }

    /**
     * The clicked view is ignored, and the data held at the time of the tap is passed on, even if
     * it is null. It may differ from the data that was bound if the data var was changed
     * afterwards.
     */
    override fun onClick(view: View?) {
        callback.onTapViewHistory(data)
    }


    /**
     * The owner of the list implements this interface to react to the history tap. It receives the
     * same possibly-null FeeNotification that the row displays.
     */
    interface Callback {
        fun onTapViewHistory(value: FeeNotificationResult.FeeNotification?)
    }


}
