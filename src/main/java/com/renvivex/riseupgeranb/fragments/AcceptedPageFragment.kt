/*
 * Shows one order, picked by the "order_id" argument, and lets the current user accept it.
 * onCreateView inflates the layout, starts an asynchronous fetch of the order and disables the
 * Accept button before returning the view. When the fetch succeeds, it fills the labels and image,
 * stores the price and the order's user id in the shared locals Price and toId, and enables
 * Accept. A click posts those values with the stored user id; a successful reply is shown as a
 * toast and the app navigates to the home fragment.
 */
package com.renvivex.riseupgeranb.fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.responses.ShoeOrderResponse
import com.renvivex.riseupgeranb.responses.StautesAcceptOrderResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows the details of an order and lets the user accept it.
 */
class AcceptedPageFragment : Fragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_notifications, container, false)

        // The user id comes from the "user" preferences and falls back to "0" when none is stored.
        val prefs = activity!!.getSharedPreferences("user", Context.MODE_PRIVATE)

        var userId = prefs.getString("id", "0")
        // The argument must hold a numeric string, because it is parsed with toInt() for both
        // requests.
        var orderId = arguments!!.getString("order_id")
        var toId = ""
        var Price = ""



        RetrofitClass.getConnection().showOrders_byorderID(orderId!!.toInt(),"main").enqueue(object : Callback<ShoeOrderResponse> {
            override fun onResponse(call: Call<ShoeOrderResponse?>, response: Response<ShoeOrderResponse?>) {
                // Callbacks can arrive after the fragment has been detached; returning early keeps
                // activity!! and resources from being used then.
                if (!isAdded) return

                if (response.isSuccessful) {
                    try {

                        // Only the first entry of the order, userData and serviceDetails lists is
                        // read. A null body or an empty list throws before the button is enabled,
                        // so the empty catch leaves Accept disabled.
                        val orderDate = response.body()!!.order[0].orderDateFrom
                        val orderTime = response.body()!!.order[0].orderTimeFrom
                        Price = response.body()!!.order[0].orderPrice
                        val addSt = response.body()!!.userData[0].street
                        val addAr = response.body()!!.userData[0].addArea
                        val title = response.body()!!.serviceDetails[0].serviceName
                        val typeSer = response.body()!!.serviceDetails[0].serviceType
                        // toId is captured here for the accept request; Accept is enabled only
                        // now, once Price and toId are filled.
                        toId = response.body()!!.order[0].userId
                        v.findViewById<Button>(R.id.btn_accept).isEnabled = true

                        val tv_date = v.findViewById<TextView>(R.id.tv_date)
                        tv_date.text = orderDate
                        val tv_time = v.findViewById<TextView>(R.id.tv_time)
                        tv_time.text = orderTime
                        val tv_price = v.findViewById<TextView>(R.id.tv_price)
                        // For a price of "150" the label reads "150 EGP".
                        tv_price.text = Price  + " EGP"
                        val tv_name = v.findViewById<TextView>(R.id.tv_name)
                        tv_name.text = title
                        val tv_type = v.findViewById<TextView>(R.id.tv_type)
                        tv_type.text = typeSer
                        val tv_location = v.findViewById<TextView>(R.id.tv_location)
                        // Street and area are joined by one space.
                        tv_location.text = addSt + " "+addAr

                        val image = response.body()!!.serviceDetails[0].image
                        val img = v.findViewById<ImageView>(R.id.img)
                        // The stored image path is appended to the base image URL before Picasso
                        // loads it into the view.
                        Picasso.get().load(RetrofitClass.IMG_URL+image).into(img)

                    }
                    catch (e: Exception) {

                    }
                }
                else {
                    // Reached for any non-success HTTP status; the order fields and Accept stay
                    // untouched.
                    Toast.makeText(activity!!.applicationContext, "Know Error", Toast.LENGTH_SHORT)
                        .show()
                }
            }

            override fun onFailure(call: Call<ShoeOrderResponse?>, t: Throwable) {
                if (!isAdded) return
                Toast.makeText(activity!!.applicationContext, resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT)
                    .show()
                // The failure message is also written to the debug log.
                Log.d("error : ---", t.message);

            }

        })






        val accept = v.findViewById<Button>(R.id.btn_accept)
        accept.isEnabled = false
        accept.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View) {
                // Price is filled by the order-details callback; an empty price from the server
                // would make toFloat() throw, so it falls back to "0".
                if (Price.length == 0 )
                    Price = "0"


                // Sends the order id as an Int, the price as a Float ("150" becomes 150.0), the
                // current user id and the order's user id.
                RetrofitClass.getConnection().status_accept_order(orderId.toInt(),Price.toFloat(),userId,toId).enqueue(object: Callback<StautesAcceptOrderResponse>
                {

                    override fun onFailure(call: Call<StautesAcceptOrderResponse?>, t: Throwable) {
                        if (!isAdded) return
                        Toast.makeText(activity!!.applicationContext, resources.getString(R.string.netWork_Error), Toast.LENGTH_SHORT).show()

                        Log.d("error : ---",t.message);
                    }

                    override fun onResponse(call: Call<StautesAcceptOrderResponse?>,response: Response<StautesAcceptOrderResponse?>)
                    {
                        if (!isAdded) return
                        if (response.isSuccessful()) {
                            try {

                                val error =response.body()!!.error
                                val message = response.body()!!.message
                                Toast.makeText(
                                    activity!!.applicationContext,
                                    message.toString(),
                                    Toast.LENGTH_SHORT
                                ).show()
                                // Navigation uses the clicked view's NavController and happens
                                // only when the body was read without an exception.
                                view.findNavController().navigate(R.id.homeFragment)
                            } catch (e: Exception) {

                            }
                        } else {
                            // A non-success status shows a generic toast and stays on this page.
                            Toast.makeText(
                                activity!!.applicationContext,
                                "Know Error",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }

                })


            }

        })


        // The view is returned at once, with Accept disabled; its contents are filled in when the
        // fetch completes.
        return v
    }


}
