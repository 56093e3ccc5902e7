/*
 * Lists the orders that other users need near the user's stored location. When the view is created
 * it reads the user id and coordinates from the "user" shared preferences, shows a progress bar
 * and sends an asynchronous request through RetrofitClass. onCreateView returns the view before
 * the reply arrives. On a successful reply the callback hides the progress bar and fills the
 * RecyclerView with an AvailableRequestesAdapter. A server error, an HTTP error or a network
 * failure instead produces a toast.
 */
package com.renvivex.riseupgeranb.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.adapters.AvailableRequestesAdapter
import com.renvivex.riseupgeranb.responses.ShowOrdersNeedOtherResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AvailableRequestesFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_available_requestes, container, false)
        activity!!.setTitle(resources.getString(R.string.available_requeste))
        val sharedPreferences: SharedPreferences =
            activity!!.applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE)
        val id = sharedPreferences.getString("id", "0")!!.toInt()
        val lon = sharedPreferences.getString("longitude", "0")
        val lat = sharedPreferences.getString("latitude", "0")
        // The bar is shown before the request, and only the success path with error 0 hides it
        // again. After any error toast it stays visible.
        v.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        val connection = RetrofitClass.getConnection()
        connection.showOrders_need_others(
            id,
            lon!!.toDouble(),
            lat!!.toDouble()
        ).enqueue(object : Callback<ShowOrdersNeedOtherResponse> {
            override fun onResponse(
                call: Call<ShowOrdersNeedOtherResponse>,
                response: Response<ShowOrdersNeedOtherResponse>
            ) {
                // The reply can arrive after the fragment has been detached. Without this return,
                // activity!! below would throw on a null activity.
                if (!isAdded) return
                if (response.isSuccessful) {
                    // The reply counts as success only when its error value converts to the
                    // integer 0. Any other value shows the server's message instead.
                    if (response.body()!!.error.toInt().toString() == "0") {
                        val data: ArrayList<ShowOrdersNeedOtherResponse.Order> =
                            response.body()!!.data.get(0) as ArrayList<ShowOrdersNeedOtherResponse.Order>
                        // An empty list gets a toast but still falls through, so the RecyclerView
                        // still receives an adapter with no rows.
                        if (data.size == 0) {
                            Toast.makeText(
                                activity!!.applicationContext,
                                "Empty Data",
                                Toast.LENGTH_SHORT
                            ).show()
                            v.findViewById<ProgressBar>(R.id.progress_bar).visibility =
                                View.INVISIBLE
                        } else {
                            v.findViewById<ProgressBar>(R.id.progress_bar).visibility =
                                View.INVISIBLE
                        }
                        val adapter =
                            AvailableRequestesAdapter(data, activity!!.applicationContext)
                        // The layout manager gives a vertical, non-reversed list built on the
                        // application context.
                        v.findViewById<RecyclerView>(R.id.rv_my_requests).apply {
                            layoutManager = LinearLayoutManager(
                                activity!!.applicationContext,
                                RecyclerView.VERTICAL,
                                false
                            )
                            v.findViewById<RecyclerView>(R.id.rv_my_requests).adapter = adapter
                        }
                    } else {
                        Toast.makeText(
                            activity!!.applicationContext,
                            "${response.body()!!.message}",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    // Reached for a non-2xx HTTP status, when the body is not read.
                    Toast.makeText(
                        activity!!.applicationContext,
                        "Known Error",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // Runs when the request could not be completed or its reply could not be converted.
            override fun onFailure(call: Call<ShowOrdersNeedOtherResponse>, t: Throwable) {
                if (!isAdded) return
                Toast.makeText(
                    activity!!.applicationContext,
                    resources.getString(R.string.netWork_Error),
                    Toast.LENGTH_SHORT
                ).show()
                Log.d("error : ---", t.message)
            }
        })
        return v
    }

}
