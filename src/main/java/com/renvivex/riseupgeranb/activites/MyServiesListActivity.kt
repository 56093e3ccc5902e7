/*
 * Lists the stored user's services that belong to one menu, in a three-column grid. The menu id
 * and category name come from the "type" preferences written by the category screens, and the user
 * id comes from the "user" preferences. The request is sent from onCreate, so the list is fetched
 * once each time the activity is created. The response is filtered on the client by comparing each
 * service's menu id with the stored one, and the services that match are handed to
 * MyServicesAdapter.
 */
package com.renvivex.riseupgeranb.activites

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.adapters.MyServicesAdapter
import com.renvivex.riseupgeranb.responses.UserServicesResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyServiesListActivity : AppCompatActivity() {
    var pb: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_servies_list)
        pb = findViewById(R.id.progressBar)

        val typeCache = applicationContext.getSharedPreferences("type", Context.MODE_PRIVATE)
        var type = typeCache.getString("type", "")
        // Defaults to 1 when no category has been chosen yet, so the screen then lists the
        // services with menu id 1.
        var menu_id=typeCache.getInt("menu_id", 1)


        val cache = applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE)
        val user_id=cache.getString("id","1")
        Log.d("rest " , "$type ,"+"$menu_id ,"+"$user_id")

        val apIs = RetrofitClass.getConnection()
        // A missing id falls back to "1", and a non-numeric stored value makes toInt throw before
        // the request is made.
        val userId = user_id!!.toInt()
        apIs.showUserServices(userId)
            .enqueue(object : Callback<UserServicesResponse> {
                override fun onFailure(call: Call<UserServicesResponse>, t: Throwable) {
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.netWork_Error),
                        Toast.LENGTH_LONG
                    )
                        .show()

                }

                override fun onResponse(
                    call: Call<UserServicesResponse>,
                    response: Response<UserServicesResponse>
                ) {
                    // Built fresh for each response, so an adapter is still attached when no
                    // service matches.
                    var localData = ArrayList<UserServicesResponse.Service>()
                    if (response.isSuccessful) {
                        try {
                            pb!!.setVisibility(View.GONE)
                            // This is the last index rather than the count. With an empty data
                            // list the loop is skipped and an empty grid is shown.
                            val dataSize: Int = response.body()!!.getData().size - 1

                            for (i in 0..dataSize) {


                                var service =
                                    (response.body()!!.getData()[i] as ArrayList<*>).get(0) as UserServicesResponse.Service
                                val id_type = service.getMenuId()
                                // The menu id is not trimmed here, so it must be a plain number.
                                // For example, with menu_id 2 and entries whose menu ids are "1",
                                // "2", "2", the two "2" services are kept in server order.
                                if (menu_id == id_type.toInt()) {

                                    localData.add((response.body()!!.getData()[i] as ArrayList<*>)[0] as UserServicesResponse.Service)


                                }

                            }
                            val mAdapter = MyServicesAdapter(
                                localData,
                                applicationContext,
                            )

                            findViewById<RecyclerView>(R.id.rv_my_services).also {
                                it.layoutManager = GridLayoutManager(applicationContext, 3)
                                it.setAdapter(mAdapter)
                            }

                        } catch (e: Exception) {
                            // Any failure inside the try, such as a null body, an unexpected
                            // element shape or an unparseable menu id, ends up here, and no
                            // adapter is set.
                            Toast.makeText(applicationContext, "Empty Data", Toast.LENGTH_LONG)
                                .show()
                            Log.e("error 475", "erorr 475" + e.message)
                        }
                    } else {
                        Toast.makeText(
                            applicationContext,
                            response.message(),
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                }
            })

    }




}
