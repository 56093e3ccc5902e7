/*
 * Lets the user type a problem report and send it to the REST service together with the stored
 * user id. An empty text field sends nothing. A reply whose error field is 0 shows a success
 * message and opens MainActivity. Any other error value, a failed HTTP status or a network failure
 * shows a short error toast.
 */
package com.renvivex.riseupgeranb.activites

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.responses.SendProblemResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SendProblemActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_problem)


        findViewById<Button>(R.id.btn_send).setOnClickListener {
            // Here the id defaults to "1" when none is stored, not "0" as on other screens. A
            // non-numeric value makes toInt() throw.
            val id = applicationContext.getSharedPreferences("user", MODE_PRIVATE).getString("id", "1")
            val body = findViewById<EditText>(R.id.editText).text.toString()
            // With an empty text field the tap does nothing and no message is shown.
            if (body.isNotEmpty()) {
                // The second argument is always passed as 0 from this screen.
                RetrofitClass.getConnection().sendProblem(id!!.toInt(), 0, body).
                enqueue(object : Callback<SendProblemResponse>{
                    override fun onFailure(call: Call<SendProblemResponse>, t: Throwable) {
                        Toast.makeText(
                            applicationContext,
                            resources.getString(R.string.netWork_Error),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    override fun onResponse(
                        call: Call<SendProblemResponse>,
                        response: Response<SendProblemResponse>
                    ) {
                        if (response.isSuccessful){
                            // Only an error value of 0 counts as success; for example, 1 or -1
                            // both show "Error". A successful response with no body makes the !!
                            // throw here.
                            when(response.body()!!.error){
                                0 -> {
                                    Toast.makeText(applicationContext,
                                        "your problem was sent Successfully",
                                        Toast.LENGTH_SHORT).show()
                                    // This activity is not finished, so pressing back from
                                    // MainActivity returns to the filled-in form.
                                    startActivity(Intent(applicationContext,MainActivity::class.java))

                                }
                                else -> {
                                    Toast.makeText(applicationContext,
                                        "Error",
                                        Toast.LENGTH_SHORT).show()                                }
                            }
                        }
                        else{

                            // This branch covers non-2xx HTTP statuses. Network failures go to
                            // onFailure instead.
                            Toast.makeText(applicationContext, "unKnow Error", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
            }
        }

    }
}
