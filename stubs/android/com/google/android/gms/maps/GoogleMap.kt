// STAND-IN for the Google Maps Android API (com.google.android.gms.maps), which no registry here
// serves in a support-library build. Plain stand-in written from the app's callers (screens/
// promotiondetail/PromotionHeader.kt): no tiles are fetched; the map keeps the markers and camera
// moves the app makes, and its view draws them as plain shapes.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/** The map of one SupportMapFragment: its markers and camera. */
class GoogleMap internal constructor() {

    private val markerList = ArrayList<Marker>()

    /** Called after every change so the fragment's view can redraw. */
    internal var onChanged: (() -> Unit)? = null

    /** The markers added so far, in the order they were added. */
    val markers: List<Marker>
        get() = ArrayList(markerList)

    /** The camera's current position (starts at 0,0 zoomed out). */
    var cameraPosition: CameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
        private set

    fun addMarker(options: MarkerOptions): Marker {
        val position = options.position
                ?: throw IllegalArgumentException("MarkerOptions has no position")
        val marker = Marker(position, options.title)
        markerList.add(marker)
        onChanged?.invoke()
        return marker
    }

    /** Moves the camera; the stand-in has no animation, the move takes effect at once. */
    fun animateCamera(update: CameraUpdate) {
        cameraPosition = update.applyTo(cameraPosition)
        onChanged?.invoke()
    }
}
