package com.fennolio.citizen.issues

import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.screens.main.MainActivity
import com.fennolio.citizen.screens.splash.SplashActivity
import com.fennolio.citizen.services.photo.PhotoService
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** Steps the issue tests share. */
internal val app get() = RuntimeEnvironment.getApplication()

/** Signs u1 in as the app does (stored account, launcher start through SplashActivity); returns the main screen. */
internal fun signIn(): MainActivity {
    PreferenceHelper.saveLoginAccount(app, "+84", "0901234567", "matkhau123")
    return Stub.launch(SplashActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)) as MainActivity
}

/** Opens the activity [from] started last, created, started and resumed as Android does. */
internal fun openNext(from: Activity): Activity {
    Stub.waitFor { shadowOf(from).peekNextStartedActivity() != null }
    val next = shadowOf(from).nextStartedActivity
    @Suppress("UNCHECKED_CAST")
    return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
}

/** Hands [child]'s result back to [parent], as Android does when [child] has finished. */
internal fun handBack(parent: Activity, child: Activity) {
    assertTrue(child.isFinishing)
    shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    Stub.waitFor { true }
}

internal fun click(a: Activity, id: Int) {
    Stub.waitFor { a.findViewById<View>(id) != null }
    a.findViewById<View>(id)!!.performClick()
}

internal fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.mRecyclerView)!!

internal fun text(v: View, id: Int) = v.findViewById<TextView>(id)!!.text.toString()

/** Signs in and opens the issue history from the home menu, once its list is in. */
internal fun openHistory(): Activity {
    val main = signIn()
    click(main, R.id.mImageViewHome)
    click(main, R.id.mTextViewHistory)
    val history = openNext(main)
    Stub.waitFor { list(history).adapter!!.itemCount > 0 }
    return history
}

/** Opens history row [index] (seed: 0 = PA0102 in progress, 1 = PA0101 finished); returns the detail once loaded. */
internal fun openDetail(history: Activity, index: Int): Activity {
    clickRow(list(history), index, R.id.mConstraintLayoutItem)
    val detail = openNext(history)
    Stub.waitFor { list(detail).adapter!!.itemCount > 0 }
    return detail
}

/** Row [row] of [list], laid out as on a 1080x1920 screen, once it is there. */
internal fun row(list: RecyclerView, row: Int): View {
    Stub.waitFor { rowNow(list, row) != null }
    return rowNow(list, row)!!
}

/** Row [row] of [list] as the list is now (null when it has no such row). */
internal fun rowNow(list: RecyclerView, row: Int): View? {
    val exactly = View.MeasureSpec.EXACTLY
    list.scrollToPosition(row)
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(1920, exactly))
    list.layout(0, 0, 1080, 1920)
    return list.findViewHolderForAdapterPosition(row)?.itemView
}

internal fun clickRow(list: RecyclerView, row: Int, id: Int) = row(list, row).findViewById<View>(id)!!.performClick()

/** A finger moving on [v] from [fromY] to [toY] (a tap when they are equal). */
internal fun drag(v: View, fromY: Int, toY: Int) {
    val t = SystemClock.uptimeMillis()
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, fromY.toFloat(), 0))
    for (i in 1..8) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 5f, fromY + (toY - fromY) * i / 8f, 0))
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 5f, toY.toFloat(), 0))
    Stub.waitFor { true }
}

/** Picks row [row] of the popup list shown last. */
internal fun popupRow(row: Int) {
    row(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.mRecyclerView)!!, row).performClick()
    Stub.waitFor { true }
}

/** The view of the dialog shown last on [a], once one is. */
internal fun dialogView(a: Activity): View {
    val fm = (a as FragmentActivity).supportFragmentManager
    Stub.waitFor { fm.fragments.any { it is DialogFragment && it.isAdded } }
    return fm.fragments.last { it is DialogFragment && it.isAdded }.view!!
}

internal fun dialogText(a: Activity) = text(dialogView(a), R.id.mTextViewDescription)

/** The device's media store (authority "media"), which Robolectric lacks: images by _id and _data, and the scanner's scan_file. */
class MediaStoreProvider : ContentProvider() {
    val rows = mutableListOf<String>()

    override fun onCreate() = true

    @Synchronized
    fun add(path: String): Uri = rows.add(path).let { Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size.toString()) }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? =
        if (method == "scan_file" && arg != null) Bundle().apply { putParcelable(Intent.EXTRA_STREAM, add(arg)) } else null

    @Synchronized
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        MatrixCursor(arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)).apply {
            if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) rows.withIndex().reversed()
                .filter { selection == null || it.value == args!![0] }.forEach { addRow(arrayOf<Any>(it.index + 1, it.value)) }
        }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/** A phone with storage mounted, camera and storage allowed, [photos] pictures in its gallery, and PhotoService bound as Android binds it. */
internal fun mediaStore(photos: Int) {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val provider = Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
    val service = Robolectric.buildService(PhotoService::class.java).create().get()
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, PhotoService::class.java),
        ComponentName(app, PhotoService::class.java), service.onBind(null))
    val dir = File(Environment.getExternalStorageDirectory(), "DCIM").apply { mkdirs() }
    repeat(photos) { i ->
        val f = File(dir, "gallery$i.jpg")
        f.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        provider.add(f.absolutePath)
    }
}
