/*
 * Shows the details of one finished order and lets the user rate it or go on to report a problem.
 * The order id and a type come from the fragment arguments, and the type picks one of two endpoint
 * pairs, "main" or any other value, for both the detail fetch and the rating submission. The
 * detail request fills the date and name views when its response arrives. The done button later
 * posts the rating bar's value. Every network callback first returns if the fragment is no longer
 * added, and the problem button opens a separate activity.
 */
package com.renvivex.riseupgeranb.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.activites.SendProblemActivity
import com.renvivex.riseupgeranb.responses.OrderRatingResponse
import com.renvivex.riseupgeranb.responses.ShoeOrderResponse
import com.renvivex.riseupgeranb.responses.ShowOtherResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RequestCompletFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view v is captured by every callback and click listener below, so all later
        // lookups of tv_date, tv_name and ratingBar go through this one layout instance.
        val v = inflater.inflate(R.layout.fragment_request_complet, container, false)
        // activity!! requires the fragment to be attached while its view is created; the title
        // comes from a string resource.
        activity!!.title = resources.getString(R.string.request_complet)
        activity!!.applicationContext.getSharedPreferences("order_complete", Context.MODE_PRIVATE)
        // order_id must be present and parse as an integer: it is unwrapped with !! and converted
        // with toInt in both fetches and both rating calls, so a missing or non-numeric id throws.
        val orderId: String? = arguments!!.getString("order_id")
        // type defaults to "main" when the argument is absent; any other value, not only "other",
        // takes the second branch here and in the done button.
        val type = arguments!!.getString("type", "main")
        if (type=="main"){
            // The call is enqueued asynchronously, so onCreateView returns the view at once and
            // the text views are filled only when the callback runs on the main thread.
            RetrofitClass.getConnection().showOrders_byorderID(orderId!!.toInt(),"main")
            .enqueue(object : Callback<ShoeOrderResponse?> {
                override fun onResponse(
                    call: Call<ShoeOrderResponse?>,
                    response: Response<ShoeOrderResponse?>
                ) {
                    // The response can arrive after the fragment is detached, when activity!! and
                    // resources would throw, so the callback does nothing in that case.
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        // Only the first element of each list is read; a null body or an empty
                        // list throws here, is caught, and leaves the views as they were inflated.
                        try {
                            val datefrom = response.body()!!.order.get(0).orderDateFrom
                            val timefrom = response.body()!!.order.get(0).orderTimeFrom
                            val address1 = response.body()!!.userData.get(0).street
                            val address2 = response.body()!!.userData.get(0).addArea
                            val servicename = response.body()!!.serviceDetails.get(0).serviceName
                            val servicetype = response.body()!!.serviceDetails.get(0).serviceType
                            val tv_date = v.findViewById<TextView>(R.id.tv_date)
                            tv_date.text = datefrom
                            val tv_name = v.findViewById<TextView>(R.id.tv_name)
                            tv_name.text = servicename
                        } catch (e: Exception) {
                        }
                    } else {
                        // A non-2xx response shows a short toast and is not retried.
                        Toast.makeText(activity!!.applicationContext, "Know Error", Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                // Called when no HTTP response was received or it could not be processed, so a
                // network-error toast is shown instead of the generic one.
                override fun onFailure(call: Call<ShoeOrderResponse?>, t: Throwable) {
                    if (!isAdded) return
                    Toast.makeText(
                        activity!!.applicationContext,
                        resources.getString(R.string.netWork_Error),
                        Toast.LENGTH_SHORT
                    ).show()
                    Log.d("error : ---", t.message)
                }
            })
         }else {
            // The second branch uses a different endpoint and response type, whose order entries
            // expose date and time, and shows a fixed name because no service details are read.
            RetrofitClass.getConnection().showOrders_byorderID_other(orderId!!.toInt(),"other")
                .enqueue(object : Callback<ShowOtherResponse?> {
                    override fun onResponse(
                        call: Call<ShowOtherResponse?>,
                        response: Response<ShowOtherResponse?>
                    ) {
                        if (!isAdded) return
                        if (response.isSuccessful) {
                            try {
                                val datefrom = response.body()!!.order.get(0).date
                                val timefrom = response.body()!!.order.get(0).time
                                val address1 = response.body()!!.userData.get(0).street
                                val address2 = response.body()!!.userData.get(0).addArea
                                val tv_date = v.findViewById<TextView>(R.id.tv_date)
                                tv_date.text = datefrom
                                val tv_name = v.findViewById<TextView>(R.id.tv_name)
                                tv_name.text =  "Other"
                            } catch (e: Exception) {
                            }
                        } else {
                            Toast.makeText(activity!!.applicationContext, "Know Error", Toast.LENGTH_SHORT)
                                .show()
                        }
                    }

                    override fun onFailure(call: Call<ShowOtherResponse?>, t: Throwable) {
                        if (!isAdded) return
                        Toast.makeText(
                            activity!!.applicationContext,
                            resources.getString(R.string.netWork_Error),
                            Toast.LENGTH_SHORT
                        ).show()
                        Log.d("error : ---", t.message)
                    }
                })
        }
        // The listener uses type and orderId as captured from onCreateView, so it always rates the
        // order this screen was opened for.
        v.findViewById<Button>(R.id.btn_done).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                if (type == "main") {
                    val ratingBar = v.findViewById<RatingBar>(R.id.ratingBar)
                    // The float rating is truncated toward zero by toInt: 3.5 stars is sent as 3
                    // and 0.5 as 0.
                    val rate = ratingBar.rating.toInt()
                    // orderId is smart-cast to non-null here because both branches above already
                    // asserted it with !!; order_rating takes the rate first and the id second.
                    RetrofitClass.getConnection().order_rating(rate, orderId.toInt())
                        .enqueue(object : Callback<OrderRatingResponse?> {
                            override fun onResponse(
                                call: Call<OrderRatingResponse?>,
                                response: Response<OrderRatingResponse?>
                            ) {
                                if (!isAdded) return
                                if (response.isSuccessful) {
                                    Toast.makeText(
                                        activity!!.applicationContext,
                                        "done",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    // Only a successful rating in the main branch navigates to
                                    // homeFragment, using the nav controller found from the
                                    // clicked button.
                                    view.findNavController().navigate(R.id.homeFragment)
                                }
                                // The status code is logged for every response, successful or not.
                                Log.d("done  ", response.code().toString())


                            }

                            override fun onFailure(call: Call<OrderRatingResponse?>, t: Throwable) {
                                if (!isAdded) return
                                Toast.makeText(
                                    activity!!.applicationContext,
                                    resources.getString(R.string.netWork_Error),
                                    Toast.LENGTH_SHORT
                                ).show()
                                Log.d("error : -of done--", t.message)
                            }
                        })
                } else {
                    val ratingBar = v.findViewById<RatingBar>(R.id.ratingBar)
                    val rate = ratingBar.rating.toInt()
                    // updateRating_other takes the id first and the rate second, the reverse of
                    // order_rating above.
                    RetrofitClass.getConnection().updateRating_other(orderId.toInt(), rate)
                        .enqueue(object : Callback<OrderRatingResponse?> {
                            override fun onResponse(
                                call: Call<OrderRatingResponse?>,
                                response: Response<OrderRatingResponse?>
                            ) {
                                if (!isAdded) return
                                // Unlike the main branch, a successful rating here only shows the
                                // toast and the user stays on this screen.
                                if (response.isSuccessful) {
                                    Toast.makeText(
                                        activity!!.applicationContext,
                                        "done",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                                Log.d("done  ", response.code().toString())

                            }

                            override fun onFailure(call: Call<OrderRatingResponse?>, t: Throwable) {
                                if (!isAdded) return
                                Toast.makeText(activity!!.applicationContext, resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()
                                Log.d("error : -of done--", t.message)
                            }
                        })
                }
            }
        })
        // The problem button does not depend on type and works before or after any rating is sent.
        v.findViewById<Button>(R.id.btn_send_problem).setOnClickListener(object  : View.OnClickListener{
            override fun onClick(view: View) {
                // The intent carries no extras, so the order id and type are not handed to
                // SendProblemActivity.
                activity!!.startActivity(Intent(activity!!.applicationContext, SendProblemActivity::class.java))
            }
        })
        // Both listeners and any pending detail request are set up before the view is returned to
        // the fragment manager.
        return v
    }
}
