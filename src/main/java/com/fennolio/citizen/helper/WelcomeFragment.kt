/*
 * A BaseFragment subclass whose onInit override runs no code.
 */
package com.fennolio.citizen.helper

import com.fennolio.citizen.base.fragment.BaseFragment

class WelcomeFragment : BaseFragment() {
    override fun getMFragmentLayout(): Int = TODO("not implemented")

    override fun onInit() {
    }

}
