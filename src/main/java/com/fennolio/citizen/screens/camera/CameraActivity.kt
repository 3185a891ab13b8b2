/*
 * Runs a camera screen that takes pictures with CameraView, lets the user pick up to five photos
 * from a horizontal strip, and hands the picks back to the caller as a parcelable list under
 * "photo_selected". The picks live in mSelectedPhotos. onCreate seeds them from the launching
 * intent or from saved state, and they drive the five thumbnails and the done/cancel label through
 * showOrHidePhotoSelected. The strip is filled once PhotoService binds and returns its photos. A
 * capture writes the JPEG on a background HandlerThread and passes the path to MediaScannerPhoto.
 * When the scan completes, the photo is posted back to the main looper, picked automatically while
 * fewer than five are picked, and appended to the strip.
 */
package com.fennolio.citizen.screens.camera

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.content.res.AssetFileDescriptor
import android.content.res.Configuration
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.dialog.camera.AspectRatioFragment
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.helper.LocaleHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.helper.StorageHelper
import com.fennolio.citizen.services.photo.PhotoService
import com.fennolio.citizen.services.support.Photo
import com.fennolio.citizen.services.support.Selected
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.cameraview.AspectRatio
import com.google.android.cameraview.CameraView

import kotlinx.android.synthetic.main.activity_camera.*

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Calendar

/**
 * Serves as the camera callback target, the aspect ratio dialog listener, the click listener for
 * every control wired in onCreate, and the tap callback for each PhotoItem in the strip.
 */
@Suppress("DEPRECATION")
class CameraActivity : AppCompatActivity(), ActivityCompat.OnRequestPermissionsResultCallback,
        AspectRatioFragment.Listener,
        View.OnClickListener, PhotoItem.Callback {

    /**
     * Toggles a strip item's selection. At five picks a tap can only deselect; below five a tap
     * either selects or deselects. Example: with five picked, tapping an unpicked photo leaves the
     * list unchanged, but the item is still redrawn and the thumbnails refreshed. A null item
     * throws before anything changes.
     */
    override fun onTapItem(data: Selected?) {
        if (mSelectedPhotos.size >= 5) {
            if (data?.selected ?: throw NullPointerException()) {
                data?.selected = false
                remove(data)
            }
        } else {
            if (data?.selected ?: throw NullPointerException()) {
                data?.selected = false
                remove(data)
            } else {
                data?.selected = true
                mSelectedPhotos.add(data as Selected)
            }
        }
        mAdapter.notifyItem(data)
        showOrHidePhotoSelected()
    }

    /**
     * Removes the first pick whose data equals the tapped item's data. Matching is by data rather
     * than by the Selected wrapper because the strip builds its own Selected objects for photos
     * picked elsewhere.
     */
    fun remove(data: Selected?) {
        var position = 0
        var i = 0
        for (item in mSelectedPhotos) {
            if (item.data == data?.data) {
                position = i
                break
            }
            i++
        }
        mSelectedPhotos.removeAt(position)
    }

    /**
     * Adapter for the horizontal photo strip; it is created in onCreate, so it cannot be used
     * before then.
     */
    lateinit var mAdapter: BaseAdapter<Any>

    /**
     * Redraws the pick bar. The button reads cancel when nothing is picked and otherwise shows the
     * select label with the count. For N picks, the first N thumbnail slots are shown. Example:
     * three picks show slots one to three, hide four and five, and load the paths at indices 0 to
     * 2.
     */
    fun showOrHidePhotoSelected() {
        if (mSelectedPhotos.size == 0) {
            mButtonDoneCancel.text = getString(R.string.cancel)
        } else {
            mButtonDoneCancel.text = getString(R.string.select_param, mSelectedPhotos.size.toString())
        }
        // A size above five matches no branch and leaves visibility unchanged.
        when (mSelectedPhotos.size) {
            0 -> {
                mImageViewSelected1.visibility = View.GONE
                mImageViewSelected2.visibility = View.GONE
                mImageViewSelected3.visibility = View.GONE
                mImageViewSelected4.visibility = View.GONE
                mImageViewSelected5.visibility = View.GONE
            }
            1 -> {
                mImageViewSelected1.visibility = View.VISIBLE
                mImageViewSelected2.visibility = View.GONE
                mImageViewSelected3.visibility = View.GONE
                mImageViewSelected4.visibility = View.GONE
                mImageViewSelected5.visibility = View.GONE
            }
            2 -> {
                mImageViewSelected1.visibility = View.VISIBLE
                mImageViewSelected2.visibility = View.VISIBLE
                mImageViewSelected3.visibility = View.GONE
                mImageViewSelected4.visibility = View.GONE
                mImageViewSelected5.visibility = View.GONE
            }
            3 -> {
                mImageViewSelected1.visibility = View.VISIBLE
                mImageViewSelected2.visibility = View.VISIBLE
                mImageViewSelected3.visibility = View.VISIBLE
                mImageViewSelected4.visibility = View.GONE
                mImageViewSelected5.visibility = View.GONE
            }
            4 -> {
                mImageViewSelected1.visibility = View.VISIBLE
                mImageViewSelected2.visibility = View.VISIBLE
                mImageViewSelected3.visibility = View.VISIBLE
                mImageViewSelected4.visibility = View.VISIBLE
                mImageViewSelected5.visibility = View.GONE
            }
            5 -> {
                mImageViewSelected1.visibility = View.VISIBLE
                mImageViewSelected2.visibility = View.VISIBLE
                mImageViewSelected3.visibility = View.VISIBLE
                mImageViewSelected4.visibility = View.VISIBLE
                mImageViewSelected5.visibility = View.VISIBLE
            }
        }
        val options = RequestOptions()
        options.transforms(CenterCrop(), RoundedCorners(10))
        // Slots follow list order, so removing an earlier pick shifts the later photos one slot to
        // the left on the next redraw.
        for ((index, item) in mSelectedPhotos.withIndex()) {
            when (index) {
                0 -> {
                    Glide.with(baseContext)
                            .load((item.data as Photo).path)
                            .apply(options)
                            .into(mImageViewSelected1)
                    mImageViewSelected1.visibility = View.VISIBLE
                }
                1 -> {
                    Glide.with(baseContext)
                            .load((item.data as Photo).path)
                            .apply(options)
                            .into(mImageViewSelected2)
                    mImageViewSelected2.visibility = View.VISIBLE
                }
                2 -> {
                    Glide.with(baseContext)
                            .load((item.data as Photo).path)
                            .apply(options)
                            .into(mImageViewSelected3)
                    mImageViewSelected3.visibility = View.VISIBLE
                }
                3 -> {
                    Glide.with(baseContext)
                            .load((item.data as Photo).path)
                            .apply(options)
                            .into(mImageViewSelected4)
                    mImageViewSelected4.visibility = View.VISIBLE
                }
                4 -> {
                    Glide.with(baseContext)
                            .load((item.data as Photo).path)
                            .apply(options)
                            .into(mImageViewSelected5)
                    mImageViewSelected5.visibility = View.VISIBLE
                }
            }
        }

    }

    /**
     * Dispatches taps from the capture button, the thumbnails, the done/cancel button and the
     * flash and switch buttons.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            // A capture proceeds only with a camera view, both permissions, no capture already in
            // flight, and at least one second since the last accepted tap.
            R.id.mButtonCapture -> {
                if (mCameraView == null) {
                    return
                }
                if (!checkPermission()) {
                    requestPermission()
                    return
                }
                Log.d("TAG Camera", "status")
                Log.d("TAG Camera", "status ${mIsCapturing}")
                if (mIsCapturing) {
                    return
                }
                // Ignore taps less than a second apart
                if (System.currentTimeMillis() - time < 1000) return
                time = System.currentTimeMillis()
                // Set before takePicture so that a second tap during the save is dropped by the
                // check above; the background writer clears it in its finally block.
                mIsCapturing = true
                playBeep()
                mCameraView?.takePicture()
            }
            // The placeholder and every thumbnail toggle the strip, and the strip is only opened
            // when the adapter has items.
            R.id.mImageViewNoPhoto, R.id.mImageViewSelected1,
            R.id.mImageViewSelected2, R.id.mImageViewSelected3,
            R.id.mImageViewSelected4, R.id.mImageViewSelected5 -> {
                if (mIsShowPhoto) {
                    mRecyclerView.visibility = View.GONE
                    mIsShowPhoto = false
                } else {
                    if (mAdapter.itemCount == 0) return
                    mRecyclerView.visibility = View.VISIBLE
                    mIsShowPhoto = true
                }
            }
            R.id.mButtonDoneCancel -> {
                val strCancel = getString(R.string.cancel)
                // Compares the shown label with the cancel text to choose between finishing
                // without a result and returning the picks, so this depends on the label text set
                // in showOrHidePhotoSelected and the scan callback.
                if (strCancel == mButtonDoneCancel.text) {
                    finish()
                } else {
                    // Flags are cleared, then only the Photo data of each pick is copied into the
                    // result, in pick order.
                    mSelectedPhotos.forEach {
                        it.selected = false
                    }
                    val listPhotoSelected = ArrayList<Photo>()
                    for (item in mSelectedPhotos) {
                        listPhotoSelected.add(item.data as Photo)
                    }
                    // The launching intent is reused as the result, with "photo_selected" set to
                    // the current picks.
                    intent.putParcelableArrayListExtra("photo_selected", listPhotoSelected)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
            R.id.mImageButtonFlash -> {
                if (mCameraView != null) {
                    // Cycles through auto, off and on: from index 2, adding one wraps back to 0.
                    mCurrentFlash = (mCurrentFlash + 1) % FLASH_OPTIONS.size
                    mImageButtonFlash.setImageResource(FLASH_ICONS[mCurrentFlash])
                    mCameraView?.setFlash(FLASH_OPTIONS[mCurrentFlash])
                }
            }
            R.id.mImageButtonSwitch -> {
                if (mCameraView != null) {
                    val facing = mCameraView.facing
                    // Flips between the front and back camera; any facing other than front
                    // switches to front.
                    mCameraView?.facing = if (facing == CameraView.FACING_FRONT) CameraView.FACING_BACK else CameraView.FACING_FRONT
                }
            }
        }
    }
    /**
     * Constructed with the activity on the main thread, so the runnables posted through it update
     * views and the adapter on the main looper.
     */
    val mHandlerLoadPhoto = android.os.Handler()
    /**
     * Picks in pick order. The tap and scan paths keep it at five or fewer, and it is the single
     * source for the thumbnails, the returned result and the saved state.
     */
    var mSelectedPhotos: MutableList<Selected> = mutableListOf()

    /**
     * On connect, fetches the photo list from the service, then on the main looper rebuilds the
     * strip and marks each photo that is already picked by matching its data against
     * mSelectedPhotos.
     */
    private val mServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val mLocalBinder = service as PhotoService.LocalBinder
            mPhotoService = mLocalBinder.service
            mIsBoundService = true
            val photos = mPhotoService?.getPhotos(this@CameraActivity)
            mHandlerLoadPhoto.post(object : Runnable {
                override fun run() {
                    if (photos != null) {
                        // Clearing first stops a rebind, such as the one after a camera permission
                        // grant, from duplicating strip entries.
                        mAdapter.removeAllItem()
                        for (photo in photos!!) {
                            val selected = Selected(photo, false)
                            for (item in mSelectedPhotos) {
                                if (item.data == selected.data) {
                                    selected.selected = true
                                    break
                                }
                            }
                            mAdapter.addItem(PhotoItem(baseContext, selected, this@CameraActivity))
                        }
                    }
                }
            })
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Only resets the flag, so a later bindMediaScannerService call goes ahead.
            mIsBoundService = false
        }
    }

    var mPhotoService: PhotoService? = null
    var mIsBoundService = false;
    private var mBackgroundHandler: Handler? = null
    /**
     * Time in milliseconds of the last accepted capture tap, used for the one-second gap.
     */
    private var time: Long = 0

    /**
     * Called after the media scanner indexes a saved capture. The work is posted to
     * mHandlerLoadPhoto so that the view and adapter changes run on the main looper.
     */
    val scannerCallback = object : MediaScannerPhoto.Callback {
        override fun onScanCompleted(path: String?, uri: Uri?) {
            mHandlerLoadPhoto.post(object : Runnable {
                override fun run() {
                    val photo = StorageHelper.getNewPhoto(baseContext, path)
                    val selected = Selected(photo, false)
                    // A new capture is picked automatically only while fewer than five are picked.
                    // Example: with four picked it becomes the fifth; with five picked it is added
                    // to the strip unpicked.
                    if (mSelectedPhotos.size < 5) {
                        selected.selected = true
                        mSelectedPhotos.add(selected)
                        showOrHidePhotoSelected()
                    }
                    mButtonDoneCancel.text = getString(R.string.select_param, mSelectedPhotos.size.toString())
                    mAdapter.addItem(PhotoItem(baseContext, selected, this@CameraActivity))
                }
            })
        }

    }


    /**
     * Only onPictureTaken does real work; the opened and closed hooks just log.
     */
    private val mCallback = object : CameraView.Callback() {

        override fun onCameraOpened(cameraView: CameraView) {
            Log.d(TAG, "onCameraOpened")
        }

        override fun onCameraClosed(cameraView: CameraView) {
            Log.d(TAG, "onCameraClosed")
        }

        override fun onPictureTaken(cameraView: CameraView, data: ByteArray) {
            Log.d(TAG, "onPictureTaken " + data.size)
            // The JPEG save and the scan request are posted to the background handler, so they run
            // off the thread that delivered the bytes.
            getBackgroundHandler().post(object : Runnable {
                override fun run() {
                    val current = Calendar.getInstance()
                    val internalStorage = Environment.getExternalStorageDirectory()
                    val pathInternalStorage = internalStorage.absolutePath
                    // Saves into an Ami folder at the external storage root, creating it on first
                    // use. Each name carries the capture time, formatted by DateHelper with the
                    // yyyyMMdd_HHmmss pattern.
                    val direct = File(pathInternalStorage, "/Ami")
                    if (!direct.exists()) {
                        direct.mkdirs()
                    }
                    val nameImage = "AMI_${DateHelper.parseDate(current.time, "yyyyMMdd_HHmmss")}.jpg"
                    val file = File(direct, nameImage)
                    var os: OutputStream? = null
                    try {
                        os = FileOutputStream(file)
                        os.write(data)
                        os.close()
                        val path = file.absolutePath
                        // Only a successful write reaches the scan, and the scan's callback later
                        // adds the photo to the strip.
                        MediaScannerPhoto(application, path, "image/*", scannerCallback).scan()
                    } catch (e: IOException) {
                        Log.w(TAG, "Cannot write to $file", e)
                    } finally {
                        if (os != null) {
                            try {
                                os.close()
                            } catch (e: IOException) {
                            }
                        }
                        Log.d("TAG Camera", "ok")
                        // Cleared in finally so the next capture can proceed whether or not the
                        // write succeeded.
                        mIsCapturing = false
                    }

                }
            })
        }
    }

    /**
     * Starts one HandlerThread on first use and reuses its handler until onDestroy quits the
     * looper and clears the field.
     */
    fun getBackgroundHandler(): Handler {
        if (mBackgroundHandler == null) {
            initBackgroundHandler()
        }
        return mBackgroundHandler as Handler
    }

    private fun initBackgroundHandler() {
        val thread = HandlerThread("background")
        thread.start()
        mBackgroundHandler = Handler(thread.looper)
    }

    var mIsCapturing = false
    /**
     * Whether the strip was opened by a tap on a thumbnail or the placeholder.
     */
    private var mIsShowPhoto = false
    /**
     * Wires the listeners and the strip, then restores the picks. The intent extra seeds them;
     * when saved state is present, it replaces them, so a recreated activity keeps its latest
     * picks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        mImageViewNoPhoto.setOnClickListener(this)
        mImageViewSelected1.setOnClickListener(this)
        mImageViewSelected2.setOnClickListener(this)
        mImageViewSelected3.setOnClickListener(this)
        mImageViewSelected4.setOnClickListener(this)
        mImageViewSelected5.setOnClickListener(this)
        mCameraView.addCallback(mCallback)
        mButtonCapture.setOnClickListener(this)
        mImageButtonFlash.setOnClickListener(this)
        mImageButtonSwitch.setOnClickListener(this)
        mButtonDoneCancel.setOnClickListener(this)

        mAdapter = BaseAdapter();
        mRecyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView?.adapter = mAdapter

        val extras = intent?.extras
        val photoSelected = extras?.getParcelableArrayList<Photo>("photo_selected")
        if (photoSelected != null) {
            for (it in photoSelected) {
                mSelectedPhotos!!.add(Selected(it, true))
            }
        }
        intent?.extras?.remove("photo_selected")
        if (savedInstanceState != null) {
            val listExtras: List<Photo> = savedInstanceState.getParcelableArrayList<Photo>("data")
            mSelectedPhotos.clear()
            for (it in listExtras) {
                mSelectedPhotos!!.add(Selected(it, true))
            }
        }
        showOrHidePhotoSelected()
        // Unbinding before binding leaves at most one connection to PhotoService.
        unbindMediaScannerService()
        bindMediaScannerService()

        val options = RequestOptions()
        options.transforms(CenterCrop(), RoundedCorners(10))
        Glide.with(this).load(R.drawable.ic_organization_square)
                .apply(options)
                .into(mImageViewNoPhoto)
    }

    /**
     * Wraps the context with the stored language through LocaleHelper, so resources resolve in
     * that locale, including the cancel label compared in onClick.
     */
    override fun attachBaseContext(base: Context?) {
        if (base == null) {
            return super.attachBaseContext(base)
        }
        super.attachBaseContext(LocaleHelper.onAttach(base, PreferenceHelper.getLanguage(base)))
    }

    override fun onPause() {
        // Releases the camera; onResume starts it again once both permissions are held.
        mCameraView?.stop()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mBackgroundHandler != null) {
            // quitSafely lets messages already due, such as a pending save, finish before the
            // looper stops; older platforms only have quit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBackgroundHandler?.looper?.quitSafely()
            } else {
                mBackgroundHandler?.looper?.quit()
            }
            mBackgroundHandler = null
        }
        unbindMediaScannerService()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.camera, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.aspect_ratio -> {
                // Opens the ratio dialog only when no fragment with the same tag is already
                // showing, so repeated taps do not stack dialogs.
                if (mCameraView != null && supportFragmentManager.findFragmentByTag(FRAGMENT_DIALOG) == null) {
                    val ratios = mCameraView?.supportedAspectRatios
                    val currentRatio = mCameraView?.aspectRatio
                    AspectRatioFragment.newInstance(ratios!!, currentRatio)
                            .show(supportFragmentManager, FRAGMENT_DIALOG)
                }
                return true
            }
            R.id.switch_flash -> {
                if (mCameraView != null) {
                    // Shares mCurrentFlash with the flash button, so the menu item and the button
                    // cycle through the same sequence.
                    mCurrentFlash = (mCurrentFlash + 1) % FLASH_OPTIONS.size
                    item.setTitle(FLASH_TITLES[mCurrentFlash])
                    item.setIcon(FLASH_ICONS[mCurrentFlash])
                    mCameraView?.setFlash(FLASH_OPTIONS[mCurrentFlash])
                }
                return true
            }
            R.id.switch_camera -> {
                if (mCameraView != null) {
                    val facing = mCameraView.facing
                    mCameraView?.facing = if (facing == CameraView.FACING_FRONT) CameraView.FACING_BACK else CameraView.FACING_FRONT
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onAspectRatioSelected(ratio: AspectRatio) {
        if (mCameraView != null) {
            mCameraView?.aspectRatio = ratio
        }
    }

    private var mCurrentFlash: Int = 0

    /**
     * The bound flag is set only when onServiceConnected runs, not when bindService is called.
     */
    private fun bindMediaScannerService() {
        if (mIsBoundService) return
        bindService(Intent(this@CameraActivity, PhotoService::class.java), mServiceConnection, BIND_AUTO_CREATE)
    }

    private fun unbindMediaScannerService() {
        if (mIsBoundService) {
            unbindService(mServiceConnection)
            mIsBoundService = false
        }
    }

    /**
     * Both camera and storage write access are required, because each capture is saved to external
     * storage.
     */
    private fun checkPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestPermission() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_PERMISSION_CODE)
    }

    /**
     * Set once a permission result arrives. After that, returning to the screen without both
     * permissions finishes it.
     */
    private var mIsShowPermission: Boolean = false;
    override fun onResume() {
        super.onResume()
        if (mIsShowPermission) {
            if (!checkPermission()) {
                finish()
            }
        }
        if (!checkPermission()) {
            requestPermission()
        } else {
            mCameraView?.start()
        }
    }

    /**
     * Reads the results in the order they were requested: camera first, storage second. A camera
     * grant alone rebinds PhotoService, and the camera starts only when both are granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (grantResults.isNotEmpty() && grantResults.size >= 2) {
                val cameraForPermission = (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                val externalStorage = (grantResults[1] == PackageManager.PERMISSION_GRANTED)
                mIsShowPermission = true
                if (cameraForPermission) {
                    unbindMediaScannerService()
                    bindMediaScannerService()
                }
                if (cameraForPermission && externalStorage) {
                    mCameraView?.start()
                } else {
                    Log.d(TAG, "Permission Denied, You cannot access location data and camera.")
                }
            }
        }
    }

    /**
     * Plays the shutter sound from assets. The player releases itself when playback completes, and
     * any failure is printed and ignored, so the capture still goes ahead.
     */
    private fun playBeep() {
        try {
            val mp = MediaPlayer()
            val afd: AssetFileDescriptor = assets.openFd("camera-shutter-click-08.wav")
            mp.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            afd.close()
            mp.prepare()
            mp.setVolume(1f, 1f)
            mp.setOnCompletionListener { it.release() }
            mp.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Redraws the thumbnails after a configuration change that the activity handles without
        // being recreated.
        showOrHidePhotoSelected()
    }

    /**
     * Saves only the Photo data of each pick under "data"; onCreate rebuilds every saved entry as
     * picked.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        val listPhoto = ArrayList<Photo>()
        for (item in mSelectedPhotos) {
            listPhoto.add(item.data as Photo)
        }
        outState?.putParcelableArrayList("data", listPhoto)
    }

    /**
     * FLASH_OPTIONS, FLASH_ICONS and FLASH_TITLES are parallel arrays indexed by mCurrentFlash, so
     * they must keep the same length and order.
     */
    companion object {
        private val FRAGMENT_DIALOG = "dialog"
        val TAG: String = CameraActivity::class.java.simpleName
        private val FLASH_OPTIONS = intArrayOf(
                CameraView.FLASH_AUTO,
                CameraView.FLASH_OFF,
                CameraView.FLASH_ON)
        private val FLASH_ICONS = intArrayOf(
                R.drawable.ic_flash_auto,
                R.drawable.ic_flash_off,
                R.drawable.ic_flash_on)
        private val FLASH_TITLES = intArrayOf(
                R.string.flash_auto,
                R.string.flash_off,
                R.string.flash_on)
        /**
         * Matched in onRequestPermissionsResult to pick out the result of the camera and storage
         * request.
         */
        private const val REQUEST_PERMISSION_CODE = 10
    }

}
