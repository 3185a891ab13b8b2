/*
 * Shows a two-button dialog where the user chooses between capturing a photo and picking one from
 * the library, then reports the choice through mCallback and closes itself. The layout is inflated
 * in onCreateView. The buttons are wired in onViewCreated, and both send taps to the single
 * onClick handler.
 */
package com.fennolio.citizen.dialog.photoselect

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.fennolio.citizen.R
import com.fennolio.citizen.base.dialog.BaseDialogFragment

class PhotoSelectDialog : BaseDialogFragment(), View.OnClickListener {
    /**
     * Set by the host before the user taps; if it is null, a tap still dismisses the dialog but
     * reports nothing.
     */
    var mCallback: Callback? = null

    override fun getMSize(): Float = 0.8f

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater?.inflate(R.layout.dialog_photo_select, container, false)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mButtonCapture -> {
                mCallback?.onTapCapture()
                dismiss()
            }

            R.id.mButtonLibrary -> {
                mCallback?.onTapLibrary()
                dismiss()
            }
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        getView()!!.findViewById<Button>(R.id.mButtonCapture).setOnClickListener(this)
        getView()!!.findViewById<Button>(R.id.mButtonLibrary).setOnClickListener(this)
    }

    interface Callback {
        fun onTapCapture()
        fun onTapLibrary()
    }
}
