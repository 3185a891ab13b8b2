/*
 * Shows a screen with a share-location button. onInit sets the header title from a string resource
 * and registers the button, and a click opens ShareActivity for a result with request code 100.
 * The request is started on the hosting activity, so the result goes to that activity's
 * onActivityResult, not to this fragment.
 */
package com.fennolio.citizen.screens.personal.wave

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.screens.personal.share.ShareActivity

/**
 * Wave fragment
 * Hien thi man hinh voi nut chia se vi tri.
 */
@Suppress("SameParameterValue")
class WaveFragment : BaseFragment(), View.OnClickListener {
    companion object {
        var TAG: String = WaveFragment::class.java.simpleName
        fun newInstance(bundle: Bundle): WaveFragment {
            val waveFragment = WaveFragment()
            waveFragment.arguments = bundle
            return waveFragment
        }
    }

    override fun onInit() {
        /*Init title header bar*/
        val title = getString(R.string.book_remind)
        onInitTitle(title = title)
        /*Init button share location*/
        val mButtonShareLocation = view.findViewById<Button>(R.id.mButtonShareLocation)
        mButtonShareLocation.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        /*Intent share activity*/
        @Suppress("NAME_SHADOWING") val intent = Intent(context, ShareActivity::class.java)
        activity.startActivityForResult(intent, 100)
    }

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_communicate_wave
    }
}
