/*
 * Shows one marker on a map at coordinates passed in as string extras, inside a window sized to
 * 95% of the screen. onCreate stores the coordinates in fields and then requests the map
 * asynchronously. onMapReady later places the marker and camera from those fields, so the fields
 * must be set before the map is requested.
 */
package com.synovan.synovan.activities

import android.os.Bundle
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import com.synovan.synovan.ViewIds
import com.fasttrackscript.fasttrackscript.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class MapsActivity : AppCompatActivity(),
        OnMapReadyCallback
{
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    // Zoom level passed to newLatLngZoom; nothing changes it after construction.
    private var zoomLevel = 8f

    private lateinit var googleMap: GoogleMap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both sizes are truncated to 95% of the display, e.g. a 1080-pixel-wide screen gives a
        // window 1026 pixels wide; the size is applied after setContentView.
        val displayMetrics = resources.displayMetrics
        val width = (displayMetrics.widthPixels * 0.95).toInt()
        val height = (displayMetrics.heightPixels * 0.95).toInt()

        setContentView(R.layout.activity_maps)

        intent.apply {
            latitude = getStringExtra("latitude")?.toDoubleOrNull() ?: 0.0
            longitude = getStringExtra("longitude")?.toDoubleOrNull() ?: 0.0
        }

        this.window.setLayout(width, height)

        findViewById<ImageButton>(ViewIds.maps_close_btn).setOnClickListener {
            finish()
        }

        (this.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
    }

    // Called by the map fragment once the map is ready; the lateinit field is assigned here first,
    // so reading it before this callback would throw.
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        val accessLocation = LatLng(latitude, longitude)
        this.googleMap.addMarker(MarkerOptions().position(accessLocation).title("Location"))
        this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(accessLocation, zoomLevel))
    }
}
