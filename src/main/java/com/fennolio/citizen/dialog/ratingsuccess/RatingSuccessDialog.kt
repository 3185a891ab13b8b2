/*
 * Shows a confirmation dialog with one back button, which closes the dialog and then notifies
 * mCallback. Its size comes from mPercent, which the caller assigns. The button is wired in
 * onViewCreated to the shared onClick.
 */
package com.fennolio.citizen.dialog.ratingsuccess

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.fennolio.citizen.R
import com.fennolio.citizen.base.dialog.BaseDialogFragment

class RatingSuccessDialog : BaseDialogFragment(), View.OnClickListener {

    var mCallback: Callback? = null
    /**
     * Returned by getMSize and left at 0 unless the caller sets it before the dialog is shown.
     */
    var mPercent: Float = 0f

    override fun getMSize(): Float = mPercent

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater?.inflate(R.layout.dialog_rating_success, container, false)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mButtonBack -> {
                // Dismisses before calling back, so the callback runs while this dialog is already
                // closing.
                dismiss()
                mCallback?.onTapBack()
            }
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        getView()!!.findViewById<Button>(R.id.mButtonBack).setOnClickListener(this)
    }

    interface Callback {
        fun onTapBack()
    }
}
