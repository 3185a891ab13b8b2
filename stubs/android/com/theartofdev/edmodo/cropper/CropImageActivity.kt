// STAND-IN for com.theartofdev.edmodo.cropper.CropImageActivity (the Android Image Cropper
// library), which no registry here serves. Small working replacement written from the app's
// callers: it centre-crops the given image to the asked aspect ratio with android.graphics (after
// turning it upright by its EXIF orientation), shows the result, and on OK (android.R.id.button1)
// writes it as a JPEG into the cache folder and returns its Uri for CropImage.getActivityResult;
// Cancel (android.R.id.button2) or Back returns RESULT_CANCELED.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class CropImageActivity : Activity() {

    private var cropped: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val source = intent.getParcelableExtra<Uri>(CropImage.EXTRA_SOURCE)
        val aspectX = intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0)
        val aspectY = intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0)
        val image = source?.let { decode(it) }
        if (image == null) {
            Log.w(TAG, "cannot read the image to crop: $source")
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        val result = centreCrop(image, aspectX, aspectY)
        cropped = result

        val preview = ImageView(this).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            adjustViewBounds = true
            setImageBitmap(result)
        }
        val cancel = Button(this).apply {
            id = android.R.id.button2
            setText(android.R.string.cancel)
            setOnClickListener {
                setResult(RESULT_CANCELED)
                finish()
            }
        }
        val ok = Button(this).apply {
            id = android.R.id.button1
            setText(android.R.string.ok)
            setOnClickListener { deliver() }
        }
        val buttons = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
            addView(cancel)
            addView(ok)
        }
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(preview, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(buttons, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        setContentView(root)
    }

    /** Writes the cropped image to the cache folder and returns its Uri to the caller. */
    private fun deliver() {
        val image = cropped ?: return
        val folder = File(cacheDir, "cropped")
        folder.mkdirs()
        val file = File(folder, "crop_${System.currentTimeMillis()}.jpg")
        try {
            FileOutputStream(file).use { out ->
                if (!image.compress(Bitmap.CompressFormat.JPEG, 90, out)) throw IOException("JPEG encoding failed")
            }
        } catch (e: IOException) {
            Log.w(TAG, "cannot write the cropped image to $file", e)
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        setResult(RESULT_OK, Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)))
        finish()
    }

    /** Reads the image at uri, scaled down by a power of two to at most MAX_SIDE, upright. */
    private fun decode(uri: Uri): Bitmap? {
        try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // A size-only decode returns no bitmap; only the stream's absence means nothing to read.
            (contentResolver.openInputStream(uri) ?: return null).use { BitmapFactory.decodeStream(it, null, bounds) }
            var sample = 1
            while (bounds.outWidth / (sample * 2) >= MAX_SIDE || bounds.outHeight / (sample * 2) >= MAX_SIDE) sample *= 2
            val options = BitmapFactory.Options().apply { inSampleSize = sample }
            val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
                    ?: return null
            val degrees = rotationOf(uri)
            if (degrees == 0) return bitmap
            val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        } catch (e: IOException) {
            Log.w(TAG, "cannot read $uri", e)
            return null
        } catch (e: SecurityException) {
            Log.w(TAG, "no access to $uri", e)
            return null
        }
    }

    /** The EXIF rotation of a file Uri in degrees (0 for other Uris or without EXIF). */
    private fun rotationOf(uri: Uri): Int {
        val path = if (uri.scheme == "file") uri.path else null
        if (path == null) return 0
        return try {
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            0
        }
    }

    /** The largest centred part of image with width:height = aspectX:aspectY (whole image if no ratio). */
    private fun centreCrop(image: Bitmap, aspectX: Int, aspectY: Int): Bitmap {
        if (aspectX <= 0 || aspectY <= 0) return image
        val w = image.width
        val h = image.height
        val cropW: Int
        val cropH: Int
        if (w.toLong() * aspectY > h.toLong() * aspectX) {
            cropH = h
            cropW = Math.max(1, (h.toLong() * aspectX / aspectY).toInt())
        } else {
            cropW = w
            cropH = Math.max(1, (w.toLong() * aspectY / aspectX).toInt())
        }
        if (cropW == w && cropH == h) return image
        return Bitmap.createBitmap(image, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH)
    }

    companion object {
        private const val TAG = "CropImageActivity"
        private const val MAX_SIDE = 2048
    }
}
