/*
 * Builds one row per entry of requests and pairs it with the entry at the same position in orders,
 * taking element 0 of each inner list. The price is shown at once. The service name arrives later
 * from an asynchronous showOrders_byorderID call and is written into the name label. The button
 * saves the order id in the "order_co" preferences and navigates to notificationsFragment with
 * that id in a bundle. Any exception during binding is logged, and the recycled row keeps whatever
 * it showed before.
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
import com.renvivex.riseupgeranb.responses.OrderNewNotifiResponse
import com.renvivex.riseupgeranb.responses.ShoeOrderResponse
import com.renvivex.riseupgeranb.rest.RetrofitClass

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotifiRequestesAdapter(var list: OrderNewNotifiResponse, var context: Context) :
    RecyclerView.Adapter<NotifiRequestesAdapter.ViewHolder>() {
    var text = ""
    var mylist = list.requests
    /**
     * Row count comes only from requests, so an orders list shorter than requests makes binding
     * throw; the catch at the end of onBindViewHolder handles it.
     */
    var mylist_1 = list.orders
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val item =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_my_request, parent, false)
        return ViewHolder(item)
    }

    override fun getItemCount(): Int {
        return mylist.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // An empty inner list throws here and the row is left unbound.
            val arrayItem = mylist[position][0]
            val arrayItemOrder = mylist_1[position][0]
            // An orderPrice of "120" is shown as "120 EGP".
            holder.textviewStatus.text = arrayItemOrder.orderPrice + " EGP"
            Log.d("aaaqqqaa", position.toString())


            val connection = RetrofitClass.getConnection()
            val call2 =
                connection.showOrders_byorderID(arrayItem.orderId.toInt(), "main")
            // Retrofit on Android runs the callbacks on the main thread, so they can update views
            // directly.
            call2.enqueue(object : Callback<ShoeOrderResponse> {
                override fun onFailure(call: Call<ShoeOrderResponse>, t: Throwable) {
                    Toast.makeText(
                        context.applicationContext,
                        context
                            .resources
                            .getString(R.string.netWork_Error), Toast.LENGTH_SHORT
                    ).show()

                    Log.d("error : ---", t.message)
                }

                // The callback may arrive after the holder is recycled for another row; that
                // reply is dropped so the name never lands on the wrong item.
                override fun onResponse(
                    call: Call<ShoeOrderResponse>,
                    response: Response<ShoeOrderResponse>
                ) {
                    // adapterPosition is also NO_POSITION (-1) once the holder is detached from
                    // the data, so the reply is dropped then too.
                    if (holder.adapterPosition != position) return
                    if (response.isSuccessful) {
                        try {
                            // A null body or an empty serviceDetails throws here, and the empty
                            // catch leaves the previous name text in place.
                            holder.textviewName.text = response.body()!!.serviceDetails.get(0)
                                .serviceName
                        } catch (e: Exception) {
                        }
                    } else {
                        // Reached for any non-2xx HTTP reply.
                        Toast.makeText(context.applicationContext, "unKnown Error", Toast.LENGTH_SHORT)
                            .show()
                    }

                }
            })
            val store = context.getSharedPreferences("user", Context.MODE_PRIVATE)
            val user_id = store.getString("id", "0")
            // A missing "id" gives 0, while a non-numeric stored value throws and skips the
            // listener below.
            var id: Int = Integer.parseInt(user_id!!)
            holder.buttonRequest.setOnClickListener {
                // The same id is stored as a String under "order_id" in "order_co" and also passed
                // in the bundle under that key.
                val editor = context.getSharedPreferences("order_co", Context.MODE_PRIVATE).edit()
                editor.putString("order_id", arrayItem.orderId.toString())
                editor.apply()


                val myBundle = Bundle()
                myBundle.putString("order_id", arrayItem.orderId)
                it.findNavController().navigate(R.id.notificationsFragment, myBundle)

            }
        } catch (e: Exception) {
            // Catches only synchronous failures; exceptions thrown inside the network callbacks
            // are not caught here.
            Log.e("error ", "error 987 " + e.message)
        }
    }

    class ViewHolder(i: View) : RecyclerView.ViewHolder(i) {
        var textviewName = i.findViewById(R.id.tv_1) as TextView
        var textviewStatus = i.findViewById(R.id.tv_2) as TextView
        var buttonRequest = i.findViewById(R.id.btn_request) as Button

    }

}
