/*
 * Binds one summary table of an office fee notification. For each fee group (management,
 * electricity, overtime, other) and for the overall summary, it writes the total fee, the debt
 * without its sign and the amount to pay into the item's TextViews. Each value is formatted with a
 * Locale built from the stored language preference. The sign of each debt shows only through the
 * debt text color, which is set right after its text. onBindView also registers this item as the
 * click listener of the debt-history view, so a tap reaches onClick, which hands the same data
 * object to the owner's Callback.
 */
package com.fennolio.citizen.screens.office.feenotification

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.services.result.OfficeFeeNotificationResult
import java.util.Locale
import kotlin.math.abs

/**
 * The class is its own View.OnClickListener, so each item handles taps on its own table. data may
 * be null, and every read uses safe calls, so a null result or a missing sub-object reaches
 * DataHelper.initNumber as null instead of throwing here.
 */
class FeeNotificationSummaryTableItem(var context: Context, var data: OfficeFeeNotificationResult?, var callback: Callback) :
        BaseItem<Any>(context, data), View.OnClickListener {

    /**
     * convertView may be null, and every lookup uses ?., so a null view turns the whole bind into
     * a no-op. Each TextView is looked up by id again on every use, so an id missing from the
     * layout skips just that field.
     */
    override fun onBindView(convertView: View?) {
        convertView?.findViewById<TextView>(R.id.mTextViewManagerMoney)?.text = DataHelper
                .formatNumber(DataHelper.initNumber(data?.managementFeeDetail?.totalFee).toDouble(), Locale(PreferenceHelper.getLanguage(context)))

        // The debt is shown without its sign. For example, a totalManagementDebt of -250000 goes
        // through abs and is displayed as the formatted 250000, so its sign can only be seen
        // through the color set below.
        convertView?.findViewById<TextView>(R.id.mTextViewManagerDebt)?.text = DataHelper.formatNumber(
                abs(DataHelper.initNumber(data?.debtDetail?.totalManagementDebt).toDouble()),
                Locale(PreferenceHelper.getLanguage(context)))

        // A negative debt gets colorRepairDone, a positive one gets colorRed, and exactly 0.0 gets
        // colorBlack. A NaN value matches no branch and keeps whatever color the view already had.
        // This three-way block repeats for all five debt fields, so changing the color rule means
        // editing each of them.
        when {
            DataHelper.initNumber(data?.debtDetail?.totalManagementDebt).toDouble() < 0 ->
                convertView?.findViewById<TextView>(R.id.mTextViewManagerDebt)
                        ?.setTextColor(ContextCompat.getColor(context, R.color.colorRepairDone))
            DataHelper.initNumber(data?.debtDetail?.totalManagementDebt).toDouble() > 0 ->
                convertView?.findViewById<TextView>(R.id.mTextViewManagerDebt)
                        ?.setTextColor(ContextCompat.getColor(context, R.color.colorRed))
            DataHelper.initNumber(data?.debtDetail?.totalManagementDebt).toDouble() == 0.0 ->
                convertView?.findViewById<TextView>(R.id.mTextViewManagerDebt)
                        ?.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
        }

        // The amount to pay keeps its sign and gets no color change, unlike the debt above it.
        convertView?.findViewById<TextView>(R.id.mTextViewPayManager)?.text = DataHelper.formatNumber(
                DataHelper.initNumber(data?.needPaid?.managementFeeNeedPaid).toDouble(),
                Locale(PreferenceHelper.getLanguage(context)))

        convertView?.findViewById<TextView>(R.id.mTextViewElectricityMoney)?.text = DataHelper.formatNumber(
                DataHelper.initNumber(data?.electricityFeeDetail?.totalFee).toDouble(),
                Locale(PreferenceHelper.getLanguage(context)))

        // Electricity debt uses the same abs-then-color pattern as the management debt.
        convertView?.findViewById<TextView>(R.id.mTextViewElectricityDebt)?.text = DataHelper.formatNumber(
                abs(DataHelper.initNumber(data?.debtDetail?.totalElectricityDebt).toDouble()),
                Locale(PreferenceHelper.getLanguage(context)))

        when {
            DataHelper.initNumber(data?.debtDetail?.totalElectricityDebt).toDouble() < 0 ->
                convertView?.findViewById<TextView>(R.id.mTextViewElectricityDebt)
                        ?.setTextColor(ContextCompat.getColor(context, R.color.colorRepairDone))
            DataHelper.initNumber(data?.debtDetail?.totalElectricityDebt).toDouble() > 0 ->
                convertView?.findViewById<TextView>(R.id.mTextViewElectricityDebt)
                        ?.setTextColor(ContextCompat.getColor(context, R.color.colorRed))
            DataHelper.initNumber(data?.debtDetail?.totalElectricityDebt).toDouble() == 0.0 ->
                convertView?.findViewById<TextView>(R.id.mTextViewElectricityDebt)
                        ?.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
        }

        // Every field calls PreferenceHelper.getLanguage and builds a new Locale, so a language
        // change takes effect the next time the item is bound.
        convertView?.findViewById<TextView>(R.id.mTextViewPayElectricity)?.text = DataHelper.formatNumber(
                DataHelper.initNumber(data?.needPaid?.electricityFeeNeedPaid).toDouble(),
                Locale(PreferenceHelper.getLanguage(context)))

        convertView?.findViewById<TextView>(R.id.mTextViewOvertimeMoney)?.text = DataHelper.formatNumber(
                DataHelper.initNumber(data?.overtimeFeeDetail?.totalFee).toDouble(),
                Locale(PreferenceHelper.getLanguage(context)))

        // Overtime debt follows the same pattern: the text has no sign, and the color block below
        // shows the sign.
        convertView?.findViewById<TextView>(R.id.mTextViewOvertimeDebt)?.text = DataHelper.formatNumber(
                abs(DataHelper.initNumber(data?.debtDetail?.totalOvertimeDebt).toDouble()),
                Locale(PreferenceHelper.getLanguage(context)))

        when {
            DataHelper.initNumber(data?.debtDetail?.totalOvertimeDebt).toDouble() < 0 ->
                convertView?.findViewById<TextView>(R.id.mTextViewOvertimeDebt)
                        ?.setTextColor(ContextCompat.getColor(context, R.color.colorRepairDone))
            DataHelper.initNumber(data?.debtDetail?.totalOvertimeDebt).toDouble() > 0 ->
                convertView?.findViewById<TextView>(R.id.mTextViewOvertimeDebt)
                        ?.setTextColor(ContextCompat.getColor(context, R.color.colorRed))
            DataHelper.initNumber(data?.debtDetail?.totalOvertimeDebt).toDouble() == 0.0 ->
                convertView?.findViewById<TextView>(R.id.mTextViewOvertimeDebt)
                        ?.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
        }

        convertView?.findViewById<TextView>(R.id.mTextViewPayOvertime)?.text = DataHelper.formatNumber(
                DataHelper.initNumber(data?.needPaid?.overtimeFeeNeedPaid).toDouble(),
                Locale(PreferenceHelper.getLanguage(context)))

        convertView?.findViewById<TextView>(R.id.mTextViewOtherMoney)?.text = DataHelper.formatNumber(
                DataHelper.initNumber(data?.otherFeeDetail?.totalFee).toDouble(),
                Locale(PreferenceHelper.getLanguage(context)))

        // Other-fee debt follows the same pattern as the groups above.
        convertView?.findViewById<TextView>(R.id.mTextViewOtherDebt)?.text = DataHelper.formatNumber(
                abs(DataHelper.initNumber(data?.debtDetail?.totalOtherDebt).toDouble()),
                Locale(PreferenceHelper.getLanguage(context)))

        when {
            DataHelper.initNumber(data?.debtDetail?.totalOtherDebt).toDouble() < 0 ->
                convertView?.findViewById<TextView>(R.id.mTextViewOtherDebt)
                        ?.setTextColor(ContextCompat.getColor(context, R.color.colorRepairDone))
            DataHelper.initNumber(data?.debtDetail?.totalOtherDebt).toDouble() > 0 ->
                convertView?.findViewById<TextView>(R.id.mTextViewOtherDebt)
                        ?.setTextColor(ContextCompat.getColor(context, R.color.colorRed))
            DataHelper.initNumber(data?.debtDetail?.totalOtherDebt).toDouble() == 0.0 ->
                convertView?.findViewById<TextView>(R.id.mTextViewOtherDebt)
                        ?.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
        }

        convertView?.findViewById<TextView>(R.id.mTextViewPayOther)?.text = DataHelper.formatNumber(
                DataHelper.initNumber(data?.needPaid?.otherFeeNeedPaid).toDouble(),
                Locale(PreferenceHelper.getLanguage(context)))

        // The summary fee is read from data.totalFee at the top level, not from a fee-detail
        // sub-object like the groups above.
        convertView?.findViewById<TextView>(R.id.mTextViewSummaryMoney)?.text = DataHelper.formatNumber(
                DataHelper.initNumber(data?.totalFee).toDouble(),
                Locale(PreferenceHelper.getLanguage(context)))

        // totalDebt is taken from debtDetail as given and is not summed here from the four group
        // debts, so the shown total depends on the data agreeing with them.
        convertView?.findViewById<TextView>(R.id.mTextViewSummaryDebt)?.text = DataHelper.formatNumber(
                abs(DataHelper.initNumber(data?.debtDetail?.totalDebt).toDouble()),
                Locale(PreferenceHelper.getLanguage(context)))

        when {
            DataHelper.initNumber(data?.debtDetail?.totalDebt).toDouble() < 0 ->
                convertView?.findViewById<TextView>(R.id.mTextViewSummaryDebt)
                        ?.setTextColor(ContextCompat.getColor(context, R.color.colorRepairDone))
            DataHelper.initNumber(data?.debtDetail?.totalDebt).toDouble() > 0 ->
                convertView?.findViewById<TextView>(R.id.mTextViewSummaryDebt)
                        ?.setTextColor(ContextCompat.getColor(context, R.color.colorRed))
            DataHelper.initNumber(data?.debtDetail?.totalDebt).toDouble() == 0.0 ->
                convertView?.findViewById<TextView>(R.id.mTextViewSummaryDebt)
                        ?.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
        }

        convertView?.findViewById<TextView>(R.id.mTextViewPaySummary)?.text = DataHelper.formatNumber(
                DataHelper.initNumber(data?.needPaid?.totalNeedPaid).toDouble(),
                Locale(PreferenceHelper.getLanguage(context)))

        // Only the debt-history view is made clickable, and registering this item as its listener
        // sends those taps to onClick.
        convertView?.findViewById<TextView>(R.id.mTextViewDebtHistory)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The item's data is passed on as it is, possibly null, so each Callback implementation
        // must accept a null result.
        callback.onTapViewDebtHistory(data)
    }

    /**
     * Layout resource id this item reports; every id looked up in onBindView is expected to be in
     * this layout.
     */
    override fun onInitLayout(): Int = R.layout.item_office_fee_notification_sumary_table

    interface Callback {
        /**
         * Receives the same OfficeFeeNotificationResult this item was constructed with, or null if
         * the item was built without one.
         */
        fun onTapViewDebtHistory(value: OfficeFeeNotificationResult?)
    }
}
