// STAND-IN for the Google Maps Android API (com.google.android.gms.maps), which no registry here
// serves in a support-library build. Plain stand-in written from the app's callers (screens/
// promotiondetail/PromotionHeader.kt): no tiles are fetched; the map keeps the markers and camera
// moves the app makes, and its view draws them as plain shapes.
package com.google.android.gms.maps

/** Receives the GoogleMap of a SupportMapFragment once the fragment's view exists. */
interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
