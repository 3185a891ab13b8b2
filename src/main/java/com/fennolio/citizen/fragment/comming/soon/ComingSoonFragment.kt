/*
 * Hands the fragment_coming_soon layout resource to SuperFragment and leaves onInit with no setup
 * of its own.
 */
package com.fennolio.citizen.fragment.comming.soon

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.SuperFragment

class ComingSoonFragment : SuperFragment() {

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_coming_soon
    }

    override fun onInit() {
    }
}
