/*
 * Shows the signed-in user's personal profile and lets them replace the avatar. On init,
 * FilePresenter fetches the profile with the stored header and password. getFileFinish fills the
 * views, then starts an AddressPresenter request whose result getAddressFinish joins into one
 * line. The photo dialog's callbacks check permissions, then open the camera (writing to a temp
 * file whose path is kept in mPathCapture) or the gallery. onActivityResult sends either picture
 * to a square crop and uploads the cropped image as a multipart "avatar" part. Pull-to-refresh
 * repeats the profile request with mIsPullDown set, so the callbacks close the pull indicator
 * instead of a loading dialog.
 */
package com.fennolio.citizen.screens.file

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.PullFragment
import com.fennolio.citizen.custom.AmiSwipeRefreshLayout
import com.fennolio.citizen.dialog.photoselect.PhotoSelectDialog
import com.fennolio.citizen.helper.Constants
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.helper.StorageHelper
import com.fennolio.citizen.middle.inter.AddressInterface
import com.fennolio.citizen.middle.inter.FileInterface
import com.fennolio.citizen.middle.inter.UploadAvatarInterface
import com.fennolio.citizen.middle.presenter.AddressPresenter
import com.fennolio.citizen.middle.presenter.FilePresenter
import com.fennolio.citizen.middle.presenter.UploadAvatarPresenter
import com.fennolio.citizen.services.request.FileRequest
import com.fennolio.citizen.services.result.AddressResult
import com.fennolio.citizen.services.result.FileResult
import com.fennolio.citizen.services.result.UploadAvatarResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.theartofdev.edmodo.cropper.CropImage
import okhttp3.MultipartBody
import java.io.File
import java.io.IOException
import java.util.Date

/**
 * Acts as the view side of three presenters (profile, address, avatar upload), so those presenters
 * report progress, errors and results by calling the override methods below.
 */
class FileFragment : PullFragment(), UploadAvatarInterface.RequiredViewOps,
    View.OnClickListener, PhotoSelectDialog.Callback,
    FileInterface.RequiredViewOps,
    AddressInterface.RequiredViewOps {

    companion object {
        val TAG = FileFragment::class.java.simpleName
        /**
         * Attaches the given bundle as the fragment's arguments before the fragment is attached.
         */
        fun newInstance(args: Bundle): FileFragment {
            val fragment = FileFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Cropped image uri from the latest crop result; drawn into the avatar once the upload
     * succeeds and returned by getUri.
     */
    private var mUri: Uri? = null

    /**
     * Layout resource that the base fragment asks for.
     */
    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_personal_file
    }

    /**
     * Id of the swipe layout inside that layout, which the base fragment looks up for
     * pull-to-refresh.
     */
    override fun getMSwipePullLayout(): Int {
        return R.id.mSwipeRefreshLayout
    }

    /**
     * The presenters must exist before the first request, because every later use goes through
     * nullable ?. calls that would do nothing while they are null.
     */
    override fun onInit() {
        onInitTitle(getString(R.string.personal_file))
        view!!.findViewById<ImageView>(R.id.mImageViewIcon).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.mImageViewCamera).setOnClickListener(this)

        onInitSwipePull(pullDownRefreshListener, null)
        mUploadAvatarPresenter = UploadAvatarPresenter(this)
        mFilePresenter = FilePresenter(this)
        mAddressPresenter = AddressPresenter(this)

        // mIsPullDown is still false here, so the first load shows the loading dialog rather than
        // the pull indicator.
        mFilePresenter?.getFileRequest(
            PreferenceHelper.getHeader(context!!),
            FileRequest(PreferenceHelper.getPassword(context!!))
        )
    }

    /**
     * The avatar and the camera overlay both open the same photo source dialog.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mImageViewIcon, R.id.mImageViewCamera -> {
                showPhotoSelectDialog(FileFragment::class.java.simpleName, this)
            }
        }
    }

    /**
     * Capture needs both CAMERA and WRITE_EXTERNAL_STORAGE; if either is missing, the request is
     * made and onRequestPermissionsResult calls openCapture once both are granted.
     */
    override fun onTapCapture() {
        val grantedPermissions: Boolean = checkStorageCameraPermission()
        if (grantedPermissions)
            openCapture()
        else if (!grantedPermissions) {
            requestStorageCameraPermission()
        }
    }

    /**
     * Does nothing when no installed app handles the capture intent. Otherwise it creates the
     * target file and passes its FileProvider uri as EXTRA_OUTPUT, so the camera writes the full
     * image there. The returned intent data is not read; the path comes back through mPathCapture
     * instead.
     */
    private fun openCapture() {
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (captureIntent.resolveActivity(context!!.packageManager) != null) {
            val photoFile: File? = try {
                createImageFile()
            } catch (ex: IOException) {
                // Error occurred while creating the File
                ex.printStackTrace()
                // If the file cannot be created, the camera is not launched and the tap has no
                // visible effect.
                return
            }

            // Continue only if the File was successfully created
            val photoURI = FileProvider.getUriForFile(
                context!!,
                context!!.packageName + ".provider",
                photoFile!!
            )
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            startActivityForResult(captureIntent, Constants.Activity.CAPTURE_REQUEST_CODE_FOR_RESULT)
        }
    }

    /**
     * Picking from the gallery needs only the storage permission.
     */
    override fun onTapLibrary() {
        val grantedPermissions: Boolean = checkStoragePermission()
        if (grantedPermissions)
            openLibrary()
        else if (!grantedPermissions) {
            requestStoragePermission()
        }
    }

    /**
     * Asks any content provider for an image through a chooser; the picked content uri comes back
     * in data.data under the library request code.
     */
    private fun openLibrary() {
        val getIntent = Intent(Intent.ACTION_GET_CONTENT)
        getIntent.type = "image/*"

        val chooserIntent = Intent.createChooser(getIntent, "Select Picture")

        startActivityForResult(chooserIntent, Constants.Activity.LIBRARY_REQUEST_CODE_FOR_RESULT)
    }

    /**
     * During a pull refresh the swipe indicator already shows progress, so no dialog is shown.
     */
    override fun getFileWaitingConnectServer() {
        if (mIsPullDown) return
        showLoadingDialog(FileFragment::class.java.simpleName)
    }

    /**
     * Each profile callback undoes whichever indicator the request started and clears mIsPullDown,
     * so the next request goes back to dialog mode.
     */
    override fun getFileServerError() {
        if (mIsPullDown) {
            closePullDown()
            mIsPullDown = false
        } else
            hideLoadingDialog()
        showMessageDialog(getString(R.string.error_connect), 0.75f, FileFragment::class.java.simpleName)
    }

    override fun getFileError(code: Int?) {
        if (mIsPullDown) {
            closePullDown()
            mIsPullDown = false
        } else
            hideLoadingDialog()
        showMessageDialog(getString(R.string.error_data), 0.75f, FileFragment::class.java.simpleName)
    }

    override fun getFileFinish(value: FileResult?) {
        if (mIsPullDown) {
            closePullDown()
            mIsPullDown = false
        } else
            hideLoadingDialog()

        // Kept so the avatar upload can send this profile's userId.
        mPersonalFileResult = value

        view!!.findViewById<TextView>(R.id.mTextViewName).text = DataHelper.initText(value?.fullName)

        val imageView = view!!.findViewById<ImageView>(R.id.mImageViewIcon)
        if (imageView != null) {
            Glide.with(context!!)
                .load(value?.avatar)
                .apply(RequestOptions().circleCrop().error(R.drawable.ic_person_circle))
                .into(imageView)
        }

        // Example: intTelCode "84" and phoneNumber "912" give "(84) 912"; with no tel code the
        // result is " 912" with a leading space. If there is no phone number, the view keeps its
        // previous text.
        if (!TextUtils.isEmpty(value?.phoneNumber)) {
            var phoneNumber = ""
            if (!TextUtils.isEmpty(value?.intTelCode))
                phoneNumber = "(${value!!.intTelCode})"
            if (!TextUtils.isEmpty(value?.phoneNumber))
                phoneNumber = phoneNumber + " " + value!!.phoneNumber

            view!!.findViewById<TextView>(R.id.mTextViewPhone).text = phoneNumber
        }

        // Only set when present, so an empty birthday leaves the earlier text in place.
        if (!TextUtils.isEmpty(value?.birthday)) {
            view!!.findViewById<TextView>(R.id.mTextViewBirthday).text =
                DateHelper.parseDate(value?.birthday, "dd-MM-yyyy")
        }

        // "M" and "F" map to their labels; null or any other code shows the "other" label.
        val gender = when (value?.gender) {
            "M" -> getString(R.string.male)
            "F" -> getString(R.string.female)
            else -> getString(R.string.other)
        }
        view!!.findViewById<TextView>(R.id.mTextViewGender).text = gender

        view!!.findViewById<TextView>(R.id.mTextViewId).text =
            DataHelper.initText(value?.identityNumber)

        view!!.findViewById<TextView>(R.id.mTextViewPassport).text = DataHelper.initText(value?.passport)

        view!!.findViewById<TextView>(R.id.mTextViewLicensePlates).text =
            DataHelper.initText(value?.vehicleLicenseNumber)

        // The address can only be requested after the profile arrives, because its id comes from
        // the profile; the id is passed even when it is null.
        mAddressPresenter?.getAddressRequest(value?.permanentAddressId)
    }

    /**
     * Address failures and waiting states change nothing on screen, so the address line keeps
     * whatever it showed before.
     */
    override fun getAddressError(code: Int?) {

    }

    override fun getAddressServerError() {
    }

    override fun getAddressWaitingConnectServer() {

    }

    /**
     * Builds the address from street, ward, district and city, skipping empty parts so no stray
     * commas appear. Example: streetLine "12 A", ward empty, district "D1", city "C" gives "12 A,
     * D1, C". When every part is empty, the view is not touched.
     */
    override fun getAddressFinish(value: AddressResult?) {
        var address: String? = null

        if (!TextUtils.isEmpty(value?.streetLine)) {
            address = value?.streetLine
        }

        if (!TextUtils.isEmpty(value?.ward)) {
            address = if (TextUtils.isEmpty(address)) value?.ward
            else address + ", " + value?.ward
        }

        if (!TextUtils.isEmpty(value?.district)) {
            address = if (TextUtils.isEmpty(address)) value?.district
            else address + ", " + value?.district
        }

        if (!TextUtils.isEmpty(value?.city)) {
            address = if (TextUtils.isEmpty(address)) value?.city
            else address + ", " + value?.city
        }

        if (!TextUtils.isEmpty(address)) {
            view!!.findViewById<TextView>(R.id.mTextViewCurrentAddress).text = address
        }
    }

    /**
     * Cancelled or failed results are ignored. Camera and library results start a crop, and only
     * the crop result triggers the upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != Activity.RESULT_OK)
            return

        Log.d(TAG, "RequestCode: $requestCode")
        // The cropper is started on the host activity, so this branch relies on that result being
        // delivered back to this fragment.
        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data);

            Log.d(TAG, "Uri: ${result.uri}")

            mUri = result.uri
            val mParts = mutableListOf<MultipartBody.Part>()
            mParts.add(DataHelper.createPart(context!!, result.uri, "avatar"))

            val header = PreferenceHelper.getHeader(context!!)
            // Content-Type is removed from the headers so it does not override the content type of
            // the multipart body.
            header.remove("Content-Type")

            mUploadAvatarPresenter?.getUploadAvatarRequest(
                header,
                mPersonalFileResult?.userId,
                mParts
            )
        }else {
            when (requestCode) {
                // photo taken with the camera
                Constants.Activity.CAPTURE_REQUEST_CODE_FOR_RESULT -> {
                    // Reads the path that createImageFile stored when the camera was launched; if
                    // it is empty, nothing happens.
                    if (!TextUtils.isEmpty(mPathCapture)) {
                        try {
                            // The 1:1 fixed ratio makes every avatar square before the circle crop
                            // is applied for display.
                            CropImage.activity(Uri.fromFile(File(mPathCapture)))
                                .setAspectRatio(1, 1)
                                .setFixAspectRatio(true)
                                .start(activity!!)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // photo picked from the library
                Constants.Activity.LIBRARY_REQUEST_CODE_FOR_RESULT -> {
                    // StorageHelper turns the picked content uri into a file path. A null intent,
                    // uri or path throws, is caught and logged, and no crop starts.
                    try {
                        CropImage.activity(Uri.fromFile(File(StorageHelper.getPath(context!!, data!!.data!!))))
                            .setAspectRatio(1, 1)
                            .setFixAspectRatio(true)
                            .start(activity!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

    }

    /**
     * The upload always uses the loading dialog, regardless of pull state.
     */
    override fun getUploadAvatarWaitingConnectServer() {
        showLoadingDialog(FileFragment::class.java.simpleName)
    }

    override fun getUploadAvatarServerError() {
        hideLoadingDialog()
        showMessageDialog(
            getString(R.string.error_connect),
            0.75f,
            FileFragment::class.java.simpleName
        )
    }

    override fun getUploadAvatarError(code: Int?) {
        hideLoadingDialog()
        showMessageDialog(context!!.getString(R.string.upload_photo_error), 0.75f, FileFragment::class.java.simpleName)
    }

    /**
     * Shows the local cropped image from mUri rather than anything from the upload result.
     */
    override fun getUploadAvatarFinish(value: UploadAvatarResult?) {
        Log.d(TAG, "getUploadAvatarFinish")
        hideLoadingDialog()

        val imageView = view!!.findViewById<ImageView>(R.id.mImageViewIcon)
        if (imageView != null) {
            Glide.with(context!!)
                .load(mUri)
                .apply(RequestOptions().circleCrop().error(R.drawable.ic_person_circle))
                .into(imageView)
        }
    }

    /**
     * Returns the latest cropped uri, or null if no crop has finished yet.
     */
    fun getUri(): Uri? {
        return mUri
    }

    /**
     * The permission order here (camera first, storage second) is the order of grantResults
     * indexes 0 and 1 in onRequestPermissionsResult.
     */
    private fun requestStorageCameraPermission() {
        ActivityCompat.requestPermissions(
            activity!!, arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), Constants.Activity.STORAGE_CAMERA_REQUEST_PERMISSION_CODE
        )
    }

    /**
     * True only when both permissions are granted.
     */
    private fun checkStorageCameraPermission(): Boolean {
        val cameraResult = ContextCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA)
        val storageResult =
            ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return cameraResult == PackageManager.PERMISSION_GRANTED && storageResult == PackageManager.PERMISSION_GRANTED
    }

    private fun requestStoragePermission() {
        ActivityCompat.requestPermissions(
            activity!!, arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), Constants.Activity.STORAGE_REQUEST_PERMISSION_CODE
        )
    }

    private fun checkStoragePermission(): Boolean {
        val result =
            ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return result == PackageManager.PERMISSION_GRANTED
    }

    /**
     * An interrupted request gives empty grantResults, which each branch skips. A denial is only
     * logged, and the user has to tap again to retry.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // storage permission
            Constants.Activity.STORAGE_REQUEST_PERMISSION_CODE -> if (grantResults.isNotEmpty()) {
                val permissionStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED
                if (permissionStorage)
                    openLibrary()
                else if (!permissionStorage) {
                    Log.d(
                        FileActivity.TAG,
                        "Permission Denied, You cannot access storage and camera."
                    )
                }
            }
            // camera and storage permissions
            Constants.Activity.STORAGE_CAMERA_REQUEST_PERMISSION_CODE -> if (grantResults.isNotEmpty()) {
                // Index 0 is CAMERA and index 1 is storage, following the array order in
                // requestStorageCameraPermission.
                if (grantResults.size >= 2) {
                    val permissionCamera = grantResults[0] == PackageManager.PERMISSION_GRANTED
                    val permissionStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED
                    if (permissionCamera && permissionStorage)
                        openCapture()
                    else {
                        Log.d(
                            FileActivity.TAG,
                            "Permission Denied, You cannot access storage and camera."
                        )
                    }
                }
            }
        }
    }

    /**
     * File.createTempFile adds a random part between the "IMG_<timestamp>_" prefix and ".jpg", so
     * two captures in the same second still get distinct files. The app-specific Pictures
     * directory holds the files. As a side effect it stores the path in mPathCapture for
     * onActivityResult.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = DateHelper.parseDate(Date(), "yyyyMMdd_HHmmss")
        val imageFileName = "IMG_${timeStamp}_";
        val storageDir = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val file = File.createTempFile(
            imageFileName, /* prefix */
            ".jpg", /* suffix */
            storageDir      /* directory */
        )

        mPathCapture = file.absolutePath
        return file
    }

    /**
     * Drives the pull-to-refresh header: the arrow turns over once releasing would refresh, and on
     * refresh it is swapped for a spinner.
     */
    private val pullDownRefreshListener = object : AmiSwipeRefreshLayout.OnPullRefreshListener {

        override fun onRefresh() {
            mTextViewPullDownToRefresh?.text = getString(R.string.refreshing)

            mImageViewPullDownToRefresh?.visibility = View.GONE
            mAVPullDownToRefreshLoading?.visibility = View.VISIBLE

            // Set before the request so the waiting and finishing callbacks take the pull-down
            // branch.
            mIsPullDown = true
            mFilePresenter?.getFileRequest(
                PreferenceHelper.getHeader(context!!),
                FileRequest(PreferenceHelper.getPassword(context!!))
            )
        }

        override fun onPullEnable(enable: Boolean) {
            mTextViewPullDownToRefresh?.text =
                getString(if (enable) R.string.release_refresh else R.string.pull_down_to_refresh)

            mImageViewPullDownToRefresh?.visibility = View.VISIBLE
            // The arrow is rotated 180 degrees when releasing would trigger a refresh and 0
            // degrees otherwise, matching the text above.
            mImageViewPullDownToRefresh?.rotation = if (enable) 180f else 0f
        }

        override fun onPullDistance(distance: Int) {}
    }

    /**
     * Absolute path of the last capture target file, read when the capture request returns.
     */
    private var mPathCapture: String? = null
    /**
     * The three presenters are created in onInit and are null before it runs.
     */
    private var mUploadAvatarPresenter: UploadAvatarPresenter? = null
    private var mFilePresenter: FilePresenter? = null
    private var mAddressPresenter: AddressPresenter? = null
    /**
     * Latest profile result; null until the first successful load, in which case the upload sends
     * a null userId.
     */
    private var mPersonalFileResult: FileResult? = null
}
