/*
 * Shows the orders in a MyRequestsResponse's deliveryOthers list as rows, each with a price, a
 * status and an action button. Binding a row first shows the status and the price, then requests
 * that order's details by id with the type "other". If the reply arrives while the holder still
 * shows the same position, the price text is replaced with the first service's name. Tapping the
 * name or the status opens the order screen. Tapping the button sends a status update, and if the
 * server reports error "0" it shows the server's message and navigates to the home screen.
 */
package com.renvivex.riseupgeranb.adapters

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.renvivex.riseupgeranb.R
import com.renvivex.riseupgeranb.responses.MyRequestsResponse
import com.renvivex.riseupgeranb.responses.OrderRatingResponse
import com.renvivex.riseupgeranb.responses.ShoeOrderResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyRequestesOtherAdapter(
    var list: MyRequestsResponse,
    var context: Context
) :
    RecyclerView.Adapter<MyRequestesOtherAdapter.ViewHolder>() {

    /**
     * Finds the row's three views once per inflated layout, so each rebind of a recycled holder
     * only sets their values.
     */
    class ViewHolder(i: View) : RecyclerView.ViewHolder(i) {
        var textviewName: TextView = i.findViewById<TextView>(R.id.tv_1)
        var textviewStatus: TextView = i.findViewById<TextView>(R.id.tv_2)
        var buttonRequest: Button = i.findViewById<Button>(R.id.btn_request)

    }

    /**
     * Read from list once, when the adapter is built. Assigning a new value to list afterwards
     * does not change the rows, because both getItemCount and onBindViewHolder read this copy of
     * the reference.
     */
    var mylist_1 = list.deliveryOthers
    var text = ""
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_my_request, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position is always below getItemCount, so it indexes the same mylist_1 that set the
        // row count.
        val arrayItem = mylist_1[position]
        holder.textviewStatus.text = arrayItem.status.toString()
        // Shows the price as a placeholder label, for example "150" becomes "150 EGP". The service
        // name from the request below overwrites it only if that request succeeds.
        holder.textviewName.text = "${arrayItem.price} EGP"
        Log.d("aaaqqqaa",position.toString())
        val sharedPref: SharedPreferences =
                context.getSharedPreferences("user", Context.MODE_PRIVATE)
        // If no "id" is stored under the "user" preferences, the default "0" parses to 0.
        val userId = Integer.parseInt(sharedPref.getString("id", "0")!!)

        var connection2 = RetrofitClass.getConnection()

        // The order id is held as a string and converted to an Int for the call. A new request is
        // sent every time the row is bound, including when the user scrolls it back into view.
        connection2.showOrders_byorderID(arrayItem.id.toInt(), "other")
            .enqueue(object : Callback<ShoeOrderResponse> {
                override fun onFailure(call: Call<ShoeOrderResponse>, t: Throwable) {
                    Toast.makeText(
                        context.applicationContext,
                        context.resources.getString(R.string.netWork_Error),
                        Toast.LENGTH_SHORT
                    ).show()
                    Log.d("error : ---", t.message)

                }

                override fun onResponse(
                    call: Call<ShoeOrderResponse>,
                    response: Response<ShoeOrderResponse>
                ) {
                    // A reply for a holder since rebound to another row is dropped.
                    if (holder.adapterPosition != position) return
                    // A non-2xx reply leaves the price text in place. A missing body or an empty
                    // serviceDetails list throws inside the try, and the row likewise keeps its
                    // price.
                    if (response.isSuccessful) {
                        try {
                            val ResponseData = response.body()!!
                            val serviceDetails =
                                ResponseData.serviceDetails.get(0)

                            var servic = serviceDetails.serviceName
                            holder.textviewName.text = servic
                        } catch (e: Exception) {

                        }
                    }
                }
            })
        // The name and the status both open the same order screen, passing the id as a string
        // under "order_id" and the "other" type.
        holder.textviewName.setOnClickListener(View.OnClickListener { view ->
            val bundle = Bundle()
            bundle.putString("order_id", arrayItem.id)
            bundle.putString("type", "other")
            view.findNavController()
                .navigate(R.id.showOrderFragment, bundle)
        })

        holder.textviewStatus.setOnClickListener(View.OnClickListener { view ->
            val bundle = Bundle()
            bundle.putString("order_id", arrayItem.id)
            bundle.putString("type", "other")
            view.findNavController()
                .navigate(R.id.showOrderFragment, bundle)
        })

        // Only "accept", "recieved" and "need" change the button. "recieved" disables and restyles
        // it, and "need" hides it but keeps its space; "accept" restores the layout's look, so a
        // recycled holder keeps nothing from an earlier row. Any other status leaves the button
        // as it is.
        if (arrayItem.status == "accept") {
            holder.buttonRequest.visibility = View.VISIBLE
            holder.buttonRequest.isEnabled = true
            holder.buttonRequest.text = context.resources.getString(R.string.deliver)
            holder.buttonRequest.textSize = 14f
            holder.buttonRequest.background = context.resources.getDrawable(R.drawable.bg_2)
            holder.buttonRequest.setTextColor(context.resources.getColor(R.color.white))
        } else if (arrayItem.status == "recieved") {
            holder.buttonRequest.visibility = View.VISIBLE
            holder.buttonRequest.isEnabled = false
            holder.buttonRequest.text = context.resources.getString(R.string.deliver_1)
            holder.buttonRequest.textSize = 9f

            holder.buttonRequest.background = context.resources.getDrawable(R.drawable.bg_1)
            holder.buttonRequest.setTextColor(context.resources.getColor(R.color.colorPrimary))

        }else if(arrayItem.status == "need")
            holder.buttonRequest.visibility = View.INVISIBLE



        // Set again on every bind. The lambda captures this bind's arrayItem, so a recycled
        // holder's button acts on the row it currently shows.
        holder.buttonRequest.setOnClickListener { view ->

            var connection = RetrofitClass.getConnection()

            // Sends the order's id and the order's own userId, both converted from strings, rather
            // than the id read from preferences.
            connection.updateStatus_recived(arrayItem.id.toInt(), arrayItem.userId.toInt())
                .enqueue(object : Callback<OrderRatingResponse> {
                    override fun onFailure(call: Call<OrderRatingResponse>, t: Throwable) {
                        Toast.makeText(
                            context.applicationContext,
                            context.resources.getString(R.string.netWork_Error),
                            Toast.LENGTH_SHORT
                        ).show()
                        Log.d("error : ---", t.message)

                    }

                    override fun onResponse(
                        call: Call<OrderRatingResponse>,
                        response: Response<OrderRatingResponse>
                    ) {
                        if (response.isSuccessful) {
                            val ResponseData = response.body()!!
                            // Success is judged by the error field's text form being "0", which
                            // matches whether the server sends it as a number or a string. Any
                            // other value shows a fixed refusal toast and stays on the current
                            // screen.
                            if (ResponseData.error.toString() == "0") {
                                Log.e("ee-------e", response.message() + "===" + response.code())
                                val bundle = Bundle()
                                Toast.makeText(
                                    context.applicationContext,
                                    response.body()!!.message,
                                    Toast.LENGTH_SHORT
                                ).show()
                                // Uses the clicked button's view to find the navigation
                                // controller, so it navigates only while the row is still
                                // attached (the user may have left the screen meanwhile).
                                if (view.isAttachedToWindow) view.findNavController().navigate(R.id.homeFragment)
                            } else {
                                Toast.makeText(
                                    context.applicationContext,
                                    "You Can't be ofer this Servce",
                                    Toast.LENGTH_SHORT
                                ).show()

                            }

                        } else {
                            // A non-2xx reply is only logged, so the user sees no toast in this
                            // case.
                            Log.e("eeeeeeeeeeee", response.message() + "===" + response.code())
                        }
                    }
                })
        }
    }


    override fun getItemCount(): Int {
        return mylist_1.size
    }

}
