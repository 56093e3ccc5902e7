/*
 * Loads a horizontal list of music services from the server, lets the user pick a professional
 * level from one to five and a venue, and submits the choice with a description and price as a new
 * service. onCreate starts getMusic, which builds the MusicAdapter and hands it the et_price view.
 * The submit handler reads the adapter's selected text, the stored user id and the form fields,
 * then calls addService. n_professional and in_house are activity state: setProLevel and the two
 * venue buttons write them, and addService reads them when it builds the request. A reply with
 * error 0 opens SetUpActivity.
 */
package com.renvivex.riseupgeranb.activites

import android.annotation.SuppressLint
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.adapters.MusicAdapter
import com.renvivex.riseupgeranb.responses.AddServiceResponse
import com.renvivex.riseupgeranb.responses.PriceResponse
import com.renvivex.riseupgeranb.responses.ServicesRequestedResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass

import kotlinx.android.synthetic.main.activity_add_music.*

import retrofit2.Call
import retrofit2.Response

class AddMusicActivity : AppCompatActivity() {
    /**
     * Stays null until getMusic gets a reply with error 0. Submit reads it with a safe call, but
     * getPrice uses !!, so getPrice needs it to be set first.
     */
    var Adapter:MusicAdapter?=null
    /**
     * Stays 0 until setProLevel handles a tap on r_1 to r_5; if no level is picked, 0 is sent as
     * it stands.
     */
    var n_professional=0
    /**
     * Starts as the trimmed tv_in_house text from the layout and is later replaced by one of the
     * two venue strings; addService sends it as its in_house argument.
     */
    var in_house=""
    /**
     * Each venue button's listener picks its branch from its own flag: false selects that button's
     * own venue, and true selects the other button's venue.
     */
    var btn_1_is_clicked = false;
    var btn_2_is_clicked = false;
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_music)

        // The request is queued and returns at once; the adapter and list are filled in later,
        // when the callback runs.
        getMusic()

     // If neither venue button is tapped, submit sends whatever text the layout puts in
     // tv_in_house, trimmed.
     var str=   findViewById<TextView>(R.id.tv_in_house).getText().toString()
        in_house= str.trim()

        // Highlighting gives the chosen button bg_2 and white text and resets the other to bg_1
        // and colorPrimary text.
        findViewById<Button>(R.id.btn_1).setOnClickListener(View.OnClickListener {
            if (!btn_1_is_clicked) {
                findViewById<Button>(R.id.btn_1).setBackground(resources.getDrawable(R.drawable.bg_2))
                findViewById<Button>(R.id.btn_2).setBackground(resources.getDrawable(R.drawable.bg_1))
                findViewById<Button>(R.id.btn_1).setTextColor(getResources().getColor(R.color.white))
                findViewById<Button>(R.id.btn_2).setTextColor(getResources().getColor(R.color.colorPrimary))
                in_house = "IN-HOUSE"
            }
            else
            {
                findViewById<Button>(R.id.btn_2).setBackground(resources.getDrawable(R.drawable.bg_2))
                findViewById<Button>(R.id.btn_1).setBackground(resources.getDrawable(R.drawable.bg_1))
                findViewById<Button>(R.id.btn_2).setTextColor(getResources().getColor(R.color.white))
                findViewById<Button>(R.id.btn_1).setTextColor(getResources().getColor(R.color.colorPrimary))
                in_house = "CLIENT'S HOUSE"
            }
            // The label is refreshed after either branch, so it always shows the value that submit
            // will send.
            findViewById<TextView>(R.id.tv_in_house).setText(in_house)

        })

        // Mirrors the btn_1 listener: with its flag false, it highlights btn_2 and selects
        // "CLIENT'S HOUSE".
        findViewById<Button>(R.id.btn_2).setOnClickListener(View.OnClickListener {
            if (!btn_2_is_clicked) {
                findViewById<Button>(R.id.btn_2).setBackground(resources.getDrawable(R.drawable.bg_2))
                findViewById<Button>(R.id.btn_1).setBackground(resources.getDrawable(R.drawable.bg_1))
                findViewById<Button>(R.id.btn_2).setTextColor(getResources().getColor(R.color.white))
                findViewById<Button>(R.id.btn_1).setTextColor(getResources().getColor(R.color.colorPrimary))
                in_house = "CLIENT'S HOUSE"
            }
            else
            {
                findViewById<Button>(R.id.btn_1).setBackground(resources.getDrawable(R.drawable.bg_2))
                findViewById<Button>(R.id.btn_2).setBackground(resources.getDrawable(R.drawable.bg_1))
                findViewById<Button>(R.id.btn_1).setTextColor(getResources().getColor(R.color.white))
                findViewById<Button>(R.id.btn_2).setTextColor(getResources().getColor(R.color.colorPrimary))
                in_house = "IN-HOUSE"
            }

            findViewById<TextView>(R.id.tv_in_house).setText(in_house)

        })

        findViewById<Button>(R.id.btn_submit).setOnClickListener(View.OnClickListener {
            // Submit is disabled at once so repeated taps cannot send the same service twice; it
            // is re-enabled on the empty-data path or when the request ends.
            findViewById<Button>(R.id.btn_submit).setEnabled(false)
            // The user id is stored as text under "id". A missing entry falls back to "0" and
            // becomes 0, while a stored non-numeric string makes toInt throw
            // NumberFormatException.
            var sp=getApplicationContext().getSharedPreferences("user",Context.MODE_PRIVATE)
            var user_id=sp.getString("id", "0")!!.toInt()
            // The adapter exists only after getMusic has returned a list with error 0; before
            // that no name is picked, which the empty-data path below reports.
            var s_name=Adapter?.text ?: ""
            // The et_f field supplies the description checked below, but it is not passed to
            // addService.
            var description=findViewById<EditText>(R.id.et_f).text.toString()
            // Read as a TextView because MusicAdapter and getPrice are also given this same
            // et_price view.
            var price=findViewById<TextView>(R.id.et_price).text.toString()


            // Name and the et_f field must be non-empty and the price a number; a price such as
            // "" or "." shows the toast too.
            if (price.toFloatOrNull()!=null && s_name.length>0 && description.length>0){
                // Price is parsed again for the call, so "12.5" is sent as 12.5f. The name is
                // trimmed here even though the check above tested its untrimmed length, and "11"
                // is passed as s_f as it stands.
                addService(s_name.trim(),user_id,price.toFloat(),"11",in_house)

            }
            else{
                findViewById<Button>(R.id.btn_submit).setEnabled(true)
                Toast.makeText(getApplicationContext(),"Empty Data",Toast.LENGTH_SHORT).show()}



        })




    }

    /**
     * Maps the tapped view's id r_1 to r_5 to level 1 to 5. The chosen view gets bg_2 and white
     * text, and the other four get bg_4 and darker_gray. For example, tapping r_3 sets
     * n_professional to 3 and highlights only r_3. Any other id leaves the level and the styling
     * unchanged.
     */
    fun setProLevel(v : View){

        when (v.id) {
            R.id.r_1 -> {
                n_professional = 1
                r_1.background = resources.getDrawable(R.drawable.bg_2)
                r_2.background = resources.getDrawable(R.drawable.bg_4)
                r_3.background = resources.getDrawable(R.drawable.bg_4)
                r_4.background = resources.getDrawable(R.drawable.bg_4)
                r_5.background = resources.getDrawable(R.drawable.bg_4)
                findViewById<TextView>(R.id.r_1).setTextColor(getResources().getColor(R.color.white))
                findViewById<TextView>(R.id.r_2).setTextColor(getResources().getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_3).setTextColor(getResources().getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_4).setTextColor(getResources().getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_5).setTextColor(getResources().getColor(android.R.color.darker_gray))
            }
            R.id.r_2 -> {
                n_professional = 2
                r_2.background = resources.getDrawable(R.drawable.bg_2)
                r_1.background = resources.getDrawable(R.drawable.bg_4)
                r_3.background = resources.getDrawable(R.drawable.bg_4)
                r_4.background = resources.getDrawable(R.drawable.bg_4)
                r_5.background = resources.getDrawable(R.drawable.bg_4)
                findViewById<TextView>(R.id.r_2).setTextColor(getResources().getColor(R.color.white))
                findViewById<TextView>(R.id.r_1).setTextColor(getResources().getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_3).setTextColor(getResources().getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_4).setTextColor(getResources().getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_5).setTextColor(getResources().getColor(android.R.color.darker_gray))
            }
            R.id.r_3 -> {
                n_professional = 3
                r_3.background = resources.getDrawable(R.drawable.bg_2)
                r_2.background = resources.getDrawable(R.drawable.bg_4)
                r_1.background = resources.getDrawable(R.drawable.bg_4)
                r_4.background = resources.getDrawable(R.drawable.bg_4)
                r_5.background = resources.getDrawable(R.drawable.bg_4)
                findViewById<TextView>(R.id.r_3).setTextColor(getResources().getColor(R.color.white))
                findViewById<TextView>(R.id.r_2).setTextColor(getResources().getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_1).setTextColor(getResources().getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_4).setTextColor(getResources().getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_5).setTextColor(getResources().getColor(android.R.color.darker_gray))
            }
            R.id.r_4 -> {
                n_professional = 4
                r_4.background = resources.getDrawable(R.drawable.bg_2)
                r_2.background = resources.getDrawable(R.drawable.bg_4)
                r_3.background = resources.getDrawable(R.drawable.bg_4)
                r_1.background = resources.getDrawable(R.drawable.bg_4)
                r_5.background = resources.getDrawable(R.drawable.bg_4)
                findViewById<TextView>(R.id.r_4).setTextColor(getResources().getColor(R.color.white))
                findViewById<TextView>(R.id.r_2).setTextColor(getResources().getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_3).setTextColor(getResources().getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_1).setTextColor(getResources().getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_5).setTextColor(getResources().getColor(android.R.color.darker_gray))
            }
            R.id.r_5 -> {
                n_professional = 5
                r_5.background = resources.getDrawable(R.drawable.bg_2)
                r_2.background = resources.getDrawable(R.drawable.bg_4)
                r_3.background = resources.getDrawable(R.drawable.bg_4)
                r_4.background = resources.getDrawable(R.drawable.bg_4)
                r_1.background = resources.getDrawable(R.drawable.bg_4)
                findViewById<TextView>(R.id.r_5).setTextColor(getResources().getColor(R.color.white))
                findViewById<TextView>(R.id.r_2).setTextColor(getResources().getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_3).setTextColor(getResources().getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_4).setTextColor(getResources().getColor(android.R.color.darker_gray))
                findViewById<TextView>(R.id.r_1).setTextColor(getResources().getColor(android.R.color.darker_gray))
            }
            else -> {}
        }

    }

    /**
     * Sends the service with the level read from n_professional at call time. The callback
     * re-enables submit on every path. On success it starts SetUpActivity without calling finish()
     * here.
     */
    fun addService( s_name:String , u_id:Int, price:Float, s_f:String,in_house:String) {
        findViewById<ProgressBar>(R.id.progress).visibility = View.INVISIBLE
        findViewById<Button>(R.id.btn_submit).visibility = View.VISIBLE


        // Arguments are positional, and the constants 2, "Music", 0, 1 and 1 are sent as they
        // stand. Changing their order changes which server field each value fills.
        RetrofitClass.getConnection().addService(2,"Music",s_name,u_id,n_professional,s_f,0,1,in_house,1,price).enqueue(object : retrofit2.Callback<AddServiceResponse> {

            override fun onResponse(call: Call<AddServiceResponse>, response: Response<AddServiceResponse>) {
                findViewById<Button>(R.id.btn_submit).setEnabled(true)

                if(response.isSuccessful) {

                    // getError is passed through toInt and its text compared with "0", so only a
                    // zero code counts as success. The !! throws if a 2xx reply has no body.
                    if ("${response.body()!!.getError().toInt()}" == "0") {
                        Toast.makeText(getApplicationContext(),"Done",Toast.LENGTH_SHORT).show()

                        startActivity(Intent(getApplicationContext(),SetUpActivity::class.java))
                    } else
                        Toast.makeText(getApplicationContext(), "${response.body()!!.getMessage()}", Toast.LENGTH_SHORT).show()
                }
                else
                    Toast.makeText(getApplicationContext(),"er",Toast.LENGTH_SHORT).show()

                // Runs for every reply, success or not, and joins the message and code with no
                // separator, for example "OK200".
                Log.d("error----------",response.message()+response.code())
                findViewById<ProgressBar>(R.id.progress).visibility = View.INVISIBLE
                findViewById<Button>(R.id.btn_submit).visibility = View.VISIBLE

            }
            // Called when no HTTP reply arrives or the reply cannot be converted. The button is
            // shown and re-enabled so the user can retry.
            override fun onFailure(call: Call<AddServiceResponse>, t: Throwable) {
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()
                Log.d("error : ---" , t.message)
                findViewById<ProgressBar>(R.id.progress).visibility = View.INVISIBLE
                findViewById<Button>(R.id.btn_submit).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_submit).setEnabled(true)
            }

        })
    }
    /**
     * Uses the same 2 and "Music" identifiers as addService. Each successful call builds a new
     * adapter and replaces the one in rv_music and in the Adapter field.
     */
    fun getMusic() {
        RetrofitClass.getConnection().getService(2,"Music").enqueue(object : retrofit2.Callback<ServicesRequestedResponse> {

            override fun onResponse(call: Call<ServicesRequestedResponse>, response: Response<ServicesRequestedResponse>) {
                if(response.isSuccessful) {
                    if ("${response.body()!!.getError().toInt()}" == "0") {
                        var data = response.body()!!.getData()
                        // The adapter receives the application context rather than the activity,
                        // along with the et_price view.
                        Adapter= MusicAdapter(data,getApplicationContext(),findViewById(R.id.et_price))
                        // Horizontal and not reversed, so the first service in the data list
                        // appears at the left.
                        findViewById<RecyclerView>(R.id.rv_music).setLayoutManager(LinearLayoutManager(getApplicationContext(),RecyclerView.HORIZONTAL,false))
                        findViewById<RecyclerView>(R.id.rv_music).setAdapter(Adapter)
                    } else
                        Toast.makeText(getApplicationContext(), "${response.body()!!.getMessage()}", Toast.LENGTH_SHORT).show()
                }
                else
                    // A non-2xx reply has no body: the failure message is shown.
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()

            }
            // Only a toast is shown and nothing retries. Adapter stays null, so every submit takes
            // the "Empty Data" path until the screen is opened again.
            override fun onFailure(call: Call<ServicesRequestedResponse>, t: Throwable) {
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()
                Log.d("error : ---" , t.message)
            }

        })

    }

    /**
     * Asks the server for the price of the currently selected name, trimmed, and writes the reply
     * into et_price. This overwrites anything the user typed there. A non-2xx reply changes
     * nothing and shows no message.
     */
    fun getPrice() {
        RetrofitClass.getConnection().get_servicePrice(2,"Music",Adapter!!.text.trim()).enqueue(object : retrofit2.Callback<PriceResponse> {

            override fun onResponse(call: Call<PriceResponse>, response: Response<PriceResponse>) {
                if(response.isSuccessful) {
                    // Assumes a 2xx reply always has a body, because the !! throws otherwise.
                    var price=response.body()!!.getPrice()
                    findViewById<TextView>(R.id.et_price).setText(price)
                }
            }
            // On a network or conversion failure, et_price keeps its current text and only the
            // error toast is shown.
            override fun onFailure(call: Call<PriceResponse>, t: Throwable) {
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()
                Log.d("error : ---" , t.message)
            }

        })

    }



}
