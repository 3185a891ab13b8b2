/*
 * Returns the welcome screen layout resource to BaseFragment and leaves initialisation empty.
 */
package com.fennolio.citizen.fragment.welcome

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment

class WelcomeFragment : BaseFragment() {
    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_welcome
    }

    override fun onInit() {

    }
}
