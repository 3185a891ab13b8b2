/*
 * Drives a booking form for one facility, received as a parcelable under the "data" argument.
 * onInit reads the facility, builds the apartment popup list, wires every listener to this
 * fragment and asks ApartmentPresenter for the apartments of the first block's building. The
 * presenters report back through the RequiredViewOps callbacks, which show or hide the loading
 * dialog, fill the popup adapter or show messages. The user picks an apartment, a day within the
 * next six days that the facility is open, start and end hours inside its opening hours, head
 * counts and an optional phone number. handleRegister checks these with validate, merges day and
 * hours into start and end timestamps and sends a RegisterFacilityRequest; on success the form is
 * reset.
 */
package com.fennolio.citizen.screens.registerfacility

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.TimePicker

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.custom.DividerItemDecorationMargin
import com.fennolio.citizen.dialog.message.MessageDialog
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.helper.DimensionHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.ApartmentInterface
import com.fennolio.citizen.middle.inter.RegisterFacilityInterface
import com.fennolio.citizen.middle.presenter.ApartmentPresenter
import com.fennolio.citizen.middle.presenter.RegisterFacilityPresenter
import com.fennolio.citizen.screens.regulationusefacility.RegulationUseFacilityActivity
import com.fennolio.citizen.services.request.RegisterFacilityRequest
import com.fennolio.citizen.services.result.ApartmentResult
import com.fennolio.citizen.services.result.FacilitiesResult
import com.fennolio.citizen.services.result.RegisterFacilityResult
import com.fennolio.citizen.services.support.Selected
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import java.util.Calendar

/**
 * SetTextI18n is suppressed because several TextViews get concatenated or literal text such as
 * "$date / $time" and "0". The fragment is its own listener for clicks, the terms checkbox, both
 * picker dialogs, message dialogs and both presenters, so `this` is passed to all of them.
 */
@SuppressLint("SetTextI18n")
class RegisterFacilityFragment : BaseFragment()
    , View.OnClickListener
    , CompoundButton.OnCheckedChangeListener
    , RegisterFacilityInterface.RequiredViewOps
    , ApartmentInterface.RequiredViewOps
    , MessageDialog.Callback
    , DatePickerDialog.OnDateSetListener
    , DialogInterface.OnCancelListener
    , TimePickerDialog.OnTimeSetListener {

    // newInstance only attaches the bundle; onInit expects it to hold a FacilitiesResult.Facility
    // under the key "data".
    companion object {
        val TAG: String = RegisterFacilityFragment::class.java.simpleName

        fun newInstance(args: Bundle) : RegisterFacilityFragment {
            val fragment = RegisterFacilityFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // BaseFragment inflates this layout, and every findViewById lookup in this class assumes its
    // ids.
    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_register_facility
    }

    // Set from the arguments in onInit before initData runs, since initData, the pickers and
    // validateTime all read its title, images, hours, weekday and building fields.
    private var mFacility: FacilitiesResult.Facility? = null
    private var mRegisterFacilityPresenter: RegisterFacilityPresenter? = null
    private var mApartmentPresenter: ApartmentPresenter? = null

    // Created in initPopupWindowQuarter and filled with ApartmentItem rows in getApartmentFinish;
    // its item count also sizes the popup.
    private var mAdapterApartment: BaseAdapter<Any>? = null
    private var mPopupWindowApartment: PopupWindow? = null
    // True while the apartment popup is on screen; the popup's dismiss listener sets it back to
    // false, so a second tap on the apartment button does not show it again.
    private var mIsShowPopupApartment = false

    // Kept from the last apartment response so handleRegister can send its residentId as
    // createdById.
    private var mApartmentResult: ApartmentResult? = null
    // Row currently marked selected; its data holds an ApartmentResult.Apartments, as added in
    // getApartmentFinish.
    private var mSelectedApartment: Selected? = null

    // Handed to every ApartmentItem; a row that publishes its Selected here triggers the observer
    // set up in initObserve.
    private val mApartmentCallback = MutableLiveData<Selected>()

    // Null until a valid day is picked; handleRegister takes the day from it and only hour and
    // minute from the two hour calendars.
    private var mSelectDateCalendar: Calendar? = null
    private var mSelectStartHourCalendar: Calendar? = null
    private var mSelectEndHourCalendar: Calendar? = null
    // Both time buttons share one TimePickerDialog listener, so handleTapStartHour and
    // handleTapEndHour set this flag first to tell onTimeSet which calendar to fill.
    private var mIsSelectStartHour = false


    // The order matters: the facility must be read before initData uses it, and the popup adapter
    // must exist before the apartment request, so that getApartmentFinish has somewhere to add
    // rows.
    override fun onInit() {
        val title = getString(R.string.register_facility)
        onInitTitle(title)
        mFacility = arguments?.getParcelable("data")
        initPopupWindowQuarter()
        (requireView().findViewById(R.id.mCheckBoxTerm) as CheckBox?)?.setOnCheckedChangeListener(this)

        (requireView().findViewById(R.id.mTextViewViewTerm) as TextView?)?.setOnClickListener(this)

        (requireView().findViewById(R.id.mButtonRegister) as Button?)?.setOnClickListener(this)
        (requireView().findViewById(R.id.mButtonApartment) as Button?)?.setOnClickListener(this)
        (requireView().findViewById(R.id.mButtonRegisterDate) as Button?)?.setOnClickListener(this)
        (requireView().findViewById(R.id.mButtonStartHour) as Button?)?.setOnClickListener(this)
        (requireView().findViewById(R.id.mButtonEndHour) as Button?)?.setOnClickListener(this)
        (requireView().findViewById(R.id.mImageViewSubAdult) as ImageView?)?.setOnClickListener(this)
        (requireView().findViewById(R.id.mImageViewAddAdult) as ImageView?)?.setOnClickListener(this)
        (requireView().findViewById(R.id.mImageViewSubChildren) as ImageView?)?.setOnClickListener(this)
        (requireView().findViewById(R.id.mImageViewAddChildren) as ImageView?)?.setOnClickListener(this)

        // Both presenters take this fragment as their view and report back through the
        // RequiredViewOps methods below.
        mRegisterFacilityPresenter = RegisterFacilityPresenter(this)
        mApartmentPresenter = ApartmentPresenter(this)

        initData()
        initObserve()

        // Only the first block's building is queried. With an empty block list no request is made,
        // the adapter stays empty, and showPopupApartment then gives the popup a height of 0 dp.
        if (mFacility?.block?.isNotEmpty()!!) {
            mApartmentPresenter?.getApartmentRequest(PreferenceHelper.getHeader(requireContext()), mFacility!!.block!![0].buildingId)
        }
    }

    // The observer is bound to this fragment's lifecycle. On each selection it closes the popup,
    // unflags the old row, flags the new one, shows its title on the button and refreshes the
    // adapter so the rows redraw their state.
    private fun initObserve() {
        mApartmentCallback.observe(this, object : Observer<Selected> {
            override fun onChanged(data: Selected?) {
                mPopupWindowApartment?.dismiss()
                mSelectedApartment?.setSelected(false)

                mSelectedApartment = data
                mSelectedApartment?.setSelected(true)
                (requireView().findViewById(R.id.mButtonApartment) as Button?)?.apply {
                    // The cast relies on every Selected in the adapter wrapping
                    // ApartmentResult.Apartments, as built in getApartmentFinish.
                    val apartments = data?.data as ApartmentResult.Apartments
                    text = apartments.apartment?.title
                }
                mAdapterApartment?.notifyDataSetChanged()
            }
        })
    }


    // Fills the static part of the form: required-field labels, the facility photo, name, opening
    // days and hours, building list, and the counters at 0 with their minus buttons disabled.
    private fun initData() {
        // Each label's last character is colored dark red by a span covering the range length - 1
        // to length, so a string of 8 characters gets the span on index 7 only.
        val builderApartment = SpannableString(requireContext().getString(R.string.apartment_asterisk))
        val builderRegisterDate = SpannableString(requireContext().getString(R.string.register_date_asterisk))
        val builderStartHour = SpannableString(requireContext().getString(R.string.start_hour_asterisk))
        val builderEndHour = SpannableString(requireContext().getString(R.string.end_hour_asterisk))
        // Resources.getColor with a theme exists from API 23 (M); older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builderApartment.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorDarkRed, requireContext().theme)), builderApartment.length - 1, builderApartment.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builderRegisterDate.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorDarkRed, requireContext().theme)), builderRegisterDate.length - 1, builderRegisterDate.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builderStartHour.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorDarkRed, requireContext().theme)), builderStartHour.length - 1, builderStartHour.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builderEndHour.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorDarkRed, requireContext().theme)), builderEndHour.length - 1, builderEndHour.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            builderApartment.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorDarkRed)), builderApartment.length - 1, builderApartment.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builderRegisterDate.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorDarkRed)), builderRegisterDate.length - 1, builderRegisterDate.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builderStartHour.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorDarkRed)), builderStartHour.length - 1, builderStartHour.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builderEndHour.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorDarkRed)), builderEndHour.length - 1, builderEndHour.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        (requireView().findViewById(R.id.mTextViewApartment) as TextView).text = builderApartment
        (requireView().findViewById(R.id.mTextViewRegisterDate) as TextView).text = builderRegisterDate
        (requireView().findViewById(R.id.mTextViewHourBegin) as TextView).text = builderStartHour
        (requireView().findViewById(R.id.mTextViewHourEnd) as TextView).text = builderEndHour

        (requireView().findViewById(R.id.mButtonApartment) as Button?)?.text = getString(R.string.select_apartment)
        (requireView().findViewById(R.id.mButtonRegisterDate) as Button?)?.text = getString(R.string.select_register_date)
        (requireView().findViewById(R.id.mButtonStartHour) as Button?)?.text = getString(R.string.select_start_hour)
        (requireView().findViewById(R.id.mButtonEndHour) as Button?)?.text = getString(R.string.select_end_hour)

        // Loads only the first image. On failure, Glide shows the logo drawable set as error, and
        // the listener switches the view to FIT_CENTER so the logo is fitted rather than cropped.
        if (!mFacility?.images?.isEmpty()!!) {
            (requireView().findViewById(R.id.mImageViewPhoto) as ImageView?)?.apply {
                Glide.with(requireContext())
                    .load(mFacility?.images!![0]?.url)
                    .apply(
                        RequestOptions()
                            .centerCrop()
                            .error(R.drawable.photo_logo_ami)
                    )
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            (requireView().findViewById(R.id.mImageViewPhoto) as ImageView?)?.scaleType = ImageView.ScaleType.FIT_CENTER
                            // Returning false leaves Glide to apply the error drawable itself.
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            // Returning false lets Glide set the loaded drawable on the target as
                            // usual.
                            return false
                        }

                    })
                    .into(this)
            }
        } else {
            (requireView().findViewById(R.id.mImageViewPhoto) as ImageView?)?.apply {
                // Without images the logo is shown fitted, matching the scale type used after a
                // failed load.
                scaleType = ImageView.ScaleType.FIT_CENTER
                Glide.with(requireContext())
                    .load(R.drawable.photo_logo_ami)
                    .apply(
                        RequestOptions()
                            .fitCenter()
                    )
                    .into(this)
            }
        }
        (requireView().findViewById(R.id.mTextViewName) as TextView).text = DataHelper.initText(mFacility?.title)
        // Opening hours shown as "start - end", each formatted by DateHelper with the pattern
        // HH:mm.
        val time = DateHelper.parseTime(mFacility?.start, "HH:mm", false) + " - " + DateHelper.parseTime(mFacility?.end, "HH:mm", false)
        var date = DateHelper.pareDayOfWeek(requireContext(), mFacility?.weekday)
        // When DateHelper yields no weekday text, the close_door string is shown in its place.
        if (TextUtils.isEmpty(date)) {
            date = requireContext().getString(R.string.close_door)
        }
        (requireView().findViewById(R.id.mTextViewTime) as TextView?)?.text = "$date / $time"
        // Joins non-null building titles with " - "; for titles "A", null and "B" the result is "A
        // - B", and an empty or null list leaves the text empty.
        var buildingTitles = ""
        mFacility?.building?.let {
            for (build in it) {
                val title = build?.title ?: continue
                if (TextUtils.isEmpty(buildingTitles)) {
                    buildingTitles = title
                } else {
                    buildingTitles = "$buildingTitles - $title"
                }
            }
        }
        (requireView().findViewById(R.id.mTextViewQuarter) as TextView).text = buildingTitles

        (requireView().findViewById(R.id.mTextViewQuantityAdult) as TextView).text = "0"
        (requireView().findViewById(R.id.mTextViewQuantityChildren) as TextView).text = "0"
        (requireView().findViewById(R.id.mImageViewSubChildren) as ImageView).isEnabled = false
        (requireView().findViewById(R.id.mImageViewSubAdult) as ImageView).isEnabled = false
    }

    // Opens the date picker limited to today through six days ahead; if today is day 10 of a
    // month, day 16 is the last one offered.
    private fun handleTapRegisterDate() {
        (requireView().findViewById(R.id.mEditTextPhoneNumber) as EditText).clearFocus()

        val today = Calendar.getInstance()
        val lastBookableDay = Calendar.getInstance()
        lastBookableDay.add(Calendar.DAY_OF_MONTH, 6)

        // Reopening the picker starts from the day already chosen, otherwise from today.
        if (mSelectDateCalendar == null) {
            showDatePickerDialog(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), today.timeInMillis, lastBookableDay.timeInMillis, this, this)
        } else {
            showDatePickerDialog(mSelectDateCalendar!!.get(Calendar.YEAR), mSelectDateCalendar!!.get(Calendar.MONTH), mSelectDateCalendar!!.get(Calendar.DAY_OF_MONTH), today.timeInMillis, lastBookableDay.timeInMillis, this, this)
        }
    }

    // Marks the next onTimeSet as a start hour, then opens a 24-hour picker preset to the last
    // start hour or to the current time.
    private fun handleTapStartHour() {
        mIsSelectStartHour = true
        (requireView().findViewById(R.id.mEditTextPhoneNumber) as EditText).clearFocus()

        val calendar = Calendar.getInstance()
        if (mSelectStartHourCalendar == null) {
            showTimePickerDialog(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true, this, this)
        } else {
            showTimePickerDialog(mSelectStartHourCalendar!!.get(Calendar.HOUR_OF_DAY), mSelectStartHourCalendar!!.get(Calendar.MINUTE), true, this, this)
        }
    }

    // Same as handleTapStartHour but for the end hour, so the flag is cleared first.
    private fun handleTapEndHour() {
        mIsSelectStartHour = false
        (requireView().findViewById(R.id.mEditTextPhoneNumber) as EditText).clearFocus()

        val calendar = Calendar.getInstance()
        if (mSelectEndHourCalendar == null) {
            showTimePickerDialog(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true, this, this)
        } else {
            showTimePickerDialog(mSelectEndHourCalendar!!.get(Calendar.HOUR_OF_DAY), mSelectEndHourCalendar!!.get(Calendar.MINUTE), true, this, this)
        }
    }

    // The counts live only in the TextView text and are parsed with toInt on each tap. At 0 the
    // tap does nothing; a drop from 1 to 0 disables the minus button again.
    private fun handleTapSubAdult() {
        (requireView().findViewById(R.id.mEditTextPhoneNumber) as EditText).clearFocus()
        val mTextViewQuantityAdult = requireView().findViewById(R.id.mTextViewQuantityAdult) as TextView

        if (mTextViewQuantityAdult.text.toString().toInt() == 0) {
            return
        }
        mTextViewQuantityAdult.text = (mTextViewQuantityAdult.text.toString().toInt() - 1).toString()
        if (mTextViewQuantityAdult.text.toString().toInt() == 0) {
            (requireView().findViewById(R.id.mImageViewSubAdult) as ImageView).isEnabled = false
        }
    }

    // Same as handleTapSubAdult but for the children count.
    private fun handleTapSubChildren() {
        (requireView().findViewById(R.id.mEditTextPhoneNumber) as EditText).clearFocus()
        val mTextViewQuantityChildren = requireView().findViewById(R.id.mTextViewQuantityChildren) as TextView

        if (mTextViewQuantityChildren.text.toString().toInt() == 0) {
            return
        }
        mTextViewQuantityChildren.text = (mTextViewQuantityChildren.text.toString().toInt() - 1).toString()
        if (mTextViewQuantityChildren.text.toString().toInt() == 0) {
            (requireView().findViewById(R.id.mImageViewSubChildren) as ImageView).isEnabled = false
        }
    }

    // There is no upper limit; each tap adds one and re-enables the minus button, for example 0
    // becomes 1.
    private fun handleTapAddAdult() {
        (requireView().findViewById(R.id.mEditTextPhoneNumber) as EditText).clearFocus()
        val mTextViewQuantityAdult = requireView().findViewById(R.id.mTextViewQuantityAdult) as TextView

        mTextViewQuantityAdult.text = (mTextViewQuantityAdult.text.toString().toInt() + 1).toString()
        (requireView().findViewById(R.id.mImageViewSubAdult) as ImageView).isEnabled = true
    }

    // Same as handleTapAddAdult but for the children count.
    private fun handleTapAddChildren() {
        (requireView().findViewById(R.id.mEditTextPhoneNumber) as EditText).clearFocus()
        val mTextViewQuantityChildren = requireView().findViewById(R.id.mTextViewQuantityChildren) as TextView

        mTextViewQuantityChildren.text = (mTextViewQuantityChildren.text.toString().toInt() + 1).toString()
        (requireView().findViewById(R.id.mImageViewSubChildren) as ImageView).isEnabled = true
    }


    // validate returns true only when an apartment, day, start hour and end hour are all set, and
    // the !! reads and the cast below depend on that.
    private fun handleRegister() {
        if (!validate()) {
            return
        }
        (requireView().findViewById(R.id.mEditTextPhoneNumber) as EditText).clearFocus()
        val requestBody = RegisterFacilityRequest()
        // createdById comes from the last apartment response and stays null if that response was
        // null.
        if (mAdapterApartment != null) {
            requestBody.createdById = mApartmentResult?.residentId
        }
        requestBody.apartment = RegisterFacilityRequest.Apartment()
        requestBody.apartment?.id = (mSelectedApartment?.data as ApartmentResult.Apartments).apartment?.id
        requestBody.facility = RegisterFacilityRequest.Facility()
        requestBody.facility?.id = mFacility?.id

        val etPhone = (requireView().findViewById(R.id.mEditTextPhoneNumber) as EditText)
        // The phone number is sent trimmed, and only when the field is not empty.
        if (!TextUtils.isEmpty(etPhone.text)) {
            requestBody.phone = etPhone.text.toString().trim()
        }
        // Each timestamp takes the day from the date calendar and the hour and minute from its
        // hour calendar; a picked day with start 08:30 and end 10:00 gives that day at 08:30 and
        // at 10:00.
        val start = Calendar.getInstance()
        start.timeInMillis = mSelectDateCalendar!!.timeInMillis
        start[Calendar.HOUR_OF_DAY] = mSelectStartHourCalendar!![Calendar.HOUR_OF_DAY]
        start[Calendar.MINUTE] = mSelectStartHourCalendar!![Calendar.MINUTE]
        val end = Calendar.getInstance()
        end.timeInMillis = mSelectDateCalendar!!.timeInMillis
        end[Calendar.HOUR_OF_DAY] = mSelectEndHourCalendar!![Calendar.HOUR_OF_DAY]
        end[Calendar.MINUTE] = mSelectEndHourCalendar!![Calendar.MINUTE]
        // Both times are formatted with a pattern that ends in a literal 'Z'.
        requestBody.start = DateHelper.parseDate(start.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", true)
        requestBody.end = DateHelper.parseDate(end.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", true)
        val mTextViewQuantityAdult = (requireView().findViewById(R.id.mTextViewQuantityAdult) as TextView)
        // The head counts are sent as the counter strings, such as "2" and "0".
        requestBody.people = mTextViewQuantityAdult.text.toString()
        val mTextViewQuantityChildren = (requireView().findViewById(R.id.mTextViewQuantityChildren) as TextView)
        requestBody.children = mTextViewQuantityChildren.text.toString()

        mRegisterFacilityPresenter?.getRegisterFacilityRequest(PreferenceHelper.getHeader(requireContext()), requestBody)
    }


    // Dispatches every click wired in onInit by view id; ids not listed are ignored.
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.mTextViewViewTerm -> {
                // The terms screen receives the same facility parcelable under the key "data".
                val intent = Intent(requireContext(), RegulationUseFacilityActivity::class.java)
                intent.putExtra("data", mFacility)
                startActivity(intent)
            }
            R.id.mButtonRegister -> handleRegister()
            R.id.mButtonApartment -> {
                // The guard keeps the popup from being shown again while it is already open.
                if (!mIsShowPopupApartment) {
                    showPopupApartment()
                    (requireView().findViewById(R.id.mEditTextPhoneNumber) as EditText).clearFocus()
                }
            }
            R.id.mImageViewSubAdult -> handleTapSubAdult()
            R.id.mImageViewSubChildren -> handleTapSubChildren()
            R.id.mImageViewAddAdult -> handleTapAddAdult()
            R.id.mImageViewAddChildren -> handleTapAddChildren()
            R.id.mButtonRegisterDate -> handleTapRegisterDate()
            R.id.mButtonStartHour -> handleTapStartHour()
            R.id.mButtonEndHour -> handleTapEndHour()
        }
    }

    // The register button follows the terms checkbox: it is enabled while the box is checked and
    // disabled when it is unchecked.
    override fun onCheckedChanged(p0: CompoundButton?, checked: Boolean) {
        if (checked) {
            (requireView().findViewById(R.id.mButtonRegister) as Button).isEnabled = true
        } else if (!checked) {
            (requireView().findViewById(R.id.mButtonRegister) as Button).isEnabled = false
        }
    }


    // Each presenter shows the loading dialog through this callback before its request; every
    // error or finish callback hides it again.
    override fun getRegisterFacilityWaitingConnectServer() {
        showLoadingDialog(TAG)
    }

    override fun getRegisterFacilityServerError() {
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_connect), 0.75f, TAG)
    }

    // The error code is not used; every failure code shows the same message.
    override fun getRegisterFacilityError(code: Int?) {
        hideLoadingDialog()
        showMessageDialog(getString(R.string.register_facility_error), 0.75f, TAG)
    }

    // A successful registration resets the form to its initial state: no apartment, date or hours,
    // an empty phone field, the terms box unchecked and both counts at 0. The loaded apartment
    // list is kept for the next booking.
    override fun getRegisterFacilityFinish(result: RegisterFacilityResult?) {
        hideLoadingDialog()
        mSelectedApartment?.setSelected(false)
        mSelectedApartment = null
        mAdapterApartment?.notifyDataSetChanged()
        (requireView().findViewById(R.id.mButtonApartment) as Button).text = getString(R.string.select_apartment)
        (requireView().findViewById(R.id.mEditTextPhoneNumber) as EditText).setText("")
        mSelectDateCalendar = null
        (requireView().findViewById(R.id.mButtonRegisterDate) as Button).text = getString(R.string.select_register_date)
        mSelectStartHourCalendar = null
        (requireView().findViewById(R.id.mButtonStartHour) as Button).text = getString(R.string.select_start_hour)
        mSelectEndHourCalendar = null
        (requireView().findViewById(R.id.mButtonEndHour) as Button).text = getString(R.string.select_end_hour)
        (requireView().findViewById(R.id.mCheckBoxTerm) as CheckBox).isChecked = false
        (requireView().findViewById(R.id.mTextViewQuantityChildren) as TextView).text = "0"
        (requireView().findViewById(R.id.mTextViewQuantityAdult) as TextView).text = "0"
        (requireView().findViewById(R.id.mImageViewSubAdult) as ImageView).isEnabled = false
        (requireView().findViewById(R.id.mImageViewSubChildren) as ImageView).isEnabled = false
        showMessageDialog(getString(R.string.register_success), 0.75f, TAG)
    }


    override fun getApartmentWaitingConnectServer() {
        showLoadingDialog(TAG)
    }

    // Only this dialog passes the fragment as its callback, so confirming it runs onTapOk and
    // closes the screen when apartments could not be fetched.
    override fun getApartmentServerError() {
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_connect), 0.75f, TAG, this)
    }

    override fun getApartmentError(code: Int?) {
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_occur), 0.75f, TAG)
    }

    // Rows are appended to the adapter without clearing it first, and the current selection is
    // dropped.
    override fun getApartmentFinish(result: ApartmentResult?) {
        hideLoadingDialog()

        mSelectedApartment = null
        mApartmentResult = result
        result?.apartments?.let {
            for (homeItem in it) {
                mAdapterApartment?.addItem(ApartmentItem(requireContext(), Selected(homeItem, false), mApartmentCallback))
            }
        }
    }

    // Of the dialogs shown here, only the apartment server error one registers this callback.
    override fun onTapOk() {
        requireActivity().finish()
    }


    // Builds the dropdown once. It spans the screen width minus 40 dp and starts at 180 dp tall;
    // it is focusable and closes on an outside touch, with a white background.
    private fun initPopupWindowQuarter() {
        val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.layout_list_popup_window, null)
        mAdapterApartment = BaseAdapter()
        (popupView?.findViewById(R.id.mRecyclerView) as RecyclerView?)?.layoutManager = LinearLayoutManager(requireContext())
        (popupView?.findViewById(R.id.mRecyclerView) as RecyclerView?)?.adapter = mAdapterApartment

        // getDrawable with a theme exists from API 21 (LOLLIPOP). Both branches add a one-dp
        // divider with a 20 dp margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            (popupView?.findViewById(R.id.mRecyclerView) as RecyclerView?)?.addItemDecoration(DividerItemDecorationMargin(requireContext().resources.getDrawable(R.drawable.divider_line_one_dp, requireContext().theme), DimensionHelper.convertDpToPixel(requireContext(), 20f).toInt()))
        } else {
            (popupView?.findViewById(R.id.mRecyclerView) as RecyclerView?)?.addItemDecoration(DividerItemDecorationMargin(requireContext().resources.getDrawable(R.drawable.divider_line_one_dp), DimensionHelper.convertDpToPixel(requireContext(), 20f).toInt()))
        }

        val widthScreen = requireContext().resources.displayMetrics.widthPixels - DimensionHelper.convertDpToPixel(requireContext(), 40f).toInt()
        val heightScreen = DimensionHelper.convertDpToPixel(requireContext(), 180f).toInt()
        mPopupWindowApartment = PopupWindow(popupView, widthScreen, heightScreen, true)
        mPopupWindowApartment?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        mPopupWindowApartment?.isOutsideTouchable = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) mPopupWindowApartment?.elevation = 20f
    }

    // The height is 45 dp per row, capped at 180 dp, which is four rows. Two apartments give 90
    // dp, five give 180 dp, and none gives 0.
    private fun showPopupApartment() {
        if (mAdapterApartment == null) {
            return
        }
        if (mAdapterApartment!!.itemCount < 4) {
            mPopupWindowApartment?.height = DimensionHelper.convertDpToPixel(requireContext(), (45 * mAdapterApartment!!.itemCount).toFloat()).toInt()
        } else {
            mPopupWindowApartment?.height = DimensionHelper.convertDpToPixel(requireContext(), 180f).toInt()
        }
        // Anchored below the apartment button and aligned to its end edge.
        mPopupWindowApartment?.showAsDropDown(requireView().findViewById(R.id.mButtonApartment), 0, 0, Gravity.END)
        // Clearing the flag on dismiss lets the next tap on the button open the popup again.
        mPopupWindowApartment?.setOnDismissListener { mIsShowPopupApartment = false }
        mIsShowPopupApartment = true
    }


    // The calendar starts from the current moment, so only year, month and day come from the
    // picker; the time fields keep the current time.
    override fun onDateSet(p0: DatePicker?, year: Int, month: Int, day: Int) {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, day)
        // Facility opening days are numbered from Monday ("0") to Sunday ("6")
        val type: String
        when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> type = "0"
            Calendar.TUESDAY -> type = "1"
            Calendar.WEDNESDAY ->  type = "2"
            Calendar.THURSDAY -> type = "3"
            Calendar.FRIDAY -> type = "4"
            Calendar.SATURDAY -> type = "5"
            else -> type = "6"
        }
        // A Saturday is rejected when weekday lacks "5". If weekday is null, contains yields null
        // rather than false, so the day is accepted.
        if (mFacility?.weekday?.contains(type) == false) {
            showMessageDialog(getString(R.string.day_no_open), 0.75f, TAG)
            return
        }
        mSelectDateCalendar = calendar
        (requireView().findViewById(R.id.mButtonRegisterDate) as Button?)?.text = DateHelper.parseDate(mSelectDateCalendar?.time, "dd/MM/yyyy", false)
    }

    // Cancelling the picker keeps whatever was selected before.
    override fun onCancel(p0: DialogInterface?) {}


    // A time outside the facility's opening hours is rejected before either calendar is changed.
    override fun onTimeSet(p0: TimePicker?, hour: Int, minute: Int) {
        if (!validateTime(hour, minute)) {
            showMessageDialog(getString(R.string.please_select_in_range_time), 0.75f, TAG)
            return
        }
        if (mIsSelectStartHour) {
            // Created on first use from the current moment; later picks only overwrite hour and
            // minute.
            if (mSelectStartHourCalendar == null) {
                mSelectStartHourCalendar = Calendar.getInstance()
            }
            mSelectStartHourCalendar?.set(Calendar.HOUR_OF_DAY, hour)
            mSelectStartHourCalendar?.set(Calendar.MINUTE, minute)
            (requireView().findViewById(R.id.mButtonStartHour) as Button?)?.text = DateHelper.parseDate(mSelectStartHourCalendar?.time, "HH:mm", false)
        } else {
            if (mSelectEndHourCalendar == null) {
                mSelectEndHourCalendar = Calendar.getInstance()
            }
            mSelectEndHourCalendar?.set(Calendar.HOUR_OF_DAY, hour)
            mSelectEndHourCalendar?.set(Calendar.MINUTE, minute)
            (requireView().findViewById(R.id.mButtonEndHour) as Button?)?.text = DateHelper.parseDate(mSelectEndHourCalendar?.time, "HH:mm", false)
        }
    }

    override fun onTapCancel() {}


    // Compares seconds since midnight, and both bounds are inclusive. For example, 08:30 is 30600
    // s, which is accepted when start ≤ 30600 ≤ end, so a time equal to the closing time passes.
    private fun validateTime(hour: Int, minute: Int) : Boolean {
        val time = hour * 3600 + minute * 60
        if (DateHelper.parseTimeToSecond(mFacility?.start) > time) {
            return false
        }
        if (DateHelper.parseTimeToSecond(mFacility?.end) < time) {
            return false
        }
        return true
    }

    // The checks run in order and stop at the first failure, which shows a single message. The
    // phone number is optional but must pass DataHelper.isPhoneNumber when it is not blank.
    private fun validate() : Boolean {
        if (mSelectedApartment == null) {
            showMessageDialog(getString(R.string.please_select_apartment), 0.75f, TAG)
            return false
        }
        val etPhone = (requireView().findViewById(R.id.mEditTextPhoneNumber) as EditText?)
        if (!TextUtils.isEmpty(etPhone?.text?.trim()) && !DataHelper.isPhoneNumber(etPhone?.text?.trim())) {
            showMessageDialog(getString(R.string.phone_number_incorrect), 0.75f, TAG)
            return false
        }
        if (mSelectDateCalendar == null) {
            showMessageDialog(getString(R.string.please_select_register_date), 0.75f, TAG)
            return false
        }
        if (mSelectStartHourCalendar == null) {
            showMessageDialog(getString(R.string.please_select_start_hour), 0.75f, TAG)
            return false
        }
        if (mSelectEndHourCalendar == null) {
            showMessageDialog(getString(R.string.please_select_end_hour), 0.75f, TAG)
            return false
        }
        // This check and the next one together reject an end that is not later than the start;
        // picking 09:00 for both fails the field-by-field equality check down to the minute.
        if (mSelectStartHourCalendar!!.after(mSelectEndHourCalendar)) {
            showMessageDialog(getString(R.string.start_hour_less_than_end_hour), 0.75f, TAG)
            return false
        }
        if (mSelectStartHourCalendar!![Calendar.YEAR] == mSelectEndHourCalendar!![Calendar.YEAR] &&
            mSelectStartHourCalendar!![Calendar.MONTH] == mSelectEndHourCalendar!![Calendar.MONTH] &&
            mSelectStartHourCalendar!![Calendar.DAY_OF_MONTH] == mSelectEndHourCalendar!![Calendar.DAY_OF_MONTH] &&
            mSelectStartHourCalendar!![Calendar.HOUR_OF_DAY] == mSelectEndHourCalendar!![Calendar.HOUR_OF_DAY] &&
            mSelectStartHourCalendar!![Calendar.MINUTE] == mSelectEndHourCalendar!![Calendar.MINUTE]) {
            showMessageDialog(getString(R.string.start_hour_less_than_end_hour), 0.75f, TAG)
            return false
        }
        val mTextViewQuantityAdult = requireView().findViewById(R.id.mTextViewQuantityAdult) as TextView
        val mTextViewQuantityChildren = requireView().findViewById(R.id.mTextViewQuantityChildren) as TextView
        // At least one attendee is required in total; zero adults with one child passes.
        if ((mTextViewQuantityAdult.text.toString().toInt() + mTextViewQuantityChildren.text.toString().toInt()) == 0) {
            showMessageDialog(getString(R.string.please_people_attend), 0.75f, TAG)
            return false
        }
        return true
    }
}
