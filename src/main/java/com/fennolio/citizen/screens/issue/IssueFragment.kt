/*
 * Runs a form for reporting an issue. The user picks an apartment group, an apartment and an issue
 * type from three popup lists, writes a description, and may add a phone number and photos before
 * sending. Group choices come from the BuildingsResult in the fragment arguments. Picking a group
 * asks BuildingPresenter for its apartments, and getBuildingFinish rebuilds the apartment list
 * with its first entry selected. Sending first uploads any photos through
 * UploadMultiplePhotoPresenter, then builds an IssueRequest from the upload ids and the current
 * selections and passes it to SendIssuePresenter. The send button is enabled only while an
 * apartment is selected and the description is non-empty, and a successful send resets the form
 * through refreshScreen.
 */
package com.fennolio.citizen.screens.issue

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
import android.os.Parcelable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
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
import com.fennolio.citizen.middle.inter.BuildingInterface
import com.fennolio.citizen.middle.inter.SendIssueInterface
import com.fennolio.citizen.middle.inter.UploadMultiplePhotoInterface
import com.fennolio.citizen.middle.presenter.BuildingPresenter
import com.fennolio.citizen.middle.presenter.SendIssuePresenter
import com.fennolio.citizen.middle.presenter.UploadMultiplePhotoPresenter
import com.fennolio.citizen.screens.camera.CameraActivity
import com.fennolio.citizen.services.request.IssueRequest
import com.fennolio.citizen.services.result.BuildingResult
import com.fennolio.citizen.services.result.BuildingsResult
import com.fennolio.citizen.services.result.PhotoUploadResult
import com.fennolio.citizen.services.support.Category
import com.fennolio.citizen.services.support.Photo
import com.fennolio.citizen.services.support.Selected
import com.bumptech.glide.Glide
import java.io.File
import kotlinx.android.synthetic.main.fragment_issue.*
import okhttp3.MultipartBody

/**
 * The fragment implements the presenter view interfaces and the view listeners itself, so it
 * passes `this` to the presenters, the photo items, the text watcher, the focus listener and the
 * layout observer. Each of the three popup lists has its own callback objects, declared as fields
 * further down.
 */
class IssueFragment : BaseFragment(), View.OnClickListener,
    IssuePhotoItem.Callback, SendIssueInterface.RequiredViewOps,
    UploadMultiplePhotoInterface.RequiredViewOps, MessageDialog.Callback, BuildingInterface.RequiredViewOps, ViewTreeObserver.OnGlobalLayoutListener,
    TextWatcher, View.OnFocusChangeListener {
    /**
     * Set to true only when sending with no photos. It tells getSendIssueWaitingConnectServer to
     * show the loading dialog, because in that case no upload callback has already shown it.
     */
    private var mIsOnlyIssue = false

    private var mUploadMultiplePhotoPresenter: UploadMultiplePhotoPresenter? = null
    private var mSendIssuePresenter: SendIssuePresenter? = null
    /**
     * Photo grid. It holds one IssuePhotoItem per entry of mData, in the same order.
     */
    private lateinit var mAdapter: BaseAdapter<Any>
    /**
     * The photo whose path is drawn into mImageViewBackground. Its Selected flag is the only one
     * set among the photos.
     */
    private var mCurrent: Selected? = null
    /**
     * Current issue type. It is set to the first entry of mIssueTypes during initPopupWindowType
     * and is never null afterwards.
     */
    private var mIssueTypeSelected: Selected? = null
    private val mIssueTypes = mutableListOf<Selected>()
    private lateinit var mAdapterIssueType: BaseAdapter<Any>
    private var mPopupWindowType: PopupWindow? = null
    /**
     * True while the issue type popup is showing, so a second tap on the filter does not show it
     * again. The popup's dismiss listener clears it.
     */
    private var mIsShowPopupType = false

    private lateinit var mAdapterBuildings: BaseAdapter<Any>
    private lateinit var mAdapterBuilding: BaseAdapter<Any>
    private var mPopupWindowBuildings: PopupWindow? = null
    private var mPopupWindowBuilding: PopupWindow? = null
    private var mIsShowPopupBuildings = false
    private var mIsShowPopupBuilding = false
    /**
     * Apartment groups passed in the arguments under "data". They are read once in onInit.
     */
    private var mBuildingsResult: BuildingsResult? = null
    /**
     * Selectable wrappers for the apartment groups, in the same order as the adapter rows in
     * mAdapterBuildings.
     */
    private val mBuildings = mutableListOf<Selected>()
    /**
     * Selectable wrappers for the apartments of the current group. getBuildingFinish rebuilds this
     * list for every group response.
     */
    private val mBuilding = mutableListOf<Selected>()
    private var mBuildingsSelected: Selected? = null
    private var mBuildingSelected: Selected? = null
    private var mBuildingPresenter: BuildingPresenter? = null
    /**
     * Last non-empty building response for the selected group. sendIssue reads the building id,
     * resident id and company title from it.
     */
    private var mBuildingResult: BuildingResult? = null
    /**
     * Photos picked through CameraActivity, wrapped in Selected. The same order is used for the
     * upload parts.
     */
    private val mData = mutableListOf<Selected>()

    /**
     * Updated by onFocusChange, which is registered only on the description field. onGlobalLayout
     * uses it to decide where to scroll.
     */
    private var isDescriptionFocus: Boolean = false

    /**
     * Callback for the OK button of a message dialog. It runs the host activity's back press,
     * which leaves this screen.
     */
    override fun onTapOk() {
        requireActivity().onBackPressed()
    }

    override fun onTapCancel() {
    }

    /**
     * Handles taps on the add-photo text and on the send button. Both views register this fragment
     * as their listener in onInit.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.mTextViewAddPhoto -> {
                // Unwraps every Selected in mData back to its Photo, so the camera screen receives
                // the photos that are already chosen.
                val selectedList = mutableListOf<Photo>()
                mData.forEach { selected ->
                    selectedList.add(selected.data as Photo)
                }
                val intent = Intent(requireContext(), CameraActivity::class.java)
                // Sends the current photos under "photo_selected". onActivityResult reads the
                // reply under the same key and replaces the whole set with it.
                intent.putParcelableArrayListExtra("photo_selected", ArrayList<Parcelable>(selectedList))
                startActivityForResult(intent, Constants.Activity.REQUEST_CODE_FOR_RESULT)
            }
            R.id.mButtonSendIssue -> {
                // The phone number is optional. It is checked with DataHelper.isPhoneNumber only
                // when the field is non-empty, and a failed check shows a message and stops the
                // send.
                if(!TextUtils.isEmpty(mEditTextPhoneNumber.text)) {
                    if(!DataHelper.isPhoneNumber(mEditTextPhoneNumber.text.toString())) {
                        val message = getString(R.string.phone_number_incorrect)
                        showMessageDialog(message, 0.75f, TAG)
                        return
                    }
                }
                handleSendIssue()
            }
        }
    }

    /**
     * Wires up the views, the presenters and the three popup lists, then colours the
     * required-field labels.
     */
    override fun onInit() {
        val title = requireContext().getString(R.string.send_issue)
        onInitTitle(title)

        mAdapter = BaseAdapter()
        // The thumbnail grid uses five columns.
        mRecyclerView.layoutManager = GridLayoutManager(requireContext(), 5)
        mRecyclerView.adapter = mAdapter

        // The presenters must be created before the popups are built, because
        // initPopupWindowBuildings immediately requests the apartments of the default group
        // through mBuildingPresenter.
        mSendIssuePresenter = SendIssuePresenter(this)
        mUploadMultiplePhotoPresenter = UploadMultiplePhotoPresenter(this)
        mBuildingPresenter = BuildingPresenter(this)

        // initPopupWindowBuildings dereferences this value and its results with `!!`, so the
        // arguments must carry a BuildingsResult with a non-null results list.
        mBuildingsResult = arguments?.getParcelable("data")

        initPopupWindowType()
        initPopupWindowBuildings()
        initPopupWindowBuilding()

        mAmiFilterGroupApartment.setOnTapFilter(buildingsFilterCallback)
        mAmiFilterApartment.setOnTapFilter(buildingFilterCallback)
        mAmiFilterIssueType.setOnTapFilter(issueTypeFilterCallback)

        mButtonSendIssue.setOnClickListener(this)

        mEditTextDescriptionIssue.addTextChangedListener(this)

        mScrollView.viewTreeObserver.addOnGlobalLayoutListener(this)

        mTextViewAddPhoto.setOnClickListener(this)

        mEditTextDescriptionIssue.onFocusChangeListener = this

        val citizenLabel = requireContext().getString(R.string.group_apartment_asterisk)
        val citizenSpannable = SpannableString(citizenLabel)

        val apartmentLabel = requireContext().getString(R.string.apartment_asterisk)
        val apartmentSpannable = SpannableString(apartmentLabel)

        val typeLabel = requireContext().getString(R.string.issue_type_asterisk)
        val typeSpannable = SpannableString(typeLabel)

        val descriptionLabel = getString(R.string.description_asterisk)
        val descriptionSpannable = SpannableString(descriptionLabel)

        // Each label's last character, which the resource names mark as the asterisk, is drawn in
        // dark red. From API 23 the colour is resolved through the context theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            citizenSpannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorDarkRed, requireContext().theme)), citizenSpannable.length - 1, citizenSpannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            apartmentSpannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorDarkRed, requireContext().theme)), apartmentSpannable.length - 1, apartmentSpannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            typeSpannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorDarkRed, requireContext().theme)), typeSpannable.length - 1, typeSpannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            descriptionSpannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorDarkRed, requireContext().theme)), descriptionSpannable.length - 1, descriptionSpannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            citizenSpannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorDarkRed)), citizenSpannable.length - 1, citizenSpannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            apartmentSpannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorDarkRed)), apartmentSpannable.length - 1, apartmentSpannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            typeSpannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorDarkRed)), typeSpannable.length - 1, typeSpannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            descriptionSpannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorDarkRed)), descriptionSpannable.length - 1, descriptionSpannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        mTextViewCitizenLabel.text = citizenSpannable
        mTextViewApartmentLabel.text = apartmentSpannable
        mTextViewIssueLabel.text = typeSpannable
        mTextViewIssueDescription.text = descriptionSpannable
    }

    /**
     * Builds the fixed list of issue types, selects the first one and prepares the popup that
     * shows the list.
     */
    private fun initPopupWindowType() {
        val issueTypeOfTenant = requireActivity().getString(R.string.issue_internet)
        // Each Category id is the position of the entry as a string, from "0" for the first to
        // "10" for the eleventh, and sendIssue sends this id.
        mIssueTypes.add(Selected(Category("0", issueTypeOfTenant), false))

        val issueTypeElectric = requireActivity().getString(R.string.issue_electric)
        mIssueTypes.add(Selected(Category("1", issueTypeElectric), false))

        val issueTypeWater= requireActivity().getString(R.string.issue_water)
        mIssueTypes.add(Selected(Category("2", issueTypeWater), false))

        val issueTypeToilet = requireActivity().getString(R.string.issue_toilet)
        mIssueTypes.add(Selected(Category("3", issueTypeToilet), false))

        val issueTypeAmenity = requireActivity().getString(R.string.issue_amenity)
        mIssueTypes.add(Selected(Category("4", issueTypeAmenity), false))

        val issueTypeGeneral = requireActivity().getString(R.string.issue_general)
        mIssueTypes.add(Selected(Category("5", issueTypeGeneral), false))

        val issueTypeElevator = requireActivity().getString(R.string.issue_elevator)
        mIssueTypes.add(Selected(Category("6", issueTypeElevator), false))

        val issueTypeParking = requireActivity().getString(R.string.issue_parking)
        mIssueTypes.add(Selected(Category("7", issueTypeParking), false))

        val issueTypeCriminal = requireActivity().getString(R.string.issue_criminal)
        mIssueTypes.add(Selected(Category("8", issueTypeCriminal), false))

        val issueTypeOther = requireActivity().getString(R.string.issue_other)
        mIssueTypes.add(Selected(Category("9", issueTypeOther), false))

        val issueTypeFeedBack = requireActivity().getString(R.string.issue_feedback)
        mIssueTypes.add(Selected(Category("10", issueTypeFeedBack), false))

        val layoutInflater: LayoutInflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = layoutInflater.inflate(R.layout.layout_list_poup_window, null)
        mAdapterIssueType = BaseAdapter()
        // The popup layout is inflated without a parent, so it is used only as the content view of
        // the PopupWindow created below.
        layout?.findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(requireContext())
        layout?.findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = mAdapterIssueType

        val dividerDrawable = resources.getDrawable(R.drawable.divider_line_one_dp)
        val dividerMargin = DimensionHelper.convertDpToPixel(requireContext(), 20f).toInt()
        val recyclerView = layout?.findViewById<RecyclerView>(R.id.mRecyclerView)
        val decoration = DividerItemDecorationMargin(dividerDrawable, dividerMargin)
        recyclerView?.addItemDecoration(decoration)

        // The first entry becomes the default selection and sets the filter title. Because the
        // check needs mIssueTypeSelected to be null, only one entry is ever preselected.
        mIssueTypes.forEachIndexed { index, selected ->
            val status = index == 0 && mIssueTypeSelected == null
            when {
                status -> {
                    mIssueTypeSelected = mIssueTypes[0]
                    mIssueTypeSelected?.setSelected(true)
                    mAdapterIssueType.addItem(IssueTypeItem(requireContext(), selected, issueTypeTapCallback))
                    mAmiFilterIssueType.initTitle(DataHelper.initText((selected.data as Category).name))
                }
                !status -> {
                    mAdapterIssueType.addItem(IssueTypeItem(requireContext(), selected, issueTypeTapCallback))
                }
            }
        }

        // The popup width is the screen width minus 40 dp. Its height is fixed at 180 dp, which
        // fits four 45 dp rows, and the list scrolls for the eleven types.
        val width = requireContext().resources.displayMetrics.widthPixels - DimensionHelper.convertDpToPixel(requireContext(), 40f).toInt()
        val height = DimensionHelper.convertDpToPixel(requireContext(), 180f).toInt()
        // The popup is created focusable, and together with isOutsideTouchable this lets a touch
        // outside close it, which fires the dismiss listener.
        mPopupWindowType = PopupWindow(layout, width, height, true)
        mPopupWindowType?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        mPopupWindowType?.isOutsideTouchable = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) mPopupWindowType?.elevation = 20f
    }

    private val issueTypeFilterCallback = object : AmiFilter.Callback {
        override fun onTapFilter() {
            if(!mIsShowPopupType) {
                showPopupType()
            }
        }
    }

    /**
     * Keeps exactly one issue type flagged. The old selection is cleared before the new one is
     * set, and then the whole adapter is redrawn.
     */
    private val issueTypeTapCallback = object : IssueTypeItem.Callback {
        override fun onTapItem(value: Selected) {
            mPopupWindowType?.dismiss()

            mIssueTypeSelected?.setSelected(false)
            mIssueTypeSelected = value
            mIssueTypeSelected?.setSelected(true)

            mAdapterIssueType.notifyDataSetChanged()

            mAmiFilterIssueType.initTitle(DataHelper.initText((value.data as Category).name))
        }

    }

    /**
     * Shows the popup under the filter view, aligned to its end. The dismiss listener resets
     * mIsShowPopupType whether the popup closes by an item tap or by an outside touch.
     */
    private fun showPopupType() {
        mPopupWindowType?.showAsDropDown(mAmiFilterIssueType, 0, 0, Gravity.END)
        mPopupWindowType?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                mIsShowPopupType = false
            }
        })
        mIsShowPopupType = true
    }

    /**
     * Builds the apartment group popup from mBuildingsResult, selects the first group and requests
     * its apartments.
     */
    private fun initPopupWindowBuildings() {
        val layoutInflater: LayoutInflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = layoutInflater.inflate(R.layout.layout_list_poup_window, null)
        mAdapterBuildings = BaseAdapter()
        layout?.findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(requireContext())
        layout?.findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = mAdapterBuildings

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val dividerDrawable = resources.getDrawable(R.drawable.divider_line_one_dp, requireContext().theme)
            val dividerMargin = DimensionHelper.convertDpToPixel(requireContext(), 20f).toInt()
            val recyclerView = layout?.findViewById<RecyclerView>(R.id.mRecyclerView)
            val decoration = DividerItemDecorationMargin(dividerDrawable, dividerMargin)
            recyclerView?.addItemDecoration(decoration)
        } else {
            val dividerDrawable = resources.getDrawable(R.drawable.divider_line_one_dp)
            val dividerMargin = DimensionHelper.convertDpToPixel(requireContext(), 20f).toInt()
            val recyclerView = layout?.findViewById<RecyclerView>(R.id.mRecyclerView)
            val decoration = DividerItemDecorationMargin(dividerDrawable, dividerMargin)
            recyclerView?.addItemDecoration(decoration)
        }

        // A null BuildingsResult or a null results list throws here. An empty list leaves
        // mBuildings empty, so no group is selected and no request is made.
        for((_, item) in mBuildingsResult!!.results!!.withIndex()) {
            mBuildings.add(Selected(item, false))
        }

        mBuildings.forEachIndexed { index, selected ->
            val status = index == 0 && mBuildingsSelected == null
            when {
                status -> {
                    mBuildingsSelected = mBuildings[0]
                    mBuildingsSelected?.setSelected(true)
                    mAdapterBuildings.addItem(BuildingsItem(requireContext(), selected, buildingsTapCallback))
                    mAmiFilterGroupApartment.initTitle(DataHelper.initText((selected.data as BuildingsResult.BuildingItem).building))

                    // Fetches the apartments of the default group. The reply comes back through
                    // getBuildingFinish or one of the building error callbacks.
                    mBuildingPresenter?.getBuildingRequest(
                        PreferenceHelper.getHeader(requireContext()),
                        (mBuildingsSelected?.data as BuildingsResult.BuildingItem).id
                    )
                }
                !status -> {
                    mAdapterBuildings.addItem(BuildingsItem(requireContext(), selected, buildingsTapCallback))
                }
            }
        }

        // Short lists get 45 dp per row with no scrolling. For example, 3 groups give a height of
        // 135 dp, while 4 or more are capped at 180 dp.
        if(mBuildings.size < 4) {
            val width = requireContext().resources.displayMetrics.widthPixels - DimensionHelper.convertDpToPixel(requireContext(), 40f).toInt()
            val height = DimensionHelper.convertDpToPixel(requireContext(), (mBuildings.size * 45).toFloat()).toInt()
            mPopupWindowBuildings = PopupWindow(layout, width, height, true)
        } else {
            val width = requireContext().resources.displayMetrics.widthPixels - DimensionHelper.convertDpToPixel(requireContext(), 40f).toInt()
            val height = DimensionHelper.convertDpToPixel(requireContext(), 180f).toInt()
            mPopupWindowBuildings = PopupWindow(layout, width, height, true)
        }
        mPopupWindowBuildings?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        mPopupWindowBuildings?.isOutsideTouchable = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) mPopupWindowBuildings?.elevation = 20f
    }

    /**
     * Builds the apartment popup. Its rows are normally replaced later by getBuildingFinish for
     * each group response.
     */
    private fun initPopupWindowBuilding() {
        val layoutInflater: LayoutInflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = layoutInflater.inflate(R.layout.layout_list_poup_window, null)
        mAdapterBuilding = BaseAdapter()
        layout?.findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(requireContext())
        layout?.findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = mAdapterBuilding

        val dividerDrawable = resources.getDrawable(R.drawable.divider_line_one_dp)
        val dividerMargin = DimensionHelper.convertDpToPixel(requireContext(), 20f).toInt()
        val recyclerView = layout?.findViewById<RecyclerView>(R.id.mRecyclerView)
        val decoration = DividerItemDecorationMargin(dividerDrawable, dividerMargin)
        recyclerView?.addItemDecoration(decoration)

        // At this point the list is filled only from an mBuildingResult that is already present.
        // Otherwise mBuilding stays empty until a building response arrives.
        if(mBuildingResult != null || mBuildingResult?.apartments != null) {
            for((_, item) in mBuildingResult!!.apartments!!.withIndex()) {
                mBuilding.add(Selected(item, false))
            }
        }

        mBuilding.forEachIndexed { index, selected ->
            val status = index == 0 && mBuildingSelected == null
            when {
                status -> {
                    mBuildingSelected = mBuilding[0]
                    mBuildingSelected?.setSelected(true)
                    mAdapterBuilding.addItem(BuildingItem(requireContext(), selected, buildingTapCallback))
                    mAmiFilterApartment.initTitle(DataHelper.initText((selected.data as BuildingResult.Information).apartment?.title))
                }
                !status -> {
                    mAdapterBuilding.addItem(BuildingItem(requireContext(), selected, buildingTapCallback))
                }
            }
        }

        // The height is computed from the row count at build time. showPopupBuilding recomputes
        // it, because mBuilding changes with every group.
        if(mBuilding.size < 4) {
            val width = requireContext().resources.displayMetrics.widthPixels - DimensionHelper.convertDpToPixel(requireContext(), 40f).toInt()
            val height = DimensionHelper.convertDpToPixel(requireContext(), (mBuilding.size * 45).toFloat()).toInt()
            mPopupWindowBuilding = PopupWindow(layout, width, height, true)
        } else {
            val width = requireContext().resources.displayMetrics.widthPixels - DimensionHelper.convertDpToPixel(requireContext(), 40f).toInt()
            val height = DimensionHelper.convertDpToPixel(requireContext(), 180f).toInt()
            mPopupWindowBuilding = PopupWindow(layout, width, height, true)
        }
        mPopupWindowBuilding?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        mPopupWindowBuilding?.isOutsideTouchable = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) mPopupWindowBuilding?.elevation = 20f
    }

    private fun showPopupBuildings() {
        mPopupWindowBuildings?.showAsDropDown(mAmiFilterGroupApartment, 0, 0, Gravity.END)
        mPopupWindowBuildings?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                mIsShowPopupBuildings = false
            }
        })
        mIsShowPopupBuildings = true
    }

    /**
     * Resizes the popup for the current apartment count before showing it. For example, 2
     * apartments give 90 dp, and 5 give the 180 dp cap.
     */
    private fun showPopupBuilding() {
        if(mBuilding.size < 4) {
            mPopupWindowBuilding?.height = DimensionHelper.convertDpToPixel(requireContext(), (mBuilding.size * 45).toFloat()).toInt()
        } else {
            mPopupWindowBuilding?.height = DimensionHelper.convertDpToPixel(requireContext(), 180f).toInt()
        }
        mPopupWindowBuilding?.showAsDropDown(mAmiFilterApartment, 0, 0, Gravity.END)
        mPopupWindowBuilding?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                mIsShowPopupBuilding = false
            }
        })
        mIsShowPopupBuilding = true
    }

    private val buildingsFilterCallback = object : AmiFilter.Callback {
        override fun onTapFilter() {
            if(!mIsShowPopupBuildings) {
                showPopupBuildings()
            }
        }

    }

    /**
     * Selecting a group swaps the selection flag the same way as for issue types. It then requests
     * that group's apartments, and the apartment list and send button are updated when the reply
     * arrives.
     */
    private val buildingsTapCallback = object : BuildingsItem.Callback {
        override fun onTapItem(value: Selected) {
            mPopupWindowBuildings?.dismiss()

            mBuildingsSelected?.setSelected(false)
            mBuildingsSelected = value
            mBuildingsSelected?.setSelected(true)

            mAdapterBuildings.notifyDataSetChanged()

            mAmiFilterGroupApartment.initTitle(DataHelper.initText((value.data as BuildingsResult.BuildingItem).building))

            mBuildingPresenter?.getBuildingRequest(
                PreferenceHelper.getHeader(requireContext()),
                (mBuildingsSelected?.data as BuildingsResult.BuildingItem).id
            )
        }

    }

    private val buildingFilterCallback = object : AmiFilter.Callback {
        override fun onTapFilter() {
            if(!mIsShowPopupBuilding) {
                showPopupBuilding()
            }

        }

    }

    /**
     * Selecting an apartment swaps the selection flag and re-evaluates the send button, since an
     * apartment is one of the button's two conditions.
     */
    private val buildingTapCallback = object : BuildingItem.Callback {
        override fun onTapItem(value: Selected) {
            mPopupWindowBuilding?.dismiss()

            mBuildingSelected?.setSelected(false)
            mBuildingSelected = value
            mBuildingSelected?.setSelected(true)

            mAdapterBuilding.notifyDataSetChanged()

            mAmiFilterApartment.initTitle(DataHelper.initText((value.data as BuildingResult.Information).apartment?.title))

            initStatusSendIssue()
        }

    }

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_issue
    }

    /**
     * TAG names this class. It is used in the log calls and as the tag for the phone-number error
     * dialog.
     */
    companion object {
        val TAG: String = IssueFragment::class.java.simpleName
        /**
         * The Bundle passed here must contain the "data" BuildingsResult that onInit reads.
         */
        fun newInstance(args: Bundle) : IssueFragment {
            val issueFragment = IssueFragment()
            issueFragment.arguments = args
            return issueFragment
        }
    }

    /**
     * Replaces the photo set with the list returned by CameraActivity, but only for this
     * fragment's request code and a RESULT_OK reply.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == Constants.Activity.REQUEST_CODE_FOR_RESULT && resultCode == Activity.RESULT_OK) {
            // A missing extra or a missing list is treated as an empty list.
            val listPhoto = data?.extras?.getParcelableArrayList<Photo>("photo_selected")?.toMutableList() ?: mutableListOf()

            // The grid and mData are emptied before the list is checked, and refilled only when
            // the reply has photos.
            mAdapter.removeAllItem()
            mData.clear()

            if(!listPhoto.isNullOrEmpty()) {
                listPhoto.forEachIndexed { index, photo ->
                    val selected = Selected(photo, false)
                    val item = IssuePhotoItem(requireContext(), selected, this)
                    Log.d("TAG", "Index $index")
                    // The first returned photo becomes the current photo and is the one drawn as
                    // the background.
                    if(index == 0) {
                        selected.setSelected(true)
                        mCurrent = selected
                    }
                    mAdapter.addItem(item)
                    mData.add(selected)
                }

                mImageViewBackground?.let {
                    Glide
                        .with(requireContext())
                        .load((mCurrent?.data as Photo).path)
                        .into(it)
                }

                // The grid is shown and the placeholder image hidden only when at least one photo
                // came back.
                mRecyclerView.visibility = View.VISIBLE
                mImageViewCollection.visibility = View.GONE
            }


        }
    }

    /**
     * Removes a photo from both mData and the grid. If it was the current photo, the first
     * remaining photo becomes current, or the empty state is restored when none remain.
     */
    override fun onTapDelete(item: IssuePhotoItem) {
        mData.remove(item.data)
        mAdapter.removeItem(item)

        // This requires mCurrent to be set, which is true whenever the grid has items. Photos are
        // compared by path, so removing a photo that is not current changes nothing else.
        if ((mCurrent!!.data as Photo).path == (item.data!!.data as Photo).path) {
            if(!mData.isNullOrEmpty()) {
                mCurrent = mData[0]
                mCurrent?.setSelected(true)

                mImageViewBackground?.let {
                    Glide
                        .with(requireContext())
                        .load((mCurrent?.data as Photo).path)
                        .into(it)
                }

                // Redraws the grid so the new current photo shows as selected.
                mAdapter.notifyDataSetChanged()
            } else {
                // With no photos left, the grid is hidden, the background is cleared by loading an
                // empty path, and the placeholder image returns.
                mRecyclerView.visibility = View.GONE
                mImageViewBackground?.let {
                    Glide
                        .with(requireContext())
                        .load("")
                        .into(it)
                }
                mImageViewCollection.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Resets the form after a successful send. The photos and description are cleared, and the
     * type and group go back to their first entries.
     */
    private fun refreshScreen() {
        mData.clear()
        mAdapter.removeAllItem()
        mAdapter.notifyDataSetChanged()
        mRecyclerView.visibility = View.GONE
        mImageViewCollection.visibility = View.VISIBLE
        mImageViewBackground.setImageDrawable(null)
        mImageViewBackground.setImageDrawable(null)
        // Clearing the description fires afterTextChanged, which disables the send button until
        // text is entered again.
        mEditTextDescriptionIssue.setText("")

        if(mIssueTypes.isNotEmpty()) {
            mIssueTypeSelected?.setSelected(false)
            mIssueTypeSelected = mIssueTypes[0]
            mIssueTypeSelected?.setSelected(true)
            mAmiFilterIssueType.initTitle(DataHelper.initText((mIssueTypeSelected?.data as Category).name))
        }

        mAdapterIssueType.notifyDataSetChanged()


        // Re-selecting the first group also requests its apartments again. getBuildingFinish then
        // selects the first apartment and re-evaluates the button.
        if(mBuildings.isNotEmpty()) {
            mBuildingsSelected?.setSelected(false)
            mBuildingsSelected = mBuildings[0]
            mBuildingsSelected?.setSelected(true)
            mAmiFilterGroupApartment.initTitle(DataHelper.initText((mBuildingsSelected?.data as BuildingsResult.BuildingItem).building))
            mBuildingPresenter?.getBuildingRequest(
                PreferenceHelper.getHeader(requireContext()),
                (mBuildingsSelected?.data as BuildingsResult.BuildingItem).id
            )
        }

        mAdapterBuildings.notifyDataSetChanged()
    }

    /**
     * Called when a thumbnail is tapped. The tapped photo becomes the background and the current
     * photo, and its selection flag replaces the old one.
     */
    override fun onTapView(data: Selected?) {
        mImageViewBackground?.let {
            Glide
                .with(requireContext())
                .load((data?.data as Photo).path)
                .into(it)
        }

        mCurrent?.setSelected(false)
        mCurrent = data
        mCurrent?.setSelected(true)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Builds the IssueRequest from the selections and the uploaded image ids and sends it. Both
     * selection casts require an issue type and an apartment to be selected.
     */
    private fun sendIssue(values: List<PhotoUploadResult>?) {
        val images = mutableListOf<IssueRequest.Image>()

        // A null list, as used when there are no photos, leaves images empty.
        values?.forEach { photoUploadResult: PhotoUploadResult ->
            val image: IssueRequest.Image = IssueRequest.Image(photoUploadResult.id)
            images.add(image)
        }

        // The overload with a trailing phone number is used only when the phone field has text.
        val request = if(TextUtils.isEmpty(mEditTextPhoneNumber?.text)) {
            IssueRequest(
                (mIssueTypeSelected?.data as Category).id,
                mBuildingResult?.id,
                (mBuildingSelected?.data as BuildingResult.Information).apartment?.id,
                mBuildingResult?.residentId,
                mBuildingResult?.companyTitle,
                mEditTextDescriptionIssue.text.toString(),
                images
            )
        } else {
            IssueRequest(
                (mIssueTypeSelected?.data as Category).id,
                mBuildingResult?.id,
                (mBuildingSelected?.data as BuildingResult.Information).apartment?.id,
                mBuildingResult?.residentId,
                mBuildingResult?.companyTitle,
                mEditTextDescriptionIssue.text.toString(),
                images,
                mEditTextPhoneNumber?.text.toString()
            )
        }

        // The result arrives through the getSendIssue callbacks.
        mSendIssuePresenter?.sendIssueRequest(PreferenceHelper.getHeader(requireContext()), request)
    }

    /**
     * Sends directly when there are no photos. Otherwise it uploads the photos first, and
     * getUploadMultiplePhotoFinish continues the send.
     */
    private fun handleSendIssue() {
        if(mData.isNullOrEmpty()) {
            mIsOnlyIssue = true
            sendIssue(null)
            return
        }

        val parts = mutableListOf<MultipartBody.Part>()

        // Each photo path becomes a file Uri and then a multipart part, in the order of mData.
        mData.forEach { photo ->
            val uri = Uri.fromFile(File((photo.data as Photo).path))
            val part = DataHelper.createPart(requireContext(), uri)
            parts.add(part)
        }

        mUploadMultiplePhotoPresenter?.getUploadMultiplePhotoRequest(parts)
    }

    /**
     * On the photo path the loading dialog is already showing from the upload step, so it is shown
     * here only for sends without photos. The flag is then cleared in both cases.
     */
    override fun getSendIssueWaitingConnectServer() {
        if(mIsOnlyIssue) {
            showLoadingDialog(IssueFragment::class.java.simpleName)
        }
        mIsOnlyIssue = false
    }

    /**
     * Connection failure while sending hides the loading dialog and shows an error. The form is
     * kept, so the user can send again.
     */
    override fun getSendIssueConnectServerError() {
        hideLoadingDialog()

        val message = getString(R.string.error_connect)
        showMessageDialog(message, 0.75f, IssueFragment::class.java.simpleName)
    }

    override fun getSendIssueError() {
        hideLoadingDialog()

        val message = getString(R.string.error_data)
        showMessageDialog(message, 0.75f, IssueFragment::class.java.simpleName)
    }

    /**
     * The form is reset before the success message is shown, so the next issue starts from
     * defaults.
     */
    override fun getSendIssueFinish() {
        refreshScreen()
        hideLoadingDialog()

        val message = getString(R.string.send_issue_success)
        showMessageDialog(message, 0.75f, IssueFragment::class.java.simpleName)
    }

    /**
     * Shows the loading dialog for the upload. It stays open through the send step until a send
     * callback hides it.
     */
    override fun getUploadMultiplePhotoWaitingConnectServer() {
        Log.d(TAG, "getUploadPhotoWaitingConnectServer")
        showLoadingDialog(IssueFragment::class.java.simpleName)
    }

    /**
     * An upload connection failure stops the whole send. The issue request is never built.
     */
    override fun getUploadMultiplePhotoConnectServerError() {
        Log.d(TAG, "getUploadPhotoConnectServerError")
        mIsOnlyIssue = false
        hideLoadingDialog()

        val message = getString(R.string.error_connect)
        showMessageDialog(message, 0.75f, IssueFragment::class.java.simpleName)
    }

    override fun getUploadMultiplePhotoError(code: Int?) {
        Log.d(TAG, "getUploadPhotoError")
        mIsOnlyIssue = false
        hideLoadingDialog()

        val message = getString(R.string.error_data)
        showMessageDialog(message, 0.75f, IssueFragment::class.java.simpleName)
    }

    /**
     * mData is kept until the issue is sent, when refreshScreen clears it. The request uses the
     * upload results, not the local paths.
     */
    override fun getUploadMultiplePhotoFinish(value: List<PhotoUploadResult>?) {
        Log.d(TAG, "getUploadPhotoFinish: $value")
        sendIssue(value)
    }

    /**
     * Nothing is shown while apartments load.
     */
    override fun getBuildingWaitingConnectServer() {
    }

    /**
     * Any building failure empties and disables the apartment filter. This disables the send
     * button too.
     */
    override fun getBuildingConnectServerError() {
        clearApartmentSelection()
    }

    override fun getBuildingError(code: Int?) {
        clearApartmentSelection()
    }

    /**
     * Drops both the apartment selection and the building response, so sendIssue has no building
     * data until a new reply arrives.
     */
    private fun clearApartmentSelection() {
        mAmiFilterApartment.initTitle("")
        mAmiFilterApartment.setEnable(false)
        mBuildingSelected = null
        mBuildingResult = null
        initStatusSendIssue()
    }

    /**
     * Rebuilds the apartment list from a building response, or disables the apartment filter and
     * tells the user when the group has no apartments.
     */
    override fun getBuildingFinish(value: BuildingResult?) {
        // Unlike clearApartmentSelection, this branch leaves mBuildingResult as it was.
        if(value == null || value.apartments.isNullOrEmpty()) {
            mAmiFilterApartment.initTitle("")
            mAmiFilterApartment.setEnable(false)
            mBuildingSelected = null
            initStatusSendIssue()

            val message = getString(R.string.have_not_apartment)
            showMessageDialog(message, 0.75f, IssueFragment::class.java.simpleName)
        } else {
            mAmiFilterApartment.setEnable(true)
            mBuildingResult = value
            // The old rows and wrappers are removed before the new apartments are added, so the
            // list never mixes two groups.
            mAdapterBuilding.removeAll()
            mBuilding.clear()
            // The first apartment becomes selected and sets the filter title.
            for((index, information) in mBuildingResult!!.apartments!!.withIndex()) {
                val item = Selected(information, false)
                mBuilding.add(item)
                if(index == 0) {
                    item.setSelected(true)
                    mBuildingSelected = item
                    mAmiFilterApartment.initTitle(DataHelper.initText((item.data as BuildingResult.Information).apartment?.title))
                }
                mAdapterBuilding.addItem(BuildingItem(requireContext(), item, buildingTapCallback))
            }
            initStatusSendIssue()
        }
    }

    /**
     * The send button is enabled only with an apartment selected and a non-empty description. For
     * example, with an apartment chosen and description "x", it is enabled.
     */
    fun initStatusSendIssue() {
        mButtonSendIssue.isEnabled = mBuildingSelected != null && !TextUtils.isEmpty(mEditTextDescriptionIssue.text)
    }

    /**
     * The layout listener is removed before the view goes away, so onGlobalLayout is not called
     * for a destroyed view.
     */
    override fun onDestroyView() {
        mScrollView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        super.onDestroyView()
    }

    /**
     * Detects the soft keyboard from the gap between the root view's height and the visible window
     * frame, then scrolls so the edited field stays in view.
     */
    override fun onGlobalLayout() {
        if(mScrollView == null) {
            return
        }

        val rect = Rect()
        mScrollView.getWindowVisibleDisplayFrame(rect)

        val height = mScrollView.rootView.height
        // For example, with a root height of 2000 px and a visible bottom of 1300 px, the gap is
        // 700 px. That is above 300 px, so the keyboard counts as shown.
        val keypadHeight = height - rect.bottom

        // Treat the soft keyboard as shown when it covers more than 15% of the root view
        if(keypadHeight > height * 0.15) {
            // The scroll waits 100 ms, and the null check inside covers a view destroyed during
            // that delay.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    if(mScrollView == null) {
                        return
                    }
                    // While the description has focus, it is scrolled to its top. Otherwise the
                    // view scrolls to the bottom, where the later fields are.
                    if(isDescriptionFocus) {
                        mScrollView.scrollTo(0, mEditTextDescriptionIssue.top)
                    } else {
                        mScrollView.fullScroll(View.FOCUS_DOWN)
                    }
                }
            }, 100)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Every edit of the description re-evaluates whether sending is allowed.
     */
    override fun afterTextChanged(s: Editable?) {
        initStatusSendIssue()
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        Log.d(TAG, "onFocusChange $hasFocus")
        isDescriptionFocus = hasFocus
    }
}
