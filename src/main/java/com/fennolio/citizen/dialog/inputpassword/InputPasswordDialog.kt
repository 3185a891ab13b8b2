/*
 * Shows a password-entry dialog on a transparent window and hands the trimmed password to a
 * callback when OK is tapped. DialogManager.showInputPassword sets mPercent and mCallback before
 * showing it. Cancel only dismisses it.
 */
package com.fennolio.citizen.dialog.inputpassword

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.fennolio.citizen.R
import com.fennolio.citizen.base.dialog.BaseDialogFragment

class InputPasswordDialog : BaseDialogFragment(), View.OnClickListener {
    /**
     * Stays 0f unless the caller sets it before showing; getMSize hands it to the base class.
     */
    var mPercent = 0f
    override fun getMSize(): Float {
        return mPercent
    }

    /**
     * showInputPassword always sets it. A dialog that the system recreated has none, and OK hands the
     * password to its activity when that is a Callback.
     */
    lateinit var mCallback: Callback

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class's view is discarded and the inflated layout is returned in its place, so
        // a null inflater yields no view.
        return super.onCreateView(inflater, container, savedInstanceState).let {
            return@let inflater?.inflate(R.layout.dialog_profile_password, container, false)
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the window's default background so only the layout's own drawing shows.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.view!!.let {
            it.findViewById<Button>(R.id.mButtonOk).setOnClickListener(this)
            it.findViewById<Button>(R.id.mButtonCancel).setOnClickListener(this)
        }
    }

    interface Callback {
        fun onTapOk(password: String)
    }

    override fun onClick(view: View?) {
        val id = view?.id
        when (id) {
            R.id.mButtonCancel -> {
                dismiss()
            }
            R.id.mButtonOk -> {
                // An empty password keeps the dialog open
                if (TextUtils.isEmpty(this.view!!.findViewById<EditText>(R.id.mEditTextPassword).text)) {
                    return
                }
                dismiss()
                // Uses the field when it was set, otherwise the activity if it implements
                // Callback; with neither, the password is dropped after the dialog closes.
                val callback = if (::mCallback.isInitialized) mCallback else activity as? Callback
                // Trimming happens after the emptiness check, so "  ab " arrives as "ab" and a
                // password of only spaces arrives as "".
                callback?.onTapOk(this.view!!.findViewById<EditText>(R.id.mEditTextPassword).text.toString().trim())
            }
        }
    }
}
