/*
 * Collects gender, age and phone on a profile screen and sends them, with sign-up details read
 * from the "login" shared preferences, as a multipart registration request through RetrofitClass.
 * On creation it asks for fine location permission; once granted, the last known location
 * overwrites the stored latitude and longitude. Tapping the avatar checks storage permission and
 * opens an image chooser whose result, under request code 111, is shown and kept in uri for the
 * upload. A successful response creates a Firebase account, opens the sign-in screen and copies
 * the user's identity into the "user" preferences. onCreate needs "latitude" and "longitude"
 * already stored as numbers.
 */
package com.renvivex.riseupgeranb.activites

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.activites.entering.SignInActivity
import com.renvivex.riseupgeranb.responses.RegisterisionResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.iid.FirebaseInstanceId

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the picked image Uris and the location client shared between the permission, picker and
 * registration steps.
 */
class UserInformatoinActivity : AppCompatActivity() {
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    lateinit var   mAuth : FirebaseAuth
    lateinit var loca: LatLng
    /**
     * Set from a request-code-111 picker result and read by register to build the "image" part;
     * null until a picture is chosen.
     */
    var uri: Uri? = null
    /**
     * Filled only by a request-code-222 result, which isStoragePermissionGranted2 starts.
     */
    var uri2: Uri? = null
    /**
     * Matched in onRequestPermissionsResult to tell the location request apart from the storage
     * request, which uses 1.
     */
    private val REQUEST_CODE_ASK_PERMISSIONS = 123
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_informatoin)
        mAuth= FirebaseAuth.getInstance()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        CheckUserPermsions()
        fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
            // The result is not used here.
        }
        val sharedPreferences = applicationContext.getSharedPreferences("login", Context.MODE_PRIVATE)
        val fName ="${sharedPreferences.getString("fName","")}"
        val lName ="${sharedPreferences.getString("lName","")}"
        loca= LatLng(sharedPreferences.getString("latitude","")!!.toDouble(),sharedPreferences.getString("longitude","")!!.toDouble())
        val userName:TextView=findViewById(R.id.tv_user_name)
        userName.text=fName+" "+lName
        val nextButton:Button=findViewById(R.id.btn_userInfo_next)
        nextButton.setOnClickListener {
            val radioGroupGender: RadioGroup =findViewById(R.id.rg_userInfo)
            val selectedId: Int = radioGroupGender.checkedRadioButtonId
            // Any id other than the male button gives "female", including -1 when nothing is
            // checked.
            val genderType: String =
                if (selectedId == R.id.rb_userInfo_male) { "male"
                } else  "female"

            val editTextAge:EditText=findViewById(R.id.et_userInfo_age)
            val age=editTextAge.text.toString()
            val editTextPhone:EditText=findViewById(R.id.et_userInfo_phone)
            val phone=editTextPhone.text.toString()
            if(age.isNotEmpty()&&phone.isNotEmpty()) {
                // toInt throws NumberFormatException if the age text is not a whole number within
                // Int range.
                register(genderType,age.toInt(),phone)
            }else{
                // Each empty field gets its own error, so both layouts can show errors after one
                // tap.
                if(age.isEmpty()){
                    var til:TextInputLayout=findViewById(R.id.tel_userInfo_age)
                    til.error=resources.getString(R.string.should_be_not_empty)
                }
                if(phone.isEmpty()){
                    var til:TextInputLayout=findViewById(R.id.tel_userInfo_phone)
                    til.error=resources.getString(R.string.should_be_not_empty)
                }
            }
            // Runs on every tap, even when validation fails; register has already read the
            // coordinates synchronously, so a refreshed location only reaches a later attempt.
            setCurretLocationAsDefult()

        }

        val btn:Button = findViewById(R.id.btn_userInfo_location)
        btn.setOnClickListener {
            startActivity(Intent(this, LocationActivity::class.java))
        }
        var image: CircleImageView =findViewById(R.id.imageView)
        image.setOnClickListener {
            isStoragePermissionGranted()
        }

    }

    /**
     * Returns true when the chooser was opened and false when permission had to be requested. The
     * click listener ignores the value. Request code 1 falls to super in
     * onRequestPermissionsResult, so after granting, the user taps again to open the picker.
     */
    fun isStoragePermissionGranted(): Boolean {
        // Below API 23, permissions are granted at install time, so the picker opens directly.
        return if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
            ) {
                gotoImage()
                true
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    1
                )
                false
            }
        } else {
            gotoImage()

            true
        }
    }
    /**
     * Same flow as isStoragePermissionGranted, but the result arrives under code 222 and fills
     * uri2.
     */
    fun isStoragePermissionGranted2(): Boolean {
        return if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
            ) {
                gotoImage2()
                true
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    1
                )
                false
            }
        } else {
            gotoImage2()

            true
        }
    }
    private fun gotoImage() {
        val intent = Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // The chooser wraps the pick intent; 111 is the code onActivityResult checks before
        // storing uri.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 111)

    }
    private fun gotoImage2() {
        val intent = Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 222)

    }

    @SuppressLint("MissingPermission")
    private fun setCurretLocationAsDefult() {
        // Reassigns the client onCreate already created, so this method also works when called on
        // its own.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        fusedLocationClient.lastLocation .addOnSuccessListener { location : Location? ->
            // Got the last known location. In some rare situations this can be null.
            System.out.print("rest------------------${location?.longitude} ${location?.latitude}")
            val myEditPreferences = applicationContext.getSharedPreferences("login", Context.MODE_PRIVATE)
            val editor = myEditPreferences.edit()
           // Only a non-null location with latitude above 1 is saved. A value such as 0.0 or any
           // negative latitude keeps the previously stored coordinates.
           if(location != null && location.latitude > 1) {
                editor.putString("latitude", location.latitude.toString())
                editor.putString("longitude", location.longitude.toString())
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply()
            }
            Log.e("location ","rest------------------${location?.longitude} ${location?.latitude}")

        }
    }

    fun CheckUserPermsions() {
        // On API 23 and up without the permission, the location refresh waits for
        // onRequestPermissionsResult; otherwise it runs at once.
        if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED) {
           requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE_ASK_PERMISSIONS)
            return
        }
        else setCurretLocationAsDefult()
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when(requestCode) {
            // An empty grantResults array, as happens when the request is cancelled, takes the
            // denied branch.
            REQUEST_CODE_ASK_PERMISSIONS ->  if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                setCurretLocationAsDefult()
            } else {
                // Permission Denied
                Toast.makeText(this, "your message", Toast.LENGTH_SHORT).show()
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
      override fun onActivityResult(requestCode: Int,
                                           resultCode: Int,
                                           data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick gives a result other than RESULT_OK and leaves uri unchanged;
        // data.data!! throws if the returned intent carries no Uri.
        if(requestCode ==111 && Activity.RESULT_OK == resultCode &&data!=null  ) {
            val selectImageView: CircleImageView =findViewById(R.id.imageView)
            selectImageView.setImageURI(data.data!!)
uri=data.data!!

        }
        if (requestCode==222&& Activity.RESULT_OK == resultCode &&data!=null ) {
            uri2=data.data!!

        }
    }
    /**
     * Reads every text field from the "login" preferences and wraps each in a form-data
     * RequestBody. Missing strings become "" and missing apartment and building numbers become 11.
     */
    private fun register(gender__: String, age__: Int, phone__: String) {
        val sharedPreferences = applicationContext.getSharedPreferences("login", Context.MODE_PRIVATE)
        val firstName =
            RequestBody.create(MediaType.parse("multipart/form-data"), "${sharedPreferences.getString("fName","")}")
        val lastName =
            RequestBody.create(MediaType.parse("multipart/form-data"),"${sharedPreferences.getString("lName","")}")
        val apartmentNumber: Int =sharedPreferences.getInt("apartment_number",11)
        val buildingNumber: Int = sharedPreferences.getInt("building_number",11)
        // Removes every double-quote character from the stored area before sending.
        val address = RequestBody.create(MediaType.parse("multipart/form-data"),"${sharedPreferences.getString("area","")}".replace("\"",""))
        val pass = RequestBody.create(MediaType.parse("multipart/form-data"), "${sharedPreferences.getString("passWord","")}")
        val email =
            RequestBody.create(MediaType.parse("multipart/form-data"), "${sharedPreferences.getString("email","")}")
        val discription = RequestBody.create(MediaType.parse("multipart/form-data"), "${sharedPreferences.getString("street","")}")
        val long =
             "${sharedPreferences.getString("longitude","31.350052244961265")}".replace("\"\"","")
        val lat = "${sharedPreferences.getString("latitude","29.924458123016112")}".replace("\"\"","")
        val gender = RequestBody.create(MediaType.parse("multipart/form-data"), gender__)
        val phone = RequestBody.create(
            MediaType.parse("multipart/form-data"),
            phone__)
       Log.d("data", "{"+firstName+ "   "+lastName+" "+email+"}")
        var imagePart: MultipartBody.Part?=null
            // Any failure while resolving the picture, including a null uri, is swallowed, and the
            // request is still sent without it.
            try {

            val path: String
            // With no picture chosen, uri!! throws here and the catch leaves imagePart null.
            val cursor = this.contentResolver.query(uri!!, null, null, null, null)
            path =
                if (cursor == null) {
                    "${uri!!.path}"
                } else {
                    // Reads the file path from the DATA column of the first row; without a cursor
                    // the Uri's own path is used.
                    cursor.moveToFirst()
                    val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    cursor.getString(idx)
                }
            val path2: String
            // When uri2 is null, cursor2 is null too, and path2 becomes the text "null".
            val cursor2 = uri2?.let { this.contentResolver.query(it, null, null, null, null) }

            path2 =

                if (cursor2 == null) {
                    "${uri2?.path}"
                } else {


                    cursor2.moveToFirst()
                    val idx = cursor2.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    cursor2.getString(idx)
                }
            val originalFile = File(path)
            val originalFile2 = File(path2)
            val fileReqBody = RequestBody.create(MediaType.parse("image/*"), originalFile)
            val fileReqBody2 = RequestBody.create(MediaType.parse("image/*"), originalFile2)
                // Only the picture is attached; register has no card part.
                imagePart = MultipartBody.Part.createFormData("image", originalFile.name,fileReqBody)

                MultipartBody.Part.createFormData("image_card", originalFile.name,fileReqBody2)
            }catch (e :Exception){

            }
        // Shown before the call and hidden again in both onResponse and onFailure.
        val progress:ProgressBar=findViewById(R.id.progress)
        progress.visibility=View.VISIBLE

         // Latitude and longitude are parsed here from the strings read above. The literal "offer"
         // and the Firebase instance token are sent as form-data parts beside the user fields.
         RetrofitClass.getConnection().register(firstName, lastName, email, pass, imagePart, gender,age__, long.toDouble(), lat.toDouble()
             , RequestBody.create(MediaType.parse("multipart/form-data"), "offer"), discription, apartmentNumber, address, phone,buildingNumber, RequestBody.create(
                 MediaType.parse("multipart/form-data"),
                 "${FirebaseInstanceId.getInstance().getToken()}"
             ))
             .enqueue(object :Callback<RegisterisionResponse>{
                override fun onResponse(
                    call: Call<RegisterisionResponse>,
                    response: Response<RegisterisionResponse>
                ) {
                    if (response.isSuccessful) {
                        // The error field is turned into an Int and then text; "0" takes the
                        // success branch, and any other value shows the server's message.
                        when (response.body()!!.error.toInt().toString()) {
                          "0"-> {

                              sigInUsingFirebase("${sharedPreferences.getString("passWord","")}","${sharedPreferences.getString("email","")}")
                            Toast.makeText(applicationContext,
                                resources.getString(R.string.account_success),Toast.LENGTH_SHORT).show()
                              sigInUsingFirebase("${sharedPreferences.getString("email","")}","${sharedPreferences.getString("passWord","")}")
goToSignInActivity()
                              // Uses only the first entry of data; an empty list throws
                              // IndexOutOfBoundsException. Navigation to sign-in starts before
                              // this save, but apply makes the values readable immediately.
                              saveUserData(id = response.body()!!.data[0].id,
                                  fName = response.body()!!.data[0].firstname,
                                  lName = response.body()!!.data[0].secondname,
                                  email = response.body()!!.data[0].email
                              )
                            }
                            else -> Toast.makeText(applicationContext, "${response.body()!!.message}", Toast.LENGTH_SHORT).show()
                        }
                    }else{
                        // Any non-2xx status ends here; 404 and 500 get their own messages and
                        // every other code shares one.
                        Log.d("error : ---","${response.code()}")
                        when(response.code())
                        {
                            404->Toast.makeText(this@UserInformatoinActivity,"not found",Toast.LENGTH_SHORT).show()
                            500->Toast.makeText(this@UserInformatoinActivity,"server broken",Toast.LENGTH_SHORT).show()
                            else->Toast.makeText(this@UserInformatoinActivity,"unknown error",Toast.LENGTH_SHORT).show()
                        }

                    }
                progress.visibility=View.INVISIBLE

                }

                // Called for transport failures such as no network or an unparseable body, not for
                // HTTP error statuses.
                override fun onFailure(call: Call<RegisterisionResponse>, t: Throwable) {

                    Toast.makeText(applicationContext, resources.getString(R.string.netWork_Error),Toast.LENGTH_SHORT).show()
                    Log.d("error : ",t.message)
                    progress.visibility=View.INVISIBLE

                }

            })

    }
    /**
     * Copies the server-returned identity into the separate "user" preferences. Password and
     * gender come from the "login" store, not from the response or this screen's radio group.
     */
    private fun saveUserData(id: String,fName: String, lName:String,
                             email: String
    ) {
        val myEditPreferences = applicationContext.getSharedPreferences("user",
            Context.MODE_PRIVATE
        )
        val sharedPreferences = applicationContext.getSharedPreferences("login", Context.MODE_PRIVATE)

        val editor = myEditPreferences.edit()
        editor.putString("id",id)
        editor.putString("fName", fName)
        editor.putString("lName", lName)
        editor.putString("passWord", "${sharedPreferences.getString("passWord","")}")
        editor.putString("email", email)
        editor.putString("gender", "${sharedPreferences.getString("gender","")}")
        editor.apply()
        Log.d("email=================llllllllllllllllllllll",myEditPreferences.getString("email",""))

    }
    private fun goToMainActivity(){
        startActivity(Intent(applicationContext, MainActivity::class.java))
    }
    private fun goToSignInActivity(){
        startActivity(Intent(applicationContext, SignInActivity::class.java))
    }
    /**
     * Creates a new Firebase account with createUserWithEmailAndPassword rather than signing in,
     * trimming both arguments. The outcome is only logged, so a failure does not stop the flow in
     * onResponse.
     */
    private  fun sigInUsingFirebase(email:String,password:String)
    {
        mAuth.createUserWithEmailAndPassword(email.trim(),password.trim()).addOnCompleteListener(this
        ) {task->
            if (task.isSuccessful) {
                Log.e("rest","---------------"+task.result)
            } else {
                Log.e("rest","---------------"+task.exception)
            }
        }
    }
}
