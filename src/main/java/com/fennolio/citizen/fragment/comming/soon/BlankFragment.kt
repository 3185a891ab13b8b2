/*
 * Hands the fragment_blank layout resource to SuperFragment and overrides onInit with no setup.
 */
package com.fennolio.citizen.fragment.comming.soon

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.SuperFragment

class BlankFragment : SuperFragment() {

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_blank
    }

    override fun onInit() {

    }
}
