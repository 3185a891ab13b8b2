/*
 * Walks the issue report form from the issue tab against the stub server. mediaStore gives the
 * camera screen a gallery and a bound PhotoService. openForm waits until the apartment filter
 * shows A-1203, which marks the form's data as loaded. The tests cover a full report with two
 * photos, the rules that gate sending, and a report the server refuses once and then accepts on
 * resend with its photo still attached.
 */
package com.fennolio.citizen.issues

import android.app.Activity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import com.fennolio.citizen.custom.AmiFilter
import com.google.gson.JsonArray
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 17: reporting an issue from the issue tab, with photos from the camera and the gallery. */
@RunWith(RobolectricTestRunner::class)
class ReportIssueTest {

    /**
     * An AmiFilter shows its current choice in its first child, read here as text.
     */
    private fun filter(a: Activity, id: Int) = (a.v<AmiFilter>(id).getChildAt(0) as TextView).text.toString()

    /** Signs in, opens the issue tab and picks "building" there; returns the form once the apartments are in. */
    private fun openForm(): Activity {
        val main = signIn()
        click(main, R.id.mTextViewCommunity)
        click(main, R.id.mCardViewBuilding)
        val form = openNext(main)
        // The apartment filter fills in only after the data loads.
        Stub.waitFor { filter(form, R.id.mAmiFilterApartment) == "A-1203" }
        return form
    }

    @Test
    fun reportWithACameraPhotoAndAGalleryPhotoReachesTheServerAndTheHistory() {
        val server = Stub.start()
        // Two gallery pictures are in the media store before the camera screen opens.
        mediaStore(photos = 2)
        val form = openForm()
        // A drag with the same start and end y is a tap; it opens the type popup, whose row 6 is
        // the elevator type, sent as category "6".
        drag(form.v(R.id.mAmiFilterIssueType), 5, 5)
        popupRow(6)
        assertEquals(form.getString(R.string.issue_elevator), filter(form, R.id.mAmiFilterIssueType))

        click(form, R.id.mTextViewAddPhoto)
        val camera = openNext(form)
        val gallery = list(camera)
        Stub.waitFor { gallery.adapter!!.itemCount == 2 }
        click(camera, R.id.mButtonCapture)
        // The capture adds one picture to the gallery list, taking it from 2 to 3.
        Stub.waitFor { gallery.adapter!!.itemCount == 3 }
        click(camera, R.id.mImageViewNoPhoto)
        clickRow(gallery, 0, R.id.mImageViewPhoto)
        click(camera, R.id.mButtonDoneCancel)
        // The camera screen's result carries the chosen photos back to the form.
        handBack(form, camera)
        assertEquals(2, list(form).adapter!!.itemCount)

        form.v<TextView>(R.id.mEditTextDescriptionIssue).text = "Thang máy tòa A dừng giữa tầng"
        click(form, R.id.mButtonSendIssue)
        assertEquals(form.getString(R.string.send_issue_success), dialogText(form))
        val sent = server.store.all("issues").last()
        // The server receives kind building, building b1, apartment a1, category 6 from the
        // elevator pick, and status 0.
        assertEquals(listOf("building", "b1", "a1", "6", "Thang máy tòa A dừng giữa tầng", "0"),
            listOf("kind", "building", "apartment", "category", "description", "status").map { sent.get(it).asString })
        // two JPEG files went up
        assertEquals(listOf(-40, -40), sent.getAsJsonArray("images").map { server.store.uploads[it.asString]!!.bytes[1].toInt() })
        // the form is cleared for the next report
        assertEquals("", text(form, R.id.mEditTextDescriptionIssue))
        // Send is disabled again because the description was cleared.
        assertFalse(form.v<TextView>(R.id.mButtonSendIssue).isEnabled)

        // the report heads the history, and its detail shows both photos, which open in the viewer
        val detail = openDetail(openHistory(), 0)
        // The detail's header row holds its own photo strip list.
        val strip = list(detail).let { row(it, 0).v<RecyclerView>(R.id.mRecyclerView) }
        assertEquals(2, strip.adapter!!.itemCount)
        row(strip, 1).performClick()
        val pager = openNext(detail).v<ViewPager>(R.id.mViewPager)
        // Tapping the second photo opens the viewer on item 1 of 2.
        assertEquals(listOf(2, 1), listOf(pager.adapter!!.count, pager.currentItem))
    }

    @Test
    fun sendingNeedsAnApartmentADescriptionAndAValidPhone() {
        val server = Stub.start()
        val form = openForm()
        val send = form.v<TextView>(R.id.mButtonSendIssue)
        val description = form.v<TextView>(R.id.mEditTextDescriptionIssue)
        // Send starts disabled because the description is empty, even though the apartment is
        // already set.
        assertFalse(send.isEnabled)
        description.text = "Mất nước từ sáng"
        assertTrue(send.isEnabled)
        description.text = ""
        assertFalse(send.isEnabled)

        // Baseline count, so the test can show that the bad phone number sent nothing.
        val before = server.store.all("issues").size
        description.text = "Mất nước từ sáng"
        form.v<TextView>(R.id.mEditTextPhoneNumber).text = "abc"
        click(form, R.id.mButtonSendIssue)
        assertEquals(form.getString(R.string.phone_number_incorrect), dialogText(form))
        // The phone number is rejected before any request, so the server's issue count is
        // unchanged.
        assertEquals(before, server.store.all("issues").size)

        // the office at Thành Công Tower was handed back: the user has no apartment in that building
        synchronized(server.store) { server.store.byId("residents", "r3")!!.add("apartments", JsonArray()) }
        drag(form.v(R.id.mAmiFilterGroupApartment), 5, 5)
        // Popup row 1 switches to the building whose apartment list was just emptied on the
        // server.
        popupRow(1)
        assertEquals(form.getString(R.string.have_not_apartment), dialogText(form))
        // With no apartment, send stays disabled even though a description is present.
        assertFalse(send.isEnabled)
    }

    @Test
    fun aReportRefusedOnceGoesAgainWithItsPhoto() {
        val server = Stub.start()
        // No gallery pictures, so the captured photo is the only one.
        mediaStore(photos = 0)
        val form = openForm()
        click(form, R.id.mTextViewAddPhoto)
        val camera = openNext(form)
        click(camera, R.id.mButtonCapture)
        Stub.waitFor { list(camera).adapter!!.itemCount == 1 }
        click(camera, R.id.mButtonDoneCancel)
        handBack(form, camera)
        form.v<TextView>(R.id.mEditTextDescriptionIssue).text = "Vòi nước bồn rửa bị rò"

        // a1 is off u1's apartments for one try: the server refuses the report
        val r1 = server.store.byId("residents", "r1")!!
        // Keeps the original apartments so they can be restored after the refused try.
        val mine = r1.get("apartments")
        // Locks the store because the stub server reads it on its own threads.
        synchronized(server.store) { r1.add("apartments", JsonArray()) }
        click(form, R.id.mButtonSendIssue)
        // The refusal shows the data error and leaves the form filled in, so the same send can run
        // again.
        assertEquals(form.getString(R.string.error_data), dialogText(form))
        synchronized(server.store) { r1.add("apartments", mine) }
        click(form, R.id.mButtonSendIssue)
        assertEquals(form.getString(R.string.send_issue_success), dialogText(form))
        // The accepted report still carries the one captured photo.
        assertEquals(1, server.store.all("issues").last().getAsJsonArray("images").size())
    }
}
