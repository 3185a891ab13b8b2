/*
 * Opens the contact categories from the main screen, picks the manager department, checks its
 * contacts grouped under a building heading, switches building with a popup, then taps a contact's
 * phone icon. Calling goes through the CALL_PHONE permission request first. Once the test grants
 * the permission and delivers the result itself, the app starts an ACTION_CALL intent for that
 * number.
 */
package com.fennolio.citizen.servicestest

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 22: contacts by category and building, and calling one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class ContactsTest {

    @Test
    fun contactsOfACategoryByBuildingAndCallingOne() {
        val categories = fromMain(R.id.mConstraintLayoutContact)
        // The categories screen has a single list with seven rows.
        assertEquals(7, rows(lists(categories).single()).size)
        row(lists(categories).single(), app.getString(R.string.manager_department)).performClick()
        val screen = follow(categories)
        val list = lists(screen).single()
        assertEquals(app.getString(R.string.manager_department), screen.findViewById<TextView>(R.id.mTextViewHeaderTitle)!!.text.toString())
        // A building heading row is followed by that building's contact name and number.
        assertEquals(listOf(listOf("Chung cư Sông Hồng Park"), listOf("Ban quản lý tòa nhà", "02437001111")), rowTexts(list))

        screen.findViewById<Button>(R.id.mButtonQuarter)!!.performClick()
        row(popupList(), "Thành Công Tower").performClick()
        // After the new building is picked, the list keeps two rows, and the second one shows that
        // building's number.
        Stub.waitFor { rows(list).size == 2 && "02437003333" in texts(rows(list)[1]) }
        assertEquals(listOf("Lễ tân Thành Công Tower", "02437003333"), texts(rows(list)[1]))

        // the call waits for the CALL_PHONE permission, then dials the contact tapped
        row(list, "02437003333").findViewById<View>(R.id.mImageViewPhone)!!.performClick()
        // Runs pending work so that the permission request is recorded before it is checked.
        Stub.waitFor { true }
        assertEquals(listOf(Manifest.permission.CALL_PHONE), shadowOf(screen).lastRequestedPermission.requestedPermissions.toList())
        // The permission request is recorded as a started activity; taking it off the queue here
        // makes the next started intent the call itself.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).nextStartedActivity.action)
        shadowOf(screen).grantPermissions(Manifest.permission.CALL_PHONE)
        // Granting alone does not call back, so the test delivers the result to the activity
        // itself.
        screen.onRequestPermissionsResult(53, arrayOf(Manifest.permission.CALL_PHONE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val call = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        // The number dialed is the contact that was tapped.
        assertEquals("tel:02437003333", call.data.toString())
    }
}
