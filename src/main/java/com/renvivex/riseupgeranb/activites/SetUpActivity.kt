/*
 * Offers service setup choices, each button opening its own activity, or a skip button that goes
 * to MainActivity. It also holds an ID-card image upload flow. isStoragePermissionGranted checks
 * the read-storage permission and opens the image picker with request code 111. onActivityResult
 * then turns the picked uri into a file, wraps it as a multipart "image_card" part and uploads it
 * with the stored user id, showing a progress bar until a callback hides it. The uri field carries
 * the picked image between picker results.
 */
package com.renvivex.riseupgeranb.activites

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.responses.UploadCardResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SetUpActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_up)
        // This sets all four service buttons enabled when the screen is created.
        setUnEnabled()
        findViewById<Button>(R.id.btn_skip).setOnClickListener {
            val intent = Intent(applicationContext, MainActivity::class.java)
            startActivity(intent)

        }
        findViewById<Button>(R.id.btn_cooking).setOnClickListener {
            val intent = Intent(applicationContext, CookingTypeRequestActivity::class.java)
            startActivity(intent)
        }
        findViewById<Button>(R.id.btn_pets).setOnClickListener {
            val intent = Intent(applicationContext, AddPetActivity::class.java)
            startActivity(intent)
        }
        findViewById<Button>(R.id.btn_teaching).setOnClickListener {
            val intent = Intent(applicationContext, AddTeachingServiceActivity::class.java)
            startActivity(intent)
        }
        findViewById<Button>(R.id.btn_baby_sitting).setOnClickListener {
            var intent = Intent(applicationContext, AddBabyActivity::class.java)
            startActivity(intent)

        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 111 matches the request code that gotoImage passes to startActivityForResult. Other
        // results and cancelled picks are ignored.
        if (requestCode == 111 && RESULT_OK == resultCode) {
            if (data != null)
                // When data is null, the uri from an earlier pick is reused; a null uri makes the
                // query below throw, which is reported as no image.
                uri = data.data!!
            var part: MultipartBody.Part? = null
            try {
                var path: String? = null
                // The content resolver is queried with no projection, so every column is returned.
                // When it returns no cursor, the uri's own path is used as the file path.
                val cursor = contentResolver.query(uri!!, null, null, null, null)
                if (cursor == null) {
                    path = uri!!.path.toString()
                } else {
                    // The file path is read from the DATA column of the first row. A null value
                    // there makes path!! throw, and the catch turns that into the choose-image
                    // message.
                    cursor.moveToFirst()
                    val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    path = cursor.getString(idx)
                }
                val file = File(path!!)
                // The part is sent under form field "image_card", with the local file's name and a
                // generic image media type.
                val requestBody = RequestBody
                    .create(MediaType.parse("image/*"), file)
                part = MultipartBody.Part.createFormData("image_card", file.name, requestBody)

            } catch (e: Exception) {
                // The image could not be resolved to a file: the user is told and nothing is sent.
                Toast.makeText(applicationContext, resources.getString(R.string.choose_img), Toast.LENGTH_SHORT).show()
                return
            }
            val ids = applicationContext.getSharedPreferences("user", MODE_PRIVATE)
                .getString("id", "0")
            // The stored id is trimmed before parsing, so " 42 " becomes 42. This parse is outside
            // the try, so non-numeric text throws.
            val id = ids!!.trim().toInt()
            Log.e("tag", id.toString())
            val bar = findViewById<ProgressBar>(R.id.progressBar6)
            // The progress bar stays visible until a callback hides it.
            bar.visibility = View.VISIBLE

            RetrofitClass.getConnection().upload_card(id, part).
            enqueue(object : Callback<UploadCardResponse>{
                override fun onFailure(call: Call<UploadCardResponse>, t: Throwable) {
                    Toast.makeText(applicationContext, resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT)
                        .show()
                    // On network failure the buttons are enabled again and the bar is hidden, the
                    // same cleanup as in onResponse.
                    setEnabled()
                    findViewById<ProgressBar>(R.id.progressBar6).visibility = View.INVISIBLE
                }

                override fun onResponse(
                    call: Call<UploadCardResponse>,
                    response: Response<UploadCardResponse>
                ) {
                    // The same card_try message appears for every response, whatever its HTTP
                    // status or body.
                    Toast.makeText(applicationContext, resources.getString(R.string.card_try), Toast.LENGTH_SHORT)
                        .show()
                    setEnabled()
                    val bar = findViewById<ProgressBar>(R.id.progressBar6)

                    bar.visibility = View.INVISIBLE

                }
            })

        }
    }

    private fun gotoImage() {
        val intent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        // The chooser wraps the pick intent, and the result comes back to onActivityResult with
        // code 111.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 111)

    }

    fun isStoragePermissionGranted(): Boolean {
        // Runtime permission checks apply from API 23 (Android 6.0). On older versions the picker
        // opens at once.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                gotoImage()
                true
            } else {
                // The permission is requested with request code 1 and the method returns false
                // without opening the picker.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    1
                )
                false
            }
        } else { //permission is automatically granted on versions lower than 6.0
            gotoImage()
            true
        }
    }

    /**
     * The last picked image uri, kept between results and reused when a result carries no data.
     */
    var uri: Uri? = null

    /**
     * This sets all four service buttons enabled, exactly as setEnabled does.
     */
    fun setUnEnabled() {
        findViewById<Button>(R.id.btn_baby_sitting).isEnabled = true
        findViewById<Button>(R.id.btn_cooking).isEnabled = true
        findViewById<Button>(R.id.btn_pets).isEnabled = true
        findViewById<Button>(R.id.btn_teaching).isEnabled = true

    }

    /**
     * Called from both upload callbacks. It sets the four service buttons enabled.
     */
    fun setEnabled() {
        findViewById<Button>(R.id.btn_baby_sitting).isEnabled = true
        findViewById<Button>(R.id.btn_cooking).isEnabled = true
        findViewById<Button>(R.id.btn_pets).isEnabled = true
        findViewById<Button>(R.id.btn_teaching).isEnabled = true

    }

}
