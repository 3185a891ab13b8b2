// STAND-IN for the Google Maps Android API (com.google.android.gms.maps), which no registry here
// serves in a support-library build. Plain stand-in written from the app's callers (screens/
// promotiondetail/PromotionHeader.kt): no tiles are fetched; the map keeps the markers and camera
// moves the app makes, and its view draws them as plain shapes.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

object CameraUpdateFactory {
    /** Centres the camera on latLng at the given zoom level. */
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdate =
            CameraUpdate { CameraPosition(latLng, zoom) }
}
