/*
 * Shows a dialog with an optional title and a message, at a fixed 0.8f passed to the base class.
 * It offers either one confirm button or a confirm and cancel pair, chosen by mIsOkCancel. The
 * caller sets the fields before showing, and onViewCreated reads them once to fill the
 * dialog_around layout. Only confirm reaches the callback, and both buttons dismiss.
 */
package com.fennolio.citizen.dialog.messagecenter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.dialog.BaseDialogFragment
import com.fennolio.citizen.helper.DataHelper

class MessageCenterDialog : BaseDialogFragment(), OnClickListener {
    override fun getMSize(): Float = 0.8f
    var mCallback: Callback? = null

    /**
     * When true, the only-OK button is hidden and the pair is shown. When false, visibility is
     * left as the layout declares it.
     */
    var mIsOkCancel: Boolean = false
    /**
     * The "" defaults count as empty to TextUtils.isEmpty, so unset labels fall back to the
     * platform OK and Cancel strings.
     */
    var mCancelLabel: String?= ""
    var mOkLabel: String ?= ""
    var mTitle: String ?= ""

    interface Callback {
        fun onTapOk()
    }

    var mMessage: String? = null



    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater?.inflate(R.layout.dialog_around, container, false)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mButtonOk, R.id.mButtonOnlyOk -> {
                // A null callback still lets the dialog close.
                if (mCallback != null) {
                    mCallback!!.onTapOk()
                }
                dismiss()
            }
            // Cancel closes the dialog without calling the callback, because Callback has no
            // cancel method.
            R.id.mButtonCancel -> {
                dismiss()
            }
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // All three buttons get this listener whatever the mode, so whichever ones are visible
        // respond.
        requireView().findViewById<Button>(R.id.mButtonOk).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.mButtonCancel).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.mButtonOnlyOk).setOnClickListener(this)

        if (TextUtils.isEmpty(mTitle)) {
            requireView().findViewById<TextView>(R.id.mTextViewTitle).visibility =
                View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.mTextViewTitle).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.mTextViewTitle).text =
                DataHelper.initText(mTitle)
        }

        requireView().findViewById<TextView>(R.id.mTextViewDescription).text =
            DataHelper.initText(mMessage)

        // The fallback labels are written back into the fields, replacing the caller's empty
        // values.
        if (TextUtils.isEmpty(mOkLabel)) {
            mOkLabel = getString(android.R.string.ok)
        }
        if (TextUtils.isEmpty(mCancelLabel)) {
            mCancelLabel = getString(android.R.string.cancel)
        }
        if (mIsOkCancel) {
            requireView().findViewById<Button>(R.id.mButtonOnlyOk).visibility =
                View.GONE
            requireView().findViewById<View>(R.id.mViewVerticalLine).visibility =
                View.VISIBLE
            requireView().findViewById<Button>(R.id.mButtonCancel).visibility =
                View.VISIBLE
            requireView().findViewById<Button>(R.id.mButtonCancel).visibility =
                View.VISIBLE
            requireView().findViewById<Button>(R.id.mButtonCancel).text =
                mCancelLabel
            requireView().findViewById<Button>(R.id.mButtonOk).text =
                mOkLabel
        } else {
            // In single-button mode only mButtonOnlyOk gets a label, so mCancelLabel is worked out
            // but not shown.
            requireView().findViewById<Button>(R.id.mButtonOnlyOk).text =
                mOkLabel
        }
    }
}
