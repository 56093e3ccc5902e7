/*
 * Runs the sign-up screen, which finds a device location and then registers the user in one of two
 * ways. The form path checks the fields, stores them with the coordinates in the "login"
 * preferences and opens the user-information screen. The Facebook path fetches the profile through
 * a Graph request, sends it to the server through Retrofit, saves the returned user in the "user"
 * preferences and opens the setup screen. Both paths need finalLoc to be non-null.
 * getLastKnownLocation fills it in onCreate and again on each refresh tap. Facebook results only
 * arrive if onActivityResult passes them to callbackManager.
 */
package com.renvivex.riseupgeranb.activites.entering

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.activites.SetUpActivity
import com.renvivex.riseupgeranb.activites.UserInformatoinActivity
import com.renvivex.riseupgeranb.responses.RegisterisionResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass
import com.renvivex.riseupgeranb.tracker.GPSTracker
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.location.LocationListener
import com.google.firebase.iid.FirebaseInstanceId

import kotlinx.android.synthetic.main.activity_register.*

import org.json.JSONException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterActivity : AppCompatActivity() {
    var MY_PERMISSIONS_REQUEST_LOCATION = 99
    /**
     * Created when the activity is built, so the Facebook button registered in onCreate and the
     * forwarding in onActivityResult share this one instance.
     */
    var callbackManager: CallbackManager = CallbackManager.Factory.create()
    var accessToken: AccessToken? = null
    /**
     * Shared between the location lookup and both registration paths; null means no fix yet.
     * Nothing in this class sets it back to null, so once a fix is found it stays non-null even if
     * later refreshes find nothing.
     */
    var finalLoc: Location? = null
    /**
     * Set again on every lookup from whether the GPS provider is enabled.
     */
    var GpsStatus: Boolean = false
    /**
     * A new tracker is assigned on each getLastKnownLocation call. Its location, when it has one,
     * overrides every other source.
     */
    var gpsTracker: GPSTracker? = null
    var locationManager: LocationManager? = null
    /**
     * First set in onCreate from getBestProvider, then overwritten by turnGPSOn with the system's
     * allowed-providers setting.
     */
    var provider: String = ""
    var refresh_location: Button? = null
    var pb: ProgressBar? = null
    /**
     * Only logs the coordinates it receives; it does not update finalLoc.
     */
    val locationListener = object : LocationListener {

        override fun onLocationChanged(location: Location) {
            Log.e("tag154 ", "${location.longitude}:${location.latitude}")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        // Permission dialogs answer asynchronously, so the lookup at the end of onCreate may run
        // before they are granted. The per-provider calls in getLastKnownLocation catch the
        // exceptions this can cause.
        takePermission()
        this.locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        this.locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            // Uses empty Criteria with enabledOnly false. A null result fails the assignment to
            // the non-null String and falls to the catch, which picks GPS.
            this.provider = locationManager!!.getBestProvider(Criteria(), false)
        } catch (e: Exception) {
            this.provider = LocationManager.GPS_PROVIDER

        }
        // These views must be bound before the first getLastKnownLocation call, because that
        // method dereferences both with !!.
        refresh_location = findViewById(R.id.btn_refresh_location)
        pb = findViewById(R.id.progressBar)

        getLastKnownLocation()


        btn_refresh_location.setOnClickListener {
            // Shows the spinner before the lookup; getLastKnownLocation hides it again whether or
            // not it finds a fix.
            pb!!.visibility = View.VISIBLE
            getLastKnownLocation()
        }


        btn_create_account.setOnClickListener {
            val lastName = et_reg_lastName.text.toString()
            val firstName = et_reg_firstName.text.toString()
            val PwD = et_reg_password.text.toString()
            val email = et_reg_email.text.toString()
            val area = et_reg_area.text.toString()
            val apartment_number = et_reg_Apartment_number.text.toString()
            val building_number = et_reg_building_number.text.toString()
            val street = et_reg_street.text.toString()

            val emailPattern = android.util.Patterns.EMAIL_ADDRESS
            val emailMatches = emailPattern.matcher(email).matches()


            // Registration goes ahead only when all eight fields are non-empty and the email
            // matches the pattern.
            if (lastName.isNotEmpty() &&
                firstName.isNotEmpty() &&
                PwD.isNotEmpty() &&
                email.isNotEmpty() && emailMatches &&
                area.isNotEmpty() &&
                building_number.isNotEmpty() && apartment_number.isNotEmpty() && street.isNotEmpty()
            ) {
                // The form stays filled in when there is no fix, so the user can tap refresh and
                // submit again.
                if (finalLoc == null) {
                    Toast.makeText(applicationContext, "error location ", Toast.LENGTH_LONG).show()
                    return@setOnClickListener
                }
                // putData converts the apartment and building numbers with toInt. Only emptiness
                // is checked above, so text such as "12a" throws NumberFormatException there.
                putData(
                    firstName, lastName, email, PwD, area
                    , apartment_number, building_number, street
                )
                // This path stores the data locally and moves on without contacting the server.
                goToUserInfoActivity()
            } else {

                // Each empty field gets its own error marker, so several can show at once.
                if (lastName.isEmpty()) {
                    tel_reg_lastName.error = resources.getString(R.string.should_be_not_empty)
                }
                if (firstName.isEmpty()) {
                    tel_reg_firstName.error = resources.getString(R.string.should_be_not_empty)
                }
                if (email.isEmpty()) {
                    tel_reg_email.error = resources.getString(R.string.should_be_not_empty)
                }
                if (area.isEmpty()) {
                    tel_reg_area.error = resources.getString(R.string.should_be_not_empty)
                }

                if (apartment_number.isEmpty()) {
                    tel_reg_Apartment_number.error = resources.getString(R.string.should_be_not_empty)
                }

                if (building_number.isEmpty()) {
                    tel_reg_building_number.error = resources.getString(R.string.should_be_not_empty)
                }

                if (street.isEmpty()) {
                    tel_reg_street.error = resources.getString(R.string.should_be_not_empty)
                }



                // Runs after the empty-field check, so any email that fails the pattern ends up
                // with the mismatch message on the same field.
                if (!emailMatches) {
                    tel_reg_email.error = resources.getString(R.string.mail_not_match)
                }


            }




        }

        val reConnectButton = findViewById<LoginButton>(R.id.re_login_button)
        val userConnectButton = findViewById<LoginButton>(R.id.login_button)
        // Asks Facebook for email permission, because useLoginInformation reads the "email" field
        // from the profile.
        userConnectButton.setPermissions("email")
        userConnectButton.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // Keeps the token on the activity, then fetches the profile with it.
                accessToken = loginResult.accessToken
                useLoginInformation(loginResult.accessToken)
            }

            // Cancel and error only log, so the user stays on this screen with nothing changed.
            override fun onCancel() {
                Log.e("test", "aaaaaaaaaaaaaaaa")

            }

            override fun onError(exception: FacebookException) {
                Log.e("test", "bbbbbbbbbbbbbbbbbb ${exception.localizedMessage}\n${exception.message}")

            }
        })


        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding, the Facebook login result never reaches the callback registered
        // in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data)

    }


    /**
     * Called only after the server confirms a Facebook registration.
     */
    fun goToSetUpActivity() {
        startActivity(Intent(applicationContext, SetUpActivity::class.java))
    }

    /**
     * Writes to the "login" preferences file. apply() saves in the background, so the screen
     * opened next may start before the write reaches disk. The caller has already checked
     * finalLoc, so the !! below holds. Coordinates are stored as their Double text.
     */
    private fun putData(
        fName: String, lName: String, email: String, PwD: String, area: String
        , apartment_number: String, building_number: String, street: String
    ) {
        val sharedPreferences = applicationContext.getSharedPreferences("login", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("fName", fName)
        editor.putString("lName", lName)
        editor.putString("area", area)
        editor.putString("passWord", PwD)
        editor.putString("email", email)
        editor.putInt("apartment_number", apartment_number.toInt())
        editor.putInt("building_number", building_number.toInt())
        editor.putString("street", street)
        editor.putString("longitude", finalLoc!!.longitude.toString())
        editor.putString("latitude", finalLoc!!.latitude.toString())

        editor.apply()
        Log.d("aa", email)
    }

    /**
     * Reached from the form path right after putData.
     */
    fun goToUserInfoActivity() {
        startActivity(Intent(applicationContext, UserInformatoinActivity::class.java))

    }

    /**
     * Sends a Graph "me" request, and its callback runs later. A profile missing any field read
     * with getString throws JSONException, which is caught and printed, so no registration
     * happens. That includes an email the user declined to share.
     */
    private fun useLoginInformation(accessToken: AccessToken) {

        val request = GraphRequest.newMeRequest(
            accessToken
        ) { `object`, _ ->
            try {
                val name = `object`.getString("name") //get facebook name
                val firstName = `object`.getString("first_name") //get facebook first name
                val lastName = `object`.getString("last_name") //get facebook Last Name
                val email = `object`.getString("email") //get facebook email
                val id = `object`.getString("id")
                // Same location guard as the form path. Returning here leaves the Facebook session
                // open but registers nothing.
                if (finalLoc == null) {
                    Toast.makeText(applicationContext, "error location ", Toast.LENGTH_LONG).show()
                    return@newMeRequest
                }
                // The Firebase token may be null; register accepts a nullable String and passes it
                // to the server as is.
                register(
                    firstName, lastName, email, finalLoc!!.longitude, finalLoc!!.latitude, id
                    , FirebaseInstanceId.getInstance().token
                )

                Log.d("data ", email)
                Log.d("data ", name)
                Log.d("data ", firstName)
                Log.d("data ", lastName)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        val parameters = Bundle()
        // Lists the profile fields the Graph API should return; without this parameter, fields
        // such as email are not in the response.
        parameters.putString(
            "fields",
            "id,name,email,first_name,last_name,picture.width(200)"
        )
        request.parameters = parameters
        request.executeAsync()
    }


    /**
     * Writes the server's user record to the "user" file, separate from the form's "login" file.
     * The coordinates are read from finalLoc when the response arrives, so a refresh in between
     * can make them differ from the ones sent.
     */
    fun saveUserData(
        id: String, fName: String,
        lName: String,
        area: String,
        passWord: String,
        email: String,
        gender: String
    ) {
        val sharedPreferences = applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()

        editor.putString("id", id)

        editor.putString("fName", fName)
        editor.putString("lName", lName)
        editor.putString("area", area)
        editor.putString("passWord", passWord)
        editor.putString("email", email)
        editor.putString("gender", gender)
        editor.putString("longitude", finalLoc!!.longitude.toString())
        editor.putString("latitude", finalLoc!!.latitude.toString())
        editor.apply()

    }


    fun CheckGpsStatus() {
    }

    fun find_Location(con: Context) {
    }


    /**
     * Tries several sources in turn, and each later source that has a fix replaces the earlier
     * choice. First it compares the GPS and network last-known fixes, then every enabled provider,
     * then the GPSTracker. Finally it updates the refresh button and spinner.
     */
    private fun getLastKnownLocation() {
        turnGPSOn()

        val locationManager2 = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gps_enabled = locationManager2.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val network_enabled = locationManager2.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        assert(locationManager != null)
        GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        // With GPS off, this opens location settings and finishes the activity. The rest of the
        // method still runs on the finishing activity.
        if (!GpsStatus) {
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            finish()
        }
        var net_loc: Location? = null
        var gps_loc: Location? = null

        if (gps_enabled) {
            try {
                gps_loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            } catch (e: Exception) {
                Log.e("error 143", "tets ${e.message}")
            }

        }
        if (network_enabled) {
            try {
                net_loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)

            } catch (e: Exception) {
                Log.e("error 141", "141 error ${e.message}")

            }
        }

        // Accuracy is a radius in metres, so smaller is better. For example, GPS at 20 and network
        // at 50 gives 20 > 50 false, so the GPS fix is kept.
        if (gps_loc != null && net_loc != null) {

            //smaller the number more accurate result will
            if (gps_loc.accuracy > net_loc.accuracy)
                finalLoc = net_loc
            else
                finalLoc = gps_loc

        } else {

            // With only one of the two fixes available, that one is used unchanged.
            if (gps_loc != null) {
                finalLoc = gps_loc
            } else if (net_loc != null) {
                finalLoc = net_loc
            }
        }

        if (finalLoc != null) {
            Log.e(
                "final locaaaaaa  --- ",
                finalLoc!!.latitude.toString() + " , ,, " + finalLoc!!.longitude.toString()
            )
        }



        // getProviders(true) returns only enabled providers. Each one's last fix is read,
        // providers without permission or without a fix are skipped, and the smallest accuracy
        // wins. For example, fixes at 30 and 10 keep the one at 10.
        val providers = locationManager.getProviders(true)

        var bestLocation: Location? = null

        for (value in providers) {
            val location = try { locationManager.getLastKnownLocation(value) } catch (e: SecurityException) { null } ?: continue
            Log.e("loca: %s, location: %s", "$value last known location:  ---${location.toString()}")

            if (bestLocation == null || location.accuracy < bestLocation.accuracy) {
                Log.e(
                    "last known location: %s",
                    "last known location:  ---${location.longitude.toString()} --${location.latitude.toString()}"
                )

                bestLocation = location
            }
        }
        // When any provider has a fix, this choice replaces the one from the GPS and network
        // comparison above.
        if (bestLocation != null) {
            this.finalLoc = bestLocation
            Log.e(
                "last known location: %s",
                "last known location:  ---${bestLocation.longitude.toString()} --${bestLocation.latitude.toString()}"
            )

        }


        // Created before reading, so every lookup makes a fresh tracker. Its location wins over
        // all the sources above.
        gpsTracker = GPSTracker(this)
        // prefer the tracker's location when it has one
        if (gpsTracker?.location != null) {
            this.finalLoc = gpsTracker?.location
            Log.e("rest --", "locanooooooooo " + gpsTracker?.latitude)
        }
        Log.e("rest --", "locanooooooooo " + gpsTracker?.latitude)




        // With no fix from any source, the refresh button is shown so the user can try again, and
        // the tracker is left running. With a fix, the button is hidden and this tracker is
        // stopped.
        if (finalLoc == null) {
            val toast = Toast.makeText(this, "eroooo loca final ", Toast.LENGTH_LONG)
            refresh_location!!.visibility = View.VISIBLE
            pb!!.visibility = View.GONE
        } else {
            refresh_location!!.visibility = View.GONE
            pb!!.visibility = View.GONE
            gpsTracker!!.stopUsingGPS()
        }
    }


    /**
     * Reads the secure allowed-providers setting. When that text lacks "gps", it sends a broadcast
     * aimed at the system settings widget provider.
     */
    private fun turnGPSOn() {

        val provider = Settings.Secure.getString(contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
        this.provider = provider
        if (!this.provider.contains("gps")) { //if gps is disabled
            val poke = Intent()
            poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider")
            poke.addCategory(Intent.CATEGORY_ALTERNATIVE)
            poke.data = Uri.parse("3")
            sendBroadcast(poke)
        }
    }

    /**
     * Request code for the coarse-location request; it is the only code onRequestPermissionsResult
     * handles.
     */
    val MY_PERMISSIONS_REQUEST_READ_CONTACTS = 145
    /**
     * Request code for the fine-location request; its result is not acted on.
     */
    val MY_PERMISSIONS_REQUEST_READ_CONTACTS1 = 140
    /**
     * Checks coarse and fine location one after the other and requests each separately, so two
     * system dialogs can appear. When the system says a rationale should be shown, nothing is
     * requested for that permission. An already-granted permission is only logged.
     */
    fun takePermission(){
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            ) {

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                    MY_PERMISSIONS_REQUEST_READ_CONTACTS
                )

                // MY_PERMISSIONS_REQUEST_READ_CONTACTS is an
                // app-defined int constant. The callback method gets the
                // result of the request.
            }
        } else {
            Log.e("rest", "oooooooooooooooooo granted 1 bravo")
        }

        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_READ_CONTACTS1
                )
            }
        } else {
            Log.e("rest", "oooooooooooooooooo granted 2 bravo")
        }




    }

    /**
     * Only the coarse-location result is examined. A denial shows a short toast, and the
     * fine-location result passes through without action.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_READ_CONTACTS -> {
                // An empty result array is treated the same as a denial.
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(
                        this,
                        "Permission denied to read your External storage", Toast.LENGTH_SHORT
                    ).show()
                }
                return
            }
        }
    }

    /**
     * Registers the Facebook user with the server. enqueue runs the call off the main thread, and
     * Retrofit on Android delivers both callbacks on the main thread, so they can touch views and
     * show toasts directly.
     */
    private fun register(
        fName: String,
        lName: String,
        email: String,
        longitude: Double,
        latitude: Double,
        fb_id: String,
        fcm: String?
    ) {
        Log.e("eeee", "done")

        val proxy = RetrofitClass.getConnection()

        proxy.register_fb(fName, lName, email, longitude, latitude, fb_id, fcm)
            .enqueue(object : Callback<RegisterisionResponse> {
                override fun onFailure(call: Call<RegisterisionResponse>, t: Throwable) {
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.netWork_Error),
                        Toast.LENGTH_SHORT
                    ).show()
                    Log.d("error : ", t.message)
                    // Hides the progress view from the layout after a network failure.
                    progress.setVisibility(View.INVISIBLE)
                }

                override fun onResponse(
                    call: Call<RegisterisionResponse>,
                    response: Response<RegisterisionResponse>
                ) {
                    if (response.isSuccessful) {

                        // The error field is converted to an integer and compared as text with
                        // "0", so only a zero value counts as success.
                        if (response.body()!!.error.toInt().toString() == "0") {
                            Toast.makeText(
                                applicationContext,
                                resources.getString(R.string.account_success),
                                Toast.LENGTH_SHORT
                            ).show()

                            // Takes the first user record in data and copies its fields into the
                            // "user" preferences.
                            val user = response.body()!!.data.get(0)
                            saveUserData(
                                user.id,
                                user.firstname,
                                user.secondname,
                                user.addArea,
                                user.password,
                                user.email,
                                user.gender
                            )

                            // Moves on to setup only after the user data has been handed to the
                            // preferences editor.
                            goToSetUpActivity()

                        } else {
                            // A non-zero error shows the server's own message and keeps the user
                            // on this screen.
                            Toast.makeText(
                                applicationContext,
                                response.body()!!.message.toString(),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        Log.e("error : ---", response.code().toString())

                        // For HTTP failures, 404 and 500 get specific messages, and every other
                        // code gets a generic one.
                        when (response.code()) {
                            404 -> Toast.makeText(this@RegisterActivity, "not found", Toast.LENGTH_SHORT).show()
                            500 -> Toast.makeText(this@RegisterActivity, "server broken", Toast.LENGTH_SHORT).show()
                            else -> Toast.makeText(this@RegisterActivity, "unknown error", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the tracker from the most recent lookup; earlier trackers are not reachable from
        // here.
        gpsTracker!!.stopUsingGPS()
    }



}
