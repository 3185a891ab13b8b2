/*
 * Lets fragments reach their host activity. startFragment and onInitTitle forward only when the
 * host has the needed type, and backFragment pops several back-stack entries at once.
 */
package com.fennolio.citizen.base.fragment

import android.support.v4.app.FragmentManager
import com.fennolio.citizen.base.activity.BaseActivity
import com.fennolio.citizen.base.activity.SuperActivity

abstract class BaseFragment : SuperFragment() {

    protected fun startFragment(fragment: BaseFragment, parTag: String?, backStack: Boolean, isAnimation: Boolean, orientation: Boolean) {
        // A detached fragment has no host, so the request is dropped.
        if (!isAdded) return

        if (activity is BaseActivity) {
            val activity = activity as BaseActivity
            activity.startFragment(fragment, parTag, backStack, isAnimation, orientation)
        }
    }

    protected open fun onInitTitle(title: String) {
        if (activity !is SuperActivity) return
        val activity = activity as SuperActivity
        activity.onInitTitle(title)
    }

    // Pops the back stack through the entry `count` places from the top, inclusive
    fun backFragment(count: Int) {
        val manager = fragmentManager
        // For 5 entries and count 2 this picks index 3, and the inclusive pop removes indexes 3
        // and 4. count must lie between 1 and the entry count.
        val first = manager!!.getBackStackEntryAt(manager.backStackEntryCount - count)
        manager.popBackStack(first.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    open fun onBackPressed() {
        // Requires the fragment to be attached, since activity is force-unwrapped.
        activity!!.onBackPressed()
    }
}
