/*
 * Gives fragments a common base that hands dialog, picker and keyboard requests to the hosting
 * activity and sets up a locale-adjusted context and layout. Each helper runs only while the
 * fragment is added and its activity is the expected type; otherwise the request is dropped with
 * no queueing or error. On attach the context is wrapped with the stored language, then
 * onCreateView inflates the subclass layout, then onViewCreated calls onInit. Subclasses provide
 * only the layout id and onInit.
 */
package com.fennolio.citizen.base.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fennolio.citizen.base.activity.BaseActivity
import com.fennolio.citizen.base.activity.SuperActivity
import com.fennolio.citizen.base.dialog.BaseDialogFragment
import com.fennolio.citizen.dialog.message.MessageDialog
import com.fennolio.citizen.dialog.photoselect.PhotoSelectDialog
import com.fennolio.citizen.dialog.ratingsuccess.RatingSuccessDialog
import com.fennolio.citizen.dialog.typepayment.TypePaymentDialog
import com.fennolio.citizen.helper.KeyboardHelper
import com.fennolio.citizen.helper.LocaleHelper
import com.fennolio.citizen.helper.PreferenceHelper

abstract class SuperFragment : Fragment() {

    var mLoadingDialog: BaseDialogFragment? = null

    /**
     * Layout resource id that onCreateView inflates, so it must name a valid layout.
     */
    protected abstract fun getMFragmentLayout(): Int

    fun showLoadingDialog(tag: String) {
        // The isAdded check means a call made before attach or after detach does nothing, and so
        // does a call from a fragment hosted by an activity that is not a SuperActivity.
        if (isAdded && activity is SuperActivity) {
            (activity as SuperActivity).showLoadingDialog(tag)
        }
    }

    fun hideLoadingDialog() {
        if (isAdded && activity is SuperActivity) {
            (activity as SuperActivity).hideLoadingDialog()
        }
    }

    fun showMessageDialog(message: String, percent: Float, tag: String) {
        if (isAdded && activity is SuperActivity) {
            (activity as SuperActivity).showMessageDialog(message, percent, tag)
        }
    }

    /**
     * Fills in the wider activity method with no cancel button, default labels and a null
     * callback, so dismissing reports to nobody.
     */
    fun showMessageDialog(title: String, message: String, percent: Float, tag: String) {
        if (isAdded && activity is SuperActivity) {
            (activity as SuperActivity).showMessageDialog(title, message, false, null, null, percent, tag, null)
        }
    }

    fun showMessageDialog(title: String, message: String, percent: Float, tag: String, callback: MessageDialog.Callback?) {
        if (isAdded && activity is SuperActivity) {
            (activity as SuperActivity).showMessageDialog(title, message, false, null, null, percent, tag, callback)
        }
    }

    /**
     * Passes a null title, so only the message and callback reach the activity's cancelable
     * dialog.
     */
    fun showMessageCancelableDialog(message: String, percent: Float, tag: String, callback: MessageDialog.Callback?) {
        if (isAdded && activity is SuperActivity) {
            (activity as SuperActivity).showMessageCancelableDialog(null, message, percent, tag, callback)
        }
    }

    fun showMessageDialog(message: String, percent: Float, tag: String, callback: MessageDialog.Callback?) {
        if (isAdded && activity is SuperActivity) {
            (activity as SuperActivity).showMessageDialog(null, message, false, null, null, percent, tag, callback)
        }
    }

    /**
     * Most message-dialog overloads above map onto this same eight-argument activity call, and
     * this one passes every argument through as given.
     */
    fun showMessageDialog(title: String?, message: String, haveCancel: Boolean, okLabel: String?, cancelLabel: String?, percent: Float, tag: String, callback: MessageDialog.Callback?) {
        if (isAdded && activity is SuperActivity) {
            (activity as SuperActivity)
                    .showMessageDialog(title, message, haveCancel, okLabel, cancelLabel, percent, tag, callback)
        }
    }

    /**
     * Same as the full form but also forwards explicit ok and cancel button colours.
     */
    fun showMessageDialog(title: String?, message: String, haveCancel: Boolean, okLabel: String?, cancelLabel: String?,
                          okColor: Int, cancelColor: Int, percent: Float, tag: String, callback: MessageDialog.Callback?) {
        if (isAdded && activity is SuperActivity) {
            (activity as SuperActivity)
                    .showMessageDialog(title, message, haveCancel, okLabel, cancelLabel,
                            okColor, cancelColor, percent, tag, callback)
        }
    }

    fun showPhotoSelectDialog(tag: String, callback: PhotoSelectDialog.Callback?) {
        if (isAdded && activity is SuperActivity) {
            (activity as SuperActivity).showPhotoSelectDialog(tag, callback)
        }
    }

    fun showDatePickerDialog(year: Int, month: Int, day: Int, callback: DatePickerDialog.OnDateSetListener, cancelCallback: DialogInterface.OnCancelListener) {
        if (isAdded && activity is SuperActivity) {
            (activity as SuperActivity).showDatePickerDialog(year, month, day, callback, cancelCallback)
        }
    }

    /**
     * Passes start and end to the activity unchanged alongside the initial year, month and day.
     */
    fun showDatePickerDialog(year: Int, month: Int, day: Int, start: Long, end: Long, callback: DatePickerDialog.OnDateSetListener, cancelCallback: DialogInterface.OnCancelListener) {
        if (isAdded && activity is SuperActivity) {
            (activity as SuperActivity).showDatePickerDialog(year, month, day, start, end, callback, cancelCallback)
        }
    }

    fun showTimePickerDialog(hour: Int, minute: Int, is24Hour: Boolean, callback: TimePickerDialog.OnTimeSetListener, cancelCallback: DialogInterface.OnCancelListener) {
        if (isAdded && activity is SuperActivity) {
            (activity as SuperActivity).showTimePickerDialog(hour, minute, is24Hour, callback, cancelCallback)
        }
    }

    override fun onAttach(context: Context?) {
        // Set before super.onAttach so every subclass takes part in the options menu without
        // opting in.
        setHasOptionsMenu(true)
        if (context == null) {
            // With no context there is nothing to localize; the cast only selects the Activity
            // overload of onAttach and passes the null on.
            super.onAttach(context as Activity?)
        } else {
            // Attach with a context localized to the user's chosen language
            super.onAttach(LocaleHelper.onAttach(context, PreferenceHelper.getLanguage(context)))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null root means layout_ attributes on the layout's root element are not
        // applied from a parent, and the view is returned unattached for the fragment manager to
        // add.
        return inflater.inflate(getMFragmentLayout(), null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onInit runs once the view exists, so subclasses can look up child views there; it runs
        // again each time the view is recreated, such as on return from the back stack.
        onInit()
    }

    protected abstract fun onInit()

    /**
     * The fragment's view, for callers that run only between onViewCreated and onDestroyView.
     */
    fun requireView(): View = view
            ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")

    /**
     * The arguments bundle, for fragments that are always created with one.
     */
    fun requireArguments(): Bundle = arguments
            ?: throw IllegalStateException("Fragment $this does not have any arguments.")

    fun showKeyboard(view: View) {
        // Keyboard display needs BaseActivity's mHandler, so this checks BaseActivity rather than
        // SuperActivity.
        if (isAdded && activity is BaseActivity) {
            (activity as BaseActivity).mHandler.post { activity?.let { KeyboardHelper.showSoftKeyboard(it, view) } }
        }
    }

    /**
     * Forwards the two allow flags unchanged; which payment choices appear depends on the
     * activity's dialog.
     */
    fun showTypePaymentDialog(tag: String, isAllowAmiPay: Boolean, isAllowCashPay: Boolean, callback: TypePaymentDialog.Callback?) {
        if (isAdded && activity is SuperActivity) {
            (activity as SuperActivity).showTypePaymentDialog(tag, isAllowAmiPay, isAllowCashPay, callback)
        }
    }

    /**
     * Unlike the other dialog helpers the callback here is non-null, so a caller must always
     * supply one.
     */
    fun showRatingSuccessDialog(percent: Float, tag: String, callback: RatingSuccessDialog.Callback) {
        if (isAdded && activity is SuperActivity) {
            (activity as SuperActivity).showRatingSuccessDialog(percent, tag, callback)
        }
    }
}
