/*
 * Shows a screen where the user picks a language, a professional level from 1 to 5 and a place
 * (in-house or client's house), then posts that choice as a new service. onCreate starts
 * getLanguage(), whose asynchronous response fills the Adapter field and the two-column grid. The
 * submit listener later reads Adapter.text, so nothing can be sent until that load succeeds.
 * setProLevel writes n_professional and the two place buttons write in_house; addService reads
 * both when it builds the request. During a submit the progress bar replaces the submit button,
 * and both callbacks of addService bring the button back.
 */
package com.renvivex.riseupgeranb.activites

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.adapters.LanguageAdapter
import com.renvivex.riseupgeranb.responses.AddServiceResponse
import com.renvivex.riseupgeranb.responses.ServicesRequestedResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddLanguageActivity : AppCompatActivity() {
    /**
     * Stays null until getLanguage() gets a response with error 0; the submit listener treats null
     * as an empty selection.
     */
    var Adapter : LanguageAdapter? = null
    /**
     * Neither flag is assigned anywhere in this class, so both stay false and each place button's
     * listener always takes the same branch.
     */
    var btn_1_is_clicked : Boolean = false
    var btn_2_is_clicked : Boolean = false
    /**
     * Professional level sent by addService; it starts at 1 and only setProLevel changes it,
     * always to a value from 1 to 5.
     */
    var n_professional : Int = 1
    /**
     * Place sent to the server. It is first replaced by the trimmed text already in tv_in_house,
     * then overwritten by a tap on btn_1 or btn_2.
     */
    var in_house : String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_language)

        // The request is asynchronous, so the listeners below are set before any language data
        // arrives.
        getLanguage()
     in_house = findViewById<TextView>(R.id.tv_in_house).text.toString().trim()
        // Because btn_1_is_clicked is always false, a tap here runs the else branch: btn_1 gets
        // bg_2, btn_2 gets bg_1, and the place becomes IN-HOUSE.
        findViewById<Button>(R.id.btn_1).setOnClickListener {
            if (btn_1_is_clicked){
                findViewById<Button>(R.id.btn_1).background = resources.getDrawable(R.drawable.bg_1)
                findViewById<Button>(R.id.btn_2).background = resources.getDrawable(R.drawable.bg_2)
                findViewById<Button>(R.id.btn_1).setTextColor(resources.getColor(R.color.white))
                findViewById<Button>(R.id.btn_2).setTextColor(resources.getColor(R.color.white))
                in_house = "CLIENT'S HOUSE"
            }else{
                findViewById<Button>(R.id.btn_1).background = resources.getDrawable(R.drawable.bg_2)
                findViewById<Button>(R.id.btn_2).background = resources.getDrawable(R.drawable.bg_1)
                findViewById<Button>(R.id.btn_2).setTextColor(resources.getColor(R.color.white))
                findViewById<Button>(R.id.btn_1).setTextColor(resources.getColor(R.color.white))
                in_house = "IN-HOUSE"
            }
            // The label mirrors in_house, so the text shown is the value that will be submitted.
            findViewById<TextView>(R.id.tv_in_house).text = in_house
        }
        // With btn_2_is_clicked false, the first branch always runs: btn_2 gets bg_2, btn_1 gets
        // bg_1, and the place becomes CLIENT'S HOUSE. The two buttons therefore swap the highlight
        // between them rather than toggling themselves.
        findViewById<Button>(R.id.btn_2).setOnClickListener {
            if (!btn_2_is_clicked){
                findViewById<Button>(R.id.btn_2).background = resources.getDrawable(R.drawable.bg_2)
                findViewById<Button>(R.id.btn_1).background = resources.getDrawable(R.drawable.bg_1)
                findViewById<Button>(R.id.btn_1).setTextColor(resources.getColor(R.color.white))
                findViewById<Button>(R.id.btn_2).setTextColor(resources.getColor(R.color.white))
                in_house = "CLIENT'S HOUSE"
            }else{
                findViewById<Button>(R.id.btn_2).background = resources.getDrawable(R.drawable.bg_1)
                findViewById<Button>(R.id.btn_1).background = resources.getDrawable(R.drawable.bg_2)
                findViewById<Button>(R.id.btn_2).setTextColor(resources.getColor(R.color.white))
                findViewById<Button>(R.id.btn_1).setTextColor(resources.getColor(R.color.white))
                in_house = "IN-HOUSE"
            }
            findViewById<TextView>(R.id.tv_in_house).text = in_house
        }

        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            // Submit is disabled at once so a second tap cannot send a duplicate request; both
            // callbacks and the empty-name path below enable it again.
            findViewById<Button>(R.id.btn_submit).isEnabled = false

            // The user id is stored as text in the user preferences. With no stored id, the
            // default "0" gives 0, and a stored value that is not an integer string makes toInt()
            // throw.
            val id = applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE)
                .getString("id", "0")!!.toInt()
            // Adapter is only assigned once getLanguage() gets a successful response with error 0;
            // before that, after a failed load, or with no language picked, nothing is sent.
            val service = Adapter?.text ?: ""
            if (service.isEmpty()) {
                findViewById<Button>(R.id.btn_submit).isEnabled = true
                Toast.makeText(applicationContext, "Empty Data", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            Log.e("moso","error 170 service name ${service.trim()}\nuser id ${id}\n ${11f}11 ${in_house}")
            // Fixed values 11f and "11" are passed for price and s_f. The name is trimmed, so
            // leading or trailing spaces from the adapter text never reach the request.
            addService(service.trim(),id,11f,"11",in_house)
        }
    }

    // Highlights the selected professional level and remembers it
    fun setProLevel(v : View){
        // Each branch highlights the tapped view with bg_2 and white text and resets the other
        // four to bg_4 and dark gray. A view with any other id matches no branch, so
        // n_professional keeps its last value and nothing is redrawn.
        when(v.id){
            R.id.r_1 ->{
                n_professional = 1
                findViewById<TextView>(R.id.r_1).background = resources.getDrawable(R.drawable.bg_2)
                findViewById<TextView>(R.id.r_2).background = resources.getDrawable(R.drawable.bg_4)
                findViewById<TextView>(R.id.r_3).background = resources.getDrawable(R.drawable.bg_4)
                findViewById<TextView>(R.id.r_4).background = resources.getDrawable(R.drawable.bg_4)
                findViewById<TextView>(R.id.r_5).background = resources.getDrawable(R.drawable.bg_4)

                findViewById<TextView>(R.id.r_1).setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.r_2).setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_3).setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_4).setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_5).setTextColor(resources.getColor(android.R.color.darker_gray))
            }
            R.id.r_2 ->{
                n_professional = 2
                findViewById<TextView>(R.id.r_2).background = resources.getDrawable(R.drawable.bg_2)
                findViewById<TextView>(R.id.r_1).background = resources.getDrawable(R.drawable.bg_4)
                findViewById<TextView>(R.id.r_3).background = resources.getDrawable(R.drawable.bg_4)
                findViewById<TextView>(R.id.r_4).background = resources.getDrawable(R.drawable.bg_4)
                findViewById<TextView>(R.id.r_5).background = resources.getDrawable(R.drawable.bg_4)
                findViewById<TextView>(R.id.r_2).setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.r_1).setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_3).setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_4).setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_5).setTextColor(resources.getColor(android.R.color.darker_gray))
            }
            R.id.r_3 ->{
                n_professional = 3
                findViewById<TextView>(R.id.r_3).background = resources.getDrawable(R.drawable.bg_2)
                findViewById<TextView>(R.id.r_2).background = resources.getDrawable(R.drawable.bg_4)
                findViewById<TextView>(R.id.r_1).background = resources.getDrawable(R.drawable.bg_4)
                findViewById<TextView>(R.id.r_4).background = resources.getDrawable(R.drawable.bg_4)
                findViewById<TextView>(R.id.r_5).background = resources.getDrawable(R.drawable.bg_4)
                findViewById<TextView>(R.id.r_3).setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.r_2).setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_1).setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_4).setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_5).setTextColor(resources.getColor(android.R.color.darker_gray))
            }
            R.id.r_4->{
                n_professional = 4
                findViewById<TextView>(R.id.r_4).background = resources.getDrawable(R.drawable.bg_2)
                findViewById<TextView>(R.id.r_2).background = resources.getDrawable(R.drawable.bg_4)
                findViewById<TextView>(R.id.r_3).background = resources.getDrawable(R.drawable.bg_4)
                findViewById<TextView>(R.id.r_1).background = resources.getDrawable(R.drawable.bg_4)
                findViewById<TextView>(R.id.r_5).background = resources.getDrawable(R.drawable.bg_4)
                findViewById<TextView>(R.id.r_4).setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.r_2).setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_3).setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_1).setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_5).setTextColor(resources.getColor(android.R.color.darker_gray))
            }
            R.id.r_5 ->{
                n_professional = 5
                findViewById<TextView>(R.id.r_5).background = resources.getDrawable(R.drawable.bg_2)
                findViewById<TextView>(R.id.r_2).background = resources.getDrawable(R.drawable.bg_4)
                findViewById<TextView>(R.id.r_3).background = resources.getDrawable(R.drawable.bg_4)
                findViewById<TextView>(R.id.r_4).background = resources.getDrawable(R.drawable.bg_4)
                findViewById<TextView>(R.id.r_1).background = resources.getDrawable(R.drawable.bg_4)
                findViewById<TextView>(R.id.r_5).setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.r_2).setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_3).setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_4).setTextColor(resources.getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_1).setTextColor(resources.getColor(android.R.color.darker_gray))
            }

        }
    }

    /**
     * Sends s_name, u_id, s_f and the trimmed service_place with n_professional as read at call
     * time, so a level picked after tapping submit is not part of this request.
     */
    fun addService(s_name: String, u_id : Int, price : Float, s_f : String, service_place : String) {
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_submit).visibility = View.INVISIBLE
        // Like getLanguage(), the call passes 2 and "Language" as its first two arguments; the
        // remaining numeric arguments are fixed.
        RetrofitClass.getConnection().addService(2,"Language",s_name, u_id, n_professional, s_f, 0, 1, service_place.trim(), 1, 11f)
            .enqueue(object : Callback<AddServiceResponse> {
                override fun onFailure(call: Call<AddServiceResponse>, t: Throwable) {
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.netWork_Error),
                        Toast.LENGTH_SHORT
                    ).show()
                    // The submit button comes back visible and enabled, so the user can retry.
                    Log.d("error : ---", t.message)
                    // Undoes the swap made at the top of addService, so the button can be tapped
                    // again.
                    findViewById<ProgressBar>(R.id.progress).visibility = View.INVISIBLE
                    findViewById<Button>(R.id.btn_submit).visibility = View.VISIBLE
                    findViewById<Button>(R.id.btn_submit).isEnabled = true
                }

                override fun onResponse(
                    call: Call<AddServiceResponse>,
                    response: Response<AddServiceResponse>
                ) {

                    // Enabled before the body is checked, so every response, good or bad, lets the
                    // user submit again.
                    findViewById<Button>(R.id.btn_submit).isEnabled = true
                    if (response.isSuccessful){
                        // error is converted to Int and compared as text with "0". Only zero
                        // counts as success; any other value shows the server's message instead.
                        if (response.body()!!.error.toInt().toString() == "0"){
                            Toast.makeText(applicationContext,"Done",Toast.LENGTH_SHORT).show()
                            // SetUpActivity is started without finish(), so this screen stays on
                            // the back stack with its current selections.
                            val i = Intent(applicationContext, SetUpActivity::class.java)
                            startActivity(i)
                        }else{
                            Toast.makeText(applicationContext,"${response.body()!!.message}",Toast.LENGTH_SHORT).show()
                        }
                    }else{
                        // A non-2xx status lands here, and the user is told to fill all data
                        // rather than shown a network error.
                        Toast.makeText(applicationContext,"you should fill all data",Toast.LENGTH_SHORT).show()
                    }

                    // Runs after every response, whatever branch was taken, logging the HTTP
                    // message and code; the progress and button reset below also run for every
                    // response.
                    Log.d("error----------", response.message() + response.code())
                        findViewById<ProgressBar>(R.id.progress).visibility = View.INVISIBLE
                        findViewById<Button>(R.id.btn_submit).visibility = View.VISIBLE
                }
            })
    }

    /**
     * Loads the language list for the grid and builds the Adapter that submit later reads. It
     * makes one attempt only, so after any failure Adapter stays null and every submit ends at
     * Empty Data.
     */
    fun getLanguage() {
        RetrofitClass.getConnection().getService(2,"Language")
            .enqueue(object : Callback<ServicesRequestedResponse> {
                // A transport failure only shows a toast and logs the cause; no adapter is created
                // and the grid stays empty.
                override fun onFailure(call: Call<ServicesRequestedResponse>, t: Throwable) {
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.netWork_Error),
                        Toast.LENGTH_SHORT
                    ).show()
                    Log.d("error : ---", t.message)
                }

                override fun onResponse(
                    call: Call<ServicesRequestedResponse>,
                    response: Response<ServicesRequestedResponse>
                ) {
                    if (response.isSuccessful){
                        // Same success rule as in addService: error must convert to the Int 0,
                        // otherwise the server's message is shown.
                        if (response.body()!!.error.toInt().toString() == "0"){
                            // The adapter gets the data list, the application context and the
                            // et_price view; the submit listener later reads the chosen name from
                            // its text property.
                            Adapter = LanguageAdapter(
                                response.body()!!.data,applicationContext,
                                findViewById<TextView>(R.id.et_price))
                            // A two-column GridLayoutManager is attached before the adapter, so
                            // items are laid out in a grid as soon as they bind.
                            findViewById<RecyclerView>(R.id.rv_language).layoutManager = GridLayoutManager(applicationContext,2)
                            findViewById<RecyclerView>(R.id.rv_language).adapter = Adapter
                        }else{
                            Toast.makeText(applicationContext,"${response.body()!!.message}",Toast.LENGTH_SHORT).show()
                        }
                    }else{
                        // On an unsuccessful HTTP status Retrofit leaves body() null, so the
                        // failure message is shown instead.
                        Toast.makeText(applicationContext,resources.getString(R.string.netWork_Error),Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }
}
