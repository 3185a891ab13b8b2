/*
 * Collects a phone number, enables Next only while the field is non-empty, and on Next sends a
 * LoginPhoneRequest with the fixed +84 code through CheckPhoneNumberPresenter. The presenter
 * answers through the RequiredViewOps callbacks: waiting shows a loading dialog, each error hides
 * it and shows a message picked by code, and finish opens VerifyActivity for a first login or
 * PasswordActivity otherwise, both for a result. When that screen returns a MainActivity or
 * CompanyIntroduceActivity target, the target is copied into the host activity's result and the
 * activity finishes. onInit must run before Next is usable, since it creates the presenter.
 */
package com.fennolio.citizen.screens.phone

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.helper.Constants
import com.fennolio.citizen.helper.KeyboardHelper
import com.fennolio.citizen.middle.inter.CheckPhoneNumberInterface
import com.fennolio.citizen.middle.presenter.CheckPhoneNumberPresenter
import com.fennolio.citizen.screens.companyintroduce.CompanyIntroduceActivity
import com.fennolio.citizen.screens.language.LanguageActivity
import com.fennolio.citizen.screens.main.MainActivity
import com.fennolio.citizen.screens.password.PasswordActivity
import com.fennolio.citizen.screens.verify.VerifyActivity
import com.fennolio.citizen.services.request.LoginPhoneRequest
import com.fennolio.citizen.services.result.CompanyIntroduceResult
import com.fennolio.citizen.services.result.LoginPhoneResult

/*
* PhoneFragment
* Người dân nhập số điện thoại cá nhân:
* - Nếu lần đầu đăng nhập thì chuyển sang màn hình xác thực
* - Nếu đã đăng nhập rồi thì đến bước nhập mật khẩu
* */
@Suppress("SameParameterValue")
class PhoneFragment : BaseFragment(), TextWatcher, View.OnClickListener, CheckPhoneNumberInterface.RequiredViewOps {
    companion object {
        /**
         * Sets the bundle as arguments; nothing in this class reads them, and PhoneActivity builds
         * the fragment with the no-arg constructor.
         */
        fun newInstance(bundle: Bundle): PhoneFragment {
            val phoneFragment = PhoneFragment()
            phoneFragment.arguments = bundle
            return phoneFragment
        }
    }

    /*Biến*/
    private var mCheckPhoneNumberPresenter: CheckPhoneNumberPresenter? = null
    /**
     * Dialing code sent with every check request and passed as int_tel_code to the verify and
     * password screens.
     */
    private val INT_TEL_CODE = "+84"
    /**
     * Runs after every edit and sets Next from emptiness alone: clearing the last digit disables
     * it, and typing one enables it. A field of only spaces enables Next, while the request trims
     * it to an empty number.
     */
    override fun afterTextChanged(edit: Editable?) {
        if (TextUtils.isEmpty(edit)) {
            val phoneFragmentContainer = view
            val mButtonNext = phoneFragmentContainer.findViewById<Button>(R.id.mButtonNext)
            mButtonNext.isEnabled = false
        }
        else if (!TextUtils.isEmpty(edit)) {
            val phoneFragmentContainer = view
            val mButtonNext = phoneFragmentContainer.findViewById<Button>(R.id.mButtonNext)
            mButtonNext.isEnabled = true
        }
    }
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

    override fun onInit() {
        /*Init listeners*/
        val phoneFragmentContainer = view
        val mEditTextPhoneNumber = phoneFragmentContainer.findViewById<EditText>(R.id.mEditTextPhoneNumber)
        mEditTextPhoneNumber.addTextChangedListener(this)
        val phoneFragmentContainer1 = view
        val mButtonNext = phoneFragmentContainer1.findViewById<Button>(R.id.mButtonNext)
        mButtonNext.setOnClickListener(this)
        val phoneFragmentContainer2 = view
        val mTextViewBack = phoneFragmentContainer2.findViewById<TextView>(R.id.mTextViewBack)
        mTextViewBack.setOnClickListener(this)
        val phoneFragmentContainer3 = view
        val mTextViewRegisterStudent = phoneFragmentContainer3.findViewById<TextView>(R.id.mTextViewRegisterStudent)
        mTextViewRegisterStudent.setOnClickListener(this)
        /*Init presenter*/
        mCheckPhoneNumberPresenter = CheckPhoneNumberPresenter(this)
        /*Init label register citizen text*/
        val stringBuilderRegisterCitizenAccount = SpannableStringBuilder(getString(R.string.register_student))
        // Underline and bold cover the whole label, from 0 to its length; EXCLUSIVE_EXCLUSIVE
        // keeps text later inserted at either edge unstyled.
        stringBuilderRegisterCitizenAccount.setSpan(UnderlineSpan(), 0, stringBuilderRegisterCitizenAccount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        stringBuilderRegisterCitizenAccount.setSpan(StyleSpan(Typeface.BOLD), 0, stringBuilderRegisterCitizenAccount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val phoneFragmentContainer4 = view
        val mTextViewRegisterStudent1 = phoneFragmentContainer4.findViewById<TextView>(R.id.mTextViewRegisterStudent)
        mTextViewRegisterStudent1.text = stringBuilderRegisterCitizenAccount
        /*Show keyboard*/
        val phoneFragmentContainer5 = view
        val mEditTextPhoneNumber1 = phoneFragmentContainer5.findViewById<EditText>(R.id.mEditTextPhoneNumber)
        showKeyboard(mEditTextPhoneNumber1)
    }

    /**
     * First callback of a request; the loading dialog is tagged with this class's simple name, the
     * same tag the error dialogs use.
     */
    override fun getCheckPhoneNumberWaitingConnectServer() {
        showLoadingDialog(PhoneFragment::class.java.simpleName)
    }

    /**
     * Network failure before any server answer; the loading dialog is hidden first, then a
     * connection-error message is shown with percent 0.75.
     */
    override fun getCheckPhoneNumberConnectServerError() {
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_connect), 0.75f, PhoneFragment::class.java.simpleName)
    }

    /**
     * Maps the server code to a dialog: 2 gives the data-error message, 400 or 404 the
     * incorrect-number dialog with only a close button, and any other code or null the generic
     * error. For example, code 500 ends in the generic error_occur message.
     */
    override fun getCheckPhoneNumberError(code: Int?) {
        hideLoadingDialog()
        if (code != null) {
            if (code == 2) {
                showMessageDialog(getString(R.string.error_data), 0.75f, PhoneFragment::class.java.simpleName)
            } else if (code == 400 || code == 404) {
                showMessageDialog(title = getString(R.string.phone_number_incorrect_title),
                        message = getString(R.string.phone_number_incorrect_message),
                        haveCancel = false,
                        okLabel = getString(R.string.close),
                        cancelLabel = null,
                        percent = 0.9f,
                        tag = PhoneFragment::class.java.simpleName,
                        callback = null
                )
            } else {
                showMessageDialog(getString(R.string.error_occur), 0.75f, PhoneFragment::class.java.simpleName)
            }
        }
        else {
            showMessageDialog(getString(R.string.error_occur), 0.75f, PhoneFragment::class.java.simpleName)
        }
    }

    /**
     * Called when the check succeeds; value may be null, which is handled like a returning user.
     */
    override fun getCheckPhoneNumberFinish(value: LoginPhoneResult?) {
        hideLoadingDialog()
        /*Create data bundle*/
        val bundle = Bundle()
        val phoneFragmentContainer = view
        val mEditTextPhoneNumber1 = phoneFragmentContainer.findViewById<EditText>(R.id.mEditTextPhoneNumber)
        if (!TextUtils.isEmpty(mEditTextPhoneNumber1.text)) {
            val phoneFragmentContainer1 = view
            val mEditTextPhoneNumber2 = phoneFragmentContainer1.findViewById<EditText>(R.id.mEditTextPhoneNumber)
            bundle.putString("phone_number", mEditTextPhoneNumber2.text.toString())
        }
        bundle.putString("int_tel_code", INT_TEL_CODE)

        /*Intent data*/
        if (value != null && value.mIsFirstLogin) {
            // This branch runs only for a non-null result with mIsFirstLogin set, sending the user
            // to VerifyActivity with forget_password false.
            bundle.putBoolean("forget_password", false)
            @Suppress("NAME_SHADOWING") val intent = Intent(context, VerifyActivity::class.java)
            intent.putExtra("int_tel_code", INT_TEL_CODE)
            val phoneFragmentContainer1 = view
            val mEditTextPhoneNumber1 = phoneFragmentContainer1.findViewById<EditText>(R.id.mEditTextPhoneNumber)
            // The extra is the raw field text, untrimmed, while the request in onClick sent the
            // trimmed number.
            intent.putExtra("phone_number", mEditTextPhoneNumber1.text.toString())
            intent.putExtra("forget_password", false)
            // Started from the fragment with REQUEST_CODE_FOR_RESULT, the code that
            // onActivityResult below checks.
            startActivityForResult(intent, Constants.Activity.REQUEST_CODE_FOR_RESULT)
        }
        else {
            // Returning users go to PasswordActivity with the same code and number extras but no
            // forget_password extra.
            @Suppress("NAME_SHADOWING") val intent = Intent(context, PasswordActivity::class.java)
            intent.putExtra("int_tel_code", INT_TEL_CODE)
            val phoneFragmentContainer1 = view
            val mEditTextPhoneNumber1 = phoneFragmentContainer1.findViewById<EditText>(R.id.mEditTextPhoneNumber)
            intent.putExtra("phone_number", mEditTextPhoneNumber1.text.toString())
            startActivityForResult(intent, Constants.Activity.REQUEST_CODE_FOR_RESULT)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The back link hides the keyboard, then ends the activity with the same
            // LanguageActivity target that PhoneActivity.onBackPressed returns.
            R.id.mTextViewBack -> {
                /*Hide keyboard*/
                KeyboardHelper.hideSoftKeyboard(activity)
                /*Intent language*/
                val intent = Intent()
                intent.putExtra("target", LanguageActivity::class.java.simpleName)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
            // Next hides the keyboard and sends the trimmed number with isForgetPass false; if
            // onInit has not yet created the presenter, the ?. call skips the request.
            R.id.mButtonNext -> {
                /*Hide keyboard*/
                KeyboardHelper.hideSoftKeyboard(activity)
                /*Check phone number*/
                mCheckPhoneNumberPresenter?.getCheckPhoneNumberRequest(
                        LoginPhoneRequest(intTelCode = INT_TEL_CODE,
                                phoneNumber = this.view.findViewById<EditText>(R.id.mEditTextPhoneNumber).text.toString().trim(),
                                isForgetPass = false
                        )
                )
            }
        }
    }

    /**
     * Only RESULT_OK with REQUEST_CODE_FOR_RESULT is handled; null data, a missing target or any
     * other target leaves the activity open on this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.Activity.REQUEST_CODE_FOR_RESULT) {
            val target = data?.getStringExtra("target")
            // A MainActivity target is passed straight up as this activity's result, then the
            // activity finishes.
            if (target == MainActivity::class.java.simpleName) {
                val intent = Intent()
                intent.putExtra("target", MainActivity::class.java.simpleName)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
            else if (target == CompanyIntroduceActivity::class.java.simpleName) {
                val intent = Intent()
                intent.putExtra("target", CompanyIntroduceActivity::class.java.simpleName)
                // Stays null when data or its extras are absent; the null is still put, so the
                // receiver reads null for company_introduce.
                var companyIntroduce: CompanyIntroduceResult? = null
                if (data != null) {
                    if (data.extras != null) {
                        companyIntroduce = data.extras?.getParcelable<CompanyIntroduceResult>("company_introduce")
                    }
                }
                intent.putExtra("company_introduce", companyIntroduce)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
        }
    }

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_login_phone
    }
}
