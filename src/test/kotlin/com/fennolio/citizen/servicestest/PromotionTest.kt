/*
 * Drives the services flow from the main screen: the list of three services, then the detail of
 * one, with its texts and its SupportMapFragment. The map is not returned directly, so each test
 * captures it through getMapAsync into a local var and then waits with Stub.waitFor. The second
 * test removes the lat field of service s2 from the stub store before signing in. It then checks
 * that the same detail screen still shows its texts and a map without any marker.
 */
package com.fennolio.citizen.servicestest

import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 23: services and promotions, and one on its map. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class PromotionTest {

    @Test
    fun servicesListedAndOneShownWithItsMap() {
        val services = fromMain(R.id.mConstraintLayoutService)
        val list = lists(services).single()
        // These are the first visible texts of each row, in the order rows() lays them out.
        assertEquals(listOf("Giặt là Hoa Mai", "Cà phê Góc Phố", "Phòng tập Sông Hồng Fitness"), rowTexts(list).map { it[0] })
        row(list, "Cà phê Góc Phố").performClick()

        val detail = follow(services)
        assertEquals("Cà phê Góc Phố", detail.findViewById<TextView>(R.id.mTextViewHeaderTitle)!!.text.toString())
        // The detail's texts come from its only RecyclerView, so the address and offer must both
        // be rows of that list.
        val shown = texts(lists(detail).single())
        assertTrue(shown.containsAll(listOf("165 Thái Hà", "Mua 2 tặng 1 vào thứ 7")))

        var map: GoogleMap? = null
        // The map fragment sits inside one of the activity's fragments, so the child fragment
        // managers are searched. single() fails unless there is exactly one.
        val mapFragment = (detail as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<SupportMapFragment>().single()
        mapFragment.getMapAsync(object : OnMapReadyCallback { override fun onMapReady(googleMap: GoogleMap) { map = googleMap } })
        // The callback may come later, so the wait holds until the map exists and has a marker.
        Stub.waitFor { map?.markers?.isNotEmpty() == true }
        val marker = map!!.markers.single()
        assertEquals("Cà phê Góc Phố", marker.title)
        // A delta of 1e-9 makes the coordinate checks effectively exact.
        assertEquals(21.0125, marker.position.latitude, 1e-9)
        assertEquals(105.8226, marker.position.longitude, 1e-9)
        // The camera is expected at zoom 16 and centred on the marker's latitude.
        assertEquals(16f, map!!.cameraPosition.zoom)
        assertEquals(21.0125, map!!.cameraPosition.target.latitude, 1e-9)
    }

    @Test
    fun aServiceWithoutItsLatitudeOpensWithAMapAndNoMarker() {
        // The store is changed before signIn so that the detail screen reads s2 already without
        // its latitude.
        Stub.start().store.need("services", "s2").remove("lat")
        val main = Stub.signIn()
        main.findViewById<View>(R.id.mConstraintLayoutService)!!.performClick()
        val services = follow(main)
        row(lists(services).single(), "Cà phê Góc Phố").performClick()
        val detail = follow(services)
        assertTrue(texts(lists(detail).single()).containsAll(listOf("165 Thái Hà", "Mua 2 tặng 1 vào thứ 7")))
        var map: GoogleMap? = null
        (detail as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<SupportMapFragment>().single()
            .getMapAsync(object : OnMapReadyCallback { override fun onMapReady(googleMap: GoogleMap) { map = googleMap } })
        // The wait is only for the map here, because no marker is expected to appear.
        Stub.waitFor { map != null }
        assertTrue(map!!.markers.isEmpty())
    }
}
