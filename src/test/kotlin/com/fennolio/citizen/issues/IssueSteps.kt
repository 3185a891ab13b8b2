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
import com.fennolio.citizen.screens.main.MainActivity
import com.fennolio.citizen.services.photo.PhotoService
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

internal val app get() = RuntimeEnvironment.getApplication()

/** Signs u1 in as the app does (stored account, then the launcher start); returns the main screen. */
internal fun signIn() = Stub.signIn() as MainActivity

/** Opens the activity [from] started last, as Android does. */
internal fun openNext(from: Activity): Activity {
    Stub.waitFor { shadowOf(from).peekNextStartedActivity() != null }
    val next = shadowOf(from).nextStartedActivity
    return Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
}

/** Hands [child]'s result back to [parent] once [child] has finished. */
internal fun handBack(parent: Activity, child: Activity) {
    assertTrue(child.isFinishing)
    shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    Stub.waitFor { true }
}

internal fun click(a: Activity, id: Int) {
    Stub.waitFor { a.findViewById<View>(id) != null }
    a.v<View>(id).performClick()
}

internal fun list(a: Activity) = a.v<RecyclerView>(R.id.mRecyclerView)

@Suppress("UNCHECKED_CAST")
internal fun <T : View> Activity.v(id: Int) = findViewById<View>(id)!! as T
@Suppress("UNCHECKED_CAST")
internal fun <T : View> View.v(id: Int) = findViewById<View>(id)!! as T

internal fun text(v: View, id: Int) = v.v<TextView>(id).text.toString()
internal fun text(a: Activity, id: Int) = text(a.window.decorView, id)

/** Signs in and opens the issue history from the home menu. */
internal fun openHistory(): Activity {
    val main = signIn()
    click(main, R.id.mImageViewHome)
    click(main, R.id.mTextViewHistory)
    val history = openNext(main)
    Stub.waitFor { list(history).adapter!!.itemCount > 0 }
    return history
}

/** Opens history row [index] (seed: 0 = PA0102 in progress, 1 = PA0101 finished) in its detail. */
internal fun openDetail(history: Activity, index: Int): Activity {
    clickRow(list(history), index, R.id.mConstraintLayoutItem)
    val detail = openNext(history)
    Stub.waitFor { list(detail).adapter!!.itemCount > 0 }
    return detail
}

/** Row [row] of [list] laid out on a 1080x1920 screen, as it is now (rowNow) or once there (row). */
internal fun rowNow(list: RecyclerView, row: Int): View? {
    list.scrollToPosition(row)
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 1920)
    return list.findViewHolderForAdapterPosition(row)?.itemView
}

internal fun row(list: RecyclerView, row: Int): View {
    Stub.waitFor { rowNow(list, row) != null }
    return rowNow(list, row)!!
}

internal fun clickRow(list: RecyclerView, row: Int, id: Int) = row(list, row).v<View>(id).performClick()

/** A finger moving on [v] from [fromY] to [toY] (a tap when they are equal). */
internal fun drag(v: View, fromY: Int, toY: Int) {
    val t = SystemClock.uptimeMillis()
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, fromY.toFloat(), 0))
    for (i in 1..8) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100f, fromY + (toY - fromY) * i / 8f, 0))
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100f, toY.toFloat(), 0))
    Stub.waitFor { true }
}

/** Picks row [row] of the popup list shown last. */
internal fun popupRow(row: Int) {
    row(shadowOf(app).latestPopupWindow.contentView.v(R.id.mRecyclerView), row).performClick()
    Stub.waitFor { true }
}

/** The view of the dialog on [a] that has a view [id], once it shows. */
internal fun dialogView(a: Activity, id: Int): View {
    val fm = (a as FragmentActivity).supportFragmentManager
    val find = { fm.fragments.lastOrNull { it is DialogFragment && it.isAdded && it.view?.findViewById<View>(id) != null }?.view }
    Stub.waitFor { find() != null }
    return find()!!
}

/** The message of the message dialog on [a], then closed with OK. */
internal fun dialogText(a: Activity): String {
    val dialog = dialogView(a, R.id.mButtonOk)
    return text(dialog, R.id.mTextViewDescription).also { dialog.v<View>(R.id.mButtonOk).performClick(); Stub.waitFor { true } }
}

/** The phone's media store, which Robolectric lacks: images (_id, _data) and the scanner's scan_file. */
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

    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/** Storage mounted, camera allowed, [photos] pictures in the gallery, PhotoService bound as Android binds it. */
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
