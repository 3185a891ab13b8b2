/*
 * Shows a centred dialog whose width is getMSize() times the screen width and whose height wraps
 * its content. isShowing is set in show and cleared by dismiss, onDestroyView and onDestroy. While
 * isSynchronizedDialog is true, it turns a second show on the same instance into a no-op. A
 * dismiss that arrives before the fragment is added is kept in isDismissPending and carried out on
 * the next onResume.
 */
package com.fennolio.citizen.base.dialog

import android.graphics.Point
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager

abstract class BaseDialogFragment : DialogFragment() {

    private var isShowing = false
    private var isDismissPending = false
    abstract fun getMSize(): Float

    protected open val isSynchronizedDialog = true

    override fun onDestroyView() {
        isShowing = false
        super.onDestroyView()
        Log.i(BaseDialogFragment::class.java.name, "onDestroyView")
    }

    override fun onDestroy() {
        isShowing = false
        isDismissPending = false
        super.onDestroy()
        Log.i(BaseDialogFragment::class.java.name, "onDestroy")
    }

    override fun onResume() {
        super.onResume()
        Log.i(BaseDialogFragment::class.java.name, "onResume")
        // Runs the deferred dismiss and skips the window sizing below.
        if (isDismissPending) {
            isDismissPending = false
            dismiss()
            return
        }

        val dialog = dialog
        val window = dialog.window
        val size = Point()
        window!!.windowManager.defaultDisplay.getSize(size)
        // Width is getMSize() times the screen width, for example 1080 px × 0.9 = 972 px. Height wraps
        // the content.
        window.setLayout((size.x * getMSize()).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
    }

    /**
     * Synchronized on this instance, so two calls cannot both pass the isShowing check before
     * either sets it.
     */
    @Synchronized
    override fun show(manager: FragmentManager?, tag: String?) {
        try {
            if (isShowing && isSynchronizedDialog) {
                Log.w(BaseDialogFragment::class.java.name, "Have a dialog showing !!!")
                return
            }

            // Returns before isShowing is set, so a later call with a manager can still show.
            if (manager == null) return

            isShowing = true
            super.show(manager, tag)
            Log.i(BaseDialogFragment::class.java.name, "show")
        } catch (e: Exception) {
            e.printStackTrace()
            // Clears the flag so a failed show does not block later ones.
            isShowing = false
        }
    }

    /**
     * The dialog's view, for callers that run only between onViewCreated and onDestroyView.
     */
    fun requireView(): View = view
            ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")

    override fun dismiss() {
        // Dismissing before the dialog is attached is deferred until it resumes.
        if (!isAdded) {
            // Only a dialog already marked as showing gets a deferred dismiss; otherwise the call
            // is dropped.
            if (isShowing) isDismissPending = true
            return
        }
        Log.i(BaseDialogFragment::class.java.name, "dismiss")
        // Without a fragment manager the platform dismiss is skipped, yet isShowing still clears.
        if (fragmentManager != null) super.dismiss()
        isShowing = false
    }
}
