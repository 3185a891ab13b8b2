/*
 * Binds the header row of the promotion detail list from one Service. It shows the first image or
 * a fallback drawable, then the title and address. The description and its label appear only when
 * the description has text, and the photo label only when there are images. The map is set up in a
 * Handler callback posted after binding. If the owning fragment is still added, that callback
 * swaps a new SupportMapFragment into the header's map container. Once the map is ready, it stores
 * it in mMap, adds a marker titled with the service title and zooms the camera to the service's
 * coordinates.
 */
package com.fennolio.citizen.screens.promotiondetail

import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.PhotoHelper
import com.fennolio.citizen.services.result.ServicesResult
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Header row of the list; data may be null, and every field is read null-safely.
 */
class PromotionHeader(var fragment: PromotionDetailFragment, var data: ServicesResult.Service?): BaseItem<Any>(fragment.requireContext(), data) {
    /**
     * Set only in onMapReady, so it stays null until the map has loaded.
     */
    private var mMap: GoogleMap? = null

    override fun onInitLayout(): Int {
        return R.layout.header_promotion_detail
    }

    override fun onBindView(view: View?) {
        if (!data?.images.isNullOrEmpty()) {
            // images[0] is read only when the list is non-empty, but its url may still be null; it
            // is passed on together with the fallback drawable.
            PhotoHelper.initPhoto(fragment.requireContext(), view?.findViewById(R.id.mImageViewPhoto), data?.images!![0]?.url, R.drawable.photo_logo_ami)
        } else {
            PhotoHelper.initPhoto(fragment.requireContext(), view?.findViewById(R.id.mImageViewPhoto), R.drawable.photo_logo_ami)
        }

        // A null or zero-length description hides the label and the text together.
        if (TextUtils.isEmpty(data?.description)) {
            view?.findViewById<TextView>(R.id.mTextViewDescriptionLabel)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.mTextViewDescription)?.visibility = View.GONE
        } else {
            view?.findViewById<TextView>(R.id.mTextViewDescriptionLabel)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.mTextViewDescription)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.mTextViewDescription)?.text = DataHelper.initText(data?.description)
        }
        view?.findViewById<TextView>(R.id.mTextViewName)?.text = DataHelper.initText(data?.title)
        view?.findViewById<TextView>(R.id.mTextViewAddress)?.text = DataHelper.initText(data?.fullAddress)

        //map
        Handler().post {
            // The posted block runs after onBindView returns, and the fragment may have been
            // removed by then. This check skips the child transaction in that case.
            if (fragment.isAdded) {
                val mapFragment = SupportMapFragment()
                // Each bind puts a fresh map fragment into mFragmentMap, so rebinding the row
                // reloads the map.
                fragment.childFragmentManager.beginTransaction().replace(R.id.mFragmentMap, mapFragment).commit()
                mapFragment.getMapAsync(object: OnMapReadyCallback {
                    override fun onMapReady(googleMap: GoogleMap) {
                        mMap = googleMap

                        // lat and lng must both be set; without them the map is shown with no
                        // marker.
                        val lat = data?.lat?.toDoubleOrNull() ?: return
                        val lng = data?.lng?.toDoubleOrNull() ?: return
                        val latLng = LatLng(lat, lng)

                        mMap?.apply {
                            val location = MarkerOptions().position(latLng)
                            addMarker(location.title(data?.title))
                        }

                        mMap?.apply {
                            // The camera animates to the marker's position at zoom level 16.
                            animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))
                        }
                    }
                })
            }
        }

        // The photo label follows the same emptiness test as the photo at the top of this method.
        if (data?.images.isNullOrEmpty()) {
            view?.findViewById<TextView>(R.id.mTextViewPhotoLabel)?.visibility = View.GONE
        } else {
            view?.findViewById<TextView>(R.id.mTextViewPhotoLabel)?.visibility = View.VISIBLE
        }
    }
}
