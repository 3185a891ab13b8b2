// STAND-IN for the Google Maps Android API (com.google.android.gms.maps), which no registry here
// serves in a support-library build. Plain stand-in written from the app's callers (screens/
// promotiondetail/PromotionHeader.kt): no tiles are fetched; the map keeps the markers and camera
// moves the app makes, and its view draws them as plain shapes.
package com.google.android.gms.maps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A support Fragment showing a map. getMapAsync callbacks get the fragment's GoogleMap on the main
 * thread once the fragment's view has been created (asked earlier, they wait until then).
 */
open class SupportMapFragment : Fragment() {

    private val map = GoogleMap()
    private val pending = ArrayList<OnMapReadyCallback>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var mapView: MapCanvasView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = MapCanvasView(inflater.context, map)
        mapView = view
        map.onChanged = { view.invalidate() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val waiting = ArrayList(pending)
        pending.clear()
        waiting.forEach { deliver(it) }
    }

    override fun onDestroyView() {
        map.onChanged = null
        mapView = null
        super.onDestroyView()
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        if (mapView == null) {
            pending.add(callback)
        } else {
            deliver(callback)
        }
    }

    private fun deliver(callback: OnMapReadyCallback) {
        mainHandler.post {
            if (mapView != null) callback.onMapReady(map) else pending.add(callback)
        }
    }

    /** Draws the camera's area as a plain grid with the markers as dots. */
    private class MapCanvasView(context: Context, private val map: GoogleMap) : View(context) {
        private val density = context.resources.displayMetrics.density
        private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(210, 214, 220)
            strokeWidth = density
        }
        private val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(220, 60, 60) }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            canvas.drawColor(Color.rgb(236, 238, 241))
            val step = 32 * density
            var x = 0f
            while (x < width) { canvas.drawLine(x, 0f, x, height.toFloat(), gridPaint); x += step }
            var y = 0f
            while (y < height) { canvas.drawLine(0f, y, width.toFloat(), y, gridPaint); y += step }

            val camera = map.cameraPosition
            // Plain equirectangular projection: 256 dp per 360 degrees at zoom 0, doubling per level.
            val pxPerDegree = 256.0 * Math.pow(2.0, camera.zoom.toDouble()) / 360.0 * density
            for (marker in map.markers) {
                val mx = width / 2f + ((marker.position.longitude - camera.target.longitude) * pxPerDegree).toFloat()
                val my = height / 2f - ((marker.position.latitude - camera.target.latitude) * pxPerDegree).toFloat()
                canvas.drawCircle(mx, my, 8 * density, markerPaint)
            }
        }
    }
}
