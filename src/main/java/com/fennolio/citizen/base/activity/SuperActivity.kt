/*
 * Gives screens a base FragmentActivity that turns every dialog request into a Message posted to
 * one Handler, so each show or hide runs later on that Handler's thread, in the order it was
 * requested. The public show methods put plain arguments into a Bundle and callbacks into
 * Message.obj, each under a numeric what code; the Handler callback reads them back with the same
 * keys and calls DialogManager. attachBaseContext applies the saved language before the activity
 * is created. onCreate then fixes portrait orientation, sets the layout, starts a
 * LifecycleRegistry, sends a version check and finally calls the subclass's onInit. A 200 reply to
 * that check shows an update dialog whose OK button opens the app's store listing.
 */
package com.fennolio.citizen.base.activity

import android.app.DatePickerDialog.OnDateSetListener
import android.app.TimePickerDialog
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.FragmentActivity

import com.fennolio.citizen.R
import com.fennolio.citizen.base.dialog.BaseDialogFragment
import com.fennolio.citizen.dialog.inputpassword.InputPasswordDialog
import com.fennolio.citizen.dialog.manager.DialogManager
import com.fennolio.citizen.dialog.message.MessageDialog
import com.fennolio.citizen.dialog.photoselect.PhotoSelectDialog
import com.fennolio.citizen.dialog.ratingsuccess.RatingSuccessDialog
import com.fennolio.citizen.dialog.typepayment.TypePaymentDialog
import com.fennolio.citizen.helper.LocaleHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.request.CheckVersionRequest

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class SuperActivity : FragmentActivity(), LifecycleOwner {
    private val TAG = SuperActivity::class.java.simpleName

    /**
     * Layout resource id used by onCreate; a value of zero or less skips setContentView, leaving
     * the subclass to set its own content.
     */
    protected abstract fun getMActivityLayout(): Int
    /**
     * Called last in onCreate, after the layout, the lifecycle registry and the version request
     * are in place, so subclasses can look up views here.
     */
    protected abstract fun onInit()
    /**
     * Set by message 0 and read by message 1. A second show replaces the reference, so a later
     * hide reaches only the most recent loading dialog, and a hide with no earlier show passes
     * null to DialogManager.hideLoading.
     */
    var mLoadingDialog: BaseDialogFragment? = null

    /**
     * Created in onCreate; calling getLifecycle before onCreate would throw, because this lateinit
     * is still unset.
     */
    private lateinit var mLifecycleRegistry: LifecycleRegistry

    /**
     * Built during construction with no explicit Looper, so it binds to the Looper of the thread
     * that constructs the activity, which is the main thread for an activity the framework
     * creates. Dispatches on msg.what: 0 show loading, 1 hide loading, 2 message, 3 password
     * input, 4 photo select, 5 date picker, 6 payment type, 7 time picker, 8 rating success, 9
     * cancelable message. Each case reads the same Bundle keys its sender writes.
     */
    var mHandler = Handler(Handler.Callback { msg ->
        var result = true
        when (msg.what) {
            0 -> {
                val bundle = msg.data
                val tag = bundle.getString("tag")
                mLoadingDialog = DialogManager.showLoading(
                    supportFragmentManager!!,
                    tag
                )
            }

            1 -> {
                DialogManager.hideLoading(mLoadingDialog)
            }
            2 -> {
                var callback: MessageDialog.Callback? = null
                // msg.obj is null when the caller passed no callback; the cast is then skipped and
                // null goes on to DialogManager.
                if (msg.obj != null) {
                    callback = msg.obj as MessageDialog.Callback
                }
                val bundle = msg.data
                val tag = bundle.getString("tag")
                val message = bundle.getString("message")
                val title = bundle.getString("title")
                val haveCancel = bundle.getBoolean("have_cancel")
                val okLabel = bundle.getString("ok_label")
                val cancelLabel = bundle.getString("cancel_label")
                val percent = bundle.getFloat("percent")
                // getInt with default 0 returns 0 when the key is missing, so a null color (key
                // left out) and an explicit 0 both reach DialogManager as 0; a stored okColor of 5
                // is read back and passed on as 5.
                val isEmptyOkColor = bundle.getInt("ok_color", 0) == 0
                val okColor = if (isEmptyOkColor) 0 else bundle.getInt("ok_color")
                val isEmptyCancelColor = bundle.getInt("cancel_color", 0) == 0
                val cancelColor = if (isEmptyCancelColor) 0 else bundle.getInt("cancel_color")
                DialogManager.showMessage(
                    supportFragmentManager!!,
                    title, message, tag, haveCancel, okLabel, okColor, cancelColor, percent,
                    callback
                )
            }
            3 -> {
                var callback: InputPasswordDialog.Callback? = null
                if (msg.obj != null) {
                    callback = msg.obj as InputPasswordDialog.Callback
                }
                val bundle = msg.data
                val tag = bundle.getString("tag")
                val percent = bundle.getFloat("percent")
                // The non-null assertion holds because showInputPasswordDialog accepts only a
                // non-null callback and always stores it in msg.obj.
                DialogManager.showInputPassword(
                    supportFragmentManager!!,
                    percent,
                    callback!!,
                    tag
                )
            }
            4 -> {
                var callback: PhotoSelectDialog.Callback? = null
                if (msg.obj != null) {
                    callback = msg.obj as PhotoSelectDialog.Callback
                }
                val bundle = msg.data
                val tag = bundle.getString("tag")
                DialogManager.showPhotoSelect(supportFragmentManager!!, callback, tag)
            }
            5 -> {
                var listener: OnDateSetListener? = null
                var cancelListener: DialogInterface.OnCancelListener? = null
                if (msg.obj != null) {
                    // The sender stores exactly two items, date listener then cancel listener;
                    // they are cast by index, so any other order would throw ClassCastException.
                    val listeners = msg.obj as MutableList<Any>
                    listener = listeners[0] as OnDateSetListener
                    cancelListener = listeners[1] as DialogInterface.OnCancelListener
                }
                val bundle = msg.data
                val year = bundle.getInt("year")
                val month = bundle.getInt("month")
                val day = bundle.getInt("day")
                // The date overload without a range never writes these keys, so both read as 0
                // here.
                val start = bundle.getLong("start", 0)
                val end = bundle.getLong("end", 0)
                DialogManager.showDatePicker(
                    this@SuperActivity,
                    year,
                    month,
                    day,
                    start,
                    end,
                    listener,
                    cancelListener
                )
            }
            6 -> {
                var callback: TypePaymentDialog.Callback? = null
                if (msg.obj != null) {
                    callback = msg.obj as TypePaymentDialog.Callback
                }
                val bundle = msg.data
                val tag = bundle.getString("tag")
                val isAllowAmiPay = bundle.getBoolean("is_allow_ami_pay")
                val isAllowCashPay = bundle.getBoolean("is_allow_cash_pay")
                // Both payment flags default to false if absent, but showTypePaymentDialog always
                // writes them.
                DialogManager.showTypePayment(
                    supportFragmentManager!!,
                    callback,
                    tag,
                    isAllowAmiPay,
                    isAllowCashPay
                )
            }

            7 -> {
                var listener: TimePickerDialog.OnTimeSetListener? = null
                var cancelListener: DialogInterface.OnCancelListener? = null
                if (msg.obj != null) {
                    // Same two-item order as the date case: time-set listener first, cancel
                    // listener second.
                    val listeners = msg.obj as MutableList<Any>
                    listener = listeners[0] as TimePickerDialog.OnTimeSetListener
                    cancelListener = listeners[1] as DialogInterface.OnCancelListener
                }

                val bundle = msg.data
                val hour = bundle.getInt("hour")
                val minute = bundle.getInt("minute")
                val is24Hour = bundle.getBoolean("is_24_hour")
                DialogManager.showTimePicker(
                    this@SuperActivity,
                    hour,
                    minute,
                    is24Hour,
                    listener,
                    cancelListener
                )
            }

            8 -> {
                var callback: RatingSuccessDialog.Callback? = null
                if (msg.obj != null) {
                    callback = msg.obj as RatingSuccessDialog.Callback
                }
                val bundle = msg.data
                val percent = bundle.getFloat("percent")
                val tag = bundle.getString("tag")
                // The non-null assertion holds because showRatingSuccessDialog takes a non-null
                // callback and always stores it in msg.obj.
                DialogManager.showRatingSuccessDialog(
                    supportFragmentManager!!,
                    percent,
                    callback!!,
                    tag
                )
            }

            9 -> {
                var callback: MessageDialog.Callback? = null
                if (msg.obj != null) {
                    callback = msg.obj as MessageDialog.Callback
                }
                val bundle = msg.data
                val tag = bundle.getString("tag")
                val message = bundle.getString("message")
                val percent = bundle.getFloat("percent")
                DialogManager.showMessageCancelable(
                    supportFragmentManager!!,
                    message, tag, percent,
                    callback
                )
            }
            else -> result = false
        }
        // Returning false for an unknown what lets the Handler fall through to its own
        // handleMessage, which does nothing on a plain Handler.
        result
    })

    /**
     * Posting instead of calling DialogManager directly means the dialog appears on a later pass
     * of the Handler's queue, and a hideLoadingDialog sent afterwards from the same thread is
     * handled after this show.
     */
    fun showLoadingDialog(tag: String) {
        val message = Message()
        val bundle = Bundle()
        bundle.putString("tag", tag)
        message.data = bundle
        message.what = 0
        mHandler.sendMessage(message)
    }

    fun hideLoadingDialog() {
        val message = Message()
        message.what = 1
        mHandler.sendMessage(message)
    }

    abstract fun onInitTitle(title: String)

    /**
     * Passes an empty title, whereas the message-plus-callback overload passes null. Both end in
     * the full overload with no cancel button, no custom labels and both colors 0.
     */
    fun showMessageDialog(message: String, percent: Float, tag: String) {
        showMessageDialog("", message, false, null, null, percent, tag, null)
    }

    fun showMessageDialog(title: String, message: String, percent: Float, tag: String) {
        showMessageDialog(title, message, false, null, null, percent, tag, null)
    }

    fun showMessageDialog(
        title: String,
        message: String,
        percent: Float,
        tag: String,
        callback: MessageDialog.Callback?
    ) {
        showMessageDialog(title, message, false, null, null, percent, tag, callback)
    }

    fun showMessageDialog(
        message: String, percent: Float, tag: String,
        callback: MessageDialog.Callback?
    ) {
        showMessageDialog(null, message, false, null, null, percent, tag, callback)
    }

    /**
     * Sends code 9, which the handler passes to DialogManager.showMessageCancelable together with
     * the message, tag, percent and callback.
     */
    fun showMessageCancelableDialog(
        title: String?,
        message: String,
        percent: Float,
        tag: String,
        callback: MessageDialog.Callback?
    ) {
        val msg = Message()
        val bundle = Bundle()
        bundle.putString("tag", tag)
        bundle.putString("title", title)
        bundle.putString("message", message)
        bundle.putFloat("percent", percent)
        msg.obj = callback
        msg.data = bundle
        msg.what = 9
        mHandler.sendMessage(msg)
    }

    /**
     * Fills both button colors with 0, which the handler treats the same as an omitted color.
     */
    fun showMessageDialog(
        title: String?,
        message: String,
        haveCancel: Boolean,
        okLabel: String?,
        cancelLabel: String?,
        percent: Float,
        tag: String,
        callback: MessageDialog.Callback?
    ) {
        showMessageDialog(
            title, message, haveCancel, okLabel, cancelLabel, 0, 0,
            percent, tag, callback
        )
    }

    /**
     * Colors are nullable so callers can omit them; a null keeps the key out of the Bundle, and
     * the handler then reads 0. Sends code 2.
     */
    fun showMessageDialog(
        title: String?,
        message: String,
        haveCancel: Boolean,
        okLabel: String?,
        cancelLabel: String?,
        okColor: Int?,
        cancelColor: Int?,
        percent: Float,
        tag: String,
        callback: MessageDialog.Callback?
    ) {
        val msg = Message()
        val bundle = Bundle()
        bundle.putString("tag", tag)
        bundle.putString("title", title)
        bundle.putString("message", message)
        bundle.putBoolean("have_cancel", haveCancel)
        bundle.putString("ok_label", okLabel)
        bundle.putString("cancel_label", cancelLabel)

        if (okColor != null)
            bundle.putInt("ok_color", okColor)

        if (cancelColor != null)
            bundle.putInt("cancel_color", cancelColor)

        bundle.putFloat("percent", percent)
        msg.obj = callback
        msg.data = bundle
        msg.what = 2
        mHandler.sendMessage(msg)
    }

    /**
     * The callback may be null; it travels unchanged as msg.obj.
     */
    fun showPhotoSelectDialog(tag: String, callback: PhotoSelectDialog.Callback?) {
        val msg = Message()
        val bundle = Bundle()
        bundle.putString("tag", tag)
        msg.obj = callback
        msg.data = bundle
        msg.what = 4
        mHandler.sendMessage(msg)
    }

    fun showTypePaymentDialog(
        tag: String,
        isAllowAmiPay: Boolean,
        isAllowCashPay: Boolean,
        callback: TypePaymentDialog.Callback?
    ) {
        val msg = Message()
        val bundle = Bundle()
        bundle.putString("tag", tag)
        bundle.putBoolean("is_allow_ami_pay", isAllowAmiPay)
        bundle.putBoolean("is_allow_cash_pay", isAllowCashPay)
        msg.obj = callback
        msg.data = bundle
        msg.what = 6
        mHandler.sendMessage(msg)
    }

    /**
     * Sends code 3; the callback parameter is non-null, which the handler relies on when it
     * asserts it.
     */
    fun showInputPasswordDialog(
        percent: Float,
        callback: InputPasswordDialog.Callback,
        tag: String
    ) {
        val msg = Message()
        val bundle = Bundle()
        bundle.putString("tag", tag)
        bundle.putFloat("percent", percent)
        msg.obj = callback
        msg.data = bundle
        msg.what = 3
        mHandler.sendMessage(msg)
    }

    /**
     * Shares code 5 with the ranged overload but writes no start or end, so the handler passes 0
     * for both to DialogManager.showDatePicker.
     */
    fun showDatePickerDialog(
        year: Int, month: Int, day: Int, callback: OnDateSetListener,
        cancelCallback: DialogInterface.OnCancelListener
    ) {
        val msg = Message()
        val bundle = Bundle()
        bundle.putInt("year", year)
        bundle.putInt("month", month)
        bundle.putInt("day", day)
        msg.data = bundle
        msg.obj = mutableListOf<Any>(callback, cancelCallback)
        msg.what = 5
        mHandler.sendMessage(msg)
    }

    /**
     * start and end are stored as longs and passed to DialogManager.showDatePicker as given; the
     * listener list is built in the order the handler reads it.
     */
    fun showDatePickerDialog(
        year: Int,
        month: Int,
        day: Int,
        start: Long,
        end: Long,
        callback: OnDateSetListener,
        cancelCallback: DialogInterface.OnCancelListener
    ) {
        val msg = Message()
        val bundle = Bundle()
        bundle.putInt("year", year)
        bundle.putInt("month", month)
        bundle.putInt("day", day)
        bundle.putLong("start", start)
        bundle.putLong("end", end)
        msg.data = bundle
        msg.obj = mutableListOf<Any>(callback, cancelCallback)
        msg.what = 5
        mHandler.sendMessage(msg)
    }

    /**
     * Is24Hour false hiển thị am/pm
     * true hiển thị 24 giờ
     */
    fun showTimePickerDialog(
        hour: Int,
        minute: Int,
        is24Hour: Boolean,
        callback: TimePickerDialog.OnTimeSetListener,
        cancelCallback: DialogInterface.OnCancelListener
    ) {
        // Sends code 7 with the listener and the cancel listener in a two-item list, in the order
        // the handler reads them.
        val msg = Message()
        val bundle = Bundle()
        bundle.putInt("hour", hour)
        bundle.putInt("minute", minute)
        bundle.putBoolean("is_24_hour", is24Hour)
        msg.data = bundle
        msg.obj = mutableListOf<Any>(callback, cancelCallback)
        msg.what = 7
        mHandler.sendMessage(msg)
    }

    /**
     * Sends code 8; the non-null callback is what lets the handler assert it.
     */
    fun showRatingSuccessDialog(percent: Float, tag: String, callback: RatingSuccessDialog.Callback) {
        val msg = Message()
        val bundle = Bundle()
        bundle.putFloat("percent", percent)
        bundle.putString("tag", tag)
        msg.data = bundle
        msg.obj = callback
        msg.what = 8
        mHandler.sendMessage(msg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Orientation is fixed before the content view is set, for every subclass.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        if (getMActivityLayout() > 0) setContentView(getMActivityLayout())
        // The registry starts after super.onCreate; this class marks only CREATED here and STARTED
        // in onStart.
        mLifecycleRegistry = LifecycleRegistry(this)
        mLifecycleRegistry.markState(Lifecycle.State.CREATED)

        // The version request is sent on every onCreate, so each subclass instance asks again,
        // including one recreated after a configuration change.
        checkVersion()
        onInit()
    }

    override fun onStart() {
        super.onStart()
        mLifecycleRegistry.markState(Lifecycle.State.STARTED)
    }

    override fun getLifecycle(): Lifecycle {
        return mLifecycleRegistry
    }


    /**
     * Apply the saved language to the base context
     */
    override fun attachBaseContext(newBase: Context?) {
        // A null base is passed through unchanged. Otherwise the language saved in
        // PreferenceHelper is applied through LocaleHelper before the framework attaches the
        // context, so resources load in that language.
        if (newBase == null) {
            super.attachBaseContext(newBase)
        } else {
            super.attachBaseContext(
                LocaleHelper.onAttach(
                    newBase,
                    PreferenceHelper.getLanguage(newBase)
                )
            )
        }
    }

    private fun checkVersion() {
        // Sends fixed platform and version strings to APIService, with googleCallBack receiving
        // the reply.
        val request = CheckVersionRequest("android", "1.8")
        APIService.checkVersionRequest(request, googleCallBack)
    }

    /**
     * Property initializers run at construction, before onCreate, so this object already exists
     * when checkVersion hands it over. Only a response code of 200 shows the update dialog. That
     * dialog is tagged with the class's simple name, has no cancel button and uses the localized
     * title, message and action strings; any other code or a null response shows nothing.
     */
    private val googleCallBack = object : Callback<ResponseBody> {
        override fun onResponse(
            call: Call<ResponseBody>?,
            response: Response<ResponseBody>?
        ) {
            val code: Int? = response?.code()
            if (code != null) {
                if (code == 200) {
                    DialogManager.showMessage(
                        supportFragmentManager,
                        getString(R.string.update_title),
                        getString(R.string.update_message),
                        SuperActivity::class.java.simpleName,
                        false,
                        getString(R.string.update_action),
                        0,
                        0,
                        0.75f,
                        openPlayStore
                    )
                }
            }
        }

        // Failures are ignored, so the screen goes on without any prompt.
        override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {}
    }

    /**
     * Declared after googleCallBack but read only when onResponse runs, by which time construction
     * has initialized it.
     */
    val openPlayStore: MessageDialog.Callback = object : MessageDialog.Callback {
        override fun onTapOk() {
            val appName = packageName
            // Tries the store app's market URI first. If startActivity throws, for instance
            // because no app handles that scheme, the catch opens the web listing URL for the same
            // package name instead.
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$appName")
                    )
                )
            } catch (anfe: Exception) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$appName")
                    )
                )
            }
        }

        // Cancel does nothing; the update dialog is shown with haveCancel false.
        override fun onTapCancel() {}
    }
}
