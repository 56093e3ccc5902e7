/*
 * Loads the myRequests result for the user id stored in the "user" shared preferences and shows it
 * in four RecyclerViews. onCreateView inflates the layout, shows the progress bar and enqueues the
 * Retrofit call. It returns the view at once, and the lists are wired later in the callback. On a
 * successful response the same MyRequestsResponse goes to four different adapters, one per list,
 * and the progress bar is hidden once any response arrives. A failed call only shows a toast and
 * logs the message.
 */
package com.renvivex.riseupgeranb.fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.renvivex.geranb.adapters.OtherRequestAdapter
import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.adapters.MyDeliveryAdapter
import com.renvivex.riseupgeranb.adapters.MyRequestesAdapter
import com.renvivex.riseupgeranb.adapters.MyRequestesOtherAdapter
import com.renvivex.riseupgeranb.responses.MyRequestsResponse
import com.renvivex.riseupgeranb.rest.APIs
import com.renvivex.riseupgeranb.rest.RetrofitClass
import kotlinx.android.synthetic.main.fragment_my_requestes.view.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyRequestesFragment : Fragment() {


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v: View = inflater.inflate(R.layout.fragment_my_requestes, container, false)
        activity!!.title = resources.getString(R.string.my_requestes)
        val userId = activity!!.applicationContext
                .getSharedPreferences("user", Context.MODE_PRIVATE).getString("id", "0")
        val id = userId!!.toInt()
        val progressBar: ProgressBar = v.findViewById(R.id.progress_bar)
        // Shown before the call is enqueued, and hidden only in onResponse, whether or not the
        // response is successful.
        progressBar.visibility = View.VISIBLE
        val api: APIs = RetrofitClass.getConnection()
        api.myRequests(id).enqueue(object :
                Callback<MyRequestsResponse> {
            override fun onFailure(call: Call<MyRequestsResponse>, t: Throwable) {
                // The callback can arrive after the fragment has been detached, and then
                // activity!! and resources would throw.
                if (!isAdded) return
                Toast.makeText(activity!!.applicationContext, resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()
                Log.d("error : ---", t.message)
            }
            override fun onResponse(call: Call<MyRequestsResponse>, response: Response<MyRequestsResponse>) {
                if (!isAdded) return
                if (response.isSuccessful){
                    // A successful response with no body makes !! throw a NullPointerException
                    // here.
                    val orderResponse : MyRequestsResponse = response.body()!!
                    // Empty orders and empty requests only add a toast. The adapters below are
                    // still installed, so the four lists show up empty.
                    if(orderResponse.getOrders().size == 0 && orderResponse.getRequests().size == 0){
                        Toast.makeText(activity!!.applicationContext, resources.getString(R.string.emptey_data), Toast.LENGTH_SHORT).show()
                        progressBar.visibility = View.INVISIBLE
                    }
                    // Each adapter receives the whole response and the application context, not
                    // the activity.
                    val orderNewAdapter = MyRequestesAdapter(orderResponse, activity!!.applicationContext)
                    v.rv_requests.layoutManager = LinearLayoutManager(activity!!.applicationContext, LinearLayoutManager.VERTICAL, false)
                    v.rv_requests.adapter = orderNewAdapter

                    val orderRequestesAdapter = OtherRequestAdapter(orderResponse, activity!!.applicationContext)
                    v.rv_requests_other.layoutManager = LinearLayoutManager(activity!!.applicationContext, LinearLayoutManager.VERTICAL, false)
                    v.rv_requests_other.adapter = orderRequestesAdapter

                    val orderNewDeliveryAdapter = MyDeliveryAdapter(orderResponse, activity!!.applicationContext)
                    v.rv_delivery.layoutManager = LinearLayoutManager(activity!!.applicationContext, LinearLayoutManager.VERTICAL, false)
                    v.rv_delivery.adapter = orderNewDeliveryAdapter

                    val orderNewOtherAdapter = MyRequestesOtherAdapter(orderResponse, activity!!.applicationContext)
                    v.rv_delivery_other.layoutManager = LinearLayoutManager(activity!!.applicationContext, LinearLayoutManager.VERTICAL, false)
                    v.rv_delivery_other.adapter = orderNewOtherAdapter
                }
                // Runs for both successful and unsuccessful responses, so on an HTTP 404, for
                // example, the spinner disappears and nothing else is shown.
                progressBar.visibility = View.INVISIBLE
            }

        })
        return v
    }

}
