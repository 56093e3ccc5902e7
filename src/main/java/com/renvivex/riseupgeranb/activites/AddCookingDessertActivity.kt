/*
 * Lets a user list a dessert cooking service. On start it reads the saved "type" value and fetches
 * matching services with getService. When that reply arrives, it fills a three-column grid through
 * CookingAdapter and reveals btn_s1. The user picks a level through setProLevel, which stores 1 to
 * 5 in n_professional and restyles the five choices, then enters a price and optional text.
 * Tapping submit disables the button, reads the user id and the adapter's text, and calls
 * addService. addService's callbacks re-enable the controls and open SetUpActivity when the server
 * reports error "0".
 */
package com.renvivex.riseupgeranb.activites

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.adapters.CookingAdapter
import com.renvivex.riseupgeranb.responses.AddServiceResponse
import com.renvivex.riseupgeranb.responses.ServicesRequestedResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddCookingDessertActivity : AppCompatActivity() {
    /**
     * Loading indicator for the service list. It is hidden once any HTTP reply for that list
     * arrives, but stays showing when the request fails outright.
     */
    var pb: ProgressBar? = null
    /**
     * Button btn_s1: hidden in onCreate and made visible only from serviceByType's onResponse.
     */
    var btn: Button? = null
    /**
     * Level chosen through setProLevel, from 1 to 5. It stays 0 until one of r_1 to r_5 is tapped,
     * and addService then sends that 0.
     */
    var n_professional = 0
    var n_papole = 0
    /**
     * Built only in serviceByType, on a reply whose error is "0". Until then, reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var Adapter: CookingAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_cooking_desserts)
        pb = findViewById(R.id.pbar)
        btn = findViewById(R.id.btn_s1)
        // Kept hidden until the service list reply arrives.
        btn!!.visibility = View.GONE
        val typePrefs = applicationContext.getSharedPreferences("type", Context.MODE_PRIVATE)
        val storedType = typePrefs.getString("type", "")
        // storedType is the stored "type" value, or "" when none is saved. The same value is reused when
        // submitting.
        serviceByType(storedType.toString())
        val rvMain = findViewById<RecyclerView>(R.id.rv_main)
        rvMain.setOnClickListener {

        }
        val send = findViewById<Button>(R.id.btn_submit)
        // Submit handler. Any exception thrown inside the try lands in the catch, which re-enables
        // the button. Examples are a non-numeric id or price, or an adapter that has not been
        // built yet.
        send.setOnClickListener {

            val send = findViewById<Button>(R.id.btn_submit)
            // Disabled at once so repeat taps do nothing while a request is pending. The else
            // branch and the catch enable it again, and addService's callbacks do so after a
            // request.
            send.isEnabled = false
            try {

                val sharedPref = applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE);
                var str_id = sharedPref.getString("id", "0")
                // Defaults to "0" when no id is saved, so the request then goes with user id 0. A
                // stored value that is not a whole number throws here and goes to the catch.
                val id = str_id!!.toInt()
                val etServiceFormat = findViewById<EditText>(R.id.et)
                val s_f = etServiceFormat.text.toString()
                val etPerPrice = findViewById<EditText>(R.id.et_price)
                val s_price = etPerPrice.text.toString()
                // The service name comes from the adapter's text, not from a field on this screen.
                val s_name = Adapter.text
                Log.d("s_name", s_name)
                // The price decides the outcome. With a price, the request is sent whether or not
                // the text field is filled, and an empty text goes as "". Without a price, the
                // button is re-enabled and "Empty Data" is shown. Example: text empty and price
                // "12.5" gives addService(..., 12.5f, "").
                if ((s_f.isNotEmpty()) && (s_price.isNotEmpty())) {
                    addService(storedType!!, s_name, id, s_price.toFloat(), s_f)
                } else if (s_f.isEmpty() && (s_price.isNotEmpty())) {
                    addService(storedType!!, s_name, id, s_price.toFloat(), "")
                } else {
                    val send = findViewById<Button>(R.id.btn_submit)
                    send.isEnabled = true
                    Toast.makeText(
                        applicationContext, "Empty Data",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (ex: Exception) {
                // Shown for any thrown exception, not only for missing input.
                Toast.makeText(
                    applicationContext, "you should fill all data",
                    Toast.LENGTH_SHORT
                ).show()
                val send = findViewById<Button>(R.id.btn_submit)
                send.isEnabled = true
            }


        }
    }

    /**
     * Fetches the services for the given type. Only a reply whose body error is "0" builds the
     * adapter and the grid; every other outcome just shows a message.
     */
    private fun serviceByType(storedType: String) {


        RetrofitClass.getConnection().getService(1, storedType)
            .enqueue(object : Callback<ServicesRequestedResponse> {
                // On a transport failure, pb stays visible and btn_s1 stays hidden, since only
                // onResponse changes them.
                override fun onFailure(call: Call<ServicesRequestedResponse>, t: Throwable) {
                    Toast.makeText(
                        applicationContext, resources.getString(R.string.netWork_Error),
                        Toast.LENGTH_SHORT
                    ).show()
                    Log.d("error : ---", t.message)
                }

                override fun onResponse(
                    call: Call<ServicesRequestedResponse>, response: Response<ServicesRequestedResponse>
                ) {
                    // Runs for any HTTP reply, successful or not, before the body is checked.
                    pb!!.visibility = View.GONE
                    btn!!.visibility = View.VISIBLE
                    if (response.isSuccessful) {

                        // The error field is compared as text, so any value whose string form is
                        // "0" counts as success. body() is asserted non-null and throws if a
                        // successful reply has no body.
                        if (response.body()!!.error.toString().equals("0")) {
                            val data = response.body()!!.data
                            // The adapter receives the price field. Its text later supplies
                            // the service name on submit, so submitting before this line has run
                            // goes to the catch branch.
                            Adapter = CookingAdapter(data, applicationContext,findViewById<EditText>(R.id.et_price))
                            val recyclerView = findViewById<RecyclerView>(R.id.rv_main)
                            recyclerView.layoutManager =
                                GridLayoutManager(applicationContext, 3)
                            recyclerView.adapter = Adapter
                        } else {
                            // Server-reported error: its message is shown and the adapter stays
                            // unbuilt, so submit keeps ending in the catch.
                            Toast.makeText(applicationContext, response.body()!!.message.toString(), Toast.LENGTH_SHORT).show()

                        }
                        Log.d("error :", response.message())
                    } else {
                        // Non-2xx reply: the HTTP status message is shown instead.
                        Toast.makeText(applicationContext, response.message(), Toast.LENGTH_SHORT).show()
                    }
                    Log.d("err ", response.message() + response.code())
                }

            })

    }

    /**
     * Handles a tap on one of the five level views, r_1 to r_5. The tapped view gets bg_2 and
     * white text, the other four get bg_4 and darker_gray, and n_professional becomes the tapped
     * view's position. Example: tapping r_3 sets 3. A view with any other id changes nothing.
     */
    fun setProLevel(v: View) {
        when (v.id) {
            R.id.r_1 -> {
                n_professional = 1
                // Each branch restyles all five views, so exactly one looks selected whatever was
                // chosen before.
                findViewById<TextView>(R.id.r_1)
                    .setBackground(resources.getDrawable(R.drawable.bg_2))
                findViewById<TextView>(R.id.r_2)
                    .setBackground(resources.getDrawable(R.drawable.bg_4))
                findViewById<TextView>(R.id.r_3)
                    .setBackground(resources.getDrawable(R.drawable.bg_4))
                findViewById<TextView>(R.id.r_4)
                    .setBackground(resources.getDrawable(R.drawable.bg_4))
                findViewById<TextView>(R.id.r_5)
                    .setBackground(resources.getDrawable(R.drawable.bg_4))
                findViewById<TextView>(R.id.r_1)
                    .setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.r_2)
                    .setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_3)
                    .setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_4)
                    .setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_5)
                    .setTextColor(resources.getColor(android.R.color.darker_gray))
            }
            R.id.r_2 -> {
                n_professional = 2
                findViewById<TextView>(R.id.r_2)
                    .setBackground(resources.getDrawable(R.drawable.bg_2))
                findViewById<TextView>(R.id.r_1)
                    .setBackground(resources.getDrawable(R.drawable.bg_4))
                findViewById<TextView>(R.id.r_3)
                    .setBackground(resources.getDrawable(R.drawable.bg_4))
                findViewById<TextView>(R.id.r_4)
                    .setBackground(resources.getDrawable(R.drawable.bg_4))
                findViewById<TextView>(R.id.r_5)
                    .setBackground(resources.getDrawable(R.drawable.bg_4))
                findViewById<TextView>(R.id.r_2)
                    .setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.r_1)
                    .setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_3)
                    .setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_4)
                    .setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_5)
                    .setTextColor(resources.getColor(android.R.color.darker_gray))

            }
            R.id.r_3 -> {
                n_professional = 3
                findViewById<TextView>(R.id.r_3)
                    .setBackground(resources.getDrawable(R.drawable.bg_2))
                findViewById<TextView>(R.id.r_2)
                    .setBackground(resources.getDrawable(R.drawable.bg_4))
                findViewById<TextView>(R.id.r_1)
                    .setBackground(resources.getDrawable(R.drawable.bg_4))
                findViewById<TextView>(R.id.r_4)
                    .setBackground(resources.getDrawable(R.drawable.bg_4))
                findViewById<TextView>(R.id.r_5)
                    .setBackground(resources.getDrawable(R.drawable.bg_4))
                findViewById<TextView>(R.id.r_3)
                    .setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.r_2)
                    .setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_1)
                    .setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_4)
                    .setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_5)
                    .setTextColor(resources.getColor(android.R.color.darker_gray))
            }
            R.id.r_4 -> {
                n_professional = 4
                findViewById<TextView>(R.id.r_4)
                    .setBackground(resources.getDrawable(R.drawable.bg_2))
                findViewById<TextView>(R.id.r_2)
                    .setBackground(resources.getDrawable(R.drawable.bg_4))
                findViewById<TextView>(R.id.r_3)
                    .setBackground(resources.getDrawable(R.drawable.bg_4))
                findViewById<TextView>(R.id.r_1)
                    .setBackground(resources.getDrawable(R.drawable.bg_4))
                findViewById<TextView>(R.id.r_5)
                    .setBackground(resources.getDrawable(R.drawable.bg_4))
                findViewById<TextView>(R.id.r_4)
                    .setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.r_2)
                    .setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_3)
                    .setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_1)
                    .setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_5)
                    .setTextColor(resources.getColor(android.R.color.darker_gray))
            }
            R.id.r_5 -> {
                n_professional = 5
                findViewById<TextView>(R.id.r_5)
                    .setBackground(resources.getDrawable(R.drawable.bg_2))
                findViewById<TextView>(R.id.r_2)
                    .setBackground(resources.getDrawable(R.drawable.bg_4))
                findViewById<TextView>(R.id.r_3)
                    .setBackground(resources.getDrawable(R.drawable.bg_4))
                findViewById<TextView>(R.id.r_4)
                    .setBackground(resources.getDrawable(R.drawable.bg_4))
                findViewById<TextView>(R.id.r_1)
                    .setBackground(resources.getDrawable(R.drawable.bg_4))
                findViewById<TextView>(R.id.r_5)
                    .setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.r_2)
                    .setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_3)
                    .setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_4)
                    .setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_1)
                    .setTextColor(resources.getColor(android.R.color.darker_gray))
            }
        }
    }

    /**
     * Sends the new service and drives the progress and submit controls. Progress shows and submit
     * turns INVISIBLE, keeping its layout space, until either callback restores them. Both
     * callbacks also enable submit again.
     */
    fun addService(s_type: String, s_name: String, u_id: Int, price: Float, s_f: String) {
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_submit).visibility = View.INVISIBLE
        // this screen always sends the "Desserts" service type
        RetrofitClass.getConnection().addService(
            1,
            "Desserts",
            s_name.trim(),
            u_id,
            n_professional,
            s_f,
            0,
            0,
            "In-House",
            1,
            price
        ).enqueue(object : Callback<AddServiceResponse> {
            // Transport failure: the message is shown and the controls are put back so the user
            // can retry.
            override fun onFailure(call: Call<AddServiceResponse>, t: Throwable) {
                Toast.makeText(
                    applicationContext,
                    resources.getString(R.string.netWork_Error),
                    Toast.LENGTH_SHORT
                ).show()
                Log.d("error : ---", t.message)
                findViewById<ProgressBar>(R.id.progress).visibility = View.INVISIBLE
                findViewById<Button>(R.id.btn_submit).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_submit).isEnabled = true

            }

            override fun onResponse(
                call: Call<AddServiceResponse>, response: Response<AddServiceResponse>
            ) {
                val send = findViewById<Button>(R.id.btn_submit)
                // Enabled before any branch, so the user can submit again after an HTTP or server
                // error.
                send.isEnabled = true
                if (response.isSuccessful) {
                    // Only error "0", compared as text, counts as success. body() is asserted
                    // non-null here.
                    if (response.body()!!.error.toString().equals("0")) {
                        Toast.makeText(applicationContext, "Done", Toast.LENGTH_SHORT).show()
                        // Opens the setup screen. This activity is not finished, so it stays on
                        // the back stack.
                        startActivity(
                            Intent(
                                this@AddCookingDessertActivity,
                                SetUpActivity::class.java
                            )
                        )

                    } else {
                        Toast.makeText(
                            applicationContext,
                            response.body()!!.message.toString(),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                } else {
                    // A non-2xx reply shows only a short fixed text; the status message and code
                    // go to the log line below.
                    Toast.makeText(applicationContext, "er", Toast.LENGTH_SHORT).show()
                }
                Log.d("error----------", response.message() + response.code())
                // Restores progress and submit for every HTTP reply, including the success path
                // that has just started SetUpActivity.
                findViewById<ProgressBar>(R.id.progress).visibility = View.INVISIBLE
                findViewById<Button>(R.id.btn_submit).visibility = View.VISIBLE

            }
        })
    }
}
