/*
 * Serves a fixed list of fragments to a pager in list order, with no page titles.
 */
package com.fennolio.citizen.base.viewpager

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.fennolio.citizen.base.fragment.SuperFragment

class ViewPagerAdapter(
        private val mFragments: List<SuperFragment>,
        mManager: FragmentManager
) : FragmentPagerAdapter(mManager) {

    /**
     * The position indexes the list directly, so three fragments give positions 0 to 2.
     */
    override fun getItem(position: Int): Fragment = mFragments[position]

    override fun getCount(): Int = mFragments.size

}
