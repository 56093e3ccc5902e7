/*
 * Loads order_new_notife for the user id stored in the "user" shared preferences and fills three
 * RecyclerViews with it, after first running hideBadgeView against the host activity's bottom
 * navigation. onCreateView sets the title, calls hideBadgeView, shows the progress bar and
 * enqueues the Retrofit call, then returns the view before any data arrives. On a successful
 * response one OrderNewNotifiResponse is passed to three adapters, one per list. On an
 * unsuccessful response a fixed "unKnown Error" toast is shown, and in both cases the progress bar
 * is hidden. A network failure only shows a toast and logs the message.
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
import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.adapters.NotifiAdapter
import com.renvivex.riseupgeranb.adapters.NotifiRequestesAdapter
import com.renvivex.riseupgeranb.adapters.RequestesUserAdapter
import com.renvivex.riseupgeranb.responses.OrderNewNotifiResponse
import com.renvivex.riseupgeranb.rest.APIs
import com.renvivex.riseupgeranb.rest.RetrofitClass
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.android.synthetic.main.fragment_notifi.view.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotifiFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v: View = inflater.inflate(R.layout.fragment_notifi, container, false)
        activity!!.title = resources.getString(R.string.notifications)
        // Called before the view is returned, so the host activity must already contain its bottom
        // navigation when this fragment is created. If the bar is missing or built differently,
        // this throws and no view is returned.
        hideBadgeView()
        val pref = activity!!.getSharedPreferences("user", Context.MODE_PRIVATE)
        // An absent id falls back to "0", which parses to 0 below. A non-numeric stored value
        // makes toInt throw before any request is made.
        val userId = pref.getString("id", "0")

        Log.e("id", userId)
        val progressBar: ProgressBar = v.findViewById(R.id.progress_bar)
        progressBar.visibility = View.VISIBLE
        val api: APIs = RetrofitClass.getConnection()
        val id = userId!!.toInt()
        api.order_new_notife(id).enqueue(object :
                Callback<OrderNewNotifiResponse> {
            override fun onFailure(call: Call<OrderNewNotifiResponse>, t: Throwable) {
                // Guards against the callback arriving after the fragment is detached, when
                // activity!! would throw.
                if (!isAdded) return
                Toast.makeText(activity!!.applicationContext, resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()
                Log.d("error : ---", t.message)
            }
            override fun onResponse(call: Call<OrderNewNotifiResponse>, response: Response<OrderNewNotifiResponse>) {
                if (!isAdded) return
                if (response.isSuccessful){
                    val orderResponse : OrderNewNotifiResponse = response.body()!!
                    // The empty toast needs all three lists to be empty. For example, zero orders
                    // and zero requests but one other-user entry shows no toast. The adapters are
                    // installed either way.
                    if(orderResponse.getOrders().size == 0 && orderResponse.getRequests().size == 0
                        && orderResponse.getOthersUser().size == 0 )
                    {
                        Toast.makeText(activity!!.applicationContext, resources.getString(R.string.emptey_data), Toast.LENGTH_SHORT).show()
                        progressBar.visibility = View.INVISIBLE
                    }
                    // All three adapters get the same response object and the application context.
                    val orderNewAdapter = NotifiAdapter(orderResponse, activity!!.applicationContext)
                    v.rv_nf_order.layoutManager = LinearLayoutManager(activity!!.applicationContext, LinearLayoutManager.VERTICAL, false)
                    v.rv_nf_order.adapter = orderNewAdapter

                    val orderRequestesAdapter = NotifiRequestesAdapter(orderResponse, activity!!.applicationContext)
                    v.rv_nf_request.layoutManager = LinearLayoutManager(activity!!.applicationContext, LinearLayoutManager.VERTICAL, false)
                    v.rv_nf_request.adapter = orderRequestesAdapter

                    val requestesUserAdapter = RequestesUserAdapter(orderResponse, activity!!.applicationContext)
                    v.rv_nf_request_user.layoutManager = LinearLayoutManager(activity!!.applicationContext, LinearLayoutManager.VERTICAL, false)
                    v.rv_nf_request_user.adapter = requestesUserAdapter

                }
                else
                {
                    // Covers any unsuccessful status, and the body is not read.
                    Toast.makeText(activity!!.applicationContext, "unKnown Error", Toast.LENGTH_SHORT).show()

                }
                // Reached after either branch, so the progress bar is hidden whether or not the
                // response was successful.
                progressBar.visibility = View.INVISIBLE
            }
        })
        return v
    }
    /**
     * The host activity must hold a BottomNavigationView with id bottom_nav whose first child is
     * its menu view with at least three items. Any other layout makes a cast throw. The badge is
     * inflated with attachToRoot false, so v only supplies layout parameters.
     */
    private fun hideBadgeView() {
        // Searched in the host activity's view hierarchy, not in this fragment's layout v.
        val bottomNavigationView = activity!!.findViewById<BottomNavigationView>(R.id.bottom_nav)
        val v = bottomNavigationView.getChildAt(0) as BottomNavigationMenuView
        val view = v.getChildAt(2) as BottomNavigationItemView
        val badge = LayoutInflater.from(activity).inflate(R.layout.view_notification_badge, v, false)
        badge.visibility = View.INVISIBLE
    }
}
