// STAND-IN for com.theartofdev.edmodo.cropper.CropImage (the Android Image Cropper library), which
// no registry here serves. Small working replacement written from the app's callers (screens/file/
// FileFragment.kt): activity(uri) builds the request, start(activity) opens CropImageActivity for
// a result, and getActivityResult reads the cropped image's Uri back from the result Intent.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

object CropImage {

    /** Request code the crop screen is started with (start(activity) uses it). */
    const val CROP_IMAGE_ACTIVITY_REQUEST_CODE = 7203

    internal const val EXTRA_SOURCE = "com.theartofdev.edmodo.cropper.SOURCE"
    internal const val EXTRA_ASPECT_X = "com.theartofdev.edmodo.cropper.ASPECT_X"
    internal const val EXTRA_ASPECT_Y = "com.theartofdev.edmodo.cropper.ASPECT_Y"
    internal const val EXTRA_FIX_ASPECT_RATIO = "com.theartofdev.edmodo.cropper.FIX_ASPECT_RATIO"
    internal const val EXTRA_RESULT = "com.theartofdev.edmodo.cropper.RESULT"

    /** Starts building a crop request for the image at uri. */
    @JvmStatic
    fun activity(uri: Uri): ActivityBuilder = ActivityBuilder(uri)

    /**
     * The result of the crop screen, from the Intent it returned with RESULT_OK. Throws
     * IllegalArgumentException when the Intent carries no crop result (a cancelled crop returns
     * no Intent and RESULT_CANCELED).
     */
    @JvmStatic
    fun getActivityResult(data: Intent?): ActivityResult {
        val uri = data?.getParcelableExtra<Uri>(EXTRA_RESULT)
                ?: throw IllegalArgumentException("the Intent carries no crop result")
        return ActivityResult(uri)
    }

    /** The outcome of a crop: uri is the file holding the cropped image. */
    class ActivityResult(val uri: Uri)

    class ActivityBuilder internal constructor(private val source: Uri) {
        private var aspectX = 0
        private var aspectY = 0
        private var fixAspectRatio = false

        /** The width:height ratio of the crop. */
        fun setAspectRatio(aspectRatioX: Int, aspectRatioY: Int): ActivityBuilder {
            require(aspectRatioX > 0 && aspectRatioY > 0) { "aspect ratio needs positive terms" }
            aspectX = aspectRatioX
            aspectY = aspectRatioY
            return this
        }

        /** Whether the crop must keep the aspect ratio (the stand-in crops to it either way). */
        fun setFixAspectRatio(fixAspectRatio: Boolean): ActivityBuilder {
            this.fixAspectRatio = fixAspectRatio
            return this
        }

        /** The Intent that opens the crop screen for this request. */
        fun getIntent(context: Context): Intent =
                Intent(context, CropImageActivity::class.java)
                        .putExtra(EXTRA_SOURCE, source)
                        .putExtra(EXTRA_ASPECT_X, aspectX)
                        .putExtra(EXTRA_ASPECT_Y, aspectY)
                        .putExtra(EXTRA_FIX_ASPECT_RATIO, fixAspectRatio)

        /** Opens the crop screen; its result comes to activity.onActivityResult. */
        fun start(activity: Activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        }
    }
}
