package com.fennolio.citizen.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.screens.contact.ContactActivity
import com.fennolio.citizen.screens.facilities.FacilitiesActivity
import com.fennolio.citizen.screens.landlord.issuehistory.IssueHistoryActivity
import com.fennolio.citizen.screens.police.issue.IssueActivity
import com.fennolio.citizen.screens.promotion.PromotionActivity
import com.fennolio.citizen.screens.schedulemaintenance.ScheduleMaintenanceActivity
import com.fennolio.citizen.services.result.BuildingsResult
import com.fennolio.citizen.services.result.LandLordHousesResult
import kotlinx.android.synthetic.main.fragment_home.view.*

class HomeFragment : BaseFragment(), View.OnClickListener {
    private val mFragmentLayout = R.layout.fragment_home
    override fun getMFragmentLayout(): Int {
        return mFragmentLayout
    }

    override fun onInit() {
        // Each section registers both its container and its label, because either one may take the
        // tap; onClick maps both ids to the same action.
        view.mConstraintLayoutMaintenanceSchedule.setOnClickListener(this)
        view.mTextViewMaintenanceSchedule.setOnClickListener(this)

        view.mConstraintLayoutHistory.setOnClickListener(this)
        view.mTextViewHistory.setOnClickListener(this)

        view.mConstraintLayoutContact.setOnClickListener(this)
        view.mTextViewContact.setOnClickListener(this)

        view.mConstraintLayoutService.setOnClickListener(this)
        view.mTextViewService.setOnClickListener(this)

        view.mConstraintLayoutFacility.setOnClickListener(this)
        view.mTextViewFacility.setOnClickListener(this)

        view.mConstraintLayoutLandlordPolice.setOnClickListener(this)
        view.mTextViewLandlordPolice.setOnClickListener(this)

        view.mConstraintLayoutLandLordHistory.setOnClickListener(this)
        view.mTextViewLandLordHistory.setOnClickListener(this)

        // The place check runs before the landlord check, as MainActivity applies them.
        // showOrHidePlace also hides mCardViewLandlordPolice, so the landlord check decides it.
        if (haveBuilding()){
            showOrHidePlace(true)
        }else{
            showOrHidePlace(false)
        }

        if (haveLandLord()){
            showOrHideLandLord(true)
        }else{
            showOrHideLandLord(false)
        }

        if ("1.8.1" != "1.7.2"){
            // While the stored landlord-police flag is true, the new-badge card is hidden on every
            // init.
            if (PreferenceHelper.getLandlordPoliceNew(context)) {
                view.mCardViewLandlordPoliceNew.visibility = View.GONE
            }
        }
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.mTextViewMaintenanceSchedule, R.id.mConstraintLayoutMaintenanceSchedule ->{
                // Every screen is started with request code 100, so a returned result cannot tell
                // which screen it came from.
                startActivityForResult(Intent(context, ScheduleMaintenanceActivity::class.java), 100)
            }
            R.id.mTextViewHistory, R.id.mConstraintLayoutHistory ->{
                val intent = Intent(context, com.fennolio.citizen.screens.issuehistory.IssueHistoryActivity::class.java)
                // mBuildingsResult may still be null here, in which case the extra is null.
                intent.putExtra("data", mBuildingsResult)
                startActivityForResult(intent, 100)
            }
            R.id.mTextViewContact, R.id.mConstraintLayoutContact ->{
                startActivityForResult(Intent(context, ContactActivity::class.java), 100)
            }
            R.id.mTextViewService, R.id.mConstraintLayoutService ->{
                startActivityForResult(Intent(context, PromotionActivity::class.java), 100)
            }
            R.id.mTextViewFacility, R.id.mConstraintLayoutFacility ->{
                startActivityForResult(Intent(context, FacilitiesActivity::class.java), 100)
            }
            R.id.mTextViewLandlordPolice, R.id.mConstraintLayoutLandlordPolice ->{
                if ("1.8.1" == "1.7.2"){
                    if (!PreferenceHelper.getLandlordPoliceNew(context)){
                        PreferenceHelper.saveLandlordPoliceNew(context, true)
                        this.view.mCardViewLandlordPoliceNew.visibility = View.GONE
                    }
                }

                val intent = Intent(context, IssueActivity::class.java)
                // mLandLordHousesResult may be null here, in which case the extra is null.
                intent.putExtra("data", mLandLordHousesResult)
                startActivityForResult(intent, 100)
            }
            R.id.mTextViewLandLordHistory, R.id.mConstraintLayoutLandLordHistory -> {
                val intent = Intent(context, IssueHistoryActivity::class.java)
                intent.putExtra("data", mLandLordHousesResult)
                startActivityForResult(intent, 100)
            }
        }
    }


    // Must be set before onInit runs. haveBuilding and haveLandLord read these there, and null or
    // empty results hide the matching sections.
    var mBuildingsResult : BuildingsResult? = null
    var mLandLordHousesResult : LandLordHousesResult? = null

    // Showing also hides mConstraintLayoutEmpty, but hiding never shows it again, so the empty
    // view keeps its previous state. Before the pager has made this page's view nothing changes
    // here; onInit then applies the results.
    fun showOrHidePlace(isShow : Boolean){
        if(isShow){
            view?.mTextViewPlace?.visibility = View.VISIBLE
            view?.mCardViewMaintenanceSchedule?.visibility = View.VISIBLE
            view?.mCardViewHistory?.visibility = View.VISIBLE
            view?.mCardViewContact?.visibility = View.VISIBLE
            view?.mCardViewService?.visibility = View.VISIBLE
            view?.mCardViewFacility?.visibility = View.VISIBLE
            view?.mConstraintLayoutEmpty?.visibility = View.GONE
            view?.mCardViewLandlordPolice?.visibility = View.GONE
        }else if(!isShow) {
            view?.mTextViewPlace?.visibility = View.GONE
            view?.mCardViewMaintenanceSchedule?.visibility = View.GONE
            view?.mCardViewHistory?.visibility = View.GONE
            view?.mCardViewContact?.visibility = View.GONE
            view?.mCardViewService?.visibility = View.GONE
            view?.mCardViewFacility?.visibility = View.GONE
            view?.mCardViewLandlordPolice?.visibility = View.GONE
        }
    }

    // Same empty-view rule as showOrHidePlace: showing hides mConstraintLayoutEmpty, and hiding
    // leaves it untouched.
    fun showOrHideLandLord(isShow: Boolean){
        if(isShow){
            view?.mTextViewLandLordPlace?.visibility = View.VISIBLE
            view?.mCardViewLandLordHistory?.visibility = View.VISIBLE
            view?.mConstraintLayoutEmpty?.visibility = View.GONE
            view?.mCardViewLandlordPolice?.visibility = View.VISIBLE
        }else if(!isShow) {
            view?.mTextViewLandLordPlace?.visibility = View.GONE
            view?.mCardViewLandLordHistory?.visibility = View.GONE
            view?.mCardViewLandlordPolice?.visibility = View.GONE
        }
    }

    // True only when mBuildingsResult is set and its results list has at least one entry; a null
    // or empty list gives false.
    private fun haveBuilding() : Boolean{
        mBuildingsResult?.let {
            if(!it.results.isNullOrEmpty()){
                return true
            }
        }
        return false
    }

    // True only when mLandLordHousesResult is set and its results list is non-empty.
    private fun haveLandLord() : Boolean{
        mLandLordHousesResult?.let {
            if(!it.results.isNullOrEmpty()){
                return true
            }
        }
        return false
    }

    companion object {
        /**
         * Stores args as the fragment arguments, so the framework keeps them when it recreates the
         * fragment.
         */
        fun newInstance(args: Bundle) : HomeFragment{
            val fragment = HomeFragment()
            fragment.arguments = args
            return fragment
        }

    }

}
