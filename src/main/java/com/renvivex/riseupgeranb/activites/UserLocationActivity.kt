package com.renvivex.riseupgeranb.activites

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renvivex.riseupgeranb.R
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer

class UserLocationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_location)

        // The first lookup is overwritten by the second one; MapsInitializer must run before the
        // map is used.
        var mapView = findViewById<MapView>(R.id.mapView)
        MapsInitializer.initialize(getApplicationContext());
        mapView = findViewById(R.id.mapView)
        // The MapView only draws after its lifecycle calls run; onCreate and onResume are called
        // here once, and nothing forwards later pause or destroy events.
        mapView.onCreate(savedInstanceState)
        mapView?.onResume()




        mapView?.setOnClickListener {
            // clicks on the map are ignored
        }



    }
}
