/*
 * Hosts three tabs (group, personal and around) as child fragments in a ViewPager and switches
 * between them from three header layouts. onInit builds the pager before it wires the header
 * clicks. Each header click sets all six tab labels and underlines so that only the tapped pair is
 * enabled. It then moves the pager to the matching page.
 */
package com.fennolio.citizen.fragment.communicate.communicate

import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.SuperFragment
import com.fennolio.citizen.base.viewpager.ViewPagerAdapter
import com.fennolio.citizen.fragment.communicate.around.AroundFragment
import com.fennolio.citizen.fragment.communicate.group.GroupFragment
import com.fennolio.citizen.fragment.communicate.personal.PersonalFragment
import kotlinx.android.synthetic.main.fragment_communicate.*

class CommunicateFragment : SuperFragment(), View.OnClickListener {

    // Holds the pager pages in the order they are added, so group, personal and around sit at
    // positions 0, 1 and 2, which the currentItem values in onClick depend on.
    private val mFragments: MutableList<SuperFragment> = mutableListOf()

    override fun onInit() {
        initViewPager()
        mConstraintLayoutGroup.setOnClickListener(this)
        mConstraintLayoutPersonal.setOnClickListener(this)
        mConstraintLayoutAround.setOnClickListener(this)
    }

    private fun initViewPager() {
        /** Init ViewPager **/
        mViewPager.offscreenPageLimit = 4
        mFragments.add(GroupFragment())
        mFragments.add(PersonalFragment())
        mFragments.add(AroundFragment())
        // childFragmentManager is used because the pages are nested in this fragment, so their
        // lifecycle follows this fragment rather than the activity.
        val adapter = ViewPagerAdapter(mFragments, childFragmentManager)
        mViewPager.adapter = adapter
    }

    override fun onClick(view: View?) {
        // A null view or any unlisted id matches no branch and leaves the tabs and the page
        // unchanged.
        when (view?.id) {
            R.id.mConstraintLayoutGroup -> {
                mTextViewGroup.isEnabled = true
                mViewGroupLine.isEnabled = true
                mTextViewPersonal.isEnabled = false
                mViewPersonalLine.isEnabled = false
                mTextViewAround.isEnabled = false
                mViewAroundLine.isEnabled = false
                mViewPager.currentItem = 0
            }
            R.id.mConstraintLayoutPersonal -> {
                mTextViewGroup.isEnabled = false
                mViewGroupLine.isEnabled = false
                mTextViewPersonal.isEnabled = true
                mViewPersonalLine.isEnabled = true
                mTextViewAround.isEnabled = false
                mViewAroundLine.isEnabled = false
                mViewPager.currentItem = 1
            }
            R.id.mConstraintLayoutAround -> {
                mTextViewGroup.isEnabled = false
                mViewGroupLine.isEnabled = false
                mTextViewPersonal.isEnabled = false
                mViewPersonalLine.isEnabled = false
                mTextViewAround.isEnabled = true
                mViewAroundLine.isEnabled = true
                mViewPager.currentItem = 2
            }
        }
    }

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_communicate
    }
}
