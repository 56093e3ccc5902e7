/*
 * Shows the signed-in user's profile: it reads the stored user id from the "user" preferences,
 * fetches that user's record over Retrofit and fills in the photo, name, phone and address views.
 * Two language buttons save a choice in the "language" preferences and change the default locale.
 * lan and clear together keep at most one of those buttons highlighted. Both buttons must be
 * looked up before clear or lan run. Two other buttons open EditUserInfoActivity and
 * SetUpActivity.
 */
package com.renvivex.riseupgeranb.activites

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.responses.SignInResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Locale

import kotlinx.android.synthetic.main.activity_my_profile.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyProfileActivity : AppCompatActivity() {

    /**
     * Nullable until onCreate assigns them; clear and lan dereference both with !!, so calling
     * either before the findViewById lines throws.
     */
    var btn_ar:Button? = null
    var btn_en:Button? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile)
        // The argument only selects the networked overload of setDateToUI and is never read; the
        // fields are filled later, when the request answers.
        setDateToUI(1)
        btn_ar = findViewById(R.id.btn_lan_ar)
        btn_en = findViewById(R.id.btn_lan_en)

        // Resets both buttons to the unselected look at start-up, whatever language was saved
        // before.
        clear()
        btn_ar!!.setOnClickListener(object  : View.OnClickListener {
            override fun onClick(p0: View?) {
                lan(btn_ar!!)
                // apply stores "ar" under "lang" without blocking the click handler.
                getSharedPreferences("language", Context.MODE_PRIVATE).edit().putString("lang", "ar").apply()
                var locale:Locale? = null
                // Both sides are literals, so the first test is false and the else-if branch sets
                // Locale("ar").
                if("ar".equals("en", ignoreCase = true))
                {
                    locale = Locale("en")
                }
                else if ("ar".equals("ar", ignoreCase = true))
                {
                    locale = Locale("ar")
                }

                Locale.setDefault(locale)
                val config = Configuration()
                config.locale = locale
                // Only the base context's resources get the new configuration; this handler does
                // not recreate the activity, so views already on screen keep their text.
                baseContext.resources.updateConfiguration(config, null)
            }

        })
        btn_en!!.setOnClickListener(object  : View.OnClickListener {
            override fun onClick(p0: View?) {
                lan(btn_en!!)
                getSharedPreferences("language", Context.MODE_PRIVATE).edit().putString("lang", "en").apply()
                var locale:Locale? = null
                // Both sides are literals, so this branch always runs and sets Locale("en").
                if("en".equals("en", ignoreCase = true))
                {
                    locale = Locale("en")
                }
                else if ("en".equals("ar", ignoreCase = true))
                {
                    locale = Locale("ar")
                }

                Locale.setDefault(locale)
                val config = Configuration()
                config.locale = locale
                baseContext.resources.updateConfiguration(config, null)
            }

        })

        val btn_edit = findViewById<ImageButton>(R.id.btn_edit)
        btn_edit.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                startActivity(Intent(this@MyProfileActivity,EditUserInfoActivity::class.java))
            }
        })

        val btn_add_other = findViewById<Button>(R.id.btn_add_other)
        btn_add_other.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                startActivity(Intent(this@MyProfileActivity,SetUpActivity::class.java))
            }
        })
    }

    /**
     * Fills the views from cached preferences alone, without a network call.
     */
    private fun setDateToUI() {
        val read = applicationContext.getSharedPreferences("user",Context.MODE_PRIVATE)
        val firstName = ""+read.getString("fName","")
        val secondName = ""+read.getString("lName","")
        val phone = read.getString("phone","")
        val street = ""+read.getString("area","")
        val image = ""+read.getString("image","")

        try {
            // Any exception thrown while starting the image load is swallowed, and the image view
            // stays as it was.
            Glide.with(applicationContext)
                .load("http://media-host.example/uploads/" + image).into(img_photo)
        }catch (ex:Exception){}

        tv_addr.setText(street)
        // First and last names are joined by two spaces, so "A" and "B" show as "A  B".
        tv_name.setText(firstName+"  "+secondName)
        tv_phone.setText(phone)
    }

    /**
     * Calls clear first and then marks only btn, so at most one language button is highlighted.
     */
    @SuppressLint("ResourceType")
    fun lan(btn:Button)
    {
        clear()
        btn.setTextColor(resources.getColor(R.color.colorPrimaryDark))
        btn.background = resources.getDrawable(R.drawable.bg_1)
    }
    @SuppressLint("ResourceType")
    fun clear()
    {
        btn_ar!!.setTextColor(resources.getColor(R.color.white))
        btn_en!!.setTextColor(resources.getColor(R.color.white))
        btn_ar!!.background = resources.getDrawable(R.drawable.bg_2)
        btn_en!!.background = resources.getDrawable(R.drawable.bg_2)
    }

    /**
     * x is unused. The stored id, which defaults to "0", is parsed with toInt, so a non-numeric
     * stored id throws before any request is sent.
     */
    private fun setDateToUI(x:Int) {
        val read = applicationContext.getSharedPreferences("user",Context.MODE_PRIVATE)

        val userId = read.getString("id","0")
        val firstName = read.getString("fName","")
        val secondName = read.getString("lName","")
        val phone = read.getString("phone","")
        val street = read.getString("area","")
        val password = read.getString("passWord","")
        val nationality = read.getString("phone","")
        val area = read.getString("phone","")
        val buildingNumber = read.getInt("building_number",0)
        val apartmentNamber = read.getInt("apartment_number",0)

        // enqueue runs the request in the background, and the callbacks below update the views
        // when it finishes.
        RetrofitClass.getConnection().showUserByid(userId!!.toInt()).enqueue(object : Callback<SignInResponse> {
            override fun onFailure(call: Call<SignInResponse>, t: Throwable) {
                // On a network failure the views keep whatever they showed before.
                Toast.makeText(applicationContext,resources.getString(R.string.netWork_Error),Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<SignInResponse>, response: Response<SignInResponse>) {
                // Reads only the first record of data; an empty list (the user record is not
                // found) leaves the screen as it is.
                if(response.isSuccessful && !response.body()?.data.isNullOrEmpty())
                {

                    Glide.with(applicationContext).load("http://media-host.example/uploads/"+response.body()!!.data[0].image).into(img_photo)
                    // The parts are joined with no separator: building 12, street "S" and area "Q"
                    // give "12SQ".
                    tv_addr.setText(""+response.body()!!.data[0].buildingNumber+""+response.body()!!.data[0].street+""+response.body()!!.data[0].addArea)
                    tv_name.setText(""+response.body()!!.data[0].firstname+"  "+response.body()!!.data[0].secondname)
                    tv_phone.setText(response.body()!!.data[0].phone)
                }
            }

        })
    }
    /**
     * Loads a user's photo into the given view, using the same lookup by id.
     */
    private fun showUserImg(v: CircleImageView, userId: Int){
        val read = applicationContext.getSharedPreferences("user",Context.MODE_PRIVATE)
        var img = ""
        RetrofitClass.getConnection().showUserByid(userId).enqueue(object : Callback<SignInResponse> {
            override fun onFailure(call: Call<SignInResponse>, t: Throwable) {
                Toast.makeText(applicationContext,resources.getString(R.string.netWork_Error),Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<SignInResponse>, response: Response<SignInResponse>) {
                if(response.isSuccessful)
                {
                    try {
                            // A null body or an empty data list throws here, and the catch ignores
                            // it, leaving v unchanged.
                            img =  response.body()!!.data[0].image
                    Glide.with(applicationContext).load("http://media-host.example/uploads/"+img).into(v)
                    }catch (ex:Exception){}

                }else
                {
                    // For a non-successful HTTP status, shows a generic toast and logs the status
                    // code.
                    Toast.makeText(applicationContext,"Error",Toast.LENGTH_SHORT).show()
                    Log.d("aaaaaaaa",""+response.code())
                }


            }

        })



    }
}
