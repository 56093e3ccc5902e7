/*
 * Main screen that hosts a navigation drawer, a bottom navigation bar and a fragment navigation
 * host. On create it reads the user id from the "user" preferences, fills the drawer header's name
 * and picture from the server, and routes both menus' selections through one handler. Tapping the
 * header picture runs the storage permission check, then an image picker, then a multipart upload
 * whose progress bar stays visible until a callback hides it. onStart applies the language stored
 * in the "language" preferences.
 */
package com.renvivex.riseupgeranb.activites

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.bumptech.glide.Glide
import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.activites.entering.WelComeActivity
import com.renvivex.riseupgeranb.responses.SignInResponse
import com.renvivex.riseupgeranb.responses.UploadImageResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.util.Locale

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Both listener interfaces declare onNavigationItemSelected(MenuItem), so drawer and bottom bar
 * items reach the same method below and are told apart by item id alone.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
    BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Inside uploadImg this field is shadowed by the method's own uri parameter.
     */
    var uri = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The same toolbar is set as the action bar and handed to the drawer toggle below, so the
        // drawer indicator appears on it.
        setSupportActionBar(findViewById<Toolbar>(R.id.main_toobar))

        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        val navView = findViewById<NavigationView>(R.id.nav_view)
        // The two string resources are the accessibility descriptions announced when the drawer
        // opens and closes.
        val toggle = ActionBarDrawerToggle(
            this, drawerLayout, findViewById<Toolbar>(R.id.main_toobar), R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(toggle)
        // syncState makes the toolbar indicator match whether the drawer is currently open or
        // closed.
        toggle.syncState()

        // Index 0 is the drawer's first header view, which holds both the profile picture and the
        // name view looked up here.
        val headerView = navView.getHeaderView(0)
        val imgProfile = headerView.findViewById<CircleImageView>(R.id.img_profile)

        // showUserImg runs here and again at 92, so two identical user requests are sent during
        // creation.
        showUserImg(imgProfile)

        // A tap starts the chain isStoragePermissionGranted, then gotoImage, onActivityResult and
        // uploadImg; the Boolean returned by the permission check is not used here.
        imgProfile.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                Log.e("hhhhhhh", "doneeeeeee")
                isStoragePermissionGranted()

            }

        })

        val txtHeaderName = headerView.findViewById<TextView>(R.id.tv_hedar_name)

        // The name from preferences shows at once and is replaced when the request below returns a
        // non-empty data list.
        setNameAtTextView(txtHeaderName)
        showUserImg(imgProfile)

        // A missing "id" falls back to "1"; a stored value that is not an integer makes toInt
        // throw NumberFormatException inside onCreate.
        val userId =
            applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE).getString(
                "id",
                "1"
            )
        val connection = RetrofitClass.getConnection()
        connection.showUserByid(userId!!.toInt())
            .enqueue(object : Callback<SignInResponse?> {
                override fun onResponse(
                    call: Call<SignInResponse?>,
                    response: Response<SignInResponse?>
                ) {
                    // The name is built from the first element of data; a successful response with
                    // an empty data list keeps the name set from preferences by setNameAtTextView,
                    // which it otherwise overwrites.
                    if (response.isSuccessful && !response.body()?.data.isNullOrEmpty()) {

                        txtHeaderName.text =
                            response.body()!!.data[0].firstname + " " + response.body()!!.data.get(0).secondname
                    }
                }

                // A failed request leaves the header name from preferences unchanged.
                override fun onFailure(call: Call<SignInResponse?>, t: Throwable) {
                }
            })

        navView.setNavigationItemSelectedListener(this)

        findViewById<BottomNavigationView>(R.id.bottom_nav).setOnNavigationItemSelectedListener(this)
    }

    /**
     * Child 0 of the BottomNavigationView is taken as its menu view and child 2 as the third item;
     * both casts throw ClassCastException if the hierarchy differs. The badge is inflated with the
     * menu view as parent for layout params but not attached, then added to the item.
     */
    private fun addBadgeView() {

        val bottomNavigationMenuView = findViewById<BottomNavigationView>(R.id.bottom_nav).getChildAt(0) as BottomNavigationMenuView
        val itemView = bottomNavigationMenuView.getChildAt(2) as BottomNavigationItemView

        val badge = LayoutInflater.from(this)
                .inflate(R.layout.view_notification_badge, bottomNavigationMenuView, false)

        itemView.addView(badge)
    }

    private fun hideBadgeView() {

        val bottomNavigationMenuView = findViewById<BottomNavigationView>(R.id.bottom_nav).getChildAt(0) as BottomNavigationMenuView
        val itemView = bottomNavigationMenuView.getChildAt(2) as BottomNavigationItemView

        val badge = LayoutInflater.from(this)
                .inflate(R.layout.view_notification_badge, bottomNavigationMenuView, false)

        itemView.removeView(badge)
    }


    /**
     * Loads the profile picture by fetching the user record and passing the first element's image
     * file name to Glide under the server's uploads path.
     */
    private fun showUserImg(imgProfile: CircleImageView) {


        val userId =
                applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE).getString(
                        "id",
                        "1"
                )


        // Declared outside the callback so the closure assigns to it when the response arrives.
        var url = ""

        val connection = RetrofitClass.getConnection()
        connection.showUserByid(

                userId!!.toInt()
        )
                .enqueue(object : Callback<SignInResponse> {
                    override fun onFailure(call: Call<SignInResponse>, t: Throwable) {
                        Toast.makeText(applicationContext, resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(
                            call: Call<SignInResponse>,
                            response: Response<SignInResponse>
                    ) {
                        if (response.isSuccessful) {

                            // body()!! on a null body, data[0] on an empty list, or a missing
                            // image all throw here and are swallowed, leaving the picture as it
                            // was.
                            try {

                                url = response.body()!!.data[0].image
                                Glide.with(applicationContext)
                                        .load("http://api.example/uploads/$url")
                                        .into(imgProfile)
                            } catch (e: Exception) {

                            }

                        } else {
                            // A non-2xx status shows a toast and logs the status code.
                            Toast.makeText(applicationContext, "Error", Toast.LENGTH_SHORT).show()
                            Log.d("aaaaaaaa", response.code().toString() + "")
                        }
                    }


                })


    }

    /**
     * Both keys default to empty strings, so with no stored names the view shows a single space.
     */
    private fun setNameAtTextView(tv: TextView) {


        val sharedPref = applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE)
        val fnam = sharedPref.getString("fName", "")
        val lnam = sharedPref.getString("lName", "")

        tv.text = "$fnam $lnam"

    }


    /**
     * Pressing back while the drawer is open at the start edge closes the drawer.
     */
    override fun onBackPressed() {

        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawerLayout.isDrawerOpen(Gravity.START)) {

            drawerLayout.closeDrawer(Gravity.START)
        }

    }

    /**
     * Request code 111 matches gotoImage. The activity-wide findViewById reaches the drawer
     * header's picture because the header is part of the content view. The chosen image is shown
     * before the upload succeeds, and data.data!! throws if the result intent carries no URI.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 111 && RESULT_OK == resultCode) if (data != null) {

            val imgProfile = findViewById<CircleImageView>(R.id.img_profile)

            imgProfile.setImageURI(data.data!!)

            uploadImg(data.data!!)
        }
    }

    /**
     * Shows the progress bar, resolves the picked URI to a file path, sends the file as a
     * multipart part, and hides the bar on every callback path.
     */
    private fun uploadImg(uri: Uri) {

        Log.e("img====", "t.messagoupoas")

        val pro = findViewById<ProgressBar>(R.id.progressBar)
        pro.visibility = View.VISIBLE

        val userId =
            applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE).getString(
                "id",
                "1"
            )


        // A null projection asks the provider for all of its columns for this URI.
        val c = contentResolver.query(uri, null, null, null, null)
        // If the resolver returns no cursor, the URI's own path is used as the file path.
        // Otherwise the "_data" column of the first row gives the path that File reads from; a
        // provider without that column (or path) gives no file, so the user is asked for an image
        // and nothing is sent.
        var path: String = if (c == null) {
            uri.path.toString()
        } else {
            c.moveToFirst()
            val idx = c.getColumnIndex("_data")
            (if (idx >= 0) c.getString(idx) else null) ?: run {
                pro.visibility = View.GONE
                Toast.makeText(applicationContext, resources.getString(R.string.choose_img), Toast.LENGTH_SHORT).show()
                return
            }
        }

        var file = File(path)

        val requestBody: RequestBody = RequestBody.create(MediaType.parse("image/*"), file)


        val fileToUpload = MultipartBody.Part.createFormData(
            "image",
            file.name,
            requestBody
        )

        // The form field is named "image" and carries the file's own name as the filename; this
        // part is what the request below sends.
        val part = MultipartBody.Part.createFormData(
            "image",
            file.name, requestBody
        )



        val connection = RetrofitClass.getConnection()
        // The user id comes from preferences with the same "1" default and toInt conversion as in
        // onCreate.
        connection.uploadImage(
            userId!!.toInt(), part
        )
            .enqueue(object :
                Callback<UploadImageResponse> {
                override fun onFailure(
                    call: Call<UploadImageResponse>,
                    t: Throwable
                ) {
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.netWork_Error),
                        Toast.LENGTH_SHORT
                    ).show()
                    Log.e("img====", "${t.message}      as")

                    // Looks up the same progress bar by id that was made visible at the start of
                    // uploadImg.
                    val pro = findViewById<ProgressBar>(R.id.progressBar)
                    pro.visibility = View.GONE

                }

                override fun onResponse(
                    call: Call<UploadImageResponse>,
                    response: Response<UploadImageResponse>
                ) {
                    if (response.isSuccessful) {

                        // A 2xx response still counts as failed unless the body's error field
                        // equals 0; body()!! throws if the body is empty.
                        if (response.body()!!.error.equals(0)) {
                            Toast.makeText(applicationContext, "Done", Toast.LENGTH_SHORT).show()
                            Log.e("img====", "Done")
                        } else {
                            Toast.makeText(applicationContext, "try agin", Toast.LENGTH_SHORT).show()
                            Log.e("img====", "error")
                        }
                    } else {
                        Toast.makeText(applicationContext, "Error", Toast.LENGTH_SHORT).show()
                        Log.d("aaaaaaaa", response.code().toString() + "")
                    }
                    // Reached after both the success and the server-error branches; the failure
                    // callback hides the bar on its own.
                    val pro = findViewById<ProgressBar>(R.id.progressBar)
                    pro.visibility = View.GONE

                }


            })

    }

    /**
     * Drawer items that open activities, logout and nav_setting fall through to close the drawer
     * and return false. The home, notifications, my_requests and av_request items navigate the
     * fragment's NavController and return true, which lets the bottom bar mark them selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)

        when (item.itemId) {
            R.id.nav_wallet -> {

                val i = Intent(this, MyWalletActivity::class.java)
                startActivity(i)
            }

            R.id.nav_profile -> {

                val i = Intent(this, MyProfileActivity::class.java)
                startActivity(i)
            }

            R.id.nav_settings -> {

                val i = Intent(this, MyServiceCatogreyActivity::class.java)
                startActivity(i)
            }

            R.id.nav_problem -> {

                val i = Intent(this, SendProblemActivity::class.java)
                startActivity(i)
            }

            // Confirming clears both the "user" and "login" preferences, then starts
            // WelComeActivity in a fresh task; "no" just dismisses the dialog.
            R.id.nav_logout -> {
                val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setTitle(resources.getString(R.string.app_name))
                        .setMessage("can be exit from the app")
                        .setPositiveButton("yes", object : DialogInterface.OnClickListener {
                            override fun onClick(p0: DialogInterface?, p1: Int) {
                                applicationContext.getSharedPreferences(
                                        "user",
                                        Context.MODE_PRIVATE
                                ).edit().clear().apply()

                                applicationContext.getSharedPreferences(
                                        "login",
                                        Context.MODE_PRIVATE
                                ).edit().clear().apply()


                                val intent = Intent(this@MainActivity, WelComeActivity::class.java)
                                // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with
                                // FLAG_ACTIVITY_NEW_TASK; combined they remove this activity's
                                // task, so back does not return here after logout.
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or
                                        Intent.FLAG_ACTIVITY_NEW_TASK

                                startActivity(intent)

                            }

                        }).setNegativeButton(
                                "no",
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(p0: DialogInterface?, p1: Int) {
                                        p0!!.dismiss()
                                    }
                                })

                val alertDialog: AlertDialog = builder.create()
                alertDialog.show()


            }

            R.id.home -> {
                // The container with id fragment holds the navigation host; the cast throws if no
                // fragment is found there.
                val fragment = supportFragmentManager.findFragmentById(R.id.fragment) as Fragment
                fragment.findNavController().navigate(R.id.homeFragment)

                return true
            }


            R.id.notifications -> {
                val fragment = supportFragmentManager.findFragmentById(R.id.fragment) as Fragment
                fragment.findNavController().navigate(R.id.notifiFragment)

                return true
            }

            R.id.my_requests -> {
                val fragment = supportFragmentManager.findFragmentById(R.id.fragment) as Fragment
                fragment.findNavController().navigate(R.id.myRequestesFragment)

                return true
            }

            // Unlike the other fragment destinations, this branch does not return early, so it
            // also closes the drawer and returns false.
            R.id.nav_setting -> {
                val fragment = supportFragmentManager.findFragmentById(R.id.fragment) as Fragment
                fragment.findNavController().navigate(R.id.settingsFragment2)
            }

            R.id.av_request -> {
                val fragment = supportFragmentManager.findFragmentById(R.id.fragment) as Fragment
                fragment.findNavController().navigate(R.id.availableRequestesFragment)

                return true
            }


        }

        // Reached by the activity items, logout, nav_setting and any id not listed above.
        drawerLayout.closeDrawer(Gravity.START)
        return false
    }

    /**
     * A stored "ar" selects Arabic; any other value, including the "en" default for a missing key,
     * selects English. It runs on every start, after onCreate on first launch, so it affects
     * resource lookups made from then on.
     */
    override fun onStart() {
        super.onStart()
        if (applicationContext.getSharedPreferences("language", Context.MODE_PRIVATE).getString(
                "lang",
                "en"
            ) == "ar"
        ) {

            val myLocale = Locale("ar")
            Locale.setDefault(myLocale)

            val conf = baseContext.resources.configuration
            conf.locale = myLocale
            resources.updateConfiguration(conf, baseContext.resources.displayMetrics)
        } else {
            val myLocale = Locale("en")
            Locale.setDefault(myLocale)

            val conf = baseContext.resources.configuration
            conf.locale = myLocale
            resources.updateConfiguration(conf, baseContext.resources.displayMetrics)
        }
    }


    /**
     * On API 23 and above a granted permission opens the picker and returns true; otherwise it
     * requests READ_EXTERNAL_STORAGE with code 1 and returns false, and the outcome arrives in
     * onRequestPermissionsResult. Below 23 it opens the picker directly.
     */
    fun isStoragePermissionGranted(): Boolean {
        if (Build.VERSION.SDK_INT >= 23) {
            return if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
            ) {
                gotoImage()
                true
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), 1)
                false
            }
        }

        gotoImage()
        return true
    }

    /**
     * requestCode is not compared, so any permission result delivered to this activity goes
     * through these branches.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults array counts as a denial. This happens when the request is
        // cancelled. A denial asks again with the same request code 1 only while the system still
        // shows the dialog, so a permanent denial does not loop.
        if (grantResults.size > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            gotoImage()
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE
            ), 1)
        }
    }

    /**
     * Wraps an ACTION_PICK on the external images collection in a chooser titled "Select Picture";
     * code 111 is the value onActivityResult checks.
     */
    private fun gotoImage() {

        startActivityForResult(
            Intent.createChooser(
                Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                ), "Select Picture"
            ), 111
        )

    }
}
