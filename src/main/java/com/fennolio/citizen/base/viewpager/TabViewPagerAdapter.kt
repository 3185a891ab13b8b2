/*
 * Pages a fixed list of fragments in order and labels each tab from a parallel list of titles.
 */
package com.fennolio.citizen.base.viewpager

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.fennolio.citizen.base.fragment.SuperFragment

class TabViewPagerAdapter(
        private val mFragments: List<SuperFragment>,
        private val mTitles: List<String>,
        mManager: FragmentManager
) : FragmentPagerAdapter(mManager) {

    override fun getItem(position: Int): Fragment = mFragments[position]

    override fun getCount(): Int = mFragments.size

    /**
     * mTitles needs at least as many entries as mFragments, or a later position throws an index
     * error here.
     */
    override fun getPageTitle(position: Int): CharSequence = mTitles[position]
}
