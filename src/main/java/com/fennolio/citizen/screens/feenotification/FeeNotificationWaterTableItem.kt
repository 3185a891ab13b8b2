package com.fennolio.citizen.screens.feenotification

import android.content.Context
import android.view.View
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.services.result.FeeNotificationResult
import java.util.Locale

/**
 * Builds the water fee table with one row for each of the three quota tiers: tier name, cubic
 * metres used in the tier, unit price and money. A row is shown only when water was used in that
 * tier.
 *
 * Unlike FeeNotificationParkTableItem this is a BaseItem<Any>, because the fragment collects its
 * bill rows as BaseItem<Any>.
 */
class FeeNotificationWaterTableItem(
    context: Context,
    data: FeeNotificationResult.FeeNotification.Info.WaterFee?
) : BaseItem<Any>(context, data) {
    /**
     * Used for the language lookup when amounts are formatted in onBindView.
     */
    var context = context
    var data = data

    override fun onInitLayout(): Int {
        return R.layout.item_fee_notification_water_table
    }

    /**
     * If the view is null, every safe call below does nothing and no row is bound. A null water
     * reading hides all three rows.
     */
    override fun onBindView(view: View?) {
        val water = data?.water
        bindRow(view, water?.m1, water?.price1, data?.feeQuota1,
            R.id.mTextViewQuota1, R.id.mTextViewQuantityQuota1, R.id.mTextViewUnitPriceQuota1, R.id.mTextViewMoneyQuota1)
        bindRow(view, water?.m2, water?.price2, data?.feeQuota2,
            R.id.mTextViewQuota2, R.id.mTextViewQuantityQuota2, R.id.mTextViewUnitPriceQuota2, R.id.mTextViewMoneyQuota2)
        bindRow(view, water?.m3, water?.price3, data?.feeQuota3,
            R.id.mTextViewQuota3, R.id.mTextViewQuantityQuota3, R.id.mTextViewUnitPriceQuota3, R.id.mTextViewMoneyQuota3)
    }

    /**
     * Visibility is set in both branches, so each row's state depends only on the current data
     * and not on what an earlier bind left. Text that is not a number counts as 0.
     */
    private fun bindRow(
        view: View?, used: String?, price: String?, money: String?,
        nameId: Int, quantityId: Int, unitPriceId: Int, moneyId: Int
    ) {
        val usedValue = DataHelper.initNumber(used).toDoubleOrNull() ?: 0.0
        val visibility = if (usedValue > 0) View.VISIBLE else View.GONE
        view?.findViewById<TextView>(nameId)?.visibility = visibility
        view?.findViewById<TextView>(quantityId)?.visibility = visibility
        view?.findViewById<TextView>(unitPriceId)?.visibility = visibility
        view?.findViewById<TextView>(moneyId)?.visibility = visibility
        if (usedValue <= 0) return

        val locale = Locale(PreferenceHelper.getLanguage(context))
        view?.findViewById<TextView>(quantityId)?.text = DataHelper.formatNumber(usedValue, locale)
        view?.findViewById<TextView>(unitPriceId)?.text =
            DataHelper.formatNumber(DataHelper.initNumber(price).toDoubleOrNull() ?: 0.0, locale)
        view?.findViewById<TextView>(moneyId)?.text =
            DataHelper.formatNumber(DataHelper.initNumber(money).toDoubleOrNull() ?: 0.0, locale)
    }
}
