/*
 * Bottom-sheet version of the same one-at-a-time guard. isShowing is set by show and cleared by
 * dismiss, onDestroyView and onDestroy, and while isSynchronizedDialog is true a repeat show does
 * nothing. It has no deferred dismiss and does not resize its window.
 */
package com.fennolio.citizen.base.dialog

import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.app.FragmentManager
import android.util.Log

abstract class BaseSheetDialogFragment : BottomSheetDialogFragment() {

    private var isShowing = false

    protected open val isSynchronizedDialog = true

    override fun onDestroyView() {
        isShowing = false
        super.onDestroyView()
        Log.i(BaseSheetDialogFragment::class.java.name, "onDestroyView")
    }

    override fun onDestroy() {
        isShowing = false
        super.onDestroy()
        Log.i(BaseSheetDialogFragment::class.java.name, "onDestroy")
    }

    override fun onResume() {
        super.onResume()
        Log.i(BaseSheetDialogFragment::class.java.name, "onResume")
    }

    @Synchronized
    override fun show(manager: FragmentManager?, tag: String?) {
        try {
            if (isShowing && isSynchronizedDialog) {
                Log.w(BaseSheetDialogFragment::class.java.name, "Have a dialog showing !!!")
                return
            }

            // Returning here leaves isShowing false, so a later call with a manager can still
            // show.
            if (manager == null) return

            isShowing = true
            super.show(manager, tag)
            Log.i(BaseSheetDialogFragment::class.java.name, "show")
        } catch (e: Exception) {
            e.printStackTrace()
            isShowing = false
        }
    }

    override fun dismiss() {
        Log.i(BaseSheetDialogFragment::class.java.name, "dismiss")
        val manager = this.fragmentManager
        // super.dismiss runs only while a fragment manager is attached; isShowing is cleared
        // either way.
        if (manager != null) super.dismiss()
        isShowing = false
    }
}
