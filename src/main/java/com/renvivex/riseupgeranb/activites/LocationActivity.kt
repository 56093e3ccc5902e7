/*
 * Lets the user pick a map position and saves it as latitude and longitude strings in the "login"
 * shared preferences before closing. onCreate loads the layout, gets a fused location client and
 * asks for the map asynchronously. onMapReady then places a marker on the last known device
 * location and lets map taps replace it. selectedLatLng is the shared state: the last-location
 * callback, map taps, onLocationChanged and the listener registered in getLastLocation all
 * overwrite it, and the button reads whichever wrote last.
 */
package com.renvivex.riseupgeranb.activites

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.renvivex.riseupgeranb.R
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

/**
 * The activity is a LocationListener itself, but getLastLocation registers a separate anonymous
 * listener rather than this one.
 */
class LocationActivity : AppCompatActivity(), OnMapReadyCallback, LocationListener {

    private lateinit var mMap: GoogleMap
    /**
     * Nullable and public; it holds the latest choice from any source.
     */
    var selectedLatLng: LatLng? = null
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    override fun onStatusChanged(p0: String?, p1: Int, p2: Bundle?) {
        TODO("not implemented")
    }

    override fun onProviderEnabled(p0: String?) {
        TODO("not implemented")
    }

    override fun onProviderDisabled(p0: String?) {
        TODO("not implemented")
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location)

        // The cast only succeeds if R.id.map in activity_location is a SupportMapFragment.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // onMapReady runs later, so the button can be pressed before mMap is set or any position
        // is known.
        mapFragment.getMapAsync(this)

        findViewById<Button>(R.id.btn_add_location).setOnClickListener {
            // Both coordinates are stored as strings, so a reader has to parse them back into
            // numbers.
            val sharedPref = applicationContext.getSharedPreferences("login", Context.MODE_PRIVATE)
            val editor = sharedPref.edit()
            // selectedLatLng is null until a location arrives or the map is tapped; then
            // selectedLatLng?.latitude.toString() stores the text "null" rather than skipping the key.
            editor.putString("latitude", selectedLatLng?.latitude.toString())
            editor.putString("longitude", selectedLatLng?.longitude.toString())
            // apply() writes to disk in the background, but the in-memory preferences already hold
            // the new values when finish() runs.
            editor.apply()
            Log.e("testMap  ", selectedLatLng?.latitude.toString() + " -- " +  selectedLatLng?.longitude.toString())
            finish()
        }
    }
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // Replaces the client made in onCreate with a new one from the same factory.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // The task can finish after the user has tapped the map, in which case the device position
        // replaces the tapped marker and selection.
        fusedLocationClient.lastLocation
            .addOnSuccessListener { location ->
                 // No cached location yet: keep the map as it is
                 if (location == null) return@addOnSuccessListener
                 selectedLatLng = LatLng(location.latitude, location.longitude)
                 Log.d("sydney--------", selectedLatLng!!.longitude.toString() + " " + selectedLatLng!!.latitude)
                 // Clearing first keeps a single marker on the map.
                 mMap.clear()
                 mMap.addMarker(MarkerOptions().position(selectedLatLng!!).title("Marker in Sydney"))
                 mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng!!, 10F))
            }
        mMap.uiSettings.isZoomControlsEnabled = true

        // A tap moves the marker and the selection but leaves the camera where it is.
        mMap.setOnMapClickListener {
                latLng: LatLng ->
            mMap.clear()
            mMap.addMarker(MarkerOptions().position(latLng))
            selectedLatLng = latLng
            Log.d("new ", latLng.toString())
        }
    }

    override fun onLocationChanged(p0: Location) {
        selectedLatLng = LatLng(p0.latitude, p0.longitude)
    }

    /**
     * Despite the name, this asks for ongoing updates instead of reading one stored location.
     */
    fun getLastLocation(){
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // The listener gets fixes from the "gps" provider at most once per 1000 ms and only after
        // a move of at least 1 metre; each fix overwrites selectedLatLng.
        locationManager.requestLocationUpdates("gps", 1000, 1.0f, object : LocationListener {
            override fun onLocationChanged(location: Location) {
                Log.d("testttttttttt", location.longitude.toString())
               selectedLatLng = LatLng(location.latitude, location.longitude)
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                Log.d("testttttttttt", provider.toString())
            }

            override fun onProviderEnabled(provider: String) {
                Log.d("testttttttttt", provider)
            }

            override fun onProviderDisabled(provider: String) {
                Log.d("testttttttttt", provider)
            }
        })
    }
}
