/*
 * Shows a dialog with an optional title, a message, a confirm button and an optional close icon.
 * The caller sets the public fields before the view is built, and onViewCreated reads them once to
 * fill the dialog_message layout. A tap on the close icon or the confirm button goes through
 * onClick, which tells mCallback and then dismisses.
 */
package com.fennolio.citizen.dialog.message

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.dialog.BaseDialogFragment
import com.fennolio.citizen.helper.DataHelper

class MessageDialog : BaseDialogFragment(), OnClickListener {
    /**
     * The caller's mPercent is handed to the base class unchanged, so it stays 0f unless set
     * before showing.
     */
    override fun getMSize(): Float = mPercent

    var mCancelColor: Int = 0
    var mOkColor: Int = 0

    /**
     * When this is null, taps still dismiss the dialog but nobody is notified.
     */
    var mCallback: Callback? = null
    var mOkLabel: String? = null
    var mTitle: String? = null
    var mIsMessageCenter: Boolean = false

    interface Callback {
        fun onTapCancel()
        fun onTapOk()
    }

    var mMessage: String? = null
    var mHaveCancel: Boolean = false
    var mPercent: Float = 0f


    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater?.inflate(R.layout.dialog_message, container, false)
    }

    /**
     * The callback runs before dismiss(), so the caller's handler runs while the dialog is still
     * showing; any other view id is ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mImageViewClose -> {
                mCallback?.onTapCancel()
                dismiss()
            }
            R.id.mButtonOk, R.id.mButtonOnlyOk -> {
                mCallback?.onTapOk()
                dismiss()
            }
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! assertions require the fragment to be shown as a dialog with a window, or this
        // throws NullPointerException.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requireView().findViewById<ImageView>(R.id.mImageViewClose).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.mButtonOk).setOnClickListener(this)

        // TextUtils.isEmpty treats null and "" alike, and GONE also removes the title's space from
        // the layout.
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

        // mIsMessageCenter only switches the message between centred and start-aligned text.
        if (mIsMessageCenter) {
            requireView().findViewById<TextView>(R.id.mTextViewDescription).gravity =
                Gravity.CENTER
        } else {
            requireView().findViewById<TextView>(R.id.mTextViewDescription).gravity =
                Gravity.START
        }
        // The fallback platform "OK" string is written back into mOkLabel, so it replaces the
        // caller's null or empty value.
        if (TextUtils.isEmpty(mOkLabel)) {
            mOkLabel = getString(android.R.string.ok)
        }
        requireView().findViewById<Button>(R.id.mButtonOk).text = mOkLabel
        // 0 means no colour was given (see SuperActivity's handler), so the layout's colour stays.
        if (mOkColor != 0) requireView().findViewById<Button>(R.id.mButtonOk).setTextColor(ContextCompat.getColorStateList(requireContext(), mOkColor))
        // Only the close icon's click calls onTapCancel in this class, so with mHaveCancel false
        // that callback is never fired from here.
        if (mHaveCancel) {
            requireView().findViewById<ImageView>(R.id.mImageViewClose).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.mImageViewClose).visibility =
                View.GONE
        }

    }

}
