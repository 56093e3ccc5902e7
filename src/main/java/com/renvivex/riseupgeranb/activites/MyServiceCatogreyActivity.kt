/*
 * Shows up to four service-category buttons and hides or reveals them depending on which service
 * menus the stored user already has on the server. Each time the screen starts, checkcooking
 * fetches the user's services and sets each button's visibility from the menu ids it finds.
 * Tapping a category button writes its name and menu id into the "type" preferences and opens
 * MyServiesListActivity, which reads them back. Both requests take the user id from the "user"
 * preferences, so it must be stored as a numeric string. A separate button asks the server about
 * the user's card and replaces the whole task with CardActivity or SetUpActivity.
 */
package com.renvivex.riseupgeranb.activites

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.responses.UpdateUserResponse
import com.renvivex.riseupgeranb.responses.UserServicesResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyServiceCatogreyActivity : AppCompatActivity() {
    /**
     * Assigned in onStart, after onCreate has set the layout, and used by checkcooking's
     * callbacks, which hide it once the service request ends either way.
     */
    var pb: ProgressBar?=null
    override fun onStart() {

        super.onStart()
        val cache = applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE)
        // A missing id falls back to "1", so a request for user 1's services is still sent.
        val user_id=cache.getString("id","1")
        pb=findViewById(R.id.progressBar)
        Log.e("uso" , "usoooo id "+user_id)

        // Running in onStart rather than onCreate repeats the fetch every time the screen becomes
        // visible again, for example after the list screen is closed, so button visibility follows
        // the server's current data.
        checkcooking(user_id!!)

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_service_catogrey)
        val typeCache = applicationContext.getSharedPreferences("type", Context.MODE_PRIVATE)
        // One editor is shared by all four click listeners, and each listener overwrites both keys
        // before apply, so the last tap decides what the list screen reads.
        val editor=typeCache.edit()

        val btn_cooking:Button=findViewById(R.id.btn_cooking)
        btn_cooking.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                editor.putString("type", "Cooking")
                // Menu id 1 must match the id that checkcooking maps to this button and that
                // MyServiesListActivity filters on.
                editor.putInt("menu_id", 1)
                editor.apply()
                startActivity(Intent(this@MyServiceCatogreyActivity,MyServiesListActivity::class.java))
            }
        })

        val btn_baby_sitting:Button=findViewById(R.id.btn_baby_sitting)
        btn_baby_sitting.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                editor.putString("type", "baby setting")
                // Stores menu id 3, which checkcooking also maps to this button; the category text
                // is kept as written because only menu_id drives the list filter.
                editor.putInt("menu_id", 3)
                editor.apply()
                startActivity(Intent(this@MyServiceCatogreyActivity,MyServiesListActivity::class.java))
            }
        })

        val btn_teaching:Button=findViewById(R.id.btn_teaching)
        btn_teaching.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                editor.putString("type", "Teaching")
                editor.putInt("menu_id", 2)
                editor.apply()
                startActivity(Intent(this@MyServiceCatogreyActivity,MyServiesListActivity::class.java))
            }
        })

        val btn_pets:Button=findViewById(R.id.btn_pets)
        btn_pets.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                editor.putString("type", "Pets")
                editor.putInt("menu_id", 4)
                editor.apply()
                startActivity(Intent(this@MyServiceCatogreyActivity,MyServiesListActivity::class.java))
            }
        })



        val button2 :Button= findViewById(R.id.button2)
        button2.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                cheakCard()
            }
        })
    }

    /**
     * Sends the stored user id to cheack_card and routes by the returned error field: 1 or 3 opens
     * CardActivity and any other value opens SetUpActivity. An unsuccessful HTTP response or a
     * network failure leaves the screen unchanged.
     */
    private fun cheakCard() {
        val cache = applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE)
        val u_id = cache.getString("id", "0")
        val str_userId = u_id?.trim()
            // The default here is "0" when no id is stored. Trimming first lets a value like " 12
            // " parse as 12, while a non-numeric value throws here before any request is sent.
            val user_id = str_userId!!.toInt()


        val apIs = RetrofitClass.getConnection()
            apIs.cheack_card(user_id) .enqueue(object : Callback<UpdateUserResponse> {
                override fun onFailure(call: Call<UpdateUserResponse>, t: Throwable) {

                }

                override fun onResponse(
                    call: Call<UpdateUserResponse>,
                    response: Response<UpdateUserResponse>
                ) {
                    if (response.isSuccessful){
                        val error =  response.body()!!.getError()
                        if (error == 1 ||error ==3){
                            val i = Intent(
                                applicationContext,
                                CardActivity::class.java
                            )
                                    // NEW_TASK together with CLEAR_TASK discards this screen and
                                    // everything beneath it, so Back from the card screen does not
                                    // return here.
                                    i.flags= Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    startActivity(i)
                        }else {
                            val i = Intent(
                                applicationContext,
                                SetUpActivity::class.java
                            )
                            i.flags= Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(i)
                        }
                    }
                }
            })

    }

    /**
     * Fetches the user's services and shows the button for each menu id (1 cooking, 2 teaching, 3
     * baby sitting, 4 pets) found in the response.
     */
    fun checkcooking(user_id:String){
        val apIs = RetrofitClass.getConnection()
        val user_id = user_id.toInt()
        apIs.showUserServices(user_id)
            .enqueue(object : Callback<UserServicesResponse> {
                override fun onFailure(call: Call<UserServicesResponse>, t: Throwable) {
                    Toast.makeText(
                        this@MyServiceCatogreyActivity.applicationContext,
                        resources.getString(R.string.netWork_Error),
                        Toast.LENGTH_LONG
                    ).show()

                    pb!!.setVisibility(View.GONE)
                }

                override fun onResponse(
                    call: Call<UserServicesResponse>,
                    response: Response<UserServicesResponse>
                ) {
                    pb!!.setVisibility(View.GONE)
                    if (response.isSuccessful) {
                        try {
                            // dataSize is the last index, not the count. An empty list gives -1,
                            // the loop below then runs zero times, and visibility stays as it was.
                            val dataSize: Int = response.body()!!.getData().size - 1

                            // With exactly one entry, all four buttons are hidden first, so only
                            // the button matching that entry is shown again by the loop. With two
                            // or more entries, nothing is hidden beforehand.
                            if (dataSize==0){
                                findViewById<Button>(R.id.btn_teaching).visibility =View.INVISIBLE
                                findViewById<Button>(R.id.btn_cooking).visibility =View.INVISIBLE
                                findViewById<Button>(R.id.btn_pets).visibility =View.INVISIBLE
                                findViewById<Button>(R.id.btn_baby_sitting).visibility =View.INVISIBLE

                            }

                            for ( i in 0 ..dataSize){
                                // Each data element is itself a list whose first item is the
                                // Service. Any other shape fails the cast and lands in the catch
                                // below.
                                val service =
                                    (response.body()!!.getData()[i] as ArrayList<*>)[0] as UserServicesResponse.Service
                                var id = service.getMenuId()
                                // Trimmed before parsing so padded ids such as " 2 " still match.
                                // For example, entries with menu ids "1" and "4" make cooking and
                                // pets visible.
                                id=id.trim()

                                Log.d("aaaaaaaaaaa", id)
                                if (Integer.parseInt(id)==2){
                                    findViewById<Button>(R.id.btn_teaching).visibility =View.VISIBLE

                                }else if (Integer.parseInt(id)==1){
                                    findViewById<Button>(R.id.btn_cooking).visibility =View.VISIBLE

                                }else if (Integer.parseInt(id)==4){
                                    findViewById<Button>(R.id.btn_pets).visibility =View.VISIBLE

                                }else if (Integer.parseInt(id)==3){
                                    findViewById<Button>(R.id.btn_baby_sitting).visibility =View.VISIBLE

                                }

                            }


                        }catch (e:Exception){
                            // Any exception, such as a null body, a failed cast or a non-numeric
                            // menu id, hides every category button.
                            findViewById<Button>(R.id.btn_teaching).visibility =View.INVISIBLE
                            findViewById<Button>(R.id.btn_cooking).visibility =View.INVISIBLE
                            findViewById<Button>(R.id.btn_pets).visibility =View.INVISIBLE
                            findViewById<Button>(R.id.btn_baby_sitting).visibility =View.INVISIBLE



                        }

                    }else{
                        // On an HTTP error only the status message is shown, and button visibility
                        // is left unchanged.
                        Toast.makeText(
                            this@MyServiceCatogreyActivity.applicationContext,
                            response.message(),
                            Toast.LENGTH_LONG
                        ).show()
                    }

                }
            })
    }
}
