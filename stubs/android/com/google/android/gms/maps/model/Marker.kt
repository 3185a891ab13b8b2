// STAND-IN for the Google Maps Android API (com.google.android.gms.maps), which no registry here
// serves in a support-library build. Plain stand-in written from the app's callers (screens/
// promotiondetail/PromotionHeader.kt): no tiles are fetched; the map keeps the markers and camera
// moves the app makes, and its view draws them as plain shapes.
package com.google.android.gms.maps.model

/** A marker on the map, as GoogleMap.addMarker returns it. */
class Marker internal constructor(val position: LatLng, val title: String?)
