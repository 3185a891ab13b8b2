/*
 * Swaps fragments inside one container view, whose id subclasses supply through getMFrameLayout(),
 * and reports which fragment fills it. startFragment does nothing if the shown fragment already
 * has the tag. Otherwise it tries to return to that tag on the back stack, and only then commits a
 * replace, with optional slide animations. Any error during the switch is printed and swallowed.
 */
package com.fennolio.citizen.base.activity

import android.support.v4.app.FragmentTransaction
import android.text.TextUtils
import android.util.Log
import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.base.fragment.SuperFragment

abstract class BaseActivity : SuperActivity() {
    protected abstract fun getMFrameLayout(): Int

    fun startFragment(fragment: SuperFragment, parTag: String?, backStack: Boolean, isAnimation: Boolean, orientation: Boolean) {
        var tag = parTag
        try {
            // A null or empty tag falls back to the fragment's class simple name, so two instances
            // of one class share a tag.
            if (TextUtils.isEmpty(tag)) tag = fragment::class.java.simpleName
            val same = (supportFragmentManager.findFragmentById(getMFrameLayout()) != null
                    && supportFragmentManager.findFragmentById(getMFrameLayout())!!.tag == tag)
            if (same) {
                Log.i(TAG, "same fragment $fragment")
                return
            }
            // Flag 0 pops the entries above the one named tag but keeps that one, so an earlier
            // instance is reused instead of stacking a new one.
            if (supportFragmentManager.popBackStackImmediate(tag, 0) && supportFragmentManager.findFragmentByTag(tag) != null) {
                Log.i(TAG, "$tag popped")
                return
            }
            val ft = supportFragmentManager.beginTransaction()
            if (isAnimation) setAnimationTransactionFragment(ft, orientation)
            ft.replace(getMFrameLayout(), fragment, tag)
            if (backStack) ft.addToBackStack(tag)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setAnimationTransactionFragment(ft: FragmentTransaction, orientation: Boolean) {
        if (orientation) {
            ft.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_left_exit, R.anim.slide_left_enter, R.anim.slide_right_exit)
        } else {
            // Mirrors the other branch, swapping the left and right slides for both the forward
            // and the pop animations.
            ft.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_right_exit, R.anim.slide_right_enter, R.anim.slide_left_exit)
        }
    }

    fun findCurrentFragment(): BaseFragment? {
        var it: BaseFragment? = null
        try {
            // The cast throws when the container is empty or holds a fragment that is not a
            // BaseFragment, so both cases return null.
            it = supportFragmentManager.findFragmentById(getMFrameLayout()) as BaseFragment
        } catch (ignored: Exception) {
        }

        return it
    }

    companion object {
        private val TAG = BaseActivity::class.java.simpleName
    }
}
