/*
 * Shows one facility as a list: it reads the facility parcelable from the "data" argument, adds a
 * header item for it, and adds one item for each image after the first. The header and this
 * fragment share mHeaderCallback. A click in the header posts true or false to it, and the
 * observer registered in initObserve either finishes the host activity or opens the registration
 * screen with the same facility.
 */
package com.fennolio.citizen.screens.facilitydetail

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.screens.registerfacility.RegisterFacilityActivity
import com.fennolio.citizen.services.result.FacilitiesResult
import kotlinx.android.synthetic.main.fragment_facility_detail.*

class FacilityDetailFragment : BaseFragment() {

    companion object {
        val TAG: String = FacilityDetailFragment::class.java.simpleName!!

        /**
         * args becomes the fragment's arguments as it is, so it must hold the "data" parcelable
         * that onInit reads.
         */
        fun newInstance(args: Bundle): FacilityDetailFragment {
            val fragment = FacilityDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var mAdapter: BaseAdapter<Any>? = null
    private var mFacility: FacilitiesResult.Facility? = null
    // Only the header writes this, and it does so on a click. It holds no value until the first
    // click, so the observer does not fire before then.
    private val mHeaderCallback = MutableLiveData<Boolean>()

    override fun getMFragmentLayout(): Int = R.layout.fragment_facility_detail

    override fun onInit() {
        // This is null when the bundle has no "data" entry. The header is still added and falls
        // back to its default image and texts.
        mFacility = arguments.getParcelable("data")
        mAdapter = BaseAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter
        mAdapter?.addHeader(FacilityDetailHeader(context, mFacility, mHeaderCallback))
        // With three images, indices 1 and 2 become items. With a single image, no items are added
        // because the header already shows it.
        if (mFacility != null && mFacility?.images != null && mFacility?.images?.size!! >= 2) {
            // The first image is shown in the header, so the list starts at the second one
            mFacility?.images?.withIndex()!!.forEach { (index, value) ->
                if (index != 0) {
                    mAdapter?.addItem(FacilityDetailItem(context, value))
                }
            }
        }
        initObserve()
    }

    private fun initObserve() {
        // true: close the screen, false: open the registration screen
        mHeaderCallback.observe(this, Observer {
            if (it!!) {
                activity.finish()
            } else {
                val intent = Intent(context, RegisterFacilityActivity::class.java)
                intent.putExtra("data", mFacility)
                // The activity launches the screen with request code 100, so the result is
                // delivered to the activity rather than to this fragment.
                activity.startActivityForResult(intent, 100)
            }
        })
    }
}
