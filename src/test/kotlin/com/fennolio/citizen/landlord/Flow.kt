package com.fennolio.citizen.landlord

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.custom.AmiFilter
import com.fennolio.citizen.dialog.message.MessageDialog
import com.fennolio.citizen.fragment.home.HomeFragment
import com.fennolio.citizen.fragment.newsfeed.NewsFeedFragment
import com.fennolio.citizen.fragment.newsfeed.NewsFeedItem
import com.fennolio.citizen.screens.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/** Steps of the landlord, office and police jobs, taken as a user would against the stub server. */
object Flow {
    private val app get() = RuntimeEnvironment.getApplication()
    lateinit var server: StubServer

    /** Runs the main looper with its clock moving (layout frames, delayed posts) until [done] holds; a list redrawn while read is read again. */
    fun until(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (try { done() } catch (e: AssertionError) { if (System.currentTimeMillis() > end) throw e else false }) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not reached in $timeoutMs ms")
            Thread.sleep(10)
        }
    }

    /** u1 (renter, resident and office tenant in the seed) signs in from the launcher, resting on the main screen. */
    fun signIn(): MainActivity {
        server = Stub.start()
        val main = Stub.signIn() as MainActivity
        until { home(main).view?.findViewById<View>(R.id.mCardViewLandLordHistory)?.visibility == View.VISIBLE }
        return main
    }

    fun home(main: MainActivity) = main.supportFragmentManager.fragments.first { it is HomeFragment }

    /** Taps the home menu's section [id]; returns the screen it opens. */
    fun card(main: MainActivity, id: Int): Activity {
        main.at(R.id.mImageViewHome).performClick()
        home(main).view!!.at(id).performClick()
        return next()
    }

    /** Searches the news feed for [query] and taps the row of that title; returns the screen it opens. */
    fun openFeed(main: MainActivity, query: String): Activity {
        val feed = main.supportFragmentManager.fragments.first { it is NewsFeedFragment }.view!!
        (feed.at(R.id.mEditTextSearch) as EditText).apply { setText(query) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val items = feed.list().adapter as BaseAdapter<*>
        fun news(at: Int) = (items.getItemAt(at) as? NewsFeedItem)?.data?.data
        until { (0 until items.itemCount).mapNotNull { news(it) }.firstOrNull()?.let { "${it.title} ${it.desc}".contains(query) } == true }
        row(feed.list(), (0 until items.itemCount).first { news(it)?.title?.contains(query) == true }).at(R.id.mCardView).performClick()
        return next()
    }

    /** Row [at] of [list], scrolled into view. */
    fun row(list: RecyclerView, at: Int): View {
        list.scrollToPosition(at)
        var holder: RecyclerView.ViewHolder? = null
        until(3000) { holder = list.findViewHolderForAdapterPosition(at); holder != null }
        return holder!!.itemView
    }

    fun all(list: RecyclerView): List<List<String>> = (0 until list.adapter!!.itemCount).map { texts(row(list, it)) }

    /** Opens the popup list of [filter] and taps its row [text]; returns the rows it listed. */
    fun pick(filter: View, text: String): List<String> {
        if (filter is AmiFilter) touch(filter) else filter.performClick()
        val list = shadowOf(app).latestPopupWindow.contentView.list()
        until { list.adapter!!.itemCount > 0 }
        val rows = all(list).map { it.joinToString(" ") }
        row(list, rows.indexOf(text)).let { it.findViewById<View>(R.id.mTextViewCategory) ?: it }.performClick()
        until { true }
        return rows
    }

    /** A finger down and up on [view] (the filters take touches, not clicks). */
    fun touch(view: View) {
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1f, 1f, 0))
        until { true }
    }

    /** The activity the app started last, created and resumed as Android would. */
    fun next(): Activity {
        var intent: Intent? = null
        until { intent = shadowOf(app).nextStartedActivity; intent != null }
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<out Activity>, intent).setup().get()
    }

    fun dialog(screen: FragmentActivity): MessageDialog = dialogOf(screen)

    inline fun <reified T : Fragment> dialogOf(screen: FragmentActivity): T {
        var d: T? = null
        until { d = screen.supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.view != null }; d != null }
        return d!!
    }

    fun tapOk(d: MessageDialog) = d.view!!.at(R.id.mButtonOk).performClick().also { until { true } }

    fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (v.visibility != View.VISIBLE) return out
        if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    fun texts(a: Activity) = texts(a.window.decorView)
}

fun View.at(id: Int): View = findViewById<View>(id)!!
fun Activity.at(id: Int): View = findViewById<View>(id)!!
fun View.list(id: Int = R.id.mRecyclerView): RecyclerView = findViewById<RecyclerView>(id)!!
fun Activity.list(id: Int = R.id.mRecyclerView): RecyclerView = findViewById<RecyclerView>(id)!!
fun View.type(text: String) = (this as EditText).setText(text)
