/*
 * Shows the loading layout as a frameless dialog with a fixed size value.
 * DialogManager.showLoading creates it as non-cancelable, and hideLoading dismisses it.
 */
package com.fennolio.citizen.dialog.loading

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fennolio.citizen.R
import com.fennolio.citizen.base.dialog.BaseDialogFragment

class LoadingDialog : BaseDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState).let {
            return@let inflater?.inflate(R.layout.dialog_loading, container, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs in onCreate, before the dialog is built, so the frameless style and the
        // Loading theme take effect.
        setStyle(STYLE_NO_FRAME, R.style.Loading)
    }

    override fun getMSize(): Float {
        // A fixed value, so callers cannot resize the loading dialog.
        return 0.5f
    }
}
