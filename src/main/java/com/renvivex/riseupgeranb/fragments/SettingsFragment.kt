package com.renvivex.riseupgeranb.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.responses.OrderRatingResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass
import com.renvivex.riseupgeranb.tracker.GPSTracker

import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingsFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val rootView = inflater.inflate(R.layout.fragment_settings, container, false)

        val adapter = ArrayAdapter(
                activity!!.applicationContext,
                android.R.layout.simple_list_item_1, resources.getStringArray(
                    R.array.lang
                )
        )

        val spinner = rootView.findViewById<Spinner>(R.id.spinner)
        spinner.adapter = adapter
        // The "language" preferences and editor are opened here but nothing is read or written
        // through them in this method.
        var preference = activity!!.applicationContext.getSharedPreferences("language", Context.MODE_PRIVATE)
        var editor = preference.edit()

        rootView.findViewById<Button>(R.id.btn_change_loc).setOnClickListener {
            changeLocation()
        }


        return rootView
    }
    var gpsTracker: GPSTracker? = null

    fun CheckUserPermsions() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission( // location permission
                    activity!!.applicationContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {


                requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ), REQUEST_CODE_ASK_PERMISSIONS
                )

                return
            }
        }

        getLastKnownLocation()

    }

    private val REQUEST_CODE_ASK_PERMISSIONS = 123
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only results for this fragment's own request code are handled here; other codes go to
        // the superclass.
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {


            // grantResults is empty when the request is interrupted, which counts as not granted.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                getLastKnownLocation()

            } else {


                Toast.makeText(activity!!.applicationContext, "your message", Toast.LENGTH_SHORT)
                    .show()
                return
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    var provider: String = ""
    @SuppressLint("MissingPermission")
    private fun getLastKnownLocation() {

        turnGPSOn()
        var bestLocation: Location? = null
        val mLocationManager =
            activity!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var isGPSEnabled = mLocationManager
            .isProviderEnabled(LocationManager.GPS_PROVIDER)

        // getting network status
        var isNetworkEnabled = mLocationManager
            .isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        val locationManager = getActivity()!!.getSystemService(
            Context.LOCATION_SERVICE
        ) as LocationManager
        assert(locationManager != null)
        GpsStatus = locationManager
            .isProviderEnabled(LocationManager.GPS_PROVIDER)
        //Check gps is enable or not

        if (!GpsStatus) {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivity(intent)
        }
        var location: Location? = null
        if (isGPSEnabled) {
            try {
                location = locationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER)
            } catch (e: Exception) {
                Log.e("error 143", "tets " + e.message)
            }
        }
        var location2: Location? = null
        if (isNetworkEnabled) {
            try {
                location2 = locationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            } catch (e: Exception) {
                Log.e("error 141", "141 error " + e.message)
            }
        }

        // With both fixes present, the one with the smaller accuracy radius wins; accuracy is in
        // metres, so 12 beats 40.
        if (location != null && location2 != null) {
            if (location.accuracy > location2.accuracy) {
                finalLoc = location2
            } else {
                finalLoc = location
            }
        } else if (location != null) {
            finalLoc = location
        } else if (location2 != null) {
            finalLoc = location2
        }
        if (finalLoc != null)
        Log.e("final locaaaaaa  --- ", finalLoc!!.latitude.toString() + " , ,, " + finalLoc!!.longitude.toString())

        // This scan overrides the GPS/network choice above whenever any enabled provider has a
        // fix, again keeping the smallest accuracy radius.
        for (provider in locationManager.getProviders(true)) {
            // Providers with no cached fix return null and are skipped, so bestLocation stays null
            // only when every enabled provider lacks one.
            val l = locationManager.getLastKnownLocation(provider) ?: continue
            Log.e(
                "loca: %s, location: %s", "$provider last known location:  ---" + l.toString()
            )
            if (bestLocation == null || l.accuracy < bestLocation.accuracy) {
                bestLocation = l
                Log.e(
                    "last known location: %s", "last known location:  ---" + bestLocation.longitude.toString() + " --" + bestLocation.latitude.toString()
                )
            }
        }
        if (bestLocation == null) {
            Toast.makeText(activity!!.applicationContext, "error location ", Toast.LENGTH_LONG)
                .show()
        } else {
            finalLoc=bestLocation
            Log.e(
                "last known location: %s", "last known location:  ---" + bestLocation.longitude.toString() + " --" + bestLocation.latitude.toString()
            )
        }


            // A GPSTracker fix, when present, takes precedence over everything chosen above
            // because it is assigned last.
            gpsTracker = GPSTracker(activity!!.applicationContext)

            if (gpsTracker!!.getLocation() != null) {

                finalLoc = gpsTracker!!.getLocation()
                Log.e(
                    "rest --", "locanooooooooo " + gpsTracker!!.getLatitude()
                )

            }


            Log.e(
                "rest --", "locanooooooooo " + gpsTracker!!.getLatitude()
            )

            // stopUsingGPS runs only when some location was found; otherwise the tracker stays
            // referenced in gpsTracker until onDestroy stops it.
            if (finalLoc == null) {

                Toast.makeText(
                    activity!!.applicationContext, "eroooo loca final ", Toast.LENGTH_LONG
                ).show()
            } else
                gpsTracker!!.stopUsingGPS()


        }



    var GpsStatus = false
    var finalLoc: Location? = null
    private fun turnGPSOn() {
        provider = Settings.Secure.getString(
            activity!!.contentResolver,
            Settings.Secure.LOCATION_PROVIDERS_ALLOWED
        )
        // Settings.Secure.getString may return null, which makes the assignment above throw.
        if (!provider.contains("gps")) {
            // asks the settings widget to toggle GPS
            val poke = Intent()
            poke.setClassName(
                "com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider"
            )
            poke.addCategory(Intent.CATEGORY_ALTERNATIVE)
            poke.data = Uri.parse("3")
            activity!!.sendBroadcast(poke)
        }
    }

    private fun setLocale(localeName: String) {
        val res = resources
        val dm = res.displayMetrics
        val conf = Configuration()
        val myLocale = Locale(localeName)
        // Both the JVM default locale and the resources configuration are updated; the activity is
        // then restarted so its views are inflated again with the new locale.
        Locale.setDefault(myLocale)
        conf.locale = myLocale
        res.updateConfiguration(conf, dm)
        activity!!.finish()
        startActivity(activity!!.intent)
    }

    fun changeLocation() {
        var preferences =
            activity!!.applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE)
        var user_id = preferences.getString("id", "")

        // The permission check runs before finalLoc is read, but when a permission dialog is shown
        // it returns at once, so on first use finalLoc is still null and the null assertion below
        // throws into the catch, showing the permission toast.
        CheckUserPermsions()
        try {
            var longitude = finalLoc!!.longitude
            var latitu = finalLoc!!.latitude
            // user_id falls back to an empty string when no "id" is stored; toInt() then throws
            // NumberFormatException, which the catch reports as the permission message too.
            var call = RetrofitClass.getConnection().update_user_map(longitude, latitu, user_id!!.toInt())

            // The response is handled asynchronously; by then the fragment may be detached, and
            // the reply is then dropped.
            call.enqueue(object : Callback<OrderRatingResponse> {
                override fun onResponse(
                    call: Call<OrderRatingResponse>,
                    response: Response<OrderRatingResponse>
                ) {
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        var preferences = activity!!.applicationContext.getSharedPreferences(
                            "user",
                            Context.MODE_PRIVATE
                        )
                        var user_id = preferences.getString("id", "")
                        preferences.edit().apply {
                            // The stored coordinates are read from finalLoc at response time, not
                            // from the values sent in the request.
                            putString("longitude", finalLoc!!.longitude.toString())
                            putString("latitude", finalLoc!!.latitude.toString())

                            apply()
                        }

                        Toast.makeText(
                            activity!!.applicationContext,
                            response.body()!!.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }

                // Network failures are ignored silently and nothing is stored.
                override fun onFailure(call: Call<OrderRatingResponse>, t: Throwable) {


                }
            })
        } catch (e: Exception) {
            Toast.makeText(
                activity!!.applicationContext,
                "You Should Accept the Permission",
                Toast.LENGTH_LONG
            ).show()

        }

    }
    override fun onDestroy() {
        super.onDestroy()
        // gpsTracker is null until a location lookup has run, hence the safe call.
        gpsTracker?.stopUsingGPS()

    }
}
