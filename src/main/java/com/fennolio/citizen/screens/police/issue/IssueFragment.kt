/*
 * Drives a form for reporting an incident to the police about one of the user's houses: the user
 * picks a house and an incident type from drop-down popups, writes a description, and can attach
 * photos taken in a separate camera screen. Sending first confirms with a dialog, then either
 * posts the report straight away (no photos) or uploads all photos and posts the report with the
 * returned image ids once the upload finishes. The house, type, current photo and flag fields are
 * shared state that the popup callbacks, the photo callbacks and the presenter callbacks all read
 * and change. A one-shot last known device location from Google Play services is attached to the
 * report when available. After a successful report, the form resets to its first house and first
 * type.
 */
package com.fennolio.citizen.screens.police.issue

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.Toast

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.custom.AmiFilter
import com.fennolio.citizen.custom.DividerItemDecorationMargin
import com.fennolio.citizen.dialog.message.MessageDialog
import com.fennolio.citizen.helper.Constants
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DimensionHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.LandLordRenterInterface
import com.fennolio.citizen.middle.inter.PoliceIssueInterface
import com.fennolio.citizen.middle.inter.UploadMultiplePhotoInterface
import com.fennolio.citizen.middle.presenter.LandLordRenterPresenter
import com.fennolio.citizen.middle.presenter.LandLordRoomsPresenter
import com.fennolio.citizen.middle.presenter.PoliceIssuePresenter
import com.fennolio.citizen.middle.presenter.UploadMultiplePhotoPresenter
import com.fennolio.citizen.screens.camera.CameraActivity
import com.fennolio.citizen.services.request.PoliceIssueRequest
import com.fennolio.citizen.services.result.LandLordHousesResult
import com.fennolio.citizen.services.result.LandLordRenterResult
import com.fennolio.citizen.services.result.PhotoUploadResult
import com.fennolio.citizen.services.support.Category
import com.fennolio.citizen.services.support.Photo
import com.fennolio.citizen.services.support.Selected
import com.bumptech.glide.Glide
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes

import java.io.File

import kotlinx.android.synthetic.main.fragment_police_issue.view.*

import okhttp3.MultipartBody

/**
 * Acts as the view for three presenters (photo upload, police issue, renter lookup) and as the
 * listener for its own clicks, text changes, layout changes, photo item taps and the location
 * client, so most behaviour arrives through these overridden callbacks.
 */
class IssueFragment : BaseFragment(),
        View.OnClickListener,
        IssuePhotoItem.Callback,
        UploadMultiplePhotoInterface.RequiredViewOps,
        MessageDialog.Callback,
        ViewTreeObserver.OnGlobalLayoutListener,
        PoliceIssueInterface.RequiredViewOps,
        LandLordRenterInterface.RequiredViewOps,
        TextWatcher,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{

    // Declare
    private lateinit var mAdapter: BaseAdapter<Any>
    /**
     * Uploads all chosen photos in one call; its finish callback is what triggers the actual issue
     * request when photos are attached.
     */
    private var mUploadMultiplePhotoPresenter: UploadMultiplePhotoPresenter? = null
    /**
     * Chosen photos in display order, each wrapped in a Selected whose flag marks the one shown
     * large; rebuilt whole from the camera result and emptied by refreshScreen.
     */
    private val mData = mutableListOf<com.fennolio.citizen.services.support.Selected>()

    private var mPoliceIssuePresenter: PoliceIssuePresenter? = null
    /**
     * Photo currently shown in the large background image; it is the single entry of mData with
     * its selected flag set.
     */
    private var mCurrent: com.fennolio.citizen.services.support.Selected? = null
    /**
     * Fixed list of nine incident categories with ids "1" to "9"; the id is converted to an Int
     * when the request is built.
     */
    private val mIssueTypes = mutableListOf<com.fennolio.citizen.services.support.Selected>()
    private lateinit var mAdapterIssueType: BaseAdapter<Any>
    private var mPopupWindowType: PopupWindow? = null
    private var mIssueTypeSelected: com.fennolio.citizen.services.support.Selected? = null
    /**
     * Stops a second showAsDropDown while the type popup is open; set when shown and cleared by
     * the popup's dismiss listener.
     */
    private var mIsShowPopupType: Boolean = false

    private lateinit var mAdapterHouses: BaseAdapter<Any>
    private var mPopupWindowHouses: PopupWindow? = null
    private var mHousesSelected: com.fennolio.citizen.services.support.Selected? = null
    private var mIsShowPopupHouses: Boolean = false

    private lateinit var mAdapterRooms: BaseAdapter<Any>
    private var mPopupWindowRooms: PopupWindow? = null
    private var mRoomsSelected: com.fennolio.citizen.services.support.Selected? = null
    private var mLandLordRoomsPresenter: LandLordRoomsPresenter? = null
    private var mLandLordHousesResult: LandLordHousesResult? = null
    /**
     * True only while an issue is sent without photos, so the issue request shows its own loading
     * dialog; with photos the upload has already shown one.
     */
    private var mIsOnlyIssue: Boolean = false
    private var mLandLordRenterPresenter: LandLordRenterPresenter? = null

    /**
     * Last renter lookup for the chosen house; set on success and cleared to null on any error.
     */
    private var mLandLordRenterResult: LandLordRenterResult? = null

    /**
     * Stays null until getLocation succeeds; sendIssue then sends null latitude and longitude.
     */
    private var mLastLocation: Location? = null
    private var mGoogleApiClient: GoogleApiClient? = null

    companion object {
        val TAG: String = IssueFragment::class.java.simpleName!!

        /**
         * Request codes for the Play services error dialog and the location-settings resolution
         * dialog; neither result is handled in onActivityResult here.
         */
        private var PLAY_SERVICES_REQUEST = 1000
        private var REQUEST_CHECK_SETTINGS = 2000
        private const val REQUEST_PERMISSION_CODE = 10

        /**
         * The Bundle must carry a LandLordHousesResult under "data", since onInit and the houses
         * popup read its results list.
         */
        fun newInstance(args: Bundle): IssueFragment {
            val fragment = IssueFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getMFragmentLayout(): Int = R.layout.fragment_police_issue

    /**
     * Runs once the location client connects, so a last location can be read as soon as the client
     * is usable.
     */
    override fun onConnected(bundle: Bundle?) {
        getLocation()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mButtonSendIssue -> {
                val title = getString(R.string.police_description)
                // The anonymous callback handles this dialog only, so OK here sends the issue
                // instead of reaching the fragment's own onTapOk, which goes back.
                showMessageCancelableDialog(title, 0.75f, IssueFragment::class.java.simpleName, object : MessageDialog.Callback{
                    override fun onTapOk() {
                        handleSendIssue()
                    }

                    override fun onTapCancel() {
                    }
                })
            }
            R.id.mTextViewAddPhoto -> {
                // Passes the photos already chosen to the camera screen so it can start from the
                // current selection; its result replaces the whole list in onActivityResult.
                val photos = mutableListOf<Photo>()
                mData.forEach {
                    photos.add(it.data as Photo)
                }
                val intent = Intent(context, CameraActivity::class.java)
                intent.putParcelableArrayListExtra("photo_selected", photos as java.util.ArrayList<out Parcelable>)
                startActivityForResult(intent, Constants.Activity.REQUEST_CODE_FOR_RESULT)
            }
        }
    }

    /**
     * Sets up presenters and popups before the listeners that open them are attached, fills the
     * labels and the default address, then starts location setup. The houses popup is built from
     * the arguments, so they must be read before initPopupWindowHouses.
     */
    override fun onInit() {
        val title = context.getString(R.string.report_ca)
        onInitTitle(title)

        mAdapter = BaseAdapter()
        // Photo thumbnails are laid out five per row.
        view.mRecyclerView.layoutManager = GridLayoutManager(context, 5)
        view.mRecyclerView.adapter = mAdapter

        mPoliceIssuePresenter = PoliceIssuePresenter(this)
        mUploadMultiplePhotoPresenter = UploadMultiplePhotoPresenter(this)
        mLandLordRenterPresenter = LandLordRenterPresenter(this)

        mLandLordHousesResult = arguments.getParcelable("data")

        // Init popup window Type
        initPopupWindowType()

        // Init popup window Houses
        initPopupWindowHouses()

        // Init popup window Rooms
        initPopupWindowRooms()

        // Handle open houses popup menu
        view.mAmiFilterGroupApartment.setOnTapFilter(housesFilterCallback)

        // Handle open type popup menu
        view.mAmiFilterIssueType.setOnTapFilter(issueTypeFilterCallback)

        // Handle send issue
        view.mButtonSendIssue.setOnClickListener(this)

        // Handle auto change button send issue
        view.mEditTextDescriptionIssue.addTextChangedListener(this)

        // Handle keyboard
        view.mScrollView.viewTreeObserver.addOnGlobalLayoutListener(this)

        // Handle add image
        view.mTextViewAddPhoto.setOnClickListener(this)

        // Each label ends in an asterisk; only that last character is coloured dark red, for
        // example a label of length 7 gets a span from index 6 to 7.
        val address = SpannableString(context.getString(R.string.house_asterisk))
        val issueAddress = SpannableString(context.getString(R.string.issue_address_asterisk))
        val issueType = SpannableString(context.getString(R.string.issue_type_asterisk))
        val description = SpannableString(getString(R.string.description_asterisk))
        // The themed getColor overload exists only from API 23; older devices use the deprecated
        // one-argument form with the same colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            address.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorDarkRed, context.theme)),
                    address.length - 1, address.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            issueAddress.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorDarkRed, context.theme)),
                    issueAddress.length - 1, issueAddress.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            issueType.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorDarkRed, context.theme)),
                    issueType.length - 1, issueType.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            description.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorDarkRed, context.theme)),
                    description.length - 1, description.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            @Suppress("DEPRECATION")
            address.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorDarkRed)),
                    address.length - 1, address.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            @Suppress("DEPRECATION")
            issueAddress.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorDarkRed)),
                    issueAddress.length - 1, issueAddress.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            @Suppress("DEPRECATION")
            issueType.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorDarkRed)),
                    issueType.length - 1, issueType.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            @Suppress("DEPRECATION")
            description.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorDarkRed)),
                    description.length - 1, description.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        view.mTextViewCitizenLabel?.text = address
        view.mTextViewAddressLabel?.text = issueAddress
        view.mTextViewIssueTypeLabel.text = issueType
        view.mTextViewIssueDescription.text = description

        // Get current housing
        val house = mLandLordHousesResult?.results?.get(0)

        // Set text address
        view.mTextViewAddress?.apply {
            // Shows the address of the first house, matching the houses popup, which marks index 0
            // as selected by default.
            text = getAddress(DataHelper.initText(house?.address?.streetLine),
                    DataHelper.initText(house?.address?.ward), DataHelper.initText(house?.address?.district),
                    DataHelper.initText(house?.address?.city))
        }

        // Configuration google play service
        if (checkPlayServices() && checkPermission()) {
            // The location client is built only when Play services is available and fine location
            // is already granted.
            buildGoogleApiClient()
        } else {
            // Otherwise the location permissions are requested, and onRequestPermissionsResult
            // builds the client if both are granted. checkPlayServices may already have shown an
            // error dialog or finished the activity.
            requestPermission()
        }
    }

    /**
     * Joins the non-empty parts in order, putting a comma and a fixed label before ward, district
     * and city, but dropping the comma and label when nothing precedes the part. For example, an
     * empty street with ward "W" and district "D" gives "W" and then "W, <district label> D". All
     * parts empty yield an empty string.
     */
    private fun getAddress(streetLine: String?, ward: String?, district: String?, city: String?): String? {

        var address: String? = if (TextUtils.isEmpty(streetLine)) {
            ""
        } else {
            streetLine
        }

        address = if (TextUtils.isEmpty(ward)) {
            address
        } else {
            if (TextUtils.isEmpty(address)) {
                ward
            } else {
                address + ", phường " + ward
            }
        }

        address = if (TextUtils.isEmpty(district)) {
            address
        } else {
            if (TextUtils.isEmpty(address)) {
                district
            } else {
                address + ", quận " + district
            }
        }

        address = if (TextUtils.isEmpty(city)) {
            address
        } else {
            if (TextUtils.isEmpty(address)) {
                city
            } else {
                address + ", thành phố " + city
            }
        }

        return address
    }

    private fun initPopupWindowType() {
        // The fixed category list; index 0 becomes the default selection in the loop below and
        // again in refreshScreen.
        mIssueTypes.add(com.fennolio.citizen.services.support.Selected(Category("1", activity.getString(R.string.conflict)), false))
        mIssueTypes.add(com.fennolio.citizen.services.support.Selected(Category("2", activity.getString(R.string.make_noisy)), false))
        mIssueTypes.add(com.fennolio.citizen.services.support.Selected(Category("3", activity.getString(R.string.with_drugs)), false))
        mIssueTypes.add(com.fennolio.citizen.services.support.Selected(Category("4", activity.getString(R.string.gamble)), false))
        mIssueTypes.add(com.fennolio.citizen.services.support.Selected(Category("5", activity.getString(R.string.robbery)), false))
        mIssueTypes.add(com.fennolio.citizen.services.support.Selected(Category("6", activity.getString(R.string.loss_property)), false))
        mIssueTypes.add(com.fennolio.citizen.services.support.Selected(Category("7", activity.getString(R.string.threatening)), false))
        mIssueTypes.add(com.fennolio.citizen.services.support.Selected(Category("8", activity.getString(R.string.accident)), false))
        mIssueTypes.add(com.fennolio.citizen.services.support.Selected(Category("9", activity.getString(R.string.other)), false))

        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflated without a parent because the view becomes the content of a PopupWindow, not
        // part of the fragment layout.
        @SuppressLint("InflateParams")
        val view = inflater.inflate(R.layout.layout_list_poup_window, null)

        mAdapterIssueType = BaseAdapter()
        view?.mRecyclerView?.layoutManager = LinearLayoutManager(context)
        view?.mRecyclerView?.adapter = mAdapterIssueType
        view?.mRecyclerView?.addItemDecoration(DividerItemDecorationMargin(resources.getDrawable(R.drawable.divider_line_one_dp),
                DimensionHelper.convertDpToPixel(context, 20f).toInt()))

        // Only the first category is marked selected, and only when no type is chosen yet, so the
        // filter title starts with the first category's name.
        for ((index, item) in mIssueTypes.withIndex()) {
            if (index == 0 && mIssueTypeSelected == null) {
                mIssueTypeSelected = mIssueTypes[0]
                mIssueTypeSelected?.isSelected = true
                mAdapterIssueType.addItem(IssueTypeItem(context, item, issueTypeTapCallback))
                this.view.mAmiFilterIssueType.initTitle(DataHelper.initText((item.data as Category).name))
            } else {
                mAdapterIssueType.addItem(IssueTypeItem(context, item, issueTypeTapCallback))
            }
        }

        // Fixed at the screen width minus 40dp and 180dp high; the last argument makes the popup
        // focusable so outside taps and back dismiss it.
        mPopupWindowType = PopupWindow(view,
                context.resources.displayMetrics.widthPixels - DimensionHelper.convertDpToPixel(context, 40f).toInt(),
                DimensionHelper.convertDpToPixel(context, 180f).toInt(),
                true)
        mPopupWindowType?.apply {
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            isOutsideTouchable = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) elevation = 20f
        }
    }

    private fun showPopupType() {
        mPopupWindowType?.showAsDropDown(view.mAmiFilterIssueType,0, 0, Gravity.END)
        // Resets the open flag however the popup closes, whether by an item tap or by touching
        // outside.
        mPopupWindowType?.setOnDismissListener {
            mIsShowPopupType = false
        }
        mIsShowPopupType = true
    }

    /**
     * Ignores taps on the type filter while its popup is already showing.
     */
    private val issueTypeFilterCallback = object : AmiFilter.Callback {
        override fun onTapFilter() {
            if (!mIsShowPopupType) {
                showPopupType()
            }
        }
    }

    private fun initPopupWindowHouses() {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        @SuppressLint("InflateParams")
        val view = inflater.inflate(R.layout.layout_list_poup_window, null)

        mAdapterHouses = BaseAdapter()
        view?.mRecyclerView?.layoutManager = LinearLayoutManager(context)
        view?.mRecyclerView?.adapter = mAdapterHouses
        view?.mRecyclerView?.addItemDecoration(DividerItemDecorationMargin(resources.getDrawable(R.drawable.divider_line_one_dp),
                DimensionHelper.convertDpToPixel(context, 20f).toInt()))

        // The first house is wrapped as selected and drives the filter title and a rooms request;
        // the rest are wrapped unselected. The same Selected instances are later reused by
        // refreshScreen through the adapter.
        for ((index, house) in mLandLordHousesResult?.results?.withIndex()!!) {
            if (index == 0 && mHousesSelected == null) {
                mHousesSelected = com.fennolio.citizen.services.support.Selected(house, true)
                mAdapterHouses.addItem(HousesItem(context, mHousesSelected, housesTapCallback))

                this.view.mAmiFilterGroupApartment.initTitle(DataHelper.initText(house.title))

                // The rooms request is made only if a rooms presenter object is set.
                mLandLordRoomsPresenter?.let {
                    val header = PreferenceHelper.getHeader(context)
                    val lastRoomChosen = (mHousesSelected?.data as LandLordHousesResult.House)
                    it.getLandLordRoomsRequest(header, lastRoomChosen.id)
                }
            } else {
                mAdapterHouses.addItem(HousesItem(context, com.fennolio.citizen.services.support.Selected(house, false), housesTapCallback))
            }
        }

        // Fewer than four houses get 45dp per row, for example three houses give 135dp; four or
        // more are capped at 180dp and scroll.
        mPopupWindowHouses = if (mAdapterHouses.itemCount < 4) {
            PopupWindow(view,
                    context.resources.displayMetrics.widthPixels - DimensionHelper.convertDpToPixel(context, 40f).toInt(),
                    DimensionHelper.convertDpToPixel(context, (mAdapterHouses.itemCount * 45).toFloat()).toInt(),
                    true)
        } else {
            PopupWindow(view,
                    context.resources.displayMetrics.widthPixels - DimensionHelper.convertDpToPixel(context, 40f).toInt(),
                    DimensionHelper.convertDpToPixel(context, 180f).toInt(),
                    true)
        }

        mPopupWindowHouses?.apply {
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            isOutsideTouchable = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) elevation = 20f
        }
    }

    private fun initPopupWindowRooms() {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        @SuppressLint("InflateParams")
        val view = inflater.inflate(R.layout.layout_list_poup_window, null)

        mAdapterRooms = BaseAdapter()
        view?.mRecyclerView?.layoutManager = LinearLayoutManager(context)
        view?.mRecyclerView?.adapter = mAdapterRooms
        view?.mRecyclerView?.addItemDecoration(DividerItemDecorationMargin(resources.getDrawable(R.drawable.divider_line_one_dp),
                DimensionHelper.convertDpToPixel(context, 20f).toInt()))

        // Built with a height of 0 and no items; the rooms adapter is not filled anywhere in this
        // class.
        mPopupWindowRooms = PopupWindow(view,
                context.resources.displayMetrics.widthPixels - DimensionHelper.convertDpToPixel(context, 40f).toInt(),
                0,
                true)
        mPopupWindowRooms?.apply {
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            isOutsideTouchable = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) elevation = 20f
        }
    }

    /**
     * Drops the houses list below the filter with its end edges aligned, and clears the open flag
     * on dismiss, as for the type popup.
     */
    private fun showPopupHouses() {
        mPopupWindowHouses?.showAsDropDown(view.mAmiFilterGroupApartment, 0, 0, Gravity.END)
        mPopupWindowHouses?.setOnDismissListener {
            mIsShowPopupHouses = false
        }
        mIsShowPopupHouses = true
    }

    /**
     * Moves the selected flag from the previous type to the tapped one and redraws the list so
     * only one item appears checked.
     */
    private val issueTypeTapCallback = object : IssueTypeItem.Callback {
        override fun onTapItem(value: com.fennolio.citizen.services.support.Selected) {
            mPopupWindowType?.dismiss()
            mIssueTypeSelected?.isSelected = false
            mIssueTypeSelected = value
            value.isSelected = true
            mAdapterIssueType.notifyDataSetChanged()

            view.mAmiFilterIssueType.initTitle(
                    DataHelper.initText((value.data as Category).name))
        }
    }

    private val housesFilterCallback = object : AmiFilter.Callback {
        override fun onTapFilter() {
            if (!mIsShowPopupHouses) {
                showPopupHouses()
            }
        }
    }

    /**
     * Same single-selection switch as for types, and additionally looks up the current renter of
     * the new house and shows its address.
     */
    private val housesTapCallback = object : HousesItem.Callback {
        override fun onTapItem(value: com.fennolio.citizen.services.support.Selected?) {
            // Dismiss popup
            mPopupWindowHouses?.dismiss()

            // Set last house chosen non select
            mHousesSelected?.isSelected = false

            // Get selected house who chosen
            mHousesSelected = value

            // Set selected for house who chosen
            value?.isSelected = true

            // Reload list houses
            mAdapterHouses.notifyDataSetChanged()

            // Get houses already chosen
            val house = value?.data as LandLordHousesResult.House

            // Set title group apartment
            view.mAmiFilterGroupApartment.initTitle(DataHelper.initText(house.title))

            // The renter result arrives asynchronously in getLandLordRenterFinish or clears to
            // null on error.
            mLandLordRenterPresenter?.let {
                val header = PreferenceHelper.getHeader(context)
                it.getLandLordRenterRequest(header, house.id)
            }

            view.mTextViewAddress?.let { textView ->
                textView.text = getAddress(DataHelper.initText(house.address?.streetLine),
                        DataHelper.initText(house.address?.ward), DataHelper.initText(house.address?.district),
                        DataHelper.initText(house.address?.city))
            }
        }
    }

    /**
     * Returns the form to its starting state after a report succeeds: no photos, empty
     * description, first type and first house selected again, and the first house's address shown.
     * Clearing the description also disables the send button through afterTextChanged.
     */
    private fun refreshScreen() {
        // Handle data
        mData.clear()

        // Refresh list
        mAdapter.removeAllItem()
        mAdapter.notifyDataSetChanged()

        // Hidden list
        view.mRecyclerView.visibility = View.GONE

        // Show empty photo
        view.mImageViewCollection.visibility = View.VISIBLE

        // Clear image background
        view.mImageViewBackground.setImageDrawable(null)
        view.mImageViewBackground.setImageDrawable(null)

        // Clear edit text
        view.mEditTextDescriptionIssue.setText("")

        // Clears the flag on the old type before marking the first one, keeping exactly one type
        // selected.
        if (mIssueTypes.isNotEmpty()) {
            mIssueTypeSelected?.isSelected = false
            mIssueTypeSelected = mIssueTypes[0]
            mIssueTypeSelected?.isSelected = true
            view.mAmiFilterIssueType.initTitle(DataHelper.initText((mIssueTypeSelected?.data as Category).name))
        }
        mAdapterIssueType.notifyDataSetChanged()

        // reset housing
        mLandLordHousesResult?.results?.let {
            if (it.isNotEmpty()) {
                mHousesSelected?.isSelected = false
                // Takes the Selected stored in the first adapter item rather than building a new
                // one, so the flag change is seen by the popup list.
                mHousesSelected = mAdapterHouses.getItemAt(0).mData as com.fennolio.citizen.services.support.Selected
                mHousesSelected?.isSelected = true

                view.mAmiFilterGroupApartment.initTitle(DataHelper.initText((mHousesSelected?.data as LandLordHousesResult.House).title))

                view.mTextViewAddress?.let { textView ->
                    val house = mHousesSelected?.data as LandLordHousesResult.House
                    textView.text = getAddress(DataHelper.initText(house.address?.streetLine),
                            DataHelper.initText(house.address?.ward), DataHelper.initText(house.address?.district),
                            DataHelper.initText(house.address?.city))
                }

                // Re-requests rooms for the first house, as initPopupWindowHouses does, when a
                // rooms presenter is set.
                mLandLordRoomsPresenter?.let { presenter ->
                    val header = PreferenceHelper.getHeader(context)
                    presenter.getLandLordRoomsRequest(header, (mHousesSelected?.data as LandLordHousesResult.House).id)
                }
            }
        }

        mAdapterHouses.notifyDataSetChanged()
    }

    // Handle add new photo
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful camera result is handled; any other request code or a cancel leaves
        // the photos as they are.
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == Constants.Activity.REQUEST_CODE_FOR_RESULT && resultCode == Activity.RESULT_OK) {
            // A missing extra or missing data is treated as an empty selection, which clears the
            // chosen photos.
            val result = data?.extras?.getParcelableArrayList<Photo>("photo_selected")?.toMutableList()
                    ?: mutableListOf()

            // The returned list is the full selection, so the old items are dropped before the new
            // ones are added.
            mAdapter.removeAllItem()
            mData.clear()

            if (result.isNotEmpty()) {
                mData.clear()

                result.forEachIndexed { index, photo ->
                    val selected = Selected(photo, false)
                    val item = IssuePhotoItem(context, selected, this)
                    Log.d("TAG", "Index $index")
                    // The first returned photo becomes current and is shown in the background
                    // image below.
                    if (index == 0) {
                        selected.isSelected = true
                        mCurrent = selected
                    }
                    mAdapter.addItem(item)
                    mData.add(selected)
                }
                view.mImageViewBackground?.let {
                    Glide.with(context).load((mCurrent?.data as Photo).path).into(it)
                }

                // Show list
                view.mRecyclerView.visibility = View.VISIBLE

                // Hide collection
                view.mImageViewCollection.visibility = View.GONE
            }
        }
    }

    // Handle when tap delete photo
    override fun onTapDelete(item: IssuePhotoItem) {
        // Removes the same Selected object from both the data list and the adapter so the two stay
        // aligned.
        mData.remove(item.data)
        mAdapter.removeItem(item)

        // Photos are compared by path to tell whether the deleted photo was the one shown.
        val mCurrentPath = (mCurrent?.data as Photo).path
        val itemCurrentPath = (item.data?.data as Photo).path

        // Only deleting the shown photo changes the background: it moves to the first remaining
        // photo, or the empty state is shown when none remain.
        if (mCurrentPath == itemCurrentPath) {
            if (mData.isNotEmpty()) {
                mCurrent = mData[0]
                mCurrent?.isSelected = true
                view.mImageViewBackground?.let {
                    Glide.with(context).load((mCurrent?.data as Photo).path).into(it)
                }
                mAdapter.notifyDataSetChanged()
            } else {
                // Hidden list
                view.mRecyclerView.visibility = View.GONE

                // Clear background
                view.mImageViewBackground?.let {
                    // Loading an empty path clears the image that was shown for the deleted photo.
                    Glide.with(context).load("").into(it)
                }

                // Show collection
                view.mImageViewCollection.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shows the tapped thumbnail in the background and moves the selected flag to it, redrawing
     * the grid to update the highlight.
     */
    override fun onTapView(data: com.fennolio.citizen.services.support.Selected?) {
        view.mImageViewBackground?.let {
            Glide.with(context).load((data?.data as Photo).path).into(it)
        }
        mCurrent?.isSelected = false
        mCurrent = data
        mCurrent?.isSelected = true
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Builds the report from the uploaded image ids (none when value is null), the last known
     * location, the chosen house and the chosen type. A house and a type must be selected, since
     * both are cast without a null check.
     */
    private fun sendIssue(value: List<PhotoUploadResult>?) {
        val images = mutableListOf<PoliceIssueRequest.Image>()
        value?.forEach {
            images.add(PoliceIssueRequest.Image(it.id))
        }
        val request = PoliceIssueRequest()
        request.images = images
        // Latitude and longitude are sent as null when no location was obtained.
        mLastLocation?.let {
            request.lat = it.latitude
            request.long = it.longitude
        } ?: run {
            request.lat = null
            request.long = null
        }
        request.renterId = (mHousesSelected?.data as LandLordHousesResult.House).currentRenterId
        // Category ids are numeric strings, so for example "4" is sent as 4.
        request.category = (mIssueTypeSelected?.data as Category).id.toInt()
        request.description = view.mEditTextDescriptionIssue.text.toString()
        request.addressId = (mHousesSelected?.data as LandLordHousesResult.House).address?.id
        request.propertyId = (mHousesSelected?.data as LandLordHousesResult.House).id

        mPoliceIssuePresenter?.let {
            val header = PreferenceHelper.getHeader(context)
            it.getPoliceIssueRequest(header, request)
        }
    }

    /**
     * With no photos the issue is sent directly; with photos it is sent later, from the upload
     * finish callback, using the returned ids.
     */
    private fun handleSendIssue() {
        // Handle data
        if (mData.isEmpty()) {
            // Tells getPoliceIssueWaitingConnectServer to show the loading dialog, since no upload
            // has shown one.
            mIsOnlyIssue = true
            sendIssue(null)
        } else {
            // Each photo path becomes one multipart part, in the same order as mData.
            val files = mutableListOf<MultipartBody.Part>()
            mData.forEach {
                val file = File((it.data as Photo).path)

                val filePart = DataHelper.createPart(context, Uri.fromFile(file))
                files.add(filePart)
            }
            // Call service
            mUploadMultiplePhotoPresenter?.getUploadMultiplePhotoRequest(files)
        }
    }

    /**
     * Used by dialogs that report back to this fragment; OK returns through the activity's back
     * handling.
     */
    override fun onTapOk() {
        activity.onBackPressed()
    }

    override fun onTapCancel() {
    }

    // Handle return request
    override fun getPoliceIssueWaitingConnectServer() {
        // Shows the dialog only for a photo-less send, then clears the flag so the next send
        // starts fresh.
        if (mIsOnlyIssue) showLoadingDialog(IssueFragment::class.java.simpleName)
        mIsOnlyIssue = false
    }
    override fun getPoliceIssueConnectServerError() {
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_connect), 0.75f, IssueFragment::class.java.simpleName)
    }
    override fun getPoliceIssueError() {
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_data), 0.75f, IssueFragment::class.java.simpleName)
    }
    override fun getPoliceIssueFinish() {
        // Resets the form before showing success so the screen is already empty when the message
        // appears.
        refreshScreen()
        hideLoadingDialog()
        showMessageDialog(getString(R.string.send_issue_success), 0.75f, IssueFragment::class.java.simpleName)
    }

    // Handle upload photo
    override fun getUploadMultiplePhotoWaitingConnectServer() {
        Log.d(TAG, "getUploadPhotoWaitingConnectServer")
        showLoadingDialog(IssueFragment::class.java.simpleName)
    }

    override fun getUploadMultiplePhotoConnectServerError() {
        Log.d(TAG, "getUploadPhotoConnectServerError")
        // Clears the photo-less flag so a failed upload cannot affect how the next send shows its
        // loading dialog.
        mIsOnlyIssue = false
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_connect), 0.75f, IssueFragment::class.java.simpleName)
    }

    override fun getUploadMultiplePhotoError(code: Int?) {
        Log.d(TAG, "getUploadPhotoError")
        mIsOnlyIssue = false
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_data), 0.75f, IssueFragment::class.java.simpleName)
    }

    /**
     * The selected photos are kept until the issue request succeeds. The loading dialog from the
     * upload stays open until one of the issue callbacks hides it.
     */
    override fun getUploadMultiplePhotoFinish(value: List<PhotoUploadResult>?) {
        Log.d(TAG, "getUploadPhotoFinish: $value")
        sendIssue(value)
    }

    // Handle key board ...
    override fun onGlobalLayout() {
        // The layout callback can arrive when the scroll view is no longer in the fragment's view,
        // so it returns early then.
        if (view.findViewById<ScrollView>(R.id.mScrollView) == null) {
            return
        }
        val r = Rect()
        view.findViewById<ScrollView>(R.id.mScrollView).getWindowVisibleDisplayFrame(r)
        val screenHeight = view.findViewById<ScrollView>(R.id.mScrollView).rootView.height

        // The part of the root view below the visible window frame is taken as the keyboard
        // height.
        val keypadHeight = screenHeight - r.bottom

        Log.d(TAG, "keypadHeight = $keypadHeight")

        // More than 15% of the root height is treated as an open keyboard; for example a root of
        // 2000px with a visible bottom of 1200px gives 800px, above 300px.
        if (keypadHeight > screenHeight * 0.15) {
            // Waits 100ms so the layout settles before scrolling to the bottom, keeping the
            // description field and send button visible.
            Handler().postDelayed({
                view?.findViewById<ScrollView>(R.id.mScrollView)?.fullScroll(View.FOCUS_DOWN)
            }, 100)
        }
    }


    // Handle auto change button send issue
    override fun afterTextChanged(s: Editable?) {
        // The send button is enabled only while the description has text.
        view.mButtonSendIssue.isEnabled = !TextUtils.isEmpty(view.mEditTextDescriptionIssue.text)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    // Handle get tenant
    override fun getLandLordRenterWaitingConnectServer() {

    }

    /**
     * Any failure clears the stored renter so a previous house's renter is not kept.
     */
    override fun getLandLordRenterConnectServerError() {
        mLandLordRenterResult = null
    }

    override fun getLandLordRenterError(code: Int?) {
        mLandLordRenterResult = null
    }

    override fun getLandLordRenterFinish(value: LandLordRenterResult?) {
        mLandLordRenterResult = value
    }

    // Handle Google play
    override fun onConnectionSuspended(cause: Int) {}

    override fun onConnectionFailed(result: ConnectionResult) {}

    override fun onDestroyView() {
        // Removes the keyboard listener before the view goes away so onGlobalLayout is not called
        // on a destroyed view.
        view?.findViewById<ScrollView>(R.id.mScrollView)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Disconnects the location client when the fragment is destroyed; it is null if it was
        // never built.
        mGoogleApiClient?.disconnect()
        super.onDestroy()
    }

    private fun checkPermission(): Boolean {
        // Only fine location is checked, and getLocation checks it again before reading.
        return (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
    }

    private fun requestPermission() {
        // Both fine and coarse location are asked for; the result arrives in
        // onRequestPermissionsResult with this request code.
        ActivityCompat.requestPermissions(activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                REQUEST_PERMISSION_CODE)
    }

    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_PERMISSION_CODE -> {
                // Requires at least two results, with both entries granted, before building the
                // client.
                val access_coarse_permission = grantResults.size >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                val access_fine_permission = grantResults.size >= 2 && grantResults[1] == PackageManager.PERMISSION_GRANTED
                if (access_coarse_permission && access_fine_permission) {
                    buildGoogleApiClient()
                }
            }
        }
    }

    /**
     * Returns true only when Play services is ready. On a resolvable error it shows the library's
     * fix dialog; otherwise it shows a toast and finishes the host activity.
     */
    private fun checkPlayServices(): Boolean {
        val googleApi = GoogleApiAvailability.getInstance()
        val result = googleApi.isGooglePlayServicesAvailable(activity)
        if (result != ConnectionResult.SUCCESS) {
            if (googleApi.isUserResolvableError(result)) {
                googleApi.getErrorDialog(activity, result, PLAY_SERVICES_REQUEST).show()
            } else {
                Toast.makeText(activity, "This device is not supported.", Toast.LENGTH_LONG).show()
                activity.finish()
            }
            return false
        }
        return true
    }

    @Synchronized
    protected fun buildGoogleApiClient() {
        // connect() returns at once; onConnected later reads the location.
        mGoogleApiClient = GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build()
        mGoogleApiClient?.connect()

        // Asks for high accuracy with updates every 10 seconds and at most every 5 seconds; here
        // it is used only to check whether the device settings allow such a request.
        val mLocationRequest = LocationRequest()
        mLocationRequest.interval = 10000
        mLocationRequest.fastestInterval = 5000
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest)
        // The settings check runs asynchronously on the client built above.
        val result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build())
        result.setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(locationSettingsResult: LocationSettingsResult) {
                val status = locationSettingsResult.status
                // When settings already allow it, the last location is read; when they need
                // changing, the system dialog is started; other status codes are ignored.
                when (status.statusCode) {
                    LocationSettingsStatusCodes.SUCCESS -> getLocation()
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                        try {
                            status.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS)
                        } catch (e: IntentSender.SendIntentException) {
                        }
                }
            }
        })
    }

    private fun getLocation() {
        if (checkPermission()) {
            try {
                // Returns only the last known location, which can be null, and may throw a
                // SecurityException if permission is revoked; on failure mLastLocation keeps its
                // previous value.
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient)
            } catch (e: SecurityException) {
                e.printStackTrace()
            }

        }
    }

}
