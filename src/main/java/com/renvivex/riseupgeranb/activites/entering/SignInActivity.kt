/*
 * Signs a user in against a REST service with a user name and password, then stores the returned
 * profile in the private "user" shared preferences, signs into Firebase with the same credentials
 * and opens MainActivity. The sign-in button handler set up in onCreate validates the input and
 * shows a progress bar before calling signIn. signIn's Retrofit callbacks hide the bar and
 * re-enable the button on every outcome. saveUserData and register both work on the same "user"
 * preferences file. Facebook activity results are routed through callbackManager in
 * onActivityResult.
 */
package com.renvivex.riseupgeranb.activites.entering

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.activites.MainActivity
import com.renvivex.riseupgeranb.responses.RegisterisionResponse
import com.renvivex.riseupgeranb.responses.SignInResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.GraphRequest
import com.facebook.login.widget.LoginButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.iid.FirebaseInstanceId

import kotlinx.android.synthetic.main.activity_sign_in.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignInActivity : AppCompatActivity() {

    /**
     * Created once per activity instance; onActivityResult forwards every result to it, so any
     * Facebook login callbacks registered on it receive their outcome.
     */
    var callbackManager: CallbackManager = CallbackManager.Factory.create()
    /**
     * Assigned in onCreate; logInUsingFirebase reads it, so calling that before onCreate would
     * throw UninitializedPropertyAccessException.
     */
    lateinit var mAuth: FirebaseAuth
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)
        mAuth = FirebaseAuth.getInstance()

        val prefs = applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE)
        prefs.getString("id", "")

        btn_sign_in.setOnClickListener {
            val userName = et_sign_in_userName.text.toString()
            val password = et_sign_in_password.text.toString()
            // The progress bar is shown and the button disabled before validation, so a second tap
            // cannot start another request while one is pending. The else branch undoes both at
            // once, and signIn's callbacks undo them after the network answers.
            pb.visibility = View.VISIBLE
            btn_sign_in.isEnabled = false
            if (userName.isNotEmpty() && password.isNotEmpty()) {
                signIn(userName, password)
            } else {
                pb.visibility = View.GONE
                btn_sign_in.isEnabled = true
                // The two checks are independent, so when both fields are empty two toasts are
                // queued, the user-name one first.
                if (userName.isEmpty()) {
                    Toast.makeText(applicationContext, resources.getString(R.string.emptey_UserName), Toast.LENGTH_SHORT).show()
                }
                if (password.isEmpty()) {
                    Toast.makeText(applicationContext, resources.getString(R.string.emptey_PassWord), Toast.LENGTH_SHORT).show()
                }
            }
        }


        val loginButton = findViewById<LoginButton>(R.id.login_button)

    }

    /**
     * Asks the Graph API for the current user's fields using the given token. The callback runs
     * later, after executeAsync has returned, and logs id, email and name in that order. A field
     * missing from the reply makes getString throw JSONException, which is caught and printed, so
     * nothing after the failing read is logged.
     */
    private fun useLoginInformation(accessToken: AccessToken) {
        val request = GraphRequest.newMeRequest(
            accessToken
        ) { `object`, response ->
            try {
                val email: String
                val name: String
                name = `object`.getString("name")
                email = `object`.getString("email")
                val id = `object`.getString("id")
                Log.d("data ", id)
                Log.d("data ", email)
                Log.d("data ", name)
            } catch (jsonException: JSONException) {
                jsonException.printStackTrace()
            }
        }
        val parameters = Bundle()
        parameters.putString("fields", "id,name,email,picture.width(200)")
        request.parameters = parameters
        request.executeAsync()
    }


    /**
     * Only starts MainActivity; this activity is not finished, so it stays on the back stack and
     * Back returns to it.
     */
    fun goToMainActivity() {
        startActivity(Intent(applicationContext, MainActivity::class.java))
    }

    /**
     * Sends the credentials together with the current Firebase instance token. Retrofit on Android
     * delivers these callbacks on the main thread, which is why they can touch views directly.
     */
    fun signIn(email: String, pasWoord: String) {
        RetrofitClass.getConnection()
            .signIn(email, pasWoord, FirebaseInstanceId.getInstance().token)
            .enqueue(object : Callback<SignInResponse> {
                override fun onFailure(call: Call<SignInResponse>, t: Throwable) {
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.netWork_Error),
                        Toast.LENGTH_SHORT
                    ).show()
                    Log.d("error : ---", t.message)
                    // Restores the UI state set by the button handler, so the user can retry after
                    // a network failure.
                    pb.visibility = View.GONE
                    btn_sign_in.isEnabled = true

                }

                override fun onResponse(
                    call: Call<SignInResponse>,
                    response: Response<SignInResponse>
                ) {
                    // Restored before any branch, so every HTTP outcome leaves the form usable
                    // again.
                    pb.visibility = View.GONE
                    btn_sign_in.isEnabled = true
                    if (response.isSuccessful) {
                        // The server's error code is converted to an integer and then to text
                        // before it is compared with "0". For example, a code of 0 takes the
                        // success branch, while 1 becomes "1" and shows the server's message
                        // instead.
                        val errorNum = response.body()!!.error.toInt().toString()
                        // Falls back to an empty string if reading the first record's image
                        // throws, for instance when data is empty, so saveUserData always gets a
                        // value for this argument.
                        var image = try {
                            response.body()!!.data[0].image
                        } catch (e: Exception) {
                            ""
                        }
                        if (errorNum == "0") {
                            val userId = response.body()!!.data[0].id
                            val f_name = response.body()!!.data[0].firstname
                            val l_name = response.body()!!.data[0].secondname
                            val area = response.body()!!.data[0].addArea
                            val password = response.body()!!.data[0].password
                            val userEmail = response.body()!!.data[0].email
                            val phone = response.body()!!.data[0].phone
                            val gender = response.body()!!.data[0].gender
                            val apartment_number = response.body()!!.data[0].apartmentNumber
                            val building_number = response.body()!!.data[0].buildingNumber
                            val street = response.body()!!.data[0].street
                            val lat = response.body()!!.data[0].latitude
                            val lng = response.body()!!.data[0].longitude


                            // The profile is saved before navigation. apply() updates the
                            // in-memory preferences immediately, so MainActivity, started right
                            // after, already reads the new values in the same process.
                            saveUserData(
                                userId,
                                f_name,
                                l_name,
                                area,
                                password,
                                userEmail,
                                phone,
                                gender,
                                apartment_number,
                                building_number,
                                street,
                                lat,
                                lng,
                                image
                            )
                            // Firebase sign-in is asynchronous and its result is only logged;
                            // goToMainActivity runs without waiting for it.
                            logInUsingFirebase(email, pasWoord)
                            goToMainActivity()
                        } else {
                            Toast.makeText(
                                applicationContext,
                                response.body()!!.message.toString(),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        // For a non-2xx status Retrofit's body() is null, so in that case the
                        // catch runs and the generic toast is shown.
                        try {
                            Toast.makeText(
                                applicationContext,
                                response.body()!!.message.toString(),
                                Toast.LENGTH_SHORT
                            ).show()
                        } catch (e: Exception) {
                            Toast.makeText(applicationContext, "UnKnow Error", Toast.LENGTH_SHORT)
                                .show()
                        }
                    }

                }
            })
    }

    /**
     * Overwrites every profile key in the "user" preferences. Apartment and building numbers are
     * stored as Int through toInt, so "12" is stored as 12. A non-numeric or empty value throws
     * NumberFormatException before apply(), and nothing from this call is saved.
     */
    fun saveUserData(
        id: String,
        fName: String,
        lName: String,
        area: String,
        passWord: String,
        email: String,
        phone: String,
        gender: String,
        apartment_number: String,
        building_number: String,
        street: String,
        latitude: String,
        longitude: String,
        image: String
    ) {
        val editor = applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
        editor.putString("id", id)
        editor.putString("fName", fName)
        editor.putString("lName", lName)
        editor.putString("area", area)
        editor.putString("passWord", passWord)
        editor.putString("phone", phone)
        editor.putString("email", email)
        editor.putString("gender", gender)
        editor.putInt("apartment_number", apartment_number.toInt())
        editor.putInt("building_number", building_number.toInt())
        editor.putString("street", street)
        editor.putString("latitude", latitude)
        editor.putString("longitude", longitude)
        editor.putString("image", image)


        // Writes to disk in the background; readers in this process see the values immediately.
        editor.apply()


    }

    /**
     * Clears id and writes only these six fields. Keys it does not touch, such as phone, street,
     * coordinates, image and the two numbers, keep whatever an earlier call stored.
     */
    fun saveUserData(fName: String, lName: String, area: String, passWord: String, email: String, gender: String) {
        val editor = applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
        editor.putString("id", "")
        editor.putString("fName", fName)
        editor.putString("lName", lName)
        editor.putString("area", area)
        editor.putString("passWord", passWord)
        editor.putString("email", email)
        editor.putString("gender", gender)
        editor.apply()
    }

    /**
     * Forwarding to callbackManager is required for Facebook login results to reach their
     * callbacks; without it they are never delivered.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    private fun register() {

        val prefs = applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE)

        val f_name = RequestBody.create(
            MediaType.parse("multipart/form-data"),
            prefs.getString("fName", "").toString()
        )

        val l_name = RequestBody.create(MediaType.parse("multipart/form-data"), "")

        val middle_name = RequestBody.create(MediaType.parse("multipart/form-data"), "")
        val buildingNumber = RequestBody.create(MediaType.parse("multipart/form-data"), "")
        val email = RequestBody.create(
            MediaType.parse("multipart/form-data"),
            prefs.getString("email", "").toString()
        )
        val gender = RequestBody.create(MediaType.parse("multipart/form-data"), "")
        val longitude = prefs.getString("longitude", "30.2587")
        val latitude = prefs.getString("latitude", "31.2365")


        val addArea = RequestBody.create(MediaType.parse("multipart/form-data"), "")
        val password = RequestBody.create(MediaType.parse("multipart/form-data"), "")

        Log.d("data", "{" + f_name + "   " + l_name + " " + email + "}")

        val requestFile1 = RequestBody.create(MediaType.parse("multipart/form-data"), "")
        val requestFile2 = RequestBody.create(MediaType.parse("multipart/form-data"), "")
// MultipartBody.Part is used to send also the actual file name
        val requestBody1 = MultipartBody.Part.createFormData("file", "aa", requestFile1)
        val requestBody2 = MultipartBody.Part.createFormData("file", "aa", requestFile2)


        // Arguments are positional, so their order must match the declared parameters of register
        // on the connection interface. That includes the literal zeros and the "offer" part.
        RetrofitClass.getConnection()
            .register(
                f_name,
                l_name,
                email,
                buildingNumber,
                requestBody1,
                addArea,
                0,
                longitude!!.toDouble(),
                latitude!!.toDouble(),
                RequestBody.create(MediaType.parse("multipart/form-data"), "offer"),
                gender,
                0,
                middle_name,
                password,
                0,
                RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    FirebaseInstanceId.getInstance().token
                )
            )
            .enqueue(object : Callback<RegisterisionResponse> {
                // Unlike signIn, no progress bar or button state is changed here, so failure only
                // shows the toast and logs.
                override fun onFailure(call: Call<RegisterisionResponse>, t: Throwable) {
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.netWork_Error),
                        Toast.LENGTH_SHORT
                    ).show()
                    Log.d("error : ", t.message)
                }

                override fun onResponse(
                    call: Call<RegisterisionResponse>,
                    response: Response<RegisterisionResponse>
                ) {
                    // Uses the same error-code check as signIn. On success it shows the account
                    // toast and opens MainActivity without saving anything further to preferences.
                    if (response.isSuccessful) {
                        val errorNum = response.body()!!.error.toInt().toString()
                        if (errorNum == "0") {
                            Toast.makeText(
                                applicationContext,
                                resources.getString(R.string.account_success),
                                Toast.LENGTH_SHORT
                            ).show()
                            goToMainActivity()
                        } else {
                            Toast.makeText(
                                applicationContext,
                                response.body()!!.message.toString(),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        Log.d("error : ---", response.code().toString())

                        // Maps the HTTP status to a fixed toast: 404 and 500 get their own text,
                        // and every other non-2xx code falls through to the generic message.
                        when (response.code()) {

                            404 -> Toast.makeText(
                                this@SignInActivity,
                                "not found",
                                Toast.LENGTH_SHORT
                            ).show()
                            500 -> Toast.makeText(
                                this@SignInActivity,
                                "server broken",
                                Toast.LENGTH_SHORT
                            ).show()
                            else -> {
                                Toast.makeText(
                                    this@SignInActivity,
                                    "unknown error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
            })

    }


    /**
     * Both values are trimmed before the Firebase call, although the REST sign-in sent them
     * untrimmed. The listener is bound to this activity, so the Task API removes it when the
     * activity stops. On success the result is logged, and otherwise the exception is logged, both
     * under the tag "rest".
     */
    private fun logInUsingFirebase(email: String, password: String) {
        mAuth.signInWithEmailAndPassword(email.trim(), password.trim())
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    Log.e("rest", "---------------" + task.result)
                } else {
                    Log.e("rest", "---------------" + task.exception)
                }
            }

    }
}
