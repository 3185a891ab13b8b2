/*
 * Goes through the facilities screen from the main menu: the list filtered by block, a facility's
 * detail and rules, a booking whose form checks its fields in a fixed order, the registered
 * bookings of a picked day, and loading more after a failed page. The screen has two lists. The
 * first, lists(..)[0], holds the facilities under a leading non-facility row. The second,
 * lists(..)[1], holds the bookings registered, with a date button in its first row. Each booking
 * check is read from the message that register shows, or that a picker shows straight away.
 */
package com.fennolio.citizen.servicestest

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import com.fennolio.citizen.issues.drag
import com.fennolio.citizen.screens.facilities.FacilitiesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar

/** Job 24: facilities by block, detail, rules, booking one, and the bookings registered. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class FacilitiesTest {
    /**
     * The facility booked in the booking test and looked up in the registered list.
     */
    private val community = "Phòng sinh hoạt cộng đồng"

    @Test
    fun facilitiesListedByBlock() {
        // Row 0 of the first list is not a facility, so names() drops it.
        val screen = fromMain(R.id.mConstraintLayoutFacility)
        val list = lists(screen)[0]
        val names = { rows(list).drop(1).map { it.findViewById<TextView>(R.id.mTextViewName)!!.text.toString() } }
        assertEquals(listOf("Bể bơi tầng 5", community, "Sân tennis"), names())

        screen.findViewById<Button>(R.id.mButtonBlock)!!.performClick()
        // The block popup offers "all" and then the three blocks.
        assertEquals(listOf(app.getString(R.string.all), "Tòa A", "Tòa B", "Khối văn phòng"), rowTexts(popupList()).map { it.single() })
        row(popupList(), "Tòa B").performClick()
        Stub.waitFor { names().size == 2 }
        assertEquals(listOf("Bể bơi tầng 5", "Sân tennis"), names())
        // The block button shows the block picked.
        assertEquals("Tòa B", screen.findViewById<Button>(R.id.mButtonBlock)!!.text.toString())
        // only a private facility is booked
        assertEquals(View.GONE, row(list, "Bể bơi tầng 5").findViewById<View>(R.id.mButtonRegister)!!.visibility)
        // The tennis court has a register button; the pool's is hidden.
        assertEquals(View.VISIBLE, row(list, "Sân tennis").findViewById<View>(R.id.mButtonRegister)!!.visibility)
    }

    @Test
    fun detailLeadsToTheBookingAndItsRules() {
        val facilities = fromMain(R.id.mConstraintLayoutFacility)
        row(lists(facilities)[0], "Sân tennis").findViewById<View>(R.id.mTextViewName)!!.performClick()
        val detail = follow(facilities)
        // The detail shows the facility's name, its building and its description.
        assertTrue(texts(detail.window.decorView).containsAll(listOf("Sân tennis", "Chung cư Sông Hồng Park", "Sân tennis ngoài trời")))

        detail.findViewById<View>(R.id.mButtonRegister)!!.performClick()
        val booking = follow(detail)
        assertEquals("Sân tennis", booking.findViewById<TextView>(R.id.mTextViewName)!!.text.toString())
        booking.findViewById<View>(R.id.mTextViewViewTerm)!!.performClick()
        val rules = follow(booking)
        assertEquals(app.getString(R.string.regulation_use_facility), rules.findViewById<TextView>(R.id.mTextViewHeaderTitle)!!.text.toString())
        // The rules screen shows the facility's regulation text.
        assertEquals("Mỗi lượt tối đa 2 giờ.", rules.findViewById<TextView>(R.id.mTextViewContent)!!.text.toString())
    }

    @Test
    fun bookingChecksApartmentDateAndHoursInOrderThenIsListedAsRegistered() {
        val facilities = fromMain(R.id.mConstraintLayoutFacility)
        row(lists(facilities)[0], community).findViewById<View>(R.id.mButtonRegister)!!.performClick()
        val s = follow(facilities)
        val register = s.findViewById<Button>(R.id.mButtonRegister)!!
        // Taps register and returns the message it shows, so each step checks the next missing
        // field in turn.
        val said = { register.performClick(); message(s) }

        // Register stays disabled until the terms box is checked.
        assertFalse(register.isEnabled)
        s.findViewById<CheckBox>(R.id.mCheckBoxTerm)!!.performClick()
        assertTrue(register.isEnabled)
        assertEquals(app.getString(R.string.please_select_apartment), said())

        s.findViewById<View>(R.id.mButtonApartment)!!.performClick()
        row(popupList(), "A-1203").performClick()
        assertEquals("A-1203", s.findViewById<Button>(R.id.mButtonApartment)!!.text.toString())
        assertEquals(app.getString(R.string.please_select_register_date), said())

        // open on Saturday and Sunday only; the picker offers the next seven days
        val weekday = Calendar.getInstance().apply { while (get(Calendar.DAY_OF_WEEK) in setOf(Calendar.SATURDAY, Calendar.SUNDAY)) add(Calendar.DATE, 1) }
        // The next Saturday, or today if today is Saturday. That is always within the picker's
        // seven days.
        val weekend = Calendar.getInstance().apply { while (get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) add(Calendar.DATE, 1) }
        s.findViewById<View>(R.id.mButtonRegisterDate)!!.performClick()
        pickDate(weekday)
        // A weekday is refused as soon as it is picked, before register is tapped.
        assertEquals(app.getString(R.string.day_no_open), message(s))
        s.findViewById<View>(R.id.mButtonRegisterDate)!!.performClick()
        pickDate(weekend)
        // The picked date as dd/MM/yyyy, the form both the date button and the registered row use.
        val date = String.format("%1\$td/%1\$tm/%1\$tY", weekend)
        assertEquals(date, s.findViewById<Button>(R.id.mButtonRegisterDate)!!.text.toString())
        assertEquals(app.getString(R.string.please_select_start_hour), said())

        // open 08:00 - 22:00
        s.findViewById<View>(R.id.mButtonStartHour)!!.performClick()
        // 07:30 falls before the 08:00 opening, so the picker's own message appears.
        pickTime(7, 30)
        assertEquals(app.getString(R.string.please_select_in_range_time), message(s))
        s.findViewById<View>(R.id.mButtonStartHour)!!.performClick()
        pickTime(18, 0)
        assertEquals(app.getString(R.string.please_select_end_hour), said())
        s.findViewById<View>(R.id.mButtonEndHour)!!.performClick()
        pickTime(16, 0)
        // An end hour before the start hour is only refused when register is tapped.
        assertEquals(app.getString(R.string.start_hour_less_than_end_hour), said())
        s.findViewById<View>(R.id.mButtonEndHour)!!.performClick()
        pickTime(20, 0)
        assertEquals(app.getString(R.string.please_people_attend), said())
        s.findViewById<View>(R.id.mImageViewAddAdult)!!.performClick()
        // One adult attending is enough to register.
        assertEquals(app.getString(R.string.register_success), said())
        // After success, the form resets its apartment button to the select_apartment label.
        assertEquals(app.getString(R.string.select_apartment), s.findViewById<Button>(R.id.mButtonApartment)!!.text.toString())

        // A freshly launched facilities screen lists the booking in its second list.
        val again = Stub.launch(FacilitiesActivity::class.java, Intent(), 1000)
        val booked = row(lists(again)[1], community)
        // The booking shows block/apartment, the time range with the picked date, and
        // waiting_for_confirm.
        assertTrue(texts(booked).containsAll(listOf("Tòa A/A-1203", app.getString(R.string.time_date, "18:00", "20:00", date),
            app.getString(R.string.waiting_for_confirm))))
    }

    @Test
    fun registeredBookingsOfThePickedDay() = inZoneOffUtcDate {
        val screen = fromMain(R.id.mConstraintLayoutFacility)
        val list = lists(screen)[1]
        // The date button is in the first row of the registered list.
        val header = rows(list)[0].findViewById<Button>(R.id.mButtonTime)!!
        header.performClick()
        pickDate(day(2025, 6, 2))
        // The later seeded day has one row; the earlier has two.
        Stub.waitFor { rows(list).size == 1 }
        header.performClick()
        pickDate(day(2025, 6, 1))
        Stub.waitFor { rows(list).size == 2 }
        // the day picked, not the UTC day of the moment it was picked
        assertEquals("01/06/2025", header.text.toString())
        assertTrue("Bể bơi tầng 5" in texts(rows(list)[1]))
    }

    @Test
    fun loadMoreAfterAFailedPageShowsTheFacilitiesAddedSince() {
        val server = Stub.start()
        // Copies f1 under new ids and titles. It holds the store's lock so these writes don't
        // interleave with the stub server's reads.
        val add = { ids: IntRange -> synchronized(server.store) { ids.forEach { server.store.add("facilities",
            server.store.need("facilities", "f1").deepCopy().apply { addProperty("id", "f$it"); addProperty("title", "Phòng $it") }) } } }
        add(10..16) // with the seed's three, a full first page of ten
        val main = Stub.signIn()
        main.findViewById<View>(R.id.mConstraintLayoutFacility)!!.performClick()
        val list = lists(follow(main))[0]
        // Eleven items: the leading row plus the first page of ten.
        Stub.waitFor { list.adapter!!.itemCount == 11 }
        // Scrolls to the last item, waits until the list can scroll no further down, then drags on
        // its parent to ask for the next page.
        val pullUp = { list.scrollToPosition(list.adapter!!.itemCount - 1); Stub.waitFor { !list.canScrollVertically(1) }; drag(list.parent as View, 340, 10) }
        pullUp() // no page 2 yet: the stub answers 404
        // Lets the failed request finish before the count is checked.
        Stub.settle()
        // The failed page leaves the list as it was.
        assertEquals(11, list.adapter!!.itemCount)
        add(20..21)
        pullUp()
        // The retry loads page 2 with the two added facilities: 11 + 2 = 13.
        Stub.waitFor { list.adapter!!.itemCount == 13 }
    }
}
