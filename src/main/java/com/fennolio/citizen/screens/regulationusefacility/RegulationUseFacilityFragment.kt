/*
 * Shows one facility's usage regulation text. The Facility parcelable stored under "data" in the
 * fragment arguments is read in onInit. Its regulation field is then written into the content text
 * view, after the header title has been set.
 */
package com.fennolio.citizen.screens.regulationusefacility

import android.os.Bundle
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.services.result.FacilitiesResult

class RegulationUseFacilityFragment: BaseFragment() {

    companion object{
        val TAG: String = RegulationUseFacilityFragment::class.java.simpleName!!
        /**
         * The Bundle is attached unchanged as arguments, so callers must store the Facility under
         * the key "data".
         */
        fun newInstance(args: Bundle): RegulationUseFacilityFragment{
            return RegulationUseFacilityFragment().apply {
                arguments = args
            }
        }
    }

    private var mFacility: FacilitiesResult.Facility? = null

    override fun onInit() {
        onInitTitle(getString(R.string.regulation_use_facility))
        // A missing "data" entry leaves mFacility null, and null is then passed on to
        // DataHelper.initText.
        mFacility = arguments!!.getParcelable<FacilitiesResult.Facility>("data")
        view!!.findViewById<TextView>(R.id.mTextViewContent).text = DataHelper.initText(mFacility?.regulation)
    }

    override fun getMFragmentLayout(): Int = R.layout.fragment_regulation_use_facility

}
