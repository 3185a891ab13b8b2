/*
 * Robolectric tests of the main screen against a stub server, built on the HomeSteps helpers. They
 * check the drawer header, the unread badge, the tabs, back navigation and how the issue tab and
 * home sections follow the account's resident and renter records. They also cover the intents each
 * home section starts, feed paging, search, the category and date filters, the notice screen and a
 * pull-down with no categories. Each test starts its own stub, and Stub.settle runs after each
 * one.
 */
package com.fennolio.citizen.home

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import com.fennolio.citizen.dialog.message.MessageDialog
import com.fennolio.citizen.fragment.comming.soon.BlankFragment
import com.fennolio.citizen.fragment.home.HomeFragment
import com.fennolio.citizen.fragment.newsfeed.NewsFeedErrorItem
import com.fennolio.citizen.screens.issue.IssueFragment
import com.fennolio.citizen.screens.landlord.issue.IssueFragment as LandlordIssueFragment
import com.fennolio.citizen.screens.main.MainActivity
import com.fennolio.citizen.screens.notification.NotificationActivity
import com.fennolio.citizen.screens.promotion.PromotionActivity
import com.fennolio.citizen.screens.selectissue.SelectIssueFragment
import com.fennolio.citizen.services.result.BuildingsResult
import com.fennolio.citizen.services.result.LandLordHousesResult
import com.fennolio.citizen.services.result.NewsFeedResult
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubserver.Access
import stubserver.News
import stubserver.bool
import stubserver.dayOf
import stubserver.s

/** Jobs 9 to 11 and 15: main screen, news feed, home menu, a notice. */
@Config(qualifiers = "h900dp") // shows feed rows below the promotions strip
@RunWith(RobolectricTestRunner::class)
class MainTest {
    @After
    fun settle() = Stub.settle()

    private fun tabs(main: MainActivity) = pager(main).adapter as FragmentPagerAdapter

    @Test
    fun mainShowsProfileBadgeAndTabsAndBackWalksThePagesVisited() {
        val server = Stub.start()
        watchBadge()
        val main = openMain()
        val root = main.window.decorView
        assertEquals("Nguyễn Văn An", text(root, R.id.mTextViewMenuName))
        assertEquals(main.getString(R.string.phone_number_param, "0901234567"), text(root, R.id.mTextViewMenuPhoneNumber))
        // u1 lives in buildings and rents a room: the issue tab first asks which
        assertTrue(tabs(main).getItem(2) is SelectIssueFragment)
        // The badge must equal the number of u1's news items whose is_read is false in the store.
        Stub.waitFor { badge() == News.of(server.store, "u1").count { !it.bool("is_read") } }

        click(root, R.id.mTextViewCommunity)
        assertEquals(2 to main.getString(R.string.send_issue), pager(main).currentItem to text(root, R.id.mTextViewTitle))
        click(root, R.id.mImageViewHome)
        click(root, R.id.mTextViewNews)
        // Pages visited 0, 2, 1, 0, so three backs return to 1, 2 and 0, and the fourth back
        // finishes the activity.
        assertEquals(listOf(1, 2, 0), (1..3).map { main.onBackPressed(); pager(main).currentItem })
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun issueTabAndHomeSectionsFollowBuildingsAndHouses() {
        val server = Stub.start()
        // Removes, through the iterator, every record of this kind whose account is u1.
        fun drop(kind: String) = server.store.list(kind).iterator().run { while (hasNext()) if (next().asJsonObject.s("account") == "u1") remove() }
        // Opens a fresh main screen on each call, so it sees the store as it is now; it returns
        // the issue tab's class, then whether the history and landlord history cards are shown.
        fun built(): List<Any> {
            val main = openMain()
            val home = (tabs(main).getItem(1) as HomeFragment).view!!
            return listOf(tabs(main).getItem(2).javaClass) + listOf(R.id.mCardViewHistory, R.id.mCardViewLandLordHistory).map { home.findViewById<View>(it)!!.isShown }
        }
        drop("renters")
        assertEquals(listOf(IssueFragment::class.java, true, false), built())
        // reset brings the renters back before residents are dropped; the second renters drop
        // keeps residents gone, leaving neither record, which gives BlankFragment.
        server.reset()
        drop("residents")
        assertEquals(listOf(LandlordIssueFragment::class.java, false, true), built())
        drop("renters")
        assertEquals(BlankFragment::class.java, built()[0])
    }

    @Test
    fun everyHomeSectionOpensItsScreenWithTheUsersPlaces() {
        val server = Stub.start()
        val main = openMain()
        click(main.window.decorView, R.id.mImageViewHome)
        val home = (tabs(main).getItem(1) as HomeFragment).view!!
        // Pairs of a section id and the class name between screens. and Activity; the started
        // intents are kept in this order, so opened[1] is the issue history and opened[6] the
        // landlord history.
        val opened = listOf(R.id.mTextViewMaintenanceSchedule to "schedulemaintenance.ScheduleMaintenance", R.id.mConstraintLayoutHistory to "issuehistory.IssueHistory",
            R.id.mTextViewContact to "contact.Contact", R.id.mConstraintLayoutService to "promotion.Promotion", R.id.mTextViewFacility to "facilities.Facilities",
            R.id.mTextViewLandlordPolice to "police.issue.Issue", R.id.mConstraintLayoutLandLordHistory to "landlord.issuehistory.IssueHistory"
        ).map { (id, screen) ->
            assertTrue(home.findViewById<View>(id)!!.isShown)
            click(home, id)
            started(main)!!.also { assertEquals("com.fennolio.citizen.screens.${screen}Activity", it.component!!.className) }
        }
        // the building history gets u1's buildings, the landlord screens the rented houses
        val u1 = server.store.byId("accounts", "u1")!!
        // The intents carry as many buildings or rented houses as the store's access rules give
        // u1.
        assertEquals(Access.buildingsOf(server.store, u1).size, opened[1].getParcelableExtra<BuildingsResult>("data")!!.results!!.size)
        assertEquals(Access.propertiesOf(server.store, u1).size, opened[6].getParcelableExtra<LandLordHousesResult>("data")!!.results!!.size)
    }

    /** Scrolls the feed to its end and drags it up (down, moves, up), asking for more. */
    private fun pushUp(main: MainActivity) {
        val list = feedPage(main).findViewById<RecyclerView>(R.id.mRecyclerView)!!
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        // Waits until the list cannot scroll any further down before dragging.
        Stub.waitFor { !list.canScrollVertically(1) }
        val swipe = feedPage(main).findViewById<View>(R.id.mSwipeRefreshLayout)!!
        // Actions 0, 2 and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP; y drops 40px a step from
        // 300 to -540, an upward drag of 840px.
        for (i in 0..21) swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, if (i == 0) 0 else if (i == 21) 1 else 2, 50f, 300f - 40 * i, 0))
    }

    @Test
    fun feedPagesThenASearchedRowOpensItsScreenAndIsMarkedRead() {
        val server = Stub.start()
        val main = openMain()
        // newest first, 10 a page
        val all = News.of(server.store, "u1").map { it.s("title") }
        // The first page must be the first 10 titles in News.of order, and after the drag the
        // first 20.
        assertEquals(all.take(10), feed(main))
        pushUp(main)
        Stub.waitFor { feed(main) == all.take(20) }

        search(main, "muỗi")
        tap("Phun thuốc diệt muỗi")
        val opened = started(main)!!
        assertEquals(NotificationActivity::class.java.name, opened.component!!.className)
        // The row tapped carries the notice it refers to (nt2), and the news item behind it (n11)
        // must become read in the store.
        assertEquals("nt2", opened.getParcelableExtra<NewsFeedResult.Data.NewsFeed>("data")!!.data!!.refId)
        Stub.waitFor { isRead(server, "n11") }

        // the promotions strip heading the feed lists them all
        tap(main.getString(R.string.all))
        assertEquals(PromotionActivity::class.java.name, started(main)!!.component!!.className)
    }

    @Test
    fun categoryDateAndSearchNarrowTheFeedTogether() {
        val server = Stub.start()
        val main = openMain()
        // The news types expected under the fee category.
        val bills = News.of(server.store, "u1").filter { it.s("type") in listOf("bill_sent", "office_bill_sent", "landlord_invoice") }
        click(main.window.decorView, R.id.mTextViewCategory)
        tap("Thông báo phí")
        Stub.waitFor { feed(main) == bills.map { it.s("title") } }

        click(feedPage(main), R.id.mImageViewFilterDate)
        Stub.waitFor { ShadowDialog.getLatestDialog() is DatePickerDialog }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run { updateDate(2025, 4, 28); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        // The category picked above still applies, so only fee items from that day remain.
        Stub.waitFor { feed(main) == bills.filter { dayOf(it.s("create_at")) == "2025-05-28" }.map { it.s("title") } }

        // nothing matches: the feed says so instead of showing rows
        search(main, "karaoke")
        Stub.waitFor { feed(main).isEmpty() }
        // An empty result leaves an error row in the adapter rather than an empty list.
        assertTrue(rows(main).any { it is NewsFeedErrorItem })
    }

    @Test
    fun noticeShowsItsTextAndAnUnknownOneSaysSoAndCloses() {
        Stub.start()
        val main = openMain()
        search(main, "bể ngầm")
        tap("Cắt nước bảo trì bể ngầm")
        val intent = started(main)!!
        // The shadow only records the intent, so the screen is built from it here.
        val screen = Robolectric.buildActivity(NotificationActivity::class.java, intent).setup().get()
        val root = screen.window.decorView
        Stub.waitFor { text(root, R.id.mTextViewTitle).isNotEmpty() }
        assertEquals("Cắt nước bảo trì bể ngầm" to screen.getString(R.string.notification),
            text(root, R.id.mTextViewTitle) to text(root, R.id.mTextViewHeaderTitle))
        assertTrue(shadowOf(root.findViewById<WebView>(R.id.mWebViewDescription)!!).lastLoadData.data.contains("15/05/2025"))

        // Points the notice at nt9, which the server does not know, and puts the extra back so the
        // intent carries the change.
        intent.getParcelableExtra<NewsFeedResult.Data.NewsFeed>("data")!!.let { it.data!!.refId = "nt9"; intent.putExtra("data", it) }
        val unknown = Robolectric.buildActivity(NotificationActivity::class.java, intent).setup().get()
        Stub.waitFor { message(unknown) != null }
        assertEquals(unknown.getString(R.string.error_occur), message(unknown))
        click(shown<MessageDialog>(unknown), R.id.mButtonOk)
        // Tapping OK on the error closes the screen.
        assertTrue(unknown.isFinishing)
    }

    @Test
    fun pullingTheFeedDownWithNoCategoriesKeepsTheLabelHidden() {
        val server = Stub.start()
        // Holds the store's lock while emptying the filters list, so the app sees no categories.
        synchronized(server.store) { server.store.list("filters").run { while (size() > 0) remove(0) } }
        val main = openMain()
        Stub.settle()
        val swipe = feedPage(main).findViewById<View>(R.id.mSwipeRefreshLayout)!!
        // y grows 40px a step, a downward drag that asks the feed to refresh.
        for (i in 0..21) swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, if (i == 0) 0 else if (i == 21) 1 else 2, 50f, 300f + 40 * i, 0))
        Stub.waitFor { true }
        assertEquals(View.GONE, main.findViewById<View>(R.id.mTextViewCategory)!!.visibility)
    }
}
