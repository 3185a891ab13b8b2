/*
 * Runs a company introduction pager. The companies parceled under "company_introduce" each become
 * one page fragment in a ViewPager and one indicator cell in a single-row grid RecyclerView. One
 * shared Selected instance marks the highlighted cell. A page change clears its flag, swaps in the
 * Selected of the new position and rebinds both rows. Continue moves the pager forward, and on the
 * last page Begin takes its place; Begin opens MainActivity and finishes the host activity.
 */
package com.fennolio.citizen.screens.companyintroduce

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.base.fragment.SuperFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.base.viewpager.ViewPagerAdapter
import com.fennolio.citizen.screens.main.MainActivity
import com.fennolio.citizen.services.result.CompanyIntroduceResult
import com.fennolio.citizen.services.support.Selected
import kotlinx.android.synthetic.main.fragment_company_introduction.*

class CompanyIntroduceFragment : BaseFragment(), View.OnClickListener, ViewPager.OnPageChangeListener {
    private val mFragments = mutableListOf<SuperFragment>()
    private var mCompanyIntroduceResult: CompanyIntroduceResult? = null
    private lateinit var mAdapter: BaseAdapter<Any>
    private lateinit var mViewPagerAdapter: ViewPagerAdapter
    // This is the same object as the highlighted indicator item's data, so flipping its flag and
    // calling notifyItemChanged redraws that cell.
    private var mSelected: Selected? = null

    companion object {
        fun newInstance(args: Bundle) = CompanyIntroduceFragment().apply { arguments = args }
    }

    override fun getMFragmentLayout(): Int = R.layout.fragment_company_introduction

    override fun onInit() {
        mCompanyIntroduceResult = arguments.getParcelable("company_introduce")

        // This throws if the parcel or its results are missing. The span count equals the result
        // count, so all indicators sit in one row; for example, 4 companies give 4 columns.
        val size = mCompanyIntroduceResult?.results?.size!!
        mAdapter = BaseAdapter()
        mRecyclerView.layoutManager = GridLayoutManager(context, size)
        mRecyclerView.adapter = mAdapter
        mViewPagerAdapter = ViewPagerAdapter(mFragments, childFragmentManager)
        mViewPagerIntroduction.adapter = mViewPagerAdapter
        // Every page is kept alive, so swiping back never rebuilds a page fragment.
        mViewPagerIntroduction.offscreenPageLimit = size

        var i = 0
        // Index i pairs each indicator with its page. Only index 0 starts selected, and that
        // instance is stored in mSelected.
        mCompanyIntroduceResult!!.results.forEach { company ->
            if (i == 0) {
                mSelected = Selected(i, true)
                mAdapter.addItem(CompanyIntroduceItem(context, mSelected))
            } else
                mAdapter.addItem(CompanyIntroduceItem(context, Selected(i, false)))
            val bundle = Bundle()
            bundle.putParcelable("data", company)
            mFragments.add(CompanyIntroduceItemFragment.newInstance(bundle))
            i++
        }

        mViewPagerAdapter.notifyDataSetChanged()
        mAdapter.notifyDataSetChanged()

        // With one company there is no next page, so Begin shows at once.
        if (size == 1) {
            mButtonBegin.visibility = View.VISIBLE
            mButtonContinue.visibility = View.INVISIBLE
        }

        mButtonBegin.setOnClickListener(this)
        mButtonContinue.setOnClickListener(this)
        mViewPagerIntroduction.addOnPageChangeListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mButtonBegin -> {
                startActivity(Intent(context, MainActivity::class.java))
                activity.finish()
            }
            R.id.mButtonContinue -> {
                // currentItem is read right after the jump to tell whether the last page was
                // reached.
                mViewPagerIntroduction.setCurrentItem(mViewPagerIntroduction.currentItem + 1, true)
                if (mViewPagerIntroduction.currentItem == mFragments.size - 1) {
                    mButtonBegin.visibility = View.VISIBLE
                    mButtonContinue.visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        mSelected?.selected = false
        // The previous cell's position comes from its data cast to Int, and that cell is rebound
        // as unselected.
        mAdapter.notifyItemChanged(mSelected?.data as Int)
        mSelected = (mAdapter.getItemAt(position) as CompanyIntroduceItem).mData as Selected?
        mSelected?.selected = true
        mAdapter.notifyItemChanged(position)
        // Swiping also toggles the buttons. With 3 pages, position 2 shows Begin, and going back
        // to position 1 brings Continue back.
        if (mViewPagerIntroduction.currentItem == mFragments.size - 1) {
            mButtonBegin.visibility = View.VISIBLE
            mButtonContinue.visibility = View.INVISIBLE
        } else {
            mButtonBegin.visibility = View.INVISIBLE
            mButtonContinue.visibility = View.VISIBLE
        }
    }
}
