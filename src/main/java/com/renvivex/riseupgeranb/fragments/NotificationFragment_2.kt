/*
 * Shows one stored order and lets the user accept it. onCreateView reads the order id from the
 * "order_complete" preferences and fetches the order's details in the background. The lookup
 * callback fills two text views and stores price, idTo and userId in locals that the accept
 * button's click handler also captures. The accept button stays disabled until a lookup succeeds.
 * A click sends status_accept_order and returns to the home screen when the reply carries error
 * code 3. Every callback first checks isAdded, because replies can arrive after the fragment has
 * left its activity.
 */
package com.renvivex.riseupgeranb.fragments

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.activites.MatchInformationActivity
import com.renvivex.riseupgeranb.responses.ShoeOrderResponse
import com.renvivex.riseupgeranb.responses.StautesAcceptOrderResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationFragment_2 : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView : View = inflater.inflate(R.layout.fragment_notification_fragment_2, container, false)
        val sh: SharedPreferences = activity!!.getSharedPreferences("order_complete", Context.MODE_PRIVATE)
        // When no order was stored, the default "0" still parses, so order 0 is requested. A
        // non-numeric stored value makes toInt at the call below throw.
        val orderId : String? = sh.getString("order_id", "0")

        // These three are filled in by the order lookup callback and read later by the accept
        // button, which that callback enables once they are filled.
        var price : String ="";
        var idTo : String ="";
        var userId : String ="";

        val connection = RetrofitClass.getConnection()
        connection.showOrders_byorderID(orderId!!.toInt(), "main").enqueue(object :
            Callback<ShoeOrderResponse> {
            override fun onResponse(call: Call<ShoeOrderResponse>, response: Response<ShoeOrderResponse>) {
                // Callbacks run on the main thread after onCreateView has returned. Without this
                // guard, activity!! and resources could fail once the fragment is detached.
                if (!isAdded) return
                if (response.isSuccessful) {
                    try {
                        val data: ShoeOrderResponse? = response.body()
                        // Only the first entry of each list is read. An empty list or a null body
                        // throws before the button is enabled, and the catch below swallows it, so
                        // the button stays disabled.
                        val orderdate = data!!.order.get(0).orderDateFrom
                        val ordertime = data.order.get(0).orderTimeFrom
                        price = data.serviceDetails.get(0).price
                        val street= data.userData.get(0).street
                        val area= data.userData.get(0).addArea
                        val serviceName= data.serviceDetails.get(0).serviceName
                        val serviceType= data.serviceDetails.get(0).serviceType

                        idTo = data.order.get(0).userId
                        userId = data.userData.get(0).id
                        // This runs only after price, idTo and userId have all been assigned, so a
                        // click always sends values taken from this reply.
                        rootView.findViewById<Button>(R.id.btn_accept).isEnabled = true

                        //output to page
                        val tvServiceName = rootView.findViewById<TextView>(R.id.tv_s_name)
                        tvServiceName.setText(serviceName.toString())

                        val tvFullDate = rootView.findViewById<TextView>(R.id.tv_s_full_date)
                        // The date and the time are shown on separate lines of one view.
                        tvFullDate.setText(orderdate + "\n" + ordertime.toString())
                    } catch (e: Exception) {
                    }
                } else {
                    // This covers non-2xx HTTP replies. Network failures go to onFailure instead.
                    Toast.makeText(activity!!.applicationContext, "Know Error", Toast.LENGTH_SHORT).show()

                }
            }

            override fun onFailure(call: Call<ShoeOrderResponse>, t: Throwable) {
                if (!isAdded) return
                Toast.makeText(activity!!.applicationContext, resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()
                Log.d("error : ---",t.message)
            }
        })

        val btn_view_match = rootView.findViewById<Button>(R.id.btn_view_match)
        btn_view_match.setOnClickListener {

            // Starts the activity without extras, so it receives nothing about this order.
            activity!!.startActivity(Intent (activity!!.applicationContext, MatchInformationActivity::class.java))
        }

        val button = rootView.findViewById<Button>(R.id.btn_accept)
        // Both onCreateView and the callback run on the main thread, so this disable always
        // happens before the callback's enable.
        button.isEnabled = false
        button.setOnClickListener {


            // an empty price would fail to parse when calling the web service
            if (price.length ==0 ){
                // For example, "" becomes "0" and is sent as 0.0f.
                price = "0"
            }


            val connection = RetrofitClass.getConnection()
            // orderId is already known non-null because of the !! before the lookup, so it is
            // smart-cast here.
            connection.status_accept_order(orderId.toInt(),price.toFloat(),idTo,userId).enqueue(object :
                Callback<StautesAcceptOrderResponse> {
                override fun onResponse(call: Call<StautesAcceptOrderResponse>, response: Response<StautesAcceptOrderResponse>) {
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        try {
                            val data: StautesAcceptOrderResponse? = response.body()
                            val errors : Int? = data!!.error
                            // Only code 3 counts as accepted. Any other value, including null,
                            // shows the generic "error" toast.
                            if (errors == 3) {
                                val message= data.message
                                Toast.makeText(activity!!.applicationContext, message.toString(), Toast.LENGTH_SHORT).show()
                                // it is the clicked button, and findNavController resolves the
                                // navigation graph through that view.
                                it.findNavController().navigate(R.id.homeFragment)

                            } else {
                                Toast.makeText(activity!!.applicationContext, "error", Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: Exception) {
                        }
                    } else {
                        Toast.makeText(activity!!.applicationContext, "Know Error", Toast.LENGTH_SHORT).show()
                    }
                }
                override fun onFailure(call: Call<StautesAcceptOrderResponse>, t: Throwable) {
                    if (!isAdded) return
                    Toast.makeText(activity!!.applicationContext, resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()
                    Log.d("error : ---",t.message)
                }
            })


        }

        return rootView
    }

}
