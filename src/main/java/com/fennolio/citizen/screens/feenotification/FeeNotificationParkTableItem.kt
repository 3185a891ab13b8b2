/*
 * Fills one parking-fee table in a fee notification list, with one row per vehicle type.
 * onBindView reads the carriage fee entries of the bound park fee. It counts the entries and sums
 * their prices for each type code "0" to "5". Then, for each type, it either hides that type's
 * four cells or shows them with the count, the average price (sum divided by count) and the sum.
 * Prices are formatted by DataHelper.formatNumber, using a Locale built from the language returned
 * by PreferenceHelper.getLanguage.
 */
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
 * A list item for one park fee. It passes the context and data to BaseItem and also keeps them in
 * its own properties, which onBindView reads.
 */
class FeeNotificationParkTableItem(
    context: Context,
    data: FeeNotificationResult.FeeNotification.Info.ParkFee?
) :
    BaseItem<Any>(context, data) {
    var context = context
    /**
     * Keeps the typed ParkFee? so onBindView can reach carriagesFee directly. It may be null.
     */
    var data = data
    /**
     * The layout returned here must contain every view id that onBindView looks up: a label,
     * quantity, unit price and money TextView for each of the six types. Each lookup uses a safe
     * call, so a missing id is skipped rather than failing.
     */
    override fun onInitLayout(): Int {
        return R.layout.item_fee_notifcation_park_table
    }

    /**
     * All counts and sums are local and rebuilt on each call, so binding again with the same data
     * gives the same table. A null view makes every view update below do nothing.
     */
    override fun onBindView(view: View?) {
        // If data or its carriagesFee is null, every count stays 0 and all six rows are hidden.
        val carriagesFees = data?.carriagesFee
        // Number of entries per type. Each count is both the quantity shown and the divisor for
        // that type's unit price.
        var motorbikePlate = 0
        var scooterPlate = 0
        var bicyclePlate = 0
        var eBicyclePlate = 0
        var motoPlate = 0
        var carPlate = 0

        // Price sums per type, kept as Double so that fractional prices survive the averaging
        // below.
        var motorbikePay = 0.0
        var scooterPay = 0.0
        var bicyclePay = 0.0
        var eBicyclePay = 0.0
        var motoPay = 0.0
        var carPay = 0.0

        // Count the carriages and sum their prices per type
        if (carriagesFees != null) {
            for (carriageFee in carriagesFees) {
                // The type is compared as a string. A code outside "0".."5" matches no branch, so
                // that entry is counted in no row and left out of every sum.
                when (carriageFee.type) {
                    "0" -> {
                        motorbikePlate++
                        motorbikePay += carriageFee.price.toDouble()
                    }
                    "1" -> {
                        scooterPlate++
                        scooterPay += carriageFee.price.toDouble()
                    }
                    "2" -> {
                        bicyclePlate++
                        bicyclePay += carriageFee.price.toDouble()
                    }
                    "3" -> {
                        eBicyclePlate++
                        eBicyclePay += carriageFee.price.toDouble()
                    }
                    "4" -> {
                        motoPlate++
                        motoPay += carriageFee.price.toDouble()
                    }
                    "5" -> {
                        carPlate++
                        carPay += carriageFee.price.toDouble()
                    }
                }
            }
        }

        // A zero count hides the whole row. Because of this branch, the divisions in the else part
        // always have a divisor of at least 1.
        if (motorbikePlate == 0) {
            view?.findViewById<TextView>(R.id.mTextViewMotorbike)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.mTextViewQuantityMotorbike)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.mTextViewUnitPriceMotorbike)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.mTextViewMoneyMotorbike)?.visibility = View.GONE
        } else {
            // Visibility is set back to VISIBLE explicitly. If the same view was hidden by an
            // earlier bind, it would otherwise stay hidden.
            view?.findViewById<TextView>(R.id.mTextViewMotorbike)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.mTextViewQuantityMotorbike)?.visibility =
                View.VISIBLE
            view?.findViewById<TextView>(R.id.mTextViewUnitPriceMotorbike)?.visibility =
                View.VISIBLE
            view?.findViewById<TextView>(R.id.mTextViewMoneyMotorbike)?.visibility =
                View.VISIBLE

            view?.findViewById<TextView>(R.id.mTextViewQuantityMotorbike)?.text =
                motorbikePlate.toString()
            // The unit price is the mean price, not a price read from the data. For example, two
            // type "0" entries priced 10 and 20 give 30 / 2 = 15. If entries of one type have
            // different prices, the mean is the only value shown.
            view?.findViewById<TextView>(R.id.mTextViewUnitPriceMotorbike)?.text =
                DataHelper.formatNumber(
                    motorbikePay / motorbikePlate,
                    Locale(PreferenceHelper.getLanguage(context))
                )
            // The money cell shows the unrounded sum, so it can differ from the displayed quantity
            // times the formatted unit price when the average does not format exactly.
            view?.findViewById<TextView>(R.id.mTextViewMoneyMotorbike)?.text =
                DataHelper.formatNumber(
                    motorbikePay,
                    Locale(PreferenceHelper.getLanguage(context))
                )
        }

        // Same show, hide and fill logic as the motorbike row, applied to type "1".
        if (scooterPlate == 0) {
            view?.findViewById<TextView>(R.id.mTextViewScooter)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.mTextViewQuantityScooter)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.mTextViewUnitPriceScooter)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.mTextViewMoneyScooter)?.visibility = View.GONE
        } else {
            view?.findViewById<TextView>(R.id.mTextViewScooter)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.mTextViewQuantityScooter)?.visibility =
                View.VISIBLE
            view?.findViewById<TextView>(R.id.mTextViewUnitPriceScooter)?.visibility =
                View.VISIBLE
            view?.findViewById<TextView>(R.id.mTextViewMoneyScooter)?.visibility =
                View.VISIBLE

            view?.findViewById<TextView>(R.id.mTextViewQuantityScooter)?.text =
                scooterPlate.toString()
            // Average over the scooter entries. The branch guarantees scooterPlate is at least 1.
            view?.findViewById<TextView>(R.id.mTextViewUnitPriceScooter)?.text =
                DataHelper.formatNumber(
                    scooterPay / scooterPlate,
                    Locale(PreferenceHelper.getLanguage(context))
                )
            view?.findViewById<TextView>(R.id.mTextViewMoneyScooter)?.text =
                DataHelper.formatNumber(scooterPay, Locale(PreferenceHelper.getLanguage(context)))
        }

        // Same logic for type "2". Entries are only counted here if their type string is exactly
        // "2".
        if (bicyclePlate == 0) {
            view?.findViewById<TextView>(R.id.mTextViewBicycle)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.mTextViewQuantityBicycle)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.mTextViewUnitPriceBicycle)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.mTextViewMoneyBicycle)?.visibility = View.GONE
        } else {
            view?.findViewById<TextView>(R.id.mTextViewBicycle)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.mTextViewQuantityBicycle)?.visibility =
                View.VISIBLE
            view?.findViewById<TextView>(R.id.mTextViewUnitPriceBicycle)?.visibility =
                View.VISIBLE
            view?.findViewById<TextView>(R.id.mTextViewMoneyBicycle)?.visibility =
                View.VISIBLE

            view?.findViewById<TextView>(R.id.mTextViewQuantityBicycle)?.text =
                bicyclePlate.toString()
            // For example, three bicycle entries priced 5, 5 and 8 show quantity 3, unit price 6
            // and money 18.
            view?.findViewById<TextView>(R.id.mTextViewUnitPriceBicycle)?.text =
                DataHelper.formatNumber(
                    bicyclePay / bicyclePlate,
                    Locale(PreferenceHelper.getLanguage(context))
                )
            view?.findViewById<TextView>(R.id.mTextViewMoneyBicycle)?.text =
                DataHelper.formatNumber(
                    bicyclePay,
                    Locale(PreferenceHelper.getLanguage(context))
                )
        }

        // Same logic for type "3". This row's view ids use the ElectricBicycle names rather than
        // the variable's eBicycle prefix.
        if (eBicyclePlate == 0) {
            view?.findViewById<TextView>(R.id.mTextViewElectricBicycle)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.mTextViewQuantityElectricBicycle)?.visibility =
                View.GONE
            view?.findViewById<TextView>(R.id.mTextViewUnitPriceElectricBicycle)?.visibility =
                View.GONE
            view?.findViewById<TextView>(R.id.mTextViewMoneyElectricBicycle)?.visibility =
                View.GONE
        } else {
            view?.findViewById<TextView>(R.id.mTextViewElectricBicycle)?.visibility =
                View.VISIBLE
            view?.findViewById<TextView>(R.id.mTextViewQuantityElectricBicycle)?.visibility =
                View.VISIBLE
            view?.findViewById<TextView>(R.id.mTextViewUnitPriceElectricBicycle)?.visibility =
                View.VISIBLE
            view?.findViewById<TextView>(R.id.mTextViewMoneyElectricBicycle)?.visibility =
                View.VISIBLE

            view?.findViewById<TextView>(R.id.mTextViewQuantityElectricBicycle)?.text =
                eBicyclePlate.toString()
            // Mean price of the type "3" entries, formatted with the same locale as the money cell
            // below it.
            view?.findViewById<TextView>(R.id.mTextViewUnitPriceElectricBicycle)?.text =
                DataHelper.formatNumber(
                    eBicyclePay / eBicyclePlate,
                    Locale(PreferenceHelper.getLanguage(context))
                )
            view?.findViewById<TextView>(R.id.mTextViewMoneyElectricBicycle)?.text =
                DataHelper.formatNumber(
                    eBicyclePay,
                    Locale(PreferenceHelper.getLanguage(context))
                )
        }

        // Same logic for type "4", which is counted separately from the type "0" motorbike row
        // even though both rows sit in the same table.
        if (motoPlate == 0) {
            view?.findViewById<TextView>(R.id.mTextViewMoto)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.mTextViewQuantityMoto)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.mTextViewUnitPriceMoto)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.mTextViewMoneyMoto)?.visibility = View.GONE
        } else {
            view?.findViewById<TextView>(R.id.mTextViewMoto)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.mTextViewQuantityMoto)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.mTextViewUnitPriceMoto)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.mTextViewMoneyMoto)?.visibility = View.VISIBLE

            view?.findViewById<TextView>(R.id.mTextViewQuantityMoto)?.text =
                motoPlate.toString()
            // Mean of the type "4" prices. A single entry shows its own price as the unit price.
            view?.findViewById<TextView>(R.id.mTextViewUnitPriceMoto)?.text =
                DataHelper.formatNumber(
                    motoPay / motoPlate,
                    Locale(PreferenceHelper.getLanguage(context))
                )
            view?.findViewById<TextView>(R.id.mTextViewMoneyMoto)?.text =
                DataHelper.formatNumber(motoPay, Locale(PreferenceHelper.getLanguage(context)))
        }

        // Same logic for type "5", the last row. Every type is checked independently, so any mix
        // of rows can be visible at once, including none.
        if (carPlate == 0) {
            view?.findViewById<TextView>(R.id.mTextViewCar)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.mTextViewQuantityCar)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.mTextViewUnitPriceCar)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.mTextViewMoneyCar)?.visibility = View.GONE
        } else {
            view?.findViewById<TextView>(R.id.mTextViewCar)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.mTextViewQuantityCar)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.mTextViewUnitPriceCar)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.mTextViewMoneyCar)?.visibility = View.VISIBLE

            view?.findViewById<TextView>(R.id.mTextViewQuantityCar)?.text =
                carPlate.toString()
            // Mean of the type "5" prices. With one car entry priced 12, quantity shows 1 and both
            // price cells show 12.
            view?.findViewById<TextView>(R.id.mTextViewUnitPriceCar)?.text =
                DataHelper.formatNumber(
                    carPay / carPlate,
                    Locale(PreferenceHelper.getLanguage(context))
                )
            view?.findViewById<TextView>(R.id.mTextViewMoneyCar)?.text =
                DataHelper.formatNumber(carPay, Locale(PreferenceHelper.getLanguage(context)))
        }
    }
}
