/*
 * Builds the promotion detail list. onInit reads the Service parcelable stored under "data" in the
 * arguments and sets the title from it. It then fills a vertical RecyclerView with one
 * PromotionHeader, followed by one PromotionItem for each image after the first. The header
 * already shows the first image, so skipping index 0 keeps that image from appearing twice.
 */
package com.fennolio.citizen.screens.promotiondetail

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.services.result.ServicesResult
import kotlinx.android.synthetic.main.fragment_promotion_detail.view.*

class PromotionDetailFragment: BaseFragment() {
    companion object {
        val TAG = PromotionDetailFragment::class.java.simpleName!!

        /**
         * The bundle must hold the Service under the key "data", since onInit reads it from there.
         */
        fun newInstance(args: Bundle): PromotionDetailFragment {
            val fragment = PromotionDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var mService: ServicesResult.Service? = null
    private var mAdapter: BaseAdapter<Any>? = null

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_promotion_detail
    }

    override fun onInit() {
        mService = arguments?.getParcelable("data") as ServicesResult.Service?

        onInitTitle(DataHelper.initText(mService?.title))

        mAdapter = BaseAdapter()
        val layoutManager = LinearLayoutManager(context)
        // view is asserted non-null, so onInit must run only after the fragment's view exists.
        view!!.mRecyclerView.layoutManager = layoutManager
        view!!.mRecyclerView.adapter = mAdapter

        //header
        mAdapter?.addHeader(PromotionHeader(this, mService))

        // A null service or a null image list adds no items. For example, three images yield two
        // items, for indexes 1 and 2.
        mService?.images?.forEachIndexed({index, product ->
            //no need first index
            if (index != 0) {
                mAdapter?.addItem(PromotionItem(requireContext(), product))
            }
        })
    }
}
