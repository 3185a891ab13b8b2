/*
 * Lets the user choose between reporting an issue for a building or for a landlord apartment.
 * onInit reads both parcelable records from the arguments, sets the header title and wires three
 * views per choice to one click handler. Each choice opens a different IssueActivity with its
 * record under the "data" key, started for a result with request code 100.
 */
package com.fennolio.citizen.screens.selectissue

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.CardView
import android.view.View
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.screens.issue.IssueActivity
import com.fennolio.citizen.services.result.BuildingsResult
import com.fennolio.citizen.services.result.LandLordHousesResult
import android.content.Intent

class SelectIssueFragment : BaseFragment(), View.OnClickListener {
    companion object {
        var TAG = SelectIssueFragment::class.java.simpleName
        fun newInstance(args: Bundle): SelectIssueFragment {
            val selectIssueFragment = SelectIssueFragment()
            selectIssueFragment.arguments = args
            return selectIssueFragment
        }
    }

    private var mBuildingsResult: BuildingsResult? = null
    private var mLandLordHousesResult: LandLordHousesResult? = null
    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_select_issue
    }

    override fun onInit() {
        // Both keys are read no matter which choice follows; a missing key leaves its field null,
        // and that null is what the later intent carries.
        mLandLordHousesResult = arguments!!.getParcelable("landlord")
        mBuildingsResult = arguments!!.getParcelable("building")
        onInitTitle(getString(R.string.send_issue))
        // The view is asserted non-null, so onInit must run after the fragment's view exists; the
        // safe calls tolerate a layout that lacks any of these ids.
        view!!.findViewById<CardView>(R.id.mCardViewBuilding)?.setOnClickListener(this)
        view!!.findViewById<ConstraintLayout>(R.id.mConstraintLayoutBuilding)?.setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mTextViewBuilding)?.setOnClickListener(this)
        view!!.findViewById<CardView>(R.id.mCardViewApartment)?.setOnClickListener(this)
        view!!.findViewById<ConstraintLayout>(R.id.mConstraintLayoutApartment)?.setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mTextViewApartment)?.setOnClickListener(this)
    }

    private fun startIssueScreen() {
        val intent = Intent(context, IssueActivity::class.java)
        intent.putExtra("data", mBuildingsResult)
        startActivityForResult(
            intent,
            100
        )
    }

    private fun startLandLordIssueScreen() {
        val intent =
            Intent(context, com.fennolio.citizen.screens.landlord.issue.IssueActivity::class.java)
        intent.putExtra("data", mLandLordHousesResult)
        startActivityForResult(
            intent,
            100
        )
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Card, container and label all map to one action, so a tap on any layer of the row
            // starts the same screen.
            R.id.mCardViewBuilding, R.id.mConstraintLayoutBuilding, R.id.mTextViewBuilding -> startIssueScreen()
            R.id.mCardViewApartment, R.id.mConstraintLayoutApartment, R.id.mTextViewApartment -> startLandLordIssueScreen()
        }
    }
}
