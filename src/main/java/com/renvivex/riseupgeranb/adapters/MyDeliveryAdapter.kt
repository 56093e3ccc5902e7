/*
 * Lists a delivery person's orders, one row per entry of deliveryOrders, and fills each row's name
 * by asking the server for that order's service details. The order status sets the row's action
 * button. For "accept" it is a deliver button that stores the order id in the "order_co"
 * preferences, asks the server to mark the order received, and goes to the home screen when the
 * reply reports error 0. For "recieved" it is a smaller label, and for "need" it is hidden.
 * Tapping the name or the price opens the order details screen, with the order id passed in a
 * bundle.
 */
package com.renvivex.riseupgeranb.adapters

import android.content.Context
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

/**
 * Both row lists come from the one MyRequestsResponse given here, and the context is used for
 * preferences, resources and toasts.
 */
class MyDeliveryAdapter(
    var list: MyRequestsResponse,
    var context: Context
) : RecyclerView.Adapter<MyDeliveryAdapter.ViewHolder>() {
    var text=""
    /**
     * mylist_1 and mylist_2 are read only once, when the adapter is built, so assigning a new
     * value to list afterwards leaves the rows unchanged.
     */
    var mylist_1=list.deliveryOrders
    /**
     * At every row index, mylist_2 must have an entry whose inner list is not empty, or binding
     * throws when it reads mylist_2[position][0].
     */
    var mylist_2=list.deliveryRequests


    /**
     * The views are found once per inflated row and reused on every rebind. The casts throw if
     * item_my_request lacks these ids or they are of other types.
     */
    class ViewHolder(i: View) : RecyclerView.ViewHolder(i) {
        var textviewName = i.findViewById<View>(R.id.tv_1) as TextView
        var textviewStatus = i.findViewById<View>(R.id.tv_2) as TextView
        var buttonRequest= i.findViewById<View>(R.id.btn_request) as Button
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val itemView = inflater.inflate(R.layout.item_my_request, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {

        // The row count comes from mylist_1 alone, so with 5 delivery orders the adapter shows 5
        // rows, whatever the size of mylist_2.
        return mylist_1.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position:Int) {
        val arrayItem=mylist_1[position]
        val arrayItem2=mylist_2[position][0]
        // The second text view shows the order price, not the status.
        holder.textviewStatus.text=arrayItem.orderPrice.toString()

        Log.d("aaaqqqaa",position.toString())

        val preference = context.getSharedPreferences("user", Context.MODE_PRIVATE)
        // The stored id defaults to "0", and toInt throws NumberFormatException if the stored
        // value is not a number.
        val userId = preference?.getString("id", "0")!!.toInt()

        // One request is made per bind, so scrolling back to a row fetches again; a late reply for
        // a holder already rebound to another position is dropped.
        RetrofitClass.getConnection().showOrders_byorderID(
            arrayItem.orderId.toInt(),"main"
        ).enqueue(object : Callback<ShoeOrderResponse> {
            override fun onFailure(call: Call<ShoeOrderResponse>, t: Throwable) {
                Toast.makeText(
                    context.applicationContext,
                    context.resources.getString(R.string.netWork_Error),
                    Toast.LENGTH_SHORT
                )
                    .show()
                Log.d("error : ---", t.message)
            }
            override fun onResponse(
                call: Call<ShoeOrderResponse>,
                response: Response<ShoeOrderResponse>
            ) {
                if (holder.adapterPosition != position) return
                if (response.isSuccessful) {
                        try {
                            // If the body is null or serviceDetails is empty, this throws. The
                            // empty catch swallows it and leaves the name text as it was.
                            val str=response.body()!!.serviceDetails[0].serviceName
                            holder.textviewName.text=str


                        } catch (s: Exception) {
                        }
                    }
                    else {
                        // A non-successful HTTP reply only shows the generic error toast, and the
                        // name stays unchanged.
                        Toast.makeText(
                            context.applicationContext,
                            context.resources.getString(R.string.unknow_error),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
        })

        // The name and price views do the same thing: each opens showOrderFragment with the order
        // id as "order_id".
        holder.textviewName.setOnClickListener{view ->
            val bundle= Bundle()
            bundle.putString("order_id", arrayItem.orderId)
            view.findNavController().navigate(R.id.showOrderFragment,bundle)
        }
        holder.textviewStatus.setOnClickListener{view ->
            val bundle= Bundle()
            bundle.putString("order_id", arrayItem.orderId)
            view.findNavController().navigate(R.id.showOrderFragment,bundle)
        }
        // Rows are recycled, so each branch sets what the others change (visibility, background,
        // color and size) and a holder keeps nothing from an earlier row.
        if(arrayItem.status=="accept"){
            holder.buttonRequest.visibility=View.VISIBLE
            holder.buttonRequest.text=context.resources.getString(R.string.deliver)
            holder.buttonRequest.background=context.resources.getDrawable(R.drawable.bg_2)
            holder.buttonRequest.setTextColor(context.resources.getColor(R.color.white))
            holder.buttonRequest.textSize=14f

        }else {
            if (arrayItem.status == "recieved") {
                holder.buttonRequest.visibility=View.VISIBLE
                holder.buttonRequest.text = context.resources.getString(R.string.order_recived)
                holder.buttonRequest.background =
                        context.resources.getDrawable(R.drawable.bg_1)
                holder.buttonRequest.setTextColor(
                        context.resources.getColor(
                                R.color.colorPrimary
                        )
                )
                holder.buttonRequest.textSize =
                        9.0f
            }else{
                if(arrayItem.status == "need"){
                    holder.buttonRequest.visibility=View.INVISIBLE

                }
            }
        }
        // The click handler checks the status of the item captured at bind time, so a click on a
        // "recieved" row matches neither branch and does nothing.
        holder.buttonRequest.setOnClickListener{view ->
            if(arrayItem.status=="accept") {
                // The order id is saved before the request is sent, so it stays stored even when
                // the request fails or the server rejects it.
                val orderPreference = context.getSharedPreferences(
                    "order_co",
                    Context.MODE_PRIVATE
                )
                val orderPreferenceEdit = orderPreference?.edit()
                orderPreferenceEdit?.putString("order_id", arrayItem.orderId.toString())
                orderPreferenceEdit?.apply()

                // The request uses the order's own userId, not the id read from the "user"
                // preferences during binding.
                RetrofitClass.getConnection().updateStatusRecived(
                    arrayItem.orderId.toInt(), arrayItem.userId.toInt()
                ).enqueue(object : Callback<OrderRatingResponse> {
                    override fun onFailure(call: Call<OrderRatingResponse>, t: Throwable) {
                        Toast.makeText(
                            context.applicationContext,
                            context.resources.getString(R.string.netWork_Error),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        Log.d("error : ---", t.message)
                    }

                    override fun onResponse(
                        call: Call<OrderRatingResponse>,
                        response: Response<OrderRatingResponse>
                    ) {
                        if (response.isSuccessful) {
                            // Only error equal to 0 counts as success. For example, error 1 or a
                            // missing error shows the server message and stays on this screen,
                            // while error 0 shows the message and then moves to the home screen.
                            if (response.body()!!.error == null || response.body()!!.error != 0) {
                                Toast.makeText(
                                    context.applicationContext,
                                    response.body()!!.message.toString(),
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    context.applicationContext,
                                    response.body()!!.message.toString(),
                                    Toast.LENGTH_SHORT
                                ).show()
                                // Navigation uses the clicked button's view, so it happens only
                                // while that view is still attached (the user may have left the
                                // screen before the reply arrived).
                                if (view.isAttachedToWindow) view.findNavController().navigate(R.id.homeFragment)

                            }
                        } else {
                            // an unsuccessful response carries no body
                            Toast.makeText(
                                context.applicationContext,
                                context.resources.getString(R.string.unknow_error),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                })
            }
            // "need" rows hide the button, so this branch is not reached from the list.
            if(arrayItem.status=="need") {
                // Opens the notifications screen with the order id passed as "order_id".
                val bundle= Bundle()
                bundle.putString("order_id", arrayItem.orderId.toString())
                view.findNavController().navigate(R.id.notificationsFragment,bundle)

            }
        }

    }

}
