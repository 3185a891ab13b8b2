/*
 * Shows a payment-method choice with transfer and cash buttons plus a cancel icon, reports the
 * choice through an optional Callback, then closes itself. onCreateView inflates the layout, and
 * onViewCreated routes all three views to this class's onClick. It also enables each payment
 * button from a boolean argument. With no callback set, a tap only dismisses the dialog.
 */
package com.fennolio.citizen.dialog.typepayment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.dialog.BaseDialogFragment

class TypePaymentDialog : BaseDialogFragment(), View.OnClickListener {

    var mCallback: Callback? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater?.let {
            it.inflate(R.layout.dialog_type_payment, container, false)
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        getView()!!.findViewById<Button>(R.id.mButtonCash).setOnClickListener(this)
        getView()!!.findViewById<Button>(R.id.mButtonTransfer).setOnClickListener(this)
        getView()!!.findViewById<ImageView>(R.id.mImageViewCancel).setOnClickListener(this)

        // Arguments must be supplied before the view is created; a missing key reads as false, so
        // that button stays disabled.
        getView()!!.findViewById<Button>(R.id.mButtonTransfer).isEnabled = arguments.getBoolean("is_allow_ami_pay")
        getView()!!.findViewById<Button>(R.id.mButtonCash).isEnabled = arguments.getBoolean("is_allow_cash_pay")
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mButtonTransfer -> {
                // The callback runs before dismiss, so the host hears the choice while the dialog
                // is still attached.
                mCallback?.onTapTransfer()
                dismiss()
            }

            R.id.mButtonCash -> {
                mCallback?.onTapCash()
                dismiss()
            }

            R.id.mImageViewCancel -> dismiss()
        }
    }

    override fun getMSize(): Float {
        return 0.9f
    }

    interface Callback {
        fun onTapTransfer()

        fun onTapCash()
    }
}
