/*
 * Lets the user post a baby-sitting service offer. On creation it asks the server for a suggested
 * price and writes it into the price field. Two groups of tappable views then set an age-range
 * label and a level number, highlighting the chosen view. The submit handler checks the price and
 * passes everything to addService. The selections live in the two fields and are read only when
 * addService builds the request, so any selection not made before submitting goes out with its
 * starting value. The submit button's enabled flag and visibility are changed by the click handler
 * and by both request callbacks.
 */
package com.renvivex.riseupgeranb.activites

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.responses.AddServiceResponse
import com.renvivex.riseupgeranb.responses.PriceResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass

import kotlinx.android.synthetic.main.activity_add_baby.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddBabyActivity : AppCompatActivity() {
    /**
     * Age-range label written by setNumberListner. It starts empty, so if no p_ view is tapped
     * before submitting, addService sends "".
     */
    var n_papole = ""
    /**
     * Level 1 to 5 written by setProLevel. If no r_ view is tapped, it stays 0 and is sent and
     * logged as 0.
     */
    var n_professional = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_baby)
        // The price request is asynchronous, so its reply may arrive after the user has typed a
        // price; setText then replaces whatever is in et_price.
        getPrice()
        btn_submit.setOnClickListener {
            // Disabled before validation so a second tap cannot enqueue a duplicate request; every
            // exit path below (empty or invalid price, server reply, network failure) re-enables it.
            btn_submit.isEnabled = false
            // The user id is read as text from the private "user" preferences under "id". A
            // missing key gives "0", so u_id is 0. Surrounding spaces are trimmed, and a value
            // that is not an integer makes toInt throw NumberFormatException inside the click
            // handler.
            val u_id: Int =
                applicationContext.getSharedPreferences("user", MODE_PRIVATE).getString("id", "0")!!
                    .trim().toInt()
            val description = et.text.toString()
            val price = et_price.text.toString()
            Log.d("rest", "$u_id , $n_professional")
            // Only the price is required; an empty description still submits, sending "" as the
            // free-text field. A price that is empty or not a number, such as "12,5" or a lone
            // ".", gets the same message and sends nothing.
            if (price.toFloatOrNull() != null) {
                // price.toFloat() cannot throw in either branch, because toFloatOrNull has just
                // parsed the same string; for example "25" becomes 25.0f.
                if (description.length > 0) {
                    addService("Baby Sitting", u_id, price.toFloat(), description)
                } else {
                    addService("Baby Sitting", u_id, price.toFloat(), "")
                }
            } else {
                btn_submit.isEnabled = true
                Toast.makeText(
                    applicationContext,
                    "data should be not empty",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Selects one age range from the tapped view. Each branch stores a label and gives the tapped
     * view bg_2 and the other five bg_4, so exactly one of p_0..p_5 shows as chosen. For example,
     * tapping p_3 stores "3-4", and tapping p_0 stores "0-1". A view whose id is not one of the
     * six changes neither the label nor any background.
     */
    fun setNumberListner(v: View) {
        when (v.id) {
            R.id.p_0 -> {
                n_papole = "0-1"
                p_1.background = resources.getDrawable(R.drawable.bg_4)
                p_2.background = resources.getDrawable(R.drawable.bg_4)
                p_3.background = resources.getDrawable(R.drawable.bg_4)
                p_4.background = resources.getDrawable(R.drawable.bg_4)
                p_5.background = resources.getDrawable(R.drawable.bg_4)
                p_0.background = resources.getDrawable(R.drawable.bg_2)
            }
            R.id.p_1 -> {
                n_papole = "1-2"
                p_1.background = resources.getDrawable(R.drawable.bg_2)
                p_2.background = resources.getDrawable(R.drawable.bg_4)
                p_3.background = resources.getDrawable(R.drawable.bg_4)
                p_4.background = resources.getDrawable(R.drawable.bg_4)
                p_5.background = resources.getDrawable(R.drawable.bg_4)
                p_0.background = resources.getDrawable(R.drawable.bg_4)
            }
            R.id.p_2 -> {
                n_papole = "2-3"
                p_2.background = resources.getDrawable(R.drawable.bg_2)
                p_1.background = resources.getDrawable(R.drawable.bg_4)
                p_3.background = resources.getDrawable(R.drawable.bg_4)
                p_4.background = resources.getDrawable(R.drawable.bg_4)
                p_5.background = resources.getDrawable(R.drawable.bg_4)
                p_0.background = resources.getDrawable(R.drawable.bg_4)
            }
            R.id.p_3 -> {
                n_papole = "3-4"
                p_3.background = resources.getDrawable(R.drawable.bg_2)
                p_2.background = resources.getDrawable(R.drawable.bg_4)
                p_1.background = resources.getDrawable(R.drawable.bg_4)
                p_4.background = resources.getDrawable(R.drawable.bg_4)
                p_5.background = resources.getDrawable(R.drawable.bg_4)
                p_0.background = resources.getDrawable(R.drawable.bg_4)
            }
            R.id.p_4 -> {
                n_papole = "4-5"
                p_4.background = resources.getDrawable(R.drawable.bg_2)
                p_2.background = resources.getDrawable(R.drawable.bg_4)
                p_3.background = resources.getDrawable(R.drawable.bg_4)
                p_1.background = resources.getDrawable(R.drawable.bg_4)
                p_5.background = resources.getDrawable(R.drawable.bg_4)
                p_0.background = resources.getDrawable(R.drawable.bg_4)
            }
            R.id.p_5 -> {
                n_papole = "5-6"
                p_5.background = resources.getDrawable(R.drawable.bg_2)
                p_2.background = resources.getDrawable(R.drawable.bg_4)
                p_3.background = resources.getDrawable(R.drawable.bg_4)
                p_4.background = resources.getDrawable(R.drawable.bg_4)
                p_1.background = resources.getDrawable(R.drawable.bg_4)
                p_0.background = resources.getDrawable(R.drawable.bg_4)
            }
            else -> {
            }
        }
    }

    /**
     * Same pattern as setNumberListner, for the level. The tapped view gets bg_2 and white text,
     * the other four get bg_4 and darker_gray text, and n_professional becomes the digit in the
     * id; for example, r_4 stores 4. Any other id changes nothing.
     */
    fun setProLevel(v: View) {
        when (v.id) {
            R.id.r_1 -> {
                n_professional = 1
                r_1.background = resources.getDrawable(R.drawable.bg_2)
                r_2.background = resources.getDrawable(R.drawable.bg_4)
                r_3.background = resources.getDrawable(R.drawable.bg_4)
                r_4.background = resources.getDrawable(R.drawable.bg_4)
                r_5.background = resources.getDrawable(R.drawable.bg_4)
                r_1.setTextColor(
                    resources.getColor(
                        R.color.white
                    )
                )
                r_2.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_3.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_4.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_5.setTextColor(resources.getColor(android.R.color.darker_gray))
            }
            R.id.r_2 -> {
                n_professional = 2
                r_2.background = resources.getDrawable(R.drawable.bg_2)
                r_1.background = resources.getDrawable(R.drawable.bg_4)
                r_3.background = resources.getDrawable(R.drawable.bg_4)
                r_4.background = resources.getDrawable(R.drawable.bg_4)
                r_5.background = resources.getDrawable(R.drawable.bg_4)
                r_2.setTextColor(
                    resources.getColor(
                        R.color.white
                    )
                )
                r_1.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_3.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_4.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_5.setTextColor(resources.getColor(android.R.color.darker_gray))
            }
            R.id.r_3 -> {
                n_professional = 3
                r_3.background = resources.getDrawable(R.drawable.bg_2)
                r_2.background = resources.getDrawable(R.drawable.bg_4)
                r_1.background = resources.getDrawable(R.drawable.bg_4)
                r_4.background = resources.getDrawable(R.drawable.bg_4)
                r_5.background = resources.getDrawable(R.drawable.bg_4)
                r_3.setTextColor(
                    resources.getColor(
                        R.color.white
                    )
                )
                r_2.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_1.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_4.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_5.setTextColor(resources.getColor(android.R.color.darker_gray))
            }
            R.id.r_4 -> {
                n_professional = 4
                r_4.background = resources.getDrawable(R.drawable.bg_2)
                r_2.background = resources.getDrawable(R.drawable.bg_4)
                r_3.background = resources.getDrawable(R.drawable.bg_4)
                r_1.background = resources.getDrawable(R.drawable.bg_4)
                r_5.background = resources.getDrawable(R.drawable.bg_4)
                r_4.setTextColor(
                    resources.getColor(
                        R.color.white
                    )
                )
                r_2.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_3.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_1.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_5.setTextColor(resources.getColor(android.R.color.darker_gray))
            }
            R.id.r_5 -> {
                n_professional = 5
                r_5.background = resources.getDrawable(R.drawable.bg_2)
                r_2.background = resources.getDrawable(R.drawable.bg_4)
                r_3.background = resources.getDrawable(R.drawable.bg_4)
                r_4.background = resources.getDrawable(R.drawable.bg_4)
                r_1.background = resources.getDrawable(R.drawable.bg_4)
                r_5.setTextColor(
                    resources.getColor(
                        R.color.white
                    )
                )
                r_2.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_3.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_4.setTextColor(resources.getColor(android.R.color.darker_gray))
                r_1.setTextColor(resources.getColor(android.R.color.darker_gray))
            }
            else -> {
            }
        }
    }

    /**
     * Fetches the suggested price using the fixed identifiers 3, "baby sitting" and "Baby
     * Sitting", which addService also sends. A successful reply fills et_price with the returned
     * text. An unsuccessful HTTP status is ignored without any message, and only a transport-level
     * failure shows the network error toast.
     */
    private fun getPrice() {
        RetrofitClass.getConnection().get_servicePrice(3, "baby sitting", "Baby Sitting").enqueue(object : Callback<PriceResponse> {
            override fun onResponse(call: Call<PriceResponse>, response: Response<PriceResponse>) {
                if (response.isSuccessful) {
                    // body()!! throws NullPointerException if a successful status arrives with no
                    // body.
                    val price: String = response.body()!!.price
                    et_price.setText(price)
                }
            }

            override fun onFailure(call: Call<PriceResponse>, t: Throwable) {
                Toast.makeText(
                    applicationContext,
                    this@AddBabyActivity.resources.getString(R.string.netWork_Error),
                    Toast.LENGTH_SHORT
                ).show()
                // The failure is logged only; the price field keeps its current text and no retry
                // is made.
                Log.d("error : ---", t.message)
            }
        })
    }


    /**
     * Swaps the submit button for the progress indicator and posts the offer. The request carries
     * the fixed service identifiers, the user id, the current n_professional and n_papole, the
     * description, the constants 0, "IN-HOUSE" and 0, and the price. Both callbacks undo the swap
     * and re-enable the button, so the screen is usable again after any outcome.
     */
    fun addService(s_name: String, u_id: Int, price: Float, s_f: String) {
        progress.visibility = View.VISIBLE
        btn_submit.visibility = View.INVISIBLE
        RetrofitClass.getConnection().addService_2(3, "baby sitting", "Baby Sitting", u_id, n_professional, "" + s_f,
            n_papole, 0, "IN-HOUSE", 0, price).enqueue(object : Callback<AddServiceResponse> {
            override fun onResponse(
                call: Call<AddServiceResponse>,
                response: Response<AddServiceResponse>
            ) {
                // The button is re-enabled before the body is inspected, so every reply lets the
                // user submit again, whether it succeeds, reports an error, or has an unsuccessful
                // status.
                btn_submit.isEnabled = true
                if (response.isSuccessful) {
                    // The error field is turned into an Int and compared as text with "0", so only
                    // a value that converts to 0 counts as success. On success the user sees
                    // "Done" and SetUpActivity is started. This activity is not finished, so it
                    // remains on the back stack.
                    if (response.body()!!.error.toInt().toString() == "0") {
                        Toast.makeText(applicationContext, "Done", Toast.LENGTH_SHORT).show()
                        startActivity(Intent(this@AddBabyActivity, SetUpActivity::class.java))
                    } else {
                        // A non-zero error shows the server's own message text.
                        Toast.makeText(applicationContext, response.body()!!.message.toString(), Toast.LENGTH_SHORT)
                            .show()
                    }
                } else {
                    // An unsuccessful HTTP status shows only the short "er" toast; the status
                    // message and code appear in the log line below.
                    Toast.makeText(applicationContext, "er", Toast.LENGTH_SHORT).show()
                }
                Log.e("status----------", "eeeeee " + response.message() + response.code())
                // Runs for every reply, including a success that has already started
                // SetUpActivity, so the progress indicator never stays visible after a response.
                progress.visibility = View.INVISIBLE
                btn_submit.visibility = View.VISIBLE
            }

            // Called when no HTTP reply is usable, for example when the network is unreachable or
            // the reply cannot be converted. It shows the same network error string as getPrice
            // and restores the button's visibility and enabled state, so the user can submit
            // again.
            override fun onFailure(call: Call<AddServiceResponse>, t: Throwable) {
                Toast.makeText(
                    applicationContext,
                    this@AddBabyActivity.resources.getString(R.string.netWork_Error),
                    Toast.LENGTH_SHORT
                ).show()
                Log.d("error : ---", t.message)
                progress.visibility = View.INVISIBLE
                btn_submit.isEnabled = true
                btn_submit.visibility = View.VISIBLE
            }
        })
    }
}
