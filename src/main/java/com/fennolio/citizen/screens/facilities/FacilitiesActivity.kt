/*
 * Shows a two-tab facilities screen. onInit wires the back button to onBackPressed, sets the title
 * from a string resource and builds the pager. initViewPager puts the all-facilities and
 * registered fragments into a ViewPager behind a TabViewPagerAdapter, then links the TabLayout so
 * the tabs mirror the pages.
 */
package com.fennolio.citizen.screens.facilities

import android.support.design.widget.TabLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity
import com.fennolio.citizen.base.fragment.SuperFragment
import com.fennolio.citizen.base.viewpager.TabViewPagerAdapter
import android.support.v4.view.ViewPager

class FacilitiesActivity : BaseActivity(), View.OnClickListener {
    companion object {
        val TAG: String = FacilitiesActivity::class.java.simpleName!!
    }

    /**
     * Pager pages in tab order; the adapter pairs each fragment with the title at the same index,
     * so both lists must keep the same order.
     */
    private var mFragments: MutableList<SuperFragment> = mutableListOf()

    override fun onInitTitle(title: String) {
        val mTextViewTitle = findViewById<TextView>(R.id.mTextViewTitle)
        mTextViewTitle.text = title
    }

    override fun getMFrameLayout(): Int {
        return R.id.mFrameLayout
    }

    override fun getMActivityLayout(): Int {
        return R.layout.activity_facilities
    }

    override fun onInit() {
        val mImageViewBack = findViewById<ImageView>(R.id.mImageViewBack)
        mImageViewBack.setOnClickListener(this)
        val servicesTitle = getString(R.string.manage_facilities)
        onInitTitle(servicesTitle)
        initViewPager()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mImageViewBack -> {
                onBackPressed()
            }
        }
    }

    private fun initViewPager() {
        val mViewPager = findViewById<ViewPager>(R.id.mViewPager)
        // With only two pages, a limit of 2 keeps both fragments alive across tab switches instead
        // of recreating them.
        mViewPager.offscreenPageLimit = 2
        mFragments.add(FacilitiesFragment())
        mFragments.add(RegisteredFragment())
        val adapter = TabViewPagerAdapter(
            mFragments,
            mutableListOf(
                getString(R.string.all_facilities),
                getString(R.string.registered)
            ),
            supportFragmentManager,
        )
        findViewById<ViewPager>(R.id.mViewPager).adapter = adapter
        // TabLayout builds its tabs from the pager's current adapter, so this has to run after the
        // adapter is set.
        findViewById<TabLayout>(R.id.mTabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.mViewPager))
        if (intent.hasExtra("data")) {
            findViewById<ViewPager>(R.id.mViewPager).currentItem = 2
        }
    }
}
