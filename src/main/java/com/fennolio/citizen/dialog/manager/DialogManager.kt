/*
 * Builds and shows the app's dialogs from one stateless object. Fragment dialogs get their
 * callbacks, texts and sizes through public fields set directly before show(manager, tag), and
 * extra data goes into an arguments Bundle. Values in fields are not kept in the Bundle, so a
 * dialog the system recreates comes back without them. The platform date and time pickers are
 * built from a Context and shown immediately. showLoading returns its dialog so the caller can
 * later pass it to hideLoading.
 */
package com.fennolio.citizen.dialog.manager

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.FragmentManager
import com.fennolio.citizen.base.dialog.BaseDialogFragment
import com.fennolio.citizen.dialog.inputpassword.InputPasswordDialog
import com.fennolio.citizen.dialog.loading.LoadingDialog
import com.fennolio.citizen.dialog.message.MessageDialog
import com.fennolio.citizen.dialog.monthyear.YearMonthPickerDialog
import com.fennolio.citizen.dialog.photoselect.PhotoSelectDialog
import com.fennolio.citizen.dialog.ratingsuccess.RatingSuccessDialog
import com.fennolio.citizen.dialog.socialnetworkingadd.SocialNetworkingAddDialog
import com.fennolio.citizen.dialog.typepayment.TypePaymentDialog
import com.fennolio.citizen.screens.main.SocialNetwork
import com.fennolio.citizen.services.result.BasicProfileResult
import com.fennolio.citizen.services.support.Selected

object DialogManager {

    fun showMessage(
        manager: FragmentManager,
        title: String?,
        message: String?,
        tag: String,
        haveCancel: Boolean,
        okLabel: String?,
        okColor: Int,
        cancelColor: Int,
        percent: Float,
        callback: MessageDialog.Callback?
    ) {
        val dialog = MessageDialog()
        // When not cancelable, back presses and outside touches do nothing, so only the dialog's
        // own buttons close it.
        dialog.isCancelable = false
        dialog.mCallback = callback
        dialog.mMessage = message
        dialog.mTitle = title
        dialog.mOkLabel = okLabel
        dialog.mOkColor = okColor
        dialog.mCancelColor = cancelColor
        dialog.mHaveCancel = haveCancel
        dialog.mPercent = percent
        // The Bundle stays empty because all content travels in the fields above.
        val arguments = Bundle()
        dialog.arguments = arguments
        dialog.show(manager, tag)
    }

    /**
     * Leaves isCancelable at its default and leaves title, labels, colors and haveCancel at
     * MessageDialog's own defaults.
     */
    fun showMessageCancelable(
        manager: FragmentManager,
        message: String?,
        tag: String,
        percent: Float,
        callback: MessageDialog.Callback?
    ) {
        val dialog = MessageDialog()
        dialog.mCallback = callback
        dialog.mMessage = message
        dialog.mPercent = percent
        val arguments = Bundle()
        dialog.arguments = arguments
        dialog.show(manager, tag)
    }

    fun showInputPassword(
        manager: FragmentManager,
        percent: Float,
        callBack: InputPasswordDialog.Callback,
        tag: String
    ) {
        val dialog = InputPasswordDialog()
        // The dialog closes only through Cancel or through OK with a non-empty password.
        dialog.isCancelable = false
        val arguments = Bundle()
        dialog.mCallback = callBack
        dialog.mPercent = percent
        dialog.arguments = arguments
        dialog.show(manager, tag)
    }

    fun showPhotoSelect(
        manager: FragmentManager,
        callBack: PhotoSelectDialog.Callback?,
        tag: String
    ) {
        val dialog = PhotoSelectDialog()
        val arguments = Bundle()
        dialog.mCallback = callBack
        dialog.arguments = arguments
        dialog.show(manager, tag)
    }

    fun showTypePayment(
        manager: FragmentManager,
        callBack: TypePaymentDialog.Callback?,
        tag: String,
        isAllowAmiPay: Boolean,
        isAllowCashPay: Boolean
    ) {
        val dialog = TypePaymentDialog()
        val arguments = Bundle()
        // Unlike the callback, these flags live in the Bundle, so they survive the fragment being
        // recreated.
        arguments.putBoolean("is_allow_ami_pay", isAllowAmiPay)
        arguments.putBoolean("is_allow_cash_pay", isAllowCashPay)
        dialog.mCallback = callBack
        dialog.arguments = arguments
        dialog.show(manager, tag)
    }

    fun showSocialNetworking(
        manager: FragmentManager,
        mBasicProfileResult: BasicProfileResult?,
        tag: String,
        callback: SocialNetworkingAddDialog.Callback
    ) {
        val dialog = SocialNetworkingAddDialog()
        dialog.callBack = callback
        dialog.isCancelable = false
        val arguments = Bundle()
        // Bundle.putParcelable accepts null, so a missing profile reaches the dialog as a null
        // value rather than failing here.
        arguments.putParcelable("basic_profile", mBasicProfileResult)
        dialog.arguments = arguments
        dialog.show(manager, tag)
    }

    /**
     * Same as the overload above, plus the network to edit under "social_network". The shorter
     * overload leaves that key absent.
     */
    fun showSocialNetworking(
        manager: FragmentManager,
        mBasicProfileResult: BasicProfileResult?,
        socialNetwork: SocialNetwork?,
        tag: String,
        callback: SocialNetworkingAddDialog.Callback
    ) {
        val dialog = SocialNetworkingAddDialog()
        dialog.callBack = callback
        dialog.isCancelable = false
        val arguments = Bundle()
        arguments.putParcelable("basic_profile", mBasicProfileResult)
        arguments.putParcelable("social_network", socialNetwork)
        dialog.arguments = arguments
        dialog.show(manager, tag)
    }

    fun showDatePicker(
        context: Context,
        year: Int,
        month: Int,
        day: Int,
        listener: DatePickerDialog.OnDateSetListener?,
        cancelListener: DialogInterface.OnCancelListener?
    ) {
        // As with DatePickerDialog, month is zero-based, so 0 means January.
        val picker = DatePickerDialog(context, listener, year, month, day)
        picker.setOnCancelListener(cancelListener)
        picker.show()
    }

    fun showDatePicker(
        context: Context,
        year: Int,
        month: Int,
        day: Int,
        start: Long?,
        end: Long?,
        listener: DatePickerDialog.OnDateSetListener?,
        cancelListener: DialogInterface.OnCancelListener?
    ) {
        val picker = DatePickerDialog(context, listener, year, month, day)
        picker.setOnCancelListener(cancelListener)
        // A zero bound means "no limit"
        if (start != null && start.toInt() != 0) {
            picker.datePicker.minDate = start
        }
        if (end != null && end.toInt() != 0) {
            picker.datePicker.maxDate = end
        }
        picker.show()
    }

    fun showDatePicker(
        context: Context,
        year: Int,
        month: Int,
        day: Int,
        start: Long?,
        end: Long?,
        listener: DatePickerDialog.OnDateSetListener
    ) {
        // This overload has no cancel listener and applies any non-null bound, including 0, which
        // DatePicker reads as the epoch itself.
        val picker = DatePickerDialog(context, listener, year, month, day)
        if (start != null) {
            picker.datePicker.minDate = start
        }
        if (end != null) {
            picker.datePicker.maxDate = end
        }
        picker.show()
    }

    fun showTimePicker(
        context: Context,
        hour: Int,
        minute: Int,
        listener: TimePickerDialog.OnTimeSetListener
    ) {
        // Always uses the 24-hour clock. Use the overload below to choose a 12-hour clock.
        val picker = TimePickerDialog(context, listener, hour, minute, true)
        picker.show()
    }

    fun showTimePicker(
        context: Context,
        hour: Int,
        minute: Int,
        is24Hour: Boolean,
        listener: TimePickerDialog.OnTimeSetListener?,
        cancelListener: DialogInterface.OnCancelListener?
    ) {
        val picker = TimePickerDialog(context, listener, hour, minute, is24Hour)
        picker.setOnCancelListener(cancelListener)
        picker.show()
    }

    /**
     * Non-cancelable, so the spinner stays until hideLoading is called with the returned
     * reference.
     */
    fun showLoading(manager: FragmentManager, tag: String): BaseDialogFragment {
        val dialog = LoadingDialog()
        dialog.isCancelable = false
        dialog.show(manager, tag)
        return dialog
    }

    fun hideLoading(loading: BaseDialogFragment?) {
        // A null reference does nothing, so callers can hide a loading dialog that was never
        // shown.
        loading?.dismiss()
    }

    fun showYearMonthDialog(
        manager: FragmentManager,
        year: String,
        month: String,
        tag: String,
        callback: YearMonthPickerDialog.Callback
    ) {
        val dialog = YearMonthPickerDialog()
        dialog.mCallback = callback
        // The year and month strings are wrapped in Selected with true before showing. This dialog
        // gets no arguments Bundle, unlike the others.
        dialog.mYearSelected = Selected(year, true)
        dialog.mMonthSelected = Selected(month, true)
        dialog.show(manager, tag)
    }

    fun showRatingSuccessDialog(
        manager: FragmentManager,
        percent: Float,
        callBack: RatingSuccessDialog.Callback?,
        tag: String
    ) {
        val dialog = RatingSuccessDialog()
        // Same set-up as showInputPassword: non-cancelable, with the callback and size passed
        // through fields.
        dialog.isCancelable = false
        val arguments = Bundle()
        dialog.mCallback = callBack
        dialog.mPercent = percent
        dialog.arguments = arguments
        dialog.show(manager, tag)
    }

}
