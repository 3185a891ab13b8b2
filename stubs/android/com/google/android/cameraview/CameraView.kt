// STAND-IN for com.google.android.cameraview.CameraView (the CameraView library), which no
// registry here serves. Plain stand-in for a camera device, written from the app's callers
// (screens/camera/CameraActivity.kt): there is no sensor; start()/stop() open and close a
// simulated camera, the preview is a plain frame of the chosen aspect ratio, and takePicture()
// delivers a real JPEG (a plain frame of that ratio, made with Bitmap.compress) to the callbacks.
package com.google.android.cameraview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.View
import java.io.ByteArrayOutputStream

open class CameraView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** Receives what the camera does. All calls arrive on the main thread. */
    abstract class Callback {
        open fun onCameraOpened(cameraView: CameraView) {}
        open fun onCameraClosed(cameraView: CameraView) {}
        open fun onPictureTaken(cameraView: CameraView, data: ByteArray) {}
    }

    private val callbacks = ArrayList<Callback>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var flashMode = FLASH_AUTO

    /** Whether start() has opened the camera and stop() has not closed it yet. */
    var isCameraOpened: Boolean = false
        private set

    /** Which camera is used (FACING_BACK or FACING_FRONT); changing it while open reopens the camera. */
    var facing: Int = FACING_BACK
        set(value) {
            require(value == FACING_BACK || value == FACING_FRONT) { "unknown facing: $value" }
            if (field == value) return
            field = value
            if (isCameraOpened) {
                stop()
                start()
            }
            invalidate()
        }

    /** The ratios this camera can take pictures in. */
    val supportedAspectRatios: Set<AspectRatio> =
            linkedSetOf(AspectRatio.of(4, 3), AspectRatio.of(16, 9), AspectRatio.of(1, 1))

    /** The ratio of the preview and of the pictures taken (long side : short side). */
    var aspectRatio: AspectRatio = AspectRatio.of(4, 3)
        set(value) {
            require(value in supportedAspectRatios) { "unsupported aspect ratio: $value" }
            field = value
            invalidate()
        }

    fun setFlash(flash: Int) {
        require(flash == FLASH_OFF || flash == FLASH_ON || flash == FLASH_AUTO) { "unknown flash mode: $flash" }
        flashMode = flash
    }

    fun getFlash(): Int = flashMode

    fun addCallback(callback: Callback) {
        callbacks.add(callback)
    }

    fun removeCallback(callback: Callback) {
        callbacks.remove(callback)
    }

    /** Opens the camera; onCameraOpened follows. Does nothing if it is already open. */
    fun start() {
        if (isCameraOpened) return
        isCameraOpened = true
        invalidate()
        ArrayList(callbacks).forEach { it.onCameraOpened(this) }
    }

    /** Closes the camera; onCameraClosed follows. Does nothing if it is not open. */
    fun stop() {
        if (!isCameraOpened) return
        isCameraOpened = false
        invalidate()
        ArrayList(callbacks).forEach { it.onCameraClosed(this) }
    }

    /**
     * Takes a picture: a JPEG of the current aspect ratio (landscape, long side PICTURE_LONG_SIDE
     * pixels) reaches onPictureTaken on the main thread. Ignored while the camera is closed.
     */
    fun takePicture() {
        if (!isCameraOpened) {
            Log.w(TAG, "takePicture() while the camera is closed: call start() first")
            return
        }
        val width = PICTURE_LONG_SIDE
        val height = Math.max(1, PICTURE_LONG_SIDE * aspectRatio.y / aspectRatio.x)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(frameColor())
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        bitmap.recycle()
        val data = out.toByteArray()
        mainHandler.post {
            ArrayList(callbacks).forEach { it.onPictureTaken(this, data) }
        }
    }

    /** Back camera blue-grey, front camera warm grey; the flash lightens the frame. */
    private fun frameColor(): Int {
        val base = if (facing == FACING_FRONT) intArrayOf(150, 130, 120) else intArrayOf(110, 125, 140)
        val lift = if (flashMode == FLASH_ON) 60 else 0
        return Color.rgb(base[0] + lift, base[1] + lift, base[2] + lift)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(Color.BLACK)
        if (!isCameraOpened || width == 0 || height == 0) return
        // The preview is the picture frame turned to the view's orientation, fitted and centred.
        val portrait = height > width
        val ratioW = if (portrait) aspectRatio.y else aspectRatio.x
        val ratioH = if (portrait) aspectRatio.x else aspectRatio.y
        val scale = Math.min(width.toFloat() / ratioW, height.toFloat() / ratioH)
        val w = ratioW * scale
        val h = ratioH * scale
        val left = (width - w) / 2
        val top = (height - h) / 2
        framePaint.color = frameColor()
        canvas.drawRect(RectF(left, top, left + w, top + h), framePaint)
    }

    companion object {
        private const val TAG = "CameraView"
        private const val PICTURE_LONG_SIDE = 1280

        const val FACING_BACK = 0
        const val FACING_FRONT = 1

        const val FLASH_OFF = 0
        const val FLASH_ON = 1
        const val FLASH_AUTO = 2
    }
}
