/*
 * Lets the user type a four-digit code sent to their phone, submit it, and on success open a
 * new-password screen whose outcome is passed back to the hosting activity. Phone number, dialling
 * code and the forget-password flag come from the fragment arguments, which are read in onAttach
 * before onInit runs. Two presenters call back into this fragment: the verify-code callbacks drive
 * the loading dialog, the error dialogs and navigation, while the check-phone callbacks resend the
 * code and start a 60-second countdown that locks the resend link. On the forget-password path one
 * check-phone request goes out during onInit, and its first callback only clears mIsFirstStart. A
 * single text watcher shared by all four code boxes enables Next and moves focus between boxes.
 */
package com.fennolio.citizen.fragment.verify

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.dialog.message.MessageDialog
import com.fennolio.citizen.helper.Constants
import com.fennolio.citizen.helper.KeyboardHelper
import com.fennolio.citizen.middle.inter.CheckPhoneNumberInterface
import com.fennolio.citizen.middle.inter.VerifyCodeInterface
import com.fennolio.citizen.middle.presenter.CheckPhoneNumberPresenter
import com.fennolio.citizen.middle.presenter.VerifyCodePresenter
import com.fennolio.citizen.screens.companyintroduce.CompanyIntroduceActivity
import com.fennolio.citizen.screens.main.MainActivity
import com.fennolio.citizen.screens.newpassword.NewPasswordActivity
import com.fennolio.citizen.screens.phone.PhoneActivity
import com.fennolio.citizen.services.request.LoginPhoneRequest
import com.fennolio.citizen.services.request.VerifyCodeRequest
import com.fennolio.citizen.services.result.CompanyIntroduceResult
import com.fennolio.citizen.services.result.LoginPhoneResult
import com.fennolio.citizen.services.result.VerifyCodeResult

class VerifyFragment : BaseFragment(),
    TextWatcher,
    View.OnClickListener,
    VerifyCodeInterface.RequiredViewOps,
    CheckPhoneNumberInterface.RequiredViewOps,
    MessageDialog.Callback {

    /**
     * Counts taps on the resend link, including refused taps. Taps made at 0 and 1 send a request;
     * from the third tap on the contact-help dialog appears instead.
     */
    private var mCountTap = 0
    /**
     * Copied from the "int_tel_code" argument in onAttach; null if the key is missing.
     */
    private var mIntTelCode: String? = null
    private var mPhoneNumber: String? = null
    /**
     * Reads false when the "forget_password" argument is absent, because getBoolean falls back to
     * false.
     */
    private var mIsForgetPassword: Boolean = false
    private var mIsFirstStart = true

    /**
     * Created in onInit. Calls made through ?. before that point do nothing.
     */
    private var mVerifyCodePresenter: VerifyCodePresenter? = null
    private var mCheckPhoneNumberPresenter: CheckPhoneNumberPresenter? = null

    companion object {
        /**
         * Callers must put "phone_number", "int_tel_code" and "forget_password" in args. onAttach
         * reads them through arguments!!, which cannot be null when the fragment is built here.
         */
        fun newInstance(args: Bundle): VerifyFragment {
            val targetFragment = VerifyFragment()
            targetFragment.arguments = args
            return targetFragment
        }
    }

    /**
     * Runs before onInit, so the three fields are set before any request is built from them.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)

        this.mPhoneNumber = arguments!!.getString("phone_number")
        this.mIntTelCode = arguments!!.getString("int_tel_code")
        this.mIsForgetPassword = arguments!!.getBoolean("forget_password")
    }

    /**
     * The layout must contain every view id looked up below, because each lookup goes through
     * requireView().
     */
    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_login_verify
    }

    /**
     * All four boxes share this fragment as their watcher. afterTextChanged therefore cannot tell
     * which box changed, so it re-reads all four.
     */
    override fun onInit() {
        requireView().findViewById<EditText>(R.id.mEditTextFirstCode).addTextChangedListener(this)
        requireView().findViewById<EditText>(R.id.mEditTextSecondCode).addTextChangedListener(this)
        requireView().findViewById<EditText>(R.id.mEditTextThreeCode).addTextChangedListener(this)
        requireView().findViewById<EditText>(R.id.mEditTextFourCode).addTextChangedListener(this)

        requireView().findViewById<Button>(R.id.mButtonNext).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mTextViewSendAgain).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mTextViewBack).setOnClickListener(this)

        this.mVerifyCodePresenter = VerifyCodePresenter(this)
        this.mCheckPhoneNumberPresenter = CheckPhoneNumberPresenter(this)

        // Puts the cursor in the first box. The focus chain in afterTextChanged starts from here.
        showKeyboard(requireView().findViewById<EditText>(R.id.mEditTextFirstCode))

        // On the forget-password path mIsFirstStart stays true until the first check-phone callback
        // arrives. Success, error and connection failure all clear it, so any later success is
        // treated as a resend; on the other path every success is a resend.
        if (this.mIsForgetPassword && this.mIsFirstStart) {
            // Sends the initial code for the forget-password flow. No loading dialog is shown,
            // because getCheckPhoneNumberWaitingConnectServer is empty.
            this.mCheckPhoneNumberPresenter?.getCheckPhoneNumberRequest(
                LoginPhoneRequest(
                    intTelCode = this.mIntTelCode,
                    phoneNumber = this.mPhoneNumber,
                    isForgetPass = true
                )
            )
        }
    }

    /**
     * Each of the three verify outcomes hides this dialog again.
     */
    override fun getVerifyCodeWaitingConnectServer() {
        showLoadingDialog("javaClass")
    }

    override fun getVerifyCodeConnectServerError() {
        hideLoadingDialog()

        val contentMessage = getString(R.string.error_connect)
        this.showMessageDialog(contentMessage, 0.75f, "javaClass")
    }

    /**
     * Maps the server code to a dialog. 2 gives the data-error message, 400 and 404 give the
     * verify-error title with the incorrect-number message, and any other code, null included,
     * gives the generic error.
     */
    override fun getVerifyCodeError(code: Int?) {
        hideLoadingDialog()

        when (code) {
            2 -> {
                val contentMessage = getString(R.string.error_data)
                this.showMessageDialog(contentMessage, 0.75f, VerifyFragment::class.java.simpleName)
            }
            400,
            404 -> {
                val title = getString(R.string.verify_code_error)
                val contentMessage = getString(R.string.phone_number_incorrect_message)
                // This dialog has only a close button and no callback, so the user stays on this
                // screen and can retry.
                this.showMessageDialog(
                    title,
                    contentMessage,
                    false,
                    getString(R.string.close),
                    null,
                    0.75f, VerifyFragment::class.java.simpleName, null
                )
            }
            else -> {
                val contentMessage = getString(R.string.error_occur)
                this.showMessageDialog(contentMessage, 0.75f, VerifyFragment::class.java.simpleName)
            }
        }
    }

    /**
     * Re-reads the three values from the arguments under the same keys onAttach used. The request
     * code passed here is the one onActivityResult checks for.
     */
    override fun getVerifyCodeFinish(value: VerifyCodeResult?) {
        hideLoadingDialog()

        val phone = arguments!!.getString("phone_number")
        val telCode = arguments!!.getString("int_tel_code")
        val isForgetPass = arguments!!.getBoolean("forget_password")

        val intent = Intent(context, NewPasswordActivity::class.java)
        intent.putExtra("phone_number", phone)
        intent.putExtra("int_tel_code", telCode)
        intent.putExtra("forget_password", isForgetPass)

        this.startActivityForResult(intent, Constants.Activity.REQUEST_CODE_FOR_RESULT)
    }

    /**
     * Left empty, so check-phone requests run without a loading dialog.
     */
    override fun getCheckPhoneNumberWaitingConnectServer() {

    }

    /**
     * A connection failure shows no message. It only ends the first-start phase.
     */
    override fun getCheckPhoneNumberConnectServerError() {
        this.mIsFirstStart = false
    }

    /**
     * Uses the same code mapping as getVerifyCodeError; only the 400/404 title differs.
     */
    override fun getCheckPhoneNumberError(code: Int?) {
        this.hideLoadingDialog()

        when (code) {
            2 -> {
                val contentMessage = getString(R.string.error_data)
                this.showMessageDialog(contentMessage, 0.75f, VerifyFragment::class.java.simpleName)
            }
            400,
            404 -> {
                val title = getString(R.string.phone_number_incorrect_title)
                val contentMessage = getString(R.string.phone_number_incorrect_message)
                this.showMessageDialog(
                    title,
                    contentMessage,
                    false,
                    getString(R.string.close),
                    null,
                    0.75f,
                    VerifyFragment::class.java.simpleName,
                    null
                )
            }
            else -> {
                val contentMessage = getString(R.string.error_occur)
                this.showMessageDialog(contentMessage, 0.75f, VerifyFragment::class.java.simpleName)
            }
        }

        // Clears the flag even after an error, so the next successful resend starts the countdown.
        if (this.mIsFirstStart) {
            this.mIsFirstStart = false
        }
    }

    override fun getCheckPhoneNumberFinish(value: LoginPhoneResult?) {
        this.hideLoadingDialog()

        // Swallows the success of the request sent automatically in onInit, so no countdown starts
        // for it. Later successes fall through.
        if (this.mIsForgetPassword && this.mIsFirstStart) {
            this.mIsFirstStart = false
            return
        }

        // Locks the resend link and greys it out while the countdown runs. onFinish restores it.
        this.requireView().findViewById<TextView>(R.id.mTextViewPleaseWait).visibility = View.VISIBLE
        this.requireView().findViewById<TextView>(R.id.mTextViewSendAgain).isEnabled = false
        this.requireView().findViewById<TextView>(R.id.mTextViewSendAgain).setTextColor(requireContext().resources.getColor(R.color.colorGray))

        // Counts ticks. For example, after the third onTick call the label shows 60 - 3 = 57.
        var count = 0
        // The timer lasts 60000 ms and ticks every 1000 ms. It is not kept in a field, so its
        // callbacks look up the view themselves.
        object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                // The fragment's view may already be gone when the timer ends
                val rootView = this@VerifyFragment.view ?: return

                if (rootView.findViewById<TextView>(R.id.mTextViewPleaseWait) != null) {
                    // Forces the label to 0, since the last tick shown may not have reached zero.
                    rootView.findViewById<TextView>(R.id.mTextViewPleaseWait).text = getString(R.string.please_wait_60, "0")
                }

                if (rootView.findViewById<TextView>(R.id.mTextViewSendAgain) != null) {
                    rootView.findViewById<TextView>(R.id.mTextViewSendAgain).setTextColor(requireContext().resources.getColor(R.color.colorPrimary))
                }

                if (rootView.findViewById<TextView>(R.id.mTextViewSendAgain) != null) {
                    rootView.findViewById<TextView>(R.id.mTextViewSendAgain).isEnabled = true
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                count++
                val countDown = 60 - count
                // Ticks can keep arriving after the view is destroyed, so they stop here when view
                // is null.
                val rootView = this@VerifyFragment.view ?: return
                if (rootView.findViewById<TextView>(R.id.mTextViewPleaseWait) != null) {
                    rootView.findViewById<TextView>(R.id.mTextViewPleaseWait).text = getString(R.string.please_wait_60, countDown.toString())
                }
            }
        }.start()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Finishes the host activity instead of popping this fragment.
            R.id.mTextViewBack -> this.requireActivity().finish()

            R.id.mTextViewSendAgain -> {
                KeyboardHelper.hideSoftKeyboard(requireActivity())

                // With mCountTap at 0 or 1 a request is sent. For example, the third tap finds 2
                // and shows the help dialog.
                if (this.mCountTap < 2) {
                    // The two branches differ only in isForgetPass, which mirrors
                    // mIsForgetPassword.
                    if (!this.mIsForgetPassword) {
                        this.mCheckPhoneNumberPresenter?.getCheckPhoneNumberRequest(
                            LoginPhoneRequest(
                                intTelCode = this.mIntTelCode,
                                phoneNumber = this.mPhoneNumber,
                                isForgetPass = false
                            )
                        )
                    } else {
                        this.mCheckPhoneNumberPresenter?.getCheckPhoneNumberRequest(
                            LoginPhoneRequest(
                                intTelCode = this.mIntTelCode,
                                phoneNumber = this.mPhoneNumber,
                                isForgetPass = true
                            )
                        )
                    }

                    // Each setText fires afterTextChanged, which disables Next as the boxes empty.
                    // Focus is then returned to the first box for the new code.
                    requireView().findViewById<EditText>(R.id.mEditTextFirstCode).setText("")
                    requireView().findViewById<EditText>(R.id.mEditTextSecondCode).setText("")
                    requireView().findViewById<EditText>(R.id.mEditTextThreeCode).setText("")
                    requireView().findViewById<EditText>(R.id.mEditTextFourCode).setText("")
                    requireView().findViewById<EditText>(R.id.mEditTextFirstCode).requestFocus()
                } else {
                    val title = getString(R.string.error_occur)
                    val contentMessage = getString(R.string.please_contact_ami_to_help)
                    // Passes this fragment as the callback, so OK reaches onTapOk and closes the
                    // screen through a back press.
                    this.showMessageDialog(
                        title,
                        contentMessage,
                        0.75f,
                        VerifyFragment::class.java.name,
                        this
                    )

                    // Disables the link so further taps are blocked.
                    this.requireView().findViewById<TextView>(R.id.mTextViewSendAgain).isEnabled = false
                    this.requireView().findViewById<TextView>(R.id.mTextViewSendAgain).setTextColor(requireContext().resources.getColor(R.color.colorGray))
                }

                // Incremented on every tap, refused ones included, so the count keeps growing past
                // 2.
                mCountTap++
            }

            R.id.mButtonNext -> {
                KeyboardHelper.hideSoftKeyboard(requireActivity())

                // An empty or null phone number sends nothing and shows no message.
                if (TextUtils.isEmpty(this.mPhoneNumber)) {
                    return
                }

                // Joins the boxes in order. For example, boxes holding 1, 2, 3 and 4 send "1234".
                this.mVerifyCodePresenter?.getVerifyCodeRequest(
                    VerifyCodeRequest(
                        intTelCode = this.mIntTelCode,
                        phoneNumber = this.mPhoneNumber,
                        verifyCode = "${requireView().findViewById<EditText>(R.id.mEditTextFirstCode).text}${requireView().findViewById<EditText>(R.id.mEditTextSecondCode).text}${requireView().findViewById<EditText>(R.id.mEditTextThreeCode).text}${requireView().findViewById<EditText>(R.id.mEditTextFourCode).text}"
                    )
                )
            }
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    /**
     * First sets Next from whether all four boxes are filled, then moves focus. Forward moves are
     * checked first: a filled, focused box 1, 2 or 3 passes focus to the next box. Backward moves
     * come after: an emptied, focused box 4, 3 or 2 passes focus to the previous box. Filling box
     * 4 or emptying box 1 moves nothing.
     */
    override fun afterTextChanged(editable: Editable?) {
        if (this.requireView().findViewById<EditText>(R.id.mEditTextFirstCode) != null
            && this.requireView().findViewById<EditText>(R.id.mEditTextSecondCode) != null
            && this.requireView().findViewById<EditText>(R.id.mEditTextThreeCode) != null
            && this.requireView().findViewById<EditText>(R.id.mEditTextFourCode) != null
        ) {
            // Next is enabled only when every box has text. For example, filling boxes 1 to 3
            // leaves it disabled until box 4 gets a character.
            val isTextChanged = !TextUtils.isEmpty(this.requireView().findViewById<EditText>(R.id.mEditTextFirstCode).text)
                    && !TextUtils.isEmpty(this.requireView().findViewById<EditText>(R.id.mEditTextSecondCode).text)
                    && !TextUtils.isEmpty(this.requireView().findViewById<EditText>(R.id.mEditTextThreeCode).text)
                    && !TextUtils.isEmpty(this.requireView().findViewById<EditText>(R.id.mEditTextFourCode).text)

            if (isTextChanged) {
                this.requireView().findViewById<Button>(R.id.mButtonNext).isEnabled = true
            } else if (!isTextChanged) {
                this.requireView().findViewById<Button>(R.id.mButtonNext).isEnabled = false
            }

            if (this.requireView().findViewById<EditText>(R.id.mEditTextFirstCode).isFocused) {
                if (!TextUtils.isEmpty(this.requireView().findViewById<EditText>(R.id.mEditTextFirstCode).text)) {
                    this.requireView().findViewById<EditText>(R.id.mEditTextSecondCode).requestFocus()
                    // Returning here matters: without it, the check on box 2 would see the new
                    // focus and jump again if box 2 already held text.
                    return
                }
            }

            if (this.requireView().findViewById<EditText>(R.id.mEditTextSecondCode).isFocused) {
                if (!TextUtils.isEmpty(this.requireView().findViewById<EditText>(R.id.mEditTextSecondCode).text)) {
                    this.requireView().findViewById<EditText>(R.id.mEditTextThreeCode).requestFocus()
                    return
                }
            }

            if (this.requireView().findViewById<EditText>(R.id.mEditTextThreeCode).isFocused) {
                if (!TextUtils.isEmpty(this.requireView().findViewById<EditText>(R.id.mEditTextThreeCode).text)) {
                    this.requireView().findViewById<EditText>(R.id.mEditTextFourCode).requestFocus()
                    return
                }
            }

            if (this.requireView().findViewById<EditText>(R.id.mEditTextFourCode).isFocused) {
                if (TextUtils.isEmpty(this.requireView().findViewById<EditText>(R.id.mEditTextFourCode).text)) {
                    this.requireView().findViewById<EditText>(R.id.mEditTextThreeCode).requestFocus()
                    return
                }
            }

            // Emptying box 3 skips the forward check because the box is now empty. Focus then
            // lands here and moves back to box 2.
            if (this.requireView().findViewById<EditText>(R.id.mEditTextThreeCode).isFocused) {
                if (TextUtils.isEmpty(this.requireView().findViewById<EditText>(R.id.mEditTextThreeCode).text)) {
                    this.requireView().findViewById<EditText>(R.id.mEditTextSecondCode).requestFocus()
                    return
                }
            }

            if (this.requireView().findViewById<EditText>(R.id.mEditTextSecondCode).isFocused) {
                if (TextUtils.isEmpty(this.requireView().findViewById<EditText>(R.id.mEditTextSecondCode).text)) {
                    this.requireView().findViewById<EditText>(R.id.mEditTextFirstCode).requestFocus()
                }
            }
        }
    }

    /**
     * Reached only from the contact-help dialog shown after too many resend taps.
     */
    override fun onTapOk() {
        requireActivity().onBackPressed()
    }

    override fun onTapCancel() {
    }

    /**
     * Handles only RESULT_OK with this fragment's request code and non-null data. A recognised
     * "target" is copied onto the host activity's result before it finishes; an unknown target
     * leaves this screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            data == null -> return

            resultCode == Activity.RESULT_OK && requestCode == Constants.Activity.REQUEST_CODE_FOR_RESULT -> {
                val target = data.getStringExtra("target")

                when {
                    target == PhoneActivity::class.java.simpleName -> {
                        val intent = Intent()
                        intent.putExtra("target", PhoneActivity::class.java.simpleName)
                        this.requireActivity().setResult(Activity.RESULT_OK, intent)
                        this.requireActivity().finish()
                    }

                    target == MainActivity::class.java.simpleName -> {
                        val intent = Intent()
                        intent.putExtra("target", MainActivity::class.java.simpleName)
                        this.requireActivity().setResult(Activity.RESULT_OK, intent)
                        this.requireActivity().finish()
                    }

                    target == CompanyIntroduceActivity::class.java.simpleName -> {
                        val intent = Intent()
                        intent.putExtra("target", CompanyIntroduceActivity::class.java.simpleName)
                        // Only this target forwards a payload: the CompanyIntroduceResult
                        // parcelable under the same key.
                        intent.putExtra("company_introduce", data.extras?.getParcelable<CompanyIntroduceResult>(
                            "company_introduce"))
                        this.requireActivity().setResult(Activity.RESULT_OK, intent)
                        this.requireActivity().finish()
                    }
                }
            }
        }
    }
}
