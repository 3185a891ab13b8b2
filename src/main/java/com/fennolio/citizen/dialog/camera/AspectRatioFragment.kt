/*
 * Builds a single-choice dialog from the ratios that newInstance stores in the fragment's
 * arguments, and passes the picked ratio to the host through Listener. The host is held only
 * between attach and detach.
 */
package com.fennolio.citizen.dialog.camera

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import com.google.android.cameraview.AspectRatio

/**
 * Lets the user pick one of the camera's aspect ratios. The ratios are listed smallest first with
 * the current one checked; picking one tells the host activity, which must implement Listener,
 * and closes the dialog.
 */
class AspectRatioFragment : DialogFragment() {

    interface Listener {
        fun onAspectRatioSelected(ratio: AspectRatio)
    }

    private var mListener: Listener? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A host that does not implement Listener leaves this null, so picking a ratio only closes
        // the dialog.
        mListener = context as? Listener
    }

    override fun onDetach() {
        mListener = null
        super.onDetach()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without arguments the list is empty. Its order is the sorted order newInstance stored,
        // so which indexes the same ratio.
        val ratios = arguments?.getParcelableArray(ARG_ASPECT_RATIOS)
            ?.map { it as AspectRatio }
            ?: emptyList()
        val current = arguments?.getParcelable<AspectRatio>(ARG_CURRENT_ASPECT_RATIO)

        // A null or unlisted current ratio gives index -1, so no row starts checked.
        return AlertDialog.Builder(activity)
            .setSingleChoiceItems(ratios.map { it.toString() }.toTypedArray(), ratios.indexOf(current)) { dialog, which ->
                mListener?.onAspectRatioSelected(ratios[which])
                dialog.dismiss()
            }
            .create()
    }

    companion object {
        private const val ARG_ASPECT_RATIOS = "aspect_ratios"
        private const val ARG_CURRENT_ASPECT_RATIO = "current_aspect_ratio"

        fun newInstance(ratios: Set<AspectRatio>, currentRatio: AspectRatio?): AspectRatioFragment {
            val fragment = AspectRatioFragment()
            val args = Bundle()
            // Sorted here so the dialog lists the ratios smallest first.
            args.putParcelableArray(ARG_ASPECT_RATIOS, ratios.sorted().toTypedArray())
            args.putParcelable(ARG_CURRENT_ASPECT_RATIO, currentRatio)
            fragment.arguments = args
            return fragment
        }
    }
}
