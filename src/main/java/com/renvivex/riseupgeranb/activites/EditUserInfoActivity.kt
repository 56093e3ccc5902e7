/*
 * Lets the signed-in user view and edit their profile and send the changes to the server. On
 * create, setDateToUI reads the stored user id from the "user" shared preferences, fetches that
 * user, and fills the form with the first returned record. The edit button checks the required
 * fields, wraps the text values as multipart bodies and calls updateUser. When the server reports
 * error 0, setDateToSP saves the form to preferences, the form is reloaded and the screen closes.
 * An image can be picked through isStoragePermissionGranted, then gotoImage, then
 * onActivityResult, which stores the chosen uri for the next submit.
 */
package com.renvivex.riseupgeranb.activites

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.responses.SignInResponse
import com.renvivex.riseupgeranb.responses.UpdateUserResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass

import java.io.File

import kotlinx.android.synthetic.main.activity_edit_user_info.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditUserInfoActivity : AppCompatActivity() {

    /**
     * Set only by onActivityResult for request 111. It stays null until an image is picked; then
     * uri!! in the submit handler throws inside its try block, and part stays null.
     */
    var uri : Uri? =null
    /**
     * Stored as a string with default "0". It is refreshed from preferences by setDateToUI and
     * setDateToSP, and parsed with toInt for both the fetch and the update requests.
     */
    var id = "0"

    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_user_info)

        // Runs before the listener is attached, so id is loaded from preferences before any click.
        // The form fields fill in later, when the fetch callback returns.
        setDateToUI()

        btn_edit.setOnClickListener {
            // Disabling the button blocks repeat submits while a request is in flight. It is
            // enabled again on the validation-failure path, in onFailure, and at the end of
            // onResponse.
            btn_edit.isEnabled = false


            val area = et_reg_area.text.toString()
            val firstName = et_reg_firstName.text.toString()
            val lastName = et_reg_lastName.text.toString()
            val phone = et_phone.text.toString()
            val email = et_reg_email.text.toString()
            val pass = et_reg_password.text.toString()
            val gender = et_gender.text.toString()
            val buldingNumber = et_reg_building_number.text.toString()
            val apartmentNumber = et_reg_Apartment_number.text.toString()
            val age: String = et_age.text.toString()
            val type: String = et_type.text.toString()
            val balance: String = et_balance.text.toString()
            val street = et_reg_street.text.toString()


            // Street, type and balance are not part of this required-field check.
            if (

                firstName.isNotEmpty() &&
                lastName.isNotEmpty() &&
                phone.isNotEmpty() &&
                area.isNotEmpty() &&
                email.isNotEmpty() &&
                gender.isNotEmpty() &&
                buldingNumber.isNotEmpty() &&
                apartmentNumber.isNotEmpty() &&
                pass.isNotEmpty()&&
                age.isNotEmpty()
            ) {


                // Each text value is wrapped as a multipart/form-data body. Several of these vals
                // shadow the String vals of the same name for the rest of this block. Age,
                // buldingNumber, apartmentNumber and balance are not shadowed, so they are still
                // strings and are converted below.
                val fname = RequestBody.create(MediaType.parse("multipart/form-data"), firstName)
                val lname = RequestBody.create(MediaType.parse("multipart/form-data"), lastName)
                val email = RequestBody.create(MediaType.parse("multipart/form-data"), email)
                val pass = RequestBody.create(MediaType.parse("multipart/form-data"), pass)
                val gender = RequestBody.create(MediaType.parse("multipart/form-data"), gender)

                val phone = RequestBody.create(MediaType.parse("multipart/form-data"), phone)
                val addarea = RequestBody.create(MediaType.parse("multipart/form-data"), area)
                val streetnMae = RequestBody.create(MediaType.parse("multipart/form-data"), street)
                val type = RequestBody.create(MediaType.parse("multipart/form-data"), type)


                var part: MultipartBody.Part? = null

                try {
                    val imagePath: String

                    // Asks the content resolver about the picked uri so the file's path on disk
                    // can be read.
                    val cursor = contentResolver.query(uri!!, null, null, null, null)

                    // With no cursor, the uri's own path is used. Otherwise the code moves to the
                    // first row and reads the DATA column as the path.
                    imagePath = if (cursor == null) {
                        uri!!.path.toString()
                    } else {
                        cursor.moveToFirst()
                        val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                        cursor.getString(idx)
                    }

                    val file = File(imagePath)

                    val reqFile = RequestBody.create(MediaType.parse("image/*"), file)
                    part = MultipartBody.Part.createFormData("image_card", file.name, reqFile)

                } catch (e: Exception) {

                }



                // The progress bar stays visible until one of the callbacks hides it.
                progressBar4.visibility = View.VISIBLE
                // Arguments are passed by position: id, names, email, password, gender, age as
                // Int, phone, area, street, building and apartment as Int, type, and balance as
                // Float. Each numeric conversion needs numeric text; for example "12a".toInt() or
                // "".toFloat() throws NumberFormatException before the request is sent.
                RetrofitClass.getConnection().updateUser(
                    this.id.toInt(),
                    fname,
                    lname,
                    email,
                    pass,
                    gender,
                    age.toInt(),
                    phone,
                    addarea,
                    streetnMae,
                    buldingNumber.toInt(),
                    apartmentNumber.toInt(),
                    type,
                    balance.toFloat()
                )



                    .enqueue(object : Callback<UpdateUserResponse> {

                        // Called for transport failures, such as no network. It shows a toast,
                        // logs the message, and restores the progress bar and button.
                        override fun onFailure(call: Call<UpdateUserResponse>, t: Throwable) {
                            Toast.makeText(applicationContext, resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()
                            Log.e("tag", t.message)
                            progressBar4.visibility = View.INVISIBLE
                            btn_edit.isEnabled = true

                        }

                        override fun onResponse(call: Call<UpdateUserResponse>, response: Response<UpdateUserResponse>) {

                            // Success needs both an HTTP 2xx status and an error field of 0 in the
                            // body.
                            if (response.isSuccessful) {

                                if (response.body()!!.error == 0) {

                                    Toast.makeText(applicationContext, "تم تعديل البانات بنجاح",Toast.LENGTH_SHORT).show()

                                    // The form is saved to preferences first, then the fields are
                                    // fetched again from the server, and then finish() closes the
                                    // activity.
                                    setDateToSP()
                                    setDateToUI()
                                    finish()


                                } else {
                                    // The server answered but reported a non-zero error code. Its
                                    // message is logged together with the HTTP status code.
                                    Toast.makeText(applicationContext, "Error " + "1", Toast.LENGTH_SHORT).show()

                                    Log.e("aaaaaa", response.body()!!.message + response.code())

                                }



                            } else {
                                // Any non-2xx HTTP status ends up here.
                                Toast.makeText(applicationContext, "Error", Toast.LENGTH_SHORT).show()

                            }
                            progressBar4.visibility = View.INVISIBLE
                            btn_edit.isEnabled = true

                        }


                    })




            } else {
                // Validation failed, so no request is sent. Each empty field gets an inline error
                // on its layout.
                Toast.makeText(applicationContext, "empty Fieldes", Toast.LENGTH_SHORT).show()
                btn_edit.isEnabled = true

                if (firstName.isEmpty())
                    tel_reg_firstName.error = resources.getString(R.string.should_be_not_empty)
                if (lastName.isEmpty())
                    tel_reg_lastName.error = resources.getString(R.string.should_be_not_empty)
                if (email.isEmpty())
                    tel_reg_email.error = resources.getString(R.string.should_be_not_empty)
                if (area.isEmpty())
                    tel_reg_area.error = resources.getString(R.string.should_be_not_empty)
                if (apartmentNumber.isEmpty())
                    tel_reg_Apartment_number.error = resources.getString(R.string.should_be_not_empty)
                if (buldingNumber.isEmpty())
                    tel_reg_building_number.error = resources.getString(R.string.should_be_not_empty)
                if (street.isEmpty())
                    tel_reg_street.error = resources.getString(R.string.should_be_not_empty)

            }




        }
    }

    /**
     * Accepts only results for request 111, the code gotoImage uses, with RESULT_OK and a non-null
     * intent. Any other result leaves uri unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 111 && RESULT_OK == resultCode && null != data) {
            uri = data.data!!
        }
    }
    /**
     * Reads id from the "user" preferences, falling back to "0", then fetches that user from the
     * server to fill the form.
     */
    fun setDateToUI() {

        val sp = applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE)
        id = sp.getString("id", "0")!!

        val fName = sp.getString("fName", "").toString()

        val lName = sp.getString("lName", "").toString()

        val phone = sp.getString("phone", "")

        val area = sp.getString("area", "").toString()

        val pass = sp.getString("passWord", "")

        val email = sp.getString("phone", "")
        val address = sp.getString("phone", "")


        val building_number = sp.getInt("building_number", 0)

        val apartment_number = sp.getInt("apartment_number", 0)



        // The request runs asynchronously, and the fields are set only in its callback. On failure
        // only a toast is shown, and the fields keep their current text.
        RetrofitClass.getConnection()
            .showUserByid(this.id.toInt())
            .enqueue(object : Callback<SignInResponse> {

                override fun onFailure(call: Call<SignInResponse>, t: Throwable) {
                    Toast.makeText(applicationContext, resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()

                }

                override fun onResponse(call: Call<SignInResponse>, response: Response<SignInResponse>) {

                    // The fields are filled only when the call succeeds and the data list has at
                    // least one entry. Only the first entry is used.
                    if (response.isSuccessful && !response.body()?.data.isNullOrEmpty()) {
                        et_reg_area.setText(response.body()!!.data[0].addArea)
                        et_reg_firstName.setText(response.body()!!.data[0].firstname)
                        et_reg_lastName.setText(response.body()!!.data[0].secondname)



                        et_phone.setText(response.body()!!.data[0].phone)
                        et_reg_email.setText(response.body()!!.data[0].email)

                        et_reg_password.setText(response.body()!!.data[0].password)
                        et_gender.setText(response.body()!!.data[0].gender)



                        et_reg_building_number.setText(response.body()!!.data[0].buildingNumber)

                        et_reg_Apartment_number.setText(response.body()!!.data[0].apartmentNumber)

                        et_reg_street.setText(response.body()!!.data[0].street)
                        et_age.setText(response.body()!!.data[0].age)
                        et_balance.setText(response.body()!!.data[0].balance)
                        et_type.setText(response.body()!!.data[0].type)



                    }
                }


            })


    }

    /**
     * Copies the current form text into the "user" preferences. Building and apartment numbers are
     * stored as Int, so toInt needs numeric text in both fields. The id is only read here, not
     * written.
     */
    fun setDateToSP() {

        val sp = applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE)
        val edit = sp.edit()
        id = sp.getString("id", "0")!!

        edit.putString("fName", et_reg_firstName.text.toString())

        edit.putString("lName", et_reg_lastName.text.toString())

        edit.putString("phone", et_phone.text.toString())

        edit.putString("area", et_reg_area.text.toString())
        edit.putString("gender", et_gender.text.toString())

        edit.putString("passWord", et_reg_password.text.toString())

        edit.putString("email", et_reg_email.text.toString())


        edit.putInt("building_number", et_reg_building_number.text.toString().toInt())

        edit.putInt("apartment_number", et_reg_Apartment_number.text.toString().toInt())


        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        edit.apply()


    }

    /**
     * Opens a chooser for picking from external image storage. Its request code 111 must match the
     * check in onActivityResult.
     */
    private fun gotoImage() {
        val galleryIntent = Intent()
        galleryIntent.action = Intent.ACTION_PICK
        galleryIntent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), 111)

    }

    /**
     * On API 23 and above, this checks READ_EXTERNAL_STORAGE. If granted, it opens the picker and
     * returns true. If not, it requests the permission with code 1 and returns false without
     * opening the picker. Below API 23 it opens the picker directly.
     */
    fun isStoragePermissionGranted(): Boolean {
        return if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                gotoImage()
                true
            } else {

                ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE), 1)
                false
            }
        } else {

            gotoImage()
            true
        }
    }





}
