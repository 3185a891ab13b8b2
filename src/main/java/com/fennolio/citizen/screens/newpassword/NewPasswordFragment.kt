/*
 * Collects a new password twice and submits it, then fetches the company introduction before
 * handing control back to the host activity. Typing in either field re-checks whether Next is
 * enabled, and Next sends the dialing code, phone number and trimmed password through
 * UpdateUserPasswordPresenter. Its success callback keeps the login result and asks
 * CompanyIntroducePresenter for company data, using the new access token as a Bearer header. That
 * request's success callback saves the login and finishes the activity with a "target" extra,
 * while one loading dialog spans both requests and is closed by whichever later callback runs.
 */
package com.fennolio.citizen.screens.newpassword

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.helper.KeyboardHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.CompanyIntroduceInterface
import com.fennolio.citizen.middle.inter.UpdateUserPasswordInterface
import com.fennolio.citizen.middle.presenter.CompanyIntroducePresenter
import com.fennolio.citizen.middle.presenter.UpdateUserPasswordPresenter
import com.fennolio.citizen.screens.companyintroduce.CompanyIntroduceActivity
import com.fennolio.citizen.screens.main.MainActivity
import com.fennolio.citizen.screens.phone.PhoneActivity
import com.fennolio.citizen.services.request.SignInRequest
import com.fennolio.citizen.services.result.CompanyIntroduceResult
import com.fennolio.citizen.services.result.LoginSuccessResult
import kotlinx.android.synthetic.main.fragment_login_new_password.*

class NewPasswordFragment : BaseFragment(), TextWatcher, View.OnClickListener, UpdateUserPasswordInterface.RequiredViewOps, CompanyIntroduceInterface.RequiredViewOps {
    override fun getMFragmentLayout() = R.layout.fragment_login_new_password
    private var mPhoneNumber: String? = null
    private var mIntTelCode: String? = null

    private var mIsForgetPassword: Boolean = false
    private var mUpdateUserPasswordPresenter: UpdateUserPasswordPresenter? = null
    private var mCompanyIntroducePresenter: CompanyIntroducePresenter? = null
    // Holds the password-update result from getUpdateUserPasswordFinish until
    // getCompanyIntroduceFinish persists it; it is null before that.
    private var mLoginSuccessResult: LoginSuccessResult? = null

    // Arguments are read here, so the fragment must be created through newInstance with a Bundle,
    // or the !! throws. A missing string key leaves its field null.
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mPhoneNumber = arguments!!.getString("phone_number")
        mIntTelCode = arguments!!.getString("int_tel_code")

        mIsForgetPassword = arguments!!.getBoolean("forget_password")
    }

    override fun onInit() {
        mEditTextNewPassword.addTextChangedListener(this@NewPasswordFragment)
        mEditTextAgainPassword.addTextChangedListener(this@NewPasswordFragment)
        mButtonNext.setOnClickListener(this@NewPasswordFragment)
        mTextViewCancel.setOnClickListener(this@NewPasswordFragment)
        mUpdateUserPasswordPresenter = UpdateUserPasswordPresenter(this@NewPasswordFragment)
        mCompanyIntroducePresenter = CompanyIntroducePresenter(this@NewPasswordFragment)
        showKeyboard(mEditTextNewPassword)
    }

    // Next is enabled only when both fields hold the same text of at least six characters:
    // "secret" twice enables it, but "secre" twice or "secret"/"secreT" does not. Length is
    // checked on the untrimmed text.
    override fun afterTextChanged(s: Editable?) {
        mButtonNext.isEnabled =
                !TextUtils.isEmpty(mEditTextNewPassword.text) && !TextUtils.isEmpty(mEditTextAgainPassword.text)
                        && mEditTextNewPassword.text.toString() == mEditTextAgainPassword.text.toString()
                        && mEditTextNewPassword.text.length > 5
                        && mEditTextAgainPassword.text.length > 5
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    companion object {
        fun newInstance(args: Bundle): NewPasswordFragment {
            val fragment = NewPasswordFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mButtonNext -> {
                KeyboardHelper.hideSoftKeyboard(activity!!)
                if (mUpdateUserPasswordPresenter != null)
                    mUpdateUserPasswordPresenter?.getUpdateUserPasswordRequest(
                        SignInRequest(
                            mIntTelCode,
                            mPhoneNumber,
                            mEditTextNewPassword.text.toString().trim()
                        )
                    )
            }
            // Cancel reports success with PhoneActivity as the target, matching the host
            // activity's back handling.
            R.id.mTextViewCancel -> {
                KeyboardHelper.hideSoftKeyboard(activity!!)
                val data = Intent()
                data.putExtra("target", PhoneActivity::class.java.simpleName)
                activity!!.setResult(Activity.RESULT_OK, data)
                activity!!.finish()
            }
        }
    }

    // Opens the dialog that also stays up through the company request.
    override fun getUpdateUserPasswordWaitingConnectServer() {
        showLoadingDialog(NewPasswordFragment::class.java.simpleName)
    }

    override fun getUpdateUserPasswordConnectServerError() {
        hideLoadingDialog()
        showMessageDialog(
            getString(R.string.error_connect),
            0.75f, NewPasswordFragment::class.java.simpleName
        )
    }

    // statusCode is not used; every such failure shows the same message.
    override fun getUpdateUserPasswordError(statusCode: Int?) {
        hideLoadingDialog()
        showMessageDialog(
            getString(R.string.error_data),
            0.75f, NewPasswordFragment::class.java.simpleName
        )
    }

    // The result is kept before the next request because only the company callback saves it. The
    // header map from PreferenceHelper gets its Authorization entry set to "Bearer " plus the new
    // access token.
    override fun getUpdateUserPasswordFinish(result: LoginSuccessResult?) {
        mLoginSuccessResult = result
        val headers = PreferenceHelper.getHeader(context!!)
        headers["Authorization"] = "Bearer ${result?.accessToken}"
        mCompanyIntroducePresenter?.getCompanyIntroduceRequest(headers)
    }

    // Nothing to show here, since the loading dialog from the password update is still open.
    override fun getCompanyIntroduceWaitingConnectServer() {

    }

    override fun getCompanyIntroduceServerError() {
        hideLoadingDialog()
        showMessageDialog(
            getString(R.string.error_connect),
            0.75f, NewPasswordFragment::class.java.simpleName
        )
    }

    override fun getCompanyIntroduceError(statusCode: Int?) {
        hideLoadingDialog()
        showMessageDialog(
            getString(R.string.error_occur),
            0.75f, NewPasswordFragment::class.java.simpleName
        )
    }

    // Login data and the account are saved only once the company request succeeds. The password is
    // read again from the field and trimmed, as it was for the request.
    override fun getCompanyIntroduceFinish(result: CompanyIntroduceResult?) {
        hideLoadingDialog()
        PreferenceHelper.saveLoginSuccess(context!!, mLoginSuccessResult)
        PreferenceHelper.saveLoginAccount(
            context!!,
            mIntTelCode,
            mPhoneNumber,
            mEditTextNewPassword.text.toString().trim()
        )
        // An empty results list sends the caller to MainActivity, and a non-empty one to
        // CompanyIntroduceActivity with the whole result as an extra. If result or its results is
        // null, neither branch runs and the activity stays open with the dialog closed.
        if (result?.results?.isEmpty() == true) {
            val data = Intent()
            data.putExtra("target", MainActivity::class.java.simpleName)
            activity!!.setResult(Activity.RESULT_OK, data)
            activity!!.finish()
        } else if (result?.results?.isEmpty() == false) {
            val data = Intent()
            data.putExtra("target", CompanyIntroduceActivity::class.java.simpleName)
            data.putExtra("company_introduce", result)
            activity!!.setResult(Activity.RESULT_OK, data)
            activity!!.finish()
        }
    }
}
