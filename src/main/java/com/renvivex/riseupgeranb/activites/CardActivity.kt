/*
 * Lets the user pick a card image from the gallery and upload it for the stored user. Tapping the
 * image runs the storage permission check, which opens the picker. onActivityResult shows the
 * picked image and saves its Uri in uri. The upload button calls uploadImg only once uri is set.
 * uploadImg turns the Uri into a file and sends it with the user id as a multipart part. On any
 * server reply it returns to MainActivity as a fresh task.
 */
package com.renvivex.riseupgeranb.activites

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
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

class CardActivity : AppCompatActivity() {
    /**
     * Set only by a successful pick with request code 111. It stays null until then, so the upload
     * button shows the choose-image toast instead of uploading.
     */
    var uri: Uri? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card)


        findViewById<ImageView>(R.id.imageView_card)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    isStoragePermissionGranted()
                }

            })


        findViewById<Button>(R.id.button_upload)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (uri != null)
                        uploadImg()
                    else
                        Toast.makeText(
                            applicationContext,
                            resources.getString(R.string.choose_img),
                            Toast.LENGTH_LONG
                        ).show()
                }
            })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 111 is the request code that gotoImage passes, so results from other requests are
        // ignored. A cancelled pick leaves the previous image and uri in place.
        if (requestCode == 111 && RESULT_OK == resultCode && data != null) {
            val image = findViewById<ImageView>(R.id.imageView_card)
            image.setImageURI(data.data)
            uri = data.data!!
        }
    }

    private fun uploadImg() {
        var image_part: MultipartBody.Part? = null
        try {
            var path: String? = null
            // Turns the content Uri into a file path. With no cursor, the Uri's own path is used;
            // otherwise it reads the DATA column of the first row.
            val cursor = contentResolver.query(uri!!, null, null, null, null)
            if (cursor == null) path = uri!!.path.toString()
            else {
                cursor.moveToFirst()
                val columnIndex: Int = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                path = cursor.getString(columnIndex)
            }
            val file = File(path!!)


            val requestBody = RequestBody.create(MediaType.parse("image/*"), file)

            image_part = MultipartBody.Part.createFormData("image_card", file.name, requestBody)


        } catch (ex: java.lang.Exception) {
            // No file path for the picked image (e.g. no data column): nothing is sent.
            Toast.makeText(applicationContext, resources.getString(R.string.choose_img), Toast.LENGTH_LONG).show()
            return
        }

        val info: SharedPreferences = getApplicationContext().getSharedPreferences(
            "user", Context.MODE_PRIVATE
        )

        // Falls back to "0" when no id was saved in the user preferences, which sends user id 0.
        // Surrounding spaces are trimmed before the value is parsed as an integer.
        val id = info.getString("id", "0")!!

        val userId: Int = id.trim().toInt()
        Log.e("tag", userId.toString())

        val progressBar = findViewById<ProgressBar>(R.id.progressBar7)
        progressBar.setVisibility(View.VISIBLE)


        RetrofitClass.getConnection().upload_card(userId, image_part)
            .enqueue(object : Callback<UploadCardResponse> {


                // A network failure only hides the progress bar, which leaves the user on this
                // screen to try again.
                override fun onFailure(call: Call<UploadCardResponse>, t: Throwable) {
                    val progressBar = findViewById<ProgressBar>(R.id.progressBar7)
                    progressBar.setVisibility(View.INVISIBLE)

                }

                override fun onResponse(
                    call: Call<UploadCardResponse>,
                    response: Response<UploadCardResponse>
                ) {

                    // onResponse runs for every HTTP reply, error codes included, so the toast and
                    // the jump to MainActivity happen whatever the status.
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.card_try),
                        Toast.LENGTH_SHORT
                    ).show()

                    val progressBar = findViewById<ProgressBar>(R.id.progressBar7)
                    progressBar.setVisibility(View.INVISIBLE)

                    val intent = Intent(applicationContext, MainActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK drops this activity and everything beneath
                    // it, so pressing back does not return to the upload screen.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                }
            })


    }

    private fun gotoImage() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // The chooser lets the user pick any app that handles the gallery pick. The result comes
        // back in onActivityResult under code 111.
        startActivityForResult(Intent.createChooser(intent,"Select Picture"),111)
    }

    /**
     * Returns true when the picker was opened. On API 23 and above without the read permission, it
     * asks for that permission under request code 1 and returns false without opening the picker.
     */
    fun isStoragePermissionGranted(): Boolean {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
            ) {
                gotoImage()
                return true
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE),
                    1
                )
                return false
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            gotoImage()
            return true
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // super finishes this activity first, and then MyServiceCatogreyActivity is started in its
        // place.
        startActivity(Intent(this,MyServiceCatogreyActivity::class.java))
    }
}
