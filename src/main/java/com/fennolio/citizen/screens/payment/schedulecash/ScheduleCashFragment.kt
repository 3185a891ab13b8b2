/*
 * Books or reschedules a cash payment for a landlord bill: the user picks a day on a calendar
 * limited by the bill's deadline and one of three time slots, and the fragment sends that choice
 * to one of two presenters. onInit reads the bill from the arguments, seeds mCalendar with the
 * current time and preselects the earliest slot still open. Calendar picks then overwrite
 * mCalendar's date, and slot taps go through updateTimeFrame, which keeps mTimeFrame and the
 * highlighted label in step. The request and the success text are both built from mCalendar and
 * mTimeFrame. Each presenter calls back its waiting, error and finish methods, which open and
 * close the loading and message dialogs.
 */
package com.fennolio.citizen.screens.payment.schedulecash

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CalendarView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.dialog.message.MessageDialog
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.helper.DimensionHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.LandLordEditScheduleCashInterface
import com.fennolio.citizen.middle.inter.LandLordScheduleCashInterface
import com.fennolio.citizen.middle.presenter.LandLordEditScheduleCashPresenter
import com.fennolio.citizen.middle.presenter.LandLordScheduleCashPresenter
import com.fennolio.citizen.services.request.EditScheduleCashRequest
import com.fennolio.citizen.services.request.ScheduleCashRequest
import com.fennolio.citizen.services.result.LandLordBillResult
import com.fennolio.citizen.services.result.NewsFeedResult
import java.util.Calendar
import java.util.Locale

/**
 * One object serves as the view for both presenters, the click listener for the slot labels and
 * the button, the calendar's date listener and the callback for the booking success dialog.
 */
class ScheduleCashFragment : BaseFragment(), View.OnClickListener,
    LandLordScheduleCashInterface.RequiredViewOps, CalendarView.OnDateChangeListener,
    LandLordEditScheduleCashInterface.RequiredViewOps, MessageDialog.Callback {

    companion object {

        /**
         * Passed as the tag to every loading and message dialog this fragment opens.
         */
        var TAG: String = ScheduleCashFragment::class.java.simpleName

        fun newInstance(args: Bundle): ScheduleCashFragment {
            val fragment = ScheduleCashFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Index of the selected slot, from 0 to 2, and sent as a string in both requests. It starts at
     * 1, so the first updateTimeFrame call resets the styling of the second label before it
     * highlights the chosen one.
     */
    private var mTimeFrame: Int = 1

    // Data
    private var mCalendar: Calendar? = null
    private var mNewsFeed: NewsFeedResult.Data.NewsFeed? = null
    private var mLandLordBillResult: LandLordBillResult? = null

    // Presenter
    private var mLandLordScheduleCashPresenter: LandLordScheduleCashPresenter? = null
    private var mLandLordEditScheduleCashPresenter: LandLordEditScheduleCashPresenter? = null

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_schedule_cash
    }

    override fun onInit() {
        onInitTitle(getString(R.string.payment_by_cash))

        // Both parcelables are read from the arguments under these keys.
        mNewsFeed = arguments!!.getParcelable("news_feed")
        mLandLordBillResult = arguments!!.getParcelable("land_lord_bill")

        // The bill total is formatted for the language stored in preferences.
        requireView().findViewById<TextView>(R.id.mTextViewSum).text = DataHelper.formatNumber(
            mLandLordBillResult?.totalPrice?.toDouble(),
            Locale(PreferenceHelper.getLanguage(requireContext()))
        )

        mCalendar = Calendar.getInstance()

        // This runs before the calendar bounds are set. After 14:00 it has already moved mCalendar
        // to tomorrow, so minDate below becomes tomorrow.
        initTimeFrame()

        // Init calendar view
        if (!TextUtils.isEmpty(mLandLordBillResult?.paymentDeadline)) {
            // A separate Calendar holds the parsed deadline, so mCalendar keeps the chosen day.
            val calendar = Calendar.getInstance()

            calendar.time =
                DateHelper.parseDate(mLandLordBillResult?.paymentDeadline)

            requireView().findViewById<CalendarView>(R.id.mCalendarView).minDate =
                mCalendar!!.timeInMillis

            requireView().findViewById<CalendarView>(R.id.mCalendarView).date =
                mCalendar!!.timeInMillis

            // maxDate is set only when the bill has a deadline. Without one, the calendar has no
            // upper bound.
            requireView().findViewById<CalendarView>(R.id.mCalendarView).maxDate =
                calendar.timeInMillis
        } else {
            requireView().findViewById<CalendarView>(R.id.mCalendarView).minDate =
                mCalendar!!.timeInMillis

            requireView().findViewById<CalendarView>(R.id.mCalendarView).date =
                mCalendar!!.timeInMillis
        }

        if (Build.MANUFACTURER == "asus") {
            requireView().findViewById<CalendarView>(R.id.mCalendarView).layoutParams.height =
                DimensionHelper.convertDpToPixel(requireContext(), 300f).toInt()
            // This shift comes after the bounds are applied. It changes only the day stored in
            // mCalendar, which later requests and messages read, until the user picks a day.
            mCalendar?.add(Calendar.DATE, -1)
        }

        // Listener
        requireView().findViewById<TextView>(R.id.mTextView0709)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mTextView1113)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mTextView2022)?.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.mButtonBookRemind)?.setOnClickListener(this)
        requireView().findViewById<CalendarView>(R.id.mCalendarView)
            .setOnDateChangeListener(this)

        // The presenters are created last, so a click cannot reach one before it exists.
        mLandLordScheduleCashPresenter = LandLordScheduleCashPresenter(this)
        mLandLordEditScheduleCashPresenter = LandLordEditScheduleCashPresenter(this)
    }

    /**
     * Picks the default slot from the time of day stored in mCalendar, as hours plus a fraction.
     * At 13:30 the value is 13.5, which falls in the third branch: slot 2 is selected and the
     * first two labels are disabled. At 14:30 the value is 14.5, so the date moves to tomorrow and
     * slot 0 is selected. This method only disables labels and never re-enables them.
     */
    private fun initTimeFrame() {
        val currentHour = mCalendar!!.get(Calendar.HOUR_OF_DAY)
        val currentMinute = mCalendar!!.get(Calendar.MINUTE)

        val currentTime = currentHour.toFloat() + (currentMinute.toFloat() / 60)
        // At 00:45 the value is 0.75, so slot 0 stays available.
        if (currentTime <= 1) {
            updateTimeFrame(0)
        } else if (currentTime <= 5) {
            updateTimeFrame(1)
            requireView().findViewById<TextView>(R.id.mTextView0709).isEnabled = false
        } else if (currentTime <= 14) {
            updateTimeFrame(2)
            requireView().findViewById<TextView>(R.id.mTextView0709).isEnabled = false
            requireView().findViewById<TextView>(R.id.mTextView1113).isEnabled = false
        } else {
            mCalendar?.add(Calendar.DATE, 1)
            updateTimeFrame(0)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mTextView0709 -> {
                updateTimeFrame(0)
            }

            R.id.mTextView1113 -> {
                updateTimeFrame(1)
            }

            R.id.mTextView2022 -> {
                updateTimeFrame(2)
            }

            R.id.mButtonBookRemind -> {
                // The status as converted by DataHelper.initNumber chooses the request. Status 2
                // edits the existing schedule, found by paymentScheduleId. A status below 2
                // creates a new one from the bill id. Any status above 2 sends nothing.
                if (DataHelper.initNumber(mLandLordBillResult?.status).toInt() == 2) {
                    // The date goes out as yyyy-MM-dd and the slot as its index string.
                    val request = EditScheduleCashRequest(
                        DateHelper.parseDate(mCalendar?.time, "yyyy-MM-dd"),
                        mTimeFrame.toString(),
                        ""
                    )

                    mLandLordEditScheduleCashPresenter?.getLandLordEditScheduleCashRequest(
                        PreferenceHelper.getHeader(requireContext()),
                        mLandLordBillResult?.paymentScheduleId,
                        request
                    )
                } else {
                    if (DataHelper.initNumber(mLandLordBillResult?.status).toInt() < 2) {
                        val request = ScheduleCashRequest(
                            mLandLordBillResult?.id,
                            DateHelper.parseDate(mCalendar?.time, "yyyy-MM-dd"),
                            mTimeFrame.toString(),
                            ""
                        )

                        mLandLordScheduleCashPresenter?.getLandLordScheduleCashRequest(
                            PreferenceHelper.getHeader(requireContext()),
                            request
                        )
                    }
                }
            }
        }
    }

    /**
     * Restyles the previously selected label (from mTimeFrame) as unselected, then styles the new
     * one as selected. Any value other than 0 or 1 counts as the third label in both steps.
     * mTimeFrame must be assigned last: assigning it first would make the reset hit the label that
     * was just chosen.
     */
    private fun updateTimeFrame(timeFrame: Int) {
        if (mTimeFrame == 0) {
            requireView().findViewById<TextView>(R.id.mTextView0709)
                .setBackgroundResource(R.drawable.bg_rectangle_hour_un_selected_selector)
            // Context.getColor exists only from API 23, so older devices use the Resources
            // overload.
            if (Build.VERSION.SDK_INT >= 23) {
                requireView().findViewById<TextView>(R.id.mTextView0709)
                    ?.setTextColor(requireContext().getColor(R.color.colorGrayNormal))
            } else {
                requireView().findViewById<TextView>(R.id.mTextView0709)
                    ?.setTextColor(resources.getColor(R.color.colorGray))
            }
        } else if (mTimeFrame == 1) {
            requireView().findViewById<TextView>(R.id.mTextView1113)
                .setBackgroundResource(R.drawable.bg_rectangle_hour_un_selected_selector)
            if (Build.VERSION.SDK_INT >= 23) {
                requireView().findViewById<TextView>(R.id.mTextView1113)
                    ?.setTextColor(requireContext().getColor(R.color.colorGrayNormal))
            } else {
                requireView().findViewById<TextView>(R.id.mTextView1113)
                    ?.setTextColor(resources.getColor(R.color.colorGray))
            }
        } else {
            requireView().findViewById<TextView>(R.id.mTextView2022)
                .setBackgroundResource(R.drawable.bg_rectangle_hour_un_selected_selector)
            if (Build.VERSION.SDK_INT >= 23) {
                requireView().findViewById<TextView>(R.id.mTextView2022)
                    ?.setTextColor(requireContext().getColor(R.color.colorGrayNormal))
            } else {
                requireView().findViewById<TextView>(R.id.mTextView2022)
                    ?.setTextColor(resources.getColor(R.color.colorGray))
            }
        }

        if (timeFrame == 0) {
            requireView().findViewById<TextView>(R.id.mTextView0709)
                .setBackgroundResource(R.drawable.bg_rectangle_hour_selected_selector)
            if (Build.VERSION.SDK_INT >= 23) {
                requireView().findViewById<TextView>(R.id.mTextView0709)
                    ?.setTextColor(requireContext().getColor(android.R.color.white))
            } else {
                requireView().findViewById<TextView>(R.id.mTextView0709)
                    ?.setTextColor(resources.getColor(android.R.color.white))
            }
        } else if (timeFrame == 1) {
            requireView().findViewById<TextView>(R.id.mTextView1113)
                .setBackgroundResource(R.drawable.bg_rectangle_hour_selected_selector)
            if (Build.VERSION.SDK_INT >= 23) {
                requireView().findViewById<TextView>(R.id.mTextView1113)
                    ?.setTextColor(requireContext().getColor(android.R.color.white))
            } else {
                requireView().findViewById<TextView>(R.id.mTextView1113)
                    ?.setTextColor(resources.getColor(android.R.color.white))
            }
        } else {
            requireView().findViewById<TextView>(R.id.mTextView2022)
                .setBackgroundResource(R.drawable.bg_rectangle_hour_selected_selector)
            if (Build.VERSION.SDK_INT >= 23) {
                requireView().findViewById<TextView>(R.id.mTextView2022)
                    ?.setTextColor(requireContext().getColor(android.R.color.white))
            } else {
                requireView().findViewById<TextView>(R.id.mTextView2022)
                    ?.setTextColor(resources.getColor(android.R.color.white))
            }
        }

        mTimeFrame = timeFrame
    }

    override fun getLandLordScheduleCashWaitingConnectServer() {
        showLoadingDialog(TAG)
    }

    override fun getLandLordScheduleCashConnectServerError() {
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_connect), 0.75f, TAG)
    }

    override fun getLandLordScheduleCashError(code: Int?) {
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_occur), 0.75f, TAG)
    }

    /**
     * The slot text comes from mTimeFrame and the date from mCalendar as dd/MM/yyyy. Passing this
     * as the dialog callback means OK closes the activity through onTapOk.
     */
    override fun getLandLordScheduleCashFinish() {
        hideLoadingDialog()

        val timeText =
            when (mTimeFrame) {
                0 -> getString(R.string.select_hour_1)
                1 -> getString(R.string.select_hour_2)
                else -> getString(R.string.select_hour_3)
            }

        showMessageDialog(
            getString(
                R.string.book_schedule_success_2_param,
                timeText,
                DateHelper.parseDate(mCalendar?.time, "dd/MM/yyyy")
            ), 0.75f, TAG, this
        )
    }

    /**
     * Reached only from the new-schedule success dialog, because it is the only dialog given this
     * callback.
     */
    override fun onTapOk() {
        requireActivity().finish()
    }

    override fun onTapCancel() {
    }

    /**
     * Starts again from the current time. If today is picked, the default slot and its disabled
     * labels are recomputed, and after 14:00 that can move the date to tomorrow. Any other day
     * enables all three labels and keeps the selected slot. Only year, month and day are
     * overwritten, so the time of day stays at the current time.
     */
    override fun onSelectedDayChange(view: CalendarView?, year: Int, month: Int, dayOfMonth: Int) {
        mCalendar = Calendar.getInstance()
        if (mCalendar?.get(Calendar.YEAR) == year &&
            mCalendar?.get(Calendar.MONTH) == month &&
            mCalendar?.get(Calendar.DATE) == dayOfMonth
        ) {
            initTimeFrame()
            return
        } else {
            requireView().findViewById<TextView>(R.id.mTextView0709).isEnabled = true
            requireView().findViewById<TextView>(R.id.mTextView1113).isEnabled = true
            requireView().findViewById<TextView>(R.id.mTextView2022).isEnabled = true
        }

        mCalendar?.set(Calendar.YEAR, year)
        mCalendar?.set(Calendar.MONTH, month)
        mCalendar?.set(Calendar.DATE, dayOfMonth)
    }

    override fun getLandLordEditScheduleCashWaitingConnectServer() {
        showLoadingDialog(TAG)
    }

    override fun getLandLordEditScheduleCashConnectServerError() {
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_connect), 0.75f, TAG)
    }

    /**
     * A 400 response shows the success message built from the bill's existing paymentTime and
     * paymentDate, because those fields are not updated on error.
     */
    override fun getLandLordEditScheduleCashError(code: Int?) {
        hideLoadingDialog()
        if (code == 400) {
            showMessage()
        } else {
            showMessageDialog(getString(R.string.error_occur), 0.75f, TAG)
        }
    }

    /**
     * This dialog has no callback, so OK does not close the activity here, unlike after a new
     * booking.
     */
    override fun getLandLordEditScheduleCashFinish() {
        hideLoadingDialog()
        // The bill now holds the slot and date just sent.
        mLandLordBillResult?.paymentTime = mTimeFrame.toString()
        mLandLordBillResult?.paymentDate = DateHelper.parseDate(mCalendar?.time, "yyyy-MM-dd")
        showMessage()
    }

    /**
     * Slot and date come from the bill's paymentTime and paymentDate, which a finished edit sets
     * to the values just sent. paymentTime 0 and 1 map to the first two slot labels, anything else
     * to the third.
     */
    private fun showMessage() {
        val timeText =
            when (DataHelper.initNumber(mLandLordBillResult?.paymentTime).toInt()) {
                0 -> getString(R.string.select_hour_1)
                1 -> getString(R.string.select_hour_2)
                else -> getString(R.string.select_hour_3)
            }

        showMessageDialog(
            getString(
                R.string.book_schedule_success_2_param, timeText,
                DateHelper.parseDate(mLandLordBillResult?.paymentDate, "dd/MM/yyyy")
            ), 0.75f, TAG
        )
    }
}
