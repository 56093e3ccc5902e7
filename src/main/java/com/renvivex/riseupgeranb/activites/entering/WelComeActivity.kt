/*
 * The welcome screen starts registration or sign-in, sends a user who already has a stored email
 * to the main screen, and reports the device position to the server as soon as it is created.
 * changeLocation reads the stored user id and calls CheckUserPermsions, which either asks for fine
 * location permission or runs getLastKnownLocation to fill the shared finalLoc field. The
 * coordinates are then rounded and sent with update_user_map. When permission is granted later,
 * onRequestPermissionsResult runs changeLocation again. A successful reply stores the coordinates
 * in the "user" preferences.
 */
package com.renvivex.riseupgeranb.activites.entering

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.activites.MainActivity
import com.renvivex.riseupgeranb.activites.SetUpActivity
import com.renvivex.riseupgeranb.responses.OrderRatingResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass
import com.renvivex.riseupgeranb.tracker.GPSTracker
import com.google.firebase.iid.FirebaseInstanceId
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("UNUSED_EXPRESSION")
class WelComeActivity : AppCompatActivity() {
    /**
     * Set only in getLastKnownLocation; stopUsingGPS is called on it there once a location has
     * been found.
     */
    var gpsTracker : GPSTracker? = null
    /**
     * Shared result of the location lookup: written by getLastKnownLocation, then read by
     * changeLocation and again inside its response callback.
     */
    var finalLoc : Location? = null

    /**
     * Holds the allowed-providers setting read by turnGPSOn, which then checks it for "gps".
     */
    var provider : String  = ""
    /**
     * Compared in onRequestPermissionsResult so that only this activity's own location request
     * triggers a retry.
     */
    private val REQUEST_CODE_ASK_PERMISSIONS = 123
    /**
     * Whether the GPS provider was on at the last lookup; when it is false, the location settings
     * screen is opened.
     */
    var GpsStatus : Boolean =false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wel_come)


        findViewById<Button>(R.id.btn_register).setOnClickListener {
            val intent = Intent(applicationContext, RegisterActivity::class.java)
            startActivity(intent)
        }

        findViewById<Button>(R.id.btn_sign_in).setOnClickListener {
            val intent = Intent(applicationContext, SignInActivity::class.java)
            startActivity(intent)
        }


        changeLocation()

        Log.e("-----" ,"-------------------------"+FirebaseInstanceId.getInstance().token)


    }



    /**
     * Runs after onCreate, so the location upload has already been started before a signed-in user
     * is redirected. The default "" means that a missing email keeps the user on this screen.
     */
    override fun onStart() {
        super.onStart()

        val sh = applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE)
        val email = sh.getString("email", "")


        Log.d("start===========",email + "jk")
        Log.e("-----" ,"-------------------------"+FirebaseInstanceId.getInstance().token)

        if (email!!.isNotEmpty()) {
            goToHomeActivity()
            finish()
        }

    }




    fun goToSetUpActivity() {


        val intent = Intent(applicationContext, SetUpActivity::class.java)
        startActivity(intent)
        finish()
    }
    /**
     * Finishes this screen so that Back from the main screen does not return here.
     */
    fun goToHomeActivity() {

        val intent = Intent(applicationContext, MainActivity::class.java)
        startActivity(intent)
        finish()
    }


    /**
     * Builds finalLoc in up to three passes, each of which can replace the last: the
     * GPS-versus-network pick, the most accurate fix among all enabled providers, and finally
     * GPSTracker's location when that is non-null. All reads are synchronous last-known fixes, so
     * nothing waits for a new fix.
     */
    @SuppressLint("WrongConstant")
    private fun getLastKnownLocation() {


        turnGPSOn()
        var gpsLocation: Location? = null
        var networkLocation: Location? = null
        val locationManager:LocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager


        val isGPSEnabled:Boolean = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val isNetworkEnabled:Boolean = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        val manager:LocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        assert(manager != null)
        GpsStatus = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        // Opening settings does not pause this method; the reads below still use only the
        // providers enabled right now.
        if (!GpsStatus)  {
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }



        try {
            if (isGPSEnabled){
                gpsLocation = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            }
        }catch (e:Exception){
            Log.e("error 143" , "tets "+e.message)
        }
        try {
            if (isNetworkEnabled){
                networkLocation = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            }

        }catch (e:Exception){
            Log.e("error 141" , "141 error "+e.message)
        }

        // Accuracy is a radius in metres, so smaller is better. GPS 30 and network 10 picks
        // network; GPS 20 and network 50 picks GPS.
        if (gpsLocation != null && networkLocation != null){
            if (gpsLocation.accuracy > networkLocation.accuracy){
                finalLoc = networkLocation
            }else {
                finalLoc = gpsLocation
            }

        }else if(gpsLocation != null){
            finalLoc = gpsLocation
        }else if (networkLocation != null) {
            finalLoc = networkLocation
        }

        if (finalLoc != null){
            Log.e("final locaaaaaa  --- " ,finalLoc!!.latitude.toString()+" , ,, "+finalLoc!!.longitude.toString() )
        }


        val providers: List<String> = manager.getProviders(true)
        var bestLocation: Location? = null
        // Goes through every enabled provider and keeps the fix with the smallest accuracy radius.
        // Providers with no cached fix are skipped.
        for (provider in providers) {
            var location: Location? = manager.getLastKnownLocation(provider)
            if (location == null) {
                continue
            }
            Log.e("loca: %s, location: %s"  , "$provider last known location:  ---" + location.toString() )
            if (bestLocation == null || location.accuracy < bestLocation.accuracy) {
                Log.e("last known location: %s" , "last known location:  ---" + location.longitude +" --"+  location.latitude)
                bestLocation = location

            }

        }

        if (bestLocation == null) {
            Toast.makeText(applicationContext, "error location " , Toast.LENGTH_LONG).show()
        } else {
            finalLoc = bestLocation
            Log.e("last known location: %s" , "last known location:  ---" + bestLocation.longitude +" --"+  bestLocation.latitude)
            //here you got last known locaition from mobile
        }



        gpsTracker = GPSTracker(applicationContext)
        if (gpsTracker!!.location != null){
            finalLoc = gpsTracker!!.location
            Log.e("rest --" , "locanooooooooo "+gpsTracker!!.latitude.toString())
        }
        Log.e("rest --" , "locanooooooooo "+gpsTracker!!.latitude.toString())
        // Tracking stops only once some location is known.
        if (finalLoc != null){
            gpsTracker!!.stopUsingGPS()
        }else {
            Toast.makeText(applicationContext, "eroooo loca final " , Toast.LENGTH_LONG)

        }
    }
    /**
     * Does something only when the allowed-providers setting lacks "gps"; in that case it sends a
     * broadcast to the system settings widget provider.
     */
    private fun turnGPSOn() {

        provider = Settings.Secure.getString(contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)

        if (!provider.contains("gps")) {

            // ask the settings widget to toggle gps
            val poke = Intent()
            poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider")
            poke.addCategory(Intent.CATEGORY_ALTERNATIVE)
            poke.data = Uri.parse("3")
            sendBroadcast(poke)
        }

    }

    /**
     * Changes the default locale and the resource configuration, then restarts the activity with
     * its own intent so that layouts and strings reload in the new language.
     */
    private fun setLocale(localeName: String) {
        val res = resources
        val metrics = res.displayMetrics
        val locale = Locale(localeName)
        Locale.setDefault(locale)
        val conf = Configuration()
        conf.locale = locale
        res.updateConfiguration(conf, metrics)
        finish()
        startActivity(intent)
    }

    /**
     * Below API 23 the permission is granted at install, so the location is read straight away.
     * Otherwise a missing permission starts the request and returns, leaving finalLoc as it was.
     */
    fun CheckUserPermsions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(
                    applicationContext,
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

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults is empty when the request is cancelled. Only index 0 is checked because a
        // single permission is requested.
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            changeLocation()
        }
    }

    fun changeLocation(){

        val sh = applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE)
        val id = sh.getString("id", "")
        var longitude1 : Double = 0.0
        var latitude1 : Double = 0.0
        // Location is read synchronously inside this call; if permission is missing, the request
        // returns at once and finalLoc stays null (onRequestPermissionsResult runs this again once
        // it is granted).
        CheckUserPermsions()
        try {
           longitude1 = String.format(Locale.US, "%.7f", finalLoc!!.longitude).toDouble()
           latitude1 =String.format(Locale.US, "%.7f", finalLoc!!.latitude).toDouble()

            val connection = RetrofitClass.getConnection()
            // An empty stored id makes toInt throw, which ends in the same catch and the same
            // permission message.
            connection.update_user_map(longitude1 , latitude1,id!!.toInt()).enqueue(object : Callback<OrderRatingResponse> {
                // Network or parse failures only show a toast; no retry is made.
                override fun onFailure(call: Call<OrderRatingResponse>, t: Throwable) {

                    Toast.makeText(applicationContext, resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()

                }

                override fun onResponse(call: Call<OrderRatingResponse>, response: Response<OrderRatingResponse>) {
                    // Non-2xx responses are dropped without any message.
                    if (response.isSuccessful) {

                        val sh = applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE)
                        val id = sh.getString("id", "")
                        val editor: SharedPreferences.Editor = sh.edit()
                        // The values are read from finalLoc when the reply arrives and stored with
                        // the same seven-decimal US format as the request.
                        editor.putString("longitude",  String.format(Locale.US, "%.7f", finalLoc!!.longitude))
                        editor.putString("latitude",  String.format(Locale.US, "%.7f", finalLoc!!.latitude))
                        editor.apply()

                        // Appending "" turns a null message into the text "null" instead of
                        // failing.
                        Toast.makeText(this@WelComeActivity, response.body()!!.message+"", Toast.LENGTH_LONG).show()

                    }

                }

            })




        }catch (e : Exception){

            Toast.makeText(applicationContext, "You Should Accept the Permission", Toast.LENGTH_LONG).show()


        }

    }
}
