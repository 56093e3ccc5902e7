/*
 * Shows one user's details, fetched by id. onCreate reads the id saved under "del_id" in the
 * "delivery" preferences and requests that user through RetrofitClass. When the response arrives,
 * it fills the name, phone, address, distance and photo views. The contact button dials the number
 * the callback stores in phone, so a tap before a successful response only shows the error toast.
 * calcDistance compares the response coordinates with the latitude and longitude kept in the
 * "user" preferences.
 */
package com.renvivex.riseupgeranb.activites

import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.responses.SignInResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MatchInformationActivity : AppCompatActivity() {
    /**
     * Written by the network callback and read by the contact button. It stays empty until a
     * response with data arrives.
     */
    var phone = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_match_information)
        // Falls back to "0" when no id is stored, which toInt turns into user id 0.
        val userId =
            getSharedPreferences("delivery", Context.MODE_PRIVATE).getString("del_id", "0")
        Log.d("error : ---", userId)
        val connection = RetrofitClass.getConnection()
        // The request runs asynchronously, so the button listeners below are attached right away,
        // before any result exists.
        connection.showUserByid(userId!!.toInt()).enqueue(object : Callback<SignInResponse?> {
            override fun onResponse(
                call: Call<SignInResponse?>,
                response: Response<SignInResponse?>
            ) {
                // Only the first entry of data is shown; an empty list gets the error message.
                if (response.isSuccessful && !response.body()?.data.isNullOrEmpty()) {
                    val first_name = response.body()!!.data[0].firstname
                    val last_name = response.body()!!.data[0].secondname
                    // Latitude and longitude arrive as strings and are parsed here, because
                    // calcDistance takes doubles.
                    val lat = response.body()!!.data[0].latitude.toDouble()
                    val lng = response.body()!!.data[0].longitude.toDouble()
                    val name = "$first_name $last_name"
                    phone = response.body()!!.data[0].phone
                    // Builds the address as the building number on one line, then apartment
                    // number, area and street joined by " - ", ending with the country.
                    val location = "building_number: " + response.body()!!.data[0].buildingNumber+" "+"\n" + "apartment_number : " + response.body()!!.data[0].apartmentNumber+" - "+response.body()!!.data[0].addArea+" - " + response.body()!!.data[0].street+" - Egypt"
                    var tv_phone = findViewById<TextView>(R.id.tv_phone)
                    tv_phone.text = phone
                    var tv_name = findViewById<TextView>(R.id.tv_name)
                    tv_name.text = name
                    var tv_location = findViewById<TextView>(R.id.tv_location)
                    // The raw string keeps its line break, so the distance and its unit label sit
                    // on a line below the address.
                    tv_location.text = """$location
${getResources().getString(R.string.distance)} : ${calcDistance(lat, lng)} ${
                        getResources().getString(
                                                                                R.string.meter
                                                )
                    }"""
                    try {
                        val url = response.body()!!.data[0].image
                        // An empty image name skips loading, leaving the image view as the layout
                        // sets it.
                        if (url.length > 0) {
                            Picasso.get()
                                .load("http://api.example/uploads/$url")
                                .into(findViewById<ImageView>(R.id.iv_vm))
                        }
                    } catch (e: Exception) {
                    }
                } else {
                    Toast.makeText(applicationContext, "Know Error", Toast.LENGTH_SHORT).show()
                }
            }

            // Called when the request cannot complete, such as with no network. The views keep
            // their layout contents.
            override fun onFailure(call: Call<SignInResponse?>, t: Throwable) {
                Toast.makeText(
                    applicationContext,
                    resources.getString(R.string.netWork_Error),
                    Toast.LENGTH_SHORT
                ).show()
                Log.d("error : ---", t.message)
            }
        })
        findViewById<Button>(R.id.btn_contact).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                if (phone.length > 0) {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:$phone")
                    // Starts the dialer only when some app handles ACTION_DIAL; otherwise the tap
                    // does nothing.
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    }
                } else {
                    Toast.makeText(applicationContext, "Know Error", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        })
        findViewById<ImageView>(R.id.btn_close).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                // Closes this screen and returns to the activity that started it.
                finish()
            }
        })
    }

    // Distance between the stored user location and the given point, divided by 1000
    fun calcDistance(Lat_Other_User: Double, Long_Other_User: Double): Float {
        val sharedPreferences =
            applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE)
        // Reads the saved coordinates as strings, with fallback values used when none are stored.
        val Long_I_User: Double = sharedPreferences.getString("longitude", "33.21111")!!.toDouble()
        val Lat_I_User: Double = sharedPreferences.getString("latitude", "29.222222222")!!.toDouble()
        val locationA = Location("I")
        locationA.latitude = Lat_I_User
        locationA.longitude = Long_I_User
        val locationB = Location("Other")
        locationB.latitude = Lat_Other_User
        locationB.longitude = Long_Other_User
        // distanceTo returns meters, so a point 2500 m away yields 2.5 after the division below.
        val distance = locationA.distanceTo(locationB)
        return distance / 1000
    }
}
