/*
 * Runs the password screen in two chained network steps. Login is enabled once the password field
 * is non-empty, and pressing it sends the dialling code, phone number and trimmed password to the
 * sign-in presenter. On success, the returned token authorises a company-introduce request. Only
 * when that request succeeds are the credentials saved and a "target" result set for the calling
 * activity. The forgot-password link opens VerifyActivity, and its "target" result is relayed back
 * to the caller in the same format.
 */
package com.fennolio.citizen.screens.password

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.helper.Constants
import com.fennolio.citizen.helper.KeyboardHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.CompanyIntroduceInterface
import com.fennolio.citizen.middle.inter.SignInInterface
import com.fennolio.citizen.middle.presenter.CompanyIntroducePresenter
import com.fennolio.citizen.middle.presenter.SignInPresenter
import com.fennolio.citizen.screens.companyintroduce.CompanyIntroduceActivity
import com.fennolio.citizen.screens.main.MainActivity
import com.fennolio.citizen.screens.phone.PhoneActivity
import com.fennolio.citizen.screens.verify.VerifyActivity
import com.fennolio.citizen.services.request.SignInRequest
import com.fennolio.citizen.services.result.CompanyIntroduceResult
import com.fennolio.citizen.services.result.LoginSuccessResult

class PasswordFragment : BaseFragment(), TextWatcher, View.OnClickListener,
    SignInInterface.RequiredViewOps, CompanyIntroduceInterface.RequiredViewOps {

    /**
     * Read from the fragment arguments in onInit. Both values are sent with the sign-in request
     * and passed on to the verify screen.
     */
    private var mPhoneNumber: String? = null
    private var mIntTelCode: String? = null
    private var mSignInPresenter: SignInPresenter? = null
    private var mCompanyIntroducePresenter: CompanyIntroducePresenter? = null
    /**
     * Holds the sign-in result between the two requests, because it is saved only after the
     * company-introduce call succeeds.
     */
    private var mLoginSuccessResult: LoginSuccessResult? = null

    companion object {
        fun newInstance(args: Bundle): PasswordFragment = PasswordFragment().apply {
            arguments = args
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Any non-empty text enables Login, and clearing the field disables it again.
     */
    override fun afterTextChanged(edit: Editable?) {
        if (TextUtils.isEmpty(edit)) {
            requireView().findViewById<Button>(R.id.mButtonLogin).isEnabled = false
        } else {
            requireView().findViewById<Button>(R.id.mButtonLogin).isEnabled = true
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mButtonLogin -> {
                KeyboardHelper.hideSoftKeyboard(requireActivity())
                // The password is trimmed before sending. The same trimmed text is what gets saved
                // later as the account password.
                mSignInPresenter?.getSignInRequest(
                    SignInRequest(
                        mIntTelCode,
                        mPhoneNumber,
                        requireView().findViewById<EditText>(R.id.mEditTextPassword).text.toString().trim()
                    )
                )
            }
            R.id.mTextViewForgetPassword -> {
                KeyboardHelper.hideSoftKeyboard(requireActivity())
                // Uses the same extra keys this screen reads, plus a forget_password flag, and
                // expects a "target" result back in onActivityResult.
                val intent = Intent(requireContext(), VerifyActivity::class.java).apply {
                    putExtra("int_tel_code", mIntTelCode)
                    putExtra("forget_password", true)
                    putExtra("phone_number", mPhoneNumber)
                }
                startActivityForResult(intent, Constants.Activity.REQUEST_CODE_FOR_RESULT)
            }
            R.id.mTextViewBack -> {
                requireActivity().finish()
            }
        }
    }

    override fun onInit() {
        // The `!!` throws if there are no arguments. PasswordActivity only creates this fragment
        // when its intent has extras.
        mPhoneNumber = arguments!!.getString("phone_number")
        mIntTelCode = arguments!!.getString("int_tel_code")
        requireView().findViewById<EditText>(R.id.mEditTextPassword).addTextChangedListener(this)
        requireView().findViewById<Button>(R.id.mButtonLogin).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mTextViewBack).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mTextViewForgetPassword).setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.mEditTextPassword).requestFocus()
        // Both presenters get this fragment as their view, so their callbacks arrive in the
        // methods below.
        mSignInPresenter = SignInPresenter(this)
        mCompanyIntroducePresenter = CompanyIntroducePresenter(this)
        KeyboardHelper.showSoftKeyboard(requireActivity(), requireView().findViewById(R.id.mEditTextPassword))
    }

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_login_password
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so the user stays on the password screen.
        if (resultCode != Activity.RESULT_OK) return

        // Result of the forget password verification screen
        if (requestCode == Constants.Activity.REQUEST_CODE_FOR_RESULT) {
            // Each known target is passed on unchanged to this activity's caller, and then this
            // screen closes. A null intent or an unknown target leaves the screen open.
            when (data?.getStringExtra("target")) {
                PhoneActivity::class.java.simpleName -> {
                    val intent = Intent().apply {
                        putExtra("target", PhoneActivity::class.java.simpleName)
                    }
                    requireActivity().setResult(Activity.RESULT_OK, intent)
                    requireActivity().finish()
                }
                MainActivity::class.java.simpleName -> {
                    val intent = Intent().apply {
                        putExtra("target", MainActivity::class.java.simpleName)
                    }
                    requireActivity().setResult(Activity.RESULT_OK, intent)
                    requireActivity().finish()
                }
                CompanyIntroduceActivity::class.java.simpleName -> {
                    val intent = Intent().apply {
                        putExtra("target", CompanyIntroduceActivity::class.java.simpleName)
                        // Only this target carries a payload; the parcelable is copied from the
                        // verify screen's extras.
                        putExtra("company_introduce", data?.extras?.getParcelable<CompanyIntroduceResult>("company_introduce"))
                    }
                    requireActivity().setResult(Activity.RESULT_OK, intent)
                    requireActivity().finish()
                }
            }
        }
    }

    //////////////////////// Sign in ///////////////////////////

    override fun getSignInWaitingConnectServer() {
        showLoadingDialog(PasswordFragment::class.java.simpleName)
    }

    override fun getSignInError(code: Int?) {
        hideLoadingDialog()

        // 400, 401 and 404 are all shown as a wrong password. Code 2 gets the data-error message.
        // Any other value, including null, gets the generic error.
        if (code == 400 || code == 404 || code == 401) {
            showMessageDialog(
                getString(R.string.password_incorrect_message),
                getString(R.string.please_try_again),
                false,
                getString(R.string.close),
                null,
                0.75f,
                PasswordFragment::class.java.simpleName, null
            )
        } else if (code == 2){
            showMessageDialog(getString(R.string.error_data), 0.75f, PasswordFragment::class.java.simpleName)
        }
        else {
            showMessageDialog(getString(R.string.error_occur), 0.75f, PasswordFragment::class.java.simpleName)
        }
    }

    override fun getSignInFinish(value: LoginSuccessResult?) {
        mLoginSuccessResult = value
        // Adds an Authorization entry of the form "Bearer <accessToken>" to the stored headers.
        // For example, a token "abc" gives "Bearer abc".
        val header = PreferenceHelper.getHeader(requireContext()).apply {
            put("Authorization", "Bearer ${value?.accessToken}")
        }
        // The loading dialog shown when sign-in started is not hidden here. It stays up until one
        // of the company-introduce callbacks below hides it.
        mCompanyIntroducePresenter?.getCompanyIntroduceRequest(header)
    }

    override fun getSignInConnectServerError() {
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_connect), 0.75f, PasswordFragment::class.java.simpleName)
    }

    /////////////////////////// Company introduce /////////////////////////

    override fun getCompanyIntroduceWaitingConnectServer() {
    }

    /**
     * Network failure of the second request lands here after sign-in has already succeeded.
     * Nothing has been saved yet, so the user can simply retry.
     */
    override fun getCompanyIntroduceServerError() {
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_connect), 0.75f, PasswordFragment::class.java.simpleName)
    }

    override fun getCompanyIntroduceError(code: Int?) {
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_occur), 0.75f, PasswordFragment::class.java.simpleName)
    }

    /**
     * Login data and credentials are saved only on this path, so a failed company-introduce
     * request leaves nothing stored.
     */
    override fun getCompanyIntroduceFinish(value: CompanyIntroduceResult?) {
        hideLoadingDialog()
        PreferenceHelper.saveLoginSuccess(requireContext(), mLoginSuccessResult)
        PreferenceHelper.saveLoginAccount(
            requireContext(),
            mIntTelCode,
            mPhoneNumber,
            requireView().findViewById<EditText>(R.id.mEditTextPassword).text.toString().trim()
        )
        // An empty list sends the caller to MainActivity. A non-empty list sends it to
        // CompanyIntroduceActivity with the whole result. A null result or null list matches
        // neither branch, so the screen stays open.
        if (value?.results?.isEmpty() == true) {
            val intent = Intent().apply {
                putExtra("target", MainActivity::class.java.simpleName)
            }
            requireActivity().setResult(Activity.RESULT_OK, intent)
            requireActivity().finish()
        } else if (value?.results?.isEmpty() == false) {
            val intent = Intent().apply {
                putExtra("target", CompanyIntroduceActivity::class.java.simpleName)
                putExtra("company_introduce", value)
            }
            requireActivity().setResult(Activity.RESULT_OK, intent)
            requireActivity().finish()
        }
    }
}
