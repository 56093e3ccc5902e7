/*
 * Loads a list of services for the type saved under "type" in shared preferences and shows them in
 * a three-column grid through CookingAdapter. The user then submits one as a "Main Dishes"
 * service, with a price, an optional description and a professional level. onCreate hides the
 * button and starts the list request. When the response arrives, the callback shows the button and
 * installs the adapter, whose text becomes the service name on submit. setProLevel stores the
 * chosen level in n_professional, which addService reads when it builds the request; addService
 * also toggles the progress view and submit button around that request.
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

class AddCookingMainDishesActivity : AppCompatActivity() {
    var n_papole: Int = 0
    /**
     * Level picked in setProLevel (1 to 5). It stays 0 until one of the level views is tapped, and
     * addService sends whatever value it holds at that moment.
     */
    var n_professional: Int = 0
    var pb: ProgressBar? = null
    /**
     * Stays null until the service list arrives with error "0". The submit handler dereferences it
     * with !!, so a submit before then throws, and the catch below turns that into the "fill all
     * data" toast.
     */
    var adapter: CookingAdapter? = null
    /**
     * Hidden until any HTTP response to the list request arrives; a network failure leaves it
     * hidden.
     */
    var btn: Button? = null
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_cooking_main_dishes)
        pb = findViewById(R.id.pb)
        btn = findViewById(R.id.btn)
        btn!!.visibility = View.GONE
        // If the key is missing, the default is an empty string, so the request is sent with an
        // empty type.
        serviceByType(applicationContext.getSharedPreferences("type", Context.MODE_PRIVATE).getString("type", "").toString())
        findViewById<View>(R.id.rv_main).setOnClickListener { }
        findViewById<View>(R.id.btn_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Disabled at once so repeated taps can't send duplicate requests. Every path that
                // starts no request enables it again here, and once a request is sent,
                // addService's callbacks enable it again.
                findViewById<Button>(R.id.btn_submit).setEnabled(false)
                try {

                    // Defaults to "0" when no user id is stored. It is trimmed before parseInt,
                    // and a non-numeric value throws into the catch below.
                    val uid = applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE).getString("id", "0")

                    val s_price = findViewById<EditText>(R.id.et_price).text.toString()
                    val s_d = findViewById<EditText>(R.id.et).text.toString()
                    val s_name = adapter!!.text
                    Log.d("s_name", s_name)
                    // An empty price only enables the button again, with no message. A non-empty
                    // but malformed price such as "12a" makes parseFloat throw and reaches the
                    // catch, while "12.5" becomes 12.5f.
                    if (s_price.length > 0) {
                        // An empty description is sent as an empty string rather than left out.
                        if (s_d.length > 0) {
                            addService("Main Dishes", s_name, Integer.parseInt(uid!!.trim()), java.lang.Float.parseFloat(s_price), s_d)
                        } else {
                            addService("Main Dishes", s_name, Integer.parseInt(uid!!.trim()), java.lang.Float.parseFloat(s_price), "")
                        }
                    } else {
                        findViewById<Button>(R.id.btn_submit).setEnabled(true)
                    }
                } catch (e: Exception) {
                    findViewById<Button>(R.id.btn_submit).setEnabled(true)
                    Toast.makeText(this@AddCookingMainDishesActivity, "you should fill all data", Toast.LENGTH_LONG).show()
                }

            }
        })

    }

    /**
     * Fetches the services for the given type and, on an error of "0", binds them to rv_main with
     * a three-column GridLayoutManager; any other outcome only shows a toast.
     */
    private fun serviceByType(type: String) {

        RetrofitClass.getConnection().getService(1, type).enqueue(object : Callback<ServicesRequestedResponse> {
            override fun onResponse(call: Call<ServicesRequestedResponse>, response: Response<ServicesRequestedResponse>) {
                // Runs for every HTTP response, successful or not, before the status is checked,
                // so the spinner never stays visible once the server answers.
                pb!!.visibility = View.GONE
                btn!!.visibility = View.VISIBLE
                if (response.isSuccessful) {

                    // The error field is compared as text. Any value other than "0" shows the
                    // server's message, and no adapter is installed.
                    if (response.body()!!.error.toString() == "0") {
                        val lstSer = response.body()!!.data
                        // The adapter receives the price field as well as the list, so the service
                        // name and price come from the same grid.
                        adapter = CookingAdapter(lstSer, applicationContext, findViewById(R.id.et_price))
                        findViewById<RecyclerView>(R.id.rv_main).layoutManager = GridLayoutManager(applicationContext, 3)
                        findViewById<RecyclerView>(R.id.rv_main).adapter = adapter
                    } else {
                        Toast.makeText(applicationContext, response.body()!!.message.toString(), Toast.LENGTH_SHORT).show()
                    }
                    Log.d("error :", response.message())
                } else {
                    // On a non-2xx response Retrofit leaves body() null, so the failure message is
                    // shown instead.
                    Toast.makeText(applicationContext, resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()
                }
                Log.d("err ", response.message() + response.code())
            }

            // On a transport failure the spinner stays visible and the button stays hidden, since
            // neither is changed here.
            override fun onFailure(call: Call<ServicesRequestedResponse>, t: Throwable) {
                Toast.makeText(applicationContext, resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()
                Log.d("error : ---", "" + t.message)

            }
        })

    }


    /**
     * Shows the progress view and hides the submit button, then sends the service request. The
     * type always goes out as "Main Dishes" whatever s_type holds, and the user id, level,
     * description and price are taken from the arguments and from n_professional.
     */
    fun addService(s_type: String, s_name: String, u_id: Int, price: Float, s_f: String) {
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
        findViewById<View>(R.id.btn_submit).visibility = View.INVISIBLE
        // The name is trimmed before sending. n_professional is read now, so changing the level
        // after submit has no effect on this request.
        val call = RetrofitClass.getConnection().addService(1, "Main Dishes", s_name.trim(), u_id, n_professional, s_f, 0, 1, "In-House", 1, price)
        call.enqueue(object : Callback<AddServiceResponse> {
            override fun onResponse(call: Call<AddServiceResponse>, response: Response<AddServiceResponse>) {
                // Enabled again on any HTTP response, so a rejected submit can be retried.
                findViewById<View>(R.id.btn_submit).setEnabled(true)
                if (response.isSuccessful) {

                    // On success this opens SetUpActivity without finishing this screen, so it
                    // stays on the back stack.
                    if (response.body()!!.error.toString() == "0") {
                        Toast.makeText(applicationContext, "Done", Toast.LENGTH_SHORT).show()
                        startActivity(Intent(this@AddCookingMainDishesActivity, SetUpActivity::class.java))
                    } else {
                        Toast.makeText(applicationContext, response.body()!!.message.toString(), Toast.LENGTH_SHORT).show()
                    }

                } else {
                    Toast.makeText(applicationContext, "error", Toast.LENGTH_SHORT).show()
                }
                // Logged for every response, including successful ones.
                Log.e("error----------", "eror 104 \n" + response.message() + response.code() + response.body())
                // The progress view and submit button are restored after every response, including
                // the success that has just started SetUpActivity.
                findViewById<View>(R.id.progress).visibility = View.INVISIBLE
                findViewById<View>(R.id.btn_submit).visibility = View.VISIBLE
            }

            // A transport failure restores the same UI state as a response and enables the button
            // again, so the user can resubmit.
            override fun onFailure(call: Call<AddServiceResponse>, t: Throwable) {
                Toast.makeText(applicationContext, resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()
                Log.d("error : ---", t.message)
                findViewById<View>(R.id.progress).visibility = View.INVISIBLE
                findViewById<View>(R.id.btn_submit).visibility = View.VISIBLE
                findViewById<View>(R.id.btn_submit).setEnabled(true)

            }
        })
    }

    /**
     * Handles taps on the five level views. The tapped one gets bg_2 and white text, and the other
     * four get bg_4 and dark gray text. For example, tapping r_3 sets n_professional to 3 and
     * leaves only r_3 highlighted. Any other view id changes nothing.
     */
    fun setProLevel(v: View) {
        when (v.id) {
            R.id.r_1 -> {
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
            // Same pattern as r_1: only the tapped view is highlighted, so exactly one level shows
            // as selected.
            R.id.r_2 -> {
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

            R.id.r_3 -> {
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
            R.id.r_4 -> {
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
            // Highest level; the last tapped view always sets the value, even if a different level
            // was chosen before.
            R.id.r_5 -> {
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


}
