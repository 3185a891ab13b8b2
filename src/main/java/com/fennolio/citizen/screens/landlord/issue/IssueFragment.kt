/*
 * Builds and submits an issue report for a house and room chosen from the houses passed in through
 * the fragment arguments. Three popup lists pick the house, the room and the issue type. Picking a
 * house fetches that house's rooms, and the first room returned fetches the renter. Photos come
 * back from the camera screen into mData and the thumbnail grid. Sending either uploads the photos
 * first and then sends the issue with the returned image ids, or sends the issue at once when
 * there are no photos. The shared selection fields and the mIsOnlyIssue flag tie the presenter
 * callbacks to this flow.
 */
package com.fennolio.citizen.screens.landlord.issue

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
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
import com.fennolio.citizen.middle.inter.LandLordIssueInterface
import com.fennolio.citizen.middle.inter.LandLordRenterInterface
import com.fennolio.citizen.middle.inter.LandLordRoomsInterface
import com.fennolio.citizen.middle.inter.UploadMultiplePhotoInterface
import com.fennolio.citizen.middle.presenter.LandLordIssuePresenter
import com.fennolio.citizen.middle.presenter.LandLordRenterPresenter
import com.fennolio.citizen.middle.presenter.LandLordRoomsPresenter
import com.fennolio.citizen.middle.presenter.UploadMultiplePhotoPresenter
import com.fennolio.citizen.screens.camera.CameraActivity
import com.fennolio.citizen.services.request.IssueRequest
import com.fennolio.citizen.services.request.LandLordIssueRequest
import com.fennolio.citizen.services.result.LandLordHousesResult
import com.fennolio.citizen.services.result.LandLordRenterResult
import com.fennolio.citizen.services.result.LandLordRoomsResult
import com.fennolio.citizen.services.result.PhotoUploadResult
import com.fennolio.citizen.services.support.Category
import com.fennolio.citizen.services.support.Photo
import com.fennolio.citizen.services.support.Selected
import com.bumptech.glide.Glide

import java.io.File

import kotlinx.android.synthetic.main.fragment_landlord_issue.*

import okhttp3.MultipartBody

/**
 * Acts as the view side for four presenters (rooms, renter, issue, photo upload), a listener for
 * the description text, a layout listener for the keyboard, and the callback for photo thumbnails
 * and the message dialog.
 */
class IssueFragment : BaseFragment(), View.OnClickListener, IssuePhotoItem.Callback, UploadMultiplePhotoInterface.RequiredViewOps
        , MessageDialog.Callback, ViewTreeObserver.OnGlobalLayoutListener, LandLordRoomsInterface.RequiredViewOps, LandLordIssueInterface.RequiredViewOps
        , LandLordRenterInterface.RequiredViewOps, TextWatcher {


    companion object {
        val TAG: String = IssueFragment::class.java.simpleName

        /**
         * The bundle must carry a houses result under the key "data", because onInit reads it
         * before building the houses popup.
         */
        fun newInstance(args: Bundle): IssueFragment {
            val fragment = IssueFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_landlord_issue
    }

    // Holds one IssuePhotoItem per entry of mData, in the same order, shown in the five-column
    // grid.
    private lateinit var mAdapter: BaseAdapter<Any>

    private lateinit var mAdapterHouses: BaseAdapter<Any>

    private lateinit var mAdapterRooms: BaseAdapter<Any>

    private lateinit var mAdapterIssueType: BaseAdapter<Any>

    // Points at the one entry of mIssueTypes whose selected flag is set; it is never null after
    // initPopupWindowType runs, because the first type is preselected.
    private var mIssueTypeSelected: Selected? = null

    // The photo shown in mImageViewBackground; it is an entry of mData, and its selected flag is
    // set while it is current.
    private var mCurrent: Selected? = null

    private var mPopupWindowHouses: PopupWindow? = null

    private var mPopupWindowRooms: PopupWindow? = null

    private var mPopupWindowType: PopupWindow? = null

    // Each of these three flags is set when its popup is shown and cleared by that popup's dismiss
    // listener, so a second tap on the filter does not show the popup again while it is open.
    private var mIsShowPopupType = false

    private var mIsShowPopupHouses = false

    private var mIsShowPopupRooms = false

    // Set to the first house when the houses popup is built, and replaced on each house tap; its
    // data is a LandLordHousesResult.House.
    private var mHousesSelected: Selected? = null

    // Null until a rooms response with at least one room arrives, and reset to null when rooms
    // fail or are empty; the send button stays disabled while it is null.
    private var mRoomsSelected: Selected? = null

    private val mIssueTypes = mutableListOf<Selected>()

    // Read from the arguments; its results list feeds the houses popup and is used again when the
    // screen is reset after a send.
    private var mLandLordHousesResult: LandLordHousesResult? = null

    private var mLandLordRoomsResult: LandLordRoomsResult? = null

    private var mLandLordRoomsPresenter: LandLordRoomsPresenter? = null

    private var mLandLordRenterPresenter: LandLordRenterPresenter? = null

    private var mLandLordIssuePresenter: LandLordIssuePresenter? = null

    private var mUploadMultiplePhotoPresenter: UploadMultiplePhotoPresenter? = null

    // Gives the currentRenterId sent with the issue; it is null after a renter error, and the
    // request then carries a null renter id.
    private var mLandLordRenterResult: LandLordRenterResult? = null

    // Set only when an issue is sent without photos, so that the issue presenter's waiting
    // callback shows the loading dialog itself; with photos, the upload's waiting callback has
    // already shown it.
    private var mIsOnlyIssue = false

    // The photos picked for the issue, kept in the same order as mAdapter's thumbnails. It is sent
    // to the camera as the current selection and cleared once the issue is sent.
    private val mData = mutableListOf<Selected>()


    override fun onClick(v: View?) {
        when (v?.id) {
            // Passes the current selection to the camera screen so it can start from those photos;
            // its result replaces mData in onActivityResult.
            R.id.mTextViewAddPhoto -> {
                val array = arrayListOf<Photo>()
                for (selected in mData) {
                    array.add(selected.data as Photo)
                }
                val intent = Intent(context, CameraActivity::class.java)
                intent.putParcelableArrayListExtra("photo_selected", array)
                startActivityForResult(intent, Constants.Activity.REQUEST_CODE_FOR_RESULT)
            }
            R.id.mButtonSendIssue -> {
                this.handleSendIssue()
            }
        }
    }

    override fun onInit() {
        onInitTitle(context.getString(R.string.send_issue))

        mAdapter = BaseAdapter()

        // Thumbnails are laid out five per row.
        mRecyclerView.layoutManager = GridLayoutManager(context, 5)

        mRecyclerView.adapter = mAdapter

        mLandLordIssuePresenter = LandLordIssuePresenter(this)

        mUploadMultiplePhotoPresenter = UploadMultiplePhotoPresenter(this)

        mLandLordRoomsPresenter = LandLordRoomsPresenter(this)

        mLandLordRenterPresenter = LandLordRenterPresenter(this)

        // Must be read before initPopupWindowHouses below, which dereferences its results list
        // with !! and throws if the argument or its list is missing.
        mLandLordHousesResult = arguments.getParcelable("data")

        // The presenters are created above because initPopupWindowHouses already asks the rooms
        // presenter for the first house's rooms.
        initPopupWindowType()

        initPopupWindowHouses()

        initPopupWindowRooms()

        mAmiFilterGroupApartment.setOnTapFilter(housesFilterCallback)

        mAmiFilterApartment.setOnTapFilter(roomsFilterCallback)

        mAmiFilterIssueType.setOnTapFilter(issueTypeFilterCallback)

        mButtonSendIssue.setOnClickListener(this)

        mEditTextDescriptionIssue.addTextChangedListener(this)

        // Keeps the description in view when the soft keyboard opens; see onGlobalLayout. The
        // listener is removed in onDestroyView.
        mScrollView.viewTreeObserver.addOnGlobalLayoutListener(this)

        mTextViewAddPhoto.setOnClickListener(this)

        // Each label's last character is painted dark red. The span covers the range from length-1
        // to length, so an empty string would give a negative start.
        var house = SpannableString(context.getString(R.string.house_asterisk))
        var room = SpannableString(context.getString(R.string.room_asterisk))
        var issueType = SpannableString(context.getString(R.string.issue_type_asterisk))
        var description = SpannableString(getString(R.string.description_asterisk))
        // From API 23 the colour is resolved against the theme; older versions use the
        // single-argument getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            house.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorDarkRed, context.theme))
                    , house.length - 1, house.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            room.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorDarkRed, context.theme))
                    , room.length - 1, room.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            issueType.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorDarkRed, context.theme))
                    , issueType.length - 1, issueType.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            description.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorDarkRed, context.theme))
                    , description.length - 1, description.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            house.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorDarkRed))
                    , house.length - 1, house.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            room.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorDarkRed))
                    , room.length - 1, room.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            issueType.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorDarkRed))
                    , issueType.length - 1, issueType.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            description.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorDarkRed))
                    , description.length - 1, description.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        mTextViewCitizenLabel?.text = house

        mTextViewApartmentLabel?.text = room

        mTextViewIssueLabel.text = issueType

        mTextViewIssueDescription.text = description
    }

    private fun initPopupWindowType() {

        // The ids are strings here, but sendIssue converts the selected one with toInt, so each
        // must stay a valid integer.
        mIssueTypes.add(Selected(Category("11", activity.getString(R.string.issue_internet)), false))
        mIssueTypes.add(Selected(Category("12", activity.getString(R.string.issue_electric)), false))
        mIssueTypes.add(Selected(Category("13", activity.getString(R.string.issue_water)), false))
        mIssueTypes.add(Selected(Category("14", activity.getString(R.string.air_conditioner)), false))
        mIssueTypes.add(Selected(Category("15", activity.getString(R.string.issue_toilet)), false))
        mIssueTypes.add(Selected(Category("16", activity.getString(R.string.issue_amenity)), false))
        mIssueTypes.add(Selected(Category("17", activity.getString(R.string.issue_feedback)), false))
        mIssueTypes.add(Selected(Category("18", activity.getString(R.string.issue_other)), false))

        var inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        var view = inflater.inflate(R.layout.layout_list_poup_window, null)

        mAdapterIssueType = BaseAdapter()

        view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(context)

        view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = mAdapterIssueType

        view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.addItemDecoration(
                DividerItemDecorationMargin(resources.getDrawable(R.drawable.divider_line_one_dp)
                        , DimensionHelper.convertDpToPixel(context, 20f).toInt()))

        // The first type is preselected and shown in the filter only on first build, while
        // mIssueTypeSelected is still null; every type gets a row either way.
        for ((index, issueType) in mIssueTypes.withIndex()) {
            if (index == 0 && mIssueTypeSelected == null) {
                mIssueTypeSelected = mIssueTypes[index]
                mIssueTypeSelected?.setSelected(true)
                mAdapterIssueType.addItem(IssueTypeItem(context, issueType, issueTypeTapCallback))
                mAmiFilterIssueType.initTitle(DataHelper.initText((issueType.data as Category).name))
            } else {
                mAdapterIssueType.addItem(IssueTypeItem(context, issueType, issueTypeTapCallback))
            }
        }

        // The popup spans the screen width less 40dp, for example 1080px − 120px = 960px at
        // density 3. The height is fixed at 180dp because there are always eight types, which is
        // more than four 45dp rows.
        val width = context.resources.displayMetrics.widthPixels - DimensionHelper.convertDpToPixel(context, 40f).toInt()
        val height = DimensionHelper.convertDpToPixel(context, 180f).toInt()

        // The last argument makes the popup focusable, so it takes touches and a back press
        // dismisses it.
        mPopupWindowType = PopupWindow(
                view, width, height, true)

        // Set a white background for the popup window
        mPopupWindowType?.setBackgroundDrawable(ColorDrawable(Color.WHITE))

        // Make the pop up window cancelable
        mPopupWindowType?.isOutsideTouchable = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) mPopupWindowType?.elevation = 20f
    }

    private fun showPopupType() {
        mPopupWindowType?.showAsDropDown(mAmiFilterIssueType, 0, 0, Gravity.END)
        // The dismiss listener clears the flag, whether the popup closes by an item tap or by an
        // outside touch.
        mPopupWindowType?.setOnDismissListener { mIsShowPopupType = false }
        mIsShowPopupType = true
    }

    private val issueTypeFilterCallback = object : AmiFilter.Callback {
        override fun onTapFilter() {
            if (!mIsShowPopupType) {
                showPopupType()
            }
        }
    }

    // Moves the selected flag from the old type to the tapped one, redraws the list so only one
    // row shows as selected, and puts the new name in the filter title.
    private val issueTypeTapCallback = object : IssueTypeItem.Callback {
        override fun onTapItem(value: Selected) {
            mPopupWindowType?.dismiss()
            mIssueTypeSelected?.setSelected(false)
            mIssueTypeSelected = value
            value.setSelected(true)
            mAdapterIssueType.notifyDataSetChanged()
            mAmiFilterIssueType.initTitle(DataHelper.initText((value.data as Category).name))
        }

    }


    // Builds the house list from mLandLordHousesResult. The first house is selected and its rooms
    // are requested at once, so a room can be ready before the user opens any popup.
    private fun initPopupWindowHouses() {
        var inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        var view = inflater.inflate(R.layout.layout_list_poup_window, null)

        mAdapterHouses = BaseAdapter()

        view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(context)

        view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = mAdapterHouses

        view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.addItemDecoration(
                DividerItemDecorationMargin(resources.getDrawable(R.drawable.divider_line_one_dp)
                        , DimensionHelper.convertDpToPixel(context, 20f).toInt()))

        val results = mLandLordHousesResult?.results


        for ((index, house) in results!!.withIndex()) {
            if (index == 0 && mHousesSelected == null) {
                mHousesSelected = Selected(house, true)
                mAdapterHouses.addItem(HousesItem(context, mHousesSelected, housesTapCallback))
                mAmiFilterGroupApartment.initTitle(DataHelper.initText(house.title))
                // The rooms response selects the first room and then asks for its renter, so no
                // renter request is made here.
                mLandLordRoomsPresenter?.let {
                    it.getLandLordRoomsRequest(PreferenceHelper.getHeader(context), (mHousesSelected?.data as LandLordHousesResult.House).id)
                }
            } else {
                mAdapterHouses.addItem(HousesItem(context, Selected(house, false), housesTapCallback))
            }
        }


        val displayMetrics = context.resources.displayMetrics

        // Fewer than four houses get 45dp per row, so three houses give a 135dp popup. Four or
        // more get a fixed 180dp, which is four rows, and the list scrolls.
        if (mAdapterHouses.itemCount < 4) {
            val width = displayMetrics.widthPixels - DimensionHelper.convertDpToPixel(context, 40f).toInt()
            val height = DimensionHelper.convertDpToPixel(context, 45 * mAdapterHouses.itemCount.toFloat()).toInt()

            mPopupWindowHouses = PopupWindow(
                    view, width, height, true)

        } else {
            val width = displayMetrics.widthPixels - DimensionHelper.convertDpToPixel(context, 40f).toInt()
            val height = DimensionHelper.convertDpToPixel(context, 180f).toInt()

            mPopupWindowHouses = PopupWindow(
                    view, width, height, true)
        }


        // Set a white background for the popup window
        mPopupWindowHouses?.setBackgroundDrawable(ColorDrawable(Color.WHITE))

        // Make the pop up window cancelable
        mPopupWindowHouses?.isOutsideTouchable = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) mPopupWindowHouses?.elevation = 20f
    }

    private val housesFilterCallback = object : AmiFilter.Callback {
        override fun onTapFilter() {
            if (!mIsShowPopupHouses) {
                showPopupHouses()
            }
        }
    }

    // A house tap moves the selected flag, retitles the filter, reloads the rooms for the new
    // house and asks for the renter by house id. The rooms response then asks for the renter again
    // by the first room's id, and mLandLordRenterResult keeps the last response delivered.
    private val housesTapCallback = object : HousesItem.Callback {
        override fun onTapItem(value: Selected?) {
            mPopupWindowHouses?.dismiss()
            mHousesSelected?.setSelected(false)
            mHousesSelected = value
            value?.setSelected(true)
            mAdapterHouses.notifyDataSetChanged()
            mAmiFilterGroupApartment.initTitle(DataHelper.initText((value?.data as LandLordHousesResult.House).title))
            mLandLordRoomsPresenter?.let {
                it.getLandLordRoomsRequest(PreferenceHelper.getHeader(context), (mHousesSelected?.data as LandLordHousesResult.House).id)
            }
            mLandLordRenterPresenter?.let {
                it.getLandLordRenterRequest(PreferenceHelper.getHeader(context), (value?.data as LandLordHousesResult.House).id)
            }
        }

    }

    // The room list stays empty until getLandLordRoomsFinish fills it, so the popup is created
    // here with no content height.
    private fun initPopupWindowRooms() {
        var inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        var view = inflater.inflate(R.layout.layout_list_poup_window, null)

        mAdapterRooms = BaseAdapter()

        view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(context)

        view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = mAdapterRooms

        view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.addItemDecoration(
                DividerItemDecorationMargin(resources.getDrawable(R.drawable.divider_line_one_dp)
                        , DimensionHelper.convertDpToPixel(context, 20f).toInt()))


        val width = context.resources.displayMetrics.widthPixels - DimensionHelper.convertDpToPixel(context, 40f).toInt()
        // The real height is set in showPopupRooms each time it opens, from the number of rooms
        // loaded at that moment.
        val height = 0

        mPopupWindowRooms = PopupWindow(
                view, width, height, true)


        // Set a white background for the popup window
        mPopupWindowRooms?.setBackgroundDrawable(ColorDrawable(Color.WHITE))

        // Make the pop up window cancelable
        mPopupWindowRooms?.isOutsideTouchable = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) mPopupWindowRooms?.elevation = 20f
    }

    private fun showPopupHouses() {
        mPopupWindowHouses?.showAsDropDown(mAmiFilterGroupApartment, 0, 0, Gravity.END)
        mPopupWindowHouses?.setOnDismissListener { mIsShowPopupHouses = false }
        mIsShowPopupHouses = true
    }

    // Uses the same sizing rule as the houses popup: 45dp per room below four rooms, otherwise
    // 180dp. With zero rooms the height is 0, but the rooms filter is disabled in that case.
    private fun showPopupRooms() {
        if (mAdapterRooms.itemCount < 4) {
            mPopupWindowRooms?.height = DimensionHelper.convertDpToPixel(context, 45 * mAdapterRooms.itemCount.toFloat()).toInt()
        } else {
            val height = DimensionHelper.convertDpToPixel(context, 180f).toInt()
            mPopupWindowRooms?.height = height
        }
        mPopupWindowRooms?.showAsDropDown(mAmiFilterApartment, 0, 0, Gravity.END)
        mPopupWindowRooms?.setOnDismissListener { mIsShowPopupRooms = false }
        mIsShowPopupRooms = true
    }

    private val roomsFilterCallback = object : AmiFilter.Callback {
        override fun onTapFilter() {
            if (!mIsShowPopupRooms) {
                showPopupRooms()
            }
        }
    }

    // A room tap changes only the room; the renter is not fetched again. It then rechecks the send
    // button, since a room now exists.
    private val roomsTapCallback = object : RoomsItem.Callback {
        override fun onTapItem(value: Selected) {
            mPopupWindowRooms?.dismiss()
            mRoomsSelected?.setSelected(false)
            mRoomsSelected = value
            value.setSelected(true)
            mAdapterRooms.notifyDataSetChanged()
            mAmiFilterApartment.initTitle(DataHelper.initText((value.data as LandLordRoomsResult.Room).title))
            initStatusSendIssue()
        }

    }

    // Request code 100 matches the camera launch in onClick. The result replaces the whole
    // selection, and the first photo becomes the current one shown in the background.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled camera screen leaves the current photos as they are.
        if (requestCode == Constants.Activity.REQUEST_CODE_FOR_RESULT && resultCode == Activity.RESULT_OK) {
            // A missing extra is treated as an empty list, so the old selection is still cleared
            // below.
            var photos = data?.extras?.getParcelableArrayList<Photo>("photo_selected")
            if (photos == null) {
                photos = arrayListOf()
            }
            // Both lists are cleared together so that mAdapter and mData stay index-aligned.
            mAdapter.removeAllItem()
            mData.clear()
            if (photos.isNotEmpty()) {
                for ((index, photo) in photos.withIndex()) {

                    val selected = Selected(photo, false)

                    val item = IssuePhotoItem(context, selected, this@IssueFragment)

                    Log.d("TAG", "Index " + index)
                    // The first photo becomes current and is the only one flagged as selected.
                    if (index == 0) {

                        selected.setSelected(true)

                        mCurrent = selected

                    }

                    mAdapter.addItem(item)

                    mData.add(selected)
                }
                // The grid and background are shown only when photos came back. After an empty
                // result, the visibility from before is kept even though both lists are now empty.
                if (mImageViewBackground != null) {
                    Glide.with(context).load((mCurrent?.data as Photo).path).into(mImageViewBackground)
                }
                mRecyclerView.visibility = View.VISIBLE
                mImageViewCollection.visibility = View.GONE
            }
        }

    }

    // item.data is the Selected that sits in mData, so removing it keeps both lists aligned. For
    // photos A, B, C with B current, deleting B makes A current. Deleting A while B is current
    // changes only the lists.
    override fun onTapDelete(item: IssuePhotoItem) {
        mData.remove(item.data)
        mAdapter.removeItem(item)
        // Paths are compared rather than object identity, so the current photo counts as deleted
        // when its path matches.
        if ((mCurrent?.data as Photo).path == (item.data?.data as Photo).path) {
            if (mData.isNotEmpty()) {
                mCurrent = mData[0]
                mCurrent?.setSelected(true)
                if (mImageViewBackground != null) {
                    Glide.with(context).load((mCurrent?.data as Photo).path).into(mImageViewBackground)
                }
                mAdapter.notifyDataSetChanged()
            } else {
                mRecyclerView.visibility = View.GONE
                if (mImageViewBackground != null) {
                    Glide.with(context).load("").into(mImageViewBackground)
                }
                mImageViewCollection.visibility = View.VISIBLE
            }
        }
    }

    override fun onTapCancel() {

    }

    // Runs after a successful send. It clears photos and description and resets the issue type and
    // house to their first entries. Because the house is reselected, rooms are fetched again, and
    // that response picks the first room and its renter.
    private fun refreshScreen() {
        mData.clear()
        mAdapter.removeAllItem()
        mAdapter.notifyDataSetChanged()
        mRecyclerView.visibility = View.GONE
        mImageViewCollection.visibility = View.VISIBLE
        mImageViewBackground.setImageDrawable(null)
        mImageViewBackground.setImageDrawable(null)
        mEditTextDescriptionIssue.setText("")

        if (mIssueTypes.isNotEmpty()) {
            mIssueTypeSelected?.setSelected(false)
            mIssueTypeSelected = mIssueTypes[0]
            mIssueTypeSelected?.setSelected(true)
            mAmiFilterIssueType.initTitle(DataHelper.initText((mIssueTypeSelected?.data as Category).name))
        }
        mAdapterIssueType.notifyDataSetChanged()

        if (mLandLordHousesResult?.results?.isNotEmpty() == true) {

            mHousesSelected?.setSelected(false)
            // Takes the Selected held by the first house row rather than building a new one, so
            // the flag set here is the one that row draws.
            mHousesSelected = mAdapterHouses.getItemAt(0).mData as Selected
            mHousesSelected?.setSelected(true)
            mAmiFilterGroupApartment.initTitle(DataHelper.initText((mHousesSelected?.data as LandLordHousesResult.House).title))
            mLandLordRoomsPresenter?.let {
                it.getLandLordRoomsRequest(PreferenceHelper.getHeader(context), (mHousesSelected?.data as LandLordHousesResult.House).id)
            }
        }
        mAdapterHouses.notifyDataSetChanged()
    }

    // Makes the tapped thumbnail current: it is shown in the background, and the selected flag
    // moves from the old current photo to it.
    override fun onTapView(data: Selected?) {
        if (mImageViewBackground != null) {
            Glide.with(context).load((data?.data as Photo).path).into(mImageViewBackground)
        }
        mCurrent?.setSelected(false)
        mCurrent = data
        mCurrent?.setSelected(true)
        mAdapter.notifyDataSetChanged()
    }

    // Collects the uploaded photo ids, or none when value is null, and sends the issue built from
    // the current selections and description.
    private fun sendIssue(value: List<PhotoUploadResult>?) {
        val images = mutableListOf<IssueRequest.Image>()

        if (value != null) {
            for (item in value) {
                images.add(IssueRequest.Image(item.id))
            }
        }

        // The house, room and type casts need non-null selections. The room is guaranteed only
        // because the send button stays disabled while mRoomsSelected is null. The company also
        // comes from the selected house.
        val request = LandLordIssueRequest(
                (mIssueTypeSelected?.data as Category).id.toInt()
                , (mHousesSelected?.data as LandLordHousesResult.House).id
                , (mRoomsSelected?.data as LandLordRoomsResult.Room).id
                , mLandLordRenterResult?.currentRenterId
                , (mHousesSelected?.data as LandLordHousesResult.House).company
                , mEditTextDescriptionIssue.text.toString()
                , images)
        mLandLordIssuePresenter?.getLandLordIssueRequest(PreferenceHelper.getHeader(context), request)
    }

    // Without photos the issue goes out at once. Otherwise each photo path is turned into a
    // multipart part and uploaded, and getUploadMultiplePhotoFinish sends the issue with the
    // returned ids.
    private fun handleSendIssue() {
        if (mData.isEmpty()) {
            mIsOnlyIssue = true
            this@IssueFragment.sendIssue(null)
            return
        }

        // Parts are built in mData order, so the upload sees photos in thumbnail order.
        val images = mutableListOf<MultipartBody.Part>()

        for (item in mData) {
            val file = File((item.data as Photo).path)
            val inputFileUri = Uri.fromFile(file)
            images.add(DataHelper.createPart(context, inputFileUri))
        }

        mUploadMultiplePhotoPresenter?.getUploadMultiplePhotoRequest(images)
    }

    // When OK is tapped on the message dialog, the screen is left through the activity's back
    // handling.
    override fun onTapOk() {
        activity.onBackPressed()
    }

    // The flag is cleared on each call, so a later send with photos does not show a second loading
    // dialog.
    override fun getLandLordIssueWaitingConnectServer() {
        if (mIsOnlyIssue) {
            showLoadingDialog(IssueFragment::class.java.simpleName)
        }
        mIsOnlyIssue = false
    }

    // Hides the loading dialog shown by either send path before reporting the failure.
    override fun getLandLordIssueConnectServerError() {
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_connect), 0.75f, IssueFragment::class.java.simpleName)
    }

    override fun getLandLordIssueError() {
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_data), 0.75f, IssueFragment::class.java.simpleName)
    }

    // The screen is reset before the success message, so the form is already empty behind the
    // dialog.
    override fun getLandLordIssueFinish() {
        refreshScreen()
        hideLoadingDialog()
        showMessageDialog(getString(R.string.send_issue_success), 0.75f, IssueFragment::class.java.simpleName)
    }

    // The loading dialog shown here stays up through the issue request that follows, and is hidden
    // in the issue callbacks.
    override fun getUploadMultiplePhotoWaitingConnectServer() {
        Log.d(TAG, "getUploadPhotoWaitingConnectServer")
        showLoadingDialog(IssueFragment::class.java.simpleName)
    }

    // The issue is not sent when the upload fails, so the flag is reset and the dialog closed
    // here.
    override fun getUploadMultiplePhotoConnectServerError() {
        Log.d(TAG, "getUploadPhotoConnectServerError")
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

    // The photos are already on the server, so only their ids travel in the request. The local
    // selection is kept until the issue is sent.
    override fun getUploadMultiplePhotoFinish(value: List<PhotoUploadResult>?) {
        Log.d(TAG, "getUploadPhotoFinish: " + value)
        this.sendIssue(value)
    }

    // Clears the room title, disables the rooms filter and drops the room selection, which
    // disables the send button.
    override fun getLandLordRoomsConnectServerError() {
        mAmiFilterApartment.initTitle("")
        mAmiFilterApartment.setEnable(false)
        mRoomsSelected = null
        initStatusSendIssue()
    }

    // A non-null response with at least one room refills the room list. The first room is
    // preselected and titled, and its renter is requested by room id.
    override fun getLandLordRoomsFinish(value: LandLordRoomsResult?) {

        if (value != null && value.rooms?.isEmpty() == false) {

            mAmiFilterApartment.setEnable(true)

            mLandLordRoomsResult = value

            // Old rows are removed first so rooms from a previous house do not remain.
            mAdapterRooms.removeAll()

            for ((index, room) in value.rooms!!.withIndex()) {

                val selected = Selected(room, false)

                if (index == 0) {

                    selected.setSelected(true)

                    mRoomsSelected = selected

                    mAmiFilterApartment.initTitle(DataHelper.initText((selected.data as LandLordRoomsResult.Room).title))

                    mLandLordRenterPresenter?.let {
                        it.getLandLordRenterRequest(PreferenceHelper.getHeader(context), room.id)
                    }

                }

                mAdapterRooms.addItem(RoomsItem(context, selected, roomsTapCallback))
            }
        } else {
            mAmiFilterApartment.initTitle("")
            mAmiFilterApartment.setEnable(false)
            mRoomsSelected = null
            initStatusSendIssue()
            showMessageDialog(getString(R.string.have_not_room), 0.75f, IssueFragment::class.java.simpleName)
        }
    }

    // Handled the same way as a connection error: no room, filter disabled, send disabled.
    override fun getLandLordRoomsError(code: Int?) {
        mAmiFilterApartment.initTitle("")
        mAmiFilterApartment.setEnable(false)
        mRoomsSelected = null
        initStatusSendIssue()
    }

    override fun getLandLordRoomsWaitingConnectServer() {

    }

    // Removes the global layout listener before the view goes away, since onGlobalLayout scrolls
    // mScrollView.
    override fun onDestroyView() {
        mScrollView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        super.onDestroyView()
    }

    // Enables sending only when a room is selected and the description has text. Photos and issue
    // type are not checked, because a type is always preselected and photos are optional.
    fun initStatusSendIssue() {
        mButtonSendIssue.isEnabled = if (mRoomsSelected != null) !TextUtils.isEmpty(mEditTextDescriptionIssue.text) else false
    }

    // Guesses that the soft keyboard is open from how much of the root view lies below the visible
    // window frame.
    override fun onGlobalLayout() {
        if (mScrollView == null) {
            return
        }
        val r = Rect()
        //r will be populated with the coordinates of your view that area still visible.
        mScrollView.getWindowVisibleDisplayFrame(r)

        // For a 2000px root whose visible frame ends at 1100px, heightDiff is 900.
        val heightDiff = mScrollView.rootView.height - r.bottom
        Log.d(TAG, "keypadHeight = " + heightDiff)

        // The threshold is 15% of the root height. For 2000px that is 300, so 900 counts as a
        // keyboard, while a small system bar stays under it.
        if (heightDiff > mScrollView.rootView.height * 0.15) { // if more than 15% of the screen, its probably a keyboard...
            // The scroll is posted 100ms later, after the resize settles. The safe call skips it
            // if the view is gone by then.
            Handler().postDelayed({ mScrollView?.fullScroll(View.FOCUS_DOWN) }, 100)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    // Each edit to the description rechecks whether the send button may be enabled.
    override fun afterTextChanged(s: Editable?) {
       this.initStatusSendIssue()
    }

    // With no renter result, the next request carries a null currentRenterId.
    override fun getLandLordRenterConnectServerError() {
        mLandLordRenterResult = null
    }

    // Replaced by each response, including one for a newly tapped house or a newly loaded first
    // room.
    override fun getLandLordRenterFinish(value: LandLordRenterResult?) {

        mLandLordRenterResult = value

    }

    override fun getLandLordRenterError(code: Int?) {
        mLandLordRenterResult = null
    }

    override fun getLandLordRenterWaitingConnectServer() {

    }

}
