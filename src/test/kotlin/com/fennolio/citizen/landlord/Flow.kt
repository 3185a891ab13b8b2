package com.fennolio.citizen.landlord

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.MotionEvent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import com.fennolio.citizen.dialog.message.MessageDialog
import com.fennolio.citizen.fragment.home.HomeFragment
import com.fennolio.citizen.fragment.newsfeed.NewsFeedFragment
import com.fennolio.citizen.fragment.newsfeed.NewsFeedItem
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.screens.main.MainActivity
import com.fennolio.citizen.screens.splash.SplashActivity
import org.robolectric.Robolectric
import stubserver.StubServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Steps of the landlord, office and police jobs, run as a user would against the stub server. */
object Flow {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The stub server of the running test (its state is what the app changes). */
    lateinit var server: StubServer

    /** Runs the main looper with its clock moving (layout frames, delayed posts) until [done] holds. */
    fun until(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not reached in $timeoutMs ms")
            Thread.sleep(10)
        }
    }

    /** u1 (renter in the seed) signs in from the launcher and rests on the main screen with its home menu shown. */
    fun signIn(): MainActivity {
        server = Stub.start()
        PreferenceHelper.saveLoginAccount(app, "+84", "0901234567", "matkhau123")
        val main = Stub.launch(SplashActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)) as MainActivity
        until { home(main).view?.findViewById<View>(R.id.mCardViewLandLordHistory)?.visibility == View.VISIBLE }
        return main
    }

    fun home(main: MainActivity) = main.supportFragmentManager.fragments.first { it is HomeFragment }

    /** Searches the news feed for [query] and taps the first row found; returns the screen it opens. */
    fun openFeed(main: MainActivity, query: String): Activity {
        val feed = main.supportFragmentManager.fragments.first { it is NewsFeedFragment }.view!!
        val box = feed.findViewById<EditText>(R.id.mEditTextSearch)!!
        box.setText(query)
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = feed.findViewById<RecyclerView>(R.id.mRecyclerView)!!
        val items = list.adapter as BaseAdapter<*>
        fun news() = (0 until items.itemCount).mapNotNull { (items.getItemAt(it) as? NewsFeedItem)?.data?.data }
        until { news().firstOrNull()?.let { "${it.title} ${it.desc}".contains(query) } == true }
        val at = (0 until items.itemCount).first { (items.getItemAt(it) as? NewsFeedItem)?.data?.data?.title?.contains(query) == true }
        row(list, at).findViewById<View>(R.id.mCardView)!!.performClick()
        return next()
    }

    fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    /** Row [at] of [list], scrolled into view. */
    fun row(list: RecyclerView, at: Int): View {
        list.scrollToPosition(at)
        var holder: RecyclerView.ViewHolder? = null
        until { holder = list.findViewHolderForAdapterPosition(at); holder != null }
        return holder!!.itemView
    }

    /** Every row of [list], each as its visible texts. */
    fun all(list: RecyclerView): List<List<String>> = (0 until list.adapter!!.itemCount).map { texts(row(list, it)) }

    /** The activity the app started last, created and resumed as Android would. */
    fun next(): Activity {
        var intent: Intent? = null
        until { intent = shadowOf(app).nextStartedActivity; intent != null }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent!!.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The message dialog on [screen], once shown. */
    fun dialog(screen: FragmentActivity): MessageDialog = dialogOf(screen)

    /** The dialog fragment of type [T] on [screen], once shown. */
    inline fun <reified T : Fragment> dialogOf(screen: FragmentActivity): T {
        var d: T? = null
        until { d = screen.supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.view != null }; d != null }
        return d!!
    }

    /** A finger down and up on [view] (the filters take touches, not clicks). */
    fun touch(view: View) {
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1f, 1f, 0))
        until { true }
    }

    fun tapOk(d: MessageDialog) {
        d.view!!.findViewById<Button>(R.id.mButtonOk)!!.performClick()
        until { true }
    }

    fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (v.visibility != View.VISIBLE) return out
        if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    fun texts(a: Activity) = texts(a.window.decorView)
}
